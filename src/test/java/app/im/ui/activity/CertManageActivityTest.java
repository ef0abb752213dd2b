/*
 * Opens the certificates screen from the main screen's side menu after logging in. It checks which
 * of the screen's two layouts is visible, the certificate details or the install prompt, for a
 * user with a certificate, a user without one, and after a failed query. A backend with a
 * logged-in account is started before each test and stopped after it.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.im.IdRes2;
import app.im.Screens;
import stubs.server.BackendStandIn;

/** The certificates screen (main screen menu → certificates) against the CA data the server holds. */
@RunWith(RobolectricTestRunner.class)
public class CertManageActivityTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = Screens.startBackend("alice", "secret");
    }

    @After
    public void stopBackend() {
        Screens.stopBackend(backend);
    }

    private static CertManageActivity openFromMenu(MainActivity main) {
        // The menu item is clicked on the side menu view directly; the started intent must target
        // CertManageActivity.
        main.slideMenuView.findViewById(IdRes2.tv_ca).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CertManageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CertManageActivity.class, intent).setup().get();
    }

    @Test
    public void certificatesOfTheUserAreListed() throws Exception {
        // Issued before logging in, so the screen's first query already returns it.
        backend.getSettings().issueCertificate("alice", "ca-77", "5A01", "CN=Alice", 1893456000000L);
        CertManageActivity certs = openFromMenu(Screens.logInToMain());
        // The query is asynchronous; the details layout becomes visible when the answer arrives.
        Screens.waitFor("certificates", () -> certs.mCaInfoLayout.getVisibility() == View.VISIBLE);
        // The screen keeps the certificate id it received from the query.
        assertEquals("ca-77", certs.mCaData);
        assertEquals(View.GONE, certs.mInstallLayout.getVisibility());
        // Serial and subject are both found among all the texts of the details layout.
        assertTrue(Screens.texts(certs.mCaInfoLayout).toString().contains("5A01"));
        assertTrue(Screens.texts(certs.mCaInfoLayout).toString().contains("CN=Alice"));
    }

    @Test
    public void noCertificateShowsInstallAndOfflineHidesBoth() throws Exception {
        CertManageActivity none = openFromMenu(Screens.logInToMain());
        Screens.waitFor("empty list", () -> none.mInstallLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.mCaInfoLayout.getVisibility());

        // a failed query from the server hides both parts
        new CertManageObserver(none, true).onError(new ak.im.module.IQException(ak.im.module.IQException.OFFLINE));
        assertEquals(View.GONE, none.mInstallLayout.getVisibility());
        assertEquals(View.GONE, none.mCaInfoLayout.getVisibility());
    }
}
