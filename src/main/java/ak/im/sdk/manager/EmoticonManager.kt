/*
 * Keeps the account's favourite images as Emoticon objects in an in-memory map keyed by id,
 * mirrored in the "emoticon" database table, and talks to the server with blocking IQ
 * request/reply exchanges. Uploading copies and encrypts a local file, then hands it to an upload
 * chain for whichever storage backend the server config names. handleUpLoadSuccess registers the
 * uploaded key with the server, and on success queues syncEmoticons. syncEmoticons compares the
 * server list with the stored ids, inserts new rows, deletes missing ones and reloads the map.
 * Outcomes are reported through EventBus events, and destroy clears the database helper, map and
 * worker so the next account starts fresh.
 */
package ak.im.sdk.manager

import ak.db.ChatSessionCache as DataBaseHelper
import ak.event.EmoticonAddResultEvent as LoginStateEvent
import ak.im.module.Emoticon
import ak.im.module.ServerConfig
import ak.event.EmoticonChangedEvent
import ak.smack.DeleteEmoticonIQ
import ak.smack.QueryEmoticonIQ
import ak.smack.AddEmoticonIQ as FavouriteImageAddIQ
import app.im.utils.DateUtils
import app.im.utils.EventBusHelper
import app.im.utils.FileUtils as FileUtil
import app.im.utils.Logger
import app.worker.BaseHandler
import app.worker.Worker
import android.content.ContentValues
import android.text.TextUtils
import com.asim.protobuf.Akeychat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import org.jivesoftware.smack.SmackConfiguration
import org.jivesoftware.smack.filter.StanzaIdFilter
import org.jivesoftware.smack.packet.IQ

/**
 * The constructor argument becomes currentEmoticon; being a ConcurrentHashMap, it can be changed
 * while other code iterates it without a ConcurrentModificationException.
 */
class EmoticonManager(currentEmoticon: ConcurrentHashMap<String, Emoticon>) {
    var currentEmoticon: ConcurrentHashMap<String, Emoticon>
    /**
     * Created and started under the name "emoticon" in init; only downloadEmoticon queues work on
     * it.
     */
    var worker: Worker? = null
    /**
     * Fetched lazily by getDBHelper and reset to null by destroy.
     */
    private var mDBHelper: DataBaseHelper? = null
    /**
     * Used only by maybeModifyUrl; a matching URL prefix is replaced with the server's
     * qiniuDownloadUrlPrefix.
     */
    private val qiniuPattern = Pattern.compile("^http://[a-z0-9.]+z[0-9]+.[\\S]+.com/")
    private val qiniuPattern2 = Pattern.compile("^http://[\\S]+qiniu+[a-zA-Z]?dn.com/")


    /**
     * Returns the cached helper, asking DataBaseHelper again whenever the cache is null, for
     * example after destroy.
     */
    private fun getDBHelper(): DataBaseHelper? {
        if (mDBHelper == null) {
            Logger.w("EmoticonManager", "dbhelper is null get again")
            mDBHelper = DataBaseHelper.getDataBaseHelper()
        }
        return mDBHelper
    }

    /**
     * Runs after the property initializers above, so the patterns already exist and
     * currentEmoticon is assigned here from the constructor argument.
     */
    init {
        worker = Worker()
        this.currentEmoticon = currentEmoticon
        worker?.initilize("emoticon")
    }

    /**
     * Returns the server's returnCode, -1 when no reply came, or null when the reply has no
     * response or result; handleUpLoadSuccess treats anything other than 0 as failure.
     */
    fun addEmoticonIQ(key: String): Int? {
        val retIQ = this.baseIQRequest(FavouriteImageAddIQ(key))
        if (retIQ != null) {
            val resultIQ = retIQ as FavouriteImageAddIQ
            return resultIQ.mResponse?.result?.returnCode
        }
        return -1
    }


    /**
     * Blocks the calling thread for up to Smack's default reply timeout. Returns the IQ whose
     * stanza id matches the request, or null when the connection is missing or unauthenticated,
     * when sending fails, when the wait throws, or when it times out.
     */
    fun baseIQRequest(request: IQ): Any? {
        val connection = ConnectionManager.getInstance().connection
        if (connection != null && connection.isAuthenticated) {
            // The collector is registered before sending, so a reply that arrives at once is still
            // caught.
            val listener = connection.createStanzaCollector(StanzaIdFilter(request.stanzaId))
            try {
                connection.sendStanza(request)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.w("EmoticonManager", "encounter excp(fail) when reset group sign .")
                // Each exit path cancels the collector, so it does not stay registered on the
                // connection.
                listener.cancel()
                return null
            }
            try {
                val iq = listener.nextResult<IQ>(SmackConfiguration.getDefaultReplyTimeout().toLong())
                listener.cancel()
                return iq
            } catch (e: Exception) {
                e.printStackTrace()
                listener.cancel()
                return null
            }
        } else {
            Logger.w("EmoticonManager", "connection is null or not authenticated sign failed")
            return null
        }
    }

