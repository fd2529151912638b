/*
 * Shows the papers of one hot mock and sends a tapped paper to its report, a test or a shared PDF.
 * initView sets up the list and back button, then calls initData, which reads the "mockId" and
 * "mockName" arguments, builds the adapter with its click handler and requests the list. The list
 * request's result goes to initVodData, which shows either the empty view or the list. A tap first
 * fetches the user's remaining correction count, and only when that succeeds does onGetNumSuccess
 * choose where to go. Finished papers open a report; other papers open a dialog offering AI or
 * self grading, a PDF or a purchase.
 */
package com.cylavia.module.hotmock

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.SLCorrectNumBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.my_test.SLNumBuyDelegate
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.ui.test_report.SLTestReportAiDelegate
import com.pritanex.ui.test_report.SLTestReportSelfDelegate
import com.pritanex.ui.test_sl_and_zy.TestNumDialog
import com.pritanex.utils.SpUtils
import com.pritanex.view.CustomTestWaysDialog
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate_New
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.HotMockDetailListBean
import com.cylavia.module.hotmock.adapter.HotMockDetailAdapter
import cpm.nzh.core.views.dialog.BaseShareDialog

class SLHotMockDetailDelegate : BaseDelegate_New() {
    /**
     * Empty until initData runs; it is then sent as the "id" of the list request.
     */
    var mMockId = ""
    var mMockName = ""

