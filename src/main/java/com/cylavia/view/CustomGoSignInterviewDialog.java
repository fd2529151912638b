/*
 * Shows a centered, non-cancelable dialog at 90% of display width listing positions the user has
 * already signed up for. Tapping a row sends that row's bean to onSubmitClick, and cancel calls
 * onCancelClick; neither closes the dialog. setPositionData and setDialogView may run in either
 * order. The adapter is created lazily in setPositionData and attached by whichever call finds
 * both the list view and the adapter present. The getAdapter null checks keep it from being
 * attached twice.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cylavia.academy.R;
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter;
import com.cylavia.adapter.SignPositionListAdapter;
import com.cylavia.model.SignPositionListBean;

import java.util.List;

public class CustomGoSignInterviewDialog extends CustomBaseDialog {

    private TextView mTvContent;
    private TextView mTvCancel;
    private View     mView;
    private NoScrollRecyclerView mRvSignPosition;

    /**
     * Created on the first setPositionData call and reused after that; it holds the rows and the
     * item click handler.
     */
    private SignPositionListAdapter mPositionListAdapter;

    private OnButtonClickListener mOnButtonClickListener;

    public CustomGoSignInterviewDialog(Context context) {
        super(context);
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // A 1080 px display gives a 972 px dialog.
        attributes.width = (int) (width * 0.9);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_go_sign_interview, null);
        mTvContent = mView.findViewById(R.id.tv_dialog_content);
        mTvContent.setText("已报名过该班级的如下岗位");

        mRvSignPosition = mView.findViewById(R.id.rv_sign_position);
        mRvSignPosition.setLayoutManager(new LinearLayoutManager(getContext()));
        // Covers data that arrived before the view was inflated: the existing adapter is attached
        // now.
        if (mPositionListAdapter != null && mRvSignPosition.getAdapter() == null) {
            mRvSignPosition.setAdapter(mPositionListAdapter);
        }

        mTvCancel = mView.findViewById(com.cylavia.core.R.id.tv_btn_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onCancelClick();
                }
            }
        });

        return mView;
    }

    public void setPositionData(List<SignPositionListBean> positionList) {
        // Creating the adapter once means the item listener is set once. The listener reads the
        // row from the adapter at click time, so it sees the latest list.
        if (mPositionListAdapter == null) {
            mPositionListAdapter = new SignPositionListAdapter(getContext());
            mPositionListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    SignPositionListBean positionBean = mPositionListAdapter.getData(position);
                    if (mOnButtonClickListener != null) {
                        mOnButtonClickListener.onSubmitClick(positionBean);
                    }
                }
            });
        }
        // Each call clears the adapter before setting the new list.
        mPositionListAdapter.clearData();
        mPositionListAdapter.setData(positionList);
        // Attaches here only if the view is already inflated and has no adapter; otherwise
        // setDialogView attaches it later.
        if (mRvSignPosition != null && mRvSignPosition.getAdapter() == null) {
            mRvSignPosition.setAdapter(mPositionListAdapter);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener){
        this.mOnButtonClickListener = listener;
    }

    public interface OnButtonClickListener{
        void onSubmitClick(SignPositionListBean signPositionListBean);
        void onCancelClick();
    }
}
