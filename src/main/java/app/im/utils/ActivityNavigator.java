package app.im.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ak.im.module.User;
import app.im.DrawableRes;
import app.im.ui.activity.QRCodeActivity;
import app.im.ui.activity.WebViewActivity;
import app.im.ui.activity.AKeyLauncherActivity;
import app.im.ui.activity.BeepRegisterActivity;
import app.im.ui.activity.SelectCountryActivity;
import app.im.ui.activity.IBaseActivity;
import app.im.ui.activity.ImageGridViewActivity;
import app.im.ui.activity.InputPasswordActivity;
import app.im.ui.activity.InputSMSCodeActivity;
import app.im.ui.activity.NewChooseEnterpriseActivity;

/**
 * Starts the app's screens and holds the small view helpers the screens share.
 */
public class ActivityNavigator {

    /**
     * The picture of the kind of security key the user works with (bluetooth, usb, software, tf
     * card); 0 when the user has none.
     */
    public static int getUserAKeyImage(User user) {
        String type = user.getAkeyType();
        if ("akey.bt".equals(type)) {
            return DrawableRes.bkey_normal;
        } else if ("akey.usb".equals(type)) {
            return DrawableRes.ukey_normal;
        } else if ("akey.sw".equals(type)) {
            return DrawableRes.skey_normal;
        } else if ("akey.tf".equals(type)) {
            return DrawableRes.tkey_normal;
        }
        return 0;
    }

