/*
 * Runs one AZ health check for a single active role. Each run reads the connector argument and
 * retry settings from the role's config map and invokes them through the node agent's
 * scriptLauncher.sh. When the script exits with code zero and prints non-blank output, that output
 * is stored in the shared AZHealthInfo under a key built from the role name and node id. The
 * constructor resolves the launcher path and process environment once, and run delegates to doRun,
 * which retries up to the configured count.
 */
package com.huawei.bigdata.om.agent.az;

import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.common.az.AZHealthInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AZHealthCheckTask implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(AZHealthCheckTask.class);

    // 检查超时次数
    private static final int DEFAULT_CHECK_TIMEOUT_COUNT = 3;

    // 检查周期 ms
    private static final int DEFAULT_CHECK_PERIOD = 1000;

    // 检查超时 ms
    private static final int DEFAULT_CHECK_TIMEOUT = 5000;

    private Map<String, String> dataMap;

    /**
     * Counts consecutive runs that found no connector configured; it is reset to zero as soon as
     * one appears.
     */
    private AtomicLong atomicLong = new AtomicLong();

    private String key;

    private AZHealthInfo azHealthInfo;

    private String nodeId;

    private String scriptLauncher;

    private Map<String, String> envForProcess = new HashMap<>();

    private ScriptExecutorFactory scriptExecutorFactory = new ScriptExecutorFactory();

    public AZHealthCheckTask(Map<String, String> dataMap, String nodeId, String key,
            AZHealthInfo azHealthInfo) {
        this.dataMap = dataMap;
        this.nodeId = nodeId;
        this.key = key;
        this.azHealthInfo = azHealthInfo;
        // If resolving the canonical path or the environment throws, the error is only logged, and
        // envForProcess keeps the empty map from its initializer.
        try {
            String nodeAgentHome = System.getProperty("nodeagent.home");
            scriptLauncher = new File(nodeAgentHome).getCanonicalPath()
                    + "/bin/scriptLauncher.sh";
            envForProcess = ConfigurationUtil.getEnvForProcess(MapUtils.getString(dataMap, "confDir"));
        } catch (IOException e) {
            log.error("AZHealthCheckTask: ", e);
        }
    }

    @Override
    public void run() {
        try {
            String connector = MapUtils.getString(dataMap, "az.check.connector");
            if (StringUtils.isBlank(connector)) {
                // Logs on the 1st, 101st, 201st and later consecutive blank runs, so a missing
                // setting does not fill the log every period.
                if (atomicLong.getAndIncrement() % 100 == 0) {
                    log.error("az.check.connector is null");
                }
                return;
            }
            atomicLong.set(0L);
            // Arguments are, in order, the attempt count (default 3), the sleep in ms after a
            // failed exit code (default 1000) and the timeout in ms for each script run (default
            // 5000).
            doRun(connector,
                    MapUtils.getIntValue(dataMap, "az.check.timeout.count", DEFAULT_CHECK_TIMEOUT_COUNT),
                    MapUtils.getIntValue(dataMap, "az.check.period", DEFAULT_CHECK_PERIOD),
                    MapUtils.getIntValue(dataMap, "az.check.timeout", DEFAULT_CHECK_TIMEOUT));
        } catch (Exception e) {
            log.error("AZHealthCheckTask: ", e);
        }
    }

    private void doRun(String connector, int reTry, int reTryTimeout, int timeout) {
        // Each pass uses up one attempt. With reTry 3, a non-zero exit sleeps after attempts 1 and
        // 2, while attempt 3 logs the error message and returns.
        for (; reTry > 0; reTry--) {
            try {
                // 通过 scriptLauncher 执行检查脚本
                ScriptExecutionResult result = scriptExecutorFactory.getCommandHandler()
                        .execute(new String[] {scriptLauncher, connector}, timeout, envForProcess, true);
                log.info("az.health.check, key:{}, exitcode:{}, errMsg:{}, output:{}", key, result.getExitCode(),
                        result.getErrMsg(), result.getOutput());
                if (result.getExitCode() != 0) {
                    if (reTry > 1) {
                        Thread.sleep(reTryTimeout);
                        continue;
                    }
                    log.error(result.getErrMsg());
                    return;
                }
                String output = result.getOutput();
                // Blank output uses up an attempt without sleeping; if every attempt is blank,
                // nothing is stored.
                if (StringUtils.isBlank(output)) {
                    continue;
                }

                azHealthInfo.putToInfoMap(processKey(key, nodeId), output);
                return;
            } catch (Exception e) {
                // Exceptions also retry without sleeping, and only the exception from the last
                // attempt is logged.
                if (reTry > 1) {
                    continue;
                }
                log.error("AZHealthCheckTask: ", e);
            }
        }
    }

    /**
     * Keeps the text after the last underscore of the lowercased key and appends the node id. For
     * example, key "HDFS_NameNode" on node "node1" gives "namenode#node1", while a key with no
     * underscore gives an empty prefix, "#node1".
     */
    private String processKey(String key, String nodeId) {
        key = key.toLowerCase();
        return StringUtils.lowerCase(
                String.format(Locale.ENGLISH, "%s#%s", StringUtils.substringAfterLast(key, "_"), nodeId));
    }
}
