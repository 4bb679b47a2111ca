/*
 * Finds out whether a user's account is locked by running UserUtil's check-user command, and
 * stores "1" or "0" on the user through setUserLocked. The return value tells whether the command
 * ran, not what the lock state is.
 */
package com.huawei.bigdata.om.acs.security.acs.task;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.security.acs.util.Shell;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

public class UserStatusQueryTask {
    private static final AppLogger LOG = AppLogger.getInstance(UserStatusQueryTask.class);

    public Boolean queryUserStatus(User user) {
        boolean queryResult = false;
        // A null user or an empty user name leaves the user unchanged and returns false.
        if (user == null || StringUtils.isEmpty(user.getUserName())) {
            return false;
        }
        LOG.debug("Query user:{} status.", user.getUserName());

        String result = "0";
        try {
            result = Shell.ShellCommandExecutor.execCommand(UserUtil.createCheckUserStatus(user.getUserName()));
            queryResult = true;
        } catch (IOException e) {
            LOG.warn("get user locked or not failed, assign it not locked={}.", e);
            result = "0";
        }

        // After whitespace is removed, output that ends in "1" marks the user locked. Anything
        // else marks it unlocked, including the "0" used when the command throws. Example: output
        // "1\n" becomes "1" and sets "1".
        if (StringUtils.endsWith(StringUtils.deleteWhitespace(result), "1")) {
            user.setUserLocked("1");
        } else {
            user.setUserLocked("0");
        }

        LOG.debug("get user locked status={}.", result);
        return queryResult;
    }
}
