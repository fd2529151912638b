/*
 * Screen for creating or editing a delivery address. It reads a province, city and district tree
 * from a local cache, fills the form from an existing address passed in the Intent if there is
 * one, and posts the form to an address endpoint. The companion launchers put flags into the
 * Intent, and initView reads them back under the same keys. mLocations holds the three chosen area
 * entries and is shared by the prefill, the picker callback and submitLocation. Saving validates
 * the form, posts it, reads the new id out of the raw response, may hand an address back to the
 * caller and may send a second set-default request before finishing.
 */
package com.cylavia.module.adress.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.OptionsPickerView
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.model.Response
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.LocationBean
import com.cylavia.model.LocationListCacheBean
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ValidateUtil
import com.cylavia.view.CustomEditText

import kotlinx.android.synthetic.main.activity_location_edit.*

open class LocationEditActivity : BaseActivity() {

    // Launchers for the screen; the key strings they write must match the ones initView reads.
    companion object {
        /**
         * Starts the add-address form without expecting a result, and silently does nothing for a
         * null context.
         */
        fun startAction(context: Context?, isFirstAddress: Boolean, isFromOfflineClass: Boolean) {
            if (context == null) return
            val intent = Intent(context, LocationEditActivity::class.java)
            intent.putExtra("isFirstAddress", isFirstAddress)
            intent.putExtra("isFromOfflineClass", isFromOfflineClass)
            context?.startActivity(intent)
        }

        /**
         * Starts the form in edit mode with a serializable address and no result expected.
         */
        fun startAction(context: Context, bean: UserAddressListBean) {
            val intent = Intent(context, LocationEditActivity::class.java)
            intent.putExtra(INTENT_KEY_EDIT_PRE, bean)
            context.startActivity(intent)
        }

        /**
         * Edit-mode launcher whose caller waits for request code 1000; the context must be an
         * Activity for the cast to succeed.
         */
        fun startAction(context: Context, bean: UserAddressListBean, isFromOfflineOrder: Boolean) {
            val intent = Intent(context, LocationEditActivity::class.java)
            intent.putExtra(INTENT_KEY_EDIT_PRE, bean)
            intent.putExtra(INTENT_KEY_FROM_OFFLINE_ORDER, isFromOfflineOrder)
            (context as Activity).startActivityForResult(intent, 1000)
        }

        /**
         * Add-mode launcher whose caller waits for request code 2000; the isAddAddress flag later
         * picks which result branch submitLocation runs.
         */
        fun startAction(context: Context, isFirstAddress: Boolean,
                        isFromOfflineClass: Boolean, isFromOfflineOrder: Boolean, isAddAddress: Boolean) {
            val intent = Intent(context, LocationEditActivity::class.java)
            intent.putExtra("isFirstAddress", isFirstAddress)
            intent.putExtra("isFromOfflineClass", isFromOfflineClass)
            intent.putExtra("isAddAddress", isAddAddress)
            intent.putExtra(INTENT_KEY_FROM_OFFLINE_ORDER, isFromOfflineOrder)
            (context as Activity).startActivityForResult(intent, 2000)
        }


        /**
         * Intent key for the address being edited; its presence switches initView into edit mode.
         */
        val INTENT_KEY_EDIT_PRE = "editPre"
        val INTENT_KEY_FROM_OFFLINE_ORDER = "INTENT_KEY_FROM_OFFLINE_ORDER"

    }

