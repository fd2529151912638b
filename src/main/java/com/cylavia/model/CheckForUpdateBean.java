/*
 * Update record with an int id and string depict, downloadUrl, versionNo and kType fields;
 * versionNo is not parsed here.
 */
package com.cylavia.model;

import java.io.Serializable;

public class CheckForUpdateBean implements Serializable{
    public int id;
    public String depict;
    public String downloadUrl;
    public String versionNo;
    public String kType;
}
