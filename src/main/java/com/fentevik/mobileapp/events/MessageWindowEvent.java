/*
 * Event that describes a message window: its title, text, button label, an error code and an
 * optional page to go to once the message is dismissed.
 */
package com.fentevik.mobileapp.events;

public class MessageWindowEvent {

    /**
     * This field is static but not final, so reassigning it would change the default errorCode of
     * every instance created later.
     */
    public static String NO_ERROR_CODE = "";

    public String messageTitle = "";
    public String messageContent = "";
    public String buttonLabel = "";
    public String errorCode = NO_ERROR_CODE;
    public NavigationEvent nextContent = null; // The next page the app should go after the message

    public MessageWindowEvent() {}

    /**
     * The parameter named next supplies the button label; nextPage supplies the navigation target.
     */
    public MessageWindowEvent(String title, String content, String next, String error, NavigationEvent nextPage) {
        messageTitle = title;
        messageContent = content;
        buttonLabel = next;
        errorCode = error;
        nextContent = nextPage;
    }
}
