package app.im.ui.activity;

import java.util.List;

/**
 * The day wheel of the invite code's expiry picker.
 */
class DayWheelAdapter extends LabelWheelAdapter {
    DayWheelAdapter(List<String> items) {
        super(items);
    }
}
