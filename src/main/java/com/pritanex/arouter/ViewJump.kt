/*
 * Collects navigation shortcuts in one stateless singleton. Three methods open a fixed web page in
 * BaseWebActivity with a title. One method sends a user with no stored id to login. One method
 * launches a WeChat mini program page through the WeChat Open SDK. The methods can be called in
 * any order.
 */
package com.pritanex.arouter

import android.app.Activity
import android.content.Context

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pritanex.utils.SpUtils
import com.cylavia.academy.LoginActivity
import com.cylavia.view.webview.BaseWebActivity

object ViewJump {
    /**
     * 隐私政策
     */
    fun toYszcActivity(context: Context) {
        BaseWebActivity.startAction(
            context,
            "https://www.academy.example/static/yszc.html",
            "隐私政策"
        )
    }

    /**
     * 第三方SDK目录
     */
    fun toYsseActivity(context: Context) {
        BaseWebActivity.startAction(
            context,
            "https://www.academy.example/static/yszc_sdk.html",
            "第三方SDK目录"
        )
    }

    /**
     * 在线客服
     */
    fun toKfActivity(context: Context?) {
        BaseWebActivity.startAction(
            context,
            "http://live.easyliao.com/live/chat.do?c=YOUR_COMPANY_ID&g=YOUR_GROUP_ID&config=YOUR_CONFIG_ID&ref=Android_32",
            "在线客服"
        )
    }

    /**
     * Returns true when SpUtils.getUserId() is nonzero. A zero id counts as logged out, so
     * LoginActivity is started and false is returned, letting the caller stop its action.
     */
    fun checkAndLogin(activity: Activity?): Boolean {
        if (SpUtils.getUserId() == 0) {
            LoginActivity.startAction(activity)
            return false
        }
        return true
    }

    /**
     * 小程序--礼包
     * @param mContext 上下文
     */
    fun toMiNiAppXrLibao(mContext: Context) {
        // A new API object is built on every call, and the request names the mini program and the
        // page path to open.
        val api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID" // 小程序原始ID
        req.path = "pages/showQrCode/showQrCode"                      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0// 可选打开 开发版，体验版和正式版
        api.sendReq(req)
    }
}
