/*
 * Lists the courses of one class and sends each tap to the matching course detail screen. The
 * class bean arrives in the "clazz" intent extra set by startAction. initView wires the back
 * button and the layout manager, then initData builds a CourseListAdapter with price info hidden
 * and attaches a click listener. The listener logs an analytics event, then picks a screen from
 * the sell type, the course type and the purchase flag. Only a bought AI course needs a server
 * call, getAiCourseDetailById, and its answer decides which AI detail screen opens.
 */
package com.cylavia.module.offlineclass.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.OkGo
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.CourseListAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ClassPackageDetailsBean.ClassInfoListBean
import com.cylavia.model.MyAiCourseBean.MyAiLiveListBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeAiRobotActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.net.SimpleJsonCallback

/**
 * 课程列表
 * */
class ClassCourseActivity : BaseActivity() {

    companion object {
        fun startAction(context: Context?, clazz: ClassInfoListBean?) {
            val intent = Intent(context, ClassCourseActivity::class.java).apply {
                putExtra("clazz", clazz)
            }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_course)
        initView()
        initData()
    }

    private fun initData() {
        // A missing extra or one of another type leaves the list without an adapter.
        val clazz = intent.getSerializableExtra("clazz")
        if (clazz is ClassInfoListBean) {
            val adapter = CourseListAdapter(this, isFromSearch = false, isFromCoursePackageDetail = false, isShowPriceInfo = false).apply {
                setData(clazz.courseList)
                // getData may return null for the position, and then the tap does nothing.
                setOnItemClickListener { position ->
                    getData(position)?.let { data ->
                        //  自定义事件
                        val map = hashMapOf("id" to data.id.toString(), "name" to data.name)
                        // The event is logged for every tap, before any branch is chosen, with the
                        // course id as text and its name.
                        MobclickAgent.onEvent(this@ClassCourseActivity, "7G", map)
                        val state = data.sellType
                        // TextUtils.equals accepts null, so a null sellType falls through to the
                        // single-course branch. A "PACKAGE" item opens the package screen with the
                        // same id.
                        if (TextUtils.equals("PACKAGE", state)) {
                            CoursePackageDetailsActivity.startAction(
                                this@ClassCourseActivity, data.id
                            )
                        } else {
                            //  查看课程类型
                            val courseType = data.upgType
                            //是否已购买
                            val courseState = data.isok
                            val id = data.id
                            val aiCourseId = data.fkAiCourseId
                            //  跳转课程
                            if (courseType == 6) {
                                //ai课程
                                if (courseState != null && courseState) {
                                    // No screen opens right away; the choice waits for the server
                                    // response.
                                    getAiCourseDetailById(id, aiCourseId)
                                } else {
                                    // The third argument is always true on this path.
                                    CourseDetailsTrySeeAiRobotActivity.startAction(
                                        this@ClassCourseActivity,
                                        data.id,
                                        true
                                    )
                                }
                            } else {
                                // The same null rule applies here. Only isok true opens the full
                                // details, and false or null opens the try-see screen.
                                if (courseState != null && courseState) {
                                    CourseDetailsActivity.startAction(
                                        this@ClassCourseActivity, data.id
                                    )
                                } else {
                                    CourseDetailsTrySeeActivity.startAction(
                                        this@ClassCourseActivity, data.id
                                    )
                                }
                            }
                        }
                    }
                }
            }
            findViewById<RecyclerView>(R.id.rv_class_list).adapter = adapter
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_class_list).layoutManager = LinearLayoutManager(this)
    }

    /**
     * 根据课程id获取Ai课程详情
     */
    fun getAiCourseDetailById(courseId: Int, aiCourseId: Int) {
        // 获取ai课程状态
        val param = hashMapOf(
            "userId" to "${SpUtils.getUserId()}",
            "aiCourseId" to "$aiCourseId",
            "courseId" to "$courseId"
        )
        // GET request whose three parameters are all sent as strings. The user id is read from
        // SpUtils at call time.
        OkGo.get<PublicBean<MyAiLiveListBean>>(Address.AI_DETAIL_BY_ID).params(
            param
        ).execute(object :
            SimpleJsonCallback<PublicBean<MyAiLiveListBean>, ClassCourseActivity>(this, false, null, null, null) {
            override fun onResult(response: PublicBean<MyAiLiveListBean>) {
                // A failed response and a successful one with no entity both show the same error
                // toast, and no screen opens.
                if (response.success) {
                    response.entity?.let { entity ->
                        if (entity.fkAnswerRecordId != 0) {
                            // The stored AI stage is reset to 0 before the stage screen is
                            // started.
                            SpUtils.putAiStage(0)
                            CourseDetailsAiStageActivity1.startAction(
                                this@ClassCourseActivity,
                                entity
                            )
                        } else {
                            CourseDetailsAiFirstActivity.startAction(
                                this@ClassCourseActivity, entity
                            )

                        }
                    } ?: run {
                        ToastUtils.showToast("网课配置错误")
                    }

                } else {
                    ToastUtils.showToast("网课配置错误")
                }
            }

        })
    }
}