    /**
     * Queues the handler on MessageManager's DB handler queue rather than on this class's own
     * worker.
     */
    fun addEmoticonManagerWork(handler: BaseHandler) {
        MessageManager.getInstance().addDBHandler(handler)
    }

    companion object {

        /**
         * The lazy delegate reads Loader.INSTANCE on first access, so every caller shares the one
         * instance built with an empty map.
         */
        val instance: EmoticonManager by lazy { Loader.INSTANCE }
    }

    /**
     * Builds one ContentValues per emoticon from the columns of getUpdatingColumns, puts each
     * emoticon into the memory map, then batch-inserts them all into "emoticon". The map is
     * updated even if the insert fails. Returns the helper's result, or [-1] when there is no
     * helper. For example, two emoticons produce two rows and log the counts 1 and 2.
     */
    fun saveEmoticonInfoInDB(es: List<Emoticon>): LongArray? {
        val cList = ArrayList<ContentValues>()
        val updateColumns = getUpdatingColumns()
        for (o in es) {
            val cv = ContentValues()
            for (col in updateColumns) {
                // A column added to getUpdatingColumns needs its own case here, or it is silently
                // left out of the row.
                when (col) {
                    "emoticon_id" -> cv.put(col, o.id)
                    "emoticon_url" -> cv.put(col, o.url)
                    "emoticon_location_url" -> cv.put(col, o.localUrl)
                    "emoticon_time" -> cv.put(col, o.time)
                    else -> {
                    }
                }
            }
            cList.add(cv)
            Logger.w("EmoticonManager", "insert emoticon " + cList.size)
            addToDam(o)
        }
        return insert("emoticon", cList)
    }

    /**
     * Uses the same return convention as addEmoticonIQ: returnCode, -1 with no reply, or null with
     * no result.
     */
    fun deleteEmoticonIQ(key: ArrayList<String>): Int? {
        val retIQ = this.baseIQRequest(DeleteEmoticonIQ(key))
        if (retIQ != null) {
            val resultIQ = retIQ as DeleteEmoticonIQ
            return resultIQ.mResponse?.result?.returnCode
        }
        return -1
    }

    /**
     * Touches only the memory map; database rows stay until deleteEmoticonInfofromDB runs.
     */
    fun removeLocalEmoticon(ids: List<String>) {
        for (id in ids) {
            if (currentEmoticon.containsKey(id)) {
                currentEmoticon.remove(id)
            } else {
                Logger.w("EmoticonManager", "currentEmoticon does not contains $id")
            }
        }
    }

    /**
     * The delete runs later on the DB handler queue, so the rows may still exist when this
     * returns.
     */
    fun deleteEmoticonInfofromDB(ids: List<String>) {
        this.addEmoticonManagerWork(DeleteLocalEmoticonTask(this, ids))
    }

