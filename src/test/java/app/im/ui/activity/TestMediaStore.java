/*
 * Answers a media query from the static file list. Any URI whose path contains "/images/" gets one
 * row per listed file, numbered from 1 in list order; other URIs get the same columns and no rows.
 */
package app.im.ui.activity;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.im.QueryOnlyProvider;

/** The device's media index in tests: the picture files put in, as MediaStore image rows (no videos). */
public class TestMediaStore extends QueryOnlyProvider {
    /**
     * Static, so it is shared by every instance and every test; a test clears and refills it
     * before registering the provider.
     */
    static final List<File> images = new ArrayList<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "bucket_display_name", "datetaken", "mime_type", "title", "duration"});
        if (uri.getPath().contains("/images/")) {
            int id = 1;
            for (File f : images) {
                // The date taken is the file's modification time as a string, the type is always
                // PNG, and the duration is left null.
                c.addRow(new Object[]{id++, f.getAbsolutePath(), f.getParentFile().getName(), String.valueOf(f.lastModified()), "image/png", f.getName(), null});
            }
        }
        return c;
    }
}
