package ak.im.module;

import java.io.Serializable;

/**
 * A notice shown to the user (friend requests and the like); sent in broadcasts as an extra.
 */
public class Notice implements Serializable {
}
