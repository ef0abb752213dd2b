package app.im.ui.activity;

import java.util.List;

/**
 * The hour wheel of the invite code's expiry picker.
 */
class HourWheelAdapter extends LabelWheelAdapter {
    HourWheelAdapter(List<String> items) {
        super(items);
    }
}
