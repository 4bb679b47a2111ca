/*
 * Computes values for configuration items that the stack marks for auto-fill and records them as
 * pending changes in a modification summary, both per role of a service and per role instance.
 * resolveClusterAutoFill is the entry point. It trims the stack's auto-fill summary to components
 * the cluster actually runs, then walks the holder tree (service, role, instance group, instance)
 * and passes each matching service and role to the service-level and role-level resolvers. Only
 * items of check type "long" get values. Stored values and pending modifications are collected as
 * taken, and empty slots get either one shared value or distinct free numbers cut from the item's
 * allowed ranges.
 */
package com.huawei.bigdata.om.controller.configupdate.runtime;

import com.huawei.bigdata.om.controller.api.common.utils.ConfigSummaryUtil;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.config.validcheck.LongChecker;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ClusterConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.data.config.check.LongData;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

@Component
@DependsOn("configDefinitionRepository")
public class ConfigAutoFillProcessor
{

    @Inject
    private StackDefinitions stackDefinations;

    @Autowired
    private ConfigDefinitionRepository configDefinitionRepository;

    /**
     * Items whose vType is anything other than this string are ignored by both the service and
     * role resolvers, so they are never auto-filled.
     */
    private final static String CONFIG_CHECK_TYPE_LONG = "long";

    /**
     * Adds auto-filled values into modifiedSummary in place. It returns early, with nothing added,
     * when the stack model has auto-fill disabled or when nothing to fill remains after pruning.
     */
    public void resolveClusterAutoFill(ClusterHandle clusterHandle, ConfigurationsSummary modifiedSummary) {

        String stack = clusterHandle.getStackName();
        AbstractConfigurationsHolder rootHolder = configDefinitionRepository.getRootConfigHandler(stack, clusterHandle.getManagedCluster().getId());
        String stackModel = rootHolder.getStackModel();
        if (!stackDefinations.isAutoFill(stack, stackModel)){
            return;
        }
        // The cast assumes the root holder returned for a cluster id is a
        // ClusterConfigurationsHolder; the pack set it exposes selects which auto-fill definitions
        // apply.
        ConfigurationsSummary summary = stackDefinations.getAutoFillConfig(stack, stackModel, ((ClusterConfigurationsHolder)rootHolder).getPackSet());
        ManagedCluster managedCluster = clusterHandle.getManagedCluster();

        // Several services can share one component name, so services are grouped into lists per
        // component rather than mapped one to one.
        Map<String, List<ManagedService>> services = new HashMap<String, List<ManagedService>>();
        for (final ManagedService service : managedCluster.getServices())
        {
            if (services.containsKey(service.getComponentName())){
                services.get(service.getComponentName()).add(service);
            }else{
                List<ManagedService> newServices = new ArrayList<>();
                newServices.add(service);
                services.put(service.getComponentName(), newServices);
            }
        }

        // Components absent from the cluster are removed from the auto-fill summary itself, and
        // services of present components are indexed by service name for the holder walk below.
        Map<String, ManagedService> relativeServices = new HashMap<>();
        Iterator<ComponentConfigurations> itr = summary.getComponents().iterator();
        while(itr.hasNext()){
            ComponentConfigurations compConfigs = itr.next();
            String compName = compConfigs.getComponentName();
            if (services.containsKey(compName)){
                List<ManagedService> someServices = services.get(compName);
                for (ManagedService someService : someServices) {
                    relativeServices.put(someService.getName(), someService);
                }
            }else{
                itr.remove();
            }
        }

        // Checked again because pruning may have removed every component that carried auto-fill
        // items.
        boolean isAutoFill = stackDefinations.isAutoFill(summary);
        if (!isAutoFill){
            return;
        }
        //resolve auto fill
        Collection<AbstractConfigurationsHolder> childFSMs = rootHolder.getChildren().values();
        for (final AbstractConfigurationsHolder compHolder : childFSMs)
        {
            String service = compHolder.getName();
            // Child holders are named by service name, so only services whose component has
            // auto-fill items are processed.
            if (!relativeServices.containsKey(service)){
                continue;
            }
            resolveServiceAutoFill(modifiedSummary, summary, service, compHolder);

            for (final AbstractConfigurationsHolder roleHolder : compHolder.getChildren().values())
            {
                resolveRoleAutoFill(modifiedSummary, summary, relativeServices.get(service), roleHolder);
            }
        }
    }

