// Stand-in for the Tencent X5 (TBS) SDK in this build; backed by the platform handler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /**
     * Only cancel is declared; the SDK's handler also has proceed.
     */
    void cancel();
}
