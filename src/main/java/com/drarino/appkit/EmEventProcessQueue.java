/*
 * Tracks events by stream. Delayed events wait in one of two lists, DEV_APP or K_LOG, until
 * getAndClearedDelayedEvents drains that list. Events reported as sent or failed are kept in two
 * history lists, each capped at MAX_ATTEMPTED_SIZE with the oldest entries dropped first. Queuing
 * skips an event that is already in the successful list or already queued, judged by equals. All
 * lists are synchronized wrappers, and each check-then-act step locks the list it touches.
 */
package com.drarino.appkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmEventProcessQueue {

    /**
     * The cap applies only to the successful and failed history lists; the delayed queues have no
     * limit.
     */
    private static final int MAX_ATTEMPTED_SIZE = 100;

    private List<EmEvent> _delayedDevAppEvents = Collections.synchronizedList(new ArrayList<EmEvent>());

    private List<EmEvent> _delayedKLogEvents = Collections.synchronizedList(new ArrayList<EmEvent>());

    private List<EmEvent> _successfulEvents = Collections.synchronizedList(new ArrayList<EmEvent>());

    private List<EmEvent> _failedEvents = Collections.synchronizedList(new ArrayList<EmEvent>());


    //--------------------------------------------------------------------------
    // Get Delayed Events Methods
    //--------------------------------------------------------------------------

    List<EmEvent> getAndClearedDelayedEvents(EmStream.EmStreamType streamType) {
        // Any other stream type gets a new empty list.
        if(streamType == EmStream.EmStreamType.DEV_APP) {
            return getAndClearEvents(_delayedDevAppEvents);
        } else if(streamType == EmStream.EmStreamType.K_LOG) {
            return getAndClearEvents(_delayedKLogEvents);
        }

        return new ArrayList<EmEvent>();
    }

    private List<EmEvent> getAndClearEvents(List<EmEvent> queuedEvents) {
        List<EmEvent> events = new ArrayList<>();

        // Copying and clearing under one lock means an event queued at the same time lands either
        // in this batch or in the next one, never in neither.
        synchronized (queuedEvents) {
            for(EmEvent event : queuedEvents) {
                events.add(event);
            }

            queuedEvents.clear();
        }

        return events;
    }


    //--------------------------------------------------------------------------
    // Queueing Method
    //--------------------------------------------------------------------------

    void queueDelayedEvent(EmEvent event) {
        // Events whose stream type is neither DEV_APP nor K_LOG are dropped without notice.
        if(event.getStreamType() == EmStream.EmStreamType.DEV_APP) {
            queueEvent(event, _delayedDevAppEvents);
        } else if(event.getStreamType() == EmStream.EmStreamType.K_LOG) {
            queueEvent(event, _delayedKLogEvents);
        }
    }

    private void queueEvent(EmEvent event, List<EmEvent> eventQueue) {
        // An event already recorded as sent is not queued again.
        synchronized (_successfulEvents) {
            if(_successfulEvents.contains(event)) {
                return;
            }
        }

        synchronized (eventQueue) {
            if (!eventQueue.contains(event)) {
                eventQueue.add(event);
            }
        }
    }


    //--------------------------------------------------------------------------
    // Successful and Failed Events Methods
    //--------------------------------------------------------------------------

    void addSuccessfulEvents(List<EmEvent> events) {
        addEventsToListAndLimitSize(_successfulEvents, events);
    }

    void addFailedEvents(List<EmEvent> events) {
        addEventsToListAndLimitSize(_failedEvents, events);
    }

    /**
     * A null or empty batch does nothing. Events already in the list are skipped, then the list is
     * trimmed to the cap.
     */
    private void addEventsToListAndLimitSize(List<EmEvent> events, List<EmEvent> toAdd) {
        if(toAdd == null || toAdd.isEmpty()) {
            return;
        }

        synchronized (events) {
            for (EmEvent event : toAdd) {
                if (!events.contains(event)) {
                    events.add(event);
                }
            }

            limitSize(events);
        }
    }

    private void limitSize(List<EmEvent> events) {
        // Removes from the front, where the oldest entries are. For example, 98 entries plus 5 new
        // ones gives 103, so the 3 oldest are removed.
        while(events.size() > MAX_ATTEMPTED_SIZE) {
            events.remove(0);
        }
    }
}
