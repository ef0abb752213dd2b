/*
 * Builds and parses the mucsignin IQ that signs the user in to a group chat room, with a flag
 * marking automatic sign-in. The request constructor sets type set, addresses the stanza from the
 * current user's JID to the server's XMPP domain, and stores the room name and flag. Serialization
 * packs both into a protobuf MucSignInRequest and writes it Base64-encoded as a req child.
 * Provider builds a result instance, decodes each text node into mResponse, and stops at the
 * closing mucsignin tag.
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

class SignIQ : IQ {
    companion object {
    }

    private var mucroomName: String? = null
    var mResponse: Akeychat.MucSignInResponse? = null

    private var isRequest: Boolean = false  // true: IQ request, false: IQ result
    private var autoSignIn: Boolean = false // true: automatic sign-in

    /**
     * Raw Base64 text from the last parsed node; null until a reply is parsed.
     */
    private var responseText: String? = null

    constructor(mucroomname: String, isAuto: Boolean) : super("mucsignin", "http://akey.im/protocol/xmpp/iq/mucsignin#set") {
        this.type = IQ.Type.set
        setTo(AppConfigManager.getInstance().server.xmppDomain)
        setFrom(UserManager.getInstance().userMe.jid)
        isRequest = true
        this.mucroomName = mucroomname
        this.autoSignIn = isAuto
    }

    constructor() : super("mucsignin", "http://akey.im/protocol/xmpp/iq/mucsignin#set") {
        isRequest = false
    }

    @Throws(Exception::class)
    private fun parseResults(parser: XmlPullParser) {
        try {
            // The text is kept even when the decode below fails, which is caught and logged.
            responseText = parser.text
            this.mResponse = Akeychat.MucSignInResponse.parseFrom(Base64.decode(responseText))
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("SignIQ", "encounter excp in parse results" + e.message)
        }
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.append(">")
        if (isRequest) {
            val builder = Akeychat.MucSignInRequest.newBuilder()
            builder.setMucroomname(mucroomName)
            // On a parsed result this flag keeps its false default, but it is only read on the
            // request branch.
            builder.setIsAutoSignin(autoSignIn)
            xml.optElement("req", Base64.encodeBytes(builder.build().toByteArray()))
        } else {
            // Only result instances reach this branch, and they emit a result element only if a
            // text node was parsed.
            responseText?.apply {
                xml.optElement("result", this)
            }
        }

        return xml

    }

    class Provider : IQProvider<IQ>() {
        @Throws(Exception::class)
        override fun parse(parser: XmlPullParser, initialDepth: Int): IQ {
            val findReq = SignIQ()
            var done = false

            while (!done) {
                val eventType = parser.next()

                if (eventType == XmlPullParser.TEXT) {
                    // Later text nodes overwrite earlier ones, so the last node determines the
                    // stored reply.
                    findReq.parseResults(parser);
                    continue
                }

                if (eventType == XmlPullParser.END_TAG) {
                    if (parser.name == "mucsignin")
                        done = true
                }
            }

            return findReq
        }
    }
}
