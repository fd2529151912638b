/*
 * Serializable drawing settings; stroke and eraser sizes both default to 3.
 */
package com.pritanex.bean

import java.io.Serializable

class TestDrawSettingBean : Serializable {
    var penColor = 0

    var drawSize = 3

    var eraserSize = 3
}
