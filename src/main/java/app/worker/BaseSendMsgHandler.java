/*
 * Uploads a chat message's media attachment (image, video, file or audio, plus any thumbnail) to
 * cloud storage so a subclass can then send the message. One path starts at sendByType, which
 * picks a per-type sender; each sender builds UploadRequest objects through createUploadRequest,
 * which may encrypt the file, and uploads them through a Seaweedfs or Aliyun observable handed to
 * subscribeUpload. A second path starts at sendAttachment, which generates a thumbnail and uploads
 * UploadInfo objects through the Qiniu uploader. The original is always uploaded before its
 * thumbnail, and on the Seaweedfs/Aliyun path a failed original stops the send. The fields
 * fileName, thumbFileName, width, height, totalSize and fileIds are filled in during an upload and
 * later read by addStorageProperty, so the handler holds per-message state and serves one send.
 * Failures set the message status to "error" and report through sendCallback.
 */
package app.worker;

import app.comm.CommonUtils;
import app.comm.CryptoUtils;
import ak.event.EncryptProgressEvent;
import ak.event.SendResult;
import ak.event.ToastEventFactory;
import app.im.AppBroadcaster;
import app.im.StringRes;
import app.im.listener.EncryptListener;
import ak.im.module.Attachment;
import ak.im.module.ChatMessage;
import ak.im.module.FileUploadResult;
import ak.im.module.IMMessage;
import ak.im.module.Session;
import ak.im.module.TokenException;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.SessionManager;
import ak.im.sdk.manager.UserManager;
import app.im.utils.ActivityNavigator;
import app.im.utils.BlurUtils;
import app.im.utils.DateUtils;
import app.im.utils.EventBusHelper;
import app.im.utils.FileSaver;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import ak.upload.storage.QiniuUploader;
import ak.upload.storage.UploadOptions;
import ak.callback.UploadListener;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asim.protobuf.Akeychat;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;

/**
 * Subclasses supply getEncryptInfo and the session code. Every send method dereferences
 * chatMessage and sendCallback, so they need the three-argument constructor.
 */
public abstract class BaseSendMsgHandler {
    /**
     * Filled in lazily by sendByType from chatMessage. addStorageProperty reads its key and thumb
     * key, so it must be set before that call.
     */
    Attachment attachment;
    /**
     * Written to the storage property as "size". No code in this class assigns it after the
     * initial 0; the int[] size locals in generateThumbnail are separate variables.
     */
    long size = 0;
    /**
     * Bytes to upload across the original and its thumbnail, measured on the files actually sent.
     * For example, a 5,000-byte source and an 800-byte thumbnail give 5,800.
     */
    long totalSize = 0;
    /**
     * Byte count of the original's upload file, which is the .encr copy when the message is
     * encrypted.
     */
    long originalSize = 0;
    /**
     * File names written under "files" in the storage property, in the same order as their keys.
     */
    String fileName;
    String thumbFileName;
    AKeyManager.AttachEncryptInfo encryptInfo;
    /**
     * Dimensions attached to the thumbnail request. generateThumbnail, sendImage, sendFile,
     * sendVideo and sendAttachment each overwrite them.
     */
    int width = 0;
    int height = 0;
    /**
     * Read right after each original upload is subscribed to decide whether the thumbnail follows.
     * It is not assigned anywhere in this class.
     */
    boolean originalUploaded;
    /**
     * Bucket passed to the Qiniu uploader. It stays null unless a subclass sets it.
     */
    String bucket = null;

    /**
     * Upload kind codes stored in UploadRequest.type. sendFile and sendUploadTarget use the
     * literals 6, 7 and 8 alongside these.
     */
    final int typeSrc = 1;
    final int typeAntiShot = 2;
    final int typeThumb = 3;
    final int typeVideoOriginal = 4;
    final int typeVideoThumb = 5;
    /**
     * Set by sendByType. It is sent with each Seaweedfs resource request and passed to onProgress.
     */
    protected String sessionId = null;
    Akeychat.GetSeaweedfsUploadTokenResponse uploadTokenResponse = null;
    Message xmppMessage;
    /**
     * Unencrypted length of the last file prepared by prepareFilePath.
     */
    long fileLength;
    int progress;
    /** Session code of the send (1 self, 2 single/unstable, 3 channel, 4 group, 5 bot); set by the subclasses. */
    int session;

    protected final ChatMessage chatMessage;
    protected final SendResultListener sendCallback;
    /**
     * Only waitForConnection consults it.
     */
    private boolean needConnection;
    HashMap<String, String> fileIds; //文件名->fid 用户获取文件key
    /**
     * Non-null only for "file" messages. sendFile and createUploadInfo (for non-thumbnail files)
     * pass it to the encryptor.
     */
    private final EncryptListener encryptListener;
    /**
     * Shared by every upload that reports progress. Audio and anti-shot image uploads pass null
     * instead.
     */
    private UploadListener<String> uploadListener = new UploadProgressListener(this);

    /**
     * Leaves chatMessage, sendCallback and encryptListener null, so it only suits calls that touch
     * none of them, such as waitForConnection.
     */
    BaseSendMsgHandler(boolean needConnection) {
        this(needConnection, null, null);
    }

