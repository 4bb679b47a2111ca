/*
 * Decides a cluster service's health from the health reports of its role instances and passes the
 * result to ServiceHealthUtil.toSendAlarm. A report enters through updateHeathState, which filters
 * it, waits out a start-up delay and then runs two independent judgements. The first is a service
 * check per role mode (active, random or any instance, or the HDFS name-service path), softened by
 * a recheck counter; the second is a role judgement from dependency services and from instance
 * start and HA states. Node expiry and instance stop take a shorter path that skips the delay and
 * the recheck counter. Per-service state lives in maps keyed by service name concatenated with the
 * cluster id, most of them static and so shared by every object of this class, and start must run
 * first to fill the alarm cause map and the active/standby decision table.
 */
package com.huawei.bigdata.om.controller.service.servicehealth;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.math3.util.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用于判断服务状态用.
 */
@Service
public class ServiceHealthManager
{
    private static final Logger LOG = LoggerFactory.getLogger(ServiceHealthManager.class);

    /**
     * Per service key, the last health state each role instance reported in any mode; on later
     * updates, entries for instances outside the role's ACTIVE start list are pruned.
     */
    private static final Map<String, ConcurrentHashMap<String, EntityHealthState>> SERVICE_STATUS_MAP =
            new ConcurrentHashMap<>();

    /**
     * Per service key, a deep copy of the last full status (state and alarm cause code) each
     * instance reported in active mode, pruned the same way as SERVICE_STATUS_MAP.
     */
    private static final Map<String, ConcurrentHashMap<String, EntityHealthStatus>> ACTIVE_SERVICE_STATUS_MAP =
            new ConcurrentHashMap<>();

    private static final String SERVICENAME_HDFS = "HDFS";

    /**
     * Per service key, the random-mode base instance: only reports from this instance can change
     * the random-mode result, and reports from any other instance yield UNKNOWN.
     */
    private static Map<String, ManagedRoleInstance> serviceCheckInstanceMap = new HashMap<>();

    /**
     * Per service key, the time in milliseconds at which the service was last seen turning ACTIVE;
     * the start-up delay before any service check is measured from it.
     */
    private static Map<String, Long> serviceStarttimeMap = new HashMap<>();

    /**
     * Per service key, whether the service was ACTIVE at the last report; a false or absent entry
     * makes the next ACTIVE report restart the delay timer.
     */
    private static Map<String, Boolean> serviceActiveMap = new HashMap<>();

    /**
     * Alarm cause codes by service name, filled in start; looked up both by dependency service
     * name and by component name when a dependency makes this service BAD.
     */
    private static Map<String, Integer> serviceNameAlarmCauseMap = new HashMap<>();

    /**
     * Maps (active instance health, standby instance health) to the service state for an
     * active/standby role pair; filled in initServiceStateTable and read through getServiceState.
     */
    private Map<Pair<ProcessHealthState, ProcessHealthState>, EntityHealthState> serviceStateTable = new HashMap<>();
    
    /**
     * Per service key, the count of consecutive BAD service check results, reset to 0 by a GOOD
     * result; unlike the maps above it belongs to the object, not the class.
     */
    private Map<String, Integer> recheckTimesMap = new HashMap<>();

    @Autowired
    private ServiceHealthUtil healthUtil;

    @Autowired
    private ServiceHealthForHDFS hdfsUtil;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private StackDefinitions stackDef;


    /**
     * Used when the container builds the bean; all dependencies then arrive through field
     * injection before start runs.
     */
    public ServiceHealthManager()
    {

    }

    /**
     * Sets only healthUtil and hdfsUtil, so clusterUtil and stackDef stay null; start is not
     * called here, so the caller must call it to fill the lookup tables.
     */
    public ServiceHealthManager(ServiceHealthUtil healthUtil, ServiceHealthForHDFS hdfsUtil)
    {
        this.healthUtil = healthUtil;
        this.hdfsUtil = hdfsUtil;
    }

    /**
     * Runs after injection. It copies the alarm cause map into a static field, so the map from the
     * last object started is the one every object reads, then builds the decision table used by
     * getModeActiveStatusByIntanceStatus.
     */
    @PostConstruct
    public void start()
    {
        serviceNameAlarmCauseMap = this.healthUtil.getAlarmCauseMap();
        initServiceStateTable();
    }

    /**
     * The rule encoded: a GOOD active instance makes the service GOOD whatever the standby shows;
     * a BAD or CONCERNING active instance makes it BAD; an UNKNOWN active instance gives GOOD only
     * when the standby is GOOD. For example (UNKNOWN, GOOD) gives GOOD while (UNKNOWN, CONCERNING)
     * gives BAD.
     */
    private void initServiceStateTable()
    {
        serviceStateTable.put(createPair(ProcessHealthState.GOOD, ProcessHealthState.GOOD), EntityHealthState.GOOD);
        serviceStateTable.put(createPair(ProcessHealthState.GOOD, ProcessHealthState.BAD), EntityHealthState.GOOD);
        serviceStateTable
                .put(createPair(ProcessHealthState.GOOD, ProcessHealthState.CONCERNING), EntityHealthState.GOOD);
        serviceStateTable.put(createPair(ProcessHealthState.GOOD, ProcessHealthState.UNKNOWN), EntityHealthState.GOOD);
        serviceStateTable.put(createPair(ProcessHealthState.BAD, ProcessHealthState.GOOD), EntityHealthState.BAD);
        serviceStateTable.put(createPair(ProcessHealthState.BAD, ProcessHealthState.BAD), EntityHealthState.BAD);
        serviceStateTable.put(createPair(ProcessHealthState.BAD, ProcessHealthState.CONCERNING), EntityHealthState.BAD);
        serviceStateTable.put(createPair(ProcessHealthState.BAD, ProcessHealthState.UNKNOWN), EntityHealthState.BAD);
        serviceStateTable
                .put(createPair(ProcessHealthState.CONCERNING, ProcessHealthState.GOOD), EntityHealthState.BAD);
        serviceStateTable.put(createPair(ProcessHealthState.CONCERNING, ProcessHealthState.BAD), EntityHealthState.BAD);
        serviceStateTable.put(createPair(ProcessHealthState.CONCERNING, ProcessHealthState.CONCERNING),
                EntityHealthState.BAD);
        serviceStateTable.put(createPair(ProcessHealthState.CONCERNING, ProcessHealthState.UNKNOWN),
                EntityHealthState.BAD);
        serviceStateTable.put(createPair(ProcessHealthState.UNKNOWN, ProcessHealthState.GOOD), EntityHealthState.GOOD);
        serviceStateTable.put(createPair(ProcessHealthState.UNKNOWN, ProcessHealthState.BAD), EntityHealthState.BAD);
        serviceStateTable.put(createPair(ProcessHealthState.UNKNOWN, ProcessHealthState.CONCERNING),
                EntityHealthState.BAD);
        serviceStateTable.put(createPair(ProcessHealthState.UNKNOWN, ProcessHealthState.UNKNOWN),
                EntityHealthState.BAD);
    }

