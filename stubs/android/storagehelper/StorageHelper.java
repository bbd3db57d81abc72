package storagehelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the folder helper library, which no registry serves: it asks the system's folder
 * picker for a folder and keeps each picked folder under a key in the app's preferences.
 */
public class StorageHelper {

    public final SharedPreferences folders;

    public StorageHelper(Context context) {
        folders = context.getSharedPreferences("folders", Context.MODE_PRIVATE);
    }

    /** The folder saved under key, or null. */
    public StorageFolder savedFolder(String key) {
        String uri = folders.getString(key, null);
        return uri == null ? null : new StorageFolder(Uri.parse(uri));
    }

    /** The system folder picker. */
    public Intent pickerIntent(Context context) {
        return new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
    }

    /** Saves the folder picked in the picker's result under key and returns it; null if none. */
    public StorageFolder saveFolder(Context context, String key, Intent result) {
        Uri uri = result == null ? null : result.getData();
        if (uri == null) return null;
        if ("content".equals(uri.getScheme())) {
            try {
                context.getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (SecurityException e) {
                // The system granted no persistable permission: the folder is usable until reboot.
            }
        }
        folders.edit().putString(key, uri.toString()).apply();
        return new StorageFolder(uri);
    }
}
