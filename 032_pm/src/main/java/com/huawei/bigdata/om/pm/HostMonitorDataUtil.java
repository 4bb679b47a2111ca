/*
 * Collects host performance metrics and appends each one as a PMData record to a list the caller
 * supplies, stamped with the given collection time, an object name built from the local host name
 * and a scope string built from the metric key. Values come from three sources: the Sigar library
 * (CPU times, load average, core count), shell commands whose output is parsed, and local files.
 * Metric keys and command lines are read once in the constructor from two properties files.
 * Several collectors keep per-instance state between calls, such as previous CPU counters,
 * previous network counters, the last collection time and per-process counters, so the first call
 * of each only records a baseline and one instance must be reused across periods before deltas and
 * rates appear. getMonitorDatas must run its shell step before its calculation step, because the
 * calculation reads the records the shell step has just appended.
 */
package com.huawei.bigdata.om.pm;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.PMUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.hyperic.sigar.Cpu;
import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.Sigar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述：主机指标采集方法
 */
public class HostMonitorDataUtil {
    private static final Logger LOG = LoggerFactory.getLogger(HostMonitorDataUtil.class);
    /**
     * One Sigar handle per instance, shared by every Sigar-based collector in this class.
     */
    private Sigar sigar = new Sigar();
    private static final String KMS_FILE_PATH = "/usr/local/kmsLuksMgt/ini/kms_encrypt_devs";
    private static final String KNOX_MONITOR = "/tmp/knox_monitor";
    /**
     * Environment passed to the common-metric shell command; setEnvMap replaces this whole map.
     */
    private Map<String, String> envMap = new ConcurrentHashMap<>();
    /**
     * Maps a PID to the number of consecutive samples in which the D-state command reported it; an
     * entry is removed as soon as the PID is missing from a non-empty sample, and everything is
     * cleared on an empty sample.
     */
    private Map<String, Integer> dStatusProcessMap = new ConcurrentHashMap<>();
    /**
     * Maps the state labels printed by the connection-count command to TcpStates values;
     * initTcpStateMap fills it once in the constructor.
     */
    private Map<String, TcpStates> tcpStatesMap = new HashMap<>();
    /**
     * Maps a PID to the set of distinct schedule counts seen for it across its consecutive
     * samples; a set of size one means the count never changed while the process stayed listed.
     */
    private Map<String, Set<Integer>> dStatusProcessCpuScheduleCnt = new ConcurrentHashMap<>();
    /**
     * A PID is counted once its consecutive-sample count is greater than this, that is from its
     * fifth consecutive sample on.
     */
    private static final int MAX_CNT_FOR_D_STATUS_PROCESS = 4;
    private static final String COMMA = ",";
    private static final String NEWLINE = "\n";
    /**
     * StringUtils.split treats each character here as its own delimiter, so '@', '|' and ':' all
     * split a metric entry.
     */
    private static final String METRIC_SHELL_VALUE_SPLIT = "@|:";
    private static final String METRIC_OBJ_NAME_FLAG_SPLIT = "|";
    private static final double DIVIDEND_DEFAULT_VALUE = 0;
    private static final int INVALID_VALUE = -1;
    private static final String METRIC_DEVICE_FLAG_SPLIT = "@";
    /**
     * Filled with the metric key, e.g. "dev_cpu" becomes "{cltn:dev_cpu_allhost}".
     */
    private static final String BASE_SCOPE_NAME = "{cltn:%s_allhost}";
    private static final int DEFAULT_VALUE = 0;
    private static final int NUMBER_ONE = 1;
    private static final int PERCENT_MEASURE = 100;
    private static final double PERCENT_LIMIT_VALUE = 1.0;
    private static final int METRIC_INFO_LENGTH = 2;
    private static final int METRIC_SUB_INFO_LENGTH = 3;
    /**
     * Idle and total CPU counters from the previous collectCpuUsage call, already divided by
     * UNIT_CONVERT; zero means no baseline has been taken yet.
     */
    private long lastCpuIdleTime = 0 ;
    private long lastCpuTotalTime = 0;
    private static final int DEFAULT_ERROR_CODE = -1;
    private static final String DECIMAL_FORMAT = "0.00";
    private static final String AGENT_PRINCIPAL = "hadoop.hadoop.com";
    private static final int MILLISECOND_TO_SECOND = 1000;
    private static final long UNIT_CONVERT = 10;
    private static final int METRIC_COLLECT_PERIOD = 120000;
    private static final long DNS_DURATION_TIMEOUT_THRESHOLD = 20000L;
    private static final long DNS_DURATION_RESUME_THRESHOLD = 18000L;
    private static final int DNS_DURATION_RESUME_THRESHOLD_TIMES = 5;
    private static LinkedList dnsDurationResumeValues = new LinkedList();
    private static long lastDnsDurationValue = 0;
    private static long lastDnsDurationTime = 0;
    private String devHeartBeatKey;
    private String[] hostCpuUsageKeys;
    private String[] calculateMetricKeys;
    private String[] calculateOriginalMusKeys;
    private String[] calculateOriginalSpdKey;
    private String[] calculateOriginalKeys;
    private String hostName;
    private String cmdDStatusProcessCnt;
    private String dStatusProcessCntKey;
    private String devNetDnsResoluteKeys;
    private String kmsUsedKey;
    private String cmdCommonMetric;
    private String[] devCpuUsageGroupKey;
    private String[] devSysLoadGroupKey;
    private String[] devNetConnectCountInfoKey;
    private String cmdNetConnectCountInfo;
    private String knoxConnectionsKey;
    /**
     * Previous raw value for each "metric|objName" key of the delta-based metrics, kept between
     * getMonitorDatas calls so the next call can subtract.
     */
    private Map<String, String> lastNetIoMetricMap = new HashMap<>();
    /**
     * Wall-clock milliseconds of the previous rate computation; zero until getOriginalMetricBySpd
     * first runs.
     */
    private long lastCollectTime = 0;

