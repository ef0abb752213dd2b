// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served by any registry here): the
// called member only, an ImageView that shows its picture whole, centred.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
