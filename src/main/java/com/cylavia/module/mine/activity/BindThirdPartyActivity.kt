/*
 * Shows which of the user's third-party accounts (QQ, WeChat) are bound, and binds or unbinds one
 * when its row is tapped. initData loads the bound accounts from the server and merges them into a
 * fixed list of platform rows for the adapter. A tap records the chosen platform in
 * mThirdPartyName and mThirdPartyType, which the dialog, the SDK calls and the requests then read.
 * Binding runs SDK authorization, then getUserInfo, then possibly bindThirdParty; unbinding runs a
 * confirmation dialog, then deleteAuth. Every successful path ends in initData, so the list
 * reflects the server state.
 */
package com.cylavia.module.mine.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritanex.utils.SpUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.cylavia.academy.R
import com.cylavia.adapter.ThirdPartyBindAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.framework.ui.TipType
import com.cylavia.framework.ui.activity.BaseNetActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.ThirdPartyBindBean
import com.cylavia.model.ThirdPartyLoginBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils

class BindThirdPartyActivity : BaseNetActivity() {

    private var mAdapter: ThirdPartyBindAdapter? = null
    /**
     * One row per supported platform; its order is the order shown in the list.
     */
    private var mShareMediaTypes = listOf(
            ThirdPartyBindBean("QQ"),
            ThirdPartyBindBean("WEIXIN")
    )
    /**
     * True until the first load finishes; onReload sets it again so a retry is treated as a first
     * load.
     */
    private var mIsFirstLoad = true
    /**
     * One SDK instance is used for authorization, forwarded activity results and saved state, and
     * is released in onDestroy.
     */
    private val mUMShareAPI = UMShareAPI.get(AcademyApplication.sInstance)

    /**
     * The name and type of the platform last tapped. They change only after that platform's app is
     * found installed, and every later step of the same flow reads them.
     */
    private var mThirdPartyName: String = "WEIXIN"
    private var mThirdPartyType: SHARE_MEDIA = SHARE_MEDIA.WEIXIN

