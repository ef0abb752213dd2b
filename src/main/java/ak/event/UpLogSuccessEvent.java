package ak.event;

/** A log upload finished; url is where the uploaded log can be fetched. */
public class UpLogSuccessEvent {
    private final String url;

    public UpLogSuccessEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
