/*
 * Holds one process-wide list of activities, since interface fields are implicitly static and
 * final.
 */
package com.cylavia.framework.ui.activity;

import android.app.Activity;

import java.util.ArrayList;

public interface IBaseActivity {
	ArrayList<Activity> mActivityList = new ArrayList<>();
}
