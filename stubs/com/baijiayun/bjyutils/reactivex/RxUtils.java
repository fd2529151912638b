/*
 * Stand-in for the BaiJiaYun utils' RxJava helper (the vendor's SDK can't be had).
 */
package com.baijiayun.bjyutils.reactivex;

import io.reactivex.disposables.Disposable;

public class RxUtils {
    /** Disposes the subscription if there is one still running. */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
