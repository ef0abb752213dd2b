package app.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** A text input whose emoji are drawn by the platform (the message box of the satellite screen). */
public class AsimEmojiEditText extends AppCompatEditText {

    public AsimEmojiEditText(Context context) {
        super(context);
    }

    public AsimEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
