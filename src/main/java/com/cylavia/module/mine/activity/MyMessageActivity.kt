/*
 * Shows the user's messages in a paged, pull-to-refresh list and opens whatever study content a
 * tapped message points to. initView wires the list's refresh and load-more listeners to
 * getUserMessage, which posts the user id and mCurrentPage; initMessage then replaces or appends
 * the adapter data depending on whether the page is 1. A message carrying msgJson is parsed as a
 * plan sub-task, its ids are saved in SpUtils, and getPlanSubTaskById picks a video, live, exam,
 * PDF or image screen from the fetched svcType and subTaskType, with doPlan recording study
 * progress. initView must run before initData because it sets fromTiKu, which the first request
 * and the result filter both read.
 */
package com.cylavia.module.mine.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.PdfViewActivity
import com.cylavia.academy.R
import com.cylavia.adapter.UserMessageAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.EvBean
import com.cylavia.model.PlanMsgBean
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.UserMessageBean
import com.cylavia.module.plan.activity.PlanTaskImgDetailActivity
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity

import cpm.nzh.core.utils.ToastUtils

import org.greenrobot.eventbus.EventBus

class MyMessageActivity : BaseActivity() {

    private var mMessageAdapter: UserMessageAdapter? = null
    /**
     * Set by initMessage so the adapter is attached to the list only once, on the first result.
     */
    private var mIsAdapterAttachedToRv: Boolean = false
    /**
     * The page number is 1-based. Refresh resets it to 1 and load-more increments it. Page 1
     * replaces the list and any later page appends to it.
     */
    private var mCurrentPage = 1
    /**
     * Holds "tiku" when opened for homework. That value changes the title, adds a notice-type
     * filter to the request and drops messages without msgJson.
     */
    private var fromTiKu = ""
    /**
     * Read from the intent with 0 as default. It is copied onto every bean handed to
     * DaiLiTwoActivity in PLAN_STUDY mode.
     */
    var mPackCorrectType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_message)
        mPackCorrectType = intent.getIntExtra("packCorrectType",0)
        initView()
        initData()
    }

    private fun initData() {
        mMessageAdapter = UserMessageAdapter(this)
        // A non-empty msgJson takes precedence. msgNoticeType "1" is only checked when msgJson is
        // empty, and any other message does nothing on click.
        mMessageAdapter!!.setOnItemClickListener { position->
            val data = mMessageAdapter?.getData(position)
            if (!TextUtils.isEmpty(data?.msgJson)) {
                        val gson = Gson()
                        val msgJson = data?.msgJson
                        // A null parse result ends the click without saving ids or making a
                        // request.
                        val dataBean: StudyPlanDetailsBean.ListBean = gson.fromJson(msgJson, object : TypeToken<StudyPlanDetailsBean.ListBean>() {}.type) ?: return@setOnItemClickListener
                        SpUtils.putFkPackage(dataBean.packageId)
                        SpUtils.putFkService(dataBean.serviceId)
                        SpUtils.putFkSubTask(dataBean.subTaskId)
                        getPlanSubTaskById(dataBean)
                        }  else if (data?.msgNoticeType == "1") {
                        // msgContentId is converted with toInt, so this branch expects numeric
                        // text there.
                        DaiLiTwoActivity.newInstance(this,DaiLiTwoActivity.MODE_TEST_LOOK_PARSE,data.msgContentId.toInt())
                }
        }
        getUserMessage()
    }

    private fun getPlanSubTaskById(bean: StudyPlanDetailsBean.ListBean?) {
        // The bean is nullable, so any id it lacks is sent as a null parameter.
        OkGo.get<PlanMsgBean>(Address.URL_GET_PLAN_SUB_TASK_BY_ID)
            .params("svcType", bean?.svcType)
            .params("subTaskId", bean?.subTaskId)
            .params("serviceId", bean?.serviceId)
            .params("packageId", bean?.packageId)
            .params("userId", SpUtils.getUserId())
            .execute(object : LoaderNetCallBacks<PlanMsgBean>(this, true) {

                // A failed lookup produces no feedback or navigation in this screen.
                override fun onError(response: Response<PlanMsgBean>?) {

                }

                override fun onResult(result: PlanMsgBean) {
                    val data = result.data
                    // svcType chooses the screen: "0" video or live, "1" and "3" the exam screen,
                    // "2" the exam screen or doPlan, and "4" PDF or images. Any other value does
                    // nothing.
                    when (data.svcType) {
                        "0" ->         //点播课程
                            if ("0" == data.subTaskType) {
                                SpUtils.putIsStudyPlan(true)
                                // The event is posted sticky before VodVideoActivity starts, so
                                // that screen can still receive it when it registers later.
                                EventBus.getDefault().postSticky(EvBean(true, 0, data, true,true))
                                startActivity(Intent(this@MyMessageActivity, VodVideoActivity::class.java))
                            } else {
                                SpUtils.putIsStudyPlan(true)
                                // taskUniversal3 "1" opens the replay, "2" only shows a toast, and
                                // "3" opens the live stream and records progress. Any other value
                                // opens nothing.
                                when (data.taskUniversal3) {
                                    "1" -> LiveReplayActivity.startAction(this@MyMessageActivity, data, true,0,true)
                                    "2" -> ToastUtils.showShort(this@MyMessageActivity,"直播暂未开始")
                                    "3" -> {
                                        LivePlayActivity.startAction(this@MyMessageActivity, data, true,true)
                                        doPlan(data)
                                    }
                                }

                            }
                        "1" ->
                        {
                            data.packCorrectType = mPackCorrectType
                            DaiLiTwoActivity.newInstance(this@MyMessageActivity,DaiLiTwoActivity.PLAN_STUDY, data) }
                        "2" ->
                            if (data.recStatus != "0" && !TextUtils.isEmpty(data.recStatus) || !TextUtils.isEmpty(data.attr4)) {
                                data.packCorrectType = mPackCorrectType
                                DaiLiTwoActivity.newInstance(this@MyMessageActivity,DaiLiTwoActivity.PLAN_STUDY, data)
                            } else {
                                doPlan(data)
                            }
                        "3" -> {
                            data.packCorrectType = mPackCorrectType
                            DaiLiTwoActivity.newInstance(this@MyMessageActivity,DaiLiTwoActivity.PLAN_STUDY, data)
                        }
                        "4" ->         //电子学案
                            if ("0" == data.subTaskType) {
                                // Progress is recorded only for an unstarted record. The PDF below
                                // opens whether or not it was recorded.
                                if (data.recStatus == "0" || TextUtils.isEmpty(data.recStatus)) {
                                    doPlan(data)
                                }
                                if (!TextUtils.isEmpty(data.taskUniversal2)) {
                                    // A document opens only when taskUniversal2 contains "pdf";
                                    // any other value opens nothing.
                                    if (data.taskUniversal2.contains("pdf")) {
                                        PdfViewActivity.startAction(this@MyMessageActivity, "", data.taskUniversal2,null,"")
                                    }
                                }
                            } else {
                                PlanTaskImgDetailActivity.startAction(this@MyMessageActivity,data,true)
                            }
                    }
                }
            })
    }

    private fun initView() {
        // Clears the stored origin flag so a later visit does not reopen in homework mode.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            SpUtils.putFromTiKu("")
            finish()
        }
        //设置下拉刷新
        findViewById<PullToRefreshRecyclerView>(R.id.rv_message).setSwipeEnable(true)
        //加载更多控件
        val loadMoreView = DefaultLoadMoreView(this, findViewById<PullToRefreshRecyclerView>(R.id.rv_message).recyclerView)
        loadMoreView.setLoadmoreString("正在加载")
        findViewById<PullToRefreshRecyclerView>(R.id.rv_message).setLoadMoreFooter(loadMoreView)
        // The page is incremented before the request, so initMessage sees a value above 1 and
        // appends.
        findViewById<PullToRefreshRecyclerView>(R.id.rv_message).setPagingableListener {
            //加载更多
            mCurrentPage++
            getUserMessage()
        }
        findViewById<PullToRefreshRecyclerView>(R.id.rv_message).setOnRefreshListener {
            mCurrentPage = 1
            getUserMessage()
        }
        // Any scroll while the refresh indicator shows ends that indicator.
        findViewById<PullToRefreshRecyclerView>(R.id.rv_message).addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener{
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                if(findViewById<PullToRefreshRecyclerView>(R.id.rv_message).isRefreshing){
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_message).setOnRefreshComplete();
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {

            }

            override fun onScroll(recyclerView: RecyclerView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }

        })
        findViewById<PullToRefreshRecyclerView>(R.id.rv_message).setLayoutManager(LinearLayoutManager(this))
        findViewById<PullToRefreshRecyclerView>(R.id.rv_message).setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty, findViewById<PullToRefreshRecyclerView>(R.id.rv_message), false))
        // Must be read here, before initData issues the first request, so the tiku filter applies
        // to page 1.
        fromTiKu=SpUtils.getFromTiKu();
        if(fromTiKu=="tiku") {
            findViewById<TextView>(R.id.tv_title).setText("课后作业")
        }else{
            findViewById<TextView>(R.id.tv_title).setText("消息中心")
        }
    }

    private fun getUserMessage() {

        // "page.currentPage" is the paging key the request sends to the server.
        val map=HashMap<String,String>()
        map["userId"] = SpUtils.getUserId().toString()
        map["page.currentPage"] = mCurrentPage.toString()
        // In homework mode only notices of type "2" are requested.
        if(fromTiKu=="tiku") {
            map["msgNoticeType"] = "2";
        }
        OkGo.post<PublicBean<UserMessageBean>>(Address.QUERY_MESSAGE)
            .params(map)
            .execute(object : SimpleJsonCallback<PublicBean<UserMessageBean>,MyMessageActivity>(this,false,null,null,null){

                override fun afterBefore() {
                    // Shows the refresh indicator as each request starts, including load-more
                    // requests.
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_message).isRefreshing=true
                }

                override fun onResult(result: PublicBean<UserMessageBean>) {
                    initMessage(result)
                }

                override fun afterError() {
                    // Ends loading the same way an empty page does.
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_message).onFinishLoading(false, false)
                }

                override fun afterAll() {
                   findViewById<PullToRefreshRecyclerView>(R.id.rv_message).setOnRefreshComplete()
                }

            })
    }

    private fun initMessage(result: PublicBean<UserMessageBean>) {
        if (!mIsAdapterAttachedToRv) {
            findViewById<PullToRefreshRecyclerView>(R.id.rv_message).setAdapter(mMessageAdapter)
            mIsAdapterAttachedToRv = true
        }
        // In tiku mode, messages whose msgJson is null are dropped. A missing entity or
        // letterList, or a list that is not an ArrayList, becomes an empty list.
        val mDataList: ArrayList<UserMessageBean.LetterListBean> =if(fromTiKu=="tiku") result.entity?.letterList?.filter { it.msgJson!=null } as? ArrayList<UserMessageBean.LetterListBean> ?: ArrayList() else result.entity?.letterList as? ArrayList<UserMessageBean.LetterListBean> ?: ArrayList()
        if (mDataList.isNotEmpty()) {
            // Example: page 1 replaces what is shown and page 2 adds to its end.
            if (mCurrentPage == 1) {
                mMessageAdapter?.setData(mDataList)
            } else {
                mMessageAdapter?.appendData(mDataList)
            }
            findViewById<PullToRefreshRecyclerView>(R.id.rv_message).onFinishLoading(true, false)
        } else {
            // An empty first page clears stale items. An empty later page, such as page 3, leaves
            // the list as it is and only ends loading.
            if (mCurrentPage == 1){
                mMessageAdapter?.clearData()
            }

            findViewById<PullToRefreshRecyclerView>(R.id.rv_message).onFinishLoading(false, false)
        }

        // The server's total result size is stored as the read-message count.
        SpUtils.putReadMsgCount(result.entity.page.totalResultSize)
    }

    /**
     * Sends the sub-task's service, user, sub-task and package ids plus status fields chosen by
     * svcType. For "0": the record id if present, with recStatus "1" and svcType "0". For "2": the
     * record id if present, with attr4 "1" and recStatus "0". Every other type sends recStatus "1"
     * only.
     */
    private fun doPlan(data: StudyPlanDetailsBean.ListBean) {
        var params = HashMap<String,String>()
       if (data.svcType == "0"){
           if (!TextUtils.isEmpty(data.planStudyRecordId)){
               params["id"] = data.planStudyRecordId
           }
           params["recStatus"] = "1"
           params["svcType"]="0"
       } else if (data.svcType == "2"){
           if (!TextUtils.isEmpty(data.planStudyRecordId)){
               params["id"] = data.planStudyRecordId
           }
           params["attr4"] = "1"
           params["recStatus"] = "0"
       } else {
           params["recStatus"] = "1"
       }
        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_DO_PLAN)
            .params("fkService",data.serviceId)
            .params("fkUser",SpUtils.getUserId())
            .params("fkSubTask",data.subTaskId)
            .params("fkPackage",data.packageId)
            .params(params)
            .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this, true) {

                override fun onError(response: Response<PublicBean<StudyPlanDetailsBean>>?) {

                }

                override fun onResult(result: PublicBean<StudyPlanDetailsBean>) {
                    // On success the returned record id is stored. For svcType "2" it is also set
                    // on the bean before the exam screen opens. On failure, the server message is
                    // shown as a toast.
                    if (result.success){
                        val planStudyRecord = result.entity.planStudyRecord
                        SpUtils.putPlanStudyRecordId(planStudyRecord.id)
                        if (data.svcType == "2"){
                            data.planStudyRecordId = planStudyRecord.id
                            data.packCorrectType = mPackCorrectType
                            DaiLiTwoActivity.newInstance(this@MyMessageActivity,DaiLiTwoActivity.PLAN_STUDY, data)
                        }
                    } else {
                        ToastUtils.showShort(this@MyMessageActivity,result.message)
                    }
                }
            })
    }
}
