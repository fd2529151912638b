/*
 * Shows a cancelable, centered dialog that lists the papers passed to the constructor in a
 * vertical RecyclerView and reports which one the user taps. setDialogView inflates the layout
 * into mView. initWindow sizes the window to its content and then builds the list from mView, so
 * the layout must be inflated first. A tap goes from the adapter's click callback, by position, to
 * the optional OnSubjectItemClickListener, which receives the matching paper.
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
import com.cylavia.testlib.bean.PracticePlanAnswerSheetModelPapers;
import com.cylavia.testlib.ui.practice_plan.adapter.PracticePlanPaperAdapter;

import java.util.List;

public class CustomPracticePlanPaperChooseDialog extends CustomBaseDialog {

    private View mView ;

    private OnSubjectItemClickListener mOnSubjectItemClickListener;

    /**
     * Passed to the adapter's setData without any change in this class.
     */
    private List<PracticePlanAnswerSheetModelPapers.PaperMianListBean> mData;

    public CustomPracticePlanPaperChooseDialog(Context context, List<PracticePlanAnswerSheetModelPapers.PaperMianListBean> data){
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
        PracticePlanPaperAdapter adapter = new PracticePlanPaperAdapter(getContext());
        adapter.setData(mData);
        // The listener field is read when each tap happens, so a listener set after the dialog is
        // shown still gets clicks. While it is null, taps are not reported.
        adapter.mOnItemClickListener = position -> {
            if (mOnSubjectItemClickListener != null) {
                mOnSubjectItemClickListener.onSubjectItemClick(adapter.getData(position));
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_practice_plan_paper_choose,null);
        return mView;
    }

    public void setOnSubjectItemClickListener(OnSubjectItemClickListener listener){
        mOnSubjectItemClickListener = listener;
    }

    @Override
    public boolean setDialogCancelable() {
        return true;
    }

    /**
     * Receives the item the adapter returns for the tapped position.
     */
    public interface OnSubjectItemClickListener{
        void onSubjectItemClick(PracticePlanAnswerSheetModelPapers.PaperMianListBean paper);
    }
}
