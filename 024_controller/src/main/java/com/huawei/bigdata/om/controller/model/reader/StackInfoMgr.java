/*
 * Loads the metadata of every installed pack and component from a components root directory and
 * keeps the results in fields that the getters return as live objects, not copies. load() first
 * has the pack loader scan the root, then groups the activated packs by display name with the
 * newest first. It then passes the same stack-to-(pack, component) map to one loader per kind of
 * definition: components, configurations, exports, language, log collect, log search, stack
 * collect, upgrade and SSP. A StackLoadException for one component is logged and that component is
 * skipped; the other loads go on. Plugin folders of the newest packs are read last, for
 * configuration generators, checkers and rolling strategies, and reload() resets every field with
 * init() before loading again.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.ConfigUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.reader.MaxMultiRolesConfig;
import com.huawei.bigdata.om.controller.controllerupgrade.AcsReservedUserListUpdateManager;
import com.huawei.bigdata.om.controller.exception.StackLoadException;
import com.huawei.bigdata.om.controller.model.stack.component.Stack;
import com.huawei.bigdata.om.controller.model.stack.config.ConfigStack;
import com.huawei.bigdata.om.controller.model.stack.config.Configurations;
import com.huawei.bigdata.om.controller.model.stack.export.ExportComponents;
import com.huawei.bigdata.om.controller.model.stack.export.ExportStack;
import com.huawei.bigdata.om.controller.model.stack.export.Stacks;
import com.huawei.bigdata.om.controller.model.stack.global.GlobalComponents;
import com.huawei.bigdata.om.controller.model.stack.global.GlobalConfigurations;
import com.huawei.bigdata.om.controller.model.stack.global.GlobalExport;
import com.huawei.bigdata.om.controller.model.stack.logcollect.Component;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogCollect;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogCollectStack;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogTypes;
import com.huawei.bigdata.om.controller.model.stack.logsearch.Components;
import com.huawei.bigdata.om.controller.model.stack.logsearch.LogSearch;
import com.huawei.bigdata.om.controller.model.stack.logsearch.LogSearchStack;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.model.stack.ssp.SspDetailProfileModel;
import com.huawei.bigdata.om.controller.model.stack.stackcollect.StackCollect;
import com.huawei.bigdata.om.controller.model.stack.stackcollect.StackCollectStack;
import com.huawei.bigdata.om.controller.model.upgrade.ComponentScripts;
import com.huawei.bigdata.om.controller.model.upgrade.ConfigureStackStrategy;
import com.huawei.bigdata.om.controller.model.upgrade.MigrateComponent;
import com.huawei.bigdata.om.controller.model.upgrade.MigrateStackStrategy;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeComponent;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeComponentConfiguration;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeScripts;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeStack;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeStackStrategy;
import com.huawei.bigdata.om.controller.model.upgrade.Upgrades;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspDetailCTD;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspDetailProfile;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingStrategy;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;

/**
 * Only the ConcurrentHashMap fields have thread-safe maps; reload() swaps in empty objects first,
 * so a caller reading during a reload can get empty definitions until load() returns.
 */
public class StackInfoMgr {

    private static final Logger LOG = LoggerFactory.getLogger(StackInfoMgr.class);

    /**
     * Used only to resolve compsPath as a Spring resource location when it is not a plain
     * directory.
     */
    @Inject
    private ApplicationContext ctx;

    /**
     * Parses the component definitions in each component folder and the global components
     * template, and collects rolling strategies from plugin folders; loadLanguageRes also uses it
     * to list the component names in a folder.
     */
    @Inject
    private ComponentDefLoader compDefLoader;

    /**
     * Supplies the starting checker map, each component's configuration definitions, and the
     * generators and checkers found in plugin folders.
     */
    @Inject
    private ConfigDefLoader configDefLoader;

    @Inject
    private LanguageResLoader langResLoader;

    @Inject
    private ExportConfigLoader exportDefLoader;
    @Inject
    private LogCollectDefLoader logColDefLoader;

    @Inject
    private LogSearchDefLoader logSearchDefLoader;

    @Inject
    private LogStackCollectDefLoader logStackCollectDefLoader;

    /**
     * Reads the upgrade definition of one component folder; loadUpgradeDef tags each result with
     * its pack name.
     */
    @Inject
    private UpgradeConfigLoader upgrageConfLoader;
    /**
     * Supplies the stack-to-component map, the activated packs and single pack details;
     * loadPackDefinition must run before any of its getters are read, which is why load() calls it
     * first.
     */
    @Inject
    private StackPackInfoLoader packInfoLoader;
    /**
     * Filled by loadComponentDefinition; a stack appears here only if the global components
     * template held at least one Stack.
     */
    private ConcurrentHashMap<String/* stack name */, Stack> compDefinitions; // map
    // of
    // stackName->StackComp
    // def

    private Map<String, IChecker> configCheckerMap; // map of checkerId->value
    /**
     * Per-stack configuration definitions, each component tagged with its pack name.
     */
    private GlobalConfigurations globalConfigs;

    /**
     * Per-stack export definitions; exports that define components have them tagged with their
     * pack name.
     */
    private GlobalExport globalExports;

    /**
     * One LogCollectStack per stack; DEFAULT_STACK also carries the Manager log-collect entries.
     */
    private LogCollect logCollect;

    /**
     * One LogSearchStack per stack; DEFAULT_STACK also carries the Manager log-search entries.
     */
    private LogSearch logSearch;

    /**
     * Per-stack stack-collect definitions; setStackCollect can replace it until the next load()
     * overwrites it again.
     */
    private StackCollect stackCollect;

    /**
     * One Upgrades per component folder that loaded; getUpgradeDefFromPackSet filters it by pack
     * name.
     */
    private List<Upgrades> upgradesList;

    /**
     * Set anew for every stack in loadComponentDefinition, so after load() it holds whatever the
     * last iteration loaded.
     */
    private GlobalComponents globalComps;

    /**
     * Keyed by pack name; the CTD lists of all components in one pack are merged into one list.
     */
    private Map<String, SspDetailProfileModel> sspDetailProfileModel;

    /* stackName to pack name and component name */
    private Map<String/* stack name */, List<Map.Entry<String, String>>> stackInstalledComp;

    /**
     * Stack name, then pack name, then component name, then language to Properties; every
     * component of one folder points at the same language map.
     */
    private Map<String/* stack name */, Map<String/* packName */, Map<String/* componentName */, Map<String/* language */, Properties>>>> lanPropertiesFinder;

    /**
     * Component names from every stack; a name that appears in several stacks or packs is kept
     * once.
     */
    private Set<String> overallComps;

    /**
     * Created once and only cleared by init(), never replaced, so a map obtained from
     * getRollingStrategies stays the same object across reloads and sees the reloaded entries.
     */
    private Map<String, RollingStrategy> rollingStrategies = new HashMap<>();

