/*
 * Exercises the emoticon manager screen for a logged-in account against BackendStandIn. It covers
 * choosing a picture in ImageGridViewActivity and uploading it, narrowing that grid to one folder,
 * the grid closing when storage is refused, an emoticon synced from the server and then deleted,
 * emoticons kept per account across a logout, and two uploads that fail. logIn() runs before each
 * test because it opens the account database and initialises EmoticonManager, which every screen
 * here reads. The helpers write real PNG files, click grid items without a layout pass and read a
 * TextView's text.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.asim.protobuf.Akeychat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import ak.db.ChatSessionCache;
import ak.im.sdk.manager.EmoticonManager;
import app.im.IdRes2;
import app.im.Screens;
import app.im.utils.FileUtils;
import stubs.server.BackendStandIn;

/** The emoticon manager, its picture grid and the uploads, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonManagerActivityTest {

    /**
     * Kept so tests can inspect the server's favourite-image lists and file store directly, next
     * to what the screens show.
     */
    private BackendStandIn backend;
    private Application ctx;

    @Before
    public void logIn() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // The backend account must exist before Screens.logIn signs in with the same user and
        // password. "acme" is the enterprise passed along with the login.
        backend = Screens.startBackend("alice", "secret");
        Screens.logIn("acme", "alice", "secret");
        // what the post-connect step does for emoticons: the account's database, then its emoticons
        ChatSessionCache.initDBHelper(ctx, null, "alice", 86);
        EmoticonManager.Companion.getInstance().initlize();
    }

    @After
    public void stop() {
        Screens.stopBackend(backend);
    }

    /**
     * Writes a 64x48 solid red PNG at quality 100 into dir, creating dir first if needed, and
     * returns the file so it can be fed to the media store or to an upload.
     */
    private static File picture(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * A GridView that has not been laid out has no child views. So the adapter builds the cell for
     * the position, and performItemClick calls the item listener with that position, also used as
     * the id.
     */
    private static void clickItem(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }

    /**
     * Reads the text of the view with this id. The cast fails if that view is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addTileChoosesAPictureInTheGridAndUploadsIt() throws Exception {
        // The picture grid needs mounted external storage and granted write permission before it
        // scans. The refusal test below sets the opposite case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // TestMediaStore.images is static, so it is cleared to drop pictures left by an earlier
        // test before this test's one picture is added.
        TestMediaStore.images.clear();
        TestMediaStore.images.add(picture(new File(ctx.getExternalFilesDir(null), "DCIM"), "cat.png"));
        // Registers TestMediaStore under the "media" authority, so the grid's media queries return
        // only the files listed above.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");

        EmoticonManagerActivity manager = Robolectric.buildActivity(EmoticonManagerActivity.class).setup().get();
        // A fresh account shows a count of zero, and position 0 of the list is the add tile that
        // the next line clicks.
        assertEquals("Emoticons: 0", text(manager, IdRes2.num));
        clickItem((GridView) manager.findViewById(IdRes2.list), 0);

        // The add tile opens the grid with purpose "add_emoticon". The same string is the extra
        // key under which the grid returns the chosen path, checked a few lines down.
        Intent toGrid = shadowOf(manager).getNextStartedActivity();
        assertEquals("add_emoticon", toGrid.getStringExtra("purpose"));
        ImageGridViewActivity grid = Robolectric.buildActivity(ImageGridViewActivity.class, toGrid).setup().get();
        GridView cells = (GridView) grid.findViewById(IdRes2.image_grid_view);
        // The scan finishes asynchronously, and the adapter is null until then, so the null check
        // must come before the count check.
        Screens.waitFor("pictures scanned", () -> cells.getAdapter() != null && cells.getAdapter().getCount() == 1);
        // Clicking the cell's image view, not the whole cell, selects the picture. The title then
        // counts the selections.
        cells.getAdapter().getView(0, null, cells).findViewById(IdRes2.id_item_image).performClick();
        assertEquals("1 chosen", text(grid, IdRes2.image_tv_title_lh));
        grid.findViewById(IdRes2.button_confirm).performClick();
        Screens.waitFor("grid returns", grid::isFinishing);
        Intent chosen = shadowOf(grid).getResultIntent();
        assertNotNull(chosen.getStringExtra("add_emoticon"));

        // The grid's result is delivered by hand. The manager then uploads, shows the toast,
        // fetches the list again and updates the counter, which the two waits follow in that
        // order.
        shadowOf(manager).receiveResult(toGrid, Activity.RESULT_OK, chosen);
        Screens.waitFor("upload", () -> "Emoticon added".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor("fetched and listed", () -> "Emoticons: 1".equals(text(manager, IdRes2.num)));
        // The stored bytes are looked up by the favourite's source key.
        Akeychat.FavouriteImageInfo saved = backend.getFavouriteImages().list("alice").get(0);
        byte[] stored = backend.getFileStore().get(saved.getSourcekey());
        // The check only asserts that bytes were stored and that their length is a multiple of 16,
        // as the output of a block cipher with 16-byte blocks is.
        assertTrue("the encrypted picture is stored", stored != null && stored.length % 16 == 0);
    }

    @Test
    public void theGridsFolderListShowsOneFoldersPicturesAndBackClosesIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore.images.clear();
        TestMediaStore.images.add(picture(new File(ctx.getExternalFilesDir(null), "DCIM"), "cat.png"));
        // Two pictures in Trips and one in DCIM give three in the full scan, and two once Trips is
        // chosen.
        TestMediaStore.images.add(picture(new File(ctx.getExternalFilesDir(null), "Trips"), "sea.png"));
        TestMediaStore.images.add(picture(new File(ctx.getExternalFilesDir(null), "Trips"), "hill.png"));
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        EmoticonManagerActivity manager = Robolectric.buildActivity(EmoticonManagerActivity.class).setup().get();
        clickItem((GridView) manager.findViewById(IdRes2.list), 0);
        ImageGridViewActivity grid = Robolectric.buildActivity(ImageGridViewActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        GridView cells = (GridView) grid.findViewById(IdRes2.image_grid_view);
        Screens.waitFor("pictures scanned", () -> cells.getAdapter() != null && cells.getAdapter().getCount() == 3);

        // the folder name under the grid -> the folder list: "Trips" leaves its two pictures
        grid.findViewById(IdRes2.imageDirTV).performClick();
        android.widget.PopupWindow popup = shadowOf(ctx).getLatestPopupWindow();
        android.widget.ListView folders = popup.getContentView().findViewById(IdRes2.id_list_dir);
        // The test does not assume the folder order in the popup, so it picks index 0 or 1 by the
        // first entry's name.
        int trips = ((ak.im.module.ImageDir) folders.getAdapter().getItem(0)).getName().equals("Trips") ? 0 : 1;
        folders.performItemClick(folders.getAdapter().getView(trips, null, folders), trips, trips);
        Screens.waitFor("one folder", () -> cells.getAdapter().getCount() == 2);
        assertEquals("Trips", text(grid, IdRes2.imageDirTV));
        // Choosing a folder renames the label under the grid and dismisses the popup.
        assertTrue(!popup.isShowing());

        // Back in the title bar finishes the grid without any picture chosen.
        grid.findViewById(IdRes2.tv_title_back).performClick();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void theGridClosesWhenStorageIsRefusedAndItsTitleFollowsTheSecurityMode() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With write permission denied, the grid shows a toast and finishes during setup, before
        // any scan, so no media store is registered here.
        shadowOf(ctx).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EmoticonManagerActivity manager = Robolectric.buildActivity(EmoticonManagerActivity.class).setup().get();
        clickItem((GridView) manager.findViewById(IdRes2.list), 0);
        ImageGridViewActivity grid = Robolectric.buildActivity(ImageGridViewActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        assertEquals("Storage permission was refused, so this cannot be done.", ShadowToast.getTextOfLatestToast());
        assertTrue(grid.isFinishing());
        // ThemeColorCallback: the title bar takes the current mode's colours
        int head = ((android.graphics.drawable.ColorDrawable) grid.findViewById(IdRes2.main_head).getBackground()).getColor();
        // The expected colour is chosen by the same isSecurity() check, so the assertion holds in
        // either mode.
        assertEquals(grid.getColor(ak.im.sdk.manager.AKeyManager.isSecurity() ? app.im.R.color.sec_title_unpress : app.im.R.color.unsec_title_unpress), head);
    }

    /** A picture stored on the server as my emoticon under this key (encrypted with my key, as an upload is); the picture. */
    private File emoticonOnTheServer(String key) throws Exception {
        // The plain picture is kept, so callers can compare the downloaded file against it byte
        // for byte.
        File original = picture(ctx.getCacheDir(), key + ".png");
        File encrypted = new File(ctx.getCacheDir(), key + ".encr");
        // The account's identity private key is split into two 16-byte halves, passed to
        // newEncryptFile in order. Because the key belongs to whoever is logged in, the download
        // for that account can reverse the encryption.
        byte[] k = ak.im.sdk.manager.AKeyManager.getInstance().getMyKeyBundle().getIdentityKey().getPrivateKey().toByteArray();
        ak.im.sdk.manager.AKeyManager.getInstance().newEncryptFile(original.getPath(), encrypted.getPath(),
                java.util.Arrays.copyOfRange(k, 0, 16), java.util.Arrays.copyOfRange(k, 16, 32), null);
        backend.getFileStore().put(key, Files.readAllBytes(encrypted.toPath()));
        // addEmoticonIQ registers the key as a favourite of the logged-in account on the server,
        // and 0 is the result the test requires.
        assertEquals(Integer.valueOf(0), EmoticonManager.Companion.getInstance().addEmoticonIQ(key));
        return original;
    }

    @Test
    public void syncedEmoticonShowsAndEditModeDeletesIt() throws Exception {
        EmoticonManager emoticons = EmoticonManager.Companion.getInstance();
        // stored on the server, then brought to this device by the login's sync
        String key = "dog-key";
        File original = emoticonOnTheServer(key);
        // syncAll fetches the favourite and writes it to getEmoticonPath(key). Comparing it with
        // the unencrypted original shows the download also decrypted it.
        ak.im.sdk.manager.SyncManager.getSingleton().syncAll();
        Screens.waitFor("download", () -> new File(FileUtils.getEmoticonPath(key)).exists());
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(new File(FileUtils.getEmoticonPath(key)).toPath()));

        EmoticonManagerActivity manager = Robolectric.buildActivity(EmoticonManagerActivity.class).setup().get();
        assertEquals("Emoticons: 1", text(manager, IdRes2.num));
        // The manager button switches on edit mode. Its label becomes "Done", and each cell shows
        // its check mark.
        manager.findViewById(IdRes2.manager).performClick();
        assertEquals("Done", text(manager, IdRes2.manager));
        GridView list = (GridView) manager.findViewById(IdRes2.list);
        View cell = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, cell.findViewById(app.im.R.id.check).getVisibility());
        // In edit mode a click on an item selects it, and the delete button shows how many are
        // selected.
        list.performItemClick(cell, 0, 0);
        assertEquals("Delete (1)", text(manager, IdRes2.delete));
        manager.findViewById(IdRes2.delete).performClick();
        // Nothing is deleted until the dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(app.im.R.id.dialog_positive).performClick();

        Screens.waitFor("deleted", () -> "Emoticons: 0".equals(text(manager, IdRes2.num)));
        // Deletion removes both the server favourite and the local database row, and it also
        // leaves edit mode.
        assertTrue(backend.getFavouriteImages().list("alice").isEmpty());
        assertTrue(emoticons.getAllEmoticonFromDB().isEmpty());
        assertEquals("Edit", text(manager, IdRes2.manager));
    }

    @Test
    public void afterALogoutTheNextAccountSeesOnlyItsOwnEmoticons() throws Exception {
        EmoticonManager emoticons = EmoticonManager.Companion.getInstance();
        emoticonOnTheServer("cat-key");
        ak.im.sdk.manager.SyncManager.getSingleton().syncAll();
        // After the sync, alice's local database holds her one emoticon.
        assertEquals(1, emoticons.getAllEmoticonFromDB().size());
        // Bob's account is created only now, before the launcher submits his login.
        backend.addAccount("bob", "b");
        ak.im.ui.activity.settings.SettingsActivity hub = Robolectric.buildActivity(ak.im.ui.activity.settings.SettingsActivity.class).setup().get();
        hub.findViewById(IdRes2.logout_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(app.im.R.id.dialog_positive).performClick();

        // The existing comment notes the enterprise is kept, so only the user name and password
        // are typed.
        AKeyLauncherActivity launcher = (AKeyLauncherActivity) Screens.startLauncher(); // the enterprise stays chosen
        Screens.typeAndSignIn(launcher, "bob", "b");
        Screens.waitFor("bob's login", launcher::isFinishing);
        // Bob's database is opened by hand, as logIn() does for alice, before his emoticon is
        // created and synced. emoticonOnTheServer now uses bob's key bundle and registers the
        // favourite under bob.
        ChatSessionCache.initDBHelper(ctx, "alice", "bob", 86);
        emoticonOnTheServer("dog-key");
        ak.im.sdk.manager.SyncManager.getSingleton().syncAll();
        Screens.waitFor("bob's downloaded", () -> new File(FileUtils.getEmoticonPath("dog-key")).exists());
        EmoticonManagerActivity manager = Robolectric.buildActivity(EmoticonManagerActivity.class).setup().get();
        // Bob's screen counts one emoticon while alice still has hers on the server, so her local
        // row did not carry over to the next account.
        assertEquals("Emoticons: 1", text(manager, IdRes2.num));
        assertEquals(1, backend.getFavouriteImages().list("alice").size());
    }

    @Test
    public void uploadOfAMissingFileReportsFailure() throws Exception {
        EmoticonManagerActivity manager = Robolectric.buildActivity(EmoticonManagerActivity.class).setup().get();
        clickItem((GridView) manager.findViewById(IdRes2.list), 0);
        Intent toGrid = shadowOf(manager).getNextStartedActivity();
        // The path points at a file that was never written, so the upload has nothing to read.
        Intent chosen = new Intent().putExtra("add_emoticon", new File(ctx.getCacheDir(), "gone.png").getPath());
        shadowOf(manager).receiveResult(toGrid, Activity.RESULT_OK, chosen);
        Screens.waitFor("failure toast", () -> "Could not add the emoticon".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.getFavouriteImages().list("alice").isEmpty());
    }

    @Test
    public void uploadTheFileStoreFailsReportsFailure() throws Exception {
        // The file store's afterStore hook throws, so the upload fails at the store step. The
        // favourite must then not be recorded, which the last assertion checks.
        backend.getFileStore().afterStore = () -> {
            throw new IllegalStateException("the store fails before its reply");
        };
        EmoticonManagerActivity manager = Robolectric.buildActivity(EmoticonManagerActivity.class).setup().get();
        clickItem((GridView) manager.findViewById(IdRes2.list), 0);
        Intent toGrid = shadowOf(manager).getNextStartedActivity();
        File cat = picture(ctx.getCacheDir(), "cat.png");
        shadowOf(manager).receiveResult(toGrid, Activity.RESULT_OK, new Intent().putExtra("add_emoticon", cat.getPath()));
        Screens.waitFor("failure toast", () -> "Could not add the emoticon".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.getFavouriteImages().list("alice").isEmpty());
    }
}