    /**
     * Each early failure sends LoginStateEvent(false) and returns. The copy is named with the
     * emoticon path plus the current milliseconds, and its encrypted version goes into the ecr
     * folder under the same name.
     */
    fun upLoadToServer(tempUrl: String) {
        val temp = File(tempUrl)
        if (!temp.exists()) {
            Logger.d("EmoticonManager", "file is not exist")
            EventBusHelper.sendEvent(LoginStateEvent(false))
            return
        }
        val encFilePath = FileUtil.getEmoticonPath(tempUrl) + System.currentTimeMillis()
        FileUtil.copyFile(temp, encFilePath)
        val recordType = Akeychat.RecordType.FavouriteImage
        val server = AppConfigManager.getInstance().server

        val f = File(encFilePath)
        if (!f.exists()) {
            Logger.d("EmoticonManager", "copy file failed")
            EventBusHelper.sendEvent(LoginStateEvent(false))
            return
        }
        val encPath = File(FileUtil.getEmoticonPath() + "/ecr" + File.separator)
        if (!encPath.exists()) {
            encPath.mkdirs()
        }
        val encFile = File(encPath.absolutePath + "/" + f.name)
        Logger.d("EmoticonManager", "f path is :" + encFile.absolutePath)
        val keybundle = AKeyManager.getInstance().myKeyBundle
        val privateKey = keybundle.identityKey.privateKey
        Logger.d("EmoticonManager", "key string is loaded")
        // The private key's bytes must be at least 32 long, or the second arraycopy throws
        // IndexOutOfBoundsException.
        val keyBytes = privateKey.toByteArray()
        val encKey = ByteArray(16)
        val encIv = ByteArray(16)

        // key and iv are the first and second 16 bytes of the identity private key
        System.arraycopy(keyBytes, 0, encKey, 0, encKey.size)
        System.arraycopy(keyBytes, encKey.size, encIv, 0, encIv.size)
        if (!AKeyManager.getInstance().newEncryptFile(f.absolutePath, encFile.absolutePath, encKey, encIv, null)) {
            Logger.d("EmoticonManager", "ecr failed")
            EventBusHelper.sendEvent(LoginStateEvent(false))
            return
        }
        // The same Ref is passed to both the seaweedfs flatMap step and its observer, so a value
        // written by one is visible to the other.
        val outObj = Ref.ObjectRef<String>()
        outObj.element = ""
        Logger.i("EmoticonManager", "encryption the file ${encFile.absoluteFile},temp file name=${f.name} end on ${DateUtils.getCurDateStr()}")

        // A cloudFS value other than these three matches no branch, so nothing is uploaded and no
        // result event is sent.
        when (server.cloudFS) {
            "qiniu" -> {
                Logger.i("EmoticonManager", "start upload original to QiNiu")
                // encKey is the single item fed to the upload function. The work runs on the io
                // scheduler and results arrive on the main thread.
                io.reactivex.Flowable.just(encKey).subscribeOn(Schedulers.io()).map(QiniuUploadFunction(this, recordType, encFile, f)).observeOn(AndroidSchedulers.mainThread()).subscribe(NoOpBytesConsumer, UploadFailureConsumer(f, encFile))
            }
            "seaweedfs" -> {
                FileUtil.getFreeSeaWeedUploadResource(recordType, encFile.length())
                    .flatMap(SeaweedUploadFunction(outObj, encFile))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(EmoticonUploadObserver(this, outObj, encFile, f))
            }
            "aliyun" -> {
                FileUtil.getAliyunFsUploadResource(encFile.name, 3600000, "PUT", recordType, UserManager.getInstance().userMe.name, Akeychat.ChatType.SingleChat, encFile.length())
                    .flatMap(UploadFileToAliyunfsFunction(encFile))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(EmoticonUploadObserver2(this, encFile, f))
            }
        }

    }


    /**
     * The map is cleared first, so if the database read returns null the map stays empty.
     */
    fun initlize() {
        this.currentEmoticon.clear()
        val list = getAllEmoticonFromDB()
        if (list != null) {
            for (emoticon in list) {
                this.currentEmoticon[emoticon.id] = emoticon
            }
        } else {
            Logger.d("EmoticonManager", "currentEmoticon is null")
        }
    }


    /**
     * On any code other than 0, the file is deleted and false is announced. On 0, true is
     * announced and a full sync is queued on the DB handler queue.
     */
    fun handleUpLoadSuccess(key: String, temp: File) {
        val ret = addEmoticonIQ(key)
        Logger.d("EmoticonManager", "add result is : $ret")
        if (ret == null || ret != 0) {
            temp.delete()
            EventBusHelper.sendEvent(LoginStateEvent(false))//if error, set as false
        } else {
            EventBusHelper.sendEvent(LoginStateEvent(true))
            addEmoticonManagerWork(BaseHandler { syncEmoticons() })
        }
    }

    /**
     * Brings the account's favourite images from the server here: the new ones are kept (and
     * downloaded), the ones gone from the server are removed, then the list is read again and the
     * change announced. False when the server could not be asked.
     */
    fun syncEmoticons(): Boolean {
        // The safe cast makes a missing reply or a reply of another type give null, and the sync
        // then reports false.
        val reply = (baseIQRequest(QueryEmoticonIQ(true)) as? QueryEmoticonIQ)?.mResponse
        val local = getAllEmoticonFromDB()?.map { it.id }
        if (reply == null || reply.result.returnCode != 0 || local == null) {
            Logger.w("EmoticonManager", "emoticon sync failed")
            return false
        }
        val remote = reply.favouriteImagesList
        // Only ids absent locally are inserted; generalEmoticon also queues a download for each.
        // For example, with server {a,b} and local {b,c}, a is inserted, c is deleted and b is
        // left untouched.
        saveEmoticonInfoInDB(remote.filter { it.id !in local }.map { generalEmoticon(it) })
        // The task is called directly here rather than through addEmoticonManagerWork.
        DeleteLocalEmoticonTask(this, local.filter { id -> remote.none { it.id == id } }).execute()
        // Reloads the map from the table so it reflects both the insert and the delete.
        initlize()
        EventBusHelper.sendEvent(EmoticonChangedEvent())
        return true
    }

