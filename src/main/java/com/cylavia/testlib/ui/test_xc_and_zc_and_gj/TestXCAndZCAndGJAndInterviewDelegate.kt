/*
 * Builds a practice-library home screen for one library type taken from the "testLibType"
 * argument: a title, search and mode entries, an exam countdown card, a paged top menu and a list
 * of point categories. initView reads the type and the cached user intent and wires the fixed
 * click targets. initLazyData maps the type to a subject pair, creates the presenter and adapter,
 * and starts the category and real-paper requests. The public methods initTestCategoryData and
 * hasRealPaper fill the list and build the top slider. mTestLibType, mAreaId and the two subject
 * fields are shared state that refreshData compares against fresh arguments and cache to decide
 * whether to reload.
 */
package com.cylavia.testlib.ui.test_xc_and_zc_and_gj

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.example.sliderlibrary.SliderLayout
import com.umeng.analytics.MobclickAgent
import com.cylavia.core.bean.ChooseIntentBean
import com.cylavia.core.bean.TestDateBean
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.TestTopSliderItemBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.mock_list.MockListDelegate
import com.cylavia.testlib.ui.my_test.MyTestDelegate
import com.cylavia.testlib.ui.my_test.TestCategoryDelegate
import com.cylavia.testlib.ui.practice_plan.PracticePlanDelegate
import com.cylavia.testlib.ui.question_search.QuestionSearchDelegate
import com.cylavia.testlib.ui.real_test_paper_list.RealTestListDelegate
import com.cylavia.testlib.ui.set_test_date.SetTestDateDelegate
import com.cylavia.testlib.ui.special_test.SpecialTestDelegate
import com.cylavia.testlib.ui.start_test.StartParserTestDelegate
import com.cylavia.testlib.ui.start_test.StartTestDelegate
import com.cylavia.testlib.ui.test_mode.TestModeDelegate
import com.cylavia.testlib.ui.test_xc_and_zc_and_gj.adapter.TestPointsCategoryAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.NoScrollRecyclerView
import com.cylavia.testlib.view.RoundAngleImageView

/**
 * Screen delegate whose data loading starts in initLazyData rather than initView; the countdown
 * card is redrawn separately on every onSupportVisible.
 */
class TestXCAndZCAndGJAndInterviewDelegate : BaseDelegate() {

    /**
     * Null until initLazyData runs; refreshData uses a non-null presenter as its sign that lazy
     * initialisation has happened.
     */
    private var mPresenter: TestXCAndZCAndGJAndInterviewPresenter? = null

    /**
     * Assigned only in initLazyData, so initTestCategoryData called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTestPointsAdapter: TestPointsCategoryAdapter
    /**
     * Expected values are 2, 3, 6 and 7; initSubject leaves the subject fields unchanged for any
     * other value, so they keep the type-2 defaults below.
     */
    private var mTestLibType: Int = 2
    private var mTypeSubject = Subject.TYPE_XC
    private var mPaperSubject = Subject.PAPER_XC
    /**
     * Taken from the cached user intent, or 0 when nothing is cached; it is passed to every
     * category fetch and is compared in refreshData.
     */
    private var mAreaId: Int = 0

    override fun setContentView(): Any {
        return R.layout.delegate_test_xc_and_zc_and_gj
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(context, "2B")
        // Bundle.getInt yields 0 for a missing key, so the fallback of 2 applies only when there
        // are no arguments at all.
        mTestLibType = arguments?.getInt("testLibType") ?: 2
        val userIntent = CacheUtils.get().getAsEntity(
            "userIntent",
            ChooseIntentBean.ExamV2IntentionUserBean::class.java
        )
        mAreaId = userIntent?.fkExamV2IntentionManager ?: 0

        // Type 7 and any unrecognised type both fall to the else title.
        contentView.findViewById<TextView>(R.id.tv_test_lib_title).text = when (mTestLibType) {
            2 -> "行测"
            3 -> "职测"
            6 -> "公基"
            else -> "面试"
        }

        // Sends a broadcast with action "testLibType" and extra 1 instead of starting a page,
        // leaving the reaction to whatever receiver handles that action.
        contentView.findViewById<LinearLayout>(R.id.ll_practise_intent).setOnClickListener {
            val intent = Intent()
            intent.action = "testLibType"
            intent.putExtra("testLibType", 1)
            context?.sendBroadcast(intent)
        }

        contentView.findViewById<TextView>(R.id.tv_omo_practise).setOnClickListener {
            parentSupportFragment?.start(SpecialTestDelegate.newInstance())
        }

        contentView.findViewById<FrameLayout>(R.id.fl_search).setOnClickListener {
            // mPaperSubject is read when the click happens, so after refreshData switches the type
            // the search opens with the new subject.
            parentSupportFragment?.start(QuestionSearchDelegate.newInstance(mPaperSubject.value))
        }

        // INVISIBLE keeps the icon's space in the layout, and no click listener is attached for
        // type 7.
        if (mTestLibType == 7) {
            contentView.findViewById<ImageView>(R.id.iv_practice_mode).visibility = View.INVISIBLE
        } else {
            contentView.findViewById<ImageView>(R.id.iv_practice_mode).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_practice_mode)
                .setOnClickListener { parentSupportFragment?.start(TestModeDelegate()) }
        }

