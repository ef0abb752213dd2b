/*
 * Shows the signed-in user's invite card (avatar, nickname, QR code, expiry) and lets the user
 * save it to the gallery, share it, or pick a new expiry. init sets expiredTimestamp to now plus
 * 30 minutes and calls startGenerateQRCode. That method fetches a publish URL over Retrofit, turns
 * the response into a bitmap through InviteQrCodeMapper off the main thread, stores it in mBitmap
 * and posts GenerateQRCodeFinishEvent. The activity is subscribed to that event, and its handler
 * shows the bitmap and the expiry text. expiredTimestamp is shared state written by init and the
 * date picker and read when the QR payload and expiry label are built. A broadcast receiver
 * recolours the title bar when the security-key status changes.
 */
package app.im.ui.activity

import ak.application.AKApplication
import app.comm.Base64
import app.comm.CryptoUtils
import ak.event.GenerateQRCodeFinishEvent
import app.im.AppConstants
import app.im.ColorRes
import app.im.DrawableRes
import app.im.IdRes2
import app.im.LayoutRes
import app.im.StringRes
import ak.im.sdk.manager.AKeyManager
import ak.im.sdk.manager.AppConfigManager
import ak.im.sdk.manager.EnterpriseManager
import ak.im.sdk.manager.UserManager
import app.im.utils.ActivityNavigator
import app.im.utils.DateUtils as DateUtil
import app.im.utils.FileSaver
import app.im.utils.FileUtils
import app.im.utils.HttpBytesLoader
import app.im.utils.Logger
import app.im.utils.ShareUtil
import ak.retrofit.QueryPublishUrlAPI

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.asim.protobuf.Akeychat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.contrarywind.view.WheelView

import de.greenrobot.event.EventBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File


import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * 分享邀请码
 */
class   InviteCodeActivity : SwipeBackActivity() {

    //默认过期时长:30分钟
    private val defaultExpiredTimeSpan = 1000*60*30L

	// -1 永不过期 ，其他为毫秒
	internal var expiredTimestamp: Long = -1
    /**
     * Latest QR bitmap from startGenerateQRCode; null until the first request succeeds, and
     * saveInviteCodeToAlbum does nothing while it is null. It is recycled in onDestroy, so it must
     * not be drawn after that.
     */
    internal var mBitmap: Bitmap? = null
    /**
     * Each of these getters calls findViewById on every access without caching, so they only
     * resolve after setContentView has run in onCreate.
     */
    private val tv_title_back: android.widget.TextView get() = findViewById(IdRes2.tv_title_back)
    private val qr_code_img: android.widget.ImageView get() = findViewById(IdRes2.qr_code_img)
    private val is_add_auto: View get() = findViewById(IdRes2.is_add_auto)
    private val check: android.widget.CheckBox get() = findViewById(IdRes2.check)
    private val nick_name_txt: android.widget.TextView get() = findViewById(IdRes2.nick_name_txt)
    private val tv_invite_code_suggest: android.widget.TextView get() = findViewById(IdRes2.tv_invite_code_suggest)
    private val avatar_img: android.widget.ImageView get() = findViewById(IdRes2.avatar_img)
    private val tv_invite_code_expired_time: android.widget.TextView get() = findViewById(IdRes2.tv_invite_code_expired_time)
    private val cv_invite_code: View get() = findViewById(IdRes2.cv_invite_code)
    private val btn_save: View get() = findViewById(IdRes2.btn_save)
    private val btn_save_bp: View get() = findViewById(IdRes2.btn_save_bp)
    private val btn_share: View get() = findViewById(IdRes2.btn_share)
    private val iv_set_time: View get() = findViewById(IdRes2.iv_set_time)
    private val ll_save_transmit: View get() = findViewById(IdRes2.ll_save_transmit)
    private val ll_save_transmit_bp: View get() = findViewById(IdRes2.ll_save_transmit_bp)

