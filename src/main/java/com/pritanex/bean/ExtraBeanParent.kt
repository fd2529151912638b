/*
 * Serializable wrapper for a nullable body string that starts empty.
 */
package com.pritanex.bean

import java.io.Serializable

class ExtraBeanParent : Serializable {

    var body: String? = ""

}
