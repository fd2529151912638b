// Stand-in for the Tencent X5 (TBS) SDK in this build; backed by the platform request.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    /**
     * Only the URL is exposed; the platform request also gives the method and headers.
     */
    Uri getUrl();
}
