/*
 * Immutable holder of one circle; the centre and radius are fixed at construction and never
 * change.
 */
package com.pritanex.ui.special_test_choose.answersheetscan;

/**
 * A circle found by the Hough check: centre x, y and radius r, in pixels of the searched image.
 */
public class CircleModel {
    public final float x;
    public final float y;
    public final float r;

    public CircleModel(float x, float y, float r) {
        this.x = x;
        this.y = y;
        this.r = r;
    }
}
