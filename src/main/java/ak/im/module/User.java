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

    private String remarkNickName;
    private String headImgOrignal;
    private String headImgThumb;
    private String contactName;
    private String gender;
    private String remark;
    private String region;
    private String emailAddress;
    private java.util.List<String> newGroup = new java.util.ArrayList<>();
    private String weChatNick;
    private String bdsId;
    private String thurayaId;
    private String whatsAppId;
    private com.alibaba.fastjson.JSONArray labelArray;

    /** The name to show: my remark for the user, else the nickname, else the account name. */
    public String getDisplayName() {
        if (remarkNickName != null && !remarkNickName.isEmpty()) {
            return remarkNickName;
        }
        return nickName != null && !nickName.isEmpty() ? nickName : name;
    }

    /** My own name for the user (the remark); null or empty when unset. */
    public String getRemarkNickName() {
        return remarkNickName;
    }

    public void setRemarkNickName(String remarkNickName) {
        this.remarkNickName = remarkNickName;
    }

    /** The address of the full-size avatar; null or empty when none is set. */
    public String getHeadImgOrignal() {
        return headImgOrignal;
    }

    public void setHeadImgOrignal(String headImgOrignal) {
        this.headImgOrignal = headImgOrignal;
    }

    /** The name the phone's address book gives this user's number; null when not in it. */
    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /** "Male" or "Female" (Akeychat.Sex names); null when not set. */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /** The user's signature line. */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /** The organisation the user presents on the profile: its name, description and notice. */
    private String orgName;
    private String orgDescription;
    private String orgNotice;

    public String getOrgName() {
        return orgName;
    }

    public String getOrgDescription() {
        return orgDescription;
    }

    public String getOrgNotice() {
        return orgNotice;
    }

    public void setOrgInfo(String name, String description, String notice) {
        this.orgName = name;
        this.orgDescription = description;
        this.orgNotice = notice;
    }

    /** The departments of the organisation the user belongs to, each with the duty there. */
    public java.util.List<String> getNewGroup() {
        return newGroup;
    }

    public void setNewGroup(java.util.List<String> newGroup) {
        this.newGroup = newGroup == null ? new java.util.ArrayList<>() : newGroup;
    }

    public String getWeChatNick() {
        return weChatNick;
    }

    public void setWeChatNick(String weChatNick) {
        this.weChatNick = weChatNick;
    }

    /** The BeiDou satellite terminal id. */
    public String getBdsId() {
        return bdsId;
    }

    public void setBdsId(String bdsId) {
        this.bdsId = bdsId;
    }

    /** The Thuraya satellite phone id. */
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

    /** The user's labels (strings); null when the user has set none. */
    public com.alibaba.fastjson.JSONArray getLabelArray() {
        return labelArray;
    }

    public void setLabelArray(com.alibaba.fastjson.JSONArray labelArray) {
        this.labelArray = labelArray;
    }

    @Override
    public String toString() {
        return "User{" + name + ", " + JID + ", " + nickName + "}";
    }

    private boolean passcodeSwitch;
    private long versionCode;
    private String headImg;

    /** Whether the user locks the app with a passcode. */
    public boolean getPasscodeSwitch() {
        return passcodeSwitch;
    }

    public void setPasscodeSwitch(boolean passcodeSwitch) {
        this.passcodeSwitch = passcodeSwitch;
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

    /** The address of the avatar's thumbnail. */
    public void setHeadImgThumb(String headImgThumb) {
        this.headImgThumb = headImgThumb;
    }

    public String getHeadImgThumb() {
        return headImgThumb;
    }

    /** A copy of this user; its department list is copied too. */
    @Override
    public User clone() {
        try {
            User copy = (User) super.clone();
            copy.newGroup = new java.util.ArrayList<>(newGroup);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
