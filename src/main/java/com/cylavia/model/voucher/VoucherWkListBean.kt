package com.cylavia.model.voucher

import java.io.Serializable
import java.util.ArrayList

class VoucherWkListBean : Serializable {
    /**
     * Null, not an empty list, until assigned.
     */
    var courseList: ArrayList<VoucherWkBean>? = null
}
