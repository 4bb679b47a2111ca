/*
 * Closes the manager license by running a shell script on the local host, and tracks progress
 * through a numeric install flag read from FiMngClient. execute first reads the flag and, when it
 * is 11 or more, marks the step successful without doing anything. Otherwise it reads both master
 * IPs from the install ini file, calls closeLicense, and on success writes flag 11 through the
 * master2 address. closeLicense reads the flag again and runs the script only while it is below
 * 12. A network exception is rethrown after the step is marked failed, while any other exception
 * yields false.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.CmdExecutor;
import com.huawei.bigdata.executor.service.Destination;
import com.huawei.bigdata.executor.service.FiClusterTailerListener;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description:close license.
 */
public class CloseLicenseStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(CloseLicenseStep.class);

    /**
     * Path of the ini file that getMasterIp has FiMngClient parse for master addresses.
     */
    protected static final String INSTALL_INI = "/tmp/install.ini";

    public static final String RESTART_CONTROLLER_SCRIPT = "restart-controller.sh";

    public static final String TOMCAT_SCRIPT = "OMS/workspace/ha/module/harm/plugin/script/tomcat";

    /**
     * Script path, built by appending bin/closeLicense.sh to the default executor tomcat root.
     */
    public static final String CLOSE_LICENSE_SHELLL = com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "bin/closeLicense.sh";

    /**
     * Singleton client captured once per instance; it supplies the install flag, command executors
     * and master IPs.
     */
    private final FiMngClient mngClient = FiMngClient.getInstance();

    /**
     * constructor.
     *
     * @param name name
     */
    public CloseLicenseStep(String name) {
        getStep().setName(name);
    }

    /**
     * close license.
     *
     * @return boolean
     */
    @Override
    public boolean execute() {
        setStartStep();
        // Example: a flag of 11 or 12 skips the step and returns true, while a flag of 10 goes on
        // to close the license.
        if (mngClient.readInstallFlag() >= 11) {
            LOG.info("config executor and knox user has been done,Skip current step.");
            updateStep(Step.Status.SUCCESS, "Manager license had been closed.");
            return true;
        }

        // peer_ip1 is taken as master2 and local_ip1 as master1; each getMasterIp call parses the
        // ini file again, and a missing key yields null.
        String master2Ip = getMasterIp("peer_ip1");
        String master1Ip = getMasterIp("local_ip1");

        boolean isCloseSuccess = closeLicense(master1Ip, master2Ip);

        if (isCloseSuccess) {
            // The flag only advances after success, so a failed run repeats the close on the next
            // execution.
            writeInstallFlag(mngClient, master2Ip, 11);
        }
        return isCloseSuccess;
    }

    private boolean closeLicense(String master1Ip, String master2Ip) {
        boolean isCloseSuccess = false;
        int status = mngClient.readInstallFlag();
        LOG.info("master2Ip is {}, master1Ip is {}, status is {}.", master2Ip, master1Ip, status);
        try {
            if (status < 12) {
                // Local executor initialised with an empty Destination (blank fields, port 0), so
                // the script runs on this host.
                CmdExecutor executor = FiMngClient.getInstance().getCmdExecutor("local");
                FiClusterTailerListener listener = new FiClusterTailerListener();
                Destination dest = new Destination("", "", "", 0);
                executor.init(dest);
                String cmd = String.format(Locale.getDefault(), "bash %s", CLOSE_LICENSE_SHELLL);
                // The listener collects the command outcome, and isCmdSucc on it decides the step
                // status below.
                executor.executeCommandWithResult(cmd, listener);

                if (listener.isCmdSucc()) {
                    LOG.info("closeLicense.sh execute success! ");
                    updateStep(Step.Status.SUCCESS, "Close manager license success");
                    isCloseSuccess = true;
                } else {
                    LOG.error("Close manager license failed");
                    updateStep(Step.Status.FAILURE, "Close manager license failed");
                    isCloseSuccess = false;
                }
            } else {
                LOG.warn("Manager license had been closed.");
                updateStep(Step.Status.SUCCESS, "Manager license had been closed.");
                isCloseSuccess = true;
            }
        } catch (NetWorkAbnormalException e) {
            LOG.error("", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            // Network failures are rethrown so the caller sees them, unlike other exceptions,
            // which are turned into a false result below.
            throw e;
        } catch (Exception e) {
            LOG.error("", e);
            updateStep(Step.Status.FAILURE, e.getMessage());
            return false;
        }

        return isCloseSuccess;
    }

    /**
     * Returns the value stored under ipName in the map FiMngClient builds from the install ini
     * file.
     */
    private String getMasterIp(String ipName) {
        StringBuffer strIniPathBuffer = new StringBuffer();
        strIniPathBuffer.append(INSTALL_INI);
        Map<String, String> resM = FiMngClient.getInstance().getMasterIp(strIniPathBuffer.toString());
        return resM.get(ipName);
    }
}
