package com.huawei.bigdata.om.agent.monitoring.healthchecker;

import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Just for pid check utils
 */
public class PIDHealthCheckerUtil {
    public static final int INVALID_INSTANCE_ID = -1;

    private static final Logger LOG = LoggerFactory.getLogger(PIDHealthCheckerUtil.class);
    private static final ScriptExecutorFactory SCRIPT_EXECUTOR_FACTORY = new ScriptExecutorFactory();

    private static final Configuration CONF = new Configuration();

    private static final long FAILED_CODE = -1;
    private static final String MAP_FILE_NAME = "PIDchecker.property";
    private static final String QUERY_START_TIME_CMD = "awk '{print $22}'";
    private static final String DIR_PATH = EnvUtil.getBigdataTmp() + File.separator + "monitor";
    private static final String TMP_FILE_EXTENSION = ".tmp";

    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";
    private static final String LAUNCHER_SCRIPT = "sbin/scriptLauncher.sh";
    
    private static final String PID_SHELL_NAME = EnvUtil.getNodeAgentHome() + "/bin/pluginScript/getProcessPid.sh";
    
    private static final Map<Integer, Long> INSTANCEID_TIME_MAP = new ConcurrentHashMap<Integer, Long>();

    public static Map<Integer, Long> getInsIDstartTimeMap() {
        return INSTANCEID_TIME_MAP;
    }
    
    /**
     * Whether the process is monitored through a PID file.
     * 
     * @param processInfo
     * @return true if a PID file location is configured
     */
    public static boolean isPIDHealthCheck(ProcessInfo processInfo) {
        if (null == processInfo) {
            return false;
        }

        return StringUtils.isNotEmpty(processInfo.getMonitoringPidFileLocation());
    }

    /**
     * get process PID
     * 
     * @param processInfo
     * @return
     */
    private static String getProcessPID(ProcessInfo processInfo) {
        if (null == processInfo) {
            LOG.error("processInfo is null.");
            return null;
        }

        String pidFileLocation = processInfo.getMonitoringPidFileLocation();

        if (StringUtils.isEmpty(pidFileLocation)) {
            LOG.error("PID file loaction is empty for " + processInfo.getProcessName());
            return null;
        }

        Map<String, String> envForProcess = processInfo.getEnvForProcess();
        String[] getPidCommand = { "/usr/bin/head -1 ", pidFileLocation };
        ScriptExecutionResult pidResult = SCRIPT_EXECUTOR_FACTORY.getCommandHandler().execute(getPidCommand,
                CONF.getInt("om.nodeagent.script.execution.timeout", 15 * 60 * 1000), envForProcess, false);

        if (pidResult.getExitCode() != 0) {
            LOG.error("Failed to check pid file for {}", processInfo.getProcessName());
            return null;
        }

        String foundPID = pidResult.getOutput();

        if (null == foundPID || StringUtils.isEmpty(foundPID.trim())) {
            LOG.error("PID is null for checking {}, find PID from {}.", processInfo.getProcessName(),
                    pidFileLocation);
            return null;
        }

        foundPID = StringUtils.chomp(foundPID);
        LOG.debug("Checking process availability of for {} using PID {} found from {}. ",
                processInfo.getProcessName(), foundPID, pidFileLocation);

        return foundPID;
    }

    /**
     * get process PID
     * 
     * @param confDir
     * @return
     */
    public static String getPIDByConfDir(String confDir) {
        if (null == confDir) {
            LOG.error("confDir is null.");
            return null;
        }
        
        String result = "";
        String cmd = PID_SHELL_NAME + " " + confDir;
        
        try {
            result = ShellUtil.getResult(cmd).trim();
            if (null == result) {
                LOG.error("Command Executon Fail host resource query is null.");
                throw new Exception("Command Executon Fail host resource query is null.");
            }
        } catch (Exception e) {
            LOG.error("Failed to run PID shell :{}", e);
        }
        
        return result;
    }

    /**
     * get the instance start time from /proc/PID/stat
     * 
     * @param processInfo
     * @return start time, or -1 on failure
     */
    public static long getInstanceStartTime(ProcessInfo processInfo) {
        if (null == processInfo) {
            LOG.error("processInfo is null.");
            return -1L;
        }
        
        String pid = getProcessPID(processInfo);
        if (StringUtils.isEmpty(pid)) {
            LOG.error("pid is empty or null");
            return -1L;
        }

        Map<String, String> envForProcess = processInfo.getEnvForProcess();
        String filename = String.format(Locale.ENGLISH, " /proc/%s/stat", pid);
        String[] pidStartTimeCmd = { QUERY_START_TIME_CMD, filename };
        ScriptExecutionResult execute = SCRIPT_EXECUTOR_FACTORY.getCommandHandler().execute(pidStartTimeCmd,
                CONF.getInt("om.nodeagent.script.execution.timeout", 15 * 60 * 1000), envForProcess, false);

        if (execute.getExitCode() != 0) {
            LOG.error("Failed to get instance start time for instance {}, error msg is {}.", processInfo.getProcessName(),
                    execute.getErrMsg());
            return -1L;
        }

        long startTime = -1L;
        String startTimeStr = StringUtils.trim(execute.getOutput());
        LOG.debug("The instance start time of process {} is {}.", processInfo.getProcessName(), startTimeStr);
        try {
            startTime = Long.parseLong(startTimeStr);
        } catch (NumberFormatException e) {
            LOG.error("Failed to convert start time {} ", startTimeStr);
        }
        return startTime;
    }

