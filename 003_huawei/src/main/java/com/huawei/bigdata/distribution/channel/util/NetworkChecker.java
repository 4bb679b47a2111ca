/*
 * Checks whether a host answers ping by running the system ping command and counting the reply
 * lines that carry a TTL value. isNetworkOK builds the command from a count, an interval and a
 * rounded deadline, reads all of its output, and logs the last three lines. It succeeds only when
 * the reply count equals the requested count. waitForNetworkOK repeats that five-ping check with
 * one-second pauses until it passes, the timeout runs out or the thread is interrupted.
 */
package com.huawei.bigdata.distribution.channel.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkChecker {
    private static final Logger LOG = LoggerFactory.getLogger(NetworkChecker.class);

    /**
     * Matches whitespace followed by ttl= and digits, the token found in each echo reply line, so
     * each matching line counts as one reply.
     */
    private static final Pattern PING_INFO_PATTERN = Pattern.compile("(\\s+)(ttl=\\d+)");

    /**
     * do network test, check connectivity of host
     *
     * @param hostAddress
     */
    public static boolean isNetworkOK(String hostAddress) {
        // The default of 5 pings 0.2 s apart gives a deadline of round(1.0) = 1 second.
        return isNetworkOK(hostAddress, 5, 0.2);
    }

    /**
     * do network test, check connectivity of host
     *
     * @param hostAddress
     */
    public static boolean isNetworkOK(String hostAddress, int pingTimes, double pingInterval) {
        List<String> resultStr = new ArrayList<>();
        // run ping command
        int pingDeadLineTime = (int)Math.round(pingTimes * pingInterval);
        // The value passed to -w is pingTimes times pingInterval rounded to whole seconds; for 3
        // pings at 0.4 s that is round(1.2) = 1.
        String cmdStr =
                new StringBuilder(" ping ").append(hostAddress)
                        .append(" -c ").append(pingTimes)
                        .append(" -i ").append(pingInterval)
                        .append(" -w ").append(pingDeadLineTime)
                        .toString();
        LOG.info("execute command: {}", cmdStr);

        Process process = null;
        LOG.info("Begin do network test, hostAddress: {}.", hostAddress);
        try {
            process = Runtime.getRuntime().exec(cmdStr);

            // get result stream
            try (BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                String line = "";
                int connectedCount = 0;
                while ((line = input.readLine()) != null) {
                    if (checkPingResult(line)) {
                        connectedCount++;
                    }
                    resultStr.add(line);
                }
                // Keeps at most the last three output lines for the log; with fewer than three
                // lines, start is clamped to 0 and every line is logged.
                int start = resultStr.size() - 3;
                if (start < 0) {
                    start = 0;
                }
                List<String> result = resultStr.subList(start, resultStr.size());

                LOG.info("The current network info: {}", result.toString());
                // The count must match exactly, so both fewer replies and more replies than
                // pingTimes return false.
                return connectedCount == pingTimes;
            }
        } catch (IOException e) {
            LOG.error("NetworkTest occured exception ",  e);
            return false;
        }
    }

    /**
     * wait for check the connectivity of host
     *
     * @param hostAddress
     */
    public static boolean waitForNetworkOK(String hostAddress, long timeout) {
        LOG.debug("Wait for connect to {} ok.", hostAddress);
        long currentTime, startWaitTime;
        startWaitTime = System.currentTimeMillis();
        currentTime = startWaitTime;
        // timeout is in milliseconds; a timeout of zero or less skips the loop and returns false
        // without pinging.
        while (currentTime - startWaitTime < timeout) {
            boolean isOK;
            isOK = NetworkChecker.isNetworkOK(hostAddress, 5, 0.2);
            if (isOK) {
                LOG.info("Check network is OK.");
                return true;
            } else {
                try {
                    // Pauses one second between failed rounds; each round also spends up to the
                    // ping deadline before this point is reached.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    LOG.warn("Waiting for network ok is interrupted.", e);
                    // Restores the interrupt flag so that callers can still see the interruption.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            currentTime = System.currentTimeMillis();
        }
        return false;
    }

    /**
     * check the result for ping
     *
     * @param pingLine
     */
    private static boolean checkPingResult(String pingLine) {
        Matcher matcher = PING_INFO_PATTERN.matcher(pingLine);
        return matcher.find();
    }
}
