/*
 * A Game subtype that carries a message, a button label and an Android link, all fixed in the
 * constructor and exposed only through getters.
 */
package com.fentevik.mobileapp.data;

public class ShutdownError extends Game {
    public final static String TAG = "ShutdownError";

    private String message;
    private String buttonLabel;
    private String androidLink;
    /**
     * message must be non-null; for example, the text a\nb with a literal backslash comes back as
     * a and b on two lines.
     */
    public String getMessage() {
        // Turn escaped "\n" sequences from the server into real line breaks
        return this.message.replaceAll("\\\\n", "\n");
    }
    public String getButtonLabel() {
        return this.buttonLabel;
    }
    public String getAndroidLink() {
        return this.androidLink;
    }

    public ShutdownError(String message, String buttonLabel, String androidLink) {
        super();
        this.message = message;
        this.buttonLabel = buttonLabel;
        this.androidLink = androidLink;
    }

}
