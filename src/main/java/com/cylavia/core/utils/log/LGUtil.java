/*
 * Sends verbose-level messages to the Android log under the fixed tag "MLOG".
 */
package com.cylavia.core.utils.log;

import android.util.Log;

public class LGUtil {

	public static void v(String msg) {
		Log.v("MLOG", msg);
	}


}
