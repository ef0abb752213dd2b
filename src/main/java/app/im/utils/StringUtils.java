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

    /** Whether s is null or empty. */
    public static boolean isEmptyString(String s) {
        return s == null || s.isEmpty();
    }
}
