package ak.im.module;

import com.google.gson.annotations.SerializedName;

import ak.net.BaseResponse;

/**
 * A sign-up in progress: the server's request id and the user name it gave the phone number, then
 * what the user typed on the following steps (phone, password, nickname).
 */
public class SignUpResult extends BaseResponse {

    @SerializedName("req_id")
    private String reqId;
    @SerializedName("username")
    private String userName;
    @SerializedName("sms_service")
    private boolean smsService = true;
    private transient String phone;
    private transient String password;
    private transient String nickname;

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** Whether the server sent the code by SMS (else the sign-up is checked with "1024"). */
    public boolean isSmsService() {
        return smsService;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
