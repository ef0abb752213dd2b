/*
 * Fetches the approval list for a username. The two-argument constructor makes a get IQ with from
 * and to taken from fromTo and stores the username. getIQChildElementBuilder wraps that name in a
 * GetApprovalListRequest sent Base64-encoded in a "req" child. Replies go through Provider, which
 * decodes text content into mResponse via parseResults. Decode failures are printed and logged
 * under TAG, not thrown.
 */
package ak.smack

import app.comm.Base64
import app.im.utils.Logger
import com.asim.protobuf.Akeychat
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

/**
 * pull the approval list from the server
 */
class GetApprovalListIQ() : IQ("getapprovelist", NAMESPACE_APPROVEL_LIST) {
    private var name: String = ""
    private var result: String? = null
    var mResponse: Akeychat.GetApprovalListResponse? = null
    private var send: Boolean = false

    private fun parseResults(parser: XmlPullParser) {
        try {
            this.result = parser.text
            this.mResponse = Akeychat.GetApprovalListResponse.parseFrom(Base64.decode(result))
        } catch (excp: Exception) {
            excp.printStackTrace()
            Logger.w(TAG, "encounter excp in parse results" + excp.message)
        }
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.append(">")
        if (send) {
            val builder = Akeychat.GetApprovalListRequest.newBuilder()
            builder.username = this.name
            xml.optElement("req", Base64.encodeBytes(builder.build().toByteArray()))
        } else {
            // Without a parsed result, a reply IQ serializes with an empty child element.
            if (null != result) {
                xml.optElement("result", result)
            }
        }
        return xml
    }



    class Provider : IQProvider<IQ>() {
        @Throws(Exception::class)
        override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
            val iq = GetApprovalListIQ()
            var done = false

            // The loop ends only at an end tag named getapprovelist. Any exception from
            // parser.next() propagates to the caller, as the throws declaration allows.
            while (!done) {
                val eventType = parser.next()
                if (eventType == XmlPullParser.END_TAG) {
                    if ("getapprovelist" == parser.name) {
                        done = true
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    iq.parseResults(parser)
                }
            }
            return iq
        }
    }

    /**
     * Delegates to the no-argument constructor first, so the element name and namespace match
     * those of parsed replies. send must be true for the username to be serialized.
     */
    constructor(fromTo: IQFromTo, n: String) : this() {
        type = Type.get
        setTo(fromTo.to)
        setFrom(fromTo.from)
        name = n
        this.send = true
    }
    companion object {
        private const val TAG = "GetApprovalListIQ"
        const val NAMESPACE_APPROVEL_LIST = "http://akey.im/protocol/xmpp/iq/getapprovelist"
    }
}
