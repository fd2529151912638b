/*
 * Plain serializable record of a file's id, object, bytes, created_at, filename, purpose and
 * status fields.
 */
package com.cylavia.model;

import java.io.Serializable;

public class AiMsgFileBean implements Serializable {
    public String id;
    public String object;
    public Long bytes;
    public Long created_at;
    public String filename;
    public String purpose;
    public String status;
}
