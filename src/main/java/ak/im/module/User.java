package ak.im.module;

import java.io.Serializable;

/**
 * A user of the enterprise: the account name and the JID that the server knows it by.
 */
public class User implements Serializable {

    private String name;
    private String JID;
    private String akeyType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJID() {
        return JID;
    }

    public void setJID(String JID) {
        this.JID = JID;
    }

    /** The kind of security key the user works with ("akey.bt", "akey.usb", "akey.sw", "akey.tf"), or null. */
    public String getAkeyType() {
        return akeyType;
    }

    public void setAkeyType(String akeyType) {
        this.akeyType = akeyType;
    }

    private String nickName;
    private String akeyId;

    /** The name the user shows to others. */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** The user's public ID (asim id). */
    public String getAkeyId() {
        return akeyId;
    }

    public void setAkeyId(String akeyId) {
        this.akeyId = akeyId;
    }
}
