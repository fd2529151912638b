/*
 * Shows a final report for an AI course test: it reads course and paper ids from the launching
 * intent, fetches the report from the server and fills a dashboard, a grouped list of knowledge
 * points, three highlighted analysis sentences and a score chart. startAction launches it for a
 * result. onCreate runs setTopMargin and then initView, which sets up the views and calls
 * initData; initData decides whether a short robot animation comes first, then calls getNetData. A
 * successful response goes to initChartView, which does all the rendering. The mHandler countdown
 * uses timeCount and calls getNetData again when the animation ends, and the next-stage button
 * returns RESULT_OK to the caller.
 */
package com.cylavia.module.course.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.pritanex.utils.EvaluateUtils
import com.pritanex.utils.SpUtils
import com.pritanex.view.BarChartView
import com.pritanex.view.DashboardView
import com.pritanex.view.NoScrollRecyclerView
import com.pritanex.view.PColumn
import com.cylavia.academy.R
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiRobotFirstReportBean
import com.cylavia.module.course.activity.ai.adapter.AiTestPointsCategoryAdapter
import com.cylavia.net.SimpleJsonCallback
import java.util.Locale

class TestReportAiRobotActivity : BaseActivity() {

    /**
     * Filled from the intent in initView; if the extra is missing, the nullable toString gives the
     * text "null", which is then sent as a request parameter and used in the preference key.
     */
    private var fkAiCourseId = ""
    private var mCategroy: String? = null
    /**
     * Read from KEY_FIRST_RECORD_DATA, which startAction never puts, so when launched through
     * startAction it stays 0.
     */
    private var aiFirstFkAnswerRecordId: Long = 0
    private var aiFirstPaperIds = ""
    private var aiResultTxt1 = "判断推理"
    private var aiResultTxt2 = "言语理解"
    private var aiResultTxt3 = "言语理解"
    private var aiResultTxt4 = "逻辑填空"
    /**
     * Countdown ticks left for mHandler; starting at 2, the report is revealed on the third
     * message, about three seconds after initData.
     */
    private var timeCount = 2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setTopMargin and initView, because both look up views by
        // id.
        setContentView(R.layout.delegate_test_ai_robot_report)
        setTopMargin()
        initView()
    }

    private fun setTopMargin() {
        ImmersionBar.with(this)
            .transparentStatusBar()  //透明状态栏，不写默认透明色
            .navigationBarColor(com.nzh.repository.R.color.White)
            .statusBarDarkFont(true)  //状态栏字体是深色，不写默认为亮色
            .init()
        // Pushes the title bar down by the status bar height, because the status bar is made
        // transparent and the content would otherwise sit under it.
        val relativeLayout = findViewById(R.id.rl_title_layout) as RelativeLayout
        val layoutParams1 = relativeLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams1.topMargin = ScreenSpUtils.getStatusBarHeight()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    companion object {
        const val KEY_CATEGROY_ID = "KEY_CATEGROY_ID"
        const val KEY_FIRST_RECORD_DATA = "KEY_FIRST_RECORD_DATA"
        const val KEY_AICOURSE_ID_DATA = "KEY_AICOURSE_ID_DATA"
        const val REQUEST_FOR_FOURTH = 1001
        /**
         * Starts the report with REQUEST_FOR_FOURTH so the caller gets RESULT_OK back from the
         * next-stage button; a null context starts nothing.
         */
        fun startAction(context: Activity?, fkAiCourseId: String, categroy: String?, aiFirstPaperIds:String) {
            val intent = Intent(context, TestReportAiRobotActivity::class.java)
            intent.putExtra(KEY_AICOURSE_ID_DATA, fkAiCourseId)
            intent.putExtra(KEY_CATEGROY_ID, categroy)
            // Stored under a literal key, and initView reads it back with the same literal.
            intent.putExtra("aiFirstPaperIds", aiFirstPaperIds)
            context?.startActivityForResult(intent, REQUEST_FOR_FOURTH)
        }
    }

    fun initView() {
        mCategroy = intent?.getStringExtra(KEY_CATEGROY_ID)
        aiFirstFkAnswerRecordId = intent.getLongExtra(KEY_FIRST_RECORD_DATA, 0)
        fkAiCourseId = intent?.getStringExtra(KEY_AICOURSE_ID_DATA).toString()
        aiFirstPaperIds = intent?.getStringExtra("aiFirstPaperIds").toString()
        // Shows the scroll view and hides the animation by default; initData may make the
        // animation visible again for a first visit.
        findViewById<RelativeLayout>(R.id.lin_rabot_anim).visibility = View.GONE
        findViewById<ScrollView>(R.id.sc_rabot).visibility = View.VISIBLE


        findViewById<RelativeLayout>(R.id.next_stage_view).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = "终极学习报告"
        findViewById<TextView>(R.id.tv_type).text = "根据您的测评报告，AI系统将为您生成下一阶段直播赋能的学习计划。"
        findViewById<RelativeLayout>(R.id.ai_robot_info_card0).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.ai_robot_info_card1).visibility = View.GONE
        findViewById<TextView>(R.id.next_stage_btn).text = "观看直播赋能课"
        findViewById<TextView>(R.id.tv_text_zi).setText("AI老师正在生成终极报告...")
        var relativeLayout = findViewById(R.id.real_ai_rabit) as RelativeLayout
        relativeLayout.setBackgroundColor(this.resources.getColor(R.color.white))
        LoaderDialog.stopAllLoading()
        setTopMargin()
        // Disabling change animations and nested scrolling lets the list scroll with the
        // surrounding ScrollView and stops items cross-fading when they are rebound.
        findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_ai).layoutManager = LinearLayoutManager(this)
        val itemAnimator = findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_ai).itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_ai).isNestedScrollingEnabled = false
        findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_ai).isFocusableInTouchMode = false
        initData()
        // Returns the incoming intent unchanged as the result data.
        findViewById<TextView>(R.id.next_stage_btn).setOnClickListener {
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Bound to the main looper, so the view changes in handleMessage run on the UI thread.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                100 -> {
                    // With timeCount 2: the first message lowers it to 1, the second to 0, and the
                    // third takes the else branch and reveals the report.
                    if (timeCount>0){
                        timeCount--
                        sendEmptyMessageDelayed(100,1000)
                    }else{
                        // Clears the first-view flag kept by SpUtils once the animation has run.
                        SpUtils.putIsFirstMockShowGif(false)
                        findViewById<RelativeLayout>(R.id.rela_report).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.lin_rabot_anim).visibility = View.GONE
                        // Fetches the report again after the countdown, on top of the request
                        // initData has already sent.
                        getNetData()
                    }
                }
            }
        }
    }

    fun initData(){
        // The key joins the mock prefix, course id and user id, so the first-view state is tracked
        // per course and per user; only the value "1" triggers the animation.
        if (EvaluateUtils.getUserAiMockNum("模考"+fkAiCourseId+SpUtils.getUserId()) == "1"){
            // Setting "2" makes later visits skip the animation for this course and user.
            EvaluateUtils.putUserAiMockNum("模考"+fkAiCourseId+SpUtils.getUserId(),"2")
            // Starts the countdown that hides the animation later; the data is fetched right away
            // so it can load while the animation plays.
            mHandler.sendEmptyMessageDelayed(100,1000)
            findViewById<RelativeLayout>(R.id.rela_report).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.lin_rabot_anim).visibility = View.VISIBLE
            getNetData()
        }else{
            findViewById<RelativeLayout>(R.id.rela_report).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.lin_rabot_anim).visibility = View.GONE
            getNetData()
        }

    }

    private fun getNetData() {
        // Sends the user, course and paper ids to the last-report endpoint and passes a successful
        // entity to initChartView; if the request fails, the server message is shown as a toast.
        OkGo.get<AiRobotFirstReportBean>(Address.QUERY_MY_AI_ROBOT_LAST_REPORT).params("userId", SpUtils.getUserId())
            .params("fkAiCourseId",fkAiCourseId)
            .params("paperIds",mCategroy)
            .params("aiFirstPaperIds",aiFirstPaperIds.substring(0,aiFirstPaperIds.length-1))
            .execute(object : SimpleJsonCallback<AiRobotFirstReportBean, TestReportAiRobotActivity>(this) {
                override fun onResult(result: AiRobotFirstReportBean) {
                    if (result.success) {
                        initChartView(result.entity)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }
    private fun initChartView(model: AiRobotFirstReportBean.AiRobotFirstBean) {
        // minAccuracy comes from minValue, rounded to two decimals, for example 66.666 becomes
        // 66.67. This is the figure shown in the third analysis sentence.
        var minAccuracy = String.format(Locale.US, "%.2f",model.minValue).toFloat()
        // Percent correct to two decimals, for example 15 right out of 20 gives 75.00.
        val rightPercent = ((model.answerRecordRightNum/model.totalQuestion.toDouble())*100.00)
        val rightPercentText = String.format(Locale.US, "%.2f", rightPercent)
        // Parsing the formatted text back gives a Float rounded to two decimals for the dashboard,
        // for example 75.0 for 15 of 20.
        val roundedPercent: Float = rightPercentText.toFloat()
        val format = "作答时间：${model.costMin}分${model.costSecond}秒"
        findViewById<DashboardView>(R.id.dashboardView).setPercent(roundedPercent,format)
        findViewById<TextView>(R.id.correct_answers_txt).setText(model.answerRecordRightNum.toString())
        findViewById<TextView>(R.id.correct_answers_total).setText(model.totalQuestion.toString())
        // Groups the points by parent. A point whose parentId matches no pointId in the list is
        // top level and goes under key 0, and every other point goes under its parentId. For
        // example, point 5 with parent 1 (absent) goes under 0, and point 7 with parent 5 goes
        // under 5.
        if (model.pointList != null && model.pointList.size > 0) {
            var mDatas: HashMap<Int, ArrayList<AiRobotFirstReportBean.AiRobotFirstBean.AiRobotFirstReportBeanItem>> = HashMap()
            for (i in model.pointList.indices){
                val item = model.pointList[i]
                var isNeedCreate = true
                val parentId = item.parentId
                for (j in model.pointList.indices){
                    if (parentId == model.pointList[j].pointId){
                        isNeedCreate = false
                    }
                }
                if (isNeedCreate){
                    if (mDatas.containsKey(0)) {
                        mDatas[0]?.add(item)
                    } else {
                        var mCorrectAnswerList = arrayListOf<AiRobotFirstReportBean.AiRobotFirstBean.AiRobotFirstReportBeanItem>()
                        mCorrectAnswerList.add(item)
                        mDatas.put(0, mCorrectAnswerList)
                    }
                }else{
                    if (mDatas.containsKey(item.parentId)) {
                        mDatas[item.parentId]?.add(item)
                    } else {
                        var mCorrectAnswerList = arrayListOf<AiRobotFirstReportBean.AiRobotFirstBean.AiRobotFirstReportBeanItem>()
                        mCorrectAnswerList.add(item)
                        mDatas.put(item.parentId, mCorrectAnswerList)
                    }
                }
            }
            // The adapter gets the whole map so it can look up child lists, while the top-level
            // list under key 0 becomes its rows.
            val adapter = AiTestPointsCategoryAdapter(this@TestReportAiRobotActivity,mDatas,0)
            adapter.setData(mDatas[0]!!)
            findViewById<NoScrollRecyclerView>(R.id.test_list_recyc_ai).setAdapter(adapter)
        }
        val msg1 = ("您比较擅长：" + model.maxPointName)
        val msg2 = ("您在" + model.minParentName + "知识点掌握情况仍需要提高，请及时完成阶段2基础学程方面的内容。")
        val ssb1 = SpannableString(msg1)
        val ssb2 = SpannableString(msg2)
        // minAccuracy is a Float, so its text follows Float.toString, for example 75.00 shows as
        // 75.0.
        val ssb3 = SpannableString("目前，您在${model.minParentName}下的${model.minPointName}方面的正确率是${minAccuracy}%。建议您继续完成阶段4赋能直播学习，以有效攻克备考中的薄弱环节。")
        // Highlights the strong point name, which starts after the six-character prefix of msg1.
        ssb1.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_color_orange)), 6, 6+model.maxPointName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.ai_result_analysis1).text = ssb1
        // Highlights the parent name, which starts after the two-character prefix of msg2.
        ssb2.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_color_orange)), 2, 2+model.minParentName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.ai_result_analysis2).text = ssb2
        // Highlights the parent name after the five-character opening, then the point name after
        // the two characters that follow it.
        ssb3.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_color_orange)), 5,5+model.minParentName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb3.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_color_orange)), 5+model.minParentName.length+2, 5+model.minParentName.length+model.minPointName.length+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The start skips "下的" and "方面的", so it lands on "正确率是". The end adds 4 for "正确率是", then
        // the length of the minAccuracy text, then 1 for "%". All three spans depend on the exact
        // wording of the sentences above.
        ssb3.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_color_orange)), 5+model.minParentName.length+5+model.minPointName.length, 5+model.minParentName.length+8+model.minPointName.length+minAccuracy.toString().length+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.ai_result_analysis3).text = ssb3
        var mTitles = mutableListOf<String>()
        var mCount = mutableListOf<Float>()
        // Total of the initial test scores, averaged later as the first bar; for example 60, 70
        // and 80 give 70.00.
        var sumStore = 0.0
        if (model.aiFirstPaperAnswerRecordList != null && model.aiFirstPaperAnswerRecordList.size>0){
            for (i in model.aiFirstPaperAnswerRecordList.indices) {
                 sumStore += model.aiFirstPaperAnswerRecordList[i].answerRecordSocre.toDouble()
            }
        }
        // Each mock test score becomes one bar titled by its position, starting at 1. If there are
        // no mock records, no chart data is set at all.
        if (model.mockUserAnswerRecordList != null && model.mockUserAnswerRecordList.size>0){
            for (i in model.mockUserAnswerRecordList.indices) {
                mTitles.add("模考" + "${i + 1}")
                val everyMockStore = model.mockUserAnswerRecordList[i].answerRecordSocre
                mCount.add(everyMockStore.toFloat())
            }
            val averageStore = (sumStore / model.aiFirstPaperAnswerRecordList.size)
            val averageStore2 = String.format(Locale.US, "%.2f",averageStore)
            // Up to four mock scores plus the initial bar go to PColumn, and five or more go to
            // BarChartView; both get the initial average inserted at index 0.
            if (model.mockUserAnswerRecordList != null && model.mockUserAnswerRecordList.size<=4) {
                findViewById<PColumn>(R.id.pcolumn_view).visibility = View.VISIBLE
                findViewById<BarChartView>(R.id.bar_chart_view).visibility = View.GONE
                // The initial test title has four characters, so splitString returns it unchanged.
                mTitles.add(0,splitString("初始测评"))
                mCount.add(0,averageStore2.toFloat())
                findViewById<PColumn>(R.id.pcolumn_view).setData(mCount, mTitles)
            }else{
                findViewById<PColumn>(R.id.pcolumn_view).visibility = View.GONE
                findViewById<BarChartView>(R.id.bar_chart_view).visibility = View.VISIBLE
                mTitles.add(0,splitString("初始测评"))
                mCount.add(0,averageStore2.toFloat())
                findViewById<BarChartView>(R.id.bar_chart_view).setChartData(mTitles, mCount, false, "")
            }
        }
    }


    /**
     * 超过6个字符时截断为前6个字符并追加"..."
     */
    private fun splitString(norString: String): String {
        val sb = StringBuilder()
        if (norString.length > 6) {
            sb.append(norString.subSequence(0, 6))
            sb.append("...")
        } else {
            sb.append(norString)
        }
        return sb.toString()
    }

    /**
     * Inflates one progress row for a point and appends it to progress_bar_view; the row is
     * inflated without a parent and attached by addView.
     */
    private fun addProgressBarView(item : AiRobotFirstReportBean.AiRobotFirstBean.AiRobotFirstReportBeanItem) {
        val view =  LayoutInflater.from(this@TestReportAiRobotActivity).inflate(R.layout.view_ai_robot_progress, null)
        view.findViewById<TextView>(R.id.ai_robot_item_name_txt).text = item.pointName
        view.findViewById<TextView>(R.id.ai_robot_item_count_txt).text = "("+item.questionsAmount+")题"
        // Float to Int conversion drops the fraction, so an accuracy of 87.9 shows as 87 both on
        // the bar and in the percent text.
        view.findViewById<ProgressBar>(R.id.ai_robot_item_progress).progress = item.accuracy.toFloat().toInt()
        view.findViewById<TextView>(R.id.ai_robot_item_txt).text = item.accuracy.toFloat().toInt().toString()+"%"
        findViewById<LinearLayout>(R.id.progress_bar_view).addView(view)
    }
}
