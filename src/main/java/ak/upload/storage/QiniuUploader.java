package ak.upload.storage;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

import ak.im.module.ServerConfig;
import ak.im.sdk.manager.AppConfigManager;
import ak.upload.callback.JsonCallback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Qiniu form upload: a multipart POST of token, key, the extra fields and the file to the
 * server's Qiniu upload host, whose JSON reply names the stored key.
 */
public class QiniuUploader {
    private static final OkHttpClient http = new OkHttpClient();

    /** Uploads on the calling thread and tells the callback the outcome. */
    public static void putFile(String token, String key, File file, UploadOptions options, JsonCallback callback) {
        try {
            ServerConfig server = AppConfigManager.getInstance().getServer();
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", token).addFormDataPart("key", key);
            if (options != null && options.params != null) {
                for (Map.Entry<String, String> e : options.params.entrySet()) {
                    body.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            Request req = new Request.Builder().url(server.getQiniuUploadUrl()).post(body.build()).build();
            try (Response resp = http.newCall(req).execute()) {
                String text = resp.body() == null ? "" : resp.body().string();
                if (!resp.isSuccessful()) {
                    throw new java.io.IOException("qiniu upload refused: " + resp.code() + " " + text);
                }
                callback.onProcess(file.length(), file.length());
                callback.onSuccess(new JSONObject(text));
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /** Uploads the file the uri names (a file path or file: uri) as putFile above; context is the app's. */
    public static void putFile(android.content.Context context, String token, String key, android.net.Uri uri,
                               UploadOptions options, JsonCallback callback) {
        String path = uri.getPath() != null ? uri.getPath() : uri.toString();
        putFile(token, key, new File(path), options, callback);
    }
}
