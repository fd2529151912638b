/*
 * Serializable wrapper holding one PaperMainBean in examV2PaperMain.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class HomeCorrectRecordBean implements Serializable {
    public PaperMainBean examV2PaperMain;
}
