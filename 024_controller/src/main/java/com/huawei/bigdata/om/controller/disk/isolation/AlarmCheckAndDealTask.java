/*
 * Runs a periodic scan that turns slow-disk IO alarms into new disk isolation records. At startup
 * the Spring-injected instance of this task is scheduled on a single daemon thread. Each run is
 * skipped in HCS mode or when the switch is not "on". Otherwise it queries the configured alarm
 * IDs, converts them to isolation entries and loads the unrecovered entries from the database. It
 * then stores only disks that are not already recorded, keyed by host and mount point, and skips
 * repeats within the same batch.
 */
package com.huawei.bigdata.om.controller.disk.isolation;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.model.DiskIsolationInfo;
import com.huawei.bigdata.om.controller.persistence.dao.DiskIsolationDao;
import com.huawei.bigdata.om.controller.rest.resources.NodeResource;
import com.zennorex.extern.fms.model.AlarmQueryModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

/**
 * @Description The entry of the disk Isolation thread
 */
@Service
@Component
@DependsOn("controllerInitialize")
public class AlarmCheckAndDealTask extends Thread {

    private static final Logger LOG = LoggerFactory.getLogger(AlarmCheckAndDealTask.class);

    /**
     * Interval between runs in seconds; it defaults to 60.
     */
    @Value("${controller.conf.scan.disk.alarm.period.second:60}")
    private int DISK_ALARM_SCAN_PERIOD_SECOND;

    /**
     * Initial delay in seconds before the first run.
     */
    private static final int SCHEDULE_THREAD_DELAY_TIME = 130;

    @Value("${controller.conf.isolation.alarmCheck.switch:on}")
    private String alarmCheckSwitch;

