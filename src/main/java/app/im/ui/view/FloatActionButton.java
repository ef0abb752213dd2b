package app.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The round security-key button over the main screen; its picture shows the security mode.
 */
public class FloatActionButton extends ImageView {

    public FloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
