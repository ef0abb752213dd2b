package ak.im.sdk.manager;

import java.util.ArrayList;
import java.util.List;

import ak.im.module.User;

/**
 * The users the app knows: the signed-in user, the contacts (roster), strangers seen, and the users
 * picked in a multi-select screen.
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    /** Users (or group members) picked in the current multi-select screen, in pick order. */
    private final List<Object> selectedUserList = new ArrayList<>();

    private User userMe;

    public static UserManager getInstance() {
        return instance;
    }

    /** The signed-in user: the login account's name and its JID on the chosen server. */
    public synchronized User getUserMe() {
        AppConfigManager cfg = AppConfigManager.getInstance();
        String name = cfg.getUsername();
        String domain = cfg.getServer() == null ? "" : cfg.getServer().getXmppDomain();
        if (userMe == null || !String.valueOf(name).equals(userMe.getName())
                || !(name + "@" + domain).equals(userMe.getJID())) {
            userMe = new User();
            userMe.setName(name);
            userMe.setJID(name + "@" + domain);
        }
        return userMe;
    }

    public synchronized void addSelectedUserIntoList(Object user) {
        selectedUserList.add(user);
    }

    public synchronized void removeSelectedUser(Object user) {
        selectedUserList.remove(user);
    }

    public synchronized boolean isUserSelected(Object user) {
        return selectedUserList.contains(user);
    }

    /** Empties the pick before a single-choice pick. */
    public synchronized void clearAllSelectedUserInList() {
        selectedUserList.clear();
    }

    /** Empties the pick when its screen closes. */
    public synchronized void clearSelectedUserList() {
        selectedUserList.clear();
    }
}
