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
}
