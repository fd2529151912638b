/*
 * Serializable container pairing one paper id with its answer records.
 */
package com.pritanex.bean

import java.io.Serializable

class TestAnswerSimple :Serializable{

    var paperId = 0

    var mAnswerList: ArrayList<TestAnswerDetailBean> = arrayListOf()
}
