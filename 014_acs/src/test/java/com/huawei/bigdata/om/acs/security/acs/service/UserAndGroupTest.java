package com.huawei.bigdata.om.acs.security.acs.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User and group management of the started account service: the LDAP entries, the principal the
 * script writes, and the refusals the rules give.
 */
class UserAndGroupTest {
    private static final String ADMIN_DN = "krbPrincipalName=admin@HADOOP.COM,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com";

    @BeforeAll
    static void startService() throws Exception {
        AcsStandIns.startService();
        assertNotNull(AccountServiceMainTest.waitFor(ADMIN_DN), "bootstrap done");
    }

    private static Object service(ServiceName name) {
        return AccountServiceMain.getInstance().getService(name);
    }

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
        assertNotNull(AcsStandIns.ldap.getEntry("cn=alice,ou=Peoples,dc=hadoop,dc=com"));
        ListUserResponse found = users.queryUserByName("alice", "en-us");
        assertEquals(1, found.getUsers().size(), found.toString());
        assertEquals("0", found.getUsers().get(0).getUserType());
        assertEquals("tester", found.getUsers().get(0).getDescription());

        assertEquals(ResultEnum.ERR_USER_EXIST.getResultCode(), users.addUser(human("alice", "Alice@12345678")).getResultCode());

