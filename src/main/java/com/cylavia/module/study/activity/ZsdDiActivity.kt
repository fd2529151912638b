/*
 * Shows a practice category list for one paper subject, picked by the "mode" extra. Depending on
 * that subject, it asks the user to choose an intent area, or it loads the list straight away. The
 * user's stored intent (area id plus subject code) is read from the cache key "userIntent" and
 * kept in mExamIntentBean. The bottom dialog, the area request and each category load all update
 * it. A category load that returns data sends the intent to the server, and a reply containing
 * "true" writes it back to that same cache key. Tapping a category opens DaiLiTwoActivity in a
 * mode chosen from the subject and the stored practice mode.
 */
package com.cylavia.module.study.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.pritanex.arouter.ViewJump
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.Model
import com.pritanex.bean.TestCategoryBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.ZhLoadingCallBack
import com.pritanex.ui.test_xc_and_zc_and_gj.adapter.TestPointsCategoryAdapter
import com.pritanex.ui.test_xc_and_zc_and_gj.adapter.TestPointsSLCategoryAdapter
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.adapter.IntentAreaAdapter
import com.cylavia.core.bean.ChooseIntentBean
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.TestLibIntentAreaBean
import com.cylavia.net.SimpleStringCallback
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ExamAddress
import kotlinx.android.synthetic.main.activity_zsddi.*

class ZsdDiActivity : BaseActivity() {

    // Entry point for other screens; the caller must pass one of the Subject paper values, or no
    // branch in onCreate matches and nothing is loaded.
    companion object {
        /**
         * A null activity skips startActivity through the safe call.
         */
        fun newInstance(activity: Activity?, mode:Int) {
            var intent = Intent(activity, ZsdDiActivity::class.java)
            intent.putExtra("mode", mode)
            activity?.startActivity(intent)
        }
    }

