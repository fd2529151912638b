package com.cylavia.academy

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.module.player.activity.VodVideoActivity
import kotlinx.android.synthetic.main.fragment_teacher_introduce.*

/**
 * 讲师简介Fragment
 */
class TeacherIntroduceFragment : BaseFragment() {


    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_teacher_introduce, container, false)
    }

    override fun initData() {
        // Reads the "teacher" key, which newInstance fills with the bean's teacher.
        val teacher = arguments?.getSerializable("teacher") as TeacherDetailsBean.TeacherBean?
        // 加载讲师简介
        tv_teacher_introduce.setText(teacher?.career ?: "暂无简介")
        // When jl and msjl are both empty, the divider, the title and all four video views are
        // hidden.
        if (TextUtils.isEmpty(teacher?.jl)&&TextUtils.isEmpty(teacher?.msjl)){
            iv_divide_line.visibility = View.GONE
            ll_view_title.visibility = View.GONE
            iv_view_video_bs.visibility = View.GONE
            iv_view_video_p_bs.visibility = View.GONE
            iv_view_video_ms.visibility = View.GONE
            iv_view_video_p_ms.visibility = View.GONE
        }else{
            iv_divide_line.visibility = View.VISIBLE
            ll_view_title.visibility = View.VISIBLE
            // jl and msjl are checked separately, so each video entry shows only when its own
            // value is non-empty.
            if (TextUtils.isEmpty(teacher?.jl)){
                iv_view_video_bs.visibility = View.GONE
                iv_view_video_p_bs.visibility = View.GONE
            }else{
                iv_view_video_bs.visibility = View.VISIBLE
                iv_view_video_p_bs.visibility = View.VISIBLE
                iv_view_video_bs.setOnClickListener {
                    // Reads teacher.jl when clicked, not at the time the listener was set.
                    VodVideoActivity.startAction(context,teacher?.jl?:"")
                }
            }
            if (TextUtils.isEmpty(teacher?.msjl)){
                iv_view_video_ms.visibility = View.GONE
                iv_view_video_p_ms.visibility = View.GONE
            }else{
                iv_view_video_ms.visibility = View.VISIBLE
                iv_view_video_p_ms.visibility = View.VISIBLE
                iv_view_video_ms.setOnClickListener {
                    // Reads msjl when clicked; an empty string is passed if it is null by then.
                    VodVideoActivity.startAction(context,teacher?.msjl?:"")
                }
            }
        }
    }

    override fun initView(view: View) {
    }

    companion object {
        private const val ARG_TEACHER_DETAILS = "param1"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param teacherDetailsBean The teacher's details.
         * @return A new instance of fragment TeacherIntroduceFragment.
         */
        fun newInstance(teacherDetailsBean: TeacherDetailsBean) =
                TeacherIntroduceFragment().apply {
                    // Stores the whole TeacherDetailsBean as a serializable under ARG_TEACHER_DETAILS,
                    // and its teacher under "teacher", which initData reads.
                    arguments = Bundle().apply {
                        putSerializable(ARG_TEACHER_DETAILS, teacherDetailsBean)
                        putSerializable("teacher", teacherDetailsBean.teacher)
                    }
                }
    }
}
