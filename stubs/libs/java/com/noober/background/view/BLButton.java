// Stand-in for the noober "BackgroundLibrary" (com.noober.background), which no registry here serves:
// its BLButton, a button whose background the library builds from XML attributes. Here it is a
// plain AppCompatButton (the app sets its background through the layout).
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class BLButton extends AppCompatButton {

    public BLButton(Context context) {
        super(context);
    }

    public BLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
