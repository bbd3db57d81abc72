/*
 * Fetches one user's details off the main thread and passes them, flattened to seven strings, to
 * listener on the main thread. LoadTask reads context and userKey from the enclosing PasteLoader.
 * Callers must set listener before running the task, because onPostExecute calls it without
 * checking it.
 */
package app.pastebin;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.pastebin.api.PasteApiClient;

import pzy64.pastebinpro.R;

/**
 * Loads the profile of the user with userKey from the paste service and hands it to listener.
 */
public class PasteLoader {

    public Context context;
    public String userKey;
    public PasteLoaderListener listener;

    public PasteLoader(Context context, String userKey) {
        this.context = context;
        this.userKey = userKey;
    }

    /** Asks for the user's details off the main thread; a failed load hands on the name "error". */
    public class LoadTask extends AsyncTask<Void, Void, Map<String, String>> {

        @Override
        public Map<String, String> doInBackground(Void... voids) {
            try {
                List<Map<String, String>> users = PasteApiClient.elements(PasteApiClient.post("api/api_post.php",
                        "api_dev_key", context.getString(R.string.dev_id), "api_user_key", userKey,
                        "api_option", "userdetails"), "user");
                // Null both when no user element comes back and on an IOException, so
                // onPostExecute treats the two cases alike.
                return users.isEmpty() ? null : users.get(0);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Map<String, String> user) {
            if (user == null) {
                listener.showProfile("error", "", "", "", "", "", "");
            } else {
                // Only a user_account_type of exactly "1" counts as "pro"; anything else, a
                // missing tag included, gives "normal". Other missing tags pass on as null, and
                // orgName is always "".
                listener.showProfile(user.get("user_name"), user.get("user_email"),
                        "1".equals(user.get("user_account_type")) ? "pro" : "normal",
                        user.get("user_website"), user.get("user_location"), "",
                        user.get("user_avatar_url"));
            }
        }
    }

    public interface PasteLoaderListener {
        void showProfile(String name, String email, String accountType, String url1, String url2,
                         String orgName, String pic);
    }
}
