/*
 * Scans this node's installed processes every 3 seconds and keeps one scheduled AZHealthCheckTask
 * for each active namenode or resourcemanager whose azHealthCheck.properties enables the check. A
 * role is identified by an AZKey made of its process name plus an MD5 of its properties, so
 * editing the file produces a new key. run diffs the previous and current key sets, cancelling
 * tasks for keys that vanished and scheduling tasks for new ones. installRoles is swapped under
 * the lock, runFutures is a concurrent map, and all tasks write into the one AZHealthInfo returned
 * by getAzHealthInfo.
 */
package com.huawei.bigdata.om.agent.az;

import com.google.common.collect.ImmutableList;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.controller.api.common.az.AZHealthInfo;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.collections4.SetUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.DigestUtils;

public class AZHealthService {

    private static final Logger log = LoggerFactory.getLogger(AZHealthService.class);

    private static final String CONFIG_NAME = "azHealthCheck.properties";

    /**
     * Keyed by the file's path and modification time, so each file has its own entry and editing
     * the file forces a reload. A failed load caches empty Properties, which then yields no key.
     */
    private static final WeakHashMap<String, Properties> FILE_CACHE = new WeakHashMap<>();

    @Autowired
    private NodeContext nodeContext;

    /**
     * Shared with every task: tasks add their results here, and run adds an entry when it cancels
     * a task.
     */
    private AZHealthInfo azHealthInfo = new AZHealthInfo();

    private ScheduledExecutorService service = null;

    private List<String> roles = ImmutableList.of("namenode", "resourcemanager");

    private Map<AZKey, Process> installRoles = new HashMap<>();

    /**
     * Holds the future of each scheduled check so that it can be cancelled once its key
     * disappears.
     */
    private Map<AZKey, ScheduledFuture<?>> runFutures = new ConcurrentHashMap<>();

    /**
     * Per-file counter used to throttle the "not found" log message.
     */
    private Map<String, AtomicLong> fileLogNum = new ConcurrentHashMap<>();

    private Lock lock = new ReentrantLock();

    private String nodeId = null;

