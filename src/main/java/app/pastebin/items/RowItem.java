/*
 * Every list row type shares this one layout and holder. layout() names item_row, holder() wraps
 * an inflated view in an ItemHolder, and bind() copies title and detail into it. Subclasses only
 * choose the two strings.
 */
package app.pastebin.items;

import android.view.View;

import recyclerviewbinder.SectionAdapter;

import pzy64.pastebinpro.R;

/** The common base of the list items: a row with a title and a second line. */
public class RowItem implements SectionAdapter.Binder<ItemHolder> {

    public String title, detail;

    public RowItem(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }

    @Override
    public int layout() {
        return R.layout.item_row;
    }

    @Override
    public ItemHolder holder(View view) {
        return new ItemHolder(view);
    }

    @Override
    public void bind(ItemHolder holder) {
        holder.title.setText(title);
        holder.detail.setText(detail);
    }
}