    // fkExamV2IntentionManager holds the chosen area id, where 0 counts as "no area", and attr1
    // holds the paper subject code the area was chosen for.
    var mExamIntentBean : ChooseIntentBean.ExamV2IntentionUserBean? = null
    lateinit var mTestPointsAdapter: TestPointsCategoryAdapter
    lateinit var mTestPointsSLAdapter: TestPointsSLCategoryAdapter
    // Stays -1 until onCreate reads the "mode" extra; -1 matches no subject branch.
    var mPaperSubject = -1
    // Filled only by initIntentAreaData and passed by reference to the bottom dialog, so a reused
    // dialog sees the refilled content.
    private val mExamIntentAreaList = ArrayList<TestLibIntentAreaBean.PageInfoBean.ListBean>()
    //记录进入页面时是否已选择过意向，是否是第一次过来选择区域
    private var mHasPreIntent:Boolean = false
    // Area id of the last category load; initIntentAreaData uses it to restore the dialog's check
    // state and the label text.
    private var mPreIntentArea:Int = 0
    // Built on the first showBottomDialog call and reused afterwards.
    private var bottomDialog: BottomDialogBase? = null
    // Set in onPause so that only a return to this screen, not the first onResume after onCreate,
    // repeats the per-subject loading.
    private var isFromBack:Boolean = false
    // Listeners and the list are set up before the mode is read. Then one branch per subject
    // decides whether the area chooser is shown and which request runs first.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zsddi)
        setTopMargin()
        // The settings icon requires login and otherwise returns without navigating.
        img_tiku_setting.setOnClickListener {
            if(!ViewJump.checkAndLogin(this)){
                return@setOnClickListener
            }
            DaiLiTwoActivity.newInstance(this,DaiLiTwoActivity.MODE_TEST_MODE)
        }
        (test_list_recyc.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Change animations are switched off on the default animator, and then the animator is
        // removed entirely, so setData refreshes redraw the rows without any animation.
        test_list_recyc.itemAnimator = null
        test_list_recyc.isNestedScrollingEnabled = false
        test_list_recyc.layoutManager = LinearLayoutManager(this)
        test_list_recyc.isFocusableInTouchMode=false
        // The default adapter serves XC, GJ, ZC and interview; SL replaces it with its own adapter
        // below.
        mTestPointsAdapter = TestPointsCategoryAdapter(this)
        mTestPointsAdapter.run {
        mOnItemClickedListener = object : TestPointsCategoryAdapter.OnItemClickedListener{
            override fun onItemClicked(pointId: Int, pointName: String) {
                // With no network, only a toast is shown and no screen opens; a failed login check
                // also returns silently.
                if(!NetworkUtils.isNetworkConnected()){
                    ToastUtils.showToast("网络错误")
                }else{
                    if(!ViewJump.checkAndLogin(this@ZsdDiActivity)){
                        return
                    }
                    // Interview and SL get their own modes. All other subjects use the saved
                    // practice mode: 0 opens MODE_TEST_START, and any other value opens
                    // MODE_TEST_START_PARSER.
                    if (mPaperSubject == Subject.PAPER_INTERVIEW.value) {
                        DaiLiTwoActivity.newInstance(this@ZsdDiActivity,DaiLiTwoActivity.MODE_TEST_INTERVIEW,mPaperSubject,pointId,pointName)
                    }else if(mPaperSubject == Subject.PAPER_SL.value){
                        DaiLiTwoActivity.newInstance(this@ZsdDiActivity,DaiLiTwoActivity.MODE_TEST_SL,mPaperSubject,pointId,pointName)
                    }else{
                        if (SpUtils.getPracticeMode()==0){
                            DaiLiTwoActivity.newInstance(this@ZsdDiActivity,DaiLiTwoActivity.MODE_TEST_START,mPaperSubject,pointId,pointName)
                        }else{
                            DaiLiTwoActivity.newInstance(this@ZsdDiActivity,DaiLiTwoActivity.MODE_TEST_START_PARSER,mPaperSubject,pointId,pointName)
                        }
                    }
                }
            }

        }
        }
        test_list_recyc.adapter = mTestPointsAdapter
        // A tap on the area label always refetches the areas and then opens the chooser dialog.
        choose_area_txt.setOnClickListener {
            getIntentArea(true)
        }
        mPaperSubject = intent.getIntExtra("mode",-1)
        // May be null on a first visit; each branch below treats null the same as "no usable
        // stored area".
        mExamIntentBean = CacheUtils.get().getAsEntity("userIntent", ChooseIntentBean.ExamV2IntentionUserBean::class.java)
        // The SL-number entry is shown only for SL.
        if(mPaperSubject == Subject.PAPER_SL.value){
            tv_sl_num.visibility= View.VISIBLE
            tv_sl_num.setOnClickListener {
                DaiLiTwoActivity.newInstance(this,DaiLiTwoActivity.MODE_SL_NUM)
            }
        }else{
            tv_sl_num.visibility = View.GONE
        }

        if (mPaperSubject == Subject.PAPER_XC.value) {
            card_choose.visibility = View.VISIBLE
            //需要:已经存储过意向，并且保存的意向类型与当前意向类型一致，那么设置默认的勾选意向
            if (mExamIntentBean != null) {
                // Precedence groups this as area set AND (stored subject is XC OR stored subject
                // is SL). So an SL intent also restores a stored area in XC mode, while GJ and ZC
                // accept only their own code.
                if (mExamIntentBean!!.fkExamV2IntentionManager != 0 && (mExamIntentBean != null && Subject.PAPER_XC.value == mExamIntentBean!!.attr1
                                || (mExamIntentBean != null && Subject.PAPER_SL.value == mExamIntentBean!!.attr1))) {
                    // The false flag only fills the label. This works because its reply arrives
                    // after initXcDataList has already set mPreIntentArea in this same pass.
                    getIntentArea(false)
                    card_view.visibility = View.VISIBLE
                    initXcDataList(mExamIntentBean!!.fkExamV2IntentionManager)
                } else {
                    // No matching stored area, so the chooser dialog opens as soon as the area
                    // list arrives.
                    getIntentArea(true)
                }
            } else {
                getIntentArea(true)
            }
        } else if (mPaperSubject == Subject.PAPER_SL.value) {
            // SL has no area step: chooser and summary card are hidden, and categories load with
            // area 0.
            card_choose.visibility = View.GONE
            card_view.visibility = View.GONE
            test_list_recyc.visibility = View.VISIBLE
            // This assignment must come before initSlDataList, whose reply writes into
            // mTestPointsSLAdapter.
            mTestPointsSLAdapter = TestPointsSLCategoryAdapter(this)
            mTestPointsSLAdapter.run {
                mOnItemClickedListener = object : TestPointsSLCategoryAdapter.OnItemClickedListener{
                    override fun onItemClicked(pointId: Int, pointName: String) {
                        if(!NetworkUtils.isNetworkConnected()){
                            ToastUtils.showToast("网络错误")
                        }else{
                            if(!ViewJump.checkAndLogin(this@ZsdDiActivity)){
                                return
                            }
                            val map = HashMap<String,String>()
                            map.put("pointName",pointName)
                            map.put("pointId",pointId.toString())
                            if(mPaperSubject == Subject.PAPER_SL.value){
                                DaiLiTwoActivity.newInstance(this@ZsdDiActivity,DaiLiTwoActivity.MODE_TEST_SL,mPaperSubject,pointId,pointName)
                            }else{
                                if (SpUtils.getPracticeMode()==0){
                                    DaiLiTwoActivity.newInstance(this@ZsdDiActivity,DaiLiTwoActivity.MODE_TEST_START,mPaperSubject,pointId,pointName)
                                }else{
                                    DaiLiTwoActivity.newInstance(this@ZsdDiActivity,DaiLiTwoActivity.MODE_TEST_START_PARSER,mPaperSubject,pointId,pointName)
                                }
                            }

                        }
                    }

                }
            }
            test_list_recyc.adapter = mTestPointsSLAdapter
            initSlDataList(0)
        } else if (mPaperSubject == Subject.PAPER_GJ.value) {
            // Unlike XC, GJ does not make card_view visible here.
            card_choose.visibility = View.VISIBLE
            if (mExamIntentBean != null) {
                if (mExamIntentBean!!.fkExamV2IntentionManager != 0 && mExamIntentBean != null && Subject.PAPER_GJ.value == mExamIntentBean!!.attr1) {
                    getIntentArea(false)
                    initXcDataList(mExamIntentBean!!.fkExamV2IntentionManager)
                } else {
                    getIntentArea(true)
                }
            } else {
                getIntentArea(true)
            }
        }else if(mPaperSubject == Subject.PAPER_ZC.value){
            card_choose.visibility = View.VISIBLE
            if (mExamIntentBean != null) {
                if (mExamIntentBean!!.fkExamV2IntentionManager != 0 && mExamIntentBean != null && Subject.PAPER_ZC.value == mExamIntentBean!!.attr1) {
                    getIntentArea(false)
                    initXcDataList(mExamIntentBean!!.fkExamV2IntentionManager)
                } else {
                    getIntentArea(true)
                }
            } else {
                getIntentArea(true)
            }
        }else if (mPaperSubject == Subject.PAPER_INTERVIEW.value){
            // Interview also skips the area step and loads the category tree with area 0.
            card_choose.visibility = View.GONE
            card_view.visibility = View.GONE
            test_list_recyc.visibility = View.VISIBLE
            initXcDataList(0)
        }
        iv_back.setOnClickListener {
            finish()
        }
    }


