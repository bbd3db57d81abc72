/*
 * Finds the title and detail views once per row view, so each later bind only sets text on them.
 */
package app.pastebin.items;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pzy64.pastebinpro.R;

/** The views of one row: a title and a second line. */
public class ItemHolder extends RecyclerView.ViewHolder {

    public TextView title, detail;

    public ItemHolder(View view) {
        super(view);
        title = view.findViewById(R.id.title);
        detail = view.findViewById(R.id.detail);
    }
}
