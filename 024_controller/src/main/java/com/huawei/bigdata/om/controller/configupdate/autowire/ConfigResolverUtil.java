/*
 * Recomputes the resolved configuration of every role and role instance in a managed cluster,
 * turning declared config items into final values. resolveConfig runs four phases in a fixed
 * order. prepare rebuilds shared per-stack, per-cluster state. preResolve fills each role's
 * resolved map and collects one accumulation value per instance. doResolve merges accumulations,
 * cascade references and observed items at role level, then resolves each instance on a single
 * worker thread and waits for all of them; postResolve notifies observers and clears accumulated
 * state. Values carrying "expr=" markers are rewritten by ExprResolver instances loaded from a
 * properties file at startup.
 */
package com.huawei.bigdata.om.controller.configupdate.autowire;

import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.ConfigUtil;
import com.huawei.bigdata.om.controller.command.CommissionCommand;
import com.huawei.bigdata.om.controller.configupdate.ConfigContext;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.PasswordComparator;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.expr.ExprResolver;
import com.huawei.bigdata.om.controller.configupdate.observer.ConfigObserverManager;
import com.huawei.bigdata.om.controller.configupdate.observer.FloatIpObserver;
import com.huawei.bigdata.om.controller.configupdate.observer.SpecifiedConfigObserver;
import com.huawei.bigdata.om.controller.configupdate.observer.SpecifiedConfigResult;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A Spring singleton that is also an Observable, so observers added in init receive the cluster id
 * after each resolve.
 */
@Component
public class ConfigResolverUtil extends Observable
{
    /**
     * Marker that starts an expression inside a config value; resolveExpr splits values on it, and
     * since it contains no regex metacharacters the split matches it literally.
     */
    private static final String EXPR_PREFIX = "expr=";

    /**
     * Key in a ConfigItem's value map under which the actual value string is stored and rewritten.
     */
    private static final String FIELD_VALUE = "value";

    private static final Logger LOG = LoggerFactory.getLogger(ConfigResolverUtil.class);

    /**
     * Supplies the ConfigContext and root configurations holder for a given stack name and cluster
     * id.
     */
    @Autowired
    ConfigDefinitionRepository configDefinitionRepository;

    @Autowired
    ConfigRuntimeRepository configRuntimeRepository;

    @Autowired
    private FloatIpObserver floatIpObserver;

    @Autowired
    private ConfigObserverManager configObserverManager;

    /**
     * Function name to resolver instance, for example the key in "func(arg)". It is filled once in
     * init and afterwards only read by resolveExpr, including from the worker thread.
     */
    private Map<String, ExprResolver> exprResolver = new HashMap<>();

    @Autowired
    private PairMappingConfigAdapter pairMappingConfigAdapter;

    /**
     * A single worker thread, so instance resolution tasks run one at a time in submission order,
     * across all resolveConfig calls.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1);

    /**
     * Key in a resolved accumulation item's value map where checkModificationInRole stores one of
     * the three ROLE_MODIFY_ values.
     */
    public static final String FIELD_MODIFY_KEY = "ModFlag";

    /**
     * The value is textually identical to the one from the previous resolve.
     */
    public static final String ROLE_MODIFY_EQUALS = "equals";

    /**
     * The change cannot be treated as live, or there is no prior value to compare with.
     */
    public static final String ROLE_MODIFY_EXPIRE = "expire";

    /**
     * A live item changed in a way allowed without expiring, as decided in
     * checkModificationInRole.
     */
    public static final String ROLE_MODIFY_NOT_EXPIRE = "not_expire";

    /**
     * The "livePolicy" value under which adding or removing list elements of a live item does not
     * expire it.
     */
    public static final String LIVE_POLICY_IGNORE_ADD_OR_DELETE = "ignoreAddDelete";

    @PostConstruct
    public void init()
    {
        // Registered before any resolve so the float IP observer is notified from postResolve.
        addObserver(floatIpObserver);
        initExprResolver();
    }

    private void initExprResolver()
    {
        // Each key is an expression function name and each value a fully qualified ExprResolver
        // class with a public no-arg constructor; a missing or empty file leaves the map empty, so
        // expressions are left unresolved.
        Properties props = ConfigUtil.loadProperties("ExprResolver.properties");
        if (props == null || props.isEmpty())
        {
            return;
        }

        for (Map.Entry<Object, Object> item : props.entrySet())
        {
            // Entries with an empty key are skipped, since no expression could name them.
            if (StringUtils.isNotEmpty((String)item.getKey()))
            {
                ExprResolver resolver;
                try
                {
                    // Any exception from the class check, class loading, instantiation or the cast
                    // only logs a warning and skips that entry; the remaining entries still load.
                    ClassLoadUtil.classLoadCheck((String)item.getValue());
                    resolver = (ExprResolver)Class.forName((String)item.getValue()).newInstance();
                }
                catch (Exception e)
                {
                    LOG.warn("Load expr resolver:{} failed.", item.getKey());
                    continue;
                }

                // Properties keys are unique, so each function name maps to exactly one resolver.
                exprResolver.put((String)item.getKey(), resolver);
            }

        }
    }