    /**
     * 构造函数
     *
     */
    public HostMonitorDataUtil() {
        // Configuration is loaded only here; if a properties file can't be read, the fields it
        // would set stay null.
        initHostName();
        initCmdFromFile();
        initMetricKeyFromFile();
        initTcpStateMap();
    }

    private String getHostName() {
        // Retries the lookup when the constructor got an empty host name, so later records can
        // still receive a proper object name.
        if (StringUtils.isEmpty(hostName)) {
            initHostName();
        }
        return hostName;
    }

    private void initHostName() {
        hostName = CommonUtil.getLocalHostName();
        if (StringUtils.isEmpty(hostName)) {
            LOG.error("Get hostName failed. HostName is empty.");
        }
    }

    /**
     * 获取CPU使用率
     *
     * @param time 采集时间戳
     * @param pmList 采集项封装对象
     */
    public void collectCpuUsage(String time, ArrayList<PMData> pmList) {
        if (ValidateUtil.isNull(time, pmList)) {
            LOG.error("Get cpuusage failed for parameters is null.");
            return;
        }

        try {
            Cpu hostCpu = sigar.getCpu();
            LOG.debug("Sigar cpu is {}.", hostCpu.toString());

            // Sigar counters are cumulative, so usage is derived from the change since the
            // previous call and not from these values directly.
            long idleCpuTime = hostCpu.getIdle() / UNIT_CONVERT;
            long totalCpuTime = hostCpu.getTotal() / UNIT_CONVERT;

            // The first call, or any call where a stored counter is zero, only records the
            // baseline and emits nothing.
            if ((lastCpuIdleTime == 0) || (lastCpuTotalTime == 0)) {
                lastCpuIdleTime = idleCpuTime;
                lastCpuTotalTime = totalCpuTime;
                LOG.warn("Get cpuUsage first period, wait next period.");
                return;
            }

            double idleCpu = idleCpuTime - lastCpuIdleTime;
            double totalCpu = totalCpuTime - lastCpuTotalTime;

            // Example: previous idle 1000 and total 5000, current idle 1150 and total 5600 give
            // idleCpu 150, totalCpu 600 and usage rint((1 - 150/600) * 100) = 75.
            int cpuUsageValue = (int)Math.rint((1.0 - idleCpu / totalCpu) * 100);
            LOG.debug("Sigar idleCpu = {}, totalCpu = {}, cpuUsageValue = {}.", idleCpu, totalCpu, cpuUsageValue);

            // The values pair with hostCpuUsageKeys by position: usage percent, idle delta, then
            // total delta.
            String[] infos = new String[] {String.valueOf(cpuUsageValue), String.valueOf(idleCpu), String.valueOf(totalCpu)};
            
            int jindex = 0;
            for (String key : hostCpuUsageKeys) {
                addPMData(key, infos[jindex], time, pmList);
                jindex++;
            }

            // The baseline moves forward only after the records are added; when an exception
            // occurs it stays at the older sample for the next call.
            lastCpuIdleTime = idleCpuTime;
            lastCpuTotalTime = totalCpuTime;
        } catch (Exception e) {
            LOG.error("Get cpu usage failed for exception.", e);
        }
    }

    private String getScopeStr(String scopeMark) {
        // An empty mark returns "" so the caller still gets a non-null scope.
        if (StringUtils.isEmpty(scopeMark)) {
            LOG.error("Fail to get scope name for paramaeter is null");
            return "";
        }
        return String.format(Locale.ENGLISH, BASE_SCOPE_NAME, scopeMark);
    }

    /**
     * 获取资源对象心跳&nbsp;<br>
     * @param time :时间格式:yyyy-MM-dd ww:hh:ss <br>
     * @param pmDataList：指标对象 <br>
     * @return void
     */
    public void collectHeartBeatKey(String time, ArrayList<PMData> pmDataList) {
        if (ValidateUtil.isNull(time, pmDataList)) {
            LOG.error("Get heartBeatKey failed for parameters is null.");
            return;
        }

        // The heartbeat value is always 1 when this runs, so a missing record means the collector
        // did not run.
        addPMData(devHeartBeatKey, NUMBER_ONE, time, pmDataList);
    }

