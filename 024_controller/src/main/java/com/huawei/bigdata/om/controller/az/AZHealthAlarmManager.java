/*
 * Runs an AZ health check over every cluster and turns each AZ's health into raising or clearing
 * the AZ_UNHEALTHY alarm. check lists the clusters, and checkAzHealthStatus walks each cluster's
 * managed AZs. For each AZ it collects which of Yarn and HDFS are not healthy, then passes the AZ
 * state and those service names to sendAlarmByAZHealthStatus. All states are read from ManagedAz
 * objects, which AZHeartBeatHandler.updateAZHealthInfo writes, so the check reflects whatever was
 * last stored there.
 */
package com.huawei.bigdata.om.controller.az;

import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.EntityAzState;
import com.huawei.bigdata.om.controller.api.model.HDAZHDFSHealthy;
import com.huawei.bigdata.om.controller.api.model.HDAZYarnHealthy;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * AZ健康告警检测管理，检查各集群AZ健康状态，AZ不健康或亚健康时上报告警，健康或状态未知时清除告警
 *
 */

@Component
public class AZHealthAlarmManager {

    private static final Logger LOG = LoggerFactory.getLogger(AZHealthAlarmManager.class);

    @Autowired
    ClusterUtil clusterUtil;

    @Autowired
    AZUtil azUtil;

    @Autowired
    ClusterResource clusterResource;

    /**
     * Entry point for the timer; an empty or null cluster list ends the run without touching any
     * alarm.
     */
    public void check() {
        LOG.info("AZ health check timer started.");
        List<Cluster> clusters = clusterResource.getClusterInfos();
        if (CollectionUtils.isEmpty(clusters)) {
            LOG.info("no exist cluster.");
            return;
        }
        for (Cluster cluster : clusters) {
            checkAzHealthStatus(cluster.getId());
        }
    }

    /**
     * SUBHEALTHY and UNHEALTHY raise the same alarm with the same code and differ only in the
     * additional text. UNKNOWN clears the alarm just as HEALTHY does, so an unknown state leaves
     * no alarm raised for that AZ.
     */
    public void sendAlarmByAZHealthStatus(String azName,
                                          EntityAzState azHealthState,
                                          int clusterId,
                                          Set<String> unhealthyServices) {

        LOG.info("Start to send alarm, azName is {},status is {}.", azName, azHealthState);
        // HashSet order decides whether "Yarn" or "HDFS" comes first; an empty set gives
        // "unhealthy services: []".
        String azUnhealthyService = StringUtils.join(unhealthyServices, ", ");
        switch (azHealthState) {
            case SUBHEALTHY:
            case UNHEALTHY:
                String additionInfo = String.format(Locale.ENGLISH, "AZ name:%s, health status:%s, unhealthy services: [%s].", azName,
                        azHealthState, azUnhealthyService);
                azUtil.raiseAZHealthyAlarm("AZ_UNHEALTHY", 331, additionInfo, clusterId, azName);
                LOG.info("not Healthy status, send alarm.");
                break;
            case UNKNOWN:
                azUtil.clearAZHealthyAlarm(clusterId, azName, "AZ_UNHEALTHY");
                LOG.info("Encouter not defined error while getting AZ health status.");
                break;
            case HEALTHY:
                azUtil.clearAZHealthyAlarm(clusterId, azName, "AZ_UNHEALTHY");
                LOG.info("az health status:healthy, clear all alarm.");
                break;
            default:
                LOG.error("Not defined health status.");
                break;
        }
    }

    /**
     * Any exception is logged with its stack trace and swallowed, so check() moves on to the
     * next cluster. An exception for one AZ skips only that AZ; the remaining AZs are still checked.
     */
    public void checkAzHealthStatus(int clusterId) {
        LOG.info("Start to check AZ health status.");
        try {
            ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
            List<ManagedAz> managedAzs = clusterHandle.getManagedAzs();
            for (ManagedAz info : managedAzs) {
                try {
                // When the cluster's AZ switch is not ON, the state is forced to UNKNOWN, which
                // clears the alarm even though the service set below is still built.
                EntityAzState azState = (clusterHandle.getAzSwitch() == Constants.AzSwitch.ON) ? info.getAzHealthyState() : EntityAzState.UNKNOWN;
                String azName = info.getName();
                Set<String> unhealthyService = new HashSet<>();
                // A null Yarn health here throws and is caught below, which skips only this AZ.
                HDAZYarnHealthy yarnHealthy = info.getAzYarnHealth();
                EntityAzState yarnState = yarnHealthy.getState();
                // Any state other than HEALTHY, including UNKNOWN, puts Yarn into the alarm text.
                if (!yarnState.equals(EntityAzState.HEALTHY)) {
                    LOG.info("-----clusterId:{},yarnState:{}", clusterId, yarnState);
                    unhealthyService.add("Yarn");
                }
                List<HDAZHDFSHealthy> hdfsHealths = info.getAzHdfsHealths();
                for (HDAZHDFSHealthy hdazhdfsHealthy : hdfsHealths) {
                    EntityAzState hdfsState = hdazhdfsHealthy.getState();
                    if (!hdfsState.equals(EntityAzState.HEALTHY)) {
                        LOG.info("-----clusterId:{},hdfsState:{},nameservice:{}", clusterId, hdfsState, hdazhdfsHealthy.getNameService());
                        // The set holds "HDFS" once however many nameservices are unhealthy; each
                        // one is still logged.
                        unhealthyService.add("HDFS");
                    }
                }
                sendAlarmByAZHealthStatus(azName, azState, clusterId, unhealthyService);
                } catch (Exception e) {
                    LOG.error("checkAzHealthStatus encounter error, azName is {}.", info.getName(), e);
                }
            }
        } catch (Exception e) {
            LOG.error("checkAzHealthStatus encounter error.", e);
        }
    }

}
