/*
 * Handles one broadcast per avatar change. It looks up the group from the intent extras, builds a
 * thumbnail of the picture and starts a single CloudUploadTask for both files. Only a success
 * reported with key numorder_1 leads to the server update, which runs on an io thread and reports
 * back on the main thread. Each failure path goes through failed(), which logs, shows a toast and
 * posts DismissDialogEvent.
 */
package app.im.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import ak.event.AvatarUpdatedEvent;
import ak.event.DismissDialogEvent;
import ak.im.module.Group;
import ak.im.sdk.manager.GroupManager;
import app.im.StringRes;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.Logger;
import app.worker.CloudUploadTask;
import app.worker.UploadCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A group's cropped avatar (AppConstants.groupUpdateAction from GroupInfoActivity: the room JID and
 * the picture's path): the picture and its thumbnail go to the cloud store (CloudUploadTask), then
 * the picture's address becomes the group's "avatar" setting on the server. AvatarUpdatedEvent
 * ends the screen's wait; a failure is told and the wait ends too (DismissDialogEvent).
 */
public class GroupAvatarUploadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The group-name extra is mapped to a simple name and then to the Group; when no group is
        // found, the null check below ends in failed().
        Group group = GroupManager.getInstance().getGroupBySimpleName(GroupManager.getInstance()
                .getSimpleNameByGroupname(intent.getStringExtra("immessage.group.key.group.name")));
        String path = intent.getStringExtra("immessage.group.key.group.info");
        // With no path there is no thumbnail either, so a missing picture and a missing group fall
        // into one check.
        String thumb = path == null ? null : ActivityNavigator.generateAKImageThumb(path);
        if (group == null || thumb == null) {
            failed(context, "no group or picture");
            return;
        }
        // The picture comes first and its thumbnail second.
        Uri[] uris = {Uri.fromFile(new File(path)), Uri.fromFile(new File(thumb))};
        new CloudUploadTask(context, uris, new UploadCallback() {
            @Override
            public void onSuccess(String key, String url) {
                // Successes reported under any other key are ignored, so only this one triggers
                // the server update.
                if ("numorder_1".equals(key)) {
                    // The blocking server call runs on the io scheduler, and the result is
                    // delivered on the main thread, where the toast and event are raised.
                    Observable.fromCallable(() -> GroupManager.getInstance()
                                    .updateGroupInfoToServer(group, new String[]{"avatar"}, new String[]{url}))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                // Any result other than "success" counts as a failure; a null
                                // result becomes an error under RxJava 2 and reaches the error
                                // handler.
                                if ("success".equals(result)) {
                                    EventBusHelper.sendEvent(new AvatarUpdatedEvent());
                                } else {
                                    failed(context, result);
                                }
                            }, e -> failed(context, String.valueOf(e)));
                }
            }

            @Override
            public void onFailure(Exception e) {
                failed(context, String.valueOf(e));
            }

            // Upload progress is not shown.
            @Override
            public void onProcess(long sent, long total) {
            }
        }).exec();
    }

    /**
     * Posting DismissDialogEvent ends the screen's wait even though the avatar was not updated.
     */
    private static void failed(Context context, String why) {
        Logger.w("GroupAvatarUploadReceiver", "group avatar not updated: " + why);
        Toast.makeText(context, StringRes.update_avatar_fail, Toast.LENGTH_SHORT).show();
        EventBusHelper.sendEvent(new DismissDialogEvent());
    }
}
