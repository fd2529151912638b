/*
 * Lists a teacher's classes passed in through the "teacherClass" argument, or shows a no-data
 * label when there are none. createFragmentView only inflates the layout, and initData does the
 * rest, so it depends on the view already existing because it calls requireView. Tapping a row
 * logs an analytics event and opens the detail screen for that item.
 */
package com.cylavia.academy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.umeng.analytics.MobclickAgent
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.adapter.TeacherClassAdapter
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.TeacherClassBean
import com.cylavia.view.NoScrollRecyclerView

class TeacherClassFragment :BaseFragment(){
    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_teacher_class, container, false)
    }

    override fun initView(v: View?) {

    }

    override fun initData() {
        // The safe cast yields null when the argument is absent, and the check below treats that
        // like an empty list.
        val teacherClass = arguments?.getSerializable("teacherClass") as TeacherClassBean?
        if (null == teacherClass || null == teacherClass.data || teacherClass.data.isEmpty()){
            // A missing argument, a null data list or an empty one shows the label and returns
            // before any adapter is attached.
            requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
            return
        }else{
            requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
        }
        val adapter = TeacherClassAdapter(context)
        adapter.setData(teacherClass.data)
        adapter.onItemClickListener = BaseRecyclerViewAdapter.OnItemClickListener { pos ->
            val dataBean = adapter.getData(pos)
            // A null item for the tapped position makes the tap do nothing, with no event logged.
            if (dataBean != null) {
                MobclickAgent.onEvent(context,"23F")
                TeacherClassDetailsActivity.startAction(context,dataBean)
            }
        }
        (requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_list).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // These view settings are all applied before the adapter is attached in the last step.
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_list).isFocusableInTouchMode = false
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_list).isNestedScrollingEnabled = false
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_class_list).adapter = adapter
    }

}
