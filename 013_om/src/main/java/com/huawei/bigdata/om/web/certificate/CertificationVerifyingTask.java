/*
 * Runs a certificate status check every day at 23:00:00 (Spring cron fields: second, minute, hour,
 * then any day). It builds the launcher and check-script paths from the CONTROLLER_HOME
 * environment variable, runs them through the script executor, and logs an error when the exit
 * code is not zero. If the variable is unset, both paths begin with the text null.
 */
package com.huawei.bigdata.om.web.certificate;

import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.wcc.framework.log.AppLogger;

/**
 * 证书过期校验任务
 */
@Component
public class CertificationVerifyingTask {
    private static final AppLogger LOG = AppLogger.getInstance(CertificationVerifyingTask.class);

    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";

    /**
     * 启动定时任务
     */
    @Scheduled(cron = "0 0 23 * * ?")
    public void run(){
        LOG.info("Begin to check certification status.");

        String controllerHome = System.getenv(CONTROLLER_HOME);
        String launcherScript = "sbin/scriptLauncher.sh";

        String command = System.getenv(CONTROLLER_HOME) + File.separator + "sbin/checkCertStatus.sh";
        List<String> certificationVerifiedCmd = new ArrayList<>();
        // Element zero of the array is the program that is started (the launcher), and the check
        // script path follows as its argument.
        certificationVerifiedCmd.add(controllerHome + File.separator + launcherScript);
        certificationVerifiedCmd.add(command);
        // The numeric argument is 1000*60*2 = 120000; of the result, only the exit code is used
        // below.
        ScriptExecutionResult verifiedResult = ScriptExecutorFactory.getHandler().executeLocalShell(certificationVerifiedCmd.toArray(new String[0]), 1000*60*2, null, false);

        // A failure is only logged; there is no retry, and the next check is the following day's
        // scheduled run.
        if(verifiedResult.getExitCode()!=0){
            LOG.error("Check certification status failed.");
        }
        LOG.info("End to check certification status.");
    }

}
