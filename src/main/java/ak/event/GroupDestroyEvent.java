package ak.event;

/**
 * The user is no longer in a group: type 1 removed by a manager, 2 the group was destroyed,
 * 3 left otherwise.
 */
public class GroupDestroyEvent {
    private final String mGroupSimpleName;
    private final int mEventType;

    public GroupDestroyEvent(String groupSimpleName, int eventType) {
        this.mGroupSimpleName = groupSimpleName;
        this.mEventType = eventType;
    }

    public String getmGroupSimpleName() {
        return mGroupSimpleName;
    }

    public int getmEventType() {
        return mEventType;
    }
}
