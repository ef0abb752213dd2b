// Stand-in for io.github.rockerhieu emojicon (EmojiconTextView), which no registry here serves:
// a TextView; the platform draws Unicode emoji itself, which the library did with its own images.
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {
    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