    /**
     * Built in initData, but attached to the RecyclerView only in initVodData when there are
     * papers, so its click handler exists before any data arrives.
     */
    private var mHotMockDetailAdapter: HotMockDetailAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun setContentView(): Any = R.layout.delegate_sl_hot_mock_detail

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<RecyclerView>(R.id.mock_recy)
            .layoutManager = LinearLayoutManager(context)
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        // Must run after the content view exists, because initData writes the title into tv_title
        // through contentView.
        initData()
    }

    fun initData() {
        // A missing argument becomes "", so the request then sends an empty id rather than failing
        // here.
        mMockId = arguments?.getString("mockId") ?: ""
        mMockName = arguments?.getString("mockName") ?: ""
        contentView.findViewById<TextView>(R.id.tv_title).text = mMockName
        mHotMockDetailAdapter = HotMockDetailAdapter(context).apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position)
                // The cast assumes every adapter item is a HotMockBean; any other item type throws
                // ClassCastException.
                getNum(item as HotMockDetailListBean.CateListBean.HotMockBean)
            }
        }
        getListDate()
    }

    fun getListDate() {

        OkGo.get<HotMockDetailListBean>(Address.URL_HOT_MOCK_BY_ID)
            .params("id", mMockId)
            .params("userUserId", SpUtils.getUserId())
            .execute(object : LoaderNetCallBacks<HotMockDetailListBean>(this, false) {
                override fun onResult(result: HotMockDetailListBean) {
                    // On failure only the server message is toasted, and neither the list nor the
                    // empty view changes.
                    if (result.success) {
                        initVodData(result.entity)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                // Only defers to the base callback, so a network error leaves the screen as it
                // was.
                override fun onError(response: Response<HotMockDetailListBean>?) {
                    super.onError(response)
                }
            })
    }

    /**
     * 获取剩余次数
     */
    fun getNum(data: HotMockDetailListBean.CateListBean.HotMockBean) {
        // The count is fetched again on every tap and handed to the choice dialog. If the request
        // reports failure, its message is toasted and nothing opens.
        OkGo.get<SLCorrectNumBean>(TestAddress.URL_SL_COR_NUM)
            .params("userId", SpUtils.getUserId())
            .execute(object : LoaderNetCallBacks<SLCorrectNumBean>(this, false) {
                override fun onResult(result: SLCorrectNumBean) {
                    if (result.success)
                        onGetNumSuccess(result, data)
                    else onCreatePdfFail(result.message)
                }

            })
    }

    /**
     * 点击刷题，生成单项选择，判断[userIsDone]字段，选择跳转目的地
     */
    private fun onGetNumSuccess(result: SLCorrectNumBean, data: HotMockDetailListBean.CateListBean.HotMockBean) {

        // A userIsDone of "3" marks a finished paper. For example, "3" with correctionType "1"
        // opens the self report, while "3" with any other correctionType, null included, opens the
        // AI report. The record id is parsed with toInt, so non-numeric text throws.
        return if (data.userIsDone == "3") {
            if ("1" == data.correctionType) {
                start(SLTestReportSelfDelegate.newInstance(data.fkExamV2UserAnswerRecord.toInt(), false))
            } else {
                start(SLTestReportAiDelegate.newInstance(data.fkExamV2UserAnswerRecord.toInt(), false))
            }
        } else {
            // A null isSupportIntellCorrect is passed as "".
            val dialog = CustomTestWaysDialog(requireContext(), data.isSupportIntellCorrect ?: "", result)
            dialog.setOnTestWaysClickListener(object : CustomTestWaysDialog.OnTestWaysClickListener {
                override fun onAIClick() {
                    // The AI flag is saved before the test starts; this path also passes true as
                    // the last argument, which the self path omits.
                    SpUtils.putIsAi(true)
                    start(StartTestDelegate.newInstance(Subject.TEST_PAPER, data.id, Subject.PAPER_SL, true))
                }

                override fun onSelfClick() {
                    SpUtils.putIsAi(false)
                    start(StartTestDelegate.newInstance(Subject.TEST_PAPER, data.id, Subject.PAPER_SL))
                }

                override fun onPdfClick() {
                    createPdf(data.id, data.paperMainName)
                }

                override fun buyClick(question: String?, questionsCorrectionNum: String) {
                    // In this inner dialog, sureClicked starts the same self-graded test as
                    // onSelfClick and buyClicked opens the purchase page. Both dismiss only the
                    // inner dialog.
                    val dialog = TestNumDialog(requireContext(), question, questionsCorrectionNum)
                    dialog.setOnClickListener(object : TestNumDialog.OnClickListener {
                        override fun buyClicked() {
                            start(SLNumBuyDelegate.newInstance())
                            dialog.dismiss()
                        }

                        override fun sureClicked() {
                            SpUtils.putIsAi(false)
                            start(StartTestDelegate.newInstance(Subject.TEST_PAPER, data.id, Subject.PAPER_SL))
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                }
            })
            dialog.show()
        }
    }

    /**
     * 获取数据失败,显示错误
     *
     * @param error 显示的错误信息
     */
    private fun onCreatePdfFail(error: String) {
        ToastUtils.showToast(error)
    }

    fun createPdf(paperId: Int, paperName: String) {
        OkGo.post<Model<String>>(TestAddress.CREATE_PAPER_PDF)
            .params("id", paperId)
            .params("type", 2)
            .execute(object : LoaderNetCallBacks<Model<String>>(this, true) {
                override fun onResult(result: Model<String>) {
                    val pdfUrl = result.entity
                    // A null or blank entity counts as failure and shows a fixed message, even if
                    // the request itself completed.
                    if (pdfUrl.isNullOrBlank()) {
                        onCreatePdfFail("网络错误")
                    } else {
                        onCreatePdfSuccess(pdfUrl, paperName)
                    }
                }

            })
    }

    fun onCreatePdfSuccess(pdfUrl: String, paperName: String) {
        LGUtil.v(paperName)
        BaseShareDialog(
            requireContext(),
            1, paperName, "点击查看试题及解析，也可以在PC端导出打印", pdfUrl
        ).show()
    }


    private fun initVodData(cateList: HotMockDetailListBean.CateListBean) {
        // Both views are set on every call, so a later call can switch between the empty view and
        // the list without leaving both visible.
        if (cateList.examV2PaperMainList.isNullOrEmpty()) {
            contentView.findViewById<RelativeLayout>(R.id.tv_empty).visibility = View.VISIBLE
            contentView.findViewById<RecyclerView>(R.id.mock_recy).visibility = View.GONE
        } else {
            contentView.findViewById<RelativeLayout>(R.id.tv_empty).visibility = View.GONE
            contentView.findViewById<RecyclerView>(R.id.mock_recy).visibility = View.VISIBLE
            contentView.findViewById<RecyclerView>(R.id.mock_recy).adapter = mHotMockDetailAdapter
            mHotMockDetailAdapter?.setNewInstance(cateList.examV2PaperMainList)
        }
    }

    companion object {
        /**
         * The mock id is stored under "mockId" and read back in initData as the id sent to the list
         * request.
         */
        fun newInstance(mockId: String?, mockHotName: String): SLHotMockDetailDelegate {
            // A null mockId is stored as null and read back as "" by initData.
            val fragment = SLHotMockDetailDelegate()
            val bundle = Bundle()
            bundle.putString("mockId", mockId)
            bundle.putString("mockName", mockHotName)
            fragment.arguments = bundle
            return fragment
        }
    }
}
