/*
 * Shows one teacher's profile, their course list and their class schedule, using the teacher name
 * passed in the fragment arguments. initData starts two independent requests. The detail request
 * fills the header, the rating and the course list. The schedule flow first fetches a token, then
 * uses it to load the class list, so that list appears only after the token call succeeds. Each
 * result callback finds its views through requireView and either shows or hides its section,
 * depending on whether the returned list has entries.
 */
package com.cylavia.module.course.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.academy.TeacherClassDetailsActivity
import com.cylavia.academy.TeacherDetailsActivity
import com.cylavia.adapter.CourseListAdapter
import com.cylavia.adapter.TeacherClassAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.net.okgo.JsonCallback
import com.cylavia.framework.ui.TipType
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.LiveTeacherBean
import com.cylavia.model.PublicBean
import com.cylavia.model.TeacherClassBean
import com.cylavia.model.TokenBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CircleImageView2 as CircleImageView
import com.cylavia.view.NoScrollRecyclerView

import cpm.nzh.core.views.ratingbar.ScaleRatingBar

class LiveTeacherFragment : BaseFragment() {

    //排课系统 token获取
    private val SCHEDULE_TOKEN_URL = Address.JWTOKEN

    //排课系统 http请求header Content-Type
    private val SCHEDULE_CONTENT_TYPE = HttpHeaders("Content-Type", "application/json")