    /**
     * Rebuilds the context's topology as service name to role name to role. Clearing first drops
     * services and roles removed since the last resolve; two services with the same name would
     * leave only the later one.
     */
    private void prepareConfigContext(ManagedCluster managedCluster, String stack)
    {
        ConfigContext configContext = configDefinitionRepository.getConfigContext(stack, managedCluster.getId());
        configContext.getTopology().clear();
        for (ManagedService managedService : managedCluster.getServices())
        {
            Map<String, ManagedRole> rolemap = new HashMap<>();
            configContext.getTopology().put(managedService.getName(), rolemap);
            for (ManagedRole managedRole : managedService.getRoles())
            {
                rolemap.put(managedRole.getName(), managedRole);
            }
        }
    }

    /**
     * Runs pair mapping for every role, passing the expire flag through, before any role configs
     * are resolved.
     */
    private void preparePairConfig(ManagedCluster managedCluster, boolean ignoreExpireCheck)
    {
        for (ManagedService managedService : managedCluster.getServices())
        {
            for (ManagedRole managedRole : managedService.getRoles())
            {
                pairMappingConfigAdapter.processPairMapping(managedRole, ignoreExpireCheck);
            }
        }

    }

    /**
     * Public entry point; the phases share state through the roles themselves, so they must run in
     * this order. ignoreExpireCheck disables observed-item collection and observer-manager
     * notification, and is handed to each instance's setResolvedConfigurations.
     */
    public void resolveConfig(ManagedCluster managedCluster, String stack, boolean ignoreExpireCheck)
    {
        LOG.info("Enter config resolve method, current clusterID:{}, current stack :{}.", managedCluster.getId(), stack);
        prepare(stack, managedCluster, ignoreExpireCheck);
        // The returned count sizes the latch in doResolve; one countDown is expected per instance
        // task.
        int instanceCount = preResolve(managedCluster);
        // Filled by observeSpecifiedConfig during doResolve, keyed by observer class name, then
        // consumed and cleared in postResolve.
        Map<String, List<SpecifiedConfigResult>> observedConfigItemMap = new ConcurrentHashMap<>();
        doResolve(managedCluster, ignoreExpireCheck, observedConfigItemMap, instanceCount);
        postResolve(stack, managedCluster.getId(), ignoreExpireCheck, observedConfigItemMap);
        LOG.info("Config resolve complete.", stack, managedCluster.getId(), ignoreExpireCheck);
    }

    private void prepare(String stack, ManagedCluster managedCluster, boolean ignoreExpireCheck)
    {
        // Resets PasswordComparator through its static clear before a new resolve starts.
        PasswordComparator.clear();
        configDefinitionRepository.injectConfigurationsToCluster(managedCluster, stack);
        // clear the accumulated configurations
        AbstractConfigurationsHolder clusterConfigHolder =
            configDefinitionRepository.getRootConfigHandler(stack, managedCluster.getId());
        // Clears values accumulated by an earlier run so preResolveAccumulationConfigs starts from
        // nothing; postResolve clears again after use.
        clusterConfigHolder.clearAccumulatedConfigs();
        // The topology must be in place before any resolver or ExprResolver reads the shared
        // ConfigContext.
        prepareConfigContext(managedCluster, stack);
        preparePairConfig(managedCluster, ignoreExpireCheck);

    }

    /**
     * Counts instances per service and, per role, first builds the role-level resolved map and
     * then gathers accumulation values. For example, services with 3 and 2 role instances give a
     * count of 5.
     */
    private int preResolve(ManagedCluster managedCluster)
    {
        int instanceCount = 0;
        List<ManagedService> managedServices = managedCluster.getServices();
        for (ManagedService managedService : managedServices)
        {
            instanceCount += managedService.getRoleInstances().size();
            for (ManagedRole managedRole : managedService.getRoles())
            {
                // Must precede accumulation gathering so the previous resolved map is backed up
                // before it is replaced.
                preResolveConfigsOfRole(managedRole);
                preResolveAccumulationConfigs(managedRole);
            }

        }
        return instanceCount;
    }

