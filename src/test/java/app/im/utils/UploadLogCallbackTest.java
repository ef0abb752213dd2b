/*
 * Checks which log uploads report failure: a subscriber on the shared EventBus counts
 * UpLogFailedEvent posts while a failing "manual" upload and then a "startup" upload run, and only
 * the first may be counted.
 */
package app.im.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import ak.event.UpLogFailedEvent;
import app.im.Screens;
import de.greenrobot.event.EventBus;

/** Which log uploads report their result (the settings' "manual" ones too). */
@RunWith(RobolectricTestRunner.class)
public class UploadLogCallbackTest {

    public static class Recorder {
        /**
         * Atomic because the test thread reads the count while events may arrive on another
         * thread.
         */
        final AtomicInteger failed = new AtomicInteger();

        public void onEvent(UpLogFailedEvent event) {
            failed.incrementAndGet();
        }
    }

    @Test
    public void onlyTheUserFacingLogTypesReportAFailedUpload() throws Exception {
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        FileUtils.uploadLogFile("manual"); // not logged in: the upload fails
        Screens.waitFor("manual failure heard", () -> recorder.failed.get() == 1);
        FileUtils.uploadLogFile("startup");
        // No event is expected here, so there is no condition to wait for; a fixed pause gives a
        // late event time to arrive.
        Thread.sleep(1000);
        assertEquals(1, recorder.failed.get());
        // The bus is static, so a recorder left registered would keep counting events from later
        // tests.
        EventBus.getDefault().unregister(recorder);
    }
}
