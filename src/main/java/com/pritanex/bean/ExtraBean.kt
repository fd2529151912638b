/*
 * Serializable bean with three empty-string fields and a packageId defaulting to zero.
 */
package com.pritanex.bean

import java.io.Serializable

class ExtraBean : Serializable {
    var text = ""
    var title = ""
    var type = ""
    var packageId: Int = 0

}
