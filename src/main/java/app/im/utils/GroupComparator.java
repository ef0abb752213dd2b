package app.im.utils;

import java.text.Collator;
import java.util.Comparator;

import ak.im.module.Group;

/** Orders groups by nickname as the user's language sorts words, then by room JID. */
public class GroupComparator implements Comparator<Group> {
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(Group a, Group b) {
        String na = a.getNickName() == null ? "" : a.getNickName();
        String nb = b.getNickName() == null ? "" : b.getNickName();
        int byName = collator.compare(na, nb);
        if (byName != 0) {
            return byName;
        }
        return String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
    }
}
