/*
 * Converts static service pool settings between the controller-side Ssp entity model and the web
 * API model, in both directions. Going out, convert2APIStaticServicePool splits a cluster
 * configuration into system CPU and memory values and a list of config groups. Each group becomes
 * a schedule, per-service weights and detail configs, and each detail config's instances are
 * bucketed into sub configs whose values are summed back onto the parent. Coming in,
 * convert2SspClusterConfiguration and convert2SspGenConfigRequest rebuild name/value
 * SspConfiguration lists from typed fields. All methods are static and hold no state; numeric
 * strings are parsed with Integer.valueOf, with null or empty read as 0.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.GenSspServicesConfigGroup;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspGenConfigRequest;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspInstanceDetailConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspInstanceGroupDetailConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspScheduleConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceBasicConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceDetailConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceResourceConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServicesConfigGroup;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServicesConfigurations;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSupportedServices;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSysConfiguration;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPCalcRequest;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPConfigGroup;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPDetailConfig;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPInstanceConfig;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPScheduleConfig;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPScheduleConfig.RepeatType;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPSubConfig;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPSupportedService;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPSysConfig;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPWeightConfig;
import com.huawei.bigdata.om.web.api.model.servicepool.APIStaticServicePool;
import com.huawei.bigdata.om.web.api.util.APIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless converter: every method is static and the only shared data are the constant keys
 * below, so calls can be made in any order.
 */
public class ServicePoolConverter {

    private static final Logger LOG = LoggerFactory.getLogger(ServicePoolConverter.class);

    /**
     * Name keys matched against SspConfiguration entries: CPU and Memory are the system-level
     * keys, while CPU LIMIT, CPU SHARE, I/O and Memory are the per-service weight keys, so Memory
     * serves both lists.
     */
    private static final String SSP_CONFIG_CPU = "CPU";
    private static final String SSP_CONFIG_MEMORY = "Memory";
    private static final String SSP_CONFIG_CPU_LIMIT = "CPU LIMIT";
    private static final String SSP_CONFIG_CPU_SHARE = "CPU SHARE";
    private static final String SSP_CONFIG_IO = "I/O";

    /**
     * Repeat type strings of the Ssp schedule model; the API RepeatType enum maps to these three,
     * and RepeatType.NONE maps to the empty string.
     */
    private static final String REPEAT_TYPE_DAILY = "Daily";
    private static final String REPEAT_TYPE_WEEKLY = "Weekly";
    private static final String REPEAT_TYPE_MONTHLY = "Monthly";

    /**
     * Only a group whose name equals this exactly, case-sensitive, gets a Memory weight entry when
     * weights are converted back to the Ssp model.
     */
    private static final String SSP_DEFAULT_GROUP_NAME = "default";

    /**
     * Outbound entry point: system settings and service resource groups are converted
     * independently and attached to a new API object; sspConfig and both of its parts must be
     * non-null, since they are dereferenced directly.
     */
    public static APIStaticServicePool convert2APIStaticServicePool(SspClusterConfiguration sspConfig) {
        APIStaticServicePool staticServicePool = new APIStaticServicePool();
        staticServicePool.setSysConfiguration(convert2SysConfiguration(sspConfig.getSysConfiguration()));
        staticServicePool.setConfigGroups(convert2ConfigGroups(sspConfig.getServiceResConfiguration()));
        return staticServicePool;
    }

    /**
     * Output keeps the input group order; the effective group name is read once and handed to each
     * group so exactly the matching groups are flagged effective.
     */
    private static List<APISSPConfigGroup> convert2ConfigGroups(
            SspServiceResourceConfiguration serviceResConfiguration) {
        List<APISSPConfigGroup> sspConfigGroupList = new ArrayList<APISSPConfigGroup>();
        String effectiveGroupName = serviceResConfiguration.getEffectiveGroupName();
        List<SspServicesConfigGroup> servicesConfigGroups = serviceResConfiguration.getServicesConfigGroups();
        for (SspServicesConfigGroup sspConfigGroup : servicesConfigGroups) {
            // SspServicesConfigGroup转换APISSPConfigGroup
            sspConfigGroupList.add(convert2APISSPConfigGroup(sspConfigGroup, effectiveGroupName));
        }
        return sspConfigGroupList;
    }

