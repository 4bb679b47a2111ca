package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.huawei.bigdata.om.aos.api.model.security.aos.common.CommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleInforQueryResponse;

/**
 * Job 5: the roles as the console lists them from AOS (a loopback server answering the role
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
        ConsoleHarness.answerAos("/role/information", new CommonResponse(0, roles));

        HttpResponse<String> list = console.get("/api/v2/permission/user_roles?limit=10&offset=0");
        assertEquals(200, list.statusCode(), list.body() + ConsoleHarness.MANAGER_CALLS);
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
        for (String group : new String[] {"testers", "auditors"}) {
            HttpResponse<String> added = console.post("/api/v2/permission/user_groups", "{\"name\":\"" + group
                + "\",\"description\":\"job 5\",\"groupSource\":\"MRS_MANAGER_GROUP\"}");
            assertEquals(204, added.statusCode(), added.body());
        }
        for (String user : new String[] {"carol", "dave"}) {
            HttpResponse<String> added = console.post("/api/v2/permission/users", "{\"userName\":\"" + user
                + "\",\"password\":\"Acs@job5Pass\",\"userType\":\"HM\",\"description\":\"job 5\","
                + "\"userSource\":\"MRS_MANAGER_USER\",\"primaryGroup\":\"testers\",\"userGroups\":[\"testers\"]}");
            assertEquals(204, added.statusCode(), added.body());
        }
        HttpResponse<String> groups = console.get("/api/v2/permission/user_groups?limit=50&offset=0");
        assertTrue(groups.body().contains("\"testers\"") && groups.body().contains("\"auditors\""), groups.body());
        HttpResponse<String> users = console.get("/api/v2/permission/users?limit=50&offset=0");
        assertTrue(users.body().contains("\"carol\"") && users.body().contains("\"dave\""), users.body());

        HttpResponse<String> policy = console.get("/api/v2/permission/config/pwd_policy");
        assertEquals(200, policy.statusCode(), policy.body());
        assertTrue(policy.body().contains("\"minLength\":8"), policy.body());

        HttpResponse<String> removed = console.delete("/api/v2/permission/users", "{\"userNames\":[\"carol\",\"dave\"]}");
        assertEquals(204, removed.statusCode(), removed.body());
        users = console.get("/api/v2/permission/users?limit=50&offset=0");
        assertTrue(users.body().contains("\"admin\"") && !users.body().contains("\"carol\""), users.body());
        removed = console.delete("/api/v2/permission/user_groups", "{\"userGroupNames\":[\"testers\",\"auditors\"]}");
        assertEquals(204, removed.statusCode(), removed.body());
        groups = console.get("/api/v2/permission/user_groups?limit=50&offset=0");
        assertTrue(groups.body().contains("\"kmsadmin\"") && !groups.body().contains("\"testers\""), groups.body());
    }

    @Test
    void userAndGroupByNameThroughAcs() throws Exception {
        ConsoleHarness.startAcs();
        ConsoleHarness.answer("/clusters/adIntegrationConfigurations.htm", "application/xml",
            "<adIntegrationConfigs><enable>false</enable></adIntegrationConfigs>");
        ConsoleHarness console = ConsoleHarness.login();
        assertEquals(204, console.post("/api/v2/permission/user_groups",
            "{\"name\":\"reviewers\",\"description\":\"job 5\",\"groupSource\":\"MRS_MANAGER_GROUP\"}").statusCode());
        String user = "{\"userName\":\"erin\",\"userType\":\"HM\",\"description\":\"%s\",\"userSource\":\"MRS_MANAGER_USER\","
            + "\"primaryGroup\":\"reviewers\",\"userGroups\":[\"reviewers\"]%s}";
        assertEquals(204, console.post("/api/v2/permission/users",
            String.format(user, "job 5", ",\"password\":\"Acs@job5Pass\"")).statusCode());

        HttpResponse<String> group = console.put("/api/v2/permission/user_groups/reviewers",
            "{\"name\":\"reviewers\",\"description\":\"modified\",\"groupSource\":\"MRS_MANAGER_GROUP\"}");
        assertEquals(204, group.statusCode(), group.body());
        group = console.get("/api/v2/permission/user_groups/reviewers");
        assertTrue(group.body().contains("\"modified\""), group.body());

        HttpResponse<String> modified = console.put("/api/v2/permission/users/erin", String.format(user, "modified", ""));
        assertEquals(204, modified.statusCode(), modified.body());
        HttpResponse<String> erin = console.get("/api/v2/permission/users/erin");
        assertEquals(200, erin.statusCode(), erin.body());
        assertTrue(erin.body().contains("\"userName\":\"erin\"") && erin.body().contains("\"modified\""), erin.body());

        // an API caller with HTTP basic needs no second authorization for the reset
        HttpResponse<String> reset = console.send(console.request("/api/v2/permission/users/erin/password/reset")
            .header("Authorization", ConsoleHarness.BASIC).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString("{\"newPassword\":\"Acs@job5Reset\"}")));
        assertEquals(204, reset.statusCode(), reset.body());
        HttpResponse<String> changed = console.put("/api/v2/permission/users/erin/password",
            "{\"oldPassword\":\"Acs@job5Reset\",\"newPassword\":\"Acs@job5Again\"}");
        assertEquals(204, changed.statusCode(), changed.body());
    }
}
