/*
 * Stand-in for the 3tee AVD video-room SDK (cn.tee3.avd; no registry serves it): 
 * a room member.
 */
package cn.tee3.avd;

public class User {

    private final String userId;
    private final String userName;
    private final String userData;

    public User(String userId, String userName, String userData) {
        this.userId = userId;
        this.userName = userName;
        this.userData = userData;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserData() {
        return userData;
    }
}
