/*
 * Shows one of four screens in container_body for each tap on the button row and keeps the toolbar
 * title in step. displayView builds a new fragment for the tapped id, stores its title in the
 * static title field and replaces whatever was in the container. Because title is static, a
 * recreated activity in the same process reopens Account if Account was the last screen shown, and
 * Home otherwise.
 */
package priretra.in.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import priretra.in.R;
import priretra.in.core.SessionManager;
import priretra.in.fragment.ContactUsFragment;
import priretra.in.fragment.FAQFragment;
import priretra.in.fragment.FragmentAccount;
import priretra.in.fragment.FragmentHome;
import priretra.in.fragment.FragmentSignIn;

/**
 * Main screen: Home, Account, FAQ and Contact Us shown in container_body, chosen with the row of
 * buttons under the toolbar. The toolbar shows title once the shown fragment has its view (the
 * fragments may set title themselves).
 */
public class ActivityNavigation extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared by every instance of this activity; onCreate reads it to pick the first screen, and
     * the lifecycle callback reads it to set the toolbar.
     */
    public static String title;
    Toolbar mToolbar;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        session = new SessionManager(this);
        findViewById(R.id.nav_home).setOnClickListener(this);
        findViewById(R.id.nav_account).setOnClickListener(this);
        findViewById(R.id.nav_faq).setOnClickListener(this);
        findViewById(R.id.nav_contact_us).setOnClickListener(this);
        // The false flag limits the callback to fragments added directly to this manager, not
        // their children. Setting the title once the view exists overrides any title applied
        // earlier in the fragment's own setup.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                getSupportActionBar().setTitle(title);
            }
        }, false);
        if (getString(R.string.title_account).equals(title)) {
            displayView(R.id.nav_account);
        } else {
            displayView(R.id.nav_home);
        }
    }

    @Override
    public void onClick(View v) {
        displayView(v.getId());
    }

    private void displayView(int id) {
        Fragment fragment = null;
        switch (id) {
            case R.id.nav_home:
                fragment = new FragmentHome();
                title = getString(R.string.title_home);
                break;
            case R.id.nav_account:
                // Checked on every tap, so after signing in, the next tap on Account opens
                // FragmentAccount instead of the sign-in form.
                if (session.isLoggedIn()) {
                    fragment = new FragmentAccount();
                } else {
                    fragment = new FragmentSignIn();
                }
                title = getString(R.string.title_account);
                break;
            case R.id.nav_faq:
                fragment = new FAQFragment();
                title = getString(R.string.title_faq);
                break;
            case R.id.nav_contact_us:
                fragment = new ContactUsFragment();
                title = getString(R.string.title_contact_us);
                break;
        }
        // replace removes the previous fragment, so only one screen sits in the container at a
        // time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        getSupportActionBar().setTitle(title);
    }
}
