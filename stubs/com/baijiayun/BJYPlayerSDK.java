/*
 * Stand-in for the BaiJiaYun player SDK in this build (the vendor's video service can't be had):
 * it takes the app's settings and plays nothing itself.
 */
package com.baijiayun;

import android.content.Context;

public class BJYPlayerSDK {
    public static int STATIC_PPT_DEFAULT_SIZE;

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDevelopMode(boolean developMode) {
            return this;
        }

        public Builder setCustomDomain(String customDomain) {
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            return this;
        }

        public void build() {
        }
    }
}
