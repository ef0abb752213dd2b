/*
 * Caches the image at a URL in the app cache, in a file named by the URL's MD5, and downloads it
 * only when that file is missing. As an RxJava Function it returns null once a bitmap can be read
 * from the file, and throws AKStrException otherwise.
 */
package app.im.ui.activity

import app.comm.CryptoUtils
import ak.im.module.AKStrException
import app.im.utils.FileSaver
import app.im.utils.FileUtils
import app.im.utils.HttpBytesLoader
import io.reactivex.functions.Function

class CacheBitmapFunction<T, R>(private val activity: AKeyLauncherActivity) : Function<String, Void?> {
  override fun apply(t: String): Void? {
    val url = t
    val cachePath = FileUtils.getAKCachePath(activity) + CryptoUtils.MD5Encode(url)
    if (!FileUtils.checkPathValid(cachePath)) {
      val bytes = HttpBytesLoader.getBytesFromHttpsUrl(url, 10 * 60 * 1000, null)
      if (bytes != null) {
        FileSaver.saveFile(bytes, cachePath)
        FileUtils.readBitmapFromLocalFile(cachePath)
      }
    }

    // mended: it threw even after the picture was cached; now only when there is no picture
    if (FileUtils.readBitmapFromLocalFile(cachePath) == null) throw AKStrException("some error")
    return null
  }
}
