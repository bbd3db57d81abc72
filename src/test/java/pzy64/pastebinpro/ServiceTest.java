/*
 * Exercises the signed-in features under Robolectric. signIn drives the Login activity and waits
 * for its outcome, and the tests then read or overwrite the user key that sign-in stores as id in
 * the Pref preferences. The account and my-pastes screens are opened with no key, a real key and a
 * key the server never issued. Each case expects the profile or list, a started Login, or an
 * error.
 */
package pzy64.pastebinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends Screens {

    public SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Pref", Context.MODE_PRIVATE);
    }

    /** Fills Login's fields, taps sign in and waits for an answer or a marked field. */
    public Login signIn(String name, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // This is the toast count before the tap, so the wait below ends on a toast from this
        // sign-in and not on one left from an earlier call in the same test.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login).performClick();
        // Any of these ends the wait: Login finishing on success, a new toast reporting a refused
        // login, or either field marked with an error.
        waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts
                || login.nameView.getError() != null || login.passwordView.getError() != null);
        return login;
    }

    @Test
    public void signInStoresTheKeyOnlyForTheRightPassword() throws Exception {
        // An empty password is marked on the field, with no toast and no finish, so it is refused
        // on the form itself.
        Login empty = signIn("alice", "");
        assertNotNull(empty.passwordView.getError());
        assertTrue(!empty.isFinishing() && ShadowToast.shownToastCount() == 0);
        Login wrong = signIn("alice", "nope");
        assertEquals("Bad API request, invalid login", ShadowToast.getTextOfLatestToast());
        assertTrue(!wrong.isFinishing() && !pref().contains("id"));

        assertTrue(signIn("alice", "alice-pass").isFinishing());
        // PasteServer.login answers with a random UUID stripped of its four dashes, 36 - 4 = 32
        // characters, and sign-in is expected to store that answer under id.
        assertEquals(32, pref().getString("id", "").length());
    }

    @Test
    public void accountShowsTheSignedInProfile() throws Exception {
        signIn("alice", "alice-pass");
        View view = screen(open(R.id.account)).getView();
        waitFor(() -> ((TextView) view.findViewById(R.id.name)).getText().toString().equals("alice"));
        assertEquals("alice@mail.example", ((TextView) view.findViewById(R.id.email)).getText().toString());
        assertEquals("PRO", ((TextView) view.findViewById(R.id.acctype)).getText().toString());

        // PasteServer's keys map holds no such key, so its userdetails and list calls answer
        // invalid api_user_key. The account screen is expected to send the user to Login.
        pref().edit().putString("id", "refused-key").commit();
        MainActivity refused = open(R.id.account);
        waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountWithoutAKeyAsksToSignIn() {
        MainActivity activity = open(R.id.account);
        // The dialog is read at once, without waiting, because with no stored key it is expected
        // to be showing as soon as the activity has opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPastesListTheUsersPastesLastFirst() throws Exception {
        MainActivity signedOut = open(R.id.my_pastes);
        waitFor(() -> shadowOf(signedOut).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        signIn("alice", "alice-pass");
        View view = screen(open(R.id.my_pastes)).getView();
        waitFor(() -> rows(view, R.id.rv).size() == 4);
        List<String> titles = Arrays.asList("Fibonacci in Python | Python", "Java notes | None",
                "Hello world in Java | Java", "End of list | ");
        // The test uses startsWith because each row's text continues past the title and format.
        for (int i = 0; i < 4; i++) assertTrue(rows(view, R.id.rv).get(i).startsWith(titles.get(i)));

        pref().edit().putString("id", "refused-key").commit();
        View refused = screen(open(R.id.my_pastes)).getView();
        // The refresh spinner stopping marks the end of the failed load; only then are the toast
        // and the empty list checked.
        waitFor(() -> !((SwipeRefreshLayout) refused.findViewById(R.id.SwipeRefresh)).isRefreshing());
        assertEquals("Could not load your pastes", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), rows(refused, R.id.rv));
    }
}
