/*
 * End-to-end tests of the console's account API, sent over HTTP through ConsoleHarness after a
 * login. One test answers AOS's role query with a single role and reads it back through the role
 * list. The other tests start the account service and check users, groups, password policy, edits,
 * password reset and change, and lock handling. Each of these tests deletes the users and groups
 * it created. The lock test also starts the controller process, reads its lock table over JDBC,
 * and stops the controller in a finally block whether or not a step fails.
 */
package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import com.huawei.bigdata.om.aos.api.model.security.aos.common.CommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleInforQueryResponse;

/**
 * The roles as the console lists them from AOS (a loopback server answering the role
 * contract of 016); users, groups and password policies from the account service of 014, started
 * as its tests start it.
 */
class AccountJobsTest {
    @Test
    void rolesFromAos() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        RoleInformation role = new RoleInformation();
        role.setName("Manager_auditor");
        role.setDescription("audits the manager");
        RoleInforQueryResponse roles = new RoleInforQueryResponse();
        roles.setTotalCount(1);
        roles.setQueryCount(1);
        roles.setRoleInformations(new ArrayList<>(Arrays.asList(role)));
        // The answer wraps the role page in a CommonResponse with code 0. totalCount and
        // queryCount are both 1 for the single role.
        ConsoleHarness.answerAos("/role/information", new CommonResponse(0, roles));

