package app.im.ui.activity;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * A wheel of the invite code's expiry picker (days, hours, minutes): the labels it shows.
 */
class LabelWheelAdapter implements WheelAdapter<String> {
    private final List<String> items;

    LabelWheelAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        return items.get(index);
    }

    @Override
    public int indexOf(String o) {
        return items.indexOf(o);
    }
}
