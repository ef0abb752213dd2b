package app.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.im.IdRes2;

/**
 * The country row of a phone input: shows "Country(+code)"; its code is read back from the text.
 */
public class CountryRelativeLayout extends RelativeLayout {

    public CountryRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the current country, as "Name(+code)". */
    public void setmCountryCurrentText(String text) {
        ((TextView) findViewById(IdRes2.country_current_txt)).setText(text);
    }

    /** The calling code (digits) of the country shown; "86" until one is shown. */
    public String getCountryCode() {
        CharSequence text = ((TextView) findViewById(IdRes2.country_current_txt)).getText();
        String s = text == null ? "" : text.toString();
        int start = s.lastIndexOf("(+");
        int end = s.lastIndexOf(')');
        return start >= 0 && end > start ? s.substring(start + 2, end) : "86";
    }
}
