/*
 * Shows a bottom dialog for choosing one of a course's plans, starting from the caller's eduIndex.
 * The price shown is the plan price plus the base price, formatted by NumberUtils. setDialogView
 * copies eduIndex into nowIndex, checks that entry and lists the entries with CoursePlanAdapter.
 * Each row tap moves the check, refreshes the price and resubmits the list. The go button and the
 * close icon both pass nowIndex to OnGoClickListener and then dismiss the dialog.
 */
package com.cylavia.module.course.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.plan.adapter.CoursePlanAdapter
import com.cylavia.view.CustomBaseDialog

class CoursePlanDialog(context: Context, var mCourseInfoBean: CourseDetailsBean.CourseInfoBean, var price:String,var eduIndex:Int):CustomBaseDialog(context){

     var nowIndex=0

    override fun setDialogView(): View {
       val mView=LayoutInflater.from(context).inflate(R.layout.dialog_course_plan,null)

        // nowIndex is reset from eduIndex every time the view is built, so the dialog opens on the
        // caller's current plan. eduIndex must be a valid index into eduCourseClass, or get
        // throws.
        nowIndex=eduIndex
        mView.findViewById<TextView>(R.id.tv_name).text=mCourseInfoBean.name
        var infos=mCourseInfoBean.eduCourseClass
        mView.findViewById<TextView>(R.id.tv_price).text= NumberUtils.formatPrice(infos.get(nowIndex).courseClassPrice+price.toDouble()).toString()
        // Every flag is rewritten, since the flags on the shared beans may still hold an earlier
        // selection.
        for(index in 0..(infos.size-1)){
            if(index==nowIndex){
                infos.get(index).isCheck=true
            }else{
                infos.get(index).isCheck=false
            }
        }
        mView.findViewById<RecyclerView>(R.id.recy_libao).layoutManager= LinearLayoutManager(context)
        var adapter= CoursePlanAdapter()
        mView.findViewById<RecyclerView>(R.id.recy_libao).adapter=adapter
        adapter.setList(infos)
        // The tapped position becomes nowIndex. The flags and the formatted price are recomputed,
        // and setList makes CoursePlanAdapter rebind the rows with the new check state.
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            nowIndex=position
            for(index in 0..(infos.size-1)){
                if(index==nowIndex){
                    infos.get(index).isCheck=true
                }else{
                    infos.get(index).isCheck=false
                }
            }
            mView.findViewById<TextView>(R.id.tv_price).text=NumberUtils.formatPrice(infos.get(nowIndex).courseClassPrice+price.toDouble()).toString()
            adapter.setList(infos)
        }

        // The listener receives nowIndex before dismiss runs. Unlike the go button in
        // CourseLiBaoDialog, this one always closes the dialog, even when no listener is
        // registered.
        mView.findViewById<SuperTextView>(R.id.stv_go).setOnClickListener {
            if (mOnGoClickListener!=null){
                mOnGoClickListener?.Go(nowIndex)
            }
            dismiss()
        }
        // Closing also reports the current selection
        mView.findViewById<ImageView>(R.id.img_close_plan).setOnClickListener {
            if (mOnGoClickListener!=null){
                mOnGoClickListener?.Go(nowIndex)
            }
            dismiss()
        }

       return mView
    }

    var mOnGoClickListener:OnGoClickListener?=null

    fun setOnGoClickListener(mOnGoClickListener:OnGoClickListener){
        this.mOnGoClickListener=mOnGoClickListener
    }


    interface OnGoClickListener{
        fun Go(index:Int)
    }

    /**
     * Both window and windowManager are force-unwrapped, so both must be non-null. The dialog
     * fills the screen width at the bottom, and its height wraps its content.
     */
    override fun initWindow(windowManager: WindowManager?, window: Window?) {
        window!!.setGravity(Gravity.BOTTOM)
        val mHeight: Int = windowManager!!.defaultDisplay.height
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width=ViewGroup.LayoutParams.MATCH_PARENT
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    override fun setDialogCancelable(): Boolean {
        // Returns false, whereas CourseLiBaoDialog returns true.
        return false
    }

}
