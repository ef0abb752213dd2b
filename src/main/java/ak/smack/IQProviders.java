/*
 * Registers the parsers for the app's custom IQ replies with Smack's global ProviderManager, keyed
 * by element name and namespace. register is synchronized and guarded by a flag, so only the first
 * call adds them.
 */
package ak.smack;

import org.jivesoftware.smack.provider.ProviderManager;

/**
 * The parsers of the app's own IQ replies, registered with Smack once before the first login.
 */
public final class IQProviders {
    /**
     * Read and written only inside the synchronized register.
     */
    private static boolean registered;

    private IQProviders() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }
        // The flag is set before the additions, so if adding a provider throws, later calls do not
        // try again.
        registered = true;
        // Three providers share the element name favouriteimages and differ only in namespace,
        // which is enough for Smack to keep them apart.
        ProviderManager.addIQProvider("favouriteimages", "http://akey.im/protocol/xmpp/iq/favouriteimages#add", new AddEmoticonIQ.Provider());
        ProviderManager.addIQProvider("favouriteimages", "http://akey.im/protocol/xmpp/iq/favouriteimages#delete", new DeleteEmoticonIQ.DeleteEmoticonIQProvider());
        ProviderManager.addIQProvider("favouriteimages", "http://akey.im/protocol/xmpp/iq/favouriteimages#query", new QueryEmoticonIQ.Provider());
        ProviderManager.addIQProvider("freeseaweedfschunksuploadtoken", FreeSeaweedfsUploadTokenIQ.NAMESPACE_FREE_SEAWEEDFS_UPLOAD_TOKEN, new FreeSeaweedfsUploadTokenIQ.Provider());
        ProviderManager.addIQProvider("aliyunfsuploadtoken", AliyunfsUploadTokenIQ.NAMESPACE_ALIYUNFS_UPLOAD_TOKEN, new AliyunfsUploadTokenIQ.Provider());
        ProviderManager.addIQProvider(FreeQiniuUploadTokenIQ.ELEMENT, FreeQiniuUploadTokenIQ.NAMESPACE, new FreeQiniuUploadTokenIQ.Provider());
        ProviderManager.addIQProvider("clearscreen", "http://akey.im/protocol/xmpp/iq/clearscreen", new MucroomClearScreenIQ.Provider());
    }
}
