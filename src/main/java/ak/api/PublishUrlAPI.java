package ak.api;

/**
 * The app server's answer to the publish-URL query (where the app is published for download):
 * code 0 on success, and the address in publishinfo.publishurl.
 */
public class PublishUrlAPI {

    public static class PublishUrlResult {
        public int code;
        public PublishInfo publishinfo;
    }

    public static class PublishInfo {
        public String publishurl;
    }
}
