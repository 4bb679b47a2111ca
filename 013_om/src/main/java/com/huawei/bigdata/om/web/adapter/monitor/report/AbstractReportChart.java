package com.huawei.bigdata.om.web.adapter.monitor.report;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricProperty;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.report.APIReportDatas;
import com.huawei.bigdata.om.web.model.WebPropertyReader;
import com.huawei.bigdata.om.web.util.WebProperty;
import com.zennorex.extern.pms.been.parse.ReportData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 指标图表抽象类
 **/
public abstract class AbstractReportChart {
    /**
     * time increment key for chart type
     */
    private static final String INCREMENT_DATA = "TIME_INCREMENT";

    private static WebPropertyReader webPropertyRead = WebProperty.getWebPropertyReader();
    /**
     * max num of bar report
     */
    int maxBar = 0;
    /**
     * max num of line report
     */
    int maxLine = 0;
    /**
     * num of rank
     */
    int chartLevel = 0;
    /**
     * serviceName
     */
    String serviceName;
    /**
     * clusterId
     */
    int clusterId;
    /**
     * report name
     */
    String reportName;
    /**
     * get from
     */
    String from;
    /**
     * get to
     */
    String to;
    /**
     * increment period
     */
    private String period;
    /**
     * point to this date
     */
    String timePoint;
    /**
     * query key statistics abbreviation, to get historical data
     */
    String queryKeyObjects;
    /**
     * increment or not
     */
    String queryType;
    /**
     * field to order point data by
     */
    private String orderBy;
    /**
     * show the top N
     */
    int topN = 10;
    /**
     * key attributes without menu
     */
    List<String> keysWithoutMenu;
    /**
     * queried objects
     */
    String queryObject;
    /**
     * no key statistics abbreviation without menu
     */
    List<String> noKeys;
    /**
     * meticulous MetricProperties
     */
    List<MeticulousMetricProperty> properties;

    private MonitorPmsService pmsService;

    /**
     * initialization
     *
     * @param clusterId  clusterId
     * @param serviceName service name
     * @param reportName metrics name
     * @param request    querying context
     */
    AbstractReportChart(int clusterId, String serviceName, String reportName, HttpServletRequest request) {
        // Nonpositive configured limits fall back to defaults, so maxBar and maxLine are always at
        // least 1; the bar and line trimming in AdapterUtils relies on that.
        initLimitParams();
        // chart_level is required: Integer.valueOf throws NumberFormatException if it is missing
        // or not numeric.
        chartLevel = Integer.valueOf(request.getParameter("chart_level"));
        this.serviceName = serviceName;
        this.clusterId = clusterId;
        this.reportName = reportName;
        timePoint = request.getParameter("time_point");
        from = request.getParameter("from");
        to = request.getParameter("to");
        queryType = request.getParameter("type");
        queryObject = request.getParameter("objects");
        queryKeyObjects = request.getParameter("key_objects");
        orderBy = request.getParameter("order_by");
        period = request.getParameter("period");
        pmsService = MonitorPmsService.getInstance();
        keysWithoutMenu = pmsService.getAttributeTrueWithoutMenu(reportName);
        noKeys = pmsService.getReportAttributeFalse(reportName);
    }

    /**
     * init bar and line limits
     */
    private void initLimitParams() {
        int pointDataLimit = webPropertyRead.getReportPointLimit();
        maxBar = pointDataLimit <= 0 ? 20 : pointDataLimit;
        int lineDataLimit = webPropertyRead.getReportLineLimit();
        maxLine = lineDataLimit <= 0 ? 10 : lineDataLimit;
    }

    /**
     * get line report
     */
    public abstract List<APIReportDatas> getLineDatas();

    /**
     * get bar report
     */
    public abstract List<APIReportDatas> getBarDatas();

    /**
     * get table report
     */
    public abstract List<APIReportDatas> getTableDatas();

    /**
     * get pie report
     */
    public abstract List<APIReportDatas> getPieDatas();

    /**
     * query key statistic for line report
     */
    List<ReportData> getDatas(long startTime, long endTime) {
        // An empty or reversed range (start equal to or after end) is rejected before the query is
        // sent.
        if (startTime >= endTime) {
            throw new InvalidParameterException("24-4000009", "RESID_OM_API_REPORT_0009");
        }
        return pmsService.queryReportDatas(clusterId, reportName, startTime, endTime, queryKeyObjects, serviceName);
    }

    /**
     * query key statistic for bar report and pie report
     */
    List<ReportData> getData(long time) {
        // For TIME_INCREMENT, period must be an integer string; it replaces the end time in the
        // query. Any other type asks for the single point at time.
        if (StringUtils.equals(queryType, INCREMENT_DATA)) {
            return pmsService.queryReportDatas(clusterId, reportName, time, Integer.valueOf(period), queryKeyObjects,
                    serviceName);
        }
        return pmsService.queryReportData(clusterId, reportName, time, queryKeyObjects, serviceName);
    }

    /**
     * sort point data
     *
     * @param reportDatas point data to sort
     */
    void sortPointDatas(List<ReportData> reportDatas) {
        // 排序
        Collections.sort(reportDatas, new Comparator<ReportData>() {
            @Override
            public int compare(ReportData dataLeft, ReportData dataRight) {
                // Compares right against left, so larger order-by values come first. Ties fall
                // back to the joined key objects in ascending order, which keeps equal values in a
                // fixed order.
                int dataCompare = getOrderByData(dataRight).compareTo(getOrderByData(dataLeft));
                return dataCompare == 0 ? getObjectCompare(dataLeft.getDatas(), dataRight.getDatas()) : dataCompare;
            }
        });
    }

    /**
     * Get the filed value that is sorted for datapoint
     *
     * @param reportData point data
     * @return value of the order field, 0 if blank
     */
    private Double getOrderByData(ReportData reportData) {
        // A missing or blank value sorts as 0. A non-numeric value throws NumberFormatException
        // and aborts the whole sort.
        String str = reportData.getDatas().get(orderBy);
        if (StringUtils.isBlank(str)) {
            return 0D;
        }
        return Double.valueOf(str);
    }

    /**
     * get the compare result of the objects
     */
    private int getObjectCompare(Map<String, String> left, Map<String, String> right) {
        return getObjects(left).compareTo(getObjects(right));
    }

    /**
     * get the objects to compare
     */
    String getObjects(Map<String, String> objectMap) {
        List<String> objectList = new ArrayList<String>();
        // Values are joined in keysWithoutMenu order with "#". For example, host "h1" and disk
        // "sda" give "h1#sda". A missing attribute is joined as an empty string, giving "h1#".
        for (String attribute : keysWithoutMenu) {
            String object = objectMap.get(attribute);
            // Raw values are mapped to display names only when properties is set.
            objectList.add(ValidateUtil.isNull(properties) ? object : getObjectName(object));
        }
        return StringUtils.join(objectList, "#");
    }

    /**
     * Look up the display name of an object value in the properties
     *
     * @param object object value
     * @return matching property name, or the value itself if none matches
     */
    private String getObjectName(String object) {
        // The first property whose value matches wins. A value with no match, including null, is
        // returned unchanged.
        for (MeticulousMetricProperty property : properties) {
            if (StringUtils.equals(object, property.getValue())) {
                return property.getName();
            }
        }
        return object;
    }
}
