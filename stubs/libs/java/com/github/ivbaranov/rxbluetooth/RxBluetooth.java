/*
 * Stand-in for the RxBluetooth library (no registry serves it): the members the app calls,
 * over the platform's BluetoothAdapter.
 */
package com.github.ivbaranov.rxbluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class RxBluetooth {

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    public RxBluetooth(Context context) {
    }

    public boolean isBluetoothAvailable() {
        return adapter != null;
    }

    public boolean cancelDiscovery() {
        return adapter != null && adapter.cancelDiscovery();
    }
}
