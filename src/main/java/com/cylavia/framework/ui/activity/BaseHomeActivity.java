package com.cylavia.framework.ui.activity;

/**
 * Base of the home screen: a Fragmentation host whose tabs use the permission notices of
 * BaseSupportActivity.
 */
public class BaseHomeActivity extends BaseSupportActivity {
}