    /**
     * Works in two passes. The first completes role-level work for every role, because instance
     * tasks read role resolved maps for accumulated and cascade items. The second submits one task
     * per instance and blocks until all have counted down.
     */
    private void doResolve(ManagedCluster managedCluster, boolean ignoreExpireCheck,
        Map<String, List<SpecifiedConfigResult>> observedConfigItemMap, int instanceCount)
    {
        final CountDownLatch cdl = new CountDownLatch(instanceCount);
        for (ManagedService managedService : managedCluster.getServices())
        {
            for (ManagedRole managedRole : managedService.getRoles())
            {
                // Accumulation items enter the role map before cascade references are resolved,
                // and observed items are read only after both are present.
                resolveAccumulationConfigs(managedRole);
                resolveCascadeRef(managedRole);
                observeSpecifiedConfig(managedRole, observedConfigItemMap, ignoreExpireCheck);
            }

        }
        for (ManagedService managedService : managedCluster.getServices())
        {
            for (ManagedRole managedRole : managedService.getRoles())
            {
                List<ManagedRoleInstance> managedRoleInstances = managedRole.getRoleInstances();
                for (final ManagedRoleInstance managedRoleInstance : managedRoleInstances)
                {
                    batchResolve(managedRoleInstance, ignoreExpireCheck, observedConfigItemMap, cdl);
                }
            }

        }

        try
        {
            // countDown runs in each task's finally block, so failed instances still release the
            // wait. If the waiting thread is interrupted, it logs and continues to postResolve
            // without waiting further.
            cdl.await();
        }
        catch (InterruptedException e)
        {
            LOG.error("Faild to wait all roleinstance resolve.", e);
        }

    }

    /**
     * Resolves the items that preResolveConfigsOfRole skipped as cascade references, after
     * accumulation items are already in the role's resolved map. A group map is created if
     * missing, and the result is stored under the resolved item's own name, replacing any entry of
     * that name.
     */
    private void resolveCascadeRef(ManagedRole managedRole)
    {
        Map<String, Map<String, ConfigItem>> resolvedConfigurations = managedRole.getResolvedConfigurations();
        Map<String, Map<String, ConfigItem>> configItems = managedRole.getConfigurations();
        //for each configgroup of configuration.
        Iterator<Map.Entry<String, Map<String, ConfigItem>>> itemGroupsIterator =
            configItems.entrySet()
                .iterator();

        while (itemGroupsIterator.hasNext())
        {
            Map.Entry<String, Map<String, ConfigItem>> itemGroup = itemGroupsIterator
                .next();
            //for each config item of configuration.
            Iterator<ConfigItem> configItemIterator = itemGroup.getValue().values()
                .iterator();
            while (configItemIterator.hasNext())
            {
                ConfigItem configItem = configItemIterator.next();
                //resolve.
                if (configItem.getHandle() != null && configItem.getHandle().getResolver().isCascadeRef(managedRole, configItem))
                {
                    //add to resolvedconfiguration if needed with configgroup item.
                    if (!resolvedConfigurations.containsKey(itemGroup.getKey()))
                    {
                        Map<String, ConfigItem> resolvedConfigItems = new HashMap<String, ConfigItem>();
                        resolvedConfigurations.put(itemGroup.getKey(), resolvedConfigItems);
                    }
                    Map<String, ConfigItem> resolvedConfigItems = resolvedConfigurations.get(itemGroup.getKey());
                    final Resolver resolver = configItem.getHandle().getResolver();
                    ConfigItem resolvedConfigItem = resolver.resolveRoleCascadeRef(managedRole, configItem);
                    //add to resovledconfiguration by config item name
                    resolvedConfigItems.put(resolvedConfigItem.getName(), resolvedConfigItem);
                }
            }
        }
    }

    /**
     * Finishes a resolve: notifies Observable observers, then the config observer manager unless
     * expire checks are ignored, then clears per-run state.
     */
    private void postResolve(String stack, int clusterID, boolean ignoreExpireCheck, Map<String, List<SpecifiedConfigResult>> observedConfigItemMap)
    {
        // Observable.notifyObservers does nothing unless the changed flag is set; the call resets
        // it again, so both lines are needed on each resolve.
        setChanged();
        // The int cluster id is boxed to Integer as the notification argument.
        notifyObservers(clusterID);
        if (!ignoreExpireCheck)
        {
            // When ignoreExpireCheck is true, observeSpecifiedConfig returned early, so the map
            // would be empty anyway.
            configObserverManager.notifyObservers(observedConfigItemMap);
        }
        observedConfigItemMap.clear();
        // clear the accumulated configurations
        AbstractConfigurationsHolder clusterConfigHolder =
            configDefinitionRepository.getRootConfigHandler(stack, clusterID);
        clusterConfigHolder.clearAccumulatedConfigs();
        // Cancels the config sync flag in CommissionCommand as the last step of each resolve.
        CommissionCommand.cancelConfigSyncFlag();
    }

