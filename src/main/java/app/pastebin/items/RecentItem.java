/*
 * A row of a RecentPaste title over its format and key joined by " · "; activity is not used.
 */
package app.pastebin.items;

import android.app.Activity;

import app.pastebin.models.RecentPaste;

/** A recent public paste: its title, format and key. */
public class RecentItem extends RowItem {

    public RecentItem(Activity activity, RecentPaste paste) {
        super(paste.title, paste.format + " · " + paste.key);
    }
}
