/*
 * Lets the user type a voucher code and hands it back through SpUtils. Confirm stores the trimmed
 * code and sets the input flag, cancel clears both, and either one then finishes the host
 * activity.
 */
package com.cylavia.academy

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.coorchice.library.SuperTextView
import com.pritanex.utils.SpUtils
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.utils.CommonUtils

class VoucherCodeFragment : BaseFragment() {

    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_voucher_code, container, false)
    }

    override fun initView(view: View?) {
        requireView().findViewById<SuperTextView>(R.id.tv_confirm).setOnClickListener {
            val voucherCode = requireView().findViewById<EditText>(R.id.et_voucher_code).text.toString().trim()
            // A blank or whitespace-only code only shows a toast; nothing is stored and the
            // activity stays open.
            if (voucherCode.isBlank()) {
                CommonUtils.showToast("请输入优惠码")
                return@setOnClickListener
            }
            SpUtils.putCurrentVoucherCode(voucherCode)
            SpUtils.putIsInputVoucherCode(true)
            (context as Activity?)?.finish()
        }
        requireView().findViewById<SuperTextView>(R.id.tv_cancel).setOnClickListener {
            // Clearing both values means a later visit will not refill the field from initData.
            SpUtils.putCurrentVoucherCode("")
            SpUtils.putIsInputVoucherCode(false)
            (context as Activity?)?.finish()
        }
    }

    override fun initData() {
        // Refills a code that was confirmed earlier and places the cursor after its last
        // character.
        if (SpUtils.getIsInputVoucherCode()) {
            requireView().findViewById<EditText>(R.id.et_voucher_code).setText(SpUtils.getCurrentVoucherCode())
            requireView().findViewById<EditText>(R.id.et_voucher_code).setSelection(SpUtils.getCurrentVoucherCode().length)
        }
    }
}
