/*
 * Keeps one process-wide map from event id to listeners. addListener appends to the list for an
 * id, and fireEvent calls each of that id's listeners in turn on the caller's thread.
 */
package com.ixtenix.talkingfriends.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each event to the listeners of its id, in the order they were added. */
public class EventBus {
    private static final EventBus instance = new EventBus();

    /**
     * The concurrent map and copy-on-write lists let listeners be added while another thread
     * fires. A listener added during a fire is not seen by that pass.
     */
    private final Map<Integer, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void addListener(int eventId, EventListener listener) {
        // The list is made for the first listener of an id. A listener added twice is called
        // twice.
        listeners.computeIfAbsent(eventId, id -> new CopyOnWriteArrayList<EventListener>()).add(listener);
    }

    public void fireEvent(int eventId, Object eventData) {
        List<EventListener> forId = listeners.get(eventId);
        // Firing an id that has no listeners does nothing.
        if (forId != null) {
            for (EventListener listener : forId) {
                listener.onEvent(eventId, eventData);
            }
        }
    }
}
