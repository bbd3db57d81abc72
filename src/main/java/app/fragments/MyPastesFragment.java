/*
 * Shows the pastes of the user's account, fetched through PasteApiClient. The host activity must
 * implement PastesHost, whose start() is asked first on the background thread and whose stop() is
 * called after a successful load. PastesLoadTask runs when the view is created and on every
 * swipe-refresh. In the background it builds a key from the "id" value saved in "Pref" and calls
 * fetchPastes with the dev_id string resource. On the UI thread it lists client.pastes in reverse
 * order followed by a footer, or shows a toast when the load failed.
 */
package app.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import recyclerviewbinder.SectionAdapter;

import app.pastebin.Storage;
import app.pastebin.api.PasteApiClient;
import app.pastebin.items.FooterItem;
import app.pastebin.items.ItemHolder;
import app.pastebin.items.ListSection;
import app.pastebin.items.PasteItem;
import app.pastebin.models.PasteInfo;

import pzy64.pastebinpro.R;

public class MyPastesFragment extends Fragment {

    public SectionAdapter<ListSection, ItemHolder> adapter = new SectionAdapter<>();
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * The host activity, cast in onViewCreated; an activity that does not implement PastesHost
     * makes that cast throw.
     */
    public PastesHost host;
    public SwipeRefreshLayout refreshLayout;
    /**
     * True from onAttach to onDetach; the background step needs it because getString and the
     * context require an attached fragment.
     */
    public boolean attached;
    public Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        attached = true;
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation a = super.onCreateAnimation(transit, enter, nextAnim);
        // Render the view in a hardware layer while the animation runs, then remove the layer.
        if (a == null && nextAnim != 0) {
            a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (a != null && getView() != null) {
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(getView() != null)getView().setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return a;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_mypastes, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        host = (PastesHost) getActivity();

        // A process-wide AppCompat setting that lets vector drawables be used from resources; it
        // stays on after this fragment is gone.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        recyclerView = view.findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.SwipeRefresh);

        new PastesLoadTask().execute();

        refreshLayout.setOnRefreshListener(() -> {
            // The section is cleared at once on refresh; a successful load clears the whole
            // adapter again before refilling.
            adapter.clearSection(ListSection.SECTION_1);
            new PastesLoadTask().execute();
        });
    }

    public class PastesLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * A fresh client per task; its pastes list is read in onPostExecute.
         */
        public PasteApiClient client = new PasteApiClient();
        /**
         * Stays false when start() refuses, when the fragment is detached, or when an exception is
         * thrown, and each of these ends in the failure toast.
         */
        public boolean success;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            refreshLayout.setRefreshing(true);
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // start() runs on the background thread; false ends the task with success still
                // false, and stop() is not called.
                if (!host.start()) return null;
                if (attached) {
                    String api = Storage.userKey(
                            context, context.getSharedPreferences("Pref",
                                    Context.MODE_PRIVATE).getString("id", null)
                    );
                    // The result of fetchPastes decides between filling the list and the failure
                    // toast.
                    success = client.fetchPastes(getString(R.string.dev_id), api);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            ListSection section = ListSection.SECTION_1;
            super.onPostExecute(aVoid);
            // After detach nothing is touched. On failure the spinner stops and a message shows;
            // the list and the host are left untouched.
            if (!attached)
                return;
            if (!success) {
                refreshLayout.setRefreshing(false);
                Toast.makeText(context, "Could not load your pastes", Toast.LENGTH_SHORT).show();
                return;
            }
            List<PasteInfo> pastes = client.pastes;
            adapter.clear();
            int count = pastes.size();
            // Walks from the end: pastes [P0, P1, P2] give count 3, then indices 2, 1, 0, so P2 is
            // listed first. An empty list adds only the footer.
            while (--count >= 0) {
                adapter.add(section, new PasteItem(getActivity(), pastes.get(count)));
            }
            adapter.add(section, new FooterItem(getActivity()));
            // stop() is reached only on this success path, after the list is filled.
            host.stop();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Implemented by the host activity. start() gates each load from the background thread, and
     * stop() is called on the UI thread once a load succeeds.
     */
    public interface PastesHost {

        boolean start();

        void stop();
    }
}
