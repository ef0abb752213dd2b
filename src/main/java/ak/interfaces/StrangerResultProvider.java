package ak.interfaces;

import ak.im.module.Role;
import ak.im.module.User;

/** Looks a user who is not a contact up on the server and gives the role it has. */
public interface StrangerResultProvider {
    Role getStrangerResult(String jid, User user, String groupName);
}
