/*
 * Finds a message's bubble in a chat screen's recycler view, long-presses it, waits for the dialog
 * that the press shows, and then reads or picks entries of the list inside that dialog. menuOf
 * chains bubble and find. items takes each menu row's first text, and pick looks a label up
 * through items before calling the list's click listener. The recycler is laid out before it is
 * read so that its rows exist as child views.
 */
package app.im.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ak.im.module.ChatMessage;
import app.im.R;
import app.im.Screens;

/** A chat screen's message rows and their long-press menus, as the menu tests read them. */
final class MessageMenus {
    private MessageMenus() {
    }

    /** The bubble (content view) of the shown message id, or null. */
    static View bubble(BaseChatActivity chat, String id) {
        // Measuring and laying out makes the RecyclerView create its child rows, and without that
        // getChildCount can be 0. Only rows that fit in the 480×1600 box become children, so a
        // message lower down is not found and gives null.
        chat.msgRecyclerView.measure(0, 0);
        chat.msgRecyclerView.layout(0, 0, 480, 1600);
        for (int i = 0; i < chat.msgRecyclerView.getChildCount(); i++) {
            View row = chat.msgRecyclerView.getChildAt(i);
            // Each row's tag is cast to ChatMessage, so a row tagged with anything else throws
            // ClassCastException rather than being skipped.
            if (id.equals(((ChatMessage) row.getTag()).getUniqueId())) {
                return row.findViewById(R.id.tv_chat_content);
            }
        }
        return null;
    }

    /** Long-presses the message's bubble; the menu's list once it shows. */
    static ListView menuOf(BaseChatActivity chat, String id) throws InterruptedException {
        // The dialog shown before the press is remembered so that the wait below tells a newly
        // opened menu apart from an older dialog that is still the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        // If the id is not among the laid-out rows, bubble returns null and this line throws
        // NullPointerException.
        assertTrue(bubble(chat, id).performLongClick());
        Screens.waitFor("menu", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Searches depth-first in pre-order, so the first ListView met is returned: the view itself,
     * then each child subtree in index order. Returns null when the tree holds none.
     */
    static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> items(ListView menu) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no view to reuse. Its label is the
            // first of the strings that Screens.texts returns for it.
            out.add(Screens.texts(menu.getAdapter().getView(i, null, menu)).get(0));
        }
        return out;
    }

    static void pick(ListView menu, String label) {
        // The label must be one of items(menu). The index found serves as both the position and
        // the id handed to the listener.
        int i = items(menu).indexOf(label);
        View row = menu.getAdapter().getView(i, null, menu);
        // Calls the item click listener directly with id equal to the position, not the adapter's
        // getItemId.
        menu.getOnItemClickListener().onItemClick(menu, row, i, i);
    }
}
