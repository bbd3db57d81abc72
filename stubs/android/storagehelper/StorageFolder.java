package storagehelper;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * Stand-in for the folder helper library's saved folder, which no registry serves: a folder the
 * user picked, by its uri (a file: uri or a content: tree uri).
 */
public class StorageFolder {

    public final Uri uri;

    public StorageFolder(Uri uri) {
        this.uri = uri;
    }

    /** Whether the folder can still be read. */
    public boolean canRead(Context context) {
        DocumentFile folder = toDocumentFile(context);
        return folder != null && folder.canRead();
    }

    /** The folder as a DocumentFile. */
    public DocumentFile toDocumentFile(Context context) {
        if ("file".equals(uri.getScheme())) return DocumentFile.fromFile(new File(uri.getPath()));
        return DocumentFile.fromTreeUri(context, uri);
    }
}
