/*
 * Builds and parses the IQ that adds a favourite image by its source key, with a Base64-encoded
 * protobuf payload inside a favouriteimages element. The key-taking constructor makes an outgoing
 * set request from the current user's JID to the server's XMPP domain, and serialization writes it
 * as a req child. The no-argument constructor serves Provider, which feeds each text node of an
 * incoming stanza to parseResults, leaving the decoded reply in mResponse.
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

class AddEmoticonIQ : IQ {
    companion object {
    }

    private var sourceKey: String? = null
    var mResponse: Akeychat.FavouriteImageAddResponse? = null

    private var isRequest: Boolean = false  // true: IQ request, false: IQ result

    /**
     * Raw Base64 text of the last parsed node; it lets a result be serialized again as a result
     * element and stays null on a request.
     */
    private var responseText: String? = null

    constructor(key: String) : super("favouriteimages", "http://akey.im/protocol/xmpp/iq/favouriteimages#add") {
        this.type = IQ.Type.set
        this.setTo(AppConfigManager.getInstance().server.xmppDomain)
        this.setFrom(UserManager.getInstance().userMe.jid)
        isRequest = true
        this.sourceKey = key
    }

    constructor() : super("favouriteimages", "http://akey.im/protocol/xmpp/iq/favouriteimages#add") {
        isRequest = false
    }

    @Throws(Exception::class)
    private fun parseResults(parser: XmlPullParser) {
        try {
            // Stored before decoding, so on a decode failure responseText still changes while
            // mResponse keeps its previous value, which is null on a fresh instance.
            responseText = parser.text
            this.mResponse = Akeychat.FavouriteImageAddResponse.parseFrom(Base64.decode(responseText))
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("AddEmoticonIQ", "encounter excp in parse results" + e.message)
        }
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // Closes the child element's start tag, since only nested elements follow.
        xml.append(">")
        if (isRequest) {
            val builder = Akeychat.FavouriteImageAddRequest.newBuilder()
            builder.setSourcekey(sourceKey)
            xml.optElement("req", Base64.encodeBytes(builder.build().toByteArray()))
        } else {
            // A result with no parsed text produces an empty child element.
            responseText?.apply {
                xml.optElement("result", this)
            }
        }

        return xml

    }

    class Provider : IQProvider<IQ>() {
        @Throws(Exception::class)
        override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
            val findReq = AddEmoticonIQ()
            var done = false

            while (!done) {
                val eventType = parser.next()

                // Every text node, whitespace included, reaches parseResults and overwrites the
                // earlier values, so the last one decides the outcome.
                if (eventType == XmlPullParser.TEXT) {
                    findReq.parseResults(parser);
                    continue
                }

                if (eventType == XmlPullParser.END_TAG) {
                    // The loop ends only at this closing tag and does not use initialDepth.
                    if (parser.name == "favouriteimages")
                        done = true
                }
            }

            return findReq
        }
    }
}
