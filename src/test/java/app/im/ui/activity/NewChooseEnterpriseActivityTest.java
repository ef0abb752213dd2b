package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ak.im.module.ServerConfig;
import ak.im.sdk.manager.AppConfigManager;
import app.im.IdRes;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** The enterprise choosers' rules and error paths, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewChooseEnterpriseActivityTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        Screens.freeMainThreadPoster();
        backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme").pointAppHere();
        // Cleared so that getServer() in a test only reflects what the chooser itself saved.
        AppConfigManager.getInstance().setAndSaveServerInfo(null);
    }

    @After
    public void stopBackend() {
        // The osscenter test stores a host, so it is reset here to keep it from carrying into
        // later tests.
        AppConfigManager.getInstance().setOssCenterHost(null);
        backend.stop();
    }

    /**
     * Typing alone does nothing; the search runs when sure is clicked.
     */
    private static void typeAndConfirm(Activity chooser, String text) {
        ((EditText) chooser.findViewById(IdRes.edit_enterprise_name)).setText(text);
        chooser.findViewById(IdRes.sure).performClick();
    }

    @Test
    public void unknownEnterpriseShowsAHintAndKeepsTheScreen() throws Exception {
        NewChooseEnterpriseActivity chooser = Robolectric.setupActivity(NewChooseEnterpriseActivity.class);
        EditText name = chooser.findViewById(IdRes.edit_enterprise_name);
        name.setText("Nobody");
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // Enter searches as sure does
        TextView hint = chooser.findViewById(IdRes.hintTV);
        // The hint is set only after the lookup fails asynchronously, so the test polls for it.
        Screens.waitFor("hint", () -> hint.getText().length() > 0);
        assertEquals("No enterprise found. Check the name and your network settings.", hint.getText().toString());
        // On failure the screen stays open and no server is saved.
        assertFalse(chooser.isFinishing());
        assertNull(AppConfigManager.getInstance().getServer());
    }

    @Test
    public void aDiscoverHostThatDidNotResolveIsAskedOnceMore() throws Exception {
        NewChooseEnterpriseActivity chooser = Robolectric.setupActivity(NewChooseEnterpriseActivity.class);
        // Points discovery at a host under the reserved .invalid domain, which never resolves, so
        // the first attempt fails.
        System.setProperty(ServerConfig.DISCOVER_PROPERTY, "discover.invalid");
        typeAndConfirm(chooser, "Acme");
        backend.pointAppHere(); // the retry reads the setting again
        Screens.waitFor("chooser closes", chooser::isFinishing);
        assertEquals("e-1", AppConfigManager.getInstance().getServer().getEnterpriseId());
    }

    @Test
    public void osscenterPrefixSetsTheTestHostWithoutAQuery() {
        NewChooseEnterpriseActivity chooser = Robolectric.setupActivity(NewChooseEnterpriseActivity.class);
        // The text after the prefix is stored as the host exactly as typed. No enterprise lookup
        // runs, so no server is saved and the screen stays.
        typeAndConfirm(chooser, "osscenter:oss.test:8443");
        assertEquals("oss.test:8443", AppConfigManager.getInstance().getOssCenterHost());
        assertNull(AppConfigManager.getInstance().getServer());
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void signUpChooserSavesTheServerAndCloses() throws Exception {
        ChooseEnterpriseActivity chooser = Robolectric.setupActivity(ChooseEnterpriseActivity.class);
        // The surrounding spaces do not stop "Acme" from being found.
        typeAndConfirm(chooser, " Acme ");
        Screens.waitFor("chooser closes", chooser::isFinishing);
        assertEquals("e-1", AppConfigManager.getInstance().getServer().getEnterpriseId());
    }

    @Test
    public void signUpChoosersBackClosesItWithoutAServer() {
        ChooseEnterpriseActivity chooser = Robolectric.setupActivity(ChooseEnterpriseActivity.class);
        ((EditText) chooser.findViewById(IdRes.edit_enterprise_name)).setText("Acme");
        // Back closes the chooser even with a name typed, and saves nothing.
        chooser.findViewById(IdRes.tv_title_back).performClick();
        assertTrue(chooser.isFinishing());
        assertNull(AppConfigManager.getInstance().getServer());
    }
}
