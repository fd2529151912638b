/*
 * Three fixed recognition presets, each built once and shared, looked up by enum name.
 */
package com.pritanex.ui.special_test_choose.answersheetscan;

import com.pritanex.bean.RecognitionConfigBean;

public final class RecognitionConfig {

    private static final RecognitionConfigBean MODE_SHARP = new RecognitionConfigBean(RecognitionConfigName.MODE_SHARP.name(), 5, 35, 15, 1.1f);
    private static final RecognitionConfigBean MODE_NORMAL = new RecognitionConfigBean(RecognitionConfigName.MODE_NORMAL.name(), 7, 65, 25, 1.2f);
    private static final RecognitionConfigBean MODE_OBTUSE = new RecognitionConfigBean(RecognitionConfigName.MODE_OBTUSE.name(), 9, 95, 35, 1.3f);

    public static RecognitionConfigBean getRecognitionConfig(String recognitionConfigName) {
        // Any name other than MODE_SHARP or MODE_OBTUSE, including a misspelled one, gets
        // MODE_NORMAL. A null name throws NullPointerException from the string switch.
        switch (recognitionConfigName) {
            case "MODE_SHARP":
                return MODE_SHARP;
            case "MODE_OBTUSE":
                return MODE_OBTUSE;
            default:
                return MODE_NORMAL;
        }
    }

    public enum RecognitionConfigName {
        MODE_SHARP,
        MODE_NORMAL,
        MODE_OBTUSE
    }
}
