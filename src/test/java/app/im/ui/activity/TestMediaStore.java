package app.im.ui.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The device's media index in tests: the picture files put in, as MediaStore image rows (no videos). */
public class TestMediaStore extends ContentProvider {
    static final List<File> images = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "bucket_display_name", "datetaken", "mime_type", "title", "duration"});
        if (uri.getPath().contains("/images/")) {
            int id = 1;
            for (File f : images) {
                c.addRow(new Object[]{id++, f.getAbsolutePath(), f.getParentFile().getName(), String.valueOf(f.lastModified()), "image/png", f.getName(), null});
            }
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
