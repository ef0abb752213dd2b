package app.im.utils;

import android.content.Context;

import com.asim.protobuf.Akeychat;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.impl.JidCreate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ak.callback.UploadListener;
import ak.event.EmoticonChangedEvent;
import ak.im.module.Emoticon;
import ak.im.module.FileUploadResult;
import ak.im.module.ServerConfig;
import ak.im.module.TokenException;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.smack.AliyunfsUploadTokenIQ;
import ak.smack.FreeSeaweedfsUploadTokenIQ;
import ak.smack.IQFromTo;
import app.im.AppBroadcaster;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's file locations and file helpers.
 */
public class FileUtils {

    /**
     * The app's own folder on external storage, or its private files folder where there is none.
     */
    public static String getAppRootPath() {
        Context context = AppBroadcaster.get();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getAppDataPath() {
        return AppBroadcaster.get().getFilesDir().getAbsolutePath();
    }
    /** Whether path names an existing file. */
    public static boolean checkPathValid(String path) {
        return path != null && new File(path).isFile();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Writes the stream to path (replacing it) and closes the stream. */
    /**
     * The file a picked uri names: a file uri's path (or a plain path, as the picture grid returns);
     * a content uri's data is first copied into the global cache. Null when it cannot be read.
     */
    public static String getPath(Context context, android.net.Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            String path = getGlobalCachePath() + "picked_" + System.currentTimeMillis();
            copyFile(in, path);
            return path;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    public static void copyFile(java.io.InputStream in, String path) throws java.io.IOException {
        File out = new File(path);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (java.io.InputStream src = in; java.io.OutputStream dst = new java.io.FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = src.read(buf)) > 0) {
                dst.write(buf, 0, n);
            }
        }
    }

    private static final OkHttpClient http = new OkHttpClient();

    /** The folder of the user's custom emoticons (made when missing), without a trailing slash. */
    public static String getEmoticonPath() {
        File dir = new File(getAppRootPath(), "emoticon");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Where the emoticon stored under key (a key, a name or a path) is kept in that folder. */
    public static String getEmoticonPath(String key) {
        return getEmoticonPath() + File.separator + key.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Copies the file to dst (its folder made when missing); false when it could not. */
    public static boolean copyFile(File src, String dst) {
        File out = new File(dst);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.w("FileUtils", "copy " + src + " to " + dst + " failed: " + e);
            return false;
        }
    }

    /** The address a file stored under key is downloaded from: the server's download prefix and the key. */
    public static String getDownloadUrlByKey(String key) {
        ServerConfig server = AppConfigManager.getInstance().getServer();
        String prefix = server == null || server.getQiniuDownloadUrlPrefix() == null ? "" : server.getQiniuDownloadUrlPrefix();
        return prefix + key;
    }

    /**
     * Downloads the emoticon from its address, decrypts it with the user's identity key (as it was
     * encrypted for upload) into its place in the emoticon folder, and announces the change.
     */
    public static void downloadEmoticon(Emoticon e) {
        if (e.getLocalUrl() == null || e.getUrl() == null) {
            return;
        }
        String dst = getEmoticonPath(e.getUrl());
        File encr = new File(dst + ".encr");
        try (Response resp = http.newCall(new Request.Builder().url(e.getLocalUrl()).build()).execute()) {
            if (!resp.isSuccessful() || resp.body() == null) {
                Logger.w("FileUtils", "emoticon download failed: " + resp.code());
                return;
            }
            try (InputStream in = resp.body().byteStream(); OutputStream os = new FileOutputStream(encr)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
            byte[] keyBytes = AKeyManager.getInstance().getMyKeyBundle().getIdentityKey().getPrivateKey().toByteArray();
            byte[] key = java.util.Arrays.copyOfRange(keyBytes, 0, 16);
            byte[] iv = java.util.Arrays.copyOfRange(keyBytes, 16, 32);
            if (AKeyManager.getInstance().newDecryptFile(encr.getAbsolutePath(), dst, key, iv)) {
                EventBusHelper.sendEvent(new EmoticonChangedEvent());
            }
        } catch (IOException ex) {
            Logger.w("FileUtils", "emoticon download failed: " + ex);
        } finally {
            encr.delete();
        }
    }

    /** Sends the IQ on the logged-in connection and waits for its reply. */
    private static <T extends IQ> T requestIQ(IQ request) throws Exception {
        AbstractXMPPConnection conn = ConnectionManager.getInstance().getConnection();
        if (conn == null || !conn.isAuthenticated()) {
            throw new IllegalStateException("not connected");
        }
        return conn.createStanzaCollectorAndSend(request).nextResultOrThrow(SmackConfiguration.getDefaultReplyTimeout());
    }

    private static IQFromTo serverFromTo() throws Exception {
        AbstractXMPPConnection conn = ConnectionManager.getInstance().getConnection();
        return new IQFromTo(conn == null ? null : conn.getUser(),
                JidCreate.from(AppConfigManager.getInstance().getServer().getXmppDomain()));
    }

    /** Asks the server where to upload a free (not chat-bound) file of this type and size on seaweedfs. */
    public static Observable<Akeychat.GetSeaweedfsUploadTokenResponse> getFreeSeaWeedUploadResource(Akeychat.RecordType type, long size) {
        return Observable.fromCallable(() -> {
            FreeSeaweedfsUploadTokenIQ reply = requestIQ(new FreeSeaweedfsUploadTokenIQ(type, size, serverFromTo()));
            if (reply.getmResponse() == null || reply.getmResponse().getFid().isEmpty()) {
                throw new TokenException("no seaweedfs upload token");
            }
            return reply.getmResponse();
        });
    }

    /** Asks the server for an Aliyun upload address for the object key. */
    public static Observable<Akeychat.GetAliyunfsUploadTokenResponse> getAliyunFsUploadResource(String key, long duration, String httpMethod,
            Akeychat.RecordType type, String receiver, Akeychat.ChatType chatType, long size) {
        return Observable.fromCallable(() -> {
            AliyunfsUploadTokenIQ reply = requestIQ(new AliyunfsUploadTokenIQ(key, duration, httpMethod, type, receiver, chatType, size, serverFromTo()));
            Akeychat.GetAliyunfsUploadTokenResponse resp = reply.getmResponse();
            if (resp == null || resp.getUploadUrl().isEmpty()) {
                throw new TokenException(resp == null ? "no aliyun upload token" : resp.getResult().getDescription());
            }
            return resp;
        });
    }

    /** Uploads the file with an HTTP PUT to the address the server gave. */
    public static Observable<FileUploadResult> uploadFileToAliyunfs(String uploadUrl, String name, File file, UploadListener<String> listener) {
        return Observable.fromCallable(() -> {
            Request req = new Request.Builder().url(uploadUrl)
                    .put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
            try (Response resp = http.newCall(req).execute()) {
                if (!resp.isSuccessful()) {
                    throw new IOException("upload of " + name + " refused: " + resp.code());
                }
                if (listener != null) {
                    listener.onProgress(name, file.length(), file.length());
                }
                return new FileUploadResult(name, resp.code());
            }
        });
    }

    /** Uploads the file (multipart POST) to the seaweedfs volume address the token names, under its fid. */
    public static Observable<FileUploadResult> uploadFileToSeaweedSF(Akeychat.GetSeaweedfsUploadTokenResponse token, File file,
            UploadListener<String> listener, String accessToken) {
        return Observable.fromCallable(() -> {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
            Request.Builder req = new Request.Builder().url(token.getUrl() + "/" + token.getFid()).post(body);
            if (accessToken != null) {
                req.header("Authorization", "Bearer " + accessToken);
            }
            try (Response resp = http.newCall(req.build()).execute()) {
                if (!resp.isSuccessful()) {
                    throw new IOException("upload of " + token.getFid() + " refused: " + resp.code());
                }
                if (listener != null) {
                    listener.onProgress(token.getFid(), file.length(), file.length());
                }
                return new FileUploadResult(token.getFid(), resp.code());
            }
        });
    }

    // ---- chat attachments ----

    /** The last part of a path (after the last "/"); null for null. */
    public static String getFileNameByPath(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The kind of a file by its name's extension: "image", "audio", "video", "doc", "archive" or
     * "other"; withExtension gives the extension itself (lower case, "" when there is none).
     */
    public static String getFileType(String fileName, boolean withExtension) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
        if (withExtension) {
            return ext;
        }
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": return "image";
            case "mp3": case "amr": case "aac": case "wav": case "m4a": case "ogg": return "audio";
            case "mp4": case "3gp": case "mov": case "avi": case "mkv": return "video";
            case "txt": case "pdf": case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx": return "doc";
            case "zip": case "rar": case "7z": case "tar": case "gz": return "archive";
            default: return "other";
        }
    }

    /** The icon of a file kind (getFileType without extension). */
    public static int getImageResId(String fileType) {
        switch (fileType) {
            case "image": return app.im.R.drawable.file_type_image;
            case "audio": return app.im.R.drawable.file_type_audio;
            case "video": return app.im.R.drawable.file_type_video;
            case "doc": return app.im.R.drawable.file_type_doc;
            case "archive": return app.im.R.drawable.file_type_archive;
            default: return app.im.R.drawable.file_type_other;
        }
    }

    /** The picture in the file, or null when there is none or it can't be decoded. */
    public static android.graphics.Bitmap readBitmapFromLocalFile(String path) {
        if (!checkPathValid(path)) {
            return null;
        }
        return android.graphics.BitmapFactory.decodeFile(path);
    }

    /** Whether the app's storage is there and has room (1 MB at least) to write to. */
    public static boolean checkSdcardCapability() {
        File root = new File(getAppRootPath());
        return root.exists() && root.getUsableSpace() > 1024 * 1024;
    }

    /** Asks the server where to upload a file of a chat (sessionId, chatType) of this size on seaweedfs. */
    public static Observable<Akeychat.GetSeaweedfsUploadTokenResponse> getUploadResource(String sessionId, long size, Akeychat.ChatType chatType) {
        Logger.i("FileUtils", "upload resource for " + chatType + " session " + sessionId + ", " + size + " bytes");
        return Observable.fromCallable(() -> ak.im.sdk.manager.TokenManager.getSingleton()
                .getSeaweedUploadTokenFromServer(sessionId, size, chatType));
    }

    // ---- settings: cache and log folders, deleting, log upload ----

    private static String dir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    /** The app-wide cache folder (avatars, downloads shared by all accounts). */
    public static String getGlobalCachePath() {
        return dir(getAppRootPath() + "/cache/");
    }

    /** The app's own cache folder (pictures fetched from the server), with a trailing slash. */
    public static String getAKCachePath(Context context) {
        return dir(context.getCacheDir().getAbsolutePath() + "/akcache/");
    }

    /** A file's name without its extension ("normal-1.log" gives "normal-1"). */
    public static String getNameFromFilename(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot > 0 ? filename.substring(0, dot) : filename;
    }

    /** Makes an empty file at path (and its folders); false when it could not. */
    public static boolean createNewFile(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Logger.w("FileUtils", "could not create " + path + ": " + e);
            return false;
        }
    }

    /** The folder of the logged-in account's files (or of no account before login). */
    public static String getUserRootPath() {
        String name = ak.im.sdk.manager.AppConfigManager.getInstance().getUsername();
        return dir(getAppRootPath() + "/users/" + (name == null ? "_" : name) + "/");
    }

    /** The folder of the app's log files. */
    public static String getGlobalLogPath() {
        return dir(getAppRootPath() + "/log/");
    }

    /** Deletes file, or folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Sends the log folder's files to the server (zipped) in the background; type tells why
     * ("manual" from the settings, "beep_manual" from feedback, "auto"). Progress and the result
     * go to UploadLogCallback, which posts UploadProgressEvent ("auto", "manual"), then UpLogSuccessEvent(url) or UpLogFailedEvent.
     */
    public static void uploadLogFile(String type) {
        uploadLogFile(type, new UploadLogCallback(type));
    }

    /** The same upload for a log worker's screen: whatever the outcome, SendLogWorker(activity, 1, restart) goes on. */
    public static void uploadLogFile(String type, app.im.ui.activity.ActivitySupport activity, Boolean restart) {
        uploadLogFile(type, new UploadLogRestartCallback(type, activity, restart));
    }

    private static void uploadLogFile(String type, ak.upload.callback.JsonCallback callback) {
        org.json.JSONObject reply = new org.json.JSONObject();
        new Thread(() -> {
            try {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                    File[] logs = new File(getGlobalLogPath()).listFiles();
                    if (logs != null) {
                        for (File log : logs) {
                            if (log.isFile()) {
                                zip.putNextEntry(new java.util.zip.ZipEntry(log.getName()));
                                zip.write(java.nio.file.Files.readAllBytes(log.toPath()));
                                zip.closeEntry();
                            }
                        }
                    }
                }
                callback.onProcess(0, bytes.size());
                String url = ak.im.sdk.manager.SyncManager.getSingleton().uploadLog(type, bytes.toByteArray());
                callback.onProcess(bytes.size(), bytes.size());
                callback.onSuccess(reply.put("key", url));
            } catch (Exception e) {
                Logger.w("FileUtils", "upload log failed: " + e);
                callback.onFailure(e);
            }
        }, "upload-log").start();
    }

