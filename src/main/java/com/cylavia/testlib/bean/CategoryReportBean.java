/*
 * Serializable wrapper exposing one PaperMainBean through the field paperMain.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class CategoryReportBean implements Serializable {

    public PaperMainBean paperMain;
}
