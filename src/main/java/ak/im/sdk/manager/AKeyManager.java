package ak.im.sdk.manager;

import android.content.Context;
import android.content.Intent;

import ak.im.module.AKey;
import app.im.AppConstants;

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
}