    // Flags the pause so the next onResume reloads the data, which may have changed on the screens
    // opened from here.
    override fun onPause() {
        isFromBack = true
        super.onPause()
    }

    // Repeats the onCreate branch for the current subject, using the in-memory mExamIntentBean
    // rather than rereading the cache. For SL it builds a fresh adapter and listener before
    // reloading.
    override fun onResume() {
        if(isFromBack) {
            if (mPaperSubject == Subject.PAPER_XC.value) {
                card_choose.visibility = View.VISIBLE
                //需要:已经存储过意向，并且保存的意向类型与当前意向类型一致，那么设定默认的勾选意向
                if (mExamIntentBean != null) {
                    if (mExamIntentBean!!.fkExamV2IntentionManager != 0 && (mExamIntentBean != null && Subject.PAPER_XC.value == mExamIntentBean!!.attr1
                                    || (mExamIntentBean != null && Subject.PAPER_SL.value == mExamIntentBean!!.attr1))) {
                        getIntentArea(false)
                        card_view.visibility = View.VISIBLE
                        initXcDataList(mExamIntentBean!!.fkExamV2IntentionManager)
                    } else {
                        getIntentArea(true)
                    }
                } else {
                    getIntentArea(true)
                }
            } else if (mPaperSubject == Subject.PAPER_SL.value) {
                card_choose.visibility = View.GONE
                card_view.visibility = View.GONE
                test_list_recyc.visibility = View.VISIBLE
                mTestPointsSLAdapter = TestPointsSLCategoryAdapter(this)
                mTestPointsSLAdapter.run {
                    mOnItemClickedListener = object : TestPointsSLCategoryAdapter.OnItemClickedListener {
                        override fun onItemClicked(pointId: Int, pointName: String) {
                            if (!NetworkUtils.isNetworkConnected()) {
                                ToastUtils.showToast("网络错误")
                            } else {
                                if (!ViewJump.checkAndLogin(this@ZsdDiActivity)) {
                                    return
                                }
                                val map = HashMap<String, String>()
                                map.put("pointName", pointName)
                                map.put("pointId", pointId.toString())
                                if (mPaperSubject == Subject.PAPER_SL.value) {
                                    DaiLiTwoActivity.newInstance(this@ZsdDiActivity, DaiLiTwoActivity.MODE_TEST_SL, mPaperSubject, pointId, pointName)
                                } else {
                                    if (SpUtils.getPracticeMode() == 0) {
                                        DaiLiTwoActivity.newInstance(this@ZsdDiActivity, DaiLiTwoActivity.MODE_TEST_START, mPaperSubject, pointId, pointName)
                                    } else {
                                        DaiLiTwoActivity.newInstance(this@ZsdDiActivity, DaiLiTwoActivity.MODE_TEST_START_PARSER, mPaperSubject, pointId, pointName)
                                    }
                                }

                            }
                        }

                    }
                }
                test_list_recyc.adapter = mTestPointsSLAdapter
                initSlDataList(0)
            } else if (mPaperSubject == Subject.PAPER_GJ.value) {
                card_choose.visibility = View.VISIBLE
                if (mExamIntentBean != null) {
                    if (mExamIntentBean!!.fkExamV2IntentionManager != 0 && mExamIntentBean != null && Subject.PAPER_GJ.value == mExamIntentBean!!.attr1) {
                        getIntentArea(false)
                        initXcDataList(mExamIntentBean!!.fkExamV2IntentionManager)
                    } else {
                        getIntentArea(true)
                    }
                } else {
                    getIntentArea(true)
                }
            } else if (mPaperSubject == Subject.PAPER_ZC.value) {
                card_choose.visibility = View.VISIBLE
                if (mExamIntentBean != null) {
                    if (mExamIntentBean!!.fkExamV2IntentionManager != 0 && mExamIntentBean != null && Subject.PAPER_ZC.value == mExamIntentBean!!.attr1) {
                        getIntentArea(false)
                        initXcDataList(mExamIntentBean!!.fkExamV2IntentionManager)
                    } else {
                        getIntentArea(true)
                    }
                } else {
                    getIntentArea(true)
                }
            } else if (mPaperSubject == Subject.PAPER_INTERVIEW.value) {
                card_choose.visibility = View.GONE
                card_view.visibility = View.GONE
                test_list_recyc.visibility = View.VISIBLE
                initXcDataList(0)
            }
        }
        // Cleared before the super call, so a later onResume with no pause in between does not
        // reload.
        isFromBack = false
        super.onResume()
    }

