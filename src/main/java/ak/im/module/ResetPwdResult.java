package ak.im.module;

import com.google.gson.annotations.SerializedName;

import ak.net.BaseResponse;

/**
 * A password reset: the phone number it is for and the server's request id for its SMS code.
 */
public class ResetPwdResult extends BaseResponse {

    @SerializedName("req_id")
    private String reqId;
    @SerializedName("phone")
    private String phone;

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
