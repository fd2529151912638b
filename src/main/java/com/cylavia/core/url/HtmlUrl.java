package com.cylavia.core.url;

public class HtmlUrl {

    /**
     * Takes HOST_32 when this class is initialised, so it carries whichever host was chosen at
     * that moment.
     */
    public static String DIS_SHARE_HEAD = Host.HOST_32 + "H10/index.html#/essaySharePage/";

    // 隐私政策
    public static String URL_YSZC = Host.HOST_32 + "static/yszc.html";

}