    /**
     * Root holding one folder per pack with one subfolder per component; validateCompsPath may
     * overwrite it with a resolved file path.
     */
    @Value("${controller.conf.components.rootPath}")
    private String compsPath;

    /**
     * Display name to packs with the newest first; element 0 of each list is treated as the latest
     * pack of that name when choosing plugin folders, language repositories and the "lasted" pack
     * lists.
     */
    private Map<String, List<Pack>> orderPackListByVersion = new HashMap<>();

    /**
     * Receives the finished component definitions at the end of load() so it can update the
     * reserved user list.
     */
    @Inject
    AcsReservedUserListUpdateManager configFileDynamicUpdateManager;

    /**
     * Joins pack name and component name into a component id, e.g. pack "PackA" and component
     * "Kafka" give "PackA_Kafka".
     */
    private static final String LINK_SPLITER = "_";

    /**
     * Pack name, then component name, then version to MaxMultiRolesConfig; passed to the
     * multi-role helpers, and several loaders skip that step while it is empty. init() does not
     * reset it.
     */
    private ConcurrentHashMap<String/* pack Name */, Map<String/* component Name */, Map<String/* version */, MaxMultiRolesConfig>>> maxMultiRolesConfigMap = new ConcurrentHashMap<>();

    /**
     * Orders packs by the ClusterVersion built from their pack names, newest first.
     */
    private static Comparator<Pack> comparator = new Comparator<Pack>() {
        @Override
        public int compare(Pack o1, Pack o2) {
            ClusterVersion clusterVersion1 = new ClusterVersion(o1.getPackName());
            ClusterVersion clusterVersion2 = new ClusterVersion(o2.getPackName());
            // The arguments are swapped (o2 against o1), so a pack with the higher version sorts
            // before a lower one and the list ends up in descending order.
            return clusterVersion2.compareTo(clusterVersion1);
        }
    };

    /**
     * Field injection happens after the constructor returns, so at this point only empty
     * containers can be made; load() must run after injection, since it uses the injected loaders.
     */
    public StackInfoMgr() throws IOException {

        super();
        LOG.debug("StackInfoMgr constructor");
        // Makes every getter return an empty object instead of null before the first load().
        init();
    }

    /**
     * Replaces each cache with a new empty instance; orderPackListByVersion and
     * maxMultiRolesConfigMap are left as they are.
     */
    private void init() {
        globalComps = new GlobalComponents();
        compDefinitions = new ConcurrentHashMap<>();
        configCheckerMap = new HashMap<>();
        globalConfigs = new GlobalConfigurations();
        lanPropertiesFinder = new HashMap<>();
        logCollect = new LogCollect();
        logSearch = new LogSearch();
        stackCollect = new StackCollect();
        upgradesList = new ArrayList<>();
        globalExports = new GlobalExport();
        stackInstalledComp = new HashMap<>();
        overallComps = new HashSet<>();
        // clear() rather than a new map keeps the object that callers of getRollingStrategies
        // already hold.
        rollingStrategies.clear();
        sspDetailProfileModel = new HashMap<>();

    }

    /**
     * Between init() and the end of load() the getters return the empty instances.
     */
    public void reload() throws IOException {
        LOG.info("StackInfoMgr reload enter");
        init();
        load();
    }

    /**
     * scan all components and load meta info
     *
     * @throws IOException
     */
    public void load() throws IOException {
        LOG.info("StackInfoMgr load entered");
        // May replace compsPath with a resolved path, so it must come before any folder path is
        // built from it.
        validateCompsPath();

        // Must come first: getOrderPackListByVersion and getStackComponentInfo both read what this
        // scan produces.
        packInfoLoader.loadPackDefinition(compsPath);
        // Computed before the language and plugin steps, which pick the newest pack of each
        // display name from it.
        orderPackListByVersion = getOrderPackListByVersion();
        Map<String, List<Map.Entry<String, String>>> stackComponentInfo = packInfoLoader.getStackComponentInfo();
        // With no stacks every loader below would produce empty data, so load() stops here
        // instead.
        if (stackComponentInfo == null || stackComponentInfo.isEmpty()) {
            throw new IllegalStateException("Pack info cannot be correctly initialized, under " + compsPath);
        }
        // Also fills the stackInstalledComp field, passed as the second argument, and sets
        // globalComps.
        compDefinitions = loadComponentDefinition(stackComponentInfo, stackInstalledComp);
        // Replaces configCheckerMap with a fresh base map; this has to run before
        // loadConfigPlugins, which adds plugin checkers to that map.
        globalConfigs = loadConfigDefinition(stackComponentInfo);
        globalExports = loadExportDef(stackComponentInfo);
        lanPropertiesFinder = loadLanguageRes(stackComponentInfo);
        logCollect = loadLogCollectDef(stackComponentInfo);
        logSearch = loadLogSearchDef(stackComponentInfo);
        stackCollect = loadStackCollectDef(stackComponentInfo);
        upgradesList = loadUpgradeDef(stackComponentInfo);
        // Example: stacks holding (P1, HDFS) and (P2, HDFS) give the set {HDFS}.
        overallComps = initOverallComps(stackComponentInfo);
        sspDetailProfileModel = loadSspSystemProfileModel(stackComponentInfo);
        loadConfigPlugins(stackComponentInfo);
        // Rebuilds rolling strategies into the shared map that init() cleared.
        loadRollingStrategiesPlugins();

        // put ACS reserved username list
        configFileDynamicUpdateManager.dynamicUpdateAcsReservedList(compDefinitions);
        LOG.info("StackInfoMgr load finished");
    }

    /**
     * initialize overall components
     *
     * @param stackComponentInfo all pack information
     * @return all component set
     */
    private Set<String> initOverallComps(Map<String, List<Map.Entry<String, String>>> stackComponentInfo) {
        // Collects only the component half of each (pack, component) pair; the set drops
        // duplicates.
        Set<String> componentSet = new HashSet<>();
        for (Map.Entry<String, List<Map.Entry<String, String>>> entry : stackComponentInfo.entrySet()) {
            for (Map.Entry<String, String> packCompEntry : entry.getValue()) {
                componentSet.add(packCompEntry.getValue());
            }
        }
        LOG.debug("initOverallComps exit {}", componentSet);
        return componentSet;
    }