    private static APISSPConfigGroup convert2APISSPConfigGroup(SspServicesConfigGroup sspConfigGroup,
            String effectiveGroupName) {
        APISSPConfigGroup apiSSPConfigGroup = new APISSPConfigGroup();

        apiSSPConfigGroup.setGroupName(sspConfigGroup.getGroupName());

        // The effective name is the receiver of equals, so it must be non-null; a group whose own
        // name is null is never effective.
        apiSSPConfigGroup.setEffective(effectiveGroupName.equals(sspConfigGroup.getGroupName()) ? true : false);

        apiSSPConfigGroup.setScheduleConfig(convert2ScheduleConfig(sspConfigGroup.getScheduleConfiguration()));

        // Basic configurations feed the weight configs and detail configurations feed the detail
        // configs; getServicesConfigurations() must be non-null here.
        apiSSPConfigGroup.setServiceWeightConfigs(
                convert2ServiceWeightConfigs(sspConfigGroup.getServicesConfigurations().getBasicConfigurations()));

        apiSSPConfigGroup.setDetailConfigs(
                convert2APIDetailConfigs(sspConfigGroup.getServicesConfigurations().getDetailConfigurations()));

        return apiSSPConfigGroup;
    }

    /**
     * One API detail config per input entry, in the same order; a null list throws
     * NullPointerException at the loop.
     */
    private static List<APISSPDetailConfig> convert2APIDetailConfigs(
            List<SspServiceDetailConfiguration> detailConfigurations) {
        List<APISSPDetailConfig> apiSSPDetailConfigList = new ArrayList<APISSPDetailConfig>();
        for (SspServiceDetailConfiguration detailConfig : detailConfigurations) {
            apiSSPDetailConfigList.add(convert2APISSPDetailConfig(detailConfig));
        }

        return apiSSPDetailConfigList;
    }

    /**
     * Copies the identity and value fields one to one; hostCount is the raw instance count
     * whatever the grouping, so the instance list must be non-null here.
     */
    private static APISSPDetailConfig convert2APISSPDetailConfig(SspServiceDetailConfiguration detailConfig) {
        APISSPDetailConfig apiSSPDetailConfig = new APISSPDetailConfig();

        apiSSPDetailConfig.setClassification(detailConfig.getCategory());
        apiSSPDetailConfig.setConfigName(detailConfig.getName());
        apiSSPDetailConfig.setConfigValue(detailConfig.getValue());
        apiSSPDetailConfig.setValueConf(detailConfig.getvConf());
        apiSSPDetailConfig.setValueUnit(detailConfig.getvUnit());
        apiSSPDetailConfig.setRoleName(detailConfig.getRoleName());
        apiSSPDetailConfig.setServiceName(detailConfig.getServiceName());
        apiSSPDetailConfig.setComponentName(detailConfig.getComponentName());
        apiSSPDetailConfig.setDisplayName(detailConfig.getDisplayName());
        apiSSPDetailConfig.setHostCount(detailConfig.getInstances().size());
        apiSSPDetailConfig.setSumValue(detailConfig.getValue());
        // The half-built API object is passed in so the sub-config step can overwrite sumValue
        // with the total computed from the individual instance values.
        apiSSPDetailConfig.setSubConfigs(convert2APISSPSubConfigs(apiSSPDetailConfig, detailConfig));

        return apiSSPDetailConfig;
    }

