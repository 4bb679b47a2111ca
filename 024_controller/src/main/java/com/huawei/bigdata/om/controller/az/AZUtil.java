/*
 * Raises and clears availability-zone alarms through the injected alarm service. Each alarm is
 * keyed by a three-part resource: "AZ", then an AZ name (or "NA" for the cluster-wide deployment
 * alarm), then the cluster id, replaced by -1 when the cluster does not exist. A clear only
 * matches a raised alarm when these same three parts are rebuilt. The public constants pair each
 * alarm type name with the cause code sent alongside it.
 */
package com.huawei.bigdata.om.controller.az;

import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.util.AlarmUtils;

import java.util.Date;

import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Singleton
@Named("azUtil")
public class AZUtil {
    public static final String AZ_UNHEALTHY = "AZ_UNHEALTHY";
    public static final int ALARM_CAUSE_AZ_UNHEALTHY = 331;
    public static final String AZ_COMPONENT_ROLE_INCORRECT_DEPLOY = "AZ_COMPONENT_ROLE_INCORRECT_DEPLOY";
    public static final int ALARM_CAUSE_AZ_COMPONENT_ROLE_INCORRECT_DEPLOY = 332;

    private static final String ALARM_SERVICE_AZ_UNHEALTHY = "集群内容灾";
    private static final Logger LOG = LoggerFactory.getLogger(AZUtil.class);

    @Autowired
    IAlarmService alarmServiceImpl;

    @Autowired
    ClusterResource clusterResource;

    /**
     * Clears every given alarm type for one AZ; with no types passed, the loop does nothing and no
     * alarm is cleared.
     */
    public void clearAZHealthyAlarm(int clusterId, String azName, String... types) {
        LOG.info("clear");
        boolean isCluster = clusterResource.checkClusterExist(clusterId);

        // Must match the resource built in raiseAZHealthyAlarm, including the -1 fallback, or the
        // clear will miss the raised alarm.
        String[] resources = {"AZ", azName, String.valueOf(isCluster ? clusterId : -1)};
        for (String type : types) {
            alarmServiceImpl.clearAlarm(type, AlarmUtils.constructResource(resources));
        }
    }

    /**
     * Raises one AZ-scoped alarm stamped with the current time; additionInfo is passed through
     * unchanged as the alarm's detail text.
     */
    public void raiseAZHealthyAlarm(String alarmType, int alarmCause, String additionInfo, int clusterId,
                                     String azName) {
        boolean isCluster = clusterResource.checkClusterExist(clusterId);
        String[] resources = {"AZ", azName, String.valueOf(isCluster ? clusterId : -1)};

        Alarm alarm = new Alarm(alarmType, AlarmUtils.constructResource(resources), new Date(), additionInfo);

        alarmServiceImpl.raiseAlarm(alarm, alarmCause);
    }

    /**
     * Cluster-wide variant: the AZ slot holds the fixed "NA", so each cluster has at most one such
     * resource regardless of which AZ is affected.
     */
    public void raiseAZIncorrectDeployAlarm(String alarmType, int alarmCause, String additionInfo, int clusterId) {
        boolean isCluster = clusterResource.checkClusterExist(clusterId);
        String[] resources = {"AZ", "NA", String.valueOf(isCluster ? clusterId : -1)};

        Alarm alarm = new Alarm(alarmType, AlarmUtils.constructResource(resources), new Date(), additionInfo);

        alarmServiceImpl.raiseAlarm(alarm, alarmCause);
    }

    /**
     * Counterpart of raiseAZIncorrectDeployAlarm; it rebuilds the identical "NA" resource so the
     * clear targets that same alarm.
     */
    public void clearAZIncorrectDeployAlarm(int clusterId, String... types) {
        LOG.info("clear");
        boolean isCluster = clusterResource.checkClusterExist(clusterId);

        String[] resources = {"AZ", "NA", String.valueOf(isCluster ? clusterId : -1)};
        for (String type : types) {
            alarmServiceImpl.clearAlarm(type, AlarmUtils.constructResource(resources));
        }
    }

}
