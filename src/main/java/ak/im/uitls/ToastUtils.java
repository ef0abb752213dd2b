/*
 * Shows text in a toast for the short duration, using the given context.
 */
package ak.im.uitls;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
