/*
 * Pairs an int message count with one string that holds the matching ids.
 */
package com.cylavia.model;

import java.io.Serializable;

/**
 * Count of the user's new discussion messages and their ids.
 */
public class NewMessageCountBean implements Serializable {
    public int msgNum;
    public String msgIds;
}
