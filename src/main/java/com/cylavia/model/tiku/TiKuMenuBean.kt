/*
 * Serializable menu item pairing an imgId with a name, defaulting to 0 and empty.
 */
package com.cylavia.model.tiku

import java.io.Serializable

class TiKuMenuBean : Serializable {
    var imgId = 0
    var name = ""
}