    /**
     * Queues one instance's resolution on the single worker thread and returns immediately. The
     * finally block counts the latch down exactly once per task, whether resolution succeeds or
     * throws, and logs how many remain.
     */
    private void batchResolve(final ManagedRoleInstance managedRoleInstance, final boolean ignoreExpireCheck,
        final Map<String, List<SpecifiedConfigResult>> observedConfigItemMap, final CountDownLatch cdl)
    {
        executorService.submit(new Runnable()
        {
            @Override
            public void run() {
                try
                {
                    resolveConfigsOfInstance(managedRoleInstance, ignoreExpireCheck);
                }
                catch (Exception e)
                {
                    LOG.error("Resolve config failed: ", e);
                    return;
                }
                finally
                {
                    cdl.countDown();
                    LOG.info("RoleInstance {} completed to resolve configuration. remaining {}.", managedRoleInstance,
                        cdl.getCount());
                }
            }
        });

    }

    /*
     * process the accumulation configuration,
     * add the resovled value as a configuration item in the managedrole.
     */
    private void resolveAccumulationConfigs(ManagedRole managedRole)
    {
        //to be added to.
        Map<String, Map<String, ConfigItem>> resolvedConfigurations = managedRole.getResolvedConfigurations();
        //add to resolvedconfigs.
        Map<String, Map<String, ConfigItem>> configItems = managedRole.getConfigurations();

        //for each configgroup of configuration.
        Iterator<Map.Entry<String, Map<String, ConfigItem>>> itemGroupsIterator =
            configItems.entrySet()
                .iterator();

        // Group maps normally already exist, since preResolveConfigsOfRole created one for each
        // group; the check covers groups added in between.
        while (itemGroupsIterator.hasNext())
        {
            Map.Entry<String, Map<String, ConfigItem>> itemGroup = itemGroupsIterator
                .next();

            //add to resolvedconfiguration if needed with configgroup item.
            if (!resolvedConfigurations.containsKey(itemGroup.getKey()))
            {
                Map<String, ConfigItem> resolvedItems = new HashMap<String, ConfigItem>();
                resolvedConfigurations.put(itemGroup.getKey(), resolvedItems);
            }
            Map<String, ConfigItem> resolvedConfigItems = resolvedConfigurations.get(itemGroup.getKey());

            //for each config item of configuration.
            Iterator<ConfigItem> configItemIterator = itemGroup.getValue().values()
                .iterator();
            while (configItemIterator.hasNext())
            {
                ConfigItem configItem = configItemIterator.next();
                //for each configItem that needs accumulation.
                if (configItem.getHandle() != null && configItem.getHandle().isNeedsAccumulation())
                {
                    //get resolved value of the item
                    List<NameValue> resolvedAccumulationValues = configItem.getHandle()
                        .getReslovedAccumulateConfigurations();
                    //transform resovled nameValue into configItem.
                    for (NameValue nameValue : resolvedAccumulationValues)
                    {
                        // Each NameValue becomes a copy of the template item with its own name and
                        // value. Two instances yielding (a, v1) and (b, v2) produce resolved items
                        // a and b.
                        ConfigItem accumulateConfigItem = new ConfigItem(configItem);
                        accumulateConfigItem.setName(nameValue.getName());
                        accumulateConfigItem.getValue()
                            .put(FIELD_VALUE, nameValue.getValue());

                        // The modification flag compares the raw value, before resolveExpr runs,
                        // with the backed-up item of the same group and name.
                        accumulateConfigItem.getValue()
                            .put(FIELD_MODIFY_KEY,
                                checkModificationInRole(managedRole, accumulateConfigItem, itemGroup.getKey()));
                        resolvedConfigItems.put(accumulateConfigItem.getName(), accumulateConfigItem);

                        // The copy is already in the map, so rewriting its value in place also
                        // updates the resolved entry.
                        resolveExpr(configDefinitionRepository.getConfigContext(managedRole.getAssociatedService()
                            .getAssociatedCluster()
                            .getClusterDef()
                            .getStackName(), managedRole.getAssociatedService()
                            .getAssociatedCluster()
                            .getId()), accumulateConfigItem);
                    }
                }
            }
        }
        //after accumulation, the backup configuration can be set to null, finally, only normal configuratin and accumulation configurations are saved.
        managedRole.setBackupResolvedConfigurations(null);
    }

