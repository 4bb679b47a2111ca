/*
 * Static helpers for SSP resource and schedule configuration; they hold no state apart from
 * constants and a logger, and they change the lists and objects passed to them in place. One group
 * merges and prunes nested component, role and instance configuration lists, and filters coarse
 * and allocation settings against enabled items. A second group handles schedule groups stored as
 * paired '<group>.plan.repeat' and '<group>.plan.period' definitions under the 'meta' component
 * and role. It parses them, validates user input and rewrites times as UTC millisecond strings,
 * checks groups for overlapping windows, picks the group in effect now and formats times back for
 * a zone. A third group builds service and instance detail views and computes their values by
 * invoking a named method on a calculator by reflection.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.Description;
import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspAllocationConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspAllocationConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigDefinition;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspException;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfigGroupInfo;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspInstanceDetailConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspScheduleConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceDetailConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServicesConfigGroup;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspConfigItem;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspDetailCTD;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspDetailProfile;
import com.huawei.bigdata.om.controller.tenant.ssp.modifiers.SspModifier;
import com.huawei.bigdata.om.controller.tenant.ssp.utils.SspRepeatOnWeek;
import com.huawei.bigdata.om.controller.tenant.ssp.utils.SspRepeatType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * SSP utilities.
 **/
// CHECKSTYLE:OFF
public class SspUtil {
    private static final Logger LOG = LoggerFactory.getLogger(SspUtil.class);
    /**
     * The META service name.
     */
    public static final String SSP_SCHEDULE_PLAN_COMPONENT_NAME = "meta";
    
    /**
     * The META role name.
     */
    public static final String SSP_SCHEDULE_PLAN_ROLE_NAME = "meta";
    
    /**
     * The DEFAULT Language identifier
     */
    public static final String DEFAULT_LAN = "en_us";
    
    /**
     * These suffixes pair a group's repeat definition (value 'TYPE' or 'TYPE:ARGS') with its
     * period definition (value 'START-END'). Replacing one suffix with the other turns a repeat
     * definition name into the name of its period partner.
     */
    private static final String SSP_SCHEDULE_PLAN_REPEAT_SUFFIX = ".plan.repeat";
    private static final String SSP_SCHEDULE_PLAN_PERIOD_SUFFIX = ".plan.period";
    
    /**
     * The UTC time zone.
     */
    private static final String UTC_TIMEZONE_ID = "UTC";
    /**
     * The schedule repeat time pattern(24 hour).
     */
    private static final String REPEAT_TIME_PATTERN = "HH:mm";
    /**
     * The schedule non-repeat time pattern(24 hour).
     */
    private static final String NON_REPEAT_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * These separators are used by equalsTimeStr to split a formatted date and a formatted time
     * into numeric fields.
     */
    private static final String SEPERATOR_DATE = "-";
    
    private static final String SEPERATOR_TIME = ":";
    
    /**
     * These clock strings are parsed in the current zone by extractPeriodByDay to mark the two
     * ends of a day.
     */
    private static final String CLOCK_0 = "00:00";
    
    private static final String CLOCK_24 = "24:00";
    
    /**
     * These are the inclusive bounds for a monthly repeat day. checkRepeatOn enforces them, and
     * getNextDay wraps from the maximum back to the minimum.
     */
    public static final int MONTH_DAY_MIN = 1;
    
    public static final int MONTH_DAY_MAX = 31;
    
    /**
     * This is one day in milliseconds (86,400,000, which fits an int before widening to long). It
     * shifts end times and current times across midnight.
     */
    private static final long TIMESTAMP_24_HOURS = 1000*60*60*24;            
    
    /**
     * modify sspConfiguration with specific modifier.
     * @param sspConfiguration
     * @param modifier
     * @return
     */
    public static SspConfiguration modify(SspConfiguration sspConfiguration, String modifier){
        // A blank modifier means no change, and the same object passed in is returned. Otherwise
        // the class name goes through ClassLoadUtil's check and is loaded. The class is then
        // instantiated through its no-argument constructor and asked for the modified
        // configuration. Each reflective failure caught here is rethrown as an SspException, so
        // callers handle one exception type.
        if(StringUtils.isNotBlank(modifier)){
            try {
                ClassLoadUtil.classLoadCheck(modifier);
                Class<?> t = Class.forName(modifier);
                try {
                    // Class.newInstance needs an accessible no-argument constructor. A missing or
                    // inaccessible constructor ends in the InstantiationException or
                    // IllegalAccessException branch below.
                    SspModifier modifierObj = (SspModifier)t.newInstance();
                    return modifierObj.modify(sspConfiguration);
                } catch (InstantiationException e) {
                    LOG.error("InstantiationException encountered.");
                    throw new SspException(
                            DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"),
                            e);
                } catch (IllegalAccessException e) {
                    LOG.error("IllegalAccessException encountered.");
                    throw new SspException(
                            DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"),
                            e);
                }catch (IllegalArgumentException e) {
                    LOG.error("IllegalArgumentException encountered.");
                    // Only this branch puts the configuration name into the error description.
                    throw new SspException(
                            DescriptionCollection.createInstance().append("RESID_OM_SSP_0009", sspConfiguration.getName()),
                            e);
                }
            } catch (ClassNotFoundException e) {
                LOG.error("Modifier={} is not found, ClassNotFoundException encountered.", modifier);
                throw new SspException(
                        DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"),
                        e);
            }
        }        
        return sspConfiguration;
    }
    
    /**
     * get a SSP calculator
     * @param detailCTD
     * @return
     */
    public static SspCalculator getSspCalculator(SspDetailCTD detailCTD){
        // This returns null when no special calculator is named, or when the named class cannot be
        // loaded or instantiated; failures are logged, not thrown. A null calculator later makes
        // calculateConfigValueByCoarseConfig log an error and keep the input value.
        if(StringUtils.isNotBlank(detailCTD.getSpecialCalculator())){
            try {
                Class<?> t = Class.forName(detailCTD.getSpecialCalculator());
                try {
                    return (SspCalculator)t.newInstance();
                } catch (InstantiationException e) {
                    LOG.error("InstantiationException encountered.");
                    return null;
                } catch (IllegalAccessException e) {
                    LOG.error("IllegalAccessException encountered.");
                    return null;
                }catch (IllegalArgumentException e) {
                    LOG.error("IllegalArgumentException encountered.");
                    return null;
                }
            } catch (ClassNotFoundException e) {
                LOG.error("SpecialCalculator={} is not found, ClassNotFoundException encountered.", detailCTD.getSpecialCalculator());
                return null;
            }            
        }       
        return null;
    }
    
    
    /**
     * merge new componentConfigurations into targets , if exist the instance component configurations will be updated.
     *
     * @param targets
     * @param newComponentConfigurationsList
     * @see
     */
    public static void mergeComponentConfigurations(List<ComponentConfigurations> targets, 
            List<ComponentConfigurations> newComponentConfigurationsList){
        // Merging happens in place: targets is mutated. A null targets list, or a null or empty
        // incoming list, makes the call a no-op.
        if(targets == null || newComponentConfigurationsList == null || newComponentConfigurationsList.isEmpty()){
            return;
        }
        // Each incoming component is matched by name against the first target with the same name,
        // and a match merges its roles into that target. With no match, the incoming object itself
        // is appended, so later merges into targets also change that object.
        for(ComponentConfigurations newobj  : newComponentConfigurationsList){
            boolean exist = false;   
            for(ComponentConfigurations target : targets){
                if(StringUtils.equals(newobj.getComponentName(), target.getComponentName())){
                    // A target with no role list gets an empty one. mergeRoleConfigurations
                    // returns early on a null targets list, so without this it could not add
                    // anything.
                    if(target.getChildren() == null){
                        target.setChildren(new ArrayList<RoleConfigurations>());
                    }
                    mergeRoleConfigurations(newobj.getComponentName(), target.getChildren(), newobj.getChildren());
                    exist = true;
                    break;
                }
            }
            if(!exist){
                targets.add(newobj);
            }
        }
    }
    
    /**
     * merge new roleConfigurations into targets , if exist the instance role configurations will be updated.
     *
     * @param targets
     * @param newRoleConfigList
     * @see
     */
    public static void mergeRoleConfigurations(String componentName, 
            List<RoleConfigurations> targets, List<RoleConfigurations> newRoleConfigList){
        // This follows the same in-place pattern one level down, keyed on role name.
        if(targets == null || newRoleConfigList == null || newRoleConfigList.isEmpty()){
            return;
        }
        for(RoleConfigurations newobj  : newRoleConfigList){
            boolean exist = false;   
            for(RoleConfigurations target : targets){
                if(StringUtils.equals(newobj.getRoleName(), target.getRoleName())){
                    if(target.getConfigurations() == null){
                        target.setConfigurations(new ArrayList<ConfigurationDefinition>());
                    }
                    // Configuration definitions are appended, not matched by name. A definition
                    // present in both lists therefore ends up in the target twice.
                    target.getConfigurations().addAll(newobj.getConfigurations());                    
                    if(target.getChildren() == null){
                        target.setChildren(new ArrayList<RoleInstanceConfiguration>());
                    }
                    // Instance lists are merged by node IP; the component and role names are
                    // passed only for the error message.
                    mergeRoleInstanceConfigurations(componentName, newobj.getRoleName(), target.getChildren(), newobj.getChildren());
                    exist = true;
                    break;
                }
            }
            if(!exist){
                targets.add(newobj);               
            }
        }
    }
    
    /**
     * merge new roleInstanceConfigurations into targets , if exist the instance RoleInstance and configurations will be updated.
     *
     * @param targets
     * @param newRoleInstanceConfigs
     * @see
     */
    public static void mergeRoleInstanceConfigurations(String componentName, String roleName,
            List<RoleInstanceConfiguration> targets, List<RoleInstanceConfiguration> newRoleInstanceConfigs){
        // Instances are keyed on their node's IP address.
        if(targets == null || newRoleInstanceConfigs == null || newRoleInstanceConfigs.isEmpty()){
            return;
        }
        for(RoleInstanceConfiguration newobj  : newRoleInstanceConfigs){
            boolean exist = false;   
            for(RoleInstanceConfiguration target : targets){
                // An incoming instance with no node never matches, so it reaches the not-found
                // branch below and raises an SspException instead of being added.
                if(newobj.getNode() != null && StringUtils.equals(newobj.getNode().getIpAddress(), target.getNode().getIpAddress())){
                    if(target.getConfigurations() == null){
                        target.setConfigurations(new ArrayList<ConfigurationDefinition>());
                    }
                    target.getConfigurations().addAll(newobj.getConfigurations());                    
                    exist = true;
                    break;
                }
            }
            // For example, an instance on a new IP is appended as a whole. An instance on an IP
            // already in targets only adds its definitions to the existing instance.
            if(!exist){
                if(newobj.getNode() != null){
                    targets.add(newobj);
                }else{
                    LOG.error("Component={}, role={} instance configuration has no node.", 
                            StringHelper.replaceBlank(componentName), StringHelper.replaceBlank(roleName));
                    throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0020", componentName, roleName));
                }
            }
        }
    }
    
