/*
 * Runs a process-configure action on this node and returns a success or failure result. It first
 * deletes residual process directories under the process's pack root and drops them from the node
 * context's installed-process map. Only after that cleanup does it look the process up in the same
 * map. In the NORMAL deploy model it then repairs resource links. Next it registers configurer
 * plugins from an optional generator jar under the adapter location, then writes the action's
 * configurations into the process's conf directory. Non-base versions also get their stored
 * process info refreshed.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionHandler;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.process.ProcessInstance;
import com.huawei.bigdata.om.agent.util.AdaptersUtil;
import com.huawei.bigdata.om.agent.util.InstallUtil;
import com.huawei.bigdata.om.common.conf.Configurer;
import com.huawei.bigdata.om.common.conf.ConfigurerFactory;
import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.JarClassLoad;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployModel;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;

import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ProcessConfigActionHandler implements ActionHandler {
  private static final Logger LOG = LoggerFactory.getLogger(ProcessConfigActionHandler.class);

  private static final String JAR_SUFFIX = "configGenerator.jar";

  /**
   * Appended to the adapter location to locate the optional configurer jar; on a Unix-style
   * separator this is "/conf/controller/configGenerator.jar".
   */
  private static final String CONFIG_GENERATOR_JAR_PATH =
      File.separator + "conf" + File.separator + "controller" + File.separator + "configGenerator.jar";

  /**
   * Directory of dependency jars handed to the class loader together with the configurer jar.
   */
  private static final String CONFIG_GENERATOR_JAR_PATH_LIB =
      File.separator + "conf" + File.separator + "controller" + File.separator + "lib";

  /**
   * Properties resource read from inside the jar; each key is a configurer key and each value the
   * class name to load for it.
   */
  private static final String CONFIG_ITEM_CHECK_PROPERTIES = "FileConfigurer.properties";

  @Autowired(required = true)
  private NodeContext nodeContext;

  @Override
  public ActionResult handle(Action action) {
    // Validation failures are thrown, not returned as a failed result, so a malformed action
    // leaves this method as an exception.
    validateAction(action);
    String processName = ActionUtils.getProcessName(action);
    ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
    // Cleanup must run before the installed-process lookup below, because it can remove entries
    // from the node context's installed map.
    if (!deleteResidualProcessDir(processInfo.getPackName(), processName)) {
      return ActionUtils.getFailedActionResult(action.getId(),
          String.format(Locale.ENGLISH, "Failed to delete residual process dir"));
    }
    Process process = nodeContext.getInstalledProcesses().get(processName);
    if (null == process) {
      LOG.error("The configure action on process {} has failed as its not installed.", processName);
      return ActionUtils.getFailedActionResult(action.getId(),
          new StringBuilder("The Process ").append(processName).append(" is not installed.").toString());
    }
    try {
      DeployModel deployModel = ActionUtils.getDeployModel(action);
      // Links are repaired only for the NORMAL deploy model; any exception, including an
      // IOException from correctLink, becomes a failed result naming the process.
      if (deployModel == DeployModel.NORMAL) {
        correctLink(action, process);
      }
    } catch (Exception e) {
      String message =
          String.format(Locale.ENGLISH, "Correct the role instance(%s)'s resources links failed.", processName);
      LOG.error(message, e);
      return ActionUtils.getFailedActionResult(action.getId(), message);
    }
    try {
      String confDir = DeployViewUtil.getActualConfHome(processInfo.getPackName(), processName);
      String adapterLocation = AdaptersUtil.getAdapterLocation(confDir);
      // Configurer plugins are registered before the dump so the factory already holds them when
      // configurations are written.
      loadComponentConfigurerClass(adapterLocation);
      ConfigurationUtil.dumpConfigurationsToConfDir(action, new File(confDir), process, nodeContext);
      if (!ClusterVersion.isBaseVersion(processInfo.getPackName())) {
        InstallUtil.refreshNonServiceInstanceProcessInfo(process);
      }
    } catch (Exception e) {
      LOG.error("Failed to configure process:{}", processName, e);
      return ActionUtils.getFailedActionResult(action.getId(),
          "Failed to configure process: " + processName + ", error details: " + e.getMessage());
    }
    LOG.info("Configuration creation successful for process:{}", processName);
    return new ActionResult().setActionID(action.getId()).setSuccess(true);
  }

  /**
   * Loads configurer classes named in the jar's properties file and registers each instance with
   * its class loader in ConfigurerFactory. A missing jar, loader or properties file ends the
   * method without registering anything. Keys already present in the factory are skipped, and a
   * class that fails its check, loading, instantiation or cast is logged and skipped. The loader
   * is closed only when no configurer was registered, because registered entries keep a reference
   * to it.
   */
  private void loadComponentConfigurerClass(String adapterLocation) {
    String jarFile = adapterLocation + CONFIG_GENERATOR_JAR_PATH;
    LOG.info("in loadComponentConfigurerClass jarFile: {}", StringHelper.replaceBlank(jarFile));
    if (!new File(jarFile).exists()) {
      LOG.info("component configurer jar do not exist {}", StringHelper.replaceBlank(jarFile));
      return;
    }
    URLClassLoader loader = JarClassLoad.getURLClassLoader(jarFile,
        String.format(Locale.ENGLISH, "%s%s", adapterLocation, CONFIG_GENERATOR_JAR_PATH_LIB), false);
    Properties prop = JarClassLoad.getPropertiesRes(jarFile, CONFIG_ITEM_CHECK_PROPERTIES, false);
    if (loader == null || prop == null) {
      LOG.info("No configurer exists in jarFile: {}", jarFile);
      IOUtils.closeQuietly(loader, e -> LOG.warn("Failed to close class loader.", e));
      return;
    }
    StringBuilder configurers = new StringBuilder();
    for (Object propKeyObject : prop.keySet()) {
      String key = (String) propKeyObject;
      // An existing registration wins, so a key loaded earlier keeps its first implementation even
      // if this jar maps it to another class.
      if (ConfigurerFactory.getConfigurer(key) != null) {
        continue;
      }
      String className = (String) prop.get(key);
      Class<?> pluginClass;
      try {
        ClassLoadUtil.classLoadCheck(className);
        pluginClass = loader.loadClass(className);
        // newInstance needs an accessible no-argument constructor; a class that does not implement
        // Configurer fails the cast and lands in the catch below.
        Configurer iConfigurer = (Configurer) pluginClass.newInstance();
        if (iConfigurer == null) {
          LOG.error("Failed to load class for " + key);
          continue;
        }
        ConfigurerFactory.setConfigurer(key, iConfigurer);
        ConfigurerFactory.setClassLoader(key, loader);
        configurers.append(key).append(",");
      } catch (Exception e) {
        LOG.error("Failed to load class for " + key, e);
      }
    }
    // Nothing registered means nothing holds the loader, so it can be closed here.
    if (configurers.length() == 0) {
      IOUtils.closeQuietly(loader, e -> LOG.warn("Failed to close class loader.", e));
    }
    LOG.info("Load configurers {} for jarFile: {}.",
        configurers.length() == 0 ? "" : configurers.substring(0, configurers.length() - 1), jarFile);
  }

  /**
   * Returns true when the pack root is missing, unreadable or holds no residual directory. For
   * each residual entry, the V3 link is removed first and then the directory. On the first
   * directory that cannot be deleted it stops and returns false; directories deleted before that
   * stay deleted. Each successfully deleted name is also removed from the installed-process map.
   */
  private boolean deleteResidualProcessDir(String packName, String processName) {
    boolean isSuccess = true;
    File packRootDir = new File(DeployViewUtil.getPackRootDir(packName));
    // listFiles returns null for a non-directory or an I/O error; both are treated as nothing to
    // delete.
    File[] files = packRootDir.exists() ? packRootDir.listFiles() : null;
    if (files != null) {
      for (File processDir : files) {
        String existProcessName = StringUtils.trim(processDir.getName());
        if (ActionUtils.isResidualProcessDir(processName, existProcessName)) {
          deleteProcessLink(packName, existProcessName);
          // deleteQuietly reports failure through its return value instead of throwing.
          if (!FileUtils.deleteQuietly(processDir)) {
            LOG.error("Failed to delete residual process dir:{}", existProcessName);
            isSuccess = false;
            break;
          }
          LOG.info("Delete residual process dir:{}", existProcessName);
          Map<String, Process> processMap = nodeContext.getInstalledProcesses();
          if (processMap.containsKey(existProcessName)) {
            nodeContext.getInstalledProcesses().remove(existProcessName);
          }
        }
      }
    }
    return isSuccess;
  }

  /**
   * Acts only on V3 deploy views, removing the entry under the current root only when it is a
   * symbolic link; an IOException is logged and ignored, so link cleanup never fails the caller.
   */
  private void deleteProcessLink(String packName, String processName) {
    DeployViewVersion deployVersion = DeployViewUtil.getDeployViewVersion(packName);
    if (DeployViewVersion.V3.equals(deployVersion)) {
      String curRootDir = DeployViewUtil.getCurrentRootDir(packName);
      File file = new File(curRootDir + File.separator + processName);
      if (file.exists()) {
        Path path = file.toPath();
        try {
          if (Files.isSymbolicLink(path)) {
            Files.deleteIfExists(path);
          }
        } catch (IOException e) {
          LOG.warn("", e);
        }
      }
    }
  }

  /**
   * Besides the shared checks, throws IllegalArgumentException when the config group list is null
   * or the "ProcessInfo" argument is absent.
   */
  private void validateAction(Action action) {
    ActionUtils.validateAction(action);
    ActionUtils.validateActionType(action, ActionType.PROCESS_CONFIGURE);
    Preconditions.checkArgument(action.getConfigGroupsList() != null,
        "The action does not have a config group map.");
    Preconditions.checkArgument(action.getActionArgs().containsKey("ProcessInfo"),
        "The action does not have a process info object.");
  }

  /**
   * 如果有需要，修复角色原有的资源链接
   *
   * @param action 触发的配置操作
   * @param process 角色对象
   * @throws IOException IO操作异常
   */
  protected void correctLink(Action action, Process process) throws IOException {
    ProcessInfo processInfo = ActionUtils.getProcessInfo(action);
    String packName = processInfo.getPackName();
    // SERVICE processes get their link repaired; all other types instead have their stored install
    // fields rewritten from the conf directory.
    if (processInfo.getProcessType() == ProcessType.SERVICE) {
      InstallUtil.correctProcessLink(process, packName);
    } else {
      // 更改进程对象中的相关安装信息
      updateProcessInfo(process, packName);
    }
    // The component adapter link is repaired for every process type.
    InstallUtil.correctAdapterLink(processInfo.getComponentName(), packName);
  }

  /**
   * Does nothing when the stored conf directory already equals the resolved one. Otherwise it
   * reads process details from the new conf directory and overwrites the installation home,
   * package, conf directory and pack name. If no details can be read, it logs and leaves the
   * process unchanged. The cast assumes installed processes are ProcessInstance objects; a
   * ClassCastException reaches handle's link-repair catch and yields a failed result.
   */
  private static void updateProcessInfo(Process process, String packName) {
    LOG.info("Enter to update process info.");
    String confDir = DeployViewUtil.getActualConfHome(packName, process.getName());
    ProcessInstance processInstance = (ProcessInstance) process;
    if (StringUtils.equals(processInstance.getConfDir(), confDir)) {
      return;
    }
    ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(confDir);
    if (null == processInfo) {
      LOG.warn("Failed to load process details for process {}.", process.getName());
      return;
    }
    processInstance.setInstallationHome(processInfo.getInstallationHome());
    processInstance.setInstallationPackage(processInfo.getInstallationPackage());
    processInstance.setConfDir(confDir);
    processInstance.setPackName(packName);
  }
}
