package com.zenderix.xinghe.event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * 功能：事件总线（EventBus 默认总线），事件为 Event(tag, body)
 */
public final class EventHelper {

    private EventHelper() {
        throw new IllegalStateException();
    }

    /**
     * Installs the default bus with the generated subscriber index. Must run before anything
     * calls EventBus.getDefault(); if the default bus exists already, it is kept as it is (it finds
     * the same subscribers by reflection).
     */
    public static void init(SubscriberInfoIndex index) {
        try {
            EventBus.builder().addIndex(index).installDefaultEventBus();
        } catch (EventBusException e) {
            // installed before, e.g. by an earlier Application instance in the same process
        }
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postByTag(String tag) {
        EventBus.getDefault().post(Event.with(tag));
    }

    public static void post(String tag, Object body) {
        EventBus.getDefault().post(Event.with(tag, body));
    }

    /**
     * Kept by the bus and handed to every later subscriber (one sticky Event at a time).
     */
    public static void postSticky(String tag, Object body) {
        EventBus.getDefault().postSticky(Event.with(tag, body));
    }
}
