package ak.im.module;

/** A contact found by a search (type 1); security: how chats with it run, "plain" or "encryption". */
public class ContactItem extends SearchResultItem {
    private final String mSecurity;

    public ContactItem(int type, String name, int count, String displayName, String security) {
        super(type, name, count, displayName);
        this.mSecurity = security;
    }

    public String getmSecurity() {
        return mSecurity;
    }
}
