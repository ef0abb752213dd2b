package ak.event;

/**
 * The invite QR code was made; the screen shows the bitmap it keeps.
 */
public class GenerateQRCodeFinishEvent {
}
