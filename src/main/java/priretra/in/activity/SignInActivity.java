/*
 * Inflates activity_sign_in and puts a new FragmentSignIn into container_body on every creation,
 * including a re-creation, where it replaces the restored fragment.
 */
package priretra.in.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import priretra.in.R;
import priretra.in.fragment.FragmentSignIn;

/**
 * Shows the sign-in form (FragmentSignIn) in container_body.
 */
public class SignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, new FragmentSignIn()).commit();
    }
}
