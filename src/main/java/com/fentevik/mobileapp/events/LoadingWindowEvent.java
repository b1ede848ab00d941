/*
 * Event that tells the loading window to open or close.
 */
package com.fentevik.mobileapp.events;

public class LoadingWindowEvent {
    public enum Action {OPEN, CLOSE}
    public Action action;

    public LoadingWindowEvent(Action action) {
        this.action = action;
    }
}
