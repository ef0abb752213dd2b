package ak.im.module;

import java.util.List;

/** The answer to a desktop-session query: the total and the sessions. */
public class OnlineSessionsInfo {

    private final long mTotalCount;
    private final List<OnlineSession> mOnlineSessions;

    public OnlineSessionsInfo(long totalCount, List<OnlineSession> sessions) {
        this.mTotalCount = totalCount;
        this.mOnlineSessions = sessions;
    }

    public long getmTotalCount() {
        return mTotalCount;
    }

    public List<OnlineSession> getmOnlineSessions() {
        return mOnlineSessions;
    }
}
