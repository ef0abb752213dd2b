package ak.event;

/**
 * A server was scanned: s is the scanned enterprise name; the chooser loads it and closes.
 */
public class CloseEnterpriseChooseEvent {

    public final String s;

    public CloseEnterpriseChooseEvent(String s) {
        this.s = s;
    }

    public String getS() {
        return s;
    }
}
