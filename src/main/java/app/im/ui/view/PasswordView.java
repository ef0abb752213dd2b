package app.im.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The input of a 6-digit pay password: digits only, hidden, at most LENGTH of them. */
public class PasswordView extends AppCompatEditText {

    public static final int LENGTH = 6;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
    }

    /** The digits typed so far. */
    public String getPassword() {
        return getText() == null ? "" : getText().toString();
    }
}
