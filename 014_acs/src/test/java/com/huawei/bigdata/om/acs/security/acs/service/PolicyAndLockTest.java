/*
 * Exercises the password policy, the conversion of LDAP times to local time, the cleanup of
 * handed-out keytab files, and the login lockout on the service that AcsStandIns starts once for
 * the class. The policy test changes the LDAP policy entry and then restores the minimum length.
 * The time test restores the JVM default time zone, so later tests see the baseline again. The
 * lockout count is read straight from the AUTH_FAILED_RECORD table over JDBC, and this lets the
 * test see each failed attempt being counted independently of the service's own responses.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthenticationRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.task.KeytabTmpDeletionTask;
import com.huawei.bigdata.om.acs.security.acs.util.BeanUtil;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The password policy (query, modify, check), the lockout after failed logins, recorded in
 * AUTH_FAILED_RECORD, and the cleaning of the keytabs handed out.
 */
class PolicyAndLockTest {
    /**
     * DN of the default policy entry, whose krbPwdMinLength attribute the modify test reads back.
     */
    private static final String DEFAULT_POLICY_DN = "cn=default,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com";

    @BeforeAll
    static void startService() throws Exception {
        AcsStandIns.startService();
        assertNotNull(AccountServiceMainTest.waitFor(
                "krbPrincipalName=admin@HADOOP.COM,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com"), "bootstrap done");
    }

    private static Object service(ServiceName name) {
        return AccountServiceMain.getInstance().getService(name);
    }

    @Test
    void queryModifyAndCheckPasswordPolicy() throws Exception {
        SecurityPolicyService policies = (SecurityPolicyService) service(ServiceName.SECURITY_POLICY_SERVICE);
        // The baseline values 90 and 8 are asserted, so a test that left the minimum length
        // changed would break this one.
        QueryPwdPolicyResponse queried = policies.queryPasswordPolicy("default");
        PasswordPolicy policy = queried.getPasswordPolicy();
        assertEquals("90", policy.getMaxLife());
        assertEquals("8", policy.getMinLength());

        // The object the query returned is changed and sent back, so every other policy field
        // keeps its queried value.
        policy.setMinLength("10");
        Result modified = policies.modifyPasswordPolicy(policy, "default");
        assertEquals(ResultEnum.SUCCESS.getResultCode(), modified.getResultCode(), modified.toString());
        assertEquals("10", AcsStandIns.ldap.getEntry(DEFAULT_POLICY_DN).getAttributeValue("krbPwdMinLength"));
        // "Carol@123" has 9 characters, one short of the new minimum of 10; "Carol@123456" has 12
        // and passes.
        Result tooShort = policies.checkPassword("carol", "Carol@123", true);
        assertEquals(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(), tooShort.getResultCode(), tooShort.toString());
        assertEquals(ResultEnum.SUCCESS.getResultCode(), policies.checkPassword("carol", "Carol@123456", true).getResultCode());

        // Restores the minimum of 8 that this test's baseline and the other classes' passwords
        // rely on.
        policy.setMinLength("8");
        assertEquals(ResultEnum.SUCCESS.getResultCode(), policies.modifyPasswordPolicy(policy, "default").getResultCode());
    }

    @Test
    void passwordExpiryShowsTheLocalTimeInAndOutOfSummerTime() {
        TimeZone zone = TimeZone.getDefault();
        // convertLdapTimeToLocalTime goes by the JVM default zone, so the zone is pinned to one
        // with summer time.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // The same 08:20:30 UTC time shows as 10:20:30 in the May stamp (UTC+2) and as
            // 09:20:30 in the January stamp (UTC+1).
            assertEquals("2012-05-30 10:20:30", BeanUtil.convertLdapTimeToLocalTime("20120530082030Z"));
            assertEquals("2012-01-30 09:20:30", BeanUtil.convertLdapTimeToLocalTime("20120130082030Z"));
        } finally {
            // setDefault is JVM-wide, so the zone is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void keytabsOlderThanTwoHoursAreCleaned() throws Exception {
        File dir = new File(System.getenv("BIGDATA_DATA_HOME"), "Manager/keytab/downloaddir/admin");
        // Either the folder already exists or it is created; the assert fails only if both are
        // false.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File old = new File(dir, "admin_1_keytab.tar");
        File fresh = new File(dir, "admin_2_keytab.tar");
        Files.write(old.toPath(), new byte[] {1});
        Files.write(fresh.toPath(), new byte[] {1});
        // Only the old file is moved three hours back, past the two-hour limit, while the fresh
        // one keeps the current time.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 3 * 3600_000L));

        // The task runs synchronously on the test thread, so its effects are visible right after
        // it returns.
        new KeytabTmpDeletionTask().run();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }

    /**
     * Reads the failure count for one user name from the database; when there is no row it returns
     * 0, and so a deleted record reads as 0.
     */
    private static long failedAttempts(String userName) throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager", "manager",
                "manager"); PreparedStatement query = conn.prepareStatement(
                        "select FAILEDATTEMPTS from AUTH_FAILED_RECORD where USERNAME=?")) {
            // The name is bound as a parameter, so characters such as '!' reach the query
            // unchanged.
            query.setString(1, userName);
            try (ResultSet rs = query.executeQuery()) {
                return rs.next() ? rs.getLong(1) : 0L;
            }
        }
    }

    @Test
    void loginLockedAfterMaxFailuresAndUnlocked() throws Exception {
        AuthenticationService auth = (AuthenticationService) service(ServiceName.AUTHENTICATION_SERVICE);
        // The name belongs to no created user, yet its failed logins are still recorded.
        String userName = "mallory!";
        AuthenticationRequest login = new AuthenticationRequest(userName, "whatever", null, null);
        for (int i = 1; i <= 5; i++) {
            Result failed = auth.doAuthentication(login);
            assertEquals(-2, failed.getResultCode());
            assertTrue(failed.getResultDesc().contains("Integrity check"), failed.getResultDesc());
            // Each failed login raises the stored count by one, from 1 up to 5.
            assertEquals(i, failedAttempts(userName));
        }
        Result locked = auth.doAuthentication(login);
        assertEquals(-2, locked.getResultCode());
        // The sixth attempt is rejected with a different description, and the count stays at 5, so
        // attempts made while locked are not counted.
        assertTrue(locked.getResultDesc().contains("credentials have"), locked.getResultDesc());
        assertEquals(5, failedAttempts(userName));

        ((UserService) service(ServiceName.USER_SERVICE)).deleteUserFailedRecord(userName);
        // Deleting the record resets the count to 0, and the next login fails again for the wrong
        // password rather than for the lock.
        assertEquals(0, failedAttempts(userName));
        assertTrue(auth.doAuthentication(login).getResultDesc().contains("Integrity check"));
    }
}