    /**
     * get plugin jar directory path
     *
     * @param stackComponentInfo installed pack
     * @return plugin jar directory path Set
     */
    private Set<String> getAvailPluginFolderPath(Map<String, List<Map.Entry<String, String>>> stackComponentInfo) {
        // Returns compsPath/pack/component only for pairs whose pack is element 0 of some
        // display-name group. Example: if packs X1 and X2 share a display name and X2 sorts first
        // under the comparator, only X2's components yield folders. A pack equal to several group
        // heads still adds each folder once, since the result is a set.
        Set<String> availPluginFolders = new HashSet<>();
        for (Map.Entry<String, List<Map.Entry<String, String>>> entryOut : stackComponentInfo.entrySet()) {
            for (Map.Entry<String, String> packCompEntry : entryOut.getValue()) {
                String packName = packCompEntry.getKey();
                for (Map.Entry<String, List<Pack>> entry : orderPackListByVersion.entrySet()) {
                    // Safe because every list in orderPackListByVersion is created with one pack
                    // before it is stored.
                    Pack pack = entry.getValue().get(0);
                    if (null != packName && packName.equals(pack.getPackName())) {
                        String componentName = packCompEntry.getValue();
                        String pluginFolder = getComponentPluginFolder(packName, componentName);
                        LOG.debug("Load component plugin path :{}", pluginFolder);
                        availPluginFolders.add(pluginFolder);
                    }
                }
            }
        }
        return availPluginFolders;
    }

    /**
     * Package-private access to the language map built by loadLanguageRes.
     */
    Map<String, Map<String, Map<String, Map<String, Properties>>>> getLanguageProperties() {

        return lanPropertiesFinder;
    }

    public ConcurrentHashMap<String, Stack> getCompDefinitions() {
        return compDefinitions;
    }

    public Map<String, IChecker> getConfigCheckerMap() {
        return configCheckerMap;
    }

    public GlobalConfigurations getGlobalConfigs() {
        return globalConfigs;
    }

    public LogCollect getLogCollect() {
        return logCollect;
    }

    public Map<String, SspDetailProfileModel> getSspSystemProfileModel() {
        return sspDetailProfileModel;
    }

    public GlobalExport getGlobalExports() {
        return globalExports;
    }

    public GlobalComponents getGlobalComps() {
        return globalComps;
    }

    /**
     * (pack, component) pairs of DEFAULT_STACK only; null when that stack was not loaded.
     */
    public List<Map.Entry<String, String>> getInstalledComps() {
        return stackInstalledComp.get("DEFAULT_STACK");
    }

    /**
     * Expects DEFAULT_STACK to be present; keeps, in their stored order, the component names whose
     * pack name equals packName exactly.
     */
    public List<String> getActivedComponents(String packName) {

        List<String> components = new ArrayList<>();
        for (Map.Entry<String, String> packEntry : stackInstalledComp.get("DEFAULT_STACK")) {
            if (packEntry.getKey().equals(packName)) {
                components.add(packEntry.getValue());
            }
        }
        return components;
    }

    /**
     * Returns the stored list itself, or null for a stack that was never loaded.
     */
    public List<Map.Entry<String, String>> getPackCompsMap(String stackName) {

        return stackInstalledComp.get(stackName);
    }

    /**
     * An empty path fails with IllegalArgumentException; a path that is not a directory is treated
     * as a Spring resource location and replaced by the file part of its URL, and resolving that
     * URL can throw IOException.
     */
    private void validateCompsPath() throws IOException {
        if (StringUtils.isEmpty(compsPath)) {
            LOG.error("Did not config components root path.");
            throw new IllegalArgumentException();
        }
        LOG.info("StackInfoMgr Loading Components from {}.", compsPath);
        if (!new File(compsPath).isDirectory()) {
            // From here on every folder path is built from the resolved value.
            compsPath = ctx.getResource(compsPath).getURL().getFile();
        }
    }

    /*
     * get valid upgrade.xml.
     */
    private List<Upgrades> loadUpgradeDef(Map<String, List<Map.Entry<String, String>>> stackComponentInfo)
            throws IOException {
        // Builds one Upgrades per component folder across all stacks; a folder whose load throws
        // StackLoadException adds nothing and the rest still load.
        List<Upgrades> upgradesList2 = new ArrayList<>();
        for (Map.Entry<String, List<Map.Entry<String, String>>> entry : stackComponentInfo.entrySet()) {
            for (Map.Entry<String, String> compName : entry.getValue()) {
                try {
                    File componentFolder = FileUtils
                            .getFile(new String[] {getPackInstPath(compsPath, compName.getKey()), compName.getValue()});
                    LOG.debug("componentFolder {} ", componentFolder.getCanonicalPath());
                    Upgrades upgradeDefs = upgrageConfLoader.load(componentFolder);
                    // The pack name is the key getUpgradeDefFromPackSet filters on.
                    upgradeDefs.setPackName(compName.getKey());
                    // Multi-role properties are added only once the multi-role map holds entries.
                    if (!maxMultiRolesConfigMap.isEmpty()) {
                        UpgradeConfigLoaderForMultiRole
                                .addMutilRolesProperties(compName.getKey(), upgradeDefs, maxMultiRolesConfigMap);
                    }
                    LOG.debug("upgradeDefs {}", upgradeDefs);
                    upgradesList2.add(upgradeDefs);
                } catch (StackLoadException e) {
                    LOG.error("Failed to load stack upgrade definition {}, {}, {} ", compName, e.getDescription(),
                            e.getDetailMsg());
                }
            }
        }
        return upgradesList2;
    }

    /**
     * Merges the four upgrade sections of every Upgrades whose pack is in packSet into one
     * UpgradeStack, in upgradesList order; a section that is null in one Upgrades is skipped for
     * that pack only.
     */
    public UpgradeStack getUpgradeDefFromPackSet(Set<String> packSet) {
        LOG.info("PackSet is {}.", packSet);
        UpgradeStack upgradeStack = new UpgradeStack();
        // Empty section objects are set first so each section exists even if no matching pack
        // provides it.
        upgradeStack.setConfigureStackStrategy(new ConfigureStackStrategy());
        upgradeStack.setMigrateStackStrategy(new MigrateStackStrategy());
        upgradeStack.setUpgradeScripts(new UpgradeScripts());
        upgradeStack.setUpgradeStackStrategy(new UpgradeStackStrategy());
        for (Upgrades upgrades : upgradesList) {
            if (packSet.contains(upgrades.getPackName())) {
                if (upgrades.getConfigureStackStrategy() != null) {
                    List<UpgradeComponentConfiguration> compConfigList = upgradeStack.getConfigureStackStrategy()
                            .getUpgradeComponentConfiguration();
                    compConfigList.addAll(upgrades.getConfigureStackStrategy().getUpgradeComponentConfiguration());
                }
                if (upgrades.getMigrateStackStrategy() != null) {
                    List<MigrateComponent> migCompList = upgradeStack.getMigrateStackStrategy().getMigrateComponent();
                    migCompList.addAll(upgrades.getMigrateStackStrategy().getMigrateComponent());
                }

                if (upgrades.getUpgradeScripts() != null) {
                    List<ComponentScripts> compScriptsList = upgradeStack.getUpgradeScripts().getComponentScripts();
                    compScriptsList.addAll(upgrades.getUpgradeScripts().getComponentScripts());
                }

                if (upgrades.getUpgradeStackStrategy() != null) {
                    List<UpgradeComponent> upgradeCompList = upgradeStack.getUpgradeStackStrategy()
                            .getUpgradeComponent();
                    upgradeCompList.addAll(upgrades.getUpgradeStackStrategy().getUpgradeComponent());
                }
            }
        }
        // The merged stack always goes from DEFAULT_STACK to TO_BE_UPGRADE_STACK, whatever packs
        // were chosen.
        upgradeStack.setFrom("DEFAULT_STACK");
        upgradeStack.setTo("TO_BE_UPGRADE_STACK");
        return upgradeStack;
    }

