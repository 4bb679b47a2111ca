/*
 * Runs the agent's reliability sync script in the background on a pool of six threads. addSyncTask
 * queues a SyncTask. Each task runs the reliability script through the agent's script launcher
 * with the argument "default", then logs success or the nonzero exit code. Both script paths come
 * from the node agent home, which is read once when the class loads.
 */
package com.huawei.bigdata.om.agent.util;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSyncUtil {
    private static final Logger LOG = LoggerFactory.getLogger(FileSyncUtil.class);

    /**
     * Read once during class initialisation, so both script paths below stay fixed for the life of
     * the JVM.
     */
    private static final String AGENT_HOME = EnvUtil.getNodeAgentHome();

    private static final String AGENT_SCRIPT_LAUNCH =
        AGENT_HOME + "/bin/scriptLauncher.sh";

    private static final String AGENT_OM_RELIABILITY_SCRIPT =
        AGENT_HOME + "/reliability/bin/reliability.sh";

    /**
     * 缺省线程池大小
     */
    private static final int DEFAULT_POOL_SIZE = 6;

    /**
     * Scheduled 线程池
     */
    private static ThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(DEFAULT_POOL_SIZE);

    /**
     * synchronized only orders the submissions; the tasks themselves run concurrently on up to six
     * pool threads. The call returns without waiting for the script.
     */
    public static synchronized void addSyncTask(String path) {
        pool.execute(new SyncTask(path));
    }

    /**
     * 同步文件
     *
     */
    static class SyncTask implements Runnable {
        /**
         * Only checked for null in run, to write a debug log; the script command is the same for
         * every path.
         */
        private String path = null;

        /**
         * 需要同步的目录
         */
        public SyncTask(String path) {
            this.path = path;
        }

        public void run() {
            // Blocks this pool thread until the script finishes; exit code 0 counts as success and
            // any other value is logged as a warning.
            ScriptExecutionResult result = ShellUtil
                .executeShellScript(new String[] {AGENT_SCRIPT_LAUNCH, AGENT_OM_RELIABILITY_SCRIPT,
                        "default"});
            if (null == path) {
                LOG.debug("No given path.");
            }
            int exitCode = result.getExitCode();
            if(0 != exitCode) {
                LOG.warn("Failed to syncfs /opt /etc." + " exitCode=" + exitCode);
            } else {
                LOG.info("Succeed to syncfs /opt /etc.");
            }
        }
    }
}
