/*
 * Holds a single int, ifCorrection; nothing here limits its values.
 */
package com.cylavia.model;

import java.io.Serializable;

public class CheckClassCorrectBean implements Serializable {

   public int ifCorrection;
}
