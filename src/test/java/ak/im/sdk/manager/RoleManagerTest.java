/*
 * Follows RoleManager from a protobuf RoleSyncResponse to a Role, into the database, back out
 * after a restart, and on to the permission result it reports for another user's role. The manager
 * is a shared singleton, so each test opens the same account's database first and destroy() runs
 * after it. The first test also destroys and reopens the database partway through, which proves
 * the role was read from storage and not from memory.
 */
package ak.im.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.asim.protobuf.Akeychat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import ak.db.ChatSessionCache;
import ak.im.module.Role;
import ak.im.module.User;

@RunWith(RobolectricTestRunner.class)
public class RoleManagerTest {

    private final RoleManager roles = RoleManager.getInstance();

    @Before
    public void openDb() {
        ChatSessionCache.initDBHelper(RuntimeEnvironment.getApplication(), null, "alice", 1);
    }

    @After
    public void closeDb() {
        roles.destroy();
    }

    private static User withRole(String roleId) {
        User user = new User();
        user.setUser_role_id(roleId);
        return user;
    }

    @Test
    public void syncedRolesAreStoredAndLoadedAtConnect() {
        roles.initLocalRoles();
        // As the next assertions show, Role.c in the allowed list comes back as the role's own id.
        // Allow-create-group also comes back true, though the builder never sets it.
        Role staff = roles.generateARole(Akeychat.RoleSyncResponse.newBuilder().setId("staff").setName("Staff")
                .setHeadShotSwitch(true).addAllowedRolesIds(Role.c).addNeedAuthRolesIds("boss")
                .setAllowGroupSend(false).build());
        assertEquals(Collections.singletonList("staff"), staff.getAllowed_roles_ids());
        assertTrue(staff.isAllow_create_group());
        // Writes synchronously without the worker, so the row exists before destroy. A positive
        // return is taken as success.
        assertTrue(roles.saveOrUpdateRoleInDBWithoutWorker(staff) > 0);
        // Tearing down and reopening drops the in-memory roles, so the load that follows must come
        // from the database.
        roles.destroy();
        ChatSessionCache.initDBHelper(RuntimeEnvironment.getApplication(), null, "alice", 1);
        roles.initLocalRoles();
        Role loaded = roles.getRoleByIdFromDam("staff");
        assertEquals("Staff", loaded.getName());
        assertTrue(roles.isOpenIdentification(loaded));
        assertFalse(loaded.isAllow_group_send());
        // The results are 1 for a role in the allowed list, 2 for one in the need-auth list and 0
        // for one in neither.
        assertEquals(1, roles.getRoleResult(loaded, withRole("staff")));
        assertEquals(2, roles.getRoleResult(loaded, withRole("boss")));
        assertEquals(0, roles.getRoleResult(loaded, withRole("guest")));
    }

    @Test
    public void clearFlagEmptiesAListAndEveryRoleMatchesTheWildcard() {
        roles.initLocalRoles();
        roles.addRoleToRam(roles.generateARole(Akeychat.RoleSyncResponse.newBuilder().setId("vip")
                .addForbiddenRolesIds(Role.b).addAllowedRolesIds("staff").build()));
        // An update carrying only the id and setClearAllowed empties the allowed list of the role
        // already held in memory, and its forbidden list is kept.
        Role vip = roles.upDateARole(Akeychat.RoleSyncResponse.newBuilder().setId("vip").setClearAllowed(true).build());
        assertTrue(vip.getAllowed_roles_ids().isEmpty());
        assertEquals(Arrays.asList(Role.b), vip.getForbidden_roles_ids());
        // A user whose role was allowed before the clear now gets 3, not 1.
        assertEquals(3, roles.getRoleResult(vip, withRole("staff")));
    }
}
