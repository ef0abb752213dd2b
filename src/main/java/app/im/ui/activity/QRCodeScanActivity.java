package app.im.ui.activity;

import android.os.Bundle;
import android.view.Window;

import app.im.IdRes2;
import app.im.LayoutRes;

/**
 * Stand-in for the QR code scanner (ActivityNavigator.startQRCodeScanActivity: the main screen's
 * scan, the enterprise chooser's "scan_server"). The scanner is a camera, a device this build has
 * none of: the screen says so and scans nothing.
 */
public class QRCodeScanActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_qr_scan);
        findViewById(IdRes2.tv_title_back).setOnClickListener(v -> finish());
    }
}