    // Province list is the root of the area tree; mCities and mDistricts are nested lists indexed
    // by the parent positions in this list.
    private var mProvinces: ArrayList<LocationBean.EntityBean>? = null
    private var mCities: ArrayList<ArrayList<LocationBean.EntityBean>>? = null
    private var mDistricts: ArrayList<ArrayList<ArrayList<LocationBean.EntityBean>>>? = null
    // Chosen area entries in the order province, city, district; a null slot is sent to the server
    // as id 0.
    private var mLocations = arrayOfNulls<LocationBean.EntityBean>(3)//省，市，区
    // Address being edited, or null when a new address is being added.
    private var mPreBean: UserAddressListBean? = null
    // When true, the default switch is forced on and locked, and the separate set-default request
    // is skipped after saving.
    private var mIsFirstAddress = false
    private var mIsFromOfflineClass = false
    // Set from the Intent; together with isAddAddress it decides whether an address or delete flag
    // is returned to the caller.
    var isFromOfflineOrder = false
    var isAddAddress = false
    // The order matters: the area cache is loaded before the views that use it are wired.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_edit)
        setTopMargin()
        initLocationData()
        initView()
    }

    /**
     * 根据手机状态栏高度动态设置标题栏距离顶部的距离
     */
    private fun setTopMargin() {
        // The status bar is made transparent and the window is not fitted to it, so content draws
        // under the bar; the title bar is then pushed down by the bar height.
        ImmersionBar.with(this)
            .transparentStatusBar()  //透明状态栏，不写默认透明色
            .navigationBarColor(com.nzh.repository.R.color.White)
            .statusBarDarkFont(true)
            .fitsSystemWindows(false)
            .init()
        // The cast assumes tl_title sits inside a LinearLayout in activity_location_edit.
        val params: LinearLayout.LayoutParams = tl_title.layoutParams as LinearLayout.LayoutParams
        params.topMargin = ScreenSpUtils.getStatusBarHeight()
    }

    // Loads the area tree saved under the "locationCache" key; if the entry or any of its three
    // lists is missing, it shows a toast and finishes the screen.
    private fun initLocationData() {
        var mLocationListCacheBean: LocationListCacheBean? = null
        // The entity is only read after getAsObject confirms the key exists, so the non-null
        // assertion relies on the two calls agreeing.
        if (CacheUtils.get().getAsObject("locationCache") != null) {
            mLocationListCacheBean = CacheUtils.get().getAsEntity("locationCache", LocationListCacheBean::class.java)!!
        }
        if (mLocationListCacheBean == null || mLocationListCacheBean.mProvinces == null || mLocationListCacheBean.mCities == null || mLocationListCacheBean.mDistricts == null) {
            CommonUtils.showToast("没有省市县缓存数据，请在联网的情况下重新打开本程序")
            finish()
        } else {
            mProvinces = mLocationListCacheBean.mProvinces
            mCities = mLocationListCacheBean.mCities
            mDistricts = mLocationListCacheBean.mDistricts
        }
    }

    // Confirmation dialog for clearing the detail field, built on first use and reused afterwards.
    private var clearDialog: AlertDialog? = null

    // Wires the form, reads the launch flags and, in edit mode, prefills fields and mLocations
    // from mPreBean.
    private fun initView() {
        et_detail_location.setMax(100)
        // Shows the starting count against the 100-character limit set just above, in the same
        // "(n/100)" form the CountTip updates use.
        et_detail_location_hint.text = "(${et_detail_location.getText()?.length}/100)"
        // The custom field reports a new count string on each change and asks for confirmation
        // before clearing.
        et_detail_location.addCountTipInterface(object : CustomEditText.CountTip {
            override fun currentCount(tip: String?) {
                if (tip != null) {
                    et_detail_location_hint.text = tip
                }
            }

            // Only the positive button clears the text; the negative button and the non-cancelable
            // setting leave the text as it is.
            override fun clearText() {
                if (null == clearDialog) {
                    clearDialog = AlertDialog.Builder(this@LocationEditActivity).create()
                    clearDialog?.setTitle("提醒")
                    clearDialog?.setMessage("确定清空地址输入框？")
                    clearDialog?.setCancelable(false)
                    clearDialog?.setButton(DialogInterface.BUTTON_NEGATIVE, "取消"
                    ) { _, _ -> clearDialog?.dismiss() }
                    clearDialog?.setButton(DialogInterface.BUTTON_POSITIVE, "确定"
                    ) { _, _ ->
                        clearDialog?.dismiss()
                        et_detail_location.setText("")
                    }
                }
                clearDialog?.show()
            }

        })
        // A non-zero mode sets the first container to full width and 40% of the screen height; on
        // a 2000 px tall screen that is 800 px.
        val vMode = intent.getIntExtra(LocationChooseActivity.KEY_VMODE, 0)
        if (vMode != 0) {
            val screenHeight = resources.displayMetrics.heightPixels
            var wh = 0.4f
            val h = screenHeight * wh
            lin_1.layoutParams.width = -1
            lin_1.layoutParams.height = h.toInt()
        }

        //if bean is null, it's a new address ,else modify the current one
        if (intent.getSerializableExtra(INTENT_KEY_EDIT_PRE) != null) {
            mPreBean = intent.getSerializableExtra(INTENT_KEY_EDIT_PRE) as UserAddressListBean
        } else {
            // These two flags are read only in add mode; edit mode leaves both false.
            mIsFirstAddress = intent.getBooleanExtra("isFirstAddress", false)
            mIsFromOfflineClass = intent.getBooleanExtra("isFromOfflineClass", false)
        }
        // Read in both modes, since both edit and add launchers can come from an offline order.
        isFromOfflineOrder = intent.getBooleanExtra(INTENT_KEY_FROM_OFFLINE_ORDER, false)
        isAddAddress = intent.getBooleanExtra("isAddAddress", false)
        // The keyboard is hidden first so the picker is not covered.
        tv_location.setOnClickListener {
            hideInput()
            showLocationPicker()
        }
        iv_back.setOnClickListener {
            finish()
        }
        // The checks run in order and stop at the first failure: name, then phone present, then
        // phone format, then area text, then detail text. Only a form that passes all five reaches
        // submitLocation.
        tv_addition_button.setOnClickListener {
            if (TextUtils.isEmpty(et_user_name.text.toString().trim())) {
                CommonUtils.showToast("请输入收件人姓名")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_user_phone.text.toString().trim())) {
                CommonUtils.showToast("请输入手机号码")
                return@setOnClickListener
            }
            if (!ValidateUtil.isMobile(et_user_phone.text.toString().trim())) {
                CommonUtils.showToast("请输入有效手机号码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(tv_location.text.toString().trim())) {
                CommonUtils.showToast("请选择所在地区")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(et_detail_location.text.toString().trim())) {
                CommonUtils.showToast("请输入详细地址")
                return@setOnClickListener
            }
            submitLocation()
        }
        // An address with isFirst equal to 1 is treated as the default and cannot be deleted here.
        tv_delete.setOnClickListener {
            if (mPreBean?.isFirst == 1) {
                ToastUtils.showToast("默认地址不可以删除")
            } else {
                showSignWriteDialog()
            }
        }

        // Edit mode shows the delete button, fills each field and places the cursor at the end of
        // the text.
        if (mPreBean != null) {
            tv_title.text = "修改收货地址"
            tv_delete.visibility = View.VISIBLE
            et_user_name.setText(mPreBean?.receiver)
            et_user_name.setSelection(et_user_name.length())
            et_user_phone.setText(mPreBean?.mobile)
            et_user_phone.setSelection(et_user_phone.length())
            // Missing area names become empty strings, so the label joins whatever parts are
            // present.
            tv_location.text = (mPreBean?.provinceStr ?: "") + (mPreBean?.cityStr ?: "") + (mPreBean?.townStr ?: "")
            et_detail_location.setText(mPreBean?.address)

            // An id of 0 counts as unset, so that slot stays null and submitLocation later sends
            // "0" for it.
            if (!(mPreBean == null || mPreBean?.provinceId == 0)) {
                mLocations[0] = LocationBean.EntityBean()
                mLocations[0]?.id = (mPreBean?.provinceId ?: 0)
                mLocations[0]?.areaName = mPreBean?.provinceStr
            }
            if (!(mPreBean == null || mPreBean?.cityId == 0)) {
                mLocations[1] = LocationBean.EntityBean()
                mLocations[1]?.id = (mPreBean?.cityId ?: 0)
                mLocations[1]?.areaName = mPreBean?.cityStr
            }
            if (!(mPreBean == null || mPreBean?.townId == 0)) {
                mLocations[2] = LocationBean.EntityBean()
                mLocations[2]?.id = (mPreBean?.townId ?: 0)
                mLocations[2]?.areaName = mPreBean?.townStr
            }
            // The default-address row is hidden when the address is already the default, since it
            // has nothing to change.
            if (mPreBean?.isFirst == 1) {
                val view = findViewById<View>(R.id.view_default_address)
                view?.visibility = View.GONE
            } else {
                val view = findViewById<View>(R.id.view_default_address)
                view?.visibility = View.VISIBLE
            }
        } else {
            tv_delete.visibility = View.GONE
            tv_title.text = "新增收货地址"
            // A first address is always made the default, so the switch is turned on and disabled.
            if (mIsFirstAddress) {
                sb_is_default.isChecked = mIsFirstAddress
                sb_is_default.isEnabled = false
            }
        }

        // Touch focus is enabled explicitly on the three text inputs.
        et_user_name.isFocusableInTouchMode = true
        et_user_phone.isFocusableInTouchMode = true
        et_detail_location.isFocusableInTouchMode = true
    }

    // Custom confirmation dialog; confirming posts a delete for mPreBean's id and the stored user
    // id.
    private fun showSignWriteDialog() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_see_order, null)//加载自定义View
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.setContentView(contentView)
        dialog.setCancelable(false)
        dialog.show()//显示DiaLog
        contentView.findViewById<View>(com.cylavia.core.R.id.tv_btn_cancel).setOnClickListener {    //取消按钮
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        contentView.findViewById<TextView>(R.id.tv_info_1).setText("确认删除这条地址？")
        contentView.findViewById<View>(R.id.tv_btn_sure).setOnClickListener {//确定按钮
            dialog.dismiss()
            try {
                // Any exception thrown while building or sending the request is caught here and
                // shown as a toast.
                getSimplePostRequest(Address.DELETE_ADDRESS, "id", mPreBean?.id, "userId", SpUtils.getUserId()).execute(object : SimpleStringCallback<LocationEditActivity>(this) {
                    override fun onResult(result: String) {
                        // A delete flag is returned only to an offline-order caller that opened
                        // the screen in edit mode, not in add mode.
                        if (isFromOfflineOrder && !isAddAddress) {
                            val intent = Intent()
                            intent.putExtra("addressDelete", true)
                            setResult(RESULT_OK, intent)
                        }
                        CommonUtils.showSuccessTip("删除成功")
                        finish()
                    }
                })
            } catch (e: Exception) {
                ToastUtils.showToast("请到“我的”-“我的面授”查看")
            }
        }
    }

    // Builds the full parameter map from the form and mLocations, and sends it to the same modify
    // endpoint for both new and edited addresses.
    @Suppress("UNCHECKED_CAST")
    private fun submitLocation() {
        val params = ArrayMap<String, String>()

        // The id parameter is added only in edit mode; without it, the request carries no id.
        if (mPreBean != null) {
            params.put("id", mPreBean?.id.toString())
        }
        params.put("userId", SpUtils.getUserId().toString())
        params.put("receiver", et_user_name.text.toString().trim())
        params.put("address", et_detail_location.text.toString().trim())
        params.put("postCode", "")
        params.put("mobile", et_user_phone.text.toString().trim())
        // Each level sends its picked id, or "0" when nothing was chosen at that level.
        if (mLocations[0] != null) {
            params.put("provinceId", mLocations[0]?.id.toString())
        } else {
            params.put("provinceId", "0")
        }
        if (mLocations[1] != null) {
            params.put("cityId", mLocations[1]?.id.toString())
        } else {
            params.put("cityId", "0")
        }
        if (mLocations[2] != null) {
            params.put("townId", mLocations[2]?.id.toString())
        } else {
            params.put("townId", "0")
        }
        // The callback is given a saving tip string, shown while the request runs.
        getSimplePostRequest(Address.MOD_ADDRESS).params(params)
                .execute(object : SimpleStringCallback<LocationEditActivity>(this, CommonUtils.getStrRes(R.string.tip_saving), null, null) {
                    override fun onResult(result: String) {
                        // Success is judged by the raw text containing "true", not by parsing the
                        // response.
                        if (!result.contains("true")) {
                            ToastUtils.showToast("添加失败，请检查输入内容")
                        } else {
                            // The id is the text between the "entity": key and the first closing
                            // brace. For example, {"success":true,"entity":57} gives 57. toInt
                            // throws if that text is not a plain integer.
                            val addressId = result.substring(result.indexOf("\"entity\":") + 9, result.indexOf("}"))
                            // An offline-order caller gets the saved address back whether it
                            // opened edit or add mode; an offline-class caller gets it otherwise.
                            // Every other caller gets no result data.
                            if (isFromOfflineOrder && !isAddAddress) {
                                val intent = Intent()
                                val address = UserAddressListBean()
                                address.id = addressId.toInt()
                                address.receiver = et_user_name.text.toString().trim()
                                address.address = et_detail_location.text.toString().trim()
                                address.mobile = et_user_phone.text.toString().trim()
                                address.isFirst = 1
                                address.provinceStr = mLocations[0]?.pickerViewText
                                address.cityStr = mLocations[1]?.pickerViewText
                                address.townStr = mLocations[2]?.pickerViewText
                                intent.putExtra("address", address)
                                setResult(RESULT_OK, intent)
                            } else if (isFromOfflineOrder && isAddAddress) {
                                val intent = Intent()
                                val address = UserAddressListBean()
                                address.id = addressId.toInt()
                                address.receiver = et_user_name.text.toString().trim()
                                address.address = et_detail_location.text.toString().trim()
                                address.mobile = et_user_phone.text.toString().trim()
                                address.isFirst = 1
                                address.provinceStr = mLocations[0]?.pickerViewText
                                address.cityStr = mLocations[1]?.pickerViewText
                                address.townStr = mLocations[2]?.pickerViewText
                                intent.putExtra("address", address)
                                setResult(RESULT_OK, intent)
                            } else if (mIsFromOfflineClass) {
                                val intent = Intent()
                                val organizationLessonAddressBean = UserAddressListBean()
                                organizationLessonAddressBean.id = addressId.toInt()
                                organizationLessonAddressBean.receiver = et_user_name.text.toString().trim()
                                organizationLessonAddressBean.address = et_detail_location.text.toString().trim()
                                organizationLessonAddressBean.mobile = et_user_phone.text.toString().trim()
                                organizationLessonAddressBean.isFirst = 1
                                organizationLessonAddressBean.provinceStr = mLocations[0]?.pickerViewText
                                organizationLessonAddressBean.cityStr = mLocations[1]?.pickerViewText
                                organizationLessonAddressBean.townStr = mLocations[2]?.pickerViewText
                                intent.putExtra("address", organizationLessonAddressBean)
                                setResult(RESULT_OK, intent)
                            }

                            // The switch is read after the result is set, so the returned bean
                            // carries isFirst 1 whatever the switch shows.
                            val isSetAsDefault = sb_is_default.isChecked

                            // A second request sets the new id as default only when the user
                            // turned the switch on and the address is not a forced first address;
                            // the screen finishes once that call returns.
                            if (!mIsFirstAddress && isSetAsDefault) {

                                getSimplePostRequest(Address.SET_AS_DEFAULT_ADDRESS, "id", addressId, "userId", SpUtils.getUserId())
                                    .execute(object : SimpleStringCallback<LocationEditActivity>(this@LocationEditActivity) {
                                        override fun onResult(result: String) {
                                            CommonUtils.showSuccessTip(CommonUtils.getStrRes(R.string.tip_saving_success))
                                            finish()
                                        }
                                    })
                            } else {
                                CommonUtils.showSuccessTip(CommonUtils.getStrRes(R.string.tip_saving_success))
                                finish()
                            }
                        }


                    }

                    // Network or server errors show the same toast as a response without "true",
                    // and the screen stays open.
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        ToastUtils.showToast("添加失败，请检查输入内容")
                    }

                })
    }

    // Three-level picker over the cached tree; on confirm it writes the chosen entries into
    // mLocations and rebuilds the area label.
    private fun showLocationPicker() {
        // An index of -1 means nothing was chosen at that level, and the matching slot is cleared.
        val pvOptions: OptionsPickerView<LocationBean.EntityBean> = OptionsPickerView.Builder(this) { provinceIndex: Int, cityIndex: Int, districtIndex: Int, view: View? ->
            if (provinceIndex != -1)
                mLocations[0] = mProvinces?.get(provinceIndex)
            else
                mLocations[0] = null
            // This check tests cityIndex twice and never tests provinceIndex, so a province of -1
            // with a city set would index mCities with -1.
            if (cityIndex != -1 && cityIndex != -1)
                // City and district lists are indexed by the parent positions, so
                // mCities[provinceIndex] and mDistricts[provinceIndex][cityIndex] must line up with
                // mProvinces.
                mLocations[1] = mCities?.get(provinceIndex)?.get(cityIndex)
            else
                mLocations[1] = null
            // A district is stored only when all three indices are set, and it is read from the
            // nested lists by the province and city positions.
            if (provinceIndex != -1 && cityIndex != -1 && districtIndex != -1)
                mLocations[2] = mDistricts?.get(provinceIndex)?.get(cityIndex)?.get(districtIndex)
            else
                mLocations[2] = null
            // Null entries add nothing to the label, so a province with no city shows the province
            // name alone.
            tv_location.text = "${mLocations[0]?.pickerViewText ?: ""}${mLocations[1]?.pickerViewText ?: ""}${mLocations[2]?.pickerViewText ?: ""}"
        }
                .setDividerColor(CommonUtils.getColor(com.cylavia.core.R.color.DivideLineGray))
                .setTextColorCenter(CommonUtils.getColor(R.color.TextPlus))//设置文字颜色
                .setTextColorOut(CommonUtils.getColor(R.color.TextLite))//设置隐藏文字颜色
                .setSubmitColor(CommonUtils.getColor(R.color.TextPlus))
                .setCancelColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
                .setSubmitColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
                .setSubCalSize(CommonUtils.px2dip(resources.getDimension(com.nzh.common.R.dimen.x30)))
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2f)
                .setContentTextSize(CommonUtils.px2dip(resources.getDimension(com.nzh.common.R.dimen.x30)))

                .build()
        // The three lists are passed as linked levels, so the picker shows the cities of the
        // selected province and the districts of the selected city.
        pvOptions.setPicker(mProvinces, mCities, mDistricts)
        pvOptions.show()
    }
}
