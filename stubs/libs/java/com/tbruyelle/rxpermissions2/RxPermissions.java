/*
 * Stand-in for the RxPermissions library (no registry serves it): the members the app calls,
 * answered from the platform's own permission check.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits one value: true when every permission is granted. Missing ones are asked for; the
     * answer counts the next time they are requested.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            boolean all = true;
            for (String p : permissions) {
                all &= isGranted(p);
            }
            if (!all && Build.VERSION.SDK_INT >= 23) {
                activity.requestPermissions(permissions, 42);
            }
            return all;
        });
    }
}
