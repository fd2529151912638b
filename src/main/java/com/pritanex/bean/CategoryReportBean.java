/*
 * Serializable wrapper holding one PaperMainBean in paperMain.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class CategoryReportBean implements Serializable {

    public PaperMainBean paperMain;
}
