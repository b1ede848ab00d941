/*
 * Event that reports whether the image at the given URL loaded or failed to load.
 */
package com.fentevik.mobileapp.events;

public class ImageLoadedEvent {
    public enum Type {LOADED, ERROR}
    public final Type type;
    public final String url;

    public ImageLoadedEvent(Type type, String url) {
        this.type = type;
        this.url = url;
    }

}
