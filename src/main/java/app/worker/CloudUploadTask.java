/*
 * Uploads an original file and its thumbnail, taken from uris[0] and uris[1], to the cloud store
 * named by the server config: seaweedfs, qiniu or aliyun. The seaweedfs and aliyun paths are
 * RxJava chains that request an upload resource and upload the original, then do the same for the
 * thumbnail. They are subscribed on the io scheduler and deliver results on the Android main
 * thread to a subscriber that holds this task. The qiniu path fetches one token and starts two
 * separate QiniuUploader uploads. An unknown or missing store type is only logged.
 */
package app.worker;

import app.comm.CryptoUtils;
import ak.im.module.ServerConfig;
import ak.im.module.Session;
import ak.im.module.User;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.SessionManager;
import ak.im.sdk.manager.TokenManager;
import ak.im.sdk.manager.UserManager;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import app.im.utils.StringUtils;

import ak.upload.storage.QiniuUploader;
import ak.upload.storage.UploadOptions;

import android.content.Context;
import android.net.Uri;

import com.asim.protobuf.Akeychat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudUploadTask {
   
    /**
     * Caller's listener, package-visible; this class never calls it itself, but passes itself to
     * its subscribers and to UploadCallback2.
     */
    UploadCallback callback;
    /**
     * Qiniu token set by fetchUploadToken; if that fetch throws, it keeps its earlier value, which
     * is null on a first run.
     */
    private String uploadToken = null;
    /**
     * Needs at least two entries, original first and thumbnail second, for any of the three known
     * store types.
     */
    private Uri[] uris;
    
    private Context context;

    public CloudUploadTask(Context context, Uri[] uris,
                           UploadCallback callback) {
        this.context = context;
        this.uris = uris;
        this.callback = callback;
    }

    /**
     * Returns the "key" string of an upload reply. It returns null when the JSON is null or empty,
     * or when getString throws because "key" is absent; that exception is only printed.
     */
    public static String loads(JSONObject json) {
        if (json == null || json.length() == 0) {
            return null;
        }

        String key = null;
        try {
            key = json.getString("key");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return key;
    }
    
    /**
     * Set inside the Rx chains on an io thread, before each upload runs. seaweedfs stores the fids
     * from the upload resources; aliyun stores the original's file name in originalFid and leaves
     * thumbFid unset; qiniu sets neither.
     */
    String originalFid;
    String thumbFid;

    public void exec() {
        ServerConfig serverConfig = AppConfigManager.getInstance().getServer();
        if (serverConfig != null && "seaweedfs".equals(serverConfig.getCloudFS())) {
            Logger.i("Dopload", "start upload task");
            User me = UserManager.getInstance().getUserMe();
            // The session id comes from the user's AK session if one exists; otherwise it is
            // derived from the user's name and the configured username.
            Session session =
                    SessionManager.getInstance().getAKSession(me.getJID());
            String sessionId = null;
            if (session != null) {
                sessionId = session.getSessionId();
            }
            else {
                String username = AppConfigManager.getInstance().getUsername();
                sessionId = StringUtils.getSessionIdByName(me.getName(),
                        username);
            }
            File original = new File(uris[0].getEncodedPath());
            File thumb = new File(uris[1].getEncodedPath());
            // Effectively final copy for the nested thumbnail lambda, since sessionId is assigned
            // in two branches and so can't be captured.
            String finalSessionId = sessionId;
            FileUtils.getUploadResource(sessionId,
                            original.length(),
                    Akeychat.ChatType.SingleChat)
                    .flatMap(r -> {
                        Logger.i("Dopload", "start upload original in thread:"+Thread.currentThread().getName());
                        originalFid = r.getFid();
                        return FileUtils.uploadFileToSeaweedSF(
                                r,
                                original,
                                null,
                                AppConfigManager.getInstance().getAccessToken());
                    })
                    .flatMap(s -> {
                        // The thumbnail resource is requested only after the original upload
                        // emits, so the two uploads run one after the other and an error in the
                        // first skips the second.
                        return FileUtils.getUploadResource(
                                finalSessionId,
                                thumb.length(),
                                Akeychat.ChatType.SingleChat)
                                .flatMap(r -> {
                                    Logger.i("Dopload", "start upload thumb in thread:"+Thread.currentThread().getName());
                                    thumbFid = r.getFid();
                                    return FileUtils.uploadFileToSeaweedSF(
                                            r,
                                            thumb,
                                            null,
                                            AppConfigManager.getInstance().getAccessToken());
                                });
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SeaweedUploadSubscriber(this));
        } else if (serverConfig != null && "qiniu".equals(serverConfig.getCloudFS())) {
            // A failed token fetch is only printed; both uploads still start with whatever
            // uploadToken holds.
            try {
                fetchUploadToken();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The two uploads run independently and may finish in either order; each carries its
            // own tag into UploadCallback2.
            uploadFile("numorder_1", uris[0]);
            uploadFile("numorder_2", uris[1]);

        }else if(serverConfig != null && "aliyun".equals(serverConfig.getCloudFS())){
            String username = AppConfigManager.getInstance().getUsername();
            File original = new File(uris[0].getEncodedPath());
            File thumb = new File(uris[1].getEncodedPath());
            String originalName = original.getName();
            String thumbName=thumb.getName();
            FileUtils.getAliyunFsUploadResource(originalName,
                    3600000,
                    "PUT",
                    Akeychat.RecordType.Chat,
                    username,
                    Akeychat.ChatType.SingleChat,
                    original.length())
                    .flatMap(r->{
                        Logger.i("Dopload", "start upload original in thread:"+Thread.currentThread().getName());
                        // A non-zero return code becomes an Observable error with the server's
                        // description, which skips every later step and reaches the subscriber as
                        // an error.
                        boolean flag= r.getResult().getReturnCode()!=0;
                        if(flag){
                            return io.reactivex.Observable.error(
                                    new Exception(r.getResult().getDescription()));
                        }
                        originalFid=originalName;
                        // observeOn(io) keeps the thumbnail resource request and its upload on an
                        // io thread, whatever thread this upload emits on.
                        return FileUtils.uploadFileToAliyunfs(r.getUploadUrl(),originalName, original,null).observeOn(Schedulers.io());
                    })
                    .flatMap(r->{
                        Logger.i("Dopload", "start get thumb resource in thread:"+Thread.currentThread().getName());
                        return FileUtils.getAliyunFsUploadResource(thumbName,
                                3600000,
                                "PUT",
                                Akeychat.RecordType.Chat,
                                username,
                                Akeychat.ChatType.SingleChat,
                                thumb.length());
                    })
                    .flatMap(r->{
                        Logger.i("Dopload", "start upload thumb in thread:"+Thread.currentThread().getName());
                        if(r.getResult().getReturnCode()!=0){
                            return io.reactivex.Observable.error(
                                    new Exception(r.getResult().getDescription()));
                        }
                        return FileUtils.uploadFileToAliyunfs(
                                r.getUploadUrl(),
                                thumbName,
                                thumb,
                                null);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AliyunUploadSubscriber(this,originalName,thumbName));
        }else {
            Logger.w("Dopload", "unknown cloudfs type:" + (serverConfig != null ? serverConfig.getCloudFS() : null));
        }
    }

    private void fetchUploadToken() throws JSONException {
        uploadToken = TokenManager.getSingleton().getUploadToken(null, null, 0);
    }

    /**
     * The key is "photo_" plus the MD5 of the URI path joined with System.nanoTime, so the same
     * file uploaded twice gets different keys. Results go to UploadCallback2 together with the
     * current XMPP connection and the tag.
     */
    private void uploadFile(String param, Uri uri) {
        String k = CryptoUtils.MD5Encode(
                uri.getPath() + System.nanoTime());

        k = "photo_" + k;

        UploadOptions opts = new UploadOptions();
        opts.params = new HashMap<String, String>();

        AbstractXMPPConnection conn = ConnectionManager.ConnectionStatus.getInstance().getConnection();

        String k1 = k;
        Logger.d("Dopload", "upload file = " + uri.toString());
        QiniuUploader.putFile(
                context,
                uploadToken,
                k1,
                uri,
                opts,
                new UploadCallback2(this, conn, param));
    }
}