        RemoveUserResquest remove = new RemoveUserResquest();
        remove.setUserName("alice");
        Result removed = users.removeUser(remove);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), removed.getResultCode(), removed.toString());
        assertTrue(users.queryUserByName("alice", "en-us").getUsers().isEmpty());
    }

    @Test
    void passwordAgainstPolicyIsRefused() {
        UserService users = (UserService) service(ServiceName.USER_SERVICE);
        Result result = users.addUser(human("bob", "short"));
        assertEquals(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(), result.getResultCode(), result.toString());
        assertTrue(users.queryUserByName("bob", "en-us").getUsers().isEmpty());
    }

    @Test
    void addListAndRemoveGroup() {
        UserGroupService groups = (UserGroupService) service(ServiceName.USERGROUP_SERVICE);
        UserGroupRequest request = new UserGroupRequest();
        request.setGroupName("devs");
        request.setGroupDesc("developers");
        request.setRoleList(new ArrayList<>());
        Result added = groups.addUserGroup(request);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), added.getResultCode(), added.toString());
        ListUserGroupResponse listed = groups.listUserGroup("devs", "en-us");
        assertEquals(1, listed.getUserGroups().size(), listed.toString());
        assertEquals("developers", listed.getUserGroups().get(0).getGroupDesc());
        assertEquals(ResultEnum.ERR_GROUP_EXIST.getResultCode(), groups.addUserGroup(request).getResultCode());

        Result removed = groups.removeUserGroup("devs");
        assertEquals(ResultEnum.SUCCESS.getResultCode(), removed.getResultCode(), removed.toString());
        assertEquals(ResultEnum.ERR_GROUP_NOTEXIST.getResultCode(), groups.listUserGroup("devs", "en-us").getResultCode());
    }

    @Test
    void groupBindsUsersAndRolesAndExports() {
        UserService users = (UserService) service(ServiceName.USER_SERVICE);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), users.addUser(human("carol", "Carol@12345678")).getResultCode());
        UserGroupService groups = (UserGroupService) service(ServiceName.USERGROUP_SERVICE);
        UserGroupRequest request = new UserGroupRequest();
        request.setGroupName("ops");
        request.setGroupDesc("operators");
        request.setUserList(new ArrayList<>(Arrays.asList("carol")));
        request.setRoleList(new ArrayList<>(Arrays.asList("default")));
        Result added = groups.addUserGroup(request);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), added.getResultCode(), added.toString());
        assertTrue(AcsStandIns.AOS_REQUESTS.stream().anyMatch(r -> r.contains("/rolexml/group") && r.contains("ops")),
                "roles of the group sent to AOS");

        BatchExportRequest export = new BatchExportRequest();
        export.setGroupList(Arrays.asList("ops", "nosuchgroup"));
        BatchExportResponse<UserGroup> exported = groups.exportGroup(export);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), exported.getResultCode());
        assertEquals(1, exported.getExportList().size());
        UserGroup ops = exported.getExportList().get(0);
        assertEquals("ops", ops.getGroupName());
        assertTrue(ops.getUserList().contains("carol"), ops.toString());
        assertTrue(users.queryUserByName("carol", "en-us").getUsers().get(0).getGroupList().contains("ops"));
    }
    /** A user modified after joining a group stays in the internal list the group's modify reads. */
    @Test
    void groupIsModifiedAfterItsUserIs() {
        UserService users = (UserService) service(ServiceName.USER_SERVICE);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), users.addUser(human("dave", "Dave@12345678")).getResultCode());
        UserGroupService groups = (UserGroupService) service(ServiceName.USERGROUP_SERVICE);
        UserGroupRequest request = new UserGroupRequest();
        request.setGroupName("qa");
        request.setGroupDesc("testers");
        request.setUserList(new ArrayList<>(Arrays.asList("dave")));
        request.setRoleList(new ArrayList<>());
        assertEquals(ResultEnum.SUCCESS.getResultCode(), groups.addUserGroup(request).getResultCode());

        User dave = new User("dave", "0", null, "", "", "tester too", "1", "compcommon",
                UserSourceEnum.MRS_MANAGER_USER, false);
        dave.setGroupList(new ArrayList<>(Arrays.asList("compcommon", "qa")));
        Result modified = users.modifyUser(dave);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), modified.getResultCode(), modified.toString());
        request.setGroupDesc("quality");
        Result groupModified = groups.modifyUserGroup(request);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), groupModified.getResultCode(), groupModified.toString());
        ListUserResponse internal = users.listUserInternal(new ListUserRequest(0, 1000, "", "1"));
        assertTrue(internal.getUsers().stream().anyMatch(u -> "dave".equals(u.getUserName())), internal.toString());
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
        group.setRoleList(new ArrayList<>());
        assertEquals(ResultEnum.SUCCESS.getResultCode(), groups.addUserGroup(group).getResultCode());

        UserService users = (UserService) service(ServiceName.USER_SERVICE);
        AddUserRequestWithDes request = new AddUserRequestWithDes();
        request.setUserName("svcuser");
        request.setUserType("1");
        request.setPassword("Svc@123456789");
        request.setConfirmPassword("Svc@123456789");
        request.setDefaultUser("0");
        request.setUserSource(UserSourceEnum.MRS_MANAGER_USER);
        request.setGroupList(new ArrayList<>(Arrays.asList("compcommon", "svcgroup")));
        request.setPrimaryGroup("compcommon");
        request.setDesc(Map.of("en-us", "Service user", "zh-cn", "服务用户"));
        Result added = users.addUserWithDes(request);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), added.getResultCode(), added.toString());
        assertEquals("Service user", users.queryUserByName("svcuser", "en-us").getUsers().get(0).getDescription());

        assertTrue(users.queryAllGroupsByUser("svcuser").getGroupNames().containsAll(Arrays.asList("compcommon", "svcgroup")));
        ListUserResponse members = groups.queryUsersByGroupName("svcgroup");
        assertEquals(1, members.getTotal(), members.toString());
        assertEquals("svcuser", members.getUsers().get(0).getUserName());

        RemoveUserResquest remove = new RemoveUserResquest();
        remove.setUserName("svcuser");
        assertEquals(ResultEnum.ERR_CANNOT_RM_DEFAULTUSER.getResultCode(), users.removeUser(remove).getResultCode());
        Result removed = users.forceRemoveUser("svcuser");
        assertEquals(ResultEnum.SUCCESS.getResultCode(), removed.getResultCode(), removed.toString());
        assertTrue(users.queryUserByName("svcuser", "en-us").getUsers().isEmpty());
        assertEquals(0, groups.queryUsersByGroupName("svcgroup").getTotal());
    }
}
