package com.cylavia.eventbus;

/**
 * Event that the chapter chapId of a course was booked.
 */
public class CourseBookEvent {
    private int chapId;

    public int getChapId() {
        return chapId;
    }

    public void setChapId(int chapId) {
        this.chapId = chapId;
    }
}
