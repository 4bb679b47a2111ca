package com.huawei.bigdata.om.controller.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * get The current value of the CPU
 */
public class CpuUsage {

    private static final Logger LOG = LoggerFactory.getLogger(CpuUsage.class);

    private static final String COMMAND = "cat /proc/stat";

    private static final int CPU_FACTOR_NUM = 10;

    private static final int IDLE_CPU_IDX = 4;

    /**
     * Count the CPU percentage conditions
     * @param startCpuInfo Time to invoke get the CPU status
     * @param endCpuInfo The end of a call to get CPU information
     * @return Status of cpu
     */
    public static float getCpuUsage(long[] startCpuInfo, long[] endCpuInfo) {
        // Returns the busy fraction from 0 to 1, not a percentage. For example, idle going from
        // 100 to 180 while the total goes from 1000 to 1200 gives 1 - 80/200 = 0.6.
        float cpuUsage = 0.0f;
        if (startCpuInfo == null || endCpuInfo == null) {
            return cpuUsage;
        } else if ((startCpuInfo[0] == 0 || endCpuInfo[0] == 0) || (startCpuInfo[1] == 0 || endCpuInfo[1] == 0)) {
            // A zero in either slot means a sample read nothing, so this reports 0 instead of a
            // bogus value.
            return cpuUsage;
        } else if (endCpuInfo[1] == startCpuInfo[1]) {
            // Unchanged totals would divide by zero, so no time passed is reported as 0.
            return cpuUsage;
        }
        cpuUsage = 1 - (float)(endCpuInfo[0] - startCpuInfo[0]) / (float)(endCpuInfo[1] - startCpuInfo[1]);
        return cpuUsage;
    }

    /**
     * Get CPU running status
     * @return Running status of CPU
     */
    public static long[] getCpuInfo() {
        Runtime runtime = Runtime.getRuntime();
        // Slot 0 sums idle ticks and slot 1 sums all nine counters, across every per-core line.
        long[] cpuInfo = new long[2];
        BufferedReader in = null;
        String line = null;
        Process pro = null;
        try {
            pro = runtime.exec(COMMAND);
            in = new BufferedReader(new InputStreamReader(pro.getInputStream(), "UTF-8"));
            while ((line = in.readLine()) != null) {
                if (line.startsWith("cpu")) {
                    String[] temp = line.trim().split("\\s+");
                    // Only lines with the name plus at least nine counters are counted; the first nine are summed.
                    if (temp.length < CPU_FACTOR_NUM) {
                        continue;
                    }
                    // The aggregate "cpu" line is skipped so the per-core lines are not counted
                    // twice.
                    if (temp[0].equals("cpu")) {
                        continue;
                    }
                    // Field 4 is idle, after user, nice and system.
                    cpuInfo[0] += Long.parseLong(temp[IDLE_CPU_IDX]);
                    for (int i = 1; i < CPU_FACTOR_NUM; i++) {
                        cpuInfo[1] += Long.parseLong(temp[i]);
                    }
                }
            }
        } catch (IOException e) {
            // On a read failure the partial sums, possibly zeros, are still returned.
            LOG.error(null, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {
                    LOG.error(null, e);
                }
            }
            if (pro != null) {
                pro.destroy();
                pro = null;
            }
        }
        return cpuInfo;
    }

}
