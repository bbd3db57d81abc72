/*
 * A row of a PasteInfo's title over its content line; activity is not used.
 */
package app.pastebin.items;

import android.app.Activity;

import app.pastebin.models.PasteInfo;

/** A paste: its title and content. */
public class PasteItem extends RowItem {

    public PasteItem(Activity activity, PasteInfo paste) {
        super(paste.title, paste.content);
    }
}
