/*
 * Shows a search field over a child container and fills that container from one AsyncTask. A null
 * query loads the recent pastes and yields RecentFragment; a typed query yields
 * SearchResultFragment with the raw search answer. Network work runs in doInBackground, and the
 * child is swapped in on the main thread in onPostExecute.
 */
package app.pastebin.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.net.URLEncoder;

import app.fragments.RecentRepository;
import app.pastebin.api.PasteApiClient;
import app.pastebin.fragments.child.RecentFragment;
import app.pastebin.fragments.child.SearchResultFragment;

import pzy64.pastebinpro.R;

/**
 * The first screen: a search field over a child list. It loads the recent public pastes and shows
 * them in RecentFragment; a search shows the search service's answer in SearchResultFragment.
 */
public class SearchFragment extends Fragment implements SearchResultFragment.Host {

    public String devKey;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the first task starts, because doInBackground reads it from the worker
        // thread.
        devKey = getString(R.string.dev_id);
        // A null query signals the recent list. execute takes varargs, so the cast makes a
        // one-element array holding null rather than a null array.
        new LoadTask().execute((String) null);
        EditText query = view.findViewById(R.id.query);
        view.findViewById(R.id.search).setOnClickListener(v -> {
            String text = query.getText().toString().trim();
            // Blank input starts nothing, and " java " is sent as "java".
            if (text.length() > 0) new LoadTask().execute(text);
        });
    }

    /**
     * With no query, loads RecentRepository and shows RecentFragment; with a query, shows
     * SearchResultFragment with the search service's answer under "data".
     */
    public class LoadTask extends AsyncTask<String, Void, Fragment> {

        @Override
        public Fragment doInBackground(String... query) {
            if (query[0] == null) {
                RecentRepository.load(devKey);
                return new RecentFragment();
            }
            Bundle arguments = new Bundle();
            try {
                // Encoding lets spaces and symbols survive; "a b" becomes "a+b". On an IOException
                // the arguments carry no "data" key, and the result screen still replaces the
                // child.
                arguments.putString("data", PasteApiClient.get("search?q=" + URLEncoder.encode(query[0], "UTF-8")));
            } catch (IOException e) {
                e.printStackTrace();
            }
            Fragment results = new SearchResultFragment();
            results.setArguments(arguments);
            return results;
        }

        @Override
        public void onPostExecute(Fragment child) {
            // Skipped when the fragment is no longer attached, since its child fragment manager
            // cannot be used then. The loaded child is dropped.
            if (isAdded()) getChildFragmentManager().beginTransaction().replace(R.id.child, child).commit();
        }
    }
}
