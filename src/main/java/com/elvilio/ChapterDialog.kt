/*
 * Shows the chapter list in a bottom-sheet dialog and hands the user's pick to a listener.
 * Selection state lives in the isAiChecked flag of each item in courseItemsAi, and that same list
 * is given to the adapter, so changes to the flags show in the caller's objects too. Tapping a row
 * changes the flags and refreshes the adapter. The study button gathers the checked items and
 * passes them to onAiSureClick. The close icon and a cancelable dialog are the other ways out.
 */
package com.elvilio

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.adapter.AiCourseChapterAdapter
import com.cylavia.model.CourseDetailsBean
import com.cylavia.view.CustomBaseDialog

import cpm.nzh.core.utils.ToastUtils

class ChapterDialog(context: Context, var courseItemsAi: ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean>) : CustomBaseDialog(context) {


   
    /**
     * Receives the items that are checked when the study button is pressed, and this same list
     * object is what onAiSureClick is given.
     */
    var courseItemsAiChecked=ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean>()
    override fun setDialogView(): View {

        var view = LayoutInflater.from(context).inflate(R.layout.dialog_chapter, null)
        view.findViewById<ImageView>(R.id.img_close_plan).setOnClickListener { dismiss() }

        val onlineLinearLayoutManager = LinearLayoutManager(context);
        view.findViewById<RecyclerView>(R.id.ai_chapter_recy).layoutManager = onlineLinearLayoutManager;
        var mOnOnlineCourseAdapter = AiCourseChapterAdapter(context)
        mOnOnlineCourseAdapter.setData(courseItemsAi)


        mOnOnlineCourseAdapter.setMOnItemClickListener(object : AiCourseChapterAdapter.OnOnlineCourseItemClickListener {
            // Only one item can be selected at a time. The tapped item is matched by id and its
            // flag flipped, so a second tap deselects it, and every other item is cleared. For
            // example, with A checked, tapping B leaves only B checked, and tapping B again leaves
            // none.
            override fun onOnlineCourseItemClick(currentData: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
                courseItemsAi.forEach {
                    if (currentData.id == it.id) {
                        it.isAiChecked = !it.isAiChecked
                    } else it.isAiChecked = false
                }

                // Uses a full refresh because any row's flag may have changed, not just the tapped
                // one.
                mOnOnlineCourseAdapter.notifyDataSetChanged()

            }
        })
        view.findViewById<RecyclerView>(R.id.ai_chapter_recy).adapter = mOnOnlineCourseAdapter
        view.findViewById<SuperTextView>(R.id.tv_study).setOnClickListener {

            // The flags on courseItemsAi decide what counts as chosen, and the study button only
            // copies the flagged items.
            courseItemsAi.forEach {
                if (it.isAiChecked){
                    courseItemsAiChecked.add(it)
                }
            }
            if (courseItemsAiChecked != null) {
                // When nothing was checked the dialog stays open and a short toast is shown
                // instead.
                if (courseItemsAiChecked.size > 0) {
                    // If no listener is set, the call is skipped but the dialog still dismisses.
                    mOnBtnClickListener?.onAiSureClick(courseItemsAiChecked!!)
                    dismiss()
                } else {
                    ToastUtils.showShort("请先选择章节")
                }
            }
        }
        return view

    }


    override fun initWindow(windowManager: WindowManager?, window: Window?) {
        // Bottom gravity plus full width and content height make the window a bottom sheet.
        window!!.setGravity(Gravity.BOTTOM)
        windowManager!!.defaultDisplay.height
        val windowParams = window.attributes
        //获取窗口布局
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = windowParams
    }

    override fun setDialogCancelable(): Boolean {
        return true
    }

    interface OnBtnClickListener {
        fun onAiSureClick(courseItemsAiChecked: ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean>)
    }

    private var mOnBtnClickListener: OnBtnClickListener? = null

    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener?) {
        mOnBtnClickListener = onBtnClickListener
    }


}