    //获取所有表情
    fun getAllEmoticonFromDB(): List<Emoticon>? {
        // The query has no ORDER BY, so rows come back in whatever order the database returns
        // them.
        return this.queryForList(EmoticonRowMapper, "select * from emoticon")
    }

    /**
     * Returns null when no helper can be obtained; the second getDBHelper call returns the cached
     * helper.
     */
    private fun <T> queryForList(rowMapper: DataBaseHelper.RowMapper<T>, sql: String): List<T>? {
        if (getDBHelper() == null) {
            Logger.w("EmoticonManager", "query For List is failed for null db helper")
            return null
        }
        return getDBHelper()?.queryForList(rowMapper, sql, null)
    }

    /**
     * These names must match the emoticon table columns and the when cases in
     * saveEmoticonInfoInDB.
     */
    private fun getUpdatingColumns(): Array<String> {
        return arrayOf("emoticon_id", "emoticon_location_url", "emoticon_time", "emoticon_url")
    }

    fun downLoadEmoticon(e: Emoticon) {
        worker?.addHandler(DownloadEmoticonTask(e))
    }

    /**
     * Returns [-1] instead of null when there is no helper, so callers cannot tell a missing
     * helper from a failed row by nullness alone.
     */
    fun insert(table: String, content: List<ContentValues>): LongArray? {
        return if (getDBHelper() != null) {
            getDBHelper()?.insert(table, content)
        } else {
            Logger.w("EmoticonManager", "db helper is null,insert failed")
            longArrayOf(-1)
        }
    }


    /**
     * An emoticon with the same id replaces the earlier entry.
     */
    fun addToDam(e: Emoticon) {
        currentEmoticon[e.id] = e
    }

    fun destroy() {
        mDBHelper?.close()
        mDBHelper = null // the next account's database is fetched again
        currentEmoticon.clear()
        worker?.destroy() // stops its thread; the next account's first download starts it again
    }

    /**
     * url keeps the raw sourcekey, while localUrl gets the resolved download URL and stays unset
     * when the key is empty. A download is queued for every emoticon, whatever its key.
     */
    fun generalEmoticon(c: Akeychat.FavouriteImageInfo): Emoticon {
        val eb = Emoticon()
        eb.id = c.id
        eb.time = c.saveTimestamp
        eb.url = c.sourcekey
        if (c.sourcekey.isNotEmpty()) {
            val avatarThumbUrl = if (!TextUtils.isEmpty(c.sourcekey) && (!c.sourcekey.startsWith("http://") && !c.sourcekey.startsWith("https://"))) {
                FileUtil.getDownloadUrlByKey(c.sourcekey)
            } else {
                c.sourcekey
            }
            val url = getRealUrl(avatarThumbUrl)
            Logger.d("EmoticonManager", "lwx url is $url")
            eb.localUrl = url
        }
        downLoadEmoticon(eb)
        return eb
    }


    /**
     * An empty string or a path starting with "/" is returned unchanged. A key with no scheme is
     * converted with getDownloadUrlByKey and then rewritten; an http(s) URL is rewritten directly.
     */
    private fun getRealUrl(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        if (url.startsWith("/")) {
            return url
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return maybeModifyUrl(FileUtil.getDownloadUrlByKey(url))
        }
        return maybeModifyUrl(url)
    }

    /**
     * Without a server config the string is returned as given. qiniuPattern is applied first and
     * qiniuPattern2 then runs on its result; both are anchored at the start, so only the prefix
     * can change.
     */
    private fun maybeModifyUrl(s: String): String {
        var afterString = s
        val server: ServerConfig? = AppConfigManager.getInstance().server
        if (server != null) {
            afterString = qiniuPattern.matcher(afterString)
                .replaceAll(server.qiniuDownloadUrlPrefix)

            afterString = qiniuPattern2.matcher(afterString)
                .replaceAll(server.qiniuDownloadUrlPrefix)

        }
        return afterString
    }

    /**
     * Holder object whose INSTANCE is built once, when the lazy instance is first read.
     */
    private object Loader {
        val INSTANCE = EmoticonManager(ConcurrentHashMap<String, Emoticon>())
    }
}
