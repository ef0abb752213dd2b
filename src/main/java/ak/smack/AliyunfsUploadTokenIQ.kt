/*
 * Requests an upload token over XMPP. The eight-argument constructor stores the request fields,
 * which are packed into a protobuf message and sent Base64-encoded in a "req" child of a get IQ
 * addressed to fromTo.to. Replies are read by Provider, which creates the IQ with the no-argument
 * constructor and passes each text node to parseResults. parseResults keeps the raw Base64 text in
 * result and the decoded protobuf in response, which getmResponse exposes. The send flag, set by
 * the constructor used, decides whether serialization writes the request or the stored result.
 */
package ak.smack

import app.comm.Base64
import com.asim.protobuf.Akeychat
import com.asim.protobuf.Akeychat.ChatType
import com.asim.protobuf.Akeychat.RecordType
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

public class AliyunfsUploadTokenIQ : IQ {
    private var result: String? = null
    private var key: String = ""
    private var httpMethod: String = ""
    private var duration: Long = 0
    private var recordType: RecordType? = null
    private var receiver: String? = null
    private var chatType: ChatType? = null
    private var size: Long = 0

    /**
     * Returns null until parseResults has decoded a reply; an IQ built for sending keeps it null.
     */
    public fun getmResponse(): Akeychat.GetAliyunfsUploadTokenResponse?{
        return response;
    }
    private var response: Akeychat.GetAliyunfsUploadTokenResponse? = null

    private var send: Boolean = false


    constructor() : super("aliyunfsuploadtoken", NAMESPACE_ALIYUNFS_UPLOAD_TOKEN) {
        this.send = false
    }

    constructor(
        key: String,
        duration: Long, httpMethod: String, type: RecordType, receiver: String?, chatType: ChatType?,
        size: Long, fromTo: IQFromTo
    ) : super("aliyunfsuploadtoken", NAMESPACE_ALIYUNFS_UPLOAD_TOKEN) {
        this.send = true
        this.key = key
        this.duration = duration
        this.httpMethod = httpMethod
        this.recordType = type
        this.receiver = receiver
        this.chatType = chatType
        this.size = size

        setType(Type.get)
        setTo(fromTo.to)
    }

    /**
     * The leading ">" closes the opening tag before any child is appended. optElement writes
     * nothing for a null value, so a reply IQ with no parsed text serializes with an empty body.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.append(">")
        if (send) {
            val builder = Akeychat.GetAliyunfsUploadTokenRequest.newBuilder()
            builder.setKey(this.key)
            builder.setDuration(this.duration)
            builder.setHttpMethod(this.httpMethod)
            builder.setType(this.recordType)
            builder.setReceiver(this.receiver)
            builder.setChatType(this.chatType)
            builder.setSize(this.size)
            val msg = builder.build().toByteArray()
            xml.optElement("req",Base64.encodeBytes(msg))
        } else {
            xml.optElement("result",result)
        }
        return xml
    }

    fun parseResults(parser: XmlPullParser){
        try {
            // Each text event overwrites result before decoding. If decoding fails, result has
            // already changed while response keeps its earlier value.
            this.result = parser.text;
            this.response = Akeychat.GetAliyunfsUploadTokenResponse.parseFrom(  Base64.decode(result));
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Consumes events up to the end tag named aliyunfsuploadtoken. Text found anywhere before it,
     * including inside nested children, is passed to parseResults.
     */
    class Provider : IQProvider<IQ>() {
        @Throws(Exception::class)
        override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
            val iq = AliyunfsUploadTokenIQ()
            var done = false

            while (!done) {
                val eventType = parser.next()
                if (eventType == XmlPullParser.END_TAG) {
                    if ("aliyunfsuploadtoken" == parser.name) {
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
        const val NAMESPACE_ALIYUNFS_UPLOAD_TOKEN = "http://akey.im/protocol/xmpp/iq/aliyunfsuploadtoken"
    }
}
