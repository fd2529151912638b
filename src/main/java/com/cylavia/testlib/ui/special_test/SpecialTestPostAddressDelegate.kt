/*
 * Shows the address that a special-test request will be shipped to, and submits the request
 * through SpecialTestPostAddressPresenter after the user confirms in a dialog. initData reads the
 * arguments packed by newInstance and picks one of two modes. If a previous address and a non-zero
 * postType were passed, it shows that address read-only as already submitted. Otherwise it asks
 * the presenter for the user's address. initUserLocationInfo fills the address panel and
 * addNewLocationShow swaps it for an add-address entry. Moving to the address list or the
 * new-address form is done with broadcasts. mIsAddNewAddress makes the screen reload addresses
 * once it becomes visible again.
 */
package com.cylavia.testlib.ui.special_test

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.utils.SpUtils

class SpecialTestPostAddressDelegate : BaseDelegate() {

    /**
     * Assigned in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: SpecialTestPostAddressPresenter
    /**
     * Set when the add-new-address entry is tapped. onSupportVisible consumes it so that addresses
     * are reloaded once on return.
     */
    private var mIsAddNewAddress = false
    var mType = 1
    var mTypeSubject: Subject = Subject.TYPE_XC
    /**
     * When true, the confirm button does nothing and the address panel gets no click listener, so
     * the address cannot be changed.
     */
    var mHasSubmit = false
    /**
     * Holds the shown address id as text, "0" until initUserLocationInfo sets it. It is sent to
     * submitRequest and parsed back to Int before the address-list broadcast.
     */
    var mAddressId = "0"


