package b.b.a;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * Stand-in for the folder helper library's saved folder, which no registry serves: a folder the
 * user picked, by its uri (a file: uri or a content: tree uri).
 */
public class b_2 {

    public final Uri uri;

    public b_2(Uri uri) {
        this.uri = uri;
    }

    /** Whether the folder can still be read. */
    public boolean a(Context context) {
        DocumentFile folder = b(context);
        return folder != null && folder.canRead();
    }

    /** The folder as a DocumentFile. */
    public DocumentFile b(Context context) {
        if ("file".equals(uri.getScheme())) return DocumentFile.fromFile(new File(uri.getPath()));
        return DocumentFile.fromTreeUri(context, uri);
    }
}