    /**
     * Returns null for a pair not in the table; the caller only acts on BAD, so a null leaves the
     * service status unchanged.
     */
    private EntityHealthState getServiceState(Pair<ProcessHealthState, ProcessHealthState> roleInstanceStatePair)
    {
        return serviceStateTable.get(roleInstanceStatePair);
    }

    /**
     * Pair compares and hashes by both elements, so a freshly built pair finds the matching table
     * key.
     */
    private Pair<ProcessHealthState, ProcessHealthState> createPair(ProcessHealthState firstState,
            ProcessHealthState secondState)
    {
        return new Pair<>(firstState, secondState);
    }


    /**
     * role的健康状态变化后，更新对应service的健康状态.
     *
     * @param roleInstance 角色实例
     * @param currentStatus 当前状态
     * @param clusterId 集群id
     */
    public void updateHeathState(ManagedRoleInstance roleInstance, EntityHealthStatus currentStatus, int clusterId)
    {
        // A missing instance or status is logged and dropped; nothing is sent.
        if (ValidateUtil.isNull(roleInstance, currentStatus))
        {
            LOG.error("roleInstance or currentStatus is null.");
            return;
        }
        LOG.debug("update health state,roleInstance is {},currentStatus is {}.", roleInstance.getName(), currentStatus);

        ManagedRole role = roleInstance.getAssociatedRole();
        if (role == null)
        {
            LOG.error("Instance {} can't find associated role, so process service health state fail.",
                    roleInstance.getName());
            return;
        }

        // Stops here for NA reports, for roles with an instance in a rolling operation, for roles
        // inside a suppression window and for roles that are not key managed roles.
        if (!needUpdateHeathState(role, currentStatus))
        {
            return;
        }

        ManagedService service = roleInstance.getAssociatedService();
        if (service == null)
        {
            LOG.error("Instance {} can't find associated service, so process service health state fail.",
                    roleInstance.getName());
            return;
        }
        // 如果服务在启动过程中，或者服务已经停止，则不发送健康状态上报
        if (!service.getStartupStatus().equals(ServiceState.ACTIVE))
        {
            LOG.debug("service is not in active state,start up status is {}", service.getStartupStatus());
            // Marking the service inactive makes recordStartTimeAndJudgeIsNeedTocheck restart the
            // delay timer on the next ACTIVE report.
            updateServiceStartUpStatus(service, clusterId, false);
            return;
        }

        // 记录服务启动时间，为服务状态检查服务做准备
        boolean isNeedTocheck = recordStartTimeAndJudgeIsNeedTocheck(role, service, clusterId);
        // Reports that arrive before the role's delay since activation has passed are dropped
        // without any judgement or alarm.
        if (!isNeedTocheck)
        {
            return;
        }

        // For services other than HDFS this call also rewrites currentStatus in place through the
        // mode checks, and it can turn a BAD result into GOOD until the recheck limit is reached.
        EntityHealthStatus serviceCheckStatus =
                judgeServiceStatusByServiceCheck(service, roleInstance, currentStatus, role, clusterId);

        // The role judgement builds its own status object, so it does not depend on the state
        // carried by the report.
        EntityHealthStatus status = judgeRoleServiceStatus(role, service, clusterId);
        // Precedence: a BAD role judgement wins, then a BAD service check, then a
        // PARTIALLY_HEALTHY role judgement, then the case where both are GOOD. Any other mix, such
        // as a GOOD role judgement with an UNKNOWN or NA service check, sends nothing. Example:
        // role judgement GOOD and service check BAD reaches the second branch and sends the
        // service check status.
        if (status.getState() == EntityHealthState.BAD)
        {
            LOG.error(
                    "role instance judge status is BAD, send alarm.service is {},clusterId is {},"
                            + "serviceCheckStatus is {}",
                    service.getName(), clusterId, status);
            healthUtil.toSendAlarm(status, service, clusterId);
        }
        else if (serviceCheckStatus.getState() == EntityHealthState.BAD)
        {
            LOG.error(
                    "service check status is BAD, send alarm.service is {},clusterId is {},"
                            + "serviceCheckStatus is {}",
                    service.getName(), clusterId, serviceCheckStatus);
            healthUtil.toSendAlarm(serviceCheckStatus, service, clusterId);
        }
        else if (status.getState() == EntityHealthState.PARTIALLY_HEALTHY)
        {
            LOG.error(
                    "service check status is PARTIALLY_HEALTHY, send alarm.service is {},clusterId is {},"
                            + "serviceCheckStatus is {}",
                    service.getName(), clusterId, status);
            healthUtil.toSendAlarm(status, service, clusterId);
        }
        else if (status.getState() == EntityHealthState.GOOD
                && serviceCheckStatus.getState() == EntityHealthState.GOOD)
        {
            LOG.debug(
                    "service check status and role instacne judge status is all GOOD, send alarm.service is {},"
                            + "clusterId is {},serviceCheckStatus is {}",
                    service.getName(), clusterId, status);
            // A GOOD outcome is also passed to toSendAlarm, carrying the role judgement's status
            // object.
            healthUtil.toSendAlarm(status, service, clusterId);
        }
        else
        {
            LOG.debug("no need to do anything.service is {},clusterId is {},serviceCheckStatus is {},status is {}",
                    service.getName(), clusterId, serviceCheckStatus, status);
        }
    }

