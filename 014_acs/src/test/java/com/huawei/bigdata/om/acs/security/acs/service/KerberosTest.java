/*
 * Exercises password logins, password changes and resets, and keytab export against the account
 * service that AcsStandIns starts once for the class. The @BeforeAll method waits until the admin
 * principal exists in LDAP, and only then do tests fetch services from the AccountServiceMain
 * singleton and cast them to their concrete classes. Each test creates its own user (kate, rita,
 * kent), so the tests do not depend on the order they run in. Tests then assert on the Result that
 * login, modify or the keytab request returns, and where useful read LDAP entries directly.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.auth.AuthenticationRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ResetPasswordRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UserSourceEnum;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.kerby.kerberos.kerb.keytab.Keytab;
import org.apache.kerby.kerberos.kerb.type.base.PrincipalName;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Password logins through Kerberos (the KDC reads the keys the stand-in scripts store), the change
 * and the reset of a password, and the keytab of a user.
 */
class KerberosTest {
    /**
     * Runs once before any test in the class; every test reads services and LDAP entries that
     * exist only after the bootstrap, so the admin principal entry must appear first.
     */
    @BeforeAll
    static void startService() throws Exception {
        AcsStandIns.startService();
        assertNotNull(AccountServiceMainTest.waitFor(
                "krbPrincipalName=admin@HADOOP.COM,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com"), "bootstrap done");
    }

    /**
     * Returns the service registered under the given name as a plain Object; callers cast it to
     * the matching class, so a wrong pairing fails with a ClassCastException.
     */
    private static Object service(ServiceName name) {
        return AccountServiceMain.getInstance().getService(name);
    }

    /** Adds a human user; its first login must change the password. */
    private static void addUser(String name, String password) {
        // Within UserAndGroupTest the second argument "0" is read back as the user type and
        // "tester" as the description.
        AddUserRequest request = new AddUserRequest(name, "0", password, "", "", "tester", "1",
                UserSourceEnum.MRS_MANAGER_USER, false);
        request.setConfirmPassword(password);
        request.setGroupList(new ArrayList<>(Arrays.asList("compcommon")));
        // The primary group is also the only entry in the group list.
        request.setPrimaryGroup("compcommon");
        Result added = ((UserService) service(ServiceName.USER_SERVICE)).addUser(request);
        // A failed add stops the test here, with the Result text as the message, so a later login
        // failure is not misread as a Kerberos problem.
        assertEquals(ResultEnum.SUCCESS.getResultCode(), added.getResultCode(), added.toString());
    }

    /**
     * The third argument is a keytab path; a password login passes null there, and the keytab test
     * does the opposite.
     */
    private static Result login(String name, String password) {
        return ((AuthenticationService) service(ServiceName.AUTHENTICATION_SERVICE))
                .doAuthentication(new AuthenticationRequest(name, password, null, null));
    }

    /**
     * The confirmation always equals the new password, so only the old password, the policy and
     * the password history decide the outcome.
     */
    private static Result modify(String name, String oldPassword, String newPassword) {
        ModifyUserPwdRequest request = new ModifyUserPwdRequest();
        request.setUserName(name);
        request.setOldPassword(oldPassword);
        request.setNewPassword(newPassword);
        request.setConfirmPassword(newPassword);
        return ((UserService) service(ServiceName.USER_SERVICE)).modifyPassword(request);
    }

    @Test
    void firstLoginChangesThePasswordThenLogsInWithTheNewOne() {
        addUser("kate", "Kate@12345678");
        Result first = login("kate", "Kate@12345678");
        // A fresh user's first password login returns -2, with "USER FIRST LOGIN" in the
        // description, until the password is changed.
        assertEquals(-2, first.getResultCode());
        assertTrue(first.getResultDesc().contains("USER FIRST LOGIN"), first.getResultDesc());

        // A wrong old password is refused and leaves the stored password as it was, which is why
        // the change on the next line still succeeds with the original password.
        assertEquals(ResultEnum.ERR_PASSWORD_INCORRECT.getResultCode(),
                modify("kate", "Wrong@12345678", "Kate@87654321").getResultCode());
        Result changed = modify("kate", "Kate@12345678", "Kate@87654321");
        assertEquals(ResultEnum.SUCCESS.getResultCode(), changed.getResultCode(), changed.toString());
        Result loggedIn = login("kate", "Kate@87654321");
        // The changed password now logs in with result code 0.
        assertEquals(0, loggedIn.getResultCode(), loggedIn.getResultDesc());
        // The old password, which no longer matches, also gives -2.
        assertEquals(-2, login("kate", "Kate@12345678").getResultCode());
        // the old password is in the history
        assertEquals(ResultEnum.ERR_PASSWORD_REUSER.getResultCode(),
                modify("kate", "Kate@87654321", "Kate@12345678").getResultCode());
    }

