package app.im.ui.activity;

import java.util.List;

/**
 * The minute wheel of the invite code's expiry picker.
 */
class MinuteWheelAdapter extends LabelWheelAdapter {
    MinuteWheelAdapter(List<String> items) {
        super(items);
    }
}
