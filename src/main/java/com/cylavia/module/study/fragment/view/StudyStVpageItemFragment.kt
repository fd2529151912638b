/*
 * Builds one practice-menu page for a single subject: the subject id arrives through the fragment
 * arguments, picks which LanMu cells appear in a two-column grid, and decides where each tap
 * leads. Taps are routed by subject id and by the tapped LanMu's index, and end in one of three
 * ways: a login screen, a practice activity, or, for the LanMu.ZNZJ entries, a network round trip.
 * That round trip loads the cached "userIntent" bean, fetches the intent areas, shows them in a
 * bottom dialog, then saves the chosen area both to the cache and to the server before opening the
 * practice activity. The bean and the area list are fragment fields shared by these steps, so each
 * step reads what the step before it wrote.
 */
package com.cylavia.module.study.fragment.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.lzy.okgo.OkGo
import com.pritanex.arouter.ViewJump
import com.pritanex.bean.Model
import com.pritanex.constant.Subject
import com.pritanex.net.ZhLoadingCallBack
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.adapter.IntentAreaAdapter
import com.cylavia.core.bean.ChooseIntentBean
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.enums.LanMu
import com.cylavia.model.TestLibIntentAreaBean
import com.cylavia.module.study.activity.ZsdDiActivity
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ExamAddress
import com.cylavia.core.ui.CustomRoundCornerImageView as RoundAngleImageView

class StudyStVpageItemFragment : Fragment() {


