package app.im.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One list cell's views, found once by id and kept.
 */
public class ViewHolderHelper {
    /** The longest side a grid picture is decoded to. */
    private static final int THUMB_SIZE = 240;
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolderHelper(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = convertView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    public ViewHolderHelper setText(int id, String text) {
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }

    public ViewHolderHelper setIamgeResource(int id, int drawableId) {
        ImageView iv = getView(id);
        iv.setImageResource(drawableId);
        return this;
    }

    /** Shows the picture file at path, decoded down to thumbnail size; leaves the view as it is when it can't be read. */
    public ViewHolderHelper setImageByUrl(int id, String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        if (bm != null) {
            ImageView iv = getView(id);
            iv.setImageBitmap(bm);
        }
        return this;
    }
}
