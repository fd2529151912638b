package com.cylavia.eventbus;

/**
 * Posted on the EventBus when the user's exam subject (paper category, e.g. 310) has changed.
 */
public class PaperTypeChangeEvent {
    public int type;
}
