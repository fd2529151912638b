/*
 * Carries a virtual buyer name, a virtual product name and a total purchase count, all kept as
 * strings, under the same keys LPResActiveModel uses.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livebase.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

public class LPResVirtualGoodsModel extends LPDataModel {
    // 虚拟用户名
    @SerializedName(value = "virtual_name")
    public String virtualName;
    // 虚拟商品名
    @SerializedName(value = "virtual_goods")
    public String virtualGoods;
    // 商品总购买数
    @SerializedName(value = "total_buy")
    public String totalBuy;

}
