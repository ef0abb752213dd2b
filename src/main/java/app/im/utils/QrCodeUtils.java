/*
 * Turns text into a QR code bitmap: getQRCode defers the ZXing encoding until subscription, then
 * copies the module matrix pixel by pixel into a square ARGB bitmap.
 */
package app.im.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * QR codes (ZXing): the text encoded as a black-on-white square bitmap.
 */
public class QrCodeUtils {

    /**
     * Width and height of both the encoded matrix and the bitmap, so each matrix cell maps to one
     * pixel.
     */
    private static final int SIZE = 480;

    /** Encodes content (UTF-8, margin 1) when subscribed to. */
    public static Observable<Bitmap> getQRCode(String content) {
        return Observable.fromCallable(() -> {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Row-major layout: pixel (x, y) sits at index y*SIZE+x, e.g. (3, 2) at 963,
                    // the order createBitmap reads with width SIZE.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        });
    }
}
