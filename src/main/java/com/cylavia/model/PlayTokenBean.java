/*
 * Nests the token one level down, so a caller checks code and that data is not null before reading
 * token.
 */
package com.cylavia.model;

import java.io.Serializable;

/**
 * Answer of the play-token request: a business code and message, and the player token in data.
 */
public class PlayTokenBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String token;
    }
}