    /**
     * Returns true only once more than the role's check delay has passed since the service was
     * last seen becoming ACTIVE. Example: with a delay of 60000 ms, the first ACTIVE report at t=0
     * records 0 and returns false, and a report at t=61000 returns true. The key joins name and
     * id, so "HDFS" with cluster 1 gives "HDFS1".
     */
    private boolean recordStartTimeAndJudgeIsNeedTocheck(ManagedRole role, ManagedService service, int clusterId)
    {
        LOG.debug("role is {},service is {}, clusterId is {}", role, service, clusterId);

        String serviceKey = service.getName() + clusterId;
        // An absent or false flag means this is the first ACTIVE report since start or since
        // updateServiceStartUpStatus marked the service inactive.
        if (null == serviceActiveMap.get(serviceKey) || !serviceActiveMap.get(serviceKey))
        {
            serviceStarttimeMap.put(serviceKey, System.currentTimeMillis());
            serviceActiveMap.put(serviceKey, true);
        }
        Long serviceStartTime = serviceStarttimeMap.get(serviceKey);
        if (null == serviceStartTime)
        {
            return false;
        }

        long preInitDelayTime = healthUtil.getServiceCheckDelayTime(role);
        if (System.currentTimeMillis() - serviceStartTime > preInitDelayTime)
        {
            return true;
        }
        return false;
    }

    /**
     * Only writes the active flag; the stored start time stays until the flag next goes from false
     * to true and it is overwritten.
     */
    private void updateServiceStartUpStatus(ManagedService service, int clusterId, boolean isActive)
    {
        LOG.debug("service is {},clusterId is {}, isActive is {}", service, clusterId, isActive);
        String sreviceKey = service.getName() + clusterId;

        serviceActiveMap.put(sreviceKey, isActive);
    }

    /**
     * An NA report is returned unchanged. HDFS hands the report to hdfsUtil and answers GOOD with
     * cause Integer.MAX_VALUE. Other services run the mode checks, which rewrite currentStatus in
     * place, and then pass a BAD result through the recheck counter.
     */
    private EntityHealthStatus judgeServiceStatusByServiceCheck(ManagedService service,
            ManagedRoleInstance roleInstance, EntityHealthStatus currentStatus, ManagedRole role, int clusterId)
    {
        // currentStatus.state = EntityHealthState.NA时，不更新服务状态
        if (currentStatus.getState() == EntityHealthState.NA)
        {
            return currentStatus;
        }
        if (SERVICENAME_HDFS.equals(service.getName()))
        {
            hdfsUtil.updateNameServiceState(roleInstance, currentStatus, role, clusterId);
            // The HDFS judgement is made inside hdfsUtil; answering GOOD keeps this path from
            // reaching the BAD service check branch in updateHeathState.
            return new EntityHealthStatus().setState(EntityHealthState.GOOD).setAlarmCauseCode(Integer.MAX_VALUE);
        }
        else
        {
            int serviceRecheckTimes = healthUtil.getServiceRecheckTimes(role);
            // 返回之前执行真正的健康状态检查服务检查服务
            updateStatusWithHealthCheck(roleInstance, currentStatus, role, service, clusterId);
            // BAD is only passed on once the counter reaches the role's recheck times, and earlier
            // BAD results answer GOOD. Example: with recheck times 3, consecutive BAD results give
            // GOOD, GOOD and then BAD on the third; with recheck times 0 the first BAD already
            // passes through.
            if (currentStatus.getState() == EntityHealthState.BAD)
            {
                addRecheckTimes(service.getName() + clusterId);
                Integer recheckTimeCount = recheckTimesMap.get(service.getName() + clusterId);
                LOG.debug("The cluster is {},service is {},serviceRecheckTimes is {},recheckTimeCount is {}",
                        clusterId, service.getName(), serviceRecheckTimes, recheckTimeCount);
                // recheckTimeCount is present here because addRecheckTimes has just stored a value
                // under the same key.
                if ( recheckTimeCount >= serviceRecheckTimes)
                {
                    LOG.debug("The cluster is {},service is {},serviceRecheckTimes is {},currentStatus is {}",
                            clusterId, service.getName(), serviceRecheckTimes, currentStatus);
                    return currentStatus;
                }
                LOG.debug("The cluster is {},service is {},serviceRecheckTimes is {},currentStatus is GOOD",
                        clusterId, service.getName(), serviceRecheckTimes,currentStatus);
                return new EntityHealthStatus().setState(EntityHealthState.GOOD).setAlarmCauseCode(Integer.MAX_VALUE);
            }
            else if (currentStatus.getState() == EntityHealthState.GOOD)
            {
                LOG.debug("service is {},serviceRecheckTimes is {},recheckTimeCount is {}",
                        service.getName(), serviceRecheckTimes, recheckTimesMap.get(service.getName() + clusterId));
                // A GOOD result resets the count, so the next BAD starts again at 1.
                clearRecheckTimes(service.getName() + clusterId);
                return currentStatus;
            }
            // Any other state leaves the counter as it is and is returned unchanged.
            LOG.debug("service is {},serviceRecheckTimes is {},recheckTimeCount is {}",
                    service.getName(), serviceRecheckTimes, recheckTimesMap.get(service.getName() + clusterId));
            return currentStatus;
        }
    }
    
    /**
     * Counts one more BAD for the key, starting at 1 when absent; the argument holds the service
     * name joined with the cluster id, not the bare name.
     */
    private void addRecheckTimes(String serviceName)
    {
        Integer times = recheckTimesMap.get(serviceName);
        if (null == times)
        {
            recheckTimesMap.put(serviceName, 1);
        }
        else
        {
            times = times + 1;
            recheckTimesMap.put(serviceName, times);
        }
        LOG.debug("recheckTimesMap is {}", recheckTimesMap.toString());
    }
    
    /**
     * Stores 0 rather than removing the key; addRecheckTimes then counts up from 1 again.
     */
    private void clearRecheckTimes(String serviceName)
    {
        recheckTimesMap.put(serviceName, 0);
    }

