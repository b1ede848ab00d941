// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken): no sign-in takes place here, so there
// is never a current token.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
