/*
 * Schedules a one-off restart of the web container. A single-thread scheduler runs a task after
 * five seconds; the task builds a two-part command from two environment variables and hands it to
 * the script executor from ScriptExecutorFactory. The caller returns at once, and the restart runs
 * on the scheduler's own thread.
 */
package com.huawei.bigdata.om.web.model.proto.maintenance;

import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SheduleRestartTomcat {
    private static final Logger LOG = LoggerFactory.getLogger(SheduleRestartTomcat.class);
    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";

    /**
     * 5秒后通过launcher脚本重启tomcat
     */
    public static void startSheduleRestartTomcat() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // If CONTROLLER_HOME or OM_TOMCAT_HOME is unset, getenv returns null and the
                // concatenation yields a path that starts with the text null.
                final String controllerHome = System.getenv(CONTROLLER_HOME);
                final String launcherScript = "sbin/scriptLauncher.sh";
                String restartTomcatCmd = System.getenv("OM_TOMCAT_HOME") +
                        File.separator + "webapps/web/WEB-INF/config/restart_tomcat.sh";
                LOG.info("SheduleRestartTomcat enters restartTomcat={}", restartTomcatCmd);
                List<String> restartTomcat = new ArrayList<String>();
                // The array is the launcher path first and the restart script path second, and
                // this order is passed to executeLocalShell unchanged.
                restartTomcat.add(controllerHome + File.separator + launcherScript);
                restartTomcat.add(restartTomcatCmd);
                LOG.info("SheduleRestartTomcat enters restartTomcat={}", restartTomcat);
                ScriptExecutorFactory.getHandler().executeLocalShell(
                    restartTomcat.toArray(new String[0]), 2 * 60 * 1000, null, false);
                LOG.info("startup tomcat end.");
            }
        };

        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        service.schedule(runnable, 5, TimeUnit.SECONDS);
        // Calling shutdown right after schedule still lets the delayed task run, since by default
        // a ScheduledThreadPoolExecutor keeps already-delayed tasks after shutdown; its thread
        // then ends once the task finishes.
        service.shutdown();
    }
}