        // The cast throws if the list has no animator or a non-SimpleItemAnimator one; turning off
        // change animations makes item updates rebind without the cross-fade.
        val itemAnimator =
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point)
            .isNestedScrollingEnabled = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).layoutManager =
            LinearLayoutManager(context)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).isFocusableInTouchMode =
            false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).requestFocus()
    }

    /**
     * Re-run on every visible transition so a date saved in SetTestDateDelegate appears on return
     * without reloading categories.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        refreshTestDate()
    }

    private fun refreshTestDate() {
        // onSupportVisible can arrive before the view exists, and every branch below looks views
        // up through contentView.
        if (!mIsViewCreated) return
        // A user id of 0 hides the whole countdown card.
        if (SpUtils.getUserId() == 0) { // 未登录
            contentView.findViewById<FrameLayout>(R.id.fl_test_date_container).visibility =
                View.GONE
        } else {
            val testDateBean = CacheUtils.get().getAsEntity(
                TestDateBean.getTestDateKey(),
                TestDateBean::class.java
            )
            // With no cached date the card shows the "not set" background and the set button, and
            // hides the digit row.
            if (testDateBean == null) { // 未设置考试时间
                contentView.findViewById<FrameLayout>(R.id.fl_test_date_container).visibility =
                    View.VISIBLE
                contentView.findViewById<RoundAngleImageView>(R.id.iv_test_date_bg)
                    .setBackgroundResource(R.mipmap.test_date_bg_not_set)
                contentView.findViewById<LinearLayout>(R.id.ll_test_date_container).visibility =
                    View.GONE
                contentView.findViewById<FrameLayout>(R.id.fl_set_test_date).visibility =
                    View.VISIBLE
                contentView.findViewById<FrameLayout>(R.id.fl_set_test_date)
                    .setOnClickListener { parentSupportFragment?.start(SetTestDateDelegate.newInstance()) }
            } else {
                // Any examIsDisplay value other than 1 hides the card, even though a date is
                // cached.
                if (testDateBean.examIsDisplay == 1) { // 已设置且是展示倒计时
                    contentView.findViewById<FrameLayout>(R.id.fl_test_date_container).visibility =
                        View.VISIBLE
                    contentView.findViewById<RoundAngleImageView>(R.id.iv_test_date_bg)
                        .setBackgroundResource(R.mipmap.test_date_bg_has_set)
                    contentView.findViewById<LinearLayout>(R.id.ll_test_date_container).visibility =
                        View.VISIBLE
                    contentView.findViewById<LinearLayout>(R.id.ll_test_date_container)
                        .setOnClickListener {
                            parentSupportFragment?.start(
                                SetTestDateDelegate.newInstance()
                            )
                        }

                    contentView.findViewById<TextView>(R.id.tv_test_name).text =
                        testDateBean.examName
                    // The remaining days fill three boxes, left-padded with zeros: 7 gives 0,0,7;
                    // 45 gives 0,4,5; 128 gives 1,2,8; 1000 or more gives 9,9,9.
                    val remainDay = NumberUtils.calcDayRemain(testDateBean.examTime)
                    val remainDayStr = remainDay.toString()
                    if (remainDayStr.isEmpty()) {
                        contentView.findViewById<TextView>(R.id.tv_day_count_0).text = "0"
                        contentView.findViewById<TextView>(R.id.tv_day_count_1).text = "0"
                        contentView.findViewById<TextView>(R.id.tv_day_count_2).text = "0"
                    } else if (remainDayStr.length == 1) {
                        contentView.findViewById<TextView>(R.id.tv_day_count_0).text = "0"
                        contentView.findViewById<TextView>(R.id.tv_day_count_1).text = "0"
                        contentView.findViewById<TextView>(R.id.tv_day_count_2).text = remainDayStr
                    } else if (remainDayStr.length == 2) {
                        contentView.findViewById<TextView>(R.id.tv_day_count_0).text = "0"
                        contentView.findViewById<TextView>(R.id.tv_day_count_1).text =
                            remainDayStr.first().toString()
                        contentView.findViewById<TextView>(R.id.tv_day_count_2).text =
                            remainDayStr.last().toString()
                    } else if (remainDayStr.length == 3) {
                        contentView.findViewById<TextView>(R.id.tv_day_count_0).text =
                            remainDayStr.first().toString()
                        contentView.findViewById<TextView>(R.id.tv_day_count_1).text =
                            remainDayStr[1].toString()
                        contentView.findViewById<TextView>(R.id.tv_day_count_2).text =
                            remainDayStr.last().toString()
                    } else { // 超过三位数时显示999
                        contentView.findViewById<TextView>(R.id.tv_day_count_0).text = "9"
                        contentView.findViewById<TextView>(R.id.tv_day_count_1).text = "9"
                        contentView.findViewById<TextView>(R.id.tv_day_count_2).text = "9"
                    }

                    // In the countdown state the digit row itself opens SetTestDateDelegate, so
                    // the separate set button is hidden.
                    contentView.findViewById<FrameLayout>(R.id.fl_set_test_date).visibility =
                        View.GONE
                } else { // 已设置但不是展示倒计时
                    contentView.findViewById<FrameLayout>(R.id.fl_test_date_container).visibility =
                        View.GONE
                }
            }
        }
    }

    /**
     * Collects the menu entries in a fixed order, splits them into pages of at most four, and adds
     * the slider to fl_slider_container.
     */
    private fun initTopView(hasRealPaper: Boolean) {
        val slider = SliderLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
            stopAutoCycle()
        }

        // Example: type 2 with real papers gives seven entries (real papers, mock, practice plan,
        // practice, collection, errors, smart combine), which become pages of 4 and 3; interview
        // without real papers gives two entries on one page.
        val sliderBeanList = ArrayList<TestTopSliderItemBean>()
        if (hasRealPaper) {
            sliderBeanList.add(TestTopSliderItemBean("真题套卷", R.mipmap.real_paper))
        }
        sliderBeanList.add(TestTopSliderItemBean("模考大赛", R.mipmap.mock_test))
        // 决战光明顶 仅行测有
        if (mTestLibType == 2) {
            sliderBeanList.add(TestTopSliderItemBean("决战光明顶", R.mipmap.icon_practice_plan))
        }

        // The interview library gets only the practice entry; every other subject also gets
        // collection, errors and smart combine.
        if (mPaperSubject == Subject.PAPER_INTERVIEW) {
            sliderBeanList.add(TestTopSliderItemBean("我的练习", R.mipmap.my_practice))
        } else {
            sliderBeanList.add(TestTopSliderItemBean("我的练习", R.mipmap.my_practice))
            sliderBeanList.add(TestTopSliderItemBean("我的收藏", R.mipmap.my_test_collection))
            sliderBeanList.add(TestTopSliderItemBean("我的错题", R.mipmap.my_test_error))
            sliderBeanList.add(TestTopSliderItemBean("智能组卷", R.mipmap.smart_combine))
        }

        // The custom indicator is attached only when there are more than four entries, which is
        // exactly when there is more than one page.
        if (sliderBeanList.size > 4) {
            slider.setCustomIndicator(contentView.findViewById(R.id.custom_indicator))
        }
        val subSliderBeanList = ArrayList<TestTopSliderItemBean>()
        sliderBeanList.forEachIndexed { index, bean ->
            subSliderBeanList.add(bean)
            if (subSliderBeanList.size == 4 || index == sliderBeanList.lastIndex) {
                // toList copies the page entries because subSliderBeanList is cleared and reused
                // for the next page; passing it directly would hand the view a list that gets
                // emptied.
                val sliderView = TestTopSliderView(context, subSliderBeanList.toList()).apply {
                    setOnItemClickListener(object : TestTopSliderView.OnItemClickListener {
                        override fun onItemClick(bean: TestTopSliderItemBean) {
                            onTopItemClick(bean)
                        }
                    })
                }
                slider.addSlider(sliderView)
                subSliderBeanList.clear()
            }
        }
        contentView.findViewById<FrameLayout>(R.id.fl_slider_container).addView(slider)
    }

    /**
     * Dispatches on the title text, so these strings must match the ones built in initTopView
     * exactly; an unmatched title does nothing.
     */
    private fun onTopItemClick(topItem: TestTopSliderItemBean) {
        // The new-tip flag is cleared before the network check, so a tap while offline still
        // clears it.
        if (topItem.mTitle == "决战光明顶") {
            SpUtils.putPracticePlanNewTip(false)
        }
        when (topItem.mTitle) {
            "模考大赛" -> {
                // Every entry tests getNetState() for 0 before navigating; the return leaves
                // onTopItemClick without logging or navigating.
                if (SpUtils.getNetState() == 0) {
                    ToastUtils.showToast("网络错误")
                    return
                }
                MobclickAgent.onEvent(context, "2E")
                parentSupportFragment?.start(MockListDelegate.newInstance(false))
            }
            "真题套卷" -> {
                if (SpUtils.getNetState() == 0) {
                    ToastUtils.showToast("网络错误")
                    return
                }
                MobclickAgent.onEvent(context, "2D")
                parentSupportFragment?.start(RealTestListDelegate.newInstance(mPaperSubject))
            }
            "我的练习" -> {
                if (SpUtils.getNetState() == 0) {
                    ToastUtils.showToast("网络错误")
                    return
                }
                MobclickAgent.onEvent(context, "6B")
                parentSupportFragment?.start(MyTestDelegate.newInstance(mPaperSubject))
            }
            "智能组卷" -> {
                // Re-reads the cached intent at click time and passes its manager id rather than
                // mAreaId; a missing intent shows the same toast as a network failure.
                val userIntent = CacheUtils.get().getAsEntity(
                    "userIntent",
                    ChooseIntentBean.ExamV2IntentionUserBean::class.java
                )
                if (SpUtils.getNetState() == 0 || userIntent == null) {
                    ToastUtils.showToast("网络错误")
                    return
                }
                MobclickAgent.onEvent(context, "2C")
                parentSupportFragment?.start(
                    StartTestDelegate.newInstance(
                        Subject.TEST_SMART_COMBINE,
                        mPaperSubject,
                        userIntent.fkExamV2IntentionManager
                    )
                )
            }
            "我的收藏" -> {
                if (SpUtils.getNetState() == 0) {
                    ToastUtils.showToast("网络错误")
                    return
                }
                MobclickAgent.onEvent(context, "6C")
                // Collection and errors differ only in this second argument (0 here, 1 below) and
                // the event id, and both pass the type subject rather than the paper subject.
                parentSupportFragment?.start(
                    TestCategoryDelegate.newInstance(mTypeSubject, 0)
                )
            }
            "我的错题" -> {
                if (SpUtils.getNetState() == 0) {
                    ToastUtils.showToast("网络错误")
                    return
                }
                MobclickAgent.onEvent(context, "6F")
                parentSupportFragment?.start(
                    TestCategoryDelegate.newInstance(mTypeSubject, 1)
                )
            }
            "决战光明顶" -> {
                if (SpUtils.getNetState() == 0) {
                    ToastUtils.showToast("网络错误")
                    return
                }
                parentSupportFragment?.start(PracticePlanDelegate.newInstance())
            }
        }
    }

    /**
     * Sets the type and paper subjects as a pair so fetches and navigation agree on the library;
     * an unmatched type changes neither field.
     */
    private fun initSubject() {
        when (mTestLibType) {
            2 -> {
                mTypeSubject = Subject.TYPE_XC
                mPaperSubject = Subject.PAPER_XC
            }
            3 -> {
                mTypeSubject = Subject.TYPE_ZC
                mPaperSubject = Subject.PAPER_ZC
            }
            6 -> {
                mTypeSubject = Subject.TYPE_GJ
                mPaperSubject = Subject.PAPER_GJ
            }
            7 -> {
                mTypeSubject = Subject.TYPE_INTERVIEW
                mPaperSubject = Subject.PAPER_INTERVIEW
            }
        }
    }

    /**
     * initSubject must run before the adapter, fetch and real-paper check, because all of them
     * read mTypeSubject or mPaperSubject.
     */
    override fun initLazyData() {
        initSubject()
        mPresenter = TestXCAndZCAndGJAndInterviewPresenter(this)

        // The adapter must be assigned here, before refreshDataDirectly, because
        // initTestCategoryData writes to it when category data arrives.
        mTestPointsAdapter = TestPointsCategoryAdapter(context).apply {
            setMOnItemClickedListener(object : TestPointsCategoryAdapter.OnItemClickedListener {
                override fun onItemClicked(pointId: Int, pointName: String) {
                    if (SpUtils.getNetState() == 0) {
                        ToastUtils.showToast("网络错误")
                        return
                    }
                    // The point name and id are sent as string attributes of the analytics event.
                    val hashMap = HashMap<String, String>()
                    hashMap["pointName"] = pointName
                    hashMap["pointId"] = pointId.toString()
                    MobclickAgent.onEvent(context, "2G", hashMap)
                    // Interview points open a list for the point instead of a quiz, whatever the
                    // practice mode.
                    if (mTestLibType == 7) {
                        parentSupportFragment?.start(
                            CategoryTestInterviewListDelegate.newInstance(
                                pointId, pointName
                            )
                        )
                    } else {
                        // Practice mode 0 starts a timed quiz whose total time is count ×
                        // per-question time, e.g. 10 questions × 60 gives 600; any other mode
                        // opens the parser flow with the count only and no time.
                        if (SpUtils.getPracticeMode() == 0) {
                            parentSupportFragment?.start(
                                StartTestDelegate.newInstance(
                                    Subject.TEST_CATEGORY,
                                    pointId,
                                    pointName,
                                    SpUtils.getPracticeCount(),
                                    SpUtils.getPracticeCount() * SpUtils.getPracticeTime(),
                                    mPaperSubject,
                                    false
                                )
                            )
                        } else {
                            parentSupportFragment?.start(
                                StartParserTestDelegate.newInstance(
                                    Subject.TEST_ANALYSE,
                                    pointId,
                                    pointName,
                                    SpUtils.getPracticeCount(),
                                    mPaperSubject
                                )
                            )
                        }
                    }
                }
            })
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).adapter =
            mTestPointsAdapter
        refreshDataDirectly()

        // The interview library skips the presenter's real-paper check and builds the top menu
        // straight away without a real-paper entry.
        if (mPaperSubject == Subject.PAPER_INTERVIEW) {
            hasRealPaper(false)
        } else {
            mPresenter?.checkHasRealPaper(mPaperSubject)
        }
    }

    /**
     * Does nothing before initLazyData; afterwards it reloads only when the argument type or the
     * cached area id differs from the stored values.
     */
    fun refreshData() {
        if (mPresenter != null) { // 已初始化
            val newType = arguments?.getInt("testLibType") ?: 2
            val userIntent = CacheUtils.get().getAsEntity(
                "userIntent",
                ChooseIntentBean.ExamV2IntentionUserBean::class.java
            )
            val newAreaId = userIntent?.fkExamV2IntentionManager ?: 0
            // Example: switching from type 2 to 3 in the same area reloads categories for the new
            // subject, while an unchanged type and area skips the request.
            if (newType != mTestLibType || newAreaId != mAreaId) {
                // mTypeSubject and mPaperSubject follow the new library type through initSubject,
                // and the fetch below uses mTypeSubject.
                mTestLibType = newType
                initSubject()
                mAreaId = newAreaId
                refreshDataDirectly()
            }
        }
    }

    /**
     * Shows the loading view that initTestCategoryData hides again; view!! throws if this is
     * called when the delegate has no view.
     */
    fun refreshDataDirectly() {
        view!!.findViewById<LinearLayout>(R.id.avl_center).visibility = View.VISIBLE
        mPresenter?.getCategoryData(SpUtils.getUserId(), mTypeSubject, mAreaId)
    }

    /**
     * Takes the category list, hands it to the adapter, hides the loader shown by
     * refreshDataDirectly, then may open the one-time settings tip.
     */
    fun initTestCategoryData(parentCategoryList: List<ExamV2ExaminationPointListBean>) {
        mTestPointsAdapter.setData(parentCategoryList)
        view!!.findViewById<LinearLayout>(R.id.avl_center).visibility = View.GONE
        checkShowSettingTip()
    }

    private fun checkShowSettingTip() {
        // The flag is cleared before opening TestModeDelegate, so the settings page opens at most
        // once until something sets the flag again.
        if (SpUtils.getShouldShowPracticeSettingTip()) {
            SpUtils.putShouldShowPracticeSettingTip(false)
            parentSupportFragment?.start(TestModeDelegate())
        }
    }

    /**
     * Entry point for the real-paper result, and also called directly with false for the interview
     * library.
     */
    fun hasRealPaper(hasRealPaper: Boolean) {
        initTopView(hasRealPaper)
    }

    /**
     * Tells BaseDelegate that this delegate is lazy.
     */
    override fun isLazy(): Boolean {
        return true
    }

}
