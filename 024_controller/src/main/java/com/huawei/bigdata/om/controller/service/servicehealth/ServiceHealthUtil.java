/*
 * Provides the helpers that service health checking uses: it reads check settings (delay, mode,
 * recheck count, dependencies) from a role's configuration, and it raises or clears a
 * service-unavailable alarm when a service's health changes. A role counts as the service's key
 * role when it carries the service.check.type item, and most settings are read only from such a
 * role. After injection, start loads the alarm-type and multi-instance maps from properties files,
 * and updateServiceMap reloads only the first of them. toSendAlarm stores the new state on the
 * service, finds the alarm type for its component, and passes the status to sendServiceAlarm.
 */
package com.huawei.bigdata.om.controller.service.servicehealth;

import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.HandleProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServiceHealthUtil {

    public static final String HEALTH_CHECK_CONFIG_KEY = "serviceHealthCheck.properties";
    public static final String HEALTH_CHECK_TYPE_KEY = "service.check.type";
    /**
     * The logger is created for ServiceHealthManager, so these messages appear under that class's
     * name.
     */
    private static final Logger
            LOG = LoggerFactory.getLogger(ServiceHealthManager.class);
    private static final String INIT_DELAY_KEY = "service.check.delay";
    private static final String SERVICE_CHECK_MODE = "service.check.mode";
    private static final String SERVICE_CHECK_RECHECKTIMES = "service.check.recheckTimes";
    private static final String ALARM_CUASE_FILE = "alarmcause.properties";
    private static final String OUT_OF_SERVICES_FILE = "outofservices.properties";
    private static final String MULTI_INSTANCE_ALARM_FILE = "alarmmultiinstance.properties";
    private static final String SERVICE_CHECK_MODE_RANDOM = "random";
    private static final String SERVICE_CHECK_MODE_ANY = "all";
    private static final String SERVICE_CHECK_MODE_ACTIVE = "active";
    private static final String SERVICE_STRONG_DEPENDENCE = "service.check.strong.depend";
    private static final String SERVICE_WEAK_DEPENDENCE = "service.check.weak.depend";
    private static final String HEALTH_MONITOR_INTERVAL= "monitor.checkIntervals";
    /**
     * getServiceCheckDelayTime falls back to this value when a role sets neither a delay nor a
     * monitor interval.
     */
    private static final Long CHECK_PERIOD = 120000L;
    /**
     * Maps a component name to an alarm type. It stays null until start or updateServiceMap
     * assigns it, and while it is null toSendAlarm updates health state but sends no alarm.
     */
    private Map<String, String> serviceAlarmTypeMap = null;
    /**
     * Maps a component name to another key that is then looked up in serviceAlarmTypeMap, so
     * several components can share one alarm type.
     */
    private Map<String, String> multiInstanceAlarmMap = null;

    @Autowired
    private ServiceHealthAlarmFilter serviceAlarmService;

    @Autowired
    private Clusters clusters;

    @Autowired
    private ClusterUtil clusterUtil;

    @Inject
    private StackDefinitions stackDef;

    /**
     * Only the out-of-service map is re-read here; the multi-instance map keeps whatever start
     * loaded.
     */
    public void updateServiceMap() {
        serviceAlarmTypeMap = HandleProperties.
                readProperties(OUT_OF_SERVICES_FILE);
    }

    /**
     * Runs once the injected fields are set. If either file read gives null, getAlarmType skips
     * the multi-instance step, and toSendAlarm sends nothing until serviceAlarmTypeMap is loaded.
     */
    @PostConstruct
    public void start() {
        serviceAlarmTypeMap = HandleProperties
                .readProperties(OUT_OF_SERVICES_FILE);
        multiInstanceAlarmMap=HandleProperties.readProperties(MULTI_INSTANCE_ALARM_FILE);

    }

    /**
     * A nonzero service.check.delay wins. Otherwise a nonzero monitor interval is doubled, and
     * otherwise CHECK_PERIOD is used. For example, with no delay and an interval of 30000, the
     * result is 60000.
     */
    public Long getServiceCheckDelayTime(ManagedRole role) {
        Long serviceCheckDelayTime = CHECK_PERIOD;
        Long preInitDelayTime = getPreInitDelayTime(role);
        Long healthMonitorCheckInterval=getHealthCheckInterval(role);
        if (preInitDelayTime != 0) {
            serviceCheckDelayTime = preInitDelayTime;
        } else if(healthMonitorCheckInterval!=0) {
            // 如果service.check.delay为空,如果有检测间隔,使用两倍的检测间隔时间
            // 如果没有检测时间,使用120秒
            serviceCheckDelayTime =2*healthMonitorCheckInterval;
        }
        return serviceCheckDelayTime;
    }

    /**
     * Returns 0 when the item is absent or its "value" entry does not parse. A missing entry also
     * fails, because Long.valueOf throws NumberFormatException on null. The caller treats 0 as
     * "not set".
     */
    private Long getPreInitDelayTime(ManagedRole role) {
        Long preInitDelayTime = 0L;
        ConfigItem configItem = role.getSingleConfiguration(INIT_DELAY_KEY);
        if (null != configItem) {
            try {
                preInitDelayTime = Long
                        .valueOf(configItem.getValue().get("value"));
            } catch (NumberFormatException e) {
                LOG.warn("", e);
            }
        }
        return preInitDelayTime;
    }

    /**
     * Uses the same parse-or-zero rule as getPreInitDelayTime, applied to the
     * monitor.checkIntervals item.
     */
    private Long getHealthCheckInterval(ManagedRole role){
        Long healthMonitorCheckInterval=0L;
        ConfigItem healthMonitorCheckItem=role.getSingleConfiguration(HEALTH_MONITOR_INTERVAL);
        if(null!=healthMonitorCheckItem){
            try {
                healthMonitorCheckInterval=Long
                        .valueOf(healthMonitorCheckItem.getValue().get("value"));
            }catch (NumberFormatException e){
                LOG.warn("",e);
            }
        }
        return healthMonitorCheckInterval;
    }

    /**
     * Returns the first role, in the service's role order, that carries service.check.type, or
     * null if no role does.
     */
    public ManagedRole getKeyRole(ManagedService service) {
        List<ManagedRole> roleList = service.getRoles();
        for (ManagedRole role : roleList) {
            if (isKeyManagedRole(role)) {
                return role;
            }
        }
        return null;
    }

    /**
     * Only the presence of the item matters; its value is never read here.
     */
    public static boolean isKeyManagedRole(ManagedRole role) {
        return (null != role
                .getSingleConfiguration(HEALTH_CHECK_TYPE_KEY)) ? true : false;
    }

    /**
     * A null mode counts as active. That covers a null role, a role that is not a key role, and a
     * mode item with no "value" entry. So isActiveMode is true whenever isRandomMode and isAnyMode
     * are both false because nothing is configured.
     */
    public boolean isActiveMode(ManagedRole role) {
        String mode = getServiceCheckMode(role);
        return (mode == null || mode.equals(SERVICE_CHECK_MODE_ACTIVE)) ? true
                : false;
    }

    public boolean isRandomMode(ManagedRole role) {
        return SERVICE_CHECK_MODE_RANDOM
                .equals(getServiceCheckMode(role)) ? true : false;
    }

    /**
     * The constant compared here holds "all", so this is true only for roles configured with mode
     * "all".
     */
    public boolean isAnyMode(ManagedRole role) {
        return SERVICE_CHECK_MODE_ANY
                .equals(getServiceCheckMode(role)) ? true : false;
    }

    /**
     * There are three outcomes: null for a null role or a role that is not a key role, the
     * configured text as stored, or "active" when a key role has no mode item.
     */
    private static String getServiceCheckMode(ManagedRole role) {
        if (role == null) {
            return null;
        }
        if (!isKeyManagedRole(role)) {
            return null;
        }
        ConfigItem serviceCheckMode = role
                .getSingleConfiguration(SERVICE_CHECK_MODE);
        if (serviceCheckMode != null) {
            return (serviceCheckMode.getValue().get("value"));
        }
        return SERVICE_CHECK_MODE_ACTIVE;
    }

    /**
     * The default of 1 is kept for a null role, a role that is not a key role, an unset item, or a
     * value that does not parse; only a parsed integer replaces it.
     */
    public int getServiceRecheckTimes(ManagedRole role) {
        int recheckTimes = 1;
        if (role == null) {
            return recheckTimes;
        }
        if (!isKeyManagedRole(role)) {
            return recheckTimes;
        }
        ConfigItem serviceRecheckTimes = role
                .getSingleConfiguration(SERVICE_CHECK_RECHECKTIMES);
        if (serviceRecheckTimes != null) {
            try {
                recheckTimes = Integer.parseInt(
                        serviceRecheckTimes.getValue().get("value"));
            } catch (NumberFormatException e) {
                LOG.warn("", e);
            }
            return recheckTimes;
        }
        return recheckTimes;
    }

    /**
     * BAD raises the alarm, while GOOD and PARTIALLY_HEALTHY clear it; any other state does
     * nothing. Both branches build the resource the same way: constructResource over the service
     * name and two "NA" fields, followed by "#clusterId#". This way, a raise and its clear name
     * the same resource, and the same service in different clusters gets separate alarms.
     */
    protected void sendServiceAlarm(String serviceName, String type,
                                    EntityHealthStatus healthStatus,
                                    int clusterId) {
        String[] resources = { serviceName, "NA", "NA" };
        if (EntityHealthState.BAD == healthStatus.getState()) {
            LOG.info(
                    "raise service unavilable alarm, type = {}, serviceName" + " = {}, cluster is {}.",
                    type, serviceName, clusterId);
            Alarm alarm = new Alarm(type, ControllerUtil
                    .constructResource(resources) + "#" + String.valueOf(clusterId) + "#",
                    new Date());
            serviceAlarmService.raiseAlarm(serviceName, alarm,
                    healthStatus.getAlarmCauseCode());
        }
        if (EntityHealthState.GOOD == healthStatus.getState()
                || EntityHealthState.PARTIALLY_HEALTHY == healthStatus
                .getState()) {
            LOG.debug(
                    "clear service unavilable alarm, type = {}, serviceName" + " = {}, cluster is {}.",
                    type, serviceName, clusterId);
            Alarm alarm = new Alarm(type, ControllerUtil
                    .constructResource(resources) + "#" + String.valueOf(clusterId) + "#",
                    new Date());
            serviceAlarmService.clearAlarm(serviceName, alarm);
        }
    }

    /**
     * Searches the services of the cluster that owns the role's service for an exact name match.
     * It returns null if the role has no service, the service has no cluster, or no name matches.
     */
    public ManagedService getServiceByName(ManagedRole role,
                                           String serviceName) {
        ManagedService associatedService = role.getAssociatedService();
        if (associatedService == null) {
            return null;
        }
        ManagedCluster associatedCluster = associatedService
                .getAssociatedCluster();
        if (associatedCluster == null) {
            return null;
        }
        List<ManagedService> services = associatedCluster.getServices();
        for (ManagedService service : services) {
            if (service.getName().equals(serviceName)) {
                return service;
            }
        }
        return null;
    }

    public List<String> getStrongDepence(ManagedRole role, int clusterId) {
        return getDepence(SERVICE_STRONG_DEPENDENCE, role, clusterId);
    }

    public List<String> getWeakDepence(ManagedRole role, int clusterId) {
        return getDepence(SERVICE_WEAK_DEPENDENCE, role, clusterId);
    }

    /**
     * Splits the configured value on commas without trimming and resolves each name through
     * getRealDependency. For example, "A,B" gives two lookups in that order. An absent item, a
     * null value or an empty value each give an empty list.
     */
    private List<String> getDepence(String dependType,ManagedRole role, int clusterId) {
        ConfigItem dependenceConfig = role
                .getSingleConfiguration(dependType);
        if (dependenceConfig != null) {
            String dependConfig = dependenceConfig.getValue()
                    .get("value");
            if (dependConfig == null || dependConfig.isEmpty()) {
                return new ArrayList<>();
            } else {
                List<String> dependencies = new ArrayList<>();
                for (String dependency : Arrays.asList(dependConfig.split(","))) {
                    dependencies.add(getRealDependency(role, dependency, clusterId));
                }
                return dependencies;
            }
        }
        return new ArrayList<>();
    }

    /**
     * The name is replaced only when the stack marks the component as multi-service. In that case
     * the service that the role's service depends on is tried first, then a related service. If
     * neither is found, or the component is not multi-service, the given name is returned
     * unchanged.
     */
    private String getRealDependency(ManagedRole role, String dependency, int clusterId) {
        ClusterHandle currentCluster = clusters.getClusterHandleById(clusterId);
        com.huawei.bigdata.om.controller.api.model.Component component = stackDef.getComponent(
                currentCluster.getStackName(), dependency);
        String dependence = null;
        if (component != null && component.isMutiServices()) {
            String roleService = role.getAssociatedService().getName();
            ManagedService service = clusterUtil.getDependOnService(clusterId, roleService, dependency);
            if (service == null) {
                service = clusterUtil.getRelateToService(clusterId, roleService, dependency);
            }
            dependence = service == null ? null : service.getName();
        }
        return StringUtils.isEmpty(dependence) ? dependency : dependence;
    }

    /**
     * Re-reads the file on every call. An entry whose value is not an integer is logged and left
     * out, and a null read gives an empty map.
     */
    public Map<String, Integer> getAlarmCauseMap() {
        Map<String, Integer> serviceAlarmCause = new HashMap<String, Integer>();
        Map<String, String> serviceAlarmCauseMap = HandleProperties
                .readProperties(ALARM_CUASE_FILE);
        if (serviceAlarmCauseMap == null) {
            return serviceAlarmCause;
        }
        for (Map.Entry<String, String> cause : serviceAlarmCauseMap.entrySet()) {
            Integer causeId = null;
            try {
                causeId = Integer.parseInt(cause.getValue());
            } catch (NumberFormatException e) {
                LOG.error("causeId is not a Integer.cause value is {}",
                        cause.getValue());
                continue;
            }
            serviceAlarmCause.put(cause.getKey(), causeId);
            LOG.info("cause key is {},cause value is {}", cause.getKey(),
                    cause.getValue());
        }
        return serviceAlarmCause;
    }

    /**
     * Returns early when either state is null. When the state is unchanged and healthy, nothing is
     * sent. An unchanged BAD state goes on, so the raise is repeated on every call.
     */
    public void toSendAlarm(EntityHealthStatus currentStatus,
                            ManagedService service, int clusterId) {
        if (null == service.getHealthState()
                || null == currentStatus.getState()) {
            LOG.error("the HealthState or currentStatus is null");
            return;
        }
        // A repeated GOOD or PARTIALLY_HEALTHY state needs no clear, because the transition into
        // it already sent one.
        if ((service.getHealthState() == currentStatus.getState()) && (
                service.getHealthState() == EntityHealthState.GOOD
                        || service.getHealthState()
                        == EntityHealthState.PARTIALLY_HEALTHY)) {
            return;
        }
        if (!service.getHealthState().equals(currentStatus.getState())) {
            LOG.info("Service {} healthState from {} to {}", service.getName(),
                    service.getHealthState(), currentStatus);
        }
        // The state is stored before the map and type checks, so the service keeps its new state
        // even when no alarm is sent.
        service.setHealthState(currentStatus.getState());
        String type = null;
        if (serviceAlarmTypeMap == null) {
            LOG.warn("can not load the outofservices properties. the content will load later..");
            return;
        }
        type = getAlarmType(service.getComponentName());
        if (null == type) {
            LOG.warn("Service {} have not find in SERVICE_ALARMID_MAP",
                    service.getName());
            return;
        }
        String serviceName = service.getName();
        sendServiceAlarm(serviceName, type, currentStatus,
                clusterId);
    }

    /**
     * If the multi-instance map has a non-empty entry for the component, the lookup uses that
     * mapped key instead. For example, if component X maps to Y, X gets Y's alarm type. It returns
     * null when no type is found.
     */
    private String getAlarmType(String serviceName) {
        if (multiInstanceAlarmMap != null && StringUtils
                .isNotEmpty(multiInstanceAlarmMap.get(serviceName))) {
            serviceName = multiInstanceAlarmMap.get(serviceName);
        }
        return serviceAlarmTypeMap.get(serviceName);
    }
}
