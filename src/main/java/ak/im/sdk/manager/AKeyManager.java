package ak.im.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.asim.protobuf.Akeychat;
import com.google.protobuf.ByteString;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.nio.charset.StandardCharsets;


import ak.application.AKApplication;

import ak.im.module.AKey;
import app.im.AppBroadcaster;
import app.im.AppConstants;
import app.im.listener.EncryptListener;
import app.im.utils.Logger;

/**
 * The account's security keys and the security mode ("running_switch_on" while it is on). A
 * change of mode is announced with the auKeyStatusUpdateAction broadcast, on which the screens
 * repaint their title bars.
 */
public class AKeyManager {

    public static final String SEC_MODE_ON = "running_switch_on";
    public static final String SEC_MODE_OFF = "running_switch_off";

    private static final AKeyManager instance = new AKeyManager();

    private String secMode = SEC_MODE_OFF;
    private AKey boundAKey;
    private AKey workingAKey;
    private boolean passcodeSwitchOn;

    public static AKeyManager getInstance() {
        return instance;
    }

    public static boolean isSecurity() {
        return SEC_MODE_ON.equals(instance.secMode);
    }

    public String getSecMode() {
        return secMode;
    }

    /**
     * Turning security mode on needs a working key. Returns whether the mode is now the one asked
     * for.
     */
    public boolean setSecMode(Context context, String mode) {
        if (SEC_MODE_ON.equals(mode) && workingAKey == null) {
            return false;
        }
        if (!mode.equals(secMode)) {
            secMode = mode;
            context.sendBroadcast(new Intent(AppConstants.auKeyStatusUpdateAction).setPackage(context.getPackageName()));
            context.sendBroadcast(new Intent(AppConstants.ACTION_SEC_MODE_CHANGED).setPackage(context.getPackageName()));
        }
        return true;
    }

    public boolean isBindAKey() {
        return boundAKey != null;
    }

    public AKey getWorkingAKey() {
        return workingAKey;
    }

    public boolean isPasscodeSwitchOn() {
        return passcodeSwitchOn;
    }

    /** The account's passcode switch, as the server tells it with my own info. */
    public void setPasscodeSwitchOn(boolean on) {
        passcodeSwitchOn = on;
    }

    private static final String KEY_BUNDLE_PREF = "my_key_bundle";
    private Akeychat.KeyBundle myKeyBundle;

    /**
     * The user's key bundle: made once on this device (a random 32-byte identity private key) and
     * kept in the app's preferences.
     */
    public synchronized Akeychat.KeyBundle getMyKeyBundle() {
        if (myKeyBundle != null) {
            return myKeyBundle;
        }
        SharedPreferences prefs = AppBroadcaster.get().getSharedPreferences("akey", Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_BUNDLE_PREF, null);
        try {
            if (stored != null) {
                myKeyBundle = Akeychat.KeyBundle.parseFrom(Base64.decode(stored, Base64.NO_WRAP));
                return myKeyBundle;
            }
        } catch (Exception e) {
            Logger.w("AKeyManager", "stored key bundle unreadable, making a new one");
        }
        byte[] privateKey = new byte[32];
        new SecureRandom().nextBytes(privateKey);
        myKeyBundle = Akeychat.KeyBundle.newBuilder().setIdentityKey(Akeychat.IdentityKeyPair.newBuilder()
                .setPrivateKey(ByteString.copyFrom(privateKey))).build();
        prefs.edit().putString(KEY_BUNDLE_PREF, Base64.encodeToString(myKeyBundle.toByteArray(), Base64.NO_WRAP)).apply();
        return myKeyBundle;
    }

