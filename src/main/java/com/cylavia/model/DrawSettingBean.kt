/*
 * Serializable drawing settings: pen color, stroke size and eraser size, with defaults.
 */
package com.cylavia.model

import java.io.Serializable

class DrawSettingBean: Serializable {
    // 画笔颜色
    var penColor: Int = 0
    // 画图粗细
    var drawSize: Int = 3
    // 橡皮擦粗细
    var eraserSize: Int = 3
}