    // The status bar is made transparent, so the title bar is pushed down by the status bar height
    // to keep it below the icons.
    private fun setTopMargin(){
        ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColor(com.nzh.repository.R.color.White)
                .statusBarDarkFont(true)
                .init()
        val rlParams = rl_title.getLayoutParams() as RelativeLayout.LayoutParams
        rlParams.topMargin = ScreenSpUtils.getStatusBarHeight()
    }



    /**
     * 获取当前意向领域下章节和章节点数据
     */
    private fun initXcDataList(areaId: Int) {
        // Recording the area before the request lets the area dialog restore the checked item even
        // if this load fails.
        mHasPreIntent = true
        mPreIntentArea = areaId
        // The server expects the subject type derived from the paper code, not the paper code
        // itself. The same value later marks top-level nodes, which are those whose parentId
        // equals it.
        val typeSubject = TestUtils.getTypeSubjectByPaperCode(mPaperSubject)
        // Tagged with this activity; the loading callback is created with true for this screen.
        OkGo.post<Model<TestCategoryBean>>(TestAddress.GET_TEST_CATEGORY)
                .tag(this)
                .params("userId", SpUtils.getUserId())
                .params("subjectId", typeSubject.value)
                .params("fkExamV2IntentionManager", areaId)
                .execute(object : ZhLoadingCallBack<Model<TestCategoryBean>>(this,true) {
                    override fun onResult(result: Model<TestCategoryBean>) {
                        val entity = result.entity
                        val dataList = entity?.examV2ExaminationPointList
                        // Days default to "0" when absent. The count goes through toString, so a
                        // missing entity shows the text "null".
                        lianxi_cardview_day_txt.text = entity?.questionsDays?:"0"
                        lianxi_cardview_count_txt.text = entity?.allQuestionSum.toString()
                        // A reply without an entity or accuracy shows "0%". 0.756 becomes
                        // "75%"; the digits get one size and bold, and
                        // the final "%" a smaller size.
                        val ss = SpannableStringBuilder("${result.entity?.accuracy?.times(100)?.toInt() ?: 0}%")
                        //指定数字大小
                        ss.setSpan(
                                AbsoluteSizeSpan(this@ZsdDiActivity.resources.getDimension(com.nzh.common.R.dimen.x50).toInt()),
                                0,
                                ss.length - 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        //粗体显示
                        ss.setSpan(
                                StyleSpan(Typeface.BOLD),
                                0,
                                ss.length - 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        //指定%大小
                        ss.setSpan(
                                AbsoluteSizeSpan(this@ZsdDiActivity.resources.getDimension(com.nzh.common.R.dimen.x28).toInt()),
                                ss.length - 1,
                                ss.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        lianxi_cardview_right_txt.text = ss
                        // A null or empty list leaves the old list and
                        // stored intent unchanged.
                        if(dataList != null && dataList.isNotEmpty()){
                            //删除根节点
                            val root = dataList.firstOrNull { it.parentId == 0 }
                            // The first item with parentId 0 is treated as the root and dropped,
                            // so it never becomes a group member. If there is none, nothing is
                            // removed.
                            dataList.remove(root)

                            //按父Id分组
                            val childMap = dataList.groupBy { it.parentId }
                            //每个分组的第一项标记为开始，最后一项标记为结束
                            childMap.forEach {
                                // Groups come from groupBy and hold at least one item, so first
                                // and last always exist. A single-item group gets both flags.
                                if(it.value.isNotEmpty()){
                                    it.value.first().isStart = true
                                    it.value.last().isEnd = true
                                }
                            }
                            // Receives only top-level nodes; deeper nodes are reached through
                            // childCategory.
                            val datas = arrayListOf<ExamV2ExaminationPointListBean>()
                            dataList.forEachIndexed{ index,item->
                                item.apply {
                                    // For example, with subject value S, an item with parentId S
                                    // is top-level (hasParent false), and any other parentId marks
                                    // it as a child.
                                    hasParent = parentId != typeSubject.value
                                    //要么是父节点，要么是有子节点
                                    hasChild = hasParent == false || childMap.keys.contains(id)
                                    // Depth is the number of comma-separated path parts minus 3. A
                                    // three-part path gives level 0, and a four-part path gives
                                    // level 1.
                                    val level = path.split(",")
                                    this.level = level.size-3
                                    // For a top-level node with no children, childMap[id] is null,
                                    // so childCategory becomes null.
                                    if(hasChild)this.childCategory = childMap[id]
                                    if (hasParent == false) datas.add(item)
                                }

                            }
                            // Top-level order follows the server order, because forEachIndexed
                            // walks dataList in sequence.
                            mTestPointsAdapter.setData(datas)
                            test_list_recyc.visibility = View.VISIBLE
                            // Stamping the subject here ties the stored area to this subject,
                            // which the onCreate checks read on the next visit.
                            mExamIntentBean?.attr1 = mPaperSubject
                            // Runs even when mExamIntentBean is null (interview mode with no
                            // cache); saveUserIntent then returns without saving.
                            saveUserIntent()
                        }
                    }
                })
    }

    /**
     * 获取SL考点分类数据
     */
    private fun initSlDataList(areaId:Int) {
        // The area is recorded as in initXcDataList, although SL always passes 0.
        mHasPreIntent = true
        mPreIntentArea = areaId
        // Uses a separate SL endpoint and a fixed subjectId instead of TestUtils.
        OkGo.post<Model<TestCategoryBean>>(TestAddress.GET_SL_MENU_TEST_CATEGORY)
                .tag(this)
                .params("userId", SpUtils.getUserId())
                .params("subjectId", "12328")
                .params("fkExamV2IntentionManager",areaId)
                .execute(object : ZhLoadingCallBack<Model<TestCategoryBean>>(this,true) {

                    override fun onResult(result: Model<TestCategoryBean>) {
                        val dataList = result.entity?.examV2ExaminationPointList
                        if(dataList != null && dataList.isNotEmpty()){
                            // The list goes to the adapter flat, without the tree building done
                            // for other subjects, minus entries whose parentId is 4.
                            mTestPointsSLAdapter.setData(dataList!!.filter { it.parentId!=4})

                            // As with XC, a non-empty reply stamps the subject and saves the
                            // intent.
                            mExamIntentBean?.attr1 = mPaperSubject
                            saveUserIntent()
                        }
                    }
                })
    }

    /**
     * 获取意向地域列表
     */
    private fun getIntentArea(ifClick:Boolean = false) {
        // Asks for up to 1000 areas for the current paper subject in one page; ifClick travels
        // through the callback unchanged.
        OkGo.post<Model<TestLibIntentAreaBean>>(ExamAddress.GET_ALL_EXAM_INTENT)
                .tag(this)
                .params("fkPaperCategroy", mPaperSubject)
                .params("limit", 1000)
                .execute(object : ZhLoadingCallBack<Model<TestLibIntentAreaBean>>(this,true) {
                    override fun onResult(result: Model<TestLibIntentAreaBean>) {
                        // Runs only when the callback delivers a result; no dialog or label change
                        // happens otherwise.
                        initIntentAreaData(result,ifClick)
                    }
                })
    }

    /**
     * 处理当前用户可选意向区域数据
     */
   internal fun initIntentAreaData(bean: Model<TestLibIntentAreaBean>?,ifClick:Boolean) {
        // A missing entity, page or list skips everything through the safe calls.
        bean?.entity?.pageInfo?.list?.also {
            // An empty list returns early. The old list is kept and no dialog opens, so the dialog
            // never receives an empty list.
            if (it.isNullOrEmpty()) return
            mExamIntentAreaList.clear()
            mExamIntentAreaList.addAll(it)
            // The true flag opens the chooser; the false flag only writes the label for the
            // recorded area.
            if(ifClick){
                //如果进来时有选择过意向，根据意向id一致，还原选择状态
                if (mHasPreIntent) {
                    // For example, with mPreIntentArea 7, only the area with id 7 stays checked
                    // and every other area is cleared. Without a prior load, the check flags stay
                    // as the server sent them.
                    for (area in mExamIntentAreaList) {
                        area.isChecked = area.id == mPreIntentArea
                    }
                }
                showBottomDialog(mExamIntentAreaList)
            } else {
                // If no area id matches, the label keeps its current text.
                mExamIntentAreaList.forEach {
                    if(mPreIntentArea == it.id)
                        choose_area_txt.text = it.intentionManagerPaperType
                }
            }
        }
    }

    /**
     * 保存用户选择的意向
     */
    internal fun saveUserIntent(){
        // Nothing is sent until an intent exists. The bean is created only from the cache or from
        // the dialog's confirm handler.
        if (mExamIntentBean == null) return
        // Sends the user id, the subject code from attr1 and the area id.
        getSimplePostRequest(ExamAddress.UPDATE_EXAM_INTENT,
                "userId",SpUtils.getUserId(),
                "paperCategroy", mExamIntentBean!!.attr1,
                "fkExamV2IntentionManager", mExamIntentBean!!.fkExamV2IntentionManager)
                .execute(object : SimpleStringCallback<ZsdDiActivity>(this){
                    override fun onResult(result: String) {
                        // Success is judged by "true" appearing anywhere in the raw reply text.
                        // Only then is the in-memory bean written back to the cache key onCreate
                        // reads.
                        if(result.contains("true")){
                            CacheUtils.get().put("userIntent",mExamIntentBean)
                        }else{
                            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                        }
                    }

                })
    }

    /**
     * 显示底下Dialog
     */
    private fun showBottomDialog(datas: ArrayList<TestLibIntentAreaBean.PageInfoBean.ListBean>) {
        // Later calls reuse the first dialog, whose data list is the same mExamIntentAreaList
        // object that was refilled in place.
        if (bottomDialog == null) {
            bottomDialog = BottomDialogBase(this@ZsdDiActivity, datas)
        }
        // The listener is replaced on every show, so it always acts on the current subject.
        bottomDialog?.setItemClickListener(object : BottomDialogBase.ItemClickListener {
            override fun onSureClick(area: TestLibIntentAreaBean.PageInfoBean.ListBean?) {
                if (area != null) {
                    // Creates the bean for a first-time user, so saveUserIntent has something to
                    // send once the categories load.
                    if(mExamIntentBean == null){
                        mExamIntentBean = ChooseIntentBean.ExamV2IntentionUserBean()
                    }

                    mExamIntentBean?.fkExamV2IntentionManager = area.id
                    mExamIntentBean?.attr1 = mPaperSubject
                    choose_area_txt.text = area.intentionManagerPaperType
                    // Only XC, GJ and ZC reload here. SL and interview load on their own paths,
                    // and any other subject only updates the label.
                    when(mPaperSubject){
                        Subject.PAPER_XC.value->initXcDataList(mExamIntentBean!!.fkExamV2IntentionManager)
                        Subject.PAPER_GJ.value->initXcDataList(mExamIntentBean!!.fkExamV2IntentionManager)
                        Subject.PAPER_ZC.value->initXcDataList(mExamIntentBean!!.fkExamV2IntentionManager)
                    }
                }
            }
        })
        bottomDialog?.show()
    }

    // Full-screen, bottom-anchored dialog with a two-column area grid. Confirming and closing both
    // report one selected area.
    private class BottomDialogBase(context: Context, var datas: ArrayList<TestLibIntentAreaBean.PageInfoBean.ListBean>) : Dialog(context) {
        private var mRecyclerView: RecyclerView? = null
        private var chooseAreaAdapter: IntentAreaAdapter? = null
        private var mItemClickListener: ItemClickListener? = null
        /**
         * Set when the user confirms or closes and passed straight to the listener.
         */
        private var selectArea: TestLibIntentAreaBean.PageInfoBean.ListBean? = null
        private var mSureBtn: TextView? = null
        private var mCloseImg: ImageView? = null

        init {
            val  window = window!!
            // The title feature must be requested before onCreate sets the content view, or the
            // window refuses the request.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            onCreate()
            // The padding is removed and both dimensions match the parent, so the layout fills the
            // screen, while the transparent background below lets the layout draw its own
            // backdrop.
            window.decorView.setPadding(0, 0, 0, 0)
            val wl = window.attributes
            wl.width = WindowManager.LayoutParams.MATCH_PARENT
            wl.height = WindowManager.LayoutParams.MATCH_PARENT
            wl.windowAnimations = R.style.SelMenuAnimStyle
            wl.gravity = Gravity.BOTTOM
            window.attributes = wl
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        /**
         * Private helper called from init. It is not the Dialog lifecycle method and takes no
         * Bundle.
         */
        private fun onCreate() {
            setContentView(R.layout.bottom_choose_area_view)
            mRecyclerView = findViewById<RecyclerView>(R.id.recy_choose_area)
            mRecyclerView?.layoutManager = GridLayoutManager(context, 2)
            chooseAreaAdapter = IntentAreaAdapter(context, datas)
            mRecyclerView?.adapter = chooseAreaAdapter
            chooseAreaAdapter?.setOnItemClickListener(object : IntentAreaAdapter.OnItemClickListener {
                override fun onItemClick(holder: IntentAreaAdapter.ViewHolder, position: Int) {
                    // Single choice: the tapped position becomes the only checked item, and a full
                    // refresh redraws every cell.
                    datas.forEachIndexed { index, listBean -> listBean.isChecked = index == position }
                    chooseAreaAdapter?.notifyDataSetChanged()
                }
            })
            mSureBtn = findViewById(R.id.kecheng_sure_btn)
            mSureBtn?.apply {
                setOnClickListener {
                    // The last checked item wins. If nothing is checked, the first area is checked
                    // and chosen. This relies on datas being non-empty, which initIntentAreaData
                    // ensures.
                    var selectPos =datas.indexOfLast { type -> type.isChecked }
                    if (selectPos == -1) {
                        datas!![0].isChecked = true
                        chooseAreaAdapter?.notifyDataSetChanged()
                        selectPos = 0
                    }
                    selectArea = datas!![selectPos]
                    if (null != mItemClickListener) {
                        mItemClickListener!!.onSureClick(selectArea)
                    }
                    // The listener runs before dismiss, so the label and the reload start while
                    // the dialog closes.
                    dismiss()
                }
            }
            mCloseImg = findViewById(R.id.close_img)
            mCloseImg?.apply {
                setOnClickListener{
                    // The close icon runs the same steps as confirm, so closing also commits a
                    // selection, or the first area when none is checked.
                    var selectPos =datas.indexOfLast { type -> type.isChecked }
                    if (selectPos == -1) {
                        datas!![0].isChecked = true
                        chooseAreaAdapter?.notifyDataSetChanged()
                        selectPos = 0
                    }
                    selectArea = datas!![selectPos]
                    if (null != mItemClickListener) {
                        mItemClickListener!!.onSureClick(selectArea)
                    }
                    dismiss()
                }
            }
        }

        /**
         * Must be set before a tap, or confirm and close just dismiss without reporting.
         */
        fun setItemClickListener(listener: ItemClickListener) {
            mItemClickListener = listener
        }

        /**
         * Receives the chosen area; callers in this file still check it for null.
         */
        internal interface ItemClickListener {
            fun onSureClick(area: TestLibIntentAreaBean.PageInfoBean.ListBean?)
        }
    }
}
