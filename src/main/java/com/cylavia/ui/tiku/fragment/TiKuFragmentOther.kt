/*
 * Shows a filterable set of course lists: a tab strip over a ViewPager holds up to five child list
 * fragments, chosen by two tab positions read from the arguments, and a drop-down filter panel
 * offers sort, price and class-type radio groups. onViewCreated wires the radio groups and the
 * panel toggle, and onResume builds the tabs once, when the fragment is visible and has not loaded
 * yet. A radio pick stores its value in selectSort, selectPrice or selectClass, pushes the values
 * to every child through filterSelect and closes the panel. The panel's open state is kept in view
 * tags (0 closed, 1 open), which showFilterView and hideFilterView set. Switching to the offline
 * tab swaps the price group for the class-type group.
 */
package com.cylavia.ui.tiku.fragment

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.cylavia.academy.R
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.ui.tiku.fragment.otherview.otherai.TiKuOtherAiFragment
import com.cylavia.ui.tiku.fragment.otherview.otheroffline.TiKuOtherOffLineFragment
import com.cylavia.ui.tiku.fragment.otherview.otheronline.TiKuOtherOnLineFragment
import com.cylavia.view.FlowLayoutRadioGroup

import cpm.nzh.core.base.BaseFragmentStateAdapter

import kotlinx.coroutines.Job

/**
 * The five nullable child fields and mFragments refer to the same instances: the fields let
 * filters go to each list by kind, while mFragments feeds the pager in tab order.
 */
class TiKuFragmentOther : Fragment() {
    /**
     * These stay null until initTabTitle creates them, so filterSelect and viewRefresh reach only
     * the tabs that exist.
     */
    var trialCourseFragment: TiKuOtherOnLineFragment? = null
    var systemCourseFragment: TiKuOtherOnLineFragment? = null
    var specialCourseFragment: TiKuOtherOnLineFragment? = null
    var aiCourseFragment: TiKuOtherAiFragment? = null
    var offlineClassFragment: TiKuOtherOffLineFragment? = null
    /**
     * Set once the tabs are built in onResume and never reset, so later resumes skip tab setup and
     * only close the filter panel.
     */
    private var isLoad = false

    private var loadGlobalScope: Job? = null
    /**
     * Inflated once in onCreateView; the same view object is returned each later time onCreateView
     * runs.
     */
    var mView: View? = null
    private var onTabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * 0 is the id of the first entry in both classType and dataPrice, so these start at the "all"
     * choice that the default radio buttons show.
     */
    private var selectClass = 0
    private var selectPrice = 0

    /**
     * Argument keys; a missing key reads as -1, which initTabTitle treats as "no tabs of this
     * kind".
     */
    private val TAG_ONLINE = "TAB_POSITION_ONLINE"
    private val TAG_OFFLINE = "TAB_POSITION_OFFLINE"
    private var tabPositionOnLine = -1
    private var tabPositionOffLine = -1
    /**
     * Filled in tab order by initTabTitle and kept parallel to list: mFragments[i] is the page
     * titled list[i].
     */
    private val mFragments = ArrayList<Fragment>()
    /**
     * dataPrice and classType map a radio button's child index to the filter id sent to the lists;
     * queryFilterData fills both.
     */
    private val dataPrice = ArrayList<ChooseCourseItemBean>()
    private val classType = ArrayList<ChooseCourseItemBean>()
    /**
     * The sort key is the checked sort button's index plus one, so the default first button gives
     * 1.
     */
    private var selectSort = 1
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_tiku_other, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The three default checks are made before the listeners are attached, so setting them up
        // sends no filter to the lists.
        super.onViewCreated(view, savedInstanceState)