    /**
     * Returns equals for identical values. When a prior value exists and differs, it returns
     * expire for non-live items and not_expire for live ones. A live item under ignoreAddDelete
     * expires unless the change only adds or removes elements. Example: prior "a,b", new "a,b,c",
     * delimiter ",", accumulated without expansion gives not_expire; new "a,c" gives expire.
     */
    private String checkModificationInRole(ManagedRole managedRole, ConfigItem configItem, String group)
    {
        Map<String, Map<String, ConfigItem>> priorConfigurations = managedRole.getBackupResolvedConfigurations();

        // No backup exists when the role had no resolved map before this run, so every
        // accumulation item counts as expired.
        if (priorConfigurations == null)
        {
            return ROLE_MODIFY_EXPIRE;
        }

        Map<String, ConfigItem> configGroup = priorConfigurations.get(group);
        if (configGroup == null)
        {
            return ROLE_MODIFY_EXPIRE;
        }
        ConfigItem priorItem = configGroup.get(configItem.getName());

        if (priorItem == null)
        {
            return ROLE_MODIFY_EXPIRE;
        }

        if (priorItem.getValue() == null)
        {
            return ROLE_MODIFY_EXPIRE;
        }

        String priorValue = priorItem.getValue()
            .get(FIELD_VALUE);
        if (StringUtils.equals(priorValue, configItem.getValue()
            .get(FIELD_VALUE)))
        {
            return ROLE_MODIFY_EQUALS;
        }

        if (isLive(configItem))
        {
            if (isIgnoreAddDelete(configItem) && !isOnlyAddDelete(configItem,
                priorValue,
                configItem.getValue()
                    .get(FIELD_VALUE)))
            {
                return ROLE_MODIFY_EXPIRE;
            }

            return ROLE_MODIFY_NOT_EXPIRE;
        }

        return ROLE_MODIFY_EXPIRE;
    }

    /**
     * An item is live if its group type is "live" or its value map has "live" set to exactly
     * "true".
     */
    private boolean isLive(ConfigItem item)
    {
        if (StringUtils.equals("live", item.getConfigGroupType())
            || StringUtils.equals(Boolean.toString(true), item.getValue()
            .get("live")))
        {
            return true;
        }
        return false;
    }

    /**
     * Only the exact livePolicy string "ignoreAddDelete" enables add/delete tolerance.
     */
    private boolean isIgnoreAddDelete(ConfigItem item)
    {
        String policy = item.getValue()
            .get("livePolicy");

        if (StringUtils.equals(policy, LIVE_POLICY_IGNORE_ADD_OR_DELETE))
        {
            return true;
        }
        return false;
    }

    /**
     * Compares values as sets of delimiter-separated elements, applying the delimiter as a regex
     * through String.split. It only applies to accumulated, non-expanded handles. A strict
     * superset or subset counts as add/delete. Equal-sized different sets do not: {a,b} against
     * {a,c} returns false.
     */
    private boolean isOnlyAddDelete(ConfigItem item, String oldValue, String newValue)
    {

        if (item.getHandle()
            .isNeedsExpansion() || !item.getHandle()
            .isNeedsAccumulation())
        {
            return false;
        }

        Set<String> oldSet = new HashSet<>();
        Set<String> newSet = new HashSet<>();

        String delimiter = item.getHandle()
            .getDelimiter();

        // Duplicates collapse in the sets, and split drops trailing empty strings, so "a,b," and
        // "b,a" give the same set.
        CollectionUtils.addAll(oldSet, oldValue.split(delimiter));
        CollectionUtils.addAll(newSet, newValue.split(delimiter));

        // split returns an empty array only when the string consists solely of delimiter matches;
        // such a side is treated as add or delete.
        if (oldSet.size() == 0 || newSet.size() == 0)
        {
            return true;
        }

        //old set is superset of new set
        if (oldSet.size() > newSet.size() && oldSet.containsAll(newSet))
        {
            return true;
        }

        if (oldSet.size() < newSet.size() && newSet.containsAll(oldSet))
        {
            return true;
        }

        return false;

    }

