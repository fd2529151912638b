/*
 * Fragment screen that lists wrong-question records page by page and offers a button to apply for
 * an electronic error-question book. initView reads the stage and project name from the arguments
 * and wires back, load-more and pull-to-refresh to SpecialWrongRecordPresenter. initData builds
 * that presenter and requests page 1 and the remaining apply count. The public methods below
 * update the list, the empty tip and the apply button from loaded results. mCurrentPage is shared
 * state: load-more increments it before requesting, refresh and a successful submit reset it to 1,
 * and a failed later page steps it back.
 */
package com.pritanex.ui.special_test

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.pritanex.bean.TestWrongBean
import com.pritanex.constant.Subject
import com.pritanex.ui.my_test.adapter.SpecialWrongRecordAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import cpm.nzh.core.views.dialog.BaseTipDialog

class SpecialWrongRecordDelegate : BaseDelegate(){
    companion object {
        const val REQUEST_FOR_SMART_TEST = 10001
        const val REQUEST_FOR_WRONG_QUESTION = 10002
        /**
         * Stores the three values under the same keys that initView and initData read back.
         */
        fun newInstance(fkOmoPlanUserStage: Int, mTypeSubject: Subject, projectName: String): SpecialWrongRecordDelegate {
            val args = Bundle()
            val fragment = SpecialWrongRecordDelegate()
            args.putInt("fkOmoPlanUserStage", fkOmoPlanUserStage)
            args.putSerializable("typeSubject", mTypeSubject)
            args.putString("projectName", projectName)
            fragment.arguments = args
            return fragment
        }
    }

    var fkOmoPlanUserStage:Int = 0

    var mTypeSubject: Subject = Subject.PAPER_XC

    /**
     * Assigned only in initData, so the list listeners wired in initView depend on initData having
     * run before they fire.
     */
    lateinit var mPresenter: SpecialWrongRecordPresenter

    private var mRecordListAdapter: SpecialWrongRecordAdapter? = null

    private var projectManagerId:Int = 1

    var projectName: String? = ""

