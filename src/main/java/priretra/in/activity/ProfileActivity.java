/*
 * Binds nine TextViews from activity_profile in onCreate and fills each from the "user_details"
 * preferences. No network call is made, and any missing key shows as empty text.
 */
package priretra.in.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import priretra.in.R;

/**
 * Shows the signed-in user's details as stored in the "user_details" preferences at log-in.
 */
public class ProfileActivity extends AppCompatActivity {
    TextView txtUserName, txtFirstName, txtLastName, txtEmail, txtPhone, txtAddress, txtStreet, txtCity, txtPostcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtFirstName = (TextView) findViewById(R.id.txtFirstName);
        txtLastName = (TextView) findViewById(R.id.txtLastName);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtStreet = (TextView) findViewById(R.id.txtStreet);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtPostcode = (TextView) findViewById(R.id.txtPostcode);
        // Read once in onCreate, so later changes to these preferences appear only when the
        // activity is created again.
        SharedPreferences pref = getSharedPreferences("user_details", Context.MODE_PRIVATE);
        txtUserName.setText(pref.getString("userName", ""));
        txtFirstName.setText(pref.getString("firstName", ""));
        txtLastName.setText(pref.getString("lastName", ""));
        txtEmail.setText(pref.getString("email", ""));
        txtPhone.setText(pref.getString("userPhone", ""));
        txtAddress.setText(pref.getString("address", ""));
        // The street number and street name are joined by one space: "12" and "Main Road" give "12
        // Main Road", and with neither stored the view shows a single space.
        txtStreet.setText(pref.getString("company_streetNo", "") + " " + pref.getString("cmpStreat", ""));
        txtCity.setText(pref.getString("city", ""));
        txtPostcode.setText(pref.getString("postcode", ""));
    }
}
