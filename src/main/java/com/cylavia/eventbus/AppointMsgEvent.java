package com.cylavia.eventbus;

/**
 * Event that a course booking (预约) succeeded; msg says what was booked.
 */
public class AppointMsgEvent {
    public String msg;
}
