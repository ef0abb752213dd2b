package app.im.utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for picture files.
 */
public class FileSaver {

    /** Whether the file starts with a GIF header ("GIF87a"/"GIF89a"), whatever its name says. */
    public static boolean isGifImage(File file) {
        byte[] head = new byte[6];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) != 6) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        String h = new String(head, java.nio.charset.StandardCharsets.US_ASCII);
        return h.equals("GIF87a") || h.equals("GIF89a");
    }

    public static boolean isGifImage(String path) {
        return path != null && isGifImage(new File(path));
    }

    /** Zoom settings for a full-screen picture: fit the screen, zoom in up to 4x, double tap to 2x. */
    public static void configScaledImageView(SubsamplingScaleImageView view) {
        view.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        view.setMaxScale(4f);
        view.setDoubleTapZoomScale(2f);
    }

    /**
     * Writes bitmap to path as PNG (JPEG when asJpeg), making the folder if needed.
     *
     * @return whether the file was written
     */
    public static boolean saveImage(android.graphics.Bitmap bitmap, String path, boolean asJpeg) throws java.io.IOException {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            return bitmap.compress(asJpeg ? android.graphics.Bitmap.CompressFormat.JPEG : android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The picture scaled to width x height. */
    public static android.graphics.Bitmap zoomBitmap(android.graphics.Bitmap bitmap, int width, int height) {
        return android.graphics.Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    /** Writes the picture to path as JPEG (its folder made when missing). */
    public static void saveImage(android.graphics.Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            if (!bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, out)) {
                throw new IOException("picture not written: " + path);
            }
        }
    }

    /** Writes bytes to path (its folder made when missing), replacing the file; false when it could not. */
    public static boolean saveFile(byte[] bytes, String path) {
        java.io.File file = new java.io.File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Logger.w("FileSaver", "could not write " + path + ": " + e);
            return false;
        }
    }

    /** Where the group's (simple name) avatar picture is kept. */
    public static String generateGroupAvatarAbsolutePath(String simpleName) {
        java.io.File dir = new java.io.File(FileUtils.getUserRootPath() + "avatar/");
        dir.mkdirs();
        return new java.io.File(dir, "group_" + simpleName + ".jpg").getAbsolutePath();
    }

    /** Whether the file at path is a picture (its bounds decode). */
    public static boolean isImage(String path) {
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, bounds);
        return bounds.outWidth > 0 && bounds.outHeight > 0;
    }
}