    companion object {
        private const val KEY_ITEM_ID = "KEY_ITEM_ID"

        /**
         * Keeps the id in the arguments Bundle, not in a field, so the framework can restore it
         * when it recreates the fragment; initData reads it back under the same key.
         */
        fun newInstance(itemId: Int) =
            StudyStVpageItemFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_ITEM_ID, itemId)
                }
            }
    }

    /**
     * Caches the inflated root, so a later onCreateView call returns the same view instead of
     * inflating a new one; every findViewById in this class goes through it.
     */
    private var mView: View? = null
    /**
     * Stays -1 until initData runs; the click handler reads it at tap time, so it always sees the
     * value set during the latest onViewCreated.
     */
    private var mItemId = -1;
    /**
     * The cells to show, in display order; initData fills it and initView hands it to the grid
     * adapter.
     */
    private val itemMenuList = ArrayList<LanMu>()
    /**
     * One list object for the whole fragment: initIntentAreaDataXC refills it in place, and the
     * bottom dialog keeps a reference to it, so the dialog sees fresh content even though it is
     * built only once.
     */
    private var mExamIntentAreaList: ArrayList<TestLibIntentAreaBean.PageInfoBean.ListBean> = ArrayList()
    /**
     * Built lazily on the first area request and reused afterwards.
     */
    private var bottomDialog: BottomDialogBase? = null
    /**
     * Null until a ZNZJ tap loads it from the cache or the dialog's confirm creates it;
     * saveUserIntent depends on it being set by then.
     */
    private var mExamIntentBean: ChooseIntentBean.ExamV2IntentionUserBean? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the view is reused, onViewCreated still runs again, which is why initData clears
        // the menu list before refilling it.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_study_st_vpage_item, container, false)
        }
        return mView
    }

    fun getCurrentView(): View? {
        return mView
    }

    override fun onDestroy() {
        // Both network calls in this class are tagged with this fragment, so this one call drops
        // any of them still in flight once the fragment is gone.
        OkGo.getInstance().cancelTag(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must come first, because initView passes itemMenuList to the adapter and the
        // list has to be filled by then.
        initData()
        initView()
    }

    /**
     * Sets up the grid and its click routing; every tap on a cell arrives as a LanMu index, not as
     * the cell's position in the grid.
     */
    private fun initView() {
        (mView!!.findViewById<RecyclerView>(R.id.study_st_item_recycle).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // Turns off nested scrolling for the grid, so it does not take part in nested scrolling
        // with any scrolling parent.
        mView!!.findViewById<RecyclerView>(R.id.study_st_item_recycle).isNestedScrollingEnabled =
            false
        // The grid is made unfocusable in touch mode, then asked for focus on the next line.
        mView!!.findViewById<RecyclerView>(R.id.study_st_item_recycle).isFocusableInTouchMode =
            false;
        mView!!.findViewById<RecyclerView>(R.id.study_st_item_recycle).requestFocus();
        // Two columns, so with the list for PAPER_SL, which has 4 entries, the grid shows 2 rows
        // of 2 cells.
        mView!!.findViewById<RecyclerView>(R.id.study_st_item_recycle).layoutManager =
            GridLayoutManager(context, 2)
        val itemAdapter = StItemAdapter(this@StudyStVpageItemFragment.requireContext())
        // Routing runs first on the subject id and then on the LanMu index that StItemAdapter
        // passes in. Any pair without a branch, such as PAPER_ZY with ZSDST, does nothing.
        itemAdapter.setOnItemClick(object : StItemAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (mItemId == Subject.PAPER_XC.value) {
                    // Compares against LanMu.ZSDST.index, since the adapter reports each cell's
                    // LanMu index and not its grid slot. In the PAPER_XC list, tapping the second
                    // cell reports LanMu.ZTTJ.index.
                    if (position == LanMu.ZSDST.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "XC"
                        // Every branch sends one analytics event named after the menu entry, with
                        // a "name" field that tells the subject apart.
                        MobclickAgent.onEvent(context, "LX-zst",map)

                        // ZSDST entries use the CommonUtils logout check and open the login screen
                        // instead of the chapter page when it returns true.
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            ZsdDiActivity.newInstance(requireActivity(),mItemId)
                        }
                    } else if (position == LanMu.ZTTJ.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "XC"
                        MobclickAgent.onEvent(context, "LX-zttj",map)
                        // A network check runs before the login check here, so a device with no
                        // connection only sees the toast.
                        if (!NetworkUtils.isNetworkConnected()) {
                            ToastUtils.showToast("网络错误")
                            return;
                        }
                        // A false result from checkAndLogin ends the handler before any activity
                        // is opened.
                        if (!ViewJump.checkAndLogin(activity)) {
                            return;
                        }
                        // For PAPER_XC, ZTTJ opens the practice activity in MODE_TEST_ZTTJ with
                        // the subject id, while JZGMD below passes only a mode.
                        DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_TEST_ZTTJ,mItemId)
                    } else if (position == LanMu.JZGMD.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "XC"
                        MobclickAgent.onEvent(context, "LX-gmd",map)

                        if (!NetworkUtils.isNetworkConnected()) {
                            ToastUtils.showToast("网络错误")
                            return;
                        }
                        if (!ViewJump.checkAndLogin(activity)) {
                            return;
                        }
                        DaiLiTwoActivity.newInstance(
                            activity,
                            DaiLiTwoActivity.MODE_TEST_JZGMD
                        )
                    } else if (position == LanMu.ZNZJ.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "XC"
                        MobclickAgent.onEvent(context, "LX-znzj",map)
                        if (!NetworkUtils.isNetworkConnected()) {
                            ToastUtils.showToast("网络错误")
                            return;
                        }
                        if (!ViewJump.checkAndLogin(activity)) {
                            return;
                        }
                        // Loads the saved intent into the field before the request, so
                        // initIntentAreaDataXC can pre-check the matching area in the list it
                        // receives.
                        mExamIntentBean = CacheUtils.get()
                            .getAsEntity(
                                "userIntent",
                                ChooseIntentBean.ExamV2IntentionUserBean::class.java
                            )
                        // Passing true makes the request's result open the bottom dialog; the
                        // activity is opened only after the user confirms an area there.
                        getIntentArea(true)
                    }
                } else if (mItemId == Subject.PAPER_SL.value) {
                    if (position == LanMu.ZSDST.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "SL"
                        MobclickAgent.onEvent(context, "LX-zst",map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            ZsdDiActivity.newInstance(requireActivity(),mItemId)
                        }

                    } else if (position == LanMu.ZTTJ.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "SL"
                        MobclickAgent.onEvent(context, "LX-zttj",map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            // For ZTTJ, the SL, ZC and ZY branches send this second event only
                            // when the user is logged in, just before opening the activity.
                            MobclickAgent.onEvent(context, "2021-TiKu_9")
                            DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_TEST_SL_ZTTJ,mItemId)
                        }
                    } else if (position == LanMu.RDMK.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "SL"
                        MobclickAgent.onEvent(context, "LX-rdmk",map)

                        // For RDMK and ZWSC the PAPER_SL branch skips the network check and relies
                        // only on checkAndLogin.
                        if (!ViewJump.checkAndLogin(activity)) {
                            return;
                        }
                        DaiLiTwoActivity.newInstance(
                            activity,
                            DaiLiTwoActivity.MODE_TEST_HOT_MOCK
                        )
                    } else if (position == LanMu.ZWSC.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "SL"
                        MobclickAgent.onEvent(context, "LX-zwsc",map)

                        if (!ViewJump.checkAndLogin(activity)) {
                            return;
                        }
                        DaiLiTwoActivity.newInstance(
                            activity,
                            DaiLiTwoActivity.MODE_SL_MA
                        )
                    }
                } else if (mItemId == Subject.PAPER_GJ.value) {
                    // PAPER_GJ handles only ZSDST and ZNZJ, and its ZNZJ path is the same as the
                    // PAPER_XC one.
                    if (position == LanMu.ZSDST.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "GJ"
                        MobclickAgent.onEvent(context, "LX-zst",map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            ZsdDiActivity.newInstance(requireActivity(),mItemId)
                        }
                    } else if (position == LanMu.ZNZJ.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "GJ"
                        MobclickAgent.onEvent(context, "LX-znzj",map)
                        if (!NetworkUtils.isNetworkConnected()) {
                            ToastUtils.showToast("网络错误")
                            return;
                        }
                        if (!ViewJump.checkAndLogin(activity)) {
                            return;
                        }
                        mExamIntentBean = CacheUtils.get()
                            .getAsEntity(
                                "userIntent",
                                ChooseIntentBean.ExamV2IntentionUserBean::class.java
                            )
                        getIntentArea(true)
                    }
                } else if (mItemId == Subject.PAPER_ZC.value) {
                    if (position == LanMu.ZSDST.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "ZC"
                        MobclickAgent.onEvent(context, "LX-zst",map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            ZsdDiActivity.newInstance(requireActivity(),mItemId)
                        }
                    } else if (position == LanMu.ZTTJ.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "ZC"
                        MobclickAgent.onEvent(context, "LX-zttj",map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else
                        {
                            MobclickAgent.onEvent(context, "2021-TiKu_9")
                            DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_TEST_ZTTJ,mItemId)
                        }
                    } else if (position == LanMu.ZNZJ.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "ZC"
                        MobclickAgent.onEvent(context, "LX-znzj",map)
                        if (!NetworkUtils.isNetworkConnected()) {
                            ToastUtils.showToast("网络错误")
                            return;
                        }
                        if (!ViewJump.checkAndLogin(activity)) {
                            return;
                        }
                        mExamIntentBean = CacheUtils.get()
                            .getAsEntity(
                                "userIntent",
                                ChooseIntentBean.ExamV2IntentionUserBean::class.java
                            )
                        getIntentArea(true)
                    }
                } else if (mItemId == Subject.PAPER_ZY.value) {
                    // PAPER_ZY routes only ZTTJ, which is the only entry initData gives that
                    // subject.
                    if (position == LanMu.ZTTJ.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "ZY"
                        MobclickAgent.onEvent(context, "LX-zttj",map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            MobclickAgent.onEvent(context, "2021-TiKu_9")
                            DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_TEST_ZTTJ,mItemId)
                        }
                    }
                } else if (mItemId == Subject.PAPER_INTERVIEW.value) {
                    // PAPER_INTERVIEW routes only ZSDST, which matches its one-entry menu.
                    if (position == LanMu.ZSDST.index) {
                        val map: MutableMap<String, String> = HashMap()
                        map["name"] = "INTERVIEW"
                        MobclickAgent.onEvent(context, "LX-zst",map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            ZsdDiActivity.newInstance(requireActivity(),mItemId)
                        }
                    }
                }
            }
        });
        // The adapter receives the list after initData has filled it; an unknown subject id leaves
        // it empty, and the grid shows no cells.
        itemAdapter.setData(itemMenuList)
        mView!!.findViewById<RecyclerView>(R.id.study_st_item_recycle).adapter = itemAdapter
    }

    private fun getLogin() {
        // Uses context!!, so it must only run while the fragment is attached; tap handlers satisfy
        // this.
        context!!.startActivity(Intent(context, LoginActivity::class.java))
    }

    private fun initData() {
        // Bundle.getInt gives 0 for a missing key, so -1 comes only from a null arguments Bundle;
        // newInstance always sets the key.
        mItemId = arguments?.getInt(KEY_ITEM_ID) ?: -1
        // Clearing first keeps entries from being duplicated when onViewCreated runs again on the
        // cached view.
        itemMenuList.clear();
        // Each subject gets a fixed menu. PAPER_XC gets 3 cells, PAPER_SL gets 4, PAPER_ZC gets 2,
        // and the other listed subjects get 1.
        if (mItemId == Subject.PAPER_XC.value) {
            itemMenuList.add(LanMu.ZSDST)
            itemMenuList.add(LanMu.ZTTJ)
            itemMenuList.add(LanMu.JZGMD)
        } else if (mItemId == Subject.PAPER_SL.value) {
            itemMenuList.add(LanMu.ZSDST)
            itemMenuList.add(LanMu.ZTTJ)
            itemMenuList.add(LanMu.RDMK)
            itemMenuList.add(LanMu.ZWSC)
        } else if (mItemId == Subject.PAPER_GJ.value) {
            itemMenuList.add(LanMu.ZSDST)
        } else if (mItemId == Subject.PAPER_ZC.value) {
            itemMenuList.add(LanMu.ZSDST)
            itemMenuList.add(LanMu.ZTTJ)
        }  else if (mItemId == Subject.PAPER_ZY.value) {
            itemMenuList.add(LanMu.ZTTJ)
        }else if (mItemId == Subject.PAPER_INTERVIEW.value) {
            itemMenuList.add(LanMu.ZSDST)
        }
    }

    /**
     * Requests up to 1000 intent areas for the current subject and passes the response on. The
     * ifClick default of false means a call without an argument only refreshes the list, while the
     * tap handlers pass true so the dialog opens.
     */
    private fun getIntentArea(ifClick:Boolean = false) {
        // The request is tagged with the fragment so onDestroy can cancel it.
        OkGo.post<Model<TestLibIntentAreaBean>>(ExamAddress.GET_ALL_EXAM_INTENT)
            .tag(this)
            .params("fkPaperCategroy", mItemId)
            .params("limit", 1000)
            .execute(object : ZhLoadingCallBack<Model<TestLibIntentAreaBean>>(requireContext(), true) {
                // Runs only on a successful result from the callback; requireContext() was
                // evaluated when the request was built, so that call needs the fragment to be
                // attached at that moment.
                override fun onResult(entity: Model<TestLibIntentAreaBean>) {
                    initIntentAreaDataXC(entity,ifClick)
                }

            })
    }

    private fun initIntentAreaDataXC(
        bean: Model<TestLibIntentAreaBean>?,
        ifClick: Boolean
    ) {
        // Every link in the chain is null-safe, so a missing entity, page or list becomes null and
        // is treated like an empty list.
        val pageInfoBeans: List<TestLibIntentAreaBean.PageInfoBean.ListBean>? =
            bean?.entity?.pageInfo?.list
        // An empty or absent list leaves mExamIntentAreaList unchanged and opens no dialog.
        if (!pageInfoBeans.isNullOrEmpty()) {
            mExamIntentAreaList.clear()
            mExamIntentAreaList.addAll(pageInfoBeans)

            // With no cached bean this comparison is null != 0, which is true. The attr1 check
            // below is then null == mItemId, which is false, so no check marks change.
            if (mExamIntentBean?.fkExamV2IntentionManager != 0) {
                // The saved area is pre-checked only when it was saved for this same subject.
                // Marking is exclusive, so only items whose id equals the saved id end up checked;
                // with a saved id of 7, item 7 is checked and all others are cleared.
                if (mExamIntentBean?.attr1 == mItemId) {
                    for (bean in mExamIntentAreaList) {
                        bean.isChecked = bean.id == mExamIntentBean?.fkExamV2IntentionManager
                    }
                }
            }
            // The dialog is opened only after the list has been filled and marked, so it shows the
            // pre-selected area.
            if (ifClick) {
                showBottomDialog(mExamIntentAreaList)
            }
        }

    }

    /**
     * Sends the chosen subject and area to the server. It dereferences mExamIntentBean with !!, so
     * it is called only from the dialog confirm, after the bean has been filled.
     */
    private fun saveUserIntent() {
        OkGo.post<Model<ChooseIntentBean>>(ExamAddress.UPDATE_EXAM_INTENT)
            .tag(this)
            .params("userId", SpUtils.getUserId())
            .params("paperCategroy", mExamIntentBean!!.attr1)
            .params("fkExamV2IntentionManager", mExamIntentBean!!.fkExamV2IntentionManager)
            .execute(object : ZhLoadingCallBack<Model<ChooseIntentBean>>(requireContext(), false) {
                override fun onResult(entity: Model<ChooseIntentBean>) {
                    // The response is only logged; nothing in the fragment depends on it.
                    Log.d("123456","${entity.entity}")
                }
            })
    }

    private fun showBottomDialog(datas: ArrayList<TestLibIntentAreaBean.PageInfoBean.ListBean>) {
        // The dialog keeps the list passed on its first creation. Later calls pass the same list
        // object, so reusing the dialog still shows the current data.
        if (bottomDialog == null) {
            bottomDialog = BottomDialogBase(this.requireContext(), datas)
        }

        // Re-registering on each call replaces the previous listener, so only one callback is
        // active.
        bottomDialog?.setItemClickListener(object : BottomDialogBase.ItemClickListener {
            override fun onSureClick(area: TestLibIntentAreaBean.PageInfoBean.ListBean?) {
                if (area != null) {
                    // A fresh bean is created when no intent was cached, so the two assignments
                    // below always have a target.
                    if (mExamIntentBean == null) {
                        mExamIntentBean = ChooseIntentBean.ExamV2IntentionUserBean()
                    }
                    mExamIntentBean?.fkExamV2IntentionManager = area.id
                    mExamIntentBean?.attr1 = mItemId
                    // The bean is written back to the cache under the same "userIntent" key that
                    // the ZNZJ tap reads, so the next visit pre-checks this area.
                    CacheUtils.get().put("userIntent", mExamIntentBean)
                    // The server save runs asynchronously; opening the activity on the next line
                    // does not wait for it.
                    saveUserIntent()
                    // The activity is opened in MODE_TEST_ZNZJ with the current subject id as soon
                    // as an area is confirmed.
                    DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_TEST_ZNZJ,mItemId)
                }
            }

        });

        bottomDialog?.show()

    }

    /**
     * Bottom-anchored, full-screen dialog with a two-column area grid. It reports one chosen area
     * through ItemClickListener on confirm and dismisses itself on confirm or close.
     */
    class BottomDialogBase(context: Context, datas: ArrayList<TestLibIntentAreaBean.PageInfoBean.ListBean>) :
        Dialog(context) {
        private var mItemClickListener: ItemClickListener? = null
        private var mRecyclerView: RecyclerView? = null
        private var chooseAreaAdapter: IntentAreaAdapter? = null

        private var mSureBtn: TextView? = null
        private var mCloseImg: ImageView? = null

        /**
         * Set only when the confirm button is pressed, and then passed straight to the listener.
         */
        private var selectArea: TestLibIntentAreaBean.PageInfoBean.ListBean? = null

        /**
         * The same list object the fragment refills; check marks are written into its items, so
         * selections are shared with the fragment's list.
         */
        var datas: ArrayList<TestLibIntentAreaBean.PageInfoBean.ListBean> = datas

        /**
         * A private helper, not an override of Dialog.onCreate; the init block calls it directly,
         * so the content is built at construction time.
         */
        private fun onCreate() {
            setContentView(R.layout.bottom_choose_area_view)
            mRecyclerView = findViewById(R.id.recy_choose_area)
            mRecyclerView?.layoutManager = GridLayoutManager(context, 2)

            chooseAreaAdapter = IntentAreaAdapter(context, datas)
            mRecyclerView?.adapter = chooseAreaAdapter
            // A tap makes the selection exclusive: in a list of 3, tapping position 1 leaves only
            // item 1 checked, and the whole grid is redrawn to show it.
            chooseAreaAdapter?.setOnItemClickListener(object : IntentAreaAdapter.OnItemClickListener {
                override fun onItemClick(holder: IntentAreaAdapter.ViewHolder, pos: Int) {
                    for ((index, value) in datas.withIndex()) {
                        value.isChecked = index == pos
                    }
                    chooseAreaAdapter?.notifyDataSetChanged()
                }
            })


            mSureBtn = findViewById(R.id.kecheng_sure_btn)
            mSureBtn?.setOnClickListener {

                // The loop keeps overwriting index, so if several items were checked the last one
                // wins; -1 means none is checked.
                var index = -1
                for ((i, it) in datas.withIndex()) {
                    if (it.isChecked) {
                        index = i
                    }
                }
                // 未选择时默认选中第一项
                if (index == -1) {
                    // The dialog is only shown from the fragment after a non-empty check, which
                    // gives this fallback a first item to select.
                    datas[0].isChecked = true
                    chooseAreaAdapter?.notifyDataSetChanged()
                    index = 0
                }
                // The chosen item is stored before the callback, so the listener receives exactly
                // this entry.
                selectArea = datas[index]



                // The listener runs before dismiss(), so the fragment starts its save and
                // navigation while the dialog is still showing.
                mItemClickListener?.onSureClick(selectArea)
                dismiss()
            }
            mCloseImg = findViewById(R.id.close_img)
            mCloseImg?.setOnClickListener {
                dismiss()
            }
        }

        interface ItemClickListener {
            fun onSureClick(area: TestLibIntentAreaBean.PageInfoBean.ListBean?)
        }

        fun setItemClickListener(listener: ItemClickListener) {
            mItemClickListener = listener
        }

        init {
            // The window's title feature must be requested before any content is set, which is why
            // this comes before the onCreate() call.
            val window = window!!
            // 去掉系统默认的 Title 部分
            window.requestFeature(Window.FEATURE_NO_TITLE)
            // From here on the layout and its views exist, so the window attributes below apply to
            // the finished content.
            onCreate()

            val decorView = window.decorView
            // Clears the decor view's padding so the layout can reach the edges of the full-width
            // window.
            decorView.setPadding(0, 0, 0, 0)
            // 获取布局参数
            val lp = window.attributes
            // 设置宽度填满
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // 设置高度填满
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            // 动画
            lp.windowAnimations = R.style.SelMenuAnimStyle
            // 靠底部显示
            lp.gravity = Gravity.BOTTOM
            // The changed attributes take effect only when assigned back to the window.
            window.attributes = lp
            // A transparent window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * Grid adapter for the LanMu menu: each cell gets the entry's name plus a background color and
     * icon chosen by its index, and taps report that index.
     */
    class StItemAdapter(context: Context) :
        BaseRecyclerViewAdapter<LanMu, StItemAdapter.ViewHolder>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.vp_st_item_adapter, parent, false)
            return ViewHolder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Items come from the list set by the fragment through setData, in the order initData
            // added them.
            val itemData = getData(position)
            holder.itemView.findViewById<TextView>(R.id.tv_module_name).text = itemData.vName
            // Each known LanMu index selects its own background color and icon.
            if (itemData.index == LanMu.ZSDST.index) {
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg)
                    .setBackgroundColor(Color.parseColor("#FFF2F2FF"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image)
                    .setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_zsdst))
            } else if (itemData.index == LanMu.ZTTJ.index) {
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg)
                    .setBackgroundColor(Color.parseColor("#FFFFF5E7"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image)
                    .setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_zttj))
            } else if (itemData.index == LanMu.JZGMD.index) {
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg)
                    .setBackgroundColor(Color.parseColor("#FFFFF2F2"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image)
                    .setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_jzgmd))
            } else if (itemData.index == LanMu.ZNZJ.index) {
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg)
                    .setBackgroundColor(Color.parseColor("#FFE7FBFF"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image)
                    .setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_znzj))
            } else if (itemData.index == LanMu.RDMK.index) {
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg)
                    .setBackgroundColor(Color.parseColor("#FFFCF4E0"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image)
                    .setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_rdmk))
            } else if (itemData.index == LanMu.ZWSC.index) {
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg)
                    .setBackgroundColor(Color.parseColor("#FFE7FFF3"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image)
                    .setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_zwsc))
            } else {
                // Any other index gets the same look as ZSDST.
                holder.itemView.findViewById<RoundAngleImageView>(R.id.vp_st_item_bg)
                    .setBackgroundColor(Color.parseColor("#FFF2F2FF"))
                holder.itemView.findViewById<ImageView>(R.id.vp_st_type_image)
                    .setImageDrawable(context.getDrawable(R.mipmap.lianxi_item_type_image_zsdst))
            }
            // The listener is given the LanMu index, not the adapter position, which is what the
            // fragment's routing compares against. It is attached again on every bind, so a
            // recycled view reports the entry it currently shows.
            holder.itemView.setOnClickListener {
                mStItemClickListener?.onItemClick(itemData.index)
            }
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }

        /**
         * Null until the fragment registers a listener; taps before that do nothing because of the
         * safe call.
         */
        var mStItemClickListener: OnItemClickListener? = null

        fun setOnItemClick(mItemClick: OnItemClickListener) {
            this.mStItemClickListener = mItemClick
        }

        /**
         * Holds only the item view; the views inside it are looked up with findViewById on each
         * bind.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
