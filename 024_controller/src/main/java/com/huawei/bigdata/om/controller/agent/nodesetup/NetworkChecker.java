/*
 * Tests reachability by running the system ping command with a given packet count and interval,
 * and reading its output line by line. A line counts as a reply when it contains whitespace
 * followed by "ttl=" and digits. The last three output lines, usually ping's summary, are logged.
 * The check passes only when the reply count equals the requested packet count.
 */
package com.huawei.bigdata.om.controller.agent.nodesetup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * network check tool
 */
public class NetworkChecker {

    private static final Logger LOG = LoggerFactory.getLogger(NetworkChecker.class);

    /**
     * find() matches anywhere in a line, so a reply such as "... icmp_seq=1 ttl=64 time=0.1 ms"
     * matches on " ttl=64".
     */
    private static final Pattern PING_INFO_PATTERN = Pattern.compile("(\\s+)(ttl=\\d+)");

    /**
     * ping hostAddress the given number of times
     * @param hostAddress address to ping
     * @param packetsCount number of packets to send
     * @param interval interval between packets in seconds
     * @return true if every packet got a reply
     */
    public static boolean isNetworkOK(String hostAddress, int packetsCount, double interval) {
        List<String> resultStr = new ArrayList<>();
        // A null or blank address is rejected. So is one starting with "-", so that ping cannot
        // read it as an option.
        if (hostAddress == null || hostAddress.trim().isEmpty() || hostAddress.startsWith("-")) {
            LOG.error("Invalid host address for network test: {}", hostAddress);
            return false;
        }
        // Passing the command as an array runs ping without a shell, so the address stays a single
        // argument.
        String[] cmd = {"ping", hostAddress, "-c", String.valueOf(packetsCount), "-i", String.valueOf(interval)};
        String cmdStr = new StringBuilder(" ping ").append(hostAddress).append(" -c ").append(packetsCount).append(" -i ").append(interval).toString();
        LOG.info("Begin do network test, hostAddress: {}，execute command: {}" , hostAddress, cmdStr);
        try {
            int connectCount = 0;
            Process process = Runtime.getRuntime().exec(cmd);
            try (BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                String line = "";
                LineIterator iterator = new LineIterator(input);
                while (iterator.hasNext()) {
                    line = iterator.next();
                    if (checkPingResult(line)) {
                        connectCount++;
                    }
                    resultStr.add(line);
                }
            }
            // fetch test network info, contains connect info, send count, connect failed count..
            int k = resultStr.size() - 3;
            k = k < 0 ? 0 : k;
            List<String> result = resultStr.subList(k, resultStr.size());
            LOG.info("The current network info: {}", result.toString());
            // The count must match exactly. With 4 packets, 3 replies gives false, and so would 5
            // matching lines.
            if (connectCount != packetsCount) {
                return false;
            } else {
                return true;
            }
        } catch (IOException e) {
            // A failure to start ping or to read its output is logged, and the method falls
            // through to return false.
            LOG.error("NetworkTest occured exception ", e);
        }
        return false;
    }

    private static boolean checkPingResult(String pingLine) {
        Matcher m = PING_INFO_PATTERN.matcher(pingLine);
        return m.find();
    }

}
