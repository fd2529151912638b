/*
 * Holds one logistics record: a scan type, a memo and an operation time.
 */
package com.cylavia.model;

import java.io.Serializable;

public class LogisticsBean implements Serializable {
    public String scanType;//类型
    public String memo;//内容
    public String opTime;//时间
}
