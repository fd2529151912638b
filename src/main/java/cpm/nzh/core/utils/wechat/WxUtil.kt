/*
 * Launches the release build of a WeChat mini program through the WeChat Open SDK. Each call
 * creates an API instance for the app id, fills a launch request with the mini program's user name
 * and page path, and sends it.
 */
package cpm.nzh.core.utils.wechat

import android.content.Context

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlin.jvm.JvmStatic

object WxUtil {
   @JvmStatic
   fun goToMiNiAPP( mContext:Context ,path:String,userName:String) {
        val api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID") //自己的AppId
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName  // 填小程序原始id
        req.path = path                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        // Always requests the release build; the development and preview types cannot be reached
        // through this method.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版

        api.sendReq(req)
    }
}
