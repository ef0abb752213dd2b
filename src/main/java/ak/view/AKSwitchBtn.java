package ak.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.Switch;

/**
 * The app's on/off switch: a tap toggles it (then its click listener runs); code can set it
 * without the slide animation.
 */
public class AKSwitchBtn extends Switch {

    public AKSwitchBtn(Context context) {
        super(context);
    }

    public AKSwitchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnCheckedChangeListener checkedListener;

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state at once, without telling the checked-change listener (a refresh, not a tap). */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setCheckedImmediately(checked);
        super.setOnCheckedChangeListener(checkedListener);
    }

    /** Sets the state at once, without animating the thumb. */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }
}
