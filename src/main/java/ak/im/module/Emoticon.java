package ak.im.module;

/**
 * One custom emoticon (a favourite image) of the user: its server id, the key or address it was
 * uploaded under, the address it is downloaded from, and when it was saved. A blank Emoticon
 * (no id) is the "add" tile of the emoticon grids.
 */
public class Emoticon {
    private String id;
    private String url;
    private String localUrl;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
