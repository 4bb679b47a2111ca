/*
 * Probes network reachability to one cluster node per run and raises or clears alarm 12089 from
 * the result. A one-line record file under the unreachable directory carries state between runs.
 * When it holds an ip#host#clusterId record, that node is probed again until it recovers or leaves
 * the hosts list; when it is empty, ClusterIpInfo picks the destination. The configured ping
 * command runs with both output streams drained. A failure or a packet loss above the threshold is
 * confirmed by one retry two seconds later before an alarm is sent. Raising an alarm writes the
 * node's record into the file, and clearing one empties it.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.alarm.AlarmHandle;
import com.huawei.bigdata.om.agent.common.LogPeriodProvider;
import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.alarms.StreamGobbler;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class NetworkHealthCheckService implements AlarmChecker {
    private static final Logger LOG = LoggerFactory.getLogger(EntroypyCheckService.class);

    /**
     * Matches a number followed by a percent sign, such as 0%, 100% or 33.3333%. Only the first
     * match in a line is used.
     */
    private static final Pattern PACKET_LOSS_PATTERN = Pattern.compile("\\d+(\\.?\\d+)?%");

    private static final String IPV6 = "IPV6";

    private static final String IPV4 = "IPV4";

    private ClusterIpInfo clusterIpInfo;

    private String unreachableDir;

    private String unreachableIpFile;

    /**
     * Loss threshold in percent. Only a value strictly above it counts as a bad network.
     */
    private double maxPacketLossPercentage;

    /**
     * Format string whose %s is replaced by the destination IP.
     */
    private String checkCommand;

    private final LogPeriodProvider logPeriodProvider = new LogPeriodProvider(LOG, 63);

    @Autowired(required = true)
    public NetworkHealthCheckService(Configuration conf) {
        unreachableDir = conf.getString("om.nodeagent.network.check.unreachable.dir", "/var/log/Bigdata/unreachable/");
        unreachableIpFile = conf.getString("om.nodeagent.network.check.unreachable.ip.file",
                        "unreachable_ip_info.log");
        try {
            // A value that cannot be read as a double falls back to the same 10 percent default.
            maxPacketLossPercentage = conf.getDouble("om.nodeagent.network.check.packet.loss.percentage",
                            10.0);
        }
        catch (Exception e) {
            LOG.error("Get loss percentage from properties occur exception");
            maxPacketLossPercentage = 10.0;
        }

        // The IP model setting chooses between the ping6 and ping command keys, and any value
        // other than IPV6 (case ignored) selects ping. The default -c 3 -W 1 sends three echo
        // requests and waits one second for each reply.
        if (IPV6.equalsIgnoreCase(conf.getString("om.nodeagent.ip.model", IPV4))) {
            checkCommand = conf.getString("om.nodeagent.network.check.ipv6command", "ping6 %s -c 3 -W 1");
        } else {
            checkCommand = conf.getString("om.nodeagent.network.check.command", "ping %s -c 3 -W 1");
        }
        // ClusterIpInfo is obtained for the same directory and file name that this class reads and
        // writes.
        clusterIpInfo = ClusterIpInfo.getInstance(unreachableDir, unreachableIpFile);
    }

    @Override
    public void check() {
        try {
            logPeriodProvider.printInfoNormalLog("Starting network health checking task.");

            AlarmHandle alarmHandle = new AlarmHandle();
            String notReachableIp = getNotReachableIp();
            // A record written by the alarm methods has the form ip#host#clusterId. A value
            // without # is used as a bare IP and skips the membership test.
            if (!StringUtils.isBlank(notReachableIp) && notReachableIp.contains("#")) {
                // 判断notReachableIp是不是在集群内，如果不在集群内，直接清除告警并返回。
                String[] infoArr = notReachableIp.split("#");
                notReachableIp = infoArr[0];
                NodeInfo notReachableNode = new NodeInfo(infoArr[0], infoArr[1], infoArr[2]);
                List<String> ips = clusterIpInfo.parseHostsini();
                LOG.debug("The current ips is {}", ips);
                // An empty or null hosts list skips this test, so the recorded node is probed as
                // usual.
                if (!CollectionUtils.isEmpty(ips) && !ips.contains(notReachableIp)) {
                    LOG.info("The notReachableIp {} is not in ipList {}, send resume alarm .", notReachableIp, ips);
                    clearAlarm(notReachableIp, alarmHandle, notReachableNode);
                    return;
                }
            }
            // A blank record means no node is pending, so the next destination comes from
            // ClusterIpInfo. A null result leaves nothing to probe this run.
            String destinationIp = getDestinationIp(notReachableIp);
            LOG.debug("The destinationIp is {}", destinationIp);
            if (destinationIp != null) {
                NodeInfo nodeInfo = clusterIpInfo.getNodeInfo(destinationIp);
                // Returning here skips the end log as well as the probe.
                if (null == nodeInfo) {
                    LOG.error("Can not get the node,{}", destinationIp);
                    return;
                }

                String command = String.format(Locale.ENGLISH, checkCommand, destinationIp);
                // exec(String) splits the command on whitespace and runs it directly, without a
                // shell.
                Process process = Runtime.getRuntime().exec(command);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), System.err);
                StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), new PrintStream(output));
                errorGobbler.start();
                outputGobbler.start();
                // Both streams are drained by gobblers, so the child cannot block on a full pipe
                // before waitFor returns. The output is kept for the packet loss.
                process.waitFor();
                // Only the output gobbler is joined, because its buffer is parsed next. Stderr is
                // copied to System.err.
                outputGobbler.join();

                if (process.exitValue() == 0) {
                    LOG.debug("{} ping {} is reachable.", AlarmUtil.getLocalHostAddress(), destinationIp);
                    // With the default threshold, output containing 33.3333% packet loss yields
                    // 33.3333, which exceeds 10 and leads to the retry. A missing loss line yields
                    // -1 and counts as healthy.
                    float packetLoss = extractPacketLoss(output);
                    if (packetLoss > maxPacketLossPercentage) {
                        LOG.warn("The network from {} to {} is not well. The packet loss is{}.",
                                        AlarmUtil.getLocalHostAddress(), destinationIp, packetLoss);
                        Thread.sleep(2000L);
                        retryCheck(command, alarmHandle, nodeInfo, destinationIp);
                    } else {
                        // This clears only when a record was pending, so a healthy probe of a node
                        // chosen by ClusterIpInfo sends nothing.
                        clearAlarm(notReachableIp, alarmHandle, nodeInfo);
                    }
                } else {
                    LOG.warn("The network from {} to {} is not reachable.", AlarmUtil.getLocalHostAddress(),
                                    destinationIp);
                    Thread.sleep(2000L);
                    retryCheck(command, alarmHandle, nodeInfo, destinationIp);
                }
            }

            logPeriodProvider.printInfoEndLog("Finishing network health checking task.");
        } catch (Exception e) {
            LOG.error("Failed to collect node interoperability info for exception :", e);
        }
    }

    /**
     * Runs the same command once more, and only this second result can raise an alarm. A nonzero
     * exit wins over any loss value. Exit zero with loss at or below the threshold, including -1
     * for no loss line, leads to a clear.
     */
    private void retryCheck(String command, AlarmHandle alarmHandle, NodeInfo nodeInfo, String destinationIp) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), System.err);
            StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), new PrintStream(output));
            errorGobbler.start();
            outputGobbler.start();
            process.waitFor();
            outputGobbler.join();
            float packetLoss = extractPacketLoss(output);
            if (process.exitValue() == 0 && packetLoss > maxPacketLossPercentage) {
                LOG.error("Two seconds later, the network from {} to {} is not well. The packet loss is{}.",
                        AlarmUtil.getLocalHostAddress(), destinationIp, packetLoss);
                sendNetWorkNotWellAlarm(alarmHandle, packetLoss, nodeInfo);
            } else if (process.exitValue() != 0) {
                LOG.error("Two seconds later, the network from {} to {} is not reachable.",
                        AlarmUtil.getLocalHostAddress(), destinationIp);
                sendNotReachableAlarm(alarmHandle, nodeInfo);
            } else {
                // destinationIp is never blank here, so this clear is sent even when no record was
                // pending, and the record file is emptied.
                clearAlarm(destinationIp, alarmHandle, nodeInfo);
            }
        } catch (Exception e) {
            LOG.error("Execute ping command occur exception :", e);
        }
    }

    /**
     * Writes the node's record so the next run probes this node first instead of asking
     * ClusterIpInfo.
     */
    private void sendNotReachableAlarm(AlarmHandle alarmHandle, NodeInfo nodeInfo) {
        String additionalInfo = String.format(Locale.ENGLISH, "%s ping %s is not reachable.",
                AlarmUtil.getLocalHostAddress(), nodeInfo.getIp());
        LOG.warn(additionalInfo);
        // Both alarm kinds use id 12089 and differ only in the additional text.
        alarmHandle.sendAlarm(12089L, Integer.MAX_VALUE, additionalInfo,
                getLocationInfo(nodeInfo), nodeInfo.getHostName());
        FileUtil.writeContentToFile(unreachableDir, unreachableIpFile,
                nodeInfo.getIp() + "#" + nodeInfo.getHostName() + "#" + nodeInfo.clusterId);
    }

    /**
     * A blank IP means nothing was pending, so no clear is sent and the file is left alone.
     * Writing an empty string makes the next run's record blank.
     */
    private void clearAlarm(String notReachableIp, AlarmHandle alarmHandle, NodeInfo nodeInfo) {
        if (StringUtils.isNotBlank(notReachableIp)) {
            LOG.info("{} have recovered, the alarm will clear!", nodeInfo.getIp());
            alarmHandle.clearAlarm(12089L, getLocationInfo(nodeInfo),
                    nodeInfo.getHostName());
            FileUtil.writeContentToFile(unreachableDir, unreachableIpFile, "");
        }
    }

    private void sendNetWorkNotWellAlarm(AlarmHandle alarmHandle, float packetLoss, NodeInfo nodeInfo) {
        // The loss is printed with two decimals; for example, 33.3333 becomes 33.33%.
        String additionalInfo = String.format(Locale.ENGLISH,
                "the network from %s to %s is not well. The packet loss is %.2f%%", AlarmUtil.getLocalHostAddress(),
                nodeInfo.getIp(), packetLoss);
        LOG.warn(additionalInfo);
        alarmHandle.sendAlarm(12089L, Integer.MAX_VALUE, additionalInfo,
                getLocationInfo(nodeInfo), nodeInfo.getHostName());
        FileUtil.writeContentToFile(unreachableDir, unreachableIpFile,
                nodeInfo.getIp() + "#" + nodeInfo.getHostName() + "#" + nodeInfo.clusterId);
    }

    /**
     * Keeps the value from the last "packet loss" line of the command's output. Returns -1 when
     * there is none or reading fails.
     */
    private float extractPacketLoss(ByteArrayOutputStream output) {
        // -1 is below any non-negative threshold, so a missing value reads as acceptable loss.
        float packetLoss = -1;
        try (BufferedReader input = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(output.toByteArray()), "UTF-8"))) {
            String line = "";
            while ((line = input.readLine()) != null) {
                if (line.contains("packet loss")) {
                    // Assigning on every match keeps the last such line.
                    packetLoss = parsePacketLoss(line);
                }
            }
        } catch (IOException e) {
            LOG.error("Parsing Ping result failed");
        }

        return packetLoss;
    }

    private float parsePacketLoss(String input) {
        Matcher matcher = PACKET_LOSS_PATTERN.matcher(input);
        if (matcher.find()) {
            // Splitting at % drops the sign, so "33.3333%" gives "33.3333" for Float.valueOf.
            return Float.valueOf(matcher.group(0).split("%")[0]);
        }
        return -1;
    }

    private String getDestinationIp(String notReachableIp) {
        if (StringUtils.isBlank(notReachableIp)) {
            return clusterIpInfo.getOrInitClusterIps();
        }
        return notReachableIp;
    }

    /**
     * commons-io readLines throws when the file does not exist. check catches and logs that
     * exception, so the run probes nothing.
     */
    private String getNotReachableIp() throws IOException {
        String notReachableIp = null;
        List<String> notInteroperabilityIps =
                FileUtils.readLines(new File(unreachableDir + File.separator + unreachableIpFile));
        if (!CollectionUtils.isEmpty(notInteroperabilityIps)) {
            // Only the first line is used, trimmed of surrounding whitespace.
            notReachableIp = notInteroperabilityIps.get(0).trim();
        }
        return notReachableIp;
    }

    private String getLocationInfo(NodeInfo nodeInfo) {
        // Produces Manager;NA;<host>;#<clusterId>#, for example Manager;NA;node1;#1#. The same
        // location is used for raising and clearing.
        return new StringBuffer("Manager").append(";").append("NA")
                .append(";").append(nodeInfo.getHostName()).append(";")
                .append("#").append(nodeInfo.getClusterId()).append("#").toString();
    }
}
