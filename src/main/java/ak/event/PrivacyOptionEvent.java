package ak.event;

/**
 * One privacy option changed elsewhere (another device, the server): option 1 read receipts, 2 burn
 * receipts, 3 show phone, 4 receipt labels, 5 search by id, 6 search by phone, 7 screenshot punish.
 */
public class PrivacyOptionEvent {
    private final int mOption;
    private final boolean mOptionState;

    public PrivacyOptionEvent(int option, boolean state) {
        this.mOption = option;
        this.mOptionState = state;
    }

    public int getmOption() {
        return mOption;
    }

    public boolean ismOptionState() {
        return mOptionState;
    }
}
