/*
 * Opens FolderPreviewActivity on a folder given by FOLDER_KEY, and checks listing, selecting and
 * confirmed deletion, plus a folder that does not exist. With a null folder the screen lists
 * getAkeychatFolder(), where the test writes its two files. getViewCache() is the listing's
 * adapter. It stays null until loading succeeds, so tests wait on it, and indexOf searches it by
 * file name because the listing order is not assumed.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.im.R;
import app.im.Screens;
import app.im.utils.FileUtils;

/** The saved-files folder: listing, picking and deleting files. */
@RunWith(RobolectricTestRunner.class)
public class FolderPreviewActivityTest {

    /**
     * Builds the intent with the folder extra, which may be null, and runs the activity through
     * setup so it starts loading at once.
     */
    private static FolderPreviewActivity open(String folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderPreviewActivity.class)
                .putExtra(FolderPreviewActivity.FOLDER_KEY, folder);
        return Robolectric.buildActivity(FolderPreviewActivity.class, intent).setup().get();
    }

    private static String text(FolderPreviewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedFilesAreDeletedAfterConfirming() throws Exception {
        File a = new File(FileUtils.getAkeychatFolder(), "a.txt");
        File b = new File(FileUtils.getAkeychatFolder(), "b.txt");
        Files.write(a.toPath(), "one".getBytes());
        Files.write(b.toPath(), "two".getBytes());
        FolderPreviewActivity screen = open(null);
        // Loading is asynchronous, and the adapter appears only when it completes.
        Screens.waitFor("files listed", () -> screen.getViewCache() != null);
        assertEquals("2 files", text(screen, R.id.tv_file_count));
        ListView list = screen.findViewById(R.id.folder_files);
        // The row is found by name because the order of a.txt and b.txt in the list is not fixed.
        int row = indexOf(screen, "a.txt");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // A click selects a file rather than opening it, and the button shows the selection count.
        assertEquals("Delete (1)", text(screen, R.id.btn_delete_files));

        screen.findViewById(R.id.btn_delete_files).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // The wait ends when the count text changes. The checks after it confirm that only a.txt
        // was removed, the selection was reset to zero and the confirm dialog closed.
        Screens.waitFor("deleted", () -> "1 files".equals(text(screen, R.id.tv_file_count)));
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals("Delete (0)", text(screen, R.id.btn_delete_files));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Scans the adapter in order and returns the first position whose FileItem name matches, or -1
     * when none does.
     */
    private static int indexOf(FolderPreviewActivity screen, String name) {
        for (int i = 0; i < screen.getViewCache().getCount(); i++) {
            if (((ak.im.module.FileItem) screen.getViewCache().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aMissingFolderOnlyClosesTheProgressDialog() throws Exception {
        FolderPreviewActivity screen = open(new File(FileUtils.getAkeychatFolder(), "gone").getPath());
        // For a missing folder the progress dialog closes and the screen does nothing else: no
        // adapter is set and the count text stays empty.
        Screens.waitFor("error handled", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(screen.getViewCache());
        assertEquals("", text(screen, R.id.tv_file_count));
    }
}
