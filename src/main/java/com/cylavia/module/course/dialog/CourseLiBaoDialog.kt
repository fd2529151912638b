/*
 * Shows a bottom dialog where the user picks one of a course's packages (eduCourseClass) and sees
 * the combined price. setDialogView marks the entry at nowIndex as checked, hands the list to
 * LiBaoAdapter and shows the price. Each row tap repeats that step for the new position. nowIndex
 * is the state these steps share: row taps write it, and the go button passes it to the registered
 * OnGoClickListener.
 */
package com.cylavia.module.course.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.adapter.LiBaoAdapter
import com.cylavia.view.CustomBaseDialog

class CourseLiBaoDialog(context: Context, var mCourseInfoBean: CourseDetailsBean.CourseInfoBean, var price:String):CustomBaseDialog(context){

     /**
      * Index into mCourseInfoBean.eduCourseClass. It starts at 0, so the first package is
      * preselected each time the dialog opens.
      */
     var nowIndex=0

    override fun setDialogView(): View {
       val mView=LayoutInflater.from(context).inflate(R.layout.dialog_course_libao,null)
        mView.findViewById<TextView>(R.id.tv_name).text=mCourseInfoBean.name
        var infos=mCourseInfoBean.eduCourseClass
        // Shown price is the selected package price plus the course base price
        mView.findViewById<TextView>(R.id.tv_price).text=(infos.get(nowIndex).courseClassPrice+price.toDouble()).toString()
        // The isCheck flags are stored on the course's own bean objects, so every entry is
        // rewritten rather than only the selected one.
        for(index in 0..(infos.size-1)){
            if(index==nowIndex){
                infos.get(index).isCheck=true
            }else{
                infos.get(index).isCheck=false
            }
        }
        mView.findViewById<RecyclerView>(R.id.recy_libao).layoutManager= LinearLayoutManager(context)
        var adapter=LiBaoAdapter()
        mView.findViewById<RecyclerView>(R.id.recy_libao).adapter=adapter
        adapter.setList(infos)
        // The tapped position becomes the selection, the flags and the price are updated, and
        // setList resubmits the list so the adapter rebinds every row with its new styling.
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            nowIndex=position
            for(index in 0..(infos.size-1)){
                if(index==nowIndex){
                    infos.get(index).isCheck=true
                }else{
                    infos.get(index).isCheck=false
                }
            }
            mView.findViewById<TextView>(R.id.tv_price).text=(infos.get(nowIndex).courseClassPrice+price.toDouble()).toString()
            adapter.setList(infos)
        }
        // Reports nowIndex and leaves the dialog open. If no listener is registered, the tap has
        // no effect.
        mView.findViewById<SuperTextView>(R.id.stv_go).setOnClickListener {
            if (mOnGoClickListener!=null){
                mOnGoClickListener?.Go(nowIndex)
            }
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
     * window is force-unwrapped, so it must be non-null. The dialog fills the screen width at the
     * bottom, and its height wraps its content.
     */
    override fun initWindow(windowManager: WindowManager?, window: Window?) {
        window!!.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width=ViewGroup.LayoutParams.MATCH_PARENT
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    override fun setDialogCancelable(): Boolean {
        return true
    }

}
