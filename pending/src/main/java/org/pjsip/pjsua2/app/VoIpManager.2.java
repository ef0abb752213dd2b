package org.pjsip.pjsua2.app;

import ak.im.module.ThreeTeeCall;
import ak.im.sdk.manager.AppConfigManager;
import app.im.ui.activity.IBaseActivity;
import app.im.utils.FileUtils;
import app.im.utils.Logger;
import ak.rx.BaseObserver;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.tee3.avd.AVDEngine;
import cn.tee3.avd.RoomInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VoIpManager {

    private static String TAG = VoIpManager.class.getSimpleName();

    private Context mContext;
    private boolean isThreeTeeInitSuccess;
    private ThreeTeeCallActivity.JoinResultListener mJoinResultListener;
    private Observable<String> willLaunchVideoConf;
    AVDEngine.Listener avdListener;

    /**
     * 初始化 three
     */
    private void initAVD(IBaseActivity iBase,ThreeTeeInitSuccess initSuccess) {


        // Once the engine is up, the callback runs at once and the engine is not initialized
        // again.
        if (isThreeTeeInitSuccess) {
            Logger.w(TAG, "3tee had init return");
            if (initSuccess!=null){
                initSuccess.doSomething(iBase);
            }
            return;
        }
        Logger.i(TAG, "start ini avd");

        Logger.i(TAG, "start ini avd2");
        // The two checks below return without calling initSuccess, so callers get no callback when
        // video MCU or the "three" provider is not in use.
        if (!isSupportVideoMcu()) {
            Logger.w(TAG, "not support video mcu");
            return;
        }

        if (!"three".equals(AppConfigManager.getInstance().getServer().getVideoProvider())) {
            Logger.w(TAG, "not three tee provider");
            return;
        }

        Logger.i(TAG, "start ini avd 3");
        // Must run before init, because onInitResult reads resolution, codec and data channel
        // options from N2MSetting.
        N2MSetting.getInstance().init(mContext);

        Logger.i(TAG, "onCreate, begin init AVDEngine ");
        String baseDir = FileUtils.getGlobalCachePath();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Files go to the global cache path as "nice2meet" plus yyyyMMdd_HHmmss, for example
        // nice2meet20240101_120000.dump. Each name calls new Date() on its own, so the log name
        // can be a second later.
        String avdDump = baseDir + "nice2meet" + formatter.format(new Date()) + ".dump";
        AVDEngine.instance().setDumpFile(avdDump);
        String avdLog = baseDir + "nice2meet" + formatter.format(new Date()) + ".log";
        AVDEngine.instance().setLogParams("debug info", avdLog);

        // Kept in a field so the delayed retry passes the same listener to init.
        avdListener = new AVDEngine.Listener() {

            @Override
            public void onInitResult(int result) {
                Logger.i(TAG, "onInitResult result:" + result);

                // A nonzero result leaves isThreeTeeInitSuccess false and schedules another init
                // attempt, so the engine keeps retrying until it reports 0.
                if (result != 0) {
                    Logger.w(TAG, "init failed");
                    initAVDAfterFailed();
                    return;
                }
                cancelInitTask();
                isThreeTeeInitSuccess = true;
                AVDEngine.instance().setOption(AVDEngine.Option.eo_camera_mode_frontback, "true");
                AVDEngine.instance().setOption(AVDEngine.Option.eo_camera_capability_default,
                        N2MSetting.getInstance().getVideoResolutionOption());
                AVDEngine.instance().setOption(AVDEngine.Option.eo_video_codec_priority,
                        N2MSetting.getInstance().getVideoCodecOption());
                AVDEngine.instance().setOption(AVDEngine.Option.eo_data_channel_tcp_priority,
                        N2MSetting.getInstance().getDataChannelNetOption());
                checkMCUPush();
                if (initSuccess!=null){
                    initSuccess.doSomething(iBase);
                }
            }

            @Override
            public void onUninitResult(int reason) {
                Logger.i(TAG, "onUninitResult reason:" + reason);
            }

            @Override
            public void onScheduleRoomResult(int result, String room) {

                Logger.i(TAG, "onScheduleRoomResult,result=" + result + ",roomId=" + room);
                ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();
                if (threeTeeCall != null) {
                    threeTeeCall.setRoomId(room);
                    if (willLaunchVideoConf != null) {
                        willLaunchVideoConf.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onNext(String test) {
                                        // The current call is read again on the main thread,
                                        // because it may have been cleared since the schedule
                                        // callback.
                                        ThreeTeeCall threeTeeCall = getCurrentThreeTeeCall();
                                        if (threeTeeCall == null) {
                                            Logger.w(TAG, "null empty");
                                            return;
                                        }
                                        Logger.i(TAG, "schedule room id:" + threeTeeCall.getRoomId());
                                        if (mJoinResultListener != null) {
                                            mJoinResultListener.result(result, threeTeeCall.getRoomId());
                                        } else {
                                            Logger.w(TAG, "join result is null");
                                        }
                                    }
                                });
                    }
                } else {
                    Logger.w(TAG, "call is null return");
                }
            }

            @Override
            public void onGetRoomResult(int result, RoomInfo room) {
                Logger.i(TAG, "onGetRoomResult,result=" + result + ",roomId=" + room.toString());
            }

            @Override
            public void onFindRoomsResult(int result, List<RoomInfo> rooms) {

            }

            @Override
            public void onCancelRoomResult(int result, String roomId) {

            }
        };

        // An exception here is only logged. No retry is scheduled, since retries start only from
        // onInitResult.
        try {
            String serverUrl = getThreeTeeServer();
            Logger.i(TAG, "check three tee server url:" + serverUrl);
            int ret = AVDEngine.instance().init(mContext, avdListener, serverUrl, getThreeTeeAccessKey(), getThreeTeeSecretKey());
            if (ret != 0) {
                Logger.w(TAG, "onCreate, init AVDEngine failed. ret=" + ret);
            }
            Logger.i(TAG, "init avd success");
        } catch (Exception e) {
            Logger.w(TAG, "init avd exception:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Retries the AVD engine init after five seconds.
     */
    @SuppressLint("CheckResult")
    private void initAVDAfterFailed() {
        // Reuses the same avdListener, so each failed attempt lands back in onInitResult and
        // schedules the next retry. The returned disposable is not kept, which is why CheckResult
        // is suppressed.
        Observable.timer(5, TimeUnit.SECONDS, Schedulers.newThread())
                .subscribe(aLong -> AVDEngine.instance().init(mContext, avdListener, getThreeTeeServer(), getThreeTeeAccessKey(), getThreeTeeSecretKey()));
    }
}
