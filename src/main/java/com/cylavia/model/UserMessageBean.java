/*
 * Holds one page of private-message conversations: paging data, an aiFlag string, and the letter
 * list with counts, sender and receiver ids, content and unread totals. LetterListBean holds data
 * only.
 */
package com.cylavia.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.List;

//私信
public class UserMessageBean implements Serializable {


    /**
     * page : {"pageNo":1,"pageSize":10,"orderBy":"","totalCount":0,"totalPage":0,"first":0,"prePage":0,"postPage":2,"last":0}
     * aiFlag : 1
     */

    public PageBean page;
    /**
     * Kept as text; the sample sends 1.
     */
    public String aiFlag;
    /**
     * Absent from the sample, whose totalCount is 0; null until assigned.
     */
    public List<LetterListBean> letterList;



    public static class LetterListBean implements Serializable {
        /**
         * systemNum : 0
         * id : 2033
         * addTime : 2018-09-17 11:30:18
         * status : 1
         * letterNum : 0
         * friNum : 0
         * updateTime : 2018-09-17 11:30:18
         * groupNum : 0
         * msgJson :
         * msgContentId : 0
         * msgNoticeType :
         */

        public int systemNum;
        public int id;
        public String addTime;
        public int status;
        public int letterNum;
        public int friNum;
        public String showname;
        public String updateTime;
        public int groupNum;
        public String content;
        public String msgJson;
        public String msgContentId;
        public String msgNoticeType;
        public int cusId;
        public int receivingCusId;
        public int type;
        /**
         * Unread count for this conversation, separate from the counters above.
         */
        public int unReadNum;



    }
}
