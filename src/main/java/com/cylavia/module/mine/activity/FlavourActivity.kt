/*
 * Lets a user pick an education level, one or more interest subjects and a province-and-city area,
 * then saves them to the server as their interest profile. Startup is a chain of steps: the
 * subject list is fetched first, which fills the grid and loads the cached province and city
 * lists, and only then is the saved profile fetched and used to pre-select all three choices. The
 * choices live in three string fields, which the submit button checks for emptiness before it
 * picks the add or the update request. A successful save sets a recommend-refresh flag, broadcasts
 * two refresh actions and closes the screen, and a first-time add can also offer a gifted course.
 */
package com.cylavia.module.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bigkoo.pickerview.OptionsPickerView
import com.lzy.okgo.model.Response
import com.pritanex.net.ZhLoadingCallBack
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.FlavourAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.FlavourBean
import com.cylavia.model.GiveCourseBean
import com.cylavia.model.LocationBean
import com.cylavia.model.LocationListCacheBean
import com.cylavia.model.PublicBean
import com.cylavia.model.UserInterestBean
import com.cylavia.model.VideoTypeBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomGiveCourseDialog
import com.cylavia.view.NoScrollRecyclerView

/**
 * The selection fields hold exactly what is sent: mSelectedItemIds is a comma-joined list of
 * subject ids such as "5,12", mSelectedArea is "province,city", and mSelectedEducation is one
 * picker entry. An empty string means nothing is chosen yet. mCities runs parallel to mProvinces,
 * so mCities[i] holds the cities of province i. mLocations keeps the matched province at index 0
 * and the city at index 1.
 */
class FlavourActivity : BaseActivity() {
    //感兴趣项目的数据列表
    val mFlavourItems = arrayListOf<FlavourBean>()

    //学历的数据列表
    val mEducationItems = arrayListOf<String>()

    //省
    internal var mProvinces: ArrayList<LocationBean.EntityBean>? = null
    //市
    internal var mCities: ArrayList<ArrayList<LocationBean.EntityBean>>? = null

    //兴趣的Adapter
    var mFlavourItemAdapter: FlavourAdapter? = null
    //当前选取的感兴趣的项目
    var mSelectedItemIds: String = ""
    //当前选取的省市
    var mSelectedArea: String = ""
    //当前选取的学历
    var mSelectedEducation: String = ""

    //当前的位置类
    internal var mLocations = arrayOfNulls<LocationBean.EntityBean>(2)


    //用户兴趣的实体类
    var mUserInterest: UserInterestBean? = null

    //为true时显示左上角返回键并允许返回，否则必须先完善信息
    var mHasFlavour = false

    companion object {
        fun startAction(context: Context?, hasFlavour: Boolean) {
            // Returns without starting anything when context is null. The hasFlavour extra decides
            // whether the user may leave before saving.
            val intent = Intent(context ?: return, FlavourActivity::class.java)
            intent.putExtra("hasFlavour", hasFlavour)
            context?.startActivity(intent)
        }
    }