    /*
     * process the accumulation configuration,
     * add the resovled value as NameValue in the managedrole.
     */
    private void preResolveAccumulationConfigs(ManagedRole managedRole)
    {
        // For each accumulating handle, asks its resolver for one NameValue per role instance and
        // adds it to the handle. resolveAccumulationConfigs and resolveSpecialConfigItem later
        // read these values back via getReslovedAccumulateConfigurations.
        for (HandleForSpecialConfig handleForSpecialConfig : managedRole.getConfigsToResolve())
        {
            if (!handleForSpecialConfig.isNeedsAccumulation())
            {
                continue;
            }
            final Resolver resolver = handleForSpecialConfig.getResolver();
            final List<ManagedRoleInstance> managedRoleInstances = managedRole.getRoleInstances();
            for (ManagedRoleInstance managedRoleInstance : managedRoleInstances)
            {
                NameValue nameValue = resolver.resolveAccumulationValue(managedRoleInstance);
                handleForSpecialConfig.addResolvedValue(nameValue);
            }
        }
    }

    /**
     * The third argument receives ignoreExpireCheck. For each observer, the group named by its
     * observed config file is looked up in the role's resolved map. Every item in that group is
     * appended as (name, value) to a list keyed by the observer's class name, so lists grow across
     * all roles.
     */
    private void observeSpecifiedConfig(ManagedRole managedRole,
        Map<String, List<SpecifiedConfigResult>> observedConfigItemMap, boolean retainFsmState)
    {
        if (retainFsmState)
        {
            return;
        }

        for (SpecifiedConfigObserver specifiedConfigObserver : configObserverManager.getObservers())
        {
            //for each config group
            Map<String, ConfigItem> observedConfigItem = managedRole.getResolvedConfigurations()
                .get(specifiedConfigObserver.getObserverConfig()
                    .getConfigFile());
            if (observedConfigItem == null)
            {
                continue;
            }
            for (ConfigItem configItem : observedConfigItem.values())
            {
                List<SpecifiedConfigResult> changedConfigList = observedConfigItemMap
                    .get(specifiedConfigObserver.getClass()
                        .getName());

                if (changedConfigList == null)
                {
                    changedConfigList = new ArrayList<SpecifiedConfigResult>();
                    observedConfigItemMap.put(specifiedConfigObserver.getClass()
                        .getName(), changedConfigList);
                }
                changedConfigList.add(
                    new SpecifiedConfigResult(configItem.getName(), configItem.getValue()
                        .get(FIELD_VALUE)));
            }
        }
    }

    /**
     * Replaces the role's resolved map with a fresh one after backing up the old one. Plain items
     * go in as the same objects, and special items are resolved by their resolver. Accumulating
     * and cascade items are left for doResolve.
     */
    private void preResolveConfigsOfRole(ManagedRole managedRole)
    {
        backupAccumulationConfigs(managedRole);
        Map<String, Map<String, ConfigItem>> resolvedConfigurations = new HashMap<String, Map<String, ConfigItem>>();
        managedRole.setResolvedConfigurations(resolvedConfigurations, false);
        //for normal configuration
        Map<String, Map<String, ConfigItem>> configItems = managedRole.getConfigurations();

        //for each configgroup of configuration.
        Iterator<Map.Entry<String, Map<String, ConfigItem>>> itemGroupsIterator =
            configItems.entrySet()
                .iterator();

        while (itemGroupsIterator.hasNext())
        {
            Map.Entry<String, Map<String, ConfigItem>> itemGroup = itemGroupsIterator
                .next();

            //add to resolvedconfiguration if needed with configgroup item.
            if (!resolvedConfigurations.containsKey(itemGroup.getKey()))
            {
                Map<String, ConfigItem> resolvedItems = new HashMap<String, ConfigItem>();
                resolvedConfigurations.put(itemGroup.getKey(), resolvedItems);
            }
            Map<String, ConfigItem> resolvedConfigItems = resolvedConfigurations.get(itemGroup.getKey());

            //for each config item of configuration.
            Iterator<ConfigItem> configItemIterator = itemGroup.getValue().values()
                .iterator();
            while (configItemIterator.hasNext())
            {
                ConfigItem configItem = configItemIterator.next();
                //resolve.
                if (configItem.needSpecialHandling())
                {
                    HandleForSpecialConfig handle = configItem.getHandle();

                    // An item that needs special handling but has no handle is dropped from the
                    // role map altogether.
                    if (handle == null || handle.isNeedsAccumulation())
                    {
                        continue;
                    }

                    if (handle.getResolver().isCascadeRef(managedRole, configItem))
                    {
                        continue;
                    }

                    final Resolver resolver = configItem.getHandle()
                        .getResolver();
                    ConfigItem resolvedConfigItem = resolver.resolveRoleConfigItem(managedRole, configItem);
                    //add to resovledconfiguration by config item name
                    resolvedConfigItems.put(resolvedConfigItem.getName(), resolvedConfigItem);
                    continue;
                }
                //directly add into configuration.
                resolvedConfigItems.put(configItem.getName(), configItem);
            }
        }

    }

