/*
 * Requests a chunked-upload token over XMPP. The sending constructor stores only the record type
 * and size, which are packed into a GetFreeSeaweedfsUploadTokenRequest, Base64-encoded into a
 * "req" child and sent as a get IQ to fromTo.to. Replies are built by Provider through the
 * no-argument constructor. parseResults decodes their Base64 text into a
 * GetSeaweedfsUploadTokenResponse, which getmResponse returns.
 */
package ak.smack

import app.comm.Base64
import com.asim.protobuf.Akeychat
import com.asim.protobuf.Akeychat.RecordType
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

public class FreeSeaweedfsUploadTokenIQ : IQ {
    private var result: String? = null
    private var recordType: RecordType? = null
    private var size: Long = 0

    private var response: Akeychat.GetSeaweedfsUploadTokenResponse? = null
    private var send: Boolean = false

    public fun getmResponse(): Akeychat.GetSeaweedfsUploadTokenResponse? {
        return response
    }



    /**
     * Used by Provider. Because send stays false, serialization writes the stored result instead
     * of building a request.
     */
    constructor() : super("freeseaweedfschunksuploadtoken", NAMESPACE_FREE_SEAWEEDFS_UPLOAD_TOKEN) {
        this.send = false
    }

    constructor(type: RecordType, size: Long, fromTo: IQFromTo) : super("freeseaweedfschunksuploadtoken", NAMESPACE_FREE_SEAWEEDFS_UPLOAD_TOKEN) {
        this.send = true
        this.recordType = type
        this.size = size


        setType(Type.get)
        setTo(fromTo.to)
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.append(">")
        if (send) {
            val builder = Akeychat.GetFreeSeaweedfsUploadTokenRequest.newBuilder()
            builder.setType(this.recordType)
            builder.setSize(this.size)
            val msg = builder.build().toByteArray()
            xml.optElement("req", Base64.encodeBytes(msg))
        } else {
            xml.optElement("result",result)
        }
        return xml
    }


    fun parseResults(parser: XmlPullParser){
        try {
            this.result = parser.text
            // A Base64 or protobuf decode failure is only printed. response stays null, or keeps
            // its earlier value, while result already holds the raw text.
            this.response = Akeychat.GetSeaweedfsUploadTokenResponse.parseFrom( Base64.decode(result));
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Reads events until the end tag named freeseaweedfschunksuploadtoken. Every text node before
     * it, including text inside nested children, goes to parseResults, so the last one that
     * decodes wins.
     */
    class Provider : IQProvider<IQ>() {
        @Throws(Exception::class)
        override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
            val iq = FreeSeaweedfsUploadTokenIQ()
            var done = false


            while (!done) {
                val eventType = parser.next()
                if (eventType == XmlPullParser.END_TAG) {
                    if ("freeseaweedfschunksuploadtoken" == parser.name) {
                        done = true
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    iq.parseResults(parser)
                }
            }
            return iq
        }
    }

    companion object {
        const val NAMESPACE_FREE_SEAWEEDFS_UPLOAD_TOKEN = "http://akey.im/protocol/xmpp/iq/freeseaweedfschunksuploadtoken"
    }
}