    /**
     * Starts from GOOD with cause 0 and lets the dependency check and then the instance check
     * lower it. A BAD dependency result ends the judgement, while PARTIALLY_HEALTHY from
     * dependencies is remembered and kept unless the instance check gives BAD. A detached service
     * or role returns GOOD at once.
     */
    private EntityHealthStatus judgeRoleServiceStatus(ManagedRole role, ManagedService service, int clusterId)
    {
        EntityHealthStatus currentStatus =
                new EntityHealthStatus().setState(EntityHealthState.GOOD).setAlarmCauseCode(0);

        if (service.isDetached() || role.isDetached())
        {
            LOG.info("Service({}) or role({}) is detached.", service.getName(), role.getName());
            return currentStatus;
        }

        updateStatusWithServiceDepend(role, currentStatus, clusterId);
        if (currentStatus.getState() == EntityHealthState.BAD)
        {
            return currentStatus;
        }

        boolean isPartiallyHealthy = currentStatus.getState() == EntityHealthState.PARTIALLY_HEALTHY;

        // 根据每个角色实例的状态来判断服务状态
        updateStatusWithInstanceStatus(currentStatus, role, service);
        // Restores the dependency result when the instance check raised nothing: a state still
        // GOOD is put back to PARTIALLY_HEALTHY.
        if (isPartiallyHealthy)
        {
            if (currentStatus.getState() == EntityHealthState.GOOD)
            {
                currentStatus.setState(EntityHealthState.PARTIALLY_HEALTHY);
            }
        }
        LOG.debug("Leave judge role service status is {}, currentstatus is {}", role.getName(), currentStatus);

        return currentStatus;
    }

    /**
     * Checks run in order: NA, rolling, suppression, key role. While the current time is at or
     * before the role's suppression end time, reports are ignored; the first report after that
     * clears the role's end time and flag, so later reports skip this block.
     */
    private boolean needUpdateHeathState(ManagedRole role, EntityHealthStatus currentStatus)
    {
        if (currentStatus.getState() == EntityHealthState.NA)
        {
            LOG.debug("currentstatus is NA, role is {}", role.getName());
            return false;
        }
        if (role.anyInstanceInRollingType())
        {
            LOG.debug("in rolling type.");
            return false;
        }
        // 对于需要上报的角色实例，先检查角色实例是否处于抑制状态
        if (role.isSuppressServiceAvailabilityCheck())
        {
            long currentTime = System.currentTimeMillis();
            if (currentTime <= role.getSuppressEndTime())
            {
                return false;
            }
            else
            {
                // 当抑制时间到时设置抑制结束时间为0，且把该角色实例的抑制状态设置为false
                role.setSuppressEndTime(0L);
                role.setIsSuppressServiceAvailabilityCheck(false);
            }
        }
        // Only key managed roles pass; a role that is not key still has its expired suppression
        // cleared above.
        return ServiceHealthUtil.isKeyManagedRole(role);
    }

    /**
     * A service that is not ACTIVE gets NA. The three mode tests are separate ifs, so a role in
     * more than one mode has each applied in turn, each seeing the result of the previous one;
     * only active mode also sets the alarm cause code. Returns the same object it received.
     */
    private EntityHealthStatus updateStatusWithHealthCheck(ManagedRoleInstance roleInstance,
            EntityHealthStatus currentStatus, ManagedRole role, ManagedService service, int clusterId)
    {
        if (!service.getStartupStatus().equals(ServiceState.ACTIVE))
        {
            currentStatus.setState(EntityHealthState.NA);
            return currentStatus;
        }
        LOG.debug("Enter update status by health check result, the role instance is {}, current status is {}.",
                roleInstance.getName(), currentStatus);
        if (healthUtil.isActiveMode(role))
        {
            EntityHealthStatus status =
                    getActiveModeHealthStatus(roleInstance, currentStatus, role, service, clusterId);
            currentStatus.setState(status.getState());
            currentStatus.setAlarmCauseCode(status.getAlarmCauseCode());

        }
        if (healthUtil.isRandomMode(role))
        {
            currentStatus
                    .setState(getModeRandomHealthStatus(roleInstance, currentStatus.getState(), service, clusterId));
        }

        if (healthUtil.isAnyMode(role))
        {
            currentStatus.setState(getModeAnyHealthStatus(roleInstance, currentStatus.getState(), service, clusterId));
        }
        LOG.debug("Leave update status by health check result, the role instance is {}, new status is {}.",
                roleInstance.getName(), currentStatus);
        return currentStatus;
    }

    /**
     * Records the report, then decides from the service's map: any GOOD entry gives GOOD (the loop
     * stops at the first GOOD), all entries BAD gives BAD, and otherwise the reported state is
     * returned. Example: {a: BAD, b: UNKNOWN} with a BAD report gives BAD through the fallthrough,
     * while {a: BAD, b: GOOD} gives GOOD. An empty map, possible once pruning removed every entry,
     * gives GOOD.
     */
    private EntityHealthState getModeAnyHealthStatus(ManagedRoleInstance roleInstance, EntityHealthState finalStatus,
            ManagedService service, int clusterId)
    {
        LOG.debug("Enter get any mode health status. Role instance is {}, status is {}.", roleInstance.getName(),
                finalStatus);
        updateModeAnyStatusByInstance(roleInstance, finalStatus, service, clusterId);
        ConcurrentHashMap<String, EntityHealthState> roleStatusMap =
                SERVICE_STATUS_MAP.get(service.getName() + String.valueOf(clusterId));
        if (roleStatusMap.isEmpty())
        {
            return EntityHealthState.GOOD;
        }
        LOG.debug("The role status map size is {}, context are {}.", roleStatusMap.size(), roleStatusMap);
        int badCount = 0;
        for (Map.Entry<String, EntityHealthState> entry : roleStatusMap.entrySet())
        {
            if (EntityHealthState.GOOD.equals(entry.getValue()))
            {
                return EntityHealthState.GOOD;
            }
            if (EntityHealthState.BAD.equals(entry.getValue()))
            {
                badCount++;
            }
        }
        if (badCount != 0 && badCount == roleStatusMap.size())
        {
            LOG.debug("The bad count instance {} equal role status map size, change service {} health state to bad.",
                    badCount, service.getName());
            return EntityHealthState.BAD;
        }
        return finalStatus;
    }

