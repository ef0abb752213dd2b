package ak.im.modules.dlp;

import android.view.View;
import android.widget.ImageView;

/**
 * Data-loss prevention (DLP): the mark on the user's menu while the enterprise enforces it.
 */
public class DlpHelper {

    public static void setUserDLPIcon(ImageView icon, boolean supported) {
        if (icon != null) {
            icon.setVisibility(supported ? View.VISIBLE : View.GONE);
        }
    }
}