    /**
     * 启动  3s 间隔扫描
     */
    public void start() {
        // start must run before run or createScheduleTask, since both use the nodeId and the
        // executor set here.
        nodeId = nodeContext.getNodeID().getID();
        // The three threads run both the 3-second scan and every per-role check task.
        service = Executors.newScheduledThreadPool(3,
                r -> new Thread(r, "AZHealthService-check-thread"));
        service.scheduleAtFixedRate(this::run, 3000, 3000, TimeUnit.MILLISECONDS);
        // shutdownNow interrupts running checks, so the JVM does not wait for the scan or check
        // tasks to finish.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (service != null) {
                service.shutdownNow();
            }
        }));
    }

    public void stop() {
        if (service != null) {
            service.shutdownNow();
        }
    }

    public void run() {
        // Built outside the lock because it reads and hashes files; only the swap below needs the
        // lock.
        Map<AZKey, Process> newInstall = getInstallActiveRole();
        Set<AZKey> newKeys = newInstall.keySet();
        Set<AZKey> oldKeys = null;
        try {
            lock.lock();
            // The previous map's keys are kept so the diff below can tell which roles were dropped
            // or added since the last scan.
            oldKeys = installRoles.keySet();
            installRoles = newInstall;
        } finally {
            lock.unlock();
        }

        // Remove the old roles(key)
        SetUtils.difference(oldKeys, newKeys).forEach(k -> {
           ScheduledFuture<?> future = runFutures.remove(k);
            if (future != null) {
                future.cancel(true);
                azHealthInfo.putToInfoMap(k.getRoleName(), nodeId);
            }
        });

        // Create a new scheduler task for corresponding newer installed roles(keys)
        SetUtils.difference(newKeys, oldKeys).toSet().forEach(k -> {
            log.info("az.health.check: create task, key:{}", k);
            createScheduleTask(newInstall.get(k), k);
        });
    }

    /**
     * 创建Schedule任务。
     */
    private void createScheduleTask(Process process, AZKey key) {
        if (process == null || key == null) {
            log.error("process or key is null, process:{}, key:{}", process, key);
            return;
        }
        try {
            // Reads the properties file into a fresh map for the task and adds confDir, so the
            // task can build its process environment.
            Map<String, String> dataMap = ConfigurationUtil
                    .getProperties(String.format(Locale.ENGLISH, "%s/%s", process.getConfDir(), CONFIG_NAME));
            dataMap.put("confDir", process.getConfDir());
            // The first check runs after 10 ms, then waits az.check.period ms (default 5000 here)
            // from the end of one run to the start of the next. The task reuses the same setting
            // as its retry sleep, with a default of 1000.
            ScheduledFuture<?> future = service.scheduleWithFixedDelay(
                    new AZHealthCheckTask(dataMap, nodeId, key.getRoleName(), azHealthInfo), 10,
                    MapUtils.getIntValue(dataMap, "az.check.period", 5000), TimeUnit.MILLISECONDS);
            runFutures.put(key, future);
        } catch (IOException e) {
            // Dropping the key from installRoles makes the next scan treat it as new again, so
            // creation is retried every 3 seconds until the file loads.
            log.error("AZHealthService:createScheduleTask: ", e);
            try {
                lock.lock();
                installRoles.remove(key);
            } finally {
                lock.unlock();
            }
        }
    }

    // Active namenode/resourcemanager processes with AZ health check enabled, keyed by name and config hash
    private Map<AZKey, Process> getInstallActiveRole() {
        Map<String, Process> map = nodeContext.getInstalledProcesses();
        Map<AZKey, Process> data = new HashMap<>(2);
        map.forEach((k, v) -> {
            for (String role : roles) {
                // A process matches when its name ends with a role name, ignoring case (for
                // example "HDFS_NameNode" ends with "namenode"), and its HA status equals ACTIVE,
                // also ignoring case.
                if (k.toLowerCase().endsWith(role) && ProcessHAState.ACTIVE.toString()
                        .equalsIgnoreCase(v.getProcessStatus().getHaStatus())) {
                    Optional<Properties> properties = parseConfiguration(v);
                    if (properties.isPresent()) {
                        Optional<String> hash = populateConfigurationHash(properties.get());
                        if (hash.isPresent() && StringUtils.isNotBlank(hash.get())) {
                            data.put(new AZKey(k, hash.get()), v);
                        }
                    }
                }
            }
        });
        return data;
    }

    /**
     * Returns empty unless the properties are non-empty and az.health.check.enable is true.
     * Otherwise it hashes all key=value pairs joined together, so changing any value gives a
     * different key.
     */
    private Optional<String> populateConfigurationHash(Properties properties) {
        Set<Object> keys = properties.keySet();
        if (CollectionUtils.isEmpty(keys) || !MapUtils.getBoolean(properties, "az.health.check.enable", false)) {
            return Optional.empty();
        }

        StringBuilder sb = new StringBuilder();
        properties.forEach((k, v) -> {
            sb.append(String.format(Locale.ENGLISH, "%s=%s", k, v));
        });

        return Optional.of(DigestUtils.md5DigestAsHex(sb.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private Optional<Properties> parseConfiguration(Process p) {
        String fileName = String.format(Locale.ENGLISH, "%s/%s", p.getConfDir(), CONFIG_NAME);
        File file = new File(fileName);
        if (!file.exists()) {
            AtomicLong num = fileLogNum.computeIfAbsent(fileName, k -> new AtomicLong(0L));
            // Logs on the 1st, 61st, 121st and later misses for each file; at one scan every 3
            // seconds, that is about once every 3 minutes.
            if (num.getAndIncrement() % 60 == 0) {
                log.error(String.format(Locale.ENGLISH, "%s is not found, roleName: %s", CONFIG_NAME, p.getName()));
            }
            return Optional.empty();
        }
        return Optional.of(FILE_CACHE.computeIfAbsent(fileName + "@" + file.lastModified(),
                key -> loadProperties(file)));
    }

    /**
     * An IO failure is logged and returns whatever was loaded, which is empty Properties if
     * nothing was read.
     */
    private Properties loadProperties(final File file) {
        Properties properties = new Properties();
        try (FileInputStream inputStream = new FileInputStream(file)) {
            properties.load(inputStream);
        } catch (IOException e) {
            log.error("load {} failed.", CONFIG_NAME, e);
        }
        return properties;
    }

    public AZHealthInfo getAzHealthInfo() {
        return azHealthInfo;
    }
}