    /**
     * The first report for a service key only creates the map. Later reports store the state and,
     * when the map holds more entries than the reporter's role has ACTIVE instances, remove every
     * name not in that ACTIVE list, which can include the reporter itself. Because the list comes
     * from the reporter's role alone, entries of other roles in the same service are removed too.
     */
    private void updateModeAnyStatusByInstance(ManagedRoleInstance roleInstance, EntityHealthState finalStatus,
            ManagedService service, int clusterId)
    {
        ConcurrentHashMap<String, EntityHealthState> roleStatusMap =
                SERVICE_STATUS_MAP.get(service.getName() + String.valueOf(clusterId));
        if (roleStatusMap == null)
        {
            Map<String, EntityHealthState> instanceMap = new ConcurrentHashMap<>();
            instanceMap.put(roleInstance.getName(), finalStatus);
            SERVICE_STATUS_MAP.put(service.getName() + String.valueOf(clusterId),
                    (ConcurrentHashMap<String, EntityHealthState>) instanceMap);
            return;
        }

        roleStatusMap.put(roleInstance.getName(), finalStatus);
        // 移除剩余关联启动中或正在停止的实例
        List<ManagedRoleInstance> instanceList =
                roleInstance.getAssociatedRole().getInstanceByStartStatus(RoleInstanceState.ACTIVE);
        LOG.debug("The start active instance size is {} of role {}. The role status map size is {}.", instanceList.size(),
                roleInstance.getAssociatedRole().getName(), roleStatusMap.size());
        if (roleStatusMap.size() > instanceList.size())
        {
            // Works on a copy of the keys, so computing which names to drop does not itself remove
            // anything from the map.
            Set<String> roleInstanceInMap = new HashSet<>(roleStatusMap.keySet());
            for (ManagedRoleInstance mInstance : instanceList)
            {
                roleInstanceInMap.remove(mInstance.getName());
            }
            for (String instance : roleInstanceInMap)
            {
                LOG.debug("Remove instance {} rom role status map.", instance);
                roleStatusMap.remove(instance);
            }
        }
    }

    /**
     * Same flow as updateModeAnyStatusByInstance but for full statuses, stored as deep copies in
     * the first entry as well as later ones.
     */
    private void updateActiveStatusByInstance(ManagedRoleInstance roleInstance, EntityHealthStatus finalStatus,
            ManagedService service, int clusterId)
    {
        ConcurrentHashMap<String, EntityHealthStatus> roleStatusMap =
                ACTIVE_SERVICE_STATUS_MAP.get(service.getName() + String.valueOf(clusterId));
        if (roleStatusMap == null)
        {
            Map<String, EntityHealthStatus> instanceMap = new ConcurrentHashMap<>();
            instanceMap.put(roleInstance.getName(), finalStatus.deepCopy());
            ACTIVE_SERVICE_STATUS_MAP.put(service.getName() + String.valueOf(clusterId),
                    (ConcurrentHashMap<String, EntityHealthStatus>) instanceMap);
            return;
        }

        // The map keeps a copy of the caller's EntityHealthStatus, so later in-place changes to
        // that object do not show in the stored entry.
        roleStatusMap.put(roleInstance.getName(), finalStatus.deepCopy());
        // 移除剩余关联启动中或正在停止的实例
        List<ManagedRoleInstance> instanceList =
                roleInstance.getAssociatedRole().getInstanceByStartStatus(RoleInstanceState.ACTIVE);
        LOG.debug("The start active instance size is {} of role {}. The role status map size is {}.", instanceList.size(),
                roleInstance.getAssociatedRole().getName(), roleStatusMap);
        if (roleStatusMap.size() > instanceList.size())
        {
            Set<String> roleInstanceInMap = new HashSet<>(roleStatusMap.keySet());
            for (ManagedRoleInstance instance : instanceList)
            {
                roleInstanceInMap.remove(instance.getName());
            }
            for (String instance : roleInstanceInMap)
            {
                LOG.debug("Remove instance {} rom role status map.", instance);
                roleStatusMap.remove(instance);
            }
        }
    }


    /**
     * Reads the stored status of the role's first active instance, not the reporter's. Returns
     * GOOD with cause Integer.MAX_VALUE when the map is empty or the role has no active instance,
     * and NA with that cause when the active instance has no stored entry. Example: a standby
     * reporting BAD while the active instance's stored status is GOOD gives GOOD.
     */
    private EntityHealthStatus getActiveModeHealthStatus(ManagedRoleInstance roleInstance,
            EntityHealthStatus finalState, ManagedRole role, ManagedService service, int clusterId)
    {
        LOG.debug("Enter get active mode health status. Role instance is {}, status is {}.", roleInstance.getName(),
                finalState.getState());
        EntityHealthStatus healthStatus = new EntityHealthStatus().setState(EntityHealthState.NA)
                .setAlarmCauseCode(Integer.MAX_VALUE);
        updateActiveStatusByInstance(roleInstance, finalState, service, clusterId);
        ConcurrentHashMap<String, EntityHealthStatus> roleStatusMap =
                ACTIVE_SERVICE_STATUS_MAP.get(service.getName() + String.valueOf(clusterId));
        if (roleStatusMap.isEmpty())
        {
            return new EntityHealthStatus().setState(EntityHealthState.GOOD).setAlarmCauseCode(Integer.MAX_VALUE);
        }
        LOG.debug("The role status map size is {}, context are {}.", roleStatusMap.size(), roleStatusMap);
        List<ManagedRoleInstance> activeInstance = role.getActiveInstance();
        if (CollectionUtils.isEmpty(activeInstance))
        {
            return new EntityHealthStatus().setState(EntityHealthState.GOOD).setAlarmCauseCode(Integer.MAX_VALUE);
        }

        // With more than one active instance, only the first in the list is consulted.
        EntityHealthStatus status = roleStatusMap.get(activeInstance.get(0).getName());
        if (null != status)
        {
            healthStatus.setState(status.getState());
            healthStatus.setAlarmCauseCode(status.getAlarmCauseCode());
        }

        LOG.debug("Get active mode health status finished, healthStatus is {}.", healthStatus.getState());
        return healthStatus;
    }


    /**
     * 更新检查实例为某个角色实例,并返回healthState.
     *
     * @param roleInstance 角色实例
     * @param finalState 最终状态
     * @param service 服务
     * @param clusterId 集群id
     * @return EntityHealthState 返回状态
     */
    private EntityHealthState getModeRandomHealthStatus(ManagedRoleInstance roleInstance, EntityHealthState finalState,
            ManagedService service, int clusterId)
    {
        // 将检查实例变更为某个角色实例,如:数据节点
        updateModeRandomInstance(roleInstance, service, clusterId);

        // 不是以当前角色实例为基准状态,不需要修改服务状态
        if (serviceCheckInstanceMap.get(service.getName() + String.valueOf(clusterId)).getId() != roleInstance.getId())
        {
            // A report from any instance other than the base yields UNKNOWN, which
            // updateHeathState treats as neither GOOD nor BAD for the service check.
            return EntityHealthState.UNKNOWN;
        }
        // 如果服务状态为bad，只打印以该角色实例为基准打印LOG，不更改status
        if (EntityHealthState.BAD == finalState)
        {
            LOG.info("Service health state is base on {}.", roleInstance.getName());
        }

        // For the base instance the state passes through unchanged; BAD only adds a log line.
        return finalState;
    }

