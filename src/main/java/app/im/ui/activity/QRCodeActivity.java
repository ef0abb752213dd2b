/*
 * Builds a QR code from the qr_type, qr_name and optional qr_akey_id extras and shows it as a
 * 480-pixel bitmap above the name, with a title bar in the colours of the security mode. onCreate
 * builds the content string and the bitmap once. It then registers a receiver for the
 * security-mode broadcast, which onDestroy unregisters. applySecurityTheme repaints the header and
 * the back button on each resume.
 */
package app.im.ui.activity;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import ak.im.sdk.manager.AKeyManager;
import app.im.AppConstants;
import app.im.ColorRes;
import app.im.DrawableRes;
import app.im.IdRes2;
import app.im.LayoutRes;
import app.im.utils.Logger;

/**
 * Shows the QR code of a user, server, bot or channel (extras qr_type, qr_name, qr_akey_id, see
 * ActivityNavigator.startQRCodeActivity), for another device to scan. The code holds
 * "akeychat:TYPE:NAME" (":AKEYID" added for a user with one).
 */
public class QRCodeActivity extends SwipeBackActivity {

    /**
     * Width and height in pixels of both the ZXing matrix and the bitmap; encode indexes its pixel
     * array on the assumption that the two match.
     */
    private static final int SIZE = 480;
    /**
     * Created with the activity; registered once in onCreate and unregistered once in onDestroy,
     * so each registration has exactly one matching unregister.
     */
    private final QRCodeReceiver receiver = new QRCodeReceiver(this);
    private TextView titleView;
    /** The text the code holds. */
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(1);
        doNotRefreshTitle = true;
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_qr_code);
        // Kept in a field because applySecurityTheme repaints its background on every resume.
        titleView = findViewById(IdRes2.tv_title_back);
        titleView.setOnClickListener(v -> finish());
        String name = getIntent().getStringExtra("qr_name");
        String akeyId = getIntent().getStringExtra("qr_akey_id");
        // Example: type "user", name "u1", akey id "K1" gives "akeychat:user:u1:K1"; without the
        // akey id it is "akeychat:user:u1". A missing type or name extra is concatenated as the
        // text "null".
        content = "akeychat:" + getIntent().getStringExtra("qr_type") + ":" + name + (akeyId == null ? "" : ":" + akeyId);
        ((TextView) findViewById(IdRes2.qr_name)).setText(name);
        // If encoding fails, only a warning is logged; the name is still shown and the receiver is
        // still registered.
        try {
            ((ImageView) findViewById(IdRes2.qr_image)).setImageBitmap(encode(content));
        } catch (WriterException e) {
            Logger.w("QRCodeActivity", "cannot encode " + content + ": " + e);
        }
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, new IntentFilter(AppConstants.ACTION_SEC_MODE_CHANGED));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a security-mode change made while this screen was hidden shows
        // when it returns.
        applySecurityTheme();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate before the base class tears down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * ZXing lays the text out as a SIZE×SIZE BitMatrix. Each set module becomes a black pixel and
     * each unset one white, written row by row into an int array that becomes the bitmap.
     */
    private static Bitmap encode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Row-major index; for example x=3, y=2 gives 2*480+3 = 963. BitMatrix.get takes x
                // before y.
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // The array's stride is SIZE, which matches one matrix row per bitmap row.
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }

    /** Paints the title bar in the security mode's colours. */
    void applySecurityTheme() {
        View header = findViewById(IdRes2.main_head);
        boolean secure = AKeyManager.isSecurity();
        header.setBackgroundColor(getResources().getColor(secure ? ColorRes.sec_title_unpress : ColorRes.unsec_title_unpress));
        titleView.setBackgroundResource(secure ? DrawableRes.sec_title_selector : DrawableRes.unsec_title_selector);
    }
}
