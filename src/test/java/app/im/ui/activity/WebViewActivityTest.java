/*
 * Checks WebViewActivity and QRCodeActivity through ShadowWebView and the intents they start. For
 * the web screen this covers loading a URL, the page-finished callback updating currentUrl and
 * showing the extra button, the toast from the "akeychat" JavaScript bridge, long-press saving of
 * an inline picture, and refusing an unknown named page. For the QR screen, the bitmap is read
 * back with ZXing to check that it holds the requested text. follow() takes the intent a screen
 * has just started, checks where it points and builds that activity.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.im.IdRes2;
import app.im.Screens;
import app.im.utils.ActivityNavigator;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Fails at once if the started screen is not of the given type; setup() brings the new one up
     * to resumed.
     */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void pageLoadsThenOffersTheBrowserAndShowsPageMessages() throws Exception {
        Activity launcher = Screens.startLauncher();
        ActivityNavigator.startWebActivity("http://127.0.0.1/help.html", launcher);
        WebViewActivity screen = follow(launcher, WebViewActivity.class);
        WebView web = screen.findViewById(IdRes2.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://127.0.0.1/help.html", shadow.getLastLoadedUrl());
        // Before any page has finished loading, the extra button stays hidden.
        assertEquals(View.GONE, screen.findViewById(IdRes2.iv_other_op).getVisibility());
        // Robolectric's WebView never loads pages, so the test calls the client's callback itself;
        // passing a different URL shows that currentUrl follows the callback, not the URL that was
        // asked for.
        shadow.getWebViewClient().onPageFinished(web, "http://127.0.0.1/help2.html");
        // Runs whatever the callback posted to the main thread before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1/help2.html", screen.currentUrl);
        assertEquals(View.VISIBLE, screen.findViewById(IdRes2.iv_other_op).getVisibility());
        Object bridge = shadow.getJavascriptInterface("akeychat");
        // Called by reflection on the registered object, by the method name page script would use.
        bridge.getClass().getMethod("toast", String.class).invoke(bridge, "saved");
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnAnInlinePictureSavesAndOpensIt() throws Exception {
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("Url", "http://127.0.0.1/p.html")).setup().get();
        WebView web = screen.findViewById(IdRes2.web_view);
        // The hit test result is an inline data: image, so saving needs no network; the long-press
        // listener reads this result.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "data:image/png;base64,iVBORw0KGgo="));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        // Saving finishes asynchronously, so the test polls until the image viewer's intent
        // appears.
        app.im.WorkspaceBackend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        String path = shadowOf(screen).getNextStartedActivity().getStringExtra("image_uri");
        // The file named in image_uri must hold exactly 8 bytes.
        assertEquals(8, new java.io.File(path).length());
    }

    @Test
    public void unknownNamedPageIsNotLoaded() {
        // A "purpose" that names no known page must load nothing and show a toast instead.
        Intent intent = new Intent().putExtra("purpose", "no-such-page");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(null, shadowOf((WebView) screen.findViewById(IdRes2.web_view)).getLastLoadedUrl());
        assertEquals("This page is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrCodeHoldsWhatWasAskedFor() throws Exception {
        Activity launcher = Screens.startLauncher();
        ActivityNavigator.startQRCodeActivity(launcher, "userinfo", "alice", "AK1");
        QRCodeActivity screen = follow(launcher, QRCodeActivity.class);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(IdRes2.qr_image)).getDrawable()).getBitmap();
        // Copies the ARGB pixels for RGBLuminanceSource; HybridBinarizer and QRCodeReader then
        // decode the code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        // The code text joins the scheme, type, user and id with colons.
        assertEquals("akeychat:userinfo:alice:AK1", text);
    }
}
