/*
 * Opens a temporary chat file message in another app. If the file is missing, a toast is shown and
 * the message is not marked read. Otherwise the message is marked read and a viewer is launched
 * with a FileProvider URI and a MIME type guessed from the file name.
 */
package app.im.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import java.io.File;

import ak.im.module.ChatMessage;
import app.im.R;
import app.im.utils.ActivityNavigator;

/** A tap on a temporary chat file message: it is read now (burn time starts) and opens in the app the system picks. */
class UnstableFileClickHandler extends UnstableMessageClickHandler {

    UnstableFileClickHandler(NewUnStableChatActivity activity, Activity act) {
        super(activity, act);
    }

    @Override
    void onMessageClick(ChatMessage message) {
        String path = message.getAttachment() == null ? null : message.getAttachment().getSrcUri();
        if (path == null || !new File(path).exists()) {
            activity.showToast(activity.getString(R.string.unstable_file_not_here));
            return;
        }
        // Marking read comes before the launch, so the burn time starts even if no app can open
        // the file.
        markRead(activity, message);
        File file = new File(path);
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        // The extension is lowercased before lookup; for example, report.PDF gives PDF, then pdf,
        // then application/pdf.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(ActivityNavigator.getUriByFileProvider(activity, file), mime == null ? "*/*" : mime)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            activity.showToast(activity.getString(R.string.no_app_to_open));
        }
    }
}
