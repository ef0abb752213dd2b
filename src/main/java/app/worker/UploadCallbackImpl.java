package app.worker;

import ak.im.module.Attachment;
import ak.upload.callback.JsonCallback;
import app.im.utils.Logger;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.json.JSONObject;

/**
 * Takes the Qiniu store's reply to one part of an attachment: the key goes on the message's
 * attachment (as its key or thumbnail key) and, once the last part is stored, the handler's
 * onComplete sends the message. A failure, or progress with the connection gone, ends the send as
 * "error".
 */
class UploadCallbackImpl extends JsonCallback {
    private final BaseSendMsgHandler handler;
    private final AbstractXMPPConnection connection;
    private final BaseSendMsgHandler.UploadInfo info;
    private boolean failed;

    UploadCallbackImpl(BaseSendMsgHandler handler, AbstractXMPPConnection connection, BaseSendMsgHandler.UploadInfo info) {
        this.handler = handler;
        this.connection = connection;
        this.info = info;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        if (failed) {
            return;
        }
        String key = resp.optString("key", info.key);
        Attachment attachment = handler.chatMessage.getAttachment();
        if (info.isThumb) {
            attachment.setThumbKey(key);
        } else {
            attachment.setKey(key);
            handler.size = info.uploadSize;
            handler.originalUploaded = true;
        }
        String type = handler.chatMessage.getType();
        boolean thumbFollows = "image".equals(type) || "video".equals(type)
                || ("file".equals(type) && handler.chatMessage.isImageFile());
        if (info.isThumb || !thumbFollows) {
            handler.onComplete();
        }
    }

    @Override
    public void onFailure(Exception ex) {
        Logger.w("UploadCallbackImpl", "upload of " + info.path + " failed: " + ex);
        if (!failed) {
            failed = true;
            handler.setErrorStatus();
        }
    }

    @Override
    public void onProcess(long current, long total) {
        if (connection == null || !connection.isAuthenticated()) {
            onFailure(null);
        }
    }
}
