/*
 * Turns a saved StoredPaste into a row whose second line joins language and visibility, such as
 * "Java · public"; activity is not used.
 */
package app.pastebin.items;

import android.app.Activity;

import app.pastebin.data.StoredPaste;

/** A paste saved on the phone: its title, language and visibility. */
public class AllPasteItem extends RowItem {

    public AllPasteItem(Activity activity, StoredPaste paste) {
        super(paste.title, paste.lang + " · " + paste.visibility);
    }
}
