/*
 * Runs the client's startup work once an XMPP connection is established. newConnection opens the
 * per-user databases on first login and fetches the key bundle, optionally starts a sign-up avatar
 * upload, then calls syncAllData. syncAllData loads local caches, syncs contacts, groups and
 * sessions, and starts VoIP, push, re-operations and pinging. AKApplication's had-login flag
 * decides whether database setup and local loading run. loadLocalData sets that flag, so later
 * calls skip them while it stays set. A failed WorkerTask step stops the rest of its method, and
 * initMimoTalkLocalData does the same local setup on an io thread without a connection.
 */
package app.im.listener;

import ak.api.AKInterface;
import ak.application.AKApplication;
import ak.db.ChatSessionCache;
import ak.event.CommandEvent;
import ak.event.GroupDataChangedEvent;
import ak.event.LoadLocalDataEvent;
import ak.event.RefreshEvent;
import ak.event.SessionSyncFinishEvent;
import app.im.AppBroadcaster;
import app.im.StringRes;
import ak.im.module.ServerConfig;
import ak.im.module.User;
import ak.im.modules.mimotalk.MimoSatelliteHelper;
import ak.im.sdk.manager.AKeyManager;
import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.BotManager;
import ak.im.sdk.manager.ChannelManager;
import ak.im.sdk.manager.ConnectionManager;
import ak.im.sdk.manager.DatabaseManager;
import ak.im.sdk.manager.EmoticonManager;
import ak.im.sdk.manager.EnterpriseManager;
import ak.im.sdk.manager.FriendRequestManager;
import ak.im.sdk.manager.GroupManager;
import ak.im.sdk.manager.MessageManager;
import ak.im.sdk.manager.ReOperationManager;
import ak.im.sdk.manager.RoleManager;
import ak.im.sdk.manager.SessionManager;
import ak.im.sdk.manager.SyncManager;
import ak.im.sdk.manager.UserManager;
import ak.im.sdk.manager.WorkflowManager;
import app.im.utils.ActivityNavigator;
import app.im.utils.EventBusHelper;
import app.im.utils.FaceConversionUtil;
import app.im.utils.FileUtils;
import app.im.utils.HttpBytesLoader;
import app.im.utils.Logger;
import app.im.utils.StringUtils;
import ak.media.SmallVideoContext;
import ak.push.PushManager;
import ak.smack.LoginResult;
import ak.smack.PushStanza;
import app.worker.CloudUploadTask;
import app.worker.WorkerTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.jivesoftware.smack.XMPPConnection;
import org.pjsip.pjsua2.app.VoIpManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class AKConnectedListener extends ConnectionListener {

    private Context context;

    /**
     * Package-visible so AuthInfoObserver and AvatarUploadCallback log under this listener's tag.
     */
    String tag = "AKConnectedListener";

    public AKConnectedListener(Context context) {
        this.context = context;
    }


    /**
     * Sends the auth-info request at most once while AKApplication's checked-auth flag stays true.
     * It builds an OkHttp client and Retrofit instance on an https base URL made from
     * getOssCenterHost and the access token. AuthInfoObserver receives the response on the main
     * thread.
     */
    private void fetchAuthInfo() {
        if (AKApplication.getCheckedAuthInfo()) {
            return;
        }

        // Set before the request goes out, so even a failed request is not repeated by a later
        // connection.
        AKApplication.setCheckedAuthInfo(true);

        StringBuilder authPrefixBuilder = new StringBuilder();
        authPrefixBuilder.append("https://");
        authPrefixBuilder.append(AppConfigManager.getInstance().getOssCenterHost());

        OkHttpClient httpClient = HttpBytesLoader.getOkHttpClientBuilder(authPrefixBuilder.toString(),AppConfigManager.getInstance().getAccessToken(), false).build();

        Retrofit authInfoRetrofit = new Retrofit.Builder().baseUrl(authPrefixBuilder.toString())
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AKInterface akInterface = authInfoRetrofit.create(AKInterface.class);

        String enterpriseId = AppConfigManager.getInstance().getServer().getEnterpriseId();

        String rightServer = AppConfigManager.getInstance().getServer().getXmppIP();

        // Sends the enterprise id, the XMPP server address, a get_server_https address built from
        // ServerConfig's discover URL, the resource and the version; the call runs on an io
        // thread.
        akInterface.getAuthInfo(enterpriseId, rightServer, "https://" + ServerConfig.getDiscoverUrl() + "/app/get_server_https",
                AppConfigManager.getInstance().getResource(), AppConfigManager.getInstance().getVersion())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AuthInfoObserver(this,rightServer));
    }

    /**
     * Fills the in-memory managers from the local database in a fixed order, logging the time
     * spent on contacts, strangers, groups and the total. The order is privacy and security
     * config, friends, key matching, temp sessions, strangers, roles and emoticons, then groups.
     * Both callers run initDatabases first, which hands the managers their database helper. It
     * then sets the had-login flag, initialises channels, bots, small video and emotion data, and
     * queues message work on an io thread.
     */
    private void loadLocalData() {
        long lTime = System.currentTimeMillis();
        AppConfigManager.getInstance().loadPrivacyConfig();
        AppConfigManager.getInstance().loadSecurityConfig();
        // 扫盘
        if(AppConfigManager.getInstance().isSupportABKey() && AppConfigManager.getInstance().isScanABKey()){
            AKeyManager.getInstance().scanABKeyTest();
        }

        UserManager.getInstance().initLocalFriends();
        long lTime11 = System.currentTimeMillis();
        Logger.i(tag,"load local contacters ,time diff:" + (lTime11 - lTime));
        AKeyManager.getInstance().matchASKey();
        MessageManager.getInstance().initTempSessionData();

        UserManager.getInstance().initLocalStrangers();

        RoleManager.getInstance().initLocalRoles();

        //加载表情包
        EmoticonManager.Companion.getInstance().initlize();


        long lTime12 = System.currentTimeMillis();
        Logger.i(tag,"load local strangers ,time diff:"+(lTime12 - lTime11));

        GroupManager.getInstance().initGroupLocal();

        long lTime13 = System.currentTimeMillis();
        Logger.i(tag, "init local groups ,time diff:" + (lTime13 - lTime12));

        Logger.i(tag,"load local data ,time diff:"+(lTime13-lTime));

        // From here isAppHadLogin() is true, so newConnection and initMimoTalkLocalData skip
        // database setup and local loading on later calls.
        AKApplication.setAppHadLogin(true);

        ChannelManager.getSingleton().init();

        BotManager.getSingleton().init();

        SmallVideoContext.initSmallVideo(FileUtils.getGlobalCachePath());


        FaceConversionUtil.initAKEmotionData();

        AppConfigManager.getInstance().loadSimpleData();

        // A zero-delay timer on the io scheduler hands message updates and counting to
        // LocalDataObserver; this method does not wait for them.
        Observable.timer(0L, TimeUnit.MILLISECONDS, Schedulers.io()).subscribe(new LocalDataObserver(this));
    }

    /**
     * Opens the chat-session database for the current user, passing the old username, the current
     * one and 86, then gives the same helper to each manager in turn. If the disk fills while
     * managers attach, login is marked not in progress and a LoginResult with code 910 and the
     * no-space message is posted. The exception is then rethrown to the caller.
     */
    private void initDatabases() {
        String userName = AppConfigManager.getInstance().getUsername();

        String oldUserName = AppConfigManager.getInstance().getOldUsername();

        ChatSessionCache.initDBHelper(context,oldUserName,userName,86);

        ChatSessionCache  dbHelper = ChatSessionCache.getDataBaseHelper();

        try {
            UserManager.getInstance().initDbhelper(dbHelper);

            GroupManager.getInstance().initDbHelper(dbHelper);

            FriendRequestManager.getInstance().init(dbHelper);

            MessageManager.getInstance().init(context,dbHelper);

            SessionManager.getInstance().init(dbHelper);

            AppConfigManager.getInstance().initDBHelper(dbHelper);

            DatabaseManager.Companion.getInstance().initDbhelper(dbHelper);
        }
        catch(SQLiteFullException sqLiteFullException) {
            ConnectionManager.ConnectionStatus.getInstance().setDoLogin(false);
            LoginResult loginResult = new LoginResult(910,
                    StringUtils.getStrByResId(StringRes.sdcard_no_enough_space));
            EventBusHelper.sendEvent(loginResult);

            throw sqLiteFullException;
        }
    }

    /**
     * Starts the VoIP manager on an io thread through a zero-delay timer, so the caller is not
     * blocked. The catch only sees errors raised while subscribing, not ones thrown inside init on
     * the io thread.
     */
    @SuppressLint("CheckResult")
    private void initVoIp() {
        Logger.i(tag, "start pjsip");
        try {
            Observable.timer(0L, TimeUnit.MILLISECONDS, Schedulers.io())
                    .subscribe(aLong -> VoIpManager.getInstance().init(AppBroadcaster.get()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads local data without a server connection. On an io thread it emits 0 after setting up
     * databases, local data and MimoSatelliteHelper when the app has not logged in yet, or emits 1
     * otherwise. Both paths and the error path mark login as no longer in progress. Only 0 posts
     * LoadLocalDataEvent, which carries true because loadLocalData has just set the flag. Errors,
     * including a rethrown SQLiteFullException, only log a warning.
     */
    @SuppressLint("CheckResult")
    public void initMimoTalkLocalData() {
        Observable.create((ObservableEmitter<Integer> integerA) -> {
            if (!AKApplication.isAppHadLogin()) {
                initDatabases();
                loadLocalData();
                MimoSatelliteHelper.obtainInstance().initContext(context);
                integerA.onNext(0);
            } else {
                Logger.i(tag, "we think we load success");
                integerA.onNext(1);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe((Integer integer) -> {
                    ConnectionManager.ConnectionStatus.getInstance().setDoLogin(false);
                    if (integer == 0) {
                        Logger.i(tag, "will send load local success");
                        EventBusHelper.sendEvent(new LoadLocalDataEvent(AKApplication.isAppHadLogin()));
                    } else {
                        Logger.i(tag, "we will not send load success");
                    }
                }, throwable -> {
                    ConnectionManager.ConnectionStatus.getInstance().setDoLogin(false);
                    Logger.w(tag, "load local data failed:" + throwable.getMessage());
                });

    }


    /**
     * do when smack connected
     */
    @Override
    public void newConnection(XMPPConnection connection) {


        // Read once before any work, so the same value decides database setup here and local
        // loading inside syncAllData.
        boolean hadLogin = AKApplication.isAppHadLogin();

        if(!hadLogin) {
            initDatabases();
        }


        // isSuccess is read right after execute; if the key-bundle query failed, license loading,
        // sync and the auth-info fetch are all skipped.
        WorkerTask  ua = new WorkerTask(()->AKeyManager.getInstance().queryMyKeyBundle(),"query-key-bundle");
        ua.execute();

        if(!ua.isSuccess()) {
            Logger.w(tag,"query-key-bundle failed");
            return;
        }

        AppConfigManager.getInstance().loadLicenseInfoFromServer();

        // For a fresh sign-up the avatar upload starts here. Its callback runs syncAllData again
        // once the thumbnail result arrives, in addition to the direct call below.
        if(AppConfigManager.getInstance().isSignUp()) {

            uploadSignUpAvatar(connection,hadLogin);

        }

        syncAllData(connection, hadLogin);

        // Reached even when syncAllData returned early, because its failures only return from
        // syncAllData itself.
        fetchAuthInfo();
    }

    /**
     * Package-visible so AvatarUploadCallback can run it again. With no prior login it first loads
     * local data and server articles. It then registers presence, saves and backs up the login
     * config, loads organisations and runs the full sync. A failed full sync or session sync makes
     * it log and return, skipping every later event, VoIP start, push registration, re-operation
     * list, sync check and startPing(30L). Otherwise GroupDataChangedEvent follows the full sync,
     * SessionSyncFinishEvent and the start_online command follow the session sync, and
     * RefreshEvent comes near the end.
     */
    final void  syncAllData(XMPPConnection connection,boolean hadLogin) {

        long lTime = System.currentTimeMillis();

        if (!hadLogin) {

            loadLocalData();
            ChannelManager.getSingleton().loadArticlesFromServer();
        }

        UserManager.getInstance().addPresenceListener();

        AppConfigManager.getInstance().saveLoginConfig();

        AppConfigManager.getInstance().backcpLoginInfo();

        EnterpriseManager.getInstance().initOrganizations();

        WorkerTask  ua = new WorkerTask(()->SyncManager.getSingleton().syncAll(),"sync-all");
        ua.execute();

        if(!ua.isSuccess()) {
            Logger.w(tag,"sync-all-failed");
            return;
        }

        UserManager.getInstance().processCustomerServiceSwitch();

        UserManager.getInstance().checkRequestAddFriend();

        long time2 = System.currentTimeMillis();

        Logger.i(tag,"after sync-all,time diff:" + (time2 - lTime));

        EventBusHelper.sendEvent(new GroupDataChangedEvent());

        WorkflowManager.Companion.getInstance().initWorkflowData(context);

        WorkerTask  ua1 = new WorkerTask(()->SessionManager.getInstance().syncSession(),"sync-all-message");
        ua1.execute();

        if(!ua1.isSuccess()) {
            Logger.w(tag,"sync message failed");
            return;
        }

        long time4 = System.currentTimeMillis();
        Logger.i(tag,"after sync-all-msg,time diff:" + (time4 - time2));
        Logger.i(tag,"send session sync finish event");
        EventBusHelper.sendEvent(new SessionSyncFinishEvent());

        //****启动一切开启之后的接口调用
        EventBusHelper.sendEvent(new CommandEvent("start_online"));
        try {
            // A zero-delay io timer runs the share-info friend add off the current thread; the
            // catch only sees errors raised while subscribing.
            Observable.timer(0L, TimeUnit.MILLISECONDS, Schedulers.io()).subscribe(aLong -> ActivityNavigator.addFriendFromShareInfo());
        } catch (Exception e) {
            ActivityNavigator.logException(e);
        }

        initVoIp();
        Logger.i(tag,"callback running in thread:" + Thread.currentThread().getName());

        long currentTime = System.currentTimeMillis();

        MessageManager.getInstance().checkLocalMessage();
        // registerPush catches its own exceptions, so a push failure does not stop the
        // re-operation, sync-check and ping steps after it.
        registerPush(connection);
        ReOperationManager.getIntance().startReOperationList();

        SyncManager.getSingleton().prepareForSyncCheck();

        EventBusHelper.sendEvent(new RefreshEvent());

        ConnectionManager.ConnectionStatus.getInstance().startPing(30L);
    }


    /**
     * Uploads the two pre-sign-up avatar images, original before thumbnail in the array, only when
     * both temp paths pass checkPathValid. Otherwise nothing is uploaded and no second syncAllData
     * follows. The callback gets both paths, the connection and the login flag so it can delete
     * the files and resync.
     */
    private void uploadSignUpAvatar(XMPPConnection connection,boolean hadLogin) {
        User user = UserManager.getInstance().getUserMe();

        String originAvatarPath = FileUtils.getAvatarTempImageNameBeforeSignUp();

        String thumbImagePath = FileUtils.getAvatarTempImageNameForThumbBeforeSignUp();


        if(FileUtils.checkPathValid(originAvatarPath) && FileUtils.checkPathValid(thumbImagePath)) {


            Uri[] uris = new Uri[] { Uri.fromFile(new File(originAvatarPath)),Uri.fromFile(new File(thumbImagePath))};

            new CloudUploadTask(AppBroadcaster.get(), uris,new AvatarUploadCallback(this,user,originAvatarPath,thumbImagePath,connection,hadLogin)).exec();

        }
    }

    /**
     * Registers push with the server when PushManager decides to, then sends an "add" PushStanza
     * on the connection; an exception from either is printed and logged, not thrown.
     */
    private void registerPush(XMPPConnection xmppConnection){
        try {
            PushManager.Companion.getInstance().maybeRegisterPushToServer();

            xmppConnection.sendStanza(new PushStanza("add"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(tag, "add push error");
        }
    }
}
