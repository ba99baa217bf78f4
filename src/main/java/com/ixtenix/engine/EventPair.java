package com.ixtenix.engine;

/** An event kept for later, with its data. */
public class EventPair {
    public final int eventId;
    public final Object data;

    public EventPair(int eventId, Object data) {
        this.eventId = eventId;
        this.data = data;
    }
}