    BaseSendMsgHandler(boolean needConnection, final ChatMessage chatMessage, SendResultListener callback) {
        this.chatMessage = chatMessage;
        this.sendCallback = callback;
        this.needConnection = needConnection;

        // Only "file" messages broadcast encryption progress events. Other types get null, so
        // their encryption runs without events.
        if (this.chatMessage != null && "file".equals(this.chatMessage.getType())) {
            this.encryptListener = (readLen, totalLen, percent) -> EventBusHelper.sendEvent(new
                    EncryptProgressEvent("encrypt", percent, chatMessage));
        } else {
            this.encryptListener = null;
        }
    }

    /**
     * Blocks the calling thread, polling once a second until the XMPP connection is up. After 10
     * completed sleeps (about 10 s) it returns even if still disconnected, so callers cannot
     * assume a live connection afterwards. It returns at once when needConnection is false.
     */
    void waitForConnection() {
        if (!needConnection) return;
        int count = 0;
        while (!ConnectionManager.ConnectionStatus.getInstance().getConnection().isConnected()) {
            Logger.d("BaseSendMsgHandler", "xmpp disConnected ");
            try {
                Thread.sleep(1000);
                count++;
                if (count == 10) {  //重试十次, 10s
                    return;
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Prepares the thumbnail for the message type and fills width and height. It returns true when
     * a thumbnail is expected: always for image and video, and for files only when they are image
     * files that decode. fileName comes from the media path, so anti-shot images are named after
     * the original.
     */
    private boolean generateThumbnail() {
        boolean needGenerateThumb = false;
        fileName = FileUtils.getFileNameByPath(getMediaPath());
        //读取显示宽高
        String msgType = chatMessage.getType();
        String destPath = chatMessage.getAttachment().getThumbUri();
        // Video thumbnails must already exist at thumbUri; only the dimensions are filled in here.
        // When the attachment has none, they are read by decoding the thumbnail.
        if ("video".equals(msgType)) {
            needGenerateThumb = true;
            thumbFileName = FileUtils.getFileNameByPath(destPath);
            width = chatMessage.getAttachment().getWidth();
            height = chatMessage.getAttachment().getHeight();
            if (width <= 0 || height <= 0) {
                Bitmap bitmap = FileUtils.readBitmapFromLocalFile(destPath);
                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    bitmap.recycle();
                }
            }
        } else if ("image".equals(msgType)) {
            needGenerateThumb = true;
            boolean needSaveThumb = true;
            Bitmap bitmap = null;
            // Anti-shot images get a thumbnail derived from the original, written next to it as
            // <origin>.thumb. Width and height keep the original's full size, not the reduced one.
            if (chatMessage.getAttachment().getAntiShot() == 1) {
                destPath = chatMessage.getAttachment().getOriginUri() + ".thumb";
                bitmap = FileUtils.readBitmapFromLocalFile(chatMessage.getAttachment().getOriginUri());
                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    int[] size = ActivityNavigator.calculateScaledSize(bitmap.getWidth(), bitmap.getHeight());
                    Bitmap reducedBitmap = FileSaver.zoomBitmap(bitmap, size[0], size[1]);
                    //模糊处理
                    bitmap = BlurUtils.doBlur(reducedBitmap,
                            40, false);
                } else {
                    Logger.w("BaseSendMsgHandler", "original bitmap is null");
                }
            } else {
                // An existing <src>.thumb is reused. It is re-saved from its own decoded pixels
                // only when the attachment has no dimensions.
                destPath = chatMessage.getAttachment().getSrcUri() + ".thumb";
                if (FileUtils.checkPathValid(destPath)) {
                    needSaveThumb = false;
                    width = chatMessage.getAttachment().getWidth();
                    height = chatMessage.getAttachment().getHeight();
                    if (width <= 0 || height <= 0) {
                        bitmap = FileUtils.readBitmapFromLocalFile(destPath);
                        //强制重新生成一个缩略图
                        needSaveThumb = true;
                    }
                } else {
                    // No thumbnail exists yet, so the source is decoded and scaled by
                    // calculateScaledSize. The scaled size becomes width and height.
                    bitmap = FileUtils.readBitmapFromLocalFile(chatMessage.getAttachment().getSrcUri());
                    if (bitmap != null) {
                        int[] size = ActivityNavigator.calculateScaledSize(bitmap.getWidth(), bitmap.getHeight());
                        bitmap = FileSaver.zoomBitmap(bitmap, size[0], size[1]);
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    } else {
                        Logger.w("BaseSendMsgHandler", "thumb nail is null");
                    }
                }
            }
            thumbFileName = FileUtils.getFileNameByPath(destPath);
            Logger.i("BaseSendMsgHandler", "send image width:"
                    + width + ", height:" + height);
            // Saves only when a new bitmap was produced. A failed save shows a toast only if
            // checkSdcardCapability returns true: "sd card full" when the source still exists,
            // otherwise "media file does not exist".
            if (needSaveThumb && bitmap != null) {
                try {
                    FileSaver.saveImage(bitmap, destPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (FileUtils.checkSdcardCapability()) {
                        EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(
                                new File(chatMessage.getAttachment().getSrcUri())
                                        .exists() ?
                                        StringRes.sdcard_full_your_msg_can_not_display
                                        : StringRes.media_file_does_not));
                    }
                }
            }
            // thumbUri is updated even when saving failed or no bitmap was decoded, so later steps
            // read this path.
            chatMessage.getAttachment().setThumbUri(destPath);
        } else if ("file".equals(msgType)) {
            // Only image files get a thumbnail. A valid existing thumbnail is kept; otherwise one
            // is built in the global cache as <fileName>.thumb.
            if (chatMessage.isImageFile()) {
                needGenerateThumb = true;
                //重发文件，被删除
                destPath = chatMessage.getAttachment().getThumbUri();
                if (!FileUtils.checkPathValid(destPath)) {
                    String srcPath = chatMessage.getAttachment().getSrcUri();
                    destPath = FileUtils.getGlobalCachePath() + fileName + ".thumb";
                    //检查图片是否存在，不然保存会出错
                    Bitmap bm = FileUtils.readBitmapFromLocalFile(srcPath);
                    if (bm != null) {
                        int[] size = ActivityNavigator.calculateScaledSize(bm.getWidth(), bm
                                .getHeight());
                        bm = FileSaver.zoomBitmap(bm, size[0], size[1]);
                        thumbFileName = FileUtils.getFileNameByPath(destPath);
                        width = bm.getWidth();
                        height = bm.getHeight();
                        try {
                            FileSaver.saveImage(bm, destPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (FileUtils.checkSdcardCapability()) {
                                EventBusHelper.sendEvent(ToastEventFactory.newToastEvent(
                                        new File(chatMessage
                                                .getAttachment()
                                                .getSrcUri())
                                                .exists() ? StringRes
                                                .sdcard_full_your_msg_can_not_display
                                                : StringRes.media_file_does_not));
                            }
                        }
                        chatMessage.getAttachment().setThumbUri(destPath);
                    } else {
                        // The source cannot be decoded, so the message is downgraded to a plain
                        // file, its thumbUri is emptied and no thumbnail will be uploaded.
                        chatMessage.setImageFile(false);
                        chatMessage.getAttachment().setThumbUri(CommonUtils.getEmptyString());
                        needGenerateThumb = false;
                    }
                } else {
                    // When the thumbnail already exists, dimensions come from the attachment and
                    // thumbFileName is left as it was.
                    width = chatMessage.getAttachment().getWidth();
                    height = chatMessage.getAttachment().getHeight();
                }
            }
        }

        return needGenerateThumb;
    }

    /**
     * 上传语音附件
     *
     * @param driver 存储类型
     */
    private void sendUploadTarget(Akeychat.ChatType type, String driver) {
        // Audio uploads the source alone, as type 8, with no progress or encryption listener.
        // Unlike the other senders it neither sets totalSize nor checks originalUploaded
        // afterwards.
        String filePath = attachment.getSrcUri();
        fileName = FileUtils.getFileNameByPath(filePath);
        UploadRequest req = createUploadRequest(null, filePath, type);
        req.type = 8;
        Observable<FileUploadResult> observable;
        // Only "seaweedfs" and "aliyun" are handled. Any other driver just logs and leaves the
        // message status unchanged.
        if ("seaweedfs".equals(driver)) {
            observable = requestSeaweedfsUpload(req, null);
            subscribeUpload(observable, req);
        } else if ("aliyun".equals(driver)) {
            String account = UserManager.getInstance().getUserNameByJid(chatMessage.getWith());
            observable = requestAliyunUpload(account, req, null);
            subscribeUpload(observable, req);
        } else {
            Logger.w("BaseSendMsgHandler", "unexpected cloudfs type  " + driver);
            return;
        }
    }

    /**
     * 发送文件
     *
     * @param driver 存储类型
     */
    private void sendFile(Akeychat.ChatType type, String driver) {

        Attachment attachment = this.attachment;
        //键值对为key-srcfile
        String keyValue = attachment.getSrcUri();
        fileName = FileUtils.getFileNameByPath(keyValue);
        // The request size is that of the file actually uploaded, which is the .encr copy when
        // encrypted. For "file" messages, encryption progress is broadcast while it is prepared.
        UploadRequest req = createUploadRequest(encryptListener, keyValue, type);
        req.type = 6;
        UploadRequest thumbReq = null;

        // Image files also upload their thumbnail as type 7 with the attachment's dimensions.
        // totalSize then covers both, for example 40,000 + 3,000 = 43,000 bytes.
        if (chatMessage.isImageFile()) {
            //键值对为key-thumb
            keyValue = attachment.getThumbUri();
            thumbFileName = FileUtils.getFileNameByPath(keyValue);
            width = attachment.getWidth();
            height = attachment.getHeight();
            Logger.i("BaseSendMsgHandler", "send file-thumb width:" + width + ", height:" + height);
            thumbReq = createUploadRequest(null, keyValue, type);
            thumbReq.width = width;
            thumbReq.height = height;
            thumbReq.type = 7;
            totalSize = req.size + thumbReq.size;
        } else {
            totalSize = req.size;
        }

        Observable<FileUploadResult> observable;

        if ("seaweedfs".equals(driver)) {
            observable = requestSeaweedfsUpload(req, uploadListener);
            subscribeUpload(observable, req);
        } else if ("aliyun".equals(driver)) {
            String account = UserManager.getInstance().getUserNameByJid(chatMessage.getWith());
            observable = requestAliyunUpload(account, req, uploadListener);
            subscribeUpload(observable, req);
        } else {
            Logger.w("BaseSendMsgHandler", "unexpected cloudfs type  " + driver);
            return;
        }
        originalSize = req.size;
        // When the original did not upload, the thumbnail is skipped and the message is reported
        // as failed with a null result.
        if (!originalUploaded) {
            Logger.w("BaseSendMsgHandler", "upload original failed");
            chatMessage.setStatus("error");
            sendCallback.onSentResult(chatMessage, null);
            return;
        }

        // The thumbnail goes up only after the original succeeded, reusing the same driver choice.
        if (chatMessage.isImageFile()) {
            if (thumbReq != null) {
                if ("seaweedfs".equals(driver)) {
                    observable = requestSeaweedfsUpload(thumbReq, uploadListener);
                    subscribeUpload(observable, thumbReq);
                } else if ("aliyun".equals(driver)) {
                    String account = UserManager.getInstance().getUserNameByJid(chatMessage.getWith());
                    observable = requestAliyunUpload(account, thumbReq, uploadListener);
                    subscribeUpload(observable, thumbReq);
                } else {
                    Logger.w("BaseSendMsgHandler", "unexpected cloudfs type  " + driver);
                    return;
                }
            }
        }
    }

    /**
     * Uploads an image's original and then its thumbnail. Anti-shot images send the original file
     * plus a freshly blurred thumbnail without progress reporting. Normal images need an existing
     * thumbnail and report progress through uploadListener.
     */
    private void sendImage(Akeychat.ChatType type, String driver) {
        Attachment attachment = this.attachment;
        //如果防窥屏开关的手机
        Observable<FileUploadResult> observable;
        if (attachment.getAntiShot() == 1) {
            String keyValue = attachment.getOriginUri();
            fileName = FileUtils.getFileNameByPath(keyValue);
            String srcFile = keyValue;
            String thumbFile = keyValue + ".thumb";
            Bitmap bitmap = FileUtils.readBitmapFromLocalFile(chatMessage.getAttachment()
                    .getOriginUri());
            // An undecodable original fails the send before anything is uploaded.
            if (bitmap == null) {
                chatMessage.setStatus("error");
                sendCallback.onSentResult(chatMessage, null);
                Logger.w("BaseSendMsgHandler", "null thumb in no shot");
                return;
            }
            UploadRequest srcReq = createUploadRequest(null, srcFile, type);
            srcReq.type = typeAntiShot;
            originalSize = srcReq.size;
            Logger.i("BaseSendMsgHandler", "original image upload success");
            // Scales the current width and height fields, not the bitmap's own size, and stores
            // the scaled values back, so the thumbnail request carries the thumbnail's size.
            int[] wh = ActivityNavigator.calculateScaledSize(width, height);
            width = wh[0];
            height = wh[1];
            // The blurred thumbnail must be on disk before the next line, because
            // createUploadRequest measures its size from the file.
            saveThumbnail(thumbFile, BlurUtils.doBlur(
                    FileSaver.zoomBitmap(bitmap, width, height),
                    40, false));
            UploadRequest thumbReq = createUploadRequest(null, thumbFile, type);
            totalSize = srcReq.size + thumbReq.size;
            //先上传原文

            if ("seaweedfs".equals(driver)) {
                observable = requestSeaweedfsUpload(srcReq, null);
                subscribeUpload(observable, srcReq);
            } else if ("aliyun".equals(driver)) {
                String account = UserManager.getInstance().getUserNameByJid(chatMessage.getWith());
                observable = requestAliyunUpload(account, srcReq, null);
                subscribeUpload(observable, srcReq);
            } else {
                Logger.w("BaseSendMsgHandler", "unexpected cloudfs type  " + driver);
                return;
            }

            originalSize = srcReq.size;
            thumbReq.type = typeThumb;
            thumbReq.width = width;
            thumbReq.height = height;
            // fileName is the original's name, so this equals the name of the <origin>.thumb file
            // saved above.
            thumbFileName = fileName + ".thumb";

            if (!originalUploaded) {
                Logger.w("BaseSendMsgHandler", "upload original failed");
                chatMessage.setStatus("error");
                sendCallback.onSentResult(chatMessage, null);
                return;
            }
            if ("seaweedfs".equals(driver)) {
                observable = requestSeaweedfsUpload(thumbReq, null);
                subscribeUpload(observable, thumbReq);
            } else if ("aliyun".equals(driver)) {
                String account = UserManager.getInstance().getUserNameByJid(chatMessage.getWith());
                observable = requestAliyunUpload(account, thumbReq, null);
                subscribeUpload(observable, thumbReq);
            } else {
                Logger.w("BaseSendMsgHandler", "unexpected cloudfs type  " + driver);
                return;
            }
            Logger.i("BaseSendMsgHandler", "thumb upload success");
        } else {
            String keyValue = attachment.getSrcUri();
            fileName = FileUtils.getFileNameByPath(keyValue);
            String thumbFile = attachment.getThumbUri();
            // Without a thumbnail file the send fails at once and nothing is uploaded.
            if (!FileUtils.checkPathValid(thumbFile)) {
                setErrorStatus();
                Logger.w("BaseSendMsgHandler", "null thumb");
                return;
            }
            width = attachment.getWidth();
            height = attachment.getHeight();
            UploadRequest srcReq = createUploadRequest(null, keyValue, type);
            srcReq.type = typeSrc;
            UploadRequest thumbReq = createUploadRequest(null, thumbFile, type);
            thumbReq.width = width;
            thumbReq.height = height;
            thumbReq.type = typeThumb;
            totalSize = srcReq.size + thumbReq.size;


            if ("seaweedfs".equals(driver)) {
                observable = requestSeaweedfsUpload(srcReq, uploadListener);
                subscribeUpload(observable, srcReq);
            } else if ("aliyun".equals(driver)) {
                String account = UserManager.getInstance().getUserNameByJid(chatMessage.getWith());
                observable = requestAliyunUpload(account, srcReq, uploadListener);
                subscribeUpload(observable, srcReq);
            } else {
                Logger.w("BaseSendMsgHandler", "unexpected cloudfs type  " + driver);
                return;
            }

            originalSize = srcReq.size;
            if (!originalUploaded) {
                Logger.w("BaseSendMsgHandler", "upload original failed");
                setErrorStatus();
                return;
            }
            Logger.i("BaseSendMsgHandler", "original-2 image upload success");
            // Matches the <src>.thumb name that generateThumbnail creates for normal images.
            thumbFileName = fileName + ".thumb";

            if ("seaweedfs".equals(driver)) {
                observable = requestSeaweedfsUpload(thumbReq, uploadListener);
                subscribeUpload(observable, thumbReq);
            } else if ("aliyun".equals(driver)) {
                String account = UserManager.getInstance().getUserNameByJid(chatMessage.getWith());
                observable = requestAliyunUpload(account, thumbReq, uploadListener);
                subscribeUpload(observable, thumbReq);
            } else {
                Logger.w("BaseSendMsgHandler", "unexpected cloudfs type  " + driver);
                return;
            }

            Logger.i("BaseSendMsgHandler", "thumb-2 upload success");
        }
    }

    /**
     * Uploads the video as type 4 and then its existing thumbnail as type 5, both with progress.
     * The thumbnail request is created and counted in totalSize before the original upload, but
     * its type and dimensions are filled in only after the original succeeded.
     */
    private void sendVideo(Akeychat.ChatType type, String driver) {
        String keyValue = attachment.getSrcUri();
        Observable<FileUploadResult> observable;
        fileName = FileUtils.getFileNameByPath(keyValue);
        String srcFile = keyValue;
        UploadRequest srcReq = createUploadRequest(null, srcFile, type);
        srcReq.type = typeVideoOriginal;
        String thumbFile = chatMessage.getAttachment().getThumbUri();
        UploadRequest thumbReq = createUploadRequest(null, thumbFile, type);
        totalSize = srcReq.size + thumbReq.size;


        if ("seaweedfs".equals(driver)) {
            observable = requestSeaweedfsUpload(srcReq, uploadListener);
            subscribeUpload(observable, srcReq);
        } else if ("aliyun".equals(driver)) {
            String account = UserManager.getInstance().getUserNameByJid(chatMessage.getWith());
            observable = requestAliyunUpload(account, srcReq, uploadListener);
            subscribeUpload(observable, srcReq);
        } else {
            Logger.w("BaseSendMsgHandler", "unexpected cloudfs type  " + driver);
            return;
        }

        originalSize = srcReq.size;
        if (!originalUploaded) {
            Logger.w("BaseSendMsgHandler", "upload original failed");
            chatMessage.setStatus("error");
            sendCallback.onSentResult(chatMessage, null);
            return;
        }
        thumbFileName = FileUtils.getFileNameByPath(thumbFile);
        width = chatMessage.getAttachment().getWidth();
        height = chatMessage.getAttachment().getHeight();
        thumbReq.type = typeVideoThumb;
        thumbReq.width = width;
        thumbReq.height = height;

        //缩略图
        if ("seaweedfs".equals(driver)) {
            observable = requestSeaweedfsUpload(thumbReq, uploadListener);
            subscribeUpload(observable, thumbReq);
        } else if ("aliyun".equals(driver)) {
            String account = UserManager.getInstance().getUserNameByJid(chatMessage.getWith());
            observable = requestAliyunUpload(account, thumbReq, uploadListener);
            subscribeUpload(observable, thumbReq);
        } else {
            Logger.w("BaseSendMsgHandler", "unexpected cloudfs type  " + driver);
            return;
        }

    }

    /**
     * Anti-shot attachments use the original URI and all others the source URI, matching the
     * choice sendImage makes.
     */
    private String getMediaPath() {
        String path;
        if (chatMessage.getAttachment().getAntiShot() == 1) {
            path = chatMessage.getAttachment().getOriginUri();
        } else {
            path = chatMessage.getAttachment().getSrcUri();
        }
        return path;
    }

    /**
     * Tags image attachments whose source is a GIF with akcType "image/gif". It does nothing for
     * other types, or when attachment has not been set yet, so call it after sendByType or a
     * subclass has assigned attachment.
     */
    void markGifType() {
        //Gif类型手动保存
        if (attachment == null) {
            Logger.w("BaseSendMsgHandler", "attachment is null");
            return;
        }
        String type = chatMessage.getType();
        if ("image".equals(type)) {
            if (FileSaver.isGifImage(attachment
                    .getSrcUri())) {
                attachment.setAkcType("image/gif");
            }
        }
    }

    /**
     * The size is measured on the path returned by prepareFilePath, which may be an encrypted
     * copy. type, width and height stay 0 for the caller to fill in.
     */
    private UploadRequest createUploadRequest(EncryptListener listener, String filePath,
                                              Akeychat.ChatType chatType) {
        UploadRequest uploadRequest = new UploadRequest();
        String abPath = prepareFilePath(filePath, listener);

        File file = new File(abPath);
        uploadRequest.file = file;
        uploadRequest.size = file.length();
        uploadRequest.chatType = chatType;

        return uploadRequest;
    }

    /**
     * Returns the path to upload: the input itself, or an encrypted copy in the global cache when
     * the message's security is not "plain". Encrypting without key info throws
     * IllegalStateException, which sendByType turns into an error status.
     */
    private String prepareFilePath(String path, EncryptListener listener) {
        File file;
        if (FileUtils.checkPathValid(path)) {
            file = new File(path);
        } else {
            // A path that is not a valid file is treated as a URI string and reduced to its
            // encoded path.
            Uri uri = Uri.parse(path);
            file = new File(uri.getEncodedPath());
        }
        boolean ecrp = false;
        // With no chatMessage nothing is encrypted.
        if (chatMessage != null) {
            ecrp = !chatMessage.getSecurity().equals("plain");
        }
        fileLength = file.length();
        if (ecrp) {
            AKeyManager.AttachEncryptInfo info = getEncryptInfo();
            if (info == null) {
                throw new IllegalStateException("null info do not upload");
            } else {
                //文件加密
                Logger.i("BaseSendMsgHandler", "encryption the file "
                        + file.getAbsolutePath()
                        + " start on "
                        + DateUtils.getCurDateStr());
                // addStorageProperty deletes this same path after upload for messages whose
                // security is "encryption".
                String encryptFile = FileUtils.getGlobalCachePath() + file.getName() + ".encr";
                AKeyManager.getInstance().newEncryptFile(file.getAbsolutePath(), encryptFile, info.key, info.iv, listener);

                Logger.i("BaseSendMsgHandler", "encryption the file "
                        + file.getAbsolutePath()
                        + " end on "
                        + DateUtils.getCurDateStr());
                return encryptFile;
            }
        } else {
            return path;
        }

    }

    /**
     * 保存缩略图
     */
    private void saveThumbnail(String thumbPath, Bitmap bitmap) {
        // A failed save only raises a toast event, and only when checkSdcardCapability returns
        // true. The caller continues either way.
        try {
            FileSaver.saveImage(bitmap, thumbPath);
        } catch (Exception e) {
            e.printStackTrace();
            if (FileUtils.checkSdcardCapability()) {
                EventBusHelper.sendEvent(ToastEventFactory
                        .newToastEvent(new File(chatMessage.getAttachment().getSrcUri())
                                .exists() ? StringRes.sdcard_full_your_msg_can_not_display :
                                StringRes.media_file_does_not));
            }
        }
    }

    /**
     * Attaches the storage property as JSON with parallel "keys" and "files" arrays plus "size".
     * An image gives {"keys":[key,thumbKey],"files":[fileName,thumbFileName],"size":0}. A plain
     * file gives one entry, and types other than file, audio, image and video give empty arrays.
     */
    void addStorageProperty(Message msg, String type) {
        JSONObject object = new JSONObject();
        JSONArray keys = new JSONArray();
        JSONArray fileNames = new JSONArray();
        if ("file".equals(type) || "audio".equals(type)) {
            keys.add(attachment.getKey());
            fileNames.add(fileName);
            if ("file".equals(type)) {
                //文件类型，可能存在缩略图
                if (!TextUtils.isEmpty(attachment.getThumbKey())) {
                    keys.add(attachment.getThumbKey());
                    fileNames.add(thumbFileName);
                }
            }
            // Cleans up the source's .encr copy that prepareFilePath wrote.
            if ("encryption".equals(chatMessage.getSecurity())) {
                FileUtils.deleteFile(FileUtils.getGlobalCachePath()
                        + new File(attachment.getSrcUri()).getName() + ".encr");
            }
        } else if ("image".equals(type) || "video".equals(type)) {
            // Images and videos always get two entries each, even if the thumb key is empty.
            keys.add(attachment.getKey());
            keys.add(attachment.getThumbKey());
            fileNames.add(fileName);
            fileNames.add(thumbFileName);
        }
        object.put("keys", keys);
        object.put("files", fileNames);
        object.put("size", size);
        MessageManager.addProperty(msg, "message.prop.storage", object.toJSONString());
    }

    /**
     * Supplies the key and iv for attachment encryption. prepareFilePath rejects a null result,
     * while createUploadInfo uses it directly.
     */
    protected abstract AKeyManager.AttachEncryptInfo getEncryptInfo();


    /**
     * Reports failure with a null SendResult; the callers return right after.
     */
    void setErrorStatus() {
        chatMessage.setStatus("error");
        sendCallback.onSentResult(chatMessage, null);
    }

    /**
     * Hook called by uploadFile before each Qiniu upload with the session id and the byte count.
     * An override may throw TokenException, which must be unchecked since this method declares
     * none; it aborts that upload and reports the exception's result.
     */
    protected void onProgress(String sessionId, long size) {
    }

    /**
     * Called once every part of the attachment is uploaded (the keys are on the attachment);
     * subclasses send the message from here.
     */
    protected void onComplete() {
        Logger.i("BaseSendMsgHandler", "upload complete, " + totalSize + " bytes for " + chatMessage.getUniqueId());
    }


    /**
     * Each upload gets its own UploadSubscriber bound to this handler and its request. A null
     * observable is logged and nothing is uploaded.
     */
    private void subscribeUpload(Observable<FileUploadResult> observable, BaseSendMsgHandler.UploadRequest uploadRequest) {
        if (observable == null) {
            Logger.w("BaseSendMsgHandler", "observable is null");
            return;
        }
        UploadSubscriber subscriber = new UploadSubscriber(BaseSendMsgHandler.this, uploadRequest);

        observable.subscribe(subscriber);
    }

    /**
     * Two steps: ask for an upload resource sized for the request, then upload the file to it with
     * the app's access token. The fid is recorded under the uploaded file's name, which is the
     * .encr name when encrypted.
     */
    Observable<FileUploadResult> requestSeaweedfsUpload(BaseSendMsgHandler.UploadRequest uploadRequest, UploadListener<String> listener) {
        return FileUtils.getUploadResource(this.sessionId, uploadRequest.size, uploadRequest.chatType).flatMap(resourceResult -> {
            Logger.i("BaseSendMsgHandler", "we get result:" + resourceResult);
            // Returning null from the flatMap mapper makes RxJava 2 signal an error to the
            // subscriber instead of uploading.
            if (resourceResult == null) {
                return null;
            }

            if (this.fileIds == null) {
                this.fileIds = new HashMap<>();
            }

            //上传文件，并获得fid
            this.fileIds.put(uploadRequest.file.getName(), resourceResult.getFid());

            return FileUtils.uploadFileToSeaweedSF(resourceResult, uploadRequest.file, listener, AppConfigManager.getInstance().getAccessToken());
        });
    }

    Observable<FileUploadResult> requestAliyunUpload(String acount, BaseSendMsgHandler.UploadRequest uploadRequest, UploadListener<String> listener) {
        // Asks for an upload target named after the file, with the "PUT" method, the Chat record
        // type and 3600 * 1000 = 3,600,000 as the numeric argument, then uploads to the returned
        // URL under that same name.
        return FileUtils.getAliyunFsUploadResource(uploadRequest.file.getName(), 3600 * 1000L, "PUT", Akeychat.RecordType.Chat, acount, uploadRequest.chatType, uploadRequest.file.length()

        ).flatMap(resourceResult -> {
            Logger.i("BaseSendMsgHandler", "we get result:" + resourceResult);
            if (resourceResult == null) {
                return null;
            }

            if (this.fileIds == null) {
                this.fileIds = new HashMap<>();
            }

            // Aliyun objects are addressed by file name, so the name is stored as its own id.
            this.fileIds.put(uploadRequest.file.getName(), uploadRequest.file.getName());

            return FileUtils.uploadFileToAliyunfs(resourceResult.getUploadUrl(), uploadRequest.file.getName(), uploadRequest.file, listener);
        });
    }

    /**
     * Returns true when the send should stop. If the local copy is marked "on_destroy", it records
     * the remote-destroy read status both in storage and on chatMessage, sets status "on_destroy"
     * and reports once. It also returns true, without reporting, when a local message is found
     * whose unique id is null.
     */
    final boolean checkRemoteDestroyed(String uniqueId) {
        String status;
        //检查是否不存在该消息
        IMMessage localMsg = MessageManager.getInstance().getOneMessageByUniqueId(uniqueId);
        if (localMsg != null && uniqueId.equals(localMsg.getUniqueId())) {
            status = localMsg.getStatus();
            if ("on_destroy".equals(status)) {
                Logger.d("BaseSendMsgHandler", "we remote destroy this message,unique id is:" + localMsg.getUniqueId());
                MessageManager.getInstance().updateReadStatusByUniqueId(uniqueId,
                        "remote_destory_status");
                this.chatMessage.setReadStatus("remote_destory_status");
                this.chatMessage.setStatus("on_destroy");
                this.sendCallback.onSentResult(this.chatMessage, null);
                return true;
            }
        }
        // Trace: no local message gives false; a local message with a non-null id that is not
        // being destroyed gives false; a local message with a null id reaches true.
        if (localMsg == null || localMsg.getUniqueId() != null) {
            return false;
        }
        return true;

    }

    /**
     * Entry point for the Seaweedfs/Aliyun path. It resolves the attachment and session id, then
     * dispatches on message type. Unsupported types and any exception, including a missing
     * encryption key, end as status "error" with a null result.
     */
    void sendByType(Akeychat.ChatType type, String cloudfsDriver) {
        try {
            String chatType = chatMessage.getType();
            if (attachment == null) {
                attachment = chatMessage.getAttachment();
            }


            Session session = SessionManager.getInstance().getAKSession(chatMessage.getWith());
            if (session != null) {
                sessionId = session.getSessionId();
            } else {
                String accunt = AppConfigManager.getInstance().getUsername();
                String accunt1 = chatMessage.getWith();

                // With no session, the id is derived from the peer's local part and the own
                // username. For example, "peer@server" and "me" give getSessionIdByName("peer",
                // "me").
                sessionId = StringUtils.getSessionIdByName(accunt1.split("@")[0], accunt);
            }


            if ("image".equals(chatType)) {
                sendImage(type, cloudfsDriver);
            } else if ("video".equals(chatType)) {
                sendVideo(type, cloudfsDriver);
            } else if ("file".equals(chatType)) {
                sendFile(type, cloudfsDriver);
            } else if ("audio".equals(chatType)) {
                sendUploadTarget(type, cloudfsDriver);
            } else {
                Logger.i("BaseSendMsgHandler", "other message type");
                chatMessage.setStatus("error");
                sendCallback.onSentResult(chatMessage, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            chatMessage.setStatus("error");
            sendCallback.onSentResult(chatMessage, null);
        }
    }

    /**
     * Qiniu path: builds the thumbnail, prepares upload info (encrypting if needed) under keys
     * derived from token, then uploads the source followed by the thumbnail. uploadFile hands work
     * to an asynchronous uploader, so the thumbnail upload does not wait for the source result.
     */
    void sendAttachment(String token) {
        String path = getMediaPath();
        boolean needThumb = generateThumbnail();
        UploadInfo srcInfo = createUploadInfo(token, path, false);
        UploadInfo thumbInfo = null;
        if (needThumb) {
            // The attachment's stored dimensions replace whatever generateThumbnail put in the
            // fields.
            width = chatMessage.getAttachment().getWidth();
            height = chatMessage.getAttachment().getHeight();
            thumbInfo = createUploadInfo(token, chatMessage.getAttachment().getThumbUri(),
                    true);
            // totalSize is left unchanged when either info could not be built.
            if (srcInfo != null && thumbInfo != null) {
                totalSize = srcInfo.uploadSize + thumbInfo.uploadSize;
            }
        } else {
            if (srcInfo != null) {
                totalSize = srcInfo.uploadSize;
            }
        }
        if (srcInfo != null) {
            uploadFile(srcInfo);
            if (needThumb) {
                // A missing thumbnail info ends the send after the source upload starts, without
                // an error status.
                if (thumbInfo == null) {
                    return;
                }
                uploadFile(thumbInfo);
            }
        } else {
            setErrorStatus();
            Logger.w("BaseSendMsgHandler", "upload is null");
        }

    }

    /**
     * Returns null when neither the path nor the URI yields a local path.
     */
    private File resolveFile(String keyValue, Uri uri) {
        String path = resolveLocalPath(keyValue, uri);
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            return new File(path);
        }
    }

    /**
     * A non-empty path that is a valid file is used as is. An empty or invalid path falls back to
     * the URI's path, and to null when there is no URI.
     */
    private String resolveLocalPath(String keyValue, Uri uri) {
        String path = null;
        if (TextUtils.isEmpty(keyValue)) {
            if (uri != null) {
                path = uri.getPath();
            }
        } else if (!FileUtils.checkPathValid(keyValue)) {
            if (uri != null) {
                path = uri.getPath();
            }
        } else {
            path = keyValue;
        }
        return path;
    }

    /**
     * Returns null when no local file resolves. The object key is token + "_" + MD5(nanoTime + "_"
     * + name), with ".encr" appended when encrypted, so the same file sent twice gets two
     * different keys.
     */
    private UploadInfo createUploadInfo(String token, String filePath,
                                        boolean isThumb) {
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.path = filePath;
        uploadInfo.isThumb = isThumb;
        Uri uri = Uri.parse(filePath);
        File file = resolveFile(filePath, uri);
        boolean encrypted = !chatMessage.getSecurity()
                .equals("plain");
        if (file == null) {
            Logger.w("BaseSendMsgHandler", "f is null:" + filePath);
            return null;
        }
        long originSize = file.length();
        uploadInfo.originSize = originSize;
        uploadInfo.encrypted = encrypted;
        String fileName = file.getName();
        String key = token + "_"
                + CryptoUtils.MD5Encode(
                System.nanoTime() + "_" + fileName);
        if (encrypted) {
            //文件加密
            String encryptFile = FileUtils.getGlobalCachePath()
                    + file.getName() + ".encr";
            AKeyManager.AttachEncryptInfo info = getEncryptInfo();
            AKeyManager.getInstance().newEncryptFile(file.getAbsolutePath(), encryptFile,
                    info.key, info.iv, !isThumb ? encryptListener : null);
            Logger.i("BaseSendMsgHandler", "encryption the file "
                    + file.getAbsolutePath()
                    + " end on "
                    + DateUtils.getCurDateStr());
            uploadInfo.file = new File(encryptFile);
            uploadInfo.uploadSize = uploadInfo.file.length();
            // Both uri and file now point at the encrypted copy, so the encrypted bytes are what
            // get uploaded and counted.
            uri = Uri.parse(encryptFile);
            key += ".encr";
        } else {
            uploadInfo.file = file;
            uploadInfo.uploadSize = originSize;
        }
        uploadInfo.uri = uri;
        uploadInfo.key = key;
        return uploadInfo;
    }

    /**
     * Calls the onProgress hook first; a TokenException there reports error and skips the upload.
     * Otherwise the file goes to Qiniu with empty params, and UploadCallbackImpl receives the
     * handler, the XMPP connection captured here and the info.
     */
    private void uploadFile(UploadInfo info) {
        try {
            onProgress(sessionId, info.uploadSize);
        } catch (TokenException e) {
            chatMessage.setStatus("error");
            SendResult sendResult = new SendResult(e.mResult);
            sendCallback.onSentResult(chatMessage, sendResult);
            return;
        }
        UploadOptions options = new UploadOptions();
        options.params = new HashMap<>();
        AbstractXMPPConnection connection = ConnectionManager.ConnectionStatus
                .getInstance().getConnection();

        Logger.i("BaseSendMsgHandler", "upload file = " + info.uri.toString() + ",len:" + info.uploadSize);

        QiniuUploader.putFile(AppBroadcaster.get(), this.bucket, info.key, info.uri, options, new
                UploadCallbackImpl(this, connection, info));
    }

    /**
     * originSize is the unencrypted length and uploadSize the bytes actually sent; key is the
     * object key in the bucket.
     */
    public static class UploadInfo {
        long originSize;
        long uploadSize;
        Uri uri;
        String path;
        String key;
        boolean encrypted;
        File file;
        boolean isThumb;
    }

    /**
     * type uses the codes 1–5 from the constants plus 6 (file), 7 (file thumbnail) and 8 (audio).
     * size is measured on the file actually uploaded.
     */
    public static class UploadRequest {
        File file;
        long size;
        int type;
        int width;
        int height;
        Akeychat.ChatType chatType;
    }
}