        //排序默认选择第一个
        (requireView().findViewById<FlowLayoutRadioGroup>(R.id.sort_f_radiogroup).getChildAt(0) as RadioButton).isChecked =
            true
        //费用默认选择第一个
        (requireView().findViewById<FlowLayoutRadioGroup>(R.id.price_f_radiogroup).getChildAt(0) as RadioButton).isChecked =
            true
        //班级类型默认选择第一个
        (requireView().findViewById<FlowLayoutRadioGroup>(R.id.class_f_radiogroup).getChildAt(0) as RadioButton).isChecked =
            true
        //排序频道单选事件
        requireView().findViewById<FlowLayoutRadioGroup>(R.id.sort_f_radiogroup)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // checkedId is not read; the checked id is looked up again and turned into a
                    // child index, which is what every filter value is derived from.
                    val sortRad =
                        requireView().findViewById<FlowLayoutRadioGroup>(R.id.sort_f_radiogroup).checkedRadioButtonId
                    val sortRadBtn =
                        requireView().findViewById<FlowLayoutRadioGroup>(R.id.sort_f_radiogroup)
                            .findViewById<View>(sortRad)
                    val sortIndex =
                        requireView().findViewById<FlowLayoutRadioGroup>(R.id.sort_f_radiogroup)
                            .indexOfChild(sortRadBtn)
                    // Example: the third sort button has index 2, so selectSort becomes 3.
                    selectSort = sortIndex + 1
                    filterSelect()
                    hideFilterView(true)
                }
            })
        //费用频道单选事件
        requireView().findViewById<FlowLayoutRadioGroup>(R.id.price_f_radiogroup)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    val priceRad =
                        requireView().findViewById<FlowLayoutRadioGroup>(R.id.price_f_radiogroup).checkedRadioButtonId
                    val priceRadBtn =
                        requireView().findViewById<FlowLayoutRadioGroup>(R.id.price_f_radiogroup)
                            .findViewById<View>(priceRad)
                    val priceIndex =
                        requireView().findViewById<FlowLayoutRadioGroup>(R.id.price_f_radiogroup)
                            .indexOfChild(priceRadBtn)
                    // The Nth price button maps to dataPrice[N], so the layout's buttons must be
                    // in the same order as queryFilterData's list; e.g. index 1 ("免费") sets
                    // selectPrice to 7.
                    selectPrice = dataPrice[priceIndex].itemId!!
                    // Every pick refreshes all lists with the full set of values and closes the
                    // panel with animation.
                    filterSelect()
                    hideFilterView(true)
                }
            })
        //班级类型单选事件
        requireView().findViewById<FlowLayoutRadioGroup>(R.id.class_f_radiogroup)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    val classRad =
                        requireView().findViewById<FlowLayoutRadioGroup>(R.id.class_f_radiogroup).checkedRadioButtonId
                    val classRadBtn =
                        requireView().findViewById<FlowLayoutRadioGroup>(R.id.class_f_radiogroup)
                            .findViewById<View>(classRad)
                    val classIndex =
                        requireView().findViewById<FlowLayoutRadioGroup>(R.id.class_f_radiogroup)
                            .indexOfChild(classRadBtn)
                    // Same index mapping for class type: index 2 ("面试班") gives selectClass 2.
                    selectClass = classType[classIndex].itemId!!
                    filterSelect()
                    hideFilterView(true)
                }
            })
        //在线课程：初始应该是收起状态
        queryFilterData()
        // queryFilterData has just filled the lists the price and class listeners index into. All
        // three tags start at 0, meaning panel closed, icon gray and text gray; the click handler
        // and hideFilterView read and reset them.
        requireView().findViewById<RelativeLayout>(R.id.filter_layout_view)?.setTag(0)
        requireView().findViewById<TextView>(R.id.filter_layout_view_text)?.setTag(0)
        requireView().findViewById<ImageView>(R.id.filter_layout_view_img)?.setTag(0)
        if (requireView().findViewById<RelativeLayout>(R.id.filter_layout_view) != null) {
            requireView().findViewById<RelativeLayout>(R.id.filter_layout_view)?.setOnClickListener {
                // The icon and text tags flip on their own, apart from the panel tag; only the
                // panel tag decides whether the click opens or closes.
                if (requireView().findViewById<ImageView>(R.id.filter_layout_view_img)?.tag == 0) {
                    requireView().findViewById<ImageView>(R.id.filter_layout_view_img)
                        ?.setImageResource(R.mipmap.class_sort_blue_icon)
                    requireView().findViewById<ImageView>(R.id.filter_layout_view_img)?.tag = 1
                } else {
                    requireView().findViewById<ImageView>(R.id.filter_layout_view_img)
                        ?.setImageResource(R.mipmap.class_sort_gray_icon)
                    requireView().findViewById<ImageView>(R.id.filter_layout_view_img)?.tag = 0
                }
                if (requireView().findViewById<TextView>(R.id.filter_layout_view_text)?.tag == 0) {
                    requireView().findViewById<TextView>(R.id.filter_layout_view_text)
                        ?.setTextColor(resources.getColor(R.color.GreenP_zhibo))
                    requireView().findViewById<TextView>(R.id.filter_layout_view_text)?.tag = 1
                } else {
                    requireView().findViewById<TextView>(R.id.filter_layout_view_text)
                        ?.setTextColor(resources.getColor(com.cylavia.core.R.color.grayPlusNew))
                    requireView().findViewById<TextView>(R.id.filter_layout_view_text)?.tag = 0
                }
                // Tag 0 (closed) opens the panel, which sets the tag to 1; any other value closes
                // it, and hideFilterView also resets the icon and text tags to 0, so all three
                // agree again after a close.
                if (requireView().findViewById<RelativeLayout>(R.id.filter_layout_view)?.tag == 0) {
                    showFilterView()
                } else {
                    hideFilterView(true)
                }
            }
        }
        // A tap that reaches the panel container closes it.
        requireView().findViewById<RelativeLayout>(R.id.filter_layout_view_info)?.setOnClickListener {
            hideFilterView(true)
        }
    }

    /**
     * 查询筛选数据
     */
    private fun queryFilterData() {
        // Lists are cleared first, so calling this again replaces rather than appends. Price ids
        // are not in display order: buttons 0 to 4 map to ids 0, 7, 4, 5, 6.
        dataPrice.clear()
        val rb0 = ChooseCourseItemBean()
        rb0.itemName = "不限"
        rb0.itemId = 0
        rb0.isChecked = true
        dataPrice.add(rb0)
        val rb1 = ChooseCourseItemBean()
        rb1.itemName = "免费"
        rb1.itemId = 7
        rb1.isChecked = false
        dataPrice.add(rb1)
        val rb2 = ChooseCourseItemBean()
        rb2.itemName = "0~10"
        rb2.itemId = 4
        rb2.isChecked = false
        dataPrice.add(rb2)
        val rb3 = ChooseCourseItemBean()
        rb3.itemName = "10~500"
        rb3.itemId = 5
        rb3.isChecked = false
        dataPrice.add(rb3)
        val rb4 = ChooseCourseItemBean()
        rb4.itemName = "500以上"
        rb4.itemId = 6
        rb4.isChecked = false
        dataPrice.add(rb4)
        // classType ids equal their indexes: 0, 1, 2.
        classType.clear()
        val rbc1 = ChooseCourseItemBean()
        rbc1.itemName = "全部"
        rbc1.itemId = 0
        rbc1.isChecked = true
        val rbc2 = ChooseCourseItemBean()
        rbc2.itemName = "笔试班"
        rbc2.itemId = 1
        rbc2.isChecked = false
        val rbc3 = ChooseCourseItemBean()
        rbc3.itemName = "面试班"
        rbc3.itemId = 2
        rbc3.isChecked = false
        classType.add(rbc1)
        classType.add(rbc2)
        classType.add(rbc3)
    }

    /**
     * With isAnima true the label and icon turn gray at once and the panel fades and slides out,
     * becoming GONE when an animation ends; with false everything is reset and hidden immediately.
     * Exceptions, such as requireView throwing when there is no view, are printed and swallowed.
     */
    private fun hideFilterView(isAnima: Boolean) {
        try {
            if(isAnima){
                //文字显示灰色
                requireView().findViewById<TextView>(R.id.filter_layout_view_text)?.setTextColor(resources.getColor(com.cylavia.core.R.color.grayPlusNew))
                requireView().findViewById<TextView>(R.id.filter_layout_view_text)?.tag = 0
                //使用默认的图片
                requireView().findViewById<ImageView>(R.id.filter_layout_view_img)
                    ?.setImageResource(R.mipmap.class_sort_gray_icon)
                requireView().findViewById<ImageView>(R.id.filter_layout_view_img)?.tag = 0
                // 半透明渐变消失
                val animn = AnimationUtils.loadAnimation(
                    context,
                    com.cylavia.core.R.anim.fade_out_200
                )
                animn.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(anim: Animation?) {}
                    // Both animations' end callbacks set the same view GONE, so whichever ends
                    // first hides the panel and the second call changes nothing.
                    override fun onAnimationEnd(anim: Animation?) {
                        requireView().findViewById<RelativeLayout>(R.id.filter_layout_view_info)
                            ?.setVisibility(View.GONE)
                    }

                    override fun onAnimationRepeat(anim: Animation?) {}
                })
                // The panel tag is cleared at once rather than at animation end, so the toggle
                // treats the panel as closed from this point.
                requireView().findViewById<RelativeLayout>(R.id.filter_layout_view)?.tag = 0
                requireView().findViewById<View>(R.id.filter_layout_view_info_bg)
                    .startAnimation(animn)
                // 筛选器渐隐消失
                val anim = AnimationUtils.loadAnimation(
                    context, R.anim.anim_top_out
                )
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(anim: Animation?) {}
                    override fun onAnimationEnd(anim: Animation?) {
                        requireView().findViewById<RelativeLayout>(R.id.filter_layout_view_info)
                            ?.setVisibility(View.GONE)
                    }

                    override fun onAnimationRepeat(anim: Animation?) {}
                })
                requireView().findViewById<LinearLayout>(R.id.filter_layout_view_info_top)
                    .startAnimation(anim)
            }else{
                //文字显示灰色
                requireView().findViewById<TextView>(R.id.filter_layout_view_text)?.setTextColor(resources.getColor(com.cylavia.core.R.color.grayPlusNew))
                requireView().findViewById<TextView>(R.id.filter_layout_view_text)?.tag = 0
                //使用默认的图片
                requireView().findViewById<ImageView>(R.id.filter_layout_view_img)
                    ?.setImageResource(R.mipmap.class_sort_gray_icon)
                requireView().findViewById<ImageView>(R.id.filter_layout_view_img)?.tag = 0
                requireView().findViewById<RelativeLayout>(R.id.filter_layout_view)?.tag = 0
                requireView().findViewById<RelativeLayout>(R.id.filter_layout_view_info)
                    ?.setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Makes the panel visible before starting the slide-in and fade-in, since a GONE view is not
     * drawn; the panel tag becomes 1 so the next toggle click closes it.
     */
    private fun showFilterView() {
        try {
            requireView().findViewById<RelativeLayout>(R.id.filter_layout_view_info)
                ?.setVisibility(View.VISIBLE)
            requireView().findViewById<RelativeLayout>(R.id.filter_layout_view)?.setTag(1)
            // 筛选器出现
            val anim = AnimationUtils.loadAnimation(
                context,
                R.anim.anim_top_in
            )
            requireView().findViewById<LinearLayout>(R.id.filter_layout_view_info_top)
                .startAnimation(anim)
            // 半透明渐变出现
            val animn = AnimationUtils.loadAnimation(
                context,
                com.cylavia.core.R.anim.fade_in_200
            )
            requireView().findViewById<View>(R.id.filter_layout_view_info_bg)
                .startAnimation(animn)
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }



    /**
     * Tabs are built only on a resume that finds the fragment shown and not yet loaded; a fragment
     * hidden at resume builds nothing until a later resume. Every resume closes the filter panel
     * without animation.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden && !isLoad) {
            // A missing argument and a missing Bundle both give -1.
            tabPositionOnLine = arguments?.getInt(TAG_ONLINE, -1) ?: -1
            tabPositionOffLine = arguments?.getInt(TAG_OFFLINE, -1) ?: -1
            initTabTitle()
            initViewPage()
            isLoad = true
        }
        hideFilterView(false)

    }


    val list = ArrayList<String>()

    /**
     * Both lists are cleared so titles and fragments stay index-aligned when tabs are rebuilt.
     */
    private fun initTabTitle() {
        list.clear()
        mFragments.clear()
        // The first tab is usually 体验课, which uses the price filter; when only the offline tab
        // exists it starts with the class-type filter.
        changeFilterView(if (tabPositionOnLine != -1) "体验课" else "线下面授")

        // Example: both positions set gives five tabs in this order: 体验课, 系统网课, 线下面授, 专项网课, AI智学课;
        // only the offline position gives the single tab 线下面授; neither gives no tabs.
        if (tabPositionOnLine != -1) {
            list.add("体验课")
            list.add("系统网课")
            trialCourseFragment = TiKuOtherOnLineFragment.newInstance(tabPositionOnLine, 4)
            systemCourseFragment = TiKuOtherOnLineFragment.newInstance(tabPositionOnLine, 0)
            mFragments.add(trialCourseFragment!!)
            mFragments.add(systemCourseFragment!!)
        }
        if (tabPositionOffLine != -1) {
            list.add("线下面授")
            offlineClassFragment = TiKuOtherOffLineFragment.newInstance(tabPositionOffLine)
            mFragments.add(offlineClassFragment!!)
        }
        if (tabPositionOnLine != -1) {
            list.add("专项网课")
            list.add("AI智学课")
            specialCourseFragment = TiKuOtherOnLineFragment.newInstance(tabPositionOnLine, 5)
            aiCourseFragment = TiKuOtherAiFragment.newInstance(tabPositionOnLine)
            mFragments.add(specialCourseFragment!!)
            mFragments.add(aiCourseFragment!!)
        }

        val adapterFragment = BaseFragmentStateAdapter(
            childFragmentManager, 1
        )
        // Fragments and titles go to the adapter in the same order, which is what ties each title
        // to its page.
        adapterFragment.reset(mFragments)
        adapterFragment.reset(list.toTypedArray())
        if (requireView().findViewById<ViewPager>(R.id.tiku_other_viewpage) != null) {
            requireView().findViewById<ViewPager>(R.id.tiku_other_viewpage)?.adapter = adapterFragment
            // The ViewPager keeps one page on each side of the current one alive.
            requireView().findViewById<ViewPager>(R.id.tiku_other_viewpage)?.offscreenPageLimit = 1
            requireView().findViewById<TabLayoutInViewpage>(R.id.self_tab)?.setupWithViewPager(
                requireView().findViewById<ViewPager>(
                    R.id.tiku_other_viewpage
                )
            )

            // Each tab gets the custom title view; tab 0 is styled as selected here because the
            // listener is added only below and so does not run for the initial selection.
            for (i in 0 until list.size) {
                val tab = requireView().findViewById<TabLayoutInViewpage>(R.id.self_tab)?.getTabAt(i)
                tab?.customView = getTabView(i)
                if (i == 0) {
                    setTabBackground(tab, true)
                } else {
                    setTabBackground(tab, false)
                }
            }
            if (requireView().findViewById<TabLayoutInViewpage>(R.id.self_tab) != null) {
                allotEachTabWithEqualWidth(requireView().findViewById<TabLayoutInViewpage>(R.id.self_tab))
            }
            // Selecting a tab closes the panel at once and switches the filter groups by the tab's
            // text, so titles must match the string changeFilterView compares.
            onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val view = tab.customView ?: return
                    view.findViewById<TextView>(R.id.choose_icon_tab_tv)
                        .setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    setTabBackground(tab, true)
                    hideFilterView(false)
                    changeFilterView(tab.text.toString())
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val view = tab.customView ?: return
                    view.findViewById<TextView>(R.id.choose_icon_tab_tv)
                        .setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                    setTabBackground(tab, false)
                }

                override fun onTabReselected(tab: TabLayout.Tab) {}
            }
            requireView().findViewById<TabLayoutInViewpage>(R.id.self_tab)
                ?.addOnTabSelectedListener(onTabSelectedListener as TabLayout.OnTabSelectedListener)
        }
    }

    /**
     * 平分tab长度
     *
     */
    fun allotEachTabWithEqualWidth(tabLayout: TabLayout) {
        // Scrollable mode plus weight 1 on every tab view splits the container's spare width
        // evenly. The TabLayout's first child is cast to the tab container, and each tab's layout
        // params to LinearLayout params.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE)
        //获取到Tab的容器LinerLayout
        val tabContainer = tabLayout.getChildAt(0) as ViewGroup

        //给每一个Tab设置layoutParams
        for (i in 0 until tabLayout.getTabCount()) {
            val tabView = tabContainer.getChildAt(i)
            val layoutParams = tabView.getLayoutParams() as LinearLayout.LayoutParams
            layoutParams.weight = 1f
            // Each tab gets x10 top and bottom margins, x30 on the right and none on the left.
            layoutParams.setMargins(
                0, //左
                this.resources.getDimension(com.nzh.common.R.dimen.x10).toInt(), //上
                this.resources.getDimension(com.nzh.common.R.dimen.x30).toInt(), //右
                this.resources.getDimension(com.nzh.common.R.dimen.x10).toInt()  //下
            )
            tabView.setLayoutParams(layoutParams)
        }
    }

    /**
     * 更改筛选条件
     * @param name 标签标题
     */
    private fun changeFilterView(name: String) {
        // Only the offline tab's title shows the class-type group; every other title, including an
        // unknown one, shows the price group. The sort group is not touched, so it shows on every
        // tab.
        if (name == "线下面授") {
            requireView().findViewById<TextView>(R.id.class_title).setVisibility(View.VISIBLE)
            requireView().findViewById<FlowLayoutRadioGroup>(R.id.class_f_radiogroup).setVisibility(
                View.VISIBLE
            )
            requireView().findViewById<TextView>(R.id.price_title).setVisibility(View.GONE)
            requireView().findViewById<FlowLayoutRadioGroup>(R.id.price_f_radiogroup).setVisibility(
                View.GONE
            )
        } else {
            requireView().findViewById<TextView>(R.id.class_title).setVisibility(View.GONE)
            requireView().findViewById<FlowLayoutRadioGroup>(R.id.class_f_radiogroup).setVisibility(
                View.GONE
            )
            requireView().findViewById<TextView>(R.id.price_title).setVisibility(View.VISIBLE)
            requireView().findViewById<FlowLayoutRadioGroup>(R.id.price_f_radiogroup).setVisibility(
                View.VISIBLE
            )
        }
    }

    /**
     * 获取自定义tab视图
     */
    private fun getTabView(position: Int): View {
        // Inflated with no parent; tab 0 starts with white text to match its selected background
        // and the rest black, the same colors the tab listener sets later.
        val v = LayoutInflater.from(requireContext()).inflate(R.layout.tablayout_self, null)
        val tv = v.findViewById<TextView>(R.id.choose_icon_tab_tv)
        tv.setText(list.get(position))
        if (position == 0) {
            tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        } else {
            tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        }
        return v
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    private fun setTabBackground(tab: TabLayout.Tab?, isCheck: Boolean) {

        // Positions 0 to 4 all use the same pair of drawables; any other position gets a null
        // background, and a null tab is left alone. initTabTitle makes at most five tabs, so every
        // built tab gets a drawable.
        val drawable: Drawable?
        when (tab?.position) {
            0 -> {
                drawable = if (isCheck) {
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.common_tab_btn_bg
                    )
                } else {
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.common_btn_bg_tab
                    )
                }
            }
            1 -> {
                drawable = if (isCheck) {
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.common_tab_btn_bg
                    )
                } else {
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.common_btn_bg_tab
                    )
                }
            }

            2 -> {
                drawable = if (isCheck) {
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.common_tab_btn_bg
                    )
                } else {
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.common_btn_bg_tab
                    )
                }
            }

            3 -> {
                drawable = if (isCheck) {
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.common_tab_btn_bg
                    )
                } else {
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.common_btn_bg_tab
                    )
                }
            }

            4 -> {
                drawable = if (isCheck) {
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.common_tab_btn_bg
                    )
                } else {
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.common_btn_bg_tab
                    )
                }
            }


            else -> {
                drawable = null
            }
        }
        if (tab != null) {
            ViewCompat.setBackground(tab.view, drawable)
        }
    }

    /**
     * Online and offline fragments get different second keys: price for the four online ones,
     * class type for the offline one. Every fragment is sent both values, whatever tab is showing.
     */
    private fun filterSelect() {
        trialCourseFragment?.refreshSort(selectSort, selectPrice)
        systemCourseFragment?.refreshSort(selectSort, selectPrice)
        specialCourseFragment?.refreshSort(selectSort, selectPrice)
        aiCourseFragment?.refreshSort(selectSort, selectPrice)
        offlineClassFragment?.refreshSort(selectSort, selectClass)
        // Refreshes start only after every existing list has its new values; a list not yet
        // created is skipped because its field is null.
        trialCourseFragment?.viewRefresh()
        systemCourseFragment?.viewRefresh()
        specialCourseFragment?.viewRefresh()
        aiCourseFragment?.viewRefresh()
        offlineClassFragment?.viewRefresh()

    }

    private fun initViewPage() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * 刷新各子页面
     */
    fun viewRefresh(needLoading: Boolean) {
        // Does nothing when not attached or hidden; otherwise each existing list refreshes with
        // the sort and filter values it last received, since none are sent here.
        if (!isAdded || isHidden) {
            return
        }

        trialCourseFragment?.viewRefresh()
        systemCourseFragment?.viewRefresh()
        specialCourseFragment?.viewRefresh()
        aiCourseFragment?.viewRefresh()
        offlineClassFragment?.viewRefresh()

    }
}
