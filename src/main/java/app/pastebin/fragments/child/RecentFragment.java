/*
 * Shows the recent pastes held in RecentRepository.recentPastes as a single-column list. Each
 * entry becomes one RecentItem, in the list's order, and one FooterItem follows, all in SECTION_1.
 * onAttach stores the context that onViewCreated later hands to the layout manager. The adapter
 * lives as long as the fragment, so each new view refills it from scratch. onCreateAnimation keeps
 * the view on a hardware layer only while a transition runs.
 */
package app.pastebin.fragments.child;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recyclerviewbinder.SectionAdapter;

import app.pastebin.items.FooterItem;
import app.pastebin.items.ItemHolder;
import app.pastebin.items.ListSection;
import app.pastebin.items.RecentItem;
import app.pastebin.models.RecentPaste;
import app.fragments.RecentRepository;

import pzy64.pastebinpro.R;

public class RecentFragment extends Fragment {

    public Context context;
    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Created with the fragment rather than with its view, so the same adapter and its rows
     * survive the view being destroyed and rebuilt.
     */
    public SectionAdapter<ListSection, ItemHolder> adapter = new SectionAdapter<>();

    public RecentFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter,
                                       int nextAnim) {
        // Uses the superclass animation if there is one; otherwise it loads the nextAnim resource.
        // A nextAnim of 0 means no resource, which leaves the result null, and null is then
        // returned.
        Animation result = super.onCreateAnimation(transit, enter, nextAnim);
        if (result == null && nextAnim != 0) {
            result = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (result != null && getView() != null) {
            // The hardware layer is removed again in onAnimationEnd; the null check there covers a
            // view already torn down when the animation finishes.
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            result.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getView() != null)
                        getView().setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return result;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_recent_child, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rv);
        // A span count of 1 lays the grid out as a single column.
        layoutManager = new GridLayoutManager(this.context,1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        /* get and set recent */
        // A view made anew on the same instance starts from an empty list, not from the old rows.
        adapter.clear();
        for (RecentPaste paste : RecentRepository.recentPastes) {
            adapter.add(ListSection.SECTION_1, new RecentItem(getActivity(), paste));
        }
        // Added after the loop so the footer is always the last row; with an empty repository it
        // is the only row.
        adapter.add(ListSection.SECTION_1, new FooterItem(getActivity()));
    }
}
