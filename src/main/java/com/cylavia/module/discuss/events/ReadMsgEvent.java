/*
 * Carries one string that is set in the constructor and read back unchanged through getValue.
 */
package com.cylavia.module.discuss.events;

/**
 * Posted when the user has read the forum messages; value "OK" makes the essay hub refresh its
 * message dot.
 */
public class ReadMsgEvent {
    private final String value;

    public ReadMsgEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