    /**
     * 将检查实例变更为某个角色实例,如:数据节点.
     *
     * @param roleInstance 角色实例
     * @param service 服务
     * @param clusterId 集群id
     */
    private void updateModeRandomInstance(ManagedRoleInstance roleInstance, ManagedService service, int clusterId)
    {
        LOG.debug("serviceCheckInstanceMap = {}", serviceCheckInstanceMap.toString());
        ManagedRoleInstance randomCheckRoleInstance =
                serviceCheckInstanceMap.get(service.getName() + String.valueOf(clusterId));
        // The base is kept until it is missing, detached or without a service, or until a report
        // arrives from an instance of a different role; in those cases the current reporter
        // becomes the base.
        if (randomCheckRoleInstance == null || randomCheckRoleInstance.getAssociatedService() == null
                || randomCheckRoleInstance.isDetached())
        {
            // 尚无有效的检查实例时，以当前实例为检查实例
            serviceCheckInstanceMap.put(service.getName() + String.valueOf(clusterId), roleInstance);
        }
        else
        {
            String currentCheckRoleName = randomCheckRoleInstance.getAssociatedRole().getName();
            String newCheckRoleName = roleInstance.getAssociatedRole().getName();
            if (!currentCheckRoleName.equals(newCheckRoleName))
            {
                // 角色变化时重新选择检查实例
                LOG.info("The current role name is {}, new role name is {}.", currentCheckRoleName, newCheckRoleName);
                serviceCheckInstanceMap.put(service.getName() + String.valueOf(clusterId), roleInstance);
            }
        }
    }

    /**
     * The name-service step from hdfsUtil runs first; when it gives BAD, the dependency services
     * are not checked.
     */
    private EntityHealthStatus updateStatusWithServiceDepend(ManagedRole role, EntityHealthStatus currentStatus,
            int clusterId)
    {
        currentStatus = hdfsUtil.getStatusByNameService(role, currentStatus);
        if (currentStatus.getState() == EntityHealthState.BAD)
        {
            return currentStatus;
        }
        else
        {
            return getfinalStatusByDepend(role, currentStatus, clusterId);
        }
    }

    /**
     * Strong dependencies are checked in sorted order and the first problem decides: a missing
     * required service gives BAD with that dependency name's cause code; a missing optional one or
     * one starting, started or stopping is skipped; a BAD or non-ACTIVE one gives BAD with its
     * component's cause code when configured; a PARTIALLY_HEALTHY one gives PARTIALLY_HEALTHY. If
     * none decides, any abnormal weak dependency gives PARTIALLY_HEALTHY.
     */
    @SuppressFBWarnings("NP_NULL_ON_SOME_PATH")
    private EntityHealthStatus getfinalStatusByDepend(ManagedRole role, EntityHealthStatus currentStatus, int clusterId)
    {
        LOG.debug("Start to check dependence services.");
        try
        {
            List<String> strongDependents = healthUtil.getStrongDepence(role, clusterId);
            // Sorting fixes the check order, and so which failing dependency supplies the alarm
            // cause, whatever order the list arrives in; the list returned by healthUtil is sorted
            // in place.
            Collections.sort(strongDependents);

            ManagedCluster managedCluster = clusterUtil.getClusterHandleById(clusterId).getManagedCluster();
            ManagedService managedService = role.getAssociatedService();
            Component component = stackDef.getComponent(managedCluster.getClusterDef().getStackName(),
                    managedService.getComponentPackName(), managedService.getComponentName());
            List<String> optionalDependencies = component.getOptionalDependencies();

            for (String dependService : strongDependents)
            {

                ManagedService service = healthUtil.getServiceByName(role, dependService);
                // When the component declares no optional dependencies, every missing strong
                // dependency counts as required.
                if (service == null && (null == optionalDependencies
                        || null != optionalDependencies && !optionalDependencies.contains(dependService)))
                {
                    LOG.error("Can not get depend service by name , name is {}", dependService);
                    currentStatus.setAlarmCauseCode(serviceNameAlarmCauseMap.get(dependService));
                    currentStatus.setState(EntityHealthState.BAD);
                    return currentStatus;
                }
                // 服务依赖对于可选依赖,service 不存在则当前服务跳过，不影响当前服务状态
                else if (service == null && null != optionalDependencies
                        && optionalDependencies.contains(dependService))
                {
                    LOG.debug("The depend service {} is optional dependency ,doesn't affect the currentStatus.",
                            dependService);
                    continue;
                }

                ServiceState startupState = service.getStartupStatus();
                LOG.debug("service {} ,startupState is {}", service, startupState);
                // 如果依赖的服务正在启动过程中，或者服务正在停止，则暂不进行服务状态检查
                if (startupState.equals(ServiceState.STARTED) || startupState.equals(ServiceState.STARTING)
                        || startupState.equals(ServiceState.STOPPING))
                {
                    LOG.info("service is not the final start state.serviceState ={}, the service is {}", startupState,
                            service);
                    // A dependency still in transition neither lowers the state nor ends the loop.
                    continue;
                }

                // 判断依赖服务的状态
                if (service.getHealthState().equals(EntityHealthState.BAD)
                        || !ServiceState.ACTIVE.equals(service.getStartupStatus()))
                {
                    LOG.error(
                            "depend service status is abnormal, dependService is {}, status is {}, current role is {}",
                            dependService, service.getHealthState(), role.getName());

                    // Without a configured cause code the state still becomes BAD and the alarm
                    // cause code keeps its previous value.
                    if (null == serviceNameAlarmCauseMap.get(service.getComponentName()))
                    {
                        LOG.error("The service  {} doesn't config alarmCauseId. ", service);
                        currentStatus.setState(EntityHealthState.BAD);
                    }
                    else
                    {
                        currentStatus.setAlarmCauseCode(serviceNameAlarmCauseMap.get(service.getComponentName()));
                        currentStatus.setState(EntityHealthState.BAD);
                    }
                    return currentStatus;
                }
                // 判断依赖服务的状态
                else if (service.getHealthState().equals(EntityHealthState.PARTIALLY_HEALTHY))
                {
                    LOG.error(
                            "depend service status is PARTIALLY_HEALTHY, dependService is {}, status is {}, "
                                    + "current role is {}",
                            dependService, service.getHealthState(), role.getName());

                    currentStatus.setState(EntityHealthState.PARTIALLY_HEALTHY);
                    return currentStatus;
                }
            }

            // Weak dependencies can only lower the state to PARTIALLY_HEALTHY, never to BAD.
            List<String> weakDependences = healthUtil.getWeakDepence(role, clusterId);
            if (!isAllDependenceServicesNormal(role, weakDependences))
            {
                currentStatus.setState(EntityHealthState.PARTIALLY_HEALTHY);
            }
            return currentStatus;
        }
        catch (Exception e)
        {
            // Any exception, for example from the cluster or stack lookups, is printed and the
            // status is returned with whatever changes were made before it.
            e.printStackTrace();
        }
        return currentStatus;
    }