    override fun setContentView(): Any = R.layout.delegate_special_test_post_address

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val projectName = arguments?.getString("projectName")
        // getInt yields 0 for a missing key, so this is null only when there are no arguments at
        // all.
        val fkOmoPlanUserStage = arguments?.getInt("fkOmoPlanUserStage")
        contentView?.let { view ->
            view.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
                pop()
            }
            view.findViewById<TextView>(R.id.tv_confirm_request).setOnClickListener {
                if (mHasSubmit.not()) {
                    AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("确认申请寄送到该地址吗？提交后无法修改！")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定",
                            DialogInterface.OnClickListener { _, _ ->
                                if (projectName != null && fkOmoPlanUserStage != null) {
                                    mPresenter.submitRequest(
                                        SpUtils.getUserId(),
                                        mType,
                                        mTypeSubject,
                                        mAddressId,
                                        projectName,
                                        fkOmoPlanUserStage
                                    )
                                }
                            }).show()
                }
            }
        }
    }

    override fun initData() {
        mPresenter = SpecialTestPostAddressPresenter(this)
        val preAddress: UserAddressListBean? = arguments?.getSerializable("preAddress") as UserAddressListBean?
        val postType = arguments?.getInt("postType", 0)
        mType = arguments?.getInt("type") ?: 1
        mTypeSubject = arguments?.getSerializable("typeSubject") as Subject? ?: Subject.TYPE_XC
        // Example: preAddress present and postType 2 gives true, so the address is shown and no
        // fetch happens. A null preAddress or postType 0 gives false, so the user's address is
        // fetched.
        mHasSubmit = preAddress != null && postType != 0
        if (mHasSubmit) {
            initUserLocationInfo(preAddress)
            // This runs after initUserLocationInfo has set GrayLite, so the button ends up Gray.
            contentView.findViewById<TextView>(R.id.tv_confirm_request).setBackgroundResource(R.color.Gray)
        } else {
            mPresenter.getUserAddress(SpUtils.getUserId())
            contentView.findViewById<TextView>(R.id.tv_confirm_request).setBackgroundResource(R.color.ColorMain)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (mIsAddNewAddress) {
            // The flag is cleared before the request, so each tap on the add entry causes only one
            // reload.
            mIsAddNewAddress = false
            mPresenter.getUserAddress(SpUtils.getUserId())
        }
    }

    fun initUserLocationInfo(userAddressListBean: UserAddressListBean?) {
        // A null bean leaves the panel as it is, and mAddressId keeps its previous value.
        if (userAddressListBean == null) return
        contentView.findViewById<TextView>(R.id.tv_location_user_name).text = userAddressListBean.receiver
        contentView.findViewById<TextView>(R.id.tv_location_user_phone).text = userAddressListBean.mobile
        // Province, city and town are joined with no separator, then one space and the street.
        // Missing parts become empty, so an address with only a street shows as " street".
        contentView.findViewById<TextView>(R.id.tv_location_detail_address).text =
            StringBuilder(userAddressListBean.provinceStr ?: "")
                .append(userAddressListBean.cityStr ?: "")
                .append(userAddressListBean.townStr ?: "")
                .append(" ").append(userAddressListBean.address ?: "")
        mAddressId = userAddressListBean.id.toString()
        // Only an isFirst value of 1 shows the default label. Any other value hides it.
        if (userAddressListBean.isFirst.toInt() == 1) {
            contentView.findViewById<TextView>(R.id.tv_is_default).visibility = View.VISIBLE
        } else {
            contentView.findViewById<TextView>(R.id.tv_is_default).visibility = View.GONE
        }
        contentView.findViewById<LinearLayout>(R.id.ll_add_new_address_mark).visibility = View.GONE
        contentView.findViewById<LinearLayout>(R.id.ll_location_detail_container).visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.tv_location_detail_address).visibility = View.VISIBLE
        if (mHasSubmit) {
            contentView.findViewById<TextView>(R.id.tv_confirm_request).setBackgroundResource(R.color.GrayLite)
            contentView.findViewById<TextView>(R.id.tv_confirm_request).text = "已经提交申请"
        } else {
            contentView.findViewById<TextView>(R.id.tv_confirm_request).setBackgroundResource(R.color.ColorMain)
            contentView.findViewById<TextView>(R.id.tv_confirm_request).text = "确认提交申请"
            contentView.findViewById<LinearLayout>(R.id.ll_location_container).setOnClickListener {
                // The current id is stored before broadcasting, so whatever handles
                // "jumpToAddressList" can read it from SpUtils.
                SpUtils.putCurrentAddressId(mAddressId.toInt())
                val intent = Intent()
                intent.action = "jumpToAddressList"
                context?.sendBroadcast(intent)
            }
        }
    }

    /**
     * 显示添加新地址的入口
     */
    fun addNewLocationShow() {
        contentView.findViewById<LinearLayout>(R.id.ll_add_new_address_mark).visibility = View.VISIBLE
        contentView.findViewById<LinearLayout>(R.id.ll_location_detail_container).visibility = View.GONE
        contentView.findViewById<TextView>(R.id.tv_location_detail_address).visibility = View.GONE
        contentView.findViewById<LinearLayout>(R.id.ll_add_new_address_mark).setOnClickListener {
            val intent = Intent()
            intent.action = "jumpToNewAddress"
            context?.sendBroadcast(intent)
            // The flag is set after the broadcast. The reload happens in onSupportVisible when
            // this screen comes back into view.
            mIsAddNewAddress = true
        }
    }


    fun onSubmitRequestSuccess() {
        ToastUtils.showToast("添加成功")
        // The OK result lets the screen that opened this one react to the submission before this
        // screen is popped.
        setFragmentResult(Activity.RESULT_OK, null)
        pop()
    }

    fun onSubmitRequestFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    companion object {
        /**
         * Every value is stored under the key that initView or initData reads back. preAddress
         * defaults to null, which opens the screen in editable mode.
         */
        fun newInstance(
            type: Int,
            typeSubject: Subject,
            postType: Int,
            preAddress: UserAddressListBean? = null,
            projectName: String,
            fkOmoPlanUserStage: Int
        ): SpecialTestPostAddressDelegate {
            val delegate = SpecialTestPostAddressDelegate()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putSerializable("typeSubject", typeSubject)
            bundle.putInt("postType", postType)
            bundle.putString("projectName", projectName)
            bundle.putInt("fkOmoPlanUserStage", fkOmoPlanUserStage)
            bundle.putSerializable("preAddress", preAddress)
            delegate.arguments = bundle
            return delegate
        }
    }
}
