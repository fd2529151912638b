/*
 * Lets the user edit the receiver name, phone, region and street address of a class order, then
 * posts the changes. onCreate must load the cached province, city and district lists before the
 * views are wired and the fields are filled from the "address" extra, because the picker reads
 * those lists. mLocations holds the three chosen region levels: the extra seeds it, picker choices
 * replace it, and submitLocation sends their area names. A reply that counts as success sets
 * RESULT_OK and closes the screen.
 */
package com.cylavia.module.mine.activity

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener
import com.cylavia.academy.R
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.core.url.Address
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.LocationBean
import com.cylavia.model.LocationListCacheBean
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ValidateUtil
import com.cylavia.view.CustomEditText
import kotlinx.android.synthetic.main.activity_location_edit.*

class ClassLocationEditActivity : BaseActivity() {

    // The three lists run in parallel: mCities[i] holds the cities of province i, and
    // mDistricts[i][j] holds the districts of city j in province i, so one set of picker indices
    // reaches all three.
    private var mProvinces: ArrayList<LocationBean.EntityBean>? = null
    private var mCities: ArrayList<ArrayList<LocationBean.EntityBean>>? = null
    private var mDistricts: ArrayList<ArrayList<ArrayList<LocationBean.EntityBean>>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_edit)
        // Runs first because it may call finish() when no region cache exists, and the later steps
        // depend on the lists it sets.
        initLocationData()
        initView()
        initData()
    }

    // Holds the address passed in by the caller, and is used only to pre-fill the form.
    private var mPreBean: UserAddressListBean? = null

    private fun initData() {
        // Caps the detail address at 100 characters, and the hint below shows the count in the
        // form "(n/100)".
        et_detail_location.setMax(100)

        et_detail_location_hint.text = "(" + et_detail_location.text?.length + "/100" + ")"
        et_detail_location.addCountTipInterface(object : CustomEditText.CountTip {
            // The edit text passes an already formatted count string, which is shown as it is; a
            // null count leaves the hint unchanged.
            override fun currentCount(currentCount: String?) {
                currentCount?.let {
                    et_detail_location_hint.text = it
                }
            }

            override fun clearText() {
                // The confirm dialog is built once and then reused; only the positive button
                // empties the detail field.
                if (clearDialog == null) {
                    clearDialog = AlertDialog.Builder(this@ClassLocationEditActivity).create()
                    clearDialog!!.setTitle("提醒")
                    clearDialog!!.setMessage("确定清空地址输入框？")
                    clearDialog!!.setCancelable(false)
                    clearDialog!!.setButton(AlertDialog.BUTTON_NEGATIVE, "取消") { dialog, which ->
                        clearDialog!!.dismiss() }
                    clearDialog!!.setButton(AlertDialog.BUTTON_POSITIVE, "确定") { dialog, which ->
                        clearDialog!!.dismiss()
                        et_detail_location.setText("")
                    }
                }
                clearDialog!!.show()
            }

        })

        mPreBean = intent.getSerializableExtra("address") as UserAddressListBean
        mPreBean?.let {
            et_user_name.setText(it.receiver)
            et_user_phone.setText(it.mobile)
            // Joins province, city and town with no separator, and a missing part adds nothing;
            // for example "A" + null + "C" gives "AC".
            var address = (it.provinceStr ?: "") + (it.cityStr ?: "") + (it.townStr ?: "")
            tv_location.text = address
            et_detail_location.setText(it.address)
            // Seeds all three region slots from the passed address, so a submit without opening
            // the picker still sends the existing region names.
            mLocations[0] = LocationBean.EntityBean()
            mLocations[0]?.id = it.provinceId
            mLocations[0]?.areaName = it.provinceStr
            mLocations[1] = LocationBean.EntityBean()
            mLocations[1]?.id = it.cityId
            mLocations[1]?.areaName = it.cityStr
            mLocations[2] = LocationBean.EntityBean()
            mLocations[2]?.id = it.townId
            mLocations[2]?.areaName = it.townStr
        }

    }

    private fun initLocationData() {
        // Checks for a cached object first, so the typed read runs only when an entry exists.
        val locationCache = CacheUtils.get().getAsObject("locationCache")
        var locationListBean = if (locationCache != null) CacheUtils.get().getAsEntity<LocationListCacheBean>("locationCache", LocationListCacheBean::class.java) as LocationListCacheBean else null
        // All three lists must be present; if any is missing the screen shows a toast and closes.
        if (locationListBean != null && locationListBean.mProvinces != null &&
                locationListBean.mCities != null && locationListBean.mDistricts != null) {
            mProvinces = locationListBean.mProvinces
            mCities = locationListBean.mCities
            mDistricts = locationListBean.mDistricts
        } else {
            CommonUtils.showToast("没有省市县缓存数据，请在联网的情况下重新打开本程序")
            finish()
        }
    }

    private fun initView() {
        tv_title.text = "修改报名信息"

        tv_location.setOnClickListener {
            this.hideInput()
            showLocationPicker()
        }

        // The delete action and the set-as-default row are hidden on this screen.
        tv_delete.visibility = View.GONE
        iv_back.setOnClickListener {
            this.finish()
        }
        tv_addition_button.setOnClickListener {
            // The checks run in order: name, phone present, phone format, region, detail address.
            // The first one that fails shows its toast and stops, and only input that passes every
            // check is submitted.
            when {
                TextUtils.isEmpty(et_user_name.text.toString().trim()) -> {
                    CommonUtils.showToast("请输入姓名")
                }
                TextUtils.isEmpty(et_user_phone.text.toString().trim()) -> {
                    CommonUtils.showToast("请输入手机号码")
                }
                !ValidateUtil.isMobile(et_user_phone.text.toString().trim()) -> {
                    CommonUtils.showToast("请输入有效手机号码")
                }
                TextUtils.isEmpty(tv_location.text.toString().trim()) -> {
                    CommonUtils.showToast("请选择所在地区")
                }
                TextUtils.isEmpty(et_detail_location.text.toString().trim()) -> {
                    CommonUtils.showToast("请输入详细地址")
                }
                else -> {
                    this.submitLocation()
                }
            }
        }
        ll_set_as_default.visibility = View.GONE
    }

    private var clearDialog: AlertDialog? = null
    private fun submitLocation() {
        // The record id comes from the "studentId" extra and defaults to 0 when it is absent.
        val id = intent.getIntExtra("studentId",0)
        // Region levels are sent by area name rather than id, and an empty slot is sent as an
        // empty string.
        val simpleStringRequest = getSimplePostRequest(Address.EDIT_CLASS_ORDER,
                "id", id,
                "address", et_detail_location.text.toString().trim(),
                "province", mLocations[0]?.areaName?:"",
                "city", mLocations[1]?.areaName?:"",
                "district", mLocations[2]?.areaName?:"",
                "name", et_user_name.text.toString().trim(),
                "phone", et_user_phone.text.toString().trim())
        simpleStringRequest.execute(object : SimpleStringCallback<ClassLocationEditActivity>(this) {
            override fun onResult(result: String) {
                // Success is judged only by the reply text containing "true"; any other reply
                // shows the generic network error tip.
                if (result.contains("true")) {
                    CommonUtils.showSuccessTip("修改成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                }
            }
        })
    }

    private fun showLocationPicker() {
        // The picker is rebuilt on every tap. In the selection callback, an index of -1 means
        // nothing was picked at that level, so that slot becomes null.
        val pvOptions: OptionsPickerView<LocationBean.EntityBean> = OptionsPickerView.Builder(this@ClassLocationEditActivity, OnOptionsSelectListener { options1, option2, options3, v ->
            mLocations[0] = if (options1 != -1) mProvinces?.get(options1) else null
            mLocations[1] = if (option2 != -1 && option2 != -1) mCities?.get(options1)?.get(option2) else null
            mLocations[2] = if (options1 != -1 && option2 != -1 && options3 != -1) mDistricts?.get(options1)?.get(option2)?.get(options3) else null
            // The label joins the picker texts of the non-null levels; for example, a province and
            // a city with no district give just those two names joined together.
            val info = (mLocations[0]?.pickerViewText ?: "") + (mLocations[1]?.pickerViewText ?: "") + (mLocations[2]?.pickerViewText
                    ?: "")
            tv_location.text = info
        }).setDividerColor(CommonUtils.getColor(com.cylavia.core.R.color.DivideLineGray))
                .setTextColorCenter(CommonUtils.getColor(R.color.TextPlus))
                .setTextColorOut(CommonUtils.getColor(R.color.TextLite))
                .setSubmitColor(CommonUtils.getColor(R.color.TextPlus))
                .setCancelColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
                .setSubmitColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
                .setSubCalSize(CommonUtils.px2dip(resources.getDimension(com.nzh.common.R.dimen.x30)))
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2f)
                .setContentTextSize(CommonUtils.px2dip(resources.getDimension(com.nzh.common.R.dimen.x30)))
                .build()
        // Passes the three linked lists so that the city and district wheels follow the chosen
        // province and city.
        pvOptions.setPicker(mProvinces, mCities, mDistricts)
        pvOptions.show()
    }

    // Slot 0 holds the province, slot 1 the city and slot 2 the district; a null entry means that
    // level is unset.
    private var mLocations: Array<LocationBean.EntityBean?> = kotlin.arrayOfNulls(3)


}