    /** Opens the web page at url in WebViewActivity. */
    public static void startWebActivity(String url, Activity activity) {
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("Url", url));
    }

    /**
     * Shows the QR code of a user ("userinfo", with the user's akey id), a server ("server"), a bot
     * ("botinfo") or a channel ("channelinfo"), named by name.
     */
    public static void startQRCodeActivity(Activity activity, String type, String name, String akeyId) {
        Intent intent = new Intent(activity, QRCodeActivity.class);
        intent.putExtra("qr_type", type);
        intent.putExtra("qr_name", name);
        intent.putExtra("qr_akey_id", akeyId);
        activity.startActivity(intent);
    }

    /**
     * Opens the chat with with (a JID) of chatType "single", "group", "bot" or "channel"; msgId (may be null)
     * names a message to show, purpose (may be null) what the chat was opened for.
     */
    public static void startChatActivity(Activity activity, String with, String msgId, String chatType, String purpose) {
        // a group's chat is the group chat screen, as from any other starter
        Intent intent = new Intent(activity, "group".equals(chatType) ? app.im.ui.activity.GroupChatActivity.class
                : app.im.ui.activity.ChatActivity.class);
        intent.putExtra("aim_user", with).putExtra("chat_type", chatType).putExtra("msg_id", msgId).putExtra("purpose", purpose);
        activity.startActivity(intent);
    }

    /** Opens the information screen of the bot named botName. */
    public static void startBotInfoActivity(Context context, String botName) {
        context.startActivity(new Intent(context, app.im.ui.activity.BotInfoActivity.class).putExtra("40AD75F28615AD86", botName));
    }

    /** Opens the chat with the bot (chat type "bot"). */
    public static void startBotChatActivity(Context context, String botName, String msgId, String purpose) {
        Intent intent = new Intent().setClassName(context, "app.im.ui.activity.ChatActivity");
        intent.putExtra("aim_user", botName).putExtra("chat_type", "bot").putExtra("msg_id", msgId).putExtra("purpose", purpose);
        context.startActivity(intent);
    }

    /** Opens the information screen of the channel named channelName. */
    public static void startChannelInfoActivity(Context context, String channelName) {
        context.startActivity(new Intent(context, app.im.ui.activity.ChannelInfoActivity.class).putExtra("12CFF710F2357181", channelName));
    }

    /** Opens the chat with the channel (chat type "channel"). */
    public static void startChannelChatActivity(Context context, String channelName, String msgId, String purpose) {
        Intent intent = new Intent().setClassName(context, "app.im.ui.activity.ChatActivity");
        intent.putExtra("aim_user", channelName).putExtra("chat_type", "channel").putExtra("msg_id", msgId).putExtra("purpose", purpose);
        context.startActivity(intent);
    }

    /** Opens the list of the channel's articles. */
    public static void startArticleListActivity(Activity activity, String channelName) {
        activity.startActivity(new Intent().setClassName(activity, "app.im.ui.activity.ArticleListActivity").putExtra("channel_name", channelName));
    }

    /** Opens the search screen for searchType ("global_search", "l_b_search", ...); classify: one kind only. */
    public static void startSearchActivity(Activity activity, String searchType, boolean classify) {
        startSearchActivity(activity, searchType, classify, null);
    }

    /** As above, with the text to search for already typed. */
    public static void startSearchActivity(Activity activity, String searchType, boolean classify, String searchKey) {
        Intent intent = new Intent().setClassName(activity, "app.im.ui.activity.SearchActivity");
        intent.putExtra("search_type", searchType).putExtra("EXTRA_IS_CLASSIFY", classify).putExtra("search_key", searchKey);
        activity.startActivity(intent);
    }

    /** Opens the picture at url full screen. */
    public static void startImageActivityOpenHttp(Activity activity, String url) {
        activity.startActivity(new Intent().setClassName(activity, "app.im.ui.activity.ImageActivity").putExtra("image_uri", url));
    }

    /** Opens the picture file at path full screen. */
    public static void startImageActivityOpenFile(Activity activity, String path) {
        activity.startActivity(new Intent().setClassName(activity, "app.im.ui.activity.ImageActivity").putExtra("image_uri", path));
    }

    /** Lets the user pick contacts (UserListActivity); the picked JIDs come back under "aim_user_list". */
    public static void startUserPickerForResult(Activity activity, String purpose, int requestCode) {
        Intent intent = new Intent().setClassName(activity, "app.im.ui.activity.UserListActivity").putExtra("purpose", purpose);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends message (a card) to each contact picked in the user picker (data's "aim_user_list"),
     * as a chat message whose "type" property says what it is; a toast tells how it went.
     */
    public static void handleSelectUsers(IBaseActivity iBase, Intent data, ak.im.module.ChatMessage message) {
        java.util.ArrayList<String> jids = data == null ? null : data.getStringArrayListExtra("aim_user_list");
        if (jids == null || jids.isEmpty()) {
            return;
        }
        org.jivesoftware.smack.XMPPConnection conn = ak.im.sdk.manager.ConnectionManager.ConnectionStatus.getInstance().getConnection();
        io.reactivex.Observable.fromCallable(() -> {
            if (conn == null || !conn.isAuthenticated()) {
                throw new IllegalStateException("offline");
            }
            for (String jid : jids) {
                org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message(
                        org.jxmpp.jid.impl.JidCreate.from(jid), message.getContent());
                stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                org.jivesoftware.smackx.jiveproperties.JivePropertiesManager.addProperty(stanza, "type", message.getType());
                conn.sendStanza(stanza);
            }
            return jids.size();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(n -> iBase.showToast(iBase.getString(app.im.StringRes.recommend_sent)),
                        e -> iBase.showToast(iBase.getString(app.im.StringRes.recommend_failed)));
    }

    public static void setTextColor(TextView view, int colorRes) {
        if (view != null) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    /**
     * Opens the picture grid for a result (request 17); purpose "add_emoticon" lets one picture be
     * chosen, "select_a_qr_code_img" hides the preview, anything else (or null) up to nine.
     */
    public static void startSelectImageActivity(IBaseActivity iBase, String purpose) {
        Intent intent = new Intent(iBase.getActivity(), ImageGridViewActivity.class);
        intent.putExtra("purpose", purpose);
        iBase.getActivity().startActivityForResult(intent, 17);
    }

    /**
     * Makes the small picture sent along with an original-size image (longest side 200 px, JPEG)
     * in the global cache as "thumb_" + its name; returns its path, or null when the file is no
     * picture.
     */
    public static String generateAKImageThumb(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= 200) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        if (bm == null) {
            return null;
        }
        String thumb = FileUtils.getGlobalCachePath() + "thumb_" + new java.io.File(path).getName();
        try (java.io.OutputStream os = new java.io.FileOutputStream(thumb)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return thumb;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Gives the attachment the thumbnail of the picture at path (generateAKImageThumb) and the
     * thumbnail's size; false (attachment unchanged) when the file is no picture.
     */
    public static boolean attachAKImageThumb(ak.im.module.Attachment attachment, String path) {
        String thumb = generateAKImageThumb(path);
        if (thumb == null) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumb, bounds);
        attachment.setThumbUri(thumb);
        attachment.setWidth(bounds.outWidth);
        attachment.setHeight(bounds.outHeight);
        return true;
    }

    /**
     * The size a picture of width x height is shown (and its thumbnail made) at in a chat: the
     * longest side at most 400 px, the proportions kept; {width, height}, each at least 1.
     */
    public static int[] calculateScaledSize(int width, int height) {
        int longest = Math.max(width, height);
        if (longest <= 400) {
            return new int[]{Math.max(width, 1), Math.max(height, 1)};
        }
        return new int[]{Math.max(width * 400 / longest, 1), Math.max(height * 400 / longest, 1)};
    }

    // ---- settings: logout, storage, battery exemption and the keep-running job ----

    /**
     * Asks (with hint) whether to log out; on yes the connection is closed, the password and "me"
     * are forgotten and the launcher comes back in a new task. With sync true the account's local
     * data is deleted too, so the next login loads everything again from the server.
     */
    public static void handleExitProgress(android.app.Activity activity, app.im.ui.activity.IBaseActivity iBase,
                                          String hint, boolean sync) {
        iBase.showAlertDialog(hint, v -> {
            iBase.dismissAlertDialog();
            ak.im.sdk.manager.ConnectionManager.getInstance().resetConnection();
            cancelConnectivityJobScheduler();
            if (sync) {
                java.io.File[] files = new java.io.File(FileUtils.getUserRootPath()).listFiles();
                if (files != null) {
                    for (java.io.File f : files) {
                        FileUtils.deleteFile(f);
                    }
                }
            }
            ak.im.sdk.manager.AppConfigManager cfg = ak.im.sdk.manager.AppConfigManager.getInstance();
            cfg.setLoginAccount(cfg.getUsername(), null);
            ak.im.sdk.manager.UserManager.getInstance().setUserMe(null);
            ak.im.sdk.manager.EmoticonManager.Companion.getInstance().destroy();
            ak.application.AKApplication.setAppHadLogin(false);
            android.content.Intent intent = new android.content.Intent(activity, app.im.ui.activity.AKeyLauncherActivity.class);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        });
    }

    /** Storage permission refused: tells the user why the job could not run. */
    public static void handleStorageDenied(app.im.ui.activity.IBaseActivity iBase) {
        iBase.showHintDialog(iBase.getString(app.im.StringRes.storage_permission_denied));
    }

    /** Whether the app is exempt from battery optimisation (always true before Android 6). */
    public static boolean isIgnoringBatteryOptimizations() {
        if (android.os.Build.VERSION.SDK_INT < 23) {
            return true;
        }
        android.content.Context context = app.im.AppBroadcaster.get();
        android.os.PowerManager pm = (android.os.PowerManager) context.getSystemService(android.content.Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Opens the system screen for the battery-optimisation exemption: the request for this app
     * when it is not exempt yet, else the list where the user can take it back.
     */
    public static void checkBatteryOptimizations(android.app.Activity activity) {
        android.content.Intent intent;
        if (!isIgnoringBatteryOptimizations()) {
            intent = new android.content.Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    android.net.Uri.parse("package:" + activity.getPackageName()));
        } else {
            intent = new android.content.Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        activity.startActivity(intent);
    }

    /** Schedules the keep-running job (runs whenever a network is up). */
    public static void startJobService(app.im.ui.activity.IBaseActivity iBase) {
        android.content.Context context = iBase.getContext();
        android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) context.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null || scheduler.getPendingJob(ak.im.service.ConnectivityJobService.JOB_ID) != null) {
            return;
        }
        android.app.job.JobInfo job = new android.app.job.JobInfo.Builder(ak.im.service.ConnectivityJobService.JOB_ID,
                new android.content.ComponentName(context, ak.im.service.ConnectivityJobService.class))
                .setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(15 * 60 * 1000L)
                .build();
        scheduler.schedule(job);
    }

    /** Cancels the keep-running job. */
    public static void cancelConnectivityJobScheduler() {
        android.content.Context context = app.im.AppBroadcaster.get();
        android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) context.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(ak.im.service.ConnectivityJobService.JOB_ID);
        }
    }

    /** Opens the chat with jid (chatType "single", or "group": the group chat screen). */
    public static void startChatActivity(android.content.Context context, String jid, String msgId, String chatType, String purpose) {
        android.content.Intent intent = new android.content.Intent().setClassName(context,
                "group".equals(chatType) ? "app.im.ui.activity.GroupChatActivity" : "app.im.ui.activity.ChatActivity");
        intent.putExtra("aim_user", jid).putExtra("chat_type", chatType).putExtra("msg_id", msgId).putExtra("purpose", purpose);
        context.startActivity(intent);
    }

    /** Opens the AKey cloud drive of sessionId at directory dirId. */
    public static void startCloudDriverActivity(app.im.ui.activity.IBaseActivity iBase, String purpose, String sessionId,
                                                long dirId, boolean search) {
        android.content.Intent intent = new android.content.Intent().setClassName(iBase.getContext(), "app.im.ui.activity.MiYunClassifyActivity");
        intent.putExtra("purpose", purpose).putExtra("sessionId", sessionId).putExtra("directoryId", dirId).putExtra("search", search);
        iBase.getContext().startActivity(intent);
    }

    /** Whether purpose is a send started from outside the app (a share into a chat: "outside_send..."). */
    public static boolean isOutsideSend(String purpose) {
        return purpose != null && purpose.startsWith("outside_send");
    }

    public static boolean isChina(String countryCode) {
        return countryCode == null || "86".equals(countryCode.replace("+", "").trim());
    }

    /** The phone number with its calling code, as the server keeps it: "+86" + "13800138000". */
    public static String getWholePhone(String countryCode, String phone) {
        String code = countryCode == null ? "86" : countryCode.replace("+", "").trim();
        return "+" + code + phone;
    }

    /** Writes a failure the user was told of to the log, with its stack. */
    public static void logException(Throwable e) {
        Logger.e("ActivityNavigator", "handled failure: " + android.util.Log.getStackTraceString(e));
    }

    /** The new-password step of a password reset for phone. */
    public static void startInputPasswordActivity(IBaseActivity iBase, String phone) {
        Activity activity = iBase.getActivity();
        activity.startActivity(new Intent(activity, InputPasswordActivity.class).putExtra("phone", phone));
    }

    /** The SMS code step of a password reset, from the login screen's "forgot password". */
    public static void startResetPasswordActivity(Activity activity) {
        activity.startActivity(new Intent(activity, InputSMSCodeActivity.class)
                .putExtra(InputSMSCodeActivity.FLOW, InputSMSCodeActivity.FLOW_RESET_PWD));
    }

    /** The step-by-step sign-up (SMS code, profile), from the login screen. */
    public static void startSignUpBySmsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, InputSMSCodeActivity.class)
                .putExtra(InputSMSCodeActivity.FLOW, InputSMSCodeActivity.FLOW_SIGN_UP));
    }

    /** The sign-up screen, from the login screen's "sign up". */
    public static void startBeepRegisterActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BeepRegisterActivity.class));
    }

    /** Back to the login screen (the launcher), closing the screens above it. */
    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AKeyLauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** Opens the enterprise chooser; purpose is passed on as the "purpose" extra. */
    public static void startChooseEnterpriseActivity(Activity activity, String purpose) {
        Intent intent = new Intent(activity, NewChooseEnterpriseActivity.class);
        intent.putExtra("purpose", purpose);
        activity.startActivity(intent);
    }

    /** Action of the QR code scanner screen. */
    public static final String ACTION_SCAN_QR_CODE = "app.im.action.SCAN_QR_CODE";

    /** Opens the QR code scanner; purpose (e.g. "scan_server") says what the scanned code is for. */
    public static void startQRCodeScanActivity(IBaseActivity iBase, String purpose) {
        Intent intent = new Intent(ACTION_SCAN_QR_CODE).setPackage(iBase.getContext().getPackageName());
        intent.putExtra("purpose", purpose);
        iBase.getActivity().startActivity(intent);
    }

    /** Name of the screen shown once logged in. */
    public static final String MAIN_ACTIVITY = "app.im.ui.activity.MainActivity";

    /** The extra in which the main screen gets the intent the app was really started with. */
    public static final String MAIN_PURPOSE_KEY = "enter_main_activity_purpose_key";

    /** Opens the main screen, the one shown once logged in. */
    public static void startMainActivity(Context context) {
        startMainActivity(context, null);
    }

    /** Opens the main screen; purpose (a shared item, a link...) is handed to it when not null. */
    public static void startMainActivity(Context context, Intent purpose) {
        Intent intent = new Intent().setClassName(context, MAIN_ACTIVITY);
        if (purpose != null) {
            intent.putExtra(MAIN_PURPOSE_KEY, purpose);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Whether the connection to the server is up; if not, the user is told to try later. */
    public static boolean checkIsConnected() {
        if (ak.im.sdk.manager.ConnectionManager.ConnectionStatus.getInstance().isEffective()) {
            return true;
        }
        app.im.utils.EventBusHelper.sendEvent(ak.event.ToastEventFactory.newToastEvent(app.im.StringRes.offline_pls_try_later));
        return false;
    }

    /** Tells the user the camera permission was refused. */
    public static void handleCameraDenied(IBaseActivity iBase) {
        if (iBase != null) {
            iBase.showToast(app.im.StringRes.camera_permission_denied);
        }
    }

    /** Tells the user why a server request failed. */
    public static void handleIQException(ak.im.module.IQException e) {
        int res = e.status_code == ak.im.module.IQException.OFFLINE ? app.im.StringRes.offline_pls_try_later
                : app.im.StringRes.server_error_try_later;
        app.im.utils.EventBusHelper.sendEvent(ak.event.ToastEventFactory.newToastEvent(res));
    }

    /** The country picker, for result 25 ("countryNumber", "countryName"). */
    public static void startSelectCountry(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SelectCountryActivity.class), 25);
    }

    /** The security-phone binding of the signed-in account. */
    public static void startBindingPhoneActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ak.im.ui.activity.settings.BindIngPhoneActivity.class));
    }

    /** The password change of the signed-in account. */
    public static void startModifyPasswordActivity(Activity activity) {
        activity.startActivity(new Intent(activity, app.im.ui.activity.ModifyPasswordActivity.class));
    }

    /** Whether input is empty; if so it shows message on the input. */
    public static boolean isEmpty(EditText input, String message) {
        if (input.getText().toString().trim().isEmpty()) {
            input.setError(message);
            input.requestFocus();
            return true;
        }
        return false;
    }

    /** Whether input holds a Chinese mobile number (11 digits, starting with 1); else says so on it. */
    public static boolean isMobileNumber(EditText input) {
        return matchesOrSays(input, "1\\d{10}");
    }

    /** Whether input holds a mobile number of another country (5 to 15 digits); else says so on it. */
    public static boolean isCountryMobileNumber(EditText input) {
        return matchesOrSays(input, "\\d{5,15}");
    }

    private static boolean matchesOrSays(EditText input, String regex) {
        if (input.getText().toString().trim().matches(regex)) {
            return true;
        }
        input.setError(input.getContext().getString(app.im.StringRes.illegal_mobile_number));
        input.requestFocus();
        return false;
    }

    /** A byte count for people: "512 B", "1.5 KB", "3.2 MB", "1.1 GB". */
    public static String getFormatFileSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.ROOT, "%.1f %s", value, units[unit]);
    }

    /** Opens a file in the app the system picks for its type. */
    public static void openFile(Activity activity, String path) {
        java.io.File file = new java.io.File(path);
        String ext = android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriByFileProvider(activity, file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Logger.w("ActivityNavigator", "no app opens " + path);
        }
    }

    // ---- the main screen ----

    /**
     * Not logged in: the launcher is started with the intent the main screen got (in
     * MAIN_PURPOSE_KEY, handed back after login) and the main screen closes.
     */
    public static void startLauncherActivityIntent(Intent launchIntent, Activity activity) {
        Intent intent = new Intent(activity, AKeyLauncherActivity.class);
        if (launchIntent != null) {
            intent.putExtra(MAIN_PURPOSE_KEY, launchIntent);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /** The JSON a third app hands over with the share action (extra "ak_share_data", else the intent's data). */
    public static String parseOuterActionData(Intent intent) {
        String data = intent.getStringExtra("ak_share_data");
        return data != null ? data : intent.getDataString();
    }

    /**
     * Something shared into the app (ACTION_SEND): the user picks the contacts to send it to
     * (UserListActivity, purpose "outside_send"), with the shared text in "outside_text".
     */
    public static void handleOutsideIntent(Intent intent, Activity activity) {
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        Intent pick = new Intent().setClassName(activity, "app.im.ui.activity.UserListActivity")
                .putExtra("purpose", "outside_send")
                .putExtra("outside_text", text == null ? null : text.toString());
        android.net.Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) {
            pick.putExtra("outside_stream", stream);
        }
        activity.startActivity(pick);
    }

    /** A link opened with the app (ACTION_VIEW) is shown in WebViewActivity; allowCopy lets its text be copied. */
    public static void handleBrowserOpenEvent(Intent intent, boolean allowCopy, Activity activity) {
        String url = intent.getDataString();
        if (url == null) {
            Logger.w("ActivityNavigator", "view intent without data");
            return;
        }
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("Url", url).putExtra("allow_copy", allowCopy));
    }

    /** Logs how long a step of the start took. */
    public static void checkTimeDiff(long diff, String what) {
        Logger.i("ActivityNavigator", what + " took " + diff + " ms");
    }

    /** Opens the new-broadcast screen for the picked contacts (their JIDs). */
    public static void startNewBroadcastActivity(Activity activity, java.util.ArrayList<String> users) {
        activity.startActivity(new Intent().setClassName(activity, "app.im.ui.activity.NewBroadcastActivity")
                .putStringArrayListExtra("aim_user_list", users));
    }

    /** The address to download the file stored under key from. */
    public static String getDownloadUrl(String key) {
        return FileUtils.getDownloadUrlByKey(key);
    }

    /** The account name of the AKey assistant (the enterprise's customer service). */
    public static final String AKEY_ASSISTANT = "customerservice";

    /** Whether jid (a JID or an account name) is the AKey assistant's. */
    public static boolean isAKeyAssistant(String jid) {
        if (jid == null) {
            return false;
        }
        int at = jid.indexOf('@');
        return AKEY_ASSISTANT.equalsIgnoreCase(at < 0 ? jid : jid.substring(0, at));
    }

    /**
     * Starts an audio or video call (a conference through the video server) with the user named
     * name; with name null, a conference the caller invites people into later.
     */
    public static void prepareAVCall(Activity activity, String name, boolean isVideo, boolean isP2P) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        if (name != null) {
            names.add(name);
        }
        org.pjsip.pjsua2.app.VoIpManager.getInstance().launchAVConference(names, null, isVideo, isP2P);
    }

    /** Opens the phone's dialler with phone filled in. */
    public static void startCallPhone(IBaseActivity iBase, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + phone));
        iBase.getActivity().startActivity(intent);
    }

    /** Opens the phone's text-message app to phone, with body (may be null) filled in. */
    public static void startSendSMS(Activity activity, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:" + phone));
        if (body != null) {
            intent.putExtra("sms_body", body);
        }
        activity.startActivity(intent);
    }

    /** Opens the editor of my profile's labels. */
    public static void startLabelActivity(IBaseActivity iBase) {
        iBase.getActivity().startActivity(new Intent(iBase.getActivity(), app.im.ui.activity.LabelActivity.class));
    }

    /** Opens the profile screen of the user with this JID (or account name). */
    public static void startUserInfoActivity(Context context, String jid) {
        context.startActivity(new Intent(context, app.im.ui.activity.UserInfoActivity.class).putExtra("aim_user", jid));
    }

    /** The user a shared contact card (opened before the login) asked to add, kept until the next login. */
    public static final String SHARE_INFO_PREFS = "share_info";
    public static final String SHARE_ADD_FRIEND = "add_friend";

    /** After a login: asks the user named by a shared contact card to become a friend, once. */
    public static void addFriendFromShareInfo() throws Exception {
        android.content.SharedPreferences prefs = app.im.AppBroadcaster.get().getSharedPreferences(SHARE_INFO_PREFS, Context.MODE_PRIVATE);
        String name = prefs.getString(SHARE_ADD_FRIEND, null);
        org.jivesoftware.smack.XMPPConnection conn = ak.im.sdk.manager.ConnectionManager.getInstance().getConnection();
        if (name == null || conn == null || !conn.isAuthenticated()) {
            return;
        }
        prefs.edit().remove(SHARE_ADD_FRIEND).apply();
        if (!ak.im.sdk.manager.UserManager.getInstance().isMyFriend(name)) {
            org.jivesoftware.smack.roster.Roster.getInstanceFor(conn).createEntry(
                    org.jxmpp.jid.impl.JidCreate.bareFrom(StringUtils.getJidByName(name)), name, null);
        }
    }

    /**
     * Forwards a message to with (chatType "single" or "group"): a copy is saved and sent in the
     * background; toast says whether to report it on activity.
     */
    public static void doTransmitMsg(ak.im.module.ChatMessage message, String with, Activity activity, String chatType,
                                     boolean toast) {
        ak.im.module.ChatMessage copy = ak.im.sdk.manager.MessageManager.copyForTransmit(message, with, chatType);
        ak.im.sdk.manager.MessageManager.saveAndSendMessages(copy)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(sent -> {
                    if (toast) {
                        android.widget.Toast.makeText(activity, app.im.R.string.transmit_success,
                                android.widget.Toast.LENGTH_SHORT).show();
                    }
                }, e -> Logger.w("ActivityNavigator", "transmit failed: " + e));
    }

    /**
     * Forwarding a message from a chat's menu: the group list opens to pick where it goes (purpose
     * "dHJhbnNtaXQtbmV3LW1zZw==", the message named by its unique id).
     */
    public static void prepareTransmitMsg(ak.im.module.ChatMessage message, Activity activity) {
        Intent intent = new Intent(activity, app.im.ui.activity.GroupListActivity.class);
        intent.putExtra("purpose", "dHJhbnNtaXQtbmV3LW1zZw==").putExtra("message.im.key", message.getUniqueId());
        activity.startActivity(intent);
    }

    /** Saves a message's file into the user's Akeychat folder; a toast tells where (or that it failed). */
    public static void saveAsMsgAttachment(ak.im.module.ChatMessage message) {
        Context context = app.im.AppBroadcaster.get();
        try {
            String path = FileUtils.saveAttachToAkeychatFolder(message);
            EventBusHelper.sendEvent(ak.event.ToastEventFactory.newToastEvent(context.getString(app.im.R.string.saved_to_x, path)));
        } catch (java.io.IOException e) {
            Logger.w("ActivityNavigator", "save as failed: " + e);
            EventBusHelper.sendEvent(ak.event.ToastEventFactory.newToastEvent(context.getString(app.im.R.string.save_failed)));
        }
    }

    /** Copying a message to the AK cloud drive: this server offers no cloud drive, which is said. */
    public static void transmitToAKCloud(ak.im.module.ChatMessage message, IBaseActivity iBase) {
        Logger.i("ActivityNavigator", "no cloud drive for " + message.getUniqueId());
        iBase.showToast(iBase.getContext().getString(app.im.R.string.cloud_drive_unavailable));
    }

    /**
     * Looks for a QR code in the picture at path: a web address found opens in the web view, other
     * text is shown; no picture or no code says so.
     */
    public static void recogniseQRCode(String path, IBaseActivity iBase, Activity activity) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (path != null) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int limit = Math.max(dm.widthPixels, dm.heightPixels);
            int sample = 1;
            while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= limit) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, opts);
        String text = null;
        if (bitmap != null) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            try {
                text = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                        new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                                bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
            } catch (com.google.zxing.ReaderException e) {
                Logger.i("ActivityNavigator", "no qr code in " + path);
            }
        }
        if (text == null) {
            iBase.showToast(activity.getString(app.im.R.string.no_qr_code_found));
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("Url", text));
        } else {
            iBase.showToast(activity.getString(app.im.R.string.qr_code_says_x, text));
        }
    }

    /**
     * The messages waiting for a batch forward go to a group picked in the group list (purpose
     * "dHJhbnNtaXRfbXNncw==").
     */
    public static void toRecentChatListForTransmit(IBaseActivity iBase) {
        Intent intent = new Intent(iBase.getContext(), app.im.ui.activity.GroupListActivity.class);
        intent.putExtra("purpose", "dHJhbnNtaXRfbXNncw==");
        iBase.getActivity().startActivity(intent);
    }

    /** Forwards each of messages to with, in order (copies saved and sent in the background). */
    public static void doTransmitMessages(java.util.List<ak.im.module.ChatMessage> messages, String with,
                                          app.im.ui.activity.IBaseActivity iBase, String chatType) {
        java.util.List<ak.im.module.ChatMessage> copies = new java.util.ArrayList<>();
        for (ak.im.module.ChatMessage message : messages) {
            copies.add(ak.im.sdk.manager.MessageManager.copyForTransmit(message, with, chatType));
        }
        ak.im.sdk.manager.MessageManager.saveAndSendMessages(copies.toArray(new ak.im.module.ChatMessage[0]))
                .filter(sent -> !"success".equals(sent.getStatus())).count()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(failed -> iBase.showToast(failed == 0 ? app.im.R.string.transmit_success
                                : app.im.R.string.send_message_failure),
                        e -> Logger.w("ActivityNavigator", "transmit failed: " + e));
        messages.clear();
    }

    /** Shares a channel article with with: an "article" message whose content is the article as JSON. */
    public static void doTransmitArticle(ak.im.module.IMMessage.ArticleMsgInfo info, String with, Activity activity,
                                         String chatType) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("id", info.id);
        json.put("title", info.title);
        json.put("imageUrl", info.imageUrl);
        json.put("timestamp", info.timestamp);
        ak.im.module.ChatMessage message = ak.im.sdk.manager.MessageManager.generateOneTextMessage(json.toJSONString(),
                chatType, with, null, null, null);
        message.setType("article");
        ak.im.sdk.manager.MessageManager.saveAndSendMessages(message)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(sent -> { }, e -> Logger.w("ActivityNavigator", "transmit failed: " + e));
    }

    /** The normal way to ask user for friendship: the request message is written first (FriendValidationActivity, request code 50). */
    public static void addFriend(User user, Activity activity) {
        Intent intent = new Intent(activity, app.im.ui.activity.FriendValidationActivity.class);
        intent.putExtra("aim_user", user.getJID());
        intent.putExtra(app.im.AppConstants.OPERATE_TYPE, 0);
        activity.startActivityForResult(intent, 50);
    }

    /** Sends user a friend request with tips (may be null) off the main thread; a toast tells how it went. */
    public static void addUser(User user, String tips, boolean sendApply) {
        if (user == null) {
            return;
        }
        io.reactivex.Observable.fromCallable(() -> {
            ak.im.sdk.manager.UserManager.getInstance().createSubscriber(user.getJID(), user.getDisplayName(), tips);
            return true;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ok -> android.widget.Toast.makeText(app.im.AppBroadcaster.get(), app.im.R.string.add_new_user, android.widget.Toast.LENGTH_SHORT).show(),
                        e -> android.widget.Toast.makeText(app.im.AppBroadcaster.get(), app.im.R.string.add_new_user_failure, android.widget.Toast.LENGTH_SHORT).show());
    }

    /**
     * For a user whose role lets friends be added without asking: sends the subscription at once
     * (no message) off the main thread; toast: tell the user; finish: close the screen after.
     */
    public static void generateAutoAddFriendSub(String simpleName, boolean finish, boolean toast, IBaseActivity iBase) {
        String jid = StringUtils.getJidByName(simpleName);
        io.reactivex.Observable.fromCallable(() -> {
            ak.im.sdk.manager.UserManager.getInstance().createSubscriber(jid, simpleName, null);
            return true;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    if (toast) {
                        iBase.showToast(app.im.R.string.add_new_user);
                    }
                    if (finish) {
                        iBase.getActivity().finish();
                    }
                }, e -> iBase.showToast(app.im.R.string.add_new_user_failure));
    }

    /**
     * Opens the chat with name (chatType 1 single, 2 group, 3 channel) at the first of
     * uniqueIds (the message found).
     */
    public static void startAChatActivity(String name, int chatType, String[] uniqueIds, Activity activity) {
        String msgId = uniqueIds == null || uniqueIds.length == 0 ? null : uniqueIds[0];
        if (chatType == 2) {
            startChatActivity(activity, StringUtils.getGroupNameBySimpleName(name), msgId, "group", null);
        } else if (chatType == 3) {
            startChannelChatActivity(activity, name, msgId, null);
        } else {
            startChatActivity(activity, StringUtils.getJidByName(name), msgId, "single", null);
        }
    }

    /** The JID a channel's messages come from (the channel's name at the server's domain). */
    public static String getChannelJid(String channelName) {
        return StringUtils.getJidByName(channelName);
    }

    /** A content uri for a file of the app's own (its FileProvider), to hand to another app (a viewer, the picture cropper). */
    public static android.net.Uri getUriByFileProvider(Context context, java.io.File file) {
        return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Opens the system's picture cropper on in (a square, 300 px), its result into out; result code 5. */
    public static void crop(android.net.Uri in, android.net.Uri out, Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(in, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 300).putExtra("outputY", 300)
                .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, out)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, 5);
        } catch (android.content.ActivityNotFoundException e) {
            ak.application.AKApplication.isPickingPhoto = false;
            showToast(app.im.StringRes.update_avatar_fail);
        }
    }

    /** Shows a short message from any thread. */
    public static void showToast(int resId) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                android.widget.Toast.makeText(app.im.AppBroadcaster.get(), resId, android.widget.Toast.LENGTH_SHORT).show());
    }

    /**
     * Shows the group's messages (room JID) sent by the members the user gives special attention,
     * newest last.
     */
    public static void watchSpecialAttentionMsg(Activity activity, String groupName) {
        ak.im.module.Group group = ak.im.sdk.manager.GroupManager.getInstance().getGroupBySimpleName(
                ak.im.sdk.manager.GroupManager.getInstance().getSimpleNameByGroupname(groupName));
        if (group == null) {
            return;
        }
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (ak.im.module.ChatMessage m : ak.im.sdk.manager.MessageManager.getInstance().queryMessagesWith(groupName, 0, 500)) {
            String from = m.getFrom();
            String sender = from == null ? null : from.indexOf('/') >= 0 ? from.substring(from.lastIndexOf('/') + 1)
                    : from.split("@")[0];
            if (sender != null && group.isMemberInAttentionList(sender)) {
                ak.im.module.GroupUser member = group.getMemberByName(sender);
                lines.add((member == null ? sender : member.getDisplayName()) + ": " + m.getContent());
            }
        }
        if (lines.isEmpty()) {
            lines.add(activity.getString(app.im.StringRes.no_special_attention_msg));
        }
        new android.app.AlertDialog.Builder(activity).setTitle(app.im.StringRes.special_attention_members)
                .setItems(lines.toArray(new String[0]), null).show();
    }

    /**
     * Offers, in a menu, to give the group member the user's special attention or to take it away,
     * and does the chosen one on the server.
     */
    public static void doAddOrCancelSpecialAttentionOperation(java.util.ArrayList<ak.im.module.OperationItem> menus,
                                                              User user, Activity activity, ak.im.module.Group group) {
        boolean attended = group.isMemberInAttentionList(user.getName());
        menus.add(new ak.im.module.OperationItem(activity.getString(attended ? app.im.StringRes.cancel_special_attention
                : app.im.StringRes.add_special_attention), () -> io.reactivex.Observable.fromCallable(() -> attended
                ? ak.im.sdk.manager.GroupManager.getInstance().cancelGroupMemebrIntoSpecialAttentionList(group, user.getName(), "GroupInfoActivity")
                : ak.im.sdk.manager.GroupManager.getInstance().addGroupMemebrIntoSpecialAttentionList(group, user.getName(), "GroupInfoActivity"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> android.widget.Toast.makeText(activity, "success".equals(result)
                        ? activity.getString(app.im.StringRes.special_attention_changed) : result,
                        android.widget.Toast.LENGTH_SHORT).show(), e -> logException(e))));
        String[] names = new String[menus.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = menus.get(i).getName();
        }
        new android.app.AlertDialog.Builder(activity).setItems(names, (d, which) -> menus.get(which).run()).show();
    }

    /**
     * Asks whether to remove member from group (the user owns or manages it); on yes the server
     * removes them, and a toast tells the outcome.
     */
    public static void showKickMemberDialog(ak.im.module.GroupUser member, ak.im.module.Group group, IBaseActivity iBase) {
        Context context = iBase.getContext();
        new android.app.AlertDialog.Builder(context)
                .setMessage(context.getString(app.im.StringRes.kick_member_confirm, member.getDisplayName(), group.getNickName()))
                .setPositiveButton(app.im.StringRes.confirm, (d, w) -> io.reactivex.Observable.fromCallable(() ->
                        ak.im.sdk.manager.GroupManager.getInstance().kickMember(group, member.getName()))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(result -> iBase.showToast("success".equals(result)
                                ? context.getString(app.im.StringRes.member_removed, member.getDisplayName()) : result),
                                e -> logException(e)))
                .setNegativeButton(app.im.StringRes.cancel, null).show();
    }

    /** The member the user asked to remove is the user: one cannot remove oneself from the group (room JID groupName), which is said. */
    public static void showKickOwnerDialog(ak.im.module.GroupUser me, IBaseActivity iBase, String groupName) {
        Context context = iBase.getContext();
        ak.im.module.Group group = ak.im.sdk.manager.GroupManager.getInstance().getGroupBySimpleName(
                ak.im.sdk.manager.GroupManager.getInstance().getSimpleNameByGroupname(groupName));
        new android.app.AlertDialog.Builder(context)
                .setMessage(context.getString(app.im.StringRes.cannot_remove_yourself, group == null ? groupName : group.getNickName()))
                .setPositiveButton(app.im.StringRes.confirm, null).show();
    }

    /**
     * Makes a new group with the same members as group (the user its owner); CopyGroupEvent then
     * names the new group's chat, or none when it failed.
     */
    public static void handleCopyGroupClick(ak.im.module.Group group, IBaseActivity iBase) {
        iBase.showPGDialog(null, iBase.getContext().getString(app.im.StringRes.copy_group), false);
        String me = ak.im.sdk.manager.AppConfigManager.getInstance().getUsername();
        java.util.List<String> members = new java.util.ArrayList<>(group.getMemberMap().keySet());
        members.remove(me);
        io.reactivex.Observable.fromCallable(() -> ak.im.sdk.manager.GroupManager.getInstance().createGroup(members, group.getNickName()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(copy -> app.im.utils.EventBusHelper.sendEvent(new ak.event.CopyGroupEvent(copy.getName(), "group")),
                        e -> {
                            logException(e);
                            app.im.utils.EventBusHelper.sendEvent(new ak.event.DismissDialogEvent());
                            app.im.utils.EventBusHelper.sendEvent(ak.event.ToastEventFactory.newToastEvent(String.valueOf(e.getMessage())));
                        });
    }

    /** Clears every message of the group on the server (owner or manager), then hides them here. */
    public static void destroyGroupAllMsgs(IBaseActivity iBase, ak.im.module.Group group) {
        io.reactivex.Observable.fromCallable(() -> ak.im.sdk.manager.ConnectionManager.getInstance().getConnection()
                .createStanzaCollectorAndSend(new ak.smack.MucroomClearScreenIQ(ak.im.sdk.manager.UserManager.getIQFromTo(),
                        group.getSimpleName())).nextResultOrThrow())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(reply -> {
                    ak.im.sdk.manager.MessageManager.getInstance().hideAllMessagesByGroup(group.getName());
                    iBase.showToast(iBase.getContext().getString(app.im.StringRes.group_messages_destroyed));
                }, e -> {
                    logException(e);
                    iBase.showToast(iBase.getContext().getString(app.im.StringRes.message_server_unavailable));
                });
    }

    /** Dissolves the group (room JID) on the server; the user is told when it fails. */
    public static void destroyGroup(String groupName) {
        String result = ak.im.sdk.manager.GroupManager.getInstance().destroyGroup(groupName);
        if (!"success".equals(result)) {
            app.im.utils.EventBusHelper.sendEvent(ak.event.ToastEventFactory.newToastEvent(result));
        }
    }

    // ---- the temporary (burn) chat ----

    /** Opens the temporary (burn) chat with the contact jid. */
    public static void startUnstableChatActivity(Context context, String jid) {
        context.startActivity(new Intent(context, app.im.ui.activity.NewUnStableChatActivity.class).putExtra("aim_user", jid));
    }

    /** The text to send: without the blanks around it ("" when nothing else is left). */
    public static String checkTextBeforeSend(String text) {
        return text == null ? "" : text.trim();
    }

    /** Records a video (VideoRecordActivity); the path and thumbnail come back to the screen as request 14. */
    public static void startVideoRecord(IBaseActivity iBase) {
        iBase.getActivity().startActivityForResult(new Intent(iBase.getActivity(), app.im.ui.activity.VideoRecordActivity.class), 14);
    }

    /** Picks a file to send to the user peerName; it comes back to the screen as request 13. */
    public static void handleFileSendAction(IBaseActivity iBase, String peerName) {
        app.im.utils.Logger.i("ActivityNavigator", "pick a file for " + peerName);
        ak.application.AKApplication.isSelectingMedia = true;
        iBase.getActivity().startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE), 13);
    }

    /** Shows the picture just taken to be sent or dropped; sending returns it ("imageUrl") as request 17. */
    public static void startImageChooseActivity(java.io.File picture, IBaseActivity iBase) {
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(picture.getAbsolutePath());
        iBase.getActivity().startActivityForResult(new Intent(iBase.getActivity(), app.im.ui.activity.ImageSelectPreviewActivity.class)
                .putStringArrayListExtra("photodata", paths).putExtra("is_original", true), 17);
    }

    /** While a voice message plays other sound pauses (mute true); after, it may go on. */
    public static void muteAudioFocus(Context context, boolean mute) {
        android.media.AudioManager audio = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mute) {
            audio.requestAudioFocus(null, android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            audio.abandonAudioFocus(null);
        }
    }

    /** Starts the screen without the change-over animation. */
    public static void startActivityWithoutAnimation(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
