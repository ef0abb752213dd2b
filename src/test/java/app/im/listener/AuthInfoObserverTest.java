package app.im.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ak.api.AKInterface;
import ak.im.module.AuthInfoResult;
import app.im.Screens;
import app.im.ui.activity.AKeyLauncherActivity;
import app.im.ui.activity.UserConflictActivity;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.server.BackendStandIn;

/** The auth-info check after a login (over https, as the app asks it): only the illegal-server answer opens the conflict screen. */
@RunWith(RobolectricTestRunner.class)
public class AuthInfoObserverTest {

    private BackendStandIn backend;
    private AKInterface api;

    @Before
    public void startBackend() throws Exception {
        Screens.freeMainThreadPoster();
        backend = new BackendStandIn("acme.test").start().addEnterprise("e-1", "Acme");
        // Retrofit needs the base URL to end in a slash. The RxJava 2 adapter makes getAuthInfo
        // return an Observable, and Gson turns the JSON reply into AuthInfoResult.
        api = new Retrofit.Builder().baseUrl("https://" + backend.getDiscoverAddress() + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build().create(AKInterface.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Intent answer(String enterpriseId, String xmppIp) throws Exception {
        // The launcher is the activity the connected listener works on. Its own start may queue
        // intents, which the loop below discards.
        Activity top = Screens.startLauncher();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what the observer starts counts
        }
        // blockingFirst waits on the test thread for the first reply, so the observer below is fed
        // synchronously rather than through a subscription.
        AuthInfoResult result = api.getAuthInfo(enterpriseId, xmppIp, "https://discover/app/get_server_https", "android", "1.0")
                .blockingFirst();
        new AuthInfoObserver(new AKConnectedListener(top), xmppIp).onNext(result);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** One test only: AppBroadcaster keeps the first Application of the JVM. */
    @Test
    public void onlyAnotherServerThanTheEnterprisesOpensTheConflictScreen() throws Exception {
        assertNull(answer("e-1", "127.0.0.1"));
        Intent conflict = answer("e-1", "10.1.2.3");
        assertEquals(UserConflictActivity.class.getName(), conflict.getComponent().getClassName());
        assertEquals(901, conflict.getIntExtra("reason", 0));
        UserConflictActivity screen = Robolectric.buildActivity(UserConflictActivity.class, conflict).setup().get();
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains(
                "This server is not a legal server of your enterprise. You have been logged out."));
        screen.findViewById(app.im.IdRes.conflict_ok).performClick();
        assertEquals(AKeyLauncherActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
