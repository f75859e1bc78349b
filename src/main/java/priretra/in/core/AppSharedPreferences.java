/*
 * A singleton over the "app_prefs" preferences, created on first request. It opens them through
 * the application context, so it holds no reference to a passed activity. setsubTotal commits
 * synchronously, and getsubTotal returns null until a subtotal has been stored.
 */
package priretra.in.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One shared holder of the cart subtotal, kept in the "app_prefs" preferences.
 */
public class AppSharedPreferences {

    private static AppSharedPreferences instance;
    private SharedPreferences pref;

    private AppSharedPreferences(Context context) {
        pref = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static AppSharedPreferences getsharedprefInstance(Context context) {
        if (instance == null) {
            instance = new AppSharedPreferences(context);
        }
        return instance;
    }

    public void setsubTotal(String subTotal) {
        pref.edit().putString("subTotal", subTotal).commit();
    }

    public String getsubTotal() {
        return pref.getString("subTotal", null);
    }
}