    override fun setContentView() =R.layout.fragment_special_wrong_test_state

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        setTopMargin()
        // A missing argument gives stage 0; projectName takes the stored string, or null.
        fkOmoPlanUserStage= arguments?.getInt("fkOmoPlanUserStage")?:0
        projectName= arguments?.getString("projectName")
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).setCommonState()
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).setPagingableListener {
            // The page is advanced before the request, which is why onRecordDataFail steps it back
            // when that page fails; false is passed here, where initData and a submit pass true.
            mCurrentPage++
            mPresenter.getTestHistoryData(SpUtils.getUserId(),mCurrentPage,fkOmoPlanUserStage,false)
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).setOnRefreshListener {
            // Pull-to-refresh restarts at page 1, so initRecordData replaces the rows instead of
            // appending.
            mCurrentPage=1
            mPresenter.getTestHistoryData(SpUtils.getUserId(),mCurrentPage,fkOmoPlanUserStage,false)
        }
    }
    private  fun setTopMargin(){

        ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColor(com.nzh.repository.R.color.White)
                .statusBarDarkFont(true)
                .init()
        // The cast requires rela_title to sit inside a LinearLayout; the status bar height is used
        // as top margin because the status bar was made transparent just above.
        var layoutParams = contentView.findViewById<RelativeLayout>(R.id.rela_title).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = ScreenSpUtils.getStatusBarHeight()
    }

    private var mCurrentPage: Int=1

    override fun initData() {
        // Without a typeSubject argument the subject falls back to TYPE_XC, replacing the field's
        // PAPER_XC default.
        mTypeSubject =  arguments?.getSerializable("typeSubject") as Subject? ?: Subject.TYPE_XC
        mPresenter= SpecialWrongRecordPresenter(this)
        mPresenter.getTestHistoryData(SpUtils.getUserId(),mCurrentPage,fkOmoPlanUserStage,true)
        mPresenter.getTestNum(SpUtils.getUserId(),fkOmoPlanUserStage)

    }

    fun initRecordData(recordList:List<TestWrongBean.ListBean>){
        // The adapter and its click handler are created once, on the first result; later calls
        // reuse it.
        if (contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).adapter == null) {
            mRecordListAdapter = SpecialWrongRecordAdapter(context).apply {
                setOnItemClickListener { position ->
                    val clickData = mRecordListAdapter?.getData(position)
                    val map: MutableMap<String, String> = HashMap()
                    // A missing item or URL becomes an empty string, which is both logged in the
                    // analytics event and passed to PdfWrongViewActivity.
                    map["uri"] = clickData?.errorQuestionPaperUrl ?: ""
                    map["path"] = ""
                    map["createAt"] = ""
                    MobclickAgent.onEvent(context, "16E", map)

                    PdfWrongViewActivity.startAction(
                            requireContext(),
                            "",
                            clickData?.errorQuestionPaperUrl ?: ""
                    )
                }
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).adapter = mRecordListAdapter
        }
        // Example: page 1 with 10 rows replaces the list; page 2 with 10 rows appends, giving 20;
        // an empty page 2 leaves those 20 and calls onFinishLoading with false.
        if (recordList.isNotEmpty()) {
            if (mCurrentPage == 1) {
                mRecordListAdapter?.setData(recordList)
            } else {
                mRecordListAdapter?.appendData(recordList)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) {
                mRecordListAdapter?.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).onFinishLoading(false, false)
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).setRefreshing(false)
        // Visibility follows the adapter's whole data set, not just this page, so an empty later
        // page keeps the list shown.
        val hasData = !mRecordListAdapter?.allData.isNullOrEmpty()

       if (!hasData){
           contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).visibility = View.GONE
           contentView.findViewById<LinearLayout>(R.id.lin_tip).visibility = View.VISIBLE
       }else{
           contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).visibility = View.VISIBLE
           contentView.findViewById<LinearLayout>(R.id.lin_tip).visibility = View.GONE
       }
    }

    fun getTestNumSucess(applyErrorQuestionNum: Int?) {
        contentView.findViewById<TextView>(R.id.tv_num).setText("申请电子错题本剩余（"+applyErrorQuestionNum+"）次机会")
        // A positive count colours the button and arms the confirm dialog; zero or less greys it
        // out and removes the click listener, so no further request can be sent.
        if (applyErrorQuestionNum!!>0){
            contentView.findViewById<TextView>(R.id.tv_num).setBackgroundResource(com.nzh.repository.R.color.ColorMain)
            contentView.findViewById<TextView>(R.id.tv_num).setOnClickListener {
                // Each tap builds a new non-cancelable dialog; only its go button submits, while
                // cancel just closes it.
                val dialog = BaseTipDialog(requireContext(), 2)
                dialog.setCancelable(false)
                dialog.show()
                dialog.setTitle("确认现在提交申请")
                dialog.setGoTxt("确定提交")
                dialog.setCancelTxt("我再想想")
                dialog.setCon("当前剩余"+applyErrorQuestionNum+"次机会")
                dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                    override fun go() {
                        // The submit sends the subject read in initData together with the stage
                        // and project name read in initView.
                        mPresenter.submitRequest(SpUtils.getUserId(),mTypeSubject,projectName!!,fkOmoPlanUserStage)
                        dialog.dismiss()
                    }

                    override fun cancel() {
                        dialog.dismiss()
                    }
                })
            }
        }else{
            contentView.findViewById<TextView>(R.id.tv_num).setBackgroundResource(com.cylavia.core.R.color.ProgressBarBackgroundGray)
            contentView.findViewById<TextView>(R.id.tv_num).setOnClickListener(null)
        }
    }

    fun onSubmitRequestSuccess() {
        // Both the remaining count and page 1 of the records are reloaded, so the button state and
        // the list reflect the new request.
        mPresenter.getTestNum(SpUtils.getUserId(),fkOmoPlanUserStage)
        mCurrentPage=1
        mPresenter.getTestHistoryData(SpUtils.getUserId(),mCurrentPage,fkOmoPlanUserStage,true)
    }

    fun onSubmitRequestFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * An empty page: only an empty first page hides the list and shows the tip view; an empty later
     * page just ends paging and keeps the rows shown. The message is not displayed.
     */
    fun getFail(message: String?) {
        if (mCurrentPage == 1) {
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.lin_tip).visibility = View.VISIBLE
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).onFinishLoading(false, false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).setRefreshing(false)
    }

    fun onRecordDataFail() {
        // Example: a failed page 3 sets mCurrentPage back to 2, so the next load-more asks for
        // page 3 again; page 1 is never decremented.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).onFinishLoading(true, false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_list).setRefreshing(false)
    }
}
