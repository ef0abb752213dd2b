package ak.api;

import ak.im.module.AuthInfoResult;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The OSS center's HTTP calls (Retrofit). */
public interface AKInterface {
    /**
     * Checks that the XMPP server at xmppIp is the one the enterprise's discover service names;
     * return code 133137 marks an illegal server.
     */
    @GET("app/get_auth_info")
    Observable<AuthInfoResult> getAuthInfo(@Query("enterprise_id") String enterpriseId, @Query("xmpp_ip") String xmppIp,
                                           @Query("discover_url") String discoverUrl, @Query("resource") String resource,
                                           @Query("version") String version);
}
