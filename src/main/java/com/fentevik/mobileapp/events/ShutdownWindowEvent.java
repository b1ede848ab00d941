/*
 * Event that tells the shutdown window to open or close.
 */
package com.fentevik.mobileapp.events;

public class ShutdownWindowEvent {
    public enum Action {OPEN, CLOSE}
    public Action action;

    public ShutdownWindowEvent(Action action) {
        this.action = action;
    }
}
