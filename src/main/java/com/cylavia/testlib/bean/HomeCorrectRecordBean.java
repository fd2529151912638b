package com.cylavia.testlib.bean;

import java.io.Serializable;

public class HomeCorrectRecordBean implements Serializable {

    /**
     * Stays null when the payload has no examV2PaperMain entry.
     */
    public PaperMainBean examV2PaperMain;
}