    /**
     * Two modes. If instance groups exist, each group becomes a sub config holding the instances
     * whose group name matches, with the group's value and the instances' own nonuniform flags
     * kept. If there are no groups but there are instances, instances are bucketed by their group
     * name and then normalised by rebuildAPISSPSubConfigs. With neither, the list is empty and
     * sumValue becomes "0".
     */
    private static List<APISSPSubConfig> convert2APISSPSubConfigs(APISSPDetailConfig apiSSPDetailConfig,
            SspServiceDetailConfiguration detailConfig) {
        int sumValue = 0;
        List<APISSPSubConfig> subConfigs = new ArrayList<APISSPSubConfig>();
        if (detailConfig.getInstanceGroups() != null && !detailConfig.getInstanceGroups().isEmpty()) {

            // Example: groups A and B, instances x(A,"4"), y(A,"6",nonuniform), z(B,"2") give A
            // with 2 instances and nonuniformCount 1, B with 1 instance, and a sum of 12 across
            // all groups.
            for (SspInstanceGroupDetailConfiguration instanceGroupConfig : detailConfig.getInstanceGroups()) {
                APISSPSubConfig subConfig = new APISSPSubConfig();
                subConfig.setInstanceGroupName(instanceGroupConfig.getGroupName());
                subConfig.setConfigValue(instanceGroupConfig.getValue());
                List<APISSPInstanceConfig> instanceConfigs = new ArrayList<APISSPInstanceConfig>();

                int totalCount = 0;
                int nonuniformCount = 0;
                for (SspInstanceDetailConfiguration instanceConfig : detailConfig.getInstances()) {
                    // StringUtils.equals treats two nulls as equal, so instances without a group
                    // name join a group whose name is also null; instances naming no listed group
                    // are left out of every sub config and out of the sum.
                    if (StringUtils.equals(subConfig.getInstanceGroupName(), instanceConfig.getInstanceGroupName())) {
                        APISSPInstanceConfig apiInstanceConfig = new APISSPInstanceConfig();
                        apiInstanceConfig.setInstanceIp(instanceConfig.getIpAddress());
                        apiInstanceConfig.setConfigValue(instanceConfig.getValue());
                        apiInstanceConfig.setNonuniform(instanceConfig.isNouniform());
                        if (instanceConfig.isNouniform()) {
                            ++nonuniformCount;
                        }
                        instanceConfigs.add(apiInstanceConfig);
                        // Null or empty values add 0; a non-numeric value makes Integer.valueOf
                        // throw NumberFormatException and aborts the whole conversion.
                        sumValue += Integer.valueOf(
                                StringUtils.isEmpty(instanceConfig.getValue()) ? "0" : instanceConfig.getValue());
                        totalCount++;
                    }

                }

                subConfig.setInstanceConfigs(instanceConfigs);
                subConfig.setTotalCount(totalCount);
                subConfig.setNonuniformCount(nonuniformCount);
                subConfigs.add(subConfig);
            }

        } else if (detailConfig.getInstances() != null && !detailConfig.getInstances().isEmpty()) {

            // Fallback path: group membership is rebuilt from each instance's own group name, in
            // first-seen order, and every instance is marked nonuniform.
            for (SspInstanceDetailConfiguration instanceConfig : detailConfig.getInstances()) {
                APISSPInstanceConfig apiInstanceConfig = new APISSPInstanceConfig();
                apiInstanceConfig.setInstanceIp(instanceConfig.getIpAddress());
                apiInstanceConfig.setConfigValue(instanceConfig.getValue());
                apiInstanceConfig.setNonuniform(true);

                APISSPSubConfig subConfig = new APISSPSubConfig();
                subConfig.setInstanceGroupName(instanceConfig.getInstanceGroupName());
                // A fresh sub config is built for every instance but is kept only when its group
                // name has not been seen yet; otherwise the instance goes into the existing entry
                // and this object is dropped.
                subConfig.getInstanceConfigs().add(apiInstanceConfig);
                if (subConfigs.isEmpty()) {
                    subConfigs.add(subConfig);
                } else {
                    boolean inGroups = false;
                    // Linear search over the groups collected so far, using StringUtils.equals so
                    // instances with a null group name share one bucket.
                    for (int i = 0; i < subConfigs.size(); i++) {
                        if (StringUtils.equals(subConfigs.get(i).getInstanceGroupName(),
                                subConfig.getInstanceGroupName())) {
                            subConfigs.get(i).getInstanceConfigs().add(apiInstanceConfig);
                            inGroups = true;
                            break;
                        }
                    }
                    if (!inGroups) {
                        subConfigs.add(subConfig);
                    }
                }

            }
            // The sum is taken only after the values are normalised, so it reflects the rewritten
            // per-instance values, not the original ones.
            sumValue = rebuildAPISSPSubConfigs(subConfigs);
        }

        // Always overwrites the sumValue copied earlier, for example "0" when there are no
        // instances at all.
        apiSSPDetailConfig.setSumValue(String.valueOf(sumValue));

        return subConfigs;
    }

