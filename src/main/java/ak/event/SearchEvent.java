package ak.event;

/** Starts a local search for searchKey; searchId tells the screen that asked (its search's time). */
public class SearchEvent {
    public final long searchId;
    public final String searchKey;

    public SearchEvent(long searchId, String searchKey) {
        this.searchId = searchId;
        this.searchKey = searchKey;
    }
}
