/*
 * Reads the baseline template CSV from the OMS temp directory and groups its rows by metric name.
 * Each row becomes a BaselineTempletEntity with all seven columns copied as strings. The path is
 * fixed once in the static initializer. readMap parses the file with a seven-column header and
 * appends each row to the list for its metric, in file order. It then passes the path to
 * FileUtil.deleteFile, even when reading failed with an IOException.
 */
package com.huawei.bigdata.om.controller.pm.util;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.persistence.entities.BaselineTempletEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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
public class BaseLineTemplateReaderService {
    private static final Logger LOG = LoggerFactory.getLogger(BaseLineTemplateReaderService.class);

    public static final String METRIC_NAME_HEADER = "METRICNAME";

    public static final String TMPLATE_HEADER = "TEMPLETNAME";

    public static final String APPLY_DATE_HEADER = "APPLYDATE";

    public static final String ISAPPLIED_HEADER = "ISAPPLIED";

    public static final String VALUE_HEADER = "VALUE";

    public static final String ALARMLEVEL_HEADER = "ALARMLEVEL";

    public static final String COMPARE_TYPE_HEADER = "COMPARETYPE";

    /**
     * Set when the class loads to the OMS temp path, then the platform separator, then
     * baselineTemplate.csv.
     */
    public static String csvFile = null;

    /**
     * The reader is given the headers in this order, and every value below is fetched by one of
     * these names. A header renamed here must therefore also be renamed at its get call.
     */
    private static final String[] FILE_HEADER =
            {METRIC_NAME_HEADER, TMPLATE_HEADER, APPLY_DATE_HEADER, ISAPPLIED_HEADER, VALUE_HEADER, ALARMLEVEL_HEADER,
                    COMPARE_TYPE_HEADER};

    static {
        String tempPath = EnvUtil.getOmsTempPath();
        csvFile = String.format(Locale.ENGLISH, tempPath + "%s%s", File.separator, "baselineTemplate.csv");
    }

    /**
     * 读取baselineTemplate.csv数据
     *
     * @return
     */
    public Map<String, List<BaselineTempletEntity>> readMap() {
        LOG.info("enter read map ,csvFile is {}", csvFile);
        Map<String, List<BaselineTempletEntity>> baselineTempletEntities = new HashMap<>();
        try {
            List<CSVRecord> list = CSVReaderWithHeader.read(csvFile, FILE_HEADER);
            for (CSVRecord csvRecord : list) {
                // Rows for the same metric collect into one list. For example, rows cpu/T1 then
                // cpu/T2 give the key cpu mapped to [T1, T2].
                List<BaselineTempletEntity> entities = baselineTempletEntities.get(csvRecord.get(METRIC_NAME_HEADER));
                if (null == entities) {
                    entities = new ArrayList<>();
                }
                BaselineTempletEntity baselineTempletEntity = new BaselineTempletEntity();
                baselineTempletEntity.setMetricName(csvRecord.get(METRIC_NAME_HEADER));
                baselineTempletEntity.setTempletName(csvRecord.get(TMPLATE_HEADER));
                baselineTempletEntity.setApplyDate(csvRecord.get(APPLY_DATE_HEADER));
                baselineTempletEntity.setApplied(csvRecord.get(ISAPPLIED_HEADER));
                baselineTempletEntity.setValue(csvRecord.get(VALUE_HEADER));
                baselineTempletEntity.setAlarmLevel(csvRecord.get(ALARMLEVEL_HEADER));
                baselineTempletEntity.setCompareType(csvRecord.get(COMPARE_TYPE_HEADER));
                entities.add(baselineTempletEntity);
                // For a metric already present this stores the same list again. The put only adds
                // a new key on a metric's first row.
                baselineTempletEntities.put(csvRecord.get(METRIC_NAME_HEADER), entities);
            }
        } catch (IOException e) {
            // Only logged. The read fails before any row is mapped, so an empty map is returned.
            LOG.error("Exception is ", e);
        }
        // Reached after success or a caught IOException, so deleteFile runs either way.
        FileUtil.deleteFile(csvFile);
        return baselineTempletEntities;
    }
}
