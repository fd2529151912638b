/*
 * Reads string and string-array resources through the application context from Core, and converts
 * text: bytes to uppercase hex and non-Latin-1 characters to percent-encoded UTF-8.
 */
package com.cylavia.core.utils.string

import com.cylavia.core.app.Core
import java.nio.charset.Charset

/**
 * 获取本地资源字符串
 */
object StringUtils {
    /**
     * 获取数组资源
     * @param resId
     * @return
     */
    fun getStringArray(resId:Int): Array<String> {
        return Core.getApplicationContext().resources.getStringArray(resId)
    }
    /**
     * 字节数组转16进制字符串
     */
    fun byteToHexString(b: ByteArray): String {
        val buffer = StringBuffer()
        for (eleByte in b) {
            // Masking with 0xFF turns a signed byte into 0..255, and padding keeps two digits, so
            // -1 gives FF and 10 gives 0A.
            var hexStr = Integer.toHexString(eleByte.toInt() and 0xFF)
            if (hexStr.length == 1) {
                hexStr = "0$hexStr"
            }
            buffer.append(hexStr.uppercase())
        }
        return buffer.toString()
    }

    /**
     *  根据资源ID获取String
     * @param strResId 资源ID
     * @return String 资源字符串，获取失败时返回空串
     */
    fun getStrRes(strResId: Int): String {
        var strRes = ""
        try {
            strRes = Core.getApplicationContext().resources.getString(strResId)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return strRes
    }

    /**
     * 用于URL转换使用UTF-8编码
     * 字符串转换为UTF-8编码
     */
    fun URLtoUTF8(s: String): String {
        val sb = StringBuffer()
        // Characters up to 0xFF are kept as they are; others become %XX per UTF-8 byte, so U+4E2D
        // gives %E4%B8%AD.
        for (ch in s) {
            if (ch.code in 0x0..0xFF) {
                sb.append(ch)
            } else {
                val utf8 = try {
                    ch.toString().toByteArray(charset("utf-8"))
                } catch (e: java.lang.Exception) {
                    ByteArray(0)
                }
                for (by in utf8) {
                    var i = by.toInt()
                    // Adding 256 maps the signed byte into 0..255; UTF-8 bytes of these characters
                    // are all at least 0x80, so each gives two hex digits.
                    if (i < 0) i += 256
                    sb.append("%" + Integer.toHexString(i).uppercase())
                }
            }
        }
        return sb.toString().replace(" ", "%20")
    }
}
