/*
 * Serializable wrapper whose joinpay item stays null until set.
 */
package com.pritanex.bean

import java.io.Serializable

class JudgeAliPayBean : Serializable {
    var joinpay: JudgeAliPayBeanItem? = null

}