    /**
     * requestWindowFeature must come before setContentView, because Android rejects feature
     * requests once content is added. The receiver and EventBus are registered before init so that
     * a subscriber exists when generation finishes; both registrations are undone in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.invitecode_layout)

		val intentFilter = IntentFilter()
		intentFilter.addAction(AppConstants.auKeyStatusUpdateAction)
		registerReceiver(receiver, intentFilter)
        EventBus.getDefault().register(this)

		init()
    }

    /**
     * Runs from onCreate and again from onNewIntent. Each run re-attaches the listeners, resets
     * the expiry to the default and starts a new request; for example, a call at 10:00 sets the
     * expiry to 10:30.
     */
    private fun init() {
        tv_title_back?.setOnClickListener {
            finish()
        }

        // Returning true consumes the long press. In security mode, the listener passed next to
        // the cancel label performs the save, while OK has a null listener.
        qr_code_img?.setOnLongClickListener {
            //提示安全密钥保存邀请二维码到相册功能
            if (AKeyManager.isSecurity()) {
                getIBaseActivity()?.showAlert(
                    getString(StringRes.invite_code_security_hit_content),
                    getString(StringRes.invite_code_security_hit_title),
                    android.R.string.cancel,
                    { _, _ ->
                        saveInviteCodeToAlbum()
                    },
                    android.R.string.ok,
                    null, true
                )
            }
            else {
                saveInviteCodeToAlbum()
            }
            true
        }

        // The whole row toggles the checkbox. Its state is read as autoAddFriend in
        // getQRCodeContent.
        is_add_auto.setOnClickListener {
            check.isChecked = !check.isChecked
        }
        // 初次进入时,二维码过期时间使用默认过期时长
        expiredTimestamp = System.currentTimeMillis() + defaultExpiredTimeSpan
        startGenerateQRCode()
		//初始化底下4个按钮
		initButtonViews()
    }

    /**
     * 刷新界面
     */
    private fun refreshView() {
        // Runs on every onResume. If there is no current user, it logs and returns before the
        // header recolouring too.
        val userManager = UserManager.getInstance()
        val userMe = userManager.userMe

        if (userMe == null) {
            Logger.w(TAG, "user me is null")
            return
        }

        val nickName = userMe.nickName
        if (nickName != null) {
            nick_name_txt!!.setText(nickName)
        }

        tv_invite_code_suggest?.run {
            // The four arguments (nickname, app name, app name, nickname) must match the
            // placeholder order in invite_code_suggest.
            setText(String.format(getString(StringRes.invite_code_suggest), nickName, AKApplication.getAppName(),AKApplication.getAppName(), nickName))
        }

        refreshViewOnAUKeyStatusChange()
    }

    /**
     * A reused instance reruns init, so any custom expiry is replaced by the 30-minute default and
     * a new code is requested.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        init()
    }

    /**
     * An instance the system recreates from saved state closes itself instead of restoring.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    /**
     * Updates the name, suggestion text and header colours each time the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        refreshView()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The unregister calls pair with the registrations in onCreate.
     */
    override fun onDestroy() {
		EventBus.getDefault().unregister(this)
		unregisterReceiver(receiver)
        mBitmap?.recycle()
        super.onDestroy()
    }

    fun queryPublishUrlTest():Observable<QueryPublishUrlAPI.PublishUrlInfo>{
        val info = QueryPublishUrlAPI.PublishUrlInfo()
        info.code = 0
        info.message = "success"
        info.data = QueryPublishUrlAPI.PublishUrlData()
        info.data.url = "http://files.example/79816567444"
        return Observable.just(info)
    }

