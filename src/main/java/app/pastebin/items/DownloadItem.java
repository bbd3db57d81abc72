/*
 * A row of a file name over its uri text; activity is not used.
 */
package app.pastebin.items;

import android.app.Activity;

/** A downloaded file: its name and uri. */
public class DownloadItem extends RowItem {

    public DownloadItem(Activity activity, String name, String uri) {
        super(name, uri);
    }
}
