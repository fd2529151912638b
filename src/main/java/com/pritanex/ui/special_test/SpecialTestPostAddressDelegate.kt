/*
 * Shows the address a special-test application will be mailed to, and submits that application
 * once. initData reads the bundle built by newInstance and picks one of two modes. If an earlier
 * application exists (preAddress present and postType non-zero), the saved address is shown and
 * the button only reports status. Otherwise SpecialTestPostAddressPresenter loads the user's
 * default address. The presenter calls back into initUserLocationInfo or addNewLocationShow to
 * fill the page, and into onSubmitRequestSuccess or onSubmitRequestFail after a submission.
 * Choosing or adding an address is handed off by broadcast intents, and mIsAddNewAddress makes the
 * page reload addresses when it is visible again.
 */
package com.pritanex.ui.special_test

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.pritanex.constant.Subject
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.toast.ToastUtils
import cpm.nzh.core.views.dialog.BaseTipDialog
import me.yokeyword.fragmentation.ISupportFragment

class SpecialTestPostAddressDelegate : BaseDelegate() {

    override fun setContentView() = R.layout.delegate_special_test_post_address

    /**
     * True when an application already exists; while set, the confirm button ignores taps and
     * initUserLocationInfo shows status text instead of making the address selectable.
     */
    private var mHasSubmit = false
    /**
     * Set when the user taps the add-address prompt, so that onSupportVisible reloads the address
     * list once on return and then clears it.
     */
    private var mIsAddNewAddress = false

    /**
     * Assigned only in initData; the confirm dialog's go() calls it, so initData must have run
     * before then or the lateinit access throws.
     */
    private lateinit var mPresenter: SpecialTestPostAddressPresenter
    /**
     * Status of an earlier application; 0 means none, and in initUserLocationInfo 1, 2 and 3
     * choose the button's text or colour.
     */
    var postType = 0
    private var mType = 1
    private var mTypeSubject: Subject = Subject.TYPE_XC
    /**
     * Id of the chosen address as text; "0" means none is chosen yet and makes the confirm button
     * show a toast instead of the dialog.
     */
    private var mAddressId: String = "0"