    /**
     * Keeps the previous resolved map for checkModificationInRole; resolveAccumulationConfigs sets
     * the backup to null once the flags are computed.
     */
    private void backupAccumulationConfigs(ManagedRole managedRole)
    {
        managedRole.setBackupResolvedConfigurations(managedRole.getResolvedConfigurations());
    }

    /**
     * Runs on the worker thread. Builds a fresh group to name to item map from the instance's item
     * list and installs it with the expire flag. A later item with the same group and name
     * replaces an earlier one.
     */
    private void resolveConfigsOfInstance(ManagedRoleInstance managedRoleInstance, boolean ignoreExpireCheck)
    {
        List<ConfigItem> allConfigurations = managedRoleInstance.getConfigItems();
        Map<String, Map<String, ConfigItem>> resolvedConfigurations = new HashMap<String, Map<String, ConfigItem>>();
        for (Iterator<ConfigItem> iterator = allConfigurations.iterator(); iterator.hasNext(); )
        {
            ConfigItem configItem = iterator.next();
            resolveConfigItem(managedRoleInstance, configItem, resolvedConfigurations);
        }
        managedRoleInstance.setResolvedConfigurations(resolvedConfigurations, ignoreExpireCheck);
    }

    private void resolveConfigItem(ManagedRoleInstance managedRoleInstance, ConfigItem configItem,
        Map<String, Map<String, ConfigItem>> resolvedConfigurations)
    {
        //referenced configuration to get config group
        Map<String, Map<String, ConfigItem>> resolvedConfigurationsOfRole = managedRoleInstance.getAssociatedRole()
            .getResolvedConfigurations();

        //if there is no special handle, add the config item into the map and resolve expr.
        if (!configItem.needSpecialHandling())
        {
            ConfigItem normalItem;
            // The existing comment explains the copy; plain values without a marker are put as the
            // very object from the instance's item list.
            if (StringUtils.contains(configItem.getValue()
                .get(FIELD_VALUE), EXPR_PREFIX))
            {
                // resolve the expr on a copy so the original item keeps its expr value
                normalItem = new ConfigItem(configItem);
            }
            else
            {
                normalItem = configItem;
            }
            putConfigItemWithGroup(resolvedConfigurations, normalItem);
            resolveExpr(configDefinitionRepository.getConfigContext(managedRoleInstance.getAssociatedService()
                .getAssociatedCluster()
                .getClusterDef()
                .getStackName(), managedRoleInstance.getAssociatedService()
                .getAssociatedCluster()
                .getId()), normalItem);
            return;
        }

        HandleForSpecialConfig handle = configItem.getHandle();

        // A special item without a handle is left out of the instance's resolved map.
        if (handle == null)
        {
            return;
        }

        resolveSpecialConfigItem(resolvedConfigurationsOfRole, resolvedConfigurations, managedRoleInstance, configItem);
    }

    /**
     * Chooses one of four routes. Accumulating items are taken by name from the role's resolved
     * group, already flagged and expression-resolved. Cascade items are fetched from the parent's
     * resolved configuration. FSM-dependent items use resolveInstanceReferenceConfigItem, and the
     * rest use resolveInstanceConfigItem; the last three get expressions resolved afterwards.
     */
    private void resolveSpecialConfigItem(Map<String, Map<String, ConfigItem>> resolvedConfigurationsOfRole,
        Map<String, Map<String, ConfigItem>> resolvedConfigurations, final ManagedRoleInstance managedRoleInstance,
        ConfigItem configItem)
    {
        HandleForSpecialConfig handle = configItem.getHandle();
        if (handle.isNeedsAccumulation())
        {
            List<NameValue> accumulatedConfigItems = handle.getReslovedAccumulateConfigurations();

            for (NameValue nameValue : accumulatedConfigItems)
            {
                Map<String, ConfigItem> parentConfigs = resolvedConfigurationsOfRole.get(configItem
                    .getConfigGroupName());
                // If the role has no resolved group of this name, no accumulated items are added
                // for it.
                if (parentConfigs != null)
                {
                    ConfigItem instanceConfigItem = parentConfigs.get(nameValue.getName());
                    // The instance map holds the same objects as the role map, so both see later
                    // changes to them.
                    putConfigItemWithGroup(resolvedConfigurations, instanceConfigItem);
                }
            }
        }
        else
        {
            if (handle.getResolver()
                .isCascadeRef(managedRoleInstance.getAssociatedRole(), configItem))
            {
                ConfigItem resolvedItem =
                    handle.getResolver()
                        .fetchResolvedConfigurationFromParent(managedRoleInstance, configItem.getConfigGroupName(),
                            configItem.getName());
                putConfigItemWithGroup(resolvedConfigurations, resolvedItem);
                resolveExpr(configDefinitionRepository.getConfigContext(managedRoleInstance.getAssociatedService()
                    .getAssociatedCluster()
                    .getClusterDef()
                    .getStackName(), managedRoleInstance.getAssociatedService()
                    .getAssociatedCluster()
                    .getId()), resolvedItem);
            }
            else
            {
                if (handle.isFsmInstanceDependent()) //the configuration depends on the role instance state machine
                {
                    ConfigItem resolvedItem =
                        handle.getResolver()
                            .resolveInstanceReferenceConfigItem(managedRoleInstance, configItem);
                    putConfigItemWithGroup(resolvedConfigurations, resolvedItem);
                    resolveExpr(configDefinitionRepository.getConfigContext(managedRoleInstance.getAssociatedService()
                        .getAssociatedCluster()
                        .getClusterDef()
                        .getStackName(), managedRoleInstance.getAssociatedService()
                        .getAssociatedCluster()
                        .getId()), resolvedItem);
                }
                else
                {
                    ConfigItem resolvedItem = handle.getResolver()
                        .resolveInstanceConfigItem(managedRoleInstance, configItem);
                    putConfigItemWithGroup(resolvedConfigurations, resolvedItem);
                    resolveExpr(configDefinitionRepository.getConfigContext(managedRoleInstance.getAssociatedService()
                        .getAssociatedCluster()
                        .getClusterDef()
                        .getStackName(), managedRoleInstance.getAssociatedService()
                        .getAssociatedCluster()
                        .getId()), resolvedItem);
                }
            }
        }
    }

