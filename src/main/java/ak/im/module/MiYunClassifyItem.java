package ak.im.module;

/**
 * One category of the AKey cloud (MiYun): a directory of the user's cloud and its name. Ids below
 * 100 are the server's own categories. Sorted by directory id, so the server's own come first and
 * the user's follow in the order they were made.
 */
public class MiYunClassifyItem implements Comparable<MiYunClassifyItem> {

    private final long directoryId;
    private final String name;

    public MiYunClassifyItem(long directoryId, String name) {
        this.directoryId = directoryId;
        this.name = name;
    }

    public long getDirectoryId() {
        return directoryId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(MiYunClassifyItem other) {
        return Long.compare(directoryId, other.directoryId);
    }
}
