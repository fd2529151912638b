package com.pritanex.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Title and text of a composition answer; toString gives the JSON object sent as the answer content.
 */
public class AnswerContentBean implements Serializable {
    public String title;
    public String content;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
