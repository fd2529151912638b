// Stand-in for the Tencent X5 (TBS) SDK in this build. The TBS document reader is not
// available; only the callback type the app implements is provided, and nothing calls it.
package com.tencent.smtt.sdk;

public class TbsReaderView {
    /**
     * This cannot be constructed, unlike the SDK's reader View.
     */
    private TbsReaderView() {
    }

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }
}
