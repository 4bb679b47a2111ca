/*
 * Serves HDFS history-monitor reports as table, line, bar and pie data, sending selected report
 * names to custom builders and leaving the rest to DefaultReportChart. The constructor loads the
 * report definition into reportBasic and may rewrite queryKeyObjects with a report property value.
 * For the slow-peer report at level 0 it also trims keysWithoutMenu, and all later getters read
 * these adjusted fields. Line and pie output go to the parent when the report is normal or has no
 * definition, and to ReportConverter otherwise. The connection report keeps only records from the
 * aggregate node "ALL".
 */
package com.huawei.bigdata.om.web.adapter.monitor.report;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricProperty;
import com.huawei.bigdata.om.web.api.converter.ReportConverter;
import com.huawei.bigdata.om.web.api.model.report.APIReportData;
import com.huawei.bigdata.om.web.api.model.report.APIReportDatas;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.zennorex.extern.pms.been.parse.MonitorReportAttribute;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.ReportData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: the HDFS historymonitor query handler
 * <p>
 */
public class HDFSReportChart extends DefaultReportChart {
    private static final Logger LOG = LoggerFactory.getLogger(HDFSReportChart.class);

    /**
     * Report type that selects the parent's generic line and pie rendering; any other type goes to
     * the special converters.
     */
    private static final String REPORT_NORMAL_TYPE = "normal";

    private static final String TIME_UNIT = "Time";

    private static final String REPORT_HDFS_CONNECTION_INFO = "report_hdfs_connection_info";

    /**
     * Node name of the cluster-wide aggregate record; the connection report keeps these records
     * and drops the per-node ones.
     */
    private static final String ALL = "ALL";
    /**
     * Definition of this report, loaded once per instance; its type decides how getLineDatas and
     * getPieDatas route.
     */
    private MonitorReportBasic reportBasic;

    public HDFSReportChart(int clusterId, String serviceName, String reportName, HttpServletRequest request) {
        super(clusterId, serviceName, reportName, request);
        // May be null. Property substitution then is skipped, and getLineDatas and getPieDatas
        // use the default paths.
        reportBasic = AdapterUtils.getMonitorReportBasic(clusterId, serviceName, reportName);
        if (null != reportBasic && reportBasic.isSupportProperty()) {
            resetObject();
        }
        resetQueryKeyObjects();
    }

    private void resetQueryKeyObjects() {
        // slowpeer: 只保留第一个查询键
        if (chartLevel == 0 && reportName.equals("report_hdfs_slowpeer_info")) {
            // subList returns a view backed by the original list holding only the first key; an
            // empty keysWithoutMenu would make this call throw IndexOutOfBoundsException.
            keysWithoutMenu = keysWithoutMenu.subList(0, 1);
        }
    }

    @Override
    public List<APIReportDatas> getTableDatas() {
        // slowpeer
        if (chartLevel == 1 && reportName.equals("report_hdfs_slowpeer_info")) {
            return getHDFSTableDatas();
        }
        return super.getTableDatas();
    }

    private List<APIReportDatas> getHDFSTableDatas() {
        MonitorReportBasic monitorReportBasic = AdapterUtils.getMonitorReportBasic(clusterId,
            serviceName, reportName);
        List<ReportData> reportDatas = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        // With no data or no noKeys the result is empty, without even a title row.
        if (CollectionUtils.isEmpty(reportDatas) || CollectionUtils.isEmpty(noKeys)) {
            return new ArrayList<>();
        }
        List<APIReportDatas> apiDatas = new ArrayList<>();
        apiDatas.add(getTableTitle(monitorReportBasic));
        // The loop starts at the last record and walks backward, emitting a row until it meets an
        // earlier time, so only the trailing records that share the newest time are shown. This
        // relies on records being in ascending time order. For example, times [10, 20, 20] give
        // len 2 and last 20, produce rows for indices 2 and 1, and break at index 0.
        int len = reportDatas.size() - 1;
        long last = reportDatas.get(len).getTime();
        for (int i = len; i >= 0; i--) {
            ReportData reportData = reportDatas.get(i);
            if (reportDatas.get(i).getTime() < last) {
                break;
            }
            Map<String, String> datas = reportData.getDatas();
            List<APIReportData> apiData = new ArrayList<>();
            apiData.add(AdapterUtils.getAPIData(APIUtils.toISO8601Time(reportData.getTime()), TIME_UNIT));
            // Cells follow the attribute order also used by getTableTitle, so each value sits
            // under its own column header.
            for (MonitorReportAttribute ra : monitorReportBasic.getAttributes().getMonitorReportAttributes()) {
                apiData.add(AdapterUtils.getAPIData(datas.get(ra.getName()), ra.getUnit()));
            }
            apiDatas.add(AdapterUtils.getAPIDatas("Data", "", apiData));
        }
        return apiDatas;
    }

    /**
     * Header row: a localized time caption, then each attribute's title and unit in definition
     * order.
     */
    private APIReportDatas getTableTitle(MonitorReportBasic monitorReportBasic) {
        List<APIReportData> apiDatas = new ArrayList<>();
        apiDatas.add(AdapterUtils.getAPIData(LanguageRepository.getLanResById(APIContextUtil.getLanguage(),
            "RESID_OM_MONITOR_HISTORYDATA_0001"), TIME_UNIT));

        for (MonitorReportAttribute attribute : monitorReportBasic.getAttributes().getMonitorReportAttributes()) {
            apiDatas.add(AdapterUtils.getAPIData(attribute.getTitle(), attribute.getUnit()));
        }
        return AdapterUtils.getAPIDatas("Title", "", apiDatas);
    }

