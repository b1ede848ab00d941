/*
 * Event that tells the no-connection window to open or close.
 */
package com.fentevik.mobileapp.events;

public class NoConnectionWindowEvent {
    public enum Action {OPEN, CLOSE}
    public Action action;

    public NoConnectionWindowEvent(Action action) {
        this.action = action;
    }
}
