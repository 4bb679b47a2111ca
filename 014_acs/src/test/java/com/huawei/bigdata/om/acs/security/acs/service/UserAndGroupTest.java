/*
 * Exercises user and group management of the running account service through its service objects,
 * and group and user export over REST with a CXF client. The service starts once for the class and
 * keeps its state between tests, so each test uses its own user and group names. Results are
 * checked in several ways: through the returned Result codes, through queries by name or group,
 * and through LDAP entries and the AOS requests recorded by AcsStandIns. Refusals are asserted for
 * duplicates, policy violations, missing groups, and plain removal of a built-in user.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.ListUserGroupResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.BatchExportResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.RemoveUserResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UserSourceEnum;
import com.huawei.bigdata.om.acs.api.service.IUserGroupService;
import com.huawei.bigdata.om.acs.api.service.IUserService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.cxf.jaxrs.client.JAXRSClientFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User and group management of the started account service: the LDAP entries, the principal the
 * script writes, and the refusals the rules give.
 */
class UserAndGroupTest {
    /**
     * Base address for the REST clients; it has to match the port the service listens on.
     */
    private static final String ACS_URL = "http://127.0.0.1:21760/acs";

    /**
     * The bootstrap counts as finished once this admin principal entry exists.
     */
    private static final String ADMIN_DN = "krbPrincipalName=admin@HADOOP.COM,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com";

    @BeforeAll
    static void startService() throws Exception {
        AcsStandIns.startService();
        assertNotNull(AccountServiceMainTest.waitFor(ADMIN_DN), "bootstrap done");
    }

    private static Object service(ServiceName name) {
        return AccountServiceMain.getInstance().getService(name);
    }

    /**
     * Returns the request instead of submitting it, so a caller can set more fields such as phone
     * and email before the add.
     */
    private static AddUserRequest human(String name, String password) {
        AddUserRequest request = new AddUserRequest(name, "0", password, "", "", "tester", "1",
                UserSourceEnum.MRS_MANAGER_USER, false);
        request.setConfirmPassword(password);
        request.setGroupList(new ArrayList<>(Arrays.asList("compcommon")));
        request.setPrimaryGroup("compcommon");
        return request;
    }