    /**
     * Encrypts the file at src into dst with AES/CBC (PKCS#5 padding) under the 16-byte key and
     * iv, telling the listener (if any) the progress. Returns whether dst was written.
     */
    public boolean newEncryptFile(String src, String dst, byte[] key, byte[] iv, EncryptListener listener) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            long total = new java.io.File(src).length();
            long read = 0;
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new CipherOutputStream(new FileOutputStream(dst), cipher)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    read += n;
                    if (listener != null) {
                        listener.onProgress(read, total, total == 0 ? 100 : (int) (read * 100 / total));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Logger.w("AKeyManager", "encrypt " + src + " failed: " + e);
            new java.io.File(dst).delete();
            return false;
        }
    }

    /** Decrypts a file written by newEncryptFile with the same key and iv into dst; false when it could not. */
    public boolean newDecryptFile(String src, String dst, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new CipherOutputStream(new FileOutputStream(dst), cipher)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            Logger.w("AKeyManager", "decrypt " + src + " failed: " + e);
            new java.io.File(dst).delete();
            return false;
        }
    }

    /** The AES key and iv a message's file is encrypted with (16 bytes each, new for each file). */
    public static class AttachEncryptInfo {
        public final byte[] key;
        public final byte[] iv;

        AttachEncryptInfo(byte[] key, byte[] iv) {
            this.key = key;
            this.iv = iv;
        }

        static AttachEncryptInfo random() {
            SecureRandom random = new SecureRandom();
            byte[] key = new byte[16];
            byte[] iv = new byte[16];
            random.nextBytes(key);
            random.nextBytes(iv);
            return new AttachEncryptInfo(key, iv);
        }
    }

    /** A new file key for a file sent to user; null when the user is unknown (nothing to send to). */
    public AttachEncryptInfo getSingleAttachEncryptInfo(ak.im.module.User user, String fileName) {
        if (user == null) {
            Logger.w("AKeyManager", "no peer for encrypted file " + fileName);
            return null;
        }
        return AttachEncryptInfo.random();
    }

    /** A new file key for a file sent to the group; null when the group is unknown. */
    public AttachEncryptInfo getGroupAttachEncryptInfo(ak.im.module.Group group, String fileName) {
        if (group == null) {
            Logger.w("AKeyManager", "no group for encrypted file " + fileName);
            return null;
        }
        return AttachEncryptInfo.random();
    }

    /**
     * The encrypted body (and quoted body) of a file message: the file key must be wrapped with the
     * receivers' public keys, which this client has no way to learn yet (no key exchange with the
     * server), so no encrypted message can be made: null, and the send ends as "error".
     */
    public String[] encryptAttachment(AttachEncryptInfo info, String body, String refBody, byte[] refHead,
                                      ak.im.module.ChatMessage message) {
        if (info == null || body == null) {
            return null;
        }
        Logger.w("AKeyManager", "no public key of the receivers of " + message.getUniqueId() + ", not encrypted");
        return null;
    }

    // ---- software key made at sign-up, and the device key that guards the saved password ----

    private static final String KEY_PREFS = "akey_keys";
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private KeyPair deviceKeyPair;

    /**
     * Makes the software security key that a new account is bound to: {keydata, sn}, the key's
     * public part (Base64 X.509) and its serial number "SW" + 12 hex digits.
     */
    public synchronized String[] bindingAkeyWhenSignUp() {
        byte[] serial = new byte[6];
        new SecureRandom().nextBytes(serial);
        StringBuilder sn = new StringBuilder("SW");
        for (byte b : serial) {
            sn.append(String.format("%02X", b & 0xff));
        }
        String keydata = Base64.encodeToString(deviceKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        AppBroadcaster.get().getSharedPreferences("akey", Context.MODE_PRIVATE).edit().putString(AS_KEY_PREF, sn.toString()).apply();
        return new String[]{keydata, sn.toString()};
    }

    /** The password encrypted with this device's public key (RSA, Base64), to be kept on disk. */
    public String encryptPasswordByPublicKey(String password) {
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.ENCRYPT_MODE, deviceKeyPair().getPublic());
            return Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("password encryption failed", e);
        }
    }

    /** The password that encryptPasswordByPublicKey encrypted on this device. */
    public String decryptPasswordByPrivateKey(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.DECRYPT_MODE, deviceKeyPair().getPrivate());
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("password decryption failed", e);
        }
    }

    /** The device's RSA key pair, made once and kept in the app's private settings. */
    private synchronized KeyPair deviceKeyPair() {
        if (deviceKeyPair != null) {
            return deviceKeyPair;
        }
        SharedPreferences sp = AKApplication.getInstance().getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            String pub = sp.getString("device_public", null);
            String pri = sp.getString("device_private", null);
            if (pub != null && pri != null) {
                PublicKey publicKey = kf.generatePublic(new X509EncodedKeySpec(Base64.decode(pub, Base64.NO_WRAP)));
                PrivateKey privateKey = kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pri, Base64.NO_WRAP)));
                deviceKeyPair = new KeyPair(publicKey, privateKey);
            } else {
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(2048);
                deviceKeyPair = gen.generateKeyPair();
                sp.edit().putString("device_public", Base64.encodeToString(deviceKeyPair.getPublic().getEncoded(), Base64.NO_WRAP))
                        .putString("device_private", Base64.encodeToString(deviceKeyPair.getPrivate().getEncoded(), Base64.NO_WRAP))
                        .apply();
            }
            return deviceKeyPair;
        } catch (Exception e) {
            throw new IllegalStateException("device key unavailable", e);
        }
    }

    // ---- after a login ----

    private static final String AS_KEY_PREF = "as_key_sn";
    public static final String KEY_BUNDLE_ELEMENT = "keybundle";
    public static final String KEY_BUNDLE_NS = "http://akey.im/protocol/xmpp/iq/keybundle#query";

    /**
     * Checks this device's identity key with the server: the server keeps the first key an
     * account shows it. Throws when the server has another key (the account's keys are on another
     * device) or does not answer.
     */
    public void queryMyKeyBundle() throws Exception {
        org.jivesoftware.smack.XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            throw new IllegalStateException("not connected");
        }
        byte[] mine = deviceKeyPair().getPublic().getEncoded();
        Akeychat.KeyBundleQueryResponse resp = Akeychat.KeyBundleQueryResponse.parseFrom(ak.smack.ProtoIQ.request(connection,
                KEY_BUNDLE_ELEMENT, KEY_BUNDLE_NS, Akeychat.KeyBundleQueryRequest.newBuilder()
                        .setPublicKey(ByteString.copyFrom(mine)).build().toByteArray()));
        if (resp.getResult().getReturnCode() != 0) {
            throw new IllegalStateException("key bundle refused: " + resp.getResult().getDescription());
        }
        if (!java.util.Arrays.equals(mine, resp.getPublicKey().toByteArray())) {
            throw new IllegalStateException("the server has another identity key for this account");
        }
        getMyKeyBundle();
    }

    /** The software key made at sign-up on this device (if any) becomes the bound, working key. */
    public synchronized void matchASKey() {
        String sn = AppBroadcaster.get().getSharedPreferences("akey", Context.MODE_PRIVATE).getString(AS_KEY_PREF, null);
        if (sn != null && (boundAKey == null || !sn.equals(boundAKey.getSerialNumber()))) {
            boundAKey = new AKey("akey.sw", sn);
            boundAKey.setWorking(true);
            workingAKey = boundAKey;
        }
    }

    /**
     * Looks for the bound hardware (A/B) key: this device has no key reader, so a bound hardware
     * key counts as absent and stops working; a software key is not affected.
     */
    public synchronized void scanABKeyTest() {
        if (boundAKey != null && !"akey.sw".equals(boundAKey.getType())) {
            boundAKey.setWorking(false);
            if (workingAKey == boundAKey) {
                workingAKey = null;
            }
        }
    }

    // ---- the main screen: the security-mode switch, the app lock, the passcode check ----

    public static final String VERIFY_ELEMENT = "securitycode";
    public static final String VERIFY_NS = "http://akey.im/protocol/xmpp/iq/securitycode#verify";

    /** The switch is shown only while a working key can turn security mode on and plain mode is allowed. */
    public static void showSecModeSwitch(app.im.ui.view.FloatActionButton button) {
        if (button == null) {
            return;
        }
        boolean show = instance.workingAKey != null && AppConfigManager.getInstance().isSupportPlainMode();
        button.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /**
     * With no working key, looks for one: the software key of this device (its key pair in the
     * app's private settings) is always there. It becomes the bound and working key, and the
     * screens are told by the key status broadcast.
     */
    public synchronized void noWorkAKeySendScanMessage() {
        if (workingAKey != null) {
            return;
        }
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(deviceKeyPair().getPublic().getEncoded());
            StringBuilder sn = new StringBuilder("SW");
            for (int i = 0; i < 6; i++) {
                sn.append(String.format("%02X", digest[i] & 0xff));
            }
            AKey key = new AKey("akey.sw", sn.toString());
            key.setWorking(true);
            boundAKey = key;
            workingAKey = key;
            Context context = AppBroadcaster.get();
            context.sendBroadcast(new Intent(AppConstants.auKeyStatusUpdateAction).setPackage(context.getPackageName()));
        } catch (Exception e) {
            Logger.w("AKeyManager", "no software key: " + e);
        }
    }

    /** "attached" while a key works, "detached" when a bound key stopped working, else "none". */
    public String getAKeyStatus() {
        if (workingAKey != null) {
            return "attached";
        }
        return boundAKey != null ? "detached" : "none";
    }

    /** With the passcode switch on, the app lock is shown now. */
    public void startNowLock() {
        if (passcodeSwitchOn) {
            AKApplication.forceShowLock();
        }
    }

    /** As startNowLock(), from the screen that is in front. */
    public void startNowLock(android.app.Activity activity) {
        startNowLock();
    }

    /**
     * Checks passcode with the server for operate (purpose names the check); on OpenSafeMode it
     * then turns security mode on. The listener gets, on the main thread, 1 when the passcode was
     * rejected (or the mode could not be set), 2 on a network error, 3 when security mode is on.
     */
    public void verifySecurityCode(app.im.ui.activity.IBaseActivity iBase, String purpose, String passcode,
                                   Akeychat.SecurityOperate operate, app.im.listener.ResultListener listener) {
        iBase.showPGDialog(null, iBase.getString(app.im.StringRes.please_wait));
        new Thread(() -> {
            int result;
            org.jivesoftware.smack.XMPPConnection connection = ConnectionManager.getInstance().getConnection();
            try {
                if (connection == null || !connection.isAuthenticated()) {
                    throw new java.io.IOException("not connected");
                }
                Akeychat.SecurityCodeVerifyRequest req = Akeychat.SecurityCodeVerifyRequest.newBuilder()
                        .setPurpose(purpose).setPasscode(passcode == null ? "" : passcode).setOperate(operate).build();
                Akeychat.SecurityCodeVerifyResponse resp = Akeychat.SecurityCodeVerifyResponse.parseFrom(
                        ak.smack.ProtoIQ.request(connection, VERIFY_ELEMENT, VERIFY_NS, req.toByteArray()));
                if (resp.getResult().getReturnCode() != 0) {
                    result = 1;
                } else if (operate == Akeychat.SecurityOperate.OpenSafeMode) {
                    result = setSecMode(iBase.getContext(), SEC_MODE_ON) ? 3 : 1;
                } else {
                    result = 3;
                }
            } catch (Exception e) {
                Logger.w("AKeyManager", "verify security code failed: " + e);
                result = 2;
            }
            int r = result;
            iBase.getMainHandler().post(() -> {
                iBase.dismissPGDialog();
                listener.onResult(r);
            });
        }, "verify-security-code").start();
    }

    // ---- the account's keys as the server has them (security settings), and their reset ----

    public static final String AKEY_LIST_ELEMENT = "akeylist";
    public static final String AKEY_LIST_NS = "http://akey.im/protocol/xmpp/iq/akey#list";
    public static final String AKEY_RESET_ELEMENT = "akeyreset";
    public static final String AKEY_RESET_NS = "http://akey.im/protocol/xmpp/iq/akey#reset";

    private final java.util.List<AKey> accountKeys = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Asks the server for the keys bound to the account and keeps them; this device's software
     * key (the working key) stands first, as the same object. The user's binding id becomes the
     * serial of the bound key (none when the account has no key).
     */
    public java.util.List<AKey> queryMyAKeys() throws Exception {
        org.jivesoftware.smack.XMPPConnection connection = ConnectionManager.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            throw new ak.im.module.IQException(ak.im.module.IQException.OFFLINE);
        }
        noWorkAKeySendScanMessage();
        Akeychat.AKeyListResponse resp = Akeychat.AKeyListResponse.parseFrom(ak.smack.ProtoIQ.request(connection,
                AKEY_LIST_ELEMENT, AKEY_LIST_NS, Akeychat.AKeyListRequest.getDefaultInstance().toByteArray()));
        AKey working = workingAKey;
        java.util.List<AKey> bound = new java.util.ArrayList<>();
        for (Akeychat.AKeyInfo info : resp.getKeysList()) {
            boolean mine = working != null && info.getSerialNumber().equals(working.getSerialNumber());
            bound.add(mine ? working : new AKey(info.getType(), info.getSerialNumber()));
        }
        accountKeys.clear();
        accountKeys.addAll(bound);
        String bindingId = bound.isEmpty() ? null
                : bound.contains(working) ? working.getSerialNumber() : bound.get(0).getSerialNumber();
        java.util.List<AKey> keys = new java.util.ArrayList<>();
        if (working != null) {
            keys.add(working);
        }
        for (AKey key : bound) {
            if (key != working) {
                keys.add(key);
            }
        }
        ak.im.module.User me = UserManager.getInstance().getUserMe();
        if (me != null) {
            me.setBindingID(bindingId);
        }
        return keys;
    }

    /** 1 when key is one of the keys the server has bound to the account (as last asked), else 0. */
    public int judgeAKeyBinding(AKey key) {
        return accountKeys.contains(key) ? 1 : 0;
    }

    /** The account's bound ABKey (Bluetooth key), or null. */
    public AKey getBoundABKey() {
        for (AKey key : accountKeys) {
            if ("akey.bt".equals(key.getType())) {
                return key;
            }
        }
        return null;
    }

    /**
     * Resets the account's keys with the server, for the password reset reqId whose SMS code was
     * checked: the server drops the account's keys and takes this device's software key as its
     * only key and identity key. The listener hears the outcome on the main thread; a refusal is
     * also told in a toast.
     */
    public void resetAKey(String reqId, app.worker.ResultListener listener) {
        new Thread(() -> {
            boolean ok = false;
            String error = null;
            try {
                org.jivesoftware.smack.XMPPConnection connection = ConnectionManager.getInstance().getConnection();
                if (connection == null || !connection.isAuthenticated()) {
                    throw new java.io.IOException("not connected");
                }
                noWorkAKeySendScanMessage();
                AKey key = workingAKey;
                Akeychat.AKeyResetResponse resp = Akeychat.AKeyResetResponse.parseFrom(ak.smack.ProtoIQ.request(connection,
                        AKEY_RESET_ELEMENT, AKEY_RESET_NS, Akeychat.AKeyResetRequest.newBuilder().setReqId(reqId)
                                .setPublicKey(ByteString.copyFrom(deviceKeyPair().getPublic().getEncoded()))
                                .setSerialNumber(key.getSerialNumber()).build().toByteArray()));
                ok = resp.getResult().getReturnCode() == 0;
                if (ok) {
                    synchronized (this) {
                        boundAKey = key;
                        accountKeys.clear();
                        accountKeys.add(key);
                    }
                    ak.im.module.User me = UserManager.getInstance().getUserMe();
                    if (me != null) {
                        me.setBindingID(key.getSerialNumber());
                    }
                    Context context = AppBroadcaster.get();
                    context.sendBroadcast(new Intent(AppConstants.auKeyStatusUpdateAction).setPackage(context.getPackageName()));
                } else {
                    error = resp.getResult().getDescription();
                }
            } catch (org.jivesoftware.smack.XMPPException.XMPPErrorException e) {
                error = e.getXMPPError().getDescriptiveText();
            } catch (Exception e) {
                Logger.w("AKeyManager", "akey reset failed: " + e);
                error = AppBroadcaster.get().getString(app.im.StringRes.net_err_op_failed);
            }
            if (!ok) {
                app.im.utils.EventBusHelper.sendEvent(ak.event.ToastEventFactory.newToastEvent(
                        error == null || error.isEmpty() ? AppBroadcaster.get().getString(app.im.StringRes.reset_akey_failure) : error));
            }
            boolean result = ok;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.onResult(result));
        }, "akey-reset").start();
    }
}
