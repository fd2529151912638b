/*
 * Flattens HTML fragments into plain display strings. No state is kept between calls, and a null
 * input yields "". Each of the four functions strips CR and LF, then style and class attributes,
 * then marquee and anchor tags. It then cuts the text to maxLength with "..." and deletes a fixed
 * list of entities and literal tags. getNoHTMLString runs getNoHtmlStringWithMark first and then
 * removes inline tags. The last two functions repeat the pipeline inline but turn paragraphs into
 * indents and line breaks: one as character-reference text, the other as real Unicode characters.
 */
package com.pritanex.utils

import java.util.regex.Pattern

/*
*  1、公用去掉html标签的方法
*  2、a
*  3、font
* */
object NoHtmls {


    /**
     * A negative maxLength disables truncation. Tags outside the removal lists, such as <b>,
     * <strong> or <br>, stay in the result; getNoHTMLString removes those afterwards.
     */
    fun getNoHtmlStringWithMark(html: String?, maxLength: Int): String {
        var noHtmlString = ""

        if (html != null) {

            // remove all "\r"
            noHtmlString = html
            // Line breaks go first because the style and class patterns use .*? without DOTALL,
            // and that cannot cross a line break. An attribute split as style="a:1;\nb:2" only
            // matches once the "\n" is gone.
            noHtmlString = noHtmlString.replace("\r".toRegex(), "")

            // remove all "\n"
            noHtmlString = noHtmlString.replace("\n".toRegex(), "")

            // if maxLength == 0, return "";
            if (maxLength == 0) {
                // A null html also yields "", but maxLength == 0 yields "" for any input. This check comes
                // after line-break removal and has no other effect.
                return ""
            }

            // remove all style="..." attributes
            try {
                // The lazy .*? stops at the first closing double quote, and \s+ also takes the
                // whitespace before the attribute. So <p style="color:red"> becomes <p>, which the
                // literal "<p>" removal further down then catches. Single-quoted values are not
                // matched.
                val pattern = Pattern.compile("\\s+style=\".*?\"", Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(noHtmlString)
                noHtmlString = matcher.replaceAll("")
            } catch (e: Exception) {
                // On an exception the string processed so far is returned at once, skipping
                // truncation and all later removals. The next two catch blocks behave the same
                // way.
                return noHtmlString
            }

            // remove all class="..." attributes
            try {
                // After both attribute passes, <div class="a" style="b"> is reduced to <div>, so
                // the literal "<div>" replacement applies to it.
                val pattern = Pattern.compile("\\s+class=\".*?\"", Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(noHtmlString)
                noHtmlString = matcher.replaceAll("")
            } catch (e: Exception) {
                return noHtmlString
            }


            // remove all <marquee ..>, <a ..> and <font ..> tags
            try {
                // These patterns are case-sensitive and need a space after the tag name. <a
                // href="x"> is removed, but a bare <a> or <A href="x"> is not. Closing tags are
                // removed literally, and the text between the tags is kept.
                var pattern = "<marquee [^>]*>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")

                pattern = "</marquee>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")

                pattern = "<a [^>]*>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")

                pattern = "</a>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")

                pattern = "<font [^>]*>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")

