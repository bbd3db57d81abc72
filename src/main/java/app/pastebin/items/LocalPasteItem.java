/*
 * A row showing only a file name, with an empty second line.
 */
package app.pastebin.items;

import android.app.Activity;

/** A file in the download directory: its name. */
public class LocalPasteItem extends RowItem {

    public LocalPasteItem(Activity activity, String name) {
        super(name, "");
    }
}
