/*
 * Gson fills one activity record from a room message: its status code, display timing, image and
 * link, button setup, and product and virtual-purchase text. Only fields with @SerializedName use
 * snake_case keys; id, status, frequency, duration, img, link and name are matched by their own
 * names.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livebase.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * The virtual_name, virtual_goods and total_buy keys match those of LPResVirtualGoodsModel, so one
 * payload can fill either class; totalBuy is a String, so a numeric JSON value arrives as its
 * text.
 */
public class LPResActiveModel extends LPDataModel {
    /**
     * 活动id
     */
    public String id;

    /**
     * 活动状态 1 领取成功 2 领取失败 3 活动开始 4 活动结束 5 用户剩余数量
     */
    public int status;

    /**
     * 活动光标个数
     */
    public int frequency;

    /**
     * 播放时长
     */
    public int duration;

    /**
     * 活动图片
     */
    public String img;

    /**
     * 活动链接
     */
    public String link;

    /**
     * 是否常驻显示
     */
    @SerializedName(value = "is_keep_show")
    public boolean isKeepShow;

    /**
     * 是否显示按钮
     */
    @SerializedName(value = "is_show_button")
    public boolean isShowButton;

    /**
     * 活动标题
     */
    public String name;

    /**
     * 滚动标签 1 全部抢完 1 马上抢
     */
    @SerializedName(value = "button_type")
    public int buttonType;

    /**
     * 按钮名称
     */
    @SerializedName(value = "button_name")
    public String buttonName;

    /**
     * 按钮音名称
     */
    @SerializedName(value = "tip")
    public String tip;

    // 商品倒计时
    @SerializedName(value = "flash_sale")
    public int flashSale;

    // 虚拟用户名
    @SerializedName(value = "virtual_name")
    public String virtualName;

    // 虚拟商品名
    @SerializedName(value = "virtual_goods")
    public String virtualGoods;

    // 商品总购买数
    @SerializedName(value = "total_buy")
    public String totalBuy;

    // 商品名
    @SerializedName(value = "good_name")
    public String goodName;

    // 商品url
    @SerializedName(value = "good_url")
    public String goodUrl;
}
