/*
 * Shows the user's remaining correction counts for questions, papers and compositions, fetched
 * once when the view is built, and opens the purchase screen. The boolean that newInstance stores
 * under KEY_MY_TEST_TYPE decides two things together: whether the top bar is visible, and whether
 * this delegate or its parent starts the purchase screen.
 */
package com.pritanex.ui.my_test

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.SLCorrectNumBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.storage.SpUtils

import cpm.nzh.core.utils.ToastUtils

/**
 * 剩余批改数
 */
class SLRemaindNumDelegate : BaseDelegate() {

    var isShow = false

    override fun setContentView(): Any {
        return R.layout.delegate_num_and_correction
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // A missing argument bundle or key counts as false, which hides the top bar and sends the
        // purchase screen through the parent.
        isShow = arguments?.getBoolean("KEY_MY_TEST_TYPE") ?: false

        if (isShow) {
            contentView.findViewById<RelativeLayout>(R.id.rl_top).visibility = View.VISIBLE
        } else {
            contentView.findViewById<RelativeLayout>(R.id.rl_top).visibility = View.GONE
        }
        //返回
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Pops back when preFragment is set; otherwise the host activity is finished.
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        }
        //购买批改数
        contentView.findViewById<TextView>(R.id.tv_buy_sl_num).setOnClickListener {
            if (isShow) {
                // Both branches start the purchase screen with request code CODE_BUY_NUM. When the
                // bar is hidden, the parent fragment starts it, so the parent is the caller for
                // that result rather than this delegate.
                startForResult(SLNumBuyDelegate.newInstance(), CODE_BUY_NUM)
            } else {
                parentSupportFragment?.startForResult(SLNumBuyDelegate.newInstance(), CODE_BUY_NUM)
            }

        }
        getNum()
    }

    override fun initData() {
        super.initData()
    }

    private fun getNum() {
        // Queries the counts for the stored user id. On success, the three entity fields are
        // written straight into their text views; when the success flag is false, the server's
        // message is shown as a short toast instead.
        OkGo.get<SLCorrectNumBean>(TestAddress.URL_SL_COR_NUM)
            .params("userId", SpUtils.readUserId())
            .execute(object : LoaderNetCallBacks<SLCorrectNumBean>(this@SLRemaindNumDelegate, false) {
                override fun onResult(result: SLCorrectNumBean) {
                    if (result.success) {
                        getContentView().findViewById<TextView>(R.id.tv_question_num).text = result.entity.questionsCorrectionNum
                        getContentView().findViewById<TextView>(R.id.tv_paper_num).text = result.entity.paperCorrectionNum
                        getContentView().findViewById<TextView>(R.id.tv_composition_num).text = result.entity.compositionCorrectionNum
                    } else {
                        ToastUtils.showShort(requireContext(), result.message)
                    }

                }

                override fun onError(response: Response<SLCorrectNumBean>?) {
                    super.onError(response)
                }
            })
    }

    companion object {
        const val CODE_BUY_NUM = 1001
        fun newInstance(isShow: Boolean): SLRemaindNumDelegate {
            val delegate = SLRemaindNumDelegate()
            val bundle = Bundle()
            bundle.putBoolean("KEY_MY_TEST_TYPE", isShow)
            delegate.arguments = bundle
            return delegate
        }
    }

}
