/*
 * Serializable holder for a nullable list of VoucherInfoBean.CoureseBean items.
 */
package com.cylavia.model.voucher

import com.cylavia.model.VoucherInfoBean
import java.io.Serializable
import java.util.ArrayList

class VoucherWkListBean : Serializable {
    var courseList: ArrayList<VoucherInfoBean.CoureseBean>? = null
}
