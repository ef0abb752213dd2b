/*
 * Holds one role's settings as plain fields with getters and setters, plus two helpers that turn
 * an id list into one comma-joined string and back. The three role-id lists may hold the markers b
 * and c as well as real ids. Every permission flag starts true, so a role whose data never sets
 * one permits that action, while head_shot_switch starts false.
 */
package ak.im.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A role of the enterprise: which roles may add its members as friends (allowed), must ask first
 * (need auth) or may not (forbidden), whether its members' identification badge (head shot) shows,
 * and what its members may do.
 */
public class Role implements Serializable {

    /** In a role-id list: every role. */
    public static final String b = "all";
    /** In a role-id list sent by the server: the role itself (replaced by its real id). */
    public static final String c = "self";

    private String id;
    private String name;
    private String description;
    /**
     * Null until set; changeListToString turns a null list into "", which changeStringToList reads
     * back as an empty list.
     */
    private List<String> allowed_roles_ids;
    private List<String> need_auth_roles_ids;
    private List<String> forbidden_roles_ids;
    private String head_shot_url;
    private String head_shot_name;
    private boolean head_shot_switch;
    /** Whether the last sync carried the head-shot switch. */
    private boolean hasHeadSwitch;
    /**
     * These defaults of true hold until a setter runs, so a flag that was never set means the
     * action is allowed.
     */
    private boolean allow_create_group = true;
    private boolean allow_delete_friend = true;
    private boolean allow_delete_message = true;
    private boolean allow_remote_destroy = true;
    private boolean share_invitation_code = true;
    private boolean allow_group_send = true;
    private boolean allow_close_receipt = true;

    /** Ids stored as one comma-separated column. */
    public String changeListToString(List<String> ids) {
        // Joins in list order with no escaping, e.g. ["r1","r2"] gives "r1,r2"; an id that itself
        // holds a comma would come back as two ids.
        return ids == null ? "" : String.join(",", ids);
    }

    public List<String> changeStringToList(String ids) {
        // Needed because "".split(",") returns one empty string, which would read back as a list
        // holding the id "".
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        // Copying into an ArrayList makes the result growable, since Arrays.asList alone is
        // fixed-size; split drops trailing empty parts, so "r1,r2," gives [r1, r2] while "r1,,r2"
        // keeps an empty id between them.
        return new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    /**
     * These accessors return and store the list itself, not a copy, so changes made through a
     * caller's reference change the role.
     */
    public List<String> getAllowed_roles_ids() { return allowed_roles_ids; }
    public void setAllowed_roles_ids(List<String> ids) { this.allowed_roles_ids = ids; }
    public List<String> getNeed_auth_roles_ids() { return need_auth_roles_ids; }
    public void setNeed_auth_roles_ids(List<String> ids) { this.need_auth_roles_ids = ids; }
    public List<String> getForbidden_roles_ids() { return forbidden_roles_ids; }
    public void setForbidden_roles_ids(List<String> ids) { this.forbidden_roles_ids = ids; }
    public String getHead_shot_url() { return head_shot_url; }
    public void setHead_shot_url(String url) { this.head_shot_url = url; }
    public String getHead_shot_name() { return head_shot_name; }
    public void setHead_shot_name(String name) { this.head_shot_name = name; }
    /**
     * True only after setHead_shot_switch got "true" in any letter case; null or any other text
     * gives false.
     */
    public boolean isHead_shot_switch() { return head_shot_switch; }
    /** From a stored or sent "true"/"false". */
    public void setHead_shot_switch(String value) { this.head_shot_switch = Boolean.parseBoolean(value); }
    public boolean isHasHeadSwitch() { return hasHeadSwitch; }
    public void setHasHeadSwitch(boolean has) { this.hasHeadSwitch = has; }
    public boolean isAllow_create_group() { return allow_create_group; }
    public void setAllow_create_group(boolean allow) { this.allow_create_group = allow; }
    public boolean isAllow_delete_friend() { return allow_delete_friend; }
    public void setAllow_delete_friend(boolean allow) { this.allow_delete_friend = allow; }
    public boolean isAllow_delete_message() { return allow_delete_message; }
    public void setAllow_delete_message(boolean allow) { this.allow_delete_message = allow; }
    public boolean isAllow_remote_destroy() { return allow_remote_destroy; }
    public void setAllow_remote_destroy(boolean allow) { this.allow_remote_destroy = allow; }
    public boolean isShare_invitation_code() { return share_invitation_code; }
    public void setShare_invitation_code(boolean allow) { this.share_invitation_code = allow; }
    public boolean isAllow_group_send() { return allow_group_send; }
    public void setAllow_group_send(boolean allow) { this.allow_group_send = allow; }
    public boolean isAllow_close_receipt() { return allow_close_receipt; }
    public void setAllow_close_receipt(boolean allow) { this.allow_close_receipt = allow; }
}
