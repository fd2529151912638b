/*
 * Serializable holder for an incoming push message: body, extra data, display type and message
 * ids.
 */
package com.pritanex.bean

import java.io.Serializable

class UmengInMsg : Serializable {

    var body: BodyBean? = null

    var extra: ExtraBeanParent? = null

    var display_type: String = ""

    var msg_id: String = ""

    var agoo_msg_id: String = ""
}
