/*
 * Lists the pastes kept in the local "DStore" table, in reverse of the order the query returns
 * them. onViewCreated sets up a one-column grid on a shared SectionAdapter and runs
 * AllPastesLoadTask once, then again on every swipe-refresh. The task shows the spinner, opens a
 * PasteDatabase and clears the section on the UI thread. It then reads every row into a new list
 * in the background and swaps it into pastes. Back on the UI thread it adds one AllPasteItem per
 * paste plus a footer. The task's steps share state through the database, pastes and attached
 * fields.
 */
package app.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import recyclerviewbinder.SectionAdapter;

import app.pastebin.PasteDatabase;
import app.pastebin.data.StoredPaste;
import app.pastebin.items.AllPasteItem;
import app.pastebin.items.FooterItem;
import app.pastebin.items.ItemHolder;
import app.pastebin.items.ListSection;

import pzy64.pastebinpro.R;

public class AllPastesFragment extends Fragment {

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    /**
     * One adapter for the fragment's whole life; each load clears SECTION_1 and refills it.
     */
    public SectionAdapter<ListSection, ItemHolder> adapter = new SectionAdapter<>();
    public PasteDatabase database;
    /**
     * Set in onAttach and cleared in onDetach; both task steps check it so that a detached
     * fragment neither reads the table nor touches views.
     */
    public boolean attached;
    /**
     * Replaced wholesale by the background step and read by onPostExecute.
     */
    public List<StoredPaste> pastes;
    public SwipeRefreshLayout refreshLayout;
    public Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        attached = true;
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
        return inflater.inflate(R.layout.frag_my_pastes_all, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv);
        // A span count of 1 lays the grid out as a single-column list.
        layoutManager = new GridLayoutManager(context, 1);
        pastes = new ArrayList<>();
        refreshLayout = view.findViewById(R.id.SwipeRefresh);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        new AllPastesLoadTask().execute();
        // Each swipe starts a new task that clears the section and rebuilds it from the table.
        refreshLayout.setOnRefreshListener(() -> new AllPastesLoadTask().execute());
    }

    public class AllPastesLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            refreshLayout.setRefreshing(true);
            // A new PasteDatabase is made for every load and stored in the field the background
            // step opens.
            database = new PasteDatabase(context);
            // The section is cleared on the UI thread before the read, so the list is empty while
            // the spinner runs.
            adapter.clearSection(ListSection.SECTION_1);
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (attached) {
                // Cleared here but replaced by the finished list at the end; the old list can
                // still be seen only if the read fails partway.
                pastes.clear();
                PasteDatabase store = database;
                ArrayList<StoredPaste> list = new ArrayList<>();
                store.open();
                String[] columns = {"id_", "title", "lang", "visibility"};
                // No selection or ordering is given, so every row comes back in the table's
                // default order.
                Cursor cursor = store.database.query("DStore", columns, null, null, null, null, null);
                // Read the rows from last to first
                cursor.moveToLast();
                // Walking back from the last row reverses that order: rows A, B, C become C, B, A.
                // For an empty table isBeforeFirst is true at once, so the list stays empty.
                while (!cursor.isBeforeFirst()) {
                    // StoredPaste takes title, id_, lang and visibility in that order, unlike the
                    // order of the columns array.
                    list.add(new StoredPaste(cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("id_")),
                            cursor.getString(cursor.getColumnIndex("lang")),
                            cursor.getString(cursor.getColumnIndex("visibility"))));
                    cursor.moveToPrevious();
                }
                cursor.close();
                // The cursor is closed first, then the helper holding the connection.
                store.helper.close();
                pastes = list;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            ListSection section = ListSection.SECTION_1;
            super.onPostExecute(aVoid);
            // After a detach nothing is added and the spinner is left as it is.
            if (!attached) return;
            refreshLayout.setRefreshing(false);
            for (StoredPaste paste : pastes) {
                adapter.add(section, new AllPasteItem(getActivity(), paste));
            }
            // The footer is always the last item, even when there are no pastes.
            adapter.add(section, new FooterItem(getActivity()));
        }
    }
}
