package ak.im.module;

/**
 * One row of a search result list. type says what it is: 1 a contact, 3 a joined group, 5 a
 * conversation with matching messages, 12 a section title (displayName), 13 a user found on the
 * server, 14 a group found on the server, 17 the "search the server" row, 19/20 a followed /
 * unfollowed channel, 23/24 a followed / unfollowed bot, and 2, 4, 6, 11, 15, 16, 18, 21, 22, 25 the
 * "more" row of a section (count = how many the section holds).
 */
public class SearchResultItem {
    private int type;
    private String name;
    private int count;
    private String displayName;

    public SearchResultItem() {
    }

    /** name: the account, group, channel or bot name the row stands for (null for titles and "more" rows). */
    public SearchResultItem(int type, String name, int count, String displayName) {
        this.type = type;
        this.name = name;
        this.count = count;
        this.displayName = displayName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    /** The text the row shows (a title, or the name to show for what the row stands for). */
    public String getDisplayName() {
        return displayName;
    }
}
