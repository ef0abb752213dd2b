package app.im;

import stubs.server.ContactsStandIn;

/** The backend stand-in with the contacts area's handlers, and the app's connection to it as one user. */
public final class ContactsBackend extends StandInBackend {

    public final ContactsStandIn contacts = new ContactsStandIn(server);

    /** Starts the server with these accounts (password "pw") and logs the app in as the first. */
    public ContactsBackend(String... users) throws Exception {
        start(users);
        // as the login screen does: the account signed in is remembered
        ak.im.sdk.manager.AppConfigManager.getInstance().getmLoginCfg().setUsername(users[0]);
    }
}
