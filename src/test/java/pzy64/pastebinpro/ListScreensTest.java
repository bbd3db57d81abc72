/*
 * Checks the saved pastes and downloads screens by reading their lists through Screens.rows once
 * the background loads settle. For saved pastes, rows are first written straight into the local
 * database. For downloads, the folder picker is answered with a temporary folder.
 */
package pzy64.pastebinpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.pastebin.PasteDatabase;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends Screens {

    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    @Test
    public void savedPastesListLastRowFirst() throws Exception {
        View empty = screen(open(R.id.saved)).getView();
        // Even an empty database shows the footer row, so one row means the load has finished.
        waitFor(() -> rows(empty, R.id.rv).size() == 1);
        assertEquals(Collections.singletonList("End of list | "), rows(empty, R.id.rv));

        PasteDatabase store = new PasteDatabase(RuntimeEnvironment.getApplication());
        store.open();
        for (String title : new String[]{"first", "second"}) {
            ContentValues row = new ContentValues();
            row.put("id_", title + "-id");
            row.put("title", title);
            row.put("lang", "Java");
            row.put("visibility", "public");
            store.database.insert("DStore", null, row);
        }
        // Rows are written through a separate PasteDatabase, whose helper is closed before the
        // screen opens its own.
        store.helper.close();
        View view = screen(open(R.id.saved)).getView();
        // The second insert is listed first, and the footer comes last.
        List<String> expected = Arrays.asList("second | Java · public", "first | Java · public", "End of list | ");
        waitFor(() -> rows(view, R.id.rv).equals(expected));
        refresh(view);
        // Refresh first empties the list and then reloads it, so the test waits for each state in
        // turn.
        waitFor(() -> rows(view, R.id.rv).size() == 0);
        waitFor(() -> rows(view, R.id.rv).equals(expected));
    }

    @Test
    public void downloadsListThePickedFolder() throws Exception {
        // A first visit leaves for another screen without choosing a folder. Its picker request is
        // taken off the queue, so the request read below comes from the next visit.
        MainActivity left = open(R.id.downloads);
        shadowOf(left).clickMenuItem(R.id.saved);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(left).getNextStartedActivityForResult();
        File root = temporary.getRoot();
        MainActivity activity = open(R.id.downloads);
        assertEquals("Choose Download Folder!", ShadowToast.getTextOfLatestToast());
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Answers the picker with a file uri of the temporary folder, after which a "Pastebin"
        // folder is expected inside it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(root)));
        shadowOf(Looper.getMainLooper()).idle();
        File folder = new File(root, "Pastebin");
        assertTrue(folder.isDirectory());
        View view = screen(activity).getView();
        assertEquals(Collections.singletonList("End of list | "), rows(view, R.id.lvdwnld));

        assertTrue(new File(folder, "a.txt").createNewFile() && new File(folder, "b.txt").createNewFile());
        refresh(view);
        List<String> rows = rows(view, R.id.lvdwnld);
        // Exactly three rows are expected, with the footer last. The two files are compared as a
        // set because their order is not fixed.
        assertEquals("End of list | ", rows.remove(2));
        assertEquals(new HashSet<>(Arrays.asList("a.txt | " + Uri.fromFile(new File(folder, "a.txt")),
                "b.txt | " + Uri.fromFile(new File(folder, "b.txt")))), new HashSet<>(rows));

        MainActivity again = open(R.id.downloads);
        // With a folder already chosen, the screen asks for none and lists the two files plus the
        // footer.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertEquals(3, rows(screen(again).getView(), R.id.lvdwnld).size());
    }
}