    /**
     * A single worker thread means runs never overlap. The daemon flag keeps this thread from
     * holding the JVM open.
     */
    private static final ScheduledExecutorService SCHEDULED_THREAD_POOL_EXECUTOR
        = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder().namingPattern("alarmCheckAndDealTask-thread-%d").daemon(true).build());

    @Autowired
    private DiskIsolationDao diskIsolationDao;

    /**
     * Alarm IDs separated by '|'; the whole string is passed to the query helper.
     */
    @Value("${controller.conf.slowdisk.check.alarms:12180|12033}")
    private String isolationDiskCheckAlarms;

    /**
     * The scheduled object is this injected bean, not the raw this reference.
     */
    @Autowired
    private AlarmCheckAndDealTask alarmCheckAndDealTask;

    @Autowired
    private DealIsolatedUtils dealIsolatedUtils;

    @Autowired
    private NodeResource nodeResource;

    @PostConstruct
    private void startTask() {
        // The delay is 130 seconds and the default period is 60 seconds, both taken as
        // TimeUnit.SECONDS.
        SCHEDULED_THREAD_POOL_EXECUTOR.scheduleAtFixedRate(alarmCheckAndDealTask, SCHEDULE_THREAD_DELAY_TIME, DISK_ALARM_SCAN_PERIOD_SECOND, TimeUnit.SECONDS);
    }


    @Override
    public void run() {
        // Every exception is caught and logged, because an exception escaping a
        // scheduleAtFixedRate task would cancel all later runs.
        try {
            // do nothing for Hcs
            if (dealIsolatedUtils.isHcsMode()) {
                LOG.info("current cloud mode is HCS, no need to do checkAlarm.");
                return;
            }

            // Any value other than exactly "on", including a different case, turns the check off.
            if (!"on".equals(alarmCheckSwitch)) {
                LOG.info("current alarmCheck Switch is:{}, no need to do check.", alarmCheckSwitch);
                return;
            }
            checkAlarm();
        } catch (Exception e) {
            LOG.error("process checkAlarm failed, exception is: ", e);
        }
    }

    public void checkAlarm() {
        LOG.info("enter AlarmCheckAndDealTask.checkAlarm");

        AlarmQueryModel alarmModel = dealIsolatedUtils.getSlowDiskAlarmQueryModel(isolationDiskCheckAlarms);

        // A null query result and an empty alarm list both end the run without touching the
        // database.
        if (alarmModel == null || CollectionUtils.isEmpty(alarmModel.getAlarmList())) {
            LOG.warn("There are currently no IO alarms: {}.", isolationDiskCheckAlarms);
            LOG.info("exit AlarmCheckAndDealTask.checkAlarm");
            return;
        }
        List<DiskIsolationInfo> nodeDiskIsolations = dealIsolatedUtils.covertOmAlarmModel(alarmModel.getAlarmList(), nodeResource);

        // Only unrecovered records count as already isolated, so a disk whose earlier record has
        // recovered can be stored again.
        List<DiskIsolationInfo> allDiskIsolationsInDB = diskIsolationDao.findAllUnRecoveredDiskIsolationInfo().stream()
            .map(it -> diskIsolationDao.covertDiskIsolation(it)).collect(Collectors.toList());

        LOG.info("Before persist new slow disk isolation info, nodeDiskIsolations from alarms: {}, allDiskIsolations in DB: {}",
            JsonUtil.object2Json(nodeDiskIsolations), JsonUtil.object2Json(allDiskIsolationsInDB));

        persistNewSlowDisk(nodeDiskIsolations, allDiskIsolationsInDB);

        LOG.info("exit AlarmCheckAndDealTask.checkAlarm");
    }

    /**
     * Filters nodeDiskIsolations in place and creates one database row for each remaining entry.
     * The caller's list is changed.
     */
    private void persistNewSlowDisk(List<DiskIsolationInfo> nodeDiskIsolations, List<DiskIsolationInfo> isolationDiskInDB) {
        List<DiskIsolationInfo> existDisk = new ArrayList<>();
        Set<String> processedDiskIsolationInfo = new HashSet<>();

        for (DiskIsolationInfo diskIsolationInfo : nodeDiskIsolations) {
            // whether the alarm info is exists in DB
            boolean exist = isDiskAlreadyBeingIsolating(diskIsolationInfo, isolationDiskInDB);

            // The host#mountPoint key catches repeats in the same batch. The first entry for a key
            // is kept, and later ones with that key are marked as existing, just like entries
            // already in the database.
            if (exist || processedDiskIsolationInfo.contains(diskIsolationInfo.getHostName() + "#" + diskIsolationInfo.getMountPoint())) {
                existDisk.add(diskIsolationInfo);
            }

            processedDiskIsolationInfo.add(diskIsolationInfo.getHostName() + "#" + diskIsolationInfo.getMountPoint());
        }

        // Remove all exist disk info
        nodeDiskIsolations.removeAll(existDisk);

        LOG.info("New slow disk isolation info need to persist: {}", JsonUtil.object2Json(nodeDiskIsolations));
        for (DiskIsolationInfo info : nodeDiskIsolations) {
            diskIsolationDao.create(info);
        }

        LOG.info("persist successful.");
    }

    /**
     * Returns false for a null alarm entry or an empty database list. Otherwise it stops at the
     * first record that isSameIsolationInfoWithMountPoint reports as matching.
     */
    private boolean isDiskAlreadyBeingIsolating(DiskIsolationInfo alarmInfo, List<DiskIsolationInfo> beingIsolatingInfos) {
        if (alarmInfo == null || CollectionUtils.isEmpty(beingIsolatingInfos)) {
            return false;
        }

        boolean exist = false;
        for (DiskIsolationInfo infoDB : beingIsolatingInfos) {
            if (alarmInfo.isSameIsolationInfoWithMountPoint(infoDB)) {
                LOG.info("Exist same disk in DB that being isolating, ignore current disk isolation info from alarm {}.", alarmInfo);
                exist = true;
                break;
            }
        }

        return exist;
    }
}