    private LogCollect loadLogCollectDef(Map<String, List<Map.Entry<String, String>>> stackComponentInfo)
            throws IOException {
        // Creates one LogCollectStack per stack name, even when none of its components define log
        // collection.
        LogCollect collect = new LogCollect();
        for (Map.Entry<String, List<Map.Entry<String, String>>> entry : stackComponentInfo.entrySet()) {
            LogCollectStack stack = new LogCollectStack();
            stack.setName(entry.getKey());
            for (Map.Entry<String, String> compName : entry.getValue()) {
                try {
                    File componentFolder = FileUtils
                            .getFile(new String[] {getPackInstPath(compsPath, compName.getKey()), compName.getValue()});
                    LOG.debug("componentFolder {} ", componentFolder.getCanonicalPath());
                    LogTypes logColDefs = logColDefLoader.load(componentFolder);
                    // An empty definition skips this folder entirely, including pack tagging and
                    // multi-role handling.
                    if (logColDefs.getComponent() == null || logColDefs.getComponent().isEmpty()) {
                        continue;
                    }

                    for (Component component : logColDefs.getComponent()) {
                        // Tags each entry with its pack so entries from different packs can be
                        // told apart.
                        component.setPackName(compName.getKey());
                    }

                    if (!maxMultiRolesConfigMap.isEmpty()) {
                        logColDefLoader.addMutilRolesProperties(compName.getKey(), logColDefs, maxMultiRolesConfigMap);
                    }
                    LOG.debug("logColDefs {}", logColDefs);
                    stack.getComponent().addAll(logColDefs.getComponent());
                } catch (StackLoadException e) {
                    LOG.warn("Failed to load log collect definition {}, {}, {}", compName, e.getDescription(),
                            e.getDetailMsg());
                }
            }
            // Manager entries are appended after the pack components and are not tagged with a
            // pack name.
            loadManager(entry.getKey(), stack);
            collect.getStacks().add(stack);
        }
        return collect;
    }

    /**
     * Adds the Manager's log-collect definitions only when the stack is DEFAULT_STACK; a
     * StackLoadException is logged as a warning and leaves the stack as it was.
     */
    private void loadManager(String stackName, LogCollectStack stack) throws IOException {
        // load the Manager log collect definition into the default stack
        if ("DEFAULT_STACK".equals(stackName)) {
            try {
                File componentFolder = FileUtils.getFile(new String[] {getManagerComponentFolder()});
                LOG.debug("Load manager log-collect.xml {} ", componentFolder.getCanonicalPath());
                LogTypes logColDefs = logColDefLoader.load(componentFolder);
                LOG.debug("logColDefs {}", logColDefs);
                stack.getComponent().addAll(logColDefs.getComponent());
            } catch (StackLoadException e) {
                LOG.warn("Failed to load Manager log collect definition, {}, {}", e.getDescription(), e.getDetailMsg());
            }
        }
    }

    /**
     * Same pattern as loadLogCollectDef: one LogSearchStack per stack, empty folders skipped,
     * entries tagged with their pack name.
     */
    private LogSearch loadLogSearchDef(Map<String, List<Map.Entry<String, String>>> stackComponentInfo)
            throws IOException {
        LogSearch search = new LogSearch();
        for (Map.Entry<String, List<Map.Entry<String, String>>> entry : stackComponentInfo.entrySet()) {
            LogSearchStack stack = new LogSearchStack();
            stack.setName(entry.getKey());
            for (Map.Entry<String, String> compName : entry.getValue()) {
                try {
                    File componentFolder = FileUtils
                            .getFile(new String[] {getPackInstPath(compsPath, compName.getKey()), compName.getValue()});
                    LOG.debug("componentFolder {} ", componentFolder.getCanonicalPath());
                    Components components = logSearchDefLoader.load(componentFolder);
                    if (components.getComponent() == null || components.getComponent().isEmpty()) {
                        continue;
                    }

                    for (com.huawei.bigdata.om.controller.model.stack.logsearch.Component component : components
                            .getComponent()) {
                        component.setPackName(compName.getKey());
                    }

                    if (!maxMultiRolesConfigMap.isEmpty()) {
                        logSearchDefLoader
                                .addMutilRolesProperties(compName.getKey(), components, maxMultiRolesConfigMap);
                    }
                    LOG.debug("logSearchDefs {}", components);
                    stack.getComponents().addAll(components.getComponent());
                } catch (StackLoadException e) {
                    LOG.warn("Failed to load log search definition {}, {}, {}", compName, e.getDescription(),
                            e.getDetailMsg());
                }
            }
            // Manager log-search entries go into DEFAULT_STACK only, after the pack components.
            loadManagerLogSearch(entry.getKey(), stack);
            search.getStacks().add(stack);
        }
        return search;
    }

    /**
     * Reads the log-search definition from the Manager folder for DEFAULT_STACK only; failure is
     * logged and ignored.
     */
    private void loadManagerLogSearch(String stackName, LogSearchStack stack) throws IOException {
        // load the Manager log search definition into the default stack
        if ("DEFAULT_STACK".equals(stackName)) {
            try {
                File componentFolder = FileUtils.getFile(new String[] {getManagerComponentFolder()});
                LOG.debug("Load manager log-search.xml {} ", componentFolder.getCanonicalPath());
                Components components = logSearchDefLoader.load(componentFolder);
                LOG.debug("logSearchDefs {}", components);
                stack.getComponents().addAll(components.getComponent());
            } catch (StackLoadException e) {
                LOG.warn("Failed to load Manager log search definition, {}, {}", e.getDescription(), e.getDetailMsg());
            }
        }
    }

