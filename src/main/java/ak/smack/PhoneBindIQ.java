package ak.smack;

import com.asim.protobuf.Akeychat;

import org.jxmpp.jid.impl.JidCreate;

import ak.im.module.PhoneRequestInfo;

/**
 * Binds a security phone to the account, in two requests: with requestCode the server sends an
 * SMS code to phone and answers the request id; then the code is sent with that request id.
 */
public class PhoneBindIQ extends TypedProtoIQ {

    public static final String ELEMENT = "phonebind";
    public static final String NAMESPACE = NS_PREFIX + ELEMENT;

    static {
        register(ELEMENT, PhoneBindIQ::new);
    }

    private Akeychat.PhoneBindResponse response;

    /** The reply as its provider builds it. */
    private PhoneBindIQ() {
        super(ELEMENT, null);
    }

    /** A request from jid (the user's bare JID) to its server. */
    public PhoneBindIQ(String jid, String phone, String code, String reqId, boolean requestCode) {
        super(ELEMENT, request(phone, code, reqId, requestCode));
        setType(Type.set);
        try {
            setTo(JidCreate.domainBareFrom(jid.substring(jid.indexOf('@') + 1)));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad jid " + jid, e);
        }
    }

    private static byte[] request(String phone, String code, String reqId, boolean requestCode) {
        Akeychat.PhoneBindRequest.Builder b = Akeychat.PhoneBindRequest.newBuilder()
                .setPhone(phone).setRequestCode(requestCode);
        if (code != null) {
            b.setCode(code);
        }
        if (reqId != null) {
            b.setReqId(reqId);
        }
        return b.build().toByteArray();
    }

    /** Whether the server did what was asked. */
    public boolean isSuccess() {
        return response != null && response.getResult().getReturnCode() == 0;
    }

    /** The request id and phone of the code the server sent. */
    public PhoneRequestInfo getSecurityPhone() {
        return new PhoneRequestInfo(response.getReqId(), response.getPhone());
    }

    /** The account's private-info version after the binding. */
    public long getVersionCode() {
        return response.getVersioncode();
    }

    @Override
    protected void parseResponse(byte[] bytes) throws Exception {
        response = Akeychat.PhoneBindResponse.parseFrom(bytes);
    }
}
