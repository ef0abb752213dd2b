package app.worker;

import ak.im.module.User;

/** A user shown as one row of a list of contacts (search results), with the row's views. */
public class ContactHolder {
    private final User user;
    /** The row's avatar and name views, set when the row is made. */
    public android.widget.ImageView avatar;
    public android.widget.TextView name;
    public android.widget.TextView account;

    public ContactHolder(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
