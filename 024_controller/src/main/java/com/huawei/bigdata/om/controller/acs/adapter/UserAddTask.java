package com.huawei.bigdata.om.controller.acs.adapter;

import com.huawei.bigdata.om.controller.acs.keytab.config.KeytabConfigUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.Shell;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;

import java.io.File;

import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is a task for adding a simple user with a specified krb5 configuration.
 */
public class UserAddTask {
    private static final Logger LOG = LoggerFactory.getLogger(UserAddTask.class);

    /**
     * Ends with "/" while ADD_SIMPLE_USER starts with one, so the joined path holds "//". A file
     * path treats that as a single separator.
     */
    private static final String ACS_CONFIG_DIR =
            EnvUtil.getControllerHome() + "/share/om/acs/config/";

    /**
     * Time limit passed to executeLocalShell for each run of the script.
     */
    private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 300000;

    private static final String LAUNCHER_SCRIPT = "sbin/scriptLauncher.sh";

    private static final String ADD_SIMPLE_USER = "/add-simple-user.sh";

    private static final int SUCCESS_CODE = 0;

    /**
     * create script cmd
     * 
     * @param args argument passed to the script
     * @return the command line, or null if the controller home is unknown
     */
    private static String[] createAddSimpleUserCommandWithArgs(final String args) {
        String controllerHome = EnvUtil.getControllerHome();
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("Get controller home failed.");
            return null;
        }
        // Three entries: the launcher, the script it runs and the user name as that script's
        // argument.
        return new String[] {controllerHome + File.separator + LAUNCHER_SCRIPT,
                ACS_CONFIG_DIR + ADD_SIMPLE_USER,  args};
    }

    /**
     * create script of adding user cmd
     * 
     * @param userName name of the user to add
     * @return String[]
     */
    private static String[] createAddSimpeUserCmdLine(final String userName) {
        return createAddSimpleUserCommandWithArgs(userName);
    }

    /**
     * add simple user
     * 
     * @param simpleUserName name of the user to add
     * @param krb5Config path of the krb5 configuration to use
     * @return true if the script exited successfully
     */
    public boolean addSimpleUser(final String simpleUserName, final String krb5Config) {
        String[] cmdCpw = createAddSimpeUserCmdLine(simpleUserName);
        Shell handler = new Shell();
        ScriptExecutorFactory.setHandler(handler);

        // The script runs with an environment built from krb5Config, so each call can use a
        // different krb5 file.
        ScriptExecutionResult result = ScriptExecutorFactory.getHandler().executeLocalShell(cmdCpw,
                SCRIPT_EXECUTION_DEFAULT_VALUE,
                KeytabConfigUtil.getKrb5Config2Env(krb5Config),
                false);
        // A missing result counts as failure, the same as a non-zero exit code.
        if (result == null) {
            LOG.error("After add user result is null.");
            return false;
        }
        // Only exit code 0 counts as success.
        if (SUCCESS_CODE == result.getExitCode()) {
            return true;
        }
        LOG.error("add simple user return false, code =  {}", result.getExitCode());
        return false;
    }
}
