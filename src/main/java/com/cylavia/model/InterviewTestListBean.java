/*
 * Holds one page of interview test modules with a correction count, where each module carries its
 * names, description, type, state, linked paper and submit flag.
 */
package com.cylavia.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class InterviewTestListBean implements Serializable {
    public ArrayList<ModuleListBean> moduleList;
    /**
     * page carries the PageBean paging data for this module list.
     */
    public PageBean page;
    public int correctionNum;//批改数量

    public static class ModuleListBean implements Serializable {
        /**
         * addPeople : 1
         * addTime : 2017-02-21 09:48:40.0
         * bigMainAlias : 结构化面试-政治类
         * bigMainDescription : 结构化面试-政治类面试题
         * bigMainName : 结构化面试-政治类
         * bigMainPaper : 7629
         * bigMainState : 2
         * bigMainTotal : 1
         * bigMainType : 7
         * fkExamV2PaperCategroy : 2526
         * fkExamV2QuestionMain : 3171
         * id : 3047
         * ifSubmit: 0,//是否提交:0.表示未提交 1.表示已提交
         * modifyPeople :
         * modifyTime : 2017-02-21 09:48:40.0
         * paperId : 7629
         * remark : 123
         */

        public String addPeople;
        public String addTime;
        public String bigMainAlias;
        public String bigMainDescription;
        public String bigMainName;
        /**
         * bigMainPaper is a String while paperId is an int; the sample above shows both set to
         * 7629, but nothing here ties them together.
         */
        public String bigMainPaper;
        /**
         * bigMainState is a String while bigMainType is an int, so the two are compared in
         * different ways.
         */
        public String bigMainState;
        public int bigMainTotal;
        public int bigMainType;
        public String fkExamV2PaperCategroy;
        public String fkExamV2QuestionMain;
        public int id;
        public int ifSubmit;//是否已提交
        public String modifyPeople;
        public String modifyTime;
        public int paperId;
        public String remark;
    }
}
