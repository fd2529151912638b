package com.pritanex.constant

//科目类型、试卷类型及答题入口类型
enum class Subject(val value: Int) {
    /**
     * Values are not unique across groups (TYPE_XC_OLD and TEST_PAPER are both 1), so look up by
     * value only within one group.
     */
    TYPE_XC_OLD(1),
    TYPE_XC(18053),
    TYPE_ZY(2),
    TYPE_ZC_OLD(3),
    TYPE_ZC(18857),
    TYPE_SL(4),
    TYPE_GJ(5),

    TYPE_INTERVIEW(816),
    TYPE_WAN_LIAN_XI(13259),

    PAPER_XC_OLD(203),
    PAPER_XC(310),
    PAPER_ZY(206),
    PAPER_ZC_OLD(246),
    PAPER_ZC(312),
    PAPER_SL(204),
    PAPER_GJ(245),

    PAPER_INTERVIEW(247),
    PAPER_WZX(297),//无字商进去行测试卷
    PAPER_AI_TWO_POINT(298),//AI申论2点速通
    /**
     * TEST_* entries number answer-page entry types; 8, 10 and 12 are not used.
     */
    TEST_PAPER(1),//试卷
    TEST_SPECIAL(2),//专项
    TEST_CATEGORY(3),//分类
    TEST_MOCK(4),//模考
    TEST_SMART_COMBINE(5),//智能组卷
    TEST_ERROR(6),//错题库
    TEST_ANALYSE(7),//考情分析
    TEST_WU_XIA(9),//午夏行测小模考
    TEST_AI_CORRECT(11),//AI批改
    TEST_HOMEWORK(13),//作业错题本
    TEST_SMALL(14),//小模考
    TEST_ARTICLE(15),//申论文章批改
    TEST_TAO(16)//百题小模考
}
