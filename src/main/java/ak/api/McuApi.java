package ak.api;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app server's MCU queries (HTTPS).
 */
public interface McuApi {

    /** The members now in an MCU conference (user ids without the "u" prefix). */
    @GET("app/mcu/members")
    Observable<MucMembersResult> getMUCMembers(@Query("call_id") String callId);

    /** The reply of getMUCMembers. */
    class MucMembersResult {
        public int code;
        public String description;
        public List<String> members;
    }
}