    var projectName = ""
    var fkOmoPlanUserStage = 0


    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        setTopMargin()
        // These locals, not the fields of the same names, are what go() passes to submitRequest;
        // each is null only when arguments is null, and getInt gives 0 for a missing key.
        val projectName = arguments?.getString("projectName")
        val fkOmoPlanUserStage = arguments?.getInt("fkOmoPlanUserStage")

        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }

        contentView.findViewById<TextView>(R.id.tv_confirm_request).setOnClickListener {
            if (mHasSubmit)
                return@setOnClickListener
            else {
                // "0" stays here until initUserLocationInfo stores the id of a real address.
                if (mAddressId.equals("0"))
                    ToastUtils.showToast("请先选择地址")
                else {
                    // The dialog asks the user to confirm sending to this address and warns that
                    // it cannot be changed after submission; setCancelable(false) leaves only its
                    // two buttons to close it.
                    val dialog = BaseTipDialog(requireContext(), 2)
                    dialog.setCancelable(false)
                    dialog.show()
                    dialog.setTitle("提示")
                    dialog.setGoTxt("确定")
                    dialog.setCon("确认申请寄送到该地址吗？提交后无法修改！")
                    dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                        override fun go() {
                            // The dialog closes whether or not the request was sent; the outcome
                            // arrives later through onSubmitRequestSuccess or onSubmitRequestFail.
                            if (projectName != null && fkOmoPlanUserStage != null)
                                mPresenter.submitRequest(SpUtils.getUserId(), mType, mTypeSubject, mAddressId, projectName, fkOmoPlanUserStage)
                            dialog.dismiss()
                        }
                        override fun cancel() {
                            dialog.dismiss()
                        }
                    })

                }
            }

        }
    }


    /**
     * Makes the status bar transparent with dark icons, then moves the title down by the status
     * bar height so it is not drawn under the bar; the cast requires the title's parent to be a
     * LinearLayout.
     */
    private fun setTopMargin(){
        ImmersionBar.with(this).
            transparentStatusBar().
            navigationBarColor(com.nzh.repository.R.color.White).
            statusBarDarkFont(true).
            fitsSystemWindows(false).init()
        val layoutParams = getContentView().findViewById<CustomPageTitleLayout>(R.id.tl_title).layoutParams
        (layoutParams as LinearLayout.LayoutParams).topMargin = ScreenSpUtils.getStatusBarHeight()
    }


    override fun initData() {
        mPresenter = SpecialTestPostAddressPresenter(this)

        // getInt returns 0 for a missing key, so the fallbacks to 1 for type and 0 for postType
        // apply only when arguments is null; typeSubject also falls back to TYPE_XC when its key
        // is absent.
        val preAddress = arguments?.getSerializable("preAddress") as UserAddressListBean?
        postType = arguments?.getInt("postType", 0) ?: 0
        mType = arguments?.getInt("type") ?: 1
        mTypeSubject = arguments?.getSerializable("typeSubject") as Subject? ?: Subject.TYPE_XC

        // For example, a preAddress with postType 0 still counts as not submitted, so the address
        // list is fetched.
        mHasSubmit = preAddress != null && postType != 0 // 当前上个页面是否带了地址，带了地址就代表填过了申请，不带地址就要用户选择
        if (mHasSubmit) {
            preAddress?.let {
                initUserLocationInfo(it)
            }
            getContentView().findViewById<TextView>(R.id.tv_confirm_request).setBackgroundResource(com.cylavia.core.R.color.Gray)

        } else {
            // The presenter answers with initUserLocationInfo for the default address or
            // addNewLocationShow when none is available.
            mPresenter.getUserAddress(SpUtils.getUserId())
            getContentView().findViewById<TextView>(R.id.tv_confirm_request).setBackgroundResource(com.nzh.repository.R.color.ColorMain)
        }

    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        // The flag limits this reload to returns from the new-address page, not every time the
        // page becomes visible.
        if (mIsAddNewAddress) {
            mIsAddNewAddress = false
            mPresenter.getUserAddress(SpUtils.getUserId())

        }
    }


    /**
     * Fills the address card from one address and stores its id for submission; a null address
     * leaves the page unchanged. It is called from initData for an existing application and from
     * the presenter for the default address.
     */
    fun initUserLocationInfo(userAddressListBean: UserAddressListBean?) {
        if (userAddressListBean == null)
            return
        getContentView().findViewById<TextView>(R.id.tv_location_user_name).text = userAddressListBean.receiver
        getContentView().findViewById<TextView>(R.id.tv_location_user_phone).text = userAddressListBean.mobile
        // Province, city and town are joined without separators, then a space and the street
        // address, with null parts as empty; a null cityStr gives province + town + " " + address.
        getContentView().findViewById<TextView>(R.id.tv_location_detail_address).text = (userAddressListBean.provinceStr
                ?: "") + (userAddressListBean.cityStr
                ?: "") + (userAddressListBean.townStr
                ?: "") + " " + (userAddressListBean.address ?: "")
        mAddressId = userAddressListBean.id.toString()

        // isFirst == 1 marks the default address, which gets the badge.
        if (userAddressListBean.isFirst == 1)
            getContentView().findViewById<TextView>(R.id.tv_is_default).visibility = View.VISIBLE
        else
            getContentView().findViewById<TextView>(R.id.tv_is_default).visibility = View.GONE

        getContentView().findViewById<LinearLayout>(R.id.ll_add_new_address_mark).visibility = View.GONE
        getContentView().findViewById<LinearLayout>(R.id.ll_location_detail_container).visibility = View.VISIBLE
        getContentView().findViewById<TextView>(R.id.tv_location_detail_address).visibility = View.VISIBLE

        // With an earlier application the button reports its state: postType 1 reads "under
        // review", 2 "submitted, awaiting shipment", 3 switches to the main colour, and any other
        // non-zero value reads "application already submitted".
        if (mHasSubmit) {
            getContentView().findViewById<TextView>(R.id.tv_confirm_request).setBackgroundResource(com.cylavia.core.R.color.GrayLite)
            when (postType) {
                1 -> getContentView().findViewById<TextView>(R.id.tv_confirm_request).text = "审核中"
                2 -> getContentView().findViewById<TextView>(R.id.tv_confirm_request).text = "已提交（待发货）"
                3 -> {
                    getContentView().findViewById<TextView>(R.id.tv_confirm_request).setBackgroundResource(com.nzh.repository.R.color.ColorMain)
                    if (getContentView().findViewById<TextView>(R.id.tv_confirm_request).text == "已提交（查看物流）") {

                    }
                }

                else -> {
                    getContentView().findViewById<TextView>(R.id.tv_confirm_request).text = "已经提交申请"
                }

            }

        } else {
            // For a new application the button offers one submission, and tapping the address area
            // opens the address list.
            getContentView().findViewById<TextView>(R.id.tv_confirm_request).setBackgroundResource(com.nzh.repository.R.color.ColorMain)


            getContentView().findViewById<TextView>(R.id.tv_confirm_request).text = "确认提交申请（剩余1次机会）"
            // The current id is saved through SpUtils before the jumpToAddressList broadcast;
            // toInt throws if mAddressId is not numeric.
            getContentView().findViewById<LinearLayout>(R.id.ll_location_container).setOnClickListener {
                //跳转地址列表
                SpUtils.putCurrentAddressId(mAddressId.toInt())
                val intent = Intent().apply {
                    action = "jumpToAddressList"
                }
                NewAPiUtils.sendBroadcastHandler(context, intent)
            }

        }


    }


    /**
     * Used when no address can be shown: the card is hidden and an add prompt appears, whose tap
     * broadcasts jumpToNewAddress and sets mIsAddNewAddress for the reload on return.
     */
    fun addNewLocationShow() {
        getContentView().findViewById<LinearLayout>(R.id.ll_add_new_address_mark).visibility = View.VISIBLE
        getContentView().findViewById<LinearLayout>(R.id.ll_location_detail_container).visibility = View.GONE
        getContentView().findViewById<TextView>(R.id.tv_location_detail_address).visibility=View.GONE
        getContentView().findViewById<LinearLayout>(R.id.ll_add_new_address_mark).setOnClickListener {
            val intent = Intent().apply {
                action = "jumpToNewAddress"
            }
            NewAPiUtils.sendBroadcastHandler(context, intent)
            mIsAddNewAddress = true
        }


    }


    /**
     * Called by the presenter when the server reply contains the success text.
     */
    fun onSubmitRequestSuccess() {
        ToastUtils.showToast("添加成功")
        // RESULT_OK tells the opening page that the application was sent, before this page
        // closes.
        setFragmentResult(ISupportFragment.RESULT_OK, null)
        pop()

    }

    /**
     * The page stays open and mHasSubmit stays false, so the user can confirm again.
     */
    fun onSubmitRequestFail(msg: String) {
        ToastUtils.showToast(msg)
    }


    companion object {
        /**
         * Stores each argument under the key that initView or initData reads; leaving preAddress
         * null always starts a new application, whatever postType is.
         */
        fun newInstance(type: Int, typeSubject: Subject, postType: Int, preAddress: UserAddressListBean? = null, projectName: String, fkOmoPlanUserStage: Int): SpecialTestPostAddressDelegate {
            val fragment = SpecialTestPostAddressDelegate()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putSerializable("typeSubject", typeSubject)
            bundle.putInt("postType", postType)
            bundle.putString("projectName", projectName)
            bundle.putInt("fkOmoPlanUserStage", fkOmoPlanUserStage)
            bundle.putSerializable("preAddress", preAddress)
            fragment.arguments = bundle
            return fragment
        }
    }


}
