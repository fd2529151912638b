/*
 * Joining each WordBean's content in list order rebuilds the text recognised in the picture.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Text recognised in a picture, as word blocks in reading order.
 */
public class TextPicRecognitionBean implements Serializable {
    public List<WordBean> f_p_r_return_word_angle_coord;

    public static class WordBean implements Serializable {
        public String content;
    }
}
