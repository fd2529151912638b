/*
 * Holds integer keys for switch branches in click handlers, one per fragment; the keys cover 0
 * through 9 with no repeats, so every branch is distinct.
 */
package com.cylavia.testlib.constant

/**
 * 定义一些Switch 的值，方便点击事件中使用
 */
object TestLibValue {

    const val CHOOSE_INTENT_FRAGMENT = 1

    const val PRACTICE_XC_FRAGMENT = 2

    const val PRACTICE_ZC_FRAGMENT = 3

    const val PRACTICE_GJ_FRAGMENT = 6

    const val PRACTICE_ZY_FRAGMENT = 5

    const val PRACTICE_SL_FRAGMENT = 4

    const val PRACTICE_INTERVIEW_FRAGMENT = 7

    const val STUDY_FRAGMENT = 8

    const val MINE_FRAGMENT = 9

    const val RECOMMEND_STUDY_FRAGMENT = 0
}
