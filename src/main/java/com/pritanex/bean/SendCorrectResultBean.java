/*
 * Empty serializable type with no fields; only its type carries meaning.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class SendCorrectResultBean implements Serializable {
}
