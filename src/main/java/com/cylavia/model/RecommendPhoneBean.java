/*
 * Reuses ClassDetailsBean.SysUserBean as the only field, so callers null-check it before reading
 * it.
 */
package com.cylavia.model;

import java.io.Serializable;

/**
 * The referrer found for a phone number; sysUser is null when there is none.
 */
public class RecommendPhoneBean implements Serializable {
    public ClassDetailsBean.SysUserBean sysUser;
}
