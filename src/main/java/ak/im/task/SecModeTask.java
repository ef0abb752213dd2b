/*
 * Turns security mode off through AKeyManager on the calling thread and hands the outcome to the
 * callback if there is one; exec returns only after both steps.
 */
package ak.im.task;

import android.content.Context;

import ak.im.sdk.manager.AKeyManager;

/**
 * Leaves security mode and reports whether it was left.
 */
public class SecModeTask {

    public interface Callback {
        void onResult(boolean result);
    }

    private final Context context;
    private final Callback callback;
    private final boolean supportPlainMode;

    public SecModeTask(Context context, Callback callback, boolean supportPlainMode) {
        this.context = context;
        this.callback = callback;
        this.supportPlainMode = supportPlainMode;
    }

    public void exec() {
        boolean result = AKeyManager.getInstance().setSecMode(context, AKeyManager.SEC_MODE_OFF);
        // The callback may be null, and the result is then dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
