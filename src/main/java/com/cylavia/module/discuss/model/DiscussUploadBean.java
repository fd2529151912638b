/*
 * Four string fields that describe one uploaded file, each null until assigned.
 */
package com.cylavia.module.discuss.model;

import java.io.Serializable;

/**
 * 上传图片的实体类
 */
public class DiscussUploadBean implements Serializable {

    public String msg;
    public String picName;
    public String url;
    public String filePath;

}
