/*
 * Builds a request IQ for a Qiniu upload token and reads the reply into the same class. The
 * sending constructor marks the IQ so its child element carries the request as a Base64 protobuf
 * in <req>. Provider uses the no-argument constructor and fills result and mResponse from the
 * reply's text.
 */
package ak.smack

import app.comm.Base64
import com.asim.protobuf.Akeychat
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

/**
 * Asks the server for a Qiniu upload token for a free (not chat-bound) file; the same class is the
 * parsed reply.
 */
class FreeQiniuUploadTokenIQ : IQ {
    private var send = false
    private var recordType: Akeychat.RecordType? = null
    private var size: Long = 0
    private var result: String? = null
    var mResponse: Akeychat.GetQiniuUploadTokenResponse? = null

    constructor() : super(ELEMENT, NAMESPACE)

    /**
     * A get IQ addressed to fromTo.to; the from address is not set here.
     */
    constructor(type: Akeychat.RecordType, size: Long, fromTo: IQFromTo) : super(ELEMENT, NAMESPACE) {
        send = true
        recordType = type
        this.size = size
        setType(Type.get)
        setTo(fromTo.to)
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // Closes the child element's opening tag before the content is added.
        xml.append(">")
        if (send) {
            val req = Akeychat.GetFreeQiniuUploadTokenRequest.newBuilder().setType(recordType).setSize(size).build()
            xml.optElement("req", Base64.encodeBytes(req.toByteArray()))
        } else {
            // A parsed reply writes back its raw Base64 text; optElement leaves the element out
            // when it is null.
            xml.optElement("result", result)
        }
        return xml
    }

    class Provider : IQProvider<IQ>() {
        override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
            val iq = FreeQiniuUploadTokenIQ()
            // Reads until the end tag of ELEMENT. Each text node is stored in result before
            // decoding, so a node that fails to decode or parse keeps its text, leaves mResponse
            // as it was, and the IQ is still returned.
            while (true) {
                val event = parser.next()
                if (event == XmlPullParser.TEXT) {
                    try {
                        iq.result = parser.text
                        iq.mResponse = Akeychat.GetQiniuUploadTokenResponse.parseFrom(Base64.decode(iq.result))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (event == XmlPullParser.END_TAG && parser.name == ELEMENT) {
                    return iq
                }
            }
        }
    }

    companion object {
        const val ELEMENT = "freeqiniuuploadtoken"
        const val NAMESPACE = "http://akey.im/protocol/xmpp/iq/freeqiniuuploadtoken"
    }
}
