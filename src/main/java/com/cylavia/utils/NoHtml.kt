/*
 * Strips or rewrites HTML markup in a string for display, with an optional length cap. Both
 * functions run the same steps: drop line breaks, remove attributes and the a and marquee tags by
 * regex, truncate, then apply literal replacements to simple tags and entities. They differ only
 * in whether style attributes are removed.
 */
package com.cylavia.utils

import java.util.regex.Pattern

/**
 * 去除HTML
 */
object NoHtml {
 /**
  * maxLength小于0 代表不限制长度
  * maxLength等于0 代表返回的字符串是空串 ""
  */
 fun getNoHTMLString(html:String?, maxLength:Int):String{
  // A null input gives an empty string even when maxLength is 0, and carriage returns and newlines
  // are dropped rather than turned into spaces.
  var content = html?.replace("\r","")?.replace("\n","")?:return ""
  if(maxLength==0) return ""
  try {
    // The lazy .*? ends each style value at its first closing quote, so several quoted attributes
    // on one tag are matched one by one.
    val reStyle =
     Pattern.compile("\\s+style=\".*?\"", Pattern.CASE_INSENSITIVE)//去除style
    val styleMatcher = reStyle.matcher(content)
    content = styleMatcher.replaceAll("")
    //去除class
    val reClass =
     Pattern.compile("\\s+class=\".*?\"", Pattern.CASE_INSENSITIVE)//去除class
    val classMatcher = reClass.matcher(content)
    content = classMatcher.replaceAll("")
    content = content.replace("<marquee [^>]*>".toRegex(), "")//去掉marquee标签
    content = content.replace("</marquee>".toRegex(), "")
    content = content.replace("<a [^>]*>".toRegex(), "")//去掉a标签
    content = content.replace("</a>".toRegex(), "")
   } catch (e: Exception) {
    // 处理失败时返回已处理到的内容
    return content
   }
  // With maxLength 5 and content "abcdefgh" this yields "abcde...". The count is taken on the
  // partly cleaned text, before the replacements below run.
  if(maxLength >= 0 && content.length > maxLength){
   content = content.substring(0,maxLength) + "..."
  }
  // Order matters here: "<p><img" is collapsed before "<p>" gains its indent style, so a paragraph
  // that opens with an image gets no indent; each "</p>" becomes a line break and strong becomes
  // b.
  return content.replace("<head.*></head>".toRegex(), "")
     .replace("&nbsp;", "")
     .replace("&ensp;", "")
     .replace("&emsp;", "")
     .replace("&thinsp;", "")
     .replace("&zwnj;", "")
     .replace("&zwj;", "")
     .replace("\\s+", "")
     .replace("<o:p>", "")
     .replace("</o:p>", "")
     .replace("<p><img", "<img")
     .replace("<p>", "<p style=\"text-indent:2em;\">")
     .replace("</p>", "<br>")
     .replace("<div>", "")
     .replace("</div>", "")
     .replace("<span>", "")
     .replace("</span>", "")
     .replace("<strong>", "<b>")
     .replace("</strong>", "</b>")
 }

 //计划类型的html转换
 fun getPlanTaskNoHTMLString(html: String?, maxLength: Int):String{
  var content = html?.replace("\r","")?.replace("\n","")?:return ""
  if(maxLength==0) return ""
  // Unlike getNoHTMLString, style attributes are kept; only class attributes and the marquee and a
  // tags are removed.
  try {
   val reClass =
    Pattern.compile("\\s+class=\".*?\"", Pattern.CASE_INSENSITIVE)//去除class
   val classMatcher = reClass.matcher(content)
   content = classMatcher.replaceAll("")
   content = content.replace("<marquee [^>]*>".toRegex(), "")//去掉marquee标签
   content = content.replace("</marquee>".toRegex(), "")
   content = content.replace("<a [^>]*>".toRegex(), "")//去掉a标签
   content = content.replace("</a>".toRegex(), "")
  } catch (e: Exception) {
   // 处理失败时返回已处理到的内容
   return content
  }
  if(maxLength >= 0 && content.length > maxLength){
   content = content.substring(0,maxLength) + "..."
  }
  return content.replace("<head.*></head>".toRegex(), "")
   .replace("&nbsp;", "")
   .replace("&ensp;", "")
   .replace("&emsp;", "")
   .replace("&thinsp;", "")
   .replace("&zwnj;", "")
   .replace("&zwj;", "")
   .replace("\\s+", "")
   .replace("<o:p>", "")
   .replace("</o:p>", "")
   .replace("<p><img", "<img")
   .replace("<p>", "<p style=\"text-indent:2em;\">")
   .replace("</p>", "<br>")
   .replace("<div>", "")
   .replace("</div>", "")
   .replace("<span>", "")
   .replace("</span>", "")
   .replace("<strong>", "<b>")
   .replace("</strong>", "</b>")
 }

}
