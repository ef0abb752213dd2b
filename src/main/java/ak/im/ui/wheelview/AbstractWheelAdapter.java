package ak.im.ui.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The rows of a WheelView: each row is the layout itemResource, its text (getItemText) put in the
 * TextView itemTextResource (0: the row itself is the TextView).
 */
public abstract class AbstractWheelAdapter {
    private final Context context;
    private final int itemResource;
    private int itemTextResource;

    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** The row of index (cachedView reused when given). */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = itemTextResource == 0 ? (TextView) view : view.findViewById(itemTextResource);
        text.setText(getItemText(index));
        return view;
    }

    protected abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();
}
