package com.cylavia.framework.ui;

/**
 * Marks a failed request of a page.
 */
public class NetErrorBean {
}
