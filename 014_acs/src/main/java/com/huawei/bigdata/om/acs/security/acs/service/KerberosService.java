/*
 * Carries out Kerberos account changes by running shell scripts under the controller home's
 * share/om/acs/config directory. Adding a user, changing a password and unlocking a user each
 * build an argument array for Shell.ShellCommandExecutor, while password resets are handed to
 * KerberosUtil. The add path is serialized on the class lock. The password-change path reads the
 * script's output and maps known Kerberos messages to specific result codes. start and stop do
 * nothing, so the service keeps no state beyond its constant script paths.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ModifyUserPwdRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.KerberosServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.util.EncodeUtil;
import com.huawei.bigdata.om.acs.security.acs.util.KerberosUtil;
import com.huawei.bigdata.om.acs.security.acs.util.Shell;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 *
 * kerberos service
 */
public class KerberosService extends AbstractService implements KerberosServiceInterface {
    private static final AppLogger LOG = AppLogger.getInstance(AccountServiceMain.class);

    /**
     * The three script paths are resolved once, at class load, from EnvUtil.getControllerHome().
     */
    private static final String ADD_USER_SCRTPT = EnvUtil.getControllerHome() + "/share/om/acs/config/adduser.sh";

    private static final String MOD_PWD_SCRTPT = EnvUtil.getControllerHome() + "/share/om/acs/config/modifypasswd.sh";

    private static final String UNLOCK_USER_SCRTPT =
            EnvUtil.getControllerHome() + "/share/om/acs/config/unlockuser.sh";

    /**
     * These substrings are searched for in the modify-password output, and a match picks the
     * returned result code.
     */
    private static final String KRB_ACCOUNT_LOCKED = "Client's credentials have been revoked";

    private static final String KRB_CREDENTIAL_ERROR_TYPE1 = "Principal information error while getting initial ticket";

    private static final String KRB_CREDENTIAL_ERROR_TYPE2 = "Preauthentication failed getting initial ticket";

    private static final String PASSWD_REUSE_ERROR_TYPE1 = "Cannot reuse password";

    private static final String PASSWD_REUSE_ERROR_TYPE2 = "New password was used previously";

    /**
     * constructor
     */
    public KerberosService() {
        super(ServiceName.KERBEROS_SERVICE.getServiceName());
    }

    @Override
    /** {@inheritDoc} */
    public void start() throws Exception {
    }

    @Override
    /** {@inheritDoc} */
    public void stop() throws Exception {
    }

