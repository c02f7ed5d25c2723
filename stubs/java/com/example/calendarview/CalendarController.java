/*
 * Stand-in for com.example.calendarview.CalendarController (part of a calendar library port that
 * no registry serves): a small working replacement written from the app's calls. It passes the
 * events of the calendar views (an event tapped, a day chosen) to the screens' handlers.
 */
package com.example.calendarview;

import android.content.Context;
import android.text.format.Time;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One controller per activity. An event goes to the "first" handler when it supports the event's
 * type, else to each other handler that does.
 */
public class CalendarController {

    /** Event types, as bits of getSupportedEventTypes(). */
    public static final long VIEW_EVENT = 2L;
    public static final long GO_TO = 32L;

    /** A screen or view that takes calendar events. */
    public interface EventHandler {
        long getSupportedEventTypes();

        void handleEvent(EventInfo event);

        void eventsChanged();
    }

    /** VIEW_EVENT: id is the tapped event's event_id. GO_TO: startTime is the day to show. */
    public static class EventInfo {
        public long eventType;
        public long id;
        public Time startTime;
    }

    private static final Map<Context, WeakReference<CalendarController>> instances =
            new WeakHashMap<Context, WeakReference<CalendarController>>();

    private final Map<Integer, EventHandler> handlers = new LinkedHashMap<Integer, EventHandler>();
    private EventHandler firstHandler;

    public static synchronized CalendarController getInstance(Context context) {
        WeakReference<CalendarController> ref = instances.get(context);
        CalendarController controller = ref == null ? null : ref.get();
        if (controller == null) {
            controller = new CalendarController();
            instances.put(context, new WeakReference<CalendarController>(controller));
        }
        return controller;
    }

    public void registerEventHandler(int key, EventHandler handler) {
        handlers.put(key, handler);
    }

    /** The handler that is asked first; a later call replaces it. */
    public void registerFirstEventHandler(int key, EventHandler handler) {
        firstHandler = handler;
    }

    public void sendEvent(EventInfo event) {
        if (firstHandler != null && (firstHandler.getSupportedEventTypes() & event.eventType) != 0) {
            firstHandler.handleEvent(event);
            return;
        }
        for (EventHandler handler : handlers.values()) {
            if ((handler.getSupportedEventTypes() & event.eventType) != 0) {
                handler.handleEvent(event);
            }
        }
    }
}