    /**
     * Empty override: whatever BaseActivity does in setStatusBar is replaced by nothing for this
     * screen.
     */
    override fun setStatusBar() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flavour_new)
        // Listeners and the grid layout are set up before any data loads, so the chained requests
        // started by initData find their views ready.
        initView()
        initData()
    }

    private fun initView() {
        // A missing extra counts as true, so only an explicit false hides the back arrow and makes
        // onBackPressed refuse to leave.
        mHasFlavour = intent.getBooleanExtra("hasFlavour", true)
        findViewById<ImageView>(R.id.iv_back).visibility = if (mHasFlavour) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        //从sp中拿nickname
        val nickNameSp = SpUtils.getNickName()
        LGUtil.v("nickNameSp$nickNameSp")
        // The checks run in a fixed order (education, then subjects, then area) and stop at the
        // first empty one, so each tap shows at most one prompt. mUserInterest is set only by a
        // successful getUserInterest, so a user with no loaded profile goes through
        // addUserInterest.
        findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
            //如果有任何信息没有选择，我们都不能做操作
            if (TextUtils.isEmpty(mSelectedEducation)) {
                CommonUtils.showToast("请选择学历")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(mSelectedItemIds)) {
                CommonUtils.showToast("请选择感兴趣的项目")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(mSelectedArea)) {
                CommonUtils.showToast("请选择备考的地区")
                return@setOnClickListener
            }
            if (mUserInterest == null) {
                addUserInterest(nickNameSp, mSelectedItemIds, mSelectedEducation, mSelectedArea)
            } else {
                updateUserInterest(nickNameSp, mSelectedItemIds, mSelectedEducation, mSelectedArea)
            }
        }
        //感兴趣的RV
        findViewById<NoScrollRecyclerView>(R.id.rv_flavour_item).layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        (findViewById<NoScrollRecyclerView>(R.id.rv_flavour_item).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<NoScrollRecyclerView>(R.id.rv_flavour_item).isFocusableInTouchMode = false
        findViewById<NoScrollRecyclerView>(R.id.rv_flavour_item).isNestedScrollingEnabled = false
        //地区选取
        findViewById<LinearLayout>(R.id.ll_choose_area).setOnClickListener {
            showLocationPicker()
        }
        //学历选取
        findViewById<LinearLayout>(R.id.ll_choose_xueli).setOnClickListener {
            showXueliPicker()
        }
    }

    private fun initData() {
        initEducationRvData()
        // mFlavourItems is cleared here because initTypeData appends to it without clearing. The
        // ids and the area are reset so that the profile load starts from empty.
        mFlavourItems.clear()
        mSelectedItemIds = ""
        mSelectedArea = ""
        queryTypeData()
    }

    /**
     * 从缓存得到省市数据
     */
    private fun initLocationData() {
        // The cached object must exist before it is read back as a LocationListCacheBean.
        val cachedObject = CacheUtils.get().getAsObject("locationCache")
        val locationCache = if (cachedObject != null) {
            CacheUtils.get().getAsEntity("locationCache", LocationListCacheBean::class.java)!!
        } else {
            null
        }
        // All three cached lists are required, even though only provinces and cities are read
        // here. If any one is missing, the screen shows a toast and closes, and the profile
        // request is never sent.
        if (locationCache?.mProvinces != null && locationCache.mCities != null && locationCache.mDistricts != null) {
            mProvinces = locationCache.mProvinces
            mCities = locationCache.mCities
            // Called only after mProvinces and mCities are set, because matching the saved area to
            // picker entries searches both lists.
            getUserInterest()
        } else {
            CommonUtils.showToast("没有省市缓存数据，请在联网的情况下重新打开本程序")
            finish()
        }
    }

    /**
     * 地区选取的弹窗
     */
    private fun showLocationPicker() {
        // Any exception while building or showing the picker is printed and swallowed, so a tap
        // may simply show nothing.
        try {
            val pvOptions = OptionsPickerView.Builder(this) { options1, option2, options3, v ->
                val province = mProvinces?.get(options1)
                val city = mCities?.get(options1)?.get(option2)
                if (province != null && city != null) {
                    mLocations[0] = province
                    mLocations[1] = city
                    mSelectedArea = "${province.pickerViewText},${city.pickerViewText}"
                    findViewById<TextView>(R.id.tv_choose_area).text = "${province.pickerViewText}-${city.pickerViewText}"
                }
            }.setDividerColor(CommonUtils.getColor(com.cylavia.core.R.color.DivideLineGray))
                    .setTextColorCenter(CommonUtils.getColor(R.color.TextPlus)) //设置选中项文字颜色
                    .setTextColorOut(CommonUtils.getColor(R.color.TextLite))
                    .setCancelColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
                    .setSubmitColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
                    .setSubCalSize(16)
                    .setOutSideCancelable(true)
                    .setLineSpacingMultiplier(2f)
                    .setContentTextSize(16).build<LocationBean.EntityBean>()

            // The two-level picker links cities to provinces by index, so mCities must hold one
            // list per province, in the same order.
            pvOptions.setPicker(mProvinces, mCities)
            pvOptions.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 学历的选择数据
     */
    private fun initEducationRvData() {
        // Cleared first so that repeated calls keep exactly five entries. The picker's row index
        // maps straight into this list.
        mEducationItems.clear()
        mEducationItems.add("高中")
        mEducationItems.add("专科")
        mEducationItems.add("本科")
        mEducationItems.add("硕士")
        mEducationItems.add("博士")
    }

    /**
     * 学历的选择Picker
     */
    private fun showXueliPicker() {
        val pvOptions = OptionsPickerView.Builder(this) { options1, option2, options3, v ->
            val education = mEducationItems?.get(options1)
            if (education != null) {
                mSelectedEducation = education
                findViewById<TextView>(R.id.tv_choose_xueli).text = education
            }
        }.setDividerColor(CommonUtils.getColor(com.cylavia.core.R.color.DivideLineGray))
                .setTextColorCenter(CommonUtils.getColor(R.color.TextPlus)) //设置选中项文字颜色
                .setTextColorOut(CommonUtils.getColor(R.color.TextLite))
                .setCancelColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
                .setSubmitColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
                .setSubCalSize(16)
                .setOutSideCancelable(true)
                .setLineSpacingMultiplier(2f)
                .setContentTextSize(16).build<String>()

        pvOptions.setPicker(mEducationItems)
        pvOptions.show()
    }


    private fun initFlavourRvData() {
        mFlavourItemAdapter = FlavourAdapter(this, FlavourAdapter.TYPE_ITEM)
        // Each tap flips the bean's checked flag, then adds its id to or removes it from
        // mSelectedItemIds, so the string always mirrors the ticked cells.
        mFlavourItemAdapter?.setOnItemClickListener { position ->
            val bean = mFlavourItemAdapter?.getData(position)
            if (bean != null) {
                bean.mIsChecked = !bean.mIsChecked
                val beanIdStr = bean.mId.toString()
                if (bean.mIsChecked) {
                    // With nothing selected, ticking id 5 gives "5", and then ticking 12 gives
                    // "5,12". Comparing whole split parts stops an id from being added twice while
                    // still telling 1 apart from 12.
                    if (TextUtils.isEmpty(mSelectedItemIds)) {
                        mSelectedItemIds = beanIdStr
                    } else {
                        val idStrs = mSelectedItemIds.split(",")
                        if (idStrs.isNotEmpty() && !idStrs.contains(beanIdStr)) {
                            mSelectedItemIds = "$mSelectedItemIds,$beanIdStr"
                        }
                    }
                } else {
                    //从已选id中去掉当前项，并去掉末尾多余的逗号
                    if (!TextUtils.isEmpty(mSelectedItemIds)) {
                        // Drops every entry equal to the id, so "12,3" loses 12 cleanly when 12
                        // is unchecked and leaves "3". Longer ids containing it are kept whole.
                        mSelectedItemIds = mSelectedItemIds.split(",").filter { it != beanIdStr }.joinToString(",")
                        // A trailing comma left in the list is trimmed here so the list stays
                        // comma-separated with no empty entry.
                        if (mSelectedItemIds.endsWith(",")) {
                            mSelectedItemIds = mSelectedItemIds.substring(0,mSelectedItemIds.length-1)
                        }
                    }
                }
                // Only the tapped cell is rebound. Change animations were turned off in initView,
                // so the toggle redraws without a fade.
                mFlavourItemAdapter?.notifyItemChanged(position)
            }
        }
        // Bound after initTypeData has filled mFlavourItems, so the grid shows every top-level
        // subject at once.
        mFlavourItemAdapter?.setData(mFlavourItems)
        findViewById<NoScrollRecyclerView>(R.id.rv_flavour_item).adapter = mFlavourItemAdapter
    }

    /**
     * 查询分类
     */
    private fun queryTypeData() {
        // Asks for subjects whose parentId is 0. The result drives the rest of startup through
        // initTypeData.
        getSimplePostRequest(Address.QUERY_VIDEO_TYPE, "parentId", 0)
                .execute(object : ZhLoadingCallBack<PublicBean<List<VideoTypeBean>>>(this, false) {
                    override fun onResult(result: PublicBean<List<VideoTypeBean>>) {
                        initTypeData(result)
                    }

                })
    }

    /** 处理分类数据 */
    internal fun initTypeData(bean: PublicBean<List<VideoTypeBean>>?) {
        // A null, unsuccessful or empty result shows a network error tip and ends the chain there,
        // so no grid, location data or profile is loaded.
        if (bean != null && bean.success && bean.entity.isNotEmpty()) {
            //拿到顶层的分类，默认顶层做分类
            for (topDataItem in bean.entity) {

                // Every subject starts unchecked, and getUserInterest ticks the saved ones later.
                mFlavourItems.add(FlavourBean(topDataItem.subjectId,topDataItem.subjectName,false))
            }
            // The grid must come before the location load, because the adapter has to exist when
            // getUserInterest later calls notifyDataSetChanged.
            initFlavourRvData()
            initLocationData()
        } else {
            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
        }
    }

    /**
     * 获取用户的兴趣
     */
    private fun getUserInterest() {
        getSimplePostRequest(Address.GET_USER_INTEREST, "userId", SpUtils.getUserId())
                .execute(object : ZhLoadingCallBack<PublicBean<UserInterestBean>>(this, true) {
                    override fun onResult(result: PublicBean<UserInterestBean>) {
                        // A non-success result leaves mUserInterest null, so submit will take the
                        // add path.
                        if (result.success) {
                            mUserInterest = result.entity
                            val education = mUserInterest?.education
                            if (education != null) {
                                findViewById<TextView>(R.id.tv_choose_xueli).text = education
                                mSelectedEducation = education
                            }
                            val subjectName = mUserInterest?.subjectName
                            if (subjectName != null && subjectName.isNotEmpty()) {
                                // The saved subjectName value is matched against bean ids as text.
                                // For example, "5,12" ticks the beans with ids 5 and 12 and is
                                // copied into mSelectedItemIds unchanged.
                                val split = subjectName.split(",")
                                if (split.isNotEmpty()) {
                                    mSelectedItemIds = subjectName
                                    for (flavourBeanItem in mFlavourItems) {
                                        for (selectedId in split) {
                                            if (TextUtils.equals(flavourBeanItem.mId.toString(), selectedId)) {
                                                flavourBeanItem.mIsChecked = true
                                            }
                                        }
                                    }
                                    mFlavourItemAdapter?.notifyDataSetChanged()
                                }
                            }
                            val areas = mUserInterest?.areas
                            // Only a value that splits into exactly two parts is used. "A,B"
                            // becomes mSelectedArea with the label "A-B". Anything else leaves the
                            // area empty, so submit will ask for it.
                            if (areas != null && areas.contains(",")) {
                                val split = areas.split(",")
                                if (split.size == 2) {
                                    mSelectedArea = areas
                                    findViewById<TextView>(R.id.tv_choose_area).text = "${split[0]}-${split[1]}"
                                    //如果包含，就去找到他的位置
                                    var provincePosition = -1
                                    var tempProvince: LocationBean.EntityBean? = null
                                    // The loop does not stop at a match, so if two provinces share
                                    // a name, the last one wins.
                                    mProvinces?.forEachIndexed { index, entityBean ->
                                        if (TextUtils.equals(entityBean.areaName, split[0])) {
                                            provincePosition = index
                                            tempProvince = entityBean
                                        }
                                    }
                                    if (provincePosition != -1 && tempProvince != null) {
                                        // Cities are searched only within the matched province's
                                        // list. If either lookup fails, mLocations keeps its old
                                        // contents, even though the label and mSelectedArea are
                                        // already set.
                                        val tempCity = mCities?.get(provincePosition)?.firstOrNull {
                                            TextUtils.equals(it.areaName, split[1])
                                        }
                                        if (tempCity != null) {
                                            mLocations[0] = tempProvince
                                            mLocations[1] = tempCity
                                        }
                                    }
                                }
                            }
                        }
                    }

                })
    }

    /**
     * 更新用户的兴趣
     */
    private fun updateUserInterest(nickname:String,subjectName: String, education: String, area: String) {
        // Sends the whole profile (nickname, subject ids, education and area) under the current
        // user id, not just the fields that changed.
        getSimplePostRequest(Address.UPDATE_USER_INTEREST, "userId", SpUtils.getUserId(),
                "nickname", nickname,
                "subjectName", subjectName,
                "education", education,
                "areas", area)
                .execute(object : SimpleStringCallback<FlavourActivity>(this, true, null, "更改成功",
                        null) {
                    override fun onResult(result: String) {
                        // The refresh flag and the two broadcasts are sent before finish, so other
                        // screens learn of the change as this one closes.
                        SpUtils.putRefreshRecommend(true)
                        sendUserInfoRefreshBroadcast()
                        sendUserInterestRefreshBroadcast()
                        finish()
                    }

                })
    }

    /**
     * 添加用户的兴趣
     */
    private fun addUserInterest(nickname:String,subjectName: String, education: String, area: String) {
        // Same fields as updateUserInterest, but sent to the add endpoint for users with no loaded
        // profile.
        getSimplePostRequest(Address.ADD_USER_INTEREST, "userId", SpUtils.getUserId(),
                "nickname", nickname,
                "subjectName", subjectName,
                "education", education,
                "areas", area)
                .execute(object : SimpleStringCallback<FlavourActivity>(this, true, null, "保存成功",
                        null) {
                    override fun onResult(result: String) {
                        SpUtils.putRefreshRecommend(true)
                        sendUserInfoRefreshBroadcast()
                        sendUserInterestRefreshBroadcast()
                        // Unlike the update path, this one leaves the screen open; giveCourse
                        // decides how it closes.
                        giveCourse()
                    }

                    // A failed save closes the screen after the toast, even when it was opened
                    // with hasFlavour false.
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        ToastUtils.showToast("保存失败，请退出重试")
                        finish()
                    }

                })
    }

    /**
     * 赠课
     */
    private fun giveCourse() {
        getSimpleGetRequest(Address.GIVE_FLAVOUR_COURSE, "userId", SpUtils.getUserId())
                .execute(object : SimpleJsonCallback<PublicBean<GiveCourseBean>, FlavourActivity>(this) {
                    override fun onResult(result: PublicBean<GiveCourseBean>) {
                        // The dialog appears only when the reply succeeds and carries a non-empty
                        // course. Every other outcome, including onError, simply finishes.
                        if (result.success &&
                                result.entity.course != null &&
                                !result.entity.course.isEmpty()) {
                            val dialog = CustomGiveCourseDialog(this@FlavourActivity)
                            dialog.setOnBtnClickListener(object : CustomGiveCourseDialog.OnBtnClickListener {
                                // Opening the course list also closes this screen, so pressing
                                // back from there skips past it.
                                override fun onViewClick() {
                                    dialog.dismiss()
                                    val intent = Intent(this@FlavourActivity, MyCourseActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                }

                                override fun onSubmitClick() {
                                    dialog.dismiss()
                                    finish()
                                }
                            })
                            dialog.show()
                        } else {
                            finish()
                        }
                    }

                    override fun onError(response: Response<PublicBean<GiveCourseBean>>?) {
                        super.onError(response)
                        ToastUtils.showToast("暂时无法获取体验课，请稍后刷新")
                        finish()
                    }

                })
    }

    // 广播用户信息的改变
    private fun sendUserInfoRefreshBroadcast() {
        // The action string is the only payload. Receivers tell this refresh apart from the
        // interest one by action alone.
        val userInfoIntent = Intent()
        userInfoIntent.action = "userInfo"
        NewAPiUtils.sendBroadcastHandler(baseContext, userInfoIntent)
    }

    // 广播兴趣的改变
    private fun sendUserInterestRefreshBroadcast() {
        val interestIntent = Intent()
        interestIntent.action = "interest"
        NewAPiUtils.sendBroadcastHandler(baseContext, interestIntent)
    }

    override fun onBackPressed() {
        // With hasFlavour false, the back key only shows a prompt, so the user can leave only
        // through a save or one of the error paths that call finish.
        if (mHasFlavour){
            super.onBackPressed()
        }else{
            CommonUtils.showToast("请完善个人信息以便我们提供更好的服务")
        }
    }
}
