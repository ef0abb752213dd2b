package ak.event;

/**
 * Posted when a Bluetooth headset connects and the SCO audio link is being started.
 */
public class BluetoothScoEvent {
}
