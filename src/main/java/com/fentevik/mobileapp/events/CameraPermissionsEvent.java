/*
 * Event that asks for the camera-permission window to open, close or retry.
 */
package com.fentevik.mobileapp.events;

public class CameraPermissionsEvent {
    public enum Action {OPEN, CLOSE, TRY_AGAIN}

    public Action action;

    public CameraPermissionsEvent(Action action) {
        this.action = action;
    }
}
