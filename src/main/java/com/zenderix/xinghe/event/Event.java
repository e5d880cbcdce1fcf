/*
 * Immutable tag-plus-payload message, built only through the two with factories; the one-argument
 * form yields an Event<Void> whose body is null.
 */
package com.zenderix.xinghe.event;

/**
 * 功能：事件总线
 */

public class Event<T> {

    public final String tag;

    public final T body;

    public static Event<Void> with(String tag){
        return new Event<>(tag, null);
    }

    public static <E> Event<E> with(String tag, E body){
        return new Event<E>(tag, body);
    }

    private Event(String tag, T body) {
        this.tag = tag;
        this.body = body;
    }

    @Override
    public String toString() {
        return "Event{" +
                "tag='" + tag + '\'' +
                ", body=" + body +
                '}';
    }
}
