/*
 * Adjusts the parent's chart building for certain report names and chart levels, and caps line,
 * bar and pie output at MAX_CHART entries. The constructor rewrites the inherited reportName,
 * queryKeyObjects, queryObject and keysWithoutMenu right after the parent has set them, so every
 * later fetch uses the rewritten values. Bar and pie views read one time point chosen by getTime,
 * which falls back to the start of the last completed collect period.
 */
package com.huawei.bigdata.om.web.adapter.monitor.report;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.web.api.model.report.APIReportData;
import com.huawei.bigdata.om.web.api.model.report.APIReportDatas;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.ReportData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class HBaseReportChart extends DefaultReportChart {
    /**
     * Reports whose chart levels above 1 read from report_operations_info_service_level instead.
     */
    private static final List<String> QUERY_ANOTHER_TABLE = Arrays.asList(
            "report_operations_info_table_level",
            "report_operations_info_rs_level");
    private static final String RS_H_FILE = "report_hfile_info_rs_level";
    private static final String REGION_NAME = "region_name";
    private static final String DESCRIPTIONS = "%s#%s";
    /**
     * Upper bound on the series, bars and pie slices that this class returns.
     */
    private static final int MAX_CHART = 10;

    public HBaseReportChart(int clusterId, String serviceName, String reportName, HttpServletRequest request) {
        super(clusterId, serviceName, reportName, request);
        resetQueryKeyObjects();
    }

    /**
     * Must run after the parent constructor, since it overwrites fields that constructor set.
     * subList returns a view backed by keysWithoutMenu, and the two calls need at least one and at
     * least three keys respectively.
     */
    private void resetQueryKeyObjects() {
        if (QUERY_ANOTHER_TABLE.contains(reportName) && chartLevel > 1) {
            reportName = "report_operations_info_service_level";
        }
        if (StringUtils.equals(reportName, RS_H_FILE) && chartLevel < 2) {
            // At levels below 2 the HFile report pins the object key to all#all and keeps only the
            // first key.
            queryKeyObjects = "all#all";
            keysWithoutMenu = keysWithoutMenu.subList(0, 1);
        }
        if (StringUtils.equals(reportName, RS_H_FILE) && chartLevel == 2) {
            // At level 2 the HFile report plots hfile_count per object and keeps the keys at
            // indices 1 and 2.
            queryObject = "hfile_count";
            keysWithoutMenu = keysWithoutMenu.subList(1, 3);
        }
    }

    @Override
    public List<APIReportDatas> getLineDatas() {
        if (!StringUtils.isEmpty(queryObject)) {
            return objectsDataToLine();
        }
        return objectDataToLine();
    }


    @Override
    List<APIReportDatas> objectsDataToLine() {
        List<ReportData> hbaseReportDatas = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        if (CollectionUtils.isEmpty(hbaseReportDatas)) {
            return new ArrayList<>();
        }
        // At level 2 of the HFile report, rows whose region_name is all are left out of the lines.
        if (StringUtils.equals(reportName, RS_H_FILE) && chartLevel == 2) {
            return AdapterUtils.removeLimitLine(MAX_CHART, AdapterUtils.fillLackDatas(dataToMapSpecial(hbaseReportDatas)));
        }
        return AdapterUtils.removeLimitLine(MAX_CHART, AdapterUtils.fillLackDatas(objectDataToMap(hbaseReportDatas)));
    }

    private Map<String, List<APIReportData>> dataToMapSpecial(List<ReportData> reportDatas) {
        Map<String, List<APIReportData>> datasMap = new HashMap<>();
        for (ReportData reportData : reportDatas) {
            Map<String, String> datas = reportData.getDatas();
            // Skip the aggregated "all" row
            if (StringUtils.equals(datas.get(REGION_NAME), "all")) {
                continue;
            }
            updateDataMap(APIUtils.toISO8601Time(reportData.getTime()), datas, datasMap);
        }
        return datasMap;
    }

    @Override
    public List<APIReportDatas> getBarDatas() {
        MonitorReportBasic reportBasic = AdapterUtils.getMonitorReportBasic(clusterId, serviceName, reportName);
        if (reportBasic == null) {
            return new ArrayList<>();
        }
        // Bars come from one point: timePoint if it is set, otherwise the start of the last
        // completed collect period.
        List<ReportData> reportDatas = getData(getTime(reportBasic.getCollectPeriod()));
        if (ValidateUtil.containEmptyList(reportDatas, noKeys)) {
            return new ArrayList<>();
        }
        Map<String, List<APIReportData>> data = pointDataToMap(reportDatas);
        Map<String, List<APIReportData>> resultData = new HashMap<>();
        // With queryObject set only that one series is kept; otherwise every noKeys series is
        // passed on.
        if (StringUtils.isNotBlank(queryObject)) {
            resultData.put(queryObject, data.get(queryObject));
        } else {
            resultData.putAll(data);
        }
        return AdapterUtils.removeLimitBar(MAX_CHART, resultData);
    }

    @Override
    public List<APIReportDatas> getPieDatas() {
        MonitorReportBasic reportBasic = AdapterUtils.getMonitorReportBasic(clusterId, serviceName, reportName);
        if (reportBasic == null) {
            return new ArrayList<>();
        }
        List<ReportData> reportDatas = getData(getTime(reportBasic.getCollectPeriod()));
        if (CollectionUtils.isEmpty(reportDatas)) {
            return new ArrayList<>();
        }
        return getPieDatas(reportDatas);
    }

    /**
     * Each slice is one region: x is region_name, y is the queryObject column, and the description
     * joins rs_name and table_name as rs#table. Rows are sorted by sortPointDatas and only the
     * first MAX_CHART are taken, so 15 rows yield 10 slices.
     */
    private List<APIReportDatas> getPieDatas(List<ReportData> reportDatas) {
        sortPointDatas(reportDatas);
        List<APIReportData> apiDatas = new ArrayList<>();
        int count = 1;
        for (ReportData reportData : reportDatas) {
            // count starts at 1, so the loop breaks once ten rows have been added.
            if (count > MAX_CHART) {
                break;
            }
            Map<String, String> datas = reportData.getDatas();
            String description = String.format(Locale.ENGLISH, DESCRIPTIONS, datas.get("rs_name"), datas.get("table_name"));
            APIReportData data = AdapterUtils.getAPIDataDes(datas.get(REGION_NAME), datas.get(queryObject), description);
            apiDatas.add(data);
            count++;
        }
        // All slices go into one series named region_name; Collections.singletonList makes the
        // returned list immutable.
        return Collections.singletonList(AdapterUtils.getAPIDatas(REGION_NAME, "", apiDatas));
    }
}