    /**
     * Same pattern again for stack collection, but with no Manager step: one StackCollectStack per
     * stack, each component tagged with its pack name.
     */
    private StackCollect loadStackCollectDef(Map<String, List<Map.Entry<String, String>>> stackComponentInfo)
            throws IOException {
        StackCollect localStackCollect = new StackCollect();
        for (Map.Entry<String, List<Map.Entry<String, String>>> entry : stackComponentInfo.entrySet()) {
            LOG.debug("The stack name is {}.", entry.getKey());
            StackCollectStack stack = new StackCollectStack();
            stack.setName(entry.getKey());
            for (Map.Entry<String, String> compName : entry.getValue()) {
                try {
                    File componentFolder = FileUtils
                            .getFile(new String[] {getPackInstPath(compsPath, compName.getKey()), compName.getValue()});
                    LOG.debug("The component folder is {}.", componentFolder.getCanonicalPath());
                    com.huawei.bigdata.om.controller.model.stack.stackcollect.Components components = logStackCollectDefLoader
                            .load(componentFolder);
                    if (components.getComponent() == null || components.getComponent().isEmpty()) {
                        continue;
                    }

                    for (com.huawei.bigdata.om.controller.model.stack.stackcollect.Component component : components
                            .getComponent()) {
                        component.setPackName(compName.getKey());
                    }

                    // Multi-role properties are added only while the multi-role map holds entries.
                    if (!maxMultiRolesConfigMap.isEmpty()) {
                        logStackCollectDefLoader
                                .addMultiRolesProperties(compName.getKey(), components, maxMultiRolesConfigMap);
                    }

                    LOG.debug("The stack collects are {}.", components.getComponent());
                    stack.getComponents().addAll(components.getComponent());
                } catch (StackLoadException e) {
                    LOG.warn("Failed to load log stack collect definition {}, {}, {}", compName, e.getDescription(),
                            e.getDetailMsg());
                }
            }
            localStackCollect.getStacks().add(stack);
        }
        return localStackCollect;
    }

    /**
     * Reads ssp/ssp-configuration-def.xml from each component folder and merges the detail CTDs
     * per pack name. Example: pack P with component A (2 CTDs) then B (3 CTDs). A creates list L,
     * adds 2 and stores its model. B finds L, adds 3 and stores its own model pointing at L, so P
     * maps to B's model with 5 CTDs.
     */
    private Map<String/* packName */, SspDetailProfileModel> loadSspSystemProfileModel(
            Map<String, List<Map.Entry<String, String>>> stackComponentInfo) throws IOException {
        Map<String/* packName */, SspDetailProfileModel> packSspDetailProfileModel = new HashMap<>();
        for (Map.Entry<String, List<Map.Entry<String, String>>> entry : stackComponentInfo.entrySet()) {
            for (Map.Entry<String, String> compName : entry.getValue()) {
                try {
                    // A fresh model is built for every component; it ends up replacing the stored
                    // model while carrying the shared list.
                    SspDetailProfileModel sspSysProModel = new SspDetailProfileModel();
                    sspSysProModel.setDetailProfile(new SspDetailProfile());
                    File componentFolder = FileUtils
                            .getFile(new String[] {getPackInstPath(compsPath, compName.getKey()), compName.getValue()});
                    LOG.debug("componentFolder {} ", componentFolder.getCanonicalPath());
                    SspDetailProfileModel tmpSspSysProModel = XMLUtils.xmlToObject(
                            componentFolder.getCanonicalPath() + File.separator + "ssp/ssp-configuration-def.xml",
                            SspDetailProfileModel.class);
                    LOG.debug("tmpSspSysProModel {}", tmpSspSysProModel);
                    List<SspDetailCTD> tmpSspDetailCTDList = tmpSspSysProModel.getDetailProfile().getDetailCTDs();
                    // A component with no CTD list contributes nothing and creates no entry for
                    // its pack.
                    if (tmpSspDetailCTDList == null) {
                        continue;
                    }

                    List<SspDetailCTD> sspDetailCTDList = new ArrayList<>();
                    // The first component of a pack that has CTDs creates the pack's list; later
                    // components find it and reuse it.
                    if (packSspDetailProfileModel.get(compName.getKey()) == null
                            || packSspDetailProfileModel.get(compName.getKey()).getDetailProfile() == null
                            || packSspDetailProfileModel.get(compName.getKey()).getDetailProfile().getDetailCTDs()
                            == null) {
                        SspDetailProfile detailProfile = new SspDetailProfile();
                        detailProfile.setDetailCTDs(sspDetailCTDList);
                        sspSysProModel.setDetailProfile(detailProfile);
                        packSspDetailProfileModel.put(compName.getKey(), sspSysProModel);
                    }
                    // This is the shared per-pack list, so addAll below grows the list every
                    // earlier model of that pack also points to.
                    sspDetailCTDList = packSspDetailProfileModel.get(compName.getKey()).getDetailProfile()
                            .getDetailCTDs();
                    sspDetailCTDList.addAll(tmpSspDetailCTDList);
                    sspSysProModel.getDetailProfile().setDetailCTDs(sspDetailCTDList);
                    packSspDetailProfileModel.put(compName.getKey(), sspSysProModel);
                } catch (Exception e) {
                    LOG.warn("Failed to load {} ssp definition .", compName);
                }
            }
        }
        return packSspDetailProfileModel;
    }

    /**
     * Builds the controller home path plus etc/components/Manager/, ending with a separator.
     */
    private String getManagerComponentFolder() {
        StringBuilder sb = new StringBuilder();
        sb.append(EnvUtil.getControllerHome()).append(File.separator).append("etc").append(File.separator)
                .append("components").append(File.separator).append("Manager").append(File.separator);
        return sb.toString();
    }

    /**
     * load language resources for all components of every stack
     *
     * @param stackComponentInfo
     * @return map of stack name to pack name to component name to its language resources
     * @throws IOException
     */
    private Map<String/* stack name */, Map<String/* packName */, Map<String/* componentName */, Map<String/* language */, Properties>>>> loadLanguageRes(
            Map<String, List<Map.Entry<String, String>>> stackComponentInfo) throws IOException {
        // For each component folder, loads its language properties and assigns that one map to
        // every component name the folder defines, keyed by stack and pack. If the folder's pack
        // heads a display-name group, the same map is also added to the LanguageRepository.
        Map<String, Map<String, Map<String, Map<String, Properties>>>> lanpropertiesfinder = new HashMap<>();
        for (Map.Entry<String, List<Map.Entry<String, String>>> stackEntry : stackComponentInfo.entrySet()) {
            Map<String, Map<String, Map<String, Properties>>> packLangRes = new HashMap<>();
            for (Map.Entry<String, String> compName : stackEntry.getValue()) {
                try {
                    File componentFolder = FileUtils
                            .getFile(new String[] {getPackInstPath(compsPath, compName.getKey()), compName.getValue()});
                    LOG.debug("componentFolder {} ", componentFolder.getCanonicalPath());
                    Map<String, Properties> langResMap = langResLoader.load(componentFolder);
                    LOG.debug("langResMap {}", langResMap);
                    // Creates the pack's inner map once; later components of the same pack add to
                    // it.
                    if (!packLangRes.containsKey(compName.getKey())) {
                        packLangRes.put(compName.getKey(), new HashMap<String, Map<String, Properties>>());
                    }
                    // The folder's component definitions are parsed again here only to get the
                    // component names.
                    com.huawei.bigdata.om.controller.model.stack.component.Components definedServices = compDefLoader
                            .load(componentFolder);

                    for (com.huawei.bigdata.om.controller.model.stack.component.Component component : definedServices
                            .getComponent()) {
                        // All components of the folder share the same Properties map, not a copy
                        // per component.
                        packLangRes.get(compName.getKey()).put(component.getName(), langResMap);
                    }

                    // Walks every group, so a pack is merged into the repository once for each
                    // group it heads and never when it is only an older version.
                    for (Map.Entry<String, List<Pack>> entry : orderPackListByVersion.entrySet()) {
                        Pack pack = entry.getValue().get(0);
                        if (null != compName.getKey() && compName.getKey().equals(pack.getPackName())) {
                            LOG.debug("Load language from the pack: {}", pack.getPackName());
                            LanguageRepository.loadMoreLanRes(langResMap);
                        }
                    }

                } catch (StackLoadException e) {
                    LOG.warn("Failed to load language resource for {}, {}, {}", compName, e.getDescription(),
                            e.getDetailMsg());
                }
            }
            lanpropertiesfinder.put(stackEntry.getKey(), packLangRes);
        }
        return lanpropertiesfinder;
    }

