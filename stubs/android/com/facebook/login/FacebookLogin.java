/*
 * Stand-in for the Facebook sign-in service (not Facebook's SDK or API): no network. It signs in
 * the identity named by the system properties facebook.id, facebook.name and facebook.email
 * (plain defaults when unset) and hands back its id, name and e-mail through the callback.
 */
package com.facebook.login;

public class FacebookLogin {

    public interface Callback {
        void onSuccess(String id, String name, String email);
    }

    public static void logIn(Callback callback) {
        callback.onSuccess(System.getProperty("facebook.id", "1000000001"),
                System.getProperty("facebook.name", "Facebook User"),
                System.getProperty("facebook.email", "facebook.user@example.com"));
    }
}
