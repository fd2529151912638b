/*
 * Shows a study package's list of items from the server, grouped by the date part of each item's
 * creation time into expandable groups sorted newest first. onCreate restores the saved scroll
 * position and the set of expanded groups, wires the views, then reads the intent extras and
 * requests the list; onResume requests it again. Each successful response rebuilds courseItems,
 * applies the remembered expansion and scroll position, and installs a new adapter. onPause turns
 * the expanded groups into showItemId, which onSaveInstanceState stores with the scroll values.
 * setOnItemClick builds plan beans for an item and opens DaiLiTwoActivity, or shows a prompt.
 */
package com.cylavia.module.plan.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.PlanZnttListItemGroupModel
import com.cylavia.model.PlanZnttListItemModel
import com.cylavia.model.PublicBean
import com.cylavia.model.PublicMsgBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.module.plan.adapter.StudyPlanZnttListAdapter
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.utils.toArrayList
import cpm.nzh.core.manager.ActivityStack
import java.text.SimpleDateFormat
import java.util.Date

class StudyPlanZnttActivity : AppCompatActivity() {

    /**
     * Taken from the "data" extra; its title fills the header, and onResume reloads only when it
     * is non-null.
     */
    var dataStudyPackageIPageBean: StudyPlanDetailsBean.StudyPackageIPageBean? = null
    var studyPackageId: String = ""
    /**
     * planType and serviceId are only forwarded to PlanSearchActivity; this class never assigns
     * them.
     */
    var planType: String = ""
    var serviceId: String = ""
    /**
     * Group list handed to the adapter through setNewInstance; it is cleared and refilled on each
     * successful load, and onPause reads each group's isShowSecondItem from it.
     */
    var courseItems =
        arrayListOf<PlanZnttListItemGroupModel>()
    /**
     * -1 means no course id was passed; onResume skips the reload in that case.
     */
    var mCourseId = -1
    /**
     * Pixel top of the first attached row, which goes negative when that row is partly scrolled
     * off the screen.
     */
    private var lastOffset: Int = 0
    /**
     * Adapter position of that first attached row; the two values together let a reload return to
     * the same scroll spot.
     */
    private var lastPosition = 0
    /**
     * Date keys of the expanded groups joined with "|" and ending in "|", e.g. "A|B|" for groups A
     * and B.
     */
    private var showItemId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets may rotate freely; phones are held in portrait.
        requestedOrientation = if (resources.getBoolean(com.cylavia.core.R.bool.isTablet)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Restored before initView and initData so that the first load already uses the saved
        // expansion and scroll position.
        if (savedInstanceState != null) {
            lastOffset = savedInstanceState.getInt("lastOffset")
            lastPosition = savedInstanceState.getInt("lastPosition")
            val mShowItemId = savedInstanceState.getString("showItemId", "")
            if (mShowItemId != null) {
                showItemId = mShowItemId
            }
        }
        ActivityStack.getInstance().addActivity(this)
        setContentView(R.layout.plan_zntt_list)
        setTopMargin()
        initView()
        initData()
    }

