/*
 * Decimal arithmetic on doubles: each method turns its operands into BigDecimal through their
 * string form, computes there, and converts the result back to double. Going through toString
 * keeps the short decimal text, so 0.1 becomes exactly 0.1 rather than its binary expansion.
 * Division and rounding round HALF_UP to a caller-given scale, and the two-argument divide uses
 * two decimals.
 */
package com.cylavia.utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 由于Java的简单类型不能够精确的对浮点数进行运算，必须使用BigDecimal。
 * 所以可以使用Java自带的BigDecimal类,但是在项目开发中，有一些问题,所以写一些工具类，以方便使用
 * 该工具类提供浮点数精确计算的常用方法。
 */
public class DoubleUtil implements Serializable {

    private static final long serialVersionUID = -3345205828566485102L;
    //默认除法运算精度
    private static final Integer DEF_DIV_SCALE = 2;

    /**
     * （1）加法
     *
     * @param v1
     * @param v2
     * @return v1与v2的和
     */
    public static Double add(Double v1, Double v2) {
        // A null argument fails with NullPointerException on toString.
        BigDecimal b = new BigDecimal(v1.toString());
        BigDecimal b1 = new BigDecimal(v2.toString());
        // e.g. add(0.1, 0.2) gives 0.3, whereas plain double addition gives 0.30000000000000004.
        return b.add(b1).doubleValue();
    }

    /**
     * （1）减法
     *
     * @param v1
     * @param v2
     * @return v1与v2的减法
     */
    public static double sub(Double v1, Double v2) {
        BigDecimal b = new BigDecimal(v1.toString());
        BigDecimal b1 = new BigDecimal(v2.toString());
        return b.subtract(b1).doubleValue();
    }

    /**
     * （1）乘法
     *
     * @param v1
     * @param v2
     * @return v1与v2的积
     */
    public static Double mul(Double v1, Double v2) {
        BigDecimal b = new BigDecimal(v1.toString());
        BigDecimal b1 = new BigDecimal(v2.toString());
        return b.multiply(b1).doubleValue();
    }

    /**
     * （1）除法
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入
     *
     * @param v1
     * @param v2
     * @return
     */
    public static Double divide(Double v1, Double v2) {
        // e.g. divide(1.0, 3.0) gives 0.33.
        return divide(v1, v2, DEF_DIV_SCALE);
    }

    public static Double divide(Double v1, Double v2, Integer scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(v1.toString());
        BigDecimal b1 = new BigDecimal(v2.toString());
        // A zero divisor makes BigDecimal throw ArithmeticException.
        return b.divide(b1, scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 提供精确的小数位四舍五入处理
     *
     * @param v     需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one at the given scale only rounds: round(2.345, 2) gives 2.35 under
        // HALF_UP.
        return b.divide(one, scale, RoundingMode.HALF_UP).doubleValue();
    }
}
