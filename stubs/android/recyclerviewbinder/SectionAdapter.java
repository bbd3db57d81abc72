package recyclerviewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Stand-in for the sectioned list adapter of the recyclerview-binder library, which no registry
 * serves: only the members this app calls. Items are kept per section and shown section by
 * section, in the sections' enum order.
 */
public class SectionAdapter<S extends Enum<S>, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {

    /** One row: the layout it is shown in, the holder made for that layout, and how it fills it. */
    public interface Binder<H> {
        int layout();

        H holder(View view);

        void bind(H holder);
    }

    private final TreeMap<S, List<Binder<H>>> sections = new TreeMap<>();

    /** Appends item to section. */
    public void add(S section, Binder<H> item) {
        sections.computeIfAbsent(section, key -> new ArrayList<>()).add(item);
        notifyDataSetChanged();
    }

    /** Empties every section. */
    public void clear() {
        sections.clear();
        notifyDataSetChanged();
    }

    /** Empties one section. */
    public void clearSection(S section) {
        sections.remove(section);
        notifyDataSetChanged();
    }

    private Binder<H> item(int position) {
        for (List<Binder<H>> items : sections.values()) {
            if (position < items.size()) return items.get(position);
            position -= items.size();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (List<Binder<H>> items : sections.values()) count += items.size();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return item(position).layout();
    }

    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        for (List<Binder<H>> items : sections.values())
            for (Binder<H> item : items)
                if (item.layout() == viewType) return item.holder(view);
        throw new IllegalStateException("No item has layout " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        item(position).bind(holder);
    }
}
