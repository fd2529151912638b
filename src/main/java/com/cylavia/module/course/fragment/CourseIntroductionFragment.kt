/*
 * Shows a course's introduction tab. createFragmentView reads the course details passed in the
 * arguments under "bean". initView fills the price, teacher, length, title and rating views from
 * its courseInfo. initData loads courseInfo.context into the embedded web view.
 */
package com.cylavia.module.course.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cylavia.academy.R
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue
import com.cylavia.view.NoScrollWebView
import com.cylavia.view.VerticalAlignTextSpan

import kotlinx.android.synthetic.main.fragment_course_introduction.*

/**
 * 课程介绍
 */
class CourseIntroductionFragment : BaseFragment() {

    // Stays null until createFragmentView reads the arguments; while it is null, initView fills
    // nothing.
    private var mCourseBean: CourseDetailsBean? = null
    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        mCourseBean = arguments?.getSerializable("bean") as CourseDetailsBean
        return inflater.inflate(R.layout.fragment_course_introduction, container, false)
    }

    override fun initView(view: View) {
        mCourseBean?.run {
            // When isok is true the price is hidden. Otherwise a formatted price of "0.00" shows
            // as 免费, and any other value gets a ¥ prefix.
            if (courseInfo.isok) tv_price.setVisibility(View.GONE) else {
                tv_price.setVisibility(View.VISIBLE)
                val formatPrice = CommonUtils.formatPrice(courseInfo.currentprice)
                if (TextUtils.equals(formatPrice, "0.00")) tv_price.setText("免费") else
                    tv_price.setText("¥${formatPrice}")
            }
            val builder: StringBuilder = StringBuilder()
            val teacherList: List<TeacherDetailsBean.TeacherBean>? = courseInfo.teacherList
            // Joins teacher names with single spaces and then drops the trailing space, so A and B
            // give "A B". The size check keeps the delete off an empty builder, so with no
            // teachers the view stays empty.
            if (teacherList != null && teacherList.size > 0) {
                for (item in teacherList) {
                    builder.append(item.name).append(" ")
                }
                builder.delete(builder.length - 1, builder.length)
            }
            tv_course_teacher.setText(builder)
            val info: CourseDetailsBean.CourseInfoBean? = courseInfo
            val pcNum = info?.pcNum?.num
            // Each section counts as four class hours, so lessionnum 3 and pcNum.num 5 show
            // "3章5节（20课时）".
            if (info != null && pcNum != null) {
                tv_course_length?.setText("${courseInfo.lessionnum}章${courseInfo.pcNum!!.num}节（${courseInfo.pcNum!!.num * 4}课时）")
            } else {
                tv_course_length?.setText("长度待定")
            }
            if (courseInfo.isDataPost == 1) {
                //可发送资料的课程
                val mContext = context ?: return
                val spanText = SpannableString("  " + "送资料" + "   " + courseInfo.name)
                val span = VerticalAlignTextSpan(
                    ConstValue.COMMON_ITEM_DIVIDER, CommonUtils.getColor(com.cylavia.core.R.color.White),
                    CommonUtils.getColor(com.cylavia.core.R.color.Red)
                )
                // The end index is exclusive, so the badge span covers the first seven characters:
                // two spaces, 送资料 and two spaces. The size span starts at the third separator
                // space and runs to the end of the name.
                spanText.setSpan(span, 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                spanText.setSpan(
                    AbsoluteSizeSpan(mContext.getResources().getDimension(com.cylavia.core.R.dimen.x30).toInt(), false),
                    7,
                    spanText.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                tv_name.setText(spanText)
            } else {
                tv_name.setText(courseInfo.name)
            }
            // For example, avgScore 4.5 and buycount 120 show "4.5（120人已购）".
            tv_course_score.setText(courseInfo.avgScore.toString() + "（" + courseInfo.buycount + "人已购）")
        }
    }

    override fun initData() {
        val wb_introduce = view!!.findViewById<NoScrollWebView>(R.id.wb_introduce)
        CommonUtils.setWebView(context, wb_introduce, mCourseBean?.courseInfo?.context)
    }
}
