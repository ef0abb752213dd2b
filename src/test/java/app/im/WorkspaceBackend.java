package app.im;

import java.util.function.BooleanSupplier;

import stubs.server.WorkspaceStandIn;

/** The backend stand-in with the workspace's handlers, and the app's connection to it as one user. */
public final class WorkspaceBackend extends StandInBackend {

    public final WorkspaceStandIn workspace = new WorkspaceStandIn(server);

    /** Starts the server with these accounts (password "pw") and logs the app in as the first. */
    public WorkspaceBackend(String... users) throws Exception {
        start(users);
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Screens.waitFor("condition", condition);
    }
}
