/*
 * Event that reports whether a data refresh ended in success or error.
 */
package com.fentevik.mobileapp.events;

public class DataRefreshEvent {
    public enum Type {SUCCESS, ERROR}
    public final Type type;

    public DataRefreshEvent(Type type) {
        this.type = type;
    }
}
