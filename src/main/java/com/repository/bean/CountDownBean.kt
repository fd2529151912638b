package com.repository.bean

import java.io.Serializable

/**
 * 功能：倒计时实体
 */
class CountDownBean : Serializable {
    var id: Int = 0//	int	唯 一 ID
    var fkUserId: Int = 0//	int	用户ID
    var examName: String? = null//	string	考试名称
    var examTime: String? = null//	date	考试时间
    var examIsDisplay: Int = 0//	int	是否在倒计时栏显示
    var learnIsDisplay: Int = 0//	int	是否在学习页倒计时栏显示
    var addTime: String? = null//	datetime	添加时间
    var updateTime: String? = null//	datetime	更新日期
    var examCalendarStatus: Int = 0//	int	新增考试是否添加至系统日历
    var sumDay: Int = 0//	int	新增考试时间截止到今天总天数:

    companion object {

        /**
         * Fixed prefix only; callers append their own suffix to form a per-entry storage key, so
         * changing it orphans values already saved under the old key.
         */
        val testDateKey: String
            get() = "KEY_TEST_DATE_"
    }
}
