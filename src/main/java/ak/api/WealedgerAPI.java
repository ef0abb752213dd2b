package ak.api;

import ak.im.modules.redpacket.RedPacketDetailResponse;
import ak.im.modules.redpacket.RedPacketResponse;
import ak.net.BaseResponse;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The wallet (Wealedger) service of the app server (HTTPS): red packets and the wallet's pay
 * password. Each call is made as the signed-in user (see WealedgerApiProvider).
 */
public interface WealedgerAPI {

    /** The state of a red packet for me: "unopened", "received", "finished" or "sent". */
    @FormUrlEncoded
    @POST("app/wealedger/pocket_check")
    Observable<RedPacketResponse> checkPocket(@Field("walletid") String walletid);

    /** Opens (grabs) a red packet; each user opens a packet once. */
    @FormUrlEncoded
    @POST("app/wealedger/pocket_receive")
    Observable<BaseResponse> pocketReceive(@Field("walletid") String walletid);

    /** A red packet's details: sender, title, amounts and who opened it. */
    @FormUrlEncoded
    @POST("app/wealedger/pocket_detail")
    Observable<RedPacketDetailResponse> pocketDetail(@Field("walletid") String walletid);

    /** Sets the wallet's pay password (6 digits) of the account. */
    @FormUrlEncoded
    @POST("app/wealedger/set_pay_password")
    Observable<BaseResponse> setPayPassword(@Field("username") String username, @Field("password") String password);
}