    /**
     * 获取 当前进程最后状态为d的进程数<br>
     * @param time formate: yyyy-MM-dd hh:mm:ss
     * @param pmDataList 采集项封装对象<br>
     * @return void
     */
    public void collectDStatusProcessCnt(String time, ArrayList<PMData> pmDataList) {
        if (ValidateUtil.isNull(time, pmDataList)) {
            LOG.error("hc fillDStatusProcessCnt failed for parameters is empty.");
            return;
        }

        // "0" is reported when the command prints nothing, and also on the first non-empty sample
        // after a reset, which only seeds the maps.
        String result = "0";
        /*
         * 脚本输出预期结果:
         * 以空格分隔的 PID:SCHEDULE_CNT 列表
         */
        String cmdOutput = ShellUtil.getResult(cmdDStatusProcessCnt).trim();
        // Empty output means no process is in D state now, so all tracking is reset and every
        // PID's streak starts again from zero.
        if (StringUtils.isEmpty(cmdOutput)) {
            LOG.debug("hc not find d status process and script output is null, script_cmd={}", cmdDStatusProcessCnt);

            dStatusProcessMap.clear();
            dStatusProcessCpuScheduleCnt.clear();
        } else {
            LOG.warn("hc fillDStatusProcessCnt cmdOutput={}", cmdOutput);
            List<String> pidList = Arrays.asList(cmdOutput.split(" "));
            if (null == pidList || 0 == pidList.size()) {
                LOG.debug("hc system is narmal and not find d status process");

                dStatusProcessMap.clear();
                dStatusProcessCpuScheduleCnt.clear();
            } else {
                LOG.debug("hc find d status processList={}", pidList);
                //初始化map
                if (dStatusProcessMap.isEmpty() && dStatusProcessCpuScheduleCnt.isEmpty()) {
                    // First non-empty sample after a reset: each PID starts at count 1 with its
                    // current schedule count, and nothing is counted in this call.
                    for (String pid : pidList) {
                        if (StringUtils.isEmpty(pid)) {
                            continue;
                        }

                        String[] pidTmp = pid.split(":");
                        dStatusProcessMap.put(pidTmp[0], 1);

                        Set<Integer> tmp = new HashSet<Integer>();
                        tmp.add(Integer.parseInt(pidTmp[1]));
                        dStatusProcessCpuScheduleCnt.put(pidTmp[0], tmp);
                    }

                    LOG.debug("hc map is null and add list to map={} and map={}.", dStatusProcessMap,
                        dStatusProcessCpuScheduleCnt);
                } else {
                    LOG.warn("hc find d status processList={}, and map={}, and map={}.",
                        pidList, dStatusProcessMap, dStatusProcessCpuScheduleCnt);

                    //给map加对比检查PID
                    List<String> processPidList = new ArrayList<String>();
                    // Distinct PIDs of this sample; the two loops below drop tracked PIDs that are
                    // not among them, so the counts only ever cover consecutive samples.
                    for (String pid : pidList) {
                        String[] tmpPid = pid.split(":");
                        if (!processPidList.contains(tmpPid[0])) {
                            processPidList.add(tmpPid[0]);
                        }
                    }

                    Iterator<Map.Entry<String, Integer>> it = dStatusProcessMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Integer> entry = it.next();
                        String pid = entry.getKey();
                        if (!processPidList.contains(pid)) {
                            it.remove();
                        }
                    }

                    Iterator<Map.Entry<String, Set<Integer>>> iterator =
                        dStatusProcessCpuScheduleCnt.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Set<Integer>> entry = iterator.next();
                        String pid = entry.getKey();
                        if (!processPidList.contains(pid)) {
                            iterator.remove();
                        }
                    }

                    LOG.debug("hc update d status map={} and map={}.",
                        dStatusProcessMap, dStatusProcessCpuScheduleCnt);

                    //给map加对比检查schedule_cnt
                    for (String pidScheduleCnt : pidList) {
                        // A PID already tracked has its count raised by one and its schedule count
                        // added to its set; a PID new in this sample starts again at 1.
                        if (StringUtils.isEmpty(pidScheduleCnt)) {
                            continue;
                        }
                        String[] pidScheduleCntTmp = pidScheduleCnt.split(":");
                        if (dStatusProcessMap.containsKey(pidScheduleCntTmp[0])
                            && dStatusProcessCpuScheduleCnt.containsKey(pidScheduleCntTmp[0])) {
                            //数量递增
                            int cnt = dStatusProcessMap.get(pidScheduleCntTmp[0]).intValue();
                            dStatusProcessMap.put(pidScheduleCntTmp[0], cnt + 1);

                            Set<Integer> cpuScheduleCnt = dStatusProcessCpuScheduleCnt.get(pidScheduleCntTmp[0]);
                            cpuScheduleCnt.add(Integer.parseInt(pidScheduleCntTmp[1]));
                            dStatusProcessCpuScheduleCnt.put(pidScheduleCntTmp[0], cpuScheduleCnt);
                        } else {
                            dStatusProcessMap.put(pidScheduleCntTmp[0], 1);

                            Set<Integer> cpuScheduleCnt = new HashSet<Integer>();
                            cpuScheduleCnt.add(Integer.parseInt(pidScheduleCntTmp[1]));
                            dStatusProcessCpuScheduleCnt.put(pidScheduleCntTmp[0], cpuScheduleCnt);
                        }
                    }

                    LOG.debug("hc add check result to map={} and map={}.",
                        dStatusProcessMap, dStatusProcessCpuScheduleCnt);

                    //判断超过限制的数量并记录
                    int dStatusCnt = 0;
                    // A PID is counted when it has been listed in more than four consecutive
                    // samples and its schedule count stayed the same throughout. Example: "123:77"
                    // in five consecutive calls reaches count 5 with set {77} and is counted on
                    // the fifth call; if one of those samples had "123:78" the set holds two
                    // values and the PID is not counted.
                    for (Map.Entry<String, Integer> entry : dStatusProcessMap.entrySet()) {
                        Set<Integer> tmp = dStatusProcessCpuScheduleCnt.get(entry.getKey());
                        if (entry.getValue().intValue() > MAX_CNT_FOR_D_STATUS_PROCESS && tmp.size() == 1) {
                            dStatusCnt++;
                            LOG.info("hc find d stusts process many times, pid={}, cnt={}", entry.getKey(),
                                entry.getValue().intValue());
                        }
                    }

                    result = String.valueOf(dStatusCnt);
                }

            }
        }

        // The string overload adds the value unchanged, without the negative check of the numeric
        // overloads.
        addPMData(dStatusProcessCntKey, result, time, pmDataList);
    }

    /**
     * 获取系统负载信息<br>
     * @param time: formate: yyyy-MM-dd hh:mm:ss
     * @param pmDataList : 指标数据组对象 
     * @return void
     */
    public void collectLoadInfo(String time, ArrayList<PMData> pmDataList) {
        if (ValidateUtil.isNull(time, pmDataList)) {
            LOG.error("hc fillLoadInfo failed for parameters is null.");
            return;
        }

        try {
            double[] loadAverages = sigar.getLoadAverage();
            CpuInfo[] cpuInfos = sigar.getCpuInfoList();
            // Core count is taken from the first CpuInfo entry, and the 1-minute load is divided
            // by it. Example: a 1-minute load of 6.0 on 8 cores gives 0.75.
            int cpuCoreCnt = cpuInfos[0].getTotalCores();

            double averageLoad = loadAverages[0] / cpuCoreCnt;
            LOG.debug("Sigar get loadAverages {}, cpuCoreCnt = {}.", Arrays.toString(loadAverages), cpuCoreCnt);

            // The values pair with devSysLoadGroupKey by position: per-core 1-minute load, then
            // the raw 1-, 5- and 15-minute loads; each goes through the double overload and is
            // formatted as "0.00".
            Double[] values = new Double[] {averageLoad, loadAverages[0], loadAverages[1], loadAverages[2]};
            int jindex = 0;
            for (String key : devSysLoadGroupKey) {
                addPMData(key, values[jindex], time, pmDataList);
                jindex++;
            }

        } catch (Exception e) {
            LOG.error("Sigar get load average failed.", e);
        }
    }

    /**
     * 调用sigar获取计算指标<br>
     * @param time :formate: yyyy-MM-dd hh:mm:ss<br>
     * @param pmDataList :指标数据组对象
     * @return void
     */
    public void collectCpuInfo(String time, ArrayList<PMData> pmDataList) {
        if (ValidateUtil.isNull(time, pmDataList)) {
            LOG.error("fillCpuInfo parameters is null.");
            return;
        }

        try {
            CpuPerc hostCpuPercent = sigar.getCpuPerc();
            LOG.debug("Sigar hostCpuPercent = {}.", hostCpuPercent.toString());

            // CpuPerc returns fractions, so each is scaled to a percent with two decimals, e.g.
            // 0.1234 becomes "12.34"; Locale.ENGLISH keeps '.' as the decimal separator.
            String userCpuTimePercentage = String.format(Locale.ENGLISH, "%.2f", hostCpuPercent.getUser() * 100);
            String systemCpuTimePercentage =
                String.format(Locale.ENGLISH, "%.2f", hostCpuPercent.getSys() * 100);
            String niceCpuTimePercentage = String.format(Locale.ENGLISH, "%.2f", hostCpuPercent.getNice() * 100);
            // The order nice, user, system must match the order of the keys in
            // devCpuUsageGroupKey, because they are paired by position.
            String[] infos = new String[] {
                niceCpuTimePercentage, userCpuTimePercentage, systemCpuTimePercentage};
            LOG.debug("Sigar get userCpuTimePercentage={}, systemCpuTimePercentage={}, niceCpuTimePercentage={}.",
                userCpuTimePercentage, systemCpuTimePercentage, niceCpuTimePercentage);
            
            int jindex = 0;
            for (String key : devCpuUsageGroupKey) {
                addPMData(key, infos[jindex], time, pmDataList);
                ++jindex;
            }
        } catch (Exception e) {
            LOG.error("Get cpu percent failed for exception.", e);
        }
    }

    /**
     * 获取TCP各个状态连接的数量 <br>
     *
     * @param time :formate: yyyy-MM-dd hh:mm:ss
     * @param pmDataList : 指标数据组对象
     * @return void
     */
    public void collectNetConnectCountInfo(String time, ArrayList<PMData> pmDataList) {
        if (ValidateUtil.isNull(time, pmDataList)) {
            LOG.error("Failed to collect net connect count info for parameters is empty.");
            return;
        }
        try {
            String netConnectCountInfo = ShellUtil.getResult(cmdNetConnectCountInfo);

            if (StringUtils.isEmpty(netConnectCountInfo)) {
                LOG.error("execute get net connect count info command output is null, script_cmd = {}.",
                    cmdNetConnectCountInfo);
                return;
            }

            LOG.debug("Execute cmd success,  result is {}. ", netConnectCountInfo);
            // Each output line is expected in the form "STATE: count".
            String[] netConnectCountInfoArray = netConnectCountInfo.split(NEWLINE);
            // Every configured key starts at 0, so states absent from the output are reported as 0
            // and are not skipped.
            Map<String, Integer> netConnectMap = getDefaultNetConnectStatesMap();

            getNetConnectStatesValue(netConnectMap, netConnectCountInfoArray);
            for (String key : devNetConnectCountInfoKey) {
                // The Integer values are unboxed and go through the long overload.
                addPMData(key, netConnectMap.get(key), time, pmDataList);
            }
        } catch (Exception e) {
            LOG.error("Failed to collect net connect count info for exception :", e);
        }
    }

    private void getNetConnectStatesValue(Map<String, Integer> netConnectMap, String[] netConnectCountInfoArray) {
        if (ValidateUtil.isNull(netConnectMap, netConnectCountInfoArray)) {
            LOG.warn("GetNetConnectStatesValue netConnectMap or netConnectCountInfoArray is null.");
            return;
        }
        // Example: the line "ESTAB: 42" maps through tcpStatesMap to TcpStates.ESTABLISHED and
        // stores 42 under that value's string form; it is only emitted if that string is also one
        // of the devNetConnectCountInfoKey entries.
        for (String state : netConnectCountInfoArray) {
            String[] stateCount = state.split(":");
            int value = NumberUtils.toInt(stateCount[1].trim(), INVALID_VALUE);
            // A non-numeric count ends the whole parse: counts stored from earlier lines are kept,
            // and the states on later lines keep their default of 0.
            if (value == INVALID_VALUE) {
                return;
            }
            String netConnectName = stateCount[0].trim();
            TcpStates tcpStates = tcpStatesMap.get(netConnectName);
            // Labels not present in tcpStatesMap are ignored.
            if (tcpStates != null) {
                netConnectMap.put(tcpStates.toString(), value);
            }
        }
    }

    private Map<String, Integer> getDefaultNetConnectStatesMap() {
        Map<String, Integer> netconnectMap = new HashMap<>();
        for (String metric : devNetConnectCountInfoKey) {
            netconnectMap.put(metric, DEFAULT_VALUE);
        }
        return netconnectMap;
    }

    /**
     * 对主机的DNS解析时长进行采集<br>
     * @param time formate: yyyy-MM-dd hh:mm:ss
     * @param pmDataList 指标数据组对象
     * @return void
     */
    public void collectDnsInfo(String time, ArrayList<PMData> pmDataList) {
        if (ValidateUtil.isNull(time, pmDataList)) {
            LOG.error("fillDnsInfo failed for parameters is empty.");
            return;
        }
        // The metric is the wall-clock time of a single name lookup; it is computed in finally, so
        // a lookup that fails with UnknownHostException still produces a duration.
        Long startTime = System.currentTimeMillis();
        long dnsDuration;
        try {
            InetAddress.getByName(AGENT_PRINCIPAL);

        } catch (UnknownHostException e) {
            LOG.error("Host not found {}.", e.getMessage());
        } finally {
            long endTime = System.currentTimeMillis();
            dnsDuration = endTime - startTime;
            LOG.info("Collect dev_net_dns_resolute_duration real value is {}.", dnsDuration);
        }
        // Duration in milliseconds, added through the long overload.
        addPMData(devNetDnsResoluteKeys, dnsDuration, time, pmDataList);
    }

    /**
     * kms是否开启<br>
     * @param time formate: yyyy-MM-dd hh:mm:ss
     * @param pmDataList 指标数据组对象
     * @return void
     */
    public void collectKmsInfo(String time, ArrayList<PMData> pmDataList) {
        if (ValidateUtil.isNull(time, pmDataList)) {
            LOG.error("fillDnsInfo failed for parameters is empty.");
            return;
        }
        int result = 0;
        File kmsFile = null;
        kmsFile = new File(KMS_FILE_PATH);
        // When the file does not exist the result stays 0.
        if (kmsFile.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(kmsFile))) {
                String line;
                // Reading stops at the end of the file or at the first empty line; any line not
                // starting with '#' before that point sets the result to 1. Example: "#devices"
                // followed by "/dev/sdb" gives 1, but with a blank line between them the result is
                // 0.
                while (StringUtils.isNotEmpty((line = br.readLine()))) {
                    if (line.startsWith("#")) {
                        continue;
                    }
                    result = 1;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        addPMData(kmsUsedKey, result, time, pmDataList);
    }

    /**
     * 获取CPU核数<br>
     * @param time formate: yyyy-MM-dd hh:mm:ss
     * @param pmDataList 采集项封装对象
     * @return void
     */
    public void collectCpuCores(String time, ArrayList<PMData> pmDataList) {
        if (ValidateUtil.isNull(time, pmDataList)) {
            LOG.error("Collect disk io util fialed, because the parameter is null.");
            return;
        }

        try {
            CpuInfo[] infos = sigar.getCpuInfoList();
            // Same core count source as collectLoadInfo: the first CpuInfo entry.
            int cpuCoreCnt = infos[0].getTotalCores();
            LOG.debug("Sigar cpuCoreCnt = {}.", cpuCoreCnt);
            // This key is fixed in code and not read from the properties file.
            addPMData("dev_cpu_core_num", cpuCoreCnt, time, pmDataList);
        } catch (Exception e) {
            LOG.error("Failed to get cpu cores {}.", e);
        }
    }

    private void getMonitorDatasByShell(ArrayList<PMData> pmDataList, String time) {
        // The output is expected as comma-separated entries, each either "key:value" or
        // "key@device:value".
        String metricsInfo = ShellUtil.getResult(cmdCommonMetric, envMap);
        if (StringUtils.isEmpty(metricsInfo)) {
            LOG.error("Fail to get metrics, because shell cmd return is empty, cmd={}.", cmdCommonMetric);
            return;
        }

        String[] metrics = StringUtils.split(metricsInfo, COMMA);
        if (null == metrics) {
            LOG.warn("getDirectMonitorDatas metrics is null.");
            return;
        }

        LOG.info("Collect metrics size = {}.", metrics.length);
        LOG.debug("Collect metrics are {}.", Arrays.toString(metrics));

        for (String metric : metrics) {
            if (StringUtils.isEmpty(metric.trim())) {
                continue;
            }
            // Example: "dev_disk_io@sda:12" splits into key, device and value and is stored under
            // the object "<host>@m@sda_standby"; "dev_mem_used:55" gives two tokens and uses
            // "<host>_standby". StringUtils.split drops empty tokens, so adjacent delimiters count
            // as one.
            String[] infos = StringUtils.split(metric, METRIC_SHELL_VALUE_SPLIT);
            String metricKey = infos[0].trim();
            LOG.debug("Collect metric is {}.", Arrays.toString(infos));
            // An '@' in the raw entry selects the device form; a wrong token count for the chosen
            // form skips only that entry.
            if (metric.contains(METRIC_DEVICE_FLAG_SPLIT)) {
                if (infos.length != METRIC_SUB_INFO_LENGTH) {
                    LOG.warn("This metric's info is invalid, metric is {}.", metric);
                    continue;
                }
                String objName = new StringBuffer().append(getHostName())
                        .append("@m@").append(infos[1]).append("_standby").toString();
                PMUtil.addPMData(metricKey, infos[2].trim(), time, objName, getScopeStr(metricKey), pmDataList);
            } else {
                if (infos.length != METRIC_INFO_LENGTH) {
                    LOG.warn("This metric's info is invalid, metric is {}.", metric);
                    continue;
                }
                addPMData(metricKey, infos[1].trim(), time, pmDataList);
            }
        }
    }

    /**
     * 通过脚本获取直接获取指标值<br>
     * @param pmDataList 指标数据组对象
     * @param time :formate: yyyy-MM-dd hh:mm:ss <br>
     */
    public void getMonitorDatas(ArrayList<PMData> pmDataList, String time) {
        if (ValidateUtil.isNull(pmDataList, time)) {
            LOG.warn("getMonitorDatas has null parameters.");
        }
        // The shell step must run first, because the calculation step looks up the device-level
        // records it has just appended to pmDataList.
        getMonitorDatasByShell(pmDataList, time);
        getMonitorDatasByCalculate(time, pmDataList);
    }

    private void getMonitorDatasByCalculate(String time, ArrayList<PMData> pmDataList) {
        if (ValidateUtil.isNull(time, pmDataList)) {
            LOG.error("Get getMonitorDatasByCalculate failed for parameters is null, time is {}, pmDataList is {}",
                    time, pmDataList);
            return;
        }

        // Keys are "metric|objName"; each value is either raw, a per-period delta or a per-second
        // rate, depending on the key list the metric belongs to.
        Map<String, Double> netIoMetricMap = new HashMap<>();

        // Raw values come first, then deltas for both calculateOriginalMusKeys and
        // calculateOriginalSpdKey, and finally only the calculateOriginalSpdKey entries are
        // divided by the elapsed seconds.
        getOriginalMetric(pmDataList, netIoMetricMap);
        getOriginalMetricByMus(pmDataList, calculateOriginalMusKeys, netIoMetricMap);
        getOriginalMetricByMus(pmDataList, calculateOriginalSpdKey, netIoMetricMap);
        getOriginalMetricBySpd(netIoMetricMap, calculateOriginalSpdKey);

        LOG.debug("The original metric value is {}", netIoMetricMap);
        // With no device-level inputs there is nothing to divide, so no calculated records are
        // added.
        if (netIoMetricMap.size() == 0) {
            return;
        }
        // calculateMetricKeys is a flat list of triples: result metric, dividend metric, divisor metric
        for (int i = 0; i < calculateMetricKeys.length; i++) {
            // For each triple, every object that has a value for the dividend metric gets one
            // record for the result metric, with the object name taken from the map key.
            String metric = calculateMetricKeys[i];
            Map<String, String> metricMap = calculateMetric(netIoMetricMap, calculateMetricKeys[++i],
                    calculateMetricKeys[++i]);
            for (Map.Entry<String, String> entry : metricMap.entrySet()) {
                PMUtil.addPMData(metric, entry.getValue(), time,
                        entry.getKey(), getScopeStr(metric), pmDataList);
            }

        }
    }

    private void getOriginalMetric(ArrayList<PMData> pmDataList, Map<String, Double> netIoMetricMap) {
        for (int i = 0; i < calculateOriginalKeys.length; i++) {
            String metricName = calculateOriginalKeys[i];
            for (PMData metricdata : pmDataList) {
                // Only device-level records (object name containing "@m@") are used; host-level
                // records with the same key are ignored.
                if (metricdata.getKeyName().equals(metricName) && metricdata.getObjName().contains("@m@")) {
                    String mapKey = String.format(Locale.ENGLISH, "%s|%s", metricdata.getKeyName(), metricdata.getObjName());
                    netIoMetricMap.put(mapKey, NumberUtils.toDouble(metricdata.getKeyValue()));
                }
            }
        }
    }

    private void getOriginalMetricByMus(ArrayList<PMData> pmDataList, String[] originalKeys,
                                        Map<String, Double> netIoMetricMap) {
        for (int i = 0; i < originalKeys.length; i++) {
            String metricName = originalKeys[i];
            for (PMData metricdata : pmDataList) {
                if (metricdata.getKeyName().equals(metricName) && metricdata.getObjName().contains("@m@")) {
                    String mapKey = String.format(Locale.ENGLISH, "%s|%s", metricdata.getKeyName(), metricdata.getObjName());
                    String lastValue = lastNetIoMetricMap.get(mapKey);
                    // No previous value for this key: the current one is stored as the baseline
                    // and no delta is produced this period.
                    if (null == lastValue) {
                        LOG.warn("Get getNetIOValues first period, wait next period.");

                        lastNetIoMetricMap.put(mapKey, metricdata.getKeyValue());
                        continue;
                    }

                    // The current value is stored before subtracting, so the next call compares
                    // against it even when this delta is rejected.
                    lastNetIoMetricMap.put(mapKey, metricdata.getKeyValue());

                    double realValue = CommonUtil.getSubtractValueForDouble(lastValue, metricdata.getKeyValue());
                    // A negative difference is not stored, so that object has no input for this
                    // metric in this period.
                    if (realValue < 0) {
                        LOG.warn("Get metric long value is empty.");
                        continue;
                    }

                    netIoMetricMap.put(mapKey, realValue);
                }
            }
        }
    }

    private void getOriginalMetricBySpd(Map<String, Double> netIoMetricMap, String[] originalKeys) {
        if (ValidateUtil.isNull(netIoMetricMap) || netIoMetricMap.size() == 0) {
            LOG.warn("Failed to get original metric value by Mus.");
        }
        double realValue = 0.0;
        // The first call only records the time; getOriginalMetricByMus also skips first values, so
        // there are no deltas to convert yet.
        if (lastCollectTime == 0) {
            lastCollectTime = System.currentTimeMillis();
            LOG.warn("Get getOriginalMetricBySpd first period, wait next period.");
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Whole seconds by long division. Example: 120,000 ms since the previous call gives a
        // period of 120, and a delta of 12,000,000 becomes 100,000 per second.
        long period = (currentTime - lastCollectTime) / MILLISECOND_TO_SECOND;
        lastCollectTime = currentTime;
        for (String key : originalKeys) {
            // The pattern "key|" matches the map entries of every object for that metric.
            String mapKey = String.format(Locale.ENGLISH, "%s|", key);
            for (Map.Entry<String, Double> entry : netIoMetricMap.entrySet()) {
                if (entry.getKey().contains(mapKey)) {
                    realValue = entry.getValue() / period;
                    // put on an existing key only replaces its value and does not change the map's
                    // structure, so the iteration over entrySet can continue.
                    netIoMetricMap.put(entry.getKey(), realValue);
                }
            }
        }
    }

    private Map<String, String> calculateMetric(Map<String, Double> netIoMetricMap, String metric1, String metric2) {
        Map<String, String> result = new HashMap<>();
        // Example: dividend 30 and divisor 120 for "node1@m@eth0_standby" give 0.25, stored as
        // "25.0"; ratios above 1 are capped, so the largest result is "100.0".
        for (Map.Entry<String, Double> entry : netIoMetricMap.entrySet()) {
            String key = entry.getKey();
            // Splitting on '|' gives the metric name at index 0 and the object name at index 1.
            String[] metricInfo = StringUtils.split(key, METRIC_OBJ_NAME_FLAG_SPLIT);
            if (metric1.equals(metricInfo[0])) {
                String metric2Key = String.format(Locale.ENGLISH, "%s|%s", metric2, metricInfo[1]);
                Double metric1Value = entry.getValue();
                Double metric2Value = netIoMetricMap.get(metric2Key);
                double value = divide(metric1Value, metric2Value);
                // -1.0 is what divide returns when an operand is null, for example when the object
                // has no divisor entry in the map.
                if (value == -1.0) {
                    LOG.warn("Failed to divide, metric1 {} value {} , metric2 {} value {} ", metric1, metric1Value, metric2, metric2Value);
                    continue;
                }
                if (value > PERCENT_LIMIT_VALUE) {
                    value = PERCENT_LIMIT_VALUE;
                }
                result.put(metricInfo[1], String.valueOf(value * PERCENT_MEASURE));
            }
        }
        return result;
    }

    private double divide(Double firstData, Double secondData) {
        if (ValidateUtil.isNull(firstData, secondData)) {
            return -1.0;
        }
        // A zero divisor returns 0 instead of producing Infinity or NaN.
        if (secondData == DIVIDEND_DEFAULT_VALUE) {
            return DIVIDEND_DEFAULT_VALUE;
        }
        return firstData / secondData;
    }

    /**
     * 设置设备指标值对象<br>
     * @param key 指标项名称<br>
     * @param value 指标项值<br>
     * @param time 采集指标项的时间值<br>
     * @param pmDataList 采集项封装对象<br>
     * @param type 采集对象名称<br>
     * @return void
     */
    private void addPMData(String key, String value, String time, List<PMData> pmDataList, String type) {
        // A blank type falls back to the host-level object name.
        if (StringUtils.isBlank(type)) {
            addPMData(key, value, time, pmDataList);
        }
        else {
            PMData pmData = new PMData();
            pmData.setKeyName(key);
            pmData.setKeyValue(value);
            pmData.setCollectionTime(time);
            // Example: host "node1" and type "api" give "node1@m@api_standby".
            pmData.setObjName(String.format("%s@m@%s%s", getHostName(), type, "_standby"));
            pmData.setScopeName(getScopeStr(key));
            pmDataList.add(pmData);
        }
    }

    /**
     * 设置设备指标值对象<br>
     * @param key 指标项名称<br>
     * @param value 指标项值<br>
     * @param time 采集指标项的时间值<br>
     * @param pmDataList 采集项封装对象<br>
     * @return void
     */
    private void addPMData(String key, String value, String time, List<PMData> pmDataList) {
        PMData pmData = new PMData();
        pmData.setKeyName(key);
        pmData.setKeyValue(value);
        pmData.setCollectionTime(time);
        // Host-level records use "<host>_standby"; device-level records insert "@m@<device>"
        // before the suffix, and getOriginalMetric relies on that marker to pick them out.
        pmData.setObjName(getHostName() + "_standby");
        pmData.setScopeName(getScopeStr(key));
        pmDataList.add(pmData);
    }

    /**
     * 设置 double 数据类型的设备指标值对象<br>
     * @param key 指标项名称<br>
     * @param value 指标项值<br>
     * @param time 采集指标项的时间值<br>
     * @param pmDataList 采集项封装对象<br>
     * @return void
     */
    private void addPMData(String key, double value, String time, List<PMData> pmDataList) {
        // Negative values are dropped and not emitted; others are formatted with two decimals by
        // DecimalFormat, whose default rounding is HALF_EVEN, e.g. 1.5 becomes "1.50".
        if (value < 0) {
            LOG.warn("Value is negative number, don't collect.");
            return;
        }

        DecimalFormat df = new DecimalFormat(DECIMAL_FORMAT);
        addPMData(key, df.format(value), time, pmDataList);
    }

    /**
     * 设置 long 数据类型的设备指标值对象<br>
     * @param key 指标项名称<br>
     * @param value 给指标项的数值
     * @param time 采集指标项的时间值<br>
     * @param pmDataList 采集项封装对象<br>
     * @return void
     */
    private void addPMData(String key, long value, String time, List<PMData> pmDataList) {
        // Negative values are dropped; others are emitted as their decimal string.
        if (value < 0) {
            LOG.warn("Value is negative number, don't collect.");
            return;
        }

        Long lg = value;
        addPMData(key, lg.toString(), time, pmDataList);
    }

    /**
     * 初始化TCPStates对象：所有TCP状态都添加到初始化Map中<br>
     *
     * @return void
     */
    private void initTcpStateMap() {
        // Keys are the state labels that the connection-count command prints; "UNCONN" is counted
        // as CLOSED.
        tcpStatesMap.put("ESTAB",TcpStates.ESTABLISHED);
        tcpStatesMap.put("SYN-SENT",TcpStates.SYN_SENT);
        tcpStatesMap.put("SYN-RECV",TcpStates.SYN_RECV);
        tcpStatesMap.put("FIN-WAIT-1",TcpStates.FIN_WAIT1);
        tcpStatesMap.put("FIN-WAIT-2",TcpStates.FIN_WAIT2);
        tcpStatesMap.put("TIME-WAIT",TcpStates.TIME_WAIT);
        tcpStatesMap.put("UNCONN",TcpStates.CLOSED);
        tcpStatesMap.put("LAST-ACK",TcpStates.LAST_ACK);
        tcpStatesMap.put("LISTEN",TcpStates.LISTEN);
        tcpStatesMap.put("CLOSING",TcpStates.CLOSING);
        tcpStatesMap.put("CLOSE-WAIT",TcpStates.CLOSE_WAIT);
    }

    /**
     * 获取配置文件中的指标项key<br>
     */
    private void initMetricKeyFromFile() {
        Properties infos = CommonUtil.getProperitiesInfos("MetricDevice.properties");

        if (null == infos) {
            LOG.error("Can not get the MetricInfo from {}", "MetricDevice.properties");
            return;
        }
        // List properties are separated by "@m@"; a missing property falls back to " ", so a list
        // becomes the one-element array [" "] and not an empty one.
        devHeartBeatKey = infos.getProperty("devHeartBeatKey", " ");
        devCpuUsageGroupKey = infos.getProperty("devCpuUsageGroupKey", " ").split("@m@");
        hostCpuUsageKeys = infos.getProperty("hostCpuUsageKeys", " ").split("@m@");
        dStatusProcessCntKey = infos.getProperty("dStatusProcessCntKey", " ");
        devSysLoadGroupKey = infos.getProperty("devSysLoadGroupKey", " ").split("@m@");
        devNetConnectCountInfoKey = infos.getProperty("devNetConnectCountInfoKey", " ").split("@m@");
        calculateMetricKeys = infos.getProperty("calculateMetricKeys", " ").split("@m@");
        calculateOriginalMusKeys = infos.getProperty("calculateOriginalMusKeys", " ").split("@m@");
        calculateOriginalSpdKey = infos.getProperty("calculateOriginalSpdKey", " ").split("@m@");
        calculateOriginalKeys = infos.getProperty("calculateOriginalKeys", " ").split("@m@");
        devNetDnsResoluteKeys = infos.getProperty("devNetDnsResoluteKeys", " ");
        kmsUsedKey = infos.getProperty("kmsUsedKey", " ");
        // Unlike the other keys, this one defaults to an empty string.
        knoxConnectionsKey = infos.getProperty("knoxConnectionUsageKey", "");
    }

    /**
     * 初始化脚本命令<br>
     *
     * @return void
     */
    private void initCmdFromFile() {
        Properties infos = CommonUtil.getProperitiesInfos("DeviceCommands.properties");

        if (null == infos) {
            LOG.error("Can not get the Commands from {}", "DeviceCommands.properties");
            return;
        }
        // The property name starts with a capital 'C', unlike the other two command properties.
        cmdDStatusProcessCnt = infos.getProperty("CmdDStatusProcessCnt", " ");
        cmdNetConnectCountInfo = infos.getProperty("cmdNetConnectCountInfo", " ");
        cmdCommonMetric = infos.getProperty("cmdCommonMetric", " ");
    }

    public Map<String, String> getEnvMap() {
        return envMap;
    }

    public void setEnvMap(Map<String, String> envMap) {
        // The map is kept by reference, so later changes the caller makes to it reach the next
        // shell call.
        this.envMap = envMap;
    }

    public void collectKnoxConnections(String time, ArrayList<PMData> pmDataList) {
        if (ValidateUtil.isNull(time, pmDataList)) {
            LOG.error("Get heartBeatKey failed for parameters is null.");
            return;
        }
        // Without the monitor file nothing is added.
        if (Files.notExists(Paths.get(KNOX_MONITOR))) {
            LOG.debug("knox is not exist");
            return;
        }
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(KNOX_MONITOR)))) {
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // Each line is expected as "name,leased,max".
                String[] topology = line.split(",");
                if (topology.length != 3) {
                    LOG.error("knox metric collect error");
                    // A line with the wrong field count stops reading the rest of the file;
                    // records from earlier lines are already in the list.
                    break;
                }
                String topologyName = topology[0];
                BigDecimal leasedConnections = new BigDecimal(topology[1]);
                BigDecimal maxConnections = new BigDecimal(topology[2]);
                // Example: "api,37,120" gives 37/120 = 0.3083, rounded to 0.31, times 100 is
                // 31.00, and scale 0 yields "31"; UNNECESSARY never throws here because a
                // two-decimal value times 100 has no fractional part.
                BigDecimal usage = leasedConnections.divide(maxConnections, 2, RoundingMode.HALF_DOWN)
                        .multiply(new BigDecimal(100))
                        .setScale(0, RoundingMode.UNNECESSARY);
                // The typed overload names the object "<host>@m@<name>_standby", so each line gets
                // its own object.
                addPMData(knoxConnectionsKey, usage.toString(), time, pmDataList, topologyName);
            }
        } catch (FileNotFoundException e) {
            LOG.error("knox monitor file is not exist.");
        } catch (IOException e) {
            LOG.error("collect knox monitor failed.");
        }

    }
}