    /**
     * For each sub config the group value becomes the smallest instance value, the count becomes
     * the instance count and nonuniformCount is reset to 0. Every instance is then rewritten to
     * that minimum and flagged nonuniform, so each group adds minimum times count to the returned
     * sum. Example: values "8" and "6" give a group value of "6", both instances set to "6", and a
     * sum of 12. With "8" and "" the minimum is 0, because empty reads as 0.
     */
    private static int rebuildAPISSPSubConfigs(List<APISSPSubConfig> subConfigs) {
        int sumValue = 0;

        for (APISSPSubConfig subConfig : subConfigs) {
            // A sub config with no instances keeps 0 as its value and adds nothing to the sum.
            int minConfigValue = 0;
            for (int i = 0; i < subConfig.getInstanceConfigs().size(); i++) {
                String instanceConfigValueStr = subConfig.getInstanceConfigs().get(i).getConfigValue();
                int instanceConfigValue = Integer
                        .valueOf(StringUtils.isEmpty(instanceConfigValueStr) ? "0" : instanceConfigValueStr);
                // The first instance seeds the minimum, so positive values are compared against a
                // real value rather than the initial 0.
                if (i == 0) {
                    minConfigValue = instanceConfigValue;
                    continue;
                } else if (instanceConfigValue < minConfigValue) {
                    minConfigValue = instanceConfigValue;
                }
            }
            subConfig.setConfigValue(String.valueOf(minConfigValue));
            subConfig.setTotalCount(subConfig.getInstanceConfigs().size());
            subConfig.setNonuniformCount(0);
            for (APISSPInstanceConfig instanceConfig : subConfig.getInstanceConfigs()) {
                // Compares the strings, not the numbers, so a value such as "06" is also rewritten
                // to the canonical "6".
                if (!StringUtils.equals(instanceConfig.getConfigValue(), subConfig.getConfigValue())) {
                    instanceConfig.setConfigValue(subConfig.getConfigValue());
                }
                instanceConfig.setNonuniform(true);
                sumValue += Integer
                        .valueOf(StringUtils.isEmpty(instanceConfig.getConfigValue()) ? "0" : instanceConfig.getConfigValue());
            }

        }

        return sumValue;
    }

    /**
     * One weight config per basic configuration, in input order.
     */
    private static List<APISSPWeightConfig> convert2ServiceWeightConfigs(
            List<SspServiceBasicConfiguration> basicConfigurations) {
        List<APISSPWeightConfig> apiSSPWeightConfigList = new ArrayList<APISSPWeightConfig>();
        for (SspServiceBasicConfiguration sspServConfig : basicConfigurations) {
            apiSSPWeightConfigList.add(convert2APISSPWeightConfig(sspServConfig));
        }

        return apiSSPWeightConfigList;
    }

    private static APISSPWeightConfig convert2APISSPWeightConfig(SspServiceBasicConfiguration sspServConfig) {
        APISSPWeightConfig apiSSPWeightConfig = new APISSPWeightConfig();
        apiSSPWeightConfig.setServiceName(sspServConfig.getServiceName());
        apiSSPWeightConfig.setComponentName(sspServConfig.getComponentName());
        apiSSPWeightConfig.setDisplayName(sspServConfig.getDisplayName());
        // Each value is parsed before its name is checked, so even an entry with an unrecognised
        // name must hold an empty or numeric value. Unknown names are otherwise ignored, and when
        // a name repeats the last value wins.
        for (SspConfiguration sspconfig : sspServConfig.getConfigurations()) {
            int value = Integer.valueOf(StringUtils.isEmpty(sspconfig.getValue()) ? "0" : sspconfig.getValue());
            switch (sspconfig.getName()) {
                case SSP_CONFIG_CPU_LIMIT:
                    apiSSPWeightConfig.setCpuLimit(value);
                    break;
                case SSP_CONFIG_CPU_SHARE:
                    apiSSPWeightConfig.setCputShare(value);
                    break;
                case SSP_CONFIG_IO:
                    apiSSPWeightConfig.setIo(value);
                    break;
                case SSP_CONFIG_MEMORY:
                    apiSSPWeightConfig.setMemory(value);
                    break;
                default:
                    break;
            }
        }

        return apiSSPWeightConfig;
    }

    /**
     * For a one-off schedule (null or empty repeat type), non-empty start and end times are
     * converted from the bar-separated form to ISO 8601 by APIUtils; repeating schedules pass
     * their times through unchanged.
     */
    private static APISSPScheduleConfig convert2ScheduleConfig(SspScheduleConfiguration scheduleConfiguration) {
        APISSPScheduleConfig apiSSPScheduleConfig = new APISSPScheduleConfig();
        apiSSPScheduleConfig.setEndTime(StringUtils.isEmpty(scheduleConfiguration.getRepeatType()) &&
                !StringUtils.isEmpty(scheduleConfiguration.getEndTime())
                         ? APIUtils.toISO8601TimeFromTimeWithBar(scheduleConfiguration.getEndTime())
                         : scheduleConfiguration.getEndTime());
        apiSSPScheduleConfig.setRepeatOn(scheduleConfiguration.getRepeatOn());
        apiSSPScheduleConfig.setStartTime(StringUtils.isEmpty(scheduleConfiguration.getRepeatType()) &&
                !StringUtils.isEmpty(scheduleConfiguration.getStartTime())
                        ? APIUtils.toISO8601TimeFromTimeWithBar(scheduleConfiguration.getStartTime())
                        : scheduleConfiguration.getStartTime());
        // The empty case yields NONE, matching the one-off test used for the times above; any
        // unlisted string leaves repeatType unset on the result.
        switch (scheduleConfiguration.getRepeatType()) {
            case REPEAT_TYPE_DAILY:
                apiSSPScheduleConfig.setRepeatType(RepeatType.EVERY_DAY);
                break;
            case REPEAT_TYPE_WEEKLY:
                apiSSPScheduleConfig.setRepeatType(RepeatType.EVERY_WEEK);
                break;
            case REPEAT_TYPE_MONTHLY:
                apiSSPScheduleConfig.setRepeatType(RepeatType.EVERY_MONTH);
                break;
            case "":
                apiSSPScheduleConfig.setRepeatType(RepeatType.NONE);
                break;
            default:
                break;

        }

        return apiSSPScheduleConfig;
    }

