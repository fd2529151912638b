/*
 * Pairs a title with content and serializes itself to JSON through Gson whenever it is turned into
 * a string.
 */
package com.pritanex.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A subjective answer as title plus content; toString gives the JSON object sent as the answer text.
 */
public class AnswerContentBean implements Serializable {
    public String title;
    public String content;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
