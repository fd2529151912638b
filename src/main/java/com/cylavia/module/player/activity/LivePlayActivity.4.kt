package com.cylavia.module.player.activity

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.pritanex.constant.Subject
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.GoodClassPackageListAdapter
import com.cylavia.adapter.GoodCourseListAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.ClassPackageListBean
import com.cylavia.model.CourseListBean
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeAiRobotActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageSetActivity
import com.cylavia.module.plan.activity.CoursePlanDetailsActivity
import com.cylavia.module.player.adapter.LuckyDrawResultListAdapter
import com.cylavia.module.player.bean.LuckyDrawListBean
import com.cylavia.module.player.bean.TaskSubBean
import com.cylavia.module.player.continuous.DWLiveRTCListener
import com.cylavia.net.SimpleJsonCallback
import java.util.ArrayList
import java.util.HashMap

/**
 * Live player screen that also hosts the recommended course or class lists, the lucky draw panel
 * and the quiz panel for study plan sub-tasks.
 */
class LivePlayActivity : LiveVideoActivity(), DWLiveRTCListener {

    private var infos: ArrayList<String>? = null

    private fun initRecommendClass(courseMergeListBeanList: List<CourseListBean.CourseMergeListBean>) {
        val adapter = GoodCourseListAdapter(this)
        adapter.setOnItemClickListener { position ->
            val merge = adapter.getData(position)
            if (merge != null) {
                val map = HashMap<String, String>()
                map["id"] = merge.id.toString() + ""
                map["name"] = merge.name
                MobclickAgent.onEvent(this, "7F", map)
                // Routing order matters. A package sell type wins over everything else, then
                // upgType 6, which opens the AI course flow, then a plan service, and only then a
                // plain course.
                if (TextUtils.equals("PACKAGE", merge.sellType)) {
                    CoursePackageDetailsActivity.startAction(this, merge.id)
                } else if (merge.upgType == 6) {
                    // A null isok counts as not owned, so the item opens the try-see page.
                    if (merge.isok != null && merge.isok) {
                        getAiCourseDetailById(merge.id, merge.fkAiCourseId)
                    } else {
                        CourseDetailsTrySeeAiRobotActivity.startAction(
                            this,
                            merge.id,
                            true
                        )
                    }
                } else if (merge.ifPlanService > 0) {
                    CoursePlanDetailsActivity.startAction(this, merge.id)
                } else {
                    if (merge.isok != null && merge.isok) {
                        CourseDetailsActivity.startAction(this, merge.id)
                    } else {
                        CourseDetailsTrySeeActivity.startAction(this, merge.id)
                    }
                }
            }
        }
        adapter.setData(courseMergeListBeanList)
        // The course list and the class package list both fill this same RecyclerView, so
        // whichever init runs last replaces the other's adapter.
        findViewById<RecyclerView>(R.id.recommend_recyccle_veiw).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.recommend_recyccle_veiw).setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        findViewById<RecyclerView>(R.id.recommend_recyccle_veiw).setAdapter(adapter)
    }

    private fun initRecommendMianshou(beans: List<ClassPackageListBean.ClassPackagePageListBean>) {
        val adapter = GoodClassPackageListAdapter(this, false)
        adapter.setOnItemClickListener { position ->
            val merge = adapter.getData(position)
            if (merge != null) {
                val map = HashMap<String, String>()
                map["id"] = merge.id.toString() + ""
                map["name"] = merge.name
                MobclickAgent.onEvent(this, "11F", map)
                // Type 3 class packages open the set page, and every other type opens the details
                // page.
                if (merge.type == 3) {
                    ClassPackageSetActivity.startAction(this, merge.id)
                } else {
                    ClassPackageDetailsActivity.startAction(this, merge.id)
                }
            }
        }
        adapter.setData(beans)
        findViewById<RecyclerView>(R.id.recommend_recyccle_veiw).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.recommend_recyccle_veiw).setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        findViewById<RecyclerView>(R.id.recommend_recyccle_veiw).setAdapter(adapter)
    }

    private fun initluckylist(infos: ArrayList<String>?) {
        findViewById<RecyclerView>(R.id.recycler_luckydraw_result).setLayoutManager(LinearLayoutManager(this))
        val adapterly = LuckyDrawResultListAdapter()
        adapterly.setNewData(infos)
        findViewById<RecyclerView>(R.id.recycler_luckydraw_result).setAdapter(adapterly)
        findViewById<RecyclerView>(R.id.recycler_luckydraw_result).setVisibility(View.VISIBLE)
        findViewById<RecyclerView>(R.id.recycler_luckydraw_result).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    }

    fun initLuckyView(item: LuckyDrawListBean.LuckyDrawBean) {
        // Showing a draw hides the keyboard and the quiz views, because the draw and the quiz
        // share the same panel area.
        hideInput()
        findViewById<RelativeLayout>(R.id.lin_dati).setVisibility(View.GONE)
        findViewById<FrameLayout>(R.id.dati_frame).setVisibility(View.GONE)
        findViewById<TextView>(R.id.text_mingdan).setVisibility(View.GONE)
        // Starts the winners list empty each time a draw is shown, so results from a previous draw
        // are not displayed.
        initluckylist(ArrayList<String>())
        var isJoined = SpUtils.getLDJoin(item.id)
        if (isJoined) {
            findViewById<TextView>(R.id.tv_lucky_gift_go).setText("已参与")
            findViewById<TextView>(R.id.tv_lucky_gift_go)
                .setTextColor(resources.getColor(R.color.plan_grey))
            findViewById<TextView>(R.id.tv_lucky_gift_go).setBackground(resources.getDrawable(R.drawable.gray_cornor_bg_3))
            findViewById<TextView>(R.id.tv_lucky_gift_go).setTag("2")
        } else {
            findViewById<TextView>(R.id.tv_lucky_gift_go).setTag("1")
            findViewById<TextView>(R.id.tv_lucky_gift_go).setText("点击参与")
            findViewById<TextView>(R.id.tv_lucky_gift_go).setBackground(resources.getDrawable(R.mipmap.button_lucky_y))
            findViewById<TextView>(R.id.tv_lucky_gift_go)
                .setTextColor(resources.getColor(R.color.choujiang_txt_color))
        }
        findViewById<TextView>(R.id.tv_lucky_gift_name).setText("奖品：" + item.lotteryMainRecordPrizeName)
        findViewById<TextView>(R.id.tv_lucky_gift_subtitle).setText("说明：" + item.lotteryMainRecordAwardNote)
        findViewById<LinearLayout>(R.id.luck_win_list).setVisibility(View.GONE)
        // The button's tag holds its state: "1" means the user can join, "2" means already joined,
        // and "3" sends the tap to refreshAddressData instead of joining. Taps with any other tag
        // do nothing.
        findViewById<TextView>(R.id.tv_lucky_gift_go).setOnClickListener {
            // The joined flag is read again on every tap, because it may have been set after the
            // panel was built, for example by an earlier successful join.
            isJoined = SpUtils.getLDJoin(item.id)
            if (isJoined) {
                ToastUtils.showLongToast("您已经参加了抽奖！")
                findViewById<TextView>(R.id.tv_lucky_gift_go).setText("已参与")
                findViewById<TextView>(R.id.tv_lucky_gift_go)
                    .setTextColor(resources.getColor(R.color.plan_grey))
                findViewById<TextView>(R.id.tv_lucky_gift_go)
                    .setBackground(resources.getDrawable(R.drawable.gray_cornor_bg_3))
                findViewById<TextView>(R.id.tv_lucky_gift_go).setTag("2")
            } else {
                if (findViewById<TextView>(R.id.tv_lucky_gift_go).getTag() == "1") {
                    // The join request sends the user's mobile number, so an empty or blank number
                    // stops the tap here and no request is made.
                    if (SpUtils.getUserPhone().isNullOrEmpty()
                        || SpUtils.getUserPhone().isBlank()
                    ) {
                        ToastUtils.showLongToast("手机号为空，请重新登录！")
                        return@setOnClickListener
                    }
                    OkGo.post<String>(Address.JOIN_LUCKYDRAW)
                        .params("fkLotteryMainRecord", item.id)
                        .params("fkUserUser", SpUtils.getUserId())
                        .params("fkUserUserMobile", SpUtils.getUserPhone())
                        .params("fkUserUserName", SpUtils.getNickName())
                        .tag(this)
                        .execute(object : StringCallback() {
                            override fun onSuccess(response: Response<String>?) {
                                // Mark the draw as joined and show the joined state
                                SpUtils.putLDJoin(item.id)
                                findViewById<TextView>(R.id.tv_lucky_gift_go).setText("已参与")
                                findViewById<TextView>(R.id.tv_lucky_gift_go)
                                    .setTextColor(resources.getColor(R.color.plan_grey))
                                findViewById<TextView>(R.id.tv_lucky_gift_go)
                                    .setBackground(resources.getDrawable(R.drawable.gray_cornor_bg_3))
                                findViewById<TextView>(R.id.tv_lucky_gift_go).setTag("2")
                            }
                        })
                } else if (findViewById<TextView>(R.id.tv_lucky_gift_go).getTag() == "3") {
                    refreshAddressData(item, true)
                }
            }
        }
    }

    fun getPlanSubTaskHomeworkById(id: String) {
        val params = HashMap<String, String>()
        params["id"] = id
        params["userId"] = SpUtils.getUserId().toString()
        params["studyPackageId"] = SpUtils.getFkPackage()
        // Loads the homework for a plan sub-task and, on success, opens its test paper in the quiz
        // panel.
        getSimplePostRequest(Address.URL_GET_PLAN_SUB_TASK)
            .params(params)
            .execute(object :
                SimpleJsonCallback<PublicBean<TaskSubBean>, LivePlayActivity>(this, false, null, null, null) {
                override fun onResult(result: PublicBean<TaskSubBean>?) {
                    if (result != null && result.success) {
                        taskSubBean = result.entity
                        // The plan flags are stored before the test fragment loads, so the test
                        // screen can read them once it starts.
                        SpUtils.putIsLivePlan(true)
                        SpUtils.putFkService(result.entity.fkService)
                        SpUtils.putFkSubTask(result.entity.id)
                        SpUtils.putIsPlan(true)
                        SpUtils.putIsPlanCom(false)
                        SpUtils.putFkSvcType("2")
                        // With no study record id yet, doPlan creates one and stores its id when
                        // the request succeeds. Otherwise the existing id is stored right away.
                        if (TextUtils.isEmpty(result.entity.planStudyRecordId)) {
                            doPlan(result.entity)
                        } else {
                            SpUtils.putPlanStudyRecordId(result.entity.planStudyRecordId)
                        }
                        hasDati = true
                        startTimerTaskForLiwuDatiAnima()
                        findViewById<RelativeLayout>(R.id.lucky_and_dati_p).setVisibility(View.VISIBLE)
                        refreshDatiAnfLuckyView()
                        // The frame is cleared before the new StartTestDelegate is loaded, so
                        // views from an earlier task are not left underneath it.
                        findViewById<FrameLayout>(R.id.dati_frame).removeAllViews()
                        findViewById<FrameLayout>(R.id.dati_frame).setVisibility(View.VISIBLE)
                        loadRootFragment(
                            R.id.dati_frame, StartTestDelegate.newInstance(Subject.TEST_PAPER,
                                result.entity.fkExaminationPaper, TestUtils.getPaperSubjectByCode(result.entity.hwType), 1)
                        )
                    }
                }

                // Errors get only the base callback's handling, and the quiz panel stays as it
                // was.
                override fun onError(response: Response<PublicBean<TaskSubBean>>?) {
                    super.onError(response)
                }
            })
    }

    /**
     * Posts a study record for the sub-task and stores the record id that comes back.
     */
    private fun doPlan(taskSubBean: TaskSubBean) {
        val params = HashMap<String, String>()
        // The id is sent only when it is non-empty. When called from getPlanSubTaskHomeworkById,
        // the id is always empty, so the request carries no record id.
        if (!TextUtils.isEmpty(taskSubBean.planStudyRecordId)) {
            params["id"] = taskSubBean.planStudyRecordId
        }
        // attr4 "1" and recStatus "0" are sent on every call, whatever the task.
        params["attr4"] = "1"
        params["recStatus"] = "0"
        OkGo.post<String>(Address.URL_DO_PLAN)
            .params("fkService", taskSubBean.fkService)
            .params("fkUser", SpUtils.getUserId())
            .params("fkSubTask", taskSubBean.id)
            .params("fkPackage", SpUtils.getFkPackage())
            .params(params)
            .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean?>?>(this, true) {
                // The id is stored only when the result reports success.
                override fun onResult(result: PublicBean<StudyPlanDetailsBean?>?) {
                    val entity = result!!.entity
                    if (result.success) {
                        SpUtils.putPlanStudyRecordId(entity!!.planStudyRecord.id)
                    }
                }

                // Request errors are ignored here, so no record id is stored and nothing is shown
                // to the user.
                override fun onError(response: Response<PublicBean<StudyPlanDetailsBean?>?>?) {}
            })
    }
}
