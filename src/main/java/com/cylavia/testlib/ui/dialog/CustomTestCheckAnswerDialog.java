/*
 * Shows an answer-sheet dialog for one question, with a "Question N (type)" title and options A to
 * D. Types 1 and 3 take a single letter: tapping an option submits at once, and the submit button
 * is hidden. Other types toggle letters on each tap and submit only from the submit button. Type 3
 * also hides options C and D. Submitting sorts the letters, passes them to the listener and
 * dismisses the dialog. Cancel only dismisses.
 */
package com.cylavia.testlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.testlib.R;

import java.util.ArrayList;
import java.util.Collections;

public class CustomTestCheckAnswerDialog extends Dialog {

    private OnBtnClickListener mOnBtnClickListener;

    /**
     * 2 labels the question as multiple choice, 3 as true/false and 5 as indefinite choice. Any
     * other value, 1 included, keeps the single-choice label.
     */
    private int mType;
    private int mIndex;
    /**
     * The current selection as a string of letters. It starts as the answer passed in and must not
     * be null, since toggling, coloring and submitting all call methods on it.
     */
    private String mAnswerStr;
    private TextView mTvA;
    private TextView mTvB;
    private TextView mTvC;
    private TextView mTvD;

    public CustomTestCheckAnswerDialog(Context context,int type,String answer,int index) {
        super(context, R.style.CustomDialog);
        mType = type;
        mAnswerStr = answer;
        mIndex = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        initWindow();
        // Back presses and outside taps do not close the dialog. Only submit, cancel, or an option
        // tap in single-pick mode end it.
        setCancelable(false);
    }

    private void initWindow() {
        Window window = getWindow();
        if (null == window) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.windowAnimations = 0;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    private View setDialogView(){
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_check_test_answer, null);
        // For example, index 3 with type 2 gives a title reading "Question 3 (multiple choice)".
        String typeStr = "单选题";
        switch (mType){
            case 2:
                typeStr = "多选题";
                break;
            case 3:
                typeStr = "判断题";
                break;
            case 5:
                typeStr = "不定项选择题";
                break;
        }

        requestPointOfSubmitVisibility(contentView);

        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        tvTitle.setText("第" + mIndex + "题(" + typeStr + ")");
        mTvA = contentView.findViewById(R.id.tv_a);
        mTvB = contentView.findViewById(R.id.tv_b);
        mTvC = contentView.findViewById(R.id.tv_c);
        mTvD = contentView.findViewById(R.id.tv_d);

        // Each option tap toggles its letter and repaints all four options. It submits at once
        // only for types 1 and 3.
        mTvA.setOnClickListener(v -> {
            changeChoiceStr("A");
            setChoiceView();
            dismissDialog();
        });
        mTvB.setOnClickListener(v -> {
            changeChoiceStr("B");
            setChoiceView();
            dismissDialog();
        });
        // INVISIBLE keeps the space of C and D in the layout. They get no click listeners, so they
        // cannot be chosen.
        if (mType == 3) {
            mTvC.setVisibility(View.INVISIBLE);
            mTvD.setVisibility(View.INVISIBLE);
        } else {
            mTvC.setVisibility(View.VISIBLE);
            mTvD.setVisibility(View.VISIBLE);
            mTvC.setOnClickListener(v -> {
                changeChoiceStr("C");
                setChoiceView();
                dismissDialog();
            });
            mTvD.setOnClickListener(v -> {
                changeChoiceStr("D");
                setChoiceView();
                dismissDialog();
            });
        }

        TextView tvSubmit = contentView.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(v -> submitAnswer());

        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> dismiss());

        // Paints the starting selection; an answer of "AC" highlights A and C.
        setChoiceView();
        return contentView;
    }

    private void requestPointOfSubmitVisibility(View contentView) {
        // Single-pick types need no submit button, because a tap already submits.
        if (mType == 1 || mType == 3) {
            contentView.findViewById(R.id.divide_line).setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_submit).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.divide_line).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Submits, and so dismisses, only for types 1 and 3. For the other types it does nothing.
     */
    private void dismissDialog() {
        if (mType == 1 || mType == 3) {
            submitAnswer();
        }
    }

    private void submitAnswer() {
        // Letters are sorted so tap order does not matter: "DB" is submitted as "BD". An empty
        // selection submits "".
        ArrayList<Character> characters = new ArrayList<>();
        for (int i = 0; i < mAnswerStr.length(); i++) {
            characters.add(mAnswerStr.charAt(i));
        }
        Collections.sort(characters);
        StringBuilder sb = new StringBuilder();
        for (Character character : characters) {
            sb.append(character.toString());
        }
        if (null != mOnBtnClickListener) {
            mOnBtnClickListener.onSubmitClick(sb.toString());
        }
        dismiss();
    }

    private void changeChoiceStr(String choice) {
        // In single-pick mode, tapping the current letter clears the selection and any other
        // letter replaces it. Tapping A while "A" is selected submits "" at once.
        if (mType == 1 || mType == 3) {
            if (TextUtils.equals(choice, mAnswerStr)) {
                mAnswerStr = "";
            } else {
                mAnswerStr = choice;
            }
        } else {
            // In multi-pick mode, tapping toggles the letter. "B" plus a tap on D gives "BD", and
            // then a tap on B gives "D".
            if (mAnswerStr.contains(choice)) {
                mAnswerStr = mAnswerStr.replace(choice, "");
            } else {
                mAnswerStr += choice;
            }
        }
    }

    private void setChoiceView() {
        changeColor(mTvA, mAnswerStr.contains("A"));
        changeColor(mTvB, mAnswerStr.contains("B"));
        changeColor(mTvC, mAnswerStr.contains("C"));
        changeColor(mTvD, mAnswerStr.contains("D"));
    }

    /**
     * A selected option gets the done background with white text. An unselected one gets the undo
     * background with light text.
     */
    private void changeColor(TextView textView, Boolean isDone) {
        if (isDone) {
            textView.setBackgroundResource(R.drawable.shape_answer_sheet_item_done);
            textView.setTextColor(getContext().getResources().getColor(R.color.White));
        } else {
            textView.setBackgroundResource(R.drawable.shape_answer_sheet_item_undo);
            textView.setTextColor(getContext().getResources().getColor(R.color.TextLite));
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener listener){
        mOnBtnClickListener = listener;
    }

    public interface OnBtnClickListener{
        void onSubmitClick(String answer);
    }
}