    /**
     * Only the CPU and Memory entries are used, and a later duplicate overwrites an earlier one;
     * every value is parsed first, so a non-numeric value under any name throws
     * NumberFormatException.
     */
    private static APISSPSysConfig convert2SysConfiguration(SspSysConfiguration sysConfiguration) {
        APISSPSysConfig sspSysConfig = new APISSPSysConfig();
        List<SspConfiguration> configurations = sysConfiguration.getConfigurations();
        for (SspConfiguration config : configurations) {
            int value = Integer.valueOf(StringUtils.isEmpty(config.getValue())?"0":config.getValue());
            // equals is called on the name, so each configuration entry must carry a non-null
            // name.
            if (config.getName().equals(SSP_CONFIG_CPU)) {
                sspSysConfig.setCpu(value);
            }
            if (config.getName().equals(SSP_CONFIG_MEMORY)) {
                sspSysConfig.setMemory(value);
            }
        }

        return sspSysConfig;
    }

    /**
     * Inbound entry point mirroring convert2APIStaticServicePool; the resource configuration built
     * here carries only the converted group list.
     */
    public static SspClusterConfiguration convert2SspClusterConfiguration(APIStaticServicePool servicePool) {
        SspClusterConfiguration sspClusterConfiguration = new SspClusterConfiguration();
        sspClusterConfiguration.setSysConfiguration(convert2SysConfiguration(servicePool.getSysConfiguration()));
        sspClusterConfiguration
                .setServiceResConfiguration(convert2ServiceResConfiguration(servicePool.getConfigGroups()));

        return sspClusterConfiguration;
    }

    private static SspServiceResourceConfiguration convert2ServiceResConfiguration(
            List<APISSPConfigGroup> configGroups) {
        SspServiceResourceConfiguration sspServiceResourceConfig = new SspServiceResourceConfiguration();
        sspServiceResourceConfig.setServicesConfigGroups(convert2ServicesConfigGroups(configGroups));

        return sspServiceResourceConfig;
    }

    /**
     * Groups are converted one by one in input order; the group name is carried into the weight
     * conversion, where it decides whether Memory is included.
     */
    private static List<SspServicesConfigGroup> convert2ServicesConfigGroups(List<APISSPConfigGroup> configGroups) {
        List<SspServicesConfigGroup> sspServicesConfigGroups = new ArrayList<SspServicesConfigGroup>();
        for (APISSPConfigGroup apiSSPConfigGroup : configGroups) {
            sspServicesConfigGroups.add(convert2SspServicesConfigGroup(apiSSPConfigGroup));
        }

        return sspServicesConfigGroups;
    }

    private static SspServicesConfigGroup convert2SspServicesConfigGroup(APISSPConfigGroup apiSSPConfigGroup) {
        SspServicesConfigGroup sspServicesConfigGroup = new SspServicesConfigGroup();
        sspServicesConfigGroup.setGroupName(apiSSPConfigGroup.getGroupName());
        // The argument is an APISSPScheduleConfig, so this resolves to the API-to-Ssp overload
        // further down, which also accepts a null schedule.
        sspServicesConfigGroup.setScheduleConfiguration(convert2ScheduleConfig(apiSSPConfigGroup.getScheduleConfig()));
        sspServicesConfigGroup.setServicesConfigurations(convert2ServicesConfig(apiSSPConfigGroup));

        return sspServicesConfigGroup;
    }

