/*
 * Builds and parses the clearscreen IQ for a group chat room, exchanging a Base64-encoded protobuf
 * request and response. Unlike a request built from the server config, both addresses come from
 * the caller's IQFromTo, and the request is sent as type get. Provider builds a result instance
 * and passes each text node to parseResults until the closing clearscreen tag, so callers read the
 * decoded reply from mResponse.
 */
package ak.smack

import app.comm.Base64
import app.im.utils.Logger
import com.asim.protobuf.Akeychat
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class MucroomClearScreenIQ : IQ {
    companion object {
    }

    /**
     * Room name for the request; only the request constructor sets it.
     */
    private var groupName: String? = null
    var mResponse: Akeychat.MucroomClearScreenResponse? = null

    private var isRequest: Boolean = false  // true: IQ request, false: IQ result

    /**
     * Base64 text of the last parsed node, written back as a result element when a parsed reply is
     * serialized.
     */
    private var responseText: String? = null

    constructor(fromTo: IQFromTo, groupName: String) : super("clearscreen", "http://akey.im/protocol/xmpp/iq/clearscreen") {
        val iq = this
        iq.type = IQ.Type.get
        iq.to = fromTo.to
        iq.from = fromTo.from

        isRequest = true
        this.groupName = groupName
    }

    constructor() : super("clearscreen", "http://akey.im/protocol/xmpp/iq/clearscreen") {
        isRequest = false
    }

    @Throws(Exception::class)
    private fun parseResults(parser: XmlPullParser) {
        try {
            responseText = parser.text
            // A failed decode is caught and only logged, so parse still returns an instance whose
            // mResponse may be null.
            this.mResponse = Akeychat.MucroomClearScreenResponse.parseFrom(Base64.decode(responseText))
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("MucroomClearScreenIQ", "encounter excp in parse results" + e.message)
        }
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.append(">")
        if (isRequest) {
            val builder = Akeychat.MucroomClearScreenRequest.newBuilder()
            // The room name goes into the protobuf mucroom field before the request is encoded.
            builder.mucroom = groupName
            xml.optElement("req", Base64.encodeBytes(builder.build().toByteArray()))
        } else {
            responseText?.apply {
                xml.optElement("result", this)
            }
        }

        return xml

    }

    class Provider : IQProvider<IQ>() {
        @Throws(Exception::class)
        override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
            val findReq = MucroomClearScreenIQ()
            var done = false

            while (!done) {
                val eventType = parser.next()

                // Each text node overwrites responseText, and mResponse when decoding succeeds.
                if (eventType == XmlPullParser.TEXT) {
                    findReq.parseResults(parser);
                    continue
                }

                if (eventType == XmlPullParser.END_TAG) {
                    if (parser.name == "clearscreen")
                        done = true
                }
            }

            return findReq
        }
    }
}