    /**
     * A dependency counts as normal when it is ACTIVE with health GOOD or UNKNOWN; missing
     * services and those starting, started or stopping are skipped. An empty or fully skipped list
     * therefore returns true, while an ACTIVE dependency with PARTIALLY_HEALTHY returns false.
     */
    private boolean isAllDependenceServicesNormal(ManagedRole role, List<String> allDependences)
    {
        LOG.debug("Start to check all dependence services.");
        for (String dependService : allDependences)
        {
            ManagedService service = healthUtil.getServiceByName(role, dependService);
            if (service == null)
            {
                LOG.debug("ManagedService is null,dependService = {}", dependService);
                continue;
            }

            ServiceState runningState = service.getStartupStatus();
            // 如果依赖的服务正在启动过程中，或者服务正在停止，则暂不进行服务状态检查
            if (runningState.equals(ServiceState.STARTED) || runningState.equals(ServiceState.STARTING)
                    || runningState.equals(ServiceState.STOPPING))
            {
                LOG.debug("service is not the final start state.serviceState ={}", runningState);
                continue;
            }

            // 判断依赖服务的状态
            if ((!service.getHealthState().equals(EntityHealthState.GOOD)
                    || !ServiceState.ACTIVE.equals(service.getStartupStatus()))
                    && (!service.getHealthState().equals(EntityHealthState.UNKNOWN)
                            || !ServiceState.ACTIVE.equals(service.getStartupStatus())))
            {
                LOG.info("dependService is abnomal,dependService = {},role is {}", dependService, role.getName());
                return false;
            }
        }
        return true;
    }

    /**
     * Leaves the status as is for a service that is not ACTIVE. Otherwise it gives BAD with cause
     * 298 when no instance of the role is in ACTIVE start state or none is in good health, and
     * then applies the active/standby check. It returns the same object, and the callers read the
     * object they passed in.
     */
    private EntityHealthStatus updateStatusWithInstanceStatus(EntityHealthStatus currentStatus, ManagedRole role,
            ManagedService service)
    {
        if (!ServiceState.ACTIVE.equals(service.getStartupStatus()))
        {
            LOG.warn("service is not started.");
            return currentStatus;
        }
        if (!role.atLeastOneInstanceInStartState(RoleInstanceState.ACTIVE))
        {
            LOG.warn("no started roleInstance at the key role, role is {}.", role.getName());
            currentStatus.setAlarmCauseCode(298);
            currentStatus.setState(EntityHealthState.BAD);
            return currentStatus;
        }

        if (role.allInstanceNotInGoodHealthState())
        {
            LOG.error("Currentstatus is BAD because of instances are abnormal.");
            currentStatus.setAlarmCauseCode(298);
            currentStatus.setState(EntityHealthState.BAD);
            return currentStatus;
        }

        currentStatus = getModeActiveStatusByIntanceStatus(role, currentStatus);

        return currentStatus;
    }

    /**
     * Acts only for active-mode roles. It gives BAD with cause 258 when no instance is HA ACTIVE,
     * or when none is started ACTIVE while the service is not INACTIVE. Otherwise only roles with
     * exactly two instances are judged through serviceStateTable, where a BAD lookup sets cause
     * 298 and any other result leaves the status as it was.
     */
    private EntityHealthStatus getModeActiveStatusByIntanceStatus(ManagedRole role, EntityHealthStatus healthStatus)
    {
        LOG.debug("get current service status by role state. role is {}", role.getName());
        Pair<ProcessHealthState, ProcessHealthState> roleInstanceStatePair = null;
        if (healthUtil.isActiveMode(role))
        {
            if (0 == role.getInstanceByHaState(ProcessHAState.ACTIVE).size() || (0 == role
                    .getInstanceByStartStatus(RoleInstanceState.ACTIVE).size()
                    && !role.getAssociatedService().getStartupStatus().equals(ServiceState.INACTIVE)))
            {
                LOG.error("service status is BAD, role is {}", role.getName());
                healthStatus.setAlarmCauseCode(258);
                healthStatus.setState(EntityHealthState.BAD);
                return healthStatus;
            }

            List<ManagedRoleInstance> instances = role.getRoleInstances();
            // The pair table needs exactly two candidates, so any other instance count leaves the
            // status as it was.
            if (instances.size() != 2)
            {
                LOG.info("Instances size is not valid,role is {}.roleinstance size is {}", role.getName(),
                        instances.size());
                return healthStatus;
            }

            List<ManagedRoleInstance> activeInstance = role.getInstanceByHaState(ProcessHAState.ACTIVE);
            List<ManagedRoleInstance> notActiveInstance = role.getInstanceNotInActiveState();
            // The usual case: one HA active and one other instance give the pair directly, active
            // first.
            if (activeInstance.size() == 1 && notActiveInstance.size() == 1)
            {
                LOG.debug("activeInstance is {},standbyInstance is {}", activeInstance, notActiveInstance);
                roleInstanceStatePair = createPair(activeInstance.get(0).getHealthState(),
                        notActiveInstance.get(0).getHealthState());
            }
            else
            {
                // 如果为active备实例的状态一定不会为GOOD，所以如果有一个实例的状态不是GOOD，则判断为另一个实例的为active实例
                ManagedRoleInstance first = instances.get(0);
                ManagedRoleInstance second = instances.get(1);
                LOG.debug("first instance is {},second instance is {}", first.toString(), second.toString());
                // Example: first BAD and second GOOD gives the pair (GOOD, BAD), which the table
                // maps to GOOD; two GOOD instances give (GOOD, GOOD).
                if (!ProcessHealthState.GOOD.equals(first.getHealthState()))
                {
                    roleInstanceStatePair = createPair(second.getHealthState(), first.getHealthState());
                }
                else
                {
                    roleInstanceStatePair = createPair(first.getHealthState(), second.getHealthState());
                }
            }
            // Only a BAD lookup changes the status below; GOOD or null leave it as it was.
            EntityHealthState currentServiceState = getServiceState(roleInstanceStatePair);
            // 更改服务状态
            if (EntityHealthState.BAD.equals(currentServiceState))
            {
                healthStatus.setAlarmCauseCode(298);
                healthStatus.setState(currentServiceState);
                LOG.error("Currentstatus is BAD because of instances are abnormal.");
            }
        }
        LOG.debug("currentHealthStatus is {},role is {}", healthStatus.getState(), role.getName());
        return healthStatus;
    }

