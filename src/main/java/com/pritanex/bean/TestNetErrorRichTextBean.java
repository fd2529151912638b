/*
 * Pairs a RichText with a source string and gives the pair value equality. Two beans are equal
 * when both fields match by Objects.equals, and hashCode is built from the same two fields, so
 * equal beans hash alike.
 */
package com.pritanex.bean;

import com.pritanex.view.richtext.RichText;

import java.io.Serializable;
import java.util.Objects;

public class TestNetErrorRichTextBean implements Serializable {
    public RichText mRichText;
    public String mSrc;

    public TestNetErrorRichTextBean(RichText richText, String src) {
        mRichText = richText;
        mSrc = src;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        TestNetErrorRichTextBean that = (TestNetErrorRichTextBean) o;
        return Objects.equals(mRichText, that.mRichText) && Objects.equals(mSrc, that.mSrc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mRichText, mSrc);
    }
}
