/*
 * Turns a JSON array string, passed in the arguments under "data", into a single-column list of
 * paste and user rows followed by one footer row, all in SECTION_1. Each element must carry
 * "link", "title" and "content" strings. The link, stripped of its site prefix, decides which kind
 * of row the element becomes. onAttach stores the context used for the layout manager, and
 * onCreateAnimation keeps the view on a hardware layer only while a transition plays.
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
import app.pastebin.items.PasteItem2;
import app.pastebin.items.UserPasteItem;
import app.pastebin.models.PasteInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import pzy64.pastebinpro.R;

public class SearchResultFragment extends Fragment {

    public Context context;
    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public String jsonData;
    /**
     * Set from the parent fragment in onViewCreated. The cast there sits outside the try, so a
     * parent that does not implement Host throws, while having no parent gives null.
     */
    public Host host;
    public SectionAdapter<ListSection, ItemHolder> adapter = new SectionAdapter<>();

    public SearchResultFragment() {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter,
                                       int nextAnim) {
        Animation result = super.onCreateAnimation(transit, enter, nextAnim);
        if (result == null && nextAnim != 0) {
            result = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (result != null && getView() != null) {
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
        return inflater.inflate(R.layout.frag_page_search_res_child, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a "data" argument the default text is not a JSON array, so the parse below
        // throws. The catch then swallows it, and the list gets no adapter and no rows.
        jsonData = getArguments().getString("data", "empty");
        host = (Host) getParentFragment();

        try {
            // Parsed before the RecyclerView is wired up, so malformed data leaves the list
            // unattached. A failure later, inside the loop, keeps the rows already added but skips
            // the remaining elements and the footer.
            JSONArray jsonArray = new JSONArray(jsonData);
            recyclerView = view.findViewById(R.id.rv);
            layoutManager = new GridLayoutManager(this.context,1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // A view made anew on the same instance starts from an empty list, not from the old rows.
            adapter.clear();
            for (int i =0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("link")
                        .replaceAll("((http|https)(://)pastebin.com|pastebin.com)/", "")
                        .trim();
                // an 8-character id without a slash is a paste, a "u/" link is a user; anything else is skipped
                if (!id.contains("/") && id.length() == 8){
                    PasteInfo pasteInfo = new PasteInfo(
                            jsonObject.getString("title"),
                            jsonObject.getString("content").trim(),
                            jsonObject.getString("link")
                                    .replaceAll("((http|https)(://)pastebin.com|pastebin.com)/", "")
                                    .trim());
                    adapter.add(ListSection.SECTION_1, new PasteItem2(getActivity(), pasteInfo));
                } else if (jsonObject.getString("link").replaceAll("((http|https)(://)pastebin.com|pastebin.com)/", "").trim().contains("u/")) {
                    PasteInfo pasteInfo = new PasteInfo(
                            jsonObject.getString("title"),
                            jsonObject.getString("content").trim(),
                            jsonObject.getString("link")
                                    .replaceAll("((http|https)(://)pastebin.com|pastebin.com)/u/", "")
                                    .trim());
                    adapter.add(ListSection.SECTION_1, new UserPasteItem(getActivity(), pasteInfo));
                }
            }

            // Reached only when every element parsed, so the footer marks a complete list.
            adapter.add(ListSection.SECTION_1, new FooterItem(getActivity()));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Declares no methods, so the cast in onViewCreated only checks the parent's type.
     */
    public interface Host {
    }
}
