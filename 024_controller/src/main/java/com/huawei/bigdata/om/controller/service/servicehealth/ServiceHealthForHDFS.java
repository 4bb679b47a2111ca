/*
 * Derives health related to HDFS from name services, which are held as pairs on a role. A role
 * instance that has a pair name and is among its role's active instances copies its status into
 * that pair, and it raises or clears a name service alarm through the alarm filter. For the HDFS
 * service itself, a role becomes BAD when no instance is healthy or when every pair is BAD, and
 * becomes GOOD otherwise. For other services, the name services named in fs.default.name or in the
 * view-fs mount table links make the status BAD as soon as one of them is BAD.
 */
package com.huawei.bigdata.om.controller.service.servicehealth;

import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;
import com.huawei.bigdata.om.controller.api.model.Pair;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class works to manage these stuff for HDFS healthState:
 *  1.only if any nameServices is BAD,the NAMESERVICE_ABNORMAL alarm should be sent
 *  2.only if all instance(s) are abnormal ,HDFS health state becomes BAD
 *  3.only if all name_services are abnormal,HDFS health state becomes BAD
 */
@Component
public class ServiceHealthForHDFS {
    private static final Logger LOG = LoggerFactory.getLogger(ServiceHealthForHDFS.class);
    @Autowired
    ServiceHealthAlarmFilter alarmServiceImpl;
    private static final String NAMESERVICE_DEFAULT_NAME = "fs.default.name";
    private static final String HACLUSTER_DEFAULT = "hdfs://";
    private static final String VIEWFS_DEFAULT_NAME = "fs.viewfs.mounttable.clusterX.link";
    private static final String SERVICENAME_HDFS = "HDFS";
    private static final String NAMESERVICE_ABNORMAL = "NAMESERVICE_ABNORMAL";
    /**
     * Holds the cause picked by the last isHDFSNeedSendAlarm call that returned true, either 298
     * or 286. It is read only right after such a call has set it.
     */
    private int alarmCause = Integer.MAX_VALUE;

    public void updateNameServiceState(ManagedRoleInstance roleInstance, EntityHealthStatus currentStatus
            , ManagedRole role, int clusterId) {
        // Copies the status so that the pair holds its own object rather than the caller's.
        EntityHealthStatus status = new EntityHealthStatus().setState(currentStatus.getState())
                .setAlarmCauseCode(currentStatus.getAlarmCauseCode());
        String pairName = roleInstance.getPairName();
        // Instances without a pair name belong to no name service and change nothing.
        if (StringUtils.isEmpty(pairName)) {
            LOG.debug("this is not nameService role.");
            return;
        }

        List<ManagedRoleInstance> activeInstance = role.getActiveInstance();
        // Only an active instance decides its name service's state, so a status from a non-active
        // instance neither alarms nor updates the pair.
        if (activeInstance.contains(roleInstance)) {
            toSendAlarm(status, pairName, clusterId);
            Pair pair = role.getPair(pairName);
            if (pair != null) {
                pair.setState(status);
            }
        }
    }

    public void toSendAlarm(EntityHealthStatus currentStatus, String pairName, int clusterId) {
        // The resource is built from HDFS, two NA fields and the pair name, then gets the cluster
        // id between # marks, so a raise and a clear for the same pair and cluster produce the
        // same source.
        String[] resources = {SERVICENAME_HDFS,"NA", "NA", pairName };
        if (EntityHealthState.BAD.equals(currentStatus.getState())) {
            LOG.error("nameService state is BAD,raise nameservice abnormal alarm");
            Alarm alarm = new Alarm(NAMESERVICE_ABNORMAL, ControllerUtil.constructResource(resources)
                    + "#" + String.valueOf(clusterId) + "#",
                    new Date());
            alarmServiceImpl.raiseAlarm(SERVICENAME_HDFS, alarm, currentStatus.getAlarmCauseCode());
        } else {
            LOG.info("nameService state is GOOD,clear nameservice abnormal alarm");
            Alarm alarm = new Alarm(NAMESERVICE_ABNORMAL, ControllerUtil.constructResource(resources)
                    + "#" + String.valueOf(clusterId) + "#",
                    new Date());
            alarmServiceImpl.clearAlarm(SERVICENAME_HDFS, alarm);
        }
    }

