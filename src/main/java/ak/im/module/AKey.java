package ak.im.module;

/**
 * A security key (hardware or software) bound to the account: its kind, serial number and
 * whether it is the one working now.
 */
public class AKey {

    private final String type;
    private final String serialNumber;
    private boolean working;

    public AKey(String type, String serialNumber) {
        this.type = type;
        this.serialNumber = serialNumber;
    }

    public String getType() {
        return type;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isWorking() {
        return working;
    }

    public void setWorking(boolean working) {
        this.working = working;
    }
}
