/*
 * Drives the paste search screen under Robolectric: the recent-pastes screen's child slot must
 * first list the recent public pastes, keep that list when the search button is tapped with an
 * empty query, and switch to SearchResultFragment once a query is typed. The second test commits
 * SearchResultFragment by hand with its data argument to check which entries become rows.
 */
package pzy64.pastebinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.pastebin.fragments.child.RecentFragment;
import app.pastebin.fragments.child.SearchResultFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Screens {

    /**
     * The fragment now committed in the search screen's R.id.child container; it is null until a
     * commit lands there, which is why callers poll it with waitFor.
     */
    public static Fragment child(Fragment search) {
        return search.getChildFragmentManager().findFragmentById(R.id.child);
    }

    /** Makes the child's view anew on the same instance, as a return from the back stack does. */
    public static View remake(Fragment child) {
        // Each commitNow runs at once, so the detach has destroyed the old view before the attach
        // builds a new one, and getView below returns the fresh view.
        child.getParentFragmentManager().beginTransaction().detach(child).commitNow();
        child.getParentFragmentManager().beginTransaction().attach(child).commitNow();
        return child.getView();
    }

    @Test
    public void firstScreenListsRecentPublicPastesThenSearches() throws Exception {
        Fragment search = screen(open(R.id.recent));
        waitFor(() -> child(search) instanceof RecentFragment);
        assertEquals(Arrays.asList("Maven build | XML · Rt5yUi0o", "Fibonacci in Python | Python · Zx8cVb1n",
                "Hello world in Java | Java · Ab3dEf7h", "End of list | "), rows(child(search).getView(), R.id.rv));
        assertEquals(4, rows(remake(child(search)), R.id.rv).size());

        search.getView().findViewById(R.id.search).performClick();
        // The query field is still empty here. The pause gives any background work time to post
        // back, and idle() runs what was posted. The child is expected to still be the recent list
        // afterwards.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child(search) instanceof RecentFragment);

        ((EditText) search.getView().findViewById(R.id.query)).setText("JAVA");
        search.getView().findViewById(R.id.search).performClick();
        // PasteServer.handle lowercases q before searching, so JAVA matches the two pastes holding
        // java and the user javafan. search adds the pastes first and the users after, the order
        // expected below.
        waitFor(() -> child(search) instanceof SearchResultFragment);
        assertEquals(Arrays.asList(
                "Hello world in Java | class Hello { public static void main(String[] a) { System.out.println(\"hello\");",
                "Maven build | <project><!-- builds the java app & its tests --></project>",
                "javafan | 0 public pastes", "End of list | "), rows(child(search).getView(), R.id.rv));
    }

    @Test
    public void searchResultsSkipOtherLinksAndBadData() throws Exception {
        Fragment search = screen(open(R.id.recent));
        // The first entry's link names neither a paste nor a user page and is expected to be
        // dropped, leaving only bob. The second input is not JSON and is expected to give no rows
        // at all, not even the End of list row.
        String[] data = {"[{\"link\":\"https://pastebin.com/archive/java\",\"title\":\"Archive\",\"content\":\"\"},"
                + "{\"link\":\"pastebin.com/u/bob\",\"title\":\"bob\",\"content\":\"1 public pastes\"}]", "not json"};
        String[][] expected = {{"bob | 1 public pastes", "End of list | "}, {}};
        for (int i = 0; i < data.length; i++) {
            Bundle arguments = new Bundle();
            arguments.putString("data", data[i]);
            Fragment results = new SearchResultFragment();
            results.setArguments(arguments);
            search.getChildFragmentManager().beginTransaction().replace(R.id.child, results).commitNow();
            assertEquals(Arrays.asList(expected[i]), rows(results.getView(), R.id.rv));
            assertEquals(Arrays.asList(expected[i]), rows(remake(results), R.id.rv));
        }
    }
}
