package ak.smack;

import com.asim.protobuf.Akeychat;

import java.util.ArrayList;

import ak.im.module.User;

/** The server's answer to a user look-up: its result code, and the users it found. */
public class StrangerQueryResult {

    /** The answer as the server sent it (result.returnCode 0 = asked fine). */
    public final Akeychat.StrangerQueryResponse strangersResponse;
    private final ArrayList<User> mQueryedUsers;

    public StrangerQueryResult(Akeychat.StrangerQueryResponse strangersResponse, ArrayList<User> queryedUsers) {
        this.strangersResponse = strangersResponse;
        this.mQueryedUsers = queryedUsers;
    }

    public Akeychat.StrangerQueryResponse getStrangersResponse() {
        return strangersResponse;
    }

    /** The users found; null when the server found none. */
    public ArrayList<User> getmQueryedUsers() {
        return mQueryedUsers;
    }
}