    //排课系统 http请求Token参数
    private val SCHEDULE_TOKEN_PARAMS = "{\"username\": \"<SCHEDULE_USERNAME>\",\"password\": \"<SCHEDULE_PASSWORD>\"}"

    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_live_teacher, container, false)
    }

    override fun initView(view: View) {

    }

    override fun initData() {
        // A missing argument bundle gives a teacherId of 0 and an empty teacherName. Both requests
        // below are keyed by teacherName, so an empty name is still sent to the server.
        val teacherId = arguments?.getInt("teacherId", 0) ?: 0
        val teacherName = arguments?.getString("teacherName") ?: ""

        // These two calls do not wait for each other, and their callbacks can arrive in either
        // order. Each one touches its own container views, so the order does not matter.
        getTeacherInfo(teacherId, teacherName)
        getTeacherClassToken(teacherId, teacherName)
    }

    override fun onResume() {
        super.onResume()
        // Reports a MobclickAgent analytics event each time the fragment resumes, not only on its
        // first display.
        MobclickAgent.onEvent(context, "17M")
    }

    /**
     * 获取教师排课 -> TOKEN
     *
     * @param teacherId     教师ID
     * @param teacherName   教师姓名
     */
    private fun getTeacherClassToken(teacherId: Int, teacherName: String) {
        // Fetches a token from the schedule system, then chains into getTeacherClass. The loading
        // tip shown in onStart is ended in onFinish, which runs on both success and error. initData
        // calls this method, so the class list loads when the fragment loads its data.
        getSimplePostRequest(SCHEDULE_TOKEN_URL)
                .headers(SCHEDULE_CONTENT_TYPE)
                .upJson(SCHEDULE_TOKEN_PARAMS)
                .execute(object : JsonCallback<TokenBean>() {
                    override fun onSuccess(response: Response<TokenBean>?) {
                        // If the response or its body is null, the token is null, and the class
                        // request is still sent with that value as its Authorization header.
                        getTeacherClass(response?.body()?.token, teacherId, teacherName)
                    }

                    override fun onStart(request: Request<TokenBean, out Request<Any, Request<*, *>>>?) {
                        showTip(TipType.LOADING, CommonUtils.getStrRes(R.string.tip_loading))
                    }

                    override fun onError(response: Response<TokenBean>?) {
                        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                    }

                    override fun onFinish() {
                        endLoading()
                    }
                })
    }

    /**
     * 获取老师排课
     *
     * @param token     token
     */
    private fun getTeacherClass(token: String?, teacherId: Int, teacherName: String) {
        // Sends the schedule token as the Authorization header next to the JSON content type, and
        // filters the schedule by lecturerName rather than by teacher ID.
        getSimplePostRequest(Address.VIDEO_TEACHER_CLASS)
                .headers(SCHEDULE_CONTENT_TYPE)
                .headers("Authorization", token)
                .params("lecturerName", teacherName)
                .execute(object : SimpleJsonCallback<TeacherClassBean, LiveTeacherFragment>(this) {
                    override fun onResult(result: TeacherClassBean) {
                        // A null or empty data list hides the whole class section instead of
                        // showing an empty list.
                        if (result.data != null && result.data.isNotEmpty()) {
                            // requireView throws IllegalStateException if the fragment's view has
                            // already been destroyed when the response arrives.
                            requireView().findViewById<LinearLayout>(R.id.ll_teacher_class_container).visibility = View.VISIBLE
                            val adapter = TeacherClassAdapter(context)
                            adapter.setData(result.data)
                            adapter.setOnItemClickListener {
                                // The adapter is looked up again at click time. A null entry for
                                // the clicked position is ignored, so no analytics event is sent
                                // and no screen opens.
                                val classData = adapter.getData(it)
                                if (classData != null) {
                                    MobclickAgent.onEvent(context, "17P")
                                    TeacherClassDetailsActivity.startAction(context, classData)
                                }
                            }
                            (requireView().findViewById<NoScrollRecyclerView>(R.id.rv_teacher_class).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                            // The list sits inside a parent that scrolls. Turning off nested
                            // scrolling and touch focus lets the outer container handle scrolling.
                            // Turning off change animations on the line above stops items from
                            // flickering when they are updated.
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_teacher_class).isFocusableInTouchMode = false
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_teacher_class).isNestedScrollingEnabled = false
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_teacher_class).layoutManager = LinearLayoutManager(context)
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_teacher_class).adapter = adapter
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ll_teacher_class_container).visibility = View.GONE
                        }
                    }
                })
    }

    /**
     * 获取老师信息
     *
     */
    private fun getTeacherInfo(teacherId: Int, teacherName: String) {
        getSimplePostRequest(Address.VIDEO_TEACHER_DETAIL, "name", teacherName)
                .execute(object : SimpleJsonCallback<PublicBean<LiveTeacherBean>, LiveTeacherFragment>(this) {
                    override fun onResult(result: PublicBean<LiveTeacherBean>) {
                        var picPath = ""
                        // Only the first teacher in teacherList is used, even if the name matches
                        // several teachers.
                        if (result.entity.teacherList != null && result.entity.teacherList.isNotEmpty()) {
                            val bean = result.entity.teacherList[0]
                            requireView().findViewById<TextView>(R.id.tv_teacher_name).text = bean.name
                            // 分数折算为星级
                            val ratingScore = if (bean.score != 0f) {
                                // The score is cut to an integer, halved and raised by 0.5 before
                                // CommonUtils.formatDecimal with 1 decimal. For example, 8.6
                                // becomes 8, then 4.0, then 4.5 stars, and 7.2 becomes 7, then
                                // 3.5, then 4.0. A score of exactly 0 skips this step and gives 0
                                // stars.
                                CommonUtils.formatDecimal(bean.score.toInt() / 2f + 0.5f, 1)
                            } else {
                                0f
                            }
                            requireView().findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).setRating(ratingScore)
                            // The number shown as text is the raw score with one decimal, not the
                            // star value computed above.
                            requireView().findViewById<TextView>(R.id.tv_teacher_score).text = CommonUtils.formatDecimal(bean.score, 1).toString()
                            // Any path containing "http" anywhere is used as it is. Any other path
                            // is treated as relative and gets a fixed static host prefixed to it.
                            picPath = if (bean.picPath.contains("http")) {
                                bean.picPath
                            } else {
                                "https://static.academy.example" + bean.picPath
                            }
                            // Tapping the avatar block reports an analytics event and opens the
                            // teacher detail screen with only the ID and the name.
                            requireView().findViewById<LinearLayout>(R.id.ll_teacher_head_container).setOnClickListener {
                                MobclickAgent.onEvent(context, "17N")
                                TeacherDetailsActivity.startAction(context, bean.id, bean.name)
                            }
                            requireView().findViewById<LinearLayout>(R.id.ll_teacher_course_title_container).setOnClickListener {
                                // The two title rows open the same detail screen but pass an extra
                                // argument, 1 for the course title and 2 for the class title.
                                TeacherDetailsActivity.startAction(context, bean.id, bean.name, 1)
                            }
                            requireView().findViewById<LinearLayout>(R.id.ll_teacher_class_title_container).setOnClickListener {
                                TeacherDetailsActivity.startAction(context, bean.id, bean.name, 2)
                            }
                        } else {
                            // With no teacher returned, the header shows a fixed name and a full
                            // five-star rating. No click listeners are set, so the header and
                            // title rows stay inert.
                            requireView().findViewById<TextView>(R.id.tv_teacher_name).text = "示例名师"
                            requireView().findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).setRating(5f)
                        }
                        // This line runs on both branches, so the avatar is always loaded, with
                        // R.mipmap.user_head as the placeholder. context!! throws if the fragment
                        // is detached when the response arrives.
                        Glide.with(context!!).load(picPath).dontAnimate().placeholder(R.mipmap.user_head).into(requireView().findViewById<CircleImageView>(R.id.iv_teacher_head))

                        // wkList is checked separately from teacherList, so courses can still be
                        // shown when no teacher profile came back.
                        if (result.entity.wkList != null && result.entity.wkList.isNotEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.ll_teacher_course_container).visibility = View.VISIBLE
                            // The three false flags are passed to CourseListAdapter as they stand.
                            // Their effect lies inside that adapter.
                            val adapter = CourseListAdapter(context, false, false, false)
                            adapter.setData(result.entity.wkList)
                            adapter.setOnItemClickListener {
                                val courseData = adapter.getData(it)
                                if (courseData != null) {
                                    MobclickAgent.onEvent(context, "17O")
                                    // TextUtils.equals handles a null sellType by returning false,
                                    // which sends such items to the single-course screen. Only the
                                    // exact value "PACKAGE" opens the package details screen.
                                    if (TextUtils.equals("PACKAGE", courseData.sellType)) {
                                        CoursePackageDetailsActivity.startAction(context, courseData.courseId)
                                    } else {
                                        CourseDetailsActivity.startAction(context, courseData.courseId)
                                    }
                                }
                            }
                            (requireView().findViewById<NoScrollRecyclerView>(R.id.rv_teacher_course).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                            // This has the same list setup as the class list, for the same reason:
                            // the parent container does the scrolling, and item changes are not
                            // animated.
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_teacher_course).isFocusableInTouchMode = false
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_teacher_course).isNestedScrollingEnabled = false
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_teacher_course).layoutManager = LinearLayoutManager(context)
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_teacher_course).adapter = adapter
                        } else {
                            // The course section is hidden when wkList is null or empty. The
                            // profile header above is still filled in either way.
                            requireView().findViewById<LinearLayout>(R.id.ll_teacher_course_container).visibility = View.GONE
                        }
                    }
                })
    }
}
