/*
 * Serializable payment settings hold string status flags for which payment methods show, plus the
 * app ids and secrets used by each, all empty by default.
 */
package com.pritanex.bean

import java.io.Serializable

class JudgeAliPayBeanItem : Serializable {
    /**是否显示支付宝支付*/
    var alipay_status = ""
    /**是否显示微信支付*/
    var wxpay_status = ""
    /**微信小程序APPID*/
    var wxxcx_appId = ""
    /**公众号支付显示配置*/
    var wxgzhpay_status = ""
    /**公众号支付APPID*/
    var wxgzh_appId = ""
    /**公众号支付appSecret*/
    var wxgzh_appSecret = ""
    /**原始id*/
    var original_id = ""
    /**API密钥*/
    var wxxcx_appSecret = ""

}
