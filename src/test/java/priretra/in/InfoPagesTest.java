/*
 * Opens the FAQ and Contact Us sections of ActivityNavigation and checks what they render from the
 * test server's data. The FAQ test expands and collapses an answer with a row's plus and minus
 * buttons. The Contact Us test follows the mail, site and phone links to the intents they start,
 * including the missing-permission case before a call. Two more tests serve empty data, or stop
 * the server, to check that the please-wait dialog closes and that a screen destroyed before its
 * request fails does not crash.
 */
package priretra.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import priretra.in.activity.ActivityNavigation;
import priretra.in.core.AppController;
import priretra.stub.WebServer;

/** The FAQ page and the Contact Us page. */
public class InfoPagesTest extends AppTestSupport {

    private static ActivityNavigation open(int page) {
        ActivityNavigation navigation = navigation();
        navigation.findViewById(page).performClick();
        // Idles the main looper so the fragment change the click queued has run before the caller
        // looks for the page's views.
        shadowOf(Looper.getMainLooper()).idle();
        return navigation;
    }

    @Test
    public void faqListsTheServersQuestionsAndPlusShowsAnAnswerMinusHidesIt() {
        ActivityNavigation navigation = open(R.id.nav_faq);
        ListView list = (ListView) navigation.findViewById(R.id.lvList);
        // The list's adapter is set only when the questions arrive, so null is checked before the
        // count.
        waitFor("the questions", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The expected title keeps its trailing space.
        assertEquals("FAQ ", navigation.getSupportActionBar().getTitle());
        View third = row(list, 2);
        assertEquals("How do I place an order?", rowText(list, 0, R.id.txtQuestion));
        assertEquals("How do I track my order?", text(third, R.id.txtQuestion));

        // Answers start GONE. Plus shows the answer and makes itself INVISIBLE; minus hides the
        // answer again and brings plus back.
        TextView answer = (TextView) third.findViewById(R.id.txtAns);
        assertEquals(View.GONE, answer.getVisibility());
        third.findViewById(R.id.imgAdd).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("Open Account, choose Order Tracking and enter your order number.", answer.getText().toString());
        assertEquals(View.INVISIBLE, third.findViewById(R.id.imgAdd).getVisibility());
        third.findViewById(R.id.btnMinus).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.imgAdd).getVisibility());
    }

    @Test
    public void contactUsShowsTheServersDataAndItsLinksMailBrowseAndCall() {
        ActivityNavigation navigation = open(R.id.nav_contact_us);
        // The email field is filled only when the answer arrives; the other fields are read after
        // it.
        waitFor("the contact data", () -> text(navigation, R.id.txtEmailValue).equals("support@example.com"));
        assertEquals("14 Market Road, Old Market, Rivertown 560001", text(navigation, R.id.txtAddValue));
        assertEquals("Customer Care", text(navigation, R.id.txtPersonvalue));

        navigation.findViewById(R.id.txtEmailValue).performClick();
        // The mail link is wrapped in a chooser whose EXTRA_INTENT is a SENDTO intent with a
        // mailto URI.
        Intent chooser = started(navigation);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());

        navigation.findViewById(R.id.txtSitevalue).performClick();
        Intent browser = started(navigation);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com", browser.getDataString());

        navigation.findViewById(R.id.txtMobvalue).performClick();
        // Before CALL_PHONE is granted, tapping a number starts nothing.
        assertNull("no call without CALL_PHONE", shadowOf(navigation).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The two arrays are paired by index. Each number field is tapped in turn and must start a
        // CALL intent with the matching tel: URI.
        int[] numbers = {R.id.txtMobvalue, R.id.txtPhoneValue, R.id.txtWhatsvalue};
        String[] calls = {"tel:0801234567", "tel:0807654321", "tel:9800012345"};
        for (int i = 0; i < numbers.length; i++) {
            navigation.findViewById(numbers[i]).performClick();
            Intent call = started(navigation);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(calls[i], call.getDataString());
        }
    }

    @Test
    public void faqWithNoQuestionsAndContactUsWithAnEmptyEntryCloseTheirPleaseWait() throws IOException {
        // An empty FAQ array and an empty contact object.
        serveSeed(seed -> {
            seed.add("faq", new JsonArray());
            seed.add("contact", new JsonObject());
        });
        for (int page : new int[] {R.id.nav_faq, R.id.nav_contact_us}) {
            open(page);
            Dialog wait = ShadowDialog.getLatestDialog();
            // Each page's please-wait dialog must close even when there is nothing to show.
            waitFor("the please-wait to close", () -> !wait.isShowing());
        }
    }

    /** Sign-in, FAQ and Contact Us each left (their screen closed) before their request fails on a stopped server. */
    @Test
    public void pagesLeftBeforeTheirRequestsFailDoNotCrash() throws IOException {
        // With the server down, every request fails.
        server.stop();
        int[] finished = {0};
        // Counts requests finished on the app's shared queue; the one-element array lets the
        // lambda change the count.
        RequestQueue.RequestFinishedListener<Object> done = request -> finished[0]++;
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(done);
        int[] pages = {R.id.nav_account, R.id.nav_faq, R.id.nav_contact_us};
        for (int i = 0; i < pages.length; i++) {
            // ActivityNavigation.title is static, so it is set afresh before each screen is built
            // rather than left from the previous one.
            ActivityNavigation.title = RuntimeEnvironment.getApplication().getString(R.string.title_account);
            ActivityController<ActivityNavigation> screen = Robolectric.buildActivity(ActivityNavigation.class).setup();
            if (i == 0) {
                submitSignIn(screen.get(), "asha@example.com", "asha1234");
            } else {
                screen.get().findViewById(pages[i]).performClick();
                // Runs the fragment change now, so the page sends its request before the screen is
                // destroyed.
                screen.get().getSupportFragmentManager().executePendingTransactions();
            }
            // The screen is torn down while its request is in flight, so the failure reaches a
            // destroyed screen.
            screen.pause().stop().destroy();
            // A copy of i for the lambda. After the first page one request has finished, and after
            // the third, three.
            int count = i + 1;
            waitFor("the failed request", () -> finished[0] == count);
        }
        AppController.getInstance().getRequestQueue().removeRequestFinishedListener(done);
        // Starts the server again for the tests that follow.
        server = WebServer.start(PORT);
    }
}
