package com.pritanex.bean;

import java.io.Serializable;

/**
 * Entity of a question error report; the caller only needs the answer to arrive.
 */
public class ReportErrorBean implements Serializable {
}
