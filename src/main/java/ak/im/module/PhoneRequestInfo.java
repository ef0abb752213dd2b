package ak.im.module;

/**
 * A phone binding under way: the server's request id for the SMS code and the phone it went to.
 */
public class PhoneRequestInfo {

    private String reqId;
    private String mPhoneNum;

    public PhoneRequestInfo() {
    }

    public PhoneRequestInfo(String reqId, String phoneNum) {
        this.reqId = reqId;
        this.mPhoneNum = phoneNum;
    }

    public String getReqId() {
        return reqId;
    }

    public String getmPhoneNum() {
        return mPhoneNum;
    }
}