    /**
     * If either the detail list or the weight list is null, the method returns null rather than an
     * empty object, leaving the group with no services configurations.
     */
    private static SspServicesConfigurations convert2ServicesConfig(APISSPConfigGroup apiSSPConfigGroup) {
        SspServicesConfigurations sspServicesConfigurations = new SspServicesConfigurations();
        if (apiSSPConfigGroup.getDetailConfigs() == null || apiSSPConfigGroup.getServiceWeightConfigs() == null) {
            return null;
        }
        sspServicesConfigurations.setBasicConfigurations(
                convert2BasicConfigs(apiSSPConfigGroup.getServiceWeightConfigs(), apiSSPConfigGroup.getGroupName()));
        sspServicesConfigurations.setDetailConfigurations(convert2DetailConfigs(apiSSPConfigGroup.getDetailConfigs()));

        return sspServicesConfigurations;
    }

    /**
     * One Ssp detail configuration per API detail config, same order; a null list throws at the
     * loop.
     */
    private static List<SspServiceDetailConfiguration> convert2DetailConfigs(List<APISSPDetailConfig> detailConfigs) {
        List<SspServiceDetailConfiguration> detailConfigurations = new ArrayList<SspServiceDetailConfiguration>();
        for (APISSPDetailConfig apiSSPDetailConfig : detailConfigs) {
            detailConfigurations.add(convert2SspServiceDetailConfig(apiSSPDetailConfig));
        }

        return detailConfigurations;
    }

    /**
     * 分类/微服务/组件/配置项/当前值
     * 
     * @param apiSSPDetailConfig
     */
    private static SspServiceDetailConfiguration convert2SspServiceDetailConfig(APISSPDetailConfig apiSSPDetailConfig) {
        // Sub configs map back to instance groups carrying their group value. Only instances
        // flagged nonuniform become instance entries, numbered from "1" separately within each sub
        // config, so IDs repeat across groups. Example: sub config A with flags [true,false,true]
        // gives IDs "1","2", and B with [true] gives "1". Value unit, value conf, host count and
        // sum value are not carried back.
        SspServiceDetailConfiguration sspServiceDetailConfig = new SspServiceDetailConfiguration();
        sspServiceDetailConfig.setName(apiSSPDetailConfig.getConfigName());
        sspServiceDetailConfig.setCategory(apiSSPDetailConfig.getClassification());
        sspServiceDetailConfig.setRoleName(apiSSPDetailConfig.getRoleName());
        sspServiceDetailConfig.setServiceName(apiSSPDetailConfig.getServiceName());
        sspServiceDetailConfig.setComponentName(apiSSPDetailConfig.getComponentName());
        sspServiceDetailConfig.setDisplayName(apiSSPDetailConfig.getDisplayName());
        sspServiceDetailConfig.setValue(apiSSPDetailConfig.getConfigValue());
        List<SspInstanceGroupDetailConfiguration> instanceGroups = new ArrayList<SspInstanceGroupDetailConfiguration>();
        List<SspInstanceDetailConfiguration> instances = new ArrayList<SspInstanceDetailConfiguration>();
        for (APISSPSubConfig apiSSPSubConfig : apiSSPDetailConfig.getSubConfigs()) {
            SspInstanceGroupDetailConfiguration instanceGroupDetailConfig = new SspInstanceGroupDetailConfiguration();
            instanceGroupDetailConfig.setGroupName(apiSSPSubConfig.getInstanceGroupName());
            instanceGroupDetailConfig.setValue(apiSSPSubConfig.getConfigValue());
            instanceGroups.add(instanceGroupDetailConfig);
            // The counter advances only for kept instances, so the IDs are consecutive even when
            // uniform instances are skipped in between.
            int instanceID = 1;
            for (APISSPInstanceConfig instanceConfig : apiSSPSubConfig.getInstanceConfigs()) {
                if (instanceConfig.isNonuniform()) {
                    SspInstanceDetailConfiguration instanceDetailConfig = new SspInstanceDetailConfiguration();
                    instanceDetailConfig.setInstanceID(String.valueOf(instanceID++));
                    instanceDetailConfig.setIpAddress(instanceConfig.getInstanceIp());
                    instanceDetailConfig.setValue(instanceConfig.getConfigValue());
                    instances.add(instanceDetailConfig);
                }
            }

        }
        sspServiceDetailConfig.setInstances(instances);
        sspServiceDetailConfig.setInstanceGroups(instanceGroups);
        return sspServiceDetailConfig;
    }

    /**
     * Each weight config is converted with the same group name, so the Memory rule applies to the
     * whole group at once.
     */
    private static List<SspServiceBasicConfiguration> convert2BasicConfigs(
            List<APISSPWeightConfig> serviceWeightConfigs, String groupName) {
        List<SspServiceBasicConfiguration> sspServiceBasicConfigs = new ArrayList<SspServiceBasicConfiguration>();

        for (APISSPWeightConfig apiSSPWeightConfig : serviceWeightConfigs) {
            sspServiceBasicConfigs.add(convert2SspServiceBasicConfig(apiSSPWeightConfig, groupName));
        }

        return sspServiceBasicConfigs;
    }

