/*
 * Consumer that accepts a possibly null byte array and ignores it.
 */
package ak.im.sdk.manager

import io.reactivex.functions.Consumer

internal object NoOpBytesConsumer : Consumer<ByteArray?> {
    override fun accept(bytes: ByteArray?) {

    }
}
