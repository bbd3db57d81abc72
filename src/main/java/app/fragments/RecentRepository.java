/*
 * Fetches the service's trending pastes into one shared static list of RecentPaste rows. load()
 * swaps that list whole, and RecentFragment reads it afterwards.
 */
package app.fragments;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.pastebin.api.PasteApiClient;
import app.pastebin.models.RecentPaste;

/**
 * The recent public pastes that RecentFragment lists, newest first.
 */
public class RecentRepository {

    /**
     * Shared by reference between the loading thread and its readers. load() assigns a new list
     * instead of changing this one, so a reader holding the old list never sees it half filled.
     */
    public static List<RecentPaste> recentPastes = new ArrayList<>();

    /** Replaces recentPastes with the service's recent public pastes; on failure they stay. */
    public static void load(String devKey) {
        try {
            String answer = PasteApiClient.post("api/api_post.php", "api_dev_key", devKey, "api_option", "trends");
            List<RecentPaste> list = new ArrayList<>();
            for (Map<String, String> paste : PasteApiClient.elements(answer, "paste")) {
                list.add(new RecentPaste(paste.get("paste_title"), paste.get("paste_key"),
                        paste.get("paste_format_long")));
            }
            // Assigned only after every element is parsed. An IOException leaves the previous list
            // in place, and an answer with no paste elements gives an empty list.
            recentPastes = list;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
