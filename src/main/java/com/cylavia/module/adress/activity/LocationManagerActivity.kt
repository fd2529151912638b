/*
 * Lists the signed-in user's shipping addresses and lets the user edit one, make one the default,
 * delete one or add a new one. initView reads the vmode extra and the user id, then wires three
 * adapter callbacks. Each successful write calls refreshData, which posts the list request and
 * rebinds both the adapter and the add button's target. onResume also calls refreshData, so the
 * list reloads each time the screen comes back from an edit screen. mIsFirstLoad is shared between
 * refreshData, its callback and onReload, and decides how each list request is handled.
 */
package com.cylavia.module.adress.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.bean.LocationListBean
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseNetActivity
import com.cylavia.module.adress.adapter.LocationManagerAdapter
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomConfirmDeleteDialog

/**
 * Open so that LocationManagerActivity_Dialog can reuse all of this logic and only change the
 * window.
 */
open class LocationManagerActivity : BaseNetActivity() {

    private var mLocationManagerAdapter: LocationManagerAdapter? = null
    /**
     * Filled from SpUtils in initView and sent as userId by the list, set-default and delete
     * requests.
     */
    @JvmField
    var mUserId = 0
    /**
     * 0 means the full-page layout. Any other value shrinks the content area and sends edits to
     * LocationEditActivity_Dialog, which receives the same value.
     */
    private var vmode = 0

    override fun onResume() {
        super.onResume()
        // initData is empty, so in this class the list loads only through refreshData, and this is
        // its first caller.
        refreshData()
    }

    override fun initData() {}
    override fun initView() {
        vmode = intent.getIntExtra(LocationChooseActivity.KEY_VMODE, 0)
        mUserId = SpUtils.getUserId()
        (findViewById<View>(R.id.tv_title) as TextView).text = "管理收货地址"
        (findViewById<View>(R.id.iv_back) as ImageView).setOnClickListener { finish() }
        mLocationManagerAdapter = LocationManagerAdapter(this)
        (findViewById<View>(R.id.tv_add_location) as TextView).visibility = View.VISIBLE
        mLocationManagerAdapter?.setOnEditClickListener(object :
            LocationManagerAdapter.OnEditClickListener {
            override fun onEditClick(bean: UserAddressListBean) {
                if (vmode == 0) {
                    LocationEditActivity.startAction(this@LocationManagerActivity, bean)
                } else {
                    LocationEditActivity_Dialog.Companion.startAction(
                        this@LocationManagerActivity,
                        bean,
                        vmode
                    )
                }
            }
        })
        mLocationManagerAdapter?.setOnSetAsDefaultClickListener(object :
            LocationManagerAdapter.OnSetAsDefaultClickListener {
            override fun onSetAsDefaultClick(bean: UserAddressListBean, isFirst: Int) {
                // isFirst == 1 marks the address that is already the default, so no request is
                // sent for it.
                if (isFirst == 1) {
                    CommonUtils.showSuccessTip("已是默认")
                } else {
                    getSimplePostRequest(
                        Address.SET_AS_DEFAULT_ADDRESS,
                        "id", bean.id,
                        "userId", mUserId
                    ).execute(object :
                        SimpleStringCallback<LocationManagerActivity?>(this@LocationManagerActivity) {
                        override fun onResult(result: String) {
                            CommonUtils.showSuccessTip("设置成功")
                            // Reloading shows the new default, because the list itself is not
                            // changed here.
                            refreshData()
                        }
                    })
                }
            }
        })
        mLocationManagerAdapter?.setOnDeleteClickListener(object :
            LocationManagerAdapter.OnDeleteClickListener {
            override fun onDeleteClick(bean: UserAddressListBean) {
                // This checks the bean's own isFirst field. The set-default callback uses its
                // parameter instead.
                if (bean.isFirst == 1) {
                    CommonUtils.showToast("默认地址不可删除")
                } else {
                    val confirmDeleteDialog =
                        CustomConfirmDeleteDialog(this@LocationManagerActivity)
                    confirmDeleteDialog.setOnButtonClickListener(object :
                        CustomConfirmDeleteDialog.OnButtonClickListener {
                        override fun onCancelClick() {
                            confirmDeleteDialog.dismiss()
                        }

                        override fun onSubmitClick() {
                            getSimplePostRequest(
                                Address.DELETE_ADDRESS,
                                "id", bean.id,
                                "userId", mUserId
                            ).execute(object :
                                SimpleStringCallback<LocationManagerActivity?>(
                                    this@LocationManagerActivity
                                ) {
                                override fun onResult(result: String) {
                                    CommonUtils.showSuccessTip("删除成功")
                                    // The dialog closes only here, once the delete result has
                                    // arrived. Between the tap and the result it stays open.
                                    confirmDeleteDialog.dismiss()
                                    refreshData()
                                }
                            })
                        }
                    })
                    // The dialog is created fresh for each delete tap, so its listener always
                    // holds the bean that was tapped.
                    confirmDeleteDialog.show()
                }
            }
        })
        (findViewById<View>(R.id.rv_location_manager) as RecyclerView).adapter = mLocationManagerAdapter
        (findViewById<View>(R.id.rv_location_manager) as RecyclerView).layoutManager = LinearLayoutManager(this)
        // 弹窗模式下按屏幕比例设置内容区域大小
        if (vmode != 0) {
            // For example, a 1080×2340 screen gives a content area of 864×936 px.
            val mScreenWidth = resources.displayMetrics.widthPixels
            val mScreenHeight = resources.displayMetrics.heightPixels
            (findViewById<View>(R.id.lin_1) as LinearLayout).layoutParams.width = (mScreenWidth * .8f).toInt()
            (findViewById<View>(R.id.lin_1) as LinearLayout).layoutParams.height = (mScreenHeight * .4f).toInt()
        }
    }

