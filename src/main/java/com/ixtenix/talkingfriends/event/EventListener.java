/*
 * EventBus calls this with the fired id and its data for each id the listener was added under.
 */
package com.ixtenix.talkingfriends.event;

public interface EventListener {
    void onEvent(int eventId, Object eventData);
}
