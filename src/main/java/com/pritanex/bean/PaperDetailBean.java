/*
 * Serializable wrapper holding exactly one embedded paper and nothing else.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class PaperDetailBean implements Serializable {
	public PaperMainBean examV2PaperMain;
}
