/*
 * Reads the baseline CSV from the OMS temp directory and turns it into BaselineEntity objects
 * keyed by metric name. Only rows whose metric name is a key in a caller-supplied threshold map
 * are kept. The file path is built once in a static initializer and held in a public static field.
 * readMap parses the file with a three-column header, filters and maps the rows, and then passes
 * the path to FileUtil.deleteFile, even when reading failed with an IOException.
 */
package com.huawei.bigdata.om.controller.pm.util;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineEntity;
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

/**
 * 〈csv reader service〉
 * <p>
 *
 */
@Service
public class BaseLineReaderService {
    private static final Logger LOG = LoggerFactory.getLogger(BaseLineReaderService.class);

    public static final String METRIC_NAME_HEADER = "METRICNAME";

    public static final String SHIELD_ALARM_HEADER = "SHIELDALARM";

    public static final String SMOOTH_ALARM_HEADER = "SMOOTHALARM";

    /**
     * Built in the static block from the OMS temp path, the platform file separator and
     * baseline.csv, giving <temp>/baseline.csv.
     */
    public static String csvFile = null;

    private static final String[] FILE_HEADER = {METRIC_NAME_HEADER, SHIELD_ALARM_HEADER, SMOOTH_ALARM_HEADER};

    static {
        String tempPath = EnvUtil.getOmsTempPath();
        csvFile = String.format(Locale.ENGLISH, tempPath + "%s%s", File.separator, "baseline.csv");
    }

    /**
     * 读取baseline.csv数据
     *
     * @param oldThresholdMap
     * @return
     */
    public Map<String, BaselineEntity> readMap(Map<String, PmAlarmThresholdEntity> oldThresholdMap) {
        Map<String, BaselineEntity> baselineEntities = new HashMap<>();
        try {
            // Rows with no matching threshold entry are dropped. If two rows share a metric name,
            // the later row replaces the earlier one in the result.
            List<CSVRecord> list = CSVReaderWithHeader.read(csvFile, FILE_HEADER);
            for (CSVRecord csvRecord : list) {
                PmAlarmThresholdEntity threshold = oldThresholdMap.get(csvRecord.get(METRIC_NAME_HEADER));
                if (null != threshold) {
                    BaselineEntity baselineEntity = new BaselineEntity();
                    baselineEntity.setMetricName(csvRecord.get(METRIC_NAME_HEADER));
                    baselineEntity.setShieldalarm(csvRecord.get(SHIELD_ALARM_HEADER));
                    baselineEntity.setSmoothAlarm(csvRecord.get(SMOOTH_ALARM_HEADER));
                    baselineEntities.put(csvRecord.get(METRIC_NAME_HEADER), baselineEntity);
                }
            }
        } catch (IOException e) {
            // A read failure is only logged, because the records are fetched before any row is
            // mapped. The caller then gets an empty map rather than an exception.
            LOG.error("Exception", e);
        }
        // This runs after both success and a caught IOException, so the path reaches deleteFile in
        // either case.
        FileUtil.deleteFile(csvFile);
        return baselineEntities;
    }

}
