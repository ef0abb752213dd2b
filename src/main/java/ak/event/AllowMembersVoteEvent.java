package ak.event;

/** Whether members may vote on join requests changed. */
public class AllowMembersVoteEvent {
    private final boolean allow;

    public AllowMembersVoteEvent(boolean allow) {
        this.allow = allow;
    }

    public boolean getAllow() {
        return allow;
    }
}
