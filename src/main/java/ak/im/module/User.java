package ak.im.module;

import java.io.Serializable;

/**
 * A user of the enterprise: the account name and the JID that the server knows it by.
 */
public class User implements Serializable, Cloneable {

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

    private String appVer;
    private String mPlatform;
    private String showPhoneNumber;
    private boolean screenShotPunish;
    private String bindingID;

    /** The app version the user's device runs. */
    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    /** The platform the user's device runs ("android", ...). */
    public String getmPlatform() {
        return mPlatform;
    }

    public void setmPlatform(String mPlatform) {
        this.mPlatform = mPlatform;
    }

    /** Whether friends may see the phone number; kept as "true"/"false". */
    public boolean isShowPhoneNumber() {
        return "true".equals(showPhoneNumber);
    }

    public void setShowPhoneNumber(String showPhoneNumber) {
        this.showPhoneNumber = showPhoneNumber;
    }

    /** Whether a chat partner's screenshot is punished (the partner is told and blocked). */
    public boolean isScreenShotPunish() {
        return screenShotPunish;
    }

    public void setScreenShotPunish(boolean screenShotPunish) {
        this.screenShotPunish = screenShotPunish;
    }

    /** The id of the security key bound to the account; empty when none is bound. */
    public String getBindingID() {
        return bindingID;
    }

    public void setBindingID(String bindingID) {
        this.bindingID = bindingID;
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

    private String user_role_id;

    /** The id of the user's role in the enterprise (see RoleManager). */
    public String getUser_role_id() {
        return user_role_id;
    }

    public void setUser_role_id(String user_role_id) {
        this.user_role_id = user_role_id;
    }

    private String phone;
    private String securityPhone;

    /** The phone number the account was signed up with; null when not known here. */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** The phone bound to the account for security checks; null or empty when none. */
    public String getSecurityPhone() {
        return securityPhone;
    }

    public void setSecurityPhone(String securityPhone) {
        this.securityPhone = securityPhone;
    }

    private boolean passcodeSwitch;
    private String gender;
    private long versionCode;
    private String headImg;
    private String headImgThumb;

    /** Whether the user locks the app with a passcode. */
    public boolean getPasscodeSwitch() {
        return passcodeSwitch;
    }

    public void setPasscodeSwitch(boolean passcodeSwitch) {
        this.passcodeSwitch = passcodeSwitch;
    }

    /** "Male" or "Female" (Akeychat.Sex names), or null when not given. */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /** The version of the public profile that the server last confirmed. */
    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    /** The avatar's download key (full size), or null. */
    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /** The avatar thumbnail's download key, or null. */
    public String getHeadImgThumb() {
        return headImgThumb;
    }

    public void setHeadImgThumb(String headImgThumb) {
        this.headImgThumb = headImgThumb;
    }

    /** A copy of this user (its fields are immutable values). */
    @Override
    public User clone() {
        try {
            return (User) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
