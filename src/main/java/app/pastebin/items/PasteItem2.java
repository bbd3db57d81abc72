/*
 * The same row as PasteItem, used for a search result, with no behaviour added.
 */
package app.pastebin.items;

import android.app.Activity;

import app.pastebin.models.PasteInfo;

/** A paste found by a search: its title and content. */
public class PasteItem2 extends PasteItem {

    public PasteItem2(Activity activity, PasteInfo paste) {
        super(activity, paste);
    }
}
