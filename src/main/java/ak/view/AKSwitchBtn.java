package ak.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import android.widget.Switch;

/**
 * The app's on/off switch. Besides the usual checked-change listener it can be set from code
 * without telling the listener (setCheckedImmediatelyNoEvent), so a screen can show a stored value
 * without that showing counting as the user's tap.
 */
public class AKSwitchBtn extends Switch {

    private CompoundButton.OnCheckedChangeListener listener;

    public AKSwitchBtn(Context context) {
        super(context);
    }

    public AKSwitchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Shows the given state at once, without the thumb animation and without calling the listener. */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        jumpDrawablesToCurrentState();
        super.setOnCheckedChangeListener(listener);
    }
}