    /**
     * True for the first request and again after onReload. onFinish sets it to false, so later
     * refreshes take the other path.
     */
    private var mIsFirstLoad = true

    fun refreshData() {
        getSimplePostRequest(
            Address.ADDRESS_LIST,
            "App-Version",
            SpUtils.getAppVersionName(baseContext),
            "sign",
            SpUtils.getUserSign(),
            "userId",
            mUserId
        ).execute(object :
            SimpleJsonCallback<LocationListBean, LocationManagerActivity?>(
                this, !mIsFirstLoad, null, null, null
            ) {
            override fun onResult(result: LocationListBean) {
                // On the first load only, the result is handed to onNetNext and the network state
                // is marked complete.
                if (mIsFirstLoad) onNetNext(result).setNetComplete()
                val entity = result.entity
                val userAddressList =
                    entity?.userAddressList
                // A null entity, a null list and an empty list all fall to the else branch.
                if (userAddressList != null && !userAddressList.isEmpty()) {
                    mLocationManagerAdapter?.setData(userAddressList)
                    (findViewById<View>(R.id.tv_add_location) as TextView).setOnClickListener {
                        LocationEditActivity.startAction(
                            this@LocationManagerActivity,
                            false,
                            false
                        )
                    }
                } else {
                    // 无地址数据
                    mLocationManagerAdapter?.setData(emptyList<UserAddressListBean>())
                    (findViewById<View>(R.id.tv_add_location) as TextView).setOnClickListener {
                        // The second argument to startAction is true only when the user has no
                        // saved addresses.
                        LocationEditActivity.startAction(
                            this@LocationManagerActivity,
                            true,
                            false
                        )
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
                // Clearing the flag here means that later refreshes, from onResume or after a
                // write, skip the first-load handling.
                mIsFirstLoad = false
            }
        })
    }

    override fun onCreateSuccessView(): View {
        // Inflated without a parent. The base class decides where the view is attached.
        return LayoutInflater.from(this).inflate(R.layout.activity_location_manager, null)
    }

    override fun onReload(v: View) {
        // Setting the flag back to true makes the retry follow the first-load path again.
        mIsFirstLoad = true
        refreshData()
    }
}
