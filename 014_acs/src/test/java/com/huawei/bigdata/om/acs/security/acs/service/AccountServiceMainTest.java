/*
 * Starts the account service once for the test class and then polls the LDAP store until the
 * bootstrap has written the policy containers, three groups, three Kerberos principals and the
 * administrator's role group. It then waits until that group lists admin as a member. After that,
 * two REST queries must read the same data back. The test also checks that the roles of admin were
 * POSTed to AOS. Polling is needed because the service's main runs in its own daemon thread and
 * bootstraps while the test is already running.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the account service from its main against the loopback stand-ins and checks what the
 * bootstrap leaves in the store.
 */
class AccountServiceMainTest {
    /**
     * Each wait gets its own 90 s window, so several slow waits in a row can add up to more than
     * 90 s in total.
     */
    private static final long BOOTSTRAP_MILLIS = 90_000L;

    @BeforeAll
    static void startService() throws Exception {
        AcsStandIns.startService();
    }

    /**
     * Polls every 500 ms on one connection until getEntry finds the DN or the deadline passes, and
     * returns null on timeout; callers assert non-null, so a timeout fails with the entry's
     * message.
     */
    static SearchResultEntry waitFor(String dn) throws Exception {
        long end = System.currentTimeMillis() + BOOTSTRAP_MILLIS;
        try (LDAPConnection conn = AcsStandIns.connect()) {
            while (System.currentTimeMillis() < end) {
                SearchResultEntry entry = conn.getEntry(dn);
                if (entry != null) {
                    return entry;
                }
                Thread.sleep(500L);
            }
        }
        return null;
    }

    @Test
    void startBootstrapsPoliciesGroupsAndUsers() throws Exception {
        assertNotNull(waitFor("cn=policy,dc=hadoop,dc=com"), "policy container");
        assertNotNull(waitFor("cn=lockpolicy,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com"), "lock policy");
        for (String group : Arrays.asList("compcommon", "independent", "kmsadmin")) {
            assertNotNull(waitFor("cn=" + group + ",ou=Groups,dc=hadoop,dc=com"), group);
        }
        SearchResultEntry admin = waitFor("krbPrincipalName=admin@HADOOP.COM,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com");
        assertNotNull(admin, "admin principal");
        assertNotNull(waitFor("krbPrincipalName=oms/manager@HADOOP.COM,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com"));
        assertNotNull(waitFor("krbPrincipalName=clientregister@HADOOP.COM,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com"));
        // the administrator gets its roles: member of their inner groups, and AOS told
        assertNotNull(waitFor("cn=Manager_administrator_1,ou=Groups,dc=hadoop,dc=com"));
        // A separate loop is needed because waitFor only proves the group exists; the bootstrap
        // can create the group before it adds admin to memberUid.
        long end = System.currentTimeMillis() + BOOTSTRAP_MILLIS;
        List<String> members = null;
        try (LDAPConnection conn = AcsStandIns.connect()) {
            while (System.currentTimeMillis() < end) {
                SearchResultEntry group = conn.getEntry("cn=Manager_administrator_1,ou=Groups,dc=hadoop,dc=com");
                // A group without memberUid gives null, and the loop reads it again after 500 ms.
                members = group.hasAttribute("memberUid") ? Arrays.asList(group.getAttributeValues("memberUid")) : null;
                if (members != null && members.contains("admin")) {
                    break;
                }
                Thread.sleep(500L);
            }
        }
        // After a timeout, members holds the last read, which may be null or lack admin, so this
        // assertion fails.
        assertTrue(members != null && members.contains("admin"), "admin in the inner group of Manager_administrator");
        // the REST operations answer from the same store
        HttpURLConnection rest = (HttpURLConnection) new URL(
                "http://127.0.0.1:21760/acs/user/xml/queryuser?username=admin&lan=en-us").openConnection();
        assertEquals(200, rest.getResponseCode());
        String body = new String(rest.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(body.contains("<userName>admin</userName>"), body);
        // and so does the contract the controller's client proxies (IUserService)
        rest = (HttpURLConnection) new URL(
                "http://127.0.0.1:21760/acs/user/queryAllGroupsByUser?userName=admin").openConnection();
        // No status is checked here, but HttpURLConnection's getInputStream throws an IOException
        // on an error status, so a failing query still fails the test.
        body = new String(rest.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(body.contains("Manager_administrator_1"), body);
        // Each recorded request reads "METHOD path body", so this looks for any POST whose text
        // mentions admin.
        assertTrue(AcsStandIns.AOS_REQUESTS.stream().anyMatch(r -> r.startsWith("POST") && r.contains("admin")),
                "roles of admin sent to AOS");
    }
}
