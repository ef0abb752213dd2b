/*
 * Keeps an in-memory map of Role objects keyed by role id, backed by a local "role" table, and
 * turns server RoleSyncResponse messages into Role objects. Lookups check the map first and fall
 * back to a single-row query whose result is then cached. initLocalRoles reloads the whole table
 * into the map. Writes go through saveRole or saveRoles, which build ContentValues from
 * getRoleColumns and choose update or insert per role by checking the map and then the table. The
 * getRoleResult overloads compare a role's allowed, need-auth and forbidden id lists with a user's
 * role id to produce a code from 0 to 3. The map belongs to the singleton instance, while the
 * database helper is a static field fetched lazily and released by destroy.
 */
package ak.im.sdk.manager;

import ak.db.ChatSessionCache;
import ak.im.module.Role;
import ak.im.module.User;
import app.im.utils.Logger;
import app.worker.Task;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.asim.protobuf.Akeychat;
import com.google.protobuf.ProtocolStringList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RoleManager {
    private String tag = "RoleManager";
    /**
     * Role cache keyed by role id. The same map is handed out by getCurrentRoles and can be
     * swapped by setCurrentRoles or set to null by destroy. addRoleToRam, removeLocalRoles and
     * initLocalRoles check it for null before use.
     */
    ConcurrentHashMap<String, Role> currentRoles = null;
    /**
     * Static, so it is shared by every RoleManager; it is filled lazily by getDbHelper and reset
     * to null by destroy. insert, updateRow, updateRows and batchDeleteLocalRoles test this field
     * directly rather than calling getDbHelper, so they act only once the helper has been
     * obtained.
     */
    private static ChatSessionCache dbHelper;

    /**
     * Stores the given map itself as the cache, so the caller and this manager share one map. The
     * singleton passes a fresh empty ConcurrentHashMap.
     */
    public RoleManager(ConcurrentHashMap<String, Role> tuples) {
        currentRoles  = tuples;
    }

    //if contain the special role id,should replace with real role id
    private ArrayList<String> replaceSpecialRoleId(ProtocolStringList arrays,String additionId) {
        // Copies the incoming ids and swaps the first occurrence of Role.c for additionId, which
        // callers pass as the id of the role being synced; a later duplicate of Role.c stays.
        // Example: ["r1", Role.c, "r2"] with additionId "r9" gives ["r1", "r9", "r2"]. The
        // protobuf list itself is left unchanged because the swap happens on the ArrayList copy.
        ArrayList<String> ids = new ArrayList<>(arrays);
        if (ids.contains(Role.c)){
            ids.set(ids.indexOf(Role.c),additionId);
        }
        return ids;
    }

    /**
     * Returns the one lazily created instance. The holder class is initialised on the first call,
     * and JVM class initialisation runs that creation only once.
     */
    public static RoleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        static final RoleManager INSTANCE = new RoleManager(new ConcurrentHashMap<>());
    }

    //The corresponding table field
    private String[] getRoleColumns(){
        // Column names of the role table, in the order saveRole and saveRoles visit them. Each
        // name must match a case in their switch statements and the names read back through the
        // cursor in getRoleById and getAllRoleFromDB. A name with no matching case is left out of
        // the written values without any warning.
        return  new String[]{
             "role_id",
             "name",
             "description",
             "allowed_roles_ids",
             "need_auth_roles_ids",
             "forbidden_roles_ids",
            "head_shot_url",
            "head_shot_name",
            "head_shot_switch",
            "allow_create_group",
            "allow_delete_friend",
            "allow_delete_message",
            "allow_remote_destroy",
            "share_invitation_code",
            "allow_group_send",
            "allow_close_receipt"
        };
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show up in every later
     * lookup. It is null after destroy until initLocalRoles or setCurrentRoles supplies a map.
     */
    public ConcurrentHashMap<String, Role> getCurrentRoles()
    {
        return currentRoles;
    }

    /**
     * Passes the task to MessageManager.addDBHandler. batchDeleteLocalRoles uses this, so its
     * delete runs in the Task's doTask when that handler executes it rather than inside the
     * caller.
     */
    public void addUserManagerWork(Task work) {
        MessageManager.getInstance().addDBHandler(work);
    }

    /**
     * Puts the role into the cache under its id, replacing any earlier entry with that id. A null
     * role, a role with a null id, or a missing map is only logged. Nothing is written to the
     * database.
     */
    public void addRoleToRam(Role role) {
        if (currentRoles != null)
        {
            if (role != null && role.getId() != null) {
                currentRoles.put(role.getId(),role);
            }
            else {
                String name = null;
                if (role != null) {
                    name = role.getName();
                }
                Logger.w(tag,"user is null add into currentRoles failed:" + name);
            }
        }
        else {
            Logger.w(tag,"currentRoles is null add into currentRoles failed:" + role);
        }
    }

    /**
     * Replaces the cache reference itself; entries in the previous map are not carried over.
     */
    public void setCurrentRoles(ConcurrentHashMap<String, Role> currentRoles) {
        this.currentRoles = currentRoles;
    }

    /**
     * Removes each id from memory only; ids not in the map are logged and skipped. roleIds must be
     * non-null when the map exists, since it is iterated directly. The table rows stay until
     * batchDeleteLocalRoles removes them.
     */
    public void removeLocalRoles(final List<String> roleIds) {
        if (currentRoles != null)
        {
            for (String roleId:roleIds) {
                if (currentRoles.containsKey(roleId)) {
                    currentRoles.remove(roleId);
                }
                else {
                    Logger.w(tag,"currentRoles does not contains "+ roleId);
                }
            }
        }
        else {
            Logger.w(tag,"currentRoles is null and remove failed" );
        }
    }

    /*批量删除本地数据*/
    public void batchDeleteLocalRoles(final List<String> roleIds) {
        // Deletes the role-table rows whose role_id is in roleIds, inside a queued Task, so the
        // delete can happen after this method returns. The in-memory map is not touched here;
        // removeLocalRoles handles that. If the static helper has not been obtained yet, or
        // roleIds is null, the task only logs.
        addUserManagerWork(new Task() {
            @Override
            public void doTask() {
                if (dbHelper != null && roleIds != null) {
                    getDbHelper().deleteByField("role", "role_id", roleIds);
                }else {
                    Logger.w(tag,"some var is null,del-local-roles-failed");
                }
            }
        });

    }

    /**
     * Builds a full Role from a sync response. When the cache already holds a Role with the same
     * id, that object is changed in place, so callers see the update without a put. Otherwise it
     * starts from a new Role that is not added to the map. Returns null for a null response or an
     * empty id.
     */
    public Role generateARole(Akeychat.RoleSyncResponse syncRoleResponse) {
        if (syncRoleResponse == null) {
            return null;
        }
        String roleId = syncRoleResponse.getId();
        if (TextUtils.isEmpty(roleId)) {
            Logger.d(tag,"response role id is null");
            return null;
        }
        Role old = null;
        if (currentRoles != null) {
            if (currentRoles.containsKey(roleId)) {
                old = currentRoles.get(roleId);
            }else{
                old = new Role();
            }
        }else {
            old = new Role();
        }
        // Optional scalar fields are copied only when present. hasHeadSwitch records whether the
        // switch came in this response. saveRole and saveRoles write the head_shot_switch column
        // only when it is true, so an absent switch keeps whatever the table already holds.
        if (syncRoleResponse.hasId()) {
            old.setId(syncRoleResponse.getId());
        }
        if (syncRoleResponse.hasName()) {
            old.setName(syncRoleResponse.getName());
        }
        if (syncRoleResponse.hasHeadShotSwitch()) {
            old.setHead_shot_switch(syncRoleResponse.getHeadShotSwitch()+"");
            old.setHasHeadSwitch(true);
        }else{
            old.setHasHeadSwitch(false);
        }
        if (syncRoleResponse.hasDescription()) {
            old.setDescription(syncRoleResponse.getDescription());
        }
        if (syncRoleResponse.hasHeadShotName()) {
            old.setHead_shot_name(syncRoleResponse.getHeadShotName());
        }
        if (syncRoleResponse.hasHeadShotUrl()) {
            old.setHead_shot_url(syncRoleResponse.getHeadShotUrl());
        }
        // Each id list follows three cases. A clear flag empties it, a non-empty incoming list
        // replaces it after the Role.c substitution, and an empty incoming list without a clear
        // flag keeps the old value.
        if (!syncRoleResponse.getClearAllowed()) {
            if (syncRoleResponse.getAllowedRolesIdsCount() > 0) {
                old.setAllowed_roles_ids(replaceSpecialRoleId(syncRoleResponse.getAllowedRolesIdsList(), roleId));
            }
        }else{
            old.setAllowed_roles_ids(new ArrayList<String>());
        }
        if (!syncRoleResponse.getClearNeedAuth()) {
            if (syncRoleResponse.getNeedAuthRolesIdsCount() > 0) {
                old.setNeed_auth_roles_ids(replaceSpecialRoleId(syncRoleResponse.getNeedAuthRolesIdsList(), roleId));
            }
        }else{
            old.setNeed_auth_roles_ids(new ArrayList<String>());
        }
        if (!syncRoleResponse.getClearForbidden()) {
            if (syncRoleResponse.getForbiddenRolesIdsCount() > 0) {
                old.setForbidden_roles_ids(replaceSpecialRoleId(syncRoleResponse.getForbiddenRolesIdsList(), roleId));
            }
        }else{
            old.setForbidden_roles_ids(new ArrayList<String>());
        }
        // Unlike upDateARole, each permission flag missing from the response is reset to true. A
        // response that carries none of them leaves the role with all seven of these flags true.
        if (syncRoleResponse.hasAllowCreateGroup()){
            old.setAllow_create_group(syncRoleResponse.getAllowCreateGroup());
        }else{
            old.setAllow_create_group(true);
        }

        if (syncRoleResponse.hasAllowDeleteFriend()){
            old.setAllow_delete_friend(syncRoleResponse.getAllowDeleteFriend());
        }else{
            old.setAllow_delete_friend(true);
        }
        if (syncRoleResponse.hasAllowDeleteMessage()){
            old.setAllow_delete_message(syncRoleResponse.getAllowDeleteMessage());
        }else{
            old.setAllow_delete_message(true);
        }
        if (syncRoleResponse.hasAllowRemoteDestroy()){
            old.setAllow_remote_destroy(syncRoleResponse.getAllowRemoteDestroy());
        }else{
            old.setAllow_remote_destroy(true);
        }
        if (syncRoleResponse.hasShareInvitationCode()){
            old.setShare_invitation_code(syncRoleResponse.getShareInvitationCode());
        }else{
            old.setShare_invitation_code(true);
        }
        if (syncRoleResponse.hasAllowCloseReceipt()){
            old.setAllow_close_receipt(syncRoleResponse.getAllowCloseReceipt());
        }else{
            old.setAllow_close_receipt(true);
        }
        if (syncRoleResponse.hasAllowGroupSend()){
            old.setAllow_group_send(syncRoleResponse.getAllowGroupSend());
        }else{
            old.setAllow_group_send(true);
        }
        return old;

    }

    /**
     * 只更新响应中带有的属性
     * */
    public Role upDateARole(Akeychat.RoleSyncResponse syncRoleResponse) {
        // Uses the same lookup, id-list and head-shot handling as generateARole. The difference is
        // that a permission flag absent from the response keeps its current value instead of being
        // reset to true; for a new Role that is Role's own default.
        if (syncRoleResponse == null) {
            return null;
        }
        String roleId = syncRoleResponse.getId();
        if (TextUtils.isEmpty(roleId)) {
            Logger.d(tag,"response role id is null");
            return null;
        }
        Role old = null;
        if (currentRoles != null) {
            if (currentRoles.containsKey(roleId)) {
                old = currentRoles.get(roleId);
            }else{
                old = new Role();
            }
        }else {
            old = new Role();
        }
        if (syncRoleResponse.hasId()) {
            old.setId(syncRoleResponse.getId());
        }
        if (syncRoleResponse.hasName()) {
            old.setName(syncRoleResponse.getName());
        }
        if (syncRoleResponse.hasHeadShotSwitch()) {
            old.setHead_shot_switch(syncRoleResponse.getHeadShotSwitch()+"");
            old.setHasHeadSwitch(true);
        }else {
            old.setHasHeadSwitch(false);
        }
        if (syncRoleResponse.hasDescription()) {
            old.setDescription(syncRoleResponse.getDescription());
        }
        if (syncRoleResponse.hasHeadShotName()) {
            old.setHead_shot_name(syncRoleResponse.getHeadShotName());
        }
        if (syncRoleResponse.hasHeadShotUrl()) {
            old.setHead_shot_url(syncRoleResponse.getHeadShotUrl());
        }
        if (!syncRoleResponse.getClearAllowed()) {
            if (syncRoleResponse.getAllowedRolesIdsCount() > 0) {
                old.setAllowed_roles_ids(replaceSpecialRoleId(syncRoleResponse.getAllowedRolesIdsList(), roleId));
            }
        }else{
            old.setAllowed_roles_ids(new ArrayList<String>());
        }
        if (!syncRoleResponse.getClearNeedAuth()) {
            if (syncRoleResponse.getNeedAuthRolesIdsCount() > 0) {
                old.setNeed_auth_roles_ids(replaceSpecialRoleId(syncRoleResponse.getNeedAuthRolesIdsList(), roleId));
            }
        }else{
            old.setNeed_auth_roles_ids(new ArrayList<String>());
        }
        if (!syncRoleResponse.getClearForbidden()) {
            if (syncRoleResponse.getForbiddenRolesIdsCount() > 0) {
                old.setForbidden_roles_ids(replaceSpecialRoleId(syncRoleResponse.getForbiddenRolesIdsList(), roleId));
            }
        }else{
            old.setForbidden_roles_ids(new ArrayList<String>());
        }
        if (syncRoleResponse.hasAllowCreateGroup()){
            old.setAllow_create_group(syncRoleResponse.getAllowCreateGroup());
        }

        if (syncRoleResponse.hasAllowDeleteFriend()){
            old.setAllow_delete_friend(syncRoleResponse.getAllowDeleteFriend());
        }

        if (syncRoleResponse.hasAllowDeleteMessage()){
            old.setAllow_delete_message(syncRoleResponse.getAllowDeleteMessage());
        }

        if (syncRoleResponse.hasAllowRemoteDestroy()){
            old.setAllow_remote_destroy(syncRoleResponse.getAllowRemoteDestroy());
        }

        if (syncRoleResponse.hasShareInvitationCode()){
            old.setShare_invitation_code(syncRoleResponse.getShareInvitationCode());
        }

        if (syncRoleResponse.hasAllowGroupSend()){
            old.setAllow_group_send(syncRoleResponse.getAllowGroupSend());
        }
        if (syncRoleResponse.hasAllowCloseReceipt()){
            old.setAllow_close_receipt(syncRoleResponse.getAllowCloseReceipt());
        }
        return old;

    }

    /**
     * Resolves the role through getRoleById, which may hit the database and cache the row, then
     * checks it against the signed-in user's role id from UserManager. Returns 1 when the allowed
     * list matches, else 2 for the need-auth list, else 3 for the forbidden list, else 0. A list
     * matches when it contains Role.b or the user's role id. Lists are tried in that order, so an
     * id present in both allowed and forbidden yields 1.
     */
    public int getRoleResult(String roleId) {
        Logger.d(tag,"the role id is "+roleId);
        Role route = getRoleById(roleId);
        int roleResult = 1;
        if (route != null) {
            String userRoleId = UserManager.getInstance().getUserMe().getUser_role_id();
            List<String> allowed  = route.getAllowed_roles_ids() == null?new ArrayList<String>():route.getAllowed_roles_ids();
            if (allowed.contains(Role.b) || allowed.contains(userRoleId)) {
                roleResult = 1;
            }else {
                List<String> requests = route.getNeed_auth_roles_ids() == null?new ArrayList<String>():route.getNeed_auth_roles_ids();
                if (requests.contains(Role.b) || requests.contains(userRoleId)) {
                    roleResult = 2;
                }else {
                    List<String> forbiddens = route.getForbidden_roles_ids() == null?new ArrayList<String>():route.getForbidden_roles_ids();
                    if (forbiddens.contains(Role.b) || forbiddens.contains(userRoleId)) {
                        roleResult = 3;
                    }else{
                        roleResult = 0;
                    }
                }
            }
        }else {
            Logger.d(tag,"the role is empty ");
            // No role was found (empty id or no row), so the result comes from AppConfigManager's
            // auto-add-friend setting: 1 when it is on, 2 when it is off.
            if (AppConfigManager.getInstance().isAllowAutoAddFriend()) {
                roleResult = 1;
            }else{
                roleResult = 2;
            }
        }
        return roleResult;
    }

    /**
     * Makes the same decision as getRoleResult(String) but takes the Role directly, so there is no
     * cache or database lookup and no logging. A null role falls back to the auto-add-friend
     * setting. Example: allowed = [], need-auth = ["r2"], user role "r2" gives 2.
     */
    public int getRoleResult(Role route) {
        int roleResult = 1;
        if (route != null) {
            String userRoleId = UserManager.getInstance().getUserMe().getUser_role_id();
            List<String> allowed  = route.getAllowed_roles_ids() == null?new ArrayList<String>():route.getAllowed_roles_ids();
            if (allowed.contains(Role.b) || allowed.contains(userRoleId)) {
                roleResult = 1;
            }else {
                List<String> requests = route.getNeed_auth_roles_ids() == null?new ArrayList<String>():route.getNeed_auth_roles_ids();
                if (requests.contains(Role.b) || requests.contains(userRoleId)) {
                    roleResult = 2;
                }else {
                    List<String> forbiddens = route.getForbidden_roles_ids() == null?new ArrayList<String>():route.getForbidden_roles_ids();
                    if (forbiddens.contains(Role.b) || forbiddens.contains(userRoleId)) {
                        roleResult = 3;
                    }else{
                        roleResult = 0;
                    }
                }
            }
        }else {
            if (AppConfigManager.getInstance().isAllowAutoAddFriend()) {
                roleResult = 1;
            }else{
                roleResult = 2;
            }
        }
        return roleResult;
    }

    /**
     * Applies the same rules as the other overloads, but the compared role id comes from the given
     * user instead of the signed-in user, so another user can be judged against a role. user must
     * be non-null whenever route is non-null.
     */
    public  int getRoleResult(Role route,User user) {
        int roleResult = 1;
        if (route != null) {
            String userRoleId = user.getUser_role_id();
            List<String> allowed  = route.getAllowed_roles_ids() == null?new ArrayList<String>():route.getAllowed_roles_ids();
            if (allowed.contains(Role.b) || allowed.contains(userRoleId)) {
                roleResult = 1;
            }else {
                List<String> requests = route.getNeed_auth_roles_ids() == null?new ArrayList<String>():route.getNeed_auth_roles_ids();
                if (requests.contains(Role.b) || requests.contains(userRoleId)) {
                    roleResult = 2;
                }else {
                    List<String> forbiddens = route.getForbidden_roles_ids() == null?new ArrayList<String>():route.getForbidden_roles_ids();
                    if (forbiddens.contains(Role.b) || forbiddens.contains(userRoleId)) {
                        roleResult = 3;
                    }else{
                        roleResult = 0;
                    }
                }
            }
        }else {
            if (AppConfigManager.getInstance().isAllowAutoAddFriend()) {
                roleResult = 1;
            }else{
                roleResult = 2;
            }
        }
        return roleResult;
    }

    /**
     * Looks in the cache first and otherwise runs a parameterised query on role_id. A found row is
     * put into the map, so the next call skips the database. A null or empty id returns null
     * without touching either.
     */
    public Role getRoleById(String roleId){
        if (TextUtils.isEmpty(roleId)) {
            return null;
        }
        if (currentRoles.containsKey(roleId)){
            return currentRoles.get(roleId);
        }
        Role role = queryRoleObject(new ChatSessionCache.BaseSubscriber<Role>() {
            @Override
            public Role getItem(Cursor cursor,int index) {
                // The id is taken from the argument rather than the role_id column. The list
                // columns are parsed with Role.changeStringToList, while saves write them with
                // changeListToString.
                Role role = new Role();
                role.setId(roleId);
                role.setName(cursor.getString(cursor.getColumnIndex("name")));
                role.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                role.setAllowed_roles_ids(role.changeStringToList(cursor.getString(cursor.getColumnIndex("allowed_roles_ids"))));
                role.setNeed_auth_roles_ids(role.changeStringToList(cursor.getString(cursor.getColumnIndex("need_auth_roles_ids"))));
                role.setForbidden_roles_ids(role.changeStringToList(cursor.getString(cursor.getColumnIndex("forbidden_roles_ids"))));
                role.setHead_shot_url(cursor.getString(cursor.getColumnIndex("head_shot_url")));
                role.setHead_shot_name(cursor.getString(cursor.getColumnIndex("head_shot_name")));
                role.setHead_shot_switch(cursor.getString(cursor.getColumnIndex("head_shot_switch")));
                // Boolean.valueOf(String) yields true only for "true" in any letter case, so a
                // null column value reads back as false, even though generateARole defaults
                // missing flags to true. Values saved with Boolean.toString read back unchanged.
                role.setAllow_create_group(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("allow_create_group"))));
                role.setAllow_delete_friend(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("allow_delete_friend"))));
                role.setAllow_delete_message(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("allow_delete_message"))));
                role.setAllow_remote_destroy(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("allow_remote_destroy"))));
                role.setShare_invitation_code(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("share_invitation_code"))));
                role.setAllow_group_send(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("allow_group_send"))));
                role.setAllow_close_receipt(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("allow_close_receipt"))));

               return role;
            }
        },"select * from role where role_id=?",new String[]{roleId});
        if (role != null) {
            currentRoles.put(roleId,role);
        }
        return role;
    }

    /**
     * Memory-only variant of getRoleById: it returns the cached role or null and never queries the
     * table.
     */
    public Role getRoleByIdFromDam(String roleId){
        if (TextUtils.isEmpty(roleId)) {
            return null;
        }
        if (currentRoles.containsKey(roleId)){
            return currentRoles.get(roleId);
        }
        return null;
    }

    /**
     * 初始化到内存
     * */
    public void initLocalRoles() {

        // Empties the existing map in place, so holders of the reference see it empty, or creates
        // one if destroy set it to null. It then loads every row of the role table. Entries are
        // keyed by role_id, so a later row with a duplicate id overwrites an earlier one.
        if (currentRoles != null) {
            currentRoles.clear();
        }else{
            currentRoles = new ConcurrentHashMap<>();
        }
        List<Role>roles =  getAllRoleFromDB();
        for (Role role : roles){
            currentRoles.put(role.getId(),role);
        }
    }

    //===== RoleDBWork
    private <T> List<T> queryRoleList(final ChatSessionCache.BaseSubscriber<T> subscriber, String sql) {

        //取本地
        if (getDbHelper() == null) {
            // Reached only when no helper could be obtained even after getDbHelper's lazy fetch;
            // callers then get null instead of a list.
            Logger.w(tag,"query For List is failed for null db helper");
            return null;
        }
       // Runs sql with no bind arguments; here it is used only with the fixed "select * from
       // role".
       return getDbHelper().queryForList(subscriber,sql,null);
    }

    /**
     * Single-object counterpart of queryRoleList, passing strings as the bind arguments for the ?
     * placeholders. Returns null when no helper can be obtained.
     */
    private <T> T queryRoleObject(final ChatSessionCache.BaseSubscriber<T> subscriber, String sql, String[] strings) {
        //取本地
        if (getDbHelper() == null) {
            Logger.w(tag,"query for obj failed for null db helper,sql:" + sql+",args:" + strings);
            return null;
        }
        return getDbHelper().queryForObject(subscriber,sql,strings);
    }
    /**
     * 同步保存或更新一个角色
     * */

    public long saveOrUpdateRoleInDBWithoutWorker(final Role passRole) {
       // Saves on the calling thread, without queuing a Task, writing every column from
       // getRoleColumns. The return value is saveRole's: the helper's update or insert result, 0
       // when no values were built, or -1 when the helper is missing.
       return saveRole(passRole,getRoleColumns());
    }

    /**
     * 同步保存或更新多个角色
     * */

    public long saveOrUpdateRoleInDBWithoutWorker(final List<Role> passRole) {
        // List form, handled by saveRoles. A null list returns -1 and an empty list returns 0.
        return saveRoles(passRole,getRoleColumns());
    }

    /**
     * Fetches the database helper from ChatSessionCache on first use, or after destroy has cleared
     * it. Because the field is static, one fetch serves every instance.
     */
    private ChatSessionCache getDbHelper(){
        if (dbHelper == null) {
            Logger.w(tag,"dbhelper is null get again");
            dbHelper = ChatSessionCache.getDataBaseHelper();
        }
        return dbHelper;
    }

    /**
     * Counts a role as existing if it is cached or if a row with that role_id exists in the table,
     * so a role that is only in memory is treated as existing.
     */
    private boolean isRoleExists(final String roleId)
    {
        if (currentRoles.get(roleId) != null) {
            return true;
        }
        return getDbHelper().isExistsByField("role","role_id",roleId);
    }


    //保存角色到本地，主键role_id不允许有相同的
    private long saveRole(Role insertRole, String[] columns)
    {
        // Builds one ContentValues entry per column name. Booleans are stored as the strings
        // "true" or "false" to match the Boolean.valueOf reads in getRoleById and
        // getAllRoleFromDB. The id lists are flattened with changeListToString.
        ContentValues initialValues = new ContentValues();
        for (String column : columns)
        {
            switch (column) {
                case "name":
                    initialValues.put(column, insertRole.getName());
                    break;
                case "description":
                    initialValues.put(column, insertRole.getDescription());
                    break;
                case "allowed_roles_ids":
                    initialValues.put(column, insertRole.changeListToString(insertRole.getAllowed_roles_ids()));
                    break;
                case "need_auth_roles_ids":
                    initialValues.put(column, insertRole.changeListToString(insertRole.getNeed_auth_roles_ids()));
                    break;
                case "role_id":
                    initialValues.put(column, insertRole.getId());
                    break;
                case "forbidden_roles_ids":
                    initialValues.put(column, insertRole.changeListToString(insertRole.getForbidden_roles_ids()));
                    break;
                case "head_shot_url":
                    initialValues.put(column, insertRole.getHead_shot_url());
                    break;
                case "head_shot_name":
                    initialValues.put(column, insertRole.getHead_shot_name());
                    break;
                case "head_shot_switch":
                    // Skipped when the switch was not part of the last sync, so an update leaves
                    // the stored value alone and an insert leaves the column unset.
                    if (insertRole.isHasHeadSwitch()) {
                        initialValues.put(column,Boolean.toString( insertRole.isHead_shot_switch()));
                    }
                    break;
                case "allow_create_group":
                        initialValues.put(column,Boolean.toString( insertRole.isAllow_create_group()));
                    break;
                case "allow_delete_friend":
                        initialValues.put(column, Boolean.toString(insertRole.isAllow_delete_friend()));
                    break;
                case "allow_delete_message":
                        initialValues.put(column,Boolean.toString( insertRole.isAllow_delete_message()));
                    break;
                case "allow_remote_destroy":
                        initialValues.put(column, Boolean.toString(insertRole.isAllow_remote_destroy()));
                    break;
                case "share_invitation_code":
                        initialValues.put(column, Boolean.toString(insertRole.isShare_invitation_code()));
                    break;
                case "allow_group_send":
                        initialValues.put(column, Boolean.toString(insertRole.isAllow_group_send()));
                    break;
               case "allow_close_receipt":
                initialValues.put(column, Boolean.toString(insertRole.isAllow_close_receipt()));
                    break;
            }


        }
        if (initialValues.size() == 0)
        {
            return 0;
        }
        // Whether the role exists decides the statement: an existing role is updated by role_id
        // with the same values, otherwise a new row is inserted.
        if (isRoleExists(insertRole.getId())) {
            //更新
            Logger.w(tag,"update a new role"+(initialValues.size()));
           return updateRow("role", initialValues, "role_id=?", new String[]{insertRole.getId()});
        } else {
            //插入新数据
            Logger.w(tag,"insert a new role"+(initialValues.size()));
            return insert("role", initialValues);
        }
    }


    /**
     * Inserts one row when the static helper has been obtained and returns the helper's result.
     * Otherwise it returns -1 without trying getDbHelper.
     */
    public long insert(final String table, final ContentValues initialValues)
    {
        if (dbHelper != null) {
            return getDbHelper().insert(table, initialValues);
        }else {
            Logger.w(tag,"db helper is null,insert failed");
            return -1;
        }
    }

    /**
     * Batch form. When the helper is missing it returns a one-element array holding -1, so callers
     * reading index 0, as saveRoles does, see the failure.
     */
    public long[] insert(final String table, final List<ContentValues> initialValues)
    {
        if (dbHelper != null) {
           return getDbHelper().insert(table, initialValues);
        }else {
            Logger.w(tag,"db helper is null,insert failed");
            return new long[]{-1};
        }
    }

    //保存角色到本地，主键role_id不允许有相同的
    private long saveRoles(List<Role> insertRoles, String[] columns)
    {
        // Builds values exactly as saveRole does, then splits the roles into updates and inserts
        // so that each group reaches the helper in one call rather than one call per role.
        if (insertRoles == null) {
            return -1;
        }
        List<ContentValues> values = new ArrayList<>();
        // values and paramsList are filled together, so the bind arguments at index i belong to
        // the update at index i. newValues holds rows for roles found neither in memory nor in the
        // table.
        ArrayList<String[]> paramsList = new ArrayList<>();
        List<ContentValues> newValues = new ArrayList<>();
        Role insertRole;
        for (int i = 0; i < insertRoles.size(); i++) {
            insertRole = insertRoles.get(i);
            ContentValues initialValues = new ContentValues();
            for (String column : columns) {
                switch (column) {
                    case "role_id":
                        initialValues.put(column, insertRole.getId());
                        break;
                    case "name":
                        initialValues.put(column, insertRole.getName());
                        break;
                    case "description":
                        initialValues.put(column, insertRole.getDescription());
                        break;
                    case "allowed_roles_ids":
                        initialValues.put(column, insertRole.changeListToString(insertRole.getAllowed_roles_ids()));
                        break;
                    case "need_auth_roles_ids":
                        initialValues.put(column, insertRole.changeListToString(insertRole.getNeed_auth_roles_ids()));
                        break;
                    case "forbidden_roles_ids":
                        initialValues.put(column, insertRole.changeListToString(insertRole.getForbidden_roles_ids()));
                        break;
                    case "head_shot_url":
                        initialValues.put(column, insertRole.getHead_shot_url());
                        break;
                    case "head_shot_name":
                        initialValues.put(column, insertRole.getHead_shot_name());
                        break;
                    case "head_shot_switch":
                        if (insertRole.isHasHeadSwitch()) {
                            initialValues.put(column,Boolean.toString( insertRole.isHead_shot_switch()));
                        }
                        break;
                    case "allow_create_group":
                        initialValues.put(column, Boolean.toString(insertRole.isAllow_create_group()));
                        break;
                    case "allow_delete_friend":
                        initialValues.put(column, Boolean.toString(insertRole.isAllow_delete_friend()));
                        break;
                    case "allow_delete_message":
                        initialValues.put(column, Boolean.toString(insertRole.isAllow_delete_message()));
                        break;
                    case "allow_remote_destroy":
                        initialValues.put(column, Boolean.toString(insertRole.isAllow_remote_destroy()));
                        break;
                    case "share_invitation_code":
                        initialValues.put(column, Boolean.toString(insertRole.isShare_invitation_code()));
                        break;
                    case "allow_group_send":
                        initialValues.put(column, Boolean.toString(insertRole.isAllow_group_send()));
                        break;
                    case "allow_close_receipt":
                        initialValues.put(column, Boolean.toString(insertRole.isAllow_close_receipt()));
                        break;
                }
            }
            if (initialValues.size() != 0) {
                if (isRoleExists(insertRole.getId())) {
                    values.add(initialValues);
                    paramsList.add(new String[]{insertRole.getId()});
                } else {
                    newValues.add(initialValues);
                }
            }
        }
        if (values.size() == 0 && newValues.size() == 0)
        {
            return 0;
        }
        // Each role is updated or inserted according to whether it already exists.
        long result = 0;
        if (values.size() != 0) {
            //更新
            Logger.w(tag,"update  roles "+(values.size()));
            result = updateRows("role", values, "role_id=?", paramsList);
        }
        if (newValues.size() != 0) {
            //插入新数据
            Logger.w(tag,"insert roles"+(newValues.size()));
            // The return value combines both batches. updateRows gives 1 or -1, and a successful
            // update result is replaced by the first element of the insert result. Example: two
            // existing roles and one new one give 1 from updateRows, then the insert's first
            // value. If the update returned -1, the -1 is kept.
            long inserted = insert("role", newValues)[0];
            if (result != -1) {
                result = inserted;
            }
        }
        return result;
    }


    /**
     * Maps every row of the role table into a new Role, reading the id from role_id. The same
     * column parsing as getRoleById applies, including false for null boolean columns. Returns
     * null when no helper can be obtained.
     */
    public List<Role> getAllRoleFromDB() {
        return queryRoleList(new ChatSessionCache.BaseSubscriber<Role>() {
            @Override
            public Role getItem(Cursor cursor,int index) {
                Role role = new Role();
                role.setId(cursor.getString(cursor.getColumnIndex("role_id")));
                role.setName(cursor.getString(cursor.getColumnIndex("name")));
                role.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                role.setAllowed_roles_ids(role.changeStringToList(cursor.getString(cursor.getColumnIndex("allowed_roles_ids"))));
                role.setNeed_auth_roles_ids(role.changeStringToList(cursor.getString(cursor.getColumnIndex("need_auth_roles_ids"))));
                role.setForbidden_roles_ids(role.changeStringToList(cursor.getString(cursor.getColumnIndex("forbidden_roles_ids"))));
                role.setHead_shot_url(cursor.getString(cursor.getColumnIndex("head_shot_url")));
                role.setHead_shot_name(cursor.getString(cursor.getColumnIndex("head_shot_name")));
                role.setHead_shot_switch(cursor.getString(cursor.getColumnIndex("head_shot_switch")));
                role.setAllow_create_group(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("allow_create_group"))));
                 role.setAllow_delete_friend(Boolean.valueOf( cursor.getString(cursor.getColumnIndex("allow_delete_friend"))));
                 role.setAllow_delete_message(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("allow_delete_message"))));
                 role.setAllow_remote_destroy(Boolean.valueOf( cursor.getString(cursor.getColumnIndex("allow_remote_destroy"))));
                 role.setShare_invitation_code(Boolean.valueOf( cursor.getString(cursor.getColumnIndex("share_invitation_code"))));
                role.setAllow_group_send(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("allow_group_send"))));
                role.setAllow_close_receipt(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("allow_close_receipt"))));
                return role;
            }
        }, "select * from role");
    }

    /**
     * Returns the role's head-shot switch; route must not be null.
     */
    public boolean isOpenIdentification(Role route)
    {

        return route.isHead_shot_switch();
    }

    /**
     * Updates the rows matching whereClause through the static helper and returns the helper's
     * result. Returns -1 without calling getDbHelper when the helper has not been obtained.
     */
    private int updateRow(final String table, final ContentValues initialValues, final String whereClause, final String[] strings) {
        if (dbHelper != null) {
            return getDbHelper().update(table, initialValues, whereClause, strings);
        }else {
            Logger.w(tag,"db helper is null,update failed");
            return -1;
        }
    }


    /**
     * Batch update: each ContentValues is paired with the bind arguments at the same index of
     * strings. The helper's own return value is discarded, so this returns 1 whenever the helper
     * exists and -1 otherwise.
     */
    private int updateRows(final String table, final List<ContentValues> initialValues, final String whereClause, final ArrayList<String[]> strings) {
        if (dbHelper != null) {
            getDbHelper().update(table, initialValues, whereClause, strings);
        }else {
            Logger.w(tag,"db helper is null,update failed");
            return -1;
        }
        return 1;
    }

    /**
     * Closes the shared database and clears and drops the cache. Because both fields are reset,
     * getDbHelper fetches a new helper and initLocalRoles creates a new map afterwards.
     */
    public void destroy() {
        if (dbHelper != null) {
            dbHelper.closeDatabase(null);
            dbHelper = null;
        }
        if (currentRoles != null) {
            currentRoles.clear();
            currentRoles = null;
        }
    }


}