    @Test
    void resetPasswordMakesTheNextLoginChangeIt() throws Exception {
        addUser("rita", "Rita@12345678");
        // The password is changed first, so rita is past the first-login state before the reset.
        assertEquals(ResultEnum.SUCCESS.getResultCode(), modify("rita", "Rita@12345678", "Rita@87654321").getResultCode());
        assertEquals(0, login("rita", "Rita@87654321").getResultCode());

        Result reset = ((UserService) service(ServiceName.USER_SERVICE))
                .resetPassword(new ResetPasswordRequest("rita", "Rita@11223344", "Rita@11223344", "admin"));
        assertEquals(ResultEnum.SUCCESS.getResultCode(), reset.getResultCode(), reset.toString());
        // The reset writes an expiration time that has already passed into the principal's
        // krbPasswordExpiration attribute, and this is what makes the next login below report a
        // first login.
        assertEquals("19700101000001Z", AcsStandIns.ldap.getEntry(
                "krbPrincipalName=rita@HADOOP.COM,cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com")
                .getAttributeValue("krbPasswordExpiration"));
        assertTrue(login("rita", "Rita@11223344").getResultDesc().contains("USER FIRST LOGIN"));
        // After the reset the previous password fails preauthentication.
        assertTrue(login("rita", "Rita@87654321").getResultDesc().contains("PREAUTH_FAILED"));
    }

    @Test
    void keytabHoldsThePrincipalAndLogsIn() throws Exception {
        addUser("kent", "Kent@12345678");
        // the download folder the web console names
        File downloads = new File(System.getenv("BIGDATA_DATA_HOME"), "Manager/keytab/downloaddir");
        GetKeytabResquest request = new GetKeytabResquest();
        request.setUsers(Collections.singletonList("kent"));
        request.setSavePath(downloads.getPath());
        GetKeytabResponse response = ((SecurityPolicyService) service(ServiceName.SECURITY_POLICY_SERVICE))
                .getKeytabFiles(request);
        assertEquals(ResultEnum.SUCCESS.getResultCode(), response.getResultCode(), response.toString());
        // The returned save path names the tar file itself, not the folder; its name has the form
        // kent_…_keytab.tar.
        File tar = new File(response.getSavePath());
        assertTrue(tar.getName().startsWith("kent_") && tar.getName().endsWith("_keytab.tar"), tar.getName());

        File dir = Files.createTempDirectory("acs-keytab").toFile();
        // The system tar command unpacks into a fresh temporary directory; inheritIO lets tar's
        // output reach the test console, and waitFor returns its exit code.
        Process untar = new ProcessBuilder("tar", "-xf", tar.getPath(), "-C", dir.getPath()).inheritIO().start();
        assertEquals(0, untar.waitFor());
        File keytab = new File(dir, "user.keytab");
        // The keytab holds exactly one principal, the user in the same realm as the LDAP entries.
        assertEquals(Collections.singletonList(new PrincipalName("kent@HADOOP.COM")), Keytab.loadKeytab(keytab).getPrincipals());
        assertTrue(new File(dir, "krb5.conf").isFile());
        // A keytab login passes a null password and the extracted keytab's path.
        Result loggedIn = ((AuthenticationService) service(ServiceName.AUTHENTICATION_SERVICE))
                .doAuthentication(new AuthenticationRequest("kent", null, keytab.getPath(), null));
        assertEquals(0, loggedIn.getResultCode(), loggedIn.getResultDesc());
    }
}
