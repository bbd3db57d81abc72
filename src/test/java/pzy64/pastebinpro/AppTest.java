/*
 * Drives MainActivity and About under Robolectric against the test server that Screens starts. It
 * covers menu navigation, the offline screen and its retry, and About's notices, links, colours
 * and home button in both day and night configurations. Fragment commits are asynchronous, so each
 * action is followed by idling the main looper before the screen is checked.
 */
package pzy64.pastebinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.fragments.AccountFragment;
import app.fragments.AllPastesFragment;
import app.fragments.ConnectionErrorFragment;
import app.fragments.DownloadsFragment;
import app.fragments.MyPastesFragment;
import app.pastebin.fragments.SearchFragment;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends Screens {

    @Test
    public void startOpensEachScreenFromTheMenu() {
        MainActivity activity = open(R.id.saved);
        assertTrue(screen(activity) instanceof AllPastesFragment);
        // Paired by index with screens, so both arrays must keep the same length and order.
        int[] items = {R.id.my_pastes, R.id.downloads, R.id.account, R.id.recent};
        Class<?>[] screens = {MyPastesFragment.class, DownloadsFragment.class, AccountFragment.class, SearchFragment.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            // Runs the pending replace transaction; without it, screen() would still return the
            // previous fragment.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], screen(activity).getClass());
        }
        shadowOf(activity).clickMenuItem(R.id.about);
        Intent about;
        while ((about = shadowOf(activity).getNextStartedActivity()) != null && about.getComponent() == null) ;
        assertEquals(About.class.getName(), about.getComponent().getClassName());
    }

    @Test
    public void retryAfterAConnectionError() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before the second retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network isOnline() is false, so the activity opens on
        // ConnectionErrorFragment.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(screen(activity) instanceof ConnectionErrorFragment);

        activity.findViewById(R.id.retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A retry while still offline keeps the error screen and only shows the toast.
        assertEquals("Still no connection", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof ConnectionErrorFragment);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.findViewById(R.id.retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof SearchFragment);
    }

    @Test
    public void aboutShowsNoticesLinksAndDayColour() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        about.findViewById(R.id.licences).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The notices are HTML loaded into a WebView inside the dialog, which webView finds by
        // walking the dialog's view tree.
        String html = shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        for (String name : new String[]{"HighlightJs View", "OkHttp", "RoundedImageView", "Picasso",
                "recyclerview-binder", "XmlToJson", "Jsoup", "Calligraphy", "QuickSand Font"}) {
            assertTrue(name, html.contains(name));
        }

        about.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=pzy64.pastebinpro", rate.getDataString());
        about.findViewById(R.id.more).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        about.findViewById(R.id.bug).performClick();
        // The intent the bug button starts carries the mail intent under EXTRA_INTENT, which is
        // read back to check its address and subject.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Bugs in Pastebin Pro App", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals(ContextCompat.getColor(about, R.color.colorPrimary),
                ((ColorDrawable) about.findViewById(R.id.content).getBackground()).getColor());
        // The home button finishes the activity instead of opening another screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    @Config(qualifiers = "night")
    public void aboutFollowsNightMode() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals(ContextCompat.getColor(about, R.color.colorPrimaryNight),
                ((ColorDrawable) about.findViewById(R.id.content).getBackground()).getColor());
    }

    public static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        // Searches depth-first over the children. The loop ends at once for a view that is not a
        // group, and null means there is no WebView anywhere below.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
