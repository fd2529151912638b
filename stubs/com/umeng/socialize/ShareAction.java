// Stand-in for the Umeng share SDK in this build. Sharing is not available: share() reports
// onError to the callback, never a success.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    /**
     * Text, subject and media are dropped, because share() never sends anything.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withSubject(String subject) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Unlike Umeng, onStart is never called before the error.
     */
    public void share() {
        final UMShareListener listener = mListener;
        final SHARE_MEDIA platform = mPlatform;
        if (listener == null) {
            return;
        }
        UMShareAPI.postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform,
                        new UnsupportedOperationException("Sharing is not available in this build"));
            }
        });
    }
}
