/*
 * A serializable holder with a single url string field.
 */
package com.cylavia.model;

import java.io.Serializable;

/**
 * Answer of an image upload: the uploaded image's url.
 */
public class NewUploadImageBean implements Serializable {
    public String url;
}
