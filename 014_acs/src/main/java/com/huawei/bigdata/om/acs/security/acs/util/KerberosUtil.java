/*
 * Runs Kerberos administration commands to reset a user's password and to lock a principal.
 * resetPassword first builds two temporary files: a copy of the configured krb5 configuration
 * whose LDAP password-file line is rewritten to point at a second file, which holds the decoded
 * LDAP password in hex form. It then records whether the user is locked, runs kadmin.local cpw and
 * modprinc with an environment that points at those files, and relocks the user if they were
 * locked. Both files are deleted on each of its return paths. lockUser and the status check run
 * shell scripts from the controller home and decide the outcome from text in the scripts' output.
 */
package com.huawei.bigdata.om.acs.security.acs.util;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.helpers.FileUtils;
import org.wcc.framework.log.AppLogger;

/**
 * KerberosUtil
 *
 */
public class KerberosUtil {

    private static final AppLogger LOG = AppLogger.getInstance(KerberosUtil.class);

    /**
     * The configuration is read once when the class loads, so the kadmin path and the library
     * directory below stay fixed for the life of the class.
     */
    private static final ACSConfiguration CONFIG = new ACSConfiguration();

    /**
     * krb5相关配置
     */
    private static final String ACS_CONFIG_DIR =
            EnvUtil.getControllerHome() + "/share/om/acs/config/";
    /**
     * kadmin.local and its libraries are both found under the directory named by acs.okrb.path.
     */
    private static final String KERBEROS_LOCAL_CMD = CONFIG.getString("acs.okrb.path") + "/sbin/kadmin.local";
    private static final String KERBEROS_LOCAL_LIB = CONFIG.getString("acs.okrb.path") + "/lib";
    private static final String OLDAP_CONF = EnvUtil.getControllerHome() + "/ldapserver/ldapserver/local/conf/ldap.conf";
    /**
     * This is the krb5 setting whose line createKerberosFileConfig rewrites so that it names the
     * temporary password file.
     */
    private static final String LDAP_PASSWORD_ATTRIBUTE = "ldap_service_password_file";

    //krb5 CMD相关配置
    private static final String KERBEROS_LOCAL_CMD_ARGV1 = "-q";
    /**
     * The kadmin query strings are built by appending the quoted arguments after these prefixes,
     * with a single space between them.
     */
    private static final String KERBEROS_LOCAL_CMD_CPW_ARGV1 = "cpw -pw";
    private static final String KERBEROS_LOCAL_CMD_PWD_EXPIRED_ARGV1 = "modprinc  -pwexpire 0sec";
    /**
     * Used in place of the 0sec form when resetPassword is called with isFirstLogin set.
     */
    private static final String KERBEROS_LOCAL_CMD_PWD_FIRSTLOGIN_EXPIRED_ARGV1 =
            "modprinc  -pwexpire \"1970-01-01 00:00:01 UTC\"";

    /* krb5相关配置信息，使用临时文件记录*/
    private static final String LDAP_PASSWD_FILE_TEMP = ACS_CONFIG_DIR + File.separator +"ldap_password_file_extra";
    /**
     * Both temporary files sit in the ACS config directory and are shared by every caller of this
     * class. cleanAuthConfigFile removes them after each resetPassword.
     */
    private static final String KRB5_CONFIG_TEMP  = ACS_CONFIG_DIR + File.separator +"krb5.conf.extra";
    /**
     * These substrings are searched for in kadmin output to detect a refused request and password
     * reuse.
     */
    private static final String LDAP_UNWILLING_ERROR  = "Server is unwilling";
    private static final String PASSWD_REUSE_ERROR_TYPE1  = "Cannot reuse password";
    private static final String PASSWD_REUSE_ERROR_TYPE2  = "New password was used previously";
    /**
     * Written as the prefix of the password-file line, before the "#{HEX}" marker.
     */
    private static final String LDAP_PASSWORD_DN = "cn=root,dc=hadoop,dc=com";

    private static final String CHECK_USER_SCRTPT = EnvUtil.getControllerHome()
            + "/share/om/acs/config/checkuser.sh";
    private static final String LOCK_USER_SCRTPT= EnvUtil.getControllerHome()
            + "/sbin/lockUser.sh";
    /**
     * lockUser and resetPassword look for this text in the lock script's output before they count
     * the lock as done.
     */
    private static final String USER_LOCKED_SUCC = "has been successfully locked";

