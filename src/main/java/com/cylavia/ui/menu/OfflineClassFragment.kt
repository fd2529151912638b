/*
 * Shows a paged list of offline class packages, filtered by course-type tabs and by a class kind,
 * province and city picked in a ChooseClassTypePop drop-down. initView wires the views and the
 * pop's listeners, and initData loads the user's saved interest and fills the pop's lists. It then
 * fetches the type list, which builds the tabs, and selecting a tab requests the first page
 * through getClassPackageData, whose result initClassData either sets or appends. The filter state
 * lives in the fragment's fields: clicks in the pop only change those fields and reset the page,
 * and the list reloads when the pop is dismissed.
 */
package com.cylavia.ui.menu

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.ClassPackageListAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.fragment.BaseSupportFragment
import com.cylavia.model.ChooseClassItemBean
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.model.ClassPackageListBean
import com.cylavia.model.ClassTypeBean
import com.cylavia.model.LocationListCacheBean
import com.cylavia.model.PublicBean
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageSetActivity
import com.cylavia.module.offlineclass.activity.ClassSearchActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.view.ChooseClassTypePop

/**
 * Can run standalone with its own title bar and search entry, or embedded with both hidden, as
 * chosen by the SINGLE argument.
 */
class OfflineClassFragment : BaseSupportFragment() {
    /**
     * Sent as pageSize, so each request asks for 10 packages.
     */
    private val ITEM_SIZE_OFFSET = 10
    private var mChooseClassTypePop: ChooseClassTypePop? = null
    /**
     * Holds the "全部" (all) entry plus the server's top-level types. refreshDataByTab matches tab
     * text against these names to find the type id.
     */
    private val mClassTypes: MutableList<ChooseCourseItemBean> = ArrayList()
    private var mClassListAdapter: ClassPackageListAdapter? = null
    /**
     * The filter fields come in name and id pairs, where id 0 means "all". Only the ids are sent
     * to the server; the names are used for tab matching and analytics events.
     */
    private var mCurrentClassName = "全部"
    private var mCurrentTypeId = 0
    private var mCurrentAreaId = 0
    private var mCurrentType = "全部"
    private var mCurrentClass = 0
    private var mCurrentArea = "全部"
    private var mCurrentAreaSub = "全部"
    private var mCurrentAreaSubId= 0
    /**
     * Starts at 1 and goes back to 1 whenever a filter changes or the list is pulled to refresh.
     * Load-more adds one to it. initClassData replaces the list when this is 1 and appends
     * otherwise.
     */
    private var mCurrentPage = 1
    /**
     * Filled from SpUtils in initData. Index 0 is turned into a type name, index 1 is a province
     * id and index 2 is a city id. mUserInterestArea holds the matching province and city names.
     */
    private var mUserInterest = intArrayOf(0, 0, 0)
    private var mUserInterestArea = arrayOf("", "")
    /**
     * True only when all three saved interest values are non-zero. Example: [4, 0, 0] gives false,
     * so no interest is applied.
     */
    private var mHasInterest = false
    private var mIsChooseInterest = false

    /**
     * Ensures the adapter is attached to the RecyclerView only once, on the first page-1 result,
     * whether or not that page has items.
     */
    private var mIsAdapterAttachToRv = false
    override fun setContentView(): Any {
        return R.layout.activity_class_package
    }

    companion object {
        const val SINGLE="SINGLE"

        /**
         * Stores the standalone flag in the arguments so that initView can read it back.
         */
        fun  newInstance(single:Boolean): OfflineClassFragment{
            val fragment = OfflineClassFragment()
            val bundle = Bundle()
            bundle.putBoolean(SINGLE,single)
            fragment.arguments=bundle
            return fragment
        }


    }

    private var single = true

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        // Falls back to true only when the arguments are null. A bundle without the key yields
        // false from getBoolean.
        single = arguments?.getBoolean(SINGLE) ?:true

