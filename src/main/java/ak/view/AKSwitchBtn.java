package ak.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * The app's on/off switch: a tap toggles it (then its click listener runs); code can set it
 * without the slide animation.
 */
public class AKSwitchBtn extends Switch {

    private CompoundButton.OnCheckedChangeListener checkedListener;

    public AKSwitchBtn(Context context) {
        super(context);
    }

    public AKSwitchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the state at once, without animating the thumb. */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Shows the given state at once without calling the checked-change listener (a stored value, not a tap). */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setCheckedImmediately(checked);
        super.setOnCheckedChangeListener(checkedListener);
    }
}
