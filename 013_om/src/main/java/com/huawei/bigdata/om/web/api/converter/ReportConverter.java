/*
 * Turns monitoring query results and report configuration beans into the web API's report, chart
 * and inventory models, using only static methods, constants and no shared mutable state. Report
 * definitions come from configured report beans, and metric rows become either per-host series,
 * sorted by value and paged, or per-cluster series whose values are averaged per timestamp. Host
 * and disk inventory beans are copied field by field, with host types mapped by enum name.
 * Operation and balance report rows are grouped per time, operation type or name service, with
 * text descriptions built from the report attributes. splitInterval and
 * splitIntervalWithMetricName cut metric results into ten value ranges; convertTable,
 * convertComprehensiveTable, convertChart and convertExport later page, merge or count those range
 * caches.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricProperty;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricStatisticsType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryParams;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ReportResourceReportQueryRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.query.MonitorQueryDataManager;
import com.huawei.bigdata.om.controller.api.model.APIQueryBasicsInfo;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.QueryDiskInfo;
import com.huawei.bigdata.om.controller.api.model.QueryDisksBasicInfo;
import com.huawei.bigdata.om.controller.api.model.QueryDisksInfo;
import com.huawei.bigdata.om.controller.api.model.QueryHostInfo;
import com.huawei.bigdata.om.controller.api.model.QueryHostsBasicInfo;
import com.huawei.bigdata.om.controller.api.model.QueryHostsInfo;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.chart.APIChartSeries;
import com.huawei.bigdata.om.web.api.model.chart.APISeriesData;
import com.huawei.bigdata.om.web.api.model.host.APIHostType;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetric;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricData;
import com.huawei.bigdata.om.web.api.model.report.APIAllHostBasics;
import com.huawei.bigdata.om.web.api.model.report.APIHostBasicInfo;
import com.huawei.bigdata.om.web.api.model.report.APIHostBasicInfos;
import com.huawei.bigdata.om.web.api.model.report.APIHostBasics;
import com.huawei.bigdata.om.web.api.model.report.APIHostDiskInfo;
import com.huawei.bigdata.om.web.api.model.report.APIHostDiskInfos;
import com.huawei.bigdata.om.web.api.model.report.APIHostDisks;
import com.huawei.bigdata.om.web.api.model.report.APIHostSeriesInfo;
import com.huawei.bigdata.om.web.api.model.report.APIReportAttribute;
import com.huawei.bigdata.om.web.api.model.report.APIReportCache;
import com.huawei.bigdata.om.web.api.model.report.APIReportChartType;
import com.huawei.bigdata.om.web.api.model.report.APIReportData;
import com.huawei.bigdata.om.web.api.model.report.APIReportDatas;
import com.huawei.bigdata.om.web.api.model.report.APIReportDefinition;
import com.huawei.bigdata.om.web.api.model.report.APIReportHostDefinition;
import com.huawei.bigdata.om.web.api.model.report.APIReportMetricValues;
import com.huawei.bigdata.om.web.api.model.report.APIReportProperty;
import com.huawei.bigdata.om.web.api.model.report.APIReportTable;
import com.huawei.bigdata.om.web.api.model.report.APIReportTableData;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.model.monitor.OperationModel;
import com.huawei.bigdata.om.web.monitor.chart.converter.SeriesChartConverter;
import com.huawei.bigdata.om.web.monitor.service.MonitorUtils;
import com.huawei.bigdata.om.web.util.TimeUtils;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.ReportMetricInfoBean;
import com.zennorex.extern.pms.been.parse.MonitorReportAttribute;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.ReportData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportConverter extends BaseConverter {

    private static final Logger LOG = LoggerFactory.getLogger(ReportConverter.class);

    /**
     * Value of showOnReport that marks a host metric definition as shown by default; any other
     * value leaves defaultDisplay untouched.
     */
    private static final String DEFAULT_DISPLAY = "1";

    /**
     * A metricReportType equal to this maps to FINAL_VALUE; every other value maps to
     * AVERAGE_VALUE.
     */
    private static final int IS_FINAL_VALUE = 1;

    private static final String AVERAGE_VALUE = "AVERAGE";

    /**
     * Appended to a metric key to find the averaged rows in convertDataToClusterExport, so key "k"
     * is looked up as "kAverage".
     */
    private static final String AVERAGE_KEY_FLAG = "Average";

    private static final String FINAL_VALUE = "FINAL";

    /**
     * Order value that sortHostSeriesData treats as high-to-low; any other string, null included,
     * sorts low-to-high.
     */
    private static final String DEFAULT_ORDER = "desc";

    /**
     * Joins show place and metric name into host definition ids, and node and operation type into
     * the per-node keys of getTotalCount; getOrigMetricName splits on it to drop the prefix.
     */
    private static final String SPLIT_SOURCE = "#";

    /**
     * Serves as the name of the single series built by convertToHDFSOperationDatasList, as the
     * attribute whose description heads each point, and as the data key holding each node's total.
     */
    private static final String TOTAL_COUNT = "total_count";

    /**
     * Node value of aggregate rows, and also the prefix of the summed keys getTotalCount produces,
     * namely "ALL" followed by the operation type.
     */
    private static final String ALL = "ALL";

    /**
     * MN, CN and DN are compared with host type enum names in getHostInfoHostType and
     * getHostDiskHostType.
     */
    private static final String MN = "MN";

    private static final String CN = "CN";

    private static final String DN = "DN";

    /**
     * Renders one per-user line as the user name and the count separated by a space, ending in a
     * newline.
     */
    private static final String HDFS_OPERATION_DESCRIPTION = "%s %s\n";

    /**
     * Renders "label: value" lines; the format below it adds a unit directly after the value.
     */
    private static final String HDFS_SHOW_DESCRIPTION = "%s: %s\n";

    private static final String HDFS_SHOW_DESCRIPTION_WITH_UNIT = "%s: %s%s\n";

    /**
     * Metric data types, matched after trimming and case-sensitively, whose table values keep
     * their fractional precision; all other types are truncated to whole numbers.
     */
    private static final String DOUBLE = "double";
    
    private static final String FLOAT = "float";

    /**
     * The split methods divide the value span by this to get each bucket's width, so a span of 96
     * gives a width of 9.
     */
    private static final Integer DIVISION_NUMBER = 10;

    /**
     * Width used when the span is below ten, where integer division would give 0 and every bucket
     * would collapse onto min.
     */
    private static final Integer MINIMUM_INTERVAL = 1;

    /**
     * Upper bound, lower bound and width that replace the computed ones for "%" metrics, giving
     * buckets 0-10 through 90-100; INTERVAL_RANGE also sets the number of buckets, since the split
     * loops count down from it.
     */
    private static final Integer INTERVAL_UPPER_LIMIT = 100;

    private static final Integer INTERVAL_LOWER_LIMIT = 0;

    private static final Integer INTERVAL_RANGE = 10;
    
    /**
     * Loop counter value of the tenth and last bucket, the only one whose upper bound is
     * inclusive.
     */
    private static final Integer LAST_INTERVAL =1;

    /**
     * convert the MonitorReportBasic to APIReportDefinition
     *
     * @param monitorReportBasics The monitorReportBasics to convert
     */
    public static List<APIReportDefinition> convertToAPIReportDefinitions(String packName, List<MonitorReportBasic> monitorReportBasics) {

        // Builds one API definition per report bean, in input order; a null or empty input yields
        // an empty list. Each bean's simple properties are first copied by copyBean and the rest
        // are set below, so a bean that copyBean rejects is left out and the result can be shorter
        // than the input.
        List<APIReportDefinition> apiReportDefinitions = new ArrayList<>();

        if (CollectionUtils.isEmpty(monitorReportBasics)) {
            return apiReportDefinitions;
        }

        // Read once before the loop because every help file lookup uses the same request language.
        String language = APIContextUtil.getLanguage();

        for (MonitorReportBasic monitorReportBasic : monitorReportBasics) {

            APIReportDefinition apiReportDefinition = new APIReportDefinition();

            if (!copyBean(apiReportDefinition, monitorReportBasic)) {
                continue;
            }

            apiReportDefinition.setType(monitorReportBasic.getType());
            // Both support flags only test for non-empty text, so any value at all, not just a
            // particular one, turns them on.
            apiReportDefinition.setSupportReportMenu(!StringUtils.isEmpty(monitorReportBasic.getSupportMenu()));
            apiReportDefinition.setSupportAssemble(!StringUtils.isEmpty(monitorReportBasic.getAssemble()));
            apiReportDefinition.setSource(monitorReportBasic.getServiceOfMetric());
            // Chart types are a comma list mapped one by one: "LINE,BAR" gives [LINE, BAR], while
            // "LINE, BAR" keeps the leading space in " BAR" and so falls to LINE through
            // convertToChartType's default.
            apiReportDefinition.setReportChartType(convertToChartTypes(Arrays.asList(monitorReportBasic.getChartType().split(","))));
            // Attributes are converted under the same copy-and-skip rule as the definitions
            // themselves.
            apiReportDefinition.setReportAttributes(convertToAPIReportAttribute(monitorReportBasic.getAttributes().getMonitorReportAttributes()));

            // Without a support note the definition carries no help file.
            if (StringUtils.isNotEmpty(monitorReportBasic.getSupportNote())) {
                apiReportDefinition.setWebHelpFile(MonitorUtils.getShowMonitorWebHelp(language, apiReportDefinition.getSource()
                    , monitorReportBasic.getSupportNote(), packName));
            }

            apiReportDefinitions.add(apiReportDefinition);
        }

        return apiReportDefinitions;
    }

    /**
     * Copies each report attribute and marks it alarm-capable exactly when the source attribute
     * carries an alarm object; entries that copyBean rejects are skipped.
     */
    private static List<APIReportAttribute> convertToAPIReportAttribute(List<MonitorReportAttribute>
        monitorReportAttributes) {

        List<APIReportAttribute> apiReportAttributes = new ArrayList<>();

        for (MonitorReportAttribute monitorReportAttribute : monitorReportAttributes) {

            APIReportAttribute apiReportAttribute = new APIReportAttribute();

            if (!copyBean(apiReportAttribute, monitorReportAttribute)) {
                continue;
            }

            apiReportAttribute.setSupportAlarm(monitorReportAttribute.getMonitorReportAlarm() != null);
            apiReportAttributes.add(apiReportAttribute);
        }

        return apiReportAttributes;
    }

    /**
     * Maps each chart type string in order, so the result has the same size as the input and
     * repeated types are kept.
     */
    private static List<APIReportChartType> convertToChartTypes(List<String> types) {
        List<APIReportChartType> chartTypes = new ArrayList<>();

        for (String type : types) {
            chartTypes.add(convertToChartType(type));
        }
        return chartTypes;
    }

    /**
     * Convert string chartType to APIReportChartType
     *
     * @param type the type need to be converted
     * @return APIReportChartType
     */
    public static APIReportChartType convertToChartType(String type) {
        // Matching is exact and case-sensitive, so "line" or any unknown name falls to the default
        // LINE; a null type throws NullPointerException, as any switch on a null String does.
        switch (type) {
            case "LINE":
                return APIReportChartType.LINE;
            case "BAR":
                return APIReportChartType.BAR;
            case "PIE":
                return APIReportChartType.PIE;
            case "AREA":
                return APIReportChartType.AREA;
            case "TABLE":
                return APIReportChartType.TABLE;
            case "STACK_AREA":
                return APIReportChartType.STACK_AREA;
            default:
                return APIReportChartType.LINE;
        }
    }

    /**
     * Convert the MeticulousMetricProperty to APIReportProperty.
     *
     * @param meticulousMetricProperties report properities list to convert
     * @return api report properity list
     */
    public static List<APIReportProperty> convertToAPIReportProperties(List<MeticulousMetricProperty> meticulousMetricProperties) {

        // Copies the name, value and default flag of each property in order; null or empty input
        // gives an empty list.
        List<APIReportProperty> apiReportProperties = new ArrayList<>();

        if (CollectionUtils.isEmpty(meticulousMetricProperties)) {
            return apiReportProperties;
        }

        for (MeticulousMetricProperty meticulousMetricProperty : meticulousMetricProperties) {
            APIReportProperty apiReportProperty = new APIReportProperty();
            apiReportProperty.setName(meticulousMetricProperty.getName());
            apiReportProperty.setValue(meticulousMetricProperty.getValue());
            apiReportProperty.setDefault(meticulousMetricProperty.isDefault());
            apiReportProperties.add(apiReportProperty);
        }

        return apiReportProperties;
    }

    /**
     * Convert the APIReportProperty to MeticulousMetricProperty.
     *
     * @param apiReportProperty the apiReportProperty to convert
     * @return MeticulousMetricProperty object
     */
    public static MeticulousMetricProperty convertToMeticulousMetricProperty(APIReportProperty apiReportProperty) {

        // Only name and value are carried over; the APIReportProperty default flag has no
        // counterpart set here.
        MeticulousMetricProperty meticulousMetricProperty = new MeticulousMetricProperty();
        meticulousMetricProperty.setName(apiReportProperty.getName());
        meticulousMetricProperty.setValue(apiReportProperty.getValue());

        return meticulousMetricProperty;
    }

    /**
     * Convert the attribute name to MeticulousMetricProperty.
     *
     * @param name the name of the Metric Attribute
     * @return MeticulousMetricProperty object
     */
    public static MeticulousMetricProperty convertToMeticulousMetricProperty(String name) {

        // Builds a property holding just the attribute name, with the value left unset.
        MeticulousMetricProperty meticulousMetricProperty = new MeticulousMetricProperty();
        meticulousMetricProperty.setName(name);
        return meticulousMetricProperty;
    }

    /**
     * Convert the ReportData to CSV format.
     *
     * @param reportDataList the data to convert
     * @return List with CSV format
     */
    public static List<List<String>> convertToCSVData(List<ReportData> reportDataList,
                                                      MonitorReportBasic monitorReportBasic) {

        // Produces one row per report data entry: the formatted time, the node, the report title,
        // then one cell per attribute in the order getReportAttributes returns. A key missing from
        // the entry's data map yields a null cell, so with attributes [a, b] and data {a=3} the
        // row ends in "3", null. Every row thus has three cells plus one per attribute.
        List<List<String>> infoList = new ArrayList<>();
        List<String> attribute = MonitorPmsService.getReportAttributes(monitorReportBasic);

        for (ReportData reportData : reportDataList) {
            Map<String, String> datas = reportData.getDatas();

            List<String> info = new ArrayList<>(Arrays.asList(TimeUtils.toTimeTypeTwo(reportData.getTime()),
                reportData.getNode(),
                monitorReportBasic.getTitle()));
            for (String attributeTrue : attribute) {
                info.add(datas.get(attributeTrue));
            }

            infoList.add(info);
        }

        return infoList;
    }


    /**
     * Concatenates the averaged statistics series of each requested metric bean, in request order.
     * An empty or null result map returns an empty list after a warning, before the metric list is
     * read.
     */
    public static List<APIChartSeries> convertDataToStatisticsSeries(Map<String, List<BaseMetricInfoBean>> resultData,
                                                                     MonitorQueryParams queryParams) {

        List<APIChartSeries> apiChartSeriesList = new ArrayList<>();
        if (MapUtils.isEmpty(resultData)) {
            LOG.warn("The result data is empty, queryParams is {}.", queryParams);
            return apiChartSeriesList;
        }

        for (MetricDefinitionBean metricDefinitionBean : queryParams.getMetricBeanList()) {
            apiChartSeriesList.addAll(SeriesChartConverter.convertDataToAvgStatistics(resultData,
                metricDefinitionBean));
        }

        return apiChartSeriesList;
    }

    /**
     * Keeps only the series whose object is one of the hosts in the query's host string, ordered
     * by that string. For "h1::h2" and series for h2, h3 and h1, the result is h1 then h2, and h3
     * is dropped. A host listed twice has its series added twice.
     */
    private static List<APIChartSeries> getHostSeriesList(MonitorQueryParams queryParams,
                                                          List<APIChartSeries> apiHostSeriesList) {

        List<APIChartSeries> hostSeriesList = new ArrayList<>();
        // The data format of host name in host map is 'hostName1::hostName2'
        String[] hostMsg = queryParams.getHostName().split("::");
        for (String host : hostMsg) {
            for (APIChartSeries apiChartSeries : apiHostSeriesList) {
                if (apiChartSeries.getObject().equals(host)) {
                    hostSeriesList.add(apiChartSeries);
                }
            }
        }

        return hostSeriesList;
    }

    // get host low to high or high to low by values
    private static List<BaseMetricInfoBean> sortHostSeriesData(List<BaseMetricInfoBean> baseMetricInfoBeanList,
                                                               final String order) {

        // Sorts the given list in place and returns that same list, not a copy. Values are parsed
        // with Float.valueOf on every comparison, so each item value must be a float string; ties
        // keep their original order because Collections.sort is stable.
        Collections.sort(baseMetricInfoBeanList, new Comparator<BaseMetricInfoBean>() {
            @Override
            public int compare(BaseMetricInfoBean dataLeft, BaseMetricInfoBean dataRight) {
                if (DEFAULT_ORDER.equals(order)) {
                    return Float.valueOf(dataRight.getItemValue()).compareTo(Float.valueOf(dataLeft.getItemValue()));
                } else {
                    return Float.valueOf(dataLeft.getItemValue()).compareTo(Float.valueOf(dataRight.getItemValue()));
                }
            }
        });

        return baseMetricInfoBeanList;
    }

    /**
     * calculate return data according to the offset & limit
     *
     * @param baseMetricInfoBeanList list need to be paged
     * @param monitorQueryParams     monitor query params
     * @return paged data
     */
    private static List<BaseMetricInfoBean> pageMetricInfoBeanList(List<BaseMetricInfoBean> baseMetricInfoBeanList,
                                                                   MonitorQueryParams monitorQueryParams) {
        // Treats a limit of 0 together with an offset of 0 as no paging and returns the whole
        // list; any negative value gives an empty list.
        int limit = monitorQueryParams.getLimit();
        int offset = monitorQueryParams.getOffset();

        if (limit == 0 && offset == 0) {
            return baseMetricInfoBeanList;
        }

        List<BaseMetricInfoBean> baseMetricInfoList = new ArrayList<>();
        if (offset < 0 || limit < 0) {
            return baseMetricInfoList;
        } else {
            // Otherwise the result is a subList view of the input. Size 25, offset 20 and limit 10
            // give items 20 to 24, five items and fewer than the limit. An offset of 30 leaves the
            // result empty, and a limit of 0 with a positive offset also yields an empty list.
            int totalSize = baseMetricInfoBeanList.size();
            if (totalSize > offset) {
                baseMetricInfoList = baseMetricInfoBeanList.subList(offset, totalSize);
                if (baseMetricInfoList.size() >= limit) {
                    baseMetricInfoList = baseMetricInfoList.subList(0, limit);
                }
            }
        }

        return baseMetricInfoList;
    }

    /**
     * For each metric with no top statistics type, looks up the data under the metric name plus
     * the given data type's suffix. It sorts that data by value in the query's order, pages it and
     * groups the page into one series per node. The total count is taken from the full sorted list
     * before paging, so it reports all matching rows rather than the page size. Metrics without
     * data are skipped; when several qualify, the last one processed supplies both the series and
     * the count.
     */
    public static APIHostSeriesInfo convertHostSeriesData(Map<String, List<BaseMetricInfoBean>> hostDataMap,
                                                          MonitorQueryParams queryParams,
                                                          MonitorMetricType dataType) {

        APIHostSeriesInfo apiHostSeriesInfo = new APIHostSeriesInfo();
        // An empty or null map returns an info object whose series list and count were never set.
        if (MapUtils.isEmpty(hostDataMap)) {
            LOG.warn("The map is empty, queryParams is {}.", queryParams);
            return apiHostSeriesInfo;
        }

        for (MetricDefinitionBean metricDefinitionBean : queryParams.getMetricBeanList()) {
            if (metricDefinitionBean.getTopType() == MetricStatisticsType.NA) {

                List<BaseMetricInfoBean> hostDataList = hostDataMap.get(
                    metricDefinitionBean.getName() + dataType.getSuffix());
                if (hostDataList == null) {
                    continue;
                }
                List<BaseMetricInfoBean> baseMetricInfoBeanList = sortHostSeriesData(hostDataList,
                    queryParams.getOrder());
                List<APIChartSeries> apiHostSeriesList = convertDataToHost(pageMetricInfoBeanList(
                    baseMetricInfoBeanList, queryParams), metricDefinitionBean);

                apiHostSeriesInfo.setChartSeriesList(apiHostSeriesList);
                apiHostSeriesInfo.setTotalCount(baseMetricInfoBeanList.size());
            }
        }

        return apiHostSeriesInfo;
    }

    /**
     * Works like convertHostSeriesData but without sorting or paging. The suffix comes from the
     * query's start and end, rows are grouped per node, and only the hosts named in the query's
     * host string survive, through getHostSeriesList. Series of all qualifying metrics are
     * appended in metric order.
     */
    public static List<APIChartSeries> convertDataToHostSeries(Map<String, List<BaseMetricInfoBean>> hostDataMap,
                                                               MonitorQueryParams queryParams) {

        List<APIChartSeries> hostSeriesList = new ArrayList<>();

        if (MapUtils.isEmpty(hostDataMap)) {
            LOG.warn("The map is empty, queryParams is {}.", queryParams);
            return hostSeriesList;
        }

        for (MetricDefinitionBean metricDefinitionBean : queryParams.getMetricBeanList()) {
            if (metricDefinitionBean.getTopType() == MetricStatisticsType.NA) {
                // the data type depends on the queried time range
                MonitorMetricType dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(queryParams.getStart(),queryParams.getEnd());

                List<APIChartSeries> apiHostSeriesList = convertDataToHost(hostDataMap.get(
                    metricDefinitionBean.getName() + dataType.getSuffix()), metricDefinitionBean);

                List<APIChartSeries> seriesList = getHostSeriesList(queryParams, apiHostSeriesList);
                hostSeriesList.addAll(seriesList);
            }
        }

        return hostSeriesList;
    }

    /**
     * Builds one cluster-level series per requested metric, looked up by the metric key, not its
     * name, plus the suffix picked from the query's time range. Each series averages the values
     * that share a timestamp, so many host rows become one point per time; a metric with no data
     * adds nothing.
     */
    public static List<APIChartSeries> convertDataToClusterSeries(Map<String, List<BaseMetricInfoBean>> hostDataMap,
                                                                  MonitorQueryParams queryParams) {

        List<APIChartSeries> hostSeriesList = new ArrayList<>();

        if (MapUtils.isEmpty(hostDataMap)) {
            LOG.warn("The map is empty, queryParams is {}.", queryParams);
            return hostSeriesList;
        }

        for (MetricDefinitionBean metricDefinitionBean : queryParams.getMetricBeanList()) {

            MonitorMetricType dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(queryParams.getStart(),queryParams.getEnd());

            List<BaseMetricInfoBean> data = hostDataMap.get(metricDefinitionBean.getKey() + dataType.getSuffix());
            // Real-time rows can carry different times per host; aligning them to a single time
            // lets convertDataToCluster average all of them into one point instead of one point
            // per distinct time.
            if(dataType.getSuffix().equals("_rt") && data != null){
                changeSameTime(data);
            }
            List<APIChartSeries> apiHostSeriesList = convertDataToCluster(data, metricDefinitionBean);
            hostSeriesList.addAll(apiHostSeriesList);
        }

        return hostSeriesList;
    }

    /**
     * Rewrites every row's time in place to the latest time in the list, so times 1000, 1005 and
     * 1003 all become 1005. The running maximum starts at 0.
     */
    private static void changeSameTime(List<BaseMetricInfoBean> data) {
        Long maxTime = 0L;
        for(BaseMetricInfoBean baseMetricInfoBean:data){
            if(baseMetricInfoBean.getTime().longValue() > maxTime){
                maxTime = baseMetricInfoBean.getTime().longValue();
            }
        }

        for(BaseMetricInfoBean baseMetricInfoBean:data){
            baseMetricInfoBean.setTime(BigDecimal.valueOf(maxTime));
        }
    }

    /**
     * Builds one export metric per requested metric bean, in request order, from the averaged data
     * stored under the key plus "Average". A metric without data still adds an empty APIMetric, so
     * the result has exactly one entry per bean.
     */
    public static List<APIMetric> convertDataToClusterExport(Map<String, List<BaseMetricInfoBean>> hostDataMap,
                                                             MonitorQueryParams queryParams) {

        List<APIMetric> hostSeriesList = new ArrayList<>();

        if (MapUtils.isEmpty(hostDataMap)) {
            LOG.warn("The map is empty, queryParams is {}.", queryParams);
            return hostSeriesList;
        }

        for (MetricDefinitionBean metricDefinitionBean : queryParams.getMetricBeanList()) {


            APIMetric  apiMetric = convertDataToClusterExportData(hostDataMap.get(metricDefinitionBean.getKey() + AVERAGE_KEY_FLAG), metricDefinitionBean);
            hostSeriesList.add(apiMetric);
        }

        return hostSeriesList;
    }

    /**
     * Averages runs of consecutive rows that share the same raw time text and emits one export
     * point per run. Rows (t1, 2), (t1, 4) and (t2, 6) give the points t1 = 3.0 and t2 = 6.0. Only
     * adjacent rows merge, so the input must be grouped by time for one point per time. Null or
     * non-numeric values are skipped and do not count toward the average, and an empty list
     * returns a bare APIMetric without name or object.
     */
    private static APIMetric convertDataToClusterExportData(List<BaseMetricInfoBean> hostDataList, MetricDefinitionBean metricDefinitionBean) {
        APIMetric apiMetric = new APIMetric();

        if (CollectionUtils.isEmpty(hostDataList)) {
            return apiMetric;
        }

        Double sumValue = 0.0;
        int count = 0;
        String lastTime = null;

        for (BaseMetricInfoBean baseMetricInfoBean : hostDataList) {
            String metricValue = baseMetricInfoBean.getItemValue();
            if (metricValue == null || !isDouble(metricValue)) {
                continue;
            }

            // Unlike convertDataToCluster, the time stays as the raw BigDecimal text instead of
            // becoming an ISO-8601 string.
            String time = String.valueOf(baseMetricInfoBean.getTime());
            // A change of time closes the previous run; the first row has no run to close because
            // lastTime is still null.
            if (StringUtils.isNotEmpty(lastTime) && !lastTime.equals(time)) {
                double itemValue = sumValue / count;
                apiMetric.getDatas().add(covertExportBeanToChart(metricDefinitionBean, itemValue, lastTime));
                sumValue = 0.0;
                count = 0;
            }

            sumValue = sumValue + Double.valueOf(metricValue);
            count++;
            lastTime = time;
        }

        // Flushes the final run, which the loop never closes; count is zero here only when every
        // row was skipped.
        if (count != 0) {
            double itemValue = sumValue / count;
            apiMetric.getDatas().add(covertExportBeanToChart(metricDefinitionBean, itemValue, lastTime));
        }
        apiMetric.setName(metricDefinitionBean.getName());
        apiMetric.setObject(String.valueOf(metricDefinitionBean.getClusterName()));
        return apiMetric;
    }

    /**
     * Uses the same run averaging as convertDataToClusterExportData, but compares times after
     * conversion to ISO-8601 text. The points go into a single series named after the metric, with
     * the cluster name as its object. An empty or null list yields an empty list, while a list
     * whose values were all skipped still yields one series with no points.
     */
    private static List<APIChartSeries> convertDataToCluster(List<BaseMetricInfoBean> hostDataList,
                                                             MetricDefinitionBean metricDefinitionBean) {

        List<APIChartSeries> apiChartSeriesList = new ArrayList<>();

        if (CollectionUtils.isEmpty(hostDataList)) {
            return apiChartSeriesList;
        }

        Double sumValue = 0.0;
        int count = 0;
        String lastTime = null;
        APIChartSeries apiChartSeries = new APIChartSeries();

        for (BaseMetricInfoBean baseMetricInfoBean : hostDataList) {
            String metricValue = baseMetricInfoBean.getItemValue();
            if (metricValue == null) {
                continue;
            }
            if (!isDouble(metricValue)) {
                continue;
            }
            String time = APIUtils.toISO8601Time(baseMetricInfoBean.getTime().longValue());
            if (StringUtils.isNotEmpty(lastTime) && !lastTime.equals(time)) {
                double itemValue = sumValue / count;
                apiChartSeries.getDatas().add(covertBeanToChart(metricDefinitionBean, itemValue, lastTime));
                sumValue = 0.0;
                count = 0;
            }

            sumValue = sumValue + Double.valueOf(metricValue);
            count++;
            lastTime = time;
        }

        if (count != 0) {
            double itemValue = sumValue / count;
            apiChartSeries.getDatas().add(covertBeanToChart(metricDefinitionBean, itemValue, lastTime));
        }
        apiChartSeries.setName(metricDefinitionBean.getName());
        apiChartSeries.setObject(String.valueOf(metricDefinitionBean.getClusterName()));
        apiChartSeriesList.add(apiChartSeries);
        return apiChartSeriesList;
    }

    /**
     * Wraps one averaged value as a chart point; String.valueOf renders a double such as 3 as
     * "3.0", and the comment field carries the cluster name.
     */
    private static APISeriesData covertBeanToChart(MetricDefinitionBean metricDefinitionBean,
                                                   double itemValue,
                                                   String time) {
        APISeriesData seriesData = new APISeriesData();

        seriesData.setXValue(time);
        seriesData.setYValue(String.valueOf(itemValue));

        seriesData.setComments(String.valueOf(metricDefinitionBean.getClusterName()));
        return seriesData;
    }

    /**
     * Export counterpart of covertBeanToChart, filling timestamp, value and host with the same
     * three values.
     */
    private static APIMetricData covertExportBeanToChart(MetricDefinitionBean metricDefinitionBean,
                                                         double itemValue,
                                                         String time) {
        APIMetricData apiMetricData = new APIMetricData();

        apiMetricData.setTimestamp(time);
        apiMetricData.setValue(String.valueOf(itemValue));

        apiMetricData.setHost(String.valueOf(metricDefinitionBean.getClusterName()));
        return apiMetricData;
    }

    /**
     * Reports whether the text parses as a double, logging every failure at error level. Callers
     * test for null first, because Double.parseDouble(null) throws NullPointerException, which
     * this catch does not handle.
     */
    static boolean isDouble(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException ex) {
            LOG.error("NumberFormatException cause by str = {},exception = {}", str, ex);
            return false;
        }
    }

    /**
     * Groups rows into one series per node without averaging, keeping the raw item values. Series
     * appear in the order of each node's first row: nodes n1, n2, n1 give two series, n1 with two
     * points and n2 with one. Both the series object and each point's comment hold the host name
     * derived from the node.
     */
    private static List<APIChartSeries> convertDataToHost(List<BaseMetricInfoBean> hostDataList,
                                                          MetricDefinitionBean metricDefinitionBean) {

        List<APIChartSeries> apiChartSeriesList = new ArrayList<>();

        if (CollectionUtils.isEmpty(hostDataList)) {
            return apiChartSeriesList;
        }

        // Store the corresponding of nodeId and ApiHostSeries
        Map<String, APIChartSeries> apiSeriesMap = new HashMap<>();

        for (BaseMetricInfoBean baseMetricInfoBean : hostDataList) {

            APIChartSeries apiChartSeries = apiSeriesMap.get(baseMetricInfoBean.getNode());
            if (apiChartSeries == null) {

                apiChartSeries = new APIChartSeries();
                apiChartSeries.setName(metricDefinitionBean.getName());
                apiChartSeries.setObject(MonitorUtils.getHostName(baseMetricInfoBean.getNode()));
                apiSeriesMap.put(baseMetricInfoBean.getNode(), apiChartSeries);
                apiChartSeriesList.add(apiChartSeries);
            }

            APISeriesData seriesData = new APISeriesData();

            seriesData.setXValue(APIUtils.toISO8601Time(baseMetricInfoBean.getTime().longValue()));
            seriesData.setYValue(baseMetricInfoBean.getItemValue());
            seriesData.setComments(MonitorUtils.getHostName(baseMetricInfoBean.getNode()));

            apiChartSeries.getDatas().add(seriesData);
        }

        return apiChartSeriesList;
    }

    /**
     * Builds the definition a host report shows for one metric. The id joins the show place and
     * metric name with "#", so "p" and "m" give "p#m", and the title and classification are
     * localized by component and metric name for the request language. The report type is FINAL
     * when metricReportType equals IS_FINAL_VALUE and AVERAGE otherwise; defaultDisplay is only
     * ever set to true here, never cleared.
     */
    public static APIReportHostDefinition convertToAPIReportHostDefinition(MetricDefinitionBean metricDefinitionBean
        , String showPlace) {

        String language = APIContextUtil.getLanguage();
        String metricName = metricDefinitionBean.getName();

        APIReportHostDefinition apiReportHostDefinition = new APIReportHostDefinition();
        apiReportHostDefinition.setId(showPlace + SPLIT_SOURCE + metricDefinitionBean.getName());
        apiReportHostDefinition.setName(metricDefinitionBean.getName());
        apiReportHostDefinition.setUnit(metricDefinitionBean.getUnit());
        apiReportHostDefinition.setDataType(metricDefinitionBean.getDataType());

        apiReportHostDefinition.setTitle(MonitorUtils.getMonitorTitle(language, metricDefinitionBean.getComponent(), metricName));
        apiReportHostDefinition.setClassification(MonitorUtils.getMonitorClassification(language, metricDefinitionBean.getComponent(), metricName));

        // Help files for host metrics are looked up under the fixed source "HOST" with an empty
        // pack name.
        if (metricDefinitionBean.isIfSupportNote()) {
            apiReportHostDefinition.setWebHelpFile(MonitorUtils.getShowMonitorWebHelp(language, "HOST",
                metricDefinitionBean.getSupportNote(), StringUtils.EMPTY));
        }

        if (metricDefinitionBean.getMetricReportType().equals(IS_FINAL_VALUE)) {
            apiReportHostDefinition.setMetricReportType(FINAL_VALUE);
        } else {
            apiReportHostDefinition.setMetricReportType(AVERAGE_VALUE);
        }

        if (metricDefinitionBean.getShowOnReport().equals(DEFAULT_DISPLAY)) {
            apiReportHostDefinition.setDefaultDisplay(true);
        }

        return apiReportHostDefinition;
    }

    /**
     * The main host group list is always set, empty when the query has none; the other list is set
     * only when present, so a null other list stays unset rather than becoming empty.
     */
    public static APIAllHostBasics convert2APIHostsInfo(APIQueryBasicsInfo queryHostsInfos) {
        APIAllHostBasics apiAllHostBasics = new APIAllHostBasics();
        apiAllHostBasics.setApiHostBasics(getApiHostBasicsList(queryHostsInfos.getQueryHostsInfoList()));

        if (queryHostsInfos.getOtherInfoList() != null) {
            apiAllHostBasics.setOther(getApiHostBasicsList(queryHostsInfos.getOtherInfoList()));
        }

        return apiAllHostBasics;
    }

    /**
     * Copies the host count, CPU cores, platform and memory of each host group; null or empty
     * input gives an empty list.
     */
    private static List<APIHostBasics> getApiHostBasicsList(List<QueryHostsInfo> queryHostsInfoList) {
        List<APIHostBasics> apiHostBasicsList = new ArrayList<>();
        if (CollectionUtils.isEmpty(queryHostsInfoList)) {
            return apiHostBasicsList;
        }
        for (QueryHostsInfo queryHostsInfo : queryHostsInfoList) {
            APIHostBasics apiHostBasics = new APIHostBasics();
            apiHostBasics.setHostCount(queryHostsInfo.getHostCount());
            apiHostBasics.setCpuCores(queryHostsInfo.getCpuCores());
            apiHostBasics.setPlatform(queryHostsInfo.getPlatform());
            apiHostBasics.setTotalMemory(queryHostsInfo.getTotalMemory());
            apiHostBasicsList.add(apiHostBasics);
        }
        return apiHostBasicsList;
    }

    /**
     * Copies the host count, disk count and total space of each disk group in order; unlike
     * getApiHostBasicsList, the input list must not be null, since it is iterated directly.
     */
    public static List<APIHostDisks> convert2APIDisksInfo(List<QueryDisksInfo> queryDisksInfos) {
        List<APIHostDisks> apiHostDisksList = new ArrayList<>();
        for (QueryDisksInfo queryDisksInfo : queryDisksInfos) {
            APIHostDisks apiHostDisks = new APIHostDisks();
            apiHostDisks.setHostCount(queryDisksInfo.getHostCount());
            apiHostDisks.setDiskCount(queryDisksInfo.getDiskCount());
            apiHostDisks.setTotalSpace(queryDisksInfo.getTotalSpace());
            apiHostDisksList.add(apiHostDisks);
        }
        return apiHostDisksList;
    }

    /**
     * Copies each host's fields and maps its type; a null host list returns an object with neither
     * hosts nor a total count set. The total count comes from the query result, not from the size
     * of the converted list.
     */
    public static APIHostBasicInfos convert2APIHostInfo(QueryHostsBasicInfo queryHostsBasicInfo) {

        APIHostBasicInfos apiHostBasicInfos = new APIHostBasicInfos();
        List<APIHostBasicInfo> host = new ArrayList<APIHostBasicInfo>();

        List<QueryHostInfo> queryHostInfos = queryHostsBasicInfo.getHosts();
        if (queryHostInfos == null) {
            LOG.warn("queryHostInfos is null");
            return apiHostBasicInfos;
        }
        for (QueryHostInfo queryHostInfo : queryHostInfos) {
            APIHostBasicInfo apiHostBasicInfo = new APIHostBasicInfo();
            apiHostBasicInfo.setCpuCores(queryHostInfo.getCpuCores());
            apiHostBasicInfo.setHostName(queryHostInfo.getHostName());
            apiHostBasicInfo.setIp(queryHostInfo.getIp());
            apiHostBasicInfo.setPlatform(queryHostInfo.getPlatform());
            apiHostBasicInfo.setTotalMemory(queryHostInfo.getTotalMemory());
            apiHostBasicInfo.setClusterName(queryHostInfo.getClusterName());

            getHostInfoHostType(queryHostInfo, apiHostBasicInfo);


            host.add(apiHostBasicInfo);

        }

        apiHostBasicInfos.setTotalCount(queryHostsBasicInfo.getTotalCount());
        apiHostBasicInfos.setHosts(host);
        return apiHostBasicInfos;
    }

    /**
     * Sets the API host type whose name equals the source enum's name. The eight names are
     * distinct, so at most one branch applies, and a name matching none leaves the host type
     * unset. The source host type must not be null, because name() is called on it.
     */
    private static void getHostInfoHostType(QueryHostInfo queryHostInfo, APIHostBasicInfo apiHostInfo) {
        if(StringUtils.equals(queryHostInfo.getHostType().name(),MN)){
            apiHostInfo.setHostType(APIHostType.MN);
        }
        if(StringUtils.equals(queryHostInfo.getHostType().name(),CN)){
            apiHostInfo.setHostType(APIHostType.CN);
        }
        if(StringUtils.equals(queryHostInfo.getHostType().name(),DN)){
            apiHostInfo.setHostType(APIHostType.DN);
        }
        if(StringUtils.equals(queryHostInfo.getHostType().name(),"MN_CN")){
            apiHostInfo.setHostType(APIHostType.MN_CN);
        }
        if(StringUtils.equals(queryHostInfo.getHostType().name(),"MN_DN")){
            apiHostInfo.setHostType(APIHostType.MN_DN);
        }
        if(StringUtils.equals(queryHostInfo.getHostType().name(),"CN_DN")){
            apiHostInfo.setHostType(APIHostType.CN_DN);
        }
        if(StringUtils.equals(queryHostInfo.getHostType().name(),"MN_CN_DN")){
            apiHostInfo.setHostType(APIHostType.MN_CN_DN);
        }
        if(StringUtils.equals(queryHostInfo.getHostType().name(),"NOTUSE")){
            apiHostInfo.setHostType(APIHostType.NOTUSE);
        }
    }

    /**
     * Converts each host's disk summary, rounding total space up to a whole number, then orders
     * the list by total space before returning it with the query's total count. A null host list
     * returns an empty object with nothing set.
     */
    public static APIHostDiskInfos convert2APIDiskInfo(QueryDisksBasicInfo queryDisksBasicInfo) {
        APIHostDiskInfos apiHostDiskInfos = new APIHostDiskInfos();

        List<APIHostDiskInfo> apiHostDiskInfoList = new ArrayList<APIHostDiskInfo>();

        List<QueryDiskInfo> queryDiskInfos = queryDisksBasicInfo.getHosts();
        if (queryDiskInfos == null) {
            LOG.warn("queryDiskInfos is null");
            return apiHostDiskInfos;
        }
        for (QueryDiskInfo queryDiskInfo : queryDiskInfos) {
            APIHostDiskInfo apiHostDiskInfo = new APIHostDiskInfo();
            apiHostDiskInfo.setDiskCount(queryDiskInfo.getDiskCount());
            apiHostDiskInfo.setHostName(queryDiskInfo.getHostName());
            apiHostDiskInfo.setIp(queryDiskInfo.getIp());
            apiHostDiskInfo.setClusterName(queryDiskInfo.getClusterName());
            apiHostDiskInfo.setTotalSpace(getTotalSpace(queryDiskInfo.getTotalSpace()));

            getHostDiskHostType(queryDiskInfo, apiHostDiskInfo);

            apiHostDiskInfoList.add(apiHostDiskInfo);
        }

        sortTotalSpace(apiHostDiskInfoList);

        apiHostDiskInfos.setTotalCount(queryDisksBasicInfo.getTotalCount());
        apiHostDiskInfos.setDisks(apiHostDiskInfoList);
        return apiHostDiskInfos;
    }

    /**
     * Sorts in place in the reverse of getTotalSpace's natural compareTo order, so values that
     * compare larger come first.
     */
    private static void sortTotalSpace(List<APIHostDiskInfo> apiHostDiskInfoList) {
        Collections.sort(apiHostDiskInfoList
                ,
                new Comparator<APIHostDiskInfo>() {
                    @Override
                    public int compare(APIHostDiskInfo o1, APIHostDiskInfo o2) {
                        return o2.getTotalSpace().compareTo(o1.getTotalSpace());
                    }
                }
        );
    }

    /**
     * Rounds numeric text up to a whole number, so "120.3" becomes "121" and "120" stays "120".
     * Text that is not a number makes parseDouble throw NumberFormatException.
     */
    private static String getTotalSpace(String queryDiskInfo) {
        Double totalSpace = Double.parseDouble(queryDiskInfo);
        long totalDiskSpace = (long) Math.ceil(totalSpace);
        return String.valueOf(totalDiskSpace);
    }

    /**
     * Disk counterpart of getHostInfoHostType, with the same eight names and the same rule that an
     * unmatched name leaves the type unset.
     */
    private static void getHostDiskHostType(QueryDiskInfo queryDiskInfo, APIHostDiskInfo apiHostDiskInfo) {
        if(StringUtils.equals(queryDiskInfo.getHostType().name(),MN)){
            apiHostDiskInfo.setHostType(APIHostType.MN);
        }
        if(StringUtils.equals(queryDiskInfo.getHostType().name(),CN)){
            apiHostDiskInfo.setHostType(APIHostType.CN);
        }
        if(StringUtils.equals(queryDiskInfo.getHostType().name(),DN)){
            apiHostDiskInfo.setHostType(APIHostType.DN);
        }
        if(StringUtils.equals(queryDiskInfo.getHostType().name(),"MN_CN")){
            apiHostDiskInfo.setHostType(APIHostType.MN_CN);
        }
        if(StringUtils.equals(queryDiskInfo.getHostType().name(),"MN_DN")){
            apiHostDiskInfo.setHostType(APIHostType.MN_DN);
        }
        if(StringUtils.equals(queryDiskInfo.getHostType().name(),"CN_DN")){
            apiHostDiskInfo.setHostType(APIHostType.CN_DN);
        }
        if(StringUtils.equals(queryDiskInfo.getHostType().name(),"MN_CN_DN")){
            apiHostDiskInfo.setHostType(APIHostType.MN_CN_DN);
        }
        if(StringUtils.equals(queryDiskInfo.getHostType().name(),"NOTUSE")){
            apiHostDiskInfo.setHostType(APIHostType.NOTUSE);
        }
    }

    /**
     * Builds the operation time series: one series named total_count whose points are keyed by ISO
     * time. getTotalCount first sums per-node totals per time and operation type. Each aggregate
     * row then feeds the point of its time, whose value is the summed total for the operation type
     * of the first such row. Every point collects a heading entry plus one entry per user, which
     * are later ranked by count and joined into the point's description.
     */
    public static List<APIReportDatas> convertToHDFSOperationDatasList(List<ReportData> reportDatas,
                                                                       MonitorReportBasic monitorReportBasic,String queryType) {

        LOG.debug("The report basic is {}, datas are {}.", monitorReportBasic, reportDatas);

        List<APIReportDatas> apiReportDatasList = new ArrayList<>();
        Map<String, APIReportData> apiReportDataMap = new HashMap<>();

        APIReportDatas apiReportDatas = new APIReportDatas();
        apiReportDatas.setName(TOTAL_COUNT);

        apiReportDatasList.add(apiReportDatas);

        MonitorReportAttribute totalCountAttribute = getAttribute(monitorReportBasic, TOTAL_COUNT);

        // Keyed by the point object itself, so each point owns one list of entries, and later
        // lookups rely on that same instance.
        Map<APIReportData, List<OperationModel>> opertaionModelMap = new HashMap<>();
        Map<Long, Map<String, Integer>> totalCountMap = new HashMap<>();
        getTotalCount(reportDatas, totalCountMap);

        for (ReportData data : reportDatas) {

            // Only aggregate rows create points and user entries; per-node rows feed the totals
            // alone.
            if (!data.getNode().equals(ALL)) {
                continue;
            }

            Map<String, String> dataMap = data.getDatas();
            String operationType = dataMap.get("operation_type");

            // if DEFAULT, verify whether the operation type is totalOp, if not,we will  filter the metric
            if (StringUtils.equals("DEFAULT",queryType)&&!"totalOp".equals(operationType)) {
                continue;
            }

            String time = APIUtils.toISO8601Time(data.getTime());
            // A time with no per-node rows has no totals, so its aggregate rows are dropped.
            if(!totalCountMap.containsKey(data.getTime())){
                continue;
            }

            APIReportData apiReportData = apiReportDataMap.get(time);
            // A fresh list is built on each pass but stored only when the point is new; later rows
            // reach the stored list through opertaionModelMap.
            List<OperationModel> operationModelList = new ArrayList<>();

            if (apiReportData == null) {
                int totalCount = totalCountMap.get(data.getTime()).get(ALL + operationType);
                apiReportData = new APIReportData();
                apiReportData.setXValue(time);
                apiReportData.setYValue(String.valueOf(totalCount));
                apiReportDataMap.put(time, apiReportData);

                apiReportDatas.getDatas().add(apiReportData);

                OperationModel operationModel = new OperationModel();
                // The heading entry carries the whole total as its count, so after sorting it
                // ranks above any user whose count is lower.
                operationModel.setDescription(totalCountAttribute.getDescription());
                operationModel.setOperationCount(totalCount);
                operationModelList.add(operationModel);
                opertaionModelMap.put(apiReportData, operationModelList);
            }

            String userName = dataMap.get("user_name");

            String operationCount = dataMap.get("operation_count");
            // Entry text is the user and count plus a newline, for example "u1 7\n", and it is
            // later prefixed with its rank.
            String description = String.format(Locale.ENGLISH, HDFS_OPERATION_DESCRIPTION, userName, operationCount);

            OperationModel operationModel = new OperationModel();
            operationModel.setDescription(description);
            // operation_count must be an integer string, since Integer.parseInt throws otherwise.
            operationModel.setOperationCount(Integer.parseInt(operationCount));
            operationModel.setUserName(userName);
            opertaionModelMap.get(apiReportData).add(operationModel);
        }

        Map<APIReportData, Map<Integer, String>> apiReportDataDescriptionMap = sortOpertaionModelMapByCount(opertaionModelMap);
        updateReportDataDescription(apiReportDatasList, apiReportDataDescriptionMap);

        LOG.debug("The hdfs operation datas are {}.", apiReportDatasList);
        return apiReportDatasList;
    }

    /**
     * Fills totalCountMap with, for each time, the sum over nodes of each operation type's total.
     * The first pass skips aggregate rows and keeps only the first total per node and type at a
     * given time. The second pass rewrites each time's map under "ALL" plus the type. At time T,
     * rows n1/read 5, n2/read 7, a repeated n1/read 9 and an ALL row give {ALLread=12}.
     */
    private static void getTotalCount(List<ReportData> reportDatas,
                                      Map<Long, Map<String, Integer>> totalCountMap) {
        // save total count data into totalCountMap according to node/optype
        for (ReportData data : reportDatas) {
            long time = data.getTime();
            Map<String,Integer> totalMap = totalCountMap.get(time);
            // The key joins node and operation type with "#", as in "n1#read"; the second pass
            // takes the part after the separator as the type.
            String key = data.getNode()+"#"+data.getDatas().get("operation_type");
            if(data.getNode().equals(ALL)){
                continue;
            }
            if(totalMap == null){
                totalMap = new HashMap<>();
                totalMap.put(key, Integer.parseInt(data.getDatas().get(TOTAL_COUNT)));
            } else {
                if(totalMap.get(key) == null){
                    totalMap.put(key, Integer.parseInt(data.getDatas().get(TOTAL_COUNT)));
                }
            }
            totalCountMap.put(data.getTime(),totalMap);
        }

        // change the save format to ALL+optype=total count, sum up the total count
        for(Map.Entry<Long, Map<String,Integer>> entry:totalCountMap.entrySet()){
            Map<String,Integer> totalMaps = new HashMap<>();
            for(String key:entry.getValue().keySet()){
                String allKey = ALL + key.split(SPLIT_SOURCE)[1];
                int vales = entry.getValue().get(key);
                if(totalMaps.get(allKey)==null){
                    totalMaps.put(allKey,vales);
                } else {
                    int total = totalMaps.get(allKey) + vales;
                    totalMaps.put(allKey,total);
                }
            }
            totalCountMap.put(entry.getKey(),totalMaps);
        }
    }

    /**
     * For each point, sorts its entries by count, highest first, numbers them by position and
     * keeps the descriptions of positions 0 to 10. Position 0 is rendered as "description: count",
     * positions 1 to 10 get the prefix "Top n: ", and later ones are dropped, so a point shows at
     * most eleven lines. Entries heading 12, u1 7 and u2 5 become "<heading>: 12\n", "Top 1: u1
     * 7\n" and "Top 2: u2 5\n". The entry lists are sorted in place.
     */
    private static Map<APIReportData, Map<Integer, String>> sortOpertaionModelMapByCount(Map<APIReportData,
        List<OperationModel>> opertaionModelMap) {

        Map<APIReportData, Map<Integer, String>> apiReportDataDescriptionMap = new HashMap<>();

        for (Map.Entry<APIReportData, List<OperationModel>> entry : opertaionModelMap.entrySet()) {

            List<OperationModel> operationModels = entry.getValue();
            //sort desc by count
            Collections.sort(operationModels, new Comparator<OperationModel>() {
                @Override
                public int compare(OperationModel o1, OperationModel o2) {
                    return Long.valueOf(o2.getOperationCount()).compareTo(Long.valueOf(o1.getOperationCount()));
                }
            });

            Map<Integer, String> map = new HashMap<>();
            for (int i = 0; i < operationModels.size(); i++) {
                OperationModel operationModel = operationModels.get(i);
                operationModel.setIndex(i);
                if (operationModel.getIndex() == 0) {
                    String description = operationModel.getDescription();
                    operationModel.setDescription(String.format(Locale.ENGLISH, HDFS_SHOW_DESCRIPTION,
                        description, operationModel.getOperationCount()));
                } else if (operationModel.getIndex() > 10) {
                    continue;
                } else {
                    String description = "Top " + operationModel.getIndex() + ": " + operationModel.getDescription();
                    operationModel.setDescription(description);
                }

                map.put(operationModel.getIndex(), operationModel.getDescription());
            }

            apiReportDataDescriptionMap.put(entry.getKey(), map);
        }

        return apiReportDataDescriptionMap;
    }

    /**
     * Replaces every point's description with the concatenated texts kept for it. Each point was
     * registered in the entry map when it was created, so the description map holds an entry for
     * every one.
     */
    private static void updateReportDataDescription(List<APIReportDatas> apiReportDatasList,
                                                    Map<APIReportData,Map<Integer,String>> apiReportDataDescriptionMap) {

        for (APIReportDatas apiReport : apiReportDatasList) {

            List<APIReportData> apiReportDataList = apiReport.getDatas();
            for (APIReportData apiReportData : apiReportDataList) {
                StringBuilder descriptionOut = new StringBuilder();
                for (String value : apiReportDataDescriptionMap.get(apiReportData).values()) {
                    descriptionOut.append(value);
                }

                apiReportData.setDescription(descriptionOut.toString());
            }
        }
    }

    /**
     * Builds one moved_rate series per name service, in order of first appearance, with one point
     * per row at that row's ISO time. Each point's description appends four "label: value" lines,
     * for moved rate, balancer state, start time and moved size, taking labels and units from the
     * report's attributes. Rows without a name service are skipped with a warning.
     */
    public static List<APIReportDatas> convertToHDFSBalanceDatasList(List<ReportData> reportDatas,
                                                                     MonitorReportBasic monitorReportBasic) {

        LOG.debug("The report basic is {}, datas are {}.", monitorReportBasic, reportDatas);

        List<APIReportDatas> apiReportDatasList = new ArrayList<>();
        Map<String, APIReportDatas> apiReportDatasMap = new HashMap<>();

        // Looked up once before the loop; an attribute missing from the report yields an empty one
        // from getAttribute rather than null.
        MonitorReportAttribute movedRateAttribute = getAttribute(monitorReportBasic, "moved_rate");
        MonitorReportAttribute balanceStateAttribute = getAttribute(monitorReportBasic, "balancer_state");
        MonitorReportAttribute balanceStartTimeAttribute = getAttribute(monitorReportBasic, "balancer_startTime");
        MonitorReportAttribute movedSizeAttribute = getAttribute(monitorReportBasic, "moved_size");

        for (ReportData data : reportDatas) {
            Map<String, String> dataMap = data.getDatas();
            String nameService = dataMap.get("current_nameservice");

            if (StringUtils.isEmpty(nameService)) {
                LOG.warn("The current_nameservice is empty.");
                continue;
            }

            APIReportDatas apiReportDatas = apiReportDatasMap.get(nameService);
            if (apiReportDatas == null) {
                apiReportDatas = new APIReportDatas();
                apiReportDatas.setKeyValue(nameService);
                apiReportDatas.setName("moved_rate");

                apiReportDatasMap.put(nameService, apiReportDatas);
                apiReportDatasList.add(apiReportDatas);
            }

            String movedRate = dataMap.get("moved_rate");

            APIReportData apiReportData = new APIReportData();
            apiReportData.setXValue(APIUtils.toISO8601Time(data.getTime()));
            apiReportData.setYValue(movedRate);
            apiReportDatas.getDatas().add(apiReportData);

            apiReportData.setDescription(apiReportData.getDescription() +
                String.format(Locale.ENGLISH, HDFS_SHOW_DESCRIPTION_WITH_UNIT, movedRateAttribute.getDescription(),
                    movedRate, movedRateAttribute.getUnit()));

            String balanceState = dataMap.get("balancer_state");
            apiReportData.setDescription(apiReportData.getDescription() +
                String.format(Locale.ENGLISH, HDFS_SHOW_DESCRIPTION, balanceStateAttribute.getDescription(),
                    balanceState));

            String balanceStartTime = dataMap.get("balancer_startTime");
            apiReportData.setDescription(apiReportData.getDescription() +
                String.format(Locale.ENGLISH, HDFS_SHOW_DESCRIPTION, balanceStartTimeAttribute.getDescription(),
                    balanceStartTime));

            String movedSize = dataMap.get("moved_size");
            apiReportData.setDescription(apiReportData.getDescription() +
                String.format(Locale.ENGLISH, HDFS_SHOW_DESCRIPTION_WITH_UNIT, movedSizeAttribute.getDescription(),
                    movedSize, movedSizeAttribute.getUnit()));
        }

        LOG.debug("The hdfs balance datas are {}.", apiReportDatasList);
        return apiReportDatasList;
    }

    /**
     * Returns the first attribute whose name matches exactly, or a new empty attribute when none
     * does, so callers can read description and unit without a null check.
     */
    private static MonitorReportAttribute getAttribute(MonitorReportBasic monitorReportBasic, String attributeName) {

        List<MonitorReportAttribute> attributes = monitorReportBasic.getAttributes().getMonitorReportAttributes();

        for (MonitorReportAttribute monitorReportAttribute : attributes) {
            if (monitorReportAttribute.getName().equals(attributeName)) {
                return monitorReportAttribute;
            }
        }

        return new MonitorReportAttribute();
    }

    /**
     * Builds a single series named operation_type with one point per operation type rather than
     * per time, skipping per-node rows and totalOp rows. A point's value is the summed total for
     * its type at the time of the first aggregate row seen for it. Its description starts with
     * "type: total" and gains one "user: count" line per row, in input order, with no ranking or
     * limit. Rows of the same type at different times therefore merge into one point.
     */
    public static List<APIReportDatas> convertPointToHDFSOperationDatas(List<ReportData> reportDatas,
                                                                        MonitorReportBasic monitorReportBasic) {
        LOG.debug("The report basic is {}, datas are {}.", monitorReportBasic, reportDatas);

        List<APIReportDatas> apiReportDatasList = new ArrayList<>();
        Map<String, APIReportData> apiReportDataMap = new HashMap<>();

        APIReportDatas apiReportDatas = new APIReportDatas();
        apiReportDatas.setName("operation_type");

        apiReportDatasList.add(apiReportDatas);
        Map<Long,Map<String,Integer>> totalCountMap = new HashMap<>();
        getTotalCount(reportDatas, totalCountMap);

        for (ReportData data : reportDatas) {
            if (!data.getNode().equals(ALL)) {
                continue;
            }

            Map<String, String> dataMap = data.getDatas();
            String operationType = dataMap.get("operation_type");
            // totalOp is no need to display
            if ("totalOp".equals(operationType)) {
                continue;
            }

            APIReportData apiReportData = apiReportDataMap.get(operationType);

            if (apiReportData == null) {
                // The total is taken once, from the time of the type's first row; totals at later
                // times are not added.
                int totalCount = totalCountMap.get(data.getTime()).get(ALL + operationType);
                apiReportData = new APIReportData();
                apiReportData.setXValue(operationType);
                apiReportData.setYValue(String.valueOf(totalCount));
                apiReportDataMap.put(operationType, apiReportData);
                apiReportDatas.getDatas().add(apiReportData);

                apiReportData.setDescription(apiReportData.getDescription() +
                    String.format(Locale.ENGLISH, HDFS_SHOW_DESCRIPTION, operationType, totalCount));
            }

            String userName = dataMap.get("user_name");
            String operationCount = dataMap.get("operation_count");

            apiReportData.setDescription(apiReportData.getDescription() +
                String.format(Locale.ENGLISH, HDFS_SHOW_DESCRIPTION, userName, operationCount));
        }

        LOG.debug("The hdfs operation point datas are {}.", apiReportDatasList);
        return apiReportDatasList;
    }

    /**
     * Concatenates the table rows of all caches in cache order, without paging or sorting; the
     * total count of the result is left unset.
     */
    public static APIReportTable convertExport(List<APIReportCache> apiReportCaches) {

        LOG.debug("Start convertExport apiReportCaches={}.", apiReportCaches);
        APIReportTable apiReportTable = new APIReportTable();

        for(APIReportCache apiReportCache:apiReportCaches){
            for(APIReportTableData data : apiReportCache.getApiReportTable().getDatas()){
                apiReportTable.getDatas().add(data);
            }
        }

        apiReportTable.setDatas(apiReportTable.getDatas());
        LOG.debug("End convertExport apiChartSeriesList={} ", apiReportTable);

        return apiReportTable;
    }

    /**
     * Returns one sorted page of table rows, taken either from the single cache whose range equals
     * the request condition or from all caches together. A non-positive limit is rejected before
     * anything else is read.
     */
    public static APIReportTable convertTable(List<APIReportCache> apiReportCachesList, ReportResourceReportQueryRequest request) {

        LOG.debug("Start convertTable apiReportCaches={}.", apiReportCachesList);
        APIReportTable apiReportTable = new APIReportTable();
        apiReportTable.setTotalCount(0);

        //calculate pagecount and verify the end index whether beyond the pagecount
        int startIndex = request.getOffset();
        int limit = request.getLimit();
        if(limit<=0){
            LOG.error("The size is invalid.", limit);
            throw new InvalidParameterException("24-4000041", "RESID_OM_API_REPORT_0042");
        }

        if (StringUtils.isNotEmpty(request.getCondition())) {

            // A condition must read "low-high" with two integer parts and low not above high, as
            // in "9-18". It is then matched as text against cache ranges, so it must be spelled
            // exactly as the split methods wrote it; no matching cache leaves the table empty with
            // a total of 0.
            String[] dataRange = request.getCondition().split("-");
            if (dataRange.length == 2 && (Integer.valueOf(dataRange[0]) <= Integer.valueOf(dataRange[1]))) {

                for(APIReportCache apiReportData:apiReportCachesList){
                    if(apiReportData.getRange().equals(request.getCondition())){
                        apiReportTable.setDatas(apiReportData.getApiReportTable().getDatas());
                        apiReportTable.setTotalCount(apiReportData.getApiReportTable().getTotalCount());
                        break;
                    }
                }

            } else {
                LOG.error("The dataRange  {} is invalid.",dataRange.length);
                throw new InvalidParameterException("24-4000041", "RESID_OM_API_REPORT_0042");
            }

        } else {

            // Without a condition, every cache's rows are joined and their totals summed, covering
            // all hosts across all ranges.
            int totalCount = 0;

            //get All datas within APIReportCacheData
            for(APIReportCache apiReportData:apiReportCachesList){
                apiReportTable.getDatas().addAll(apiReportData.getApiReportTable().getDatas());
                totalCount = totalCount + apiReportData.getApiReportTable().getTotalCount();

            }
            apiReportTable.setTotalCount(totalCount);

        }

        LOG.info("get data convertTable apiReportTable={}.", apiReportTable);

        // Pages must start on a multiple of the limit and end within the last page. A count of 23
        // and a limit of 10 give pageCount 3, so offset 20 returns rows 20 to 22, while offset 30
        // (end 40, above 30) and offset 5 are rejected.
        int count = apiReportTable.getTotalCount();
        int pageCount;
        pageCount = count % limit > 0 ? count / limit + 1 : count / limit;
        int endIndex = startIndex + limit;

        if(startIndex%limit==0&&endIndex<=pageCount*limit) {
            // order by avg, then max, then min, descending
            List<APIReportTableData> sortedDatas = new ArrayList<>(apiReportTable.getDatas());
            sortReportTableDatas(sortedDatas);
            apiReportTable.setDatas(sortedDatas.subList(startIndex, endIndex>count?count:endIndex));
            LOG.info("End apiReportTable startIndex={}  endIndex={}  limit={} pageCount={} count={} ",
                startIndex,endIndex,limit,pageCount,count);

        } else {
            LOG.error("The pageCount is {}, endIndex {} is out of range.",pageCount,endIndex);
            throw new InvalidParameterException("24-4000040", "RESID_OM_API_REPORT_0040");
        }

        return apiReportTable;
    }

    /**
     * Builds one row per host from the caches, paged and ordered by host name. With a condition
     * and a filter metric, only caches matching both range and metric name contribute. Without
     * them, every cache contributes, so a host's row gathers the values of every metric and range
     * it appears in. For caches m1 with rows h1 and h2 and m2 with row h1, the unfiltered result
     * is h1 with two values and h2 with one.
     */
    public static APIReportTable convertComprehensiveTable(List<APIReportCache> apiReportCachesList, ReportResourceReportQueryRequest request) {

        LOG.debug("Start convertComprehensiveTable apiReportCaches={}.", apiReportCachesList);
        APIReportTable apiReportTable = new APIReportTable();
        String condition = request.getCondition();
        String metricName = request.getFilterMetric();

        //calculate pagecount and verify the end index whether beyond the pagecount
        int startIndex = request.getOffset();
        int limit = request.getLimit();
        if(limit<=0){
            LOG.error("The size is invalid.", limit,request.getCondition());
            throw new InvalidParameterException("24-4000041", "RESID_OM_API_REPORT_0042");
        }
        // condition and metricName must be given together or not at all
        if (!((StringUtils.isEmpty(condition)&& StringUtils.isEmpty(metricName))
            || (StringUtils.isNotEmpty(condition) && StringUtils.isNotEmpty(metricName)))){

            LOG.error("The Condition or metricName {} {}is invalid.",condition,metricName);
            throw new InvalidParameterException("24-4000041", "RESID_OM_API_REPORT_0042");

        }

        // The condition uses the same "low-high" format and check as convertTable.
        if (StringUtils.isNotEmpty(condition)) {

            String[] dataRange = condition.split("-");
            if (dataRange.length != 2|| (Integer.valueOf(dataRange[0]) > Integer.valueOf(dataRange[1]))) {
                LOG.error("The dataRange  {} is invalid.",dataRange.length);
                throw new InvalidParameterException("24-4000041", "RESID_OM_API_REPORT_0042");
            }

        }

        // Maps host name to its merged row, so rows from different caches for one host share a
        // single result entry; resultReportTable keeps the order of first appearance until it is
        // sorted.
        Map<String,APIReportTableData> tmpAPITableDatas = new HashMap<>();
        List<APIReportTableData> resultReportTable = new ArrayList<>();

        for(APIReportCache apiReportData:apiReportCachesList){
            if (StringUtils.isNotEmpty(condition)) {
                // when select Condition, report show metric values by host
                if(apiReportData.getRange().equals(condition)&&apiReportData.getMetricName().equals(metricName)){

                    List<APIReportTableData> datas = apiReportData.getApiReportTable().getDatas();
                    for(APIReportTableData data:datas){
                        String hostName = data.getHostName();
                        APIReportTableData apiResultData = tmpAPITableDatas.get(hostName);
                        if(null==apiResultData){
                            apiResultData = new APIReportTableData();
                            resultReportTable.add(apiResultData);
                            tmpAPITableDatas.put(hostName,apiResultData);
                        }
                        // Host and cluster name are rewritten on every merge, so the cluster name
                        // of the last contributing row is the one kept.
                        apiResultData.setHostName(hostName);
                        apiResultData.setClusterName(data.getClusterName());
                        APIReportMetricValues value = convert2APIReportMetricValue(data);
                        apiResultData.getMetricValues().add(value);
                    }
                }

            } else {
                // when select allmetric, report show metricTypes and metricValues by host
                List<APIReportTableData> datas = apiReportData.getApiReportTable().getDatas();
                for(APIReportTableData data:datas) {
                    String dataHostName = data.getHostName();
                    APIReportTableData apiResultData = tmpAPITableDatas.get(dataHostName);
                    if(null==apiResultData){
                        apiResultData = new APIReportTableData();
                        resultReportTable.add(apiResultData);
                        tmpAPITableDatas.put(dataHostName,apiResultData);
                    }
                    apiResultData.setHostName(dataHostName);
                    apiResultData.setClusterName(data.getClusterName());
                    APIReportMetricValues value = convert2APIReportMetricValue(data);
                    apiResultData.getMetricValues().add(value);
                }
            }
        }

        LOG.debug("get data convertTable apiReportTable={}.", resultReportTable);

        // The total and paging count distinct hosts, not source rows, and follow the same offset
        // and limit rule as convertTable.
        int count = resultReportTable.size();
        int pageCount;
        pageCount = count % limit > 0 ? count / limit + 1 : count / limit;
        int endIndex = startIndex + limit;

        if(startIndex%limit==0&&endIndex<=pageCount*limit) {
            // order by the hostname
            sortReportTableByHostName(resultReportTable);
            apiReportTable.setDatas(resultReportTable.subList(startIndex, endIndex > count ? count : endIndex));
            apiReportTable.setTotalCount(count);

            LOG.debug("sort report Table is {}datas", apiReportTable);
        } else {
            LOG.error("The pageCount is {}, endIndex {} is out of range.",pageCount,endIndex);
            throw new InvalidParameterException("24-4000040", "RESID_OM_API_REPORT_0040");
        }

        return apiReportTable;
    }

    /**
     * Copies the statistics of one table row, namely average, maximum, minimum, their times and
     * the metric name, into a metric value entry.
     */
    private static APIReportMetricValues convert2APIReportMetricValue(APIReportTableData data) {
        APIReportMetricValues value = new APIReportMetricValues();
        value.setAvg(data.getAvg());
        value.setMax(data.getMax());
        value.setMaxTime(data.getMaxTime());
        value.setMetricName(data.getMetricName());
        value.setMin(data.getMin());
        value.setMinTime(data.getMinTime());
        value.setMetricName(data.getMetricName());
        return value;
    }

    /**
     * Derives the plain metric name: a single "#" drops the prefix before it, then the first match
     * of the suffix is removed. "p#m_rt" with suffix "_rt" gives "m", and a name with no "#" or
     * with two or more keeps its whole text. replaceFirst reads the suffix as a regular
     * expression.
     */
    private static String getOrigMetricName(String metricName,String metricSuffix) {
        String origMetricName = "";

        String[] metricInfos = metricName.split(SPLIT_SOURCE);
        if(metricInfos.length==2){
            origMetricName=metricInfos[1];
        }else {
            origMetricName=metricName;
        }
        if(StringUtils.isNotEmpty(metricSuffix)){
            origMetricName=origMetricName.replaceFirst(metricSuffix,"");
        }
        LOG.info("origMetricName is {}",origMetricName);
        return origMetricName;
    }

    /**
     * Sorts in place, descending by avg, with ties broken by max and then by min, each compared
     * through compareTo of the stored values.
     */
    private static void sortReportTableDatas(List<APIReportTableData> datas) {
        Collections.sort(datas, new Comparator<APIReportTableData>() {
            @Override
            public int compare(APIReportTableData o1, APIReportTableData o2) {

                int avgInt = o2.getAvg().compareTo(o1.getAvg());
                if(avgInt==0){
                    int maxInt = o2.getMax().compareTo(o1.getMax());
                    if(maxInt==0){
                        int minInt = o2.getMin().compareTo(o1.getMin());
                        return minInt;
                    }else return maxInt;
                }
                else return avgInt;
            }
        });
    }

    /**
     * Sorts in place by host name in reverse compareTo order, so "h2" comes before "h1".
     */
    private static void sortReportTableByHostName(List<APIReportTableData> datas) {
        LOG.debug("sort report Table is {}datas", datas);
        Collections.sort(datas, new Comparator<APIReportTableData>() {
            @Override
            public int compare(APIReportTableData o1, APIReportTableData o2) {
                return o2.getHostName().compareTo(o1.getHostName());
            }
        });
    }

    /**
     * Produces one series per metric name, in order of first appearance, whose points take a
     * cache's range as x and its row count as y, giving a count of hosts per value range. An empty
     * or null cache list returns an empty list.
     */
    public static List<APIReportDatas> convertChart(List<APIReportCache> apiReportCaches,ReportResourceReportQueryRequest request) {

        LOG.debug("Start convertChart apiReportCaches={}.", apiReportCaches);
        List <APIReportDatas> apiReportDatasList = new  ArrayList<>();

        if(CollectionUtils.isEmpty(apiReportCaches)){
            LOG.error("The queryResultData is empty.");
           return apiReportDatasList;
        }

        Map<String, APIReportDatas> tmpApiReportDatas = new HashMap<>();


        for(APIReportCache apiReportCacheData:apiReportCaches) {

            String metric = apiReportCacheData.getMetricName();

            APIReportDatas apiReportDatas = tmpApiReportDatas.get(metric);
            if (null == apiReportDatas) {
                apiReportDatas = new APIReportDatas();
                apiReportDatasList.add(apiReportDatas);
                apiReportDatas.setName(metric);
                tmpApiReportDatas.put(metric, apiReportDatas);
            }

            APIReportData apiReportData = new APIReportData();
            apiReportData.setXValue(apiReportCacheData.getRange());
            apiReportData.setYValue(apiReportCacheData.getApiReportTable().getTotalCount().toString());

            apiReportDatas.getDatas().add(apiReportData);
        }

        LOG.debug("End convertChart apiChartSeriesList={} ", apiReportDatasList);
        return apiReportDatasList;
    }

    /**
     * Cuts metric results into ten value ranges and returns one cache per range, holding the
     * converted rows that fall in it and their count. The bounds come only from the first
     * element's min and the last element's max, so the input order decides them. max is the
     * truncated last max plus one, and the width is a tenth of the span but at least 1; metrics
     * with unit "%" use 0 to 100 in steps of 10 instead.
     */
    public static List<APIReportCache> splitInterval(List<ReportMetricInfoBean> queryResultData,
                                                     ReportResourceReportQueryRequest request) {

            List<APIReportCache> apiReportCaches = new ArrayList<>();
            if(CollectionUtils.isEmpty(queryResultData)){
                LOG.error("The queryResultData is empty.");
                return apiReportCaches;
            }

            long max = new Double(queryResultData.get(queryResultData.size()-1).getMaxValue()).longValue() + 1;
            long min = new Double(queryResultData.get(0).getMinValue()).longValue();
            // As an example, a first min of 0 and a last max of 95.7 give max 96 and width 9, so
            // the ranges run 0-9, 9-18 and on up to 72-81, with a last range of 81-96.
            long distance = (max-min)/DIVISION_NUMBER <= 0 ? MINIMUM_INTERVAL : (max-min)/DIVISION_NUMBER;
            if (request.getMetricDefinitionBean().getUnit().trim().equals("%")) {
                max = INTERVAL_UPPER_LIMIT;
                min = INTERVAL_LOWER_LIMIT;
                distance = INTERVAL_RANGE;
            }

            LOG.debug("Data  convertChart max={}   min={}  distance={}",max,min,distance);

            // Buckets one to nine are half-open on the truncated calValue, so 9.99 counts as 9 and
            // lands in 9-18, never in 0-9. The last bucket closes its upper end so that the top
            // value is kept.
            for (long i = INTERVAL_RANGE; i > 0; i-- ) {
                APIReportCache apiReportCache = new APIReportCache();
                APIReportTable apiReportTable = new APIReportTable();
                Integer count = 0;
                for (ReportMetricInfoBean reportMetricInfoBean : queryResultData) {
                    if(i != LAST_INTERVAL){
                        if( min <= (long) reportMetricInfoBean.getCalValue() &&
                            (long) reportMetricInfoBean.getCalValue()  < min + distance ) {

                            apiReportTable.getDatas().add(convertAPIReportTableData(reportMetricInfoBean,request));
                            count++;
                        }
                    }else {

                        // last Interval
                        if (min <= (long) reportMetricInfoBean.getCalValue() &&
                            (long) reportMetricInfoBean.getCalValue() <= Math.max(max, distance)) {

                            apiReportTable.getDatas().add(convertAPIReportTableData(reportMetricInfoBean,request));
                            count++;
                        }
                    }
                }

                // Range labels are "low-high" text that convertTable and convertComprehensiveTable
                // match against the request condition; the last label shows the larger of max and
                // low plus width.
                apiReportCache.setRange((String.valueOf(min))+"-"+
                    String.valueOf(i == LAST_INTERVAL ? (max>min+distance?max:min+distance) : min + distance));
                apiReportTable.setTotalCount(count);
                apiReportCache.setApiReportTable(apiReportTable);
                apiReportCaches.add(apiReportCache);
                // Every row is tested against every bucket, so the cost is ten passes over the
                // input.
                min = min+distance;
            }

            LOG.debug("apiReportCaches  is{}",apiReportCaches);
            return apiReportCaches;

    }

    /**
     * Performs the same ten-range split as splitInterval, but stamps every row and cache with the
     * metric's plain name, so convertComprehensiveTable and convertChart can group by metric. The
     * plain name drops the show-place prefix and the suffix of the data type chosen from the
     * request's start and end times.
     */
    public static List<APIReportCache> splitIntervalWithMetricName(List<ReportMetricInfoBean> queryResultData,
                                                     ReportResourceReportQueryRequest request,String metricName){

        List<APIReportCache> apiReportCaches = new ArrayList<>();
        if(CollectionUtils.isEmpty(queryResultData)){
            LOG.error("The queryResultData is empty.");
            return apiReportCaches;
        }

        MonitorMetricType dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(request.getStartTime(), request.getEndTime());
        String origMetricName = getOrigMetricName(metricName,dataType.getSuffix());

        long max = new Double(queryResultData.get(queryResultData.size()-1).getMaxValue()).longValue() + 1;
        long min = new Double(queryResultData.get(0).getMinValue()).longValue();
        long distance = (max-min)/DIVISION_NUMBER <= 0 ? MINIMUM_INTERVAL : (max-min)/DIVISION_NUMBER;
        if (request.getMetricDefinitionBean().getUnit().trim().equals("%")) {
            max = INTERVAL_UPPER_LIMIT;
            min = INTERVAL_LOWER_LIMIT;
            distance = INTERVAL_RANGE;
        }

        LOG.debug("Data  convertChart max={}   min={}  distance={}",max,min,distance);

        for (long i = INTERVAL_RANGE; i > 0; i-- ) {
            APIReportCache apiReportCache = new APIReportCache();
            APIReportTable apiReportTable = new APIReportTable();
            Integer count = 0;

            for (ReportMetricInfoBean reportMetricInfoBean : queryResultData) {
                if(i != LAST_INTERVAL){
                    if( min <= (long) reportMetricInfoBean.getCalValue() &&
                        (long) reportMetricInfoBean.getCalValue()  < min + distance ) {

                        APIReportTableData data = convertAPIReportTableData(reportMetricInfoBean, request);
                        data.setMetricName(origMetricName);
                        apiReportTable.getDatas().add(data);
                        count++;
                    }
                }else {

                    // last Interval
                    if (min <= (long) reportMetricInfoBean.getCalValue() &&
                        (long) reportMetricInfoBean.getCalValue() <= (max > min + distance ? max : min + distance)) {

                        APIReportTableData data = convertAPIReportTableData(reportMetricInfoBean, request);
                        data.setMetricName(origMetricName);
                        apiReportTable.getDatas().add(data);
                        count++;
                    }
                }
            }

            apiReportCache.setRange((String.valueOf(min))+"-"+
                String.valueOf(i == LAST_INTERVAL ? (max>min+distance?max:min+distance) : min + distance));
            apiReportTable.setTotalCount(count);
            apiReportCache.setApiReportTable(apiReportTable);
            apiReportCache.setMetricName(origMetricName);
            apiReportCaches.add(apiReportCache);
            min = min+distance;
        }

        LOG.debug("apiReportCaches  is{}",apiReportCaches);
        return apiReportCaches;
    }

    // convert metricInfoBean to ApiReportTableData
    static APIReportTableData convertAPIReportTableData(ReportMetricInfoBean reportMetricInfoBean,ReportResourceReportQueryRequest request){

        // Min and max times become ISO-8601 text; the host name comes from the node, and the
        // cluster name from the request's node list.
        APIReportTableData apiReportTableData = new APIReportTableData();
        apiReportTableData.setMinTime(APIUtils.toISO8601Time(reportMetricInfoBean.getMinValueTime().longValue()));
        apiReportTableData.setMaxTime(APIUtils.toISO8601Time(reportMetricInfoBean.getMaxValueTime().longValue()));

        // Double and float metrics keep their precision through getPrecisionOfValue; other types
        // truncate toward zero, so an avg of 7.9 and a max of "7.9" both become "7".
        if (request.getMetricDefinitionBean().getDataType().trim().equals(DOUBLE)
            ||request.getMetricDefinitionBean().getDataType().trim().equals(FLOAT)) {

            apiReportTableData.setAvg(MonitorUtils.getPrecisionOfValue(String.valueOf(reportMetricInfoBean.getCalValue())));
            apiReportTableData.setMin(MonitorUtils.getPrecisionOfValue(reportMetricInfoBean.getMinValue()));
            apiReportTableData.setMax(MonitorUtils.getPrecisionOfValue(reportMetricInfoBean.getMaxValue()));

        } else {

            apiReportTableData.setAvg(String.valueOf((long) reportMetricInfoBean.getCalValue()));
            apiReportTableData.setMin(String.valueOf(new Double(reportMetricInfoBean.getMinValue()).longValue()));
            apiReportTableData.setMax(String.valueOf(new Double(reportMetricInfoBean.getMaxValue()).longValue()));

        }

        apiReportTableData.setHostName(reportMetricInfoBean.getNode());
        apiReportTableData.setClusterName(getClusterNameById(request,reportMetricInfoBean.getClusterId()));

        return apiReportTableData;
    }

    /**
     * Returns the cluster name of the first node in the request with the given id, or an empty
     * string, after logging an error, when no node matches.
     */
    private static String getClusterNameById(ReportResourceReportQueryRequest request,int clusterId) {

        for (Node node : request.getNodeList()) {
            if (node.getClusterId() == clusterId) {
                return node.getClusterName();
            }
        }

        LOG.error("Can not find Cluster name ,the clusterId = {}", clusterId);
        return StringUtils.EMPTY;
    }

}
