/*
 * Loads per-metric alarm thresholds from a thresHold.csv file in the OMS temp directory into
 * entities keyed by metric name. readMap parses the file against the fixed header and drops rows
 * whose warning threshold is missing or -1. It then merges the result into a map kept on the
 * instance and deletes the file, so each written file is read once. getOldPmAlarmThreHoldEntities
 * exposes the kept map.
 */
package com.huawei.bigdata.om.controller.pm.util;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.persistence.entities.PmAlarmThresholdEntity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.csv.CSVRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ThresHoldReaderService {
    private static final Logger LOG = LoggerFactory.getLogger(ThresHoldReaderService.class);

    public static final String METRIC_NAME_HEADER = "METRICNAME";
    public static final String SERVER_TYPE_HEADER = "SERVERTYPE";
    public static final String ALARM_THRCRITICAL_HEADER = "ALARMTHRCRITICAL";
    public static final String ALARMTHRMAJOR_HEADER = "ALARMTHRMAJOR";
    public static final String ALARMTHRMINOR_HEADER = "ALARMTHRMINOR";
    public static final String ALARMTHRWARING_HEADER = "ALARMTHRWARNING";
    public static final String COMPARE_TYPE_HEADER = "COMPARETYPE";
    private static final String DEFAULT_WARNING = "-1";
    private static final String[] FILE_HEADER = {METRIC_NAME_HEADER, SERVER_TYPE_HEADER, ALARM_THRCRITICAL_HEADER,
        ALARMTHRMAJOR_HEADER, ALARMTHRMINOR_HEADER, ALARMTHRWARING_HEADER, COMPARE_TYPE_HEADER};
    private static String csvFile = "";
    static {
        String tempPath = EnvUtil.getOmsTempPath();
        csvFile = String.format(Locale.ENGLISH, tempPath + "%s%s", File.separator, "thresHold.csv");
    }
    /**
     * Accumulates across readMap calls; putAll overwrites entries with the same metric name and
     * nothing here removes entries.
     */
    private Map<String, PmAlarmThresholdEntity> oldPmAlarmThreHoldEntities = new HashMap<>();

    public Map<String, PmAlarmThresholdEntity> readMap() {
        LOG.info("enter read map ,csvFile is {}", csvFile);
        Map<String, PmAlarmThresholdEntity> baselineTempletEntities = new HashMap<>();
        FileUtil.isExists(csvFile);
        try {
            List<CSVRecord> list = CSVReaderWithHeader.read(csvFile, FILE_HEADER);
            for (CSVRecord csvRecord : list) {
                // Rows without a warning threshold or with the -1 default produce no entity.
                if (csvRecord.get(ALARMTHRWARING_HEADER) == null || csvRecord.get(ALARMTHRWARING_HEADER).equals(DEFAULT_WARNING)) {
                    continue;
                }
                PmAlarmThresholdEntity pmAlarmThresholdEntity = new PmAlarmThresholdEntity();
                pmAlarmThresholdEntity.setMetricName(csvRecord.get(METRIC_NAME_HEADER));
                pmAlarmThresholdEntity.setServerType(csvRecord.get(SERVER_TYPE_HEADER));
                pmAlarmThresholdEntity.setAlarmthrCritical(csvRecord.get(ALARM_THRCRITICAL_HEADER));
                pmAlarmThresholdEntity.setAlarmthrMajor(csvRecord.get(ALARMTHRMAJOR_HEADER));
                pmAlarmThresholdEntity.setAlarmthrMinor(csvRecord.get(ALARMTHRMINOR_HEADER));
                pmAlarmThresholdEntity.setAlarmthrWarning(csvRecord.get(ALARMTHRWARING_HEADER));
                // A compare type that is not an integer throws NumberFormatException, which the
                // IOException handler below does not catch.
                pmAlarmThresholdEntity.setCompareType(Integer.parseInt(csvRecord.get(COMPARE_TYPE_HEADER)));
                // A later row with the same metric name replaces the earlier one.
                baselineTempletEntities.put(csvRecord.get(METRIC_NAME_HEADER), pmAlarmThresholdEntity);
            }
        } catch (IOException e) {
            LOG.error("Exception is ", e);
        }
        oldPmAlarmThreHoldEntities.putAll(baselineTempletEntities);
        // The file is deleted after every call, including after an IOException, so a second call
        // finds no file unless it is written again.
        FileUtil.deleteFile(csvFile);
        return baselineTempletEntities;
    }

    public Map<String, PmAlarmThresholdEntity> getOldPmAlarmThreHoldEntities() {
        // Returns the field itself, so callers see later merges.
        return oldPmAlarmThreHoldEntities;
    }
}
