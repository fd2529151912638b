/*
 * Serializable settings for the image drawing board: pen color, pen stroke width and eraser size.
 */
package com.cylavia.testlib.bean

import java.io.Serializable

/**
 * 图片画板设置
 */
class TestDrawSettingBean : Serializable{
    var penColor=0              // 画笔颜色
    var drawSize=3              // 画笔粗细
    var eraserSize=3            // 橡皮擦大小
}
