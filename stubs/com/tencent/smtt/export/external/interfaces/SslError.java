// Stand-in for the Tencent X5 (TBS) SDK in this build. The app only passes it along, so it
// carries no details.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
