package ak.event;

/**
 * An organization (department) changed: orgBean is the organization, type says whose it is
 * (TYPE_MINE: the user's own).
 */
public class OrgEvent {
    public static final int TYPE_MINE = 1;

    public final Object orgBean;
    public final int type;

    public OrgEvent(Object orgBean, int type) {
        this.orgBean = orgBean;
        this.type = type;
    }
}
