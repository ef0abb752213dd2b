// Part of the stand-in for the app's backend (used by tests and the start command):
// each user's favourite images (custom emoticons), kept in memory and served through the
// favouriteimages IQs (#add, #delete, #query: the user's list) in the app's wire form <favouriteimages xmlns=ns><req>BASE64</req>.
package stubs.server;

import com.asim.protobuf.Akeychat;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * serveOn builds the store and registers three handlers. The add and delete handlers take the
 * Base64 protobuf from the first <req> element and throw a bad-request XmppError when that element
 * is missing or the body fails to parse; the query handler ignores the request body. Each user's
 * images sit in an insertion-ordered map keyed by a random UUID. add reports an empty source key
 * or a full list through the return code rather than an error, and delete skips unknown ids.
 */
public class FavouriteImages {
    public static final String ELEMENT = "favouriteimages";
    public static final String ADD_NS = "http://akey.im/protocol/xmpp/iq/favouriteimages#add";
    public static final String DELETE_NS = "http://akey.im/protocol/xmpp/iq/favouriteimages#delete";
    public static final String QUERY_NS = "http://akey.im/protocol/xmpp/iq/favouriteimages#query";
    /** The most images one user may keep. */
    public static final int MAX_IMAGES = 100;
    /** Return codes: done, no source key, list full. */
    public static final int OK = 0, NO_KEY = 1, FULL = 2;

    private static final Pattern REQ = Pattern.compile("<req>([^<]*)</req>");
    private final Map<String, Map<String, Akeychat.FavouriteImageInfo>> byUser = new HashMap<>();

    /** Makes a store and serves its IQs on the given server. */
    public static FavouriteImages serveOn(XmppStandIn server) {
        FavouriteImages images = new FavouriteImages();
        server.registerIqHandler(ELEMENT, ADD_NS, (from, type, xml) -> images.add(user(from), xml));
        server.registerIqHandler(ELEMENT, DELETE_NS, (from, type, xml) -> images.delete(user(from), xml));
        server.registerIqHandler(ELEMENT, QUERY_NS, (from, type, xml) -> reply(QUERY_NS, Akeychat.FavouriteImageQueryResponse
                .newBuilder().setResult(result(OK)).addAllFavouriteImages(images.list(user(from))).build().toByteArray()));
        return images;
    }

    /** The user's images, oldest first. */
    public synchronized List<Akeychat.FavouriteImageInfo> list(String username) {
        Map<String, Akeychat.FavouriteImageInfo> mine = byUser.get(username.toLowerCase());
        return mine == null ? new ArrayList<>() : new ArrayList<>(mine.values());
    }

    private synchronized String add(String user, String xml) throws XmppError {
        try {
            Akeychat.FavouriteImageAddRequest req = Akeychat.FavouriteImageAddRequest.parseFrom(request(xml));
            Map<String, Akeychat.FavouriteImageInfo> mine = byUser.computeIfAbsent(user, u -> new LinkedHashMap<>());
            int code = OK;
            if (req.getSourcekey().isEmpty()) {
                code = NO_KEY;
            } else if (mine.size() >= MAX_IMAGES) {
                code = FULL;
            } else {
                String id = UUID.randomUUID().toString();
                mine.put(id, Akeychat.FavouriteImageInfo.newBuilder().setId(id)
                        .setSaveTimestamp(System.currentTimeMillis()).setSourcekey(req.getSourcekey()).build());
            }
            return reply(ADD_NS, Akeychat.FavouriteImageAddResponse.newBuilder().setResult(result(code)).build().toByteArray());
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new XmppError("bad-request");
        }
    }

    private synchronized String delete(String user, String xml) throws XmppError {
        try {
            Akeychat.FavouriteImageBatchDeleteRequest req = Akeychat.FavouriteImageBatchDeleteRequest.parseFrom(request(xml));
            Map<String, Akeychat.FavouriteImageInfo> mine = byUser.computeIfAbsent(user, u -> new LinkedHashMap<>());
            for (String id : req.getFavouriteImageIdsList()) mine.remove(id);
            return reply(DELETE_NS, Akeychat.FavouriteImageBatchDeleteResponse.newBuilder().setResult(result(OK)).build().toByteArray());
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new XmppError("bad-request");
        }
    }

    private static String user(String bareJid) {
        int at = bareJid.indexOf('@');
        return (at < 0 ? bareJid : bareJid.substring(0, at)).toLowerCase();
    }

    private static byte[] request(String xml) throws XmppError {
        Matcher m = REQ.matcher(xml);
        if (!m.find()) throw new XmppError("bad-request");
        return Base64.getMimeDecoder().decode(m.group(1).trim());
    }

    private static Akeychat.OpBaseResult result(int code) {
        return Akeychat.OpBaseResult.newBuilder().setReturnCode(code).build();
    }

    private static String reply(String ns, byte[] body) {
        return "<" + ELEMENT + " xmlns='" + ns + "'><result>" + Base64.getEncoder().encodeToString(body) + "</result></" + ELEMENT + ">";
    }
}
