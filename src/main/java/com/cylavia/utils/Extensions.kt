package com.cylavia.utils

import com.google.gson.Gson
import java.math.BigDecimal
import java.math.RoundingMode

/** Small shared conversions used by the plan, voucher and live screens. */

/** A new ArrayList holding the list's elements. */
fun <T> List<T>.toArrayList(): ArrayList<T> = ArrayList(this)

/** A money amount with two decimals, half up ("9.5" → "9.50"); an empty or non-number text gives "0.00". */
fun format2D(amount: String?): String =
    (amount?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString()

/** The object as JSON text. */
fun Any?.toJson(): String = Gson().toJson(this)
