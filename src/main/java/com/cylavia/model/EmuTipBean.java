/*
 * Holds a list of website image entries, each with image and preview URLs, a jump target, a
 * keyword, a title, a colour and a series number.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class EmuTipBean implements Serializable {

    public List<WebsiteImagesListBean> websiteImagesList;

    public static class WebsiteImagesListBean implements Serializable {
        public String color;
        public int courseId;
        public int id;
        public String imagesUrl;
        public String jump;
        public String keyWord;
        public String previewUrl;
        public int seriesNumber;
        public String title;
    }
}
