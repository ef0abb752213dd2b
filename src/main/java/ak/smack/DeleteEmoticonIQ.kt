/*
 * Builds and parses an IQ that asks the server to delete a batch of favourite images, with the
 * payload encoded as base64 protobuf. The list constructor makes an outgoing set request addressed
 * from the current user to the configured server's XMPP domain. The no-arg constructor, which the
 * provider uses, makes an incoming instance. The provider passes each text event to parseResults,
 * which keeps the raw text and decodes the reply into mResponse. When serialised, a sending
 * instance writes a "req" child and a received instance echoes its "result" text.
 */
package ak.smack

import app.comm.Base64
import ak.im.sdk.manager.AppConfigManager
import ak.im.sdk.manager.UserManager
import app.im.utils.Logger
import com.asim.protobuf.Akeychat
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class DeleteEmoticonIQ() : IQ("favouriteimages", "http://akey.im/protocol/xmpp/iq/favouriteimages#delete") {

    /**
     * Chooses between request and result serialisation, and only the list constructor sets it to
     * true.
     */
    private var sending: Boolean = false
    private var imageIds: ArrayList<String> = ArrayList()
    private var resultText: String? = null
    var mResponse: Akeychat.FavouriteImageBatchDeleteResponse? = null

    init {
        sending = false
    }

    constructor(key: ArrayList<String>) : this() {
        type = Type.set
        val config = AppConfigManager.getInstance()
        setTo(config.getServer().xmppDomain)

        val me = UserManager.getInstance().userMe
        setFrom(me.jid)
        sending = true
        imageIds.clear()
        imageIds.addAll(key)
    }

    private fun parseResults(parser: XmlPullParser) {
        try {
            resultText = parser.text
            // If decoding fails, the error is only logged, mResponse keeps its previous value and
            // resultText still holds the raw text.
            mResponse = Akeychat.FavouriteImageBatchDeleteResponse.parseFrom(Base64.decode(resultText))
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("DeleteEmoticonIQ", "encounter excp in parse results" + e.message)
        }

    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // Closes the opening child tag before any child elements are appended.
        xml.append(">")
        if (sending) {
            val builder = Akeychat.FavouriteImageBatchDeleteRequest.newBuilder()
            for (imgId in imageIds) {
                builder.addFavouriteImageIds(imgId)
            }
            xml.optElement("req", Base64.encodeBytes(builder.build().toByteArray()))
        } else {
            if (resultText != null) {
                xml.optElement("result", resultText)
            }
        }
        return xml
    }

    class DeleteEmoticonIQProvider : IQProvider<IQ>() {

        override fun parse(parser: XmlPullParser, i: Int): IQ {
            var done = false
            val iq = DeleteEmoticonIQ()

            while (!done) {
                val eventType = parser.next()

                // the response payload arrives as base64-encoded text content
                if (eventType == XmlPullParser.TEXT) {
                    iq.parseResults(parser)
                } else if (eventType == XmlPullParser.END_TAG && parser.name == "favouriteimages") {
                    done = true
                }
            }
            return iq
        }
    }

    companion object {
    }
}
