/*
 * Base class for the Robolectric tests. Before each test it starts a PasteServer and points
 * PasteApiClient.baseUrl at it, so every request the app makes goes there, and it stops the server
 * afterwards. Its static helpers open screens through the menu, wait for background work, read
 * list rows and trigger pull-to-refresh.
 */
package pzy64.pastebinpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.pastebin.api.PasteApiClient;
import app.pastebin.items.ItemHolder;
import pasteserver.PasteServer;

/** Starts the stand-in service for each test, and holds what the tests share. */
public abstract class Screens {

    public PasteServer server;

    @Before
    public void startServer() throws Exception {
        server = new PasteServer(0, Paths.get("stubs/server/pastes.txt"));
        // baseUrl is static, so this redirects every client for the rest of the test.
        PasteApiClient.baseUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 tries of 20 ms give five seconds. Sleeping lets worker threads progress, and idling
        // delivers the results they post to the main thread. The final assert fails the test if
        // done never holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the app and opens the screen of the menu item. */
    public static MainActivity open(int menuItem) {
        // setup() runs the activity through create, start and resume, so MainActivity has already
        // shown its first screen before the menu click replaces it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Each row of the list in view with id: "title | second line". */
    public static List<String> rows(View view, int id) {
        RecyclerView list = view.findViewById(id);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Builds each row by creating and binding a holder per position straight from the adapter,
        // so rows that are not laid out still count. A missing adapter gives an empty list, and
        // every row must use ItemHolder or the cast fails.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            ItemHolder holder = (ItemHolder) adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.title.getText() + " | " + holder.detail.getText());
        }
        return rows;
    }

    /** Pulls the list down, as a user does to reload it. */
    public static void refresh(View view) throws Exception {
        // The listener is kept in a private field of SwipeRefreshLayout. Reflection reaches it so
        // onRefresh can be called directly, the same call the pull gesture makes.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view.findViewById(R.id.SwipeRefresh))).onRefresh();
    }
}