    /**
     * One ExportStack per stack; components of each export definition are tagged with their pack
     * name before being appended.
     */
    private GlobalExport loadExportDef(Map<String, List<Map.Entry<String, String>>> stackComponentInfo)
            throws IOException {
        GlobalExport globalExport = new GlobalExport();
        Stacks stacks = new Stacks();
        globalExport.setStacks(stacks);
        for (Map.Entry<String, List<Map.Entry<String, String>>> entry : stackComponentInfo.entrySet()) {
            ExportStack exportStack = new ExportStack();
            exportStack.setName(entry.getKey());
            for (Map.Entry<String, String> compName : entry.getValue()) {
                try {
                    File componentFolder = FileUtils
                            .getFile(new String[] {getPackInstPath(compsPath, compName.getKey()), compName.getValue()});
                    LOG.debug("export component {} ", componentFolder.getCanonicalPath());
                    ExportComponents exportDefs = exportDefLoader.load(componentFolder);
                    // Tagging is skipped for an empty definition, and the append below then adds
                    // nothing from it.
                    if (exportDefs.getComponent() != null && !exportDefs.getComponent().isEmpty()) {
                        for (com.huawei.bigdata.om.controller.model.stack.export.Component component : exportDefs
                                .getComponent()) {
                            component.setPackName(compName.getKey());
                        }
                    }

                    LOG.debug("exportDefs {}", exportDefs);
                    exportStack.getComponent().addAll(exportDefs.getComponent());
                } catch (StackLoadException e) {
                    LOG.warn("Failed to load export client definition {}, {}, {}", compName, e.getDescription(),
                            e.getDetailMsg());
                }
            }
            globalExport.getStacks().getStack().add(exportStack);
        }
        return globalExport;
    }

    /**
     * Besides building per-stack configuration definitions, it replaces the shared
     * configCheckerMap with the base map from configDefLoader.
     */
    private GlobalConfigurations loadConfigDefinition(Map<String, List<Map.Entry<String, String>>> stackComponentInfo)
            throws IOException {
        LOG.debug("loadConfigDefinition enter, {}", stackComponentInfo.keySet());
        GlobalConfigurations globalconfigs = new GlobalConfigurations();
        // init config checker
        configCheckerMap = configDefLoader.initValueMap();

        ArrayList<ConfigStack> configStacks = new ArrayList<>();
        for (Map.Entry<String, List<Map.Entry<String, String>>> entry : stackComponentInfo.entrySet()) {
            LOG.debug("loadConfigDefinition stackName {} ", entry.getKey());
            ConfigStack configStack = new ConfigStack();
            configStack.setName(entry.getKey());
            // The stack is listed before it is filled; later additions show up because the list
            // holds the same object.
            configStacks.add(configStack);
            for (Map.Entry<String, String> packCompEntry : entry.getValue()) {
                // Built outside the try, so an IOException from getCanonicalPath aborts the whole
                // load instead of skipping one folder.
                File componentFolder = FileUtils
                        .getFile(new String[] {getPackInstPath(compsPath, packCompEntry.getKey()),
                                packCompEntry.getValue()});
                LOG.debug("componentFolder {} ", componentFolder.getCanonicalPath());
                try {
                    Configurations configDefs = configDefLoader.load(componentFolder);
                    LOG.debug("configDefs {}", configDefs);
                    if (configDefs.getComponent() != null && !configDefs.getComponent().isEmpty()) {
                        for (com.huawei.bigdata.om.controller.model.stack.config.Component component : configDefs
                                .getComponent()) {
                            component.setPackName(packCompEntry.getKey());
                        }
                        configStack.getComponent().addAll(configDefs.getComponent());
                    }

                    // Called for every loaded definition whether or not the multi-role map is
                    // empty.
                    ConfigDefLoaderForMultiRole.addMutilRolesProperties(configDefs, maxMultiRolesConfigMap);
                } catch (StackLoadException e) {
                    LOG.warn("Failed to load {}, {}, {}", packCompEntry, e.getDescription(), e.getDetailMsg());
                }
            }
        }
        globalconfigs.setStacks(configStacks);

        return globalconfigs;
    }

    /**
     * For each plugin folder of the newest packs, registers its configuration generators and adds
     * its checkers to configCheckerMap. A checker id already present is overwritten by the later
     * folder, and the folder order follows the HashSet.
     */
    private void loadConfigPlugins(Map<String, List<Map.Entry<String, String>>> stackComponentInfo) {
        LOG.debug("loadConfigPlugins enter");
        Set<String> availPluginFolders = getAvailPluginFolderPath(stackComponentInfo);
        for (String pluginFolder : availPluginFolders) {
            try {
                File componentPluginFolder = FileUtils.getFile(new String[] {pluginFolder});
                LOG.debug("loadConfigPlugins componentPluginFolder, {}", componentPluginFolder.getPath());

                configDefLoader.loadConfigGenerator(componentPluginFolder);
                Map<String, IChecker> configCheckers = configDefLoader.loadConfigChecker(componentPluginFolder);
                configCheckerMap.putAll(configCheckers);
            } catch (StackLoadException e) {
                LOG.warn("Failed to load plugin from {}", pluginFolder, e.getDescription(), e.getDetailMsg());
            }
        }
    }

    /**
     * Gives compsPath/packName/componentName, the same folder the definitions are read from.
     */
    private String getComponentPluginFolder(String packName, String componentName) {
        StringBuilder sb = new StringBuilder();
        sb.append(compsPath).append(File.separator).append(packName).append(File.separator).append(componentName);

        return sb.toString();
    }

