/*
 * Holds route path constants as plain strings, each shaped as a two-level slash path under /app.
 */
package com.pritanex.arouter;

public class ARouterName {
    public static final String LOGIN = "/app/login";
    public static final String VOUCHER="/app/voucher";
}