    /**
     * The avatar defaults to the male drawable unless gender equals "Female". That drawable is
     * only Glide's error image when a head URL exists; with an empty URL the avatar view is left
     * untouched.
     */
    internal fun startGenerateQRCode() {
        var userAvatarResource = DrawableRes.ic_default_male
        val userMe = UserManager.getInstance().userMe

        var headerUrl: String? = null
        if (userMe != null) {
            headerUrl = userMe.headImgThumb
            if ("Female" == userMe.gender) {
                userAvatarResource = DrawableRes.ic_default_female
            }
        }

        if (!TextUtils.isEmpty(headerUrl)) {
            headerUrl = ActivityNavigator.getDownloadUrl(headerUrl)
            val options = RequestOptions()
            options.error(userAvatarResource)
            Glide.with(this)
                    .asBitmap().load(headerUrl).apply(options)
                    .into(avatar_img)
        }
        val builder = StringBuilder()
        builder.append("https://").append(AppConfigManager.getInstance().ossCenterHost)

        try {
            var httpClient = HttpBytesLoader.getOkHttpClientBuilder(
                    builder.toString(),
                    AppConfigManager.getInstance().accessToken, false).build()
            var apiRetrofit = Retrofit.Builder()
                    .baseUrl(builder.toString()) //设置远程地址
                    .client(httpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .build()
            var publishUrlService = apiRetrofit.create(QueryPublishUrlAPI::class.java)

            var publishUrlParameters = HashMap<String, String?>()
            publishUrlParameters.put("device_type", "Android")
            publishUrlParameters.put("module", "")
            publishUrlParameters.put("product_type", "enterprise")
            // subscribeOn(io) runs the request on the io pool and the mapper also runs there; only
            // the result is delivered to the main thread. On error the failure is only logged, so
            // mBitmap and the shown QR keep their previous value. Each call starts an independent
            // subscription, and whichever finishes last sets mBitmap.
            publishUrlService.getPublishUrl(publishUrlParameters)
                    .observeOn(Schedulers.io())
                    .flatMap(InviteQrCodeMapper(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        mBitmap = it
                        EventBus.getDefault().post(GenerateQRCodeFinishEvent())
                    }, {
                        Logger.e(TAG, "startGenerateQRCode failed: ${it.message}")
                    })
        } catch (e: Exception) {
            // Catches synchronous failures while building the client or service, for example an
            // invalid base URL, which Retrofit rejects with IllegalArgumentException.
            Logger.e(TAG, "startGenerateQRCode exception")
            ActivityNavigator.logException(e)
        }
    }

    /**
     * EventBus delivers to this method on the main thread because of the onEventMainThread name.
     * The label is built from expiredTimestamp as it is at delivery time: -1 shows the "forever"
     * text, and any other value is formatted as a date.
     */
    fun onEventMainThread(event: GenerateQRCodeFinishEvent) {
        if (mBitmap != null) {
            qr_code_img.setImageBitmap(mBitmap)
            var expiredTimeStr = getString(StringRes.invite_code_expired_time_forever)

            if (expiredTimestamp != -1L) {
                expiredTimeStr = DateUtil.getDate(expiredTimestamp, getString(StringRes.yyyy_mm_dd_hh_mm2))
            }

            tv_invite_code_expired_time?.setText(String.format(getString(StringRes.invite_code_expired_time), expiredTimeStr))
        } else {
            Logger.w(TAG, "bitmap is null ,not set qrcode")
        }
    }

    fun getQRCodeContent(publishUrl: String): String {
        val qrCodeShareInfo = Akeychat.QRCodeShareInfo.newBuilder()
        qrCodeShareInfo.discoverhost = EnterpriseManager.getInstance().currentEnterpriseInfo?.s
        qrCodeShareInfo.expiredtime = expiredTimestamp
        qrCodeShareInfo.shareuser = UserManager.getInstance().userMe.jid
        qrCodeShareInfo.autoAddFriend =check.isChecked
        val shareInfo = Base64.encodeBytes(qrCodeShareInfo.build().toByteArray())
        // If the URL already has a query ('?'), the share info is appended with '&'. Otherwise
        // it is appended with '?'.
        val content = if(publishUrl.indexOf('?') >= 0) "$publishUrl&shareinfo=$shareInfo" else "$publishUrl?shareinfo=$shareInfo"
        Logger.d(TAG, "The invite code content is $content \n $qrCodeShareInfo")
        return content
    }

	/**
	 * Reacts only to auKeyStatusUpdateAction and is live from onCreate until onDestroy.
	 */
	private val receiver = object : BroadcastReceiver(){
		override fun onReceive(context: Context, intent: Intent) {
			if (intent.action == AppConstants.auKeyStatusUpdateAction) {
				refreshViewOnAUKeyStatusChange()
			}
		}
	}

	/**
	 * Chooses between the sec_ and unsec_ colour and selector pair according to
	 * AKeyManager.isSecurity. It runs on resume and on each status broadcast.
	 */
	private fun refreshViewOnAUKeyStatusChange() {
		val mainHead = findViewById<View>(IdRes2.main_head)
		if (AKeyManager.isSecurity()) {
			mainHead!!.setBackgroundColor(resources.getColor(ColorRes.sec_title_unpress))
			tv_title_back!!.setBackgroundResource(DrawableRes.sec_title_selector)

		}
		else {
			mainHead!!.setBackgroundColor(resources.getColor(ColorRes.unsec_title_unpress))
			tv_title_back!!.setBackgroundResource(DrawableRes.unsec_title_selector)
		}
	}

    /**
     * Captures the whole cv_invite_code card rather than mBitmap alone; mBitmap only gates whether
     * a save happens. The file name is the MD5 of the user's name, then "-invitecode-", then a
     * second-precision timestamp and ".png". The media scan makes the file visible to gallery
     * apps. Any exception shows the failure toast instead.
     */
    internal fun saveInviteCodeToAlbum() {
        try {
            if (mBitmap != null) {
                //保存的图片包含用户信息和邀请二维码
                val saveImage =  getCacheBitmapFromView(cv_invite_code)
                val saveAttachImagePath = FileUtils.getSaveAttachImagePath()
                val file = File(saveAttachImagePath)
                if (!file.exists()) {
                    file.mkdirs()
                }

                val userManager = UserManager.getInstance()
                val userMe = userManager.userMe
                val myName = userMe.name
                val filPath: String
                filPath = "${file.toString()}/${CryptoUtils.MD5Encode(myName)}-invitecode-" +
                        DateUtil.getCurDateStr("yyyy-MM-dd-HH-mm-ss") + ".png"
                FileSaver.saveImage(saveImage,filPath,false)
                MediaScannerConnection.scanFile(context, arrayOf(filPath), null, null)

                getIBaseActivity().showToast(getString(StringRes.qr_code_saved_in_x) + filPath)
            }
        } catch (e: Exception) {
            ActivityNavigator.logException(e)
            getIBaseActivity().showToast(getString(StringRes.qr_code_save_fail))
        }
    }

    /**
     * Unlike saving, this does not check mBitmap, so it shares whatever the card currently
     * renders.
     */
    @SuppressLint("CheckResult")
    internal fun shareQRCode() {
		//保存的图片包含用户信息和邀请二维码
		val shareImage = getCacheBitmapFromView(cv_invite_code)
		ShareUtil(this,context, 1,shareImage).startShare(true,"")
	}

    /**
     * The bitmap takes the view's current laid-out size; a width or height of 0 makes
     * Bitmap.createBitmap throw. The background is drawn first, with a white fallback, so areas
     * the view leaves transparent come out white in the image.
     */
    private fun getCacheBitmapFromView(v: View): Bitmap? {
        var bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        var canvas = Canvas(bitmap)
        var bgDrawable = v.background
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        v.draw(canvas)
        return bitmap
    }

	/**
	 * The save-and-share row is shown and the _bp row is hidden, so btn_save_bp's listener is
	 * attached but its row is not visible.
	 */
	private fun initButtonViews() {
		btn_save.setOnClickListener { saveInviteCodeToAlbum() }
		btn_save_bp.setOnClickListener(InviteCodeClickListener(this))
		btn_share.setOnClickListener { shareQRCode() }
		iv_set_time.setOnClickListener { startPickDateTime() }

		ll_save_transmit.visibility = View.VISIBLE
		ll_save_transmit_bp.visibility = View.GONE
	}

    /**
     * The day wheel has indices 0–30 for days plus index 31 for "forever". The hour wheel has 24
     * entries and the minute wheel has 60. The wheels start at 0 days, 0 hours and 30 minutes,
     * matching the default span.
     */
    internal fun startPickDateTime() {
        val pvTime = layoutInflater.inflate(LayoutRes.date_pick_view, null)
        pvTime.setOnClickListener {
            //不允许点击，否则会消失
        }
        getIBaseActivity().showFullWindowDialog(pvTime)

        // The inflated view is cast to ViewGroup, so the date_pick_view layout root must be a
        // ViewGroup.
        var rootView = pvTime as ViewGroup

        // 天选择列表
        var dayList = ArrayList<String>()
        for (i in 0..30) {
            dayList.add(String.format(getString(StringRes.invite_code_expired_time_day), i))
        }
        dayList.add(getString(StringRes.invite_code_expired_time_forever))
        var dayWheelViewAdapter = DayWheelAdapter(dayList)

        // 小时选择列表
        var hourList = ArrayList<String>()
        for (i in 0..23) {
            hourList.add(String.format(getString(StringRes.invite_code_expired_time_hour), i))
        }
        var hourWheelViewAdapter = HourWheelAdapter(hourList)

        // 分钟选择列表
        var minuteList = ArrayList<String>()
        for (i in 0..59) {
            minuteList.add(String.format(getString(StringRes.invite_code_expired_time_minute), i))
        }
        var minuteWheelViewAdapter = MinuteWheelAdapter(minuteList)

        // DAY WHEEL
        var dayWheelView = rootView.findViewById<WheelView> (IdRes2.w1)
        dayWheelView.apply {
            adapter = dayWheelViewAdapter
            setTextColorCenter(resources.getColor(ColorRes.blue_3c))
            setTextSize(15f)
            currentItem = 0
            setLineSpacingMultiplier(2.4f)
            setItemsVisible(5)
        }

        // HOUR WHEEL
        var hourWheelView = rootView.findViewById<WheelView> (IdRes2.w2)
        hourWheelView.apply {
            setTextColorCenter(resources.getColor(ColorRes.blue_3c))
            setTextSize(15f)
            adapter = hourWheelViewAdapter
            currentItem = 0
            setItemsVisible(5)
            setLineSpacingMultiplier(2.4f)
        }

        // MINUTE WHEEL
        var minuteWheelView = rootView.findViewById<WheelView> (IdRes2.w3)
        minuteWheelView.apply {
            setTextColorCenter(resources.getColor(ColorRes.blue_3c))
            setTextSize(15f)
            setItemsVisible(5)
            setLineSpacingMultiplier(2.4f)
            adapter = minuteWheelViewAdapter
            currentItem = 30
        }

        // Tapping outside the panel or pressing cancel closes the dialog and leaves
        // expiredTimestamp unchanged.
        rootView.findViewById<View>(IdRes2.empty_area).setOnClickListener {
            getIBaseActivity()?.hideFullWindowDialog()
        }

        rootView.findViewById<View>(IdRes2.tv_cancel).setOnClickListener {
            getIBaseActivity()?.hideFullWindowDialog()
        }

        rootView.findViewById<View>(IdRes2.tv_ensure).setOnClickListener {
            // The elvis operator binds tighter than >=, so index 31 ("forever") gives -1. Any
            // other selection adds minutes to now; for example, 1 day, 2 h and 15 min gives
            // (1440+120+15)×60000 = 94,500,000 ms. Choosing 0/0/0 gives an expiry equal to the
            // current time.
            expiredTimestamp = if (dayWheelView?.currentItem ?: 0 >= 31) {
                -1
            }
            else {
                System.currentTimeMillis() +
                        ((dayWheelView?.currentItem ?: 0) * 24L * 60 +
                                (hourWheelView?.currentItem ?: 0) * 60L +
                                (minuteWheelView?.currentItem ?: 0)) * 1000 * 60
            }

            // The expiry label only updates when the new bitmap arrives through
            // GenerateQRCodeFinishEvent.
            startGenerateQRCode()

            getIBaseActivity()?.hideFullWindowDialog()
        }
    }

    /**
     * TAG is the log tag used by every Logger call in this class.
     */
    companion object {
        val TAG = InviteCodeActivity::class.java.simpleName
    }
}
