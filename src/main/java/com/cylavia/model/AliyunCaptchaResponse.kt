/*
 * Holds a captcha verification result read by fastjson, with each field mapped from its snake_case
 * JSON key; a missing key leaves its field null.
 */
package com.cylavia.model

import com.alibaba.fastjson.annotation.JSONField

class AliyunCaptchaResponse {
    @JSONField(name = "captcha_id")
    var captchaId: String? = null

    @JSONField(name = "gen_time")
    var genTime: String? = null

    @JSONField(name = "pass_token")
    var passToken: String? = null

    @JSONField(name = "lot_number")
    var lotNumber: String? = null

    @JSONField(name = "captcha_output")
    var captchaOutput: String? = null
}