        if (!single) {
            contentView.findViewById<RelativeLayout>(R.id.rl_title).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.search_container).visibility = View.GONE
        }

        MobclickAgent.onEvent(context, "11B")
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Pops this fragment when one sits before it on the stack. Otherwise the whole
            // activity is closed.
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        }

        contentView.findViewById<LinearLayout>(R.id.search_container).setOnClickListener {
            startActivity(Intent(context, ClassSearchActivity::class.java))
        }

        initTabTitle()

        // Tapping the dimmed shadow closes the pop. The dismiss listener then reloads page 1.
        contentView.findViewById<FrameLayout>(R.id.fl_shadow).setOnClickListener {
            showPopUpWindow(false)
        }

        // Toggles the pop: it closes if it is showing and opens otherwise.
        contentView.findViewById<LinearLayout>(R.id.ll_choose_type_container).setOnClickListener {
            if (null != mChooseClassTypePop && mChooseClassTypePop!!.isShowing)
                showPopUpWindow(false)
            else showPopUpWindow(true)
        }

        // The pop is created here, and initData later fills its adapters through safe calls. If
        // the pop did not exist yet, those fills would be skipped silently, so initView has to run
        // first.
        mChooseClassTypePop = ChooseClassTypePop(context)



        mChooseClassTypePop?.setOnShowOrDismissListener(object :
            ChooseClassTypePop.OnShowOrDismissListener {
            // While the pop is open, the shadow overlay is shown and the chooser label and arrow
            // are highlighted.
            override fun onShow() {
                contentView.findViewById<FrameLayout>(R.id.fl_shadow).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_choose_type).setTextColor(
                    CommonUtils.getColor(
                        com.nzh.repository.R.color.ColorMain
                    )
                )
                contentView.findViewById<ImageView>(R.id.iv_choose_type_arrow)
                    .setImageResource(R.mipmap.arrow_gray_up)
            }

            // Every way of closing the pop ends here: submit, reset, tapping the shadow, the
            // toggle and onPause. The reload on page 1 below is therefore the point where the
            // pop's choices take effect.
            override fun onDismiss() {
                contentView.findViewById<FrameLayout>(R.id.fl_shadow).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_choose_type).setTextColor(
                    CommonUtils.getColor(
                        R.color.TextLite
                    )
                )
                contentView.findViewById<ImageView>(R.id.iv_choose_type_arrow)
                    .setImageResource(R.mipmap.arrow_gray_down)
                mCurrentPage = 1
                getClassPackageData()
            }
        })

        mChooseClassTypePop?.setOnItemClickListener(object :
            ChooseClassTypePop.OnClassItemClickedListener {
            override fun classItemClicked(itemBean: ChooseCourseItemBean) {
                // Entries with a null id are ignored. Otherwise the clicked entry becomes the only
                // checked one, radio-style.
                if (itemBean.itemId != null) {
                    mCurrentClassName = itemBean.itemName ?: "全部"
                    mCurrentClass = itemBean.itemId ?: 0
                    val eventData: MutableMap<String, String> = HashMap()
                    eventData["class"] = mCurrentClassName
                    MobclickAgent.onEvent(context, "11E", eventData)

                    mChooseClassTypePop?.classItemAdapter?.dataSource?.let {
                        for (bean in it) {
                            bean.isChecked = bean.itemId == itemBean.itemId
                        }
                    }
                    mChooseClassTypePop?.classItemAdapter?.notifyDataSetChanged()
                    mCurrentPage = 1
                }
            }
        }, object : ChooseClassTypePop.OnAreaItemClickedListener {
            // Choosing a province also resets the city. When the province has cities, the first
            // entry is taken, which initAreaData always builds as "全部" with id 0. Example: picking
            // a province sends cityId 0 until a city is chosen.
            override fun areaItemClicked(itemBean: ChooseClassItemBean) {
                mCurrentAreaId = itemBean.itemId
                mCurrentArea = itemBean.itemName ?: "全部"

                val eventData: MutableMap<String, String> = HashMap()
                eventData["area"] = mCurrentArea
                MobclickAgent.onEvent(context, "11D", eventData)

                mChooseClassTypePop?.areaItemAdapter?.allData?.let {
                    for (bean in it) {
                        bean.isChecked = bean.itemId == itemBean.itemId
                    }
                }
                mChooseClassTypePop?.areaItemAdapter?.notifyDataSetChanged()
                // A province without cities clears the city column and sets the city filter back
                // to all.
                if (itemBean.subList.isEmpty()) {
                    mCurrentAreaSubId = 0
                    mCurrentAreaSub = "全部"
                    mChooseClassTypePop?.areaSubItemAdapter?.clearData()
                } else {
                    mCurrentAreaSubId = itemBean.subList[0].itemId
                    mCurrentAreaSub =
                        itemBean.subList[0].itemName ?: "全部"
                    // Checks only the entry that matches the chosen city, which is the first entry
                    // here, and then shows this province's cities in the city column.
                    for (bean in itemBean.subList) {
                        bean.isChecked = bean.itemId == mCurrentAreaSubId
                    }
                    mChooseClassTypePop?.areaSubItemAdapter?.setData(itemBean.subList)
                }
                mCurrentPage = 1
            }
        }, object : ChooseClassTypePop.OnAreaSubItemClickedListener {

            // Picking a city changes only the city filter. The province stays as it was.
            override fun areaSubItemClicked(itemBean: ChooseClassItemBean) {
                mCurrentAreaSubId = itemBean.itemId
                mCurrentAreaSub = itemBean.itemName ?: "全部"

                val eventData: MutableMap<String, String> = HashMap()
                eventData["area"] = mCurrentAreaSub
                MobclickAgent.onEvent(context, "11D", eventData)

                mChooseClassTypePop?.areaSubItemAdapter?.allData?.let {
                    for (bean in it) {
                        bean.isChecked = bean.itemId == itemBean.itemId
                    }
                }
                mChooseClassTypePop?.areaSubItemAdapter?.notifyDataSetChanged()

                mCurrentPage = 1
            }
        }, object : ChooseClassTypePop.OnBottomClickedListener {

            // Submit only closes the pop. The reload happens in onDismiss.
            override fun onSubmitClicked() {
                showPopUpWindow(false)
            }

            // Resets every filter to "全部" or 0 and reselects the "全部" tab. If that tab was not
            // already selected, its listener requests page 1 as well, and the dismissal below
            // requests again.
            override fun onResetClicked() {
                mCurrentType = "全部"
                mCurrentTypeId = 0
                mCurrentClass = 0
                mCurrentClassName = "全部"
                mCurrentArea = "全部"
                mCurrentAreaId = 0
                mCurrentAreaSub = "全部"
                mCurrentAreaSubId = 0
                mCurrentPage = 1


                for (i in 0..contentView.findViewById<TabLayout>(R.id.tl_class_type).tabCount) {
                    if (TextUtils.equals(
                            mCurrentType,
                            contentView.findViewById<TabLayout>(R.id.tl_class_type).getTabAt(i)?.text
                        )
                    ) {
                        contentView.findViewById<TabLayout>(R.id.tl_class_type).getTabAt(i)?.select()
                    }
                }
                mChooseClassTypePop?.classItemAdapter?.dataSource?.let {
                    for (bean in it) {
                        // Only the class entry with id 0 stays checked.
                        bean.isChecked = bean.itemId  != null &&  bean.itemId  == 0
                    }
                }
                mChooseClassTypePop?.classItemAdapter?.notifyDataSetChanged()
                mChooseClassTypePop?.areaItemAdapter?.allData?.let {
                    for (bean in it) {
                        // mCurrentAreaId is 0 at this point, so only the "全部" province entry stays
                        // checked.
                        bean.isChecked = bean.itemId == mCurrentAreaId
                    }
                }
                mChooseClassTypePop?.areaItemAdapter?.notifyDataSetChanged()
                mChooseClassTypePop?.areaSubItemAdapter?.clearData()
                showPopUpWindow(false)
            }
        })

        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).setSwipeEnable(true)

        val loadMoreFooter =
            DefaultLoadMoreView(context, contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).recyclerView)
        loadMoreFooter.setLoadmoreString("正在加载")
        loadMoreFooter.setLoadMorePadding(200)
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).setLoadMoreFooter(
            loadMoreFooter
        )
        // Load-more moves to the next page with the same filters.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).setPagingableListener {
            mCurrentPage++
            getClassPackageData()
        }
        // Pull-to-refresh starts again from page 1.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).setOnRefreshListener {
            mCurrentPage = 1
            getClassPackageData()
        }

        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class)
            .addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    // Any scroll while the refresh indicator is shown ends the indicator.
                    if (contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).isRefreshing) {
                        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).setOnRefreshComplete()
                    }
                }

                override fun onScroll(
                    recyclerView: RecyclerView?,
                    firstVisibleItem: Int,
                    visibleItemCount: Int,
                    totalItemCount: Int
                ) {
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                }
            })

        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).layoutManager =
            LinearLayoutManager(context)

        // 设置空页面
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).emptyView = LayoutInflater.from(context).inflate(
            R.layout.view_empty,
            contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class), false
        )

    }

    /**
     * Opening anchors the pop below the divider. Closing calls dismiss only when the pop is
     * showing, so the reload in onDismiss does not run for a pop that is already closed.
     */
    private fun showPopUpWindow(isShow: Boolean) {
        if (isShow) {
            if (null != mChooseClassTypePop) {
                mChooseClassTypePop?.showAsDropDown(contentView.findViewById<ImageView>(R.id.iv_course_type_divider))
            }
        } else {
            if (null != mChooseClassTypePop && mChooseClassTypePop!!.isShowing) {
                mChooseClassTypePop?.dismiss()
            }
        }
    }

    private fun initTabTitle() {
        // Scrollable mode lets any number of server types fit in one row.
        contentView.findViewById<TabLayout>(R.id.tl_class_type).tabMode = TabLayout.MODE_SCROLLABLE
        CommonUtils.setIndicator(contentView.findViewById<TabLayout>(R.id.tl_class_type), 0, 0)
    }

    override fun initData() {
        // Reads the saved interest before the adapter and the lists are built, because getAreaData
        // and initTypeData read mHasInterest and these arrays.
        mUserInterest = SpUtils.getUserInterest()
        mUserInterestArea = SpUtils.getUserInterestArea()
        mHasInterest =
            mUserInterest[0] != 0  && mUserInterest[1] != 0 && mUserInterest[2] != 0

        // The adapter is created here but attached only by initClassData.
        mClassListAdapter = ClassPackageListAdapter(requireContext(), false)

        mClassListAdapter!!.setOnItemClickListener {
            mClassListAdapter?.getData(it)?.let {
                val eventData: MutableMap<String, String> = HashMap()
                eventData["id"] = it.id.toString()
                eventData["name"] = it.name
                MobclickAgent.onEvent(context, "11F", eventData)
                // Packages of type 3 open the set screen, and all other types open the details
                // screen.
                if (it.type == 3) {
                    ClassPackageSetActivity.startAction(context, it.id)
                } else ClassPackageDetailsActivity.startAction(context, it.id)
            }
        }
        // The class list is built locally. getAreaData then chains into getTypeData, which leads
        // to the first list request.
        getClassData()
        getAreaData()
    }

    /**
     * Builds the province and city lists from the cached "locationCache" entity. When provinces or
     * cities are missing, it shows a network error and never calls getTypeData, so no tabs are
     * built and no list is requested.
     */
    private fun getAreaData() {
        CacheUtils.get().getAsEntity("locationCache", LocationListCacheBean::class.java)
            .let {
                if (it?.mProvinces != null && it.mCities != null) {
                    // Preselects the saved province and city, so the first request is already
                    // filtered by area.
                    if (mHasInterest) {
                        mCurrentAreaId = mUserInterest[1]
                        mCurrentArea = mUserInterestArea[0]
                        mCurrentAreaSubId = mUserInterest[2]
                        mCurrentAreaSub = mUserInterestArea[1]
                    }
                    mChooseClassTypePop?.areaItemAdapter?.setData(initAreaData(it))
                    getTypeData()
                } else {
                    CommonUtils.showErrorTip(resources.getString(R.string.tip_net_error))
                }
            }
    }

    /**
     * Builds a fixed list of three class kinds: 0 for all, 1 for "笔试班" and 2 for "面试班". The chosen
     * id is sent as the "type" parameter.
     */
    private fun getClassData() {
        val list = ArrayList<ChooseCourseItemBean>()
        val all = ChooseCourseItemBean()
        all.itemName = "全部"
        all.itemId = 0
        all.isChecked = true
        val bjb = ChooseCourseItemBean()
        bjb.itemName = "笔试班"
        bjb.itemId = 1
        bjb.isChecked = false
        val mjb = ChooseCourseItemBean()
        mjb.itemName = "面试班"
        mjb.itemId = 2
        mjb.isChecked = false
        list.add(all)
        list.add(bjb)
        list.add(mjb)
        mChooseClassTypePop?.classItemAdapter?.dataSource = list
    }

    /**
     * Requests the type list with parentId -1. A failed or empty result only shows an error tip,
     * so no tabs appear.
     */
    private fun getTypeData() {
        getSimplePostRequest(
            Address.GET_CLASS_TYPE_LIST,
            "parentId",
            -1
        )
            .execute(object :
                SimpleJsonCallback<PublicBean<List<ClassTypeBean>>, OfflineClassFragment>(
                    this,
                    false,
                    null,
                    null,
                    null
                ) {
                override fun onResult(result: PublicBean<List<ClassTypeBean>>) {
                    if (result.success && result.entity != null && result.entity.isNotEmpty()) {

                        initTypeData(result.entity)
                    } else {
                        CommonUtils.showErrorTip(resources.getString(R.string.tip_net_error))
                    }
                }
            })

    }

    /**
     * Adds the "全部" tab first, then one tab for each type whose parentId is 0, keeping mClassTypes
     * in the same order as the tabs.
     */
    private fun initTypeData(entity: List<ClassTypeBean>) {
        if (entity.isNotEmpty()) {
            mIsChooseInterest = false
            mClassTypes.clear()
            val all = ChooseCourseItemBean()
            all.itemName = "全部"
            all.itemId = 0
            all.isChecked = true
            mClassTypes.add(all)

            contentView.findViewById<TabLayout>(R.id.tl_class_type)
                .addTab(contentView.findViewById<TabLayout>(R.id.tl_class_type).newTab().setText(all.itemName))

            for (item in entity) {
                val classItemBean = ChooseCourseItemBean()
                classItemBean.itemName = item.typeName
                classItemBean.itemId = item.id
                classItemBean.isChecked = false
                if (item.parentId == 0) {
                    mClassTypes.add(classItemBean)
                    contentView.findViewById<TabLayout>(R.id.tl_class_type).addTab(
                        contentView.findViewById<TabLayout>(R.id.tl_class_type).newTab()
                            .setText(classItemBean.itemName)
                    )
                }
            }

            // The listener is added after the tabs. The first added tab is already selected, so
            // calling select() on it does not fire onTabSelected. That is why the fallbacks below
            // call refreshDataByTab directly.
            contentView.findViewById<TabLayout>(R.id.tl_class_type)
                .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        refreshDataByTab(tab)
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }
                })

            if (mHasInterest) {
                // Turns the saved interest value into a name and looks for a top-level type with
                // that same name.
                val cf = CommonUtils.getUserInterestName(mUserInterest[0])
                val existItem  = mClassTypes.find { TextUtils.equals(it.itemName, cf) }
                if (existItem != null) {
                    val existItemId = existItem.itemId
                    if (existItemId  != null) {
                        mCurrentTypeId = existItemId
                        mCurrentType = existItem.itemName ?: "全部"

                        mCurrentPage = 1
                        // Selecting the matching tab fires onTabSelected, which requests page 1.
                        // The return then skips the fallback, which would request again.
                        for (i in 0..contentView.findViewById<TabLayout>(R.id.tl_class_type).tabCount) {
                            if (TextUtils.equals(
                                    mCurrentType,
                                    contentView.findViewById<TabLayout>(R.id.tl_class_type).getTabAt(i)?.text
                                )
                            ) {
                                contentView.findViewById<TabLayout>(R.id.tl_class_type).getTabAt(i)?.select()
                                break
                            }

                        }
                        return
                    }
                } else {
                    // No type matches the saved interest, so the data for the "全部" tab is loaded.
                    contentView.findViewById<TabLayout>(R.id.tl_class_type).getTabAt(0)?.select()
                    refreshDataByTab(contentView.findViewById<TabLayout>(R.id.tl_class_type).getTabAt(0))
                }
            } else {
                contentView.findViewById<TabLayout>(R.id.tl_class_type).getTabAt(0)?.select()
                refreshDataByTab(contentView.findViewById<TabLayout>(R.id.tl_class_type).getTabAt(0))

            }
        }
    }

    /**
     * Finds the type whose name equals the tab's text. A null id becomes -1. The first match logs
     * the event and requests page 1. A tab with no match changes nothing.
     */
    private fun refreshDataByTab(tab: TabLayout.Tab?) {
        if (tab != null) {
            for (bean in mClassTypes) {
                if (TextUtils.equals(bean.itemName, tab.text)) {
                    mCurrentTypeId = bean.itemId ?: -1
                    mCurrentType = bean.itemName ?: "全部"
                    val eventData: MutableMap<String, String> = HashMap()
                    eventData["type"] = mCurrentType
                    MobclickAgent.onEvent(context, "11C", eventData)
                    mCurrentPage = 1
                    getClassPackageData()
                    break
                }
            }
        }

    }

    /**
     * Treats mProvinces and mCities as parallel lists, where city list i belongs to province i.
     * Every province gets a city list that starts with "全部" (id 0). Example: with saved interest
     * [x, 12, 340], province 12 and city 340 are checked, and province 12's cities are shown at
     * once.
     */
    private fun initAreaData(areaCache: LocationListCacheBean): ArrayList<ChooseClassItemBean> {
        val list = ArrayList<ChooseClassItemBean>()
        val all = ChooseClassItemBean()
        all.itemName = "全部"
        all.itemId = 0
        all.isChecked = !mHasInterest
        list.add(all)
        //动态加载省市区
        areaCache.mProvinces?.withIndex()?.forEach { provinceItem ->
            val item = provinceItem.value
            val pc = ChooseClassItemBean()
            pc.itemName = item.areaName
            pc.itemId = item.id
            // A checked province needs the saved interest, so with no interest only the leading
            // "全部" entry is checked.
            pc.isChecked = mHasInterest && pc.itemId == mUserInterest[1]

            // cities of this province, headed by an "all" entry
            val subList = ArrayList<ChooseClassItemBean>()
            val parent = ChooseClassItemBean()
            parent.itemName = "全部"
            parent.itemId = 0
            // The "全部" city entry starts checked only when no interest is saved, because otherwise
            // the saved city is checked.
            parent.isChecked = !mHasInterest
            subList.add(parent)
            areaCache.mCities?.get(provinceItem.index)?.forEach { cityItem->
                val cc = ChooseClassItemBean()
                cc.itemName = cityItem.areaName
                cc.itemId = cityItem.id
                cc.isChecked =
                    mHasInterest && cc.itemId == mUserInterest[2]

                subList.add(cc)

            }

            pc.subList = subList

            if (pc.isChecked)
                // Fills the city column for the preselected province, because no click will do it.
                mChooseClassTypePop?.areaSubItemAdapter?.setData(pc.subList)

            list.add(pc)

        }
        return list
    }

    /**
     * 获取课程数据
     */
    fun getClassPackageData() {
        // Sends every current filter id together with the page. Example: the all tab, no class
        // kind and no area on page 2 sends kcType 0, type 0, provinceId 0, cityId 0, pageSize 10
        // and currentPage 2.
        getSimplePostRequest(
            Address.GET_CLASS_PACKAGE_LIST,
            "type",
            mCurrentClass,
            "kcType",
            mCurrentTypeId,
            "provinceId",
            mCurrentAreaId,
            "cityId",
            mCurrentAreaSubId,
            "pageSize",
            ITEM_SIZE_OFFSET,
            "currentPage",
            mCurrentPage
        )
            .execute(object :
                SimpleJsonCallback<PublicBean<ClassPackageListBean>, OfflineClassFragment>(
                    this,
                    false,
                    null,
                    null,
                    null
                ) {
                override fun onResult(result: PublicBean<ClassPackageListBean>) {
                    initClassData(result)
                }

                override fun afterError() {
                    // On error, the footer is stopped with the same flags as an empty page.
                    contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).onFinishLoading(false, false)
                }

                override fun afterAll() {
                    // Clears the pull-to-refresh indicator after each request.
                    contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).setOnRefreshComplete()

                }
            })

    }

    /**
     * A non-empty page 1 replaces the list, and a non-empty later page is appended. The first flag
     * of onFinishLoading is true only when the page returned items. An empty page 1 clears the
     * list, while an empty later page leaves it as it was.
     */
    private fun initClassData(result: PublicBean<ClassPackageListBean>?) {
        if (result != null && result.success && result.entity != null) {
            if (result.entity.classPackagePageList != null && result.entity.classPackagePageList.isNotEmpty()) {
                if (mCurrentPage == 1) {
                    mClassListAdapter?.setData(result.entity.classPackagePageList)
                    if (!mIsAdapterAttachToRv) {
                        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).adapter = mClassListAdapter
                        mIsAdapterAttachToRv = true
                    }
                } else {
                    mClassListAdapter?.appendData(result.entity.classPackagePageList)
                }
                contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).onFinishLoading(true, false)
            } else {

                if (mCurrentPage == 1) {
                    mClassListAdapter?.clearData()
                    // Attaches the adapter even when it is empty, so the empty view can be shown.
                    if (!mIsAdapterAttachToRv) {
                        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).adapter = mClassListAdapter
                        mIsAdapterAttachToRv = true
                    }
                }
                contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).onFinishLoading(false, false)
            }
        } else {
            contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).onFinishLoading(false, false)

        }
    }

    /**
     * Closes the pop when the fragment pauses. Because dismissal reloads page 1, pausing with the
     * pop open also sends a request.
     */
    override fun onPause() {
        super.onPause()
        closePop()
    }

    /**
     * Public, so the host can close the pop from outside this fragment.
     */
    fun closePop() {
        showPopUpWindow(false)
    }
}