                pattern = "</font>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")

            } catch (e: Exception) {
                return noHtmlString
            }


            // substring top maxLength
            if (maxLength >= 0 && noHtmlString.length > maxLength) {
                // The length counted here still includes tags and entities that are removed later.
                // "<p>abcdef</p>" with maxLength 5 becomes "<p>ab..." and finally "ab...". The
                // "..." suffix is added on top of maxLength.
                noHtmlString = noHtmlString.substring(0, maxLength) + "..."
            }

            // remove <head>, entities and plain block tags
            noHtmlString = noHtmlString.replace("<head.*></head>".toRegex(), "")
            // Only &nbsp; turns into a space. The other spacing entities below are dropped without
            // any replacement.
            noHtmlString = noHtmlString.replace("&nbsp;", " ")
            noHtmlString = noHtmlString.replace("&ensp;", "")
            noHtmlString = noHtmlString.replace("&emsp;", "")
            noHtmlString = noHtmlString.replace("&thinsp;", "")
            noHtmlString = noHtmlString.replace("&zwnj;", "")
            noHtmlString = noHtmlString.replace("&zwj;", "")
            noHtmlString = noHtmlString.replace("\\s+", "")
            noHtmlString = noHtmlString.replace("<o:p>", "")
            noHtmlString = noHtmlString.replace("</o:p>", "")
            // These are exact-text matches. A <p> or <div> that still carries another attribute,
            // such as id="x", is left in place.
            noHtmlString = noHtmlString.replace("<p>", "")
            noHtmlString = noHtmlString.replace("</p>", "")
            noHtmlString = noHtmlString.replace("<div>", "")
            noHtmlString = noHtmlString.replace("</div>", "")
            noHtmlString = noHtmlString.replace("<span>", "")
            noHtmlString = noHtmlString.replace("</span>", "")


        }

        return noHtmlString
    }

    /**
     * Runs the shared pipeline, then strips inline formatting tags, image and break tags, and the
     * two bracketed markers.
     */
    fun getNoHTMLString(html: String?, maxLength: Int): String {
        // All of the rules in getNoHtmlStringWithMark apply first, including maxLength == 0 returning ""
        // and truncation before these replacements.
        var noHtmlString = getNoHtmlStringWithMark(html, maxLength)
        // <strong> is first mapped to <b>, so the <b> and </b> removals below delete both forms.
        noHtmlString = noHtmlString.replace("<strong>", "<b>").replace("</strong>", "</b>")
        noHtmlString = noHtmlString.replace("&nbsp;", " ")
        noHtmlString = noHtmlString.replace("<sup>", "")
        noHtmlString = noHtmlString.replace("</sup>", "")
        noHtmlString = noHtmlString.replace("<b>", "")
        noHtmlString = noHtmlString.replace("<img/>", "")
        noHtmlString = noHtmlString.replace("</b>", "")

        noHtmlString = noHtmlString.replace("<br>", "")
        noHtmlString = noHtmlString.replace("<br/>", "")
        noHtmlString = noHtmlString.replace("</br>", "")
        // These exact strings are removed wherever they occur, in text as well as markup.
        noHtmlString = noHtmlString.replace("(MISSING)", "")
        noHtmlString = noHtmlString.replace("(NOVERB)", "")
        // Every "!" character is deleted, including those in ordinary text, so "Hi!" becomes "Hi".
        noHtmlString = noHtmlString.replace("!", "")

        while (noHtmlString.endsWith("<br>")) noHtmlString = noHtmlString.substring(0, noHtmlString.length - 4)
        while (noHtmlString.endsWith("<br/>")) noHtmlString = noHtmlString.substring(0, noHtmlString.length - 5)
        while (noHtmlString.startsWith("<br>")) noHtmlString = noHtmlString.substring(4, noHtmlString.length)
        while (noHtmlString.startsWith("<br/>")) noHtmlString = noHtmlString.substring(5, noHtmlString.length)
        while (noHtmlString.contains("<br><br>")) noHtmlString = noHtmlString.replace("<br><br>", "<br>")

        return noHtmlString
    }

    /**
     * Runs the same steps as getNoHtmlStringWithMark, written out inline, except that <font> tags
     * are kept. Paragraph tags are rewritten rather than deleted. The result carries HTML
     * character-reference text and literal backslash-n pairs instead of real whitespace.
     */
    fun getNoHTMLStringForCailiao(html: String?, maxLength: Int): String {
        var noHtmlString = ""

        if (html != null) {

            // remove all "\r" and "\n"
            noHtmlString = html
            noHtmlString = noHtmlString.replace("\r".toRegex(), "")
            noHtmlString = noHtmlString.replace("\n".toRegex(), "")

            // maxLength == 0 yields "" here for any non-null input, exactly as in
            // getNoHtmlStringWithMark.
            if (maxLength == 0) {
                return ""
            }

            // remove all style="..." attributes
            try {
                val pattern = Pattern.compile("\\s+style=\".*?\"", Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(noHtmlString)
                noHtmlString = matcher.replaceAll("")
            } catch (e: Exception) {
                return noHtmlString
            }

            // remove all class="..." attributes
            try {
                val pattern = Pattern.compile("\\s+class=\".*?\"", Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(noHtmlString)
                noHtmlString = matcher.replaceAll("")
            } catch (e: Exception) {
                return noHtmlString
            }

            // remove all <marquee ..> and <a ..> tags
            try {
                var pattern = "<marquee [^>]*>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")

                pattern = "</marquee>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")

                pattern = "<a [^>]*>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")

                pattern = "</a>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")
            } catch (e: Exception) {
                return noHtmlString
            }

            // substring top maxLength
            if (maxLength >= 0 && noHtmlString.length > maxLength) {
                // Truncation happens before paragraph tags are rewritten, so the indent text
                // inserted later does not count toward maxLength. The raw "<p>" does count, as
                // three characters.
                noHtmlString = noHtmlString.substring(0, maxLength) + "..."
            }

            noHtmlString = noHtmlString.replace("<head.*></head>".toRegex(), "")
            noHtmlString = noHtmlString.replace("&ensp;", "")
            noHtmlString = noHtmlString.replace("&emsp;", "")
            noHtmlString = noHtmlString.replace("&thinsp;", "")
            noHtmlString = noHtmlString.replace("&zwnj;", "")
            noHtmlString = noHtmlString.replace("&zwj;", "")
            noHtmlString = noHtmlString.replace("\\s+", "")
            noHtmlString = noHtmlString.replace("<o:p>", "")
            noHtmlString = noHtmlString.replace("</o:p>", "")
            noHtmlString = noHtmlString.replace("<div>", "")
            noHtmlString = noHtmlString.replace("</div>", "")
            noHtmlString = noHtmlString.replace("<span>", "")
            noHtmlString = noHtmlString.replace("</span>", "")
            // <strong> tags are deleted directly here, whereas getNoHTMLString maps them to <b>
            // first.
            noHtmlString = noHtmlString.replace("<strong>", "")
            noHtmlString = noHtmlString.replace("</strong>", "")
            // &nbsp; becomes character-reference text rather than a space.
            noHtmlString = noHtmlString.replace("&nbsp;", "&#160")
            noHtmlString = noHtmlString.replace("<sup>", "")
            noHtmlString = noHtmlString.replace("</sup>", "")
            noHtmlString = noHtmlString.replace("<img/>", "")
            // paragraphs become an indent entity and a literal "\n"
            noHtmlString = noHtmlString.replace("<p>", "&#12288;&#12288;")
            // In Kotlin "\\n" is two characters, a backslash and an n, not a line break.
            // "<p>a</p><p>b</p>" becomes "&#12288;&#12288;a\n&#12288;&#12288;b\n", where each \n
            // is those two characters.
            noHtmlString = noHtmlString.replace("</p>", "\\n")
            noHtmlString = noHtmlString.replace("<br>", "")
            noHtmlString = noHtmlString.replace("<br/>", "")
            noHtmlString = noHtmlString.replace("</br>", "")
            noHtmlString = noHtmlString.replace("(MISSING)", "")
            noHtmlString = noHtmlString.replace("(NOVERB)", "")
            noHtmlString = noHtmlString.replace("!", "")

            while (noHtmlString.endsWith("<br>")) noHtmlString = noHtmlString.substring(0, noHtmlString.length - 4)
            while (noHtmlString.endsWith("<br/>")) noHtmlString = noHtmlString.substring(0, noHtmlString.length - 5)
            while (noHtmlString.startsWith("<br>")) noHtmlString = noHtmlString.substring(4, noHtmlString.length)
            while (noHtmlString.startsWith("<br/>")) noHtmlString = noHtmlString.substring(5, noHtmlString.length)
            while (noHtmlString.contains("<br><br>")) noHtmlString = noHtmlString.replace("<br><br>", "<br>")
        }

        return noHtmlString
    }

    /**
     * Runs the same pipeline as getNoHTMLStringForCailiao but emits real characters instead of
     * reference text. &nbsp; becomes U+00A0, each <p> becomes two U+3000 characters, and each </p>
     * becomes a real line feed.
     */
    fun getNoHTMLStringForTextView(html: String?, maxLength: Int): String {
        var noHtmlString = ""

        if (html != null) {

            // remove all "\r" and "\n"
            noHtmlString = html
            noHtmlString = noHtmlString.replace("\r".toRegex(), "")
            // Every CR and LF is stripped here. The line feeds added later for "</p>" are
            // therefore the only line breaks in the result.
            noHtmlString = noHtmlString.replace("\n".toRegex(), "")

            if (maxLength == 0) {
                return ""
            }

            // remove all style="..." attributes
            try {
                val pattern = Pattern.compile("\\s+style=\".*?\"", Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(noHtmlString)
                noHtmlString = matcher.replaceAll("")
            } catch (e: Exception) {
                return noHtmlString
            }

            // remove all class="..." attributes
            try {
                val pattern = Pattern.compile("\\s+class=\".*?\"", Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(noHtmlString)
                noHtmlString = matcher.replaceAll("")
            } catch (e: Exception) {
                return noHtmlString
            }

            // remove all <marquee ..> and <a ..> tags
            try {
                var pattern = "<marquee [^>]*>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")

                pattern = "</marquee>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")

                pattern = "<a [^>]*>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")

                pattern = "</a>"
                noHtmlString = noHtmlString.replace(pattern.toRegex(), "")
            } catch (e: Exception) {
                return noHtmlString
            }

            // substring top maxLength
            if (maxLength >= 0 && noHtmlString.length > maxLength) {
                noHtmlString = noHtmlString.substring(0, maxLength) + "..."
            }

            noHtmlString = noHtmlString.replace("<head.*></head>".toRegex(), "")
            noHtmlString = noHtmlString.replace("&ensp;", "")
            noHtmlString = noHtmlString.replace("&emsp;", "")
            noHtmlString = noHtmlString.replace("&thinsp;", "")
            noHtmlString = noHtmlString.replace("&zwnj;", "")
            noHtmlString = noHtmlString.replace("&zwj;", "")
            noHtmlString = noHtmlString.replace("\\s+", "")
            noHtmlString = noHtmlString.replace("<o:p>", "")
            noHtmlString = noHtmlString.replace("</o:p>", "")
            noHtmlString = noHtmlString.replace("<div>", "")
            noHtmlString = noHtmlString.replace("</div>", "")
            noHtmlString = noHtmlString.replace("<span>", "")
            noHtmlString = noHtmlString.replace("</span>", "")
            noHtmlString = noHtmlString.replace("<strong>", "")
            noHtmlString = noHtmlString.replace("</strong>", "")
            // U+00A0 is the no-break space character itself, so nothing has to decode it later.
            noHtmlString = noHtmlString.replace("&nbsp;", "\u00A0")
            noHtmlString = noHtmlString.replace("<sup>", "")
            noHtmlString = noHtmlString.replace("</sup>", "")
            noHtmlString = noHtmlString.replace("<img/>", "")
            // paragraphs become two ideographic spaces and a line break
            noHtmlString = noHtmlString.replace("<p>", "\u3000\u3000")
            noHtmlString = noHtmlString.replace("</p>", "\n")
            noHtmlString = noHtmlString.replace("<br>", "")
            noHtmlString = noHtmlString.replace("<br/>", "")
            noHtmlString = noHtmlString.replace("</br>", "")
            noHtmlString = noHtmlString.replace("(MISSING)", "")
            noHtmlString = noHtmlString.replace("(NOVERB)", "")
            noHtmlString = noHtmlString.replace("!", "")

            while (noHtmlString.endsWith("<br>")) noHtmlString = noHtmlString.substring(0, noHtmlString.length - 4)
            while (noHtmlString.endsWith("<br/>")) noHtmlString = noHtmlString.substring(0, noHtmlString.length - 5)
            while (noHtmlString.startsWith("<br>")) noHtmlString = noHtmlString.substring(4, noHtmlString.length)
            while (noHtmlString.startsWith("<br/>")) noHtmlString = noHtmlString.substring(5, noHtmlString.length)
            while (noHtmlString.contains("<br><br>")) noHtmlString = noHtmlString.replace("<br><br>", "<br>")
        }

        return noHtmlString
    }

}
