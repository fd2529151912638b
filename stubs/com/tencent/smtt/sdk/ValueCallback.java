// Stand-in for the Tencent X5 (TBS) SDK in this build.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
