/*
 * Shows the user's saved addresses and returns the one tapped. initView wires the manage button,
 * the back button and the adapter, and it sizes the list container. refreshData reloads the list
 * from the server on every onResume, so changes made in the management screen show up on return.
 * Tapping a row posts an AdressMessageEvent on the default EventBus and also sets the bean as the
 * activity result under RESULT_KEY_LOCATION_BEAN, then finishes. Each request hands the negation
 * of mIsFirstLoad to its callback.
 */
package com.cylavia.module.adress.activity

import android.content.Intent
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
import com.cylavia.module.adress.adapter.LocationChooseAdapter
import com.cylavia.module.player.bean.AdressMessageEvent
import com.cylavia.net.SimpleJsonCallback

import org.greenrobot.eventbus.EventBus

open class LocationChooseActivity : BaseNetActivity() {
    private var mLocationChooseAdapter: LocationChooseAdapter? = null
    /**
     * True until the first request finishes, and onReload sets it back to true.
     */
    private var mIsFirstLoad = true

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun initView() {
        // vmode defaults to 0. With 0, the manage button opens LocationManagerActivity; any other
        // value opens the dialog variant with vmode passed along. The adapter also receives vmode.
        val vmode = intent.getIntExtra(KEY_VMODE, 0)
        findViewById<TextView>(R.id.tv_addition_button).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_addition_button).text = "管理"

        findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {view->
            if(vmode == 0){
                startActivity(Intent(this, LocationManagerActivity::class.java))
            }else{
                LocationManagerActivity_Dialog.startAction(this, vmode)
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {view->
            finish()
        }
        mLocationChooseAdapter = LocationChooseAdapter(this, vmode)
        mLocationChooseAdapter!!.setOnItemClickListener(object :LocationChooseAdapter.OnItemClickListener{
            override fun onItemClick(bean: UserAddressListBean) {
                var result = AdressMessageEvent(bean)
                EventBus.getDefault().post(result)
                val intent = Intent()
                intent .putExtra(RESULT_KEY_LOCATION_BEAN, bean)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        findViewById<RecyclerView>(R.id.rv_location_manager).adapter = mLocationChooseAdapter
        findViewById<RecyclerView>(R.id.rv_location_manager).layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        // Sets the container to 40% of the screen height. For example, a 2000 px screen gives
        // 800.0f, which is truncated to 800.
        val height =  resources.displayMetrics.heightPixels * 0.4f
        findViewById<LinearLayout>(R.id.lin_1).layoutParams.height = height.toInt()

    }

    override fun initData() {
        // fromType defaults to FROM_ORDER, and any value other than the two constants leaves the
        // title unchanged.
        when (intent.getIntExtra("fromType", FROM_ORDER)) {
            FROM_ORDER -> findViewById<TextView>(R.id.tv_title).text = "选择收货地址"
            FROM_CLASS -> findViewById<TextView>(R.id.tv_title).text = "选择报名信息"
        }
    }

    private fun refreshData() {
        // Posts the app version, user sign and user id to the address-list endpoint as alternating
        // name and value arguments.
        getSimplePostRequest(
            Address.ADDRESS_LIST,
            "App-Version",
            SpUtils.getAppVersionName(baseContext),
            "sign",
            SpUtils.getUserSign(),
            "userId",
            SpUtils.getUserId()
        ).execute(object :
            SimpleJsonCallback<LocationListBean, LocationChooseActivity>(this, !mIsFirstLoad) {

            override fun onResult(result: LocationListBean) {
                // Hands the result to the base class's network state first, whichever branch
                // follows.
                onNetNext(result).setNetComplete()
                val beans: List<UserAddressListBean>? =
                    result.entity?.userAddressList
                // A null or empty list clears the rows the adapter shows and returns early.
                if(beans == null || beans.isEmpty()){
                    mLocationChooseAdapter?.setData(emptyList<UserAddressListBean>())
                    return
                }
                mLocationChooseAdapter?.setData(beans)
            }

            override fun onFinish() {
                super.onFinish()
                // Cleared after each request ends, so later refreshes from onResume pass true to
                // the callback.
                mIsFirstLoad = false
            }
        })
    }

    override fun onCreateSuccessView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_location_choose, null)
    }

    override fun onReload(v: View?) {
        // Resetting the flag makes the reload pass false to the callback, as the very first load
        // does.
        mIsFirstLoad = true
        refreshData()
    }

    companion object {
        /**
         * Values read from the "fromType" extra by initData.
         */
        val FROM_ORDER = 0
        val FROM_CLASS = 1

        val KEY_VMODE = "vmode"
        val RESULT_KEY_LOCATION_BEAN = "bean"
    }
}
