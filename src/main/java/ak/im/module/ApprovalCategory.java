package ak.im.module;

/**
 * One entry of a long-press menu (message or approval notice): the operation it stands for and its
 * text. (MsgLongClickMenuItem is this class.)
 */
public class ApprovalCategory {

    private final int mOpType;
    private final String mText;

    public ApprovalCategory(int opType, String text) {
        this.mOpType = opType;
        this.mText = text;
    }

    /** The operation: 6 deletes the item; -1 is a title that does nothing. */
    public int getmOpType() {
        return mOpType;
    }

    public String getmText() {
        return mText;
    }

    /** The text, as the group chat's message menu reads it (the same as getmText). */
    public String getContent() {
        return mText;
    }
}
