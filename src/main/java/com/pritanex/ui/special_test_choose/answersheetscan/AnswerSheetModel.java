/*
 * Computes a rectangle for every option bubble from the pixel size of a cropped sheet photo and
 * stores them row by row in answerRows. Within each row, answers follows column order, and each
 * question's points array holds its rectangles as corner pairs. The fill, check, accept and type
 * fields of AnswerSheetItemModel are not set here and keep their Java defaults until other code
 * fills them.
 */
package com.pritanex.ui.special_test_choose.answersheetscan;

import org.opencv.core.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The bubble layout of a cropped answer-sheet photo: ROW_COUNT rows of COLUMN_COUNT questions, read
 * left to right and top to bottom (question order). Each question cell starts with its number label
 * (LABEL_RATE of the cell width), followed by the four option boxes A to D; every box is given as a
 * top-left / bottom-right pair of points in the photo's pixels, so the layout scales with the photo.
 */
public class AnswerSheetModel {
    public static final int ROW_COUNT = 20;
    public static final int COLUMN_COUNT = 5;
    public static final int OPTION_COUNT = 4;
    private static final float LABEL_RATE = 0.2f;

    public final List<AnswerRowModel> answerRows = new ArrayList<>();
    /** Width of one option box, in pixels. */
    public final float answerWidth;
    /** Height of one option box (one row), in pixels. */
    public final float answerHeight;

    public AnswerSheetModel(int width, int height) {
        // Example for a 1000 x 800 photo: cellWidth is 200 and the label takes 40 px, so each
        // option box is 200 * 0.8 / 4 = 40 px wide and 800 / 20 = 40 px tall.
        float cellWidth = (float) width / COLUMN_COUNT;
        answerWidth = cellWidth * (1 - LABEL_RATE) / OPTION_COUNT;
        answerHeight = (float) height / ROW_COUNT;
        for (int row = 0; row < ROW_COUNT; row++) {
            AnswerRowModel rowModel = new AnswerRowModel();
            double top = row * answerHeight;
            // Clamped to the photo height so float rounding never pushes the last row past the
            // bottom edge.
            double bottom = Math.min(height, top + answerHeight);
            for (int column = 0; column < COLUMN_COUNT; column++) {
                AnswerSheetItemModel item = new AnswerSheetItemModel();
                // Slot option*2 holds a box's top-left corner and option*2+1 its bottom-right
                // corner, so A uses slots 0 and 1 and D uses slots 6 and 7.
                item.points = new Point[OPTION_COUNT * 2];
                // Example: column 2 of the 1000 px photo starts at 400, so its options start at
                // 440 and box B spans 480 to 520; right edges are clamped to the width the same
                // way.
                double optionsLeft = column * cellWidth + cellWidth * LABEL_RATE;
                for (int option = 0; option < OPTION_COUNT; option++) {
                    double left = optionsLeft + option * answerWidth;
                    item.points[option * 2] = new Point(left, top);
                    item.points[option * 2 + 1] = new Point(Math.min(width, left + answerWidth), bottom);
                }
                rowModel.answers.add(item);
            }
            answerRows.add(rowModel);
        }
    }

    /** One printed row of questions. */
    public static class AnswerRowModel {
        public final List<AnswerSheetItemModel> answers = new ArrayList<>();
    }

    /**
     * One question: its option boxes, the measured fill of A to D, which options count as marked,
     * which marks are sure enough to accept, and the question's type (types 1 and 3 keep one answer).
     */
    public static class AnswerSheetItemModel {
        public Point[] points = new Point[0];
        public float factorA;
        public float factorB;
        public float factorC;
        public float factorD;
        public boolean checkA;
        public boolean checkB;
        public boolean checkC;
        public boolean checkD;
        public boolean recommendAcceptA;
        public boolean recommendAcceptB;
        public boolean recommendAcceptC;
        public boolean recommendAcceptD;
        public int type;
    }
}
