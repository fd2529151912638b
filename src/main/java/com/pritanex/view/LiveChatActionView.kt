/*
 * Hosts a ViewPager of tab fragments with a MagicIndicator title bar, and passes RTC call events
 * on to an optional RTCFragment. Most addTabAndView* methods only queue a tab in the cache lists,
 * while addTabAndViewAllChat writes straight into the display lists, so a tab it adds before
 * initShow sits ahead of the cached tabs. initShow builds the adapter and the pager listener;
 * after that, changeRtcLianmaiView appends the "连麦" page and notifyShow hides or restores the
 * cached pages from index 1 on. mFragments and mTitles must keep the same indices as the adapter's
 * pages, and each change to them ends in initMagicTab, which rebuilds the title bar. The RTC
 * methods do nothing until changeRtcLianmaiView has created the fragment.
 */
package com.pritanex.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.cylavia.academy.R
import com.cylavia.adapter.ChatViewPagerAdapter
import com.cylavia.module.course.fragment.RTCFragment
import com.cylavia.module.player.continuous.MultiRTCVideoItemLayout
import com.cylavia.module.player.continuous.RemoteStreamInfo
import kotlinx.android.synthetic.main.view_live_chat_action.view.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class LiveChatActionView(context: Context) : RelativeLayout(context) {
    private val mFragmentsCache = ArrayList<Fragment>() //缓存的fragment
    private val mTitlesCache = ArrayList<String>() //缓存的标题
    private val mFragments = ArrayList<Fragment>() //展示Fragment
    private val mTitles = ArrayList<String>() //展示Title
    /**
     * Created in initShow and null until then, so every adapter call made earlier is skipped.
     */
    private var mChatVpAdapter: ChatViewPagerAdapter? = null
    private var mMagicTitle: OnMagicTitleSelectedListener? = null//Tab选择监听器
    /**
     * Created once by changeRtcLianmaiView and reused afterwards; all forwarding methods below are
     * no-ops while it is null.
     */
    private var mRtcLianmaiView: RTCFragment? = null
    /**
     * Read by getTitleView to show the dot on the "连麦" title; set by showLianmaiTip and cleared
     * when that title is clicked.
     */
    private var isLianmaiTipShown = false
    /**
     * Replaced by a new instance on each initMagicTab call, so showLianmaiTip always refreshes the
     * current bar.
     */
    private var commonNavigator: CommonNavigator? = null
    private var isHasRtcFragment = false

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_live_chat_action, this, true)
    }

    /**
     * Only the RTC fragment receives the permission result; without it the call does nothing.
     */
    fun onResultPermission(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (mRtcLianmaiView != null) {
            mRtcLianmaiView?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Like every addTabAndView* method except addTabAndViewAllChat, this only queues the tab in
     * the cache; it appears once initShow or notifyShow copies the cache into the display lists.
     */
    fun addTabAndViewJiangyi(
        tabName: String,
        view: Fragment
    ) {
        mFragmentsCache.add(view)
        mTitlesCache.add(tabName)
    }

    fun addTabAndViewClassPackage(
        tabName: String,
        view: Fragment
    ) {
        mFragmentsCache.add(view)
        mTitlesCache.add(tabName)
    }
    fun addTabAndViewTeacherInfo(tabName: String, view: Fragment) {
        mFragmentsCache.add(view)
        mTitlesCache.add(tabName)
    }

    /**
     * Acts only while the first page is showing; notifying the navigator adapter makes
     * getTitleView run again, which shows the dot on the "连麦" title.
     */
    fun showLianmaiTip(isShow: Boolean) {
        if (vp_chat_container.currentItem == 0) {
            isLianmaiTipShown = true
            commonNavigator?.adapter?.notifyDataSetChanged()
        }
    }

    fun addTabAndViewCourseKpoint(
        tabName: String,
        view: Fragment
    ) {
        mFragmentsCache.add(view)
        mTitlesCache.add(tabName)
    }

    fun addTabAndViewCourseKpointTeacher(
        tabName: String,
        view: Fragment
    ) {
        mFragmentsCache.add(view)
        mTitlesCache.add(tabName)
    }

    /**
     * Call once, after the tabs are queued: cached tabs are appended behind whatever
     * addTabAndViewAllChat already put in the display lists.
     */
    fun initShow(supportFragmentManager: FragmentManager) {
        mFragments.addAll(mFragmentsCache)
        mTitles.addAll(mTitlesCache)
        mChatVpAdapter = ChatViewPagerAdapter(supportFragmentManager, mFragments, mTitles)
        vp_chat_container?.adapter = mChatVpAdapter
        // Keeping as many off-screen pages as there are tabs means the pager keeps every tab's
        // page alive while swiping.
        vp_chat_container?.offscreenPageLimit = mTitles.size
        // Pager events are relayed by hand to the title bar, and page selections to the tab
        // listener.
        vp_chat_container.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                tab_live_type.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                tab_live_type.onPageSelected(position)
                mMagicTitle?.onTabSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                tab_live_type.onPageScrollStateChanged(state)
            }
        })
        initMagicTab()
    }

    /**
     * Builds a new navigator from the current titles and binds it to the pager, then re-announces
     * the current page to the bar and to the tab listener, so the listener also fires after each
     * rebuild.
     */
    private fun initMagicTab() {
        commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the titles across the bar's full width.
        commonNavigator!!.isAdjustMode = true
        commonNavigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitles.size
            }

            override fun getTitleView(
                context: Context?,
                index: Int
            ): IPagerTitleView? {
                val simplePagerTitleView = SimplePagerTitleView(context!!)
                // Both colours are white, so selection shows only through the background drawables
                // set in onSelected and onDeselected.
                simplePagerTitleView.normalColor = Color.WHITE
                simplePagerTitleView.selectedColor = Color.WHITE
                simplePagerTitleView.setText(mTitles[index])
                simplePagerTitleView.setTestWidthmatch()
                // Only the "连麦" title carries the dot, and its visibility follows
                // isLianmaiTipShown at the moment the bar is built.
                if (mTitles[index] == "连麦") {
                    simplePagerTitleView.showAndHidePoint(isLianmaiTipShown)
                }
                simplePagerTitleView.setOnClickListener {
                    vp_chat_container.currentItem = index
                    // Clicking the "连麦" tab hides the dot on this view and clears the flag, so the
                    // next rebuild keeps the dot hidden.
                    if (mTitles[vp_chat_container.currentItem] == "连麦") {
                        simplePagerTitleView.showAndHidePoint(false)
                        isLianmaiTipShown = false
                    }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                // No indicator line is drawn under the titles.
                return null
            }

        }
        tab_live_type.navigator = commonNavigator
        ViewPagerHelper.bind(tab_live_type, vp_chat_container)
        tab_live_type.onPageSelected(vp_chat_container.getCurrentItem())
        mMagicTitle?.onTabSelected(vp_chat_container.getCurrentItem())
    }

    // 处理远程流删除回调，将对应用户的流视频图像容器移除
    fun onRemoteStreamRemovedHandler(userId: String) {
        mRtcLianmaiView?.onRemoteStreamRemoved(userId)
    }

    /**
     * Returns null when no RTC fragment has been created yet.
     */
    fun getLianmaiStatus(): String? {
        return mRtcLianmaiView?.getLianmaiStatus()
    }

    fun onMasterBreakHandler() {
        mRtcLianmaiView?.onMasterBreak()
    }

    fun refreshUIHandler(isRefresh: Boolean) {
        mRtcLianmaiView?.refreshUI(isRefresh)
    }

    fun receivePhoneStatus(isCome: Boolean) {
        mRtcLianmaiView?.receivePhoneStatus(isCome)
    }

    fun onDialogSureBtnHandler() {
        mRtcLianmaiView?.onDialogSureBtn()
    }

    //切换到全屏
    fun onFullScreenClickHandler() {
        mRtcLianmaiView?.onFullScreenClick()
    }

    fun onSpeakErrorHandler() {
        mRtcLianmaiView?.onSpeakError()
    }

    fun addVideoHandler(
        view: LPVideoView,
        info: RemoteStreamInfo
    ) {
        mRtcLianmaiView?.addVideo(view, info)
        mChatVpAdapter?.notifyDataSetChanged()
    }

    fun getRemoteVideoContainerLl(mediaId: String): MultiRTCVideoItemLayout? {
        return mRtcLianmaiView?.getRemoteVideoContainerLl(mediaId)
    }

    // 是否可见
    fun hideVideoMultHandler(isShow: Boolean) {
        mRtcLianmaiView?.hideVideoMult(isShow)
    }

    //退出房间
    fun onExitRTCHandler() {
        mRtcLianmaiView?.onEndClick()
    }

    fun updateVideoStatus(
        userId: String,
        isAllowVideo: Boolean
    ) {
        mRtcLianmaiView?.updateVideoStatus(userId, isAllowVideo)
    }

    fun updateAudioStatus(
        userId: String,
        isAllowAudio: Boolean
    ) {
        mRtcLianmaiView?.updateAudioStatus(userId, isAllowAudio)
    }

    fun disConnectSpeak() {
        mRtcLianmaiView?.disConnectSpeak()
    }

    /**
     * tab选择监听器，用于播放类型切换
     *
     * @param listener 监听对象
     */
    fun addOnTabSelectedListener(listener: OnMagicTitleSelectedListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        mMagicTitle = listener
    }

    /**
     * @param tabName 页卡名称
     * @param view PPT，文档共用的容器
     */
    fun addTabAndViewAllChat(
        tabName: String,
        view: Fragment
    ) {
        // Writes straight into the display lists, not the cache and not the adapter; notifyShow
        // never removes index 0, which is where a tab added this way before initShow ends up.
        mFragments.add(view)
        mTitles.add(tabName)
    }

    /**
     * Empties both the display lists and the cache lists; neither the adapter nor the title bar is
     * notified here.
     */
    fun clearTabAndViewAllChat() {
        mFragments.clear()
        mTitles.clear()
        mFragmentsCache.clear()
        mTitlesCache.clear()
    }

    fun changeRtcLianmaiView(
        isAllowRtc: Boolean,
        isMultiRtc: Boolean,
        isVideoRtc: Boolean,
        isFullScreen: Boolean
    ) {
        // The RTC tab is added at most once, guarded by the adapter's isAddLastLianmai, and an
        // existing fragment is reused; it goes into the adapter and into the local lists so that
        // titles and pages keep matching indices.
        if (isAllowRtc) {
            if (mChatVpAdapter?.isAddLastLianmai != true) {
                if (mRtcLianmaiView == null) {
                    mRtcLianmaiView = RTCFragment()
                }
                isHasRtcFragment = true
                mChatVpAdapter?.addPageLast("连麦", mRtcLianmaiView!!)
                mFragments.add(mRtcLianmaiView!!)
                mTitles.add("连麦")
                mRtcLianmaiView?.refreshView(isAllowRtc, isMultiRtc, isVideoRtc)
            }
        } else {
            // When RTC is not allowed, an already added fragment is only refreshed in full screen;
            // the tab itself stays.
            if (isFullScreen) {
                if (mChatVpAdapter != null && mChatVpAdapter!!.isAddLastLianmai) {
                    mRtcLianmaiView?.refreshView(isAllowRtc, isMultiRtc, isVideoRtc)
                }
            }
        }
        // Runs in every branch so that the title bar matches mTitles.
        initMagicTab()
    }

    fun setmIsVideoOn(
        isAudioShow: Boolean,
        isVideoShow: Boolean,
        mediaId: String
    ) {
        mRtcLianmaiView?.setmIsVideoOn(isAudioShow, isVideoShow, mediaId)
    }

    /**
     * Full screen removes index 1 once per cached tab. Example: pages [chat, A, B, 连麦] with cache
     * [A, B] lose index 1 twice and become [chat, 连麦].
     */
    fun notifyShow(isFullScreen: Boolean) {
        if (isFullScreen) {
            for (i in mFragmentsCache.indices) {
                mChatVpAdapter?.delPage(1)
                mFragments.removeAt(1)
                mTitles.removeAt(1)
            }
        } else {
            // Leaving full screen reinserts the cached tabs from index 1 in cache order, so [chat,
            // 连麦] with cache [A, B] becomes [chat, A, B, 连麦]. Titles for which isReAdd returns
            // true are skipped and do not advance index.
            var index = 1
            if (mFragmentsCache.size > 0 && mChatVpAdapter != null) {
                for (i in mFragmentsCache.indices) {
                    if (!mChatVpAdapter!!.isReAdd(mTitlesCache[index - 1])) {
                        mChatVpAdapter!!.addPage(
                            index,
                            mTitlesCache[index - 1],
                            mFragmentsCache[i]
                        )
                        mFragments.add(index, mFragmentsCache[i])
                        mTitles.add(index, mTitlesCache[index - 1])
                        index++
                    }
                }
            }
        }
        initMagicTab()
    }

    /**
     * 自定义标题，实现IMeasurablePagerTitleView接口
     */
    open class SimplePagerTitleView(
        context: Context
    ) : RelativeLayout(
        context, null
    ),
        IPagerTitleView, IMeasurablePagerTitleView {

        // 普通状态下的字体颜色
        @ColorInt
        var normalColor = 0

        // 选中状态下的字体颜色
        @ColorInt
        var selectedColor = 0
        // 标题容器
        var rela: RelativeLayout? = null

        // 标题文字
        var textView: TextView? = null
        var lianmaiTipView: RelativeLayout? = null
        /**
         * Toggles the dot; GONE also removes its space from the layout, and nothing happens if the
         * view was not found.
         */
        fun showAndHidePoint(isShow: Boolean) {
            if (isShow) {
                lianmaiTipView?.visibility = VISIBLE
            } else {
                lianmaiTipView?.visibility = GONE
            }
        }


        /**
         * Inflates the title layout into this view and looks up its children; the text is kept to
         * a single line, with an ellipsis at the end.
         */
        private fun init(context: Context) {
            LayoutInflater.from(context).inflate(R.layout.view_magic_title_tab, this)
            textView = findViewById(R.id.tab_title_tv)
            lianmaiTipView = findViewById<RelativeLayout>(R.id.lianmai_tip_view)
            gravity = Gravity.CENTER
            textView!!.setSingleLine()
            textView!!.ellipsize = TextUtils.TruncateAt.END
        }

        /**
         * Fixes the text width at 200 pixels and aligns the title left, changing the existing
         * layout params in place.
         */
        fun setTestWidth() {
            var layoutParams: LayoutParams? = textView?.layoutParams as LayoutParams
            layoutParams?.width = 200
            gravity = Gravity.LEFT
        }

        /**
         * This is the variant getTitleView uses: the text fills the title's width and stays
         * centred.
         */
        fun setTestWidthmatch() {
            var layoutParams: LayoutParams? = textView?.layoutParams as LayoutParams
            layoutParams?.width = LayoutParams.MATCH_PARENT
            gravity = Gravity.CENTER
        }

        /**
         * Colour and background switch at once on selection; onLeave and onEnter are empty, so
         * nothing is blended during a swipe.
         */
        override fun onSelected(
            index: Int,
            totalCount: Int
        ) {
            textView!!.setTextColor(selectedColor)
            textView!!.background =
                context.getDrawable(R.drawable.tab_title_magin_select)
        }

        override fun onDeselected(
            index: Int,
            totalCount: Int
        ) {
            textView!!.setTextColor(normalColor)
            textView!!.background =
                context.getDrawable(R.drawable.tab_title_magin_default)
        }

        override fun onLeave(
            index: Int,
            totalCount: Int,
            leavePercent: Float,
            leftToRight: Boolean
        ) {
        }

        override fun onEnter(
            index: Int,
            totalCount: Int,
            enterPercent: Float,
            leftToRight: Boolean
        ) {
        }

        fun setText(txt: String) {
            textView?.setText(txt)
        }

        /**
         * Kotlin runs property initialisers and init blocks in declaration order, so this block
         * must stay below the fields: placed above them, their null initialisers would overwrite
         * the views that init had just found.
         */
        init {
            init(context)
        }

        /**
         * All content bounds are reported as zero; only an indicator would measure titles this
         * way, and this bar creates none.
         */
        override fun getContentLeft(): Int {
            return 0
        }

        override fun getContentTop(): Int {
            return 0
        }

        override fun getContentRight(): Int {
            return 0
        }

        override fun getContentBottom(): Int {
            return 0
        }
    }

    /**
     * Tab选择监听
     */
    interface OnMagicTitleSelectedListener {
        /**
         * @param position 选中TAB
         */
        fun onTabSelected(position: Int)
    }
}
