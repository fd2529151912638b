package com.cylavia.core.utils.storage;

/**
 * Keys of the app's default preferences (SpUtils stores each under its name).
 */
public enum SpType {
    USER_ID,
    CHANGE_TEST_SERVER,
    KEY_RECOGNITION_CONFIG,
    AUTO_SCAN_ANSWER_SHEET_FILL_AREA,
    IS_WENJUAN,
    PRE_DISCUSS_INPUT,
    SHOW_INTERVIEW_TEST_TIP,
    SHOW_NEW_MESSAGE_COUNT,
    SHOW_NEW_MESSAGE_IDS,
    SHOW_PAPER_SCAN_TIP
}