    /**
     * add user
     * @return Result
     * @param addUserRequest addUserRequest
     */
    @Override
    public Result addUser(AddUserRequest addUserRequest) {
        // Locks on the class object, so addUser calls from all instances run the script one at a
        // time; modifyPassword and unlockUser do not take this lock.
        synchronized (KerberosService.class) {
            try {
                // Only an IOException counts as failure here, because the command's returned
                // output is not inspected.
                Shell.ShellCommandExecutor.execCommand(createAddUserCmdLine(addUserRequest));
            } catch (IOException e) {
                LOG.error("addUser execCommand faild.", e);
                return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                        "An error occurred when running the kerberos command: Failed to add the user.");
            }
            return new Result(ResultEnum.SUCCESS);
        }
    }

    /**
     *
     * @param addUserRequest addUserRequest
     * @return just return String[] which can be used as parameter of exec command
     */
    private String[] createAddUserCmdLine(AddUserRequest addUserRequest) {
        // Arguments are "sh", the script path, then whatever UserUtil.createAddUserCmdLine returns
        // for the request, in that order.
        List<String> cmdList = new ArrayList<>(10);
        cmdList.add("sh");
        cmdList.add(ADD_USER_SCRTPT);

        cmdList.addAll(UserUtil.createAddUserCmdLine(addUserRequest));

        return cmdList.toArray(new String[0]);
    }

    private String[] createModifyPwdCmdLine(ModifyUserPwdRequest request) {
        // Only the user name is on the command line; the passwords go in the environment.
        return new String[]{"sh", MOD_PWD_SCRTPT, "--userName", request.getUserName()};
    }

    /**
     * Used together with createModifyPwdCmdLine; modifyPassword passes this map as the command's
     * environment.
     */
    private Map<String, String> createModifyPwdEnv(ModifyUserPwdRequest request) {
        // Both passwords go through EncodeUtil.encode before reaching the script.
        Map<String, String> env = new HashMap<>();
        env.put("oldPasswd", EncodeUtil.encode(request.getOldPassword()));
        env.put("newPasswd", EncodeUtil.encode(request.getNewPassword()));
        return env;
    }

    /**
     * reset user password
     * @param user user
     * @param isFirstLogin isFirstLogin
     * @return Result
     */
    @Override
    public Result resetPassword(User user, boolean isFirstLogin) {
        // Handled entirely by KerberosUtil; no script from this class is run.
        return KerberosUtil.resetPassword(user, isFirstLogin);
    }

    /**
     * modify user password
     * @return Result
     * @param modifyUserPwdRequest modifyUserPwdRequest
     */
    @Override
    public Result modifyPassword(ModifyUserPwdRequest modifyUserPwdRequest) {
        LOG.info("modify password enter.");
        try {
            // Runs the script with the environment map, the argument array and 0L; the returned
            // string is the output that the checks below search.
            String result = Shell.ShellCommandExecutor.execCommand(createModifyPwdEnv(modifyUserPwdRequest),
                    createModifyPwdCmdLine(modifyUserPwdRequest), 0L);
            LOG.info("Modify password result:{}", result);
            // Whitespace is stripped before the end check, so output ending in "0\n" still counts
            // as success. Success is tested first, then password reuse, then a locked account,
            // then bad credentials, and any other output falls through to ERR_INNER_ERR.
            if (StringUtils.endsWith(StringUtils.deleteWhitespace(result), "0")) {
                return new Result(ResultEnum.SUCCESS);
            }

            if (StringUtils.contains(result, PASSWD_REUSE_ERROR_TYPE1)
                    || StringUtils.contains(result, PASSWD_REUSE_ERROR_TYPE2)) {
                return new Result(ResultEnum.ERR_PASSWORD_REUSER);
            }

            if (StringUtils.contains(result, KRB_ACCOUNT_LOCKED)) {
                return new Result(ResultEnum.ERR_ACCOUNT_LOCKED);
            }

            if (StringUtils.contains(result, KRB_CREDENTIAL_ERROR_TYPE1)
                    || StringUtils.contains(result, KRB_CREDENTIAL_ERROR_TYPE2)) {
                return new Result(ResultEnum.ERR_PASSWORD_INCORRECT);
            }

            return new Result(ResultEnum.ERR_INNER_ERR);
        } catch (IOException e) {
            LOG.error("modifyPassword execCommand faild.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "An error occurred when running the kerberos command: Failed to change the password.");
        }
    }

    /**
     * unlock user
     * @return Result
     * @param userName userName
     */
    @Override
    public Result unlockUser(String userName) {
        try {
            // As in addUser, only an IOException counts as failure, and the output is not checked.
            Shell.ShellCommandExecutor.execCommand(createUnlockUserCmdLine(userName));
        } catch (IOException e) {
            LOG.error("unlock user execCommand faild.", e);
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),
                    "An error occurred when running the kerberos command: Failed to unlock the user.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * @param userName Username unlock user cmd
     * @return String[] command line
     */
    public String[] createUnlockUserCmdLine(String userName) {
        List<String> cmdList = new ArrayList<>(10);
        cmdList.add("sh");
        cmdList.add(UNLOCK_USER_SCRTPT);
        cmdList.add("--userName");
        cmdList.add(userName);
        StringBuilder buffer = new StringBuilder();
        for (String str : cmdList) {
            buffer.append(str).append(" ");
        }
        LOG.info("cmd: " + buffer.toString());
        return cmdList.toArray(new String[0]);
    }
}
