/*
 * Sends a phone-number change request to the server as a get IQ and parses the server's answer,
 * both as base64-encoded protobuf. The three-argument constructor takes its addressing from an
 * IQFromTo and stores the phone and token for a "req" child. The provider uses the no-arg
 * constructor and passes text events to parseResults, which keeps the raw text and decodes the
 * reply into mResponse. A received instance serialises its result text instead of a request.
 */
package ak.smack

import app.comm.Base64
import app.im.utils.Logger
import com.asim.protobuf.Akeychat
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

class RequestChangePhoneIQ() : IQ("phonenumberchangerequest", "http://akey.im/protocol/xmpp/iq/phonenumberchangerequest") {

    private var sending: Boolean = false
    private var phone: String? = null
    private var token: String? = null
    private var resultText: String? = null
    var mResponse: Akeychat.PhoneNumberChangeReqResponse? = null

    init {
        sending = false
    }

    constructor(fromTo: IQFromTo, phone: String, token: String) : this() {
        type = Type.get
        setTo(fromTo.to)
        setFrom(fromTo.from)
        sending = true
        this.phone = phone
        this.token = token
    }

    private fun parseResults(parser: XmlPullParser) {
        try {
            resultText = parser.text
            mResponse = Akeychat.PhoneNumberChangeReqResponse.parseFrom(Base64.decode(resultText))
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("RequestChangePhoneIQ", "encounter excp in parse results" + e.message)
        }

    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.append(">")
        if (sending) {
            val builder = Akeychat.PhoneNumberChangeReqRequest.newBuilder()
            // Phone and token are always set while sending, because the only constructor that sets
            // sending takes non-null strings.
            builder.opToken = token
            builder.phonenumber = phone
            xml.optElement("req", Base64.encodeBytes(builder.build().toByteArray()))
        } else {
            if (resultText != null) {
                xml.optElement("result", resultText)
            }
        }
        return xml
    }

    class RequestChangePhoneIQProvider : IQProvider<IQ>() {
        override fun parse(parser: XmlPullParser, i: Int): IQ {
            var done = false
            val iq = RequestChangePhoneIQ()

            // The loop ends only at the closing "phonenumberchangerequest" tag. Each text event
            // before it reruns parseResults, so the last text replaces resultText, and mResponse
            // is replaced only when that text decodes.
            while (!done) {
                val eventType = parser.next()

                // the response payload arrives as base64-encoded text content
                if (eventType == XmlPullParser.TEXT) {
                    iq.parseResults(parser)
                } else if (eventType == XmlPullParser.END_TAG && parser.name == "phonenumberchangerequest") {
                    done = true
                }
            }
            return iq
        }
    }

    companion object {
    }
}
