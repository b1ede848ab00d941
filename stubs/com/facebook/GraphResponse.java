// Stand-in for the Facebook Graph API response (com.facebook.GraphResponse): the type the app's callback takes.
// None is ever made: no Graph request leaves this machine.
package com.facebook;

public class GraphResponse {
    private GraphResponse() {
    }
}
