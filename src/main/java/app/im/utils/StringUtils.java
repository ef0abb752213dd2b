package app.im.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringUtils {

    /** The ten digits "0".."9" in a random order, for a keypad that moves its keys. */
    public static List<String> randomArr() {
        List<String> digits = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            digits.add(String.valueOf(i));
        }
        Collections.shuffle(digits);
        return digits;
    }

    /** The bare JID of the user name on the current server's domain, e.g. "bob@im.example". */
    public static String getJidByName(String name) {
        ak.im.module.ServerConfig server = ak.im.sdk.manager.AppConfigManager.getInstance().getServer();
        return server == null ? name : name + "@" + server.getXmppDomain();
    }

    /** Whether s is null or empty. */
    public static boolean isEmptyString(String s) {
        return s == null || s.isEmpty();
    }

    /** The app's string with this id. */
    public static String getStrByResId(int resId) {
        return ak.application.AKApplication.getInstance().getString(resId);
    }
}
