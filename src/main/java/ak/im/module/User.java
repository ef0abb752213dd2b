package ak.im.module;

import java.io.Serializable;

/**
 * A user of the enterprise: the account name and the JID that the server knows it by.
 */
public class User implements Serializable {

    private String name;
    private String JID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJID() {
        return JID;
    }

    public void setJID(String JID) {
        this.JID = JID;
    }
}