    /** The app's own emoji, one "<e>emoji</e>" line each (res/raw/ak_emoji); null when it can't be read. */
    public static java.util.List<String> getEmojiList() {
        java.util.List<String> lines = new java.util.ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                AppBroadcaster.get().getResources().openRawResource(app.im.R.raw.ak_emoji), java.nio.charset.StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (IOException | RuntimeException e) {
            Logger.w("FileUtils", "emoji list unreadable: " + e);
            return null;
        }
    }

    // ---- login area: the sign-up avatar ----

    /** The avatar picked at sign-up, held until it has been uploaded. */
    public static android.graphics.Bitmap cache;

    /** Where the sign-up screens leave the picked avatar until the first login uploads it. */
    public static String getAvatarTempImageNameBeforeSignUp() {
        return dir(getAppDataPath() + "/signup") + "/avatar_origin.jpg";
    }

    /** Where the sign-up screens leave the avatar's thumbnail until the first login uploads it. */
    public static String getAvatarTempImageNameForThumbBeforeSignUp() {
        return dir(getAppDataPath() + "/signup") + "/avatar_thumb.jpg";
    }

    /**
     * Makes sure a picture message's file is on this device, downloading it from the file store
     * when it is not yet (the saved message then names it); false when that fails.
     */
    public static boolean downloadImageSource(ak.im.module.ChatMessage message) {
        ak.im.module.Attachment attachment = message.getAttachment();
        if (attachment == null) {
            return false;
        }
        if (checkPathValid(attachment.getSrcUri()) && new File(attachment.getSrcUri()).exists()) {
            return true;
        }
        if (attachment.getKey() == null) {
            return false;
        }
        String name = attachment.getFileName() == null ? "image" : new File(attachment.getFileName()).getName();
        String path = getUserRootPath() + "files/" + new File(String.valueOf(message.getUniqueId())).getName() + "_" + name;
        if (!new app.im.ui.view.DownloadTask(message.getUniqueId(), getDownloadUrlByKey(attachment.getKey()), path).run()) {
            return false;
        }
        attachment.setSrcUri(path);
        ak.im.sdk.manager.MessageManager.getInstance().saveMessage(message);
        return true;
    }

