/*
 * Two static helpers with no shared state. One turns the stored "id" preference into the user key;
 * the other resolves a named folder under a picked download root.
 */
package app.pastebin;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import storagehelper.StorageException;

/**
 * Helpers for the stored user key and for download folders.
 */
public class Storage {

    /**
     * The user key for the stored "id" value. Login stores the key itself, so this is that value,
     * or "" when nothing is stored.
     */
    public static String userKey(Context context, String id) {
        // The context is not consulted: null gives "", and "abc" gives "abc".
        return id == null ? "" : id;
    }

    /**
     * The child name of root. For a file folder it is returned whether or not it exists yet; a
     * content tree can only name existing documents, so there a missing child folder is created.
     */
    public static DocumentFile childFolder(DocumentFile root, String name) throws StorageException {
        // Checked first, so neither branch below works on a plain file or an unreadable tree.
        if (!root.isDirectory() || !root.canRead())
            throw new StorageException("Not a readable folder: " + root.getUri());
        Uri uri = root.getUri();
        // A file uri builds the path directly and creates nothing. Any other scheme looks the
        // child up and creates it only when it is absent.
        if ("file".equals(uri.getScheme())) return DocumentFile.fromFile(new File(uri.getPath(), name));
        DocumentFile child = root.findFile(name);
        return child != null ? child : root.createDirectory(name);
    }
}
