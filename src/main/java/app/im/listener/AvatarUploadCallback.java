/*
 * Finishes the sign-up avatar upload that AKConnectedListener starts; each successful upload
 * reports a tag and a URL. The numorder_1 tag stores the original image URL on the user. The
 * numorder_2 tag stores the thumbnail URL, deletes both temp files, publishes the user's public
 * info and runs syncAllData with the saved connection and login flag. Failures and progress are
 * only logged, so a failed upload never starts the resync.
 */
package app.im.listener;

import ak.im.module.User;
import ak.im.sdk.manager.UserManager;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import app.worker.UploadCallback;

import org.jivesoftware.smack.XMPPConnection;

class AvatarUploadCallback implements UploadCallback {

    final AKConnectedListener connectionListener;
    final User user;
    final String originPath;
    final String thumbPath;
    final XMPPConnection connection;
    final boolean hadLogin;

    AvatarUploadCallback(AKConnectedListener connectedListener,User user,String originPath,String thumbPath,XMPPConnection connection,boolean hadLogin) {
        this.connectionListener = connectedListener;
        this.user = user;
        this.originPath = originPath;
        this.thumbPath = thumbPath;
        this.connection = connection;
        this.hadLogin = hadLogin;
    }

    @Override
    public void onFailure(Exception exception) {

        if(exception != null) {
            exception.printStackTrace();
        }

        Logger.w(connectionListener.tag,"oops terrible");
    }

    @Override
    public void onProcess(long l, long l1) {
        Logger.i(connectionListener.tag,"onProgress......");
    }

    @Override
    public void onSuccess(String s, String s1) {


        // A null tag, or any tag other than these two, is ignored.
        if(s != null) {
            if (s.equals("numorder_1")) {
                user.setHeadImgOrignal(s1);
                Logger.i(connectionListener.tag,"get uplaod avatarUrl origin url:"+s1);
            }
            else if(s.equals("numorder_2")) {
                Logger.i(connectionListener.tag,"get uplaod avatarUrl thumb url:"+s1);
                user.setHeadImgThumb(s1);
                FileUtils.deleteFile(originPath);
                FileUtils.deleteFile(thumbPath);

                UserManager.getInstance().updateUserPublicInfo(user, 1, null);
                connectionListener.syncAllData(connection,hadLogin);
            }
        }
    }
}
