/*
 * Hosts every screen in one container; the menu, the retry callback and start() all end in show(),
 * which swaps the container's fragment. The first screen depends on isOnline(), and
 * ConnectionErrorFragment reports a retry through onConnectionChecked. MyPastesFragment calls
 * start() from a worker thread to learn whether it may go on, and start() posts any screen change
 * back to the main thread.
 */
package pzy64.pastebinpro;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.fragments.AccountFragment;
import app.fragments.AllPastesFragment;
import app.fragments.ConnectionErrorFragment;
import app.fragments.DownloadsFragment;
import app.fragments.MyPastesFragment;
import app.pastebin.fragments.SearchFragment;

/**
 * The launcher: a toolbar whose menu opens each screen, over a container that shows it. It opens
 * on the recent pastes and search, or on the connection error screen when there is no network.
 */
public class MainActivity extends AppCompatActivity
        implements ConnectionErrorFragment.ConnectionRetryListener, MyPastesFragment.PastesHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Skipped when restoring, because the fragment manager brings back the shown fragment and
        // a new one would replace it.
        if (savedInstanceState == null) show(isOnline() ? new SearchFragment() : new ConnectionErrorFragment());
    }

    public boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that is still
        // connecting counts as online.
        return network != null && network.isConnectedOrConnecting();
    }

    public void show(Fragment fragment) {
        // replace drops whatever the container held. commit is not immediate; it runs on a later
        // pass of the main looper.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.recent) show(new SearchFragment());
        else if (id == R.id.my_pastes) show(new MyPastesFragment());
        else if (id == R.id.saved) show(new AllPastesFragment());
        else if (id == R.id.downloads) show(new DownloadsFragment());
        else if (id == R.id.account) show(new AccountFragment());
        else if (id == R.id.about) startActivity(new Intent(this, About.class));
        else return super.onOptionsItemSelected(item);
        // Every handled item ends here so that menu handling stops; unknown items go to the
        // superclass instead.
        return true;
    }

    @Override
    public void onConnectionChecked(boolean isOnline) {
        if (isOnline) show(new SearchFragment());
        else Toast.makeText(this, "Still no connection", Toast.LENGTH_SHORT).show();
    }

    /** Runs on a worker thread: false, with the error screen or Login shown, when offline or signed out. */
    @Override
    public boolean start() {
        // Screen changes go through runOnUiThread because this runs off the main thread. The false
        // result tells the caller to stop without waiting for them.
        if (!isOnline()) {
            runOnUiThread(() -> show(new ConnectionErrorFragment()));
            return false;
        }
        // Only a missing "id" sends the user to Login; any stored value, even an empty one, counts
        // as signed in.
        if (getSharedPreferences("Pref", MODE_PRIVATE).getString("id", null) == null) {
            runOnUiThread(() -> startActivity(new Intent(this, Login.class)));
            return false;
        }
        return true;
    }

    /** start() holds nothing open, so there is nothing to end. */
    @Override
    public void stop() {
    }
}
