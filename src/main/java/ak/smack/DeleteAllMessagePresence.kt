/*
 * Defines an empty Smack extension, an "x" element in a fixed namespace, together with a provider
 * that reads it back. The element carries no data, so the provider only moves the parser forward
 * until the closing "x" tag and then returns a new instance.
 */
package ak.smack

import app.im.utils.Logger
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.xmlpull.v1.XmlPullParser

class DeleteAllMessagePresence : ExtensionElement {

    companion object {
        private var TAG = "DeleteAllMessagePresence"
    }

    override fun getNamespace(): String {
        return "http://akey.im/protocol/xmpp/presence/cleanmessage#cleanallmessageincludemiyun"
    }

    override fun getElementName(): String {
        return "x"
    }

    override fun toXML(): String {
        // Output is an empty open and close pair with only the namespace attribute, for example <x
        // xmlns="..."></x>.
        return "<$elementName xmlns=\"$namespace\"></$elementName>"
    }

    class DeleteAllMessagePresenceProvider : ExtensionElementProvider<DeleteAllMessagePresence>() {
        override fun parse(parser: XmlPullParser, i: Int): DeleteAllMessagePresence {
            var done = false
            val deleteAllMessagePresence = DeleteAllMessagePresence()

            while (!done) {
                try {
                    val eventType = parser.next()
                    val elementName = parser.name

                    if (eventType == XmlPullParser.END_TAG && elementName == "x") {
                        done = true
                    }
                } catch (e: Exception) {
                    Logger.w(TAG, "parse excp")
                    e.printStackTrace()
                    break
                }

            }

            return deleteAllMessagePresence
        }
    }
}
