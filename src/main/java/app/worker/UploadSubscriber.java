package app.worker;

import ak.im.module.Attachment;
import ak.im.module.FileUploadResult;
import app.im.utils.Logger;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Takes the result of one part's upload (seaweedfs or aliyun): the stored key (the fid or object
 * name kept in the handler's fileIds under the uploaded file's name) goes on the attachment as its
 * key or thumbnail key; once the last part is stored the handler's onComplete sends the message.
 * A failed part ends the send as "error".
 */
class UploadSubscriber implements Observer<FileUploadResult> {
    private final BaseSendMsgHandler handler;
    private final BaseSendMsgHandler.UploadRequest request;

    UploadSubscriber(BaseSendMsgHandler handler, BaseSendMsgHandler.UploadRequest request) {
        this.handler = handler;
        this.request = request;
    }

    /** Types 3, 5 and 7 are thumbnails (image, video, image file). */
    private boolean isThumb() {
        return request.type == handler.typeThumb || request.type == handler.typeVideoThumb || request.type == 7;
    }

    /** Whether a thumbnail part follows the main part of this message. */
    private boolean thumbFollows() {
        String type = handler.chatMessage.getType();
        return "image".equals(type) || "video".equals(type)
                || ("file".equals(type) && handler.chatMessage.isImageFile());
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(FileUploadResult result) {
        String name = request.file.getName();
        String key = handler.fileIds == null ? null : handler.fileIds.get(name);
        Attachment attachment = handler.attachment != null ? handler.attachment : handler.chatMessage.getAttachment();
        Logger.i("UploadSubscriber", "uploaded " + name + " as " + key);
        if (isThumb()) {
            attachment.setThumbKey(key);
        } else {
            attachment.setKey(key);
            handler.size = request.size;
            handler.originalUploaded = true;
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.w("UploadSubscriber", "upload of " + request.file.getName() + " failed: " + e);
        handler.originalUploaded = false;
        // A failed main part is reported by the handler, which checks originalUploaded after it;
        // a thumbnail (and audio, which nothing checks) is reported here.
        if (isThumb() || "audio".equals(handler.chatMessage.getType())) {
            handler.setErrorStatus();
        }
    }

    @Override
    public void onComplete() {
        if (isThumb() || !thumbFollows()) {
            handler.onComplete();
        }
    }
}
