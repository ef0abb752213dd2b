package ak.im.modules.mimotalk;

/**
 * The MiMo satellite-talk configuration. In BDS (BeiDou satellite) mode the app talks over the
 * satellite link only: web pages and the customer-service chat are not available.
 */
public class MimoTalkConfig {

    private static volatile boolean bdsMode;

    public static boolean isBDSMode() {
        return bdsMode;
    }

    public static void setBDSMode(boolean on) {
        bdsMode = on;
    }
}
