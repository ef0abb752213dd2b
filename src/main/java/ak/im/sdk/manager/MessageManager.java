package ak.im.sdk.manager;

import java.io.File;
import java.util.List;

/**
 * Messages: sending, receiving and the local message store.
 */
public class MessageManager {

    /**
     * The size in bytes of everything under folder, leaving out the entries whose name contains
     * one of filter's strings (and everything under them). 0 for a missing folder.
     */
    public static long calculateFolderSize(String folder, List<String> filter) {
        return size(new File(folder), filter);
    }

    private static long size(File file, List<String> filter) {
        if (filter != null) {
            for (String f : filter) {
                if (file.getName().contains(f)) {
                    return 0;
                }
            }
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child, filter);
        }
        return total;
    }
}
