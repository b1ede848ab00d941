// Stand-in for the Tune SDK's event (com.tune.TuneEvent), not served: a named event with a content id.
package com.tune;

public class TuneEvent {

    private final String name;
    private String contentId;

    public TuneEvent(String name) {
        this.name = name;
    }

    public TuneEvent withContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    @Override
    public String toString() {
        return name + (contentId == null ? "" : " content " + contentId);
    }
}