    /**
     * 节点过期时,以UNKNOWN状态更新节点上各角色实例所属服务的健康状态.
     *
     * @param node 节点
     */
    public void handleNodeExpiry(ManagedNode node)
    {
        List<ManagedRoleInstance> hostedInstances = node.getHostedRoleInstances();
        if (CollectionUtils.isNotEmpty(hostedInstances))
        {
            for (ManagedRoleInstance instance : hostedInstances)
            {
                // The instance stops being the random-mode base first, so a later report from a
                // live instance can take over.
                removeModeRandomInstance(instance, node.getClusterId());
                // Each hosted instance is judged separately, so a service with several instances
                // on the node can be judged, and alarmed, more than once.
                updateHeathStateForNodeExpiry(instance,
                        new EntityHealthStatus().setState(EntityHealthState.UNKNOWN)
                                .setAlarmCauseCode(Integer.MAX_VALUE),
                        node.getClusterId());
            }
        }
    }

    /**
     * Removes the service's base instance only when the role is in random mode and the base has
     * this instance's id; the next random-mode report then picks a new base.
     */
    private void removeModeRandomInstance(ManagedRoleInstance instance, int clusterId)
    {
        if (!healthUtil.isRandomMode(instance.getAssociatedRole()))
        {
            return;
        }
        ManagedService service = instance.getAssociatedService();
        if (service == null)
        {
            return;
        }
        ManagedRoleInstance baseInstance =
                serviceCheckInstanceMap.get(service.getName() + String.valueOf(clusterId));
        if (baseInstance == null)
        {
            return;
        }
        if (baseInstance.getId() == instance.getId())
        {
            serviceCheckInstanceMap.remove(service.getName() + String.valueOf(clusterId));
        }
    }

    /**
     * Unlike updateHeathState, no suppression, rolling, start-up delay or recheck steps run: the
     * dependency check and then the instance check work directly on the given status. Since
     * callers pass UNKNOWN, an alarm is sent only when one of the checks changed the state.
     */
    private void updateHeathStateForNodeExpiry(ManagedRoleInstance roleInstance, EntityHealthStatus currentStatus,
            int clusterId)
    {
        if (ValidateUtil.isNull(roleInstance, currentStatus))
        {
            LOG.error("The roleInstance or currentStatus is null.");
            return;
        }
        // 单独部署的OMS节点的clusterId为-1
        if (clusterId == -1)
        {
            LOG.info("The expiry node is separately deployed OMS node, no need to update service HeathState.");
            return;
        }
        ManagedRole role = roleInstance.getAssociatedRole();
        if (role == null)
        {
            LOG.error("Instance {} can't find associated role, so process service health state fail.",
                    roleInstance.getName());
            return;
        }

        if (!ServiceHealthUtil.isKeyManagedRole(role))
        {
            // 只上报关键角色实例
            return;
        }

        ManagedService service = roleInstance.getAssociatedService();
        if (service == null)
        {
            LOG.error("Instance {} can't find associated service, so process service health state fail.",
                    roleInstance.getName());
            return;
        }

        // 如果服务在启动过程中，或者服务已经停止，则不发送健康状态上报
        if (!ServiceState.ACTIVE.equals(service.getStartupStatus()))
        {
            LOG.warn("The service is not started.");
            return;
        }

        // A BAD dependency result is sent at once and the instance check is skipped.
        updateStatusWithServiceDepend(role, currentStatus, clusterId);
        if (currentStatus.getState() == EntityHealthState.BAD)
        {
            healthUtil.toSendAlarm(currentStatus, service, clusterId);
            return;
        }

        updateStatusWithInstanceStatus(currentStatus, role, service);
        // A state still UNKNOWN means neither check changed it, so nothing is sent.
        if (currentStatus.getState() != EntityHealthState.UNKNOWN)
        {
            healthUtil.toSendAlarm(currentStatus, service, clusterId);
        }

        LOG.debug("Leave updateHeathStateForNodeExpiry, healthState = {}.", currentStatus.getState().toString());
    }

    /**
     * Always drops the instance as random-mode base; the service is only re-judged when the role
     * has no instance left in ACTIVE start state.
     */
    public void handleInstanceStop(ManagedRoleInstance instance, int clusterId)
    {
        removeModeRandomInstance(instance, clusterId);
        if (isLastInstance(instance))
        {
            updateHeathStateForNodeExpiry(instance,
                    new EntityHealthStatus().setState(EntityHealthState.UNKNOWN).setAlarmCauseCode(Integer.MAX_VALUE),
                    clusterId);
        }
    }

    /**
     * Returns false when the instance has no role, so no re-judgement happens.
     */
    private boolean isLastInstance(ManagedRoleInstance instance)
    {
        ManagedRole role = instance.getAssociatedRole();
        if (role == null)
        {
            LOG.error("Instance {} can't find associated role, so process service health state fail.",
                    instance.getName());
            return false;
        }

        // CollectionUtils.isEmpty treats a null list as empty, so a null result also counts as the
        // last instance.
        List<ManagedRoleInstance> activeInstance = role.getInstanceByStartStatus(RoleInstanceState.ACTIVE);
        return CollectionUtils.isEmpty(activeInstance);
    }

}
