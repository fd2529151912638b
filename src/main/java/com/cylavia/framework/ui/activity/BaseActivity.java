package com.cylavia.framework.ui.activity;

/**
 * Activity基类: the tips, loading, keyboard, request and permission-notice helpers of
 * BaseSupportActivity, for screens that set their own content view.
 */
public class BaseActivity extends BaseSupportActivity {
}
