package ak.smack

import app.comm.Base64
import ak.im.sdk.manager.AppConfigManager
import ak.im.sdk.manager.UserManager
import app.im.utils.Logger
import com.asim.protobuf.Akeychat
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser

/**
 * Asks the server for the current user's favourite images (own emoticons); the reply carries a
 * protobuf list as Base64 text inside the favouriteimages child element, as #add and #delete do.
 */
class QueryEmoticonIQ(request: Boolean) : IQ("favouriteimages", "http://akey.im/protocol/xmpp/iq/favouriteimages#query") {

    var mResponse: Akeychat.FavouriteImageQueryResponse? = null

    init {
        // a request is a get from the current user to the configured server domain; else a received result
        if (request) {
            type = Type.get
            setTo(AppConfigManager.getInstance().getServer().xmppDomain)
            setFrom(UserManager.getInstance().userMe.jid)
        }
    }

    private fun parseResults(parser: XmlPullParser) {
        if (parser.text.isNullOrBlank()) {
            return
        }
        try {
            mResponse = Akeychat.FavouriteImageQueryResponse.parseFrom(Base64.decode(parser.text))
        } catch (e: Exception) {
            Logger.w("QueryEmoticonIQ", "encounter excp in parse results" + e.message)
        }
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.setEmptyElement()
        return xml
    }

    class Provider : IQProvider<IQ>() {

        override fun parse(parser: XmlPullParser, i: Int): IQ {
            var done = false
            val iq = QueryEmoticonIQ(false)
            while (!done) {
                val eventType = parser.next()
                if (eventType == XmlPullParser.TEXT) {
                    iq.parseResults(parser)
                } else if (eventType == XmlPullParser.END_TAG && parser.name == "favouriteimages") {
                    done = true
                }
            }
            return iq
        }
    }
}