    /**
     * Builds a fixed list of entries whose values are the int fields as decimal strings, for
     * example cpuLimit 40 becomes "40". Memory comes first and only for the default group,
     * followed by CPU LIMIT, CPU SHARE and I/O. groupName must be non-null, as equals is called on
     * it.
     */
    private static SspServiceBasicConfiguration convert2SspServiceBasicConfig(
            APISSPWeightConfig apiSSPWeightConfig, String groupName) {
        SspServiceBasicConfiguration sspServiceBasicConfig = new SspServiceBasicConfiguration();
        sspServiceBasicConfig.setServiceName(apiSSPWeightConfig.getServiceName());
        sspServiceBasicConfig.setComponentName(apiSSPWeightConfig.getComponentName());
        sspServiceBasicConfig.setDisplayName(apiSSPWeightConfig.getDisplayName());

        List<SspConfiguration> configurations = new ArrayList<SspConfiguration>();
        SspConfiguration sspConfigurationCpuLimit = new SspConfiguration();
        sspConfigurationCpuLimit.setName(SSP_CONFIG_CPU_LIMIT);
        sspConfigurationCpuLimit.setValue(String.valueOf(apiSSPWeightConfig.getCpuLimit()));

        SspConfiguration sspConfigurationCpuShare = new SspConfiguration();
        sspConfigurationCpuShare.setName(SSP_CONFIG_CPU_SHARE);
        sspConfigurationCpuShare.setValue(String.valueOf(apiSSPWeightConfig.getCputShare()));

        SspConfiguration sspConfigurationIO = new SspConfiguration();
        sspConfigurationIO.setName(SSP_CONFIG_IO);
        sspConfigurationIO.setValue(String.valueOf(apiSSPWeightConfig.getIo()));
        // For any other group the Memory value is dropped even if set, so the reverse conversion
        // leaves memory at its default for those groups.
        if (groupName.equals(SSP_DEFAULT_GROUP_NAME)) {
            SspConfiguration sspConfigurationMemory = new SspConfiguration();
            sspConfigurationMemory.setName(SSP_CONFIG_MEMORY);
            sspConfigurationMemory.setValue(String.valueOf(apiSSPWeightConfig.getMemory()));
            configurations.add(sspConfigurationMemory);
        }

        configurations.add(sspConfigurationCpuLimit);
        configurations.add(sspConfigurationCpuShare);
        configurations.add(sspConfigurationIO);

        sspServiceBasicConfig.setConfigurations(configurations);

        return sspServiceBasicConfig;
    }

    /**
     * A null schedule yields an empty SspScheduleConfiguration with no fields set. Otherwise
     * repeatType must be non-null. NONE gives repeat "false", repeatType "" and start/end times
     * converted from ISO 8601 to the bar form; any other type gives repeat "true", times passed
     * through, and the matching Daily, Weekly or Monthly string.
     */
    private static SspScheduleConfiguration convert2ScheduleConfig(APISSPScheduleConfig scheduleConfig) {
        SspScheduleConfiguration sspScheduleConfiguration = new SspScheduleConfiguration();
        if (scheduleConfig != null) {
            sspScheduleConfiguration.setEndTime(scheduleConfig.getRepeatType().equals(RepeatType.NONE)
                                                        && !StringUtils.isEmpty(scheduleConfig.getEndTime())
                                                        ? APIUtils.fromISO8601TimeToTimeWithBar(scheduleConfig.getEndTime())
                                                        : scheduleConfig.getEndTime());
            sspScheduleConfiguration
                    .setRepeat(scheduleConfig.getRepeatType().equals(RepeatType.NONE) ? "false" : "true");
            sspScheduleConfiguration.setRepeatOn(scheduleConfig.getRepeatOn());
            sspScheduleConfiguration.setStartTime(scheduleConfig.getRepeatType().equals(RepeatType.NONE)
                                                          && !StringUtils.isEmpty(scheduleConfig.getStartTime())
                                                          ? APIUtils.fromISO8601TimeToTimeWithBar(scheduleConfig.getStartTime())
                                                          : scheduleConfig.getStartTime());
            switch (scheduleConfig.getRepeatType()) {
                case EVERY_DAY:
                    sspScheduleConfiguration.setRepeatType(REPEAT_TYPE_DAILY);
                    break;
                case EVERY_WEEK:
                    sspScheduleConfiguration.setRepeatType(REPEAT_TYPE_WEEKLY);
                    break;
                case EVERY_MONTH:
                    sspScheduleConfiguration.setRepeatType(REPEAT_TYPE_MONTHLY);
                    break;
                case NONE:
                    sspScheduleConfiguration.setRepeatType("");
                    break;
                default:
                    break;

            }
        }

        return sspScheduleConfiguration;
    }

