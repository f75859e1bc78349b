/*
 * Stores one boolean under "isLoggedIn" in "login_session". setLogin commits it synchronously, and
 * isLoggedIn gives false until setLogin(true) has run. Every instance opens the same preferences,
 * so all instances share the flag.
 */
package priretra.in.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the user is logged in, in the "login_session" preferences.
 */
public class SessionManager {

    private static final String PREF_NAME = "login_session";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }
}
