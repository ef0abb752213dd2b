package ak.event;

import ak.im.module.VersionCheckBean;

/**
 * The result of a version check: eventType says who asked (MANUAL_CHECK: the user, from the about
 * screen; AUTO_CHECK: the app at start), checkBean what the server offers.
 */
public class UpdateEvent {
    public static final String MANUAL_CHECK = "manual_check";
    public static final String AUTO_CHECK = "auto_check";

    public final String eventType;
    public final VersionCheckBean checkBean;

    public UpdateEvent(String eventType, VersionCheckBean checkBean) {
        this.eventType = eventType;
        this.checkBean = checkBean;
    }
}
