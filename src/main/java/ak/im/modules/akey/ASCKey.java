package ak.im.modules.akey;

import io.reactivex.Observable;

/**
 * The ASC security card (a hardware key read through a card reader). No card reader is attached
 * on this host: no card is ever bound, and a safety-card check reports that no card is present.
 */
public class ASCKey {

    /** The static members as Java callers written against a Kotlin companion reach them. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public boolean isBindingASCKey() {
            return ASCKey.isBindingASCKey();
        }
    }

    public static boolean isBindingASCKey() {
        return false;
    }

    public static ASCKey newInstance() {
        return new ASCKey();
    }

    /** Emits true when a safety card is inserted. */
    public Observable<Boolean> checkSafetyCard() {
        return Observable.just(false);
    }
}
