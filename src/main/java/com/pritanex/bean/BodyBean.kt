/*
 * Serializable holder for one custom string, empty by default.
 */
package com.pritanex.bean

import java.io.Serializable

class BodyBean : Serializable {
    var custom = ""

}
