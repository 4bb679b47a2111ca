/*
 * Scans every managed cluster and keeps one UPDATE_OBSERVATION alarm per cluster in step with its
 * observation state. A cluster in its upgrade period, or else its patch period, has the alarm
 * cleared and re-raised once the time since the update ended reaches the configured number of
 * days. The message gives the whole days elapsed. A cluster in neither period only has the alarm
 * cleared. The configured threshold and the derived millisecond value are the only state kept
 * between clusters.
 */
package com.huawei.bigdata.om.controller.data.update;

import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class UpdateObservationPeriodCheck {
    private static final Logger LOG = LoggerFactory.getLogger(UpdateObservationPeriodCheck.class);

    @Autowired
    private transient ClusterUtil clusterUtil;


    @Inject
    private Clusters clsHandles;

    @Autowired
    IAlarmService alarmServiceImpl;

    /**
     * Threshold in days before the alarm is raised; it defaults to 10.
     */
    @Value("${controller.updateobservation.period.time.thredhold:10}")
    private int updateObservationThreadHold;

    private long updateObservationThreadTime;
    /**
     * One day in milliseconds, 86,400,000; the L suffix makes the product long.
     */
    private static final long ONEDAY = 24 * 60 * 60 * 1000L;
    private String addtionInfoFormatter = "The system has been in the upgrade observation state for %d days.";


    /**
     * Clusters are checked one after another, so a thrown exception stops the scan for the
     * remaining clusters.
     */
    public void check() {
        LOG.info("enter update Observation period check");
        ArrayList<ClusterHandle> clusterHandles = clsHandles.getClusters();
        for (ClusterHandle clusterHandle : clusterHandles) {
            ManagedCluster cluster = clusterHandle.getManagedCluster();
            ClusterObservationPeriod observationPeriod = cluster.getClusterObservationPeriod();
            // Both the clear and raise calls build the same resource key, so a clear always
            // targets the alarm that a raise created for this cluster.
            String[] resources = {"controller", "NA", "NA"};
            int cluterId = cluster.getId();
            if (observationPeriod.isDuringUpdateObservationPeriod()) {
                // The int threshold is widened to long by the multiplication, so 10 days becomes
                // 864,000,000 ms without overflow.
                updateObservationThreadTime = updateObservationThreadHold * ONEDAY;
                Alarm alarm = new Alarm("UPDATE_OBSERVATION", ControllerUtil.constructResource(resources)
                    + "#" + cluterId + "#", new Date(), "");
                long duringTime = observationPeriod.timeDuringUpdateObservationPeriod();
                LOG.info("duringTime is {}.updateObservationThreadTime is {}", duringTime, updateObservationThreadHold);
                if (duringTime >= updateObservationThreadTime) {
                    // Integer division rounds down: 950,400,000 ms gives 11 days, and 863,999,999
                    // ms would not reach this point with a 10-day threshold.
                    long duringDays = duringTime / ONEDAY;
                    String addtionInfo = String.format(Locale.ROOT, addtionInfoFormatter, duringDays);
                    alarm.setAddtionInfo(addtionInfo);
                    // Clearing before raising replaces any earlier alarm, so the day count in its
                    // extra information is updated on every run past the threshold.
                    alarmServiceImpl.clearAlarm("UPDATE_OBSERVATION", ControllerUtil.constructResource(resources)
                        + "#" + cluterId + "#");
                    alarmServiceImpl.raiseAlarm(alarm, Integer.MAX_VALUE);
                }
            } else if (observationPeriod.isDuringPatchObservationPeriod()) {
                updateObservationThreadTime = updateObservationThreadHold * ONEDAY;
                Alarm alarm = new Alarm("UPDATE_OBSERVATION", ControllerUtil.constructResource(resources)
                    + "#" + cluterId + "#", new Date(), "");
                long duringTime = observationPeriod.timeDuringPatchObservationPeriod();
                LOG.info("patch duringTime is {}.patchObservationThreadTime is {}", duringTime, updateObservationThreadHold);
                if (duringTime >= updateObservationThreadTime) {
                    long duringDays = duringTime / ONEDAY;
                    String addtionInfo = String.format(Locale.ENGLISH, addtionInfoFormatter, duringDays);
                    alarm.setAddtionInfo(addtionInfo);
                    alarmServiceImpl.clearAlarm("UPDATE_OBSERVATION", ControllerUtil.constructResource(resources)
                        + "#" + cluterId + "#");
                    alarmServiceImpl.raiseAlarm(alarm, Integer.MAX_VALUE);
                }
            } else {
                // Clearing runs on every check, even when no alarm was raised before.
                LOG.info("cluster {} is not in observation time.so need to send a resume alarm.", cluterId);
                alarmServiceImpl.clearAlarm("UPDATE_OBSERVATION", ControllerUtil.constructResource(resources)
                    + "#" + cluterId + "#");
            }
        }
    }
}