    private void resolveRoleAutoFill(ConfigurationsSummary modifiedSummary, ConfigurationsSummary summary,
                                     ManagedService managedService, AbstractConfigurationsHolder roleHolder) {
        String service = managedService.getName();
        String role = roleHolder.getName();
        // Keys are the host IPs of the role's instances, and an empty value marks a slot that
        // still needs a value. TreeMap keeps string order, which decides which host gets which
        // unique number.
        Map<String, String> autoFillValues = new TreeMap<String, String>();
        ManagedRole managedRole = managedService.getRole(role);
        if (managedRole == null){
            return;
        }
        List<ManagedRoleInstance> managedInstances = managedRole.getRoleInstances();
        for (final ManagedRoleInstance managedInstance : managedInstances)
        {
            autoFillValues.put(managedInstance.getAssociatedNode().getHostIP(), "");
        }

        Map<String, String> curValues = new TreeMap<String, String>();
        List<ConfigurationDefinition> configDefs = ConfigSummaryUtil.getRoleConfigItems(service, role, summary);
        for (final ConfigurationDefinition configDef : configDefs)
        {
            String vType = configDef.getvType();
            String vConf = configDef.getvConf();
            String configName = configDef.getName();
            Map<String, String> modifyValues = ConfigSummaryUtil.getInstanceConfigValueOnRole(service, role, configName, modifiedSummary);
            // curValues is shared across items but cleared before each call, so values seen for
            // one item never count as taken for the next.
            curValues.clear();
            if (StringUtils.equals(vType, CONFIG_CHECK_TYPE_LONG))
            {
                // A fresh copy is passed because the callee removes and overwrites entries;
                // without it the second item would start with the first item's leftovers.
                resolveRoleLongTypeAutoFill(service, role, configName, vConf, modifiedSummary, roleHolder, new TreeMap<String, String>(autoFillValues),
                        modifyValues, curValues);
            }
        }

    }

    private void resolveRoleLongTypeAutoFill(String service, String role, String configName, String vConf,
            ConfigurationsSummary modifiedSummary, AbstractConfigurationsHolder roleHolder,
            Map<String, String> autoFillValues, Map<String, String> modifyValues, Map<String, String> curValues)
    {
        LongChecker checker = new LongChecker();
        // Each call builds its own range list from vConf, so the range carving below never affects
        // another item or role.
        LongData data = (LongData)checker.getConf(vConf);
        boolean unique = data.isUnique();

        List<Range<Long>> ranges = checker.getRangeList(data);
        for (final AbstractConfigurationsHolder instanceGroupHolder : roleHolder.getChildren().values())
        {
            for (final AbstractConfigurationsHolder instanceHolder : instanceGroupHolder.getChildren().values())
            {
                String instance = instanceHolder.getName();
                // The placeholder instance has no real host and must not count as holding a value.
                if (StringUtils.equals("dummy node-id",instance)){
                    //skip the placeholder instance
                    continue;
                }
                String value = instanceHolder.getSingleConfiguration(configName).getValue().get("value");
                if (StringUtils.isNotEmpty(value))
                {
                    curValues.put(instance, value);
                }
            }
        }
        // Pending modifications replace stored values for the same instance, so a value the user
        // is already changing counts as taken.
        curValues.putAll(modifyValues);

        // Slots whose key already appears among the current values keep their value and get no
        // auto-fill.
        Iterator<Map.Entry<String, String>> entryItr = autoFillValues.entrySet().iterator();
        while(entryItr.hasNext()){
            Map.Entry<String, String> entry = entryItr.next();
            if (curValues.containsKey(entry.getKey())){
                entryItr.remove();
            }
        }

        updateLongAutoFill(autoFillValues, curValues, unique, ranges);
        for (final Map.Entry<String, String> item : autoFillValues.entrySet())
        {
            // An empty value means no number could be assigned, for example because the unique
            // ranges ran out, so no modification is recorded.
            if (StringUtils.isEmpty(item.getValue())){
                continue;
            }
            ConfigSummaryUtil.addConfigModificationToInstance(service, role, item.getKey(), configName, item.getValue(), modifiedSummary);
        }
    }

    /**
     * Unique items need the taken values only to exclude them, so just the collection is passed;
     * shared items need the whole map to pick one value.
     */
    private void updateLongAutoFill(Map<String, String> autoFillValues, Map<String, String> curValues, boolean unique,
            List<Range<Long>> ranges)
    {
        if (unique){
            updateLongTypeUniqueAutoFill(ranges, curValues.values(), autoFillValues);
        }else{
            updateLongTypeSameAutoFill(ranges, curValues, autoFillValues);

        }
    }

    private void resolveServiceAutoFill(ConfigurationsSummary modifiedSummary, ConfigurationsSummary summary,
                                        String service, AbstractConfigurationsHolder compHolder) {
        // No service-level items for this service means there is nothing to fill at role level.
        List<ConfigurationDefinition> configDefs = ConfigSummaryUtil.getServiceConfigItems(service, summary);
        if (configDefs.isEmpty()){
            return;
        }

        for (final ConfigurationDefinition configDef : configDefs)
        {
            String vType = configDef.getvType();
            String vConf = configDef.getvConf();
            String configName = configDef.getName();
            if (StringUtils.equals(vType, CONFIG_CHECK_TYPE_LONG))
            {
                resolveServiceLongTypeAutoFill(service, configName, vConf, modifiedSummary, compHolder);
            }
        }
    }