    override fun onCreateSuccessView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_bind_third_party, null)
    }

    override fun onReload(view: View?) {
        mIsFirstLoad = true
        initData()
    }

    override fun initData() {

        // Fetches the current user's bound accounts, keyed by the stored user id.
        val getRequest = getSimpleGetRequest(Address.QUERY_USER_BIND_DATA, "userid", SpUtils.getUserId())

        getRequest.execute(object : SimpleJsonCallback<PublicBean<List<ThirdPartyBindBean>>, BindThirdPartyActivity>(this, !mIsFirstLoad) {
            override fun onResult(result: PublicBean<List<ThirdPartyBindBean>>) {

                // Fresh beans are built on every load so that an account unbound since the last
                // load does not keep its old id and data. Rows and server entries are matched by
                // profiletype: for an entry with profiletype "QQ" and id 5, the QQ row takes id 5
                // and the other fields, while the WEIXIN row keeps its constructor values.
                mShareMediaTypes = listOf(
                        ThirdPartyBindBean("QQ"),
                        ThirdPartyBindBean("WEIXIN")
                )
                result.entity.forEach { boundAccount ->
                    mShareMediaTypes.forEach { mediaType ->
                        if (TextUtils.equals(mediaType.profiletype, boundAccount.profiletype)) {
                            mediaType.id = boundAccount.id
                            mediaType.name = boundAccount.name
                            mediaType.userid = boundAccount.userid
                            mediaType.value = boundAccount.value
                            mediaType.profiledate = boundAccount.profiledate
                        }
                    }
                }

                mAdapter?.setData(mShareMediaTypes)

                // Only the first load reports completion to the base screen. Later reloads just
                // refresh the adapter.
                if (mIsFirstLoad) onNetNext(result)?.setNetComplete()
            }

            override fun onFinish() {
                super.onFinish()
                // Cleared in onFinish, so the flag drops whether or not the request succeeded.
                mIsFirstLoad = false
            }
        })
    }

    override fun initView() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.rv_bind_data).apply {
            layoutManager = LinearLayoutManager(this@BindThirdPartyActivity)
            mAdapter = ThirdPartyBindAdapter(this@BindThirdPartyActivity).apply {
                setOnItemClickListener { pos ->

                    val data = mAdapter?.getData(pos)

                    if (data != null) {

                        // Any profiletype other than "QQ" or "WEIXIN" is treated as Sina Weibo. If
                        // the app is missing, the return leaves the listener before the name and
                        // type are changed, so the previous platform stays recorded.
                        mThirdPartyType = when (data.profiletype) {
                            "QQ" -> {
                                if (!mUMShareAPI.isInstall(this@BindThirdPartyActivity, SHARE_MEDIA.QQ)) {
                                    CommonUtils.showErrorTip("请安装QQ")
                                    return@setOnItemClickListener
                                }
                                mThirdPartyName = "QQ"
                                SHARE_MEDIA.QQ
                            }
                            "WEIXIN" -> {
                                if (!mUMShareAPI.isInstall(this@BindThirdPartyActivity, SHARE_MEDIA.WEIXIN)) {
                                    CommonUtils.showErrorTip("请安装微信")
                                    return@setOnItemClickListener
                                }
                                mThirdPartyName = "WEIXIN"
                                SHARE_MEDIA.WEIXIN
                            }
                            else -> {
                                if (!mUMShareAPI.isInstall(this@BindThirdPartyActivity, SHARE_MEDIA.SINA)) {
                                    CommonUtils.showErrorTip("请安装微博")
                                    return@setOnItemClickListener
                                }
                                mThirdPartyName = "SINA"
                                SHARE_MEDIA.SINA
                            }
                        }

                        // A nonzero id means the server holds a binding for this row, so the tap
                        // asks to unbind. Otherwise it starts authorization to bind.
                        if (data.id != 0) {
                            deleteThirdPartyInfo(data)
                        } else {
                            getThirdPartyLoginInfo()
                        }
                    }
                }
            }
            adapter = mAdapter
        }
    }

    private fun deleteThirdPartyInfo(data: ThirdPartyBindBean) {

        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_show, null)
        val alertDialog = Dialog(this, R.style.CustomDialog)
        alertDialog.setContentView(dialogView)
        // If the dialog has no window, the method returns before the dialog is shown.
        val lp = alertDialog.window?.attributes ?: return
        lp.width = resources.getDimension(com.nzh.common.R.dimen.x560).toInt()
        lp.height = resources.getDimension(com.nzh.common.R.dimen.x300).toInt()
        lp.windowAnimations = 0
        alertDialog.window?.attributes = lp
        alertDialog.show()
        dialogView.findViewById<View>(com.cylavia.core.R.id.tv_btn_cancel).setOnClickListener { alertDialog.dismiss() }
        // The platform in the confirmation text comes from mThirdPartyName, which the tap set, not
        // from the row's data.
        dialogView.findViewById<TextView>(R.id.tv_dialog_content).text = "确定要解除与${
            when (mThirdPartyName) {
                "QQ" -> "QQ"
                "WEIXIN" -> "微信"
                else -> "新浪微博"
            }
        }的绑定？"

        dialogView.findViewById<View>(R.id.tv_btn_sure).setOnClickListener {
            // Only the confirm button calls the server. Cancel just closes the dialog.
            deleteAuth(data.id)
            alertDialog.dismiss()
        }
    }

    private fun getThirdPartyLoginInfo() {

        // Needs mThirdPartyType to be set by the row tap first. The result arrives in
        // mUMCallBackListener.
        mUMShareAPI.doOauthVerify(this, mThirdPartyType, mUMCallBackListener)
    }

    /**
     * Shared by doOauthVerify, getPlatformInfo and deleteOauth, so every SDK result in this screen
     * goes through onComplete and is branched on the action code. Any action other than 0 and 2
     * shows a success tip.
     */
    private val mUMCallBackListener = object : UMAuthListener {
        override fun onComplete(shareMedia: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
            LGUtil.v("onComplete2222")
            // Closes the loading tip shown in onStart.
            endLoading()
            when (action) {
                2 -> {
                    if (data != null) {
                        getUserInfo(data)
                    }
                }
                0 -> {
                    // Without name and avatar in the result, the profile is requested separately
                    if (data != null && data["name"] != null && data["iconurl"] != null) {
                        getUserInfo(data)
                    } else
                        mUMShareAPI.getPlatformInfo(this@BindThirdPartyActivity, mThirdPartyType, this)
                }
                else -> CommonUtils.showSuccessTip("取消授权成功")
            }
        }

        override fun onCancel(shareMedia: SHARE_MEDIA?, action: Int) {
            CommonUtils.showToast("取消操作")
            endLoading()
        }

        override fun onError(shareMedia: SHARE_MEDIA?, action: Int, t: Throwable?) {
            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
        }

        override fun onStart(shareMedia: SHARE_MEDIA?) {
            // Shows a loading tip for the duration of the SDK call.
            showTip(TipType.LOADING, CommonUtils.getStrRes(R.string.tip_loading))
        }
    }

    private fun getUserInfo(data: Map<String, String>) {

        // Without a "uid" in the SDK data nothing is requested, and the flow stops silently.
        data["uid"]?.let { uid ->

            getSimpleGetRequest(Address.QUERY_USER_THIRD_PARTY_INFO, "appType", mThirdPartyName,
                    "appId", uid,
                    "cusName", data["name"],
                    "photo", data["iconurl"])
                    .execute(object : SimpleJsonCallback<PublicBean<ThirdPartyLoginBean?>, BindThirdPartyActivity>(this) {
                        override fun onResult(result: PublicBean<ThirdPartyLoginBean?>) {

                            // A successful result with a mobile number means the platform account
                            // is already bound to some phone. If that number equals the stored
                            // phone, the binding is this user's and the list is reloaded.
                            // Otherwise the account belongs to someone else and the user is told
                            // so. A failed lookup or an empty mobile leads to a new binding.
                            if (result.success && !TextUtils.isEmpty(result.entity?.user?.mobile)) {

                                if (!TextUtils.isEmpty(result.entity?.user?.mobile)) {

                                    if (TextUtils.equals(result.entity?.user?.mobile!!, SpUtils.getUserPhone())) {

                                        initData()
                                    } else {

                                        CommonUtils.showToast("该第三方账号已被其他用户绑定")
                                    }
                                }
                            } else {

                                // Binds with the stored phone and the SDK's uid, name and icon
                                // URL. Name and icon may be null here.
                                bindThirdParty(SpUtils.getUserPhone(), uid, data["name"], data["iconurl"])
                            }
                        }
                    })
        }
    }

    private fun bindThirdParty(phone: String, sign: String, nickName: String?, avatar: String?) {

        // Sends regType "mobile" with the current phone as account and an empty password, linking
        // the platform uid to this phone.
        getSimplePostRequest(Address.LOGIN_AND_BIND_THIRD_PARTY, "regType", "mobile",
                "appType", mThirdPartyName,
                "appId", sign,
                "cusName", nickName,
                "photo", avatar,
                "account", phone,
                "userPassword", ""
        ).execute(object : SimpleJsonCallback<PublicBean<Any?>, BindThirdPartyActivity>(this, true) {
            override fun onResult(result: PublicBean<Any?>) {
                // On failure the server message is shown, but the list is reloaded in both cases.
                if (!result.success)
                    CommonUtils.showToast(result.message)
                initData()
            }
        })
    }

    private fun deleteAuth(id: Int) {

        // The server record is deleted by the row's id. Any string result counts as done, because
        // its content is not inspected.
        getSimpleGetRequest(Address.DELETE_THIRD_PARTY_LOGIN, "id", id)
                .execute(object : SimpleStringCallback<BindThirdPartyActivity>(this, true, null, null, null) {
                    override fun onResult(result: String) {
                        // After the server unbinds, the SDK's local authorization for the recorded
                        // platform is removed too, and its completion reaches the shared listener.
                        mUMShareAPI.deleteOauth(this@BindThirdPartyActivity, mThirdPartyType, mUMCallBackListener)
                        initData()
                    }
                }
                )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result of the platform app back to the SDK, because the authorization flow
        // returns through this activity.
        mUMShareAPI.onActivityResult(requestCode, resultCode, data)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the SDK after the base class has finished its own teardown.
        mUMShareAPI.release()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the SDK keep its state if the activity is recreated during authorization.
        mUMShareAPI.onSaveInstanceState(outState)
    }
}
