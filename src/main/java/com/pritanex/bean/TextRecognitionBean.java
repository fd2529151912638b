/*
 * Nested response shape for text recognition. It has sid, code and desc, then data holding blocks.
 * Each block has a type and lines, and each line has an int confidence and words carrying their
 * content.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class TextRecognitionBean implements Serializable {
    public String sid;
    public String code;
    public String desc;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<BlockBean> block;

        public static class BlockBean implements Serializable {
            public String type;
            public List<LineBean> line;

            public static class LineBean implements Serializable {

                /**
                 * An int, so any fractional confidence in the JSON would not fit this field.
                 */
                public int confidence;
                public List<WordBean> word;

                public static class WordBean implements Serializable{
                    public String content;
                }
            }
        }
    }
}