    private void resolveServiceLongTypeAutoFill(String service, String configName, String vConf,
                                                ConfigurationsSummary modifiedSummary, AbstractConfigurationsHolder compHolder) {
        LongChecker checker = new LongChecker();
        LongData data = (LongData)checker.getConf(vConf);
        boolean unique = data.isUnique();
        List<Range<Long>> ranges = checker.getRangeList(data);
        Map<String, String> modifyValues = ConfigSummaryUtil.getRoleConfigValueOnService(service, configName, modifiedSummary);
        Map<String, String> curValues = new TreeMap<>();
        Map<String, String> autoFillValues = new TreeMap<>();
        for (final AbstractConfigurationsHolder roleHolder : compHolder.getChildren().values())
        {
            String role = roleHolder.getName();
            // A role with an empty or null stored value becomes a slot to fill; any other value is
            // counted as taken.
            String value = roleHolder.getSingleConfiguration(configName).getValue().get("value");
            if (StringUtils.isEmpty(value)){
                autoFillValues.put(role, value);
            }else{
                curValues.put(role, value);
            }
        }
        curValues.putAll(modifyValues);
        // Roles with a pending modification are neither filled nor overwritten, while their
        // modified value still counts as taken through curValues.
        autoFillValues.keySet().removeAll(modifyValues.keySet());
        updateLongAutoFill(autoFillValues, curValues, unique, ranges);
        for (final Map.Entry<String, String> item : autoFillValues.entrySet())
        {
            if (StringUtils.isEmpty(item.getValue())){
                continue;
            }
            // Only roles that actually received a value are written into the summary as role-level
            // modifications.
            ConfigSummaryUtil.addConfigModificationToRole(service, item.getKey(), configName, item.getValue(), modifiedSummary);
        }
    }

    private void updateLongTypeSameAutoFill(List<Range<Long>> ranges, Map<String, String> curValues, Map<String, String> autoFillValues)
    {
        // With no current value, every slot gets the minimum of the first range. Otherwise every
        // slot copies the value of the lowest key in curValues, since both callers pass a TreeMap.
        // Example: current values {a=8080, b=9090} give 8080 to every slot.
        String value = "";
        if (curValues.isEmpty())
        {
            value = String.valueOf(ranges.get(0).getMinimum());
        }else{
            List<String> list = new ArrayList<>(curValues.values());
            value = list.get(0);
        }
        for (String key : autoFillValues.keySet())
        {
            autoFillValues.put(key, value);
        }
    }

    private void updateLongTypeUniqueAutoFill(List<Range<Long>> ranges, Collection<String> values, Map<String, String> autoFillValues)
    {
        // Values already in use are carved out of the ranges first. If nothing is left, every slot
        // keeps its empty value.
        updateLongRanges(ranges, values);
        if (ranges.isEmpty()){
            return;
        }
        List<String> remove = new ArrayList<>();
        for (final Map.Entry<String, String> item : autoFillValues.entrySet())
        {
            // The number is the minimum of the first range in list order, not necessarily the
            // lowest free number overall. Example: ranges [1-10, 20-30] with 1 taken become
            // [20-30, 2-10], so the next slot gets 20.
            Long find = ranges.get(0).getMinimum();
            String tmp = String.valueOf(find);
            autoFillValues.put(item.getKey(), tmp);
            remove.add(tmp);
            // Each assigned number is carved out at once so no later slot can get it. When the
            // ranges run out, the remaining slots stay empty.
            updateLongRanges(ranges, remove);
            if (ranges.isEmpty()){
                return;
            }
            remove.clear();
        }
    }

    /**
     * Changes the list in place. Each value is parsed and located in the first range that contains
     * it. That range is removed, and the parts on either side of the value are appended to the end
     * of the list. Non-numeric values and values outside every range are skipped.
     */
    private void updateLongRanges(List<Range<Long>> ranges, Collection<String> values)
    {
        for (final String value : values)
        {
            Range<Long> findRange = null;
            long find;
            try {
                find = Long.parseLong(value);
                for (Range<Long> range : ranges){
                    if (range.contains(find)){
                        findRange = range;
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                continue;
            }
            if (findRange == null){
                continue;
            }
            // A range holding only this value just disappears, because nothing is added before the
            // removal below.
            if (findRange.getMaximum().equals(findRange.getMinimum()))
            {
                //single-value range: just drop it
            }else{
                if (find == findRange.getMinimum()){
                    find++;
                    ranges.add(Range.between(find, findRange.getMaximum()));
                } else if (find == findRange.getMaximum()){
                    find--;
                    ranges.add(Range.between(findRange.getMinimum(), find));
                }else{
                    // A value strictly inside splits the range. Example: range 5-9 with value 7
                    // appends 5-6 and 8-9.
                    ranges.add(Range.between(findRange.getMinimum(), find - 1));
                    ranges.add(Range.between(find + 1, findRange.getMaximum()));
                }
            }
            // Removal comes after the additions, so the list briefly holds both the old range and
            // its parts. The loop over ranges has already ended by this point.
            ranges.remove(findRange);
        }
    }
}
