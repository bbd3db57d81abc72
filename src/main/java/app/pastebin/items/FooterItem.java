/*
 * A fixed "End of list" row with an empty second line.
 */
package app.pastebin.items;

import android.app.Activity;

/** The last row of a list. */
public class FooterItem extends RowItem {

    public FooterItem(Activity activity) {
        super("End of list", "");
    }
}