    /**
     * write MAP contend to the property file
     * 
     * @return
     */
    private static synchronized boolean writeInsIdStartTimeMaptoFile() {
        LOG.debug("Enter writeInsIdStartTimeMaptoFile.");
        Properties props = new Properties();
        Iterator<Map.Entry<Integer, Long>> iter = INSTANCEID_TIME_MAP.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Long> entry = iter.next();
            Integer instanceId = entry.getKey();
            Long startTime = entry.getValue();
            props.put(instanceId.toString(), startTime.toString());
        }

        File dir = new File(DIR_PATH);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (SecurityException e) {
                LOG.error("Failed to create monitor directory.", e.getMessage());
                return false;
            }
        }

        String filePath = DIR_PATH + File.separator + MAP_FILE_NAME;

        File file = new File(filePath);

        File tmpFile = new File(filePath + TMP_FILE_EXTENSION);

        boolean isSuccess = true;
        try (FileOutputStream fos = FileUtils.openOutputStream(tmpFile)) {
            props.store(fos, "DO NOT EDIT!! GENERATED BY " + PIDHealthCheckerUtil.class.getSimpleName());
            if (file.exists() && !file.delete()) {
                LOG.error("Failed to delte file {}.", file.getName());
                isSuccess = false;
            }
            if (!tmpFile.renameTo(file)) {
                LOG.error("Failed to rename file {} to {}.", tmpFile.getName(), file.getName());
                isSuccess = false;
            }

        } catch (Exception e) {
            LOG.error("Failed to create monitor directory.", e.getMessage());
            isSuccess = false;
        }

        LOG.debug("leave writeInsIdStartTimeMaptoFile.");
        return isSuccess;
    }

    /**
     * LOAD Property File To MAP
     * 
     * @return
     */
    public static boolean loadPropertyFileToMap() {
        INSTANCEID_TIME_MAP.clear();
        Properties props = loadPIDcheckerPropertyFile();

        if (null == props) {
            LOG.error("Faild to load property file.");
            return false;
        }

        Iterator<Map.Entry<Object, Object>> iter = props.entrySet().iterator();
        Integer instanceId = -1;
        Long startTime = -1L;
        while (iter.hasNext()) {
            Map.Entry<Object, Object> entry = iter.next();
            String instanceIdStr = (String) entry.getKey();
            String startTimeStr = (String) entry.getValue();

            try {
                instanceId = Integer.parseInt(instanceIdStr);
                startTime = Long.parseLong(startTimeStr);
            } catch (NumberFormatException e) {
                LOG.error("Failed to load property file, the key-value is not Integer-Long, key is {}, value is {}",
                        instanceIdStr, startTimeStr);
                continue;
            }

            INSTANCEID_TIME_MAP.put(instanceId, startTime);
        }
        return true;
    }

    private static synchronized Properties loadPIDcheckerPropertyFile() {
        String filepath = DIR_PATH + File.separator + MAP_FILE_NAME;

        File file = new File(filepath);
        if (!file.exists()) {
            LOG.error("{} does not exist.", MAP_FILE_NAME);
            return null;
        }

        Properties props = new Properties();
        boolean isSuccess = true;
        try (FileInputStream fis = FileUtils.openInputStream(file)) {
            props.load(fis);
        } catch (Exception e) {
            LOG.error("Failed to load {}, error msg is {}.", MAP_FILE_NAME, e.getMessage());
            isSuccess = false;
        }

        if (!isSuccess) {
            return null;
        }

        return props;
    }

    public static boolean addToStartTimeMap(ProcessInfo processInfo) {
        boolean isSuccess = true;
        long startTime = getInstanceStartTime(processInfo);
        if (FAILED_CODE != startTime) {
            getInsIDstartTimeMap().put(processInfo.getInstanceId(), startTime);
            if (!PIDHealthCheckerUtil.writeInsIdStartTimeMaptoFile()) {
                LOG.error("instanceID and start time mapping Persistance failed.");
                isSuccess = false;
            }
        } else {
            LOG.error("Failed to get instance start time, so skip put it into map and persistance");
            isSuccess = false;
        }
        return isSuccess;
    }

    public static boolean removeFromStartTimeMap(ProcessInfo processInfo) {
        if (null != getInsIDstartTimeMap().remove(processInfo.getInstanceId())) {
            return PIDHealthCheckerUtil.writeInsIdStartTimeMaptoFile();
        }
        return true;
    }
}
