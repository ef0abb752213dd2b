package ak.smack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the text of an IQ's error element (the server puts its JSON reason there).
 */
public class IqErrorParser {

    private static final Pattern TEXT = Pattern.compile("<text[^>]*>(.*?)</text>", Pattern.DOTALL);

    /** The error text in xml (an error element or a whole IQ); throws when there is none. */
    public static String parseErrorText(String xml) {
        Matcher m = TEXT.matcher(xml);
        if (!m.find()) {
            throw new IllegalArgumentException("no error text in " + xml);
        }
        return m.group(1).replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }
}
