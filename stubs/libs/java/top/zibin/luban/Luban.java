// Stand-in for Luban (top.zibin:Luban, an image compressor not served by any registry here): the
// members the app calls, compressing as the library does (downscale by powers of two, JPEG).
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    /** Sides above this are halved until they fit. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<File> files = new ArrayList<>();

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        files.add(file);
        return this;
    }

    /** Compresses every loaded file; the results are new files in the app's cache. */
    public List<File> get() throws IOException {
        List<File> out = new ArrayList<>();
        for (File f : files) {
            out.add(compress(f));
        }
        return out;
    }

    /** Compresses the picture at path. */
    public File get(String path) throws IOException {
        return compress(new File(path));
    }

    private File compress(File src) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (bm == null) {
            throw new IOException("not a picture: " + src);
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        File dst = new File(dir, System.currentTimeMillis() + "_" + src.getName() + ".jpg");
        try (OutputStream os = new FileOutputStream(dst)) {
            bm.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        }
        return dst;
    }
}
