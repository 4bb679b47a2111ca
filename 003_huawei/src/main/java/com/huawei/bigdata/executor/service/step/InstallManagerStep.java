/*
 * Runs the manager install script once and records install flag 6 on success, doing no work when
 * the flag is already 6 or higher. The master addresses come from /tmp/install.ini, which is also
 * the script's only argument. Master2's address is passed along when the flag is written.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallManagerStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(InstallManagerStep.class);

    protected static final String INSTALL_INI = "/tmp/install.ini";

    public InstallManagerStep(String stepName) {
        getStep().setName(stepName);
    }

    @Override
    public boolean execute() {
        setStartStep();
        FiMngClient mngClient = FiMngClient.getInstance();
        int status = mngClient.readInstallFlag();

        // A flag of 6 or higher means this step or a later one has already finished.
        if (status >= 6) {
            LOG.info("MRS Manager had been installed");
            updateStep(Step.Status.SUCCESS, "MRS Manager had been installed");
            return true;
        }

        try{
            String master2Ip = getMasterIp("peer_ip1");
            String master1Ip = getMasterIp("local_ip1");
            LOG.info("master2Ip is {}， master1Ip is {}, status is {}.", master2Ip, master1Ip, status);

            // The script path is the executor.omserver.dir system property (default
            // /opt/Bigdata/om-server) plus a fixed relative path, and the ini path is its single
            // argument.
            String cmd = String.format(Locale.getDefault(), "bash %s %s",
                    System.getProperty("executor.omserver.dir", "/opt/Bigdata/om-server")
                        + "/om/inst/cloud/installManagerIncloud.sh",
                    INSTALL_INI);
            if (!ShellUtil.executeShellCommand(cmd)) {
                LOG.error("Install MRS Manager failed");
                updateStep(Step.Status.FAILURE, "install MRS Manager failed");
                return false;
            }

            // The flag is written only after the script reports success; a failing script returns
            // false above and leaves the flag unchanged.
            writeInstallFlag(mngClient, master2Ip, 6);

        } catch (NetWorkAbnormalException e) {
            LOG.error("", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            throw e;
        } catch (Exception e) {
            LOG.error("",e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Reads the ini map again on every call and returns the value under nodeName, such as
     * "peer_ip1" for master2 or "local_ip1" for master1, or null if that key is absent.
     */
    public String getMasterIp(String nodeName) {
        Map<String, String> resM = FiMngClient.getInstance().getMasterIp(INSTALL_INI);
        return resM.get(nodeName);
    }

}
