// Replacement for zxing-lite (com.king.zxing) over ZXing core: decodes one camera frame.
package com.king.zxing.analyze;

import com.google.zxing.Result;

public interface Analyzer {
    /** data is an NV21 frame of width x height; null when it holds no code. */
    Result analyze(byte[] data, int width, int height);
}
