/*
 * Shows an answer picker for one test question with choices A to D and hands back the selected
 * letters. The type code sets both the title label and the behaviour. Types 1 and 3 are
 * single-answer, where a tap selects and submits at once. Any other type toggles letters until the
 * submit button is pressed. mAnswerStr holds the current selection: each tap updates it through
 * changeChoiceStr, recolours the choices through setChoiceView, then lets dismissDialog decide
 * whether to submit. submitAnswer sorts the letters, notifies the listener and closes the dialog.
 */
package com.pritanex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;

import java.util.ArrayList;
import java.util.Collections;

public class CustomTestCheckAnswerDialog extends Dialog {
    /**
     * Question type code: 1 single choice, 2 multiple choice, 3 true/false, 5 indefinite choice.
     * Any other code gets the single-choice label but follows the multi-answer path.
     */
    private int mType;

    public interface OnBtnClickListener {
        void onSubmitClick(String answerStr);
    }

    private OnBtnClickListener mOnBtnClickListener;

    private TextView mTvA;
    private TextView mTvB;
    private TextView mTvC;
    private TextView mTvD;
    /**
     * Question number, shown in the title as given.
     */
    private int mIndex;
    /**
     * Letters chosen so far, for example "AC". It must not be null, because contains and length
     * are called on it directly.
     */
    private String mAnswerStr;

    public CustomTestCheckAnswerDialog(Context context, int type, String answerStr, int index) {
        super(context, R.style.CustomDialog);
        mType = type;
        mAnswerStr = answerStr;
        mIndex = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        initWindow();
        // Back presses and outside taps do not close the dialog. Only the cancel button, a submit,
        // or a single-answer tap close it.
        setCancelable(false);
    }

    private void initWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = 0;
            // Written after setGravity, this CENTER value is the one setAttributes applies, so the
            // window ends up centred.
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_check_test_answer, null);

        String typeStr;
        switch (mType) {
            case 1:
            default:
                typeStr = "单选题";
                break;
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
        hideSubmit(view);

        TextView mTvTitle = view.findViewById(com.nzh.repository.R.id.tv_title);
        // For example, index 3 with type 2 gives "第3题(多选题)".
        mTvTitle.setText("第" + mIndex + "题(" + typeStr + ")");
        mTvA = view.findViewById(R.id.tv_a);
        mTvB = view.findViewById(R.id.tv_b);
        mTvC = view.findViewById(R.id.tv_c);
        mTvD = view.findViewById(R.id.tv_d);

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

        // True/false questions use only A and B. INVISIBLE keeps the space of C and D in the
        // layout, and no click handlers are attached to them.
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

        // Visible only for multi-answer types (see hideSubmit).
        view.findViewById(R.id.tv_submit).setOnClickListener(v -> submitAnswer());

        // Closes without calling the listener, so the selection is discarded.
        view.findViewById(com.nzh.repository.R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // Colours the selection passed in by the caller before any tap.
        setChoiceView();

        return view;
    }

    private void hideSubmit(View view) {
        if (mType == 1 || mType == 3) {
            view.findViewById(R.id.divide_line).setVisibility(View.GONE);
            view.findViewById(R.id.tv_submit).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.divide_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Submits, and so closes the dialog, only for single-answer types. For other types a tap just
     * updates the selection.
     */
    private void dismissDialog() {
        if (mType == 1 || mType == 3) {
            submitAnswer();
        }
    }

    private void submitAnswer() {
        ArrayList<Character> characters = new ArrayList<>();
        for (int i = 0; i < mAnswerStr.length(); i++) {
            characters.add(mAnswerStr.charAt(i));
        }
        // Sorting makes the result independent of tap order; for example "DBA" becomes "ABD".
        Collections.sort(characters);

        StringBuilder stringBuilder = new StringBuilder();
        for (Character c : characters) {
            stringBuilder.append(c.toString());
        }

        if (mOnBtnClickListener != null) {
            mOnBtnClickListener.onSubmitClick(stringBuilder.toString());
        }
        // Dismisses whether or not a listener is set.
        dismiss();
    }

    private void changeChoiceStr(String choice) {
        if (mType == 1 || mType == 3) {
            // Tapping the selected letter again clears the answer to "", so a single-answer tap
            // can submit an empty answer. Tapping any other letter replaces the old one.
            mAnswerStr = TextUtils.equals(choice, mAnswerStr) ? "" : choice;
        } else {
            // Toggles the letter: from "AC", a tap on C gives "A" and a tap on B gives "ACB",
            // which is sorted on submit.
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
     * Selected choices get the filled background with white text, and the rest get the plain
     * background with light text.
     */
    private void changeColor(TextView textView, Boolean isDone) {
        if (isDone) {
            textView.setBackgroundResource(R.drawable.shape_answer_sheet_item_done);
            textView.setTextColor(getContext().getResources().getColor(com.nzh.repository.R.color.White));
        } else {
            textView.setBackgroundResource(R.drawable.shape_answer_sheet_item_undo);
            textView.setTextColor(getContext().getResources().getColor(R.color.TextLite));
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }
}
