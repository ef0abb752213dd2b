/*
 * Checks that SignatureManager reads the signature from the my_private_info table, reports it as
 * fetched once a row is found, and then keeps serving the first value it found. The same singleton
 * is reached through both Holder and Companion. The teardown therefore resets its signature and
 * fetched flag as well as closing the database.
 */
package ak.im.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ak.db.ChatSessionCache;

@RunWith(RobolectricTestRunner.class)
public class SignatureManagerTest {

    @After
    public void closeDb() {
        ChatSessionCache.destroy();
        // Without this reset the cached signature would carry into the next test, because the last
        // assertion shows the value is not read again.
        SignatureManager.Holder.getInstance().setSignatureInfo("");
        SignatureManager.Holder.getInstance().setHasFetchedSignature(false);
    }

    @Test
    public void signatureIsReadFromPrivateInfoOnceFound() {
        ChatSessionCache.initDBHelper(RuntimeEnvironment.getApplication(), null, "alice", 86);
        SignatureManager manager = SignatureManager.Companion.getInstance();
        // With no row, the stream emits an empty string and the flag stays false, so a later call
        // still queries the table.
        assertEquals("", manager.getSignature().blockingFirst());
        assertFalse(manager.getHasFetchedSignature());

        ContentValues row = new ContentValues();
        row.put("my_private_info_type", SignatureManager.SIGNATURE_TYPE);
        row.put("my_private_info_typevalue", "Alice, Sales");
        ChatSessionCache.getDataBaseHelper().insertOrReplace("my_private_info", row);
        assertEquals("Alice, Sales", manager.getSignature().blockingFirst());
        assertTrue(manager.getHasFetchedSignature());

        // Replacing the row's value does not change what is returned: once fetched, the first
        // value is kept.
        row.put("my_private_info_typevalue", "changed");
        ChatSessionCache.getDataBaseHelper().insertOrReplace("my_private_info", row);
        assertEquals("Alice, Sales", manager.getSignature().blockingFirst());
    }
}