    /**
     * Appends Integer.toHexString of each character's code with no separator, so "ab" becomes
     * "6162".
     */
    private static String string2HexString(String strPart) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < strPart.length(); i++) {
            int ch = ((int) strPart.charAt(i));
            String strHex = Integer.toHexString(ch);
            hexString.append(strHex);
        }
        return hexString.toString();
    }

    /**
     * Writes the decoded LDAP password as a single line "<DN>#{HEX}<hex>" into the temporary
     * password file. An existing file is reused as it is, which is why cleanAuthConfigFile must
     * delete it before a later call can write the current password.
     */
    private static boolean createLdapPasswordConfigFile() {
        File ldapPasswordFile = new File(LDAP_PASSWD_FILE_TEMP);
        FileOutputStream fileout = null;

        if (ldapPasswordFile.exists()) {
            //if temp pass file has been created, no need to create again.
            LOG.info("Ldap config file existed, no need to create again.");
            return true;
        }

        try {
            if (!ldapPasswordFile.createNewFile()) {
                LOG.error("create new file failed.");
                return false;
            }
            fileout = new FileOutputStream(ldapPasswordFile);
            // acs.ldap.password is stored encoded and is decoded with EncodeUtil.decode, so it
            // follows the acs.encode.type setting.
            String password = EncodeUtil.decode(CONFIG.getString("acs.ldap.password"));
            if (StringUtils.isEmpty(password)) {
                LOG.error("Decode ldap password failed.");
                return false;
            }
            String passwordWithDn = LDAP_PASSWORD_DN + "#{HEX}" + string2HexString(password);
            fileout.write(passwordWithDn.getBytes("UTF-8"));
        }  catch (IOException e) {
            LOG.error("Exception occurs during creationg ldap config file.");
            return false;
        } finally {
            // Flush, SyncIOUtil.sync and close run in that order, also after the early return for
            // an empty password. Flush and close failures are logged but do not change the
            // returned value.
            if (null != fileout) {
                try {
                    fileout.flush();
                } catch (IOException e) {
                    LOG.error("Password file flush error.");
                }

                SyncIOUtil.sync(fileout);
                try {
                    fileout.close();
                } catch (IOException e) {
                    LOG.error("Password file close error.");
                }
            }
        }
        return true;
    }
    /**
     * Must run before any kadmin call that uses getKrb5Config2Env, because that environment names
     * the files built here. Returns false if the password file cannot be written, if no line of
     * the copy mentions the password-file attribute, or if reading or replacing throws.
     */
    public static boolean createKerberosFileConfig() {
        LOG.info("Enter createKerberosFileConfig.");

        // Copy file
        FileUtil.copyFile(CONFIG.getString("acs.krb.config"), KRB5_CONFIG_TEMP);

        // Create new file for temp password file
        if (!createLdapPasswordConfigFile()) {
            LOG.error("Error occurs during creationg ldap config file.");
            return false;
        }

        //Modify file content
        File krb5Config = new File(KRB5_CONFIG_TEMP);

        try {
            List<String> fileContents = FileUtils.readLines(krb5Config);
            String passwordFilePath = "";
            // Only the first line that contains the attribute name is used, and the whole of that
            // line is replaced. Example: "ldap_service_password_file = old path" becomes
            // "ldap_service_password_file = " followed by the temporary password path.
            for (String lineContent: fileContents) {
                if (lineContent.contains(LDAP_PASSWORD_ATTRIBUTE)) {
                    passwordFilePath = lineContent;
                    break;
                }
            }

            if (StringUtils.isEmpty(passwordFilePath)) {
                LOG.error("Error occurs during get ldap password path content.");
                return false;
            }

            FileUtil.replaceFileStr(KRB5_CONFIG_TEMP, passwordFilePath, LDAP_PASSWORD_ATTRIBUTE + " = " + LDAP_PASSWD_FILE_TEMP);

        } catch (Exception e) {
            LOG.error("Exception occurs during replace ldap password path content.");
            return false;
        }
        LOG.info("Leave createKerberosFileConfig.");
        return true;
    }

    /**
     * Builds {kadmin.local, "-q", "cpw -pw <args>"}, so the whole query is passed to kadmin as one
     * argument.
     */
    private static String[] createCpwCommandWithArgs(String args) {
        return new String[]{KERBEROS_LOCAL_CMD, KERBEROS_LOCAL_CMD_ARGV1, KERBEROS_LOCAL_CMD_CPW_ARGV1 + " " + args};
    }

    /**
     * The query is "modprinc -pwexpire" followed by the first-login timestamp when isFirstLogin is
     * true, or by "0sec" otherwise, and then by args.
     */
    private static String[] createModPasswordExpiredCmdWithArgs(String args, boolean isFirstLogin) {
        if (isFirstLogin) {
            return new String[]{KERBEROS_LOCAL_CMD, KERBEROS_LOCAL_CMD_ARGV1,
                    KERBEROS_LOCAL_CMD_PWD_FIRSTLOGIN_EXPIRED_ARGV1 + " " + args};
        }
        return new String[]{KERBEROS_LOCAL_CMD, KERBEROS_LOCAL_CMD_ARGV1,
                KERBEROS_LOCAL_CMD_PWD_EXPIRED_ARGV1 + " " + args};
    }
    /**
     * Returns a new map on each call. KRB5_CONFIG points kadmin at the rewritten temporary krb5
     * file, LD_LIBRARY_PATH at the okrb library directory, and LDAPCONF at the LDAP client
     * configuration under the controller home.
     */
    public static Map<String, String> getKrb5Config2Env() {
        Map<String, String> krb5Env = new HashMap<String, String>();
        krb5Env.put("KRB5_CONFIG", KRB5_CONFIG_TEMP);
        krb5Env.put("LD_LIBRARY_PATH", KERBEROS_LOCAL_LIB);
        krb5Env.put("LDAPCONF", OLDAP_CONF);
        return krb5Env;
    }

    /**
     * Called on every return path of resetPassword, including when createKerberosFileConfig failed
     * partway through.
     */
    public static void cleanAuthConfigFile() {
        FileUtil.deleteFile(KRB5_CONFIG_TEMP);
        FileUtil.deleteFile(LDAP_PASSWD_FILE_TEMP);
    }

    /**
     * Wraps the value in double quotes and doubles each double quote inside it, so a"b becomes
     * "a""b".
     */
    private static String quoteKadminArg(String value) {
        return "\"" + StringUtils.replace(value, "\"", "\"\"") + "\"";
    }

    /**
     * Produces the cpw query with the quoted password followed by the quoted user name.
     */
    private static String[] createResetPwdCmdLine(User modPwdUser) {
        String[] cmdString = createCpwCommandWithArgs(quoteKadminArg(modPwdUser.getPassword()) + " "
                + quoteKadminArg(modPwdUser.getUserName()));
        return cmdString;
    }

    private static String[] createModUserExpiredCmdLine(User modPwdUser, boolean isFirstLogin) {
        String[] cmdString = createModPasswordExpiredCmdWithArgs(quoteKadminArg(modPwdUser.getUserName()),
                isFirstLogin);
        return cmdString;
    }

    /**
     * Runs checkuser.sh from the ACS config directory through sh, with the user name passed as a
     * separate argument.
     */
    private static String[] createCheckUserStatus(String username) {
        return new String[] {"sh", CHECK_USER_SCRTPT, username};
    }

    /**
     * Turns the script output into a result code: output that ends in "1" after whitespace is
     * removed gives ERR_ACCOUNT_LOCKED, and anything else gives ERR_ACCOUNT_UNLOCKED. A failed run
     * counts as unlocked, so resetPassword then skips the relock.
     */
    private static int checkUserStatus(String userName) {
        String result = "0";
        try {
            result = Shell.ShellCommandExecutor.execCommand(createCheckUserStatus(userName));
        } catch (IOException e) {
            LOG.warn("get user locked or not failed, assign it not locked={}.", e);
            result = "0";
        }

        if (StringUtils.endsWith(StringUtils.deleteWhitespace(result), "1")) {
            LOG.info("in queryUserStatusByUserName user locked.");
            return ResultEnum.ERR_ACCOUNT_LOCKED.getResultCode();
        } else {
            LOG.info("in queryUserStatusByUserName user not locked.");
            return ResultEnum.ERR_ACCOUNT_UNLOCKED.getResultCode();
        }
    }

    /**
     * maxFailureCount is passed as the script's second argument, and both callers pass "1".
     */
    private static String[] createLockUserStatus(String username, String maxFailureCount) {
        return new String[] {"sh", LOCK_USER_SCRTPT, username, maxFailureCount};
    }

    /**
     * Locks the principal of the user with the lock script, as resetPassword relocks a locked user.
     */
    public static Result lockUser(String userName) {
        try {
            // Runs without the krb5 environment and does not need the temporary config files. It
            // succeeds only when the output contains USER_LOCKED_SUCC. Any other output, or an
            // IOException, gives ERR_INNER_ERR with the same message.
            String result = Shell.ShellCommandExecutor.execCommand(createLockUserStatus(userName, "1"));
            LOG.info("lockUser result:{}", result);
            if (StringUtils.contains(result, USER_LOCKED_SUCC)) {
                return new Result(ResultEnum.SUCCESS);
            }
        } catch (IOException e) {
            LOG.error("lockUser execCommand faild.", e);
        }
        return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                "An error occurred when running the kerberos command: Failed to lock the user.");
    }

    /**
     * resetPassword
     *
     * @param user user
     * @param isFirstLogin isFirstLogin
     * @return Result
     */
    public static Result resetPassword(User user, boolean isFirstLogin) {
        LOG.info("Enter resetPassword function.");

        // Config creation can fail after the krb5 copy was made, so cleanup runs before returning.
        if (!createKerberosFileConfig()) {
            cleanAuthConfigFile();
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "An error occurred when running the kerberos command: Failed to create kerberos configuration.");
        }

        // 检查用户状态
        int status = checkUserStatus(user.getUserName());

        try {
            // reset password
            String[] cmdCpw = createResetPwdCmdLine(user);
            // The cpw run gets the environment that points at the temporary files. It counts as
            // successful unless the output contains one of the error texts checked below.
            String resultCpw = Shell.ShellCommandExecutor.execCommand(getKrb5Config2Env(), cmdCpw, 0L);
            LOG.info("After cpw resultCpw = {}.", resultCpw);
            // A refused request is reported as a generic internal error, while either reuse text
            // maps to ERR_PASSWORD_REUSER. Both paths delete the temporary files before returning.
            if (resultCpw.contains(LDAP_UNWILLING_ERROR)) {
                LOG.error("resetPassword execCommand faild.");
                cleanAuthConfigFile();
                return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                        "An error occurred when running the kerberos command: Failed to reset the password.");
            }

            if (resultCpw.contains(PASSWD_REUSE_ERROR_TYPE1) || resultCpw.contains(PASSWD_REUSE_ERROR_TYPE2)) {
                LOG.error("resetPassword execCommand faild, password reuse.");
                cleanAuthConfigFile();
                return new Result(ResultEnum.ERR_PASSWORD_REUSER);
            }

        } catch (IOException e) {
            LOG.error("resetPassword execCommand faild.");
            cleanAuthConfigFile();
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "An error occurred when running the kerberos command: Failed to reset the password.");

        }

        // From here on the finally block does the cleanup, so the returns inside this block need
        // no explicit call.
        try {
            // modify user password expired attribute
            String[] cmdExpiredMod = createModUserExpiredCmdLine(user, isFirstLogin);
            String resultExpiredMod =
                Shell.ShellCommandExecutor.execCommand(getKrb5Config2Env(), cmdExpiredMod, 0L);
            LOG.info("After mod password attribute resultExpiredMod = {}.", resultExpiredMod);
            // When modprinc is refused, cpw has already changed the password. Only the expiry
            // attribute and any relock are skipped.
            if (resultExpiredMod.contains(LDAP_UNWILLING_ERROR)) {
                LOG.error("resetPassword execCommand faild.");
                return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                        "An error occurred when running the kerberos command: Failed to set password expiring attribute.");
            }

            // 用户原为锁定状态时，重置口令后重新锁定用户
            if(status == ResultEnum.ERR_ACCOUNT_LOCKED.getResultCode()) {
                // The relock runs the lock script without the krb5 environment. If its output
                // lacks the success text, the whole reset is reported as failed, with the same
                // message as a failed cpw.
                String result = Shell.ShellCommandExecutor.execCommand(createLockUserStatus(user.getUserName(), "1"));
                LOG.info("lockUser result:{}", result);
                if (!StringUtils.contains(result, USER_LOCKED_SUCC)) {
                    return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                            "An error occurred when running the kerberos command: Failed to reset the password.");
                }
            }

        } catch (IOException e) {
            LOG.error("resetPassword execCommand faild.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "An error occurred when running the kerberos command: Failed to set password expiring attribute.");
        } finally {
            cleanAuthConfigFile();
        }
        // SUCCESS is returned only after cpw, modprinc and, for a user who was locked, the relock
        // have all passed their checks.
        return new Result(ResultEnum.SUCCESS);
    }
}
