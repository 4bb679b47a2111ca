/*
 * Finishes environment setup by deleting the install ini file and, in security or EIP mode,
 * copying keytab files to the second master with scp. execute(master2Ip) skips when the install
 * flag is 12 or more. Otherwise clearConfig and copyKeytab run in that order, and either one
 * failing stops with false after marking the step failed. On success it writes flag 12 through
 * master2 and calls setStarted(false) on the client.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.executor.report.FiMngClient;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: ConfigEnv.
 */
public class ConfigEnvStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigEnvStep.class);

    private final FiMngClient client = FiMngClient.getInstance();

    /**
     * ConfigEnvStep.
     *
     * @param name name
     */
    public ConfigEnvStep(String name) {
        getStep().setName(name);
    }

    @Override
    public boolean execute() {
        // Always returns false; callers use execute(String).
        return false;
    }

    public boolean execute(String master2Ip) {
        setStartStep();
        if (client.readInstallFlag() >= 12) {
            LOG.info("config executor and knox user has been done,Skip current step.");
            updateStep(Step.Status.SUCCESS, "config executor and knox user success");
            return true;
        }
        // Removing the ini file comes first; if it fails, no keytab is copied and the flag is not
        // updated.
        if (!clearConfig()) {
            return false;
        }
        if (!copyKeytab(master2Ip)) {
            return false;
        }
        writeInstallFlag(client, master2Ip, 12);
        client.setStarted(false);
        return true;
    }

    private boolean copyKeytab(String master2Ip) {
        // The copy happens only when security mode or EIP is on and a master2 address is given;
        // otherwise the method succeeds without copying, for example with an empty master2Ip.
        if ((client.isSecurityMode() || client.isEipEnabled()) && !master2Ip.isEmpty()) {
            if (!copyKeytabToMaster2(master2Ip)) {
                LOG.error("copy executor keytab to master2 failed");
                this.updateStep(Step.Status.FAILURE, "copy executor keytab to master2 failed");
                return false;
            } else {
                updateStep(Step.Status.IN_PROGRESS, "copy keytab to master2 success");
            }
        }
        return true;
    }

    private boolean copyKeytabToMaster2(String master2Ip) {
        String tomcatRoot = FiMngClient.getInstance().getTomcatRoot();
        // Copies every *.keytab file in the executor classes directory to the same path on
        // master2, with -p keeping file times and modes.
        String command = String.format(Locale.getDefault(), "scp -p %s/*.keytab %s:%s",
                tomcatRoot + "webapps/executor/WEB-INF/classes/", master2Ip,
                tomcatRoot + "webapps/executor/WEB-INF/classes/");
        return ShellUtil.executeShellCommand(command);
    }

    private boolean clearConfig() {
        boolean isOperateSuccess;
        try {
            // The command runs through ShellUtil; an exception is logged and turned into a step
            // failure instead of propagating.
            String command = String.format(Locale.getDefault(), "rm -rf %s", "/tmp/install.ini");
            isOperateSuccess = ShellUtil.executeShellCommand(command);
        } catch (Exception e) {
            LOG.error(e.getMessage());
            updateStep(Step.Status.FAILURE, e.getMessage());
            return false;
        }
        if (!isOperateSuccess) {
            LOG.error("clearConfFile failed ");
            updateStep(Step.Status.FAILURE, "clear configure file failed");
            return false;
        } else {
            updateStep(Step.Status.IN_PROGRESS, "clear configure file success");
        }
        return true;
    }
}
