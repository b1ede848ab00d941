/*
 * Event that reports a security token's state as invalid, valid, loaded or unavailable for lack of
 * a connection.
 */
package com.fentevik.mobileapp.events;

public class SecurityTokenEvent {
    public enum TokenType {INVALID, VALID, LOADED, NO_CONNECTION}
    public final TokenType type;
    public SecurityTokenEvent(TokenType type) {
        this.type = type;
    }

}
