/*
 * Bottom dialog that lists course chapters and reports the child entry the user picked.
 * setDialogView builds the list from the constructor data and remembers the last child tapped. The
 * confirm button passes that choice to the listener set through setOnBtnClickListener and closes
 * the dialog, or shows a toast while nothing has been chosen. initWindow pins the window to the
 * bottom at full width and half the screen height.
 */
package com.cylavia.module.course.activity.ai

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.module.course.activity.ai.adapter.AiACourseChapterAdapter
import com.cylavia.view.CustomBaseDialog

import java.util.ArrayList

/**
 *  底部弹出的章节选择对话框
 */
class AiChapterDialog(context: Context, courseItemsAi: ArrayList<MyAiRobotSecondClassStrengBean.MyAiRobotItemBean>) : CustomBaseDialog(context) {
    var courseItemsAi: ArrayList<MyAiRobotSecondClassStrengBean.MyAiRobotItemBean> = courseItemsAi
    /**
     * Holds the last child tapped in the adapter. It stays null until the first tap, and while it
     * is null the confirm button leaves the dialog open.
     */
    var currenAiData: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean? = null
    override fun setDialogView(): View {
        val view: View = LayoutInflater.from(getContext()).inflate(R.layout.ai_dialog_chapter, null)
        val mLayoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.ai_chapter_recy).setLayoutManager(mLayoutManager)
        val courseChapterNavigationAdapter: AiACourseChapterAdapter = AiACourseChapterAdapter(context)
        courseChapterNavigationAdapter.setData(courseItemsAi)
        courseChapterNavigationAdapter.setMOnItemClickListener(object : AiACourseChapterAdapter.OnOnlineCourseItemClickListener {
            override fun onOnlineCourseItemClick(currentData: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean) {
                // Each tap overwrites the previous choice, so confirm reports only the latest one.
                currenAiData = currentData
            }
        })
        view.findViewById<RecyclerView>(R.id.ai_chapter_recy).setAdapter(courseChapterNavigationAdapter)
        view.findViewById<TextView>(R.id.sure_choose).setOnClickListener(View.OnClickListener {
            if (currenAiData != null) {
                // Without a listener the dialog still closes on confirm, and the choice is
                // dropped.
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener?.onAiSureClick(currenAiData!!);
                }
                this@AiChapterDialog.dismiss()
            } else {
                ToastUtils.showToast("请先选择章节")
            }
        })
        return view
    }

    override fun setDialogCancelable(): Boolean {
        return true
    }

    override fun initWindow(windowManager: WindowManager?, window: Window?) {
        window!!.setGravity(Gravity.BOTTOM)
        // The height is half the display height in pixels, truncated; for example, 1921 gives
        // 960.5, which becomes 960.
        val screenHeight: Int = windowManager!!.getDefaultDisplay().height
        val params: WindowManager.LayoutParams = window.getAttributes()
        params.width = WindowManager.LayoutParams.MATCH_PARENT //宽度
        params.height = (screenHeight * 0.5).toInt() //高度
        window.setAttributes(params)
    }


    /**
     * This is read only when the confirm button is clicked, so it can be set at any time before
     * that tap.
     */
    private var mOnBtnClickListener: OnBtnClickListener? = null

    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener?) {
        mOnBtnClickListener = onBtnClickListener
    }

    interface OnBtnClickListener {
        /**
         * 选中以后的点击事件
         */
        fun onAiSureClick(courseItemsAiChecked: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean)
    }
}
