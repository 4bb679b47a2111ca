/*
 * Holds the stack definitions that StackInfoMgr has loaded and answers the controller's queries
 * about them. There are two kinds: component stacks, with their roles, scripts, backup categories
 * and extra commands, and configuration stacks, with their property definitions. At startup init
 * copies the loaded maps, normalises property descriptions, caches per-model configuration
 * summaries, checks that every component and role has a configuration definition, and records role
 * maintenance ports. Many lookups ignore the stack name they are given and search the
 * DEFAULT_STACK entries. Many lookups also return clones or newly built API objects instead of the
 * cached definitions. Component and role ordering is delegated to DFSUtil, which receives
 * comma-separated dependsOn lists filtered to known names.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.controller.api.common.backup.conf.Catagory;
import com.huawei.bigdata.om.controller.api.common.backup.conf.Concurrence;
import com.huawei.bigdata.om.controller.api.common.backup.conf.Data;
import com.huawei.bigdata.om.controller.api.common.backup.conf.PluginClass;
import com.huawei.bigdata.om.controller.api.common.backup.conf.Storage;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupCategory;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPathType;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.utils.ConfigSummaryUtil;
import com.huawei.bigdata.om.controller.api.model.StackModel;
import com.huawei.bigdata.om.controller.api.model.StackModels;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationsFinder;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Roles;
import com.huawei.bigdata.om.controller.model.stack.component.Stack;
import com.huawei.bigdata.om.controller.configupdate.ConfigGroupItem;
import com.huawei.bigdata.om.controller.model.stack.config.Config;
import com.huawei.bigdata.om.controller.model.stack.config.ConfigStack;
import com.huawei.bigdata.om.controller.model.stack.config.Env;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.model.stack.global.GlobalConfigurations;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogCollect;
import com.huawei.bigdata.om.controller.model.stack.logsearch.LogSearch;
import com.huawei.bigdata.om.controller.model.stack.stackcollect.StackCollect;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.xml.bind.JAXBException;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.model.stack.component.Relation;
import com.huawei.bigdata.om.controller.util.DFSUtil;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.Depend;
import com.huawei.bigdata.om.controller.api.model.Deployment;
import com.huawei.bigdata.om.controller.api.model.Extracmd;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationGroup;
import com.huawei.bigdata.om.controller.model.stack.component.Actions;
import com.huawei.bigdata.om.controller.model.stack.component.Script;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroupSupport;
import com.huawei.bigdata.om.controller.model.stack.component.Launchrole;
import com.huawei.bigdata.om.controller.model.stack.component.Mode;
import com.huawei.bigdata.om.controller.model.stack.component.TimeOut;
import com.huawei.bigdata.om.controller.api.model.ClassConfigurations;
import com.huawei.bigdata.om.controller.api.model.ServiceConfigurations;
import com.huawei.bigdata.om.common.utils.CloneUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.model.stack.component.PwdItem;
import com.huawei.bigdata.om.controller.model.stack.component.PwdManager;
import com.huawei.bigdata.om.controller.model.stack.component.Userconfig;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogCollectStack;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogTypes;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingStrategy;
import java.io.File;
import java.util.Iterator;
import org.apache.commons.io.FileUtils;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.model.stack.component.ExtraQuery;
import com.huawei.bigdata.om.controller.model.stack.component.ExtraQuerys;
import com.huawei.bigdata.om.controller.model.stack.component.Extracmds;
import com.huawei.bigdata.om.controller.model.stack.component.Extraconfig;
import com.huawei.bigdata.om.controller.model.stack.component.RestartDepend;
import com.huawei.bigdata.om.controller.model.stack.logsearch.LogSearchStack;
import com.huawei.bigdata.om.controller.model.stack.stackcollect.StackCollectStack;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


@Component
@DependsOn("stackInfoMgr")
public class StackDefinitions {

  /**
   * Separator used to join the backup path types offered by the built-in OMS category into one
   * storage selection string.
   */
  private final static String COMMA_DELIMITED = ",";
  private static final String MULTI_INSTANCE_SEPARATOR = "-";
  /**
   * Multi-instance service names end in a dash followed by a positive number with no leading zero,
   * such as 'Svc-2'. A suffix such as '-0' or '-02' does not match, so names ending that way are
   * treated as plain component names.
   */
  private static final String MULTI_INSTANCE_PATTERN = "-[1-9][0-9]*$";
  private static final Logger LOG = LoggerFactory.getLogger(StackDefinitions.class);

  /**
   * Consulted for each converted component to decide whether its client configuration is marked
   * exportable.
   */
  @Autowired
  ExportClientConfigDefinitions exportClientConfigDefinitions;

  /**
   * Supplies the meta configuration groups whose categories getConfigRoleGroupMapping lists for
   * each role.
   */
  @Autowired
  private MetaConfigurationsFinder metaConfigurationsFinder;

  /**
   * Source of every definition cached here. init copies from it, and some queries (pack names by
   * service, rolling strategies, service-to-pack mappings, the global component list) still go to
   * it directly on each call.
   */
  @Inject
  private StackInfoMgr stackInfoMgr;

  /**
   * Used only by correctServicePackName, to find the latest installed pack of a component for a
   * baseline stack.
   */
  @Autowired
  private PatchManager patchManager;

  /**
   * Used only by correctServicePackName, to check that a pack entity exists before its name is
   * corrected.
   */
  @Autowired
  private PackManager packManager;

  /**
   * Target file for createLogCollectConfigFile. Each run replaces its content with the current
   * DEFAULT_STACK log-collect entries.
   */
  @Value("${controller.components.logcollect.configfile.path}")
  private String logCollectPath;

  /**
   * Maps a stack name to its component stack. init replaces this map with the one StackInfoMgr
   * holds, so the empty map created here is only visible before init has run.
   */
  protected ConcurrentHashMap<String, Stack> compDefinitions = new ConcurrentHashMap<>();
  /**
   * Maps a configuration stack name to its ConfigStack and is filled by init. getConfigurations
   * reads only the DEFAULT_STACK entry, whatever name it is given. The validations in init compare
   * the keys of this map with the component stack names.
   */
  protected ConcurrentHashMap<String, ConfigStack> config = new ConcurrentHashMap<>();
  /**
   * Copy of the entries of StackInfoMgr's configuration checker map. getConfigCheckMap hands out
   * this map itself.
   */
  private Map<String, IChecker> valueTypeMap = new HashMap<>();
  /**
   * Static, so it is shared by every instance. Maps stack name to role name to maintenance port.
   * Only ports above zero are stored, and a role name that occurs in two components of one stack
   * keeps the port seen last.
   */
  private static HashMap<String, HashMap<String, Integer>> maintenancePortMap = new HashMap<>();

  /**
   * The three objects created here are placeholders. init replaces each of them with the
   * definitions from StackInfoMgr, so queries made before init see empty structures.
   */
  private LogCollect logCollect = new LogCollect();
  private LogSearch logSearch = new LogSearch();
  private StackCollect stackCollect = new StackCollect();

  /**
   * Maps stack name to stack model to the result of ConfigSummaryUtil.filterAutoFillConfigs on
   * that model's configuration summary. It is built once at init and read by isAutoFill.
   */
  private ConcurrentHashMap<String, Map<String, Boolean>> stackAutoFill = new ConcurrentHashMap<>();
  /**
   * Maps stack name to stack model to the full configuration summary of that model, built once at
   * init. getAutoFillConfig filters it by pack set and clones the parts it returns, so the cached
   * objects are not handed out.
   */
  private ConcurrentHashMap<String, Map<String, ConfigurationsSummary>> stackAutoFillConfig =
      new ConcurrentHashMap<>();
  /**
   * Maps stack name to stack model to a reduced copy of the model's summary. The copy keeps only
   * definitions whose expandorOverwrite flag is false. It is built at init and read by
   * getExpandorOverwrite.
   */
  private ConcurrentHashMap<String, Map<String, ConfigurationsSummary>> expandorOverwriteConfigs =
      new ConcurrentHashMap<>();

  /**
   * Runs once after injection, and the order matters. compDefinitions must be set before the loop
   * because both per-stack init steps read stack models from it. Descriptions are normalised
   * before the summaries are built, so the cached definitions carry the cleaned text. Both
   * validations throw IllegalArgumentException for any component or role that lacks a
   * configuration definition, so a mismatch makes bean creation fail.
   */
  @PostConstruct
  void init() throws JAXBException, IOException {
    LOG.info("StackDefinitions postConstruct init start");
    this.compDefinitions = stackInfoMgr.getCompDefinitions();
    this.valueTypeMap.putAll(stackInfoMgr.getConfigCheckerMap());
    GlobalConfigurations confStackDefinition;
    confStackDefinition = stackInfoMgr.getGlobalConfigs();

    for (ConfigStack confStack : confStackDefinition.getStacks()) {
      // Stored before the per-stack steps run. Those steps build summaries through
      // getConfigurations, which reads the DEFAULT_STACK entry of this map and throws while that
      // entry is absent.
      this.config.put(confStack.getName(), confStack);
      LOG.debug("Cached {} Component Configurations of ConfigStack {}",
          confStack.getComponent().size(), confStack.getName());
      convertStackConfigPropDesc(confStack);
      initStackAutoFillStruct(confStack.getName());
      initStackSpecialStruct(confStack.getName());
    }
    // Runs after the loop, so every ConfigStack is already in config before stack names are
    // compared.
    validateAllComponentsStackWithMatchingConfigurations();
    validateComponentsPresenceInConfigurationAndComponentStack();

    // Needs compDefinitions to be set, and rebuilds each stack's entry in the static
    // maintenancePortMap.
    this.getMaintenancePortForServiceRole();

    logCollect = stackInfoMgr.getLogCollect();
    logSearch = stackInfoMgr.getLogSearch();
    stackCollect = stackInfoMgr.getStackCollect();
    LOG.info("StackDefinitions postConstruct init end");
  }

  /**
   * Returns the cached Stack itself, not a copy, or null for an unknown name. A null name throws,
   * because ConcurrentHashMap rejects null keys.
   */
  @Deprecated
  public Stack getStackComponentsByName(String stackName) {
    return this.compDefinitions.get(stackName);
  }

  /**
   * For each model the component stack declares, builds that model's configuration summary once
   * and records the summary and its auto-fill flag. A stack without models still gets empty maps.
   * Later lookups therefore find the stack key, see no model, and fall back to false or an empty
   * summary.
   */
  private void initStackAutoFillStruct(String stack) {
    Map<String, Boolean> autoFill = new HashMap<>();
    Map<String, ConfigurationsSummary> autoFillConfig = new HashMap<>();
    StackModels stackModels = this.getStackModels(stack);
    if (stackModels.getModes() != null) {
      for (StackModel stackModel : stackModels.getModes()) {
        final String model = stackModel.getName();
        final ConfigurationsSummary summary = this.getAllConfigurationsByStackModel(stack, model);
        autoFill.put(model, ConfigSummaryUtil.filterAutoFillConfigs(summary));
        autoFillConfig.put(model, summary);
      }
    }
    stackAutoFill.put(stack, autoFill);
    stackAutoFillConfig.put(stack, autoFillConfig);
  }

  /**
   * Builds the per-model summaries a second time and keeps, for each model, the reduced copy made
   * by getExpandorOverwriteConfigs. The map is concurrent because it is read after init by
   * getExpandorOverwrite.
   */
  private void initStackSpecialStruct(String stack) {
    final Map<String, ConfigurationsSummary> expandorOverwriteConfig = new ConcurrentHashMap<>();
    final StackModels stackModels = this.getStackModels(stack);
    if (stackModels.getModes() != null) {
      for (final StackModel stackModel : stackModels.getModes()) {
        final String model = stackModel.getName();
        final ConfigurationsSummary summary = this.getAllConfigurationsByStackModel(stack, model);
        expandorOverwriteConfig.put(model, this.getExpandorOverwriteConfigs(summary));
      }
    }
    this.expandorOverwriteConfigs.put(stack, expandorOverwriteConfig);
  }

  /**
   * Copies the component and role structure into new objects but keeps only definitions whose
   * getExpandorOverwrite() is false. The kept definitions are the same objects as in the original
   * summary, not copies. Components and roles with nothing kept stay in the result with empty
   * lists. Example: a component with definition a (flag false) and definition b (flag true) yields
   * a component entry holding only a.
   */
  private ConfigurationsSummary getExpandorOverwriteConfigs(
      final ConfigurationsSummary originalSummary) {
    final ConfigurationsSummary summary = new ConfigurationsSummary();
    // A null or empty component list leaves the new summary without components.
    if (null != summary && !CollectionUtils.isEmpty(originalSummary.getComponents())) {
      for (final ComponentConfigurations originalComponentConfigurations : originalSummary
          .getComponents()) {
        final ComponentConfigurations componentConfigurations = new ComponentConfigurations();
        componentConfigurations.setPackName(originalComponentConfigurations.getPackName());
        componentConfigurations
            .setComponentName(originalComponentConfigurations.getComponentName());
        componentConfigurations.setConfigurations(new ArrayList<ConfigurationDefinition>());
        componentConfigurations.setChildren(new ArrayList<RoleConfigurations>());
        summary.getComponents().add(componentConfigurations);

        for (final ConfigurationDefinition originalConfigurationDefinition : originalComponentConfigurations
            .getConfigurations()) {
          if (!originalConfigurationDefinition.getExpandorOverwrite()) {
            componentConfigurations.getConfigurations().add(originalConfigurationDefinition);
          }
        }
        for (final RoleConfigurations originalRoleConfigurations : originalComponentConfigurations
            .getChildren()) {
          final RoleConfigurations roleConfigurations = new RoleConfigurations();
          roleConfigurations.setRoleName(originalRoleConfigurations.getRoleName());
          roleConfigurations.setConfigurations(new ArrayList<ConfigurationDefinition>());
          componentConfigurations.getChildren().add(roleConfigurations);

          for (final ConfigurationDefinition originalConfigurationDefinition : originalRoleConfigurations
              .getConfigurations()) {
            if (!originalConfigurationDefinition.getExpandorOverwrite()) {
              roleConfigurations.getConfigurations().add(originalConfigurationDefinition);
            }
          }
        }
      }
    }
    return summary;
  }

  /**
   * Returns null for an empty or unknown stack name. Otherwise it returns one BackupCategory per
   * non-null category, in the order getOriginalCategory produces, which always ends with the
   * built-in OMS category.
   */
  public List<BackupCategory> getBackupCatagoryByStackName(String stackName, int clusterId) {
    // sanity check for the input parameters
    if (StringUtils.isEmpty(stackName)) {
      LOG.error("invalid stackName.");
      return null;
    }

    Stack compStack = compDefinitions.get(stackName);
    if (compStack == null || compStack.getComponent() == null) {
      LOG.error("The stack is not defined.");
      return null;
    }
    List<BackupCategory> backupCategoryList = new ArrayList<>();
    // For a known stack this list holds at least the OMS category, because getOriginalCategory
    // repeats the checks above and then appends it.
    List<Catagory> categoryList = getOriginalCategory(stackName, clusterId);
    if (CollectionUtils.isEmpty(categoryList)) {
      LOG.error("No original category found.");
      return backupCategoryList;
    }
    for (Catagory catagory : categoryList) {
      if (null != catagory) {
        backupCategoryList.add(new BackupCategory(catagory, stackName));
      }
    }
    return backupCategoryList;
  }

  /**
   * Collects clones of the backup categories of each stack component installed in the cluster,
   * then appends the OMS category. Components are matched to the cluster's services by both
   * component name and pack name. With a clusterId of zero or less, no cluster lookup is made and
   * only OMS is returned. A component matched by two services of the cluster, such as two
   * instances, contributes its categories twice.
   */
  private List<Catagory> getOriginalCategory(String stackName, int clusterId) {
    // sanity check for the input parameters
    if (StringUtils.isEmpty(stackName)) {
      LOG.error("invalid stackName.");
      return null;
    }

    Stack compStack = compDefinitions.get(stackName);
    if (compStack == null || compStack.getComponent() == null) {
      LOG.error("The stack is not defined.");
      return null;
    }

    List<com.huawei.bigdata.om.controller.model.stack.component.Component> components =
        compStack.getComponent();
    // Looked up by bean name from the application context on every call, including calls that do
    // not go on to use it.
    ClusterResource clusterResource = (ClusterResource) AppContextUtils.getBean("clusterResource");

    List<Catagory> categoryList = new ArrayList<>();

    if (clusterId > 0) {
      List<com.huawei.bigdata.om.controller.api.model.Component> componentList =
          clusterResource.getAllServicesAsComponenets(clusterId);
      for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
        if (null != comp && null != comp.getCatagory()) {
          for (com.huawei.bigdata.om.controller.api.model.Component com : componentList) {
            if (com.getComponentName().equals(comp.getName())
                && com.getPackName().equals(comp.getPackName())) {
              getCategoryList(categoryList, comp);
            }
          }
        }
      }
    }

    /*
     * should add OMS by default.
     */
    categoryList.add(createOMSCategory());

    return categoryList;
  }

  /**
   * Appends a clone of every non-null category of the component. A category whose clone fails is
   * logged and left out, so the result can be shorter than the definition.
   */
  private void getCategoryList(List<Catagory> categoryList,
      com.huawei.bigdata.om.controller.model.stack.component.Component comp) {
    for (Catagory cata : comp.getCatagory()) {
      if (null != cata) {
        try {
          categoryList.add(cata.clone());
        } catch (CloneNotSupportedException e) {
          LOG.error("failed to clone, {}.", e);
        }
      }
    }
  }

  /**
   * Builds the OMS metadata category from fixed values, not from any stack definition. It has
   * concurrency 1 to 1, no data type or selection, storage on the local node, and the OMS backup
   * plugin class as its handler. Every call creates new objects, so callers may change the result
   * freely.
   */
  private Catagory createOMSCategory() {
    Catagory catagory = new Catagory();
    catagory.setName("OMS");
    catagory.setSource("Metadata");
    Concurrence con = new Concurrence();
    con.setMax(1);
    con.setMin(1);
    catagory.setConcurrence(con);
    Data data = new Data();
    data.setFormat("none");
    data.setSelect(false);
    data.setType("none");
    catagory.setData(data);
    Storage storage = new Storage();
    // Seven path types joined by commas in this order: local dir, local HDFS, distcp, NFS, CIFS,
    // SFTP, OBS.
    storage.setSelect(
        BackupPathType.LOCAL_DIR.getValue() + COMMA_DELIMITED + BackupPathType.LOCAL_HDFS.getValue()
            + COMMA_DELIMITED + BackupPathType.DISTCP.getValue() + COMMA_DELIMITED
            + BackupPathType.NFS.getValue() + COMMA_DELIMITED + BackupPathType.CIFS.getValue()
            + COMMA_DELIMITED + BackupPathType.SFTP.getValue() + COMMA_DELIMITED
            + BackupPathType.OBS.getValue());
    storage.setOnLocal(true);
    catagory.setStorage(storage);
    PluginClass pc = new PluginClass();
    pc.setName("com.huawei.bigdata.om.controller.backup.OmsBackupPlugin");
    catagory.setInterfaceClass(pc);

    return catagory;
  }

  /**
   * Gives the same result as getBackupCatagoryByStackName, including null for an empty stack name.
   * The check here only adds its own log message.
   */
  public List<BackupCategory> getAllBackupCategory(String stackName, int clusterId) {
    List<BackupCategory> backupCatagoryList;

    // sanity check for the input parameters
    if (StringUtils.isEmpty(stackName)) {
      LOG.error("Failed to get stackName.");
      return null;
    }
    backupCatagoryList = getBackupCatagoryByStackName(stackName, clusterId);

    return backupCatagoryList;
  }

  /**
   * Finds the stack component, installed in the cluster, that declares a backup category with
   * exactly this name and source, and returns a clone of it. OMS is returned as null early because
   * no component defines it. Bad input, an unknown stack, no match and a failed clone also give
   * null.
   */
  public com.huawei.bigdata.om.controller.model.stack.component.Component getComponentByCategorySource(
      String stackName, String cName, String source, int clusterId) {
    /*
     * sanity check for the input parameters
     */
    if (StringUtils.isEmpty(stackName)) {
      LOG.error("Failed to get stackName.");
      return null;
    }
    if (StringUtils.isEmpty(cName) || StringUtils.isEmpty(source)) {
      LOG.error("invalid cName:{}, or source:{}.", cName, source);
      return null;
    }
    if (cName.equals("OMS")) {
      LOG.debug("query OMS component return null.");
      return null;
    }

    Stack compStack = compDefinitions.get(stackName);
    if (compStack == null || compStack.getComponent() == null) {
      LOG.error("The stack is not defined.");
      return null;
    }

    com.huawei.bigdata.om.controller.model.stack.component.Component result = null;
    ClusterResource clusterResource = (ClusterResource) AppContextUtils.getBean("clusterResource");

    List<com.huawei.bigdata.om.controller.model.stack.component.Component> components =
        compStack.getComponent();
    List<com.huawei.bigdata.om.controller.api.model.Component> componentList =
        clusterResource.getAllServicesAsComponenets(clusterId);

    result = filterComp(components, componentList, cName, source);

    if (result == null) {
      LOG.warn("Cannot find matched component cName is {}, source is {}, return null.", cName,
          source);
    }

    return result;
  }

  /**
   * Walks the stack components in definition order. Each component present among the cluster's
   * services by name and pack has its categories checked. The first category equal in both name
   * and source ends the whole search with a clone of its component.
   */
  private com.huawei.bigdata.om.controller.model.stack.component.Component filterComp(
      List<com.huawei.bigdata.om.controller.model.stack.component.Component> components,
      List<com.huawei.bigdata.om.controller.api.model.Component> componentList, String cName,
      String source) {
    com.huawei.bigdata.om.controller.model.stack.component.Component result = null;
    for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
      if (null != comp && null != comp.getCatagory()) {
        for (com.huawei.bigdata.om.controller.api.model.Component com : componentList) {
          if (StringUtils.equals(com.getComponentName(), comp.getName())
              && StringUtils.equals(com.getPackName(), comp.getPackName())) {
            for (Catagory cata : comp.getCatagory()) {
              if (null != cata && cata.getName().equals(cName)
                  && cata.getSource().equals(source)) {
                result = getCloneComponent(result, comp);
                return result;
              }
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Returns a clone of comp, or the passed-in result (always null from filterComp) when cloning
   * fails.
   */
  private com.huawei.bigdata.om.controller.model.stack.component.Component getCloneComponent(
      com.huawei.bigdata.om.controller.model.stack.component.Component result,
      com.huawei.bigdata.om.controller.model.stack.component.Component comp) {
    try {
      result = comp.clone();
    } catch (CloneNotSupportedException e) {
      LOG.error("failed to clone, {}.", e);
    }
    return result;
  }

  /**
   * Returns the first category, in getOriginalCategory order, whose source equals the given source
   * and whose name either equals categaryName or occurs inside it. Because contains also matches,
   * a shorter category name earlier in the list wins over an exact name later. Example: querying
   * 'DBx' matches a category 'DB' listed before 'DBx'. Null is returned for bad input or no match.
   */
  public BackupCategory getSpecBackupCatagory(String stackName, String categaryName,
      String source, int clusterId) {
    /*
     * sanity check for the input parameters
     */
    if (StringUtils.isEmpty(stackName)) {
      LOG.error("Failed to get stackName.");
      return null;
    }
    if (StringUtils.isEmpty(categaryName) || StringUtils.isEmpty(source)) {
      LOG.error("invalid query para.");
      return null;
    }
    List<Catagory> categoryList = getOriginalCategory(stackName, clusterId);
    if (CollectionUtils.isEmpty(categoryList)) {
      LOG.error("No original category found.");
      return null;
    }
    for (Catagory c : categoryList) {
      // The contains test means a query name that embeds a category name also matches. For
      // example, 'OMS-full' with source Metadata matches the OMS category.
      if (StringUtils.equals(categaryName, c.getName()) || categaryName.contains(c.getName())) {
        if (StringUtils.equals(source, c.getSource())) {
          return new BackupCategory(c, stackName);
        }
      }
    }
    LOG.error("No request category found, categoryName is {}, source is {}.", categaryName, source);
    return null;
  }

  /**
   * True only for a non-empty name that has an entry in compDefinitions.
   */
  @Deprecated
  public boolean isStackExist(String stackName) {
    if (StringUtils.isEmpty(stackName)) {
      return false;
    }
    return null == compDefinitions.get(stackName) ? false : true;
  }

  /**
   * Builds a new role-to-port map for each stack and replaces that stack's entry in the static
   * map, so a rerun drops stale roles. Components with no roles are skipped. Every role's port is
   * logged, but only positive ports are kept.
   */
  private void getMaintenancePortForServiceRole() {
    for (String stackName : compDefinitions.keySet()) {
      HashMap<String, Integer> stackMaintenancePortMap = new HashMap<>();

      for (com.huawei.bigdata.om.controller.model.stack.component.Component com : compDefinitions
          .get(stackName).getComponent()) {

        Roles roles = com.getRoles();
        if (roles == null || roles.getRole() == null || roles.getRole().isEmpty()) {
          continue;
        }

        for (Role role : roles.getRole()) {
          LOG.info("{} MaintenancePort is : {}", role.getName(), role.getMaintenancePort());
          if (role.getMaintenancePort() > 0) {
            stackMaintenancePortMap.put(role.getName(), role.getMaintenancePort());
          }
        }
      }

      maintenancePortMap.put(stackName, stackMaintenancePortMap);
    }
  }

  /**
   * Entry point of the description normalisation run by init. Null stacks and blank names are
   * ignored. Otherwise the component list comes from getConfigurations, which reads DEFAULT_STACK
   * whatever name is passed, so the same definitions are processed once per ConfigStack.
   * Normalising text that is already normalised leaves it unchanged.
   */
  private void convertStackConfigPropDesc(final ConfigStack confStack) {
    if (null == confStack) {
      return;
    }
    final String stackName = confStack.getName();
    if (StringUtils.isBlank(stackName)) {
      return;
    }
    convertCompConfigPropDesc(stackName);
  }

  /**
   * Normalises component-level configuration groups first, then each role's groups and environment
   * variables.
   */
  private void convertCompConfigPropDesc(final String stackName) {
    for (com.huawei.bigdata.om.controller.model.stack.config.Component comp : getConfigurations(
        stackName)) {
      if (null == comp) {
        continue;
      }
      convertConfigPropDesc(comp.getConfig());
      convertRoleConfigPropDesc(comp);
    }
  }

  /**
   * Skips null groups, groups without properties and null properties. It also skips properties of
   * type HIDDEN, whose descriptions are left exactly as written.
   */
  private void convertConfigPropDesc(final List<Config> configs) {
    if (null == configs) {
      return;
    }
    for (final Config config : configs) {
      if (null == config || null == config.getProperty()) {
        continue;
      }
      for (final Property property : config.getProperty()) {
        if (null == property) {
          continue;
        }
        if (ConfigEnums.ConfigType.HIDDEN.toString().equals(property.getType())) {
          continue;
        }
        convertPropertiesDesc(property);
      }
    }
  }

  /**
   * A role without configuration groups is skipped entirely, so the descriptions of its
   * environment variables are not normalised either.
   */
  private void convertRoleConfigPropDesc(
      final com.huawei.bigdata.om.controller.model.stack.config.Component comp) {
    if (null == comp) {
      return;
    }
    for (com.huawei.bigdata.om.controller.model.stack.config.Role role : comp.getRole()) {
      if (null == role || null == role.getConfig()) {
        continue;
      }

      convertConfigPropDesc(role.getConfig());
      convertEnvConfigPropDesc(role.getEnv());
    }
  }

  /**
   * Applies the same rules as for configuration groups: null and HIDDEN environment properties
   * keep their descriptions unchanged.
   */
  private void convertEnvConfigPropDesc(final Env env) {
    if (null == env || null == env.getProperty()) {
      return;
    }
    for (Property property : env.getProperty()) {
      if (null == property) {
        continue;
      }
      if (ConfigEnums.ConfigType.HIDDEN.toString().equals(property.getType())) {
        continue;
      }
      convertPropertiesDesc(property);
    }
  }

  /**
   * Throws IllegalArgumentException on the first component stack whose name has no ConfigStack in
   * config. The message lists the configuration stack names that are present. This method is
   * package-private and is called from init.
   */
  void validateAllComponentsStackWithMatchingConfigurations() {
    // validate all components stacks have a matching configuration stack definition
    for (final Stack componentStack : compDefinitions.values()) {
      if (!(config.containsKey(componentStack.getName()))) {
        throw new IllegalArgumentException(
            "ConfigStack ExportComponents & Configuration definition are not having matching stack names. Missing "
                + componentStack.getName() + " in configuration stack definitions " + config.keySet());
      }
    }
  }

  /**
   * For each component stack, requires every component to have a configuration component with the
   * same name and pack name. Every role of the component must also appear among that configuration
   * component's roles. A stack without a ConfigStack is checked against an empty list, so any
   * component in it fails. Both checks throw IllegalArgumentException through Preconditions.
   */
  private void validateComponentsPresenceInConfigurationAndComponentStack() {
    for (final Stack componentStack : compDefinitions.values()) {
      final String stackName = componentStack.getName();
      final List<com.huawei.bigdata.om.controller.model.stack.config.Component> configComponents;
      final ConfigStack configStack = config.get(stackName);
      if (configStack != null) {
        configComponents = configStack.getComponent();
      } else {
        configComponents = new ArrayList<>();
      }
      // Looks up the stack being iterated once more. The null checks skip stacks with no component
      // list, so those are never compared.
      final Stack compStack = compDefinitions.get(stackName);
      if (compStack == null || compStack.getComponent() == null) {
        continue;
      }
      final List<com.huawei.bigdata.om.controller.model.stack.component.Component> components =
          compStack.getComponent();
      for (final com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
        boolean compFound = false;
        compFound = isCompFound(stackName, configComponents, comp, compFound);
        Preconditions.checkArgument(compFound,
            "The component '%s' is found only in components definition but not in configuration definition under packName '%s', stack '%s'.",
            comp.getName(), comp.getPackName(), stackName);
      }
    }
  }

    /**
     * Searches the configuration components for one with the same name and pack name. On the first
     * such match the component counts as found. Each of its roles is then checked by name against
     * the configuration roles, and the first role with no counterpart throws through
     * Preconditions. Extra configuration roles are allowed. Returns the incoming compFound, which
     * is false from the only caller, when nothing matches. Example: component X of pack P with
     * roles a and b passes if the configuration has X in P with roles a, b and c.
     */
    private boolean isCompFound(String stackName, 
            List<com.huawei.bigdata.om.controller.model.stack.config.Component> configComponents, 
            com.huawei.bigdata.om.controller.model.stack.component.Component comp,
            boolean compFound) {

        for (com.huawei.bigdata.om.controller.model.stack.config.Component configComp : configComponents) {
            if (comp.getName().equals(configComp.getName())) {
                // A configuration component with the same name under another pack is not a match,
                // so the search continues.
                if (!StringUtils.equals(comp.getPackName(), configComp.getPackName())){
                    continue;
                }
                compFound = true;
                // Get roles of this component.
                for (Role role : comp.getRoles().getRole()) {
                    // Check if this role is defined in the configuration definition.
                    boolean roleFound = false;
                    for (com.huawei.bigdata.om.controller.model.stack.config.Role configRole : configComp
                            .getRole()) {
                        if (role.getName().equals(configRole.getName())) {
                            roleFound = true;
                            break;
                        }
                    }
                    Preconditions
                            .checkArgument(roleFound,
                                    "The role '%s' is found only in components definition but "
                                            + "not in configuration definition under packName '%s', componentName '%s', stack '%s'.",
                                    role.getName(), comp.getPackName(), comp.getName(), stackName);
                }
                break;
            }
        }
        return compFound;
    }

    /**
     * Return a list of the names of all loaded stacks
     * 
     * @return List
     */
    @Deprecated
    public List<String> getAllStackNames() {
        // Copies the keys at the time of the call, so later changes to compDefinitions do not show
        // in the returned list.
        return new ArrayList<String>(this.compDefinitions.keySet());
    }

    /*
     * return an original Component Definition( not instance of Component from model)
     */
    public com.huawei.bigdata.om.controller.model.stack.component.Component getRawComponentByName(String stackName,
            String packName, String componentName) {
        // All three arguments must be non-empty, but the search always uses DEFAULT_STACK, and
        // stackName only appears in messages. The cached component itself is returned, not a copy.
        // A missing component throws IllegalArgumentException instead of returning null, so
        // callers never receive null from here.
        if (StringUtils.isEmpty(stackName) || StringUtils.isEmpty(packName) || StringUtils.isEmpty(componentName)) {
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "Miss arguments, stackName: %s, packName: %s, componentName: %s.",
                            stackName, packName, componentName));
        }

        // The first component with both the requested name and the requested pack name wins.
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : getComponents("DEFAULT_STACK")) {
            if (StringUtils.equals(component.getName(), componentName)
                    && StringUtils.equals(component.getPackName(), packName)) {
                return component;
            }
        }
        throw new IllegalArgumentException(
                String.format(Locale.ENGLISH, "Can't find component, stackName: %s, packName: %s, componentName: %s.",
                        stackName, packName, componentName));
    }

    /**
     * Returns the cached DEFAULT_STACK components whose pack name is in packSet, in definition
     * order. The list is new, so callers may change it without touching the stack, and an empty
     * set gives an empty list.
     */
    public List<com.huawei.bigdata.om.controller.model.stack.component.Component> getAllRawComponentsFromPackSet(
            Set<String> packSet) {

        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = new ArrayList<com.huawei.bigdata.om.controller.model.stack.component.Component>();

        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : getComponents("DEFAULT_STACK")) {
            if (packSet.contains(component.getPackName())) {
                components.add(component);
            }
        }
        return components;
    }

    /**
     * Orders the pack set's components by their dependsOn lists through DFSUtil, then maps each
     * name in DFSUtil's order back to a component. Dependencies that name no component of this
     * list are dropped first, so DFSUtil only sees names from the list. findRawComponent maps a
     * name to its first occurrence, so two packs with a component of the same name resolve to the
     * earlier one.
     */
    public List<com.huawei.bigdata.om.controller.model.stack.component.Component> getAllOrderedRawComponentsFromPackSet(
            Set<String> packSet) {
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getAllRawComponentsFromPackSet(packSet);

        DFSUtil dfsUtil = new DFSUtil();
        // Passed both as the known-name list and as the component list, so addDependencies keeps a
        // dependency only if it names one of these components.
        List<String> allCompsNames = getComponentNamesFromRawComponents(components);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            addDependencies(allCompsNames, components, comp, dfsUtil);
        }
        List<String> orderComponentNames = dfsUtil.getTheDependencyOrder();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> orderComponents = new ArrayList<com.huawei.bigdata.om.controller.model.stack.component.Component>();
        for (String orderComponentName : orderComponentNames) {
            orderComponents.add(findRawComponent(components, orderComponentName));
        }
        return orderComponents;
    }

    /**
     * Like getRawComponentByName, except that the pack may be any pack in packSet. The first
     * DEFAULT_STACK component with the name and a listed pack wins. When two packs hold the
     * component, the result therefore depends on definition order, not on the order of the set.
     */
    public com.huawei.bigdata.om.controller.model.stack.component.Component getRawComponentByNameInPackSet(
            String stackName, Set<String> packSet, String componentName) {

        if (StringUtils.isEmpty(stackName) || org.apache.commons.collections4.CollectionUtils.isEmpty(packSet)
                || StringUtils.isEmpty(componentName)) {
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "Miss arguments, stackName: %s, packSet: %s, componentName: %s.",
                            stackName, packSet, componentName));
        }

        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : getComponents("DEFAULT_STACK")) {
            if (packSet.contains(component.getPackName()) && StringUtils.equals(component.getName(), componentName)) {
                return component;
            }
        }
        throw new IllegalArgumentException(
                String.format(Locale.ENGLISH, "Can't find component, stackName: %s, packSet: %s, componentName: %s.",
                        stackName, packSet, componentName));
    }

    /**
     * Collects every DEFAULT_STACK component with this name across all packs. It returns the one
     * whose pack name ClusterVersion ranks greatest, because the comparator reverses the natural
     * ClusterVersion order. It throws when no component has the name.
     */
    public com.huawei.bigdata.om.controller.model.stack.component.Component getOnlyRawComponentByName(
            String componentName) {

        if (StringUtils.isEmpty(componentName)) {
            throw new IllegalArgumentException("Missing madatory argument componentName.");
        }

        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = new ArrayList<com.huawei.bigdata.om.controller.model.stack.component.Component>();

        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : getComponents("DEFAULT_STACK")) {
            if (StringUtils.equals(componentName, component.getName())) {
                components.add(component);
            }
        }

        if (components.isEmpty()) {
            throw new IllegalArgumentException("Can't find any component named " + componentName);
        }

        Comparator<com.huawei.bigdata.om.controller.model.stack.component.Component> stackComponentComparator = new Comparator<com.huawei.bigdata.om.controller.model.stack.component.Component>() {
            @Override
            public int compare(com.huawei.bigdata.om.controller.model.stack.component.Component component1,
                    com.huawei.bigdata.om.controller.model.stack.component.Component component2) {
                ClusterVersion clusterVersion1 = new ClusterVersion(component1.getPackName());
                ClusterVersion clusterVersion2 = new ClusterVersion(component2.getPackName());
                // The arguments are swapped to sort in descending order, so index 0 holds the
                // greatest pack.
                return clusterVersion2.compareTo(clusterVersion1);
            }
        };
        Collections.sort(components, stackComponentComparator);
        return components.get(0);
    }

    /**
     * Returns the first component with this name, or null. The pack name is not compared.
     */
    private com.huawei.bigdata.om.controller.model.stack.component.Component findRawComponent(
            List<com.huawei.bigdata.om.controller.model.stack.component.Component> componets, String componentName) {

        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : componets) {
            if (StringUtils.equals(componentName, component.getName())) {
                return component;
            }
        }
        return null;
    }

    /**
     * Returns the names in list order, keeping duplicates. The dependency filters rely on this
     * list for their contains checks.
     */
    private List<String> getComponentNamesFromRawComponents(
            List<com.huawei.bigdata.om.controller.model.stack.component.Component> componets) {
        List<String> componentNames = new ArrayList<String>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : componets) {
            componentNames.add(component.getName());
        }
        return componentNames;
    }

    /**
     * return list of raw component definitions of the given stack
     * 
     * @param stackName
     *            - stack name
     * @return list of component object
     */
    @Deprecated
    public List<com.huawei.bigdata.om.controller.model.stack.component.Component> getComponents(String stackName) {
        // This lookup uses stackName as given, unlike getRawComponentByName. It returns
        // stack.getComponent() without copying it here, and throws for a null or unknown name.
        if (stackName == null) {
            throw new IllegalArgumentException("Missing madatory argument StackName for ExportComponents.");
        }
        Stack stack = compDefinitions.get(stackName);
        if (stack == null) {
            throw new IllegalArgumentException(
                    "ConfigStack [" + stackName + "] is not defined for ExportComponents.");
        }

        return stack.getComponent();
    }

    /**
     * Returns clones of the components whose model attribute is empty or lists stackModel, in
     * definition order. A component whose clone fails is logged and left out. A null stackModel
     * matches only components with no model, and a stack without a component list gives an empty
     * list.
     */
    @Deprecated
    public List<com.huawei.bigdata.om.controller.model.stack.component.Component> getComponentsByModel(
            String stackName, String stackModel) {
        if (stackName == null) {
            throw new IllegalArgumentException("Missing madatory argument StackName for Components.");
        }
        Stack stack = compDefinitions.get(stackName);
        if (stack == null) {
            throw new IllegalArgumentException("Stack [" + stackName + "] is not defined for Components.");
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> retComps = new ArrayList<com.huawei.bigdata.om.controller.model.stack.component.Component>();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> comps = stack.getComponent();
        if (comps == null) {
            return retComps;
        }
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : comps) {
            if (comp == null) {
                continue;
            }
            Set<String> modelSet = getCompModelSet(comp);
            if (modelSet.isEmpty() || modelSet.contains(stackModel)) {
                try {
                    retComps.add(comp.clone());
                } catch (CloneNotSupportedException e) {
                    LOG.error("", e);
                }
            }
        }

        return retComps;
    }

    // Get a hash set of models which indicate which models this component belongs to.
    // It separates the model string which is split by ','.
    // For example, if model = "model1, model2", the return value will be a set of
    // ("model1","model2")
    @Deprecated
    private Set<String> getCompModelSet(com.huawei.bigdata.om.controller.model.stack.component.Component comp) {
        String model = comp.getModel();
        if (StringUtils.isEmpty(model)) {
            return new HashSet<String>();
        }
        // String.split drops trailing empty items, so 'm1,' gives just {'m1'}. 'm1,,m2' keeps an
        // empty string in the set, which only a model named '' would match.
        String[] modelArray = model.split(",");

        for (int i = 0; i < modelArray.length; ++i) {
            modelArray[i] = modelArray[i].trim();
        }

        return new HashSet<String>(Arrays.asList(modelArray));
    }

    /*
     * return the names of all components of the given packs, ordered by dependencies
     * 
     */
    public List<String> getAllOrderedComponentNamesFromPackSet(Set<String> packSet) {
        // Same filtering and ordering as getAllOrderedRawComponentsFromPackSet, but it returns the
        // names DFSUtil produces, copied into a new list that callers may change.
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getAllRawComponentsFromPackSet(packSet);

        DFSUtil dfsUtil = new DFSUtil();
        List<String> allCompsNames = getComponentNamesFromRawComponents(components);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            addDependencies(allCompsNames, components, comp, dfsUtil);
        }

        List<String> orderComponentNames = dfsUtil.getTheDependencyOrder();

        List<String> allOrderedComponentNames = new ArrayList<String>();
        allOrderedComponentNames.addAll(orderComponentNames);

        return allOrderedComponentNames;
    }

    /**
     * Return List of object of component names with defined order
     */
    @Deprecated
    public List<String> getAllServicesNames(String stackName) {
        // The cast requires DFSUtil to return an ArrayList; any other List type would throw
        // ClassCastException.
        ArrayList<String> serviceNames = null;
        DFSUtil dfsUtil = new DFSUtil();
        // Both the known-name list and the component list come from the same stack, so every
        // dependency that names no component of the stack is dropped.
        List<String> allCompsNames = getAllCompsNames(stackName);
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getComponents(stackName);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            addDependencies(allCompsNames, components, comp, dfsUtil);
        }
        serviceNames = (ArrayList<String>) dfsUtil.getTheDependencyOrder();
        LOG.debug("Installation order of services : {}", serviceNames);
        return serviceNames;
    }

    /**
     * Returns the names of all components of the stack in definition order. An unknown stack, or
     * one without a component list, gives an empty list instead of the exception getComponents
     * would throw.
     */
    @Deprecated
    private List<String> getAllCompsNames(String stackName) {
        List<String> compsNames = new ArrayList<String>();
        Stack stack = this.compDefinitions.get(stackName);
        if (stack == null || stack.getComponent() == null) {
            return compsNames;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = stack.getComponent();
        if (components == null) {
            return compsNames;
        }
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            compsNames.add(comp.getName());
        }

        return compsNames;
    }

    /**
     * Return List of object of component names depending on the relation of related components
     */
    @Deprecated
    public List<String> getCompsByRelatedCompName(String stackName, String relatedCompName) {
        // Returns each component that has a relation whose value equals relatedCompName. A
        // component with two such relations is listed twice. An unknown stack or a null name gives
        // an empty list.
        List<String> componentNames = new ArrayList<String>();
        Stack stack = this.compDefinitions.get(stackName);
        if (stack == null || stack.getComponent() == null || relatedCompName == null) {
            return componentNames;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> compsDef = stack.getComponent();
        if (compsDef == null) {
            return componentNames;
        }

        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : compsDef) {
            if (comp.getRelationComponents() == null || comp.getRelationComponents().getRelation() == null || comp.getRelationComponents().getRelation().isEmpty()) {
                continue;
            }

            for (Relation relation : comp.getRelationComponents().getRelation()) {
                if (relatedCompName.equals(relation.getValue())) {
                    componentNames.add(comp.getName());
                }
            }
        }

        return componentNames;
    }

    /**
     * Return List of object of component names with defined order
     */
    @Deprecated
    public List<String> getAllServicesNamesByStackModel(String stackName, String stackModel) {
        ArrayList<String> serviceNames = null;
        DFSUtil dfsUtil = new DFSUtil();
        // Here the known-name list covers the whole stack, while only the model's components are
        // passed to DFSUtil. A dependency on a component outside the model is therefore kept.
        // Example: if A is in the model and depends on B, which is not, DFSUtil is told A depends
        // on B although B itself is never added.
        List<String> allCompsNames = getAllCompsNames(stackName);
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getComponentsByModel(
                stackName, stackModel);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            addDependencies(allCompsNames, components, comp, dfsUtil);
        }
        // The cast requires an ArrayList from DFSUtil, as in getAllServicesNames.
        serviceNames = (ArrayList<String>) dfsUtil.getTheDependencyOrder();
        LOG.debug("Installation order of services : {}", serviceNames);
        return serviceNames;
    }

    /**
     * Like getAllOrderedComponentNamesFromPackSetInParallel, but ordered by startDependsOn instead
     * of dependsOn. It returns the name groups DFSUtil builds in parallel mode for the pack set's
     * components.
     */
    public List<ArrayList<String>> getAllOrderedStartComponentNamesFromPackSetInParallel(Set<String> packSet) {
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getAllRawComponentsFromPackSet(packSet);

        DFSUtil dfsUtil = new DFSUtil();
        List<String> allCompsNames = getComponentNamesFromRawComponents(components);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            addStartDependencies(allCompsNames, components, comp, dfsUtil);
        }

        return dfsUtil.getTheDependencyOrderInParallelMode();
    }

    /**
     * Same filtering as addDependencies, but the array fed to DFSUtil comes from
     * getStartDependsOn, which the emptiness test also reads.
     */
    private void addStartDependencies(List<String> allCompsNames,
                                      List<com.huawei.bigdata.om.controller.model.stack.component.Component> compList,
                                      com.huawei.bigdata.om.controller.model.stack.component.Component component, DFSUtil dfsUtil) {
        String[] dependencies = null;
        if (StringUtils.isNotEmpty(component.getStartDependsOn())) {
            dependencies = component.getStartDependsOn().split(",");
        }

        if (dependencies != null) {
            List<String> dependList = new ArrayList<String>(Arrays.asList(dependencies));
            List<String> compsList = getComponentNamesFromRawComponents(compList);
            boolean needRemove = false;
            if (dependList != null) {
                int len = dependList.size();
                // Walks backwards so that removing index i does not shift entries that are still
                // to be checked.
                for (int i = len - 1; i >= 0; --i) {
                    if (!compsList.contains(dependList.get(i)) && !allCompsNames.contains(dependList.get(i))) {
                        LOG.warn("Remove unknown dependency: {} From component: {} (PackName: {}) in componentList: {}.",
                                dependList.get(i), component.getName(), component.getPackName(), compsList);
                        dependList.remove(i);
                        needRemove = true;
                    }
                }
            }
            if (needRemove) {
                dependencies = dependList.toArray(new String[dependList.size()]);
            }
        }

        // When startDependsOn is empty, dependencies stays null, but the component is still passed
        // to DFSUtil under its own name.
        dfsUtil.addDependency(component.getName(), dependencies);
    }

    /**
     * Returns DFSUtil's parallel-mode result for the pack set's components. Each component's
     * dependsOn list is first filtered to names found in the set.
     */
    public List<ArrayList<String>> getAllOrderedComponentNamesFromPackSetInParallel(Set<String> packSet) {
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getAllRawComponentsFromPackSet(packSet);

        DFSUtil dfsUtil = new DFSUtil();
        List<String> allCompsNames = getComponentNamesFromRawComponents(components);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            addDependencies(allCompsNames, components, comp, dfsUtil);
        }
        return dfsUtil.getTheDependencyOrderInParallelMode();
    }

    /**
     * A component counts as a service when its type is absent or exactly 'service' (the comparison
     * is case-sensitive). Throws when the pack has no such component in DEFAULT_STACK. That also
     * makes convertRaw2Component fail for components defined only in another stack.
     */
    public boolean isComponentServiceType(String packName, String componentName) {
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : getComponents("DEFAULT_STACK")) {
            if (StringUtils.equals(packName, component.getPackName()) && StringUtils.equals(componentName, component.getName())) {
                return component.getType() == null || component.getType().equals("service");
            }
        }

        throw new IllegalArgumentException(MessageFormat.format("Could not find component {0} of pack {1} ", componentName, packName));
    }

    /**
     * Splits dependsOn at commas without trimming. It removes each entry that names neither a
     * component of compList nor one of allCompsNames, and registers the component with the rest.
     * Example: dependsOn 'A,B,Z' with known names A and B registers ['A','B']. 'A, B' yields ' B',
     * which matches nothing and is dropped with a warning.
     */
    private void addDependencies(List<String> allCompsNames,
            List<com.huawei.bigdata.om.controller.model.stack.component.Component> compList,
            com.huawei.bigdata.om.controller.model.stack.component.Component component, DFSUtil dfsUtil) {
        String[] dependencies = null;
        if (StringUtils.isNotEmpty(component.getDependsOn())) {
            dependencies = component.getDependsOn().split(",");
        }

        if (dependencies != null) {
            List<String> dependList = new ArrayList<String>(Arrays.asList(dependencies));
            List<String> compsList = getComponentNamesFromRawComponents(compList);
            boolean isRemove = false;
            if (dependList != null) {
                int len = dependList.size();
                // Walks backwards so that removing index i does not shift entries that are still
                // to be checked.
                for (int i = len - 1; i >= 0; --i) {
                    if (!compsList.contains(dependList.get(i)) && !allCompsNames.contains(dependList.get(i))) {
                        LOG.warn(
                                "Remove unknown dependency: {} From component: {} (PackName is {}) in componentList: {}.",
                                dependList.get(i), component.getName(), component.getPackName(), compsList);
                        dependList.remove(i);
                        isRemove = true;
                    }
                }
            }
            // The array is rebuilt only when something was removed; otherwise the split result is
            // passed on unchanged.
            if (isRemove) {
                dependencies = dependList.toArray(new String[dependList.size()]);
            }
        }

        dfsUtil.addDependency(component.getName(), dependencies);
    }

    /**
     * Registers the role with its raw dependsOn split, without filtering unknown names. It reports
     * whether the role declared any dependency, and getAllOrderedRoleNames uses that flag to skip
     * DFSUtil ordering when no role has one.
     */
    private boolean addDependencies(Role role, DFSUtil dfsUtil) {
        boolean hasDependency = false;
        String[] dependencies = null;
        if (StringUtils.isNotEmpty(role.getDependsOn())) {
            dependencies = role.getDependsOn().split(",");
            hasDependency = true;
        }
        dfsUtil.addDependency(role.getName(), dependencies);
        return hasDependency;
    }

    /**
     * Sorts the roles by the index of their names in the ordered role names returned by
     * getAllOrderedRoleNames(packName, componentName).
     */
    public void sortCompomentRoles(List<com.huawei.bigdata.om.controller.api.model.Role> roles, String packName,
            String componentName) {
        final List<String> orderedRoles = getAllOrderedRoleNames(packName, componentName);

        Comparator<com.huawei.bigdata.om.controller.api.model.Role> dependencyOrder = new Comparator<com.huawei.bigdata.om.controller.api.model.Role>() {
            @Override
            public int compare(com.huawei.bigdata.om.controller.api.model.Role role1,
                    com.huawei.bigdata.om.controller.api.model.Role role2) {
                // Roles missing from the ordered list get index -1 and sort ahead of every listed
                // role. Collections.sort is stable, so ties keep their input order.
                int index1 = orderedRoles.indexOf(role1.getName());
                int index2 = orderedRoles.indexOf(role2.getName());
                return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
            }
        };
        Collections.sort(roles, dependencyOrder);
    }

    /**
     * Collects the distinct pack names of the given API components, which become the pack set used
     * for dependency ordering.
     */
    private Set<String> getPackSetFromComponents(List<com.huawei.bigdata.om.controller.api.model.Component> components) {
        Set<String> packSet = new HashSet<String>();
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            packSet.add(component.getPackName());
        }
        return packSet;
    }

    /**
     * Builds a new API component from the cached definition on each call. The empty pack set makes
     * the dependency list the raw dependsOn split, with no filtering by pack. Throws through
     * getRawComponentByName when the component is missing.
     */
    public com.huawei.bigdata.om.controller.api.model.Component getComponent(String stackName, String packName,
            String componentName) {
        if (StringUtils.isEmpty(stackName) || StringUtils.isEmpty(packName) || StringUtils.isEmpty(componentName)) {
            throw new IllegalArgumentException(
                    String.format(Locale.ENGLISH, "Miss arguments, stackName: %s, packName: %s, componentName: %s.",
                            stackName, packName, componentName));
        }
        com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent = getRawComponentByName(stackName,
                packName, componentName);
        com.huawei.bigdata.om.controller.api.model.Component retComponent = convertRaw2Component(rawComponent,
                new HashSet<String>());
        return retComponent;
    }

    /**
     * Sorts in place by the position of each component name in the dependency order of all
     * components of the packs involved. Names missing from that order get -1 and go first, and
     * components are compared by name only, so same-named components of two packs tie. Callers
     * reverse the list afterwards.
     */
    private void sortComponents(List<com.huawei.bigdata.om.controller.api.model.Component> components) {
        final List<String> orderedServices = getAllOrderedComponentNamesFromPackSet(getPackSetFromComponents(components));
        Comparator<com.huawei.bigdata.om.controller.api.model.Component> dependencyOrder = new Comparator<com.huawei.bigdata.om.controller.api.model.Component>() {
            @Override
            public int compare(com.huawei.bigdata.om.controller.api.model.Component comp1,
                    com.huawei.bigdata.om.controller.api.model.Component comp2) {
                int index1 = orderedServices.indexOf(comp1.getComponentName());
                int index2 = orderedServices.indexOf(comp2.getComponentName());
                return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
            }
        };
        Collections.sort(components, dependencyOrder);
    }

    /**
     * 获取组件列表
     *
     * @param packSet pack集合
     * @return ComponentList
     */
    public ComponentList getAllComponents(Set<String> packSet) {
        // Converting with packSet limits each component's dependency list to components found in
        // that set.
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> rawComponents
                = getAllRawComponentsFromPackSet(packSet);
        ComponentList componentList = new ComponentList();

        ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent : rawComponents) {
            components.add(convertRaw2Component(rawComponent, packSet));
        }


        // Must run after every component has been converted, because a role's be-relied list is
        // gathered from the rely lists of all roles in the list.
        fillDeployment(components);
        sortComponents(components);
        // Reversed after sorting, so the returned order is the opposite of the order
        // sortComponents produced.
        Collections.reverse(components);
        componentList.setComponentList(components);

        return componentList;
    }

    /**
     * 获取组件列表
     *
     * @return ComponentList
     */
    public ComponentList getAllComponents() {
        // Unlike the pack-set variant, this covers every DEFAULT_STACK component and neither fills
        // be-relied lists nor sorts, so the list follows definition order with raw dependencies.
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> rawComponents
                = getComponents("DEFAULT_STACK");
        ComponentList componentList = new ComponentList();

        ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent : rawComponents) {
            components.add(convertRaw2Component(rawComponent, new HashSet<String>()));
        }
        componentList.setComponentList(components);

        return componentList;
    }

    /**
     * 将stack定义的原生组件模型转换位API需要的组件模型
     */
    private com.huawei.bigdata.om.controller.api.model.Component convertRaw2Component(
            com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent,
            Set<String> metionedPackSet) {
        // Each conversion looks the component up again in DEFAULT_STACK several times: for the
        // service type, for the instance minimality of each role, and for the role order.
        // rawComponent must therefore belong to DEFAULT_STACK or the conversion throws. A role
        // whose instance minimality lies outside 1 to 100 also makes the whole conversion throw.
        com.huawei.bigdata.om.controller.api.model.Component component
                = new com.huawei.bigdata.om.controller.api.model.Component();
        if (isComponentServiceType(rawComponent.getPackName(), rawComponent.getName())) {
            component.setServiceType(com.huawei.bigdata.om.controller.api.model.Component.ServiceType.SERVICE);
        } else {
            component.setServiceType(com.huawei.bigdata.om.controller.api.model.Component.ServiceType.NON_SERVICE);
        }
        component.setMutiServices(rawComponent.isMutiServices());
        component.setDeprecated(rawComponent.isDeprecated());

        ArrayList<com.huawei.bigdata.om.controller.api.model.Relation> relationArrayList = new ArrayList<>();
        // Each relation becomes an API relation. A non-empty relation value is also added to the
        // component's relate-to-services list.
        if ((null != rawComponent.getRelationComponents())
                && (null != rawComponent.getRelationComponents().getRelation())
                && (rawComponent.getRelationComponents().getRelation().size() > 0)) {
            for (Relation relations : rawComponent.getRelationComponents().getRelation()) {
                com.huawei.bigdata.om.controller.api.model.Relation relation
                        = new com.huawei.bigdata.om.controller.api.model.Relation();
                relation.setDesc(relations.getDesc());
                relation.setValue(relations.getValue());
                relationArrayList.add(relation);
                if (!StringUtils.isEmpty(relations.getValue())) {
                    component.getRelateToServices().add(relations.getValue());
                }
            }
        }
        component.setRelation(relationArrayList);
        component.setComponentName(rawComponent.getName());
        component.setName(rawComponent.getName());
        component.setComponentName(rawComponent.getName());
        // The display name is the raw component name; no separate display name is read from the
        // definition.
        component.setDisplayName(rawComponent.getName());
        component.setCodename(rawComponent.getCodename());
        component.setDescription(rawComponent.getDescription());
        component.setLicswitch(rawComponent.getLicswitch());

        // An empty pack set keeps the raw dependsOn items as written. Otherwise only dependencies
        // on components of the pack set remain, in reverse order (see getDependsInPackSet).
        if (CollectionUtils.isEmpty(metionedPackSet)) {
            component.setDependencies(parseAsList(rawComponent.getDependsOn()));
        } else {
            component.setDependencies(getDependsInPackSet(rawComponent.getDependsOn(), metionedPackSet));
        }

        // parseAsList drops empty items, so an empty or absent value gives an empty list.
        component.setOptionalDependencies(parseAsList(rawComponent.getOptionalDependsOn()));
        component.setNecessary(rawComponent.isNecessary());
        component.setEnable(rawComponent.isEnable());
        component.setConfigsExportable(exportClientConfigDefinitions.isConfigsExportable("DEFAULT_STACK"
                , rawComponent.getPackName(), rawComponent.getName()));

        ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roleList = new ArrayList<>();
        boolean isComponentSupportRollingRestart = false;
        // Assumes the component defines a roles element with a role list, since neither is checked
        // for null here.
        for (Role role : rawComponent.getRoles().getRole()) {
            com.huawei.bigdata.om.controller.api.model.Role role1
                    = new com.huawei.bigdata.om.controller.api.model.Role();
            role1.setName(role.getName());
            role1.setCodename(role.getCodename());
            // Nodes start empty, because a stack definition carries no node assignment.
            role1.setNodes(new ArrayList<>());
            role1.setDependencies(parseAsList(role.getDependsOn()));
            role1.setMinInstances(role.getRequiredMin());
            role1.setMaxInstances(role.getRequiredMax());
            role1.setOptional(role.isOptional());
            role1.setDeployLimit(role.getDeployLimit());
            role1.setDisableHalfDeleteMin(role.getDisableHalfDeleteMin());
            role1.setInstanceMinimality(getInstanceMinimality(rawComponent.getPackName(), rawComponent.getName(),
                    role.getName()));
            role1.setLinkGroup(role.getLinkGroup());
            role1.setMutexResource(role.getMutexResource());
            role1.setActions(getActionsList(role, rawComponent.getName()));
            role1.setDeployAll(role.isDeployAll());
            role1.setStep(role.getStep());
            role1.setStepMin(role.getStepMin());
            role1.setDescription(role.getDescription());
            // Copies the role's deployment depends into the rely list. fillDeployment later adds
            // the reverse, the be-relied list, once all components are converted.
            setDeploymentForRole(role, role1);
            role1.setRollingConfig(role.getRollingConfig());
            role1.setAzTopoRule(role.getAzTopoRule());
            // A single role with a non-empty rolling strategy is enough to mark the whole
            // component as supporting rolling restart.
            if (null != role.getRollingConfig() && StringUtils.isNotEmpty(role.getRollingConfig().getStrategy())) {
                isComponentSupportRollingRestart = true;
            }
            role1.setRoleType(role.getRoleType());
            role1.setCrossPlatform(role.isCrossPlatform());
            role1.setCleanupStrategy(role.getCleanupStrategy());
            role1.setCleanupDesc(role.getCleanupDesc());
            role1.setMaxMultiRoles(role.getMaxMultiRoles());
            roleList.add(role1);
        }
        // Roles are put in dependency order, or left in definition order when no role declares
        // dependsOn.
        sortCompomentRoles(roleList, rawComponent.getPackName(), rawComponent.getName());
        component.setRoleList(roleList);
        component.setRollingSupport(isComponentSupportRollingRestart);

        // Only extra commands flagged as menu items reach the API component.
        ArrayList<Extracmd> extracmdList = getComponentExtracmdList(rawComponent);
        component.setExtracmdList(extracmdList);
        component.setVersion(rawComponent.getVersion());
        component.setPackName(rawComponent.getPackName());
        component.setProduct(rawComponent.getProduct());
        component.setSupportProduct(rawComponent.getSupportProduct());
        component.setComponentId(rawComponent.getComponentId());
        component.setPackDisplayName(rawComponent.getPackDisplayName());
        component.setDisableProduct(rawComponent.getDisableProduct());
        return component;
    }

    /**
     * Converts every component of the named stack, fills be-relied lists, sorts and reverses.
     * Conversion looks each component up in DEFAULT_STACK, so another stack name works only for
     * components that also exist there.
     */
    @Deprecated
    public ComponentList getAllServicesAsComponenets(String stackName) {
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> stackComps
                = getComponents(stackName);
        ComponentList componentList = convertStackCompsToCompsList(stackName, stackComps);

        return componentList;
    }

    /**
     * Shared by getAllServicesAsComponenets and getAllServicesByModel. It converts with an empty
     * pack set, so dependencies stay unfiltered. It then fills be-relied lists, sorts by the
     * dependency order of the packs involved, and reverses.
     */
    private ComponentList convertStackCompsToCompsList(String stackName,
                                                       List<com.huawei.bigdata.om.controller.model.stack.component
                                                               .Component> stackComps) {
        ComponentList componentList = new ComponentList();
        componentList.setStack(stackName);
        ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : stackComps) {
            com.huawei.bigdata.om.controller.api.model.Component component
                    = convertRaw2Component(comp, new HashSet<String>());
            components.add(component);
        }
        fillDeployment(components);
        sortComponents(components);
        Collections.reverse(components);
        componentList.setComponentList(components);
        return componentList;
    }

    /**
     * Converts only extra commands whose menu flag is set. An API object is built for every
     * command, but non-menu ones are discarded. A component without an extracmds element gives an
     * empty list.
     */
    private ArrayList<Extracmd> getComponentExtracmdList(
            com.huawei.bigdata.om.controller.model.stack.component.Component comp) {
        ArrayList<Extracmd> extracmdList = new ArrayList<>();
        if (comp.getExtracmds() != null) {
            for (com.huawei.bigdata.om.controller.model.stack.component.Extracmd extracmd
                    : comp.getExtracmds().getExtracmd()) {
                Extracmd extracmd1 = new Extracmd();
                extracmd1.setName(extracmd.getName());
                extracmd1.setTitle(extracmd.getTitle());
                extracmd1.setConfirmMsg(extracmd.getConfirmMsg());
                extracmd1.setModel(extracmd.getModel());
                if (extracmd.isMenu()) {
                    extracmdList.add(extracmd1);
                }
            }
        }
        return extracmdList;
    }

    /**
     * For each role, gathers the roles that rely on it and stores them as the be-relied list of
     * its deployment, creating a deployment if the role had none. Roles that nothing relies on are
     * left untouched. Example: if role B of service Y lists Depend(X, A, mode, policy), role A of
     * X receives Depend(Y, B, mode, policy).
     */
    private void fillDeployment(ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components) {
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList()) {
                List<Depend> beReliedList
                        = findBeReliedList(components, component.getName(), role.getName());
                if (null == beReliedList) {
                    continue;
                }
                Deployment deployment = (role.getDeployment() == null) ? new Deployment() : role.getDeployment();
                deployment.setBeReliedList(beReliedList);
                role.setDeployment(deployment);
            }
        }
    }

    /**
     * Scans every rely list of every role in the list, including the queried role's own. It
     * returns null instead of an empty list when nothing matches, and fillDeployment uses that
     * null to skip the role.
     */
    private static List<Depend> findBeReliedList(ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components,
                                                 String serviceName, String roleName) {
        List<Depend> beReliedList = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList()) {
                if (null == role.getDeployment()) {
                    continue;
                }

                List<Depend> relyList = role.getDeployment().getRelyList();
                if (null == relyList) {
                    continue;
                }

                for (Depend depend : relyList) {
                    if (StringUtils.equals(serviceName, depend.getService())
                            && StringUtils.equals(roleName, depend.getRole())) {
                        beReliedList.add(new Depend(component.getName(), role.getName(), depend.getMode(),
                                depend.getPolicy()));
                        LOG.debug("Add a beRelied depend for {}-{}, the contend is : {}-{}-{}-{}.",
                                serviceName, roleName, component.getName(), role.getName(),
                                depend.getMode(), depend.getPolicy());
                    }
                }
            }
        }
        return beReliedList.isEmpty() ? null : beReliedList;
    }

    /**
     * Returns an empty ComponentList for an empty stack name or model. Otherwise the model's
     * components, already cloned by getComponentsByModel, are converted, ordered and reversed as
     * in convertStackCompsToCompsList.
     */
    @Deprecated
    public ComponentList getAllServicesByModel(String stackName, String stackModel) {
        LOG.debug("Enter getAllServicesByModel: stackName={}; stackModel={}.", stackName, stackModel);
        if (StringUtils.isEmpty(stackName)) {
            LOG.error("ConfigStack name is empty");
            return new ComponentList();
        }
        if (StringUtils.isEmpty(stackModel)) {
            LOG.error("ConfigStack model is empty");
            return new ComponentList();
        }

        List<com.huawei.bigdata.om.controller.model.stack.component.Component> stackComps
                = getComponentsByModel(stackName, stackModel);
        ComponentList componentList = convertStackCompsToCompsList(stackName, stackComps);
        LOG.debug("getAllServicesByModel exit: componentList={}.", componentList);
        return componentList;
    }

    /**
     * 将组件的Action对象转化为api中所定义的Action对象
     *
     * @param role Role
     * @return List<Action>
     */
    private List<Action> getActionsList(Role role, String serviceName) {
        // Returns an empty list when the role has no actions element or no action list. Each
        // action carries the service and role names passed in. Script name, args and timeout are
        // set only when the action has a script.
        List<Action> actions = new ArrayList<Action>();
        Actions roleActions = role.getActions();
        if (roleActions == null) {
            return actions;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Action> roleActionList
                = roleActions.getAction();
        if (roleActionList == null) {
            return actions;
        }
        for (com.huawei.bigdata.om.controller.model.stack.component.Action act : roleActionList) {
            Action action = new Action();
            action.setActionName(act.getName());
            action.setDescription(act.getDescription());
            action.setInstances(act.getInstances());
            action.setMinPassPercentage(act.getMinPassPercentage());
            action.setServiceName(serviceName);
            action.setRoleName(role.getName());
            Script script = act.getScript();
            if (script != null) {
                action.setScriptName(script.getName());
                action.setArgs(script.getArgs());
                action.setTimeout(script.getTimeout());
            }
            actions.add(action);
        }
        return actions;
    }

    /**
     * StringUtils.split treats adjacent separators as one and does not trim, so 'a,,b' gives [a,
     * b] and ' a , b' gives [' a ', ' b']. A new ArrayList is returned even for null, so callers
     * may add to it.
     */
    private static ArrayList<String> parseAsList(String commaSeperatedItems) {
        if (commaSeperatedItems == null) {
            return new ArrayList<>(0);
        }
        return new ArrayList<>(Arrays.asList(StringUtils.split(commaSeperatedItems, ",")));
    }

    /**
     * Passes each role of the DEFAULT_STACK component, with its unfiltered dependsOn, to DFSUtil
     * and returns the parallel-mode groups. Unlike getAllOrderedRoleNames, it uses DFSUtil even
     * when no role declares a dependency.
     */
    public List<ArrayList<String>> getAllOrderedRoleNamesInParallel(String packName, String componentName) {
        com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent
                = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        DFSUtil dfsUtil = new DFSUtil();
        Roles roles = rawComponent.getRoles();
        List<Role> roleList = roles.getRole();
        for (Role role : roleList) {
            addDependencies(role, dfsUtil);
        }
        List<ArrayList<String>> roleNames = dfsUtil.getTheDependencyOrderInParallelMode();

        return roleNames;
    }

    /**
     * Returns DFSUtil's order when at least one role declares dependsOn. Otherwise DFSUtil is
     * bypassed and the roles keep their definition order.
     */
    public List<String> getAllOrderedRoleNames(String packName, String componentName) {
        List<String> sortedRoleNames = new ArrayList<>();
        DFSUtil dfsUtil = new DFSUtil();
        com.huawei.bigdata.om.controller.model.stack.component.Component component
                = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        Roles roles = component.getRoles();
        List<Role> roleList = roles.getRole();
        boolean hasDependency = false;
        for (Role role : roleList) {
            if (addDependencies(role, dfsUtil)) {
                hasDependency = true;
            }
        }
        if (hasDependency) {
            // Raw cast; it requires DFSUtil to return an ArrayList.
            sortedRoleNames = (ArrayList) dfsUtil.getTheDependencyOrder();
        } else {
            for (Role role : roleList) {
                sortedRoleNames.add(role.getName());
            }
        }
        return sortedRoleNames;
    }

    /**
     * 解析组件的定义，将角色和配置组的映射关系存放到Map中
     *
     * @param stackName     stackName
     * @param packName      pack名称
     * @param componentName 组件名称
     * @return Map<String, List<String>>
     */
    public Map<String, List<String>> getConfigRoleGroupMapping(String stackName, String packName,
                                                               String componentName) {
        Map<String, List<String>> mapper = new HashMap<>();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components
                = getComponents("DEFAULT_STACK");
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : components) {
            // Scans DEFAULT_STACK regardless of stackName, but stackName is passed on to the meta
            // configuration group lookup. Components are matched by both name and pack.
            if (component.getName().equals(componentName)) {
                if (StringUtils.equals(packName, component.getPackName())) {
                    Roles roles = component.getRoles();
                    List<Role> roleList = roles.getRole();
                    // role name -> categories of its configuration groups
                    for (Role role : roleList) {
                        List<MetaConfigurationGroup> configGroups
                                = metaConfigurationsFinder.getMetaConfigurationGroups(stackName, packName, componentName, role.getName());
                        List<String> groupList = new ArrayList<>();
                        for (MetaConfigurationGroup metaConfigurationGroup : configGroups) {
                            groupList.add(metaConfigurationGroup.getCategory());
                        }
                        mapper.put(role.getName(), groupList);
                    }
                }
            }
        }
        return mapper;
    }

    /**
     * Returns the role list of a clone of the component's Roles object. When cloning fails, an
     * empty list is returned, never the cached roles. Throws through getRawComponentByName for a
     * missing component.
     */
    public List<Role> getRawComponentRoles(String stackName, String packName, String componentName) {
        com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent
                = getRawComponentByName(stackName, packName, componentName);
        List<Role> roles = new ArrayList<>();
        try {
            roles = rawComponent.getRoles().clone().getRole();
        } catch (CloneNotSupportedException e) {
            LOG.warn("Roles clone failed.", e);
        }
        return roles;
    }

    /**
     * Returns the roles, taken from a clone, of the first component named serviceName that has a
     * roles element. Same-named components without roles are passed over. Unknown names and failed
     * clones both give an empty list.
     */
    @Deprecated
    public List<Role> getCompRoles(String stackName, String serviceName) {
        List<Role> roles = new ArrayList<>();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components
                = getComponents(stackName);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            if (comp.getName().equals(serviceName)) {
                if (comp.getRoles() == null) {
                    continue;
                }
                try {
                    roles = comp.getRoles().clone().getRole();
                } catch (CloneNotSupportedException e) {
                    LOG.warn("Roles clone failed.", e);
                }
                break;
            }
        }
        return roles;
    }

    /**
     * Never returns null. An absent roles element, an unknown role name and a failed clone all
     * give a new empty Role, so callers must test its fields, not null. A missing component
     * throws.
     */
    public Role getRawComponentRole(String stackName, String packName, String componentName, String roleName) {
        com.huawei.bigdata.om.controller.model.stack.component.Component rawComponnet
                = getRawComponentByName(stackName, packName, componentName);
        if (null == rawComponnet.getRoles()) {
            return new Role();
        }
        for (Role itemRole : rawComponnet.getRoles().getRole()) {
            if (StringUtils.equals(roleName, itemRole.getName())) {
                try {
                    return itemRole.clone();
                } catch (CloneNotSupportedException e) {
                    LOG.warn("Roles clone failed.", e);
                    break;
                }
            }
        }
        return new Role();
    }

    /**
     * Concatenates the role names of each component, with components in dependency order and each
     * component's roles in its own role order.
     */
    public List<String> getAllOrderedRolesFromPackSet(Set<String> packSet) {
        List<String> roleNames = new ArrayList<>();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> rawComponents
                = getAllOrderedRawComponentsFromPackSet(packSet);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent : rawComponents) {
            List<String> orderedRoles = getAllOrderedRoleNames(rawComponent.getPackName(), rawComponent.getName());
            roleNames.addAll(orderedRoles);
        }
        return roleNames;
    }

    /**
     * Walks the stack's services in dependency order and collects the names of roles whose
     * roleType equals the given type exactly. A null type matches only roles without a type.
     */
    @Deprecated
    public List<String> getRolesOfCluster(String stackName, String roleType) {
        LOG.debug("getRolesOfCluster enter: stackName={}; roleType={}.", stackName, roleType);
        List<String> roleNames = new ArrayList<>();
        List<String> services = getAllServicesNames(stackName);
        for (String serviceName : services) {
            List<Role> roles = getCompRoles(stackName, serviceName);
            for (Role role : roles) {
                if (StringUtils.equals(role.getRoleType(), roleType)) {
                    roleNames.add(role.getName());
                }
            }
        }
        return roleNames;
    }

    /**
     * 获取配置定义。
     */
    private List<com.huawei.bigdata.om.controller.model.stack.config.Component> getConfigurations(String stackName) {
        // stackName is only checked and quoted in messages. The configuration stack read is always
        // DEFAULT_STACK, so every caller of this method sees the same component list.
        if (stackName == null) {
            throw new IllegalArgumentException(
                    "Missing madatory argument StackName for GlobalConfigurations.");
        }

        ConfigStack stack = config.get("DEFAULT_STACK");
        if (stack == null) {
            throw new IllegalArgumentException(
                    "ConfigStack [" + stackName + "] is not defined for GlobalConfigurations.");
        }

        return stack.getComponent();
    }

    /**
     * Turns one configuration group into an API ConfigGroup at version 0. Each property name maps
     * to its attributes for the stack model: value, extend, live, weakReference, vType, usage, and
     * the group's mod and osgroup. Nulls are converted by ConfigGroupSupport.convertNotNullValue.
     * Properties without a name, or without a value for the model, are skipped. A later property
     * with the same name replaces an earlier one.
     */
    private com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup convertConfigGroup(Config config,
        String stackName, String stackModel) {
        com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup configGroup = new ConfigGroup();
        // allowExpansion is parsed with Boolean.valueOf, so only 'true' in any letter case counts;
        // null or any other text is false.
        configGroup.setStack(stackName)
            .setName(config.getCategory())
            .setFormat(config.getFormat())
            .setType(config.getType())
            .setAllowExpansion(Boolean.valueOf(config.getAllowExpansion()))
            .setVersion(0L);
        configGroup.setMod(config.getMod());
        configGroup.setOsgroup(config.getOsgroup());
        // convert configs
        HashMap<String, Map<String, String>> configMap = new HashMap<>();
        for (Property prop : config.getProperty()) {
            if (null == prop.getName()) {
                continue;
            }
            com.huawei.bigdata.om.controller.model.stack.config.Value value = getCertainModelPropertyValue(prop, stackModel);
            if (value == null) {
                continue;
            }
            Map<String, String> tmpMap = new HashMap<>();
            tmpMap.put("value", ConfigGroupSupport.convertNotNullValue(value.getValue()));
            tmpMap.put("extend", ConfigGroupSupport.convertNotNullValue(value.getExtend()));

            tmpMap.put("live", ConfigGroupSupport.convertNotNullValue(prop.getLive()));
            tmpMap.put("weakReference", ConfigGroupSupport.convertNotNullValue(prop.getWeakReference()));
            tmpMap.put("vType", ConfigGroupSupport.convertNotNullValue(value.getvType()));
            tmpMap.put("usage", ConfigGroupSupport.convertNotNullValue(prop.getUsage()));
            tmpMap.put("mod", ConfigGroupSupport.convertNotNullValue(configGroup.getMod()));
            tmpMap.put("osgroup", ConfigGroupSupport.convertNotNullValue(configGroup.getOsgroup()));

            configMap.put(prop.getName(), tmpMap);
        }
        // an empty configGroup is dropped unless expansion is allowed
        if (configMap.isEmpty() && !Boolean.valueOf(config.getAllowExpansion())) {
            return null;
        }
        configGroup.setConfig(configMap);
        return configGroup;
    }

    /**
     * Searches the configuration components matching name and pack. It returns the first role
     * group of that category that converts to a non-null ConfigGroup, or null when none does.
     */
    public com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup getRoleConfigGroupByName(String stackName, String stackModel,
        String packName, String componentName, String roleName, String configGroupName) {
        for (com.huawei.bigdata.om.controller.model.stack.config.Component service : getConfigurations(stackName)) {
            if (service.getName().equals(componentName) && StringUtils.equals(packName, service.getPackName())) {
                com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup configGroup = getConfigGroup(stackName, stackModel, roleName, configGroupName, service);
                if (configGroup != null) {
                    return configGroup;
                }
            }
        }
        return null;
    }

    /**
     * A group that converts to null (empty and not expandable) does not end the search, so a later
     * group of the same category under the same role can still match.
     */
    private com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup getConfigGroup(String stackName, String stackModel, String roleName, String configGroupName,
        com.huawei.bigdata.om.controller.model.stack.config.Component service) {
        for (com.huawei.bigdata.om.controller.model.stack.config.Role role : service.getRole()) {
            if (role.getName().equals(roleName)) {
                for (Config config : role.getConfig()) {
                    if (config.getCategory().equals(configGroupName)) {
                        com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup configGroup = convertConfigGroup(config, stackName, stackModel);
                        if (configGroup != null) {
                            return configGroup;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search over component-level groups instead of role groups. Returns null when no group
     * of that category converts to a non-null ConfigGroup.
     */
    public com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup getServiceConfigGroupByName(String stackName, String stackModel,
        String packName, String componentName, String configGroupName) {
        for (com.huawei.bigdata.om.controller.model.stack.config.Component service : getConfigurations(stackName)) {
            if (service.getName().equals(componentName) && StringUtils.equals(packName, service.getPackName())) {
                for (Config config : service.getConfig()) {
                    if (config.getCategory().equals(configGroupName)) {
                        com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup configGroup = convertConfigGroup(config, stackName, stackModel);
                        if (configGroup != null) {
                            return configGroup;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects the role's environment variables for the stack model as name-to-attribute maps. The
     * result is empty when the component or role is not defined or no variable has a value for the
     * model.
     */
    public Map<String, Map<String, String>> getAllEnvVarsWithStackModel(String stackName,
        String stackModel, String packName, String componentName, String roleName) {
        LOG.debug("Finding AllEnvVars for stack {}, stackModel {}, packName {} of Component {} roleName {}", stackName, stackModel,
            packName, componentName, roleName);
        Map<String, Map<String, String>> envs = new HashMap<>();
        for (com.huawei.bigdata.om.controller.model.stack.config.Component component : getConfigurations(stackName)) {
            if (component.getName().equals(componentName) && StringUtils.equals(packName, component.getPackName())) {
                ifMatchingService(stackModel, roleName, envs, component);
            }
        }
        LOG.debug("Found {} AllEnvVars for stack {}, stackModel {}, packName {} of Serivce {} role {}", envs.size(), stackName, stackModel,
            packName, componentName, roleName);
        return envs;
    }

    /**
     * Adds one attribute map per environment property that has a value for the model. Unlike
     * configuration groups, no mod or osgroup entries are added. The role must have an env
     * element, which is read without a null check.
     */
    private void ifMatchingService(String stackModel, String roleName, Map<String, Map<String, String>> envs,
        com.huawei.bigdata.om.controller.model.stack.config.Component component) {
        for (com.huawei.bigdata.om.controller.model.stack.config.Role role : component.getRole()) {
            if (role.getName().equals(roleName)) {
                for (Property prop : role.getEnv().getProperty()) {
                    Map<String, String> valueMap = new HashMap<>();
                    com.huawei.bigdata.om.controller.model.stack.config.Value value = getCertainModelPropertyValue(prop, stackModel);
                    if (value == null) {
                        continue;
                    }
                    valueMap.put("value", ConfigGroupSupport.convertNotNullValue(value.getValue()));
                    valueMap.put("extend", ConfigGroupSupport.convertNotNullValue(value.getExtend()));

                    valueMap.put("live", ConfigGroupSupport.convertNotNullValue(prop.getLive()));
                    valueMap.put("weakReference", ConfigGroupSupport.convertNotNullValue(prop.getWeakReference()));
                    valueMap.put("vType", ConfigGroupSupport.convertNotNullValue(value.getvType()));
                    valueMap.put("usage", ConfigGroupSupport.convertNotNullValue(prop.getUsage()));
                    envs.put(prop.getName(), valueMap);
                }
            }
        }
    }

    /**
     * Splits at commas (dropping empty items, without trimming) and keeps only names of components
     * in the pack set, logging an error for the others. The loop runs from the last item to the
     * first, so the result is reversed. Example: 'A,B,C' with all three present gives [C, B, A];
     * with B missing it gives [C, A].
     */
    private ArrayList<String> getDependsInPackSet(String depends, Set<String> packSet) {
        ArrayList<String> retList = new ArrayList<>();
        if (StringUtils.isEmpty(depends)) {
            return retList;
        }

        String[] dependArray = StringUtils.split(depends, ",");
        List<String> allCompsNames = getComponentNamesFromRawComponents(getAllRawComponentsFromPackSet(packSet));
        for (int i = dependArray.length; i > 0; i--) {
            if (!allCompsNames.contains(dependArray[i-1])) {
                LOG.error("Can't find Component {} in PackSet {}.", dependArray[i - 1], packSet);
            } else {
                retList.add(dependArray[i - 1]);
            }
        }
        return retList;
    }

    /**
     * Returns the role's dependsOn items, or an empty list when the role is unknown or declares
     * none. If two roles share the name, the later one's list wins because the loop does not stop.
     */
    public List<String> getRequiredRoles(String stackName, String packName, String componentName, String roleName) {
        List<String> deps = new ArrayList<>(0);
        com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent = getRawComponentByName(stackName, packName, componentName);
        for (Role role : rawComponent.getRoles().getRole()) {
            if (StringUtils.equals(role.getName(), roleName)) {
                deps = parseAsList(role.getDependsOn());
            }
        }

        LOG.debug("Found {} Required roles {} which the role {} of Serivce {} of pack {} depended on .", deps.size(), deps, roleName,
            componentName, packName);
        return deps;
    }

    /**
     * Returns {script name, args, timeout as text} for a mode's start script. The mode whose name
     * equals modeName is used; otherwise the mode whose default attribute is exactly 'true', and
     * the last such mode if several are. Example: with modes normal (default 'true') and safe,
     * 'safe' gives safe's script and 'x' gives normal's. Throws when neither exists. Every mode
     * needs a start script, because it is read before the checks.
     */
    public String[] getStartCommand(String packName, String componentName, String roleName, String modeName) {
        LOG.debug("Finding StartCommand for packName {} of Serivce {} roleName {} modeName {}", packName, componentName, roleName, modeName);
        String[] startCmd = new String[3];// command, args, timeout
        com.huawei.bigdata.om.controller.model.stack.component.Component component = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != component && null != component.getRoles() && component.getRoles().getRole().size() > 0) {
            for (Role role : component.getRoles().getRole()) {
                if (role.getName().equals(roleName)) {
                    Mode defaultMode = null;
                    for (Mode mode : role.getModes()) {
                        Script startScript = mode.getStart().getScript();
                        if (mode.getDefault().equals("true")) {
                            defaultMode = mode;
                        }
                        if (mode.getName().equals(modeName)) {
                            startCmd[0] = startScript.getName();
                            startCmd[1] = startScript.getArgs();
                            startCmd[2] = String.valueOf(startScript.getTimeout());
                        }
                    }
                    // startCmd[0] is null when no mode name matched, and also when the matched
                    // script has no name; either way the default mode is used.
                    if (startCmd[0] == null && defaultMode != null) {
                        Script defaultModeStartScript = defaultMode.getStart().getScript();
                        startCmd[0] = defaultModeStartScript.getName();
                        startCmd[1] = defaultModeStartScript.getArgs();
                        startCmd[2] = String.valueOf(defaultModeStartScript.getTimeout());
                    }
                }
            }
        }
        if (startCmd[0] == null) {
            throw new IllegalArgumentException(MessageFormat.format("Not Found StartCommand for packName {0} of Serivce {1} role {2} modeName {3}", packName, componentName, roleName, modeName));
        }

        LOG.debug("Found {} StartCommand for packName {} of Serivce {} role {} modeName {}", startCmd, packName, componentName, roleName,
            modeName);
        return startCmd;
    }

    /**
     * Mirror of getStartCommand for the stop script. It uses the same choice of exact name first,
     * then the default mode, and throws the same way when nothing is found.
     */
    public String[] getStopCommand(String packName, String componentName, String roleName, String modeName) {
        LOG.debug("Finding StopCommand for packName {} of Serivce {} roleName {} modeName {}", packName, componentName, roleName, modeName);
        String[] stopCmd = new String[3];// command, args, timeout
        com.huawei.bigdata.om.controller.model.stack.component.Component metaComponent = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != metaComponent && null != metaComponent.getRoles() && metaComponent.getRoles().getRole().size() > 0) {
            for (Role role : metaComponent.getRoles().getRole()) {
                if (role.getName().equals(roleName)) {
                    Mode defaultMode = null;
                    for (Mode mode : role.getModes()) {
                        Script stopScript = mode.getStop().getScript();
                        if (mode.getDefault().equals("true")) {
                            defaultMode = mode;
                        }
                        if (mode.getName().equals(modeName)) {
                            stopCmd[0] = stopScript.getName();
                            stopCmd[1] = stopScript.getArgs();
                            stopCmd[2] = String.valueOf(stopScript.getTimeout());
                        }
                    }
                    if (stopCmd[0] == null && defaultMode != null) {
                        Script defaultModeStopScript = defaultMode.getStop().getScript();
                        stopCmd[0] = defaultModeStopScript.getName();
                        stopCmd[1] = defaultModeStopScript.getArgs();
                        stopCmd[2] = String.valueOf(defaultModeStopScript.getTimeout());
                    }
                }
            }
        }
        if (stopCmd[0] == null) {
            throw new IllegalArgumentException(MessageFormat.format("Not Found StopCommand for packName {0} of Serivce {1} role {2} modeName {3}", packName, componentName, roleName, modeName));
        }

        LOG.debug("Found {} StopCommand for packName {} of Serivce {} role {} modeName {}", stopCmd, packName, componentName, roleName,
            modeName);
        return stopCmd;
    }

    /**
     * Returns one {script name, args} row per pre-start script of the component, in definition
     * order, or an empty array when it has no pre-start element. Scripts whose clone fails are
     * left out, so the row count matches the clones, not the definition.
     */
    public String[][] getPreStartCommands(String packName, String componentName) {
        LOG.debug("Finding PreStartCommands for packName {} of Serivce {} ", packName, componentName);
        String cmds[][] = new String[0][0];
        com.huawei.bigdata.om.controller.model.stack.component.Component component = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != component && component.getPrestart() != null) {
            List<Script> scriptList = getCurModelMultiScript(component.getPrestart().getScript());
            cmds = new String[scriptList.size()][];
            int numIndex = 0;
            for (Script script : scriptList) {
                String cmd[] = new String[2];
                cmd[0] = script.getName();
                cmd[1] = script.getArgs();
                cmds[numIndex++] = cmd;
            }
        }
        if (cmds.length == 0) {
            LOG.debug("Not found any PreStartCommands for packName {} of Serivce {} ", packName, componentName);
        } else {
            LOG.debug("Found {} PreStartCommands for packName {} of Serivce {} ", cmds.length, packName, componentName);
        }
        return cmds;
    }

    /**
     * Same layout and rules as getPreStartCommands, for the post-install scripts.
     */
    public String[][] getPostInstallCommands(String packName, String componentName) {
        LOG.debug("Finding PostInstallCommands for packName {} of Serivce {} ", packName, componentName);
        String cmds[][] = new String[0][0];
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != service && service.getPostinstall() != null) {
            List<Script> scriptList = getCurModelMultiScript(service.getPostinstall().getScript());
            cmds = new String[scriptList.size()][];
            int postInstallNum = 0;
            for (Script script : scriptList) {
                String cmd[] = new String[2];
                cmd[0] = script.getName();
                cmd[1] = script.getArgs();
                cmds[postInstallNum++] = cmd;
            }
        }
        if (cmds.length == 0) {
            LOG.debug("Not found any PostInstallCommands for packName {} of Service {} ", packName, componentName);
        } else {
            LOG.debug("Found {} PostInstallCommands for packName {} of Service {} ", cmds.length, packName, componentName);
        }
        return cmds;
    }

    /**
     * Clones each script in order; a failed clone is logged and omitted. The list passed in must
     * not be null.
     */
    private List<Script> getCurModelMultiScript(List<Script> scriptList){
        List<Script> modelList = new ArrayList<>();
        for (Script item : scriptList) {
            try {
                modelList.add(item.clone());
            } catch (CloneNotSupportedException e) {
                LOG.error("", e);
            }
        }
        return modelList;
    }

    /**
     * Clones each launch role in order; a failed clone is logged and omitted. The list passed in
     * must not be null.
     */
    private List<Launchrole> getCurModelMultiLaunchrole(List<Launchrole> launchroleList){
        List<Launchrole> modelList = new ArrayList<>();
        for (Launchrole item : launchroleList) {
            try {
                modelList.add(item.clone());
            } catch (CloneNotSupportedException e) {
                LOG.error("", e);
            }
        }
        return modelList;
    }

    /**
     * Returns {name, args} of the first check-service script, or null when the component has no
     * check-service element or the clone fails. Any further scripts are ignored, and the element
     * must contain at least one script.
     */
    public String[] getCheckServiceCommand(String packName, String componentName) {
        LOG.debug("Finding PostInstallCommands for packName {} of Service {} ", packName, componentName);
        String cmd[] = null;
        Script script = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK", packName, componentName);

        if (null != service && service.getCheckService() != null) {
            List<Script> scriptList = service.getCheckService().getScript();
            try {
                script = scriptList.get(0).clone();
            } catch (CloneNotSupportedException e) {
                LOG.error("", e);
            }
        }

        if (script == null) {
            LOG.warn("Not found any CheckServiceCommand for packName {} of Service {} ", packName, componentName);
        } else {
            LOG.debug("Found CheckServiceCommand {} for packName {} of Service {} ", cmd, packName, componentName);
            cmd = new String[2];
            cmd[0] = script.getName();
            cmd[1] = script.getArgs();
        }
        return cmd;
    }

    /**
     * Returns the value of the first timeout under the check-service element, or null when there
     * is no such element or the clone fails.
     */
    public String getCheckServiceTimeout(String packName, String componentName) {
        LOG.debug("Finding CheckService launch role for packName {} of Service {}", packName, componentName);
        TimeOut checkServiceTimeout = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != service && service.getCheckService() != null) {
            try {
                checkServiceTimeout = service.getCheckService().getTimeout().get(0).clone();
            } catch (CloneNotSupportedException e) {
                LOG.error("", e);
            }
        }

        if (checkServiceTimeout == null) {
            LOG.warn("NOT DEFINED Found {} checkServiceTimeout for packName {} of Service {} ", "", packName, componentName);
            return null;
        }
        LOG.debug("Found {} checkServiceTimeout for packName {} of Service {} ", checkServiceTimeout, packName, componentName);
        return checkServiceTimeout.getValue();
    }

    /**
     * True when a post-install launch role's value equals roleName; false when the component has
     * no post-install element.
     */
    public boolean shouldRoleRunPostInstall(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldRoleRunPostInstall for packName {} of Service {}, role {}", packName, componentName, roleName);
        List<Launchrole> launchRoleList = getPostInstallLaunchRoles(packName, componentName);

        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * True only when the role is listed and its instances attribute is absent or 'all' in any
     * letter case. A role listed twice is true if any one of its entries qualifies.
     */
    public boolean shouldAllInstancesRunPostInstall(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldAllInstancesRunPostInstall for packName {} of Service {}, role {}", packName, componentName, roleName);
        List<Launchrole> postInstallLaunchRoles = getPostInstallLaunchRoles(packName, componentName);

        if (postInstallLaunchRoles != null) {
            for (Launchrole launchRole : postInstallLaunchRoles) {
                if (roleName.equals(launchRole.getValue())) {
                    if (launchRole.getInstances() == null || launchRole.getInstances().equalsIgnoreCase("all")) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Returns clones of the post-install launch roles, or null when the component has no
     * post-install element. An element with no launch roles gives an empty list, not null, unlike
     * the pre-start and reinstall-verify variants.
     */
    private List<Launchrole> getPostInstallLaunchRoles(String packName, String componentName) {
        LOG.debug("Finding PostInstallLaunchRole for packName {} of Service {}", packName, componentName);
        List<Launchrole> postInstallLaunchRoles = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != service && service.getPostinstall() != null) {
            postInstallLaunchRoles = getCurModelMultiLaunchrole(service.getPostinstall().getLaunchrole());
        }

        if (postInstallLaunchRoles == null) {
            LOG.debug("No Post Install configured for packName {} of Service {} ", packName, componentName);
            return null;
        }
        LOG.debug("Found {} PostInstallLaunchRoles for packName {} of Service {} ", postInstallLaunchRoles, packName, componentName);
        return postInstallLaunchRoles;
    }

    /**
     * True when a cleanup launch role's value equals roleName; false when the component has no
     * cleanup element.
     */
    public boolean shouldRoleRunCleanup(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldRoleRunCleanup for packName {} of Service {}, role {}", packName, componentName, roleName);
        List<Launchrole> launchRoleList = getCleanupLaunchRoles(packName, componentName);

        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the timeout of the first cleanup launch role for roleName, or 0 when the role is not
     * listed or the component has no cleanup element.
     */
    public int getCleanupTimeout(String packName, String componentName, String roleName) {
        LOG.debug("Finding getCleanupTimeout for packName {} of Service {}, role {}", packName, componentName, roleName);
        List<Launchrole> launchRoleList = getCleanupLaunchRoles(packName, componentName);

        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    return launchRole.getTimeout();
                }
            }
        }
        LOG.debug("Leave getCleanupTimeout. ");

        return 0;
    }

    /**
     * Returns the timeout of the first post-install launch role for roleName, or 0 when the role
     * is not listed or nothing is configured.
     */
    public int getPostInstallTimeout(String packName, String componentName, String roleName) {
        LOG.debug("Finding getPostInstallTimeout for packName {} of Service {}, role {}", packName, componentName, roleName);
        List<Launchrole> launchRoleList = getPostInstallLaunchRoles(packName, componentName);

        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    return launchRole.getTimeout();
                }
            }
        }
        LOG.debug("Leave getPostInstallTimeout. ");
        return 0;
    }

    /**
     * Returns the timeout of the first pre-start launch role for roleName, or 0 when the role is
     * not listed or the launch role list is missing or empty.
     */
    public int getPreStartTimeout(String packName, String componentName, String roleName) {
        LOG.debug("Finding getPreStartTimeout for packName {} of Serivce {} ,role {}", packName, componentName, roleName);
        List<Launchrole> launchRoleList = getPreStartLaunchRoles(packName, componentName);
        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    return launchRole.getTimeout();
                }
            }
        }
        return 0;
    }

    /**
     * True only when the role is listed for cleanup and its instances attribute is absent or 'all'
     * in any letter case.
     */
    public boolean shouldAllInstancesRunCleanup(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldAllInstancesRunCleanup for packName {} of Serivce {} ,role {}", packName, componentName,
                roleName);
        List<Launchrole> launchRoleList = getCleanupLaunchRoles(packName, componentName);
        if (launchRoleList != null) {
            for (Launchrole cleanupLaunchRole : launchRoleList) {
                if (roleName.equals(cleanupLaunchRole.getValue())) {
                    if (cleanupLaunchRole.getInstances() == null || cleanupLaunchRole.getInstances().equalsIgnoreCase("all")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns one {script name, args} row per cleanup script, in definition order, or an empty
     * array without a cleanup element. Failed clones are left out.
     */
    public String[][] getCleanupCommands(String packName, String componentName) {
        LOG.debug("Finding CleanupCommands for packName {} of Service {} ", packName, componentName);
        String[][] cmds = new String[0][0];
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service && service.getCleanup() != null) {
            List<Script> scriptList = getCurModelMultiScript(service.getCleanup().getScript());
            cmds = new String[scriptList.size()][];
            int count = 0;
            for (Script script : scriptList) {
                String[] cmd = new String[2];
                cmd[0] = script.getName();
                cmd[1] = script.getArgs();
                cmds[(count++)] = cmd;
            }
        }
        if (cmds.length == 0) {
            LOG.debug("Not found any CleanupCommands for packName {} of Service {} ", packName, componentName);
        } else {
            LOG.debug("Found {} CleanupCommands for packName {} of Service {} ", cmds.length, packName, componentName);
        }
        return cmds;
    }

    /**
     * Returns null only when there is no cleanup element; an empty launch role list is returned as
     * it is.
     */
    private List<Launchrole> getCleanupLaunchRoles(String packName, String componentName) {
        LOG.debug("Finding Cleanup LaunchRole for packName {} of Service {}", packName, componentName);
        List<Launchrole> cleanupLaunchRoles = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service && service.getCleanup() != null) {
            cleanupLaunchRoles = getCurModelMultiLaunchrole(service.getCleanup().getLaunchrole());
        }
        if (cleanupLaunchRoles == null) {
            LOG.debug("No Cleanup configured for packName {} of Service {} ", packName, componentName);
            return null;
        }
        LOG.debug("Found {} cleanupLaunchRoles for packName {} of Service {} ", cleanupLaunchRoles, packName, componentName);
        return cleanupLaunchRoles;
    }

    /**
     * Returns the value of the first check-service launch role, or null when there is none or the
     * clone fails.
     */
    public String getCheckServiceLaunchRole(String packName, String componentName) {
        LOG.debug("Finding CheckService launch role for packName {} of Service {}", packName, componentName);

        Launchrole checkServiceLaunchRole = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service && service.getCheckService() != null) {
            try {
                checkServiceLaunchRole = service.getCheckService().getLaunchrole().get(0).clone();
            } catch (CloneNotSupportedException e) {
                LOG.error("",e);
            }

        }
        if (checkServiceLaunchRole == null) {
            LOG.warn("NOT Found {} checkServiceLaunchRole for packName {} of Service {} ",
                "", packName, componentName);
            return null;
        }
        LOG.debug("Found {} checkServiceLaunchRole for packName {} of Service {} ",
            checkServiceLaunchRole, packName, componentName);

        return checkServiceLaunchRole.getValue();
    }

    /**
     * True when a pre-start launch role's value equals roleName. No pre-start element, or an empty
     * launch role list, gives false.
     */
    public boolean shouldRoleRunPreStart(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldRoleRunPreStart for packName {} of Serivce {} ,role {}", packName, componentName,
                roleName);

        List<Launchrole> launchRoleList = getPreStartLaunchRoles(packName, componentName);
        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the role is listed for pre-start and its instances attribute is absent or
     * 'all' in any letter case.
     */
    public boolean shouldAllInstancesRunPreStart(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldAllInstancesRunPreStart for packName {} of Serivce {} ,role {}", packName,
                componentName, roleName);

        List<Launchrole> launchRoleList = getPreStartLaunchRoles(packName, componentName);
        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    if (launchRole.getInstances() == null || launchRole.getInstances().equalsIgnoreCase("all")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null both when there is no pre-start element and when its launch role list is empty,
     * logging a warning in either case.
     */
    private List<Launchrole> getPreStartLaunchRoles(String packName, String componentName) {
        LOG.debug("Finding PreStart launch role for packName {} of Service {}", packName, componentName);
        List<Launchrole> preStartLaunchRoles = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service && service.getPrestart() != null) {
            preStartLaunchRoles = getCurModelMultiLaunchrole(service.getPrestart().getLaunchrole());
        }

        if (preStartLaunchRoles == null || preStartLaunchRoles.isEmpty()) {
            LOG.warn("No preStartLaunchRoles for packName {} of Service {} ", packName, componentName);
            return null;
        }
        LOG.debug("Found {} preStartLaunchRoles for packName {} of Service {} ", preStartLaunchRoles, packName,
                componentName);
        return preStartLaunchRoles;
    }

    /**
     * Returns one {script name, args} row per reinstall-verify script, or an empty array without
     * such an element. Failed clones are left out.
     */
    public String[][] getReinstallVerifyCommands(String packName, String componentName) {
        LOG.debug("Finding ReinstallVerifyCommands for packName {} of Service {} ", packName, componentName);
        String[][] cmds = new String[0][0];
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service && service.getReinstallVerify() != null) {
            List<Script> scriptList = getCurModelMultiScript(service.getReinstallVerify().getScript());
            cmds = new String[scriptList.size()][];
            int num = 0;
            for (Script script : scriptList) {
                String[] cmd = new String[2];
                cmd[0] = script.getName();
                cmd[1] = script.getArgs();
                cmds[(num++)] = cmd;
            }
        }
        if (cmds.length == 0) {
            LOG.debug("Not found any ReinstallVerifyCommands for packName {} of Service {} ", packName, componentName);
        } else {
            LOG.debug("Found {} ReinstallVerifyCommands for packName {} of Service {} ", cmds.length, packName, componentName);
        }
        return cmds;
    }

    /**
     * True when a reinstall-verify launch role's value equals roleName; false when none are
     * configured.
     */
    public boolean shouldRoleRunReinstallVerify(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldRoleRunReinstallVerify for packName {} of Serivce {} ,role {}", packName,
                componentName, roleName);
        List<Launchrole> launchRoleList = getReinstallVerifyLaunchRoles(packName, componentName);
        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null both when there is no reinstall-verify element and when its launch role list is
     * empty.
     */
    private List<Launchrole> getReinstallVerifyLaunchRoles(String packName, String componentName) {
        LOG.debug("Finding reinstall verify launch role for packName {} of Service {}", packName, componentName);
        List<Launchrole> reinstallVerifyLaunchRoles = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component component = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != component && component.getReinstallVerify() != null) {
            reinstallVerifyLaunchRoles = getCurModelMultiLaunchrole(component.getReinstallVerify().getLaunchrole());
        }

        if (reinstallVerifyLaunchRoles == null || reinstallVerifyLaunchRoles.isEmpty()) {
            LOG.warn("No reinstallVerify configured for packName {} of Service {} ", packName, componentName);
            return null;
        }
        LOG.debug("Found {} reinstallVerify for packName {} of Service {} ", reinstallVerifyLaunchRoles, packName, componentName);
        return reinstallVerifyLaunchRoles;
    }

    /**
     * Returns 'optional' only when the role is not found. A found role returns its own strategy,
     * even if that is null.
     */
    public String getRoleCleanupStrategy(String packName, String componentName, String roleName) {
        LOG.debug("Finding getRoleCleanupStrategy for packName {} of Serivce {} ,role {}", packName, componentName, roleName);
        String cleanupStrategy = "optional";
        com.huawei.bigdata.om.controller.model.stack.component.Component component =
                this.getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != component) {
            if (null != component.getRoles() && component.getRoles().getRole().size() > 0) {
                for (Role role : component.getRoles().getRole()) {
                    if (role.getName().equals(roleName)) {
                        cleanupStrategy = role.getCleanupStrategy();
                        return cleanupStrategy;
                    }
                }
            }
        }
        return cleanupStrategy;
    }

    /**
     * Returns the package attribute of the DEFAULT_STACK component; throws when the component is
     * missing.
     */
    public String getComponentPackageName(String packName, String componentName) {
        return this.getRawComponentByName("DEFAULT_STACK", packName, componentName).getPackage();
    }

    /**
     * Strips any '-N' instance suffix from serviceName, then returns the package of the first
     * DEFAULT_STACK component with that name whose pack is in packs. Example: 'Svc-2' with packs
     * [P1] matches component Svc of P1. Throws IllegalStateException when nothing matches.
     */
    @Deprecated
    public String getPackageName(List<String> packs, String serviceName) {
        LOG.debug("Getting package name Service {} within packs {}.", serviceName, packs);
        String componentName = this.convertServiceName2ComponentName(serviceName);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component service : getRawComponents("DEFAULT_STACK")) {
            if (service.getName().equals(componentName) && packs.contains(service.getPackName())) {
                return service.getPackage();
            }
        }
        throw new IllegalStateException(
                "Package name not configured for service [" + serviceName +
                "] in packs [" + packs + "]");
    }

    /**
     * Get components.
     *
     * @return List<Component>
     */
    @Deprecated
    private List<com.huawei.bigdata.om.controller.model.stack.component.Component> getRawComponents(String stackName) {
        // Same checks and result as getComponents, with different exception messages.
        if (stackName == null) {
            throw new IllegalArgumentException("Missing madatory argument StackName components.");
        } else {
            Stack stack = this.compDefinitions.get(stackName);
            if (stack == null) {
                throw new IllegalArgumentException(
                        "ConfigStack [" + stackName + "] is not defined for components.");
            } else {
                return stack.getComponent();
            }
        }
    }


    /**
     * Returns the role's instance minimality, which must lie between 1 and 100. A value outside
     * that range, including 0, throws, and so does an unknown role. convertRaw2Component calls
     * this for every role, so one bad value stops the whole conversion.
     */
    public int getInstanceMinimality(String packName, String componentName, String roleName) {
        LOG.debug("Finding getInstanceMinimality for packName {} of Serivce {} ,role {}", packName, componentName,
                roleName);
        com.huawei.bigdata.om.controller.model.stack.component.Component component = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != component) {
            if (null != component.getRoles() && component.getRoles().getRole().size() > 0) {
                for (Role role : component.getRoles().getRole()) {
                    if (StringUtils.equals(roleName, role.getName())) {
                        int minimality = role.getInstanceMinimality();
                        if (minimality > 0 && minimality <= 100) {
                            return minimality;
                        }
                        throw new IllegalArgumentException(MessageFormat.format(
                                "Instance minimality should be >0 and <=100 for Pack {0} of Service {1} role {2} ",
                                packName, componentName, roleName));
                    }
                }
            }
        }
        throw new IllegalArgumentException(
                MessageFormat.format("Could not find Pack {0} of Service {1} role {2} ", packName, componentName,
                        roleName));
    }

    /**
     * Returns {requiredMin, requiredMax}. Only min is checked and must be 0 or more; max is passed
     * through unchecked.
     */
    public int[] getMinMaxInstances(String packName, String componentName, String roleName) {
        LOG.debug("Finding min max instances for packName {} of Service {} roleName {} ", packName, componentName,
                roleName);
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service) {
            if (null != service.getRoles() && service.getRoles().getRole().size() > 0) {
                for (Role role : service.getRoles().getRole()) {
                    if (role.getName().equals(roleName)) {
                        int min = role.getRequiredMin();
                        int max = role.getRequiredMax();
                        if (min > -1) {
                            return new int[] {min, max};
                        }
                        throw new IllegalArgumentException(MessageFormat.format(
                                "Instance minimality should be >-1 and <={0} for packName {1} of Service {2} role {3} ",
                                Integer.MAX_VALUE, packName, componentName, roleName));
                    }
                }
            }
        }
        throw new IllegalArgumentException(
                MessageFormat.format("Could not find packName {0} of Service {1} role {2} ", packName, componentName,
                        roleName));
    }

    /**
     * Returns the role's optional flag boxed; an unknown role throws.
     */
    public Boolean getOptional(String packName, String componentName, String roleName) {
        LOG.debug("Finding getOptional for packName {} of Service {} roleName {} ", packName, componentName, roleName);
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service) {
            if (null != service.getRoles() && service.getRoles().getRole().size() > 0) {
                for (Role role : service.getRoles().getRole()) {
                    if (role.getName().equals(roleName)) {
                        return role.isOptional();
                    }
                }
            }
        }
        throw new IllegalArgumentException(
                MessageFormat.format("Could not find packName {0} of Service {1} role {2} ", packName, componentName,
                        roleName));

    }

    /**
     * Returns the role's deploy limit as defined, which may be null; an unknown role throws.
     */
    public String getDeployLimit(String packName, String componentName, String roleName) {
        LOG.debug("Finding getDeployLimit for packName {} of Service {} roleName {} ", packName, componentName,
                roleName);
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service) {
            if (null != service.getRoles() && service.getRoles().getRole().size() > 0) {
                for (Role role : service.getRoles().getRole()) {
                    if (role.getName().equals(roleName)) {
                        return role.getDeployLimit();
                    }
                }
            }
        }
        throw new IllegalArgumentException(
                MessageFormat.format("Could not find packName {0} of Service {1} role {2} ", packName, componentName,
                        roleName));
    }

    /**
     * Like getInstanceMinimality, except that 0 is accepted: the valid range is 0 to 100
     * inclusive.
     */
    public int getExpandMinimality(String packName, String componentName, String roleName) {

        LOG.debug("Finding expand minimality for stack {} of Service {} roleName {} ", packName,
                componentName, roleName);
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service) {
            if (null != service.getRoles() && service.getRoles().getRole().size() > 0) {
                for (Role role : service.getRoles().getRole()) {
                    if (role.getName().equals(roleName)) {
                        int minimality = role.getExpandMinimality();
                        if (minimality >= 0 && minimality <= 100) {
                            return minimality;
                        }
                        throw new IllegalArgumentException(MessageFormat.format(
                                "Instance minimality should be >0 and <=100 for packName {0} of Service {1} role {2} ",
                                packName, componentName, roleName));
                    }
                }
            }
        }
        throw new IllegalArgumentException(
                MessageFormat.format("Could not find packName {0} of Service {1} role {2} ", packName, componentName,
                        roleName));
    }

    /**
     * Wraps the role's name together with the sorted, distinct classifications visible under the
     * given flags. The definitions themselves are not copied into the result.
     */
    public com.huawei.bigdata.om.controller.api.model.RoleConfigurations getRoleConfigClassification(
            RoleConfigurations selectRole, boolean isRoleOrInstanceExist,
            boolean filterScopeRole, boolean filterScopeInstance) {
        com.huawei.bigdata.om.controller.api.model.RoleConfigurations curRoleConfig =
                new com.huawei.bigdata.om.controller.api.model.RoleConfigurations();
        List<ConfigurationDefinition> tempConfigList = selectRole.getConfigurations();
        ArrayList<ClassConfigurations> roleClassList =
            getClassificationSet(tempConfigList, isRoleOrInstanceExist, filterScopeRole, filterScopeInstance);
        curRoleConfig.setRoleName(selectRole.getRoleName());
        curRoleConfig.setClassConfigurationsList(roleClassList);
        return curRoleConfig;
    }

    /**
     * Wraps the service and pack names together with the sorted, distinct classifications of the
     * service-level definitions visible under the given flags.
     */
    public ServiceConfigurations getServiceConfigClassification(ComponentConfigurations selectService,
            boolean isInstallOperation, boolean filterScopeRole, boolean filterScopeInstance) {
        ServiceConfigurations curServiceConfig = new ServiceConfigurations();
        List<ConfigurationDefinition> configList = selectService.getConfigurations();
        ArrayList<ClassConfigurations> classList =
            getClassificationSet(configList, isInstallOperation, filterScopeRole, filterScopeInstance);
        curServiceConfig.setServiceName(selectService.getComponentName());
        curServiceConfig.setPackName(selectService.getPackName());
        curServiceConfig.setClassConfigurationsList(classList);

        return curServiceConfig;
    }

    /**
     * Returns one entry per distinct trimmed classification among the visible definitions, sorted
     * by name ignoring case. The description comes from the first visible definition of that
     * classification, falling back to its name. Example: ' Basic' and 'Basic ' merge into one
     * entry 'Basic', while 'basic' stays a separate entry.
     */
    private ArrayList<ClassConfigurations> getClassificationSet(List<ConfigurationDefinition> configList,
            boolean isInstallOperation, boolean filterScopeRole, boolean filterScopeInstance) {
        ArrayList<ClassConfigurations> classList = new ArrayList<>();
        Set<String> classSet = new HashSet<>();
        for (ConfigurationDefinition configItem : configList) {
            // Skip hidden items and scopes that are not visible here
            if (null != configItem && !ConfigEnums.ConfigType.HIDDEN.toString().equals(configItem.getType())) {
                // When isInstallOperation is true, every SETUP scope passes this test. Otherwise
                // SETUP, SETUP_HIDDEN_ROLE and SETUP_HIDDEN_INSTANCE are hidden.
                if (null != configItem.getClassification() && (isInstallOperation || (!ConfigEnums.ConfigScope.SETUP.toString().equals(configItem.getScope()) && !ConfigEnums.ConfigScope.SETUP_HIDDEN_ROLE.toString().equals(configItem.getScope()) && !ConfigEnums.ConfigScope.SETUP_HIDDEN_INSTANCE.toString().equals(configItem.getScope())))) {
                if (filterScopeRole) {
                    if (ConfigEnums.ConfigScope.HIDDEN_ROLE.toString().equals(configItem.getScope()) || ConfigEnums.ConfigScope.SETUP_HIDDEN_ROLE.toString().equals(configItem.getScope())) {
                        continue;
                    }
                }
                if (filterScopeInstance) {
                    if (ConfigEnums.ConfigScope.HIDDEN_INSTANCE.toString().equals(configItem.getScope()) || ConfigEnums.ConfigScope.SETUP_HIDDEN_INSTANCE.toString().equals(configItem.getScope())) {
                        continue;
                    }
                }
                // Instance-only definitions never contribute a classification, whatever the flags.
                if (ConfigEnums.ConfigScope.INSTANCE_ONLY.toString().equals(configItem.getScope())) {
                    continue;
                }

                String classification = configItem.getClassification().trim();
                String classdesc =
                        (configItem.getClassdesc() == null ? classification : configItem.getClassdesc()).trim();
                if (!classSet.contains(classification)) {
                    ClassConfigurations classConfig = new ClassConfigurations();
                    classConfig.setClassName(classification);
                    classConfig.setClassdesc(classdesc);
                    classList.add(classConfig);
                    classSet.add(classification);
                }
                }
            }
        }
        sortClassification(classList);
        return classList;
    }
    
    
    /**
     * Sorts in place by class name ignoring case; an empty list returns at once.
     */
    private void sortClassification(ArrayList<ClassConfigurations> classList)
    {
        if (classList.isEmpty())
        {
            return;
        }
        
        Comparator<ClassConfigurations> sortOrder = new Comparator<ClassConfigurations>()
        {
            @Override
            public int compare(ClassConfigurations class1, ClassConfigurations class2)
            {
                return class1.getClassName().compareToIgnoreCase(class2.getClassName());
            }
        };
        
        Collections.sort(classList, sortOrder);
        
    }
    
    /**
     * Sorts definitions in place by name, ignoring case.
     */
    private void sortConfiguration(ArrayList<ConfigurationDefinition> configList)
    {
        Comparator<ConfigurationDefinition> sortOrder = new Comparator<ConfigurationDefinition>()
        {
            @Override
            public int compare(ConfigurationDefinition config1, ConfigurationDefinition config2)
            {
                return config1.getName().compareToIgnoreCase(config2.getName());
            }
        };
        
        Collections.sort(configList, sortOrder);
        
    }
    
    /**
     * 获得指定组件对象
     */
    @Deprecated
    public com.huawei.bigdata.om.controller.api.model.Component getComponent(String stackName, String serviceName)
    {
        // Returns null for a null argument or no match. Each call converts and orders every
        // component of the stack to find one, after stripping any '-N' suffix from serviceName.
        if (stackName == null || serviceName == null)
        {
            LOG.error("input invalid stackName. stackName:{}, serviceName:{}", stackName,
                serviceName);
            return null;
        }

        String componentName = convertServiceName2ComponentName(serviceName);
        ComponentList list = getAllServicesAsComponenets(stackName);
        List<com.huawei.bigdata.om.controller.api.model.Component> components = list.getComponentList();
        for (com.huawei.bigdata.om.controller.api.model.Component comp : components)
        {
            if (componentName.equals(comp.getName()))
            {
                return comp;
            }
        }
        return null;
    }
    
    /**
     * Returns the first role of the API component with exactly this name, or null.
     */
    public com.huawei.bigdata.om.controller.api.model.Role getRoleFromComponent(
            com.huawei.bigdata.om.controller.api.model.Component component, String roleName)
    {
        for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList())
        {
            if (role.getName().equals(roleName))
            {
                return role;
            }
        }
        
        return null;
    }
    
    /**
     * getComponent throws instead of returning null for a missing component, so a null result here
     * only means the role is absent.
     */
    public com.huawei.bigdata.om.controller.api.model.Role getComponentRole(String stackName, String packName,
            String componentName, String roleName)
    {
        com.huawei.bigdata.om.controller.api.model.Component component =
                getComponent(stackName, packName, componentName);
        if (component != null)
        {
            return getRoleFromComponent(component, roleName);
        }
        
        return null;
    }
    
    /**
     * Returns a clone of the stack's models. An empty or unknown name, a stack without models, or
     * a failed clone gives a new empty StackModels.
     */
    public StackModels getStackModels(String stackName)
    {
        LOG.debug("Enter getStackModels.");
        
        StackModels models = new StackModels();
        if (StringUtils.isEmpty(stackName))
        {
            LOG.warn("ConfigStack name is empty.");
            return models;
        }
        
        Stack stack = null;
        if (null != (stack = compDefinitions.get(stackName)) && null != stack.getModels())
        {
            try
            {
                models = stack.getModels().clone();
            }
            catch (CloneNotSupportedException e)
            {
                LOG.error("", e);
            }
        }
        
        LOG.debug("Leave getStackModels.");
        return models;
    }
    
    /**
     * Returns a clone of the first model with this name. Empty arguments, an unknown stack or
     * model, or a failed clone give a new empty StackModel.
     */
    public StackModel getStackModel(String stackName, String model)
    {
        LOG.debug("Enter getStackModel.");
        
        StackModel stackModel = new StackModel();
        if (StringUtils.isEmpty(stackName))
        {
            LOG.warn("ConfigStack name is empty.");
            return stackModel;
        }
        
        if (StringUtils.isEmpty(model))
        {
            LOG.warn("ConfigStack model is empty.");
            return stackModel;
        }
        
        Stack stack = null;
        if (null != (stack = compDefinitions.get(stackName)) && null != stack.getModels())
        {
            StackModels models = stack.getModels();
            for (StackModel item : models.getModes())
            {
                if (null != item && model.equals(item.getName()))
                {
                    try
                    {
                        stackModel = item.clone();
                    }
                    catch (CloneNotSupportedException e)
                    {
                        LOG.error("", e);
                    }
                    break;
                }
            }
        }
        
        LOG.debug("Leave getStackModel.");
        return stackModel;
    }
    
    /***
     * 获取所有Stack版本
     */
    public List<com.huawei.bigdata.om.controller.api.model.Stack> getAllStacks()
    {
        // Builds one API stack per cached component stack, with its name and a cloned mode list. A
        // failed clone leaves that stack without models, but it is still listed.
        List<com.huawei.bigdata.om.controller.api.model.Stack> stacks =
                new ArrayList<com.huawei.bigdata.om.controller.api.model.Stack>();
        
        Iterator<Stack> itr = compDefinitions.values().iterator();
        
        while (itr.hasNext())
        {
            Stack tmp = itr.next();
            if (null == tmp)
            {
                continue;
            }
            com.huawei.bigdata.om.controller.api.model.Stack stack =
                    new com.huawei.bigdata.om.controller.api.model.Stack();
            stack.setName(tmp.getName());
            try
            {
                if (null != tmp.getModels())
                {
                    stack.setModels(tmp.getModels().clone().getModes());
                }
            }
            catch (CloneNotSupportedException e)
            {
                LOG.error("", e);
            }
            stacks.add(stack);
        }
        
        return stacks;
    }
    
    /**
     * Returns the field itself, not a copy, so changes made by a caller are seen by every later
     * caller.
     */
    public Map<String, IChecker> getConfigCheckMap()
    {
        return valueTypeMap;
    }
    
    /**
     * Returns the static map itself, so changes made by a caller affect every instance and every
     * later caller.
     */
    public HashMap<String, HashMap<String, Integer>> getMaintenancePortMap()
    {
        return maintenancePortMap;
    }
    
    /**
     * 获取指定服务包集合中所有支持密码修改的配置项，按组件名分组，并以userconfig的值作为key生成map
     *
     * @param packSet 服务包名称集合
     */
    public Map<String, Map<String, PwdItem>> getSupportPwdModifyConfig(Set<String> packSet)
    {
        // Maps component name to userconfig value to password item. Components without a password
        // manager or item list are skipped. A component with an empty item list still gets an
        // empty map.
        LOG.debug("Enter getSupportPwdModifyConfig, packSet is {}.", packSet);

        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components =
                getAllRawComponentsFromPackSet(packSet);
        if (components == null)
        {
            LOG.error("Get support modify password configs components failed by stack, components is null");
            return null;
        }
        
        Map<String, Map<String, PwdItem>> componentDBUserConfMap = new HashMap<String, Map<String, PwdItem>>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : components)
        {
            PwdManager pwdManager = component.getPwdManager();
            if (pwdManager == null)
            {
                continue;
            }
            
            List<PwdItem> items = pwdManager.getPwditem();
            if (items == null)
            {
                continue;
            }
            
            Map<String, PwdItem> itemMap = new HashMap<String, PwdItem>();
            for (PwdItem pwdItem : items)
            {
                if (pwdItem == null)
                {
                    LOG.debug("Found pwdItem is null in {} component pwdManager.", component.getName());
                    continue;
                }
                
                Userconfig userConfig = pwdItem.getUserconfig();
                if (userConfig == null)
                {
                    LOG.error("userConfig is null in {}.", component.getName());
                    continue;
                }

                // Two items with the same userconfig value keep the later one. A component name
                // used by two packs keeps the later component's map.
                itemMap.put(userConfig.getValue(), pwdItem);
                LOG.debug("Found pwd modify config item, username:{}", pwdItem.getUserconfig().getValue());
            }
            componentDBUserConfMap.put(component.getName(), itemMap);
        }
        
        LOG.debug("Leave getSupportPwdModifyConfig");
        return componentDBUserConfMap;
    }
    
    /**
     * 通过stack名称，获取日志采集所需的信息
     */
    public LogTypes getLogCollectInfo(String stackName)
    {
        LOG.info("Enter getLogCollectInfo, stackName is {}.", stackName);

        // Returns clones of the components of the first log-collect stack with this name, sorted
        // by LogTypes.sort. An unknown name gives an empty LogTypes. If the clone fails, the next
        // stack with the same name is tried.
        LogTypes logTypes = new LogTypes();

        if (StringUtils.isEmpty(stackName))
        {
            LOG.warn("stackName is empty, return default log info.");
            // This default comes from the first stack as it is: neither cloned nor sorted.
            return getDefaultLogCollectInfo();
        }

        for (LogCollectStack item : logCollect.getStacks())
        {
            if (!StringUtils.equals(item.getName(), stackName))
            {
                continue;
            }
            
            LogCollectStack temp;
            try
            {
                temp = item.clone();
            }
            catch (CloneNotSupportedException e)
            {
                LOG.error("", e);
                continue;
            }

            logTypes.getComponent().addAll(temp.getComponent());
            logTypes.sort();
            break;
        }
        
        LOG.info("Leave getLogCollectInfo.");
        return logTypes;
    }
    
    /**
     * Returns the components of the first log-collect stack, added without cloning, or nothing
     * when no stack is defined.
     */
    private LogTypes getDefaultLogCollectInfo()
    {
        LogTypes logTypes = new LogTypes();

        if (logCollect.getStacks() != null && logCollect.getStacks().size() > 0)
        {
            LOG.info("get first log collect info.");
            logTypes.getComponent().addAll(logCollect.getStacks().get(0).getComponent());
        }
        return logTypes;
    }
    
    /**
     * Writes the DEFAULT_STACK log-collect entries, cloned and sorted, to logCollectPath.
     */
    public void createLogCollectConfigFile()
    {
        LOG.info("Enter createLogCollectConfigFile.");
        LogTypes logTypes = getLogCollectInfo("DEFAULT_STACK");
        
        writeLogCollectConfig(logTypes);
    }

    /**
     * Writes one line of the form 'component:type=path' per property, each part trimmed, for
     * example 'CompA:run=/var/log/compA'. FileUtils.writeLines replaces the file's content. A
     * write failure is only logged, so the caller sees no error.
     */
    private void writeLogCollectConfig(LogTypes logTypes)
    {
        List<String> lines = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.model.stack.logcollect.Component item : logTypes.getComponent())
        {
            for (com.huawei.bigdata.om.controller.model.stack.logcollect.Property prop : item.getProperty())
            {
                String compName = StringUtils.trim(item.getName());
                String type = StringUtils.trim(prop.getType());
                String path = StringUtils.trim(prop.getPath());

                String line = String.format(Locale.ENGLISH, "%s:%s=%s", compName, type, path);
                lines.add(line);
            }
        }
        
        try
        {
            FileUtils.writeLines(new File(logCollectPath), lines);
        }
        catch (IOException e)
        {
            LOG.error("", e);
        }
        
        LOG.info("Leave createLogCollectConfigFile.");
    }

    /**
     * 根据stack名称，获取该stack所在目录路径
     */
    public String getStackDirPath(String stackname)
    {
        // Returns the directory path of the cached stack, or null for an unknown name.
        Stack stack = compDefinitions.get(stackname);
        if (stack == null)
        {
            return null;
        }

        LOG.info("getStackDirPath {}", stack.getDirpath());
        return stack.getDirpath();
    }
    
    /**
     * Maps each component name of the named stack to the home from EnvUtil.getBigdataHome,
     * followed by components/current and the last segment of the component's dirpath. The names
     * are read from StackInfoMgr's global component list, not from compDefinitions. Example:
     * dirpath '/x/y/CompA-1.0' gives '<home>/components/current/CompA-1.0'. A name used by two
     * packs keeps the later path.
     */
    @Deprecated
    public Map<String, String> getComponentsNamePathMap(String stackName)
    {
        Map<String,String> componentsNamePathMap = new HashMap<>();
        List<Stack> stackList = stackInfoMgr.getGlobalComps().getStacks();
        if (stackList == null)
        {
            return componentsNamePathMap;
        }
        for (Stack stack : stackList)
        {
            if (stack.getName().equals(stackName))
            {
                for (com.huawei.bigdata.om.controller.model.stack.component.Component component : stack.getComponent())
                {
                    String componentsHome = EnvUtil.getBigdataHome()+ File.separator + "components" + File.separator + "current" ;
                    componentsNamePathMap.put(component.getName(), componentsHome + File.separator + new File(component.getDirpath()).getName());
                }
            }
        }

        return componentsNamePathMap;
    }
    
    /**
     * 是否自动下发配置
     */
    public boolean isAutoFill(String stack, String stackModel)
    {
        LOG.debug("Enter isAutoFill, stack:{}, stackModel:{}.", stack, stackModel);
        
        ValidateUtil.checkNull(stack, stackModel);
        
        // Reads the flag cached at init, so a stack or model unknown at that time gives false.
        boolean autoFill = false;
        if (stackAutoFill.containsKey(stack) && stackAutoFill.get(stack).containsKey(stackModel))
        {
            autoFill = stackAutoFill.get(stack).get(stackModel);
        }
        
        LOG.debug("Leave isAutoFill, stack:{}, stackModel:{}.", stack, stackModel);
        
        return autoFill;
    }
    
    /**
     * 是否autoFill
     */
    public boolean isAutoFill(ConfigurationsSummary summary)
    {
        LOG.debug("Enter isAutoFill for ConfigurationsSummary.");
        
        ValidateUtil.checkNull(summary);
        
        // Computes the flag on the given summary directly, bypassing the init cache.
        boolean autoFill = ConfigSummaryUtil.filterAutoFillConfigs(summary);
        
        LOG.debug("Leave isAutoFill for ConfigurationsSummary.");
        
        return autoFill;
    }
    
    /**
     * 查询自动下发的配置
     */
    public ConfigurationsSummary getAutoFillConfig(String stack, String stackModel, Set<String> packSet)
    {
        LOG.debug("Enter getAutoFillConfig, stack:{}, stackModel:{}.", stack, stackModel);
        
        ValidateUtil.checkNull(stack, stackModel);
        
        // Returns clones, made by CloneUtil.cloneObject, of the component configurations whose
        // pack is in packSet, taken from the full summary cached for the model. An uncached stack
        // or model gives an empty summary. The cache holds every definition of the model, not only
        // auto-fill ones.
        ConfigurationsSummary summary = new ConfigurationsSummary();
        
        if (stackAutoFillConfig.containsKey(stack) && stackAutoFillConfig.get(stack).containsKey(stackModel))
        {
            ConfigurationsSummary all = stackAutoFillConfig.get(stack).get(stackModel);

            for (ComponentConfigurations componentConfigurations : all.getComponents())
            {
                if (packSet.contains(componentConfigurations.getPackName()))
                {
                    summary.getComponents().add((ComponentConfigurations) CloneUtil.cloneObject(componentConfigurations));
                }
            }
        }
        
        LOG.debug("Leave getAutoFillConfig, stack:{}, stackModel:{}.", stack, stackModel);
        
        return summary;
    }
    
    /**
     * When the raw role has a deployment, the API role gets a new deployment whose rely list holds
     * clones of its depends; failed clones are logged and skipped. Roles without one keep a null
     * deployment, which fillDeployment may create later.
     */
    private static void setDeploymentForRole(Role controllerRole,
            com.huawei.bigdata.om.controller.api.model.Role commonRole)
    {
        if (controllerRole.getDeployment() != null)
        {
            Deployment deployment = new Deployment();
            List<Depend> dependList = new ArrayList<>();
            for (Depend depend : controllerRole.getDeployment().getDepend())
            {
                try
                {
                    dependList.add(depend.clone());
                }
                catch (CloneNotSupportedException e)
                {
                    LOG.warn("Failed to clone. Error details: {}", e);
                }
            }
            deployment.setRelyList(dependList);
            commonRole.setDeployment(deployment);
        }
    }

    /**
     * 基于服务名称获取该服务所属的服务包，并修正服务包名称
     */
    @Deprecated
    public String getPackNameByServiceName(String serviceName)
    {
        // The lookup in StackInfoMgr uses the name without its '-N' suffix, while the correction
        // receives the original service name.
        String componentName = convertServiceName2ComponentName(serviceName);
        String packName = stackInfoMgr.getPackNameByServiceName(componentName);
        return correctServicePackName(serviceName, packName, false);
    }

    /**
     * 基于指定的版本列表来获取某个服务所属服务包
     * @param packs 版本名称列表
     * @param serviceName 服务名称
     * @return
     */
    public String getPackNameByServiceNameAndPackList(List<String> packs, String serviceName)
    {
        String componentName = convertServiceName2ComponentName(serviceName);
        String packName = stackInfoMgr.getPackNameByServiceNameAndPackList(packs, componentName);
        // A pack that ClusterVersion reports as abandoned is returned without correction.
        if (ClusterVersion.isPatchAbandoned(packName))
        {
            return packName;
        }
        return correctServicePackName(serviceName, packName, false);
    }

    /**
     * 对于非基线版本的服务包，查询该服务在其基线版本下最新安装的服务包名称，用以修正服务包名称
     * @param serviceName
     * @param packName
     * @param isUpdateScene 是否升级场景
     * @return
     */
    @Deprecated
    public String correctServicePackName(String serviceName, String packName, boolean isUpdateScene)
    {
        // Returns packName unchanged when it is empty, a base version, below deploy view V3, or
        // without a pack entity. Otherwise it returns whatever patchManager reports as the latest
        // installed pack of this component for the pack's baseline stack, which may be the same
        // name.
        if (StringUtils.isEmpty(packName) || ClusterVersion.isBaseVersion(packName))
        {
            return packName;
        }

        DeployViewVersion deployViewVersion = DeployViewUtil.getDeployViewVersion(packName);
        if (deployViewVersion.getVersion() < DeployViewVersion.V3.getVersion())
        {
            return packName;
        }
        
        String actualPackName = packName;
        PackEntity entity = packManager.getPackEntityByName(packName);
        if (entity == null)
        {
            return actualPackName;
        }
        
        String basePackName = new ClusterVersion(packName).getBaselineStack();
        String componentName = convertServiceName2ComponentName(serviceName);
        
        actualPackName = patchManager.getLatestInstalledPackName4Service(basePackName, componentName, isUpdateScene);
        if (!StringUtils.equals(packName, actualPackName))
        {
            LOG.info("Correct service({}) pack name form {} to {}.", serviceName, packName, actualPackName);
        }
        
        return actualPackName;
    }
    

    @Deprecated
    public List<String> getServiceDependencies(String stack, String service)
    {
        LOG.debug("Enter getServiceDependencies, stack:{}, service:{}.", stack, service);
        
        // Copies the converted component's dependencies into a new list. An unknown service gives
        // an empty list instead of null.
        List<String> dependencies = new ArrayList<String>();
        com.huawei.bigdata.om.controller.api.model.Component component = getComponent(stack, service);
        if (component != null && component.getDependencies() != null)
        {
            dependencies.addAll(component.getDependencies());
        }
        
        LOG.debug("Leave getServiceDependencies, stack:{}, service:{}.", stack, service);
        
        return dependencies;
    }
    
    /**
     * Returns the role dependencies of the converted DEFAULT_STACK component. It throws when the
     * component is missing and returns an empty list when the role is.
     */
    public List<String> getRoleDependencies(String packName, String componentName, String role)
    {
        LOG.debug("Enter getRoleDependencies, PackName:{}, componentName:{}, role:{}.", packName, componentName, role);
        
        List<String> dependencies = new ArrayList<String>();
        com.huawei.bigdata.om.controller.api.model.Role roleInfo = getComponentRole("DEFAULT_STACK", packName, componentName, role);
        if (roleInfo != null && roleInfo.getDependencies() != null)
        {
            dependencies.addAll(roleInfo.getDependencies());
        }
        
        LOG.debug("Leave getRoleDependencies, stack:{}, service:{}, role:{}.", packName, componentName, role);
        
        return dependencies;
    }
    
    /**
     * True when any non-null role has a non-empty rolling strategy, the same rule
     * convertRaw2Component uses for rollingSupport.
     */
    public boolean isRollingSupport(com.huawei.bigdata.om.controller.model.stack.component.Component component)
    {
        ValidateUtil.checkNull(component);

        boolean support = false;
        
        for (Role role : component.getRoles().getRole())
        {
            if (role != null && role.getRollingConfig() != null && StringUtils.isNotEmpty(role.getRollingConfig().getStrategy()))
            {
                support = true;
                break;
            }
        }
        
        return support;
    }
    
    /**
     * Only the first component named serviceName is examined. If it lacks the role, the result is
     * null without looking at later components of the same name. The cached role is returned, not
     * a clone.
     */
    @Deprecated
    public Role getStackRole(String stackName, String serviceName, String roleName)
    {
        for (com.huawei.bigdata.om.controller.model.stack.component.Component service : getComponents(stackName))
        {
            if (!service.getName().equals(serviceName))
            {
                continue;
            }
            
            if (service.getRoles() != null)
            {
                for (Role role : service.getRoles().getRole())
                {
                    if (StringUtils.equals(role.getName(), roleName))
                    {
                        return role;
                    }
                }
                
            }
            break;
        }
        return null;
    }
    
    /**
     * Looks the strategy up by name in StackInfoMgr's strategy map on each call.
     */
    public RollingStrategy getRollingStrategy(String strategyName)
    {
        return stackInfoMgr.getRollingStrategies().get(strategyName);
    }

    /**
     * 查询服务与所属服务包的映射关系，并修正各服务包名称
     */
    @Deprecated
    public Map<String, String> getStackServicesPackMapping(boolean isUpdateScene)
    {
        // Rewrites each value in place on the map returned by StackInfoMgr and then returns that
        // same map.
        Map<String, String> mapping = stackInfoMgr.getStackServicesPackMapping(isUpdateScene);
        for (Map.Entry<String, String> entry : mapping.entrySet())
        {
            entry.setValue(correctServicePackName(entry.getKey(), entry.getValue(), isUpdateScene));
        }
        return mapping;
    }

    /**
     * 基于指定stack查询服务与所属服务包映射关系，并修正各服务包名称
     */
    @Deprecated
    public Map<String, String> getServicesPackMappingByStack(String stackName, boolean isUpdateScene)
    {
        // Rewrites each value in place on the map returned by StackInfoMgr for this stack and then
        // returns that same map.
        Map<String, String> mapping = stackInfoMgr.getServicesPackMappingByStack(stackName);
        for (Map.Entry<String, String> entry : mapping.entrySet())
        {
            entry.setValue(correctServicePackName(entry.getKey(), entry.getValue(), isUpdateScene));
        }
        return mapping;
    }

    /**
     * Starts the search with an empty visited set, which the recursion shares to stop on cycles.
     */
    public List<String> getRestartDependentRelation(String stackName, String resourceName) {
        return getRestartDependentRelation(stackName, resourceName, new HashSet<String>());
    }

    /**
     * Collects, in definition order, each service whose restart-depends list names the component
     * of resourceName, after any '-N' suffix is stripped. It then recurses on each newly added
     * service and appends what that finds. Example: if Y restart-depends on X and Z
     * restart-depends on Y, asking for X gives [Y, Z].
     */
    private List<String> getRestartDependentRelation(String stackName, String resourceName, Set<String> visited) {
        ValidateUtil.checkEmpty(new String[] { stackName, resourceName });
        LOG.debug("Enter getRestartDependentRelation, stack name is {}, resource name is {}.", stackName, resourceName);

        String resourceComponentName = convertServiceName2ComponentName(resourceName);
        List<String> restartDepends = new ArrayList<String>();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getComponents(stackName);
        List<String> curCompsNames = getComponentNamesFromRawComponents(components);
        // Restart dependencies naming components counted in allCompsNames but absent from
        // components are removed before matching; subtract removes per occurrence.
        List<String> allCompsNames = getAllCompsNames(stackName);
        Collection<String> extraCompsNames = org.apache.commons.collections4.CollectionUtils.subtract(allCompsNames,
                curCompsNames);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component service : components) {
            List<String> depends = getServiceRestartDepends(service);
            if (depends.isEmpty()) {
                continue;
            } else {
                Collection<String> retList = org.apache.commons.collections4.CollectionUtils.subtract(depends,
                        extraCompsNames);
                for (String depend : retList) {
                    if (!StringUtils.equals(resourceComponentName, depend)) {
                        continue;
                    }

                    if (!restartDepends.contains(service.getName())) {
                        restartDepends.add(service.getName());

                        // The recursion runs only the first time a service is added to this call's
                        // list, and at most once per service overall. Each nested call starts its
                        // own list, so duplicates are removed again when its results are merged.
                        if (!visited.add(service.getName())) {
                            continue;
                        }
                        List<String> subRestartDepends = getRestartDependentRelation(stackName, service.getName(), visited);
                        for (String subDepend : subRestartDepends) {
                            if (restartDepends.contains(subDepend)) {
                                continue;
                            }

                            restartDepends.add(subDepend);
                        }
                    }
                }
            }
        }

        LOG.debug("Leave getRestartDependentRelation, stack name is {}, resource name is {}.", stackName,
                resourceComponentName);
        return restartDepends;
    }

    /**
     * Returns the names of the service's restart-depend entries, or an empty list when there are
     * none.
     */
    private List<String> getServiceRestartDepends(
            com.huawei.bigdata.om.controller.model.stack.component.Component service) {
        List<String> restartDepends = new ArrayList<String>();
        if (service.getRestartDepends() == null || service.getRestartDepends().getRestartDepend().isEmpty()) {
            return restartDepends;
        }

        for (RestartDepend restartDepend : service.getRestartDepends().getRestartDepend()) {
            restartDepends.add(restartDepend.getName());
        }

        return restartDepends;
    }

    /**
     * Returns a clone of the first action of the role with this name, or null when there is none
     * or the clone fails. getRawComponentRole returns an empty Role, not null, for a missing role,
     * and a missing component throws.
     */
    public com.huawei.bigdata.om.controller.model.stack.component.Action getRoleAction(String packName,
            String componentName, String roleName, String actionName) {
        LOG.debug("Enter getRoleAction, packName:{}, componentName:{}, roleName:{}, actionName:{}.", packName,
                componentName, roleName, actionName);
        com.huawei.bigdata.om.controller.model.stack.component.Action action = null;
        Role role = getRawComponentRole("DEFAULT_STACK", packName, componentName, roleName);

        if (role != null && role.getActions() != null && !role.getActions().getAction().isEmpty()) {
            for (com.huawei.bigdata.om.controller.model.stack.component.Action item : role.getActions().getAction()) {
                if (StringUtils.equals(item.getName(), actionName)) {
                    LOG.info("Find the role action, packName:{}, componentName:{}, roleName:{}, actionName:{}.",
                            packName, componentName, roleName, actionName);
                    try {
                        action = item.clone();
                    } catch (CloneNotSupportedException e) {
                        LOG.warn("", e);
                    }
                    break;
                }
            }
            LOG.debug("Leave getRoleAction.");
            return action;
        } else {
            LOG.info("Can't find the role action, packName:{}, componentName:{}, roleName:{}, actionName:{}.", packName,
                    componentName, roleName, actionName);
            return action;
        }
    }

    /**
     * Returns the cached extra commands of the first component in the named stack that matches
     * pack and name and has any. Returns null for empty arguments, an unknown stack or no match.
     */
    private Extracmds getComponentExtracmds(String stackName, String packName, String componentName) {
        LOG.debug("Enter getServiceExtracmds, stack:{}, pack:{}, componentName:{}.", stackName, packName,
                componentName);
        if (StringUtils.isEmpty(stackName)) {
            LOG.error("Invalid stackName to getComponentExtracmds.");
            return null;
        }
        if (StringUtils.isEmpty(componentName)) {
            LOG.error("Invalid service to getComponentExtracmds.");
            return null;
        }
        Stack compStack = compDefinitions.get(stackName);
        if (compStack == null || compStack.getComponent() == null) {
            LOG.error("The stack is not defined, stackName is {}.", stackName);
            return null;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = compStack.getComponent();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            if (StringUtils.equals(comp.getPackName(), packName) && comp.getName().equals(componentName)
                    && comp.getExtracmds() != null) {
                return comp.getExtracmds();
            }
        }
        LOG.debug("Leave getServiceExtracmds, stack:{}, pack:{}, componentName:{}.", stackName, packName,
                componentName);
        return null;
    }

    /**
     * Searches components of the named stack that match pack and name and have extra commands. It
     * returns the first extra config whose extracmdName equals extraCmdName. Components without
     * extra commands are not searched, even if they have extra configs.
     */
    public Extraconfig getComponentExtraConfigs(String stackName, String packName, String componentName,
            String extraCmdName) {
        LOG.info("Enter getServiceExtracmds, stack:{}, pack:{}, componentName:{}.extraCmdName:{}", stackName, packName,
                componentName, extraCmdName);
        if (StringUtils.isEmpty(stackName)) {
            LOG.error("invalid stackName.");
            return null;
        }
        if (StringUtils.isEmpty(componentName)) {
            LOG.error("invalid service.");
            return null;
        }
        Stack compStack = compDefinitions.get(stackName);
        if (compStack == null || compStack.getComponent() == null) {
            LOG.error("The stack is not defined.");
            return null;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = compStack.getComponent();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            if (StringUtils.equals(comp.getPackName(), packName) && comp.getName().equals(componentName)
                    && comp.getExtracmds() != null) {
                LOG.info("compnent is {}", comp);
                Extraconfig extraconfig = getExtraconfig(stackName, packName, componentName, extraCmdName, comp);
                if (extraconfig != null) {
                    return extraconfig;
                }

            }
        }
        LOG.info("Leave getServiceExtracmds, stack:{}, pack:{}, componentName:{}.", stackName, packName, componentName);
        return null;
    }

    /**
     * Returns the first extra config with this extracmd name, or null. Every entry must have a
     * non-null extracmd name, since it is compared with equals.
     */
    private Extraconfig getExtraconfig(String stackName, String packName, String componentName, String extraCmdName,
            com.huawei.bigdata.om.controller.model.stack.component.Component comp) {
        if (null != comp.getExtraconfigs()) {
            List<Extraconfig> extraconfigs = comp.getExtraconfigs().getExtraconfig();
            LOG.info("extraconfigs is {}", extraconfigs);
            if (!CollectionUtils.isEmpty(extraconfigs)) {
                LOG.info("extraconfigs is {}", extraconfigs);
                for (Extraconfig extraconfig : extraconfigs) {
                    LOG.info("extraconfig is {}", extraconfig.getExtracmdName());
                    if (extraconfig.getExtracmdName().equals(extraCmdName)) {
                        LOG.info("Leave getService extra configs, stack:{}, pack:{}, componentName:{}. extraconfig:{}",
                                stackName, packName, componentName, extraconfig);
                        return extraconfig;
                    }

                }
            }
        }
        return null;
    }

    /**
     * Returns a clone of the first extra command with this name. If that clone fails, the loop
     * moves on to any later command with the same name; otherwise it ends with null.
     */
    public com.huawei.bigdata.om.controller.model.stack.component.Extracmd getServiceExtracmdByName(String stack,
            String packName, String componentName, String name) {
        LOG.debug("Enter getServiceExtracmdByName, stack:{}, componentName:{}, name:{}.", stack, componentName, name);
        Extracmds extracmds = getComponentExtracmds(stack, packName, componentName);
        if (extracmds != null) {
            List<com.huawei.bigdata.om.controller.model.stack.component.Extracmd> extracmdList =
                    extracmds.getExtracmd();
            for (com.huawei.bigdata.om.controller.model.stack.component.Extracmd extracmd : extracmdList) {
                if (extracmd.getName().equals(name)) {
                    try {
                        return extracmd.clone();
                    } catch (CloneNotSupportedException e) {
                        LOG.error("failed to clone, {}.", e);
                    }
                }
            }
        }
        LOG.debug("Leave getServiceExtracmdByName, stack:{}, componentName:{}, name:{}.", stack, componentName, name);
        return null;
    }

    /**
     * Returns the extra queries of the first component matching pack and name, even when that
     * value is null; later components are not tried.
     */
    private ExtraQuerys getComponentExtraQuerys(String stackName, String packName, String component) {
        LOG.info("Enter getComponentExtraQuerys, stack:{}, service:{}.", stackName, component);
        if (StringUtils.isEmpty(stackName)) {
            LOG.error("invalid stackName.");
            return null;
        }
        if (StringUtils.isEmpty(component)) {
            LOG.error("invalid service.");
            return null;
        }
        Stack compStack = compDefinitions.get(stackName);
        if (compStack == null) {
            LOG.error("The stack is not defined.");
            return null;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = compStack.getComponent();
        if (compStack.getComponent() == null) {
            LOG.error("The stack components is null.");
            return null;
        }
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            if (StringUtils.equals(comp.getPackName(), packName) && comp.getName().equals(component)) {
                return comp.getExtraQuerys();
            }
        }
        LOG.info("Leave getComponentExtraQuerys, stack:{}, pack:{}, service:{}.", stackName, packName, component);
        return null;
    }

    /**
     * Returns a clone of the first extra query with this name, otherwise null. The error log fires
     * on every miss, including a stack or component without queries.
     */
    public ExtraQuery getComponentExtraQueryByName(String stack, String pack, String component, String name) {
        LOG.info("getComponentExtraQueryByName, stack:{}, pack:{}, service:{}, name:{}.", stack, pack, component, name);
        ExtraQuerys extraQuerys = getComponentExtraQuerys(stack, pack, component);
        if (extraQuerys != null) {
            List<ExtraQuery> extraQueryList = extraQuerys.getExtraQuery();
            for (ExtraQuery extraQuery : extraQueryList) {
                if (extraQuery.getName().equals(name)) {
                    try {
                        LOG.info("find extraQuery by name {} :{}", name, extraQuery.toString());
                        return extraQuery.clone();
                    } catch (CloneNotSupportedException e) {
                        LOG.error("failed to clone, {}.", e);
                    }
                }
            }
        }
        LOG.error("extraQuery not find by name: {}", name);
        return null;
    }

    /**
     * An empty name falls back to DEFAULT_STACK. Returns a clone of the first matching log-search
     * stack, trying a later stack with the same name if the clone fails, or a new empty
     * LogSearchStack when none is found.
     */
    public LogSearchStack getLogSearchInfo(String stackName) {
        LOG.info("Enter getLogCollectInfo, stackName is {}.", stackName);
        if (StringUtils.isEmpty(stackName)) {
            LOG.warn("stackName is empty, return default log info.");
            stackName = "DEFAULT_STACK";
        }

        for (LogSearchStack stack : logSearch.getStacks()) {
            if (StringUtils.equals(stackName, stack.getName())) {
                try {
                    return stack.clone();
                } catch (CloneNotSupportedException e) {
                    LOG.error("failed to clone, {}.", e);
                }
            }
        }

        return new LogSearchStack();
    }

    /**
     * Uses the same DEFAULT_STACK fallback. Returns a clone of the component matching both name
     * and pack in any stack of that name, or null.
     */
    public com.huawei.bigdata.om.controller.model.stack.stackcollect.Component getComponentStackCollectInfo(
            String stackName, String componentName, String componentPackName) {
        if (StringUtils.isEmpty(stackName)) {
            LOG.warn("stackName is empty, return default log info.");
            stackName = "DEFAULT_STACK";
        }

        for (StackCollectStack stack : stackCollect.getStacks()) {
            if (!StringUtils.equals(stackName, stack.getName())) {
                continue;
            }

            for (com.huawei.bigdata.om.controller.model.stack.stackcollect.Component component
                    : stack.getComponents()) {
                if (StringUtils.equals(component.getName(), componentName)
                        && StringUtils.equals(component.getPackName(), componentPackName)) {
                    try {
                        return component.clone();
                    } catch (CloneNotSupportedException e) {
                        LOG.error("Failed to clone.", e);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Strips a trailing "-N" instance suffix from a service name.
     */
    @Deprecated public String convertServiceName2ComponentName(String serviceName) {
        String componentName = serviceName;
        Pattern pattern = Pattern.compile("-[1-9][0-9]*$");
        Matcher matcher = pattern.matcher(serviceName);
        // The pattern is anchored at the end, so only a trailing suffix is removed: 'Svc-2' gives
        // 'Svc' and 'Svc-2-3' gives 'Svc-2', while 'Svc-0' and 'Svc-02' stay unchanged.
        // substringBeforeLast cuts at the last dash, which is the dash of the matched suffix.
        if (matcher.find()) {
            componentName = StringUtils.substringBeforeLast(serviceName, "-");
        }
        return componentName;
    }

    /**
     * True when serviceName equals componentName, or is componentName plus a '-N' suffix with no
     * leading zero; matches() requires the whole name to fit. Example: ('Svc-3', 'Svc') is true,
     * while ('Svc-0', 'Svc') and ('SvcX-3', 'Svc') are false. componentName is used as regular
     * expression text.
     */
    public static boolean isValidMultiServiceName(String serviceName, String componentName) {
        if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(componentName)) {
            return false;
        }

        if (serviceName.equals(componentName)) {
            return true;
        }

        String serviceNamePattern = componentName + "-[1-9][0-9]*$";
        Pattern pattern = Pattern.compile(serviceNamePattern);
        Matcher matcher = pattern.matcher(serviceName);
        return matcher.matches();
    }

    /**
     * Returns the relation values of the converted component in definition order, including empty
     * ones. getComponent throws for a missing component.
     */
    public List<String> getComponentRelations(String stackName, String packName, String componentName) {
        List<String> relations = new ArrayList<String>();
        com.huawei.bigdata.om.controller.api.model.Component component = getComponent(stackName, packName,
                componentName);
        if (component == null || component.getRelation() == null) {
            return relations;
        }
        for (com.huawei.bigdata.om.controller.api.model.Relation relation : component.getRelation()) {
            relations.add(relation.getValue());
        }
        return relations;
    }

    /**
     * Builds a summary with one entry per component of the pack set that also has a configuration
     * definition, in component definition order. Components without one are left out.
     */
    public ConfigurationsSummary getAllConfigurationsByStackModelAndPackSet(String stackName, String stackModel,
            Set<String> packSet) {
        LOG.debug("Enter getAllConfigurationsByStackModel, stack:{}, stack model:{}, packSet:{}.",
                StringHelper.replaceBlank(stackName), StringHelper.replaceBlank(stackModel), packSet);
        ConfigurationsSummary fullConfig = new ConfigurationsSummary();
        ArrayList<ComponentConfigurations> components = new ArrayList<ComponentConfigurations>();
        fullConfig.setComponents(components);

        List<com.huawei.bigdata.om.controller.model.stack.component.Component> comps =
                getAllComponentsByStackAndSets(stackName, stackModel, packSet);
        if (comps == null) {
            return fullConfig;
        }

        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : comps) {
            ComponentConfigurations componentConfigurations = getComponentConfigurationsByStackModel(stackName,
                    stackModel, comp.getPackName(), comp.getName());
            if (componentConfigurations != null) {
                components.add(componentConfigurations);
            }
        }

        fullConfig.setComponents(components);
        LOG.debug("Leave getAllConfigurationsByStackModel.");
        return fullConfig;
    }

    // Does not distinguish the name of the stack or the stack model; only the pack set is used.
    public List<com.huawei.bigdata.om.controller.model.stack.component.Component> getAllComponentsByStackAndSets(
            String stackName, String stackModel, Set<String> packSet) {
        return getAllRawComponentsFromPackSet(packSet);
    }

    /**
     * Reads the reduced summary cached at init. Returns null, with an error log, when the stack or
     * model was not cached.
     */
    public ComponentConfigurations getExpandorOverwrite(String stack, String stackModel, String packName,
            String componentName) {
        Map<String, ConfigurationsSummary> stackConfigs = expandorOverwriteConfigs.get(stack);
        if (stackConfigs == null) {
            LOG.error("stackConfigs is null. Stack:{}, stackModel:{}, packName:{}, componentName:{}", stack, stackModel,
                    packName, componentName);
            return null;
        }

        ConfigurationsSummary summary = stackConfigs.get(stackModel);
        if (summary == null) {
            LOG.error("summary is null. Stack:{}, stackModel:{}, packName:{}, componentName:{}", stack, stackModel,
                    packName, componentName);
            return null;
        }

        return summary.getComponent(packName, componentName);
    }

    /**
     * Merges the properties of one configuration group of a component into a single Config named
     * after the group. For a normal group, component-level properties go in first and the role's
     * after, so a role property replaces a component property of the same name. For 'ENV_VARS'
     * only the role's environment variables are used and the format is blank. Example: component
     * group g with a=1 and role group g with a=2 and b give a=2 and b.
     */
    public Config getAllRoleConfigGroupProperties(String packName, String componentName, String roleName,
            String configGroupName) {
        Map<String, Property> allProperties = new HashMap<String, Property>(0);
        Config mockConfig = new Config();
        mockConfig.setCategory(configGroupName);
        for (com.huawei.bigdata.om.controller.model.stack.config.Component component : getConfigurations(
                "DEFAULT_STACK")) {
            if (!StringUtils.equals(componentName, component.getName()) || !StringUtils.equals(packName,
                    component.getPackName())) {
                continue;
            }
            if (!StringUtils.equals("ENV_VARS", configGroupName)) {
                for (com.huawei.bigdata.om.controller.model.stack.config.Config c : component.getConfig()) {
                    if (!StringUtils.equals(c.getCategory(), configGroupName)) {
                        continue;
                    }

                    // The format is overwritten by every matching group, so the last one seen
                    // decides it.
                    mockConfig.setFormat(c.getFormat());
                    for (Property property : c.getProperty()) {
                        allProperties.put(property.getName(), property);
                    }
                }
            }

            for (com.huawei.bigdata.om.controller.model.stack.config.Role role : component.getRole()) {
                if (!StringUtils.equals(roleName, role.getName())) {
                    continue;
                }

                if (StringUtils.equals("ENV_VARS", configGroupName)) {
                    mockConfig.setFormat("");
                    for (Property property : role.getEnv().getProperty()) {
                        allProperties.put(property.getName(), property);
                    }

                    continue;
                }

                for (com.huawei.bigdata.om.controller.model.stack.config.Config c : role.getConfig()) {
                    if (!StringUtils.equals(c.getCategory(), configGroupName)) {
                        continue;
                    }

                    mockConfig.setFormat(c.getFormat());
                    for (Property property : c.getProperty()) {
                        allProperties.put(property.getName(), property);
                    }
                }
            }
        }

        // The order of the returned properties is not defined, because they come from the values
        // of a HashMap.
        mockConfig.setProperty(new ArrayList<Property>(allProperties.values()));
        return mockConfig;
    }

    /**
     * Returns the cached component, not a clone, that is the first with this name in the named
     * stack regardless of pack, or null.
     */
    public com.huawei.bigdata.om.controller.model.stack.component.Component getStackComponent(String stackName,
            String serviceName) {
        for (com.huawei.bigdata.om.controller.model.stack.component.Component service : getComponents(stackName)) {
            if (service.getName().equals(serviceName)) {
                return service;
            }
        }
        return null;
    }

    /**
     * The value of the property for the stack model: the value of that model, else the value with
     * no model, else null.
     */
    private com.huawei.bigdata.om.controller.model.stack.config.Value getCertainModelPropertyValue(Property property,
            String stackModel) {
        List<com.huawei.bigdata.om.controller.model.stack.config.Value> values = property.getValues();
        // An empty stackModel returns null even when a value without a model exists. Example: with
        // values for m1 and for no model, 'm1' gives the m1 value and 'm2' the model-less one.
        if (StringUtils.isEmpty(stackModel) || values == null || values.isEmpty()) {
            return null;
        }
        for (com.huawei.bigdata.om.controller.model.stack.config.Value value : values) {
            if (stackModel.equals(value.getModel())) {
                return value;
            }
        }
        for (com.huawei.bigdata.om.controller.model.stack.config.Value value : values) {
            if (StringUtils.isEmpty(value.getModel())) {
                return value;
            }
        }
        return null;
    }

    /**
     * The descriptions are read from multi-line XML text: each is reduced to single spaces.
     */
    private void convertPropertiesDesc(Property property) {
        if (property.getDescriptions() == null) {
            return;
        }
        for (com.huawei.bigdata.om.controller.model.stack.config.Description description : property.getDescriptions()) {
            if (description != null && description.getValue() != null) {
                // Example: '  Max\n    heap  size ' becomes 'Max heap size'. Applying this to text
                // already normalised returns it unchanged.
                description.setValue(description.getValue().trim().replaceAll("\\s+", " "));
            }
        }
    }

    /**
     * The definition of the property in the configuration group for the stack model, or null when
     * the property has no value for that model.
     */
    public ConfigurationDefinition convertToConfigurationDefinition(Property property, String configGroup,
            String configGroupFormat, String configGroupAllowExpansion, String configGroupType, String stackModel) {
        com.huawei.bigdata.om.controller.model.stack.config.Value value = getCertainModelPropertyValue(property, stackModel);
        if (value == null) {
            return null;
        }
        // Both value and default value take the model's value, and only the first description is
        // kept.
        ConfigurationDefinition definition = new ConfigurationDefinition();
        definition.setName(property.getName());
        definition.setValue(value.getValue());
        definition.setDefaultValue(value.getValue());
        definition.setValueExtend(value.getExtend());
        definition.setExtendValue(property.getExtendValue());
        if (property.getDescriptions() != null && !property.getDescriptions().isEmpty()) {
            definition.setDescription(property.getDescriptions().get(0).getValue());
        }
        // The value's own type, scope and classification override those of the property when they
        // are non-empty.
        definition.setType(StringUtils.isEmpty(value.getType()) ? property.getType() : value.getType());
        definition.setScope(StringUtils.isEmpty(value.getScope()) ? property.getScope() : value.getScope());
        definition.setClassification(StringUtils.isEmpty(value.getClassification())
                ? property.getClassification() : value.getClassification());
        definition.setClassdesc(property.getClassdesc());
        definition.setConfigGroup(configGroup);
        definition.setConfigGroupFormat(configGroupFormat);
        definition.setConfigGroupAllowExpansion(configGroupAllowExpansion);
        definition.setConfigGroupType(configGroupType);
        definition.setReadonly(property.getReadonly());
        definition.setLive(property.getLive());
        definition.setUsage(property.getUsage());
        definition.setWeakReference(property.getWeakReference());
        // The auto-fill flag is stored as the text 'true' or 'false'.
        definition.setAutoFill(String.valueOf(value.isAutoFill()));
        definition.setPathUnique(value.isPathUnique());
        definition.setExpandorOverwrite(value.isExpandorOverwrite());
        definition.setUnitsWithScales(property.getUnitsWithScales());
        definition.setExpandModify(property.isExpandModify());
        definition.setvType(value.getvType());
        definition.setvConf(value.getvConf());
        definition.setvEvent(value.getVEvent());
        definition.setChecker(value.getChecker());
        return definition;
    }

    /**
     * Flattens every group into one list, tagging each definition with its group's category,
     * format, expansion flag and type. Nameless properties and properties without a value for the
     * model are left out.
     */
    private ArrayList<ConfigurationDefinition> convertConfigs(List<Config> configs, String stackModel) {
        ArrayList<ConfigurationDefinition> definitions = new ArrayList<>();
        if (configs == null) {
            return definitions;
        }
        for (Config config : configs) {
            if (config.getProperty() == null) {
                continue;
            }
            for (Property property : config.getProperty()) {
                if (StringUtils.isEmpty(property.getName())) {
                    continue;
                }
                ConfigurationDefinition definition = convertToConfigurationDefinition(property,
                        config.getCategory(), config.getFormat(), config.getAllowExpansion(), config.getType(),
                        stackModel);
                if (definition != null) {
                    definitions.add(definition);
                }
            }
        }
        return definitions;
    }

    /**
     * Component-level groups become the component's configurations, and each role's groups become
     * its child entry. Role environment variables are not included. A role with no values for the
     * model still gets an entry with an empty list.
     */
    private ComponentConfigurations convertComponentConfigurations(
            com.huawei.bigdata.om.controller.model.stack.config.Component component, String stackModel) {
        ComponentConfigurations componentConfigurations = new ComponentConfigurations();
        componentConfigurations.setComponentName(component.getName());
        componentConfigurations.setPackName(component.getPackName());
        componentConfigurations.setConfigurations(convertConfigs(component.getConfig(), stackModel));
        componentConfigurations.setClassification(component.getClassification());
        ArrayList<RoleConfigurations> roles = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.model.stack.config.Role role : component.getRole()) {
            RoleConfigurations roleConfigurations = new RoleConfigurations();
            roleConfigurations.setRoleName(role.getName());
            roleConfigurations.setConfigurations(convertConfigs(role.getConfig(), stackModel));
            roles.add(roleConfigurations);
        }
        componentConfigurations.setChildren(roles);
        return componentConfigurations;
    }

    /**
     * The configuration definitions of the component of that pack for the stack model, or null when
     * the stack defines no such component.
     */
    public ComponentConfigurations getComponentConfigurationsByStackModel(String stackName, String stackModel,
            String packName, String componentName) {
        // Always searches DEFAULT_STACK through getConfigurations and converts the first component
        // matching name and pack.
        for (com.huawei.bigdata.om.controller.model.stack.config.Component component : getConfigurations(stackName)) {
            if (StringUtils.equals(componentName, component.getName())
                    && StringUtils.equals(packName, component.getPackName())) {
                return convertComponentConfigurations(component, stackModel);
            }
        }
        return null;
    }

    /**
     * The configuration definitions of every component of the stack for the stack model.
     */
    public ConfigurationsSummary getAllConfigurationsByStackModel(String stackName, String stackModel) {
        // Built fresh on every call; init calls it twice per model, once for each cache it fills.
        ConfigurationsSummary summary = new ConfigurationsSummary();
        ArrayList<ComponentConfigurations> components = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.model.stack.config.Component component : getConfigurations(stackName)) {
            components.add(convertComponentConfigurations(component, stackModel));
        }
        summary.setComponents(components);
        return summary;
    }

    /**
     * The configuration groups of the component of that pack, with the values for the stack model.
     */
    public List<ConfigGroupItem> getComponentConfigGroupsWithStackModel(String stackName, String stackModel,
            String packName, String componentName) {
        // Collects the groups of every matching component without stopping at the first, each
        // built by ConfigGroupItem.fromConfig.
        List<ConfigGroupItem> groups = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.model.stack.config.Component component : getConfigurations(stackName)) {
            if (StringUtils.equals(componentName, component.getName())
                    && StringUtils.equals(packName, component.getPackName())) {
                for (Config config : component.getConfig()) {
                    groups.add(ConfigGroupItem.fromConfig(stackName, stackModel, config));
                }
            }
        }
        return groups;
    }

    /**
     * The configuration groups of the role of the component of that pack, with the values for the
     * stack model.
     */
    public List<ConfigGroupItem> getRoleConfigGroupsWithStackModel(String stackName, String stackModel,
            String packName, String componentName, String roleName) {
        // Collects the groups of every matching role of every matching component, each built by
        // ConfigGroupItem.fromConfig.
        List<ConfigGroupItem> groups = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.model.stack.config.Component component : getConfigurations(stackName)) {
            if (StringUtils.equals(componentName, component.getName())
                    && StringUtils.equals(packName, component.getPackName())) {
                for (com.huawei.bigdata.om.controller.model.stack.config.Role role : component.getRole()) {
                    if (StringUtils.equals(roleName, role.getName())) {
                        for (Config config : role.getConfig()) {
                            groups.add(ConfigGroupItem.fromConfig(stackName, stackModel, config));
                        }
                    }
                }
            }
        }
        return groups;
    }
}
