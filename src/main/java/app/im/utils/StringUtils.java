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

    /**
     * Whether s may name a folder (an AKey cloud category): none of \ / : * ? " < > | and no
     * control characters.
     */
    public static boolean checkString(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isISOControl(c) || "\\/:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** Whether s is null, empty or only blanks. */
    public static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
    /** The account name of a JID: the part before '@' ("alice@im.test/r" gives "alice"). */
    public static String getUserNameByJid(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }

    /** A new id for an outgoing message. */
    public static String genMessageUniqueId() {
        return java.util.UUID.randomUUID().toString();
    }

    /** A string resource's text, formatted with args when given. */
    public static String getStrByResId(int resId, Object... args) {
        android.content.Context context = app.im.AppBroadcaster.get();
        return args.length == 0 ? context.getString(resId) : context.getString(resId, args);
    }

    /** The empty string (appended to turn a number into text). */
    public static String getEmptyStr() {
        return "";
    }

    /** A new unique id for a control message (the stanza id and its message.prop.id). */
    public static String genCtrlMessageUniqueId() {
        return "ctrl-" + java.util.UUID.randomUUID();
    }

    /** The id of the session between two names: the same whichever order they come in. */
    public static String getSessionIdByName(String name1, String name2) {
        String a = name1 == null ? "" : name1;
        String b = name2 == null ? "" : name2;
        return a.compareTo(b) <= 0 ? a + "_" + b : b + "_" + a;
    }

    /** The room JID of a group's simple name ("team" gives "team@conference.<xmpp domain>"). */
    public static String getGroupNameBySimpleName(String simpleName) {
        ak.im.module.ServerConfig server = ak.im.sdk.manager.AppConfigManager.getInstance().getServer();
        return server == null ? simpleName : simpleName + "@conference." + server.getXmppDomain();
    }

    /** How many characters at the start of text are ASCII (below 128). */
    public static int string2Asii(String text) {
        int count = 0;
        while (count < text.length() && text.charAt(count) < 128) {
            count++;
        }
        return count;
    }

    /** Each character of text as its UTF-16 code in four lower-case hex digits ("\ud83d" gives "d83d"). */
    public static String string2Unicode(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            out.append(String.format("%04x", (int) text.charAt(i)));
        }
        return out.toString();
    }
}