    public EntityHealthStatus getStatusByNameService(ManagedRole role, EntityHealthStatus currentStatus) {
        ManagedService currentService = role.getAssociatedService();

        if (currentService == null) {
            LOG.error("current service is null.");
            return currentStatus;
        }

        // Computed before the branch, but only read for services other than HDFS.
        List<Pair> pairs = getDependencyNameService(role);
        // hdfs service ,nameService role's healthState affect healthState
        if (SERVICENAME_HDFS.equals(currentService.getName())) {
            // For HDFS the incoming state is replaced by BAD with the cause chosen in
            // isHDFSNeedSendAlarm, or by GOOD otherwise. The caller's object is modified and
            // returned.
            if (isHDFSNeedSendAlarm(role)) {
                currentStatus.setState(EntityHealthState.BAD);
                currentStatus.setAlarmCauseCode(alarmCause);
                return currentStatus;
            } else {
                currentStatus.setState(EntityHealthState.GOOD);
                return currentStatus;
            }
        } else {
            // non-HDFS service, depend nameService role's healthState determine its healthState
            if (!CollectionUtils.isEmpty(pairs)) {
                LOG.debug("depend nameservice is need to check.");
                for (Pair pair : pairs) {
                    // The first BAD pair sets cause 222 and ends the search, while null pairs are
                    // skipped.
                    if (pair != null && EntityHealthState.BAD.equals(pair.getState().getState())) {
                        LOG.error("pair state is BAD,pair = {}"
                                , pair);
                        currentStatus.setAlarmCauseCode(222);
                        currentStatus.setState(EntityHealthState.BAD);
                        return currentStatus;
                    }
                }
            }
        }
        return currentStatus;
    }

    public List<Pair> getDependencyNameService(ManagedRole role) {

        ManagedService service = role.getAssociatedService();
        if (service == null) {
            LOG.error("the associated service of the role is null,role = {}", role.getName());
            // Returns null rather than an empty list when there is no service or no
            // fs.default.name. The caller tests the result with CollectionUtils.isEmpty, which
            // accepts null.
            return null;
        }

        ConfigItem configItem = service.getSingleConfiguration(NAMESERVICE_DEFAULT_NAME);
        if (configItem == null) {
            return null;
        }
        List<Pair> nameServices = new ArrayList<>();
        // hacluster
        if (configItem.getValue().get("value").startsWith(HACLUSTER_DEFAULT)) {
            String pairName = getnameServiceName(configItem.getValue().get("value"));
            nameServices.add(role.getPair(pairName));
            return nameServices;
        }

        // Otherwise, every configuration whose name contains the view-fs mount table link prefix
        // adds the pair named in its value.
        for (ConfigItem configuration : service.getConfigItems()) {
            if (configuration.getName().contains(VIEWFS_DEFAULT_NAME)) {
                String config = configuration.getValue().get("value");
                String pairName = getnameServiceName(config);
                nameServices.add(role.getPair(pairName));
            }
        }
        return nameServices;
    }

    private String getnameServiceName(String configValue) {
        String[] pairName = configValue.split("/");
        return pairName[2];
    }

    private boolean isHDFSNeedSendAlarm(ManagedRole role) {
        // if no instance is in good health state ,need to send alarm
        if (role.allInstanceNotInGoodHealthState()) {
            LOG.error("no one instance in good state.");
            alarmCause = 298;
            return true;
        } else {
            int badNameServiceCount = 0;
            Pair[] paris = role.getPairs();
            for (Pair pair : paris) {
                if (pair.getState().getState().equals(EntityHealthState.BAD)) {
                    badNameServiceCount++;
                }
            }
            // The nonzero test keeps a role with no pairs from counting as all BAD. With 2 of 2
            // pairs BAD the cause becomes 286, while 1 of 2 returns false.
            if (badNameServiceCount != 0 && badNameServiceCount == paris.length) {
                LOG.error("all nameservices are in BAD state.so need to send HDFS alarm,badNameServiceCount = {}"
                        , badNameServiceCount);
                alarmCause = 286;
                return true;
            }
        }
        return false;
    }
}
