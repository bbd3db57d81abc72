/*
 * Three public strings with no checks; each may be null when the answer lacks that tag.
 */
package app.pastebin.models;

/** A recent public paste: its title, key and format. */
public class RecentPaste {

    public String title, key, format;

    public RecentPaste(String title, String key, String format) {
        this.title = title;
        this.key = key;
        this.format = format;
    }
}