    /**
     * Filtering happens in place on the lists inside the summary, and a null items list returns
     * the summary untouched. Otherwise the coarse and allocation summaries must both carry
     * configuration lists, or an SspException is thrown. Coarse configurations are pruned first,
     * and if none survive the method returns null instead of the summary. The surviving coarse
     * names then decide which allocation configurations stay.
     */
    public static SspConfigSummary filterSspConfigSummary(SspConfigSummary sspConfigSummary, 
            List<SspConfigItem> items, SspConfigModel sspConfigModel) throws SspException{
        DescriptionCollection descriptionCollection = new DescriptionCollection();
        if(items != null){
            SspCoarseConfigSummary coarseConfigSummary = sspConfigSummary.getCoarseConfigSummary();
            SspAllocationConfigSummary allocationConfigSummary = sspConfigSummary.getAllocationConfigSummary();
            if(coarseConfigSummary == null|| coarseConfigSummary.getConfigurations() == null 
                    || allocationConfigSummary == null || allocationConfigSummary.getConfigurations() == null){
                LOG.error("Get services static service pool config failed, the result has no configuration.");
                // clean() empties the collection first, so the thrown exception carries only this
                // one descriptor.
                descriptionCollection.clean();
                descriptionCollection.append(new Description("RESID_OM_SSP_0008"));
                throw new SspException(descriptionCollection);
            }
            List<SspCoarseConfig> sspCoarseConfigs = coarseConfigSummary.getConfigurations();
            // This must run before filterSspAllocationConfig, which takes its allowed categories
            // from the coarse configurations left after this pruning.
            filterSspCoarseConfig(sspCoarseConfigs,items);
            if(sspCoarseConfigs == null || sspCoarseConfigs.isEmpty()){
                LOG.warn("The ssp coarse configuration is not configed.");
                return null;
            }
            filterSspAllocationConfig(allocationConfigSummary.getConfigurations(), coarseConfigSummary.getConfigurations(), sspConfigModel);
        }
        return sspConfigSummary;
    }
    
