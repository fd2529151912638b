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
        // Reads the "teacher" key. newInstance stores its bean under "param1" and never writes
        // "teacher", so a fragment built through newInstance ends up with a null param1.
        val param1 = arguments?.getSerializable("teacher") as TeacherDetailsBean.TeacherBean?
        // 加载讲师简介
        tv_teacher_introduce.setText(param1?.career ?: "暂无简介")
        // When jl and msjl are both empty, the divider, the title and all four video views are
        // hidden.
        if (TextUtils.isEmpty(param1?.jl)&&TextUtils.isEmpty(param1?.msjl)){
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
            if (TextUtils.isEmpty(param1?.jl)){
                iv_view_video_bs.visibility = View.GONE
                iv_view_video_p_bs.visibility = View.GONE
            }else{
                iv_view_video_bs.visibility = View.VISIBLE
                iv_view_video_p_bs.visibility = View.VISIBLE
                iv_view_video_bs.setOnClickListener {
                    // Reads param1.jl when clicked, not at the time the listener was set.
                    VodVideoActivity.startAction(context,param1?.jl?:"")
                }
            }
            if (TextUtils.isEmpty(param1?.msjl)){
                iv_view_video_ms.visibility = View.GONE
                iv_view_video_p_ms.visibility = View.GONE
            }else{
                iv_view_video_ms.visibility = View.VISIBLE
                iv_view_video_p_ms.visibility = View.VISIBLE
                iv_view_video_ms.setOnClickListener {
                    // Reads msjl when clicked; an empty string is passed if it is null by then.
                    VodVideoActivity.startAction(context,param1?.msjl?:"")
                }
            }
        }
    }

    override fun initView(view: View) {
    }

    companion object {
        private const val ARG_PARAM1 = "param1"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @return A new instance of fragment TeacherIntroduceFragment.
         */
        fun newInstance(param1: TeacherDetailsBean) =
                TeacherIntroduceFragment().apply {
                    // Stores the whole TeacherDetailsBean as a serializable under ARG_PARAM1.
                    arguments = Bundle().apply {
                        putSerializable(ARG_PARAM1, param1)
                    }
                }
    }
}