    /**
     * Always emits exactly two entries, CPU then Memory, which the outbound
     * convert2SysConfiguration reads back by name, so the round trip keeps both values.
     */
    private static SspSysConfiguration convert2SysConfiguration(APISSPSysConfig sysConfiguration) {
        SspSysConfiguration sspSysConfiguration = new SspSysConfiguration();
        List<SspConfiguration> configurations = new ArrayList<SspConfiguration>();

        SspConfiguration sspConfigurationCpu = new SspConfiguration();
        sspConfigurationCpu.setName(SSP_CONFIG_CPU);
        sspConfigurationCpu.setValue(String.valueOf(sysConfiguration.getCpu()));

        SspConfiguration sspConfigurationMemory = new SspConfiguration();
        sspConfigurationMemory.setName(SSP_CONFIG_MEMORY);
        sspConfigurationMemory.setValue(String.valueOf(sysConfiguration.getMemory()));

        configurations.add(sspConfigurationCpu);
        configurations.add(sspConfigurationMemory);

        sspSysConfiguration.setConfigurations(configurations);

        return sspSysConfiguration;
    }

    /**
     * Builds a generation request from only the system settings and one group's weights; the
     * request group carries no schedule and no detail configurations.
     */
    public static SspGenConfigRequest convert2SspGenConfigRequest(APISSPCalcRequest servicePoolCalcRequest) {
        SspGenConfigRequest sspGenConfigRequest = new SspGenConfigRequest();
        sspGenConfigRequest
                .setSysConfiguration(convert2SysConfiguration(servicePoolCalcRequest.getSysConfiguration()));

        sspGenConfigRequest.setServicesConfigGroup(convert2ServicesConfigGroup(servicePoolCalcRequest));

        return sspGenConfigRequest;
    }

    /**
     * The request's group name both names the group and decides, through convert2BasicConfigs,
     * whether Memory weights are included.
     */
    private static SspServicesConfigGroup convert2ServicesConfigGroup(APISSPCalcRequest servicePoolCalcRequest) {
        SspServicesConfigGroup sspServicesConfigGroup = new SspServicesConfigGroup();
        SspServicesConfigurations servicesConfigurations = new SspServicesConfigurations();
        servicesConfigurations.setBasicConfigurations(convert2BasicConfigs(
                servicePoolCalcRequest.getServiceWeightConfigs(), servicePoolCalcRequest.getGroupName()));
        sspServicesConfigGroup.setGroupName(servicePoolCalcRequest.getGroupName());
        sspServicesConfigGroup.setServicesConfigurations(servicesConfigurations);
        return sspServicesConfigGroup;
    }

    /**
     * Follows the nested chain down to the detail list and reuses the outbound detail conversion,
     * so sub configs and sumValue are computed exactly as for a full cluster read; every link in
     * the chain must be non-null.
     */
    public static List<APISSPDetailConfig> convert2APISSPDetailConfigs(GenSspServicesConfigGroup sspServicesConfigGroup) {
        return convert2APIDetailConfigs(sspServicesConfigGroup.getServicesConfigGroup().getServicesConfigurations().getDetailConfigurations());
    }

    /**
     * Copies only the service name, component name and display name of each supported service, in
     * order, ignoring their configurations; the list must be non-null for isEmpty, and an empty
     * one gives an empty result.
     */
    public static List<APISSPSupportedService> convert2APISSPSupportedServices(SspSupportedServices supportedServices) {
        List<APISSPSupportedService> apiSupportedServices = new ArrayList<APISSPSupportedService>();
        if (!supportedServices.getSupportedServices().isEmpty()) {
            for (SspServiceBasicConfiguration basicConfiguration : supportedServices.getSupportedServices()) {
                APISSPSupportedService apiSupportedService = new APISSPSupportedService();
                apiSupportedService.setName(basicConfiguration.getServiceName());
                apiSupportedService.setComponentName(basicConfiguration.getComponentName());
                apiSupportedService.setDisplayName(basicConfiguration.getDisplayName());
                apiSupportedServices.add(apiSupportedService);
            }
        }

        return apiSupportedServices;
    }

}
