package com.huawei.bigdata.om.agent.configuration;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.common.conf.CGroupConfigurer;
import com.huawei.bigdata.om.common.conf.Configurer;
import com.huawei.bigdata.om.common.conf.ConfigurerFactory;
import com.huawei.bigdata.om.common.utils.FilePermissionUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.common.utils.InnerErrorException;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.conf.EnvGroup;
import com.huawei.bigdata.om.controller.api.common.exceptions.OperationFailedException;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitoringType;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.IPModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationUtil {

  private static final String SEPARATOR = "/";

  private static final String PROCESS_TYPE = "ProcessType";
  private static final String INSTANCE_ID = "InstanceID";
  private static final int INVALID_INSTANCE_ID = -1;
  private static final String PROCESS_OPERATIONAL_STATE = "ProcessOperationalState";
  public static final String PROCESS_SCRIPT_DETAILS_FILE_NAME = "processScriptDetails";
  private static final String SERVICE_NAME = "serviceName";
  private static final String COMPONENT_NAME = "componentName";
  private static final String CLUSTER_ID = "CLUSTER_ID";
  private static final String PACK_NAME = "packName";
  private static final String ROLE_NAME = "roleName";
  public static final String MY_PID_FILE = "myid";
  public static final String MONITOR_INFO = "monitor.info";
  public static final String MONITOR_INFO_HTTP = "monitor.info.HTTP";
  public static final String MONITOR_INFO_HTTPS = "monitor.info.HTTPS";
  public static final String MONITOR_INFO_JMX = "monitor.info.JMX";
  public static final String MONITOR_INFO_SCRIPT = "monitor.info.SCRIPT";
  public static final String MONITOR_TIMEOUT = "monitor.timeout";
  public static final String MONITOR_OBJECT = "monitor.object";
  public static final String MONITOR_CONCERNINGTIMES = "monitor.concerningTimes";
  public static final String MONITOR_TYPE = "monitor.type";
  public static final String MONITOR_PREINITDELAY = "monitor.preInitDelay";
  public static final String MONITOR_PIDFILE_LOCATION = "monitor.pidFileLocation";
  public static final String MONITOR_PROCESS_NAME = "monitor.processName";
  public static final String MONITOR_RECHECK_TIMES = "monitor.recheckTimes";
  public static final String MONITOR_CHECK_INTERVALS = "monitor.checkIntervals";
  public static final String PID_FILE_LOCATION = "pidFileLocation";
  public static final String HA_CHECK_TYPE = "ha.check.type";
  public static final String HA_METRIC_CONNECTOR = "ha.metric.connector";
  public static final String HA_METRIC_KEY = "monitor.ha";
  public static final String MONITOR_WEBUI = "monitor.webui";
  public static final String MONITOR_JMX_CONNECTOR = "monitor.jmx.connector";
  private static final String INSTALLATION_HOME = "installationHome";
  public static final String INSTALLATION_PACKAGE = "installationPackage";
  private static final String HEALTH_MONITOR_PROPERTIES = "healthMonitor.properties";
  private static final String HA_CHECK_PROPERTIES = "haCheck.properties";
  private static final String SERVICE_HEALTH_CHECK_PROPERTIES = "serviceHealthCheck.properties";

  public static final String PID_FILE_LOCATION_PROPERTIES = "pidFileLocation.properties";

  private static final String PROCESS_NAME = "processName";
  public static final String STOP_ARGS = "stopArgs";
  public static final String START_ARGS = "startArgs";
  public static final String STOP_SCRIPT = "stopScript";
  public static final String START_SCRIPT = "startScript";
  public static final String START_SCRIPT_TMOUT = "startScriptTimeout";
  public static final String STOP_SCRIPT_TMOUT = "stopScriptTimeout";
  private static final String SPACE = " ";
  private static final String ENV_VARS_FILE_NAME = "ENV_VARS";
  private static final String ETC_PROFILE_FILE_NAME = "/etc/profile";
  private static final Logger LOG = LoggerFactory.getLogger(ConfigurationUtil.class);
  private static final String TMP_DIR_REGEX = "tmp_dir";
  private static final String CLUSTER_INFO_REGEX = "cluster_info";
  private static final String ECS_META_REGEX = "ecs_meta";
  private static final String JAVA_STACK_PREFER = "java_stack_prefer";
  private static final String BIGDATA_HOME_REGEX = "BigdataHome";
  private static final String BIGDATA_HOME_DIR = EnvUtil.getBigdataHome();
  private static final String BIGDATA_LOG_HOME_REGEX = "BigdataLogHome";
  private static final String BIGDATA_LOG_HOME_DIR = EnvUtil.getBigdataLogHome();
  private static final String DATA_HOME_REGEX = "data_home";
  private static final String UPGRADE_HOME_REGEX = "upgrade_home";
  private static final String UPGRADE_UPGRADE_DIR = EnvUtil.getBigdataDataHome() + "/upgrade/";
  private static final String TMP_DIR = BIGDATA_HOME_DIR + "/tmp/";
  public static final String USER_HOME_REGEX = "~";
  public static final String USER_HOME_VALUE = System.getProperty("user.home");

  private static final String SERVICE_CHECK_TYPE = "service.check.type";
  private static final String SERVICE_CHECK_CONNECTOR = "service.check.connector";
  private static final String SERVICE_CHECK_DELAY = "service.check.delay";
  private static final String SERVICE_CHECK_PERIOD = "service.check.period";
  private static final String SERVICE_CHECK_TIMEOUT = "service.check.timeout";
  private static final String SERVICE_CHECK_TIMEOUT_COUNT = "service.check.timeout.count";
  private static final String SERVICE_CHECK_MODE = "service.check.mode";
  private static final int DEFAULT_SERVICE_CHECK_PERIOD = 30000;
  private static final String DEFAULT_SERVICE_CHECK_MODE = "active";
  private static final int DEFAULT_SERVICE_CHECK_TIMEOUT = 300000;
  private static final int DEFAULT_SERVICE_CHECK_TIMEOUT_COUNT = 3;
  private static final String SERVICE_CHECK_OBJECT = "service.check.object";
  private static final String TMP_FILE_EXTENSION = ".bak";
  private static final Pattern PROFILE_LINE_PATTERN = Pattern.compile("export (WCC_PROFILE_DIR|JAVA_HOME|JRE_HOME)=(.*?)$");

  /**
   * Creates the conf dir
   *
   * @param processName - name of the process
   * @param nodeContext
   **/
  public static File makeConfDir(String processName, NodeContext nodeContext, String packName) throws OperationFailedException {

    String confDir = DeployViewUtil.getActualConfHome(packName, processName);
    File confDr = new File(confDir);
    if (confDr.exists()) {
      FileUtils.deleteQuietly(confDr);
    }
    try {
      FileUtils.forceMkdir(confDr);
    } catch (IOException e1) {
      LOG.error(String.format(Locale.ENGLISH, "Failed to make the conf dir %s for %s.", confDir, processName), e1);
      throw new OperationFailedException(
          String.format(Locale.ENGLISH, "Failed to make the conf dir %s for %s.", confDir, processName));
    }

    try {
      changeFilePermission(new File(confDir));
    } catch (Exception e) {
      throw new OperationFailedException("Change file permission failed.", e);
    }

    File dataHomeDir = new File(nodeContext.getDataHomeDir());
    if (!dataHomeDir.mkdirs() && !dataHomeDir.isDirectory()) {
      String confDrPath = "";
      try {
        confDrPath = confDr.getCanonicalPath();
      } catch (IOException e) {
        LOG.error("Can not find the confDrPath: ", e);
      }

      throw new OperationFailedException(String
          .format(Locale.ENGLISH, "Failed to make the Data Home dir %s for %s.", confDrPath, processName));
    }
    return confDr;
  }

  /**
   * Gets the conf dir for the given process
   *
   * @param processName - process name
   * @param nodeContext - context under which the it is being installed
   * @param bashPath    - bash path of the installation home
   **/
  public static String getConfDir(String processName, NodeContext nodeContext, String bashPath) {
    StringBuilder confDir = new StringBuilder(bashPath);
    confDir.append(File.separator);
    confDir.append("etc");
    confDir.append(File.separator);
    confDir.append(processName);
    return confDir.toString();
  }

  /**
   * Gets the conf dir for the given process
   *
   * @param baseDir - the base directory for the process
   **/
  public static String getConfDir(String baseDir) {
    return baseDir + File.separator + "etc";
  }

  /**
   * Populates the given conf dir for the given process with the configuration
   * mentioned in the action
   *
   * @throws IOException          thrown if couldn't write to the dir
   */
  public static void dumpConfigurationsToConfDir(Action action, File confDir, Process process, NodeContext nodeContext)
      throws IOException {
    ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
    ProcessType processType = processInfo.getProcessType();

    File updatedConfDir;
    if (ProcessType.NON_SERVICE.equals(processType)) {
      updatedConfDir = confDir;
      if (!updatedConfDir.exists()) {
        if (!updatedConfDir.mkdirs()) {
          LOG.error("Create updatedConfDir failed:{}.", updatedConfDir.getCanonicalPath());
        }
      }
    } else {
      updatedConfDir = getConfigUpdateFolder(confDir);

      // remove already existing _UPDATED folder
      if (updatedConfDir.exists()) {
        FilesUtil.deleteDirectory(updatedConfDir);
      }

      boolean isUpdateSuccess = updatedConfDir.mkdirs();
      if (!isUpdateSuccess) {
        LOG.error("Create updatedConfDir failed:" + updatedConfDir.getCanonicalPath());
      }

      // copy conf dir to _UPDATED
      if (confDir.exists()) {
        FilesUtil.copyDirectory(confDir, updatedConfDir, true);
      }
    }

    changeFilePermission(updatedConfDir);

    dumpEnvToFile(action, updatedConfDir, process, nodeContext);

    List<ConfigGroup> configGroups = action.getConfigGroupsList();
    LOG.info("Create config file from config group.");
    ClassLoader originContextClassLoader = Thread.currentThread().getContextClassLoader();
    try {
    for (ConfigGroup configGroup : configGroups) {
      String format = configGroup.getFormat();
      // Get class loader by format dynamically.
      ClassLoader newContextClassLoader = ConfigurerFactory.getClassLoader(format);
      if (newContextClassLoader == null) {
        Thread.currentThread().setContextClassLoader(originContextClassLoader);
      } else {
        Thread.currentThread().setContextClassLoader(newContextClassLoader);
      }

      Configurer configurer = ConfigurerFactory.getConfigurer(format);
      Preconditions.checkArgument(configurer != null, "No configurer configured for " + format);
      replacePlaceHoldersMap(configGroup.getConfig(), process, nodeContext);
      configurer.setArgs(action.getActionArgs());
      LOG.info("Start to create config file {},{} to dir {}.", configGroup.getName(), configGroup.getFormat(), updatedConfDir);
      configurer.create(configGroup, updatedConfDir);
      LOG.info("Complete to create config file {},{} to dir {} complete.", configGroup.getName(), configGroup.getFormat(),
          updatedConfDir);
      changeFilePermission(configGroup, updatedConfDir);

      if (confDir.exists()) {
        Map<String, String> liveParamMap = getLiveParamMap(configGroup);
        try {
          updateLiveParam(confDir, nodeContext, configGroup, liveParamMap);
        } catch (Exception e) {
          LOG.error("getLiveParamMap exception.", e);
          throw new IOException("get live param map exception");
        }
      }
    }
    } finally {
      Thread.currentThread().setContextClassLoader(originContextClassLoader);
    }
  }

  private static void updateLiveParam(File confDir, NodeContext nodeContext, ConfigGroup configGroup,
      Map<String, String> liveParamMap) throws Exception {
    String format = configGroup.getFormat();
    Configurer configurer = ConfigurerFactory.getConfigurer(format);
    boolean allFileLive = "live".equals(configGroup.getType());
    LOG.info("type of configGroup: {}.", configGroup.getType());

    if (!allFileLive && (configurer.supportSingleItemUpdate() || liveParamMap.isEmpty())) {
      if (liveParamMap.isEmpty() || !configurer.supportSingleItemUpdate()) {
        return;
      }
      // if single item supported
      LOG.info("ConfigGroup support single item live for {}, hence updating in conf file also.", format);
      configurer.updateLive(configGroup, confDir, liveParamMap);
    } else {
      LOG.info("ConfigGroup type is live for {}, hence updating in conf dir also.", format);
      configurer.create(configGroup, confDir);
      if (configurer instanceof CGroupConfigurer) {
        setCGroup(confDir, nodeContext, (CGroupConfigurer) configurer);
      }
    }

    changeFilePermission(configGroup, confDir);
  }

  public static Map<String, String> getLiveParamMap(ConfigGroup configGroup) {
    Map<String, Map<String, String>> newConfigMap = configGroup.getConfig();

    String liveParamName;
    String liveParamValue;
    Map<String, String> liveParamMap = new HashMap<String, String>();
    for (Map.Entry<String, Map<String, String>> entry : newConfigMap.entrySet()) {
      if (StringUtils.isBlank(entry.getKey()) || !entry.getValue().containsKey("live") || !"true"
          .equalsIgnoreCase(entry.getValue().get("live"))) {
        continue;
      }
      liveParamName = entry.getKey();
      liveParamValue = entry.getValue().get("value");
      liveParamMap.put(liveParamName, liveParamValue);
    }
    return liveParamMap;
  }

  private static void changeFilePermission(ConfigGroup configGroup, File configDir) throws IOException {
    tryToChangeKdcPermission(configDir);
    if (StringUtils.isEmpty(configGroup.getMod())) {
      return;
    }

      String fileName = configGroup.getName();
      if (configGroup.getName().contains("/")) {
          fileName = StringUtils.substringAfter(configGroup.getName(), "/");
      }
      if ("myid".equalsIgnoreCase(fileName)) {
          fileName = "myid";
      }

      String filePath = configDir.getCanonicalPath() + SEPARATOR + fileName;

    try {
      Files.setPosixFilePermissions(Paths.get(filePath), FilePermissionUtil.parsePermissiontoNumtoSet(configGroup.getMod()));
      FilePermissionUtil.setFileGroupWithScript(new File(filePath), "ficommon");
    } catch (Exception e) {
      LOG.info("Failed to change file:{} permissions.", filePath, e);
    }
  }

  private static void tryToChangeKdcPermission(File configDir) {
    try {
      String kdcPath = configDir.getCanonicalPath() + SEPARATOR + "kdc.conf";
      File kdcFile = new File(kdcPath);
      if (kdcFile.exists()) {
        Files.setPosixFilePermissions(Paths.get(kdcPath), FilePermissionUtil.parsePermissiontoNumtoSet("640"));
        FilePermissionUtil.setFileGroupWithScript(kdcFile, "ficommon");
      }
    } catch (Exception e) {
      LOG.error("Failed to change Kdc permission,info {}.", e);
    }
  }

  /*
   * Change full dirPath permissions
   */
  public static void changeFilePermission(File configDir) throws IOException {
    String path = "";
    try {
      path = configDir.getCanonicalPath();
      Set<PosixFilePermission> fileChmodSet = new HashSet<>();
      fileChmodSet.add(PosixFilePermission.OWNER_READ);
      fileChmodSet.add(PosixFilePermission.OWNER_WRITE);
      fileChmodSet.add(PosixFilePermission.OWNER_EXECUTE);
      fileChmodSet.add(PosixFilePermission.GROUP_READ);
      fileChmodSet.add(PosixFilePermission.GROUP_EXECUTE);
      FilePermissionUtil.setFilePermissions(configDir, fileChmodSet);
      FilePermissionUtil.setFileGroupWithScript(configDir, "ficommon");
    } catch (Exception e) {
      LOG.info("Failed to change file:{} permissions.", path, e);
      throw new IOException("Failed to change file:" + path + " permissions.", e);
    }
  }

  // A failure of the cgroup script only causes a warning.
  private static void setCGroup(File confDir, NodeContext nodeContext, CGroupConfigurer configurer) {
    String script = nodeContext.getConfig().getString("om.nodeagent.cgroup.script");
    int timeout = nodeContext.getConfig().getInt("om.nodeagent.script.execution.timeout", 900000);
    String cmd = "sh " + script + " " + FileUtil.getCanonicalPath(confDir);

    ScriptExecutionResult result = configurer.setCGroups(cmd, timeout);
    if (result.getExitCode() != 0) {
      LOG.warn("Execute cgroup script failed, details:" + result.getErrMsg());
    }
  }

  /**
   * get configuration path containing updated configurations.
   *
   * @param confDir configuration directory for process.
   */
  public static File getConfigUpdateFolder(File confDir) throws IOException {
    String configurationUpdateFolder = confDir.getCanonicalPath() + "_UPDATED";
    return new File(configurationUpdateFolder);
  }

  /**
   * Stores the process Details required for health monitoring to a properties
   * file.
   *
   * @param action - the action
   * @param process - the process object
   * @param confDir - the configuration directory of the process
   * @param installationHome - installation home of the property
   * @param installationPackage - installation package of the package
   * @param nodeContext - node context
   * @throws IOException
   *                     thrown if couldn't write to the dir
   *                     or couldn't find the processInfo
   */
  public static void dumpProcessDetails(Action action, File installationHome, File installationPackage, File confDir,
    Process process, NodeContext nodeContext) throws IOException {
    ProcessInfo processInfo = action.getActionArgs().get("ProcessInfo").getProcessInfo();
    if (null == processInfo) {
      LOG.info("{} is null in the action.", "ProcessInfo");
      return;
    }
    processInfo.setProcessName(ActionUtils.getProcessName(action));

    String startScript = replacePlaceHolders(processInfo.getStartScript(), processInfo.getStartScriptArgs(), null, process,
      nodeContext);
    processInfo.setStartScript(startScript);
    String stopScript = replacePlaceHolders(processInfo.getStopScript(), processInfo.getStopScriptArgs(), null, process,
      nodeContext);
    processInfo.setStopScript(stopScript);

    writeProcessDetailsFile(processInfo, installationHome, installationPackage, confDir);
  }

  /**
   * Write the processDetails file's content to confDir
   *
   * @param processInfo - the processInfo
   * @param installationHome - installation home of the property
   * @param installationPackage - installation package of the package
   * @param confDir - the configuration directory of the process
   * @throws IOException
   *                     thrown if couldn't write to the dir
   *                     or couldn't find the processInfo
   */
  public static void writeProcessDetailsFile(ProcessInfo processInfo, File installationHome, File installationPackage,
      File confDir) throws IOException {

    ProcessType processType = processInfo.getProcessType();
    String processName = processInfo.getProcessName();
    String startScript = processInfo.getStartScript();
    String stopScript = processInfo.getStopScript();
    String startArgsStr = getAsString(processInfo.getStartScriptArgs());
    String stopArgsStr = getAsString(processInfo.getStopScriptArgs());
    String packName = processInfo.getPackName();
    String serviceName = processInfo.getServiceName();
    String componentName = processInfo.getComponentName();
    String roleName = processInfo.getRoleName();
    int instanceId = processInfo.getInstanceId();
    int startScriptTimeout = processInfo.getStartScriptTimeout();
    int stopScriptTimeout = processInfo.getStopScriptTimeout();
    Properties props = new Properties();
    props.put(PROCESS_TYPE, processType.toString());
    props.put(PROCESS_NAME, processName);
    props.put(INSTALLATION_HOME, installationHome.getCanonicalPath());
    props.put(INSTALLATION_PACKAGE, installationPackage.getCanonicalPath());
    // a NON_SERVICE process comes without scripts (Properties takes no null)
    if (startScript != null) {
      props.put(START_SCRIPT, startScript);
    }
    if (stopScript != null) {
      props.put(STOP_SCRIPT, stopScript);
    }
    props.put(START_ARGS, startArgsStr);
    props.put(STOP_ARGS, stopArgsStr);
    props.put(INSTANCE_ID, String.valueOf(instanceId));
    props.put(START_SCRIPT_TMOUT, String.valueOf(startScriptTimeout));
    props.put(STOP_SCRIPT_TMOUT, String.valueOf(stopScriptTimeout));
    props.put(PACK_NAME, String.valueOf(packName));
    props.put(SERVICE_NAME, String.valueOf(serviceName));
    props.put(COMPONENT_NAME, String.valueOf(componentName));
    props.put(ROLE_NAME, String.valueOf(roleName));
    writePropertiesToFile(confDir, props, PROCESS_SCRIPT_DETAILS_FILE_NAME);
  }


  private static synchronized void writePropertiesToFile(File confDir, Properties props, String fileName)
      throws IOException {
    String filePath = confDir.getCanonicalPath() + File.separator + fileName;
    File file = new File(filePath);
    File tmpFile = new File(filePath + TMP_FILE_EXTENSION);
    try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
      props.store(fos, "DON'T EDIT!! AUTOGENERATED BY " + ConfigurationUtil.class.getSimpleName());
      SyncIOUtil.sync(fos);
    }

    Path dstPath = file.toPath();
    Files.move(tmpFile.toPath(), dstPath, StandardCopyOption.REPLACE_EXISTING);
    syncDir(dstPath);
  }

  private static void syncDir(Path dstPath) throws IOException {
    FileChannel fileChannel = null;
    try {
      fileChannel = FileChannel.open(dstPath, StandardOpenOption.DSYNC);
      fileChannel.force(true);
    } finally {
      if (fileChannel != null && fileChannel.isOpen()) {
        fileChannel.close();
      }
    }
  }

  /**
   * Stores the process Details required for health monitoring.
   *
   * @param confDir - the configuration directory of the process
   * @param state - operation state of the process.
   * @throws IOException
   *                     thrown if couldn't write to the conf dir
   *                     or couldn't find the processInfo
   */
  public static void persistProcessOperationalStatus(String confDir, ProcessOperationalState state) throws IOException {
    ValidateUtil.checkEmpty(confDir);
    ValidateUtil.checkNull(state);
    Map<String, String> params = new HashMap<String, String>();
    params.put(PROCESS_OPERATIONAL_STATE, state.toString());
    updateProcessScriptDetails(confDir, params);
  }

  /**
   * Updates the process Details stored at
   * the fileName passed
   * @param confDir - the configuration directory of the process
   * @param params - map containing the property and its value
   * @throws IOException
   *                     thrown if couldn't write to the conf dir
   *                     or couldn't find the processInfo
   */
  public static void updateProcessScriptDetails(String confDir, Map<String, String> params) throws IOException {
    ValidateUtil.checkEmpty(confDir);
    ValidateUtil.checkNull(params);
    Properties props = loadPropertiesFromFile(confDir, PROCESS_SCRIPT_DETAILS_FILE_NAME);
    if (props == null) {
      return;
    }
    for (Entry<String, String> param : params.entrySet()) {
      props.put(param.getKey(), param.getValue());
    }
    writePropertiesToFile(new File(confDir), props, PROCESS_SCRIPT_DETAILS_FILE_NAME);
  }

  /**
   * Updates the health monitoring type, pidFileLocation, operational state of
   * the process.
   *
   * @param processInfo
   * @param confDir
   * @param processName
   * @throws IOException
   *                     thrown couldn't find the processInfo
   */
  private static void fillHealthMonitorInfo(ProcessInfo processInfo, String confDir, String processName)
    throws IOException {
    String monitoringType = "";
    long preInitDelay = 3000L;
    String monitoringInfo = "";
    String monitorInfoHttp = "";
    String monitorInfoHttps = "";
    String monitorInfoScript = "";
    String monitorInfoJmx = "";
    int monitorTimeout = 0;
    String monitorObject = "";
    String monitorProcessName = "";
    String monitoringPidFileLocation = null;
    int recheckTimes = 3;
    int concerningTimes = 3;
    int checkIntervals = 0;

    Properties processMonitoringInfo = loadPropertiesFromFile(confDir, HEALTH_MONITOR_PROPERTIES);

    if (null != processMonitoringInfo) {
      monitoringType = processMonitoringInfo.getProperty(MONITOR_TYPE);
      monitoringInfo = processMonitoringInfo.getProperty(MONITOR_INFO, "");
      monitorInfoHttps = processMonitoringInfo.getProperty(MONITOR_INFO_HTTPS, "");
      monitorInfoHttp = processMonitoringInfo.getProperty(MONITOR_INFO_HTTP, "");
      monitorInfoScript = processMonitoringInfo.getProperty(MONITOR_INFO_SCRIPT, "");
      monitorInfoJmx = processMonitoringInfo.getProperty(MONITOR_INFO_JMX, "");
      monitorObject = processMonitoringInfo.getProperty(MONITOR_OBJECT, "");
      preInitDelay = ConfigurationUtil.getLongValue(processMonitoringInfo, MONITOR_PREINITDELAY, preInitDelay, processName);
      monitorTimeout = getIntegerValue(processMonitoringInfo, MONITOR_TIMEOUT, monitorTimeout, processName);
      monitoringPidFileLocation = processMonitoringInfo.getProperty(MONITOR_PIDFILE_LOCATION);
      monitorProcessName = processMonitoringInfo.getProperty(MONITOR_PROCESS_NAME, "");
      // If the pid file location is null, we won't do an availability check by default.
      if (StringUtils.isEmpty(monitoringPidFileLocation)) {
        LOG.info("Availability check will be disbaled as monitor.pidFileLocation is not configured for process {}", processName);
      } else {
        LOG.info("Availability check will using  monitor.pidFileLocation={} for process {}", monitoringPidFileLocation, processName);
      }
      recheckTimes = getIntegerValue(processMonitoringInfo, MONITOR_RECHECK_TIMES, recheckTimes, processName);
      concerningTimes = getIntegerValue(processMonitoringInfo, MONITOR_CONCERNINGTIMES, concerningTimes, processName);
      checkIntervals = getIntegerValue(processMonitoringInfo, MONITOR_CHECK_INTERVALS, checkIntervals, processName);
    }

    processInfo.setMonitoringType(monitoringType).setMonitoringInfo(monitoringInfo).setMonitorObject(monitorObject)
      .setMonitoringPreInitDelay(preInitDelay).setMonitoringPidFileLocation(monitoringPidFileLocation)
      .setMonitorProcessName(monitorProcessName).setMonitorRecheckTimes(recheckTimes).setMonitorConcerningTimes(
        concerningTimes).setMonitorCheckIntervals(checkIntervals).setMonitorInfoHttp(monitorInfoHttp)
      .setMonitorInfoHttp(monitorInfoHttp).setMonitorInfoHttps(monitorInfoHttps).setMonitorInfoJmx(monitorInfoJmx)
      .setMonitorInfoScript(monitorInfoScript).setMonitorTimeout(monitorTimeout);

    if (StringUtils.isNotBlank(monitoringType)) {
      processInfo.setMonitoringTypes(
          Arrays.stream(StringUtils.split(monitoringType, ",")).map(MonitoringType::valueOf).collect(Collectors.toList()));
    }
  }

  private static void fillHaCheckInfo(ProcessInfo processInfo, String confDir) throws IOException {
    String haCheckType = MonitoringType.NA.toString();
    String haMetricConnector = "";
    String haMetricKey = "";
    String monitorWebUI = "";
    String monitorJmxConnector = "";

    Properties haCheckInfo = ConfigurationUtil.loadPropertiesFromFile(confDir, HA_CHECK_PROPERTIES);
    if (null != haCheckInfo) {
      haCheckType = haCheckInfo.getProperty(HA_CHECK_TYPE);
      haMetricConnector = haCheckInfo.getProperty(HA_METRIC_CONNECTOR);
      haMetricKey = haCheckInfo.getProperty(HA_METRIC_KEY);
      monitorWebUI = haCheckInfo.getProperty(MONITOR_WEBUI);
      monitorJmxConnector = haCheckInfo.getProperty(MONITOR_JMX_CONNECTOR);
    }

    processInfo.setHaCheckType(MonitoringType.valueOf(haCheckType)).setHaMetricConnector(haMetricConnector)
        .setHaMetricKey(haMetricKey).setMonitorWebUI(monitorWebUI).setMonitorJmxConnector(monitorJmxConnector);
  }

  /**
   * Fills the service health check settings of the process.
   *
   * @param processInfo
   * @param confDir
   * @param processName
   * @throws IOException
   */
  private static void fillServiceHeatlhInfo(ProcessInfo processInfo, String confDir, String processName) throws IOException {
    String serviceConnector = "";
    String serviceCheckMode = DEFAULT_SERVICE_CHECK_MODE;
    String serviceCheckType = MonitoringType.NA.toString();
    long serviceCheckPeriod = DEFAULT_SERVICE_CHECK_PERIOD;
    int serviceCheckTimeout = DEFAULT_SERVICE_CHECK_TIMEOUT;
    long serviceCheckDelay = 0L;
    int serviceCheckTimeoutCount = DEFAULT_SERVICE_CHECK_TIMEOUT_COUNT;
    String serviceCheckObject = "";

    Properties serviceHealthCheckInfo = ConfigurationUtil.loadPropertiesFromFile(confDir, SERVICE_HEALTH_CHECK_PROPERTIES);
    if (null != serviceHealthCheckInfo) {
      serviceConnector = serviceHealthCheckInfo.getProperty(SERVICE_CHECK_CONNECTOR);
      serviceCheckMode = serviceHealthCheckInfo.getProperty(SERVICE_CHECK_MODE);
      serviceCheckType = serviceHealthCheckInfo.getProperty(SERVICE_CHECK_TYPE);
      serviceCheckObject = serviceHealthCheckInfo.getProperty(SERVICE_CHECK_OBJECT);
      serviceCheckDelay = ConfigurationUtil.getLongValue(serviceHealthCheckInfo, SERVICE_CHECK_DELAY, serviceCheckDelay,
          processName);
      serviceCheckPeriod = ConfigurationUtil.getLongValue(serviceHealthCheckInfo, SERVICE_CHECK_PERIOD, serviceCheckPeriod,
          processName);
      serviceCheckTimeout = ConfigurationUtil.getIntegerValue(serviceHealthCheckInfo, SERVICE_CHECK_TIMEOUT,
          DEFAULT_SERVICE_CHECK_TIMEOUT, processName);
      serviceCheckTimeoutCount = ConfigurationUtil.getIntegerValue(serviceHealthCheckInfo, SERVICE_CHECK_TIMEOUT_COUNT,
          DEFAULT_SERVICE_CHECK_TIMEOUT_COUNT, processName);
    }
    processInfo.setServiceConnector(serviceConnector).setServiceCheckType(MonitoringType.valueOf(serviceCheckType))
        .setServiceCheckPeriod(serviceCheckPeriod).setServiceCheckTimeout(serviceCheckTimeout)
        .setServiceCheckTimeoutCount(serviceCheckTimeoutCount).setServiceCheckObject(serviceCheckObject)
        .setServiceCheckDelay(serviceCheckDelay).setServiceCheckMode(serviceCheckMode);
  }

  /**
   * Retrieves the process information from the properties file persisted in
   * the conf directory by
   * {@link ConfigurationUtil#dumpProcessDetails(Action, File, File, File, Process, NodeContext)}
   *
   * @param confDir - the configuration directory
   * @return ProcessInfo
   */
  public static ProcessInfo getProcessInfo(String confDir) {
    try {
      Properties props = loadPropertiesFromFile(confDir, PROCESS_SCRIPT_DETAILS_FILE_NAME);
      if (props == null) {
        return null;
      }
      String processType = (String) props.get(PROCESS_TYPE);
      String processName = (String) props.get(PROCESS_NAME);
      String startScript = (String) props.get(START_SCRIPT);

      String[] startArgs = null;
      if (props.containsKey(START_ARGS)) {
        startArgs = ((String) props.get(START_ARGS)).split(" ");
      }

      String stopScript = (String) props.get(STOP_SCRIPT);

      String[] stopArgs = null;
      if (props.containsKey(STOP_ARGS)) {
        stopArgs = ((String) props.get(STOP_ARGS)).split(" ");
      }

      int startScriptTimeout = 0;
      if (props.get(START_SCRIPT_TMOUT) != null) {
        startScriptTimeout = Integer.parseInt((String) props.get(START_SCRIPT_TMOUT));
      }

      int stopScriptTimeout = 0;
      if (props.get(STOP_SCRIPT_TMOUT) != null) {
        stopScriptTimeout = Integer.parseInt((String) props.get(STOP_SCRIPT_TMOUT));
      }
      String installationHome = props.getProperty(INSTALLATION_HOME);
      String installationPackage = props.getProperty(INSTALLATION_PACKAGE);
      String processOperationalState = props.getProperty(PROCESS_OPERATIONAL_STATE);
      String roleName = props.getProperty(ROLE_NAME);
      String serviceName = props.getProperty(SERVICE_NAME);
      String packName = props.getProperty(PACK_NAME);
      String componentName = props.getProperty(COMPONENT_NAME);
      int instanceId;
      try {
        instanceId = Integer.parseInt(props.getProperty(INSTANCE_ID));
      } catch (NumberFormatException e) {
        LOG.error("Invalid instanceID, instanceID = " + props.getProperty(INSTANCE_ID));
        instanceId = INVALID_INSTANCE_ID;
      }

      Properties processPidFileInfo = loadPropertiesFromFile(confDir, PID_FILE_LOCATION_PROPERTIES);
      String pidFileLocation = null;
      if (null != processPidFileInfo) {
        pidFileLocation = processPidFileInfo.getProperty(PID_FILE_LOCATION);
      }

      Map<String, String> envForProcess = getEnvForProcess(confDir);
      ProcessInfo processInfo = new ProcessInfo().setProcessType(ProcessType.valueOf(processType)).setProcessName(processName)
          .setStartScript(startScript).setStopScript(stopScript).setStartScriptTimeout(startScriptTimeout)
          .setStopScriptTimeout(stopScriptTimeout).setPidFileLocation(pidFileLocation).setEnvForProcess(envForProcess)
          .setInstanceId(instanceId);
      if (startArgs != null) {
        processInfo.setStartScriptArgs(Arrays.asList(startArgs));
      }
      if (stopArgs != null) {
        processInfo.setStopScriptArgs(Arrays.asList(stopArgs));
      }
      fillHealthMonitorInfo(processInfo, confDir, processName);
      fillHaCheckInfo(processInfo, confDir);
      fillServiceHeatlhInfo(processInfo, confDir, processName);
      getProcessInfo(installationHome, installationPackage, processOperationalState, roleName, serviceName, packName, componentName,
          processInfo);
      return processInfo;
    } catch (Exception e) {
      LOG.error("Error occured while retriving the processinfo.", e);
    }

    return null;
  }

  /**
   * Retrieves the process information of a host resource process without the monitoring settings.
   *
   * @param confDir - the configuration directory
   * @return ProcessInfo, or null if it couldn't be read
   */
  public static ProcessInfo getHostResourceProcessInfo(String confDir) {
    try {
      Properties props = loadPropertiesFromFile(confDir, PROCESS_SCRIPT_DETAILS_FILE_NAME);
      if (props == null) {
        return null;
      }
      String processType = (String) props.get(PROCESS_TYPE);
      String processName = (String) props.get(PROCESS_NAME);

      String stopScript = (String) props.get(STOP_SCRIPT);
      String[] stopArgs = null;
      if (props.containsKey(STOP_ARGS)) {
        stopArgs = ((String) props.get(STOP_ARGS)).split(" ");
      }
      String startScript = (String) props.get(START_SCRIPT);
      String[] startArgs = null;
      if (props.containsKey(START_ARGS)) {
        startArgs = ((String) props.get(START_ARGS)).split(" ");
      }
      int stopScriptTimeout = 0;
      if (props.get(STOP_SCRIPT_TMOUT) != null) {
        stopScriptTimeout = Integer.parseInt((String) props.get(STOP_SCRIPT_TMOUT));
      }
      int startScriptTimeout = 0;
      if (props.get(START_SCRIPT_TMOUT) != null) {
        startScriptTimeout = Integer.parseInt((String) props.get(START_SCRIPT_TMOUT));
      }

      ProcessInfo processInfo = getProcessInfoDetil(confDir, props, processType, processName, startScript, startArgs, stopScript,
          stopArgs, startScriptTimeout, stopScriptTimeout);

      return processInfo;
    } catch (Exception e) {
      LOG.error("Error occured while retriving the processinfo.", e);
    }

    return null;
  }

  private static ProcessInfo getProcessInfoDetil(String confDir, Properties props, String processType, String processName,
      String startScript, String[] startArgs, String stopScript, String[] stopArgs, int startScriptTimeout, int stopScriptTimeout)
      throws IOException {
    String installationHome = props.getProperty(INSTALLATION_HOME);
    String installationPackage = props.getProperty(INSTALLATION_PACKAGE);
    String processOperationalState = props.getProperty(PROCESS_OPERATIONAL_STATE);
    String packName = props.getProperty(PACK_NAME);
    String componentName = props.getProperty(COMPONENT_NAME);
    String serviceName = props.getProperty(SERVICE_NAME);
    String roleName = props.getProperty(ROLE_NAME);
    int instanceId;
    try {
      instanceId = Integer.parseInt(props.getProperty(INSTANCE_ID));
    } catch (NumberFormatException e) {
      LOG.error("Invalid instanceID, instanceID = " + props.getProperty(INSTANCE_ID));
      instanceId = INVALID_INSTANCE_ID;
    }
    String pidFileLocation = null;
    Map<String, String> envForProcess = getEnvForProcess(confDir);
    ProcessInfo processInfo = new ProcessInfo().setProcessType(ProcessType.valueOf(processType)).setProcessName(processName)
        .setStartScript(startScript).setStopScript(stopScript).setStartScriptTimeout(startScriptTimeout)
        .setStopScriptTimeout(stopScriptTimeout).setStartScriptArgs(Arrays.asList(startArgs)).setStopScriptArgs(Arrays.asList(stopArgs))
        .setPidFileLocation(pidFileLocation).setEnvForProcess(envForProcess).setInstanceId(instanceId);
    return getProcessInfo(installationHome, installationPackage, processOperationalState, roleName, serviceName, packName,
        componentName, processInfo);
  }

  private static ProcessInfo getProcessInfo(String installationHome, String installationPackage, String processOperationalState,
      String roleName, String serviceName, String packName, String componentName, ProcessInfo processInfo) {
    processInfo.setInstallationHome(installationHome);
    processInfo.setInstallationPackage(installationPackage);
    processInfo.setPackName(packName);
    processInfo.setRoleName(roleName);
    processInfo.setServiceName(serviceName);
    processInfo.setComponentName(componentName);
    if (null != processOperationalState) {
      processInfo.setOperationalState(ProcessOperationalState.valueOf(processOperationalState));
    }

    return processInfo;
  }

  /**
   * Get the file object for ENV_VARS file given the confDir
   *
   * @param confDir - the configuration directory
   * @return File : the env file object
   */
  public static File getEnvFileInfoForProcess(String confDir) {

    if (confDir == null) {
      return null;
    }

    return new File(confDir + File.separator + ENV_VARS_FILE_NAME);
  }

  /**
   * Get the file object for common_profile file given the confDir
   * @param confDir  - the configuration directory
   * @return File - the common_profile file object
   */
  public static File getCommonProfileForProcess(String confDir) {
    if (confDir == null) {
      return null;
    }
    return new File(confDir + File.separator + ".common_profile");
  }

  private static long getLongValue(Properties processMonitoringInfo, String key, long defaultValue, String processName) {
    try {
      String strValue = processMonitoringInfo.getProperty(key);

      if (StringUtils.isEmpty(strValue)) {
        LOG.debug("No {} defined for process {} using {}", key, processName, defaultValue);
        return defaultValue;
      }

      long value = Long.parseLong(strValue);

      if (value < 0) {
        LOG.info("Considering -ve ({}) {} as infinite.", value, key);
        value = Long.MAX_VALUE;
      }

      return value;
    } catch (Exception e) {
      LOG.warn("Error occured while retriving the " + key + " from " + HEALTH_MONITOR_PROPERTIES + " for process "
          + processName, e);
      return defaultValue;
    }
  }

  private static Integer getIntegerValue(Properties processMonitoringInfo, String key, Integer defaultValue, String processName) {
    try {
      String strValue = processMonitoringInfo.getProperty(key);

      if (StringUtils.isEmpty(strValue)) {
        LOG.debug("No {} defined for process {} using {}", key, processName, defaultValue);
        return defaultValue;
      }

      Integer value = Integer.parseInt(strValue);

      if (value < 0) {
        LOG.info("Considering -ve ({}) {} as infinite.", value, key);
        value = Integer.MAX_VALUE;
      }

      return value;
    } catch (Exception e) {
      LOG.warn("Error occured while retriving the " + key + " from " + HEALTH_MONITOR_PROPERTIES + " for process "
          + processName, e);
      return defaultValue;
    }
  }


  /**
   * Loads the properties file
   *
   * @param confDir  - the configuration directory
   * @param fileName - the properties file name
   * @return properties loaded
   * @throws IOException thrown if it couldn't read the properties file
   */
  public static Properties loadPropertiesFromFile(String confDir, String fileName) throws IOException {
    Properties props = new Properties();
    String processInfo = confDir + File.separator + fileName;
    File processInfoFile = new File(processInfo);
    if (false == processInfoFile.exists()) {
      LOG.warn(fileName + " doesn't exist.");
      return null;
    }

    try (FileInputStream fis = new FileInputStream(processInfoFile)) {
      props.load(fis);
    }
    return props;
  }

  public static String getAsString(String[] startArgs) {

    if (ArrayUtils.isEmpty(startArgs)) {
      return "";
    }

    StringBuilder strBuilder = new StringBuilder();
    for (String string : startArgs) {
      strBuilder.append(string);
      strBuilder.append(SPACE);
    }

    return strBuilder.toString();
  }

  public static String getAsString(List<String> startArgs) {
    if (CollectionUtils.isEmpty(startArgs)) {
      return "";
    }
    return getAsString(startArgs.toArray(new String[0]));
  }

  /**
   * Retrives the start command from the process scripts file
   *
   * @return the start command in the form of an array format
   */
  public static String[] getStartCommand(String confDir) throws IOException {

    Properties props = loadPropertiesFromFile(confDir, PROCESS_SCRIPT_DETAILS_FILE_NAME);
    if (null == props) {
      return null;
    }

    String startScript = (String) props.get(START_SCRIPT);
    String[] startArgs = ((String) props.get(START_ARGS)).split(" ");

    String[] command = { startScript };
    command = ArrayUtils.addAll(command, startArgs);

    return command;
  }

  /**
   * Retrives the componentName from the process scripts file
   *  @param confDir
   *
   * @return the componentName, or the serviceName if no componentName is set
   */
  public static String getComponentName(String confDir) {
    try {
      Properties props = loadPropertiesFromFile(confDir, PROCESS_SCRIPT_DETAILS_FILE_NAME);
      if (null == props) {
        return null;
      }
      String serviceName = (String) props.get(COMPONENT_NAME);
      if (StringUtils.isEmpty(serviceName)) {
        serviceName = (String) props.get(SERVICE_NAME);
      }
      return serviceName;
    } catch (IOException e) {
      LOG.error("Failed to get componentName from processScriptDetail under {}. ", confDir);
      return null;
    }
  }

  /**
   * Retrives the stop command from the process scripts file
   *
   * @return the stop command in the form of an array format
   */
  public static String[] getStopCommand(String confDir) throws IOException {

    Properties props = loadPropertiesFromFile(confDir, PROCESS_SCRIPT_DETAILS_FILE_NAME);
    if (null == props) {
      return null;
    }

    String stopScript = (String) props.get(STOP_SCRIPT);
    String[] stopArgs = ((String) props.get(STOP_ARGS)).split(" ");
    String[] command = { stopScript };
    command = ArrayUtils.addAll(command, stopArgs);
    return command;
  }

  /**
   * Creates the ENV_VARS file in confDir. This also is used to store
   * environment variables in process context.
   *
   * @param action
   * @param confDir
   * @param process
   * @param nodeContext
   * @throws IOException
   */
  public static void dumpEnvToFile(Action action, File confDir, Process process, NodeContext nodeContext) throws IOException {
    EnvGroup envGroup = action.getActionArgs().get("env").getEnvGroup();
    if (null == envGroup || envGroup.getEnvVars().isEmpty()) {
      return;
    }
    LOG.info("Start to create ENV_VARS to dir {}.", confDir);
    Properties env = new Properties();
    Map<String, String> envVars = envGroup.getEnvVars();
    Set<Entry<String, String>> entrySet = envVars.entrySet();
    for (Entry<String, String> property : entrySet) {
      String key = property.getKey();
      String value = property.getValue();
      if (null == key || null == value) {
        LOG.warn("Null value for env encountered key: " + key + " value: " + value);
        continue;
      }
      value = resolveFully(value, process, nodeContext);
      env.put(key.trim(), value.trim());
      envVars.put(key.trim(), value.trim());
    }
    try (FileOutputStream fos = new FileOutputStream(confDir.getCanonicalPath() + File.separator + ENV_VARS_FILE_NAME)) {
      env.store(fos, "DO NOT EDIT.GENERATED BY CONFIG COMMAND");
      SyncIOUtil.sync(fos);
    }
  }

  /**
   * reads all the env variables from the ENV_VARS and .common_profile files, plus OPENSSL_ENGINES
   * from /etc/profile, and returns a map.
   * Used to populate process context env variables.
   *
   * @param confDir
   * @return Map : Environment variables
   * @throws IOException
   */
  public static Map<String, String> getEnvForProcess(String confDir) throws IOException {

    LOG.debug("getEnvForProcess enter, {}", confDir);

    Map<String, String> envProperties = new HashMap<String, String>();

    File envVarsFile = getEnvFileInfoForProcess(confDir);
    if (null != envVarsFile && envVarsFile.exists()) {
      Map<String, String> envVarsProperties = ConfigurationUtil.getProperties(envVarsFile);
      LOG.debug("Load env_vars properties, {} ", envVarsProperties);
      envProperties.putAll(envVarsProperties);
    }

    File commonProfileFile = getCommonProfileForProcess(confDir);
    if (null != commonProfileFile && commonProfileFile.exists()) {
      Map<String, String> commonProfileProperties = ConfigurationUtil.getProfileProperties(commonProfileFile);
      LOG.debug("Load common_profile properties, {} ", commonProfileProperties);
      envProperties.putAll(commonProfileProperties);
    }

    String opensslEnginesValue = ShellUtil.getResult("source /etc/profile 2>/dev/null; echo $OPENSSL_ENGINES").trim();
    if (!StringUtils.isEmpty(opensslEnginesValue)) {
      LOG.info("Get value of OPENSSL_ENGINES defined in /etc/profile:{}.", opensslEnginesValue);
      envProperties.put("OPENSSL_ENGINES", opensslEnginesValue);
    } else {
      LOG.warn("Value of OPENSSL_ENGINES defined in /etc/profile is empty.");
    }

    return envProperties;
  }

  /**
   * get property value from a specified file.
   *
   * @param property the property to get value
   * @param fileName the file contains property and value
   * @return property value
   */
  public static String getPropertyFromFile(String property, String fileName) {
    LOG.debug("getPropertyFromFile enter");

    Map<String, String> envProperties = new HashMap<String, String>();
    try {
      File envFile = new File(fileName);
      envProperties = ConfigurationUtil.getProperties(envFile);
      LOG.debug("Load properties, {} ", envProperties);
    } catch (Exception e) {
      LOG.warn("Exception occurs while getting {} value from {}.", property, fileName, e);
    }
    return envProperties.get(property);
  }

  /**
   * Loads the properties of the given file into a map.
   *
   * @return the properties of the file
   * @throws IOException
   */
  private static Map<String, String> getProperties(final File propertyFile) throws IOException {
    final Properties env = new Properties();

    try (FileInputStream fis = new FileInputStream(propertyFile)) {
      env.load(fis);
    } catch (Exception e) {
      throw new InnerErrorException("Invalid file");
    }
    Map<String, String> hashMap = new HashMap<String, String>();
    env.keySet().forEach(key -> hashMap.put(String.valueOf(key), env.getProperty(String.valueOf(key))));
    return hashMap;
  }

  public static Map<String, String> getProperties(String propertyFileName) throws IOException {
    if (StringUtils.isBlank(propertyFileName)) {
      return new HashMap<>();
    }
    File file = new File(propertyFileName);
    if (!file.exists()) {
      LOG.info("propertyFileName is not exists.");
      return new HashMap<>();
    }
    return ConfigurationUtil.getProperties(file);
  }

  /**
   * Parse the given profile file and return values of WCC_PROFILE_DIR JAVA_HOME and JRE_HOME
   * @param propertyFile
   * @return environment variables WCC_PROFILE_DIR JAVA_HOME and JRE_HOME
   * @throws IOException
   */
  private static Map<String, String> getProfileProperties(final File propertyFile) throws IOException {
    Map<String, String> profileProperties = new HashMap<>();

    try (BufferedReader buffReader = new BufferedReader(new FileReader(propertyFile))) {
      String line;
      while ((line = buffReader.readLine()) != null) {
        Matcher matcher;
        if ((matcher = PROFILE_LINE_PATTERN.matcher(line)).find()) {
          String key = matcher.group(1);
          String val = matcher.group(2);
          profileProperties.put(key, val);
        }
      }
    }

    return profileProperties;
  }

  /**
   * Replaces the constants in the parameter values with its corresponding
   * values
   * 
   * @param script - start/stop script
   * @param scriptArgs - arguments of the script
   * @param envMap - contains configured env
   * @param process
   * @param nodeContext
   * @return script - new script with place holders replaced with actual values
   */
  public static String replacePlaceHolders(String script, String[] scriptArgs, Map<String, String> envMap, Process process,
      NodeContext nodeContext) {
    script = replaceInValue(script, process, nodeContext);
    if (scriptArgs != null) {
      int temp = 0;

      for (String arg : scriptArgs) {
        scriptArgs[temp++] = replaceInValue(arg, process, nodeContext);
      }
    }
    replacePlaceHolders(envMap, process, nodeContext);
    return script;
  }

  /**
   * Replaces the constants in the parameter values with its corresponding
   * values
   *
   * @param script
   * @param scriptArgs
   * @param envMap
   * @param process
   * @param nodeContext
   * @return: replaced script.
   */
  public static String replacePlaceHolders(String script, List<String> scriptArgs, Map<String, String> envMap, Process process,
      NodeContext nodeContext) {
    String[] scriptArr;
    if (CollectionUtils.isNotEmpty(scriptArgs)) {
      scriptArr = scriptArgs.toArray(new String[0]);
      scriptArgs.clear();
    } else {
      scriptArr = new String[0];
    }

    String res = replacePlaceHolders(script, scriptArr, envMap, process, nodeContext);

    if (scriptArr.length > 0) {
      scriptArgs.addAll(Arrays.asList(scriptArr));
    }
    return res;
  }


  /**
   * replace placeholders in environment variables map
   * 
   * @param map
   * @param process
   * @param nodeContext
   */
  public static void replacePlaceHolders(Map<String, String> map, Process process, NodeContext nodeContext) {
    if (null == map) {
      return;
    }

    Set<Entry<String, String>> entrySet = map.entrySet();
    for (Entry<String, String> entry : entrySet) {
      entry.setValue(replaceInValue(entry.getValue(), process, nodeContext));
    }
  }

  public static void replacePlaceHoldersMap(Map<String, Map<String, String>> map, Process process, NodeContext nodeContext) {
    if (null == map) {
      return;
    }

    Set<Entry<String, Map<String, String>>> entrySet = map.entrySet();
    for (Entry<String, Map<String, String>> entry : entrySet) {
      Map<String, String> tmp = entry.getValue();
      tmp.put("value", replaceInValue(entry.getValue().get("value"), process, nodeContext));
    }
  }

  /**
   * Resolves the place holders in the given value.
   * 
   * @param originalValue
   * @param process
   * @param nodeContext
   * @return the value with its place holders resolved
   */
  public static String replaceInValue(String originalValue, Process process, NodeContext nodeContext) {
    if (StringUtils.isEmpty(originalValue)) {
      return originalValue;
    }
    return resolveFully(originalValue, process, nodeContext);
  }

  private static final int EXPN_IN_BRACES_MAX_LEN = 10 * 1024 * 1024;

  private static String resolveFully(String input, Process process, NodeContext nodeContext) {
    int start = 0;
    int end = 0;
    String res = "";
    Matcher matcher = Constants.LOCAL_VARIABLES_PATTERN.matcher(input);

    if (input.length() > EXPN_IN_BRACES_MAX_LEN) { // Very big exps. not expected
      LOG.error("input length > {}", EXPN_IN_BRACES_MAX_LEN);
      return res;
    }

    while (matcher.find()) {
      String specialVar = matcher.group(1);
      start = matcher.start();
      String previousExpression = input.substring(end, start);
      if (null != previousExpression && !previousExpression.isEmpty()) {
        res = res + previousExpression;
      }
      end = matcher.end();
      res = resolve(res, specialVar, process, nodeContext);
    }

    int length = input.length();
    if (end <= length - 1) {
      String previousExpression = input.substring(end);
      if (null != previousExpression && !previousExpression.isEmpty()) {
        res = res + previousExpression;
      }
    }

    return res;
  }

  private static String resolve(String result, String specialVar, Process process, NodeContext nodeContext) {
    // install_home_current and conf_dir_current must be checked before install_home and conf_dir,
    // since they contain them

    if (specialVar.contains("install_home_current")) {
      result = resolveInstallHome(result, specialVar, process, nodeContext, false);
    } else if (specialVar.contains("install_home")) {
      result = resolveInstallHome(result, specialVar, process, nodeContext, true);
    } else if (specialVar.contains("conf_dir_current")) {
      result = resolveConfHome(result, specialVar, process, nodeContext, false);
    } else if (specialVar.contains("conf_dir")) {
      result = resolveConfHome(result, specialVar, process, nodeContext, true);
    } else if (specialVar.contains(DATA_HOME_REGEX)) {
      result += nodeContext.getDataHomeDir();
    } else if (specialVar.contains(USER_HOME_REGEX)) {
      result += USER_HOME_VALUE;
    } else if (specialVar.contains(UPGRADE_HOME_REGEX)) {
      result += UPGRADE_UPGRADE_DIR;
    } else if (specialVar.contains(TMP_DIR_REGEX)) {
      result = result + TMP_DIR;
    } else if (specialVar.contains(BIGDATA_HOME_REGEX)) {
      result = result +  BIGDATA_HOME_DIR;
    } else if (specialVar.contains(BIGDATA_LOG_HOME_REGEX)) {
      result = result + BIGDATA_LOG_HOME_DIR;
    } else if (specialVar.contains(CLUSTER_INFO_REGEX)) {
      result = resolveClusterInfo(result, specialVar, nodeContext);
    } else if (specialVar.contains(ECS_META_REGEX)) {
      result = resolveEcsMeta(result, specialVar, nodeContext);
    } else if (specialVar.contains(JAVA_STACK_PREFER)) {
      result = resolveJavaStackPrefer(result, specialVar, nodeContext);
    } else {
      return result;
    }
    return result;
  }

  private static String resolveConfHome(String result, String specialVar, Process process, NodeContext nodeContext,
      boolean isActualConfHome) {
    String suffix;
    Process referredProcess = getProcess(specialVar, process, nodeContext);
    if (referredProcess == null) {
      result += specialVar;
    } else {
      if (StringUtils.isEmpty(referredProcess.getPackName())) {
        try {
          suffix =
              StringUtils.isEmpty(referredProcess.getConfDir()) ? specialVar : new File(referredProcess.getConfDir())
                  .getCanonicalPath();
        } catch (IOException e) {
          LOG.warn("", e);
          suffix = specialVar;
        }
      } else {  //Which CurrentConfHome to use Or ActualConfHome to use
        if (isActualConfHome) {
          suffix = DeployViewUtil.getActualConfHome(referredProcess.getPackName(), referredProcess.getName());
        } else {
          suffix = DeployViewUtil.getCurrentConfHome(referredProcess.getPackName(), referredProcess.getName());
        }
      }
      result += suffix;
    }
    return result;
  }

  private static String resolveInstallHome(String result, String specialVar, Process process, NodeContext nodeContext,
      boolean isActualInstallHome) {
    String suffix;
    Process referredProcess = getProcess(specialVar, process, nodeContext);
    if (referredProcess == null) {
      result += specialVar;
    } else {
      if (StringUtils.isEmpty(referredProcess.getPackName())) {

        try {
          result =
              StringUtils.isEmpty(referredProcess.getInstallationHome()) ? result + specialVar : result + (new File(
                  referredProcess.getInstallationHome())).getCanonicalPath();
        } catch (IOException e) {
          LOG.warn("", e);
          result += specialVar;
        }
      } else {  //Actual Installation Home and Default Installation Home
        String packageName = (new File(referredProcess.getInstallationPackage())).getName();
        if (isActualInstallHome) {
          suffix = DeployViewUtil.getInstanceActualInstallHome(referredProcess.getPackName(), packageName);
        } else {
          suffix =
              DeployViewUtil.getInstanceCurrentInstallHome(referredProcess.getPackName(), packageName, referredProcess.getName());
        }
        result += suffix;
      }
    }
    return result;
  }

  /**
   * <p>Find the value of cluster info value corresponding to specialVar.</p>
   *
   * <pre>
   * Syntax of specialVar = cluster_info:property_name
   *
   * e.g
   * specialVar = cluster_info:InstanceName
   * Returns clusterInfo[InstanceName]
   * </pre>
   *
   * @param result  result value
   * @param specialVar  format cluster_info:property_name
   * @param nodeContext node path & context related variables.
   * @return The cluster info value for the specialVar.
   */
  private static String resolveClusterInfo(String result, String specialVar, NodeContext nodeContext) {
    int sepIndex = specialVar.indexOf(":");

    if (sepIndex < 0) {
      return result + specialVar;
    }

    String clusterPropName = specialVar.substring(sepIndex + 1);
    String clusterInfoValue = Optional.ofNullable(nodeContext.getClusterInfo())
        .map(i -> i.get(clusterPropName))
        .orElse("");

    return result + clusterInfoValue;
  }

  /**
   * <p>Find the value of ecs meta value corresponding to specialVar.</p>
   *
   * <pre>
   * Syntax of specialVar = ecs_meta:property_name
   *
   * e.g
   * specialVar = ecs_meta:InstanceName
   * Returns ecsMeta[InstanceName]
   * </pre>
   * @param result    result value
   * @param specialVar    format ecs_meta:property_name
   * @param nodeContext  node path & context related variables.
   * @return The ecs meta value for the specialVar.
   */
  private static String resolveEcsMeta(String result, String specialVar, NodeContext nodeContext) {
    int sepIndex = specialVar.indexOf(":");
    if (sepIndex < 0) {
      return result + specialVar;
    }

    String metaKey = specialVar.substring(sepIndex + 1);

    String metaValue = Optional.ofNullable(nodeContext.getECSMeta())
        .map(i -> i.get(metaKey)).orElse("");
    return result + metaValue;
  }


  private static String resolveJavaStackPrefer(String result, String specailVar, NodeContext nodeContext) {
    String template = "-Djava.net.preferIPv4Stack=%s -Djava.net.preferIPv6Addresses=%s";
    if (nodeContext.getIpModel() == IPModel.IPV6) {
      return result + String.format(template, "false", "true");
    }
    return result + String.format(template, "true", "false");
  }

  /**
   * <p>Fetch the process which matches given role in specialVar.</p>
   *
   * <p>Ex:-
   * specialVar =install_home:role <br/>
   * role in the specialVar = role
   * The returned process belongs to the same cluster and has the given role.
   * Without a role in specialVar, the given process is returned.</p>
   *
   * @param specialVar - format install_home:role.
   * @param process
   * @param nodeContext node path & context related variables.
   * @return process with specialVar as process role.
   */
  private static Process getProcess(String specialVar, Process process, NodeContext nodeContext) {
    int index = specialVar.indexOf(':');
    if (index == -1) {
      return process;
    }
    // Get the cluster id
    String selfClusterId = getClusterId(process);
    String referredRole = specialVar.substring(index + 1);

    Map<String, Process> installedProcesses = nodeContext.getInstalledProcesses();

    Process referredProcess = null;

    for (Entry<String, Process> entry : installedProcesses.entrySet()) {
      if (entry.getKey().startsWith(selfClusterId) && referredRole.equals(ActionUtils.getRoleName(entry.getKey()))) {
        referredProcess = entry.getValue();
      }
    }
    return referredProcess;
  }

  /**
   * @param process - process object
   * @return - cluster id of the given process.
   */
  private static final String getClusterId(Process process) {
    return StringUtils.substringBefore(process.getName(), "_");
  }

  /**
   * copies the updated configurations to confDir
   *
   * @param confDirPath - the configuration directory path
   */
  public static void replaceUpdatedConfigToConfDir(String confDirPath) throws IOException {
    File confDir = new File(confDirPath);
    File updatedConfDir = getConfigUpdateFolder(confDir);
    if (false == updatedConfDir.exists()) {
      return;
    }
    if (confDir.exists()) {
      File processInfoFile = new File(confDirPath + File.separator + PROCESS_SCRIPT_DETAILS_FILE_NAME);
      File updateprocessInfoFile = new File(updatedConfDir + File.separator + PROCESS_SCRIPT_DETAILS_FILE_NAME);
      if (processInfoFile.exists()) {
        if (updateprocessInfoFile.exists() && !updateprocessInfoFile.delete()) {
          LOG.warn("Delete updateprocessInfoFile failed:" + updateprocessInfoFile.getName());
        }
        FileUtils.copyFileToDirectory(processInfoFile, updatedConfDir);
      } else if (!updateprocessInfoFile.exists()) {
        String errMsg =
            "processScriptDetails doesn't exsit in neither " + confDir.getName() + " nor " + updatedConfDir.getName();
        LOG.error(errMsg);
        throw new IOException(errMsg);
      }

      File myIdFile = new File(confDirPath + File.separator + MY_PID_FILE);
      File updateMyIdFile = new File(updatedConfDir + File.separator + MY_PID_FILE);
      if (myIdFile.exists()) {
        if (updateMyIdFile.exists() && !updateMyIdFile.delete()) {
          LOG.warn("Delete myidFile failed:" + updateMyIdFile.getName());
        }
        FileUtils.copyFileToDirectory(myIdFile, updatedConfDir);
      }

      FilesUtil.deleteDirectory(confDir);
    } else {
      LOG.warn(
          "Missing original configuration dir at " + confDir.getName() + ", but still procedding with rename of " + updatedConfDir
              .getName());
    }
    if (!updatedConfDir.renameTo(confDir)) {
      LOG.error("Rename updatedConfDir failed:" + updatedConfDir.getName());
    }
  }

  /**
   * read property from properties file with specific key
   * @param confDir        directory of the properties file
   * @param fileName       properties file name
   * @param key            property key
   * @return property value
   **/
      public static String getPropertyFromPropetiesFile(String confDir, String fileName, String key) {
        ValidateUtil.checkEmpty(confDir, fileName, key);
        String value = "";
        try {
            Properties props = loadPropertiesFromFile(confDir, fileName);
            if (props != null) {
                value = props.getProperty(key);
            }
        } catch (IOException e) {
            LOG.warn("", e);
        }
        return value;
      }

    /**
     * copies the latest common profile into the given conf dir
     *
     * @throws IOException
     */
    public static void effectLatestCommonProfile(String confDir) throws IOException {
        LOG.debug("effectLatestCommonProfile enter, {}", confDir);
        String bigdataHome = EnvUtil.getBigdataHome();
        StringBuilder commonProfilePath = new StringBuilder();
        commonProfilePath.append(bigdataHome).append(File.separator).append("common").append(File.separator).append("runtime")
            .append(File.separator).append(".common_profile");

        Files.copy(Paths.get(commonProfilePath.toString()), Paths.get(confDir.toString() + File.separator + ".common_profile"),
            StandardCopyOption.REPLACE_EXISTING);
        Set<PosixFilePermission> fileChmodSet = new HashSet<>();
        fileChmodSet.add(PosixFilePermission.OWNER_READ);
        fileChmodSet.add(PosixFilePermission.OWNER_WRITE);
        FilePermissionUtil.setFilePermissions(new File(confDir + File.separator + ".common_profile"), fileChmodSet);
    }
}
