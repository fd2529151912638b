/*
 * Strips markup from HTML text for display. getNoHtmlStringWithMark removes line breaks, style and
 * class attributes, and marquee and anchor tags. It then truncates the text and deletes a fixed
 * set of entities and tags, turning </p> into <br>. getNoHTMLString runs that result through
 * further replacements, then trims and collapses runs of <br>. Null input yields an empty string.
 */
package com.cylavia.core.utils.web

import java.util.regex.Pattern

object NoHtml {
    /**
     * 过滤html标签
     * @param source 源文本
     * @param maxLength 最大长度，为0时返回空串，小于0时不限制
     * @return 过滤后的文本
     */
    fun getNoHtmlStringWithMark(source: String?, maxLength: Int): String {
        var source = source
        if (source != null) {
            // Removing \r and \n first lets the ".*?" patterns below match across what were
            // separate lines, since "." does not match a line break.
            source = source.replace("\r".toRegex(), "")
            source = source.replace("\n".toRegex(), "")
            // 如果max为0，则不显示
            if (maxLength == 0) {
                return ""
            }
            var p_script: Pattern
            var s_script = ""
            // 定义style的正则表达式
            try {
                // Non-greedy, so each style="..." attribute is removed up to its own closing
                // quote, together with the whitespace before it.
                val style = "\\s+style=\".*?\""
                p_script = Pattern.compile(style, Pattern.CASE_INSENSITIVE)
                val m_script = p_script.matcher(source)
                s_script = m_script.replaceAll("") // 过滤style属性
            } catch (e: Exception) {
                // On failure the text comes back with only line breaks removed; the later catches
                // likewise return whatever has been filtered so far.
                return source
            }

            try {
                val classStyle = "\\s+class=\".*?\""
                p_script = Pattern.compile(classStyle, Pattern.CASE_INSENSITIVE)
                val m_script = p_script.matcher(s_script)
                s_script = m_script.replaceAll("") // 过滤class属性
            } catch (e: Exception) {
                return s_script
            }

            try {
                // Only the tags themselves are removed; the text between <a ...> and </a> stays.
                s_script = s_script.replace("<marquee [^>]*>".toRegex(), "") // 剔除marquee标签
                s_script = s_script.replace("</marquee>".toRegex(), "")// 剔除/marquee标签
                s_script = s_script.replace("<a [^>]*>".toRegex(), "") // 剔除<a>标签
                s_script = s_script.replace("</a>".toRegex(), "")// 剔除</a>标签
            } catch (e: Exception) {
                return s_script
            }

            // 如果max<0 ，则不限制字数
            var r: String
            // Truncation counts characters of the still-tagged text, before the removals below.
            // For example, maxLength 5 on "<p>hi</p>" gives "<p>hi...", which then becomes
            // "hi...".
            if (maxLength < 0) {
                r = s_script
            } else if (s_script.length > maxLength) {
                r = s_script.substring(0, maxLength)
                r += "..."
            } else {
                r = s_script
            }
            val tip = "<head.*></head>"
            r = r.replace(tip.toRegex(), "") // 过滤<head></head>标签
            r = r.replace("&nbsp;", "")
            r = r.replace("&ensp;", "")
            r = r.replace("&emsp;", "")
            r = r.replace("&thinsp;", "")
            r = r.replace("&zwnj;", "")
            r = r.replace("&zwj;", "")
            r = r.replace("\\s+", "")
            r = r.replace("<o:p>", "")
            r = r.replace("</o:p>", "")
            r = r.replace("<p>", "")
            // </p> becomes <br> so paragraph breaks survive; getNoHTMLString later trims and
            // collapses these.
            r = r.replace("</p>", "<br>")
            r = r.replace("<div>", "")
            r = r.replace("</div>", "")
            r = r.replace("<span>", "")
            r = r.replace("</span>", "")

            return r
        }

        return ""
    }

    /**
     * 过滤html标签
     */
    fun getNoHTMLString(source: String?, max: Int): String {
        var str: String

        // Maps <strong> to <b>, drops the (MISSING) and (NOVERB) markers, and removes every '!'
        // character.
        str = getNoHtmlStringWithMark(source, max).replace("<strong>", "<b>").replace("</strong>", "</b>").replace("(MISSING)", "").replace("(NOVERB)", "").replace("!", "")
        // End trims run before start trims. For example, "<br>x<br><br>" loses both trailing tags
        // and then the leading one, leaving "x".
        while (str.endsWith("<br>")) {
            str = str.substring(0, str.length - 4)
        }
        while (str.endsWith("<br/>")) {
            str = str.substring(0, str.length - 5)
        }
        while (str.startsWith("<br>")) {
            str = str.substring(4, str.length)
        }
        while (str.startsWith("<br/>")) {
            str = str.substring(5, str.length)
        }
        // Repeats until no double break remains, so any run of <br> tags shrinks to one.
        while (str.contains("<br><br>")) {
            str = str.replace("<br><br>", "<br>")
        }
        return str
    }


}
