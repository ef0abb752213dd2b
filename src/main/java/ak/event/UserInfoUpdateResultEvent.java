package ak.event;

import com.asim.protobuf.Akeychat;

/**
 * The server's answer to an update of the user's own information.
 */
public class UserInfoUpdateResultEvent {

    public final boolean success;
    public final int updateType;
    public final Akeychat.UserPublicSetResponse response;

    public UserInfoUpdateResultEvent(boolean success, int updateType, Akeychat.UserPublicSetResponse response) {
        this.success = success;
        this.updateType = updateType;
        this.response = response;
    }
}
