/*
 * Shows a centered, wrap-content dialog that lists examination points in a vertical RecyclerView,
 * headed by an extra "all" row, and reports the tapped row. setDialogView inflates the layout into
 * mView, and initWindow sizes the window and then calls initView, which needs mView to exist.
 * initView builds the row list and binds it to the adapter. Each tap is mapped from its position
 * to a bean and passed to the optional listener.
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

import com.pritanex.bean.ExamV2ExaminationPointListBean;
import com.pritanex.ui.practice_plan.adapter.PracticePlanSubjectAdapter;
import com.cylavia.academy.R;

import java.util.ArrayList;
import java.util.List;

public class CustomPracticePlanSubjectChooseDialog extends CustomBaseDialog {
    private View mView;
    /**
     * Caller's points. They are copied into a new list in initView, so this list itself is never
     * modified.
     */
    private List<ExamV2ExaminationPointListBean> mData;

    public interface OnSubjectItemClickListener {
        abstract void onSubjectItemClick(ExamV2ExaminationPointListBean data);
    }

    public CustomPracticePlanSubjectChooseDialog(Context context, List<ExamV2ExaminationPointListBean> data) {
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
     * Read at tap time, so the listener may be set after the dialog is shown.
     */
    private OnSubjectItemClickListener mOnSubjectItemClickListener;

    private void initView() {
        RecyclerView rv_subjects = mView.findViewById(R.id.rv_subjects);
        rv_subjects.setLayoutManager(new LinearLayoutManager(getContext()));
        PracticePlanSubjectAdapter subjectAdapter = new PracticePlanSubjectAdapter(getContext());
        // Builds a fresh list so position 0 holds the synthetic row, and each caller item at index
        // i moves to position i+1. For example, the caller's first item appears at position 1.
        List<ExamV2ExaminationPointListBean> data = new ArrayList<>();
        // Synthetic first row with id 1 and a fixed "all" label. The listener receives it like any
        // other row, so callers tell it apart by these field values.
        ExamV2ExaminationPointListBean defaultBean = new ExamV2ExaminationPointListBean();
        defaultBean.id = 1;
        defaultBean.examinationPointContent = "全部经脉";
        data.add(defaultBean);
        data.addAll(mData);
        subjectAdapter.setData(data);
        // Converts the tapped position back into a bean, including the synthetic row at position
        // 0. Nothing happens if no listener is set.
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
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_practice_plan_subject_choose, null);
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
