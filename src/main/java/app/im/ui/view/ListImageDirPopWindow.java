/*
 * Wraps a caller-inflated content view in a focusable pop-up of the given size and fills its
 * id_list_dir list with one row per folder. Each row shows the folder name, a count string and the
 * folder's first image, loaded by its path. A tap looks the folder up by position in the same list
 * and passes it to the listener, which may be set at any time before the tap.
 */
package app.im.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import ak.im.module.ImageDir;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.StringRes;

/**
 * The pop-up list of picture folders (picture, name, count); a tap on a folder tells the listener.
 */
public class ListImageDirPopWindow extends PopupWindow {

    /** Told which folder was tapped. */
    public interface OnImageDirSelected {
        void selected(ImageDir folder);
    }

    private final List<ImageDir> mDatas;
    private OnImageDirSelected mImageDirSelected;

    public ListImageDirPopWindow(int width, int height, List<ImageDir> datas, View convertView) {
        // The final true makes the pop-up focusable.
        super(convertView, width, height, true);
        this.mDatas = datas;
        // An opaque white background is set together with outside-touchable, so a touch outside
        // the window closes it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        ListView list = convertView.findViewById(IdRes2.id_list_dir);
        list.setAdapter(new BaseRecyclerAdapter<ImageDir>(convertView.getContext(), mDatas, LayoutRes.list_dir_item) {
            @Override
            public void convert(ViewHolderHelper helper, ImageDir item) {
                helper.setText(IdRes2.id_dir_item_name, item.getName());
                helper.setText(IdRes2.id_dir_item_count, convertView.getContext().getString(StringRes.image_dir_count, item.getCount()));
                helper.setImageByUrl(IdRes2.id_dir_item_image, item.getFirstImagePath());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (mImageDirSelected != null) {
                // The position indexes mDatas directly, which matches the rows because the adapter
                // was built from the same list.
                mImageDirSelected.selected(mDatas.get(position));
            }
        });
    }

    public void setOnImageDirSelected(OnImageDirSelected listener) {
        this.mImageDirSelected = listener;
    }
}
