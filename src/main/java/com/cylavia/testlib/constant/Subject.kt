/*
 * Maps enum constants to numeric codes in three groups (TYPE_, PAPER_, TEST_); codes repeat across
 * groups, e.g. TYPE_XC and TEST_PAPER both hold 1, so a code alone does not identify one constant.
 */
package com.cylavia.testlib.constant

/**
 * Function:定义考试和科目类型
 */
enum class Subject(val value: Int) {

    TYPE_XC(1),

    TYPE_ZY(2),

    TYPE_ZC(3),

    TYPE_SL(4),

    TYPE_GJ(5),

    TYPE_INTERVIEW(816),

    PAPER_XC(203),

    PAPER_ZY(206),

    PAPER_ZC(246),

    PAPER_SL(204),

    PAPER_GJ(245),

    PAPER_INTERVIEW(247),

    TEST_PAPER(1),
    TEST_SPECIAL(2),
    TEST_CATEGORY(3),
    TEST_MOCK(4),
    TEST_SMART_COMBINE(5),
    TEST_ERROR(6),
    TEST_ANALYSE(7),
    TEST_WU_XIA(9),
    TEST_AI_CORRECT(11),
    TEST_HOMEWORK(13)
}
