/*
 * Shows a cancelable, centered dialog that lists subjects in a vertical RecyclerView, with an
 * extra "all" entry added at the top. It reports the tapped item to an optional listener.
 * setDialogView inflates the layout into mView, and initWindow sizes the window and then builds
 * the list from mView, so inflation has to happen first. Taps go from the adapter, by position, to
 * OnSubjectItemClickListener.
 */
package com.cylavia.testlib.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.testlib.R;
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean;
import com.cylavia.testlib.ui.practice_plan.adapter.PracticePlanSubjectAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomPracticePlanSubjectChooseDialog extends CustomBaseDialog {

    private View mView ;

    private OnSubjectItemClickListener mOnSubjectItemClickListener;

    /**
     * Must not be null, because initView adds every element to the displayed list.
     */
    private List<ExamV2ExaminationPointListBean> mData;

    public CustomPracticePlanSubjectChooseDialog(Context context, List<ExamV2ExaminationPointListBean> data){
        super(context);
        mData = data;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        initView();
    }

    private void initView(){
        RecyclerView rv = mView.findViewById(R.id.rv_subjects);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        PracticePlanSubjectAdapter adapter = new PracticePlanSubjectAdapter(getContext());
        // A new list is built so the synthetic "all" entry can sit at position 0, ahead of the
        // caller's items, and mData itself is not changed.
        List<ExamV2ExaminationPointListBean> list = new ArrayList<>();
        ExamV2ExaminationPointListBean all = new ExamV2ExaminationPointListBean();
        // The entry gets id 1 and a fixed label meaning "all meridians". The listener receives
        // this object when position 0 is tapped.
        all.id = 1;
        all.examinationPointContent = "全部经脉";
        list.add(all);
        list.addAll(mData);
        adapter.setData(list);
        // Positions count the combined list. With three items in mData the dialog shows four rows,
        // and tapping row 2 reports mData.get(1).
        adapter.mOnItemClickListener = position -> {
            if (mOnSubjectItemClickListener != null) {
                mOnSubjectItemClickListener.onSubjectItemClick(adapter.getData(position));
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_practice_plan_subject_choose,null);

        return mView;
    }

    public void setOnSubjectItemClickListener(OnSubjectItemClickListener listener){
        mOnSubjectItemClickListener = listener;
    }

    @Override
    public boolean setDialogCancelable() {
        return true;
    }

    public interface OnSubjectItemClickListener{
        void onSubjectItemClick(ExamV2ExaminationPointListBean subject);
    }
}