    private void resetObject() {
        // properties is stored before the empty check, so it is set even when there are no keys to
        // rewrite.
        properties = AdapterUtils.getProperties(clusterId, serviceName, reportName);
        if (StringUtils.isEmpty(queryKeyObjects)) {
            return;
        }
        // Tokens are split on spaces and '#'. The first property in list order whose name equals a
        // token has every occurrence of that name in the string replaced, and then the method
        // returns. For example, "n1#disk" with property disk=sda becomes "n1#sda". Later matching
        // properties are not applied.
        List<String> objects = Arrays.asList(queryKeyObjects.split("[ #]"));
        for (MeticulousMetricProperty property : properties) {
            String name = property.getName();
            if (objects.contains(name)) {
                queryKeyObjects = StringUtils.replace(queryKeyObjects, property.getName(), property.getValue());
                return;
            }
        }
    }

    /**
     * to convert ReportData List to APIReportDatas line result
     *
     * @return List<APIReportDatas> queried results
     */
    @Override
    public List<APIReportDatas> getLineDatas() {
        // The name check comes first, so the connection report takes its own path whatever its
        // type.
        if (StringUtils.equals(reportName, REPORT_HDFS_CONNECTION_INFO)) {
            return getLineConnectionDatas();
        } else if (reportBasic == null || REPORT_NORMAL_TYPE.equals(reportBasic.getType())) {
            return super.getLineDatas();
        } else {
            return querySpecialLineData();
        }
    }

    /**
     * Range query over from..to. Only ALL records are grouped by ISO time through the inherited
     * updateDataMap, gaps are filled by fillLackDatas, and the series count is capped at maxLine.
     */
    private List<APIReportDatas> getLineConnectionDatas() {
        List<ReportData> reportDatas = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        if (CollectionUtils.isEmpty(reportDatas)) {
            return new ArrayList<>();
        }
        return AdapterUtils.limitLine(maxLine,
            AdapterUtils.fillLackDatas(objectDataToMapByConnectionAll(reportDatas)));
    }

    Map<String, List<APIReportData>> objectDataToMapByConnectionAll(List<ReportData> reportDatas) {
        Map<String, List<APIReportData>> datasMap = new HashMap<>();
        // 按时间分类
        for (ReportData reportData : reportDatas) {
            if (!reportData.getNode().equals(ALL)) {
                continue;
            }
            updateDataMap(APIUtils.toISO8601Time(reportData.getTime()), reportData.getDatas(), datasMap);
        }
        return datasMap;
    }

    /**
     * Reached only for a non-null reportBasic whose type is not normal. It dispatches on report
     * name, passes queryType only to the operation converter, and returns an empty list for any
     * other name.
     */
    private List<APIReportDatas> querySpecialLineData() {
        List<ReportData> reportData = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        if (CollectionUtils.isEmpty(reportData)) {
            LOG.warn("The {} query report data is empty.", reportName);
            return new ArrayList<>();
        }
        MonitorReportBasic reportBasicData = AdapterUtils.getMonitorReportBasic(clusterId,
            serviceName, reportName);
        switch (reportName) {
            case "report_hdfs_operation_info":
                return ReportConverter.convertToHDFSOperationDatasList(reportData, reportBasicData, queryType);
            case "report_hdfs_balancer_info":
                return ReportConverter.convertToHDFSBalanceDatasList(reportData, reportBasicData);
            default:
                return new ArrayList<>();
        }
    }

    /**
     * to convert ReportData List to APIReportDatas bar result
     *
     * @return List<APIReportDatas> queried results
     */
    @Override
    public List<APIReportDatas> getBarDatas() {
        // Bars always use the HDFS variant, whatever the report type.
        return getHDFSBarDatas();
    }

    private List<APIReportDatas> getHDFSBarDatas() {
        // Point query at timePoint; the result is empty when containEmptyList finds an empty list
        // among the data and noKeys.
        List<ReportData> reportDatas = getData(APIUtils.fromISO8601Time(timePoint));
        if (ValidateUtil.containEmptyList(reportDatas, noKeys)) {
            return new ArrayList<>();
        }
        return AdapterUtils.limitBar(maxBar, pointHDFSDataToMap(reportDatas));
    }

    Map<String, List<APIReportData>> pointHDFSDataToMap(List<ReportData> reportDatas) {
        // Records are sorted before grouping, so each series receives values in the order
        // sortPointDatas sets; for the connection report only ALL records feed the bars.
        this.sortPointDatas(reportDatas);
        Map<String, List<APIReportData>> apiDatasMap = new HashMap<>();
        for (ReportData reportData : reportDatas) {
            if (StringUtils.equals(reportName, REPORT_HDFS_CONNECTION_INFO) && !reportData.getNode().equals(ALL)) {
                continue;
            }
            getApiDatasMap(apiDatasMap, reportData);
        }
        return apiDatasMap;
    }

    /**
     * to convert ReportData List to APIReportDatas pie result
     *
     * @return List<APIReportDatas> queried results
     */
    @Override
    public List<APIReportDatas> getPieDatas() {
        if (reportBasic == null || REPORT_NORMAL_TYPE.equals(reportBasic.getType())) {
            return super.getPieDatas();
        } else {
            return getSpecialPieDatas();
        }
    }

    /**
     * Only the operation report has a special pie, built from the single point at timePoint; every
     * other name yields an empty list.
     */
    private List<APIReportDatas> getSpecialPieDatas() {
        MonitorReportBasic monitorReportBasic = AdapterUtils.getMonitorReportBasic(clusterId, serviceName,
            reportName);
        switch (reportName) {
            case "report_hdfs_operation_info":
                List<ReportData> reportData = getData(APIUtils.fromISO8601Time(timePoint));
                return ReportConverter.convertPointToHDFSOperationDatas(reportData, monitorReportBasic);
            default:
                return new ArrayList<>();
        }
    }
}
