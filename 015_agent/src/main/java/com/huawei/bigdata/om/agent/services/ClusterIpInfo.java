/*
 * Keeps a shuffled queue of the other cluster nodes' IP addresses, read from the agent's
 * hosts.ini, and hands them out one at a time, along with a map from IP to NodeInfo. The singleton
 * is created on the first getInstance call, which makes sure the named file exists and then fills
 * the queue; arguments passed on later calls are ignored. getOrInitClusterIps polls the next
 * address and re-reads hosts.ini when the queue has run dry, so callers cycle through the peers in
 * a fresh random order each round. clearClusterIps empties the queue so that the next poll reloads
 * it from the file.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.common.LogPeriodProvider;
import com.huawei.bigdata.om.agent.exceptions.CreateTempFileException;
import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class ClusterIpInfo {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterIpInfo.class);
    private static final String LOCAL_HOST_IP = "127.0.0.1";

    private static ClusterIpInfo instance;

    /**
     * Static and concurrent, so it is shared by every caller and outlives any single refill; each
     * poll removes the address it returns.
     */
    private static Queue<String> clusterIps = new ConcurrentLinkedDeque<>();

    /**
     * Keyed by IP and rebuilt from scratch by each parseHostsini call.
     */
    private static HashMap<String, NodeInfo> nodeInfos = new HashMap<>();

    private static final LogPeriodProvider LOG_PERIOD_PROVIDER = new LogPeriodProvider(LOG, 31);

    /**
     * Any exception is logged and swallowed, so the instance is still created. If initLogFile
     * throws, the queue fill is skipped and is left to the first getOrInitClusterIps call.
     */
    private ClusterIpInfo(String baseDir, String fileName) {
        try {
            initLogFile(baseDir, fileName);
            initClusterIpInfo();
        } catch (Exception e) {
            LOG.error("init data error for collect interoperability info", e);
        }
    }

    /**
     * get singleton instance
     */
    public static synchronized ClusterIpInfo getInstance(String baseDir, String fileName) {
        if (instance == null) {
            instance = new ClusterIpInfo(baseDir, fileName);
        }
        return instance;
    }

    /**
     * get or init cluster ips
     */
    public synchronized String getOrInitClusterIps() {
        // When hosts.ini yields no peers the queue stays empty and poll returns null.
        if (CollectionUtils.isEmpty(clusterIps)) {
            try {
                initClusterIpInfo();
                if (!CollectionUtils.isEmpty(clusterIps)) {
                    return clusterIps.poll();
                }
            } catch (Exception e) {
                LOG.error("init cluster ip info fail", e);
            }
        }
        return clusterIps.poll();
    }

    private static void initLogFile(String baseDir, String fileName) {
        LOG_PERIOD_PROVIDER.printInfoNormalLog("Start to init error log file");
        boolean isCreate = FileUtil.createFile(baseDir, fileName);
        if (!isCreate) {
            throw new CreateTempFileException(
                    String.format(Locale.ENGLISH, "create file exception, file path=%s/%s.", baseDir, fileName));
        }
    }

    private void initClusterIpInfo() {
        LOG_PERIOD_PROVIDER.printInfoNormalLog("Start to init cluster ip information");
        List<String> ips = parseHostsini();

        if (CollectionUtils.isEmpty(ips)) {
            LOG.error("The ips is null !");
            return;
        }
        // Shuffling makes the order in which peers are handed out differ between refills.
        Collections.shuffle(ips);
        String localIp = AlarmUtil.getLocalHostAddress();
        for (String ip : ips) {
            // Loopback and this host's own address are skipped, compared without regard to case,
            // so only other nodes are queued.
            if (LOCAL_HOST_IP.equalsIgnoreCase(ip) || localIp.equalsIgnoreCase(ip)) {
                continue;
            }
            clusterIps.add(ip);
        }
        LOG_PERIOD_PROVIDER.printInfoEndLog("End init cluster ip information ,the ips is {}. ", clusterIps);
    }

    /**
     * read hosts.ini file to get ips
     */
    public List<String> parseHostsini() {
        // Returns null when the file is missing; initClusterIpInfo treats that the same as an
        // empty list.
        File file = new File(EnvUtil.getNodeAgentHome() + "/etc/agent/hosts.ini");
        if (!file.exists()) {
            LOG.error("The hosts.ini is not exist");
            return null;
        }

        if (null != nodeInfos) {
            nodeInfos.clear();
        }
        List<String> ips = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(FileUtils.getFile(file)));
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                // Only lines that split on whitespace into exactly three fields are used. A line
                // "a b c" yields NodeInfo(a, b, c) keyed by a; for a duplicate first field the
                // earlier line's NodeInfo is kept, and the IP list keeps file order without
                // repeats.
                String[] arr = tempString.split("\\s+");
                if (arr.length == 3) {
                    NodeInfo nodeInfo = new NodeInfo(arr[0], arr[1], arr[2]);
                    if (!nodeInfos.containsKey(arr[0])) {
                        nodeInfos.put(arr[0], nodeInfo);
                    }
                    if (!ips.contains(arr[0])) {
                        ips.add(arr[0]);
                    }
                }

            }
            LOG_PERIOD_PROVIDER.printInfoNormalLog("The ips is {}", ips);
            // The finally block closes the reader again; closing an already closed BufferedReader
            // has no effect.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                LOG.error("parseHostsini fail,occur an IOException.");
            }
        }
        return ips;
    }

    /**
     * get node info by ip
     */
    public NodeInfo getNodeInfo(String ip) {
        // Returns null for an IP absent from the most recently parsed hosts.ini, since only
        // parseHostsini fills this map.
        return nodeInfos.get(ip);
    }

    /**
     * clear cluster ips
     */
    public static synchronized void clearClusterIps() {
        if (CollectionUtils.isEmpty(clusterIps)) {
            LOG.info("clusterIps is empty, no need clear clusterIps.");
            return;
        }
        clusterIps.clear();
        LOG.info("clear clusterIps finish.");
    }
}
