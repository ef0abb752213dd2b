/*
 * Carries the sign-up fields as a Gson-mapped bean with no logic of its own: annotated fields go
 * out under their snake_case keys, the rest under their own field names.
 */
package ak.im.module;

import com.google.gson.annotations.SerializedName;

/**
 * The last step of a sign-up, sent to the server: the checked request, the account's password and
 * names, and the software security key bound with it.
 */
public class SignUpRequest {

    /**
     * Sent as "req_id", the same key SignUpResult reads its request id from.
     */
    @SerializedName("req_id")
    private String reqId;
    /**
     * password, nickname, keydata and sn carry no annotation, so their JSON keys are the field
     * names as written.
     */
    private String password;
    @SerializedName("username")
    private String userName;
    private String nickname;
    private String keydata;
    private String sn;
    /**
     * The contact ids from here down are optional; a Gson built without serializeNulls leaves a
     * null field out of the JSON entirely.
     */
    @SerializedName("email")
    private String emailAddress;
    @SerializedName("wechat_nickname")
    private String weChatNickName;
    @SerializedName("bds_id")
    private String bdsId;
    @SerializedName("thuraya_id")
    private String thurayaId;
    @SerializedName("whatsapp_id")
    private String whatsAppId;

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    /**
     * Returned exactly as set; the bean does no hashing or checking of the value.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getKeydata() {
        return keydata;
    }

    public void setKeydata(String keydata) {
        this.keydata = keydata;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getWeChatNickName() {
        return weChatNickName;
    }

    public void setWeChatNickName(String weChatNickName) {
        this.weChatNickName = weChatNickName;
    }

    public String getBdsId() {
        return bdsId;
    }

    public void setBdsId(String bdsId) {
        this.bdsId = bdsId;
    }

    public String getThurayaId() {
        return thurayaId;
    }

    public void setThurayaId(String thurayaId) {
        this.thurayaId = thurayaId;
    }

    public String getWhatsAppId() {
        return whatsAppId;
    }

    public void setWhatsAppId(String whatsAppId) {
        this.whatsAppId = whatsAppId;
    }
}