    @Test
    void addQueryAndRemoveUser() throws Exception {
        UserService users = (UserService) service(ServiceName.USER_SERVICE);
        Result added = users.addUser(human("alice", "Alice@12345678"));
        assertEquals(ResultEnum.SUCCESS.getResultCode(), added.getResultCode(), added.toString());
        // A user's LDAP entry lives under ou=Peoples, keyed by cn.
        assertNotNull(AcsStandIns.ldap.getEntry("cn=alice,ou=Peoples,dc=hadoop,dc=com"));
        // The second argument is the language tag used for the query.
        ListUserResponse found = users.queryUserByName("alice", "en-us");
        assertEquals(1, found.getUsers().size(), found.toString());
        assertEquals("0", found.getUsers().get(0).getUserType());
        assertEquals("tester", found.getUsers().get(0).getDescription());
        // a filter whose last part ("te?") also matches earlier in the description ("tes" of "tester")
        assertTrue(UserUtil.matchUser(found.getUsers().get(0), "*te?"));

        // Adding an existing name again is refused with ERR_USER_EXIST.
        assertEquals(ResultEnum.ERR_USER_EXIST.getResultCode(), users.addUser(human("alice", "Alice@12345678")).getResultCode());

        RemoveUserResquest remove = new RemoveUserResquest();
        remove.setUserName("alice");
        Result removed = users.removeUser(remove);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), removed.getResultCode(), removed.toString());
        // After removal the query returns an empty list, not null.
        assertTrue(users.queryUserByName("alice", "en-us").getUsers().isEmpty());
    }

    @Test
    void passwordAgainstPolicyIsRefused() {
        UserService users = (UserService) service(ServiceName.USER_SERVICE);
        // "short" has 5 characters, below the policy minimum of 8 that PolicyAndLockTest reads.
        Result result = users.addUser(human("bob", "short"));
        assertEquals(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(), result.getResultCode(), result.toString());
        // The refused add leaves no user behind.
        assertTrue(users.queryUserByName("bob", "en-us").getUsers().isEmpty());
    }

    @Test
    void addListAndRemoveGroup() {
        UserGroupService groups = (UserGroupService) service(ServiceName.USERGROUP_SERVICE);
        UserGroupRequest request = new UserGroupRequest();
        request.setGroupName("devs");
        request.setGroupDesc("developers");
        // The role list is set to an empty list rather than left unset.
        request.setRoleList(new ArrayList<>());
        Result added = groups.addUserGroup(request);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), added.getResultCode(), added.toString());
        ListUserGroupResponse listed = groups.listUserGroup("devs", "en-us");
        assertEquals(1, listed.getUserGroups().size(), listed.toString());
        assertEquals("developers", listed.getUserGroups().get(0).getGroupDesc());
        // Adding the same group name twice is refused with ERR_GROUP_EXIST.
        assertEquals(ResultEnum.ERR_GROUP_EXIST.getResultCode(), groups.addUserGroup(request).getResultCode());

        Result removed = groups.removeUserGroup("devs");
        assertEquals(ResultEnum.SUCCESS.getResultCode(), removed.getResultCode(), removed.toString());
        // Listing a removed group returns the ERR_GROUP_NOTEXIST code instead of an empty list.
        assertEquals(ResultEnum.ERR_GROUP_NOTEXIST.getResultCode(), groups.listUserGroup("devs", "en-us").getResultCode());
    }

    @Test
    void groupBindsUsersAndRolesAndExports() {
        UserService users = (UserService) service(ServiceName.USER_SERVICE);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), users.addUser(human("carol", "Carol@12345678")).getResultCode());
        AddUserRequest erin = human("erin", "Erin@12345678");
        // Phone and email are set before the add, so the end of the test can check that joining a
        // group left them in place.
        erin.setPhoneNum("13800000000");
        erin.setEmail("erin@example.com");
        assertEquals(ResultEnum.SUCCESS.getResultCode(), users.addUser(erin).getResultCode());
        UserGroupService groups = (UserGroupService) service(ServiceName.USERGROUP_SERVICE);
        UserGroupRequest request = new UserGroupRequest();
        request.setGroupName("ops");
        request.setGroupDesc("operators");
        request.setUserList(new ArrayList<>(Arrays.asList("carol", "erin")));
        // The group is created already holding both users and the role "default".
        request.setRoleList(new ArrayList<>(Arrays.asList("default")));
        Result added = groups.addUserGroup(request);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), added.getResultCode(), added.toString());
        // AcsStandIns.AOS_REQUESTS collects the requests sent to AOS; the group's roles go to a
        // path containing /rolexml/group together with the group name.
        assertTrue(AcsStandIns.AOS_REQUESTS.stream().anyMatch(r -> r.contains("/rolexml/group") && r.contains("ops")),
                "roles of the group sent to AOS");

        // the exports as the controller's client receives them over REST
        BatchExportRequest export = new BatchExportRequest();
        // "nosuchgroup" is skipped without an error: the export still succeeds and holds only the
        // one existing group.
        export.setGroupList(Arrays.asList("ops", "nosuchgroup"));
        // The client is built from the IUserGroupService interface, so the response passes through
        // REST serialization rather than a direct call.
        BatchExportResponse<UserGroup> exported = JAXRSClientFactory.create(ACS_URL, IUserGroupService.class).exportGroup(export);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), exported.getResultCode());
        assertEquals(1, exported.getExportList().size());
        UserGroup ops = exported.getExportList().get(0);
        assertEquals("ops", ops.getGroupName());
        assertEquals("operators", ops.getGroupDesc());
        assertTrue(ops.getUserList().containsAll(Arrays.asList("carol", "erin")), ops.toString());
        // Membership is also visible from the user's side.
        assertTrue(users.queryUserByName("carol", "en-us").getUsers().get(0).getGroupList().contains("ops"));

        // The same request object is reused, now with a user list.
        export.setUserList(Arrays.asList("carol", "erin"));
        BatchExportResponse<User> exportedUsers = JAXRSClientFactory.create(ACS_URL, IUserService.class).exportUser(export);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), exportedUsers.getResultCode());
        // Collectors.toMap throws on a repeated user name, so a duplicate export entry fails here
        // before the size check.
        Map<String, User> byName = exportedUsers.getExportList().stream().collect(Collectors.toMap(User::getUserName, u -> u));
        assertEquals(2, byName.size(), byName.toString());
        assertEquals("tester", byName.get("carol").getDescription());
        assertTrue(byName.get("carol").getGroupList().contains("ops"), byName.toString());
        // joining the group rewrote erin's entry, which keeps the phone number and email
        assertEquals("13800000000", byName.get("erin").getPhoneNum(), byName.toString());
        assertEquals("erin@example.com", byName.get("erin").getEmail());
    }
    /** A user modified after joining a group stays in the internal list the group's modify reads. */
    @Test
    void groupIsModifiedAfterItsUserIs() {
        UserService users = (UserService) service(ServiceName.USER_SERVICE);
        // dave is added with compcommon as his only group and then becomes a member of qa when the
        // group is created.
        assertEquals(ResultEnum.SUCCESS.getResultCode(), users.addUser(human("dave", "Dave@12345678")).getResultCode());
        UserGroupService groups = (UserGroupService) service(ServiceName.USERGROUP_SERVICE);
        UserGroupRequest request = new UserGroupRequest();
        request.setGroupName("qa");
        request.setGroupDesc("testers");
        request.setUserList(new ArrayList<>(Arrays.asList("dave")));
        request.setRoleList(new ArrayList<>());
        assertEquals(ResultEnum.SUCCESS.getResultCode(), groups.addUserGroup(request).getResultCode());
        // added without a creation time: the service gives it one, which a modify keeps
        String created = users.queryUserByName("dave", "en-us").getUsers().get(0).getCreateTime();
        assertFalse(created == null || created.isEmpty(), "creation time given at the add");

        // The User built for the modify carries no creation time, yet the service keeps the stored
        // one (checked below), along with the new phone number and email.
        User dave = new User("dave", "0", null, "dave@example.com", "+8613900000000", "tester too", "1", "compcommon",
                UserSourceEnum.MRS_MANAGER_USER, false);
        // qa stays in the group list, so the modify keeps dave's membership.
        dave.setGroupList(new ArrayList<>(Arrays.asList("compcommon", "qa")));
        Result modified = users.modifyUser(dave);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), modified.getResultCode(), modified.toString());
        User modifiedDave = users.queryUserByName("dave", "en-us").getUsers().get(0);
        assertEquals(created, modifiedDave.getCreateTime());
        assertEquals("+8613900000000", modifiedDave.getPhoneNum());
        assertEquals("dave@example.com", modifiedDave.getEmail());
        // The same request, which still lists dave, is sent again with only the description
        // changed.
        request.setGroupDesc("quality");
        Result groupModified = groups.modifyUserGroup(request);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), groupModified.getResultCode(), groupModified.toString());
        ListUserResponse internal = users.listUserInternal(new ListUserRequest(0, 1000, "", "1"));
        // dave must still be in the internal user list after the group modify.
        assertTrue(internal.getUsers().stream().anyMatch(u -> "dave".equals(u.getUserName())), internal.toString());
    }

    /** A group added without members takes its first member by a modify. */
    @Test
    void emptyGroupTakesMemberByModify() {
        UserService users = (UserService) service(ServiceName.USER_SERVICE);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), users.addUser(human("fred", "Fred@12345678")).getResultCode());
        UserGroupService groups = (UserGroupService) service(ServiceName.USERGROUP_SERVICE);
        UserGroupRequest request = new UserGroupRequest();
        request.setGroupName("newcomers");
        request.setGroupDesc("new ones");
        // No user list is set here, so the group starts empty.
        request.setRoleList(new ArrayList<>());
        assertEquals(ResultEnum.SUCCESS.getResultCode(), groups.addUserGroup(request).getResultCode());
        // The first member is given only through the modify.
        request.setUserList(new ArrayList<>(Arrays.asList("fred")));
        Result modified = groups.modifyUserGroup(request);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), modified.getResultCode(), modified.toString());
        // The new membership shows in fred's group list.
        assertTrue(users.queryUserByName("fred", "en-us").getUsers().get(0).getGroupList().contains("newcomers"));
    }

    /**
     * The controller's calls for a component's built-in user: added with its descriptions per
     * language, found by group and its groups by user, and removed with force although removeUser
     * refuses a built-in user.
     */
    @Test
    void builtInUserIsAddedWithDescriptionAndForceRemoved() {
        UserGroupService groups = (UserGroupService) service(ServiceName.USERGROUP_SERVICE);
        UserGroupRequest group = new UserGroupRequest();
        group.setGroupName("svcgroup");
        // The group has no description, only an empty role list.
        group.setRoleList(new ArrayList<>());
        assertEquals(ResultEnum.SUCCESS.getResultCode(), groups.addUserGroup(group).getResultCode());

        UserService users = (UserService) service(ServiceName.USER_SERVICE);
        AddUserRequestWithDes request = new AddUserRequestWithDes();
        request.setUserName("svcuser");
        // User type "1" here, unlike the "0" of the human users above.
        request.setUserType("1");
        request.setPassword("Svc@123456789");
        request.setConfirmPassword("Svc@123456789");
        request.setDefaultUser("0");
        request.setUserSource(UserSourceEnum.MRS_MANAGER_USER);
        request.setGroupList(new ArrayList<>(Arrays.asList("compcommon", "svcgroup")));
        request.setPrimaryGroup("compcommon");
        // Descriptions keyed by language tag; a query in "en-us" returns the English one.
        request.setDesc(Map.of("en-us", "Service user", "zh-cn", "服务用户"));
        Result added = users.addUserWithDes(request);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), added.getResultCode(), added.toString());
        assertEquals("Service user", users.queryUserByName("svcuser", "en-us").getUsers().get(0).getDescription());

        // The user's groups include both the primary group and the extra one.
        assertTrue(users.queryAllGroupsByUser("svcuser").getGroupNames().containsAll(Arrays.asList("compcommon", "svcgroup")));
        ListUserResponse members = groups.queryUsersByGroupName("svcgroup");
        // The count is taken from getTotal, not from the list size.
        assertEquals(1, members.getTotal(), members.toString());
        assertEquals("svcuser", members.getUsers().get(0).getUserName());

        RemoveUserResquest remove = new RemoveUserResquest();
        remove.setUserName("svcuser");
        // Plain removal refuses this user with ERR_CANNOT_RM_DEFAULTUSER.
        assertEquals(ResultEnum.ERR_CANNOT_RM_DEFAULTUSER.getResultCode(), users.removeUser(remove).getResultCode());
        Result removed = users.forceRemoveUser("svcuser");
        assertEquals(ResultEnum.SUCCESS.getResultCode(), removed.getResultCode(), removed.toString());
        assertTrue(users.queryUserByName("svcuser", "en-us").getUsers().isEmpty());
        // The forced removal also takes the user out of the group, leaving it with a total of 0.
        assertEquals(0, groups.queryUsersByGroupName("svcgroup").getTotal());
    }
}