    /**
     * Without a model nothing is removed. Otherwise each remaining coarse configuration is looked
     * up by name in the model to get its template, and names without a template are skipped. An
     * allocation configuration survives only if at least one of those templates has a category
     * template for its category. If no template was found at all, every allocation configuration
     * is removed.
     */
    private static void filterSspAllocationConfig(List<SspAllocationConfig> configurations,
            List<SspCoarseConfig> sspCoarseConfigList, SspConfigModel sspConfigModel) {
        if(sspConfigModel != null){
            List<SspCoarseConfigTemplate> coarseTempList = new ArrayList<SspCoarseConfigTemplate>();
            for(SspCoarseConfig sspCoarseConfig : sspCoarseConfigList){
                SspCoarseConfigTemplate coarseTemp = sspConfigModel.getCoarseConfigsByName(sspCoarseConfig.getName());
                if(coarseTemp != null){
                    coarseTempList.add(coarseTemp);
                }
            }
            // The explicit iterator lets entries be removed during traversal without a
            // ConcurrentModificationException.
            Iterator<SspAllocationConfig> iterator = configurations.iterator();
            while(iterator.hasNext()){
                SspAllocationConfig sspAllocationConfig = iterator.next();
                boolean exist = false;   
                for (SspCoarseConfigTemplate coarseTemp : coarseTempList) {
                    if(coarseTemp.getSspCategoryConfigTemplateByCategory(sspAllocationConfig.getCategory()) != null){
                        exist = true;
                        break;
                    }
                }
                if(!exist){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A coarse configuration is kept only if there is an item with the same name and effect
     * 'true', and the configuration has a component with a non-blank value. Example: items [{A,
     * true}] with configurations A (one component valued '20') and B: A stays, and B is removed
     * because no item names it. A would also be removed if all its component values were blank.
     */
    private static void filterSspCoarseConfig(List<SspCoarseConfig> configurations, List<SspConfigItem> items) {
        if(configurations != null){
            Iterator<SspCoarseConfig> iterator = configurations.iterator();
            while(iterator.hasNext()){
                SspCoarseConfig sspCoarseConfig = iterator.next();
                boolean exist = false;   
                for(SspConfigItem sspConfigItem : items){
                    // Items with effect other than 'true' are passed over. The break after the
                    // first effective name match means later items with that name are never
                    // consulted, whatever the assignability result.
                    if(Boolean.TRUE.toString().equals(sspConfigItem.getEffect()) 
                            && sspCoarseConfig.getName().equals(sspConfigItem.getName())){
                        if(isAssignableSspCoarseConfig(sspCoarseConfig)){
                            exist = true;
                            break;
                        }                        
                        break;
                    }
                }
                if(!exist){
                    iterator.remove();
                }
            }
        }
    }
    
    /**
     * This returns true as soon as any component definition has a non-blank value. A null or empty
     * component list counts as not assignable.
     */
    private static boolean isAssignableSspCoarseConfig(SspCoarseConfig sspCoarseConfig){
        List<SspCoarseConfigDefinition> coarseConfigDefs = sspCoarseConfig.getComponents();
        if(coarseConfigDefs != null && !coarseConfigDefs.isEmpty()){
            for(SspCoarseConfigDefinition sspCoarseConfigDefinition : coarseConfigDefs){
                if(StringUtils.isNotBlank(sspCoarseConfigDefinition.getValue())){
                    return true;
                }
            }
        }
        return false;        
    }        
    
    /**
     * The code finds the first component named 'meta', then its 'meta' role, and parses that
     * role's definitions into schedule groups. When parsing yields a list, a 'default' group with
     * an empty schedule is inserted at index 0, so it always comes first. A null or empty input,
     * or no 'meta' component, returns null with an error log. A missing 'meta' role also yields
     * null, but without the default group.
     */
    public static List<SspConfigGroupInfo> getSspScheduleConfigGroupInfoFromComponents(List<ComponentConfigurations> componentConfigurationsList){
        if(componentConfigurationsList != null && !componentConfigurationsList.isEmpty()){
            for(ComponentConfigurations componentConfigurations : componentConfigurationsList){
                if(SSP_SCHEDULE_PLAN_COMPONENT_NAME.equals(componentConfigurations.getComponentName())){
                    List<SspConfigGroupInfo> scheduledGroupInfoList = getSspScheduleConfigGroupInfoFromRoles(componentConfigurations.getChildren());
                    if(scheduledGroupInfoList != null){
                        scheduledGroupInfoList.add(0, new SspConfigGroupInfo("default", 
                                new SspScheduleConfiguration()));
                    }
                    return scheduledGroupInfoList;
                }
            }
        }
        LOG.error("Cannot get SspScheduleConfiguration list from component configurations.");
        return null;        
    }
    
    /**
     * This returns the groups parsed from the first role named 'meta'. It returns null, with an
     * error log, when no such role exists or the list is null or empty.
     */
    public static List<SspConfigGroupInfo> getSspScheduleConfigGroupInfoFromRoles(List<RoleConfigurations> roleConfigurationsList){
        if(roleConfigurationsList != null && !roleConfigurationsList.isEmpty()){
            for(RoleConfigurations roleConfigurations : roleConfigurationsList){
                if(SSP_SCHEDULE_PLAN_ROLE_NAME.equals(roleConfigurations.getRoleName())){
                    return getSspScheduleConfigGroupInfo(roleConfigurations.getConfigurations());
                }
            }
        }
        LOG.error("Cannot get SspScheduleConfiguration list from role configurations.");
        return null;        
    }
    
    /**
     * Null or empty input gives null, and input with no name ending in '.plan.repeat' gives an
     * empty list. Each repeat definition becomes one group, named by the segment just before the
     * suffix. It is paired with the definition that has '.plan.period' in place of the suffix. A
     * repeat definition without a usable group name or a period partner aborts the whole parse
     * with an SspException. Example: 'x.peak.plan.repeat' = 'TYPE:A' plus 'x.peak.plan.period' =
     * '100-200' yields group 'peak' starting at '100' and ending at '200'.
     */
    public static List<SspConfigGroupInfo> getSspScheduleConfigGroupInfo(List<ConfigurationDefinition> configurations){
        List<SspConfigGroupInfo> result = null;
        if(configurations != null && !configurations.isEmpty()){
            result = new ArrayList<SspConfigGroupInfo>();
            String repeatConfigName = null;
            String periodConfigName = null;
            String period = null;
            String repeatType = null;
            String groupName = null;
            SspConfigGroupInfo sspConfigGroupInfo = null;
            SspScheduleConfiguration sspScheduleConfiguration =  null;
            ConfigurationDefinition configurationDefinition = null;
            for(Iterator<ConfigurationDefinition> iterator = configurations.iterator(); iterator.hasNext();){
                configurationDefinition = iterator.next();
                repeatConfigName = configurationDefinition.getName();
                if(repeatConfigName != null && repeatConfigName.endsWith(SSP_SCHEDULE_PLAN_REPEAT_SUFFIX)){
                    groupName =  parseConfigGroupName(repeatConfigName, SSP_SCHEDULE_PLAN_REPEAT_SUFFIX);
                    if(StringUtils.isNotBlank(groupName)){
                        repeatType = configurationDefinition.getValue();
                        periodConfigName = StringUtils.replace(repeatConfigName, SSP_SCHEDULE_PLAN_REPEAT_SUFFIX,
                                SSP_SCHEDULE_PLAN_PERIOD_SUFFIX);
                        // The period partner may appear anywhere in the list, before or after the
                        // repeat definition.
                        ConfigurationDefinition periodConfig = getConfigurationDefinition(periodConfigName, configurations);
                        if(periodConfig != null){
                            period = periodConfig.getValue();
                            sspScheduleConfiguration = createSspScheduleConfiguration(repeatType,period);
                            sspConfigGroupInfo = new SspConfigGroupInfo(groupName, sspScheduleConfiguration);
                            result.add(sspConfigGroupInfo);
                        }else{
                            LOG.error("Cannot get ssp schedule plan period config<configName={}>.", StringHelper.replaceBlank(periodConfigName));
                            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
                        }
                    }else{
                        LOG.error("Cannot get config group name from configuration<{}>.",StringHelper.replaceBlank(repeatConfigName));
                        throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
                    }
                }
            }
        }
        return result;        
    }            
    
    /**
     * The code removes the suffix and keeps the text after the last dot, so 'x.peak.plan.repeat'
     * gives 'peak'. With no dot left, as in 'peak.plan.repeat', substringAfterLast returns an
     * empty string and the caller throws. A null result, logged here, comes only from a null name.
     */
    private static String parseConfigGroupName(String repeatConfigName, String toBeRemoved){
        String result = StringUtils.replace(repeatConfigName, toBeRemoved, StringUtils.EMPTY);
        result = StringUtils.substringAfterLast(result, ".");
        if(result == null){
            LOG.warn("Cannot parse config group name from repeatConfigName={}.", StringHelper.replaceBlank(repeatConfigName));
        }
        return result;
        
    }
    
    /**
     * create SSP schedule plan configuration.
     * @param repeat - type:on
     * @param period - start time-end time
     * @return
     */
    private static SspScheduleConfiguration createSspScheduleConfiguration(String repeat,String period){
        // The repeat value splits at the first colon: 'TYPE:A,B' gives type 'TYPE' and repeatOn
        // 'A,B'. A value without a colon is all type with an empty repeatOn. The locale field
        // receives the raw type string.
        SspScheduleConfiguration sspScheduleConfiguration = new SspScheduleConfiguration();
        String repeatType = StringUtils.substringBefore(repeat,":");       
        String repeatArgs = StringUtils.substringAfter(repeat, ":");
        sspScheduleConfiguration.setRepeatOn(repeatArgs);
        sspScheduleConfiguration.setRepeatType(repeatType);
        sspScheduleConfiguration.setRepeatTypeLocale(repeatType);
             
        String[] times = parsePeriodTimeStamp(repeatType,period);
        
        // The repeat flag is set to 'true' only for a non-blank type; otherwise it is not touched
        // here. Everywhere repeat is compared with 'true', the schedule then counts as one-off.
        if(StringUtils.isNotBlank(repeatType)){
            sspScheduleConfiguration.setRepeat(Boolean.TRUE.toString());
        }
        // A blank period leaves both times as empty strings. isEffectTime treats that as never in
        // effect, and isValidSchedule treats an existing schedule without times as no conflict.
        sspScheduleConfiguration.setStartTime(times[0]);
        sspScheduleConfiguration.setEndTime(times[1]);
        
        return sspScheduleConfiguration;        
    }
    
    /**
     * parse the period time stamp
     * @param repeatType
     * @param period
     * @return
     */
    public static String[] parsePeriodTimeStamp(String repeatType, String period){
        // The period 'START-END' is split at the last hyphen. Stored values are millisecond counts
        // and can be negative, so the end part may start with a minus sign. When the text before
        // the last hyphen still ends in a hyphen, the split point moves one place left. Examples:
        // '1000-2000' gives ['1000', '2000']. For '1800000--21600000' the last hyphen is at index
        // 8, the text before it ends in a hyphen, and the result is ['1800000', '-21600000'].
        // '-3600000-7200000' gives ['-3600000', '7200000'].
        String[] times = {"",""};
        if(StringUtils.isNotBlank(period)){
            int index = period.lastIndexOf("-");
            String temp = period.substring(0,index);
            if(temp.endsWith("-")){
                index--;
            }
           times[0] = period.substring(0,index);
           times[1] = period.substring(index+1,period.length());           
        }else{
            LOG.warn("Period timestamp <period={}> is blank.", period);
        }
        return times;
    }
    
    /**
     * timestamp format to targetFormmat(utc timestamp or format string).
     * @param timeStamp
     * @param currentTimezone
     * @param timeFormat
     * @return
     */
    public static String utcTimestampFormat2Timezone(String timeStamp, TimeZone currentTimezone, String timeFormat){
        // timeStamp is read as epoch milliseconds and formatted with the pattern in the given
        // zone. Any failure gives an empty string instead of an exception: a null zone or pattern,
        // blank or non-numeric input, or an invalid pattern. Example: '1800000' with 'HH:mm'
        // formats as '00:30' in UTC and as '08:30' in a UTC+8 zone.
        if(currentTimezone != null && timeFormat != null){
            if(StringUtils.isNotBlank(timeStamp)){
                try {
                    SimpleDateFormat format = new SimpleDateFormat(timeFormat);
                    format.setTimeZone(currentTimezone);
                    long date = Long.valueOf(timeStamp);
                    return format.format(Long.valueOf(date));
                } catch (NumberFormatException e) {
                    LOG.error("Cannot format the timestamp={}.",StringHelper.replaceBlank(timeStamp));
                    return StringUtils.EMPTY;
                } catch (IllegalArgumentException e){
                    LOG.error("Cannot format the time to currentTimezone={}, format={}.", 
                            currentTimezone, StringHelper.replaceBlank(timeFormat));
                    return StringUtils.EMPTY;
                }
            }
            return StringUtils.EMPTY;
        }else{
            LOG.error("Cannot format the time to currentTimezone={}, format={}.", 
                    StringHelper.replaceBlank(currentTimezone==null ? "null" : currentTimezone.toString()), 
                    StringHelper.replaceBlank(timeFormat));
        }
        return StringUtils.EMPTY;
    }
    
    /**
     * convert to utc timestamp
     * @param timeStr
     * @param currentTimezone
     * @param timeFormat
     * @return
     */
    public static String format2UTCtimeStamp(String timeStr, TimeZone currentTimezone, String timeFormat){
        // The method parses timeStr with the pattern in the given zone and returns its epoch
        // milliseconds as a string, or null on any failure. A 'HH:mm' input is read as that time
        // of day on the epoch day in the zone. So '08:30' gives '30600000' in UTC and '1800000' at
        // UTC+8. At UTC+8, '02:00' gives '-21600000', which is why stored periods can hold
        // negative numbers.
        if(currentTimezone != null && timeFormat != null ){
            try {
                SimpleDateFormat format = new SimpleDateFormat(timeFormat);
                format.setTimeZone(currentTimezone);
                Date date = format.parse(timeStr);
                // The lenient parse above would accept '25:70' as a rolled-over time.
                // checkTimeFormat rejects such input by comparing the fields after a round trip.
                if(!checkTimeFormat(timeStr, timeFormat)){
                    return null;
                }
                return String.valueOf(date.getTime());
            } catch (NumberFormatException e) {
                LOG.error("Cannot parse the timeStr={}.", timeStr);
                return null;
            } catch (IllegalArgumentException e){
                LOG.error("Cannot parse the timeStr to format={}.", timeFormat);
                return null;
            } catch (ParseException e) {
                LOG.error("Cannot parse the timeStr={} to format={}.", timeStr, timeFormat);
                return null;
            }
        }
        LOG.error("Cannot parse the timeStr to format={}.", timeFormat);
        return null;
    }

    /**
     * The check reparses the input in UTC, formats it back and compares the fields as numbers; any
     * field a lenient parse had to roll over then differs. Only the two patterns defined above are
     * supported, and any other pattern gives false. With 'HH:mm', '25:70' parses to 02:10 on the
     * next day and formats as '02:10', so the result is false. '8:05' formats as '08:05' and
     * passes, because the comparison is numeric.
     */
    private static boolean checkTimeFormat(String dateTimeStr, String timePattern) {
        try {
            SimpleDateFormat newFormat = null;
            Date date = null;
            String newTimeStr = null;
            // The full date-time pattern is split on its space, and date and time are checked
            // separately against the two halves. Input that is not exactly one date part and one
            // time part is rejected. A day 30 in a 28-day month rolls into the next month when
            // parsed, so it fails the date comparison.
            if(NON_REPEAT_TIME_PATTERN.equals(timePattern)){
                String[] formatSplits = StringUtils.split(NON_REPEAT_TIME_PATTERN, ' ');
                String[] splits = StringUtils.split(dateTimeStr, ' ');
                if(splits != null && splits.length == 2){
                    String dateStr = splits[0];
                    String timeStr = splits[1];
                    newFormat = new SimpleDateFormat(formatSplits[0]);
                    newFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE_ID));
                    date = newFormat.parse(dateStr);
                    newTimeStr = newFormat.format(date);
                    if(equalsTimeStr(newTimeStr, dateStr, SEPERATOR_DATE)){
                        newFormat = new SimpleDateFormat(formatSplits[1]);
                        newFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE_ID));
                        date = newFormat.parse(timeStr);
                        newTimeStr = newFormat.format(date);
                        return equalsTimeStr(newTimeStr, timeStr, SEPERATOR_TIME);
                    }
                }
                return false;
            } else if(REPEAT_TIME_PATTERN.equals(timePattern)){
                newFormat = new SimpleDateFormat(REPEAT_TIME_PATTERN);
                newFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE_ID));
                date = newFormat.parse(dateTimeStr);
                newTimeStr = newFormat.format(date);
                return equalsTimeStr(newTimeStr,dateTimeStr,SEPERATOR_TIME);
            }else{
                return false;
            }
        } catch (ParseException e) {
            LOG.error("Parse timeStr<{}> encountered ParseException.", StringHelper.replaceBlank(dateTimeStr));
            return false;
        }
    }

    /**
     * Both strings are split on the separator and the pieces compared as longs, so leading zeros
     * do not matter ('08' equals '8'). Blank input or a different number of pieces gives false. A
     * non-numeric piece throws NumberFormatException to the caller.
     */
    private static boolean equalsTimeStr(String timeStr1, String timeStr2, String seperator) {
        if(StringUtils.isNotBlank(timeStr1) && StringUtils.isNotBlank(timeStr2)){
            String[] splits1 = StringUtils.splitByWholeSeparator(timeStr1, seperator);
            String[] splits2 = StringUtils.splitByWholeSeparator(timeStr2, seperator);
            if(splits1 != null && splits2 != null && splits1.length == splits2.length){
                String string;
                for(int i = 0; i< splits1.length; i++){
                    string = splits1[i];
                    if(Long.parseLong(string) != Long.parseLong(splits2[i])){
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * This returns the first definition whose name equals the given one, or null; the list must
     * not be null.
     */
    private static ConfigurationDefinition getConfigurationDefinition(String periodConfigName, 
            List<ConfigurationDefinition> configurations){
        for(ConfigurationDefinition configurationDefinition : configurations){
            if(StringUtils.equals(configurationDefinition.getName(), periodConfigName)){
                return configurationDefinition;
            }
        }
        return null;
    }
    
    /**
     * The cluster's own configuration lists are pruned in place. Map keys are installed component
     * names and values are their installed role names. Components missing from the map, and null
     * entries, are removed, and the roles of the remaining components are pruned by
     * removeUninstalledRolesConfigs. A null or empty map clears every component configuration. A
     * cluster without a configuration summary is only logged, and a null cluster is ignored.
     */
    public static void removeUninstalledServiceAndRolesConfigs(Cluster cluster, Map<String, List<String>> installedServicesAndRoles){
        if(cluster != null){
            ConfigurationsSummary configSummary = cluster.getConfigurations();
            if(configSummary != null){
                List<ComponentConfigurations> componentConfigs = configSummary.getComponents();          
                if(componentConfigs != null && !componentConfigs.isEmpty()){
                    if(installedServicesAndRoles != null && !installedServicesAndRoles.isEmpty()){                        
                        ComponentConfigurations componentConfigurations;
                        Iterator<ComponentConfigurations> iterator = componentConfigs.iterator();
                        while(iterator.hasNext()){
                            componentConfigurations = iterator.next();
                            if(componentConfigurations != null && installedServicesAndRoles.containsKey(componentConfigurations.getComponentName())){
                                removeUninstalledRolesConfigs(componentConfigurations.getChildren(), 
                                        installedServicesAndRoles.get(componentConfigurations.getComponentName()));                                
                            }else{
                                iterator.remove();
                            }     
                        }                          
                    }else{
                        LOG.warn("No component is installed in cluster <name={}>.", StringHelper.replaceBlank(cluster.getName()));
                        componentConfigs.clear();
                    }
                }        
            }else{
                LOG.warn("The cluster <name={}> has no configurations.", StringHelper.replaceBlank(cluster.getName()));
            }
        }        
        return;
    }
    
    /**
     * This keeps only non-null roles whose name is in the installed list. A null or empty list
     * empties roleConfigs, and a null roleConfigs is ignored. Example: roles [a, b, null] with
     * installed [a] leave [a].
     */
    public static void removeUninstalledRolesConfigs(List<RoleConfigurations> roleConfigs, List<String> installedRoleNames){
        if(roleConfigs != null){
            if(installedRoleNames != null && !installedRoleNames.isEmpty()){
                RoleConfigurations roleConfig;
                Iterator<RoleConfigurations> iterator = roleConfigs.iterator();
                while(iterator.hasNext()){
                    roleConfig = iterator.next();
                    if(roleConfig != null && installedRoleNames.contains(roleConfig.getRoleName())){
                        
                    }else{
                        iterator.remove();
                    }
                }               
            }else{
                roleConfigs.clear();
            }
        }        
    }
    
    
    /**
     * This works like getConfigurationDefinition but tolerates bad input: a blank name or a null
     * or empty list returns null without scanning.
     */
    public static ConfigurationDefinition getConfigurationDef(String configName, List<ConfigurationDefinition> configDefs){
        if(StringUtils.isNotBlank(configName)&& configDefs != null && !configDefs.isEmpty()){
            for(ConfigurationDefinition configDef : configDefs){
                if(StringUtils.equals(configName, configDef.getName())){
                    return configDef;
                }
            }
        }  
        return null;
    }
    
    /**
     * The method picks the group whose schedule covers the current moment, falling back to
     * 'default' when none does or the list is null. Groups are visited in list order, and groups
     * without a schedule are skipped. The first group in effect is kept unless refreshEffectGroup
     * prefers a later one. The clock is read once, so every group is judged against the same
     * instant.
     */
    public static String extractEffectGroup(List<SspServicesConfigGroup> servicesConfigGroupList, TimeZone currentTimezone){
        String groupName = "default";
        if(servicesConfigGroupList != null){
            SspServicesConfigGroup effectGroup = null;
            long currentTime = System.currentTimeMillis();
            SspScheduleConfiguration scheduleConfig = null;
            for(SspServicesConfigGroup sspServicesConfigGroup : servicesConfigGroupList){
                scheduleConfig = sspServicesConfigGroup.getScheduleConfiguration();
                if(scheduleConfig != null && SspUtil.isEffectTime(scheduleConfig, currentTimezone, currentTime)){
                    if(effectGroup != null){
                        effectGroup = refreshEffectGroup(effectGroup, sspServicesConfigGroup);
                    }else{
                        effectGroup = sspServicesConfigGroup;
                    }
                }
            }
            if(effectGroup != null){
                groupName = effectGroup.getGroupName();
            }
        }           
        return groupName;
    }
    
    /**
     * A later group that is also in effect replaces the current choice only if it repeats, and
     * only when the current choice does not repeat or has a repeat type with a strictly lower
     * privilege from SspRepeatType. A one-off group therefore never displaces another group that
     * is in effect, and ties keep the earlier group. An unknown repeat type on either side keeps
     * the current choice.
     */
    private static SspServicesConfigGroup refreshEffectGroup(SspServicesConfigGroup effectGroup,
            SspServicesConfigGroup sspServicesConfigGroup) {
        if(Boolean.TRUE.toString().equals(sspServicesConfigGroup.getScheduleConfiguration().getRepeat())){
            if(!Boolean.TRUE.toString().equals(effectGroup.getScheduleConfiguration().getRepeat())){
                return sspServicesConfigGroup;
            }else{
                SspRepeatType repeatType = SspRepeatType.getSspRepeatType(sspServicesConfigGroup.getScheduleConfiguration().getRepeatType());
                SspRepeatType effectRepeatType = SspRepeatType.getSspRepeatType(effectGroup.getScheduleConfiguration().getRepeatType());
                if(repeatType == null || effectRepeatType == null){
                    return effectGroup;
                }
                if(repeatType.getPrivilege() > effectRepeatType.getPrivilege()){
                    return sspServicesConfigGroup;
                }else{
                    return effectGroup;
                }
            }
        }else{
            return effectGroup;
        }    
    }

    /**
     * Start and end are epoch-millisecond strings; blank or non-numeric values mean the schedule
     * is not in effect. A one-off schedule is in effect on the half-open interval from start up
     * to, but not including, end. A repeating schedule uses only the time of day of its start and
     * end, read in the given zone.
     */
    public static boolean isEffectTime(SspScheduleConfiguration scheduleConfig, TimeZone currentTimezone, long currentTime){
        if(StringUtils.isNotBlank(scheduleConfig.getStartTime()) && StringUtils.isNotBlank(scheduleConfig.getEndTime())){
            try{
                long startTimeLong = Long.parseLong(scheduleConfig.getStartTime());
                long endTimeLong = Long.parseLong(scheduleConfig.getEndTime()); 
                if(!Boolean.TRUE.toString().equals(scheduleConfig.getRepeat())){
                    if(currentTime >= startTimeLong &&  currentTime < endTimeLong){
                        return true;
                    }else{
                        return false;
                    }
                }else{
                    try {
                        SimpleDateFormat ctFormat = new SimpleDateFormat(REPEAT_TIME_PATTERN);
                        ctFormat.setTimeZone(currentTimezone);
                        // Formatting to 'HH:mm' and parsing back in the same zone drops the date
                        // and seconds. Any instant becomes its time of day on the epoch day in
                        // that zone, so start, end and current time compare as plain numbers.
                        startTimeLong = ctFormat.parse(ctFormat.format(new Date(startTimeLong))).getTime();
                        endTimeLong = ctFormat.parse(ctFormat.format(new Date(endTimeLong))).getTime();       
                        // An end at or before the start means the window runs past midnight, so
                        // the end moves one day later. Equal start and end therefore give a full
                        // 24-hour window. Example in UTC: 22:00 to 02:00 becomes 79,200,000 to
                        // 93,600,000.
                        if(endTimeLong <= startTimeLong){
                            endTimeLong += TIMESTAMP_24_HOURS;
                        }
                        // First case: today is a repeat day and the current time of day falls
                        // inside the window.
                        if(isToday(scheduleConfig, currentTime, currentTimezone)){
                            String current = ctFormat.format(new Date(currentTime));
                            long currentHourAndMin = ctFormat.parse(current).getTime();
                            if(currentHourAndMin >= startTimeLong && currentHourAndMin < endTimeLong){
                                return true;
                            }
                        }
                        // Second case: the tail of an overnight window that began the day before.
                        // If yesterday was a repeat day, the current time of day is shifted by 24
                        // hours and tested again. Continuing the example, 01:00 after a repeat day
                        // becomes 90,000,000, which lies in 79,200,000 to 93,600,000, so the
                        // schedule is in effect.
                        if(!isToday(scheduleConfig, currentTime - TIMESTAMP_24_HOURS, currentTimezone)){
                            return false;
                        }else{
                            String current = ctFormat.format(new Date(currentTime));
                            long currentHourAndMin = ctFormat.parse(current).getTime();
                            currentHourAndMin += TIMESTAMP_24_HOURS;
                            if(currentHourAndMin >= startTimeLong && currentHourAndMin < endTimeLong){
                                return true;
                            }
                        }
                        return false;
                    } catch (ParseException e) {
                        LOG.error("Parse current time <HH:mm> format failed.");
                        return false;
                    }
                }    
            }catch(NumberFormatException e){
                LOG.error("Parse startTime={} endTime={} to long failed.", StringHelper.replaceBlank(scheduleConfig.getStartTime()), 
                        StringHelper.replaceBlank(scheduleConfig.getEndTime()));
                return false;
            }
        }
        return false;
    }
    
    /**
     * This checks whether the calendar day of currentTime in the zone is a repeat day. A blank
     * type gives false, and the daily type always gives true. For the weekly type, the day of week
     * is mapped through SspRepeatOnWeek and its name must appear in the comma-separated repeatOn.
     * For the monthly type, the day of month is compared as a string, so '5' matches the 5th but
     * '05' does not. A null repeatOn or another type logs an error and gives false.
     */
    public static boolean isToday(SspScheduleConfiguration scheduleConfig, long currentTime, TimeZone currentTimezone){
        if(StringUtils.isNotBlank(scheduleConfig.getRepeatType())){
            if(SspRepeatType.DAILY.getName().equals(scheduleConfig.getRepeatType())){
                return true;
            }
            Calendar cld = Calendar.getInstance(currentTimezone);
            cld.setTime(new Date(currentTime));
            
            String[] splits = StringUtils.split(scheduleConfig.getRepeatOn(), ",");
            List<String> repeatOnList = null;
            if(splits != null){
                repeatOnList = Arrays.asList(splits);
                if(SspRepeatType.WEEKLY.getName().equals(scheduleConfig.getRepeatType())){
                    int dayOfWeek = cld.get(Calendar.DAY_OF_WEEK);                              
                    SspRepeatOnWeek sspRepeat = SspRepeatOnWeek.getSspRepeat(dayOfWeek);
                    if(sspRepeat != null && repeatOnList.contains(sspRepeat.getName())){
                        return true;
                    }
                }else if(SspRepeatType.MONTHLY.getName().equals(scheduleConfig.getRepeatType())){
                    int dayOfMonth = cld.get(Calendar.DATE);
                    if(repeatOnList.contains(String.valueOf(dayOfMonth))){                
                        return true;
                    }
                }else{
                    LOG.error("Parse repeatType={} failed.",StringHelper.replaceBlank(scheduleConfig.getRepeatType()));
                }
            }else{
                LOG.error("Parse repeatOn={} failed.",StringHelper.replaceBlank(scheduleConfig.getRepeatOn()));
            }
        }
        return false;
    }        

    /**
     * This returns the first group info with the given name (null-safe comparison), or null; the
     * list itself must not be null.
     */
    public static SspConfigGroupInfo getConfigGroupInfoByName(String groupName, List<SspConfigGroupInfo> groupInfos) {
        for(SspConfigGroupInfo sspConfigGroupInfo : groupInfos){
            if(StringUtils.equals(groupName, sspConfigGroupInfo.getGroupName())){
                return sspConfigGroupInfo;
            }
        }
        return null;
    }
    
    /**
     * This returns the first component configuration with the given name. A blank name, an empty
     * list or no match gives null.
     */
    public static ComponentConfigurations getComponentConfigurations(String componentName, List<ComponentConfigurations> components){
        if(components != null && !components.isEmpty() && StringUtils.isNotBlank(componentName)){
            for(ComponentConfigurations componentConfigurations : components){
                if(componentName.equals(componentConfigurations.getComponentName())){
                    return componentConfigurations;
                }
            }
        }  
        return null;        
    }
    
    /**
     * Configuration names of non-default groups carry the group name and a dot as a prefix, while
     * 'default' uses bare names. Example: a CTD named 'N' matches configName 'peak.N' for group
     * 'peak', and 'N' for 'default'. The first matching CTD is returned, or null.
     */
    public static SspDetailCTD getSspDetailCTDByConfigName(String groupName, 
            String configName, List<SspDetailCTD> roleDetailCTDs){
        String configPrefix = StringUtils.EMPTY;
        if(!"default".equals(groupName)){
            configPrefix = groupName + ".";
        }
        if(roleDetailCTDs != null && !roleDetailCTDs.isEmpty() 
                && StringUtils.isNotBlank(configName)){
            for(SspDetailCTD sspDetailCTD : roleDetailCTDs){
                if(configName.equals(configPrefix + sspDetailCTD.getName())){
                    return sspDetailCTD;
                }
            }
        }  
        return null;        
    }
    
    /**
     * The filter compares the argument with each CTD's service name. The result is a new list,
     * never null, and empty for a blank name or a null list.
     */
    public static List<SspDetailCTD> getSspDetailCTDByComponent(String componentName,List<SspDetailCTD> sspDetailCTDs){
        List<SspDetailCTD> result = new ArrayList<SspDetailCTD>();
        if(sspDetailCTDs != null && StringUtils.isNotBlank(componentName)){
            for(SspDetailCTD sspDetailCTD : sspDetailCTDs){
                if(componentName.equals(sspDetailCTD.getServiceName())){
                    result.add(sspDetailCTD);
                }
            }
        }  
        return result;        
    }
    
    /**
     * This applies the same filter on role name and returns a new list, empty when nothing
     * matches.
     */
    public static List<SspDetailCTD> getSspDetailCTDByRole(String roleName,List<SspDetailCTD> sspDetailCTDs){
        List<SspDetailCTD> result = new ArrayList<SspDetailCTD>();
        if(sspDetailCTDs != null && StringUtils.isNotBlank(roleName)){
            for(SspDetailCTD sspDetailCTD : sspDetailCTDs){
                if(roleName.equals(sspDetailCTD.getRoleName())){
                    result.add(sspDetailCTD);
                }
            }
        }  
        return result;        
    }
    
    /**
     * The service-level detail view takes descriptive fields and units from the operator's CTD,
     * and the current value and value metadata from its configuration definition; it is then
     * stored on the operator. The CTD and the configuration definition must both be set. The
     * localized name field receives the raw configuration name. A null operator raises an
     * SspException.
     */
    public static void createSspServiceDetailConfig(SspServiceResourceConfigOperator operator){
        SspServiceDetailConfiguration detailConfig = null;
        if(operator != null){
            detailConfig   = new SspServiceDetailConfiguration();
            detailConfig.setApproximate(operator.getDetailCTD().isApproximate());
            detailConfig.setCategory(operator.getDetailCTD().getCategory());
            detailConfig.setCategoryLocale(operator.getDetailCTD().getCategoryLocale());
            detailConfig.setDescription(operator.getConfigDef().getDescription());
            detailConfig.setLive(operator.getConfigDef().getLive());
            detailConfig.setName(operator.getConfigDef().getName());
            detailConfig.setNameLocale(operator.getConfigDef().getName());
            detailConfig.setRoleName(operator.getDetailCTD().getRoleName());
            detailConfig.setServiceName(operator.getDetailCTD().getServiceName());
            detailConfig.setComponentName(operator.getDetailCTD().getComponentName());
            detailConfig.setDisplayName(operator.getDetailCTD().getDisplayName());
            detailConfig.setValue(operator.getConfigDef().getValue());
            detailConfig.setvConf(operator.getConfigDef().getvConf());
            detailConfig.setvType(operator.getConfigDef().getvType());
            detailConfig.setvUnit(operator.getDetailCTD().getvUnit());
            detailConfig.setvUnitLocale(operator.getDetailCTD().getvUnitLocale());
            operator.setServiceDetailConfiguration(detailConfig);
        }else{
            LOG.error("SspServiceResourceConfigOperator is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        }
    }
    
    /**
     * The detail view is built from the configured values without recalculating them.
     * createSspServiceDetailConfig fills the service part. For an operator with children, the
     * instance group configurations and one instance entry per child are then appended. Children
     * require instance group configurations to be present, and each child needs a node and an
     * instance group. A null operator raises an SspException.
     */
    public static SspServiceDetailConfiguration getSspServiceDetailConfig(SspServiceResourceConfigOperator operator){
        SspServiceDetailConfiguration detailConfig = null;
        if(operator != null){
            createSspServiceDetailConfig(operator);
            
            if(operator.getChildren() != null && !operator.getChildren().isEmpty()){
                if(operator.getInstanceGroupDetailConfigurations() == null){
                    LOG.error("Gen <component={}, role={}> SspInstanceDetailConfiguration failed.", 
                            operator.getDetailCTD().getComponentName(), operator.getDetailCTD().getRoleName());
                    throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));                
                }
                operator.getServiceDetailConfiguration().getInstanceGroups().
                            addAll(operator.getInstanceGroupDetailConfigurations());                
                SspInstanceDetailConfiguration instanceDetailConfig = null;
                // Instance entries follow the order of the operator's children.
                for(SspServiceResourceConfigOperator child : operator.getChildren()){
                    createSspInstanceDetailConfiguration(child);
                    instanceDetailConfig = child.getInstanceDetailConfiguration();
                    if(instanceDetailConfig != null){
                        operator.getServiceDetailConfiguration().getInstances().
                            add(instanceDetailConfig);
                    }else{
                        LOG.error("Gen <component={}, role={}, node={}> SspInstanceDetailConfiguration failed.", 
                                operator.getDetailCTD().getComponentName(), operator.getDetailCTD().getRoleName(), child.getNode());
                        throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
                    }                    
                }
            }
            detailConfig =operator.getServiceDetailConfiguration();
            return detailConfig;
        }else{
            LOG.error("SspServiceResourceConfigOperator is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        }  
    }
    
    /**
     * This recomputes values instead of copying them: the service value and each child's instance
     * value come from genSspDetailConfigurationValue with the given calculator. The operator must
     * already hold a service detail configuration, and each child an instance detail
     * configuration. The updated child entries are appended to the service's instance list. A null
     * operator raises an SspException, and calculation failures come out as SspException.
     */
    public static SspServiceDetailConfiguration genSspServiceDetailConfig(SspServiceResourceConfigOperator operator,
            SspCalculator sspCalculator){
        SspServiceDetailConfiguration detailConfig = null;
        if(operator != null){
            
            String newValue = genSspDetailConfigurationValue(operator, sspCalculator);
            operator.getServiceDetailConfiguration().setValue(newValue);                        
            if(operator.getChildren() != null && !operator.getChildren().isEmpty()){
                String instanceNewValue = null;
                for(SspServiceResourceConfigOperator child : operator.getChildren()){
                    instanceNewValue = genSspDetailConfigurationValue(child, sspCalculator);
                    child.getInstanceDetailConfiguration().setValue(instanceNewValue);
                    operator.getServiceDetailConfiguration().getInstances().
                        add(child.getInstanceDetailConfiguration());                    
                }
            }
            
            detailConfig =operator.getServiceDetailConfiguration();
            
            return detailConfig;
        }else{
            LOG.error("SspServiceResourceConfigOperator is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        }  
    }
    
    /**
     * The operator's CTD, resource configuration, node and configuration definition go into one
     * SspCalculateInfo, and the CTD's generate method is named as the method to call. Whether a
     * node is present decides which error descriptor a failed calculation reports.
     */
    private static String genSspDetailConfigurationValue(SspServiceResourceConfigOperator operator,
            SspCalculator sspCalculator) {
        String newValue;
       
        SspCalculateInfo calcInfo = new SspCalculateInfo(operator.getDetailCTD(), operator.getResConfig(), 
                operator.getNode(), operator.getConfigDef());
        calcInfo.setMethod(operator.getDetailCTD().getGenerateMethod());            
        newValue = calculateConfigValueByCoarseConfig(sspCalculator, calcInfo);
        return newValue;
    }

    /**
     * This records the node IP, the current configured value, the instance group name and the
     * nouniform flag for one instance, and stores the result on the operator. The node, the
     * configuration definition and the instance group must be non-null.
     */
    public static void createSspInstanceDetailConfiguration(SspServiceResourceConfigOperator operator){
        SspInstanceDetailConfiguration instanceDetailConfig = new SspInstanceDetailConfiguration();
        instanceDetailConfig.setIpAddress(operator.getNode().getIpAddress());
        instanceDetailConfig.setValue(operator.getConfigDef().getValue());
        instanceDetailConfig.setInstanceGroupName(operator.getInstanceGroup().getName());
        instanceDetailConfig.setNouniform(operator.isNouniform());
        operator.setInstanceDetailConfiguration(instanceDetailConfig);
    }
    
    /**
     * Calculate detail configuration value using CTD coarse configuration and config infomation.
     * @param sspCalculator
     * @param calcInfo
     * @return
     */
    public static String calculateConfigValueByCoarseConfig(SspCalculator sspCalculator, SspCalculateInfo calcInfo) {
        // The input value is the fallback: it is returned unchanged when no method is named or no
        // calculator is available. Otherwise the code looks up a public method with that name
        // taking one SspCalculateInfo on the calculator's class. After the calculator passes
        // ClassLoadUtil's check, that method's String result becomes the value.
        String value = calcInfo.getInputValue();
        try {
            if(StringUtils.isNotBlank(calcInfo.getMethod())){
                if(sspCalculator != null){
                    // getMethod finds only public methods, inherited ones included. A name it
                    // cannot find ends in the NoSuchMethodException branch below.
                    Method method = sspCalculator.getClass().getMethod(calcInfo.getMethod(), SspCalculateInfo.class);
                    ClassLoadUtil.classLoadCheck(sspCalculator);
                    value = (String)method.invoke(sspCalculator, calcInfo);
                }else{
                    LOG.error("SspCalculator for calculateInfo<{}> is null.", calcInfo);
                }                
            }
        } catch ( InvocationTargetException e ) {
            // An SspException thrown inside the calculator is rethrown unchanged, keeping its own
            // descriptor. Any other failure is wrapped: the message names the node's IP when the
            // info has a node, and otherwise only component, role and configuration name.
            if(e.getTargetException() != null){
                if(e.getTargetException() instanceof SspException){
                    SspException sspExcpetion = (SspException)e.getTargetException();
                    throw sspExcpetion;
                }else{
                    LOG.error("InvocationTargetException encountered cause:{}.",e.getTargetException().getClass().getName());
                }
            }
            if ( calcInfo.getNode() != null ) {
                throw new SspException(DescriptionCollection.createInstance()
                        .append("RESID_OM_SSP_0026", calcInfo.getComponentName(), calcInfo.getRoleName(),
                                calcInfo.getNode().getIpAddress(), calcInfo.getConfigName()), e);
            } else {
                throw new SspException(
                        DescriptionCollection.createInstance().append("RESID_OM_SSP_0034", calcInfo.getComponentName(),
                                calcInfo.getRoleName(), calcInfo.getConfigName()), e);
            }
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
            // Reflection problems here mean the template profile names a method that is missing,
            // inaccessible or has the wrong signature. They are reported with the generic
            // descriptor.
            LOG.error("SSP template config profile has an error on SspCalculateInfo.");
            throw new SspException(DescriptionCollection.createInstance()
                    .append("RESID_OM_SSP_0008"),e);
        }
        return value;
    }

    /**
     * Submitted schedule groups are turned back into configuration definitions for the 'meta'
     * component and role. Every group needs a non-blank name, or an SspException is thrown. The
     * 'default' group produces no definitions. Every other group's repeat and period definitions
     * are merged into one 'meta' component in the result. A null or empty group list gives an
     * empty list.
     */
    public static List<ComponentConfigurations> convertScheduleConfig2Cluster(List<SspServicesConfigGroup> configGroupList,
            List<ComponentConfigurations> componentConfigs, List<SspConfigGroupInfo> sspConfigGroupInfoList) {
        List<ComponentConfigurations> newComponentConfigs = new ArrayList<ComponentConfigurations>();
        if(configGroupList!=null && !configGroupList.isEmpty()){
            
            ComponentConfigurations config = null;
            
            SspScheduleConfiguration schedule = null;
            
            String groupName = null;
            
            for(SspServicesConfigGroup configGroup : configGroupList){
                
                groupName = configGroup.getGroupName();
                
                if(StringUtils.isNotBlank(configGroup.getGroupName())){
                    
                    // The caller's 'default' group object gets an empty schedule here, matching
                    // the empty schedule the default group receives when groups are read back.
                    if("default".equals(groupName)){
                        configGroup.setScheduleConfiguration(new SspScheduleConfiguration());
                        continue;
                    }else{
                        
                        schedule = configGroup.getScheduleConfiguration();
                        
                        // The merge puts all groups' definitions into the single 'meta' role,
                        // because mergeRoleConfigurations concatenates the definitions of a role
                        // with the same name.
                        config = convertScheduleConfig2Config(groupName, schedule, componentConfigs);
                        
                        List<ComponentConfigurations> temp = new ArrayList<ComponentConfigurations>();
                        
                        temp.add(config);
                        
                        mergeComponentConfigurations(newComponentConfigs, temp);
                        
                    }                
                }else{
                    LOG.error("Config group<name={}> is invalid.", StringHelper.replaceBlank(groupName));
                    throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0041"));
                }
            }    
            
        }
        
        return newComponentConfigs;        
    }

    /**
     * A fresh 'meta' component with one 'meta' role is filled with copies of the existing
     * definitions whose names end with the group name plus the repeat or period suffix. The copies
     * hold values in the forms that createSspScheduleConfiguration and parsePeriodTimeStamp read
     * back. A copy that fails to clone is logged and left out. Without matching existing
     * definitions the role stays empty.
     */
    private static ComponentConfigurations convertScheduleConfig2Config(String groupName,SspScheduleConfiguration schedule, 
            List<ComponentConfigurations> componentConfigs) {
        ComponentConfigurations componentConfig = new ComponentConfigurations(); 
        componentConfig.setChildren(new ArrayList<RoleConfigurations>());
        componentConfig.setComponentName(SSP_SCHEDULE_PLAN_COMPONENT_NAME);
        
        RoleConfigurations roleConfig = new RoleConfigurations();
        roleConfig.setRoleName(SSP_SCHEDULE_PLAN_ROLE_NAME);
        roleConfig.setConfigurations(new ArrayList<ConfigurationDefinition>());
        componentConfig.getChildren().add(roleConfig);
        
        for(ComponentConfigurations componentConfigurations : componentConfigs){
            if(StringUtils.equals(componentConfigurations.getComponentName(), SSP_SCHEDULE_PLAN_COMPONENT_NAME)){
                for(RoleConfigurations roleConfigurations : componentConfigurations.getChildren()){
                    if(StringUtils.equals(roleConfigurations.getRoleName(), SSP_SCHEDULE_PLAN_ROLE_NAME)){
                        for(ConfigurationDefinition configDef: roleConfigurations.getConfigurations()){
                            if(StringUtils.endsWith(configDef.getName(), groupName + SSP_SCHEDULE_PLAN_REPEAT_SUFFIX)){
                                try{
                                    // A copy is changed, so the cluster's definition objects keep
                                    // their stored values.
                                    ConfigurationDefinition repeatConfigDef = configDef.clone();
                                    if(StringUtils.isNotBlank(schedule.getRepeatOn())){
                                        // The repeat value is 'TYPE:ARGS', or just 'TYPE' when
                                        // repeatOn is blank.
                                        repeatConfigDef.setValue(schedule.getRepeatType() + ":" + schedule.getRepeatOn());
                                    }else{
                                        repeatConfigDef.setValue(schedule.getRepeatType());
                                    }
                                    roleConfig.getConfigurations().add(repeatConfigDef);
                                }catch(CloneNotSupportedException e){
                                    LOG.error("Config <name={}> clone failed.",StringHelper.replaceBlank(configDef.getName()));
                                }
                            }
                            if(StringUtils.endsWith(configDef.getName(), groupName + SSP_SCHEDULE_PLAN_PERIOD_SUFFIX)){
                                try{
                                    ConfigurationDefinition periodConfigDef = configDef.clone();
                                    if(StringUtils.isNotBlank(schedule.getStartTime())){
                                        // Example: start '-3600000' and end '7200000' are stored
                                        // as '-3600000-7200000', which parsePeriodTimeStamp splits
                                        // back into the same two values. A blank start stores an
                                        // empty period.
                                        periodConfigDef.setValue(schedule.getStartTime()+"-"+schedule.getEndTime());
                                    }else{
                                        periodConfigDef.setValue(StringUtils.EMPTY);
                                    }
                                    roleConfig.getConfigurations().add(periodConfigDef);
                                }catch(CloneNotSupportedException e){
                                    LOG.error("Config <name={}> clone failed.",StringHelper.replaceBlank(configDef.getName()));
                                }
                            }
                        }
                    }
                }
            }
        }
            
        return componentConfig;        
    }

    /**
     * Submitted groups are validated against the cluster's current group list, and their schedules
     * are normalized in place. Both lists must be non-empty. Every submitted name must be unique
     * and already present in the current list. Each schedule must pass
     * checkAndModifyScheduleConfig, which rewrites its times as UTC millisecond strings. Any
     * violation throws an SspException. Pairwise comparison starts only after every group is
     * converted, so every comparison sees millisecond values.
     */
    public static void checkAndModifyScheduleConfigs(List<SspServicesConfigGroup> configGroups,
            List<SspConfigGroupInfo> sspConfigGroupInfoList){
        if(configGroups != null && !configGroups.isEmpty()){            
            if(sspConfigGroupInfoList != null && !sspConfigGroupInfoList.isEmpty()){
                List<SspConfigGroupInfo> mergedGroupInfos = new ArrayList<SspConfigGroupInfo>();
                Set<String> groupNames = new HashSet<String>();
                
                String groupName = null;     
                SspConfigGroupInfo newGroupInfo = null;
                // User-entered times are read in the JVM default zone, and the overlap checks
                // below use the same zone.
                TimeZone currentTimezone = TimeZone.getDefault();
                
                for(SspServicesConfigGroup configGroup : configGroups){
                    groupName = configGroup.getGroupName();
                    // A repeated name, including a second 'default', is rejected before any
                    // lookup.
                    if(groupNames.contains(groupName)){
                        LOG.error("SSP config groups <groupName={}> are duplicate.", StringHelper.replaceBlank(groupName));
                        throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0041"));
                    }else{
                        groupNames.add(groupName);
                    }
                    
                    //find the group of the current cluster with the same name
                    SspConfigGroupInfo exist = null;
                    for(SspConfigGroupInfo existGroupInfo : sspConfigGroupInfoList){
                        if(StringUtils.equals(groupName, existGroupInfo.getGroupName())){
                            exist = existGroupInfo;
                            break;
                        }
                    }
                    if(exist != null){
                        // No schedule in the request keeps the current group's settings, taken
                        // from a clone of its info.
                        if(configGroup.getScheduleConfiguration() == null) {
                            try {
                                newGroupInfo = exist.clone();
                            } catch (CloneNotSupportedException e) {
                                LOG.error("Clone SspConfigGroupInfo <{}> encountered CloneNotSupportedException.", StringHelper.replaceBlank(exist.toString()));
                                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"),e);
                            }
                        }else if(!checkAndModifyScheduleConfig(configGroup.getGroupName(),configGroup.getScheduleConfiguration(), currentTimezone)){
                            // When the call above passes, it has already rewritten this schedule's
                            // times as UTC milliseconds.
                            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0042", groupName));
                        }else{
                            newGroupInfo = new SspConfigGroupInfo(groupName, configGroup.getScheduleConfiguration());
                        }
                    }else{
                        LOG.error("The SSP config group <groupName={}> is not supported.", StringHelper.replaceBlank(groupName));
                        throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0041"));
                    }
                    mergedGroupInfos.add(newGroupInfo);
                }

                // Every group is checked against every other, so each pair is compared twice, once
                // from each side.
                for(SspConfigGroupInfo groupInfo : mergedGroupInfos){
                    checkScheduleConfig(groupInfo.getGroupName(),groupInfo.getScheduleConfiguration(), mergedGroupInfos, currentTimezone);
                }                                
            }else{
                LOG.error("Current cluster SSP config group infos is null or empty.");
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
            }
        }else{
            LOG.error("The SSP config groups is null or empty.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0041"));
        }        
    }    
    
    /**
     * A null schedule is an error. Otherwise the schedule is compared with each differently named
     * group in the list. The first conflict throws an SspException naming both groups.
     */
    private static void checkScheduleConfig(String groupName,SspScheduleConfiguration schedule, 
            List<SspConfigGroupInfo> sspConfigGroupInfoList, TimeZone currentTimezone) {
        LOG.info("Group<{}> schedule is {}" , StringHelper.replaceBlank(groupName), schedule);
        if(schedule != null){
            if(sspConfigGroupInfoList !=null && !sspConfigGroupInfoList.isEmpty()){
                for(SspConfigGroupInfo existConfigGroup : sspConfigGroupInfoList){
                    if(!StringUtils.equals(groupName, existConfigGroup.getGroupName())){
                        if(!isValidSchedule(schedule, existConfigGroup.getScheduleConfiguration(), currentTimezone)){
                            LOG.error("Config group <name={}> schedule plan is confict with group<{}>.", 
                                    StringHelper.replaceBlank(groupName), StringHelper.replaceBlank(existConfigGroup.getGroupName()));
                            throw new SspException(DescriptionCollection.createInstance()
                                    .append("RESID_OM_SSP_0043",groupName, existConfigGroup.getGroupName()));
                        }
                    }
                }
            }
        }else{
            LOG.error("Config group <name={}> schedule plan is null.", StringHelper.replaceBlank(groupName));
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0042", groupName));
        }        
    }
    
    /**
     *
     * compare scheduleConfig value, when repeat is true the repeat time
     * is compared only when the group is also repeated with the same repeat type;
     * when repeat is false, the time is only compared when group repeat is also false.
     *
     * @param schedule
     * @param existSchedule
     * @param currentTimezone 
     * @return
     * @see
     */
    public static boolean isValidSchedule(SspScheduleConfiguration schedule, SspScheduleConfiguration existSchedule, TimeZone currentTimezone) {
        if(StringUtils.isEmpty(existSchedule.getStartTime()) || StringUtils.isEmpty(existSchedule.getEndTime())){
            // the existing group has no schedule time, nothing to compare.
            return true;
        }
        // A schedule under test that has no times ends up as no conflict in either branch.
        if(Boolean.TRUE.toString().equals(schedule.getRepeat())){
            if(Boolean.TRUE.toString().equals(existSchedule.getRepeat())){
                return isExclusiveTime(schedule,existSchedule, currentTimezone,true);
            }else{
                return true;
            }
        }else{
            if(Boolean.TRUE.toString().equals(existSchedule.getRepeat())){
                return true;
            }else{
                return isExclusiveTime(schedule,existSchedule, currentTimezone,false);  
            }
        }             
    }
    
    /**
     * Repeating schedules of different types are treated as non-conflicting. For the same type,
     * both are turned into maps from repeat day to periods, and only days present in both are
     * compared. One-off schedules compare their absolute millisecond intervals directly. Example,
     * weekly: A runs 22:00 to 02:00 on day D, and B runs 01:00 to 03:00 on the day after D. A's
     * part after midnight (00:00 to 02:00) is filed under that next day and overlaps B, so the
     * result is false.
     */
    private static boolean isExclusiveTime(SspScheduleConfiguration schedule,
            SspScheduleConfiguration existSchedule, TimeZone currentTimezone, boolean repeat) {
        if(repeat){
            if(!StringUtils.equals(schedule.getRepeatType(), existSchedule.getRepeatType())){
                return true;
            }else{
                // decompose schedule, exist schedule to day:period
                Map<String, Map<String, String>> scheduleTimes = extractRepeatTimes(schedule, currentTimezone);
                Map<String, Map<String, String>> existScheduleTimes = extractRepeatTimes(existSchedule, currentTimezone);
                // start to check time in day 
                for(Iterator<Map.Entry<String, Map<String, String>>> targetEntrys = 
                        scheduleTimes.entrySet().iterator(); targetEntrys.hasNext();){
                    Map.Entry<String, Map<String, String>> targetEntry = targetEntrys.next();
                    Map<String, String> sameDayPeriods = existScheduleTimes.get(targetEntry.getKey());
                    if(sameDayPeriods != null){
                        if(!isExclusiveTime(targetEntry.getValue(), sameDayPeriods)){
                            return false;
                        } // else check next day
                    }// else check next day
                }
                return true;
            }            
        }else{
            return isExclusiveTime(schedule.getStartTime(), schedule.getEndTime(), existSchedule.getStartTime(), existSchedule.getEndTime());
        }
    }

    /**
     *
     * check target period is exclusived by the exist group periods.
     *
     * @param targets
     * @param sameDayPeriods
     * @return
     */    
    private static boolean isExclusiveTime(Map<String, String> targets,
            Map<String, String> sameDayPeriods) {
        // Every target period is tested against every existing period on the same day; one overlap
        // is enough to fail.
        for(Map.Entry<String, String> targetPeriodEntry : targets.entrySet()){
            for(Map.Entry<String, String> existPeriodEntry : sameDayPeriods.entrySet()){
                if(!isExclusiveTime(targetPeriodEntry.getKey(), targetPeriodEntry.getValue(), 
                        existPeriodEntry.getKey(), existPeriodEntry.getValue())){
                    return false;
                }
            }
        }
        
        return true;
    }

    /**
     *
     * Extract the repeat periods of a schedule grouped by day.
     *
     * @param schedule
     * @param currentTimezone 
     * @return
     * @see
     */
    private static Map<String, Map<String, String>> extractRepeatTimes(
            SspScheduleConfiguration schedule, TimeZone currentTimezone) {
        // For the daily type, all periods go under the single key of the daily type's name. For
        // other types, the same periods are filed under each repeatOn entry, and
        // restoreRepeatTimes moves the part of an overnight window after midnight to the following
        // day. A blank repeatOn for a non-daily type logs an error and leaves the map empty, so
        // every comparison passes.
        Map<String, String> periodsTmp = extractPeriodByDay(schedule, currentTimezone);
        Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
        if(SspRepeatType.DAILY.getName().equals(schedule.getRepeatType())){
            result = restoreRepeatTimes(result, schedule.getRepeatType(),
                    SspRepeatType.DAILY.getName(), periodsTmp, schedule.getStartTime());
        }else if(StringUtils.isNotBlank(schedule.getRepeatOn())){
            String[] repeatOnSplits = StringUtils.split(schedule.getRepeatOn(), ',');
            if(repeatOnSplits != null && repeatOnSplits.length > 0){
                // A repeatOn entry that appears twice files the same periods under the same keys
                // again, so the duplicate changes nothing.
                for(String arg : repeatOnSplits){
                    result = restoreRepeatTimes(result, schedule.getRepeatType(), arg,
                            periodsTmp, schedule.getStartTime());
                }
            }else{
                LOG.error("RepeatOn<{}> is invalid.", schedule);
            }
        }else{
            LOG.error("RepeatOn<{}> is invalid.", schedule);
        }

        return  result;
    }

    /**
     * The periods of one repeat day are filed into result, with inner maps created when needed.
     * The same map is returned, or a new one if result was null. A period whose key equals the
     * schedule's start time stays on the repeat day. Any other period, the part after midnight,
     * goes to the day returned by getNextDay. The keys match when the start is a 'HH:mm'
     * millisecond value produced in the same zone, because formatting and reparsing it in
     * extractPeriodByDay returns the same number.
     */
    private static Map<String, Map<String, String>> restoreRepeatTimes(Map<String, Map<String, String>> result, 
            String repeatType, String repeatOnArg,
            Map<String, String> periodsTmp, String startTime) {
        if(result == null ){
            result = new HashMap<String, Map<String, String>>();
        }
        if(SspRepeatType.DAILY.getName().equals(repeatType)){
            repeatOnArg = repeatType;
        }
        // An empty period map, as returned after a parse failure, adds nothing, not even an empty
        // entry for the day.
        if(periodsTmp != null && !periodsTmp.isEmpty()){
            
            Map<String, String>periods = result.get(repeatOnArg);
            if(periods == null ){
                periods = new HashMap<String, String>();
                result.put(repeatOnArg, periods);
            }
            for(Map.Entry<String, String> entry : periodsTmp.entrySet()){
                if(entry.getKey().equals(startTime)){
                    periods.put(startTime,entry.getValue());
                }else{
                    // For the daily type, the next day is the same daily key, so both parts of an
                    // overnight window stay together. When getNextDay returns null, the part after
                    // midnight is dropped and never compared.
                    String nextDay = getNextDay(repeatType, repeatOnArg);
                    if(nextDay != null){
                        Map<String, String> nextPeriods = result.get(nextDay);
                        if(nextPeriods == null){
                            nextPeriods = new HashMap<String, String>();
                            result.put(nextDay, nextPeriods);
                        }
                        nextPeriods.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * This returns the repeat day after repeatOnArg for the given type. Daily maps to itself, and
     * weekly moves to the following day through SspRepeatOnWeek, wrapping Saturday to Sunday.
     * Monthly adds one and wraps 31 to 1, so '15' gives '16' and '31' gives '1'. An unknown weekly
     * name, or any other type, logs an error and gives null. A monthly argument must be numeric,
     * which checkRepeatOn ensures, because Integer.valueOf throws otherwise.
     */
    private static String getNextDay(String repeatType, String repeatOnArg) {
        if(SspRepeatType.DAILY.getName().equals(repeatType)){
            return SspRepeatType.DAILY.getName();
        } else if(SspRepeatType.WEEKLY.getName().equals(repeatType)){
            SspRepeatOnWeek sspRepeatOnWeek = SspRepeatOnWeek.getSspRepeat(repeatOnArg);
            if(sspRepeatOnWeek != null){
                int nextDayOfWeek = sspRepeatOnWeek.getDayOfWeek();
                if( nextDayOfWeek == SspRepeatOnWeek.Sat.getDayOfWeek()){
                    nextDayOfWeek = SspRepeatOnWeek.Sun.getDayOfWeek();
                }else{
                    nextDayOfWeek++;
                }
                sspRepeatOnWeek = SspRepeatOnWeek.getSspRepeat(nextDayOfWeek);
                if(sspRepeatOnWeek != null){
                    return sspRepeatOnWeek.getName();
                }else{
                    LOG.error("NextDayOfWeek<{}> is invalid.",nextDayOfWeek);
                }                
            }
        }
        if(SspRepeatType.MONTHLY.getName().equals(repeatType)){
            int nextDay = Integer.valueOf(repeatOnArg);
            if(nextDay == MONTH_DAY_MAX){
                nextDay = MONTH_DAY_MIN;
            }else{
                nextDay++;
            }
            return String.valueOf(nextDay);
        }
        LOG.error("RepeatOnArg<{}> for repeatType<{}> is invalid.", StringHelper.replaceBlank(repeatOnArg), StringHelper.replaceBlank(repeatType));
        return null;
    }

    /**
     * Extract repeat time per day for group schedule.
     * @param schedule
     * @param currentTimezone 
     * @return
     */
    private static Map<String, String> extractPeriodByDay(SspScheduleConfiguration schedule, TimeZone currentTimezone) {
        // Start and end are reduced to times of day on the epoch day in the zone, and returned as
        // a map from period start to period end, both as strings. An end at exactly midnight is
        // read as 24:00, so a window ending at midnight does not wrap. An end at or before the
        // start splits the window into start to 24:00 and 00:00 to end. Example in UTC: 22:00 to
        // 02:00 gives {'79200000': '86400000', '0': '7200000'}. Unparsable or non-numeric times
        // log an error and give an empty map.
        Map<String, String> periods = new HashMap<String, String>();
        SimpleDateFormat format = new SimpleDateFormat(REPEAT_TIME_PATTERN);
        format.setTimeZone(currentTimezone);
        try {
            long startTimeLong = format.parse(format.format(new Date(Long.parseLong(schedule.getStartTime())))).getTime();
            long endTimeLong = format.parse(format.format(new Date(Long.parseLong(schedule.getEndTime())))).getTime();  
            
            // The default SimpleDateFormat is lenient, so '24:00' parses as midnight of the next
            // day, exactly one day after '00:00'. In a zone east of UTC the '00:00' value is
            // negative, for example -28,800,000 at UTC+8.
            long ctz24Clock = format.parse(CLOCK_24).getTime();
            long ctz0Clock = format.parse(CLOCK_0).getTime();
            
            if(endTimeLong == ctz0Clock){
                endTimeLong = ctz24Clock;
            }
            
            if(endTimeLong <= startTimeLong){                
                periods.put(String.valueOf(startTimeLong), String.valueOf(ctz24Clock));
                periods.put(String.valueOf(ctz0Clock), String.valueOf(endTimeLong));
            }else{
                periods.put(String.valueOf(startTimeLong), String.valueOf(endTimeLong));
            }            
        } catch (ParseException|NumberFormatException e) {
            LOG.error("StartTime or endTime<{}> is invalid.", schedule);
        }
        return periods;
    }    
    
    /**
     * Intervals are half-open, so intervals that only touch do not conflict: [10, 20) and [20, 30)
     * pass, while [10, 25) and [20, 30) fail. A blank target, or an existing pair whose two values
     * are both empty, passes. If only one existing value is empty, or any value is not numeric,
     * the parse failure is logged and the result is false.
     */
    private static boolean isExclusiveTime(String startTime, String endTime,
            String existStartTime, String existEndTime) {
        if(StringUtils.isNotBlank(startTime) && StringUtils.isNotBlank(endTime)){
            if(StringUtils.isEmpty(existStartTime) && StringUtils.isEmpty(existEndTime)){
                return true;
            }else{
                try{
                    long startTimeLong = Long.parseLong(startTime);
                    long endTimeLong = Long.parseLong(endTime); 
                    
                    long existStartTimeLong = Long.parseLong(existStartTime);
                    long existEndTimeLong = Long.parseLong(existEndTime); 
                    
                    if(startTimeLong >= existEndTimeLong || endTimeLong <= existStartTimeLong){
                        return true;
                    }
                    
                }catch(NumberFormatException e){
                    LOG.error("Parse period encountered NumberFormatException <start time={},end time={},exist startTime={},exist endTime={}>.",
                            StringHelper.replaceBlank(startTime), StringHelper.replaceBlank(endTime), StringHelper.replaceBlank(existStartTime), StringHelper.replaceBlank(existEndTime));
                }
                return false;
            }
        }else{
            return true;
        }
    }

    /**
     *
     * check the schedule configuration and replace its time fields with utc timestamps as needed.
     *
     * @param schedule
     * @return
     * @see
     */
    private static boolean checkAndModifyScheduleConfig(String groupName, SspScheduleConfiguration schedule,TimeZone currentTimezone ) {
        // One submitted schedule is validated and rewritten in place; true means valid. A
        // repeating schedule needs a known repeat type and repeatOn values valid for that type;
        // repeatOn is cleared for the daily type. Its start and end must be 'HH:mm' times and
        // become epoch-millisecond strings in the zone; equal times are allowed. Example at UTC+8:
        // repeating '08:30' to '17:00' becomes '1800000' to '32400000'.
        String startTime = schedule.getStartTime();
        String endTime = schedule.getEndTime();
        String repeatType = schedule.getRepeatType();
        String repeatOn = schedule.getRepeatOn();
        if(Boolean.TRUE.toString().equals(schedule.getRepeat())){
            if(SspRepeatType.getSspRepeatType(repeatType) != null){
                if(checkRepeatOn(repeatType, repeatOn)){
                    if(SspRepeatType.DAILY.getName().equals(repeatType)){
                        schedule.setRepeatOn(StringUtils.EMPTY);
                    }
                    // A null time is passed on as null, which counts as a parse failure below.
                    String utcstartTime = startTime == null ? null : format2UTCtimeStamp(startTime, currentTimezone, REPEAT_TIME_PATTERN);
                    String utcendTime = endTime == null ? null : format2UTCtimeStamp(endTime, currentTimezone, REPEAT_TIME_PATTERN);     
                    if(StringUtils.isNotBlank(utcstartTime) && StringUtils.isNotBlank(utcendTime)){
                        schedule.setStartTime(utcstartTime);
                        schedule.setEndTime(utcendTime);  
                        return true;
                    }else{
                        LOG.error("Group={} Schedule repeat time for plan <{}> is invalid.", StringHelper.replaceBlank(groupName), schedule);
                        return false;
                    }
                }else{
                    LOG.error("Group={} Schedule repeatOn for plan<{}> is invalid.", StringHelper.replaceBlank(groupName), schedule);
                    return false;
                }
            }else{
                LOG.error("Group={} Schedule repeatType for plan <{}> is invalid.", StringHelper.replaceBlank(groupName), schedule);
                return false;
            }
        }else{
            // A one-off schedule loses any repeat type and repeatOn. Both times must parse as
            // 'yyyy-MM-dd HH:mm:ss' in the zone, with start strictly before end.
            schedule.setRepeatOn(StringUtils.EMPTY);
            schedule.setRepeatType(StringUtils.EMPTY);
            if(StringUtils.isNotBlank(startTime) && StringUtils.isNotBlank(endTime)){
                String utcstartTime = format2UTCtimeStamp(startTime, currentTimezone, NON_REPEAT_TIME_PATTERN);
                String utcendTime = format2UTCtimeStamp(endTime, currentTimezone, NON_REPEAT_TIME_PATTERN);
                if(StringUtils.isNotBlank(utcstartTime) && StringUtils.isNotBlank(utcendTime)){
                    // Both strings come from format2UTCtimeStamp and passed the blank check, so
                    // they are numeric and parse without error.
                    long utcstartTimeLong = Long.parseLong(utcstartTime);
                    long utcendTimeLong = Long.parseLong(utcendTime);
                    if(utcstartTimeLong < utcendTimeLong){
                        schedule.setStartTime(utcstartTime);
                        schedule.setEndTime(utcendTime);   
                    }else{
                        LOG.error("Group={} Schedule time for non-repeat plan<{}> is invalid.", StringHelper.replaceBlank(groupName), schedule);
                        return false;
                    }
                }else{
                    LOG.error("Group={} Schedule time for non-repeat plan<{}> is invalid.", StringHelper.replaceBlank(groupName), schedule);
                    return false;
                }                
            }else{
                // Exactly one time set is rejected. Neither time set is accepted as a schedule
                // with no window.
                if(StringUtils.isNotBlank(startTime) || StringUtils.isNotBlank(endTime)){
                    LOG.error("Group={} Schedule time for non-repeat plan<{}> is invalid.", StringHelper.replaceBlank(groupName), schedule);
                    return false;
                }
            }   
            return true;
        }    
    }

    /**
     *
     * check the repeat on arguments against the repeat type.
     *
     * @param repeatType
     * @param repeatOn
     * @return
     */    
    public static boolean checkRepeatOn(String repeatType, String repeatOn) {
        // The daily type accepts any repeatOn, even an empty one. Other types need at least one
        // comma-separated value; after duplicates are removed, each weekly value must be a name
        // SspRepeatOnWeek knows, and each monthly value an integer from 1 to 31. Example: monthly
        // '1,15,15' passes, '0,15' and 'x' fail, and an empty value fails for both types.
        int day;
        if(SspRepeatType.DAILY.getName().equals(repeatType)){
            return true;
        }
        String[] splits = StringUtils.split(repeatOn, ",");
        if(splits != null && splits.length > 0){
            List<String> asList = Arrays.asList(splits);
            Set<String> asSet = new HashSet<String>(asList);
            for(String string : asSet){
                if(SspRepeatType.WEEKLY.getName().equals(repeatType)){
                    if(SspRepeatOnWeek.getSspRepeat(string) == null){
                        return false;
                    }
                }else if(SspRepeatType.MONTHLY.getName().equals(repeatType)){
                    try {
                        day = Integer.parseInt(string);
                        if(day < MONTH_DAY_MIN || day > MONTH_DAY_MAX){
                            return false;
                        }
                    } catch (NumberFormatException e) {
                        LOG.error("RepeatOnMonthly <{}> is invalid.", StringHelper.replaceBlank(repeatOn));
                        return false;
                    }
                }
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * The merge happens in place and returns the list to keep using. A null incoming list returns
     * targets, and a null targets list returns a new list holding the incoming entries. Otherwise
     * each incoming entry named 'CPU' is first renamed 'CPU SHARE' on the incoming object itself.
     * It is then matched on both name and group name. A match merges component definitions into
     * the existing entry, and no match appends the incoming entry.
     */
    public static List<SspCoarseConfig> mergeCoarseConfig(List<SspCoarseConfig> targets,
            List<SspCoarseConfig> newCoarseConfigs) {
        if(newCoarseConfigs == null){
            return targets;
        }
        if(targets == null){
            targets = new ArrayList<SspCoarseConfig>();
            targets.addAll(newCoarseConfigs);
            return targets;
        }
        for(SspCoarseConfig sspCoarseConfig : newCoarseConfigs){
            if("CPU".equals(sspCoarseConfig.getName())){
                sspCoarseConfig.setName("CPU SHARE");
            }
            
            SspCoarseConfig exist = null;
            for(SspCoarseConfig target : targets){
                if(StringUtils.equals(sspCoarseConfig.getName(), target.getName()) 
                        && StringUtils.equals(sspCoarseConfig.getGroupName(), target.getGroupName())){
                    exist = target;
                    break;
                }
            }            
            if(exist != null){                
                // The result of the merge is set back on the existing entry, because
                // mergeCoarseConfigDefs returns a new list when the existing one was null.
                exist.setComponents(mergeCoarseConfigDefs(exist.getComponents(), sspCoarseConfig.getComponents()));
            }else{
                targets.add(sspCoarseConfig);
            }
        }
        return targets;
    }    
    
    /**
     *
     * merge detail configurations into targets.
     *
     * @param targets
     * @param components
     * @return
     */
    private static List<SspCoarseConfigDefinition> mergeCoarseConfigDefs(
            List<SspCoarseConfigDefinition> targets,
            List<SspCoarseConfigDefinition> components) {
        // Definitions are keyed on component name. An existing definition takes the incoming
        // value, even a null one, and an unmatched definition is appended. Null inputs follow the
        // same rules as in mergeCoarseConfig.
        if(components == null){
            return targets;
        }
        if(targets == null){
            targets = new ArrayList<SspCoarseConfigDefinition>();
            targets.addAll(components);
            return targets;
        }
        for(SspCoarseConfigDefinition config : components){
            SspCoarseConfigDefinition exist = null;
            for(SspCoarseConfigDefinition target : targets){
                if(StringUtils.equals(config.getComponentName(), target.getComponentName())){
                    exist = target;
                    break;
                }
            }            
            if(exist != null){
                exist.setValue(config.getValue());
            }else{
                targets.add(config);
            }
            
        }
        return targets;
    }

    /**
     * Stored epoch-millisecond strings are converted in place into display text in the given zone.
     * Repeating schedules get 'HH:mm' and others 'yyyy-MM-dd HH:mm:ss'. This reverses
     * checkAndModifyScheduleConfig, so a repeating start stored as '1800000' reads '08:30' at
     * UTC+8. Blank or invalid values become empty strings. A null zone raises an SspException, and
     * a null schedule is ignored.
     */
    public static void convertUTCTime2Timezone(SspScheduleConfiguration scheduleConfiguration, TimeZone currentTimezone) {
        if(currentTimezone == null){
            LOG.error("CurrentTimezone is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        }else{
            if(scheduleConfiguration != null){
                String startTimeStr = StringUtils.EMPTY;
                String endTimeStr = StringUtils.EMPTY;
                if(Boolean.TRUE.toString().equals(scheduleConfiguration.getRepeat())){
                    startTimeStr = SspUtil.utcTimestampFormat2Timezone(
                            scheduleConfiguration.getStartTime(), currentTimezone, REPEAT_TIME_PATTERN);
                    endTimeStr = SspUtil.utcTimestampFormat2Timezone(
                            scheduleConfiguration.getEndTime(), currentTimezone, REPEAT_TIME_PATTERN);
                }else{
                    startTimeStr = SspUtil.utcTimestampFormat2Timezone(
                            scheduleConfiguration.getStartTime(), currentTimezone, NON_REPEAT_TIME_PATTERN);
                    endTimeStr = SspUtil.utcTimestampFormat2Timezone(
                            scheduleConfiguration.getEndTime(), currentTimezone, NON_REPEAT_TIME_PATTERN);
                }
                scheduleConfiguration.setStartTime(startTimeStr);
                scheduleConfiguration.setEndTime(endTimeStr);
            }
        }
    }
    
    /**
     * get the config definition list of the meta service. 
     * @param clusterId 
     * @param configDefinitionRepository
     * @return
     */
    public static ConfigurationsSummary getMetaServiceConfigs(int clusterId,
            ConfigDefinitionRepository configDefinitionRepository) {
        // The repository is asked for the 'meta' service's configurations in the default language.
        return configDefinitionRepository.getServiceConfigs(clusterId, SspUtil.SSP_SCHEDULE_PLAN_COMPONENT_NAME, SspUtil.DEFAULT_LAN, false);
    }

    /**
     * This collects the distinct component names across all CTDs of the profile. The set is empty
     * for a null profile or when there are no CTDs.
     */
    public static Set<String> getSspConfigComponents(SspDetailProfile detailProfile) {
        Set<String> sspConfigComponents = new HashSet<String>();
        if(detailProfile != null && detailProfile.getDetailCTDs() != null 
                && !detailProfile.getDetailCTDs().isEmpty()){
            for(SspDetailCTD sspDetailCTD : detailProfile.getDetailCTDs()){
                sspConfigComponents.add(sspDetailCTD.getComponentName());
            }
        }
        return sspConfigComponents;
    }

    /**
     * This returns the cluster's services whose component name is in the given set, in the
     * cluster's service order. Since the set holds distinct names, each service is added at most
     * once. The set must not be null when a cluster is given, and a null cluster gives an empty
     * list.
     */
    public static List<ManagedService> getInstalledSspServices(ManagedCluster managedCluster, Set<String> sspConfigComponents){
        List<ManagedService> installedSspServices = new ArrayList<ManagedService>();
        if(managedCluster != null){
            for(ManagedService service : managedCluster.getServices()){
                for(String component : sspConfigComponents){
                    if(StringUtils.equals(component, service.getComponentName())){
                        installedSspServices.add(service);
                    }
                }
            }
        }
        return installedSspServices;
    }

}
// CHECKSTYLE:ON
