/*
 * Collects the "normal" log files whose embedded timestamps fall between startTime and endTime,
 * zips them into the cache directory and uploads the zip to the cloud store named by the server
 * config, reporting through callback. The seaweedfs and aliyun branches build Rx chains that
 * record the zip's remote id in the inherited fileIds map, keyed by file name, before uploading,
 * and hand this task to a subscriber. AliyunLogUploadSubscriber reads that map to build the
 * download URL. The qiniu branch first fetches a token into the inherited bucket field through
 * onProgress, then uploads with QiniuUploader.
 */
package app.worker;

import app.comm.CryptoUtils;
import ak.im.module.User;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.SessionManager;
import ak.im.sdk.manager.TokenManager;
import ak.im.sdk.manager.UserManager;
import app.im.utils.DateUtils;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import app.im.utils.ZipUtils;

import ak.upload.storage.QiniuUploader;
import ak.upload.storage.UploadOptions;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.asim.protobuf.Akeychat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SendLogFileTask extends BaseSendMsgHandler implements Task {
    private final Context context;
    /**
     * Zip path from packLogs, set at the start of execute; null when no log matched or zipping
     * failed.
     */
    String sourcePath;
    /**
     * Package-visible so the upload subscribers and callbacks can report through it.
     */
    final SendResultListener callback;
    private final String startTime;
    private final String endTime;
    private final String tag;

    public SendLogFileTask(String tag, Context context, String startTime,
                           String endTime, SendResultListener callback) {
        // The base constructor gets no message data; the inherited sessionId, fileIds and bucket
        // fields used here are filled in later by execute.
        super(true, null, null);
        this.callback = callback;
        this.context = context;
        this.startTime = startTime;
        this.endTime = endTime;
        this.tag = tag;
    }

    @Override
    public void execute() {
        sourcePath = packLogs(startTime, endTime);
        if ("seaweedfs".equals(AppConfigManager.getInstance().getServer().getCloudFS())) {
            User me = UserManager.getInstance().getUserMe();
            if (TextUtils.isEmpty(sourcePath)) {
                Logger.w("SendLogFileHandler", "src uri is null");
                this.callback.onSentResult(false, null, null);
                return;
            }
            // Requires the current user to have an AK session; its id goes into the inherited
            // sessionId field.
            sessionId = SessionManager.getInstance()
                    .getAKSession(me.getJID()).getSessionId();
            File file = new File(sourcePath);
            FileUtils
                    .getFreeSeaWeedUploadResource(
                            Akeychat.RecordType.LogRecord,
                            file.length())
                    .flatMap(r -> {
                        Logger.i("SendLogFileHandler", "we get result:" + r);
                        // Created lazily and then reused; the entry maps the zip's file name to
                        // the fid from the upload resource.
                        if (fileIds == null) {
                            fileIds = new HashMap<>();
                        }
                        fileIds.put(file.getName(), r.getFid());
                        return FileUtils.uploadFileToSeaweedSF(
                                r,
                                file,
                                null,
                                AppConfigManager.getInstance().getAccessToken());
                    })
                    .subscribe(new SeaweedLogUploadSubscriber(this));
        } else if ("qiniu".equals(AppConfigManager.getInstance().getServer().getCloudFS())) {
            // Fetches the Qiniu token into bucket synchronously, passing -1 straight through as
            // the expire time.
            onProgress(null, -1);
            if (sourcePath != null) {
                Logger.i("SendLogFileHandler", sourcePath);
                uploadFile(Uri.parse(sourcePath));
            }
            else {
                // A null path reports failure, as in the seaweedfs and aliyun branches.
                this.callback.onSentResult(false, null, null);
            }
        } else if ("aliyun".equals(AppConfigManager.getInstance().getServer().getCloudFS())) {
            User me = UserManager.getInstance().getUserMe();
            if (TextUtils.isEmpty(sourcePath)) {
                Logger.w("SendLogFileHandler", "src uri is null");
                this.callback.onSentResult(false, null, null);
                return;
            }
            File file = new File(sourcePath);
            // The aliyun object name is the local zip name, so the fileIds entry maps that name to
            // itself.
            String cloudName=file.getName();
            FileUtils
                    .getAliyunFsUploadResource(cloudName,
                            3600000,
                            "PUT",
                            Akeychat.RecordType.LogRecord,
                            me.getName(),
                            Akeychat.ChatType.SingleChat,
                            file.length())
                    .flatMap(r -> {
                        Logger.i("SendLogFileHandler", "we get result:" + r);
                        if (fileIds == null) {
                            fileIds = new HashMap<>();
                        }
                        fileIds.put(file.getName(), cloudName);
                        return FileUtils.uploadFileToAliyunfs(
                                r.getUploadUrl(),
                                cloudName,
                                file,
                                null);
                    })
                    .subscribe(new AliyunLogUploadSubscriber(this));

        }else {
            Logger.w("SendLogFileHandler", "unknown cloudfs type:" + AppConfigManager.getInstance().getServer().getCloudFS());
        }
    }

    @Override
    protected void onProgress(String param, long expireTime) {
        bucket = TokenManager.getSingleton()
                .getFreeQiNiuUploadToken(Akeychat.RecordType.LogRecord,
                        expireTime);
    }

    /**
     * Keeps files in the global log directory whose names start with "normal". For each, the name
     * minus its extension and the "normal-" prefix is parsed with the yyyy-MM-dd-HH-mm-ss pattern.
     * Files whose stamp lies within start and end, both inclusive, are zipped.
     */
    private String packLogs(String startTime, String endTime) {
        long startMilis = DateUtils.str2Long(
                startTime,
                "yyyy-MM-dd HH:mm:ss");
        long endMilis = DateUtils.str2Long(
                endTime,
                "yyyy-MM-dd HH:mm:ss");

        String logPath = FileUtils.getGlobalLogPath();
        File logfile = new File(logPath);
        File[] fs = logfile.listFiles();
        // An unreadable or empty directory, or no file in range, returns null, which execute
        // reports as failure.
        if (fs == null || fs.length == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (File f : fs) {
            if (!f.getName().startsWith("normal")) {
                continue;
            }
            String simpleName = FileUtils.getNameFromFilename(f.getName());
            simpleName = simpleName.substring("normal-".length());

            long logMilis = DateUtils
                    .str2Long(simpleName, "yyyy-MM-dd-HH-mm-ss");
            if (logMilis < startMilis || logMilis > endMilis) {
                continue;
            }

            list.add(f.getAbsolutePath());
        }

        if (list.size() == 0) {
            return null;
        }

        // The zip name joins the username, the tag and the current millisecond time, so user "u"
        // with tag "t" gives "u_t_<millis>.zip"; any existing file of that name is removed first.
        String zipFile = FileUtils.getGlobalCachePath()
                + AppConfigManager.getInstance().getUsername() + "_" + this.tag
                + "_" + System.currentTimeMillis() + ".zip";
        FileUtils.deleteFile(zipFile);
        FileUtils.createNewFile(zipFile);

        try {
            // Any IO failure while zipping returns null; the empty file created above stays in the
            // cache.
            ZipUtils.writeByApacheZipOutputStream(
                    list,
                    zipFile,
                    this.context.getPackageName());
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return zipFile;
    }

    /**
     * Builds the Qiniu object key as "username_" plus the file name. When that name has a dot past
     * its first character, the key becomes "Android_log_", the nickname cut to 15 characters, "_",
     * the MD5 of the prefixed name, and its extension. For example, user "u" and file "a.zip" give
     * "u_a.zip" with the dot at index 3, so the key is "Android_log_<nick>_<md5 of u_a.zip>.zip".
     */
    private void uploadFile(Uri uri) {
        File f = new File(Objects.requireNonNull(uri.getPath()));
        String k = f.getName();
        
        k = AppConfigManager.getInstance().getUsername() + "_" + k;
        
        int index = k.lastIndexOf(".");
        if (index > 0) {
            User me = UserManager.getInstance().getUserMe();
            String n = "";
            // Without a current user the nickname part is empty, giving "Android_log__".
            if (null != me) {
                n = me.getNickName();
                if (n.length() > 15) {
                    n = n.substring(0, 15);
                }
            }
            k = "Android_log_" + n + "_" +
                    CryptoUtils.MD5Encode(k) + k.substring(index);
        }
        
        UploadOptions opts = new UploadOptions();
        opts.params = new HashMap<>();
        Logger.i("SendLogFileHandler", "upload file = " + uri.toString() + ", " + f.getName() + ", " + f.getParent() + ", " + uri.getPath());

        QiniuUploader.putFile(
                this.context,
                bucket,
                k,
                uri,
                opts,
                new QiniuLogUploadCallback(this, uri));
    }

    /**
     * Returns null, so the base class gets no attachment encryption info for this task.
     */
    @Override
    protected AKeyManager.AttachEncryptInfo getEncryptInfo() {
        return null;
    }


}
