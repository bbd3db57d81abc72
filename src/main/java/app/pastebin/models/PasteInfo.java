/*
 * Three public strings with no checks. In fetchPastes, content carries the format and date joined
 * by " · ".
 */
package app.pastebin.models;

/** A paste, or a user found by a search: its title, a line of content, and its key or name. */
public class PasteInfo {

    public String title, content, id;

    public PasteInfo(String title, String content, String id) {
        this.title = title;
        this.content = content;
        this.id = id;
    }
}