    /**
     * The status bar is made transparent, so the title bar is pushed down by the status bar
     * height; the cast needs rl_title_layout to sit inside a LinearLayout.
     */
    private fun setTopMargin() {
        ImmersionBar.with(this).transparentStatusBar()//透明状态栏
            .navigationBarColor(com.nzh.repository.R.color.White).statusBarDarkFont(true).init()
        val layoutParams = findViewById<RelativeLayout>(R.id.rl_title_layout).layoutParams
        with(layoutParams as LinearLayout.LayoutParams) {
            topMargin = ScreenSpUtils.getStatusBarHeight()
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.img_search).setOnClickListener {
            val intent = Intent(this, PlanSearchActivity::class.java)
            intent.putExtra("planType", planType)
            intent.putExtra("studyPackageId", studyPackageId)
            intent.putExtra("serviceId", serviceId)
            intent.putExtra("courseId", mCourseId)
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.rv_plan_list).apply {
            layoutManager = LinearLayoutManager(this@StudyPlanZnttActivity)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Every scroll-state change, including the final idle, records the current top row
                // and offset.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val currentLayoutManager = this@StudyPlanZnttActivity.findViewById<RecyclerView>(R.id.rv_plan_list).layoutManager
                    if (currentLayoutManager != null) {
                        getPositionAndOffset()
                    }
                }
            })
        }

        // The empty view doubles as a retry button that repeats the request.
        findViewById<RelativeLayout>(R.id.iv_empty).setOnClickListener {
            getPlanServiceDetailsById()
        }
    }

    private fun initData() {
        // The non-null cast throws if the "data" extra is missing or of another type.
        dataStudyPackageIPageBean = intent.getSerializableExtra("data") as StudyPlanDetailsBean.StudyPackageIPageBean
        mCourseId = intent.getIntExtra("courseId", -1)
        studyPackageId = intent.getStringExtra("studyPackageId").toString()

        findViewById<TextView>(R.id.tv_title).text = dataStudyPackageIPageBean?.svcShortTitle

        // onResume runs right after onCreate, so with valid extras a second request follows this
        // one on first start.
        getPlanServiceDetailsById()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on return from other screens, e.g. after finishing an item, once all three
        // inputs are set.
        if (dataStudyPackageIPageBean != null && mCourseId != -1 && studyPackageId.length > 0) {
            getPlanServiceDetailsById()
        }
    }

    /**
     * Asks for page 1 with size 100 for this package, user and course, so at most 100 items are
     * grouped. A 200 code with a non-empty list rebuilds the groups; an empty list, another code
     * or a network error shows the empty view.
     */
    fun getPlanServiceDetailsById() {
        OkGo.get<PublicMsgBean<PlanZnttListItemModel>>(Address.URL_PLAN_LIST_ZNTT).params(
            "studyPackageId", studyPackageId
        ).params("userId", SpUtils.getUserId()).params(
            "current", 1
        ).params(
            "size", 100
        ).params("courseId", mCourseId).execute(
            object  : LoaderNetCallBacks<PublicMsgBean<PlanZnttListItemModel>>(this, true) {
                override fun onResult(result: PublicMsgBean<PlanZnttListItemModel>) {
                    if (result.code == 200) {
                        if (result.data != null && result.data.list != null && result.data.list.size > 0) {
                            onGetPlanServiceDetailsSuccess(result.data.list)
                            findViewById<RelativeLayout>(R.id.iv_empty).visibility = View.GONE
                        } else {
                            findViewById<RelativeLayout>(R.id.iv_empty).visibility = View.VISIBLE
                        }
                    } else {
                        // On a non-200 code, the server's msg is shown as a long toast.
                        onGetOnlineCourseInfoFail(result.msg)
                        findViewById<RelativeLayout>(R.id.iv_empty).visibility = View.VISIBLE
                    }
                }

                override fun onError(response: Response<PublicMsgBean<PlanZnttListItemModel>>?) {
                    ToastUtils.showToast(response?.message())
                    findViewById<RelativeLayout>(R.id.iv_empty).visibility = View.VISIBLE
                }

            }
        )
    }

    /**
     * Groups items by the text before the first space of creatTime; a value "D T" goes under key
     * "D", and a value with no space uses the whole string as its key.
     */
    private fun onGetPlanServiceDetailsSuccess(courseDetails: List<PlanZnttListItemModel.PlanZnttListItemModelItem>) {
        if (!courseItems.isEmpty()) {
            courseItems.clear()
        }
        val map = HashMap<String, ArrayList<PlanZnttListItemModel.PlanZnttListItemModelItem>>()
        var list: ArrayList<PlanZnttListItemModel.PlanZnttListItemModelItem>
        for (datum in courseDetails) {
            val startTime: String = datum.creatTime
            val timeParts = startTime.split(" ")
            val dateKey = timeParts[0]
            if (map.contains(dateKey)) {
                map.get(dateKey)?.add(datum)
            } else {
                list = arrayListOf<PlanZnttListItemModel.PlanZnttListItemModelItem>()
                list.add(datum)
                map.put(dateKey, list)
            }
        }
        courseItems.clear()

        // HashMap order is unspecified, so the groups are sorted afterwards.
        map.entries.forEach {
            val timeStr = it.key
            val planZnttData = it.value
            val firstItem =
                PlanZnttListItemGroupModel()
            firstItem.timeStr = timeStr
            firstItem.list = planZnttData
            // A new group starts expanded; a non-empty showItemId overrides this below.
            firstItem.isShowSecondItem = true
            firstItem.isZntuiMatchPaperFinish = false
            // A group counts as finished when any of its items has isQuestionType 1 and
            // questionsState 1; setOnItemClick uses this flag to let the group's other items open.
            firstItem.let {
                for (listItem in it.list) {
                    if (listItem.isQuestionType == 1 && listItem.questionsState == 1) {
                        it.isZntuiMatchPaperFinish = true
                    }
                }
            }
            courseItems.add(firstItem)
        }

        if (courseItems.size > 1) {
            // Keys are compared as strings, largest first.
            courseItems.sortByDescending { it.timeStr }
        }

        var showList: ArrayList<String> = arrayListOf()
        // With showItemId "A|", split gives ["A", ""], so only group A stays expanded and every
        // other group collapses.
        if (showItemId.length > 0) {
            showList = showItemId.split("|").toArrayList()
            if (showList.size > 0) {
                courseItems.forEach {
                    it.isShowSecondItem = showList.contains(it.timeStr.toString())
                }
            }
        }

        // A new adapter is built on each load, and the saved scroll position is reapplied after it
        // is attached.
        val mAdapter = StudyPlanZnttListAdapter()
        mAdapter.setNewInstance(courseItems)
        findViewById<RecyclerView>(R.id.rv_plan_list).adapter = mAdapter
        scrollToPosition()
    }

    /**
     * 获取课程详情信息失败
     * @param errorStr
     */
    private fun onGetOnlineCourseInfoFail(errorStr: String) {
        ToastUtils.showLongToast(errorStr)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Maps the item onto a ListBean with svcType and subTaskType "5" and zero service and sub-task
     * ids, and onto a ZnttModel for the current user and package. The item opens when it is itself
     * of question type 1 or when its group is marked finished; otherwise a prompt toast is shown.
     */
    fun setOnItemClick(
        mIsZntuiMatchPaperFinish: Boolean,
        data: PlanZnttListItemModel.PlanZnttListItemModelItem
    ) {

        // The package id is stored through SpUtils before the next screen opens.
        SpUtils.putFkPackage(studyPackageId)

        val mStudyPlanDetailsBeanListBean = StudyPlanDetailsBean.ListBean()
        mStudyPlanDetailsBeanListBean.serviceId = "0"
        mStudyPlanDetailsBeanListBean.svcName = data.questionsName
        mStudyPlanDetailsBeanListBean.svcType = "5"
        mStudyPlanDetailsBeanListBean.subTaskId = "0"
        mStudyPlanDetailsBeanListBean.deleteFlag = "0"
        // The creation time is passed as the task start, and the finish time as both the task end
        // and the record finish time.
        mStudyPlanDetailsBeanListBean.taskStartTime = data.creatTime
        mStudyPlanDetailsBeanListBean.taskEndTime = data.questionsFinishTime
        mStudyPlanDetailsBeanListBean.recStatus = data.questionsState.toString()
        mStudyPlanDetailsBeanListBean.recFinishTime = data.questionsFinishTime
        mStudyPlanDetailsBeanListBean.attr3 = data.fkExamV2UserAnswerRecord.toString()
        // The paper id goes into taskUniversal1 here and into the ZnttModel's fkSubTask below.
        mStudyPlanDetailsBeanListBean.taskUniversal1 = data.fkExamV2PaperMain.toString()
        mStudyPlanDetailsBeanListBean.taskUniversal2 = data.questionsCount.toString()
        mStudyPlanDetailsBeanListBean.isQuestionType = data.isQuestionType

        val mZnttModel = StudyPlanDetailsBean.ZnttModel()
        mZnttModel.fkUser = SpUtils.getUserId().toString()
        mZnttModel.fkPackage = studyPackageId
        mZnttModel.fkService = 0
        mZnttModel.fkSubTask = data.fkExamV2PaperMain.toString()

        if (mStudyPlanDetailsBeanListBean.isQuestionType == 1) {
            mStudyPlanDetailsBeanListBean.subTaskType = "5"
            DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.PLAN_STUDY, mStudyPlanDetailsBeanListBean, mZnttModel)
        } else if (mIsZntuiMatchPaperFinish) {
            mStudyPlanDetailsBeanListBean.subTaskType = "5"
            DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.PLAN_STUDY, mStudyPlanDetailsBeanListBean, mZnttModel)
        } else {
            ToastUtils.showToast("请先完成数学运算的任务")
        }
    }

    private fun doPlan(
        data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean,
        svcType: String
    ) {

        val sdf = SimpleDateFormat("YYYY-MM-dd HH:mm:ss")
        val nowTime = sdf.format(Date()) //获取当前时间
        val nowTimeMills: Long = sdf.parse(nowTime).getTime() //当前时间转换为毫秒
        var map = HashMap<String, String>()

        if (svcType.equals("2")) {
            if (!TextUtils.isEmpty(data.fkPlanStudyRecord)) {
                val map0 = HashMap<String, String>()
                map0.put("id", data.fkPlanStudyRecord)
                map = map0
            }
            map["attr4"] = "1"
            map["recStatus"] = "0"
        } else {
            map["recStatus"] = "1"
        }

        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_DO_PLAN).params(
            "fkService", data.fkService
        ).params("fkUser", SpUtils.getUserId()).params(
            "fkSubTask", data.id
        ).params(map).params("fkPackage", studyPackageId).execute(object :
            LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this, true) {
            override fun onResult(result: PublicBean<StudyPlanDetailsBean>) {
                val entity = result.entity
                if (result.success) {
                    if (svcType.equals("2")) {
                        if (entity != null) {
                            data.fkPlanStudyRecord = entity.planStudyRecord.id
                        }
                        DaiLiTwoActivity.newInstance(
                            this@StudyPlanZnttActivity,
                            DaiLiTwoActivity.PLAN_STUDY_ZI,
                            data,
                            svcType
                        )
                    }
                } else {
                    cpm.nzh.core.utils.ToastUtils.showShort(result.message)
                }
            }

            override fun onError(response: Response<PublicBean<StudyPlanDetailsBean>>?) {

            }
        })
    }

    /**
     * getChildAt(0) is the first attached row, not always the first fully visible one. If row 3 is
     * scrolled up 40 px, this stores position 3 and offset -40, and scrollToPositionWithOffset(3,
     * -40) later restores that exact view.
     */
    private fun getPositionAndOffset() {
        val layoutManager =
            findViewById<RecyclerView>(R.id.rv_plan_list).layoutManager as LinearLayoutManager
        //获取可视的第一个view
        val topView = layoutManager.getChildAt(0)
        // With no rows attached, for example an empty list, the previous values are kept.
        if (topView != null) {
            //获取与该view的顶部的偏移量
            lastOffset = topView.top
            //得到该View的数组位置
            lastPosition = layoutManager.getPosition(topView)
        }
    }

    private fun scrollToPosition() {
        val layoutManager = findViewById<RecyclerView>(R.id.rv_plan_list).layoutManager
        // Called once the new adapter is attached, so a position from before the reload is applied
        // to the refreshed list.
        if (layoutManager != null && lastPosition >= 0) {
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                lastPosition, lastOffset
            )
        }
    }

    /**
     * Records which groups are open so that the next reload, or a restored instance, can expand
     * the same dates. An empty list leaves the previous showItemId unchanged.
     */
    override fun onPause() {
        super.onPause()
        val showIdStr = StringBuilder()
        if (courseItems.size > 0) {
            courseItems.forEach {
                if (it.isShowSecondItem) {
                    showIdStr.append(it.timeStr).append("|")
                }
            }
            showItemId = showIdStr.toString()
        }
    }

    /**
     * Saves the values restored in onCreate; showItemId reflects the expansion recorded by the
     * onPause before it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("showItemId", showItemId)
        outState.putInt("lastOffset", lastOffset)
        outState.putInt("lastPosition", lastPosition)
    }

    /**
     * The persistable overload writes the same three keys to outState, so both save paths restore
     * the same way.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putString("showItemId", showItemId)
        outState.putInt("lastOffset", lastOffset)
        outState.putInt("lastPosition", lastPosition)
    }
}
