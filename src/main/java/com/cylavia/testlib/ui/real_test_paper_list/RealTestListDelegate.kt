/*
 * Shows a paged list of real exam papers for one subject, filtered by area through both a
 * scrolling tab strip and a drop-down popup that share one area list. initData reads the subject,
 * then asks the presenter for the areas and the first page; the presenter answers through
 * initAreaData, initPaperList and onPaperListFail, which fill the tabs, popup and list. Tab
 * selection, popup clicks, pull-to-refresh and load-more all end in getTestPaperList with the
 * current area id and page number. Tapping a paper either opens a test or asks for a PDF, whose
 * link onCreatePdfSuccess then shares through the Umeng share SDK.
 */
package com.cylavia.testlib.ui.real_test_paper_list

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.RealTestAreaBean
import com.cylavia.testlib.bean.RealTestPaperBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.dialog.CustomTestShareDialog
import com.cylavia.testlib.ui.real_test_paper_list.adapter.RealTestPaperListAdapter
import com.cylavia.testlib.ui.start_test.StartTestDelegate
import com.cylavia.testlib.utils.ViewUtils
import com.cylavia.testlib.view.PullToRefreshRv

class RealTestListDelegate : BaseDelegate() {

    private var mRealAreaPop: RealExamAreaPop? = null

    /**
     * Page last requested; reset to 1 by refresh and by an area change, raised by load-more and
     * lowered again when a later page fails.
     */
    private var mCurrentPage: Int = 1
    /**
     * Id of the selected area, sent with every list request and taken from the checked entry in
     * mAreas.
     */
    private var mArea: Int = 0

    lateinit var mAdapter: RealTestPaperListAdapter
    lateinit var mPresenter: RealTestListPresenter
    /**
     * Area entries in the same order as the tabs: the added "全部" entry at index 0, then the server
     * areas, so an index in this list is also a tab index.
     */
    private var mAreas: ArrayList<RealTestAreaBean> = ArrayList()


    //友盟分享相关
    private var mUMFileListener: UMShareListener? = null
    /**
     * Rebuilt for each share by initUmengFile, while the listener above is built once and then
     * reused.
     */
    private var mUMShareFile: UMWeb? = null
    private var mUMShareText: String = ""

    //友盟分享
    private var mUMShareApi = UMShareAPI.get(Core.getApplicationContext())

    /**
     * Overwritten in initData from the arguments; this default also applies when the argument is
     * absent.
     */
    var mPaperSubject: Subject = Subject.PAPER_XC


