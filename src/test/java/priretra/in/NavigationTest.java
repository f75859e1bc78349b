/*
 * Clicks ActivityNavigation's section buttons and checks which fragment fills container_body and
 * what the toolbar title says. Before log-in, Account shows FragmentSignIn. Signing in starts a
 * new ActivityNavigation whose Account section shows FragmentAccount, both when it opens and after
 * a trip to Home.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import org.junit.Test;

import priretra.in.activity.ActivityNavigation;
import priretra.in.fragment.ContactUsFragment;
import priretra.in.fragment.FAQFragment;
import priretra.in.fragment.FragmentAccount;
import priretra.in.fragment.FragmentHome;
import priretra.in.fragment.FragmentSignIn;

/** The four sections of ActivityNavigation. */
public class NavigationTest extends AppTestSupport {

    @Test
    public void buttonsShowEachSectionWithItsTitle() {
        ActivityNavigation nav = navigation();
        // Home is the section shown when the screen opens.
        assertShows(nav, FragmentHome.class, "Home");

        nav.findViewById(R.id.nav_account).performClick();
        assertShows(nav, FragmentSignIn.class, "Account");
        nav.findViewById(R.id.nav_faq).performClick();
        assertShows(nav, FAQFragment.class, "FAQ");
        nav.findViewById(R.id.nav_contact_us).performClick();
        assertShows(nav, ContactUsFragment.class, "Contact Us");
        nav.findViewById(R.id.nav_home).performClick();
        assertShows(nav, FragmentHome.class, "Home");
    }

    @Test
    public void afterLogInAccountOpensFirstAndShowsTheAccount() {
        ActivityNavigation nav = navigation();
        nav.findViewById(R.id.nav_account).performClick();
        assertShows(nav, FragmentSignIn.class, "Account");
        // Signing in from the Account section starts a new ActivityNavigation, which is awaited
        // and then followed.
        submitSignIn(nav, "asha@example.com", "asha1234");
        awaitStart("the log-in", nav);

        ActivityNavigation account = follow(nav, ActivityNavigation.class);
        assertShows(account, FragmentAccount.class, "Account");
        account.findViewById(R.id.nav_home).performClick();
        assertShows(account, FragmentHome.class, "Home");
        account.findViewById(R.id.nav_account).performClick();
        assertShows(account, FragmentAccount.class, "Account");
    }

    /** The fragment in container_body and the toolbar's title, which is ActivityNavigation.title. */
    private static void assertShows(ActivityNavigation nav, Class<? extends Fragment> type, String title) {
        // The title is checked only once the body holds the expected fragment type, so it is read
        // after the section has switched.
        waitFor(type.getSimpleName(), () -> type.isInstance(
                nav.getSupportFragmentManager().findFragmentById(R.id.container_body)));
        CharSequence shown = ((Toolbar) nav.findViewById(R.id.toolbar)).getTitle();
        // The toolbar must show exactly the static title. The label is then matched ignoring case
        // and outer spaces, because the FAQ title carries a trailing space.
        assertEquals(ActivityNavigation.title, shown.toString());
        assertEquals(title.toLowerCase(), shown.toString().trim().toLowerCase());
    }
}
