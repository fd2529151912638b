/*
 * A centred, non-cancelable dialog sized to 85% of the display width and half its height. It lists
 * courses in a vertical RecyclerView through CourseListAdapter. Tapping a row passes the adapter's
 * item at that position to onCourseItemClick; the cancel text calls onCancelClick. Neither action
 * dismisses the dialog, so the listener must do it.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.academy.R;
import com.cylavia.adapter.CourseListAdapter;
import com.cylavia.model.CourseListBean;

import java.util.ArrayList;
import java.util.List;

public class CustomClassConfigCourseDialog extends CustomBaseDialog {

    private OnButtonClickListener mOnButtonClickListener;
    private List<CourseListBean.CourseMergeListBean> mData = new ArrayList<>();

    public CustomClassConfigCourseDialog(Context context, List<CourseListBean.CourseMergeListBean> data) {
        super(context);
        // The list is copied into the dialog's own ArrayList, so later changes to the caller's
        // list do not reach it. A null list makes addAll throw a NullPointerException.
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public void initWindow(WindowManager wm, Window dialogWindow) {
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) ((double) displayWidth * 0.85);
        // Example: a 1080x2340 display gives a 918x1170 dialog.
        params.height = (int) ((double) displayHeight * 0.5);
        dialogWindow.setAttributes(params);
    }

    @Override
    public View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_class_config_course, null);
        TextView tvCancel = view.findViewById(com.nzh.repository.R.id.tv_cancel);
        RecyclerView recycleView = view.findViewById(R.id.recycle_view);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        CourseListAdapter adapter = new CourseListAdapter(getContext(), false, false, false);
        adapter.setData(mData);
        adapter.setOnItemClickListener(position -> {
            if (null != mOnButtonClickListener) {
                // The item is fetched from the adapter at click time, using the clicked position.
                mOnButtonClickListener.onCourseItemClick(adapter.getData(position));
            }
        });
        recycleView.setAdapter(adapter);
        tvCancel.setOnClickListener(v -> {
            if (null != mOnButtonClickListener) {
                mOnButtonClickListener.onCancelClick();
            }
        });
        return view;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    public interface OnButtonClickListener {
        void onCourseItemClick(CourseListBean.CourseMergeListBean courseBean);
        void onCancelClick();
    }

}
