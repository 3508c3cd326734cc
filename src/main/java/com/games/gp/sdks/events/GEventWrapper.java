/*
 * Plain holder with package access: GEventsDispatcher reads and changes the id and the listener
 * directly.
 */
package com.games.gp.sdks.events;

/**
 * A listener registered with GEventsDispatcher, with the id it was given.
 */
class GEventWrapper {
    int eventId;
    GEvents mEvent;

    GEventWrapper(int eventId, GEvents e) {
        this.eventId = eventId;
        this.mEvent = e;
    }
}