    /** Where a picture message's picture lies on this device, or null. */
    public static String getImgPath(ak.im.module.ChatMessage message) {
        return message.getAttachment() == null ? null : message.getAttachment().getSrcUri();
    }

    /** The folder where pictures saved by the user (QR codes, images from chats) go. */
    public static String getSaveAttachImagePath() {
        return dir(getUserRootPath() + "saved_images/");
    }

    /** The folder where the user saves chat files (made when missing), without a trailing slash. */
    public static String getAkeychatFolder() {
        File dir = new File(getAppRootPath(), "Akeychat");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Copies a message's downloaded attachment into the user's folder (a free name there);
     * the copy's path.
     *
     * @throws java.io.IOException no attachment on this device, or the copy failed
     */
    public static String saveAttachToAkeychatFolder(ak.im.module.ChatMessage message) throws java.io.IOException {
        ak.im.module.Attachment attachment = message.getAttachment();
        if (attachment == null || !checkPathValid(attachment.getSrcUri())) {
            throw new java.io.FileNotFoundException("no attachment on this device");
        }
        File src = new File(attachment.getSrcUri());
        String name = src.getName().replaceAll("\\.encr$", "");
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File dst = new File(getAkeychatFolder(), name);
        for (int n = 1; dst.exists(); n++) {
            dst = new File(getAkeychatFolder(), base + "(" + n + ")" + ext);
        }
        copyFile(new FileInputStream(src), dst.getPath());
        return dst.getAbsolutePath();
    }

    /**
     * Tells the media store of a saved video or picture so galleries show it; false when the store
     * did not take it.
     */
    public static boolean insertIntoMediaStore(Context context, boolean isVideo, boolean isImage, String path, long createTime) {
        android.content.ContentValues values = new android.content.ContentValues();
        File file = new File(path);
        values.put(android.provider.MediaStore.MediaColumns.DATA, path);
        values.put(android.provider.MediaStore.MediaColumns.TITLE, file.getName());
        values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(android.provider.MediaStore.MediaColumns.SIZE, file.length());
        values.put(android.provider.MediaStore.MediaColumns.DATE_ADDED, createTime / 1000);
        android.net.Uri table;
        if (isVideo) {
            values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            table = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (isImage) {
            values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            table = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            return false;
        }
        try {
            return context.getContentResolver().insert(table, values) != null;
        } catch (RuntimeException e) {
            Logger.w("FileUtils", "media store refused " + path + ": " + e);
            return false;
        }
    }


    /** A new name for a picture the camera takes now ("IMG_" and the time, ".jpg"). */
    public static String genCaptureImageName() {
        return "IMG_" + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss_SSS", java.util.Locale.US).format(new java.util.Date()) + ".jpg";
    }

    /** The folder of the pictures of the chat with with (ends with "/"). */
    public static String getImagePathByWith(String with) {
        return getUserRootPath() + "images/" + (with == null ? "_" : with.replace('/', '_')) + "/";
    }
}
