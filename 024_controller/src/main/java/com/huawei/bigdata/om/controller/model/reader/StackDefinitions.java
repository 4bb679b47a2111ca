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

@Component
@DependsOn("stackInfoMgr")
public class StackDefinitions {

  private final static String COMMA_DELIMITED = ",";
  private static final String MULTI_INSTANCE_SEPARATOR = "-";
  /**
   * Matches a trailing dash followed by a positive integer without a leading zero: "-1" and "-12"
   * match, while "-0" and "-01" do not.
   */
  private static final String MULTI_INSTANCE_PATTERN = "-[1-9][0-9]*$";
  private static final Logger LOG = LoggerFactory.getLogger(StackDefinitions.class);

  @Autowired
  ExportClientConfigDefinitions exportClientConfigDefinitions;

  @Autowired
  private MetaConfigurationsFinder metaConfigurationsFinder;

  @Inject
  private StackInfoMgr stackInfoMgr;

  @Autowired
  private PatchManager patchManager;

  @Autowired
  private PackManager packManager;

  @Value("${controller.components.logcollect.configfile.path}")
  private String logCollectPath;

  protected ConcurrentHashMap<String, Stack> compDefinitions = new ConcurrentHashMap<>();
  protected ConcurrentHashMap<String, ConfigStack> config = new ConcurrentHashMap<>();
  private Map<String, IChecker> valueTypeMap = new HashMap<>();
  /**
   * Static, so this map is shared by every instance of the class. It is keyed first by stack name,
   * then by role name.
   */
  private static HashMap<String, HashMap<String, Integer>> maintenancePortMap = new HashMap<>();

  private LogCollect logCollect = new LogCollect();
  private LogSearch logSearch = new LogSearch();
  private StackCollect stackCollect = new StackCollect();

  private ConcurrentHashMap<String, Map<String, Boolean>> stackAutoFill = new ConcurrentHashMap<>();
  private ConcurrentHashMap<String, Map<String, ConfigurationsSummary>> stackAutoFillConfig =
      new ConcurrentHashMap<>();
  private ConcurrentHashMap<String, Map<String, ConfigurationsSummary>> expandorOverwriteConfigs =
      new ConcurrentHashMap<>();

  /**
   * Order matters here: every ConfigStack must be in config before the two validations run,
   * because both look stacks up there by name. Either validation throws IllegalArgumentException,
   * which fails creation of this bean.
   */
  @PostConstruct
  void init() throws JAXBException, IOException {
    LOG.info("StackDefinitions postConstruct init start");
    // The field is replaced with what stackInfoMgr returns, so the map created at declaration is
    // not used after init.
    this.compDefinitions = stackInfoMgr.getCompDefinitions();
    this.valueTypeMap.putAll(stackInfoMgr.getConfigCheckerMap());
    GlobalConfigurations confStackDefinition;
    confStackDefinition = stackInfoMgr.getGlobalConfigs();

    for (ConfigStack confStack : confStackDefinition.getStacks()) {
      this.config.put(confStack.getName(), confStack);
      LOG.debug("Cached {} Component Configurations of ConfigStack {}",
          confStack.getComponent().size(), confStack.getName());
      convertStackConfigPropDesc(confStack);
      initStackAutoFillStruct(confStack.getName());
      initStackSpecialStruct(confStack.getName());
    }
    // Throws if any component stack has no config stack of the same name, so config.get(stackName)
    // in the next check is never null during init.
    validateAllComponentsStackWithMatchingConfigurations();
    validateComponentsPresenceInConfigurationAndComponentStack();

    // Runs only after both validations have passed, since they throw otherwise.
    this.getMaintenancePortForServiceRole();

    // These replace the empty defaults created at declaration.
    logCollect = stackInfoMgr.getLogCollect();
    logSearch = stackInfoMgr.getLogSearch();
    stackCollect = stackInfoMgr.getStackCollect();
    LOG.info("StackDefinitions postConstruct init end");
  }

  @Deprecated
  public Stack getStackComponentsByName(String stackName) {
    return this.compDefinitions.get(stackName);
  }