        HttpResponse<String> list = console.get("/api/v2/permission/user_roles?limit=10&offset=0");
        assertEquals(200, list.statusCode(), list.body() + ConsoleHarness.MANAGER_CALLS);
        // The list must carry both the role's name and the total count given in the AOS answer.
        assertTrue(list.body().contains("Manager_auditor") && list.body().contains("\"totalCount\":1"), list.body());
    }

    @Test
    void usersGroupsAndPasswordPolicyFromAcs() throws Exception {
        ConsoleHarness.startAcs();
        // the controller's AD integration setting (off), which adding a user reads first
        ConsoleHarness.answer("/clusters/adIntegrationConfigurations.htm", "application/xml",
            "<adIntegrationConfigs><enable>false</enable></adIntegrationConfigs>");
        // login_check asks the account service for the days until the password expires
        ConsoleHarness console = ConsoleHarness.login();
        // The groups are created before the users, because the users name one of them as their
        // primary group.
        for (String group : new String[] {"testers", "auditors"}) {
            HttpResponse<String> added = console.post("/api/v2/permission/user_groups", "{\"name\":\"" + group
                + "\",\"description\":\"test\",\"groupSource\":\"MRS_MANAGER_GROUP\"}");
            // A successful creation answers 204 No Content, so on success the body used as the
            // message is empty.
            assertEquals(204, added.statusCode(), added.body());
        }
        for (String user : new String[] {"carol", "dave"}) {
            HttpResponse<String> added = console.post("/api/v2/permission/users", "{\"userName\":\"" + user
                + "\",\"password\":\"Acs@Test5Pass\",\"userType\":\"HM\",\"description\":\"test\","
                + "\"userSource\":\"MRS_MANAGER_USER\",\"primaryGroup\":\"testers\",\"userGroups\":[\"testers\"]}");
            assertEquals(204, added.statusCode(), added.body());
        }
        HttpResponse<String> groups = console.get("/api/v2/permission/user_groups?limit=50&offset=0");
        assertTrue(groups.body().contains("\"testers\"") && groups.body().contains("\"auditors\""), groups.body());
        HttpResponse<String> users = console.get("/api/v2/permission/users?limit=50&offset=0");
        assertTrue(users.body().contains("\"carol\"") && users.body().contains("\"dave\""), users.body());

        HttpResponse<String> policy = console.get("/api/v2/permission/config/pwd_policy");
        assertEquals(200, policy.statusCode(), policy.body());
        // The password policy is expected to report a minimum length of 8.
        assertTrue(policy.body().contains("\"minLength\":8"), policy.body());

        // DELETE carries a JSON body of names, so both users go in one call, and the users are
        // removed before the groups they belong to.
        HttpResponse<String> removed = console.delete("/api/v2/permission/users", "{\"userNames\":[\"carol\",\"dave\"]}");
        assertEquals(204, removed.statusCode(), removed.body());
        users = console.get("/api/v2/permission/users?limit=50&offset=0");
        // The admin user must still be listed while the deleted users are gone, so the list is
        // known to still work after the deletion.
        assertTrue(users.body().contains("\"admin\"") && !users.body().contains("\"carol\""), users.body());
        removed = console.delete("/api/v2/permission/user_groups", "{\"userGroupNames\":[\"testers\",\"auditors\"]}");
        assertEquals(204, removed.statusCode(), removed.body());
        groups = console.get("/api/v2/permission/user_groups?limit=50&offset=0");
        // kmsadmin must still be listed, which shows the group list is not simply empty after the
        // test groups are removed.
        assertTrue(groups.body().contains("\"kmsadmin\"") && !groups.body().contains("\"testers\""), groups.body());
    }

    @Test
    void userAndGroupByNameThroughAcs() throws Exception {
        ConsoleHarness.startAcs();
        ConsoleHarness.answer("/clusters/adIntegrationConfigurations.htm", "application/xml",
            "<adIntegrationConfigs><enable>false</enable></adIntegrationConfigs>");
        ConsoleHarness console = ConsoleHarness.login();
        assertEquals(204, console.post("/api/v2/permission/user_groups",
            "{\"name\":\"reviewers\",\"description\":\"test\",\"groupSource\":\"MRS_MANAGER_GROUP\"}").statusCode());
        // The template has two %s slots: the description, and an extra field after userGroups. The
        // extra field adds the password only on creation, and the modify request leaves it empty.
        String user = "{\"userName\":\"erin\",\"userType\":\"HM\",\"description\":\"%s\",\"userSource\":\"MRS_MANAGER_USER\","
            + "\"primaryGroup\":\"reviewers\",\"userGroups\":[\"reviewers\"]%s}";
        assertEquals(204, console.post("/api/v2/permission/users",
            String.format(user, "test", ",\"password\":\"Acs@Test5Pass\"")).statusCode());

        HttpResponse<String> group = console.put("/api/v2/permission/user_groups/reviewers",
            "{\"name\":\"reviewers\",\"description\":\"modified\",\"groupSource\":\"MRS_MANAGER_GROUP\"}");
        assertEquals(204, group.statusCode(), group.body());
        group = console.get("/api/v2/permission/user_groups/reviewers");
        assertTrue(group.body().contains("\"modified\""), group.body());

        // The modify request carries no password, so the user is updated without touching it.
        HttpResponse<String> modified = console.put("/api/v2/permission/users/erin", String.format(user, "modified", ""));
        assertEquals(204, modified.statusCode(), modified.body());
        HttpResponse<String> erin = console.get("/api/v2/permission/users/erin");
        assertEquals(200, erin.statusCode(), erin.body());
        assertTrue(erin.body().contains("\"userName\":\"erin\"") && erin.body().contains("\"modified\""), erin.body());

        // an API caller with HTTP basic needs no second authorization for the reset
        HttpResponse<String> reset = console.send(console.request("/api/v2/permission/users/erin/password/reset")
            .header("Authorization", ConsoleHarness.BASIC).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString("{\"newPassword\":\"Acs@Test5Reset\"}")));
        assertEquals(204, reset.statusCode(), reset.body());
        // The change must give the reset password as the old one, which proves the reset took
        // effect.
        HttpResponse<String> changed = console.put("/api/v2/permission/users/erin/password",
            "{\"oldPassword\":\"Acs@Test5Reset\",\"newPassword\":\"Acs@Test5Again\"}");
        assertEquals(204, changed.statusCode(), changed.body());
    }

    @Test
    void lockedUserLogsInAgainOnceUnlocked() throws Exception {
        ConsoleHarness.startAcs();
        // the real controller keeps the lock records (OM_USER_LOCK) and answers the AD setting
        ControllerProcess.start();
        try {
            ConsoleHarness console = ConsoleHarness.login();
            assertEquals(204, console.post("/api/v2/permission/users", "{\"userName\":\"grace\",\"password\":\"Acs@Test5Pass\","
                + "\"userType\":\"HM\",\"userSource\":\"MRS_MANAGER_USER\",\"primaryGroup\":\"compcommon\","
                + "\"userGroups\":[\"compcommon\"]}").statusCode());
            // the first password change, after which the user logs in
            assertEquals(204, console.put("/api/v2/permission/users/grace/password",
                "{\"oldPassword\":\"Acs@Test5Pass\",\"newPassword\":\"Acs@Test5Again\"}").statusCode());
            // loginAs returns only the status, which is 200 after the first change and 401 while
            // the user is locked.
            assertEquals(200, loginAs(console, "grace:Acs@Test5Again"));

            assertEquals(204, console.post("/api/v2/permission/users/grace/lock", "").statusCode());
            assertEquals(401, loginAs(console, "grace:Acs@Test5Again"));
            // the ACS answers a locked user's password change as locked: the record stays
            console.put("/api/v2/permission/users/grace/password", "{\"oldPassword\":\"Acs@Test5Again\",\"newPassword\":\"Acs@Test5Third\"}");
            assertEquals(1, lockRecords("grace"));
            HttpResponse<String> audits = console.get("/api/v2/audits?offset=0&limit=100");
            // 660017: Lock account, once
            assertEquals(1, audits.body().split("\"operations\":\"660017\"", -1).length - 1, audits.body());

            assertEquals(204, console.post("/api/v2/permission/users/grace/unlock", "").statusCode());
            // Unlocking must delete the record from the controller's table, not only let the login
            // through.
            assertEquals(0, lockRecords("grace"));
            assertEquals(200, loginAs(console, "grace:Acs@Test5Again"));
            // Deleting the user is the last step, so an earlier failure leaves the user in place,
            // but the finally block still stops the controller.
            assertEquals(204, console.delete("/api/v2/permission/users", "{\"userNames\":[\"grace\"]}").statusCode());
        } finally {
            ControllerProcess.stop();
        }
    }

    /** The status of a login_check with HTTP basic as user:password. */
    private static int loginAs(ConsoleHarness console, String credentials) throws Exception {
        // Builds a fresh request with a Basic header made from the credentials encoded as UTF-8
        // and then Base64.
        return console.send(HttpRequest.newBuilder(URI.create(ConsoleHarness.web() + "/api/v2/session/login_check"))
            .header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)))
            .POST(HttpRequest.BodyPublishers.noBody())).statusCode();
    }

    /** The controller's lock records of the user. */
    private static int lockRecords(String user) throws Exception {
        // The count is read straight from the controller's database, so it reflects what the
        // controller stored rather than what the console reports.
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager", "manager", "manager");
             PreparedStatement st = conn.prepareStatement("select count(*) from \"PUBLIC\".OM_USER_LOCK where USER_NAME = ?")) {
            st.setString(1, user);
            try (ResultSet rs = st.executeQuery()) {
                // count(*) always yields one row, so next() needs no check.
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
