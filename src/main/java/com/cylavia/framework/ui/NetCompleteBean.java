package com.cylavia.framework.ui;

/**
 * Marks that all requests of a page have ended.
 */
public class NetCompleteBean {
}
