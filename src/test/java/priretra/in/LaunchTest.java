/*
 * Launches MainActivity and checks both of its buttons. Create starts ActivityNavigation with
 * FragmentHome in its body, and Sign in starts SignInActivity with FragmentSignIn.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.Robolectric;

import priretra.in.activity.ActivityNavigation;
import priretra.in.activity.MainActivity;
import priretra.in.activity.SignInActivity;
import priretra.in.fragment.FragmentHome;
import priretra.in.fragment.FragmentSignIn;

/** The launcher's two buttons. */
public class LaunchTest extends AppTestSupport {

    @Test
    public void createOpensHomeAndSignInOpensSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Create", text(main, R.id.btnCraete));
        assertEquals("Sign in", text(main, R.id.btnSignIn));

        main.findViewById(R.id.btnCraete).performClick();
        ActivityNavigation navigation = follow(main, ActivityNavigation.class);
        // Checks that a fragment is present before comparing its class, so a missing fragment
        // fails here rather than with a NullPointerException.
        assertNotNull(navigation.getSupportFragmentManager().findFragmentById(R.id.container_body));
        assertEquals(FragmentHome.class, navigation.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());

        // The same launcher is reused: its second button is pressed after the first has already
        // started ActivityNavigation.
        main.findViewById(R.id.btnSignIn).performClick();
        SignInActivity signIn = follow(main, SignInActivity.class);
        assertEquals(FragmentSignIn.class, signIn.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
    }
}