    companion object {
        const val KEY_PAPER_TYPE = "KEY_PAPER_TYPE"
        /**
         * The subject is stored as a Serializable argument under KEY_PAPER_TYPE so that initData
         * can read it back.
         */
        fun newInstance(paperSubject: Subject): RealTestListDelegate {
            val newRealTestListDelegate = RealTestListDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_PAPER_TYPE, paperSubject)
            newRealTestListDelegate.arguments = bundle
            return newRealTestListDelegate
        }
    }

    override fun setContentView() = R.layout.delegate_real_test_list

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }

        contentView.findViewById<TabLayout>(R.id.tl_real_exam_area).tabMode = TabLayout.MODE_SCROLLABLE
        contentView.findViewById<TabLayout>(R.id.tl_real_exam_area).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Areas are matched by display name, not position, so tab text must equal
                // areaName. If no name matches, no entry is checked and mArea keeps its previous
                // value.
                val itemCode = tab?.text?.toString()
                mAreas.forEach {
                    it.isChecked = TextUtils.equals(it.areaName, itemCode)
                    if (it.isChecked) mArea = it.id
                }
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
                // A new area starts again from page 1, so initPaperList replaces the list instead
                // of appending to it.
                mCurrentPage = 1
                mPresenter.getTestPaperList(mArea, mCurrentPage,mPaperSubject)
            }
        })
        ViewUtils.setIndicator(contentView.findViewById<TabLayout>(R.id.tl_real_exam_area), 0, 0)


        contentView.findViewById<ImageView>(R.id.iv_choose_area).setOnClickListener {
            // The popup is created further down in this method; this listener only reads it once a
            // click arrives.
            mRealAreaPop?.let {
                if (it.isShowing) {
                    it.dismiss()
                } else {
                    it.showAsDropDown(contentView.findViewById<ImageView>(R.id.iv_divide_line))
                }
            }
        }

        mRealAreaPop = RealExamAreaPop(context)
        mRealAreaPop?.setOnShowOrDismissListener(object : RealExamAreaPop.OnShowOrDismissListener {
            // While the popup is open, the tab strip is swapped for a tip text and a shade
            // appears; clicking the shade closes the popup, and onDismiss restores the strip.
            override fun onShow() {
                contentView.findViewById<ImageView>(R.id.iv_choose_area).setImageResource(R.mipmap.arrow_gray_up)
                contentView.findViewById<FrameLayout>(R.id.fl_real_exam_area).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_select_tip).visibility = View.VISIBLE
                contentView.findViewById<FrameLayout>(R.id.fl_shadow).visibility = View.VISIBLE
            }

            override fun onDismiss() {
                contentView.findViewById<ImageView>(R.id.iv_choose_area).setImageResource(R.mipmap.arrow_gray_down)
                contentView.findViewById<FrameLayout>(R.id.fl_real_exam_area).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_select_tip).visibility = View.GONE
                contentView.findViewById<FrameLayout>(R.id.fl_shadow).visibility = View.GONE
            }
        })
        mRealAreaPop?.setOnItemClickListener(object : RealExamAreaPop.OnItemClickedListener {
            override fun itemClicked(itemBean: RealTestAreaBean) {
                // Matching here is by id, and the same index is valid for both mAreas and the tab
                // strip because both were filled in the same order.
                for ((index, it) in mAreas.withIndex()) {
                    it.isChecked = it.id == itemBean.id
                    if (it.isChecked) {
                        // Selecting the tab fires onTabSelected, which resets the page and sends
                        // the request, and keeps the selected tab in step with the chosen area.
                        contentView.findViewById<TabLayout>(R.id.tl_real_exam_area).getTabAt(index)?.select()
                        mArea = it.id
                    }
                }
                mRealAreaPop?.itemAdapter?.notifyDataSetChanged()
                mRealAreaPop?.dismiss()
            }
        })

        contentView.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list).setCommonState()
        // Load-more asks for the next page; if that request fails, onPaperListFail steps the
        // counter back.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list).setPagingableListener {
            mCurrentPage++
            mPresenter.getTestPaperList(mArea, mCurrentPage,mPaperSubject)
        }

        contentView.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list).setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getTestPaperList(mArea, mCurrentPage,mPaperSubject)
        }

        contentView.findViewById<FrameLayout>(R.id.fl_shadow).setOnClickListener {
            mRealAreaPop?.dismiss()
        }

    }

    override fun initData() {
        mPaperSubject = arguments?.getSerializable(KEY_PAPER_TYPE) as Subject? ?: Subject.PAPER_XC
        // The presenter and adapter must exist before any result comes back, since the callbacks
        // use the lateinit mPresenter and mAdapter.
        mPresenter = RealTestListPresenter(this)
        mAdapter = RealTestPaperListAdapter(context)
        // The area list and the first page are requested together, and each result arrives through
        // its own callback.
        mPresenter.getTestPaperArea()
        mPresenter.getTestPaperList(mArea, mCurrentPage,mPaperSubject)
    }


    /**
     * Rebuilds mAreas with a checked "全部" entry (id -1) first and adds one tab per entry in the
     * same order. Example: a result of [江苏省, 中国, 浙江省] gives the tabs 全部, 浙江省, 江苏省, 全国.
     */
    fun initAreaData(result: MutableList<RealTestAreaBean>) {
        mAreas.clear()
        RealTestAreaBean().apply {
            isChecked = true
            id = -1
            areaName = "全部"
            mAreas.add(this)
        }

        //如果有浙江省,将其排在最前
        result.find { it.areaName == "浙江省" }?.let {
            // This reorders the caller's list in place.
            result.remove(it)
            result.add(0, it)
        }
        contentView!!.findViewById<TabLayout>(R.id.tl_real_exam_area).newTab().apply {
            text = "全部"
            this@RealTestListDelegate.view!!.findViewById<TabLayout>(R.id.tl_real_exam_area).addTab(this)
        }
        // The rename happens before the tabs for the result are created, so tab text and areaName
        // stay equal for the name match in onTabSelected.
        result.find { it.areaName == "中国" }?.let { it.areaName = "全国" }
        result.forEach { area ->
            mAreas.add(area)
            view!!.findViewById<TabLayout>(R.id.tl_real_exam_area).newTab().apply {
                text = area.areaName
                this@RealTestListDelegate.view!!.findViewById<TabLayout>(R.id.tl_real_exam_area).addTab(this)
            }
        }
        mRealAreaPop?.itemAdapter?.dataSource = mAreas
        mArea = 0
    }

    /**
     * The adapter and its click listener are attached once, on the first result. Page 1 replaces
     * the data and later pages append, while a null or empty page 1 clears the list.
     * onFinishLoading gets true after a non-empty page and false after an empty one, and the
     * refresh spinner is stopped in both cases.
     */
    fun initPaperList(paperList: List<RealTestPaperBean.PageInfoBean.ListBean>?) {
        val itemPaper = contentView!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list)
        if (itemPaper.adapter == null) {
            mAdapter.mOnItemClickListener = object : BaseRecyclerViewAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val testPaper = mAdapter.getData(position) as RealTestPaperBean.PageInfoBean.ListBean
                    val choiceModeItems = arrayOf("开始答题随后查看解析", "生成PDF发送到QQ或微信")
                    // Index of the chosen radio item, starting at the first option. It is read
                    // only when 确定 is pressed: 0 opens the test, and any other value asks the
                    // presenter for a PDF.
                    var choice = 0
                    AlertDialog.Builder(context)
                            .setTitle("请选择")
                            .setSingleChoiceItems(choiceModeItems, choice) { dialog, which ->
                                choice = which
                            }
                            .setCancelable(false)
                            .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                            .setPositiveButton("确定") { _, _ ->
                                if (choice == 0) start(StartTestDelegate.newInstance(Subject.TEST_PAPER,testPaper.id,mPaperSubject))
                                else mPresenter.createPdf(testPaper.id, testPaper.paperMainName)
                            }
                            .show()
                }
            }
            itemPaper.adapter = mAdapter
        }
        if (paperList != null && !paperList.isEmpty()) {
            if (mCurrentPage == 1) {
                mAdapter.setData(paperList)
            } else {
                mAdapter.appendData(paperList)
            }
            contentView!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list).onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) mAdapter.clearData()
            contentView!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list).onFinishLoading(false, false)
        }
        contentView!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list).setRefreshing(false)
    }

    /**
     * Steps the page counter back so the next load-more asks for the same page again. For example,
     * a failed page 3 leaves mCurrentPage at 2, and the next load-more requests 3. Page 1 is never
     * lowered.
     */
    fun onPaperListFail() {
        if (mCurrentPage > 1) mCurrentPage--
        contentView!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list).onFinishLoading(true, false)
        contentView!!.findViewById<PullToRefreshRv>(R.id.rv_real_exam_list).setRefreshing(false)
    }


    override fun onDestroyView() {
        // Closes the area popup before the view is torn down.
        mRealAreaPop?.dismiss()
        super.onDestroyView()
    }


    /**
     * Opens the share dialog on the hosting Activity, and shows nothing if the context is null.
     * Each button checks that the target app is installed, fills mUMShareFile with the PDF link
     * and paper name, then shares it with the common listener; if the app is missing, it shows an
     * install prompt instead.
     */
    fun onCreatePdfSuccess(pdfUrl: String, paperName: String) {
        (context as Activity?)?.run {
            CustomTestShareDialog(this).apply {
                setOnShareClickListener(object :CustomTestShareDialog.OnShareClickListener{
                    override fun onWeChatClick() {
                        if (mUMShareApi.isInstall(this@run, SHARE_MEDIA.WEIXIN)) {
                            //友盟分享
                            initUmengFile(pdfUrl, paperName)
                            ShareAction(this@run).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(mUMShareFile).setCallback(mUMFileListener).share() // 传入平台
                        } else {
                            ToastUtils.showToast("请安装微信")
                        }
                    }

                    override fun onWeChatCircleClick() {
                        if (mUMShareApi.isInstall(this@run, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                            //友盟分享
                            initUmengFile(pdfUrl, paperName)
                            ShareAction(this@run).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(mUMShareFile).setCallback(mUMFileListener).share() // 传入平台
                        } else {
                            ToastUtils.showToast("请安装微信")
                        }
                    }

                    override fun onQQClick() {
                        if (mUMShareApi.isInstall(this@run, SHARE_MEDIA.QQ)) {
                            initUmengFile(pdfUrl, paperName)
                            ShareAction(this@run).setPlatform(SHARE_MEDIA.QQ).withMedia(mUMShareFile).setCallback(mUMFileListener).share() // 传入平台
                        } else {
                            ToastUtils.showToast("请安装QQ")
                        }
                    }

                    override fun onSinaClick() {
                        if (mUMShareApi.isInstall(this@run, SHARE_MEDIA.SINA)) {
                            initUmengFile(pdfUrl, paperName)
                            ShareAction(this@run).setPlatform(SHARE_MEDIA.SINA).withMedia(mUMShareFile).setCallback(mUMFileListener).share() // 传入平台
                        } else {
                            ToastUtils.showToast("请安装微博")
                        }
                    }
                })
            }.show()
        }
    }

    /**
     * Shows the presenter's message unchanged.
     */
    fun onCreatePdfFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * The listener is created on first use and reused after that. The web card is built fresh each
     * time, so it carries the current PDF link and title along with the logo thumbnail and a fixed
     * description.
     */
    private fun initUmengFile(pdfUrl: String, paperName: String) {
        if (mUMFileListener == null) {
            mUMFileListener = object : UMShareListener {
                // Each share outcome only shows a toast, and onStart does nothing.
                override fun onResult(shareMedia: SHARE_MEDIA) {
                    ToastUtils.showToast("分享成功")
                }

                override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                    ToastUtils.showToast("网络错误")
                }

                override fun onCancel(platform: SHARE_MEDIA) {
                    ToastUtils.showToast("取消分享")
                }

                override fun onStart(platform: SHARE_MEDIA) {
                }
            }
        }

        mUMShareFile = UMWeb(pdfUrl)
        mUMShareFile!!.setTitle(paperName)//标题
        mUMShareFile!!.setThumb(UMImage(context, R.mipmap.logo_share))  //缩略图
        mUMShareFile!!.setDescription("点击查看试题及解析，也可以在PC端导出打印")//描述
    }

}