    /**
     * Two-level insert keyed by group name and then item name; the group map is created on its
     * first item, and a same-named item replaces the earlier one.
     */
    private static void putConfigItemWithGroup(Map<String, Map<String, ConfigItem>> configItemsMap,
        ConfigItem configItem)
    {
        if (configItemsMap.containsKey(configItem.getConfigGroupName()))
        {
            configItemsMap.get(configItem.getConfigGroupName())
                .put(configItem.getName(), configItem);
        }
        else
        {
            Map<String, ConfigItem> items = new HashMap<>();
            items.put(configItem.getName(), configItem);
            configItemsMap.put(configItem.getConfigGroupName(), items);
        }

    }

    /**
     * Rewrites the value in place: it splits on "expr=" and replaces each "func(args)rest" piece
     * with the resolver output plus rest. For example, "h=expr=f(x)/p" with f resolving to "R"
     * becomes "h=R/p". A null value or one without the marker is left unchanged.
     */
    private void resolveExpr(ConfigContext configContext, ConfigItem configItem)
    {
        String value = configItem.getValue()
            .get(FIELD_VALUE);

        if (!StringUtils.contains(value, EXPR_PREFIX))
        {
            return;
        }

        StringBuffer sb = new StringBuffer();
        String[] exprs = value.split(EXPR_PREFIX);
        for (String item : exprs)
        {
            // Pieces lacking either parenthesis, such as the text before the first marker, are
            // copied unchanged.
            if (!StringUtils.contains(item, "(") || !StringUtils.contains(item, ")"))
            {
                sb.append(item);
                continue;
            }
            String func = StringUtils.substringBefore(item, "(");
            // The function is the text before the first "(" and the argument runs only to the
            // first ")", so nested parentheses are not split out.
            String argStr = StringUtils.substringBefore(StringUtils.substringAfter(item, "("), ")");
            if (!exprResolver.containsKey(func))
            {
                // For an unregistered function the piece is kept, but its "expr=" prefix is gone
                // after the split.
                sb.append(item);
            }
            else
            {
                String tmpStr = exprResolver.get(func)
                    .resolve(configContext, argStr);
                // A null or empty result adds nothing, but the text after ")" is still appended.
                if (StringUtils.isNotEmpty(tmpStr))
                {
                    sb.append(tmpStr);
                }
                sb.append(StringUtils.substringAfter(item, ")"));
            }
        }

        configItem.getValue()
            .put(FIELD_VALUE, sb.toString());
    }

    /**
     * Replaces the injected repository; later resolves use the new one for contexts and root
     * holders.
     */
    public void setConfigDefinitionRepository(ConfigDefinitionRepository configDefinitionRepository)
    {
        this.configDefinitionRepository = configDefinitionRepository;
    }

    /**
     * Exposes the injected runtime repository, which no method in this class uses itself.
     */
    public ConfigRuntimeRepository getConfigRuntimeRepository()
    {
        return this.configRuntimeRepository;
    }
}
