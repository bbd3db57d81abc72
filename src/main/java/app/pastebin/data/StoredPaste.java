/*
 * Holds one DStore row in memory. The constructor takes title, id, lang, visibility, which differs
 * from the table's column order of id_, title, lang, visibility.
 */
package app.pastebin.data;

/** A paste saved on the phone, as a row of the "DStore" table. */
public class StoredPaste {

    public String title, id, lang, visibility;

    public StoredPaste(String title, String id, String lang, String visibility) {
        this.title = title;
        this.id = id;
        this.lang = lang;
        this.visibility = visibility;
    }
}
