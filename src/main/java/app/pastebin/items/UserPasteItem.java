/*
 * Shows a user search result as a PasteItem row, with the title over the content.
 */
package app.pastebin.items;

import android.app.Activity;

import app.pastebin.models.PasteInfo;

/** A user found by a search: the name and content. */
public class UserPasteItem extends PasteItem {

    public UserPasteItem(Activity activity, PasteInfo user) {
        super(activity, user);
    }
}
