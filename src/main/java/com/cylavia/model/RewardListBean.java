package com.cylavia.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.List;

//积分奖励记录
public class RewardListBean implements Serializable {

    /**
     * page : {"pageNo":1,"pageSize":10,"orderBy":"","totalCount":7,"totalPage":1,"first":0,"prePage":1,"postPage":1,"last":10}
     * integralDetailList : [{"id":1238,"userId":2120,"fromUserId":2120,"createTime":"2018-09-17 17:15:59","description":"测试套卷套餐金钱2元","address":"请截图保留凭证，于2018年9月20日之前去我的-设置-问题反馈-我要投诉，提交内容和凭证以领取积分","status":1,"score":250,"currentScore":257,"integralType":14},{"id":1237,"userId":2120,"fromUserId":2120,"createTime":"2018-09-17 16:58:01","description":"参与系统试用：暑假小学语文培优卷","address":"请截图保留凭证，于2018年9月20日之前去我的-设置-问题反馈-我要投诉，提交内容和凭证以领取积分","status":1,"score":100,"currentScore":7,"integralType":14},{"id":1236,"userId":2120,"fromUserId":2120,"createTime":"2018-09-17 16:49:31","description":"注册用户成功","status":1,"score":5,"currentScore":-93,"integralType":0},{"id":1235,"userId":2120,"fromUserId":2120,"createTime":"2018-09-17 16:49:31","description":"第一次","status":1,"score":5,"currentScore":-93,"integralType":0},{"id":1234,"userId":2120,"fromUserId":2120,"createTime":"2018-09-17 16:49:31","description":"首次体验申请邀请码，注册","status":1,"score":50,"currentScore":-93,"integralType":0},{"id":15,"userId":2034,"fromUserId":2034,"createTime":"2018-07-24 17:03:57","description":"手机绑定账号","status":1,"score":5,"currentScore":5,"integralType":2},{"id":14,"userId":2034,"fromUserId":2034,"createTime":"2018-07-24 17:01:05","description":"完善用户信息","status":1,"score":10,"currentScore":0,"integralType":3}]
     */

    public PageBean page;
    /**
     * Records arrive newest first in the sample, and currentScore can be negative, so no field
     * here may be assumed non-negative.
     */
    public List<IntegralDetailListBean> integralDetailList;
    /** The practice plan prizes the user won. */
    public List<ReceivePrizeListBean> receivePrizeList;



    /**
     * Cloneable is declared but clone() is not overridden, so Object.clone gives a shallow copy
     * whose String fields are shared with the source.
     */
    public static class IntegralDetailListBean implements Serializable ,Cloneable{

        /**
         * id : 1238
         * userId : 2120
         * fromUserId : 2120
         * createTime : 2018-09-17 17:15:59
         * description : 测试套卷套餐金钱2元
         * address : 请截图保留凭证，于2018年9月20日之前去我的-设置-问题反馈-我要投诉，提交内容和凭证以领取积分
         * status : 1
         * score : 250
         * currentScore : 257
         * integralType : 14
         */

        public int id;
        public int userId;
        public int fromUserId;
        public String createTime;
        public String description;
        public String address;
        public int status;
        public int score;
        public int currentScore;
        /**
         * other and addressId never appear in the sample payload and stay 0 when the server omits
         * them.
         */
        public int other;
        public int integralType;
        public int addressId;

    }

    /**
     * A prize won in the practice plan and its claim, handling and shipping state.
     */
    public static class ReceivePrizeListBean implements Serializable {
        public String receiveDate;
        public String wnickname;
        public String giftName;
        public String giftImageUrl;
        /** 1 not claimed yet, 2 claimed. */
        public int receiveStatus;
        /** 1 a prize that is handled, others are shipped. */
        public int prizeType;
        /** 1 not handled yet, 2 handled. */
        public int handleStatus;
        /** 1 not shipped yet, 2 shipped. */
        public int sendState;
        public String billCode;
        public String remarks;
    }
}
