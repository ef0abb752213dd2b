/*
 * Tests the screen that matches the phone's address book against users on the server, opened from
 * the user list while creating a group. A content provider registered under the contacts authority
 * supplies two fixed entries, and the backend knows a phone number for only one of them. One test
 * expects one entry marked as a user and the other as not on the app, with a click on the user
 * opening his profile; the other expects the screen to close when the contacts permission is
 * denied.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.asim.protobuf.Akeychat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.im.ContactsBackend;
import app.im.QueryOnlyProvider;
import app.im.R;
import app.im.Screens;

/** The phone's address book, opened from the user list: numbers matched to users on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookActivityTest {

    /** The phone's address book: two entries. */
    public static class PhoneBook extends QueryOnlyProvider {

        /**
         * Ignores the URI, selection and sort, and returns the same two rows in whatever
         * projection the screen asks for; MatrixCursor.addRow throws unless the projection has
         * exactly two columns, taken as name and then number.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // The numbers carry spaces and dashes; bob's profile stores 13800001111 with none, so
            // the test expects separators to be ignored when numbers are matched.
            c.addRow(new Object[]{"Bob Smith", "138 0000 1111"});
            c.addRow(new Object[]{"Plumber", "139-0000-2222"});
            return c;
        }
    }

    /**
     * Created inside each test with the users it needs, then stopped after the test.
     */
    private ContactsBackend backend;

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * The purpose extra given to the user list is expected to pass on to the address book.
     */
    private AddressBookActivity openFromUserList() {
        UserListActivity users = Robolectric.buildActivity(UserListActivity.class,
                new Intent().putExtra("purpose", "create_group")).setup().get();
        users.findViewById(R.id.tv_address_book).performClick();
        Intent open = shadowOf(users).getNextStartedActivity();
        assertEquals("create_group", open.getStringExtra("purpose"));
        return Robolectric.buildActivity(AddressBookActivity.class, open).setup().get();
    }

    @Test
    public void numbersOfUsersAreMatchedAndOpenTheirProfile() throws Exception {
        backend = new ContactsBackend("alice", "bob");
        backend.contacts.putProfile(Akeychat.UserInfoData.newBuilder().setName("bob").setNickname("Bobby")
                .setPhone("13800001111").build());
        // Registering under ContactsContract.AUTHORITY sends the screen's contact queries to
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AddressBookActivity book = openFromUserList();
        ListView list = book.findViewById(R.id.lv_address_book);
        Screens.waitFor("entries", () -> list.getAdapter().getCount() == 2);
        // The list has no window, so it is measured and laid out by hand; without this it has no
        // child views to read texts from or to click.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        assertTrue(Screens.texts(list).contains("On this app as Bobby"));
        assertTrue(Screens.texts(list).contains("Not on this app"));
        // The test expects the first row to be bob's entry and to open his profile by his full
        // XMPP address.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("bob@im.test", shadowOf(book).getNextStartedActivity().getStringExtra("aim_user"));
    }

    @Test
    public void withoutTheContactsPermissionTheBookCloses() throws Exception {
        backend = new ContactsBackend("alice");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        AddressBookActivity book = openFromUserList();
        // The test hands the denial to the screen itself, with request code 7.
        book.onRequestPermissionsResult(7, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(book.isFinishing());
        assertEquals(book.getString(R.string.address_book_denied), ShadowToast.getTextOfLatestToast());
    }
}
