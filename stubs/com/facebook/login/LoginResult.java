// Stand-in for the Facebook sign-in result (com.facebook.login.LoginResult): the type the app's callback takes.
// None is ever made: no sign-in succeeds here.
package com.facebook.login;

public class LoginResult {
    private LoginResult() {
    }
}
