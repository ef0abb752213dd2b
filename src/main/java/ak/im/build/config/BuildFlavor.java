package ak.im.build.config;

/**
 * The product flavor this build is made for; the Maven build makes the standard one.
 */
public class BuildFlavor {

    public static final String FLAVOR = "standard";

    public static boolean isFlavor(String flavor) {
        return FLAVOR.equals(flavor);
    }
}
