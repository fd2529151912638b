/*
 * Enum constants, each pairing an index from 0 to 9 in declaration order with a display name.
 */
package com.cylavia.enums;

public enum LanMu {


        ZTTJ(0,"真题套卷"),
        JZGMD(1,"决战光明顶"),
        WDLX(2,"练习记录"),

        WDCT(3, "错题本"),

        WDSC(4,"收藏夹"),

        ZNZJ(5, "智能组卷"),

        ZSDST(6, "知识点刷题"),

        ZLHC(7, "文件缓存"),

        RDMK(8, "热点模考"),

       ZWSC(9, "作文素材");

    public String vName;
    public int index;

    LanMu(int index, String vName) {
        this.vName = vName;
        this.index = index;
    }
}
