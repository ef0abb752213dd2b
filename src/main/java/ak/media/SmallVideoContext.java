package ak.media;

import java.io.File;

/** Where recorded small videos are kept until they are sent. */
public class SmallVideoContext {
    private static volatile String videoPath;

    /** Makes the small-video folder under cachePath and remembers it. */
    public static void initSmallVideo(String cachePath) {
        File dir = new File(cachePath, "small_video");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        videoPath = dir.getAbsolutePath();
    }
}