  /**
   * Precomputes, for each stack model, the full configuration summary and the result of
   * ConfigSummaryUtil.filterAutoFillConfigs on it. A stack without modes still gets empty maps, so
   * its entry is present but empty.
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
   * Walks the models the same way as initStackAutoFillStruct, but stores the summary reduced by
   * getExpandorOverwriteConfigs.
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
   * Builds a new summary with the same components and roles, keeping only definitions whose
   * expandorOverwrite flag is false. Components and roles are kept even when all their definitions
   * are dropped. The kept definitions are the same objects as in originalSummary.
   */
  private ConfigurationsSummary getExpandorOverwriteConfigs(
      final ConfigurationsSummary originalSummary) {
    final ConfigurationsSummary summary = new ConfigurationsSummary();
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
   * Returns null for an empty stack name or for a stack with no component list. Otherwise it
   * returns a list that always ends with the OMS category.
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
    ClusterResource clusterResource = (ClusterResource) AppContextUtils.getBean("clusterResource");

    List<Catagory> categoryList = new ArrayList<>();

    // A clusterId of zero or below skips the cluster lookup entirely, so the result then holds
    // only the OMS category.
    if (clusterId > 0) {
      List<com.huawei.bigdata.om.controller.api.model.Component> componentList =
          clusterResource.getAllServicesAsComponenets(clusterId);
      for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
        if (null != comp && null != comp.getCatagory()) {
          for (com.huawei.bigdata.om.controller.api.model.Component com : componentList) {
            // A component is taken only when both its name and its pack name match an installed
            // service. If the same pair appears more than once in componentList, its categories
            // are added once per occurrence.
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

  private void getCategoryList(List<Catagory> categoryList,
      com.huawei.bigdata.om.controller.model.stack.component.Component comp) {
    for (Catagory cata : comp.getCatagory()) {
      if (null != cata) {
        try {
          // Clones are added rather than the cached category objects. A category whose clone fails
          // is logged and left out.
          categoryList.add(cata.clone());
        } catch (CloneNotSupportedException e) {
          LOG.error("failed to clone, {}.", e);
        }
      }
    }
  }

  /**
   * Builds a fresh OMS category on every call, so callers can change it without affecting later
   * calls. Concurrence is fixed at exactly one, and storage lists seven backup path types joined
   * by commas.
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
    // OMS has no entry in the component stack because its category comes from createOMSCategory,
    // so it is answered with null before any lookup.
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

    // Unlike getOriginalCategory, clusterId is passed straight to the cluster lookup without a
    // positivity check.
    result = filterComp(components, componentList, cName, source);

    if (result == null) {
      LOG.warn("Cannot find matched component cName is {}, source is {}, return null.", cName,
          source);
    }

    return result;
  }

  /**
   * Returns a clone of the first component, in stack order, that is installed in the cluster and
   * has a category with both the given name and source. Returns null when nothing matches or the
   * clone fails.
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
   * Returns result unchanged when cloning fails, which is null as called from filterComp.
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
      // A category matches when its name equals categaryName or is a substring of it, so "OMS_2"
      // also matches a category named "OMS". The first match in list order wins, and OMS is
      // appended last, so component categories are checked before it.
      if (StringUtils.equals(categaryName, c.getName()) || categaryName.contains(c.getName())) {
        if (StringUtils.equals(source, c.getSource())) {
          return new BackupCategory(c, stackName);
        }
      }
    }
    LOG.error("No request category found, categoryName is {}, source is {}.", categaryName, source);
    return null;
  }

  @Deprecated
  public boolean isStackExist(String stackName) {
    if (StringUtils.isEmpty(stackName)) {
      return false;
    }
    return null == compDefinitions.get(stackName) ? false : true;
  }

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
          // Only positive ports are recorded. A role with 0 or a negative port is logged but gets
          // no entry, so lookups for it return null.
          if (role.getMaintenancePort() > 0) {
            stackMaintenancePortMap.put(role.getName(), role.getMaintenancePort());
          }
        }
      }

      // Every stack gets an entry, which is empty when none of its roles declares a port.
      maintenancePortMap.put(stackName, stackMaintenancePortMap);
    }
  }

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
        // Properties of the HIDDEN type are left untouched.
        if (ConfigEnums.ConfigType.HIDDEN.toString().equals(property.getType())) {
          continue;
        }
        convertPropertiesDesc(property);
      }
    }
  }

  private void convertRoleConfigPropDesc(
      final com.huawei.bigdata.om.controller.model.stack.config.Component comp) {
    if (null == comp) {
      return;
    }
    for (com.huawei.bigdata.om.controller.model.stack.config.Role role : comp.getRole()) {
      // A role without config is skipped entirely, so its env properties are not converted either.
      if (null == role || null == role.getConfig()) {
        continue;
      }

      convertConfigPropDesc(role.getConfig());
      convertEnvConfigPropDesc(role.getEnv());
    }
  }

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
   * Every component of a component stack must also appear in the config stack of the same name.
   * Otherwise Preconditions.checkArgument throws IllegalArgumentException naming the component,
   * its pack and the stack.
   */
  private void validateComponentsPresenceInConfigurationAndComponentStack() {
    for (final Stack componentStack : compDefinitions.values()) {
      final String stackName = componentStack.getName();
      final List<com.huawei.bigdata.om.controller.model.stack.config.Component> configComponents;
      final ConfigStack configStack = config.get(stackName);
      if (configStack != null) {
        configComponents = configStack.getComponent();
      } else {
        // A missing config stack yields an empty list, so every component of that stack would then
        // fail the check below.
        configComponents = new ArrayList<>();
      }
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
}
