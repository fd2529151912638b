/*
 * Shows a centered, wrap-content dialog that lists practice-plan papers in a vertical RecyclerView
 * and reports which one the user taps. setDialogView inflates the layout into mView. initWindow
 * then sizes the window and calls initView, which looks up the list inside mView, so setDialogView
 * must have run before initWindow. A tap travels from the adapter's position callback to the
 * optional OnSubjectItemClickListener, which receives the item at that position.
 */
package com.pritanex.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritanex.bean.PracticePlanAnswerSheetModelPapers;
import com.pritanex.ui.practice_plan.adapter.PracticePlanPaperAdapter;
import com.cylavia.academy.R;

import java.util.List;

public class CustomPracticePlanPaperChooseDialog extends CustomBaseDialog {
    private View mView;
    /**
     * Papers to list, handed to the adapter as the caller supplied them, in the same order.
     */
    private List<PracticePlanAnswerSheetModelPapers.PaperMianListBean> mData;

    public interface OnSubjectItemClickListener {
        abstract void onSubjectItemClick(PracticePlanAnswerSheetModelPapers.PaperMianListBean data);
    }

    public CustomPracticePlanPaperChooseDialog(Context context, List<PracticePlanAnswerSheetModelPapers.PaperMianListBean> data) {
        super(context);
        mData = data;
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }

    /**
     * Read when a row is tapped, not when the list is built, so the listener can be set before or
     * after the dialog is shown.
     */
    private OnSubjectItemClickListener mOnSubjectItemClickListener;

    private void initView() {
        RecyclerView rv_subjects = mView.findViewById(R.id.rv_subjects);
        rv_subjects.setLayoutManager(new LinearLayoutManager(getContext()));
        PracticePlanPaperAdapter subjectAdapter = new PracticePlanPaperAdapter(getContext());
        subjectAdapter.setData(mData);
        // The adapter reports only a position, and the lambda turns it back into the bean for that
        // row. A tap with no listener set does nothing.
        subjectAdapter.mOnItemClickListener = position -> {
            if (mOnSubjectItemClickListener != null) {
                mOnSubjectItemClickListener
                        .onSubjectItemClick(subjectAdapter.getData(position));
            }
        };
        rv_subjects.setAdapter(subjectAdapter);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_practice_plan_paper_choose, null);
        return mView;
    }

    public void setOnSubjectItemClickListener(OnSubjectItemClickListener onSubjectItemClickListener) {
        mOnSubjectItemClickListener = onSubjectItemClickListener;
    }

    /**
     * Returns true, so this dialog reports itself to CustomBaseDialog as cancelable.
     */
    @Override
    public boolean setDialogCancelable() {
        return true;
    }
}
