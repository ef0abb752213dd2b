package ak.event;

/** The result of adding members to a group: "success" or why not, a hint to show, and the screen that asked. */
public class GroupAddResultEvent {
    private final String mAddResult;
    private final String mResultHintConet;
    private final String comes;

    public GroupAddResultEvent(String mAddResult, String mResultHintConet, String comes) {
        this.mAddResult = mAddResult;
        this.mResultHintConet = mResultHintConet;
        this.comes = comes;
    }

    public String getmAddResult() {
        return mAddResult;
    }

    public String getmResultHintConet() {
        return mResultHintConet;
    }

    public String getComes() {
        return comes;
    }
}
