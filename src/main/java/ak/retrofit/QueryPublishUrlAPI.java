package ak.retrofit;

import java.util.Map;

import ak.api.PublishUrlAPI;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The app server's publish-URL query (Retrofit): the address where the app is published, for the
 * device type, module and product type asked for.
 */
public interface QueryPublishUrlAPI {

    String PATH = "app/get_publish_url";

    @GET(PATH)
    Observable<PublishUrlAPI.PublishUrlResult> getPublishUrl(@QueryMap Map<String, String> parameters);

    /** The same answer with a message and the address under data.url (a local, canned form). */
    class PublishUrlInfo extends PublishUrlAPI.PublishUrlResult {
        public String message;
        public PublishUrlData data;
    }

    class PublishUrlData {
        public String url;
    }
}