    /**
     * Per stack, reloads the global components template, takes its first Stack, renames it after
     * the stack, sets its dirpath and appends the tagged components. It also records the (pack,
     * component) pairs that really defined components. A StackLoadException from the template
     * skips that stack entirely, including its installed-pair list.
     */
    private ConcurrentHashMap<String/* stack name */, Stack> loadComponentDefinition(
            Map<String, List<Map.Entry<String, String>>> stackComponentInfo,
            Map<String, List<Map.Entry<String, String>>> stackInstalledComp) throws IOException {
        LOG.debug("loadComponentDefinition enter");
        ConcurrentHashMap<String/* stack name */, Stack> compdefinitions = new ConcurrentHashMap<>();
        for (Map.Entry<String, List<Map.Entry<String, String>>> entry : stackComponentInfo.entrySet()) {
            try {
                List<com.huawei.bigdata.om.controller.model.stack.component.Component> compList = new ArrayList<>();
                List<Map.Entry<String, String>> installedComps = new ArrayList<>();
                String componentsRoot = getGlobalConfPath();
                // Reloaded for every stack, so the globalComps field keeps the template from the
                // last stack processed.
                globalComps = compDefLoader.loadGlobalComponents(new File(componentsRoot));

                for (Map.Entry<String, String> packCompEntry : entry.getValue()) {
                    try {
                        File componentFolder = FileUtils
                                .getFile(new String[] {compsPath + File.separator + packCompEntry.getKey(),
                                        packCompEntry.getValue()});
                        LOG.debug("componentFolder {} ", componentFolder.getCanonicalPath());
                        com.huawei.bigdata.om.controller.model.stack.component.Components componentDefs = compDefLoader
                                .load(componentFolder);
                        LOG.debug("componentDefs {}", componentDefs.getComponent());
                        // A folder that defines no components adds no installed pair for this
                        // stack.
                        if (componentDefs.getComponent() == null || componentDefs.getComponent().isEmpty()) {
                            continue;
                        }

                        List<com.huawei.bigdata.om.controller.model.stack.component.Component> componentList = componentDefs
                                .getComponent();
                        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : componentList) {
                            // Multi-role properties are added per component, with no check that
                            // the map holds entries.
                            ComponentDefLoaderForMultiRole
                                    .addMutilRolesProperties(packCompEntry.getKey(), component, maxMultiRolesConfigMap);
                        }

                        compList.addAll(componentDefs.getComponent());

                        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : componentDefs
                                .getComponent()) {
                            LOG.debug("Actually installed component name {}, pack name {}", comp.getName(),
                                    packCompEntry.getKey());
                            comp.setPackname(packCompEntry.getKey());
                            // for the product related
                            Pack pack = packInfoLoader.loadPack(compsPath, packCompEntry.getKey());
                            comp.setProduct(pack.getProduct());
                            comp.setSupportProduct(pack.getSupportProduct());
                            // Example: pack "PackA" with component "Kafka" gives component id
                            // "PackA_Kafka".
                            String componentId = pack.getPackName() + LINK_SPLITER + comp.getName();
                            comp.setComponentId(componentId);
                            comp.setPackDisplayName(pack.getDisplayName());
                            for (com.huawei.bigdata.om.controller.model.stack.pack.Component component : pack
                                    .getComponents()) {
                                // Copies disableProduct from the pack's component entry of the
                                // same name when it is non-empty; with several matches the last
                                // one wins.
                                if (component.getName().equals(comp.getName()) && StringUtils
                                        .isNotEmpty(component.getDisableProduct())) {
                                    comp.setDisableProduct(component.getDisableProduct());
                                }
                            }
                            // Pairs come from the parsed definitions, so they can differ from the
                            // pairs in stackComponentInfo.
                            Map.Entry<String, String> installedComp = new AbstractMap.SimpleEntry<>(
                                    packCompEntry.getKey(), comp.getName());
                            installedComps.add(installedComp);
                        }

                    } catch (StackLoadException e) {
                        LOG.warn("Failed to load {}, {}, {}", packCompEntry, e.getDescription(), e.getDetailMsg());
                    }
                }
                // Writes into the map passed in, which load() passes as the stackInstalledComp
                // field.
                stackInstalledComp.put(entry.getKey(), installedComps);

                // With an empty template no Stack is stored for this name, though its installed
                // pairs were already recorded.
                if (!globalComps.getStacks().isEmpty()) {
                    Stack stack = globalComps.getStacks().get(0);
                    stack.setName(entry.getKey());
                    // The dirpath keeps a trailing separator.
                    stack.setDirpath(compsPath + File.separator);
                    LOG.debug("setDirPath {} {}", compsPath, File.separator);
                    stack.getComponent().addAll(compList);
                    LOG.debug("stack.getName() {}", stack.getName());
                    compdefinitions.put(stack.getName(), stack);
                }

            } catch (StackLoadException e) {
                LOG.error("Failed to load the global component definition {} , {}", e.getDescription(),
                        e.getDetailMsg());
            }
        }

        return compdefinitions;

    }

    /**
     * Controller home plus etc/components/, the folder holding the global components template and
     * the Manager folder.
     */
    private String getGlobalConfPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(EnvUtil.getControllerHome()).append(File.separator).append("etc").append(File.separator)
                .append("components").append(File.separator);
        return sb.toString();
    }

    /**
     * compsPath/packName, the folder holding one subfolder per component.
     */
    private static String getPackInstPath(String compsPath, String packName) {

        return compsPath + File.separator + packName;
    }

    /**
     * Copies the activated packs into a new list in the set's iteration order.
     */
    public List<Pack> getInstalledPack() {

        return new ArrayList<>(packInfoLoader.getActivatedPacks());
    }

    /**
     * Has no break, so when several activated packs share the display name the one seen last wins;
     * returns "" when none match.
     */
    public String getInstallPackNameByDisplayName(String packDisplayName) {
        String packName = "";
        for (Pack installPack : packInfoLoader.getActivatedPacks()) {
            if (installPack.getDisplayName().equals(packDisplayName)) {
                packName = installPack.getPackName();
            }
        }
        LOG.info("Get pack {} with display name {}.", packName, packDisplayName);
        return packName;
    }

    /**
     * Returns the pack of the first DEFAULT_STACK pair whose component equals serviceName, or ""
     * for an empty name, a missing stack or no match.
     */
    @Deprecated
    public String getPackNameByServiceName(String serviceName) {
        String packName = "";
        if (serviceName == null || "".equals(serviceName)) {
            return packName;
        }
        List<Map.Entry<String, String>> compList = getInstalledComps();
        if (compList == null) {
            return packName;
        }
        for (Map.Entry<String, String> comp : compList) {
            if (serviceName.equals(comp.getValue())) {
                packName = comp.getKey();
                break;
            }
        }
        return packName;
    }

    /**
     * Like getPackNameByServiceName, but only accepts pairs whose pack is in packs, which must not
     * be null.
     */
    public String getPackNameByServiceNameAndPackList(List<String> packs, String serviceName) {
        String packName = "";
        if (StringUtils.isEmpty(serviceName)) {
            return packName;
        }

        List<Map.Entry<String, String>> compList = getInstalledComps();
        if (compList == null) {
            return packName;
        }
        for (Map.Entry<String, String> comp : compList) {
            if (serviceName.equals(comp.getValue()) && packs.contains(comp.getKey())) {
                packName = comp.getKey();
                break;
            }
        }
        return packName;
    }

    /**
     * Live map shared across reloads; see rollingStrategies.
     */
    public Map<String, RollingStrategy> getRollingStrategies() {
        return rollingStrategies;
    }

    /**
     * Basic strategies are loaded first, so a component strategy with the same name overwrites the
     * basic one through putAll.
     */
    private void loadRollingStrategiesPlugins() {
        //set basic rolling strategies
        loadBasicRollingStrategies();
        LOG.info("Finish loading basic rolling strategies, number of strategies is {}.", rollingStrategies.size());
        //load components strategies
        Set<String> compsPluginRootDirs = getAvailPluginFolderPath(packInfoLoader.getStackComponentInfo());
        rollingStrategies.putAll(compDefLoader.getCompsRollingStategies(compsPluginRootDirs));
        LOG.info("Finish loading components rolling strategies, number of all strategies is {}.",
                rollingStrategies.size());
    }

    /**
     * Each property maps a strategy name to a class name; the class is checked, instantiated with
     * its no-argument constructor and stored under that name. Missing or empty properties leave
     * the map empty.
     */
    private void loadBasicRollingStrategies() {
        Properties properties = ConfigUtil.loadProperties("rolling-strategies.properties");
        if (null == properties || properties.isEmpty()) {
            return;
        }
        //key is the strategy name and the value is the implementing class of RollingStrategy
        for (Map.Entry<Object, Object> item : properties.entrySet()) {
            RollingStrategy strategy;
            try {
                if (item.getValue() == null) {
                    LOG.error("class does not exits.");
                    return;
                }
                ClassLoadUtil.classLoadCheck((String) item.getValue());
                // A class that cannot be found, has no usable no-argument constructor or is not a
                // RollingStrategy throws here; the catch logs it and skips only this entry.
                strategy = (RollingStrategy) Class.forName((String) item.getValue()).newInstance();
            } catch (Exception e) {
                LOG.error("", e);
                continue;
            }
            rollingStrategies.put((String) item.getKey(), strategy);
        }
    }

    @Deprecated
    public Map<String, String> getStackServicesPackMapping(boolean isUpdateScene) {
        LOG.debug("Enter getStackServicesPackMapping, isUpdateScene:{}.", isUpdateScene);
        String stackName = isUpdateScene ? "TO_BE_UPGRADE_STACK" : "DEFAULT_STACK";
        Map<String, String> mapping = getServicesPackMappingByStack(stackName);
        LOG.debug("Leave getStackServicesPackMapping.");
        return mapping;
    }

    /* if upgrade scene Stack name is TO_BE_UPGRADE_STACK only,so if used to the upgrade scene,we must to judge.*/
    /**
     * get the service pack mapping
     *
     * @param stackName
     * @return mapping
     */
    public Map<String, String> getServicesPackMappingByStack(String stackName) {
        ValidateUtil.checkEmpty(stackName);
        LOG.debug("Enter getServicesPackMappingByStack, stackName:{}.", stackName);
        Map<String, String> mapping = new HashMap<>();
        List<Map.Entry<String, String>> comps = getPackCompsMap(stackName);
        if (comps == null) {
            return mapping;
        }
        for (Map.Entry<String, String> item : comps) {
            mapping.put(item.getValue(), item.getKey());
        }
        LOG.debug("Leave getServicesPackMappingByStack, stackName:{}.", stackName);
        return mapping;
    }

    public LogSearch getLogSearch() {
        return logSearch;
    }

    /**
     * get the list for pack  which is
     * ordered by version number
     *
     * @return map of pack display name to its packs, newest version first
     */
    public Map<String, List<Pack>> getOrderPackListByVersion() {
        // Groups the activated packs by display name and sorts each group with the comparator.
        // Example: two packs with display name "Foo" end up with the higher ClusterVersion first,
        // so element 0 of each list is the newest pack of that name.
        Set<Pack> packs = packInfoLoader.getActivatedPacks();
        Map<String, List<Pack>> displayNamePack = new HashMap<>();
        for (Pack pack : packs) {
            if (displayNamePack.containsKey(pack.getDisplayName())) {
                displayNamePack.get(pack.getDisplayName()).add(pack);
            } else {
                List<Pack> packArrayList = new ArrayList<>();
                packArrayList.add(pack);
                displayNamePack.put(pack.getDisplayName(), packArrayList);
            }
        }
        for (Map.Entry<String, List<Pack>> entry : displayNamePack.entrySet()) {
            List<Pack> pack = entry.getValue();
            Collections.sort(pack, comparator);
        }
        return displayNamePack;
    }

    /**
     * For each display name, takes the newest pack and keeps its name unless product is non-empty
     * without containing the query and supportProduct is empty or lacks it too. Matching is by
     * substring: product "A,B" with query "B" is kept.
     */
    public List<String> getLastedVersionPackList(String product) {
        List<String> packInfos = new ArrayList<>();
        for (Map.Entry<String, List<Pack>> entry : orderPackListByVersion.entrySet()) {
            Pack pack = entry.getValue().get(0);
            if ((null != pack && (!StringUtils.isEmpty(pack.getProduct()) && !pack.getProduct().contains(product)) && (
                    !StringUtils.isNotEmpty(pack.getSupportProduct()) || !pack.getSupportProduct()
                            .contains(product))) || null == pack) {
                continue;
            }
            packInfos.add(pack.getPackName());
        }
        return packInfos;
    }

    /**
     * Names of the newest pack of every display-name group, in HashMap order, with no product
     * filter.
     */
    public List<String> getLastedVersionPackList() {
        List<String> packInfos = new ArrayList<>();
        for (Map.Entry<String, List<Pack>> entry : orderPackListByVersion.entrySet()) {
            packInfos.add(entry.getValue().get(0).getPackName());
        }
        return packInfos;
    }

    public StackCollect getStackCollect() {
        return stackCollect;
    }

    /**
     * The value holds only until the next load() or reload() replaces it with freshly loaded data.
     */
    public void setStackCollect(StackCollect stackCollect) {
        this.stackCollect = stackCollect;
    }
}
