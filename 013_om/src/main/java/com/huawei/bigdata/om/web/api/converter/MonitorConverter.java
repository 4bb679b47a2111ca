/*
 * Converts monitoring beans from the controller layer into web API models, and regroups raw report
 * and alarm samples into keyed maps. Metric definitions become API definitions with localized
 * text. Charts are first sorted by source, classification and title, then copied into APICharts
 * with a type, series and a '#'-joined id; dashboard groups are folded into one chart each. Query
 * results become APIMetric lists, either one per statistics attribute or one per node, fetched
 * from a map whose keys join a definition key with a suffix. All methods are static and share only
 * the constants below.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorConstants;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricChart;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricChartType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricSeries;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricStatisticsType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataResultBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorQueryParams;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataResultBean;
import com.huawei.bigdata.om.controller.api.common.monitor.query.MonitorQueryDataManager;
import com.huawei.bigdata.om.web.api.model.chart.APIChart;
import com.huawei.bigdata.om.web.api.model.chart.APIChartType;
import com.huawei.bigdata.om.web.api.model.chart.APISeries;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetric;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricData;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricDefinition;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricDefinitions;
import com.huawei.bigdata.om.web.api.model.monitor.APIMetricStatAttribute;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.monitor.chart.AvgStatisticsAttribute;
import com.huawei.bigdata.om.web.monitor.chart.SumStatisticsAttribute;
import com.huawei.bigdata.om.web.monitor.service.MonitorUtils;
import com.zennorex.extern.pms.BaseMetricInfoBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless helper; copyBean comes from BaseConverter and signals a failed copy by returning
 * false, which every converter here treats as "skip this item".
 */
public class MonitorConverter extends BaseConverter
{
    private static final Logger LOG = LoggerFactory.getLogger(MonitorConverter.class);

    /**
     * Comparator result that places the first argument earlier; used to pull host and report
     * sources to the front.
     */
    private static final int ASCEND_ORDER = -1;

    /**
     * Comparator result that places the first argument later, so the other chart, whose source is
     * host or report, comes first.
     */
    private static final int DESCEND_ORDER = 1;

    /**
     * Threshold compared with MonitorMetricType.getPeriod(); shorter periods trigger the tenant
     * HDFS override in convertDataToApiMetrics.
     */
    public static final int METRIC_1_HOUR_PERIOD = 3600;

    /**
     * A null input yields an empty container rather than null. The request language is read once
     * and reused for every definition. Beans whose copy fails are dropped, so the output can be
     * shorter than the input.
     */
    public static APIMetricDefinitions convertBeanToAPIMetricDefinitions(
        List<MetricDefinitionBean> metricDefinitionsBean)
    {
        APIMetricDefinitions apiMetricDefinitions = new APIMetricDefinitions();
        if (ValidateUtil.isNull(metricDefinitionsBean))
        {
            return apiMetricDefinitions;
        }
        String language= APIContextUtil.getLanguage();
        for (MetricDefinitionBean metricDefinitionBean : metricDefinitionsBean)
        {
            APIMetricDefinition apiMetricDefinition = new APIMetricDefinition();
            // Skip instead of adding a half-filled definition to the result.
            if (!copyBean(apiMetricDefinition, metricDefinitionBean))
            {
                continue;
            }
            apiMetricDefinition.setMetricName(metricDefinitionBean.getName());
            apiMetricDefinition.setStatMode(obtainStatModeFromTopType(metricDefinitionBean.getTopType()));
            // Read back from the API bean so the title and description lookups use the same name
            // that was just stored.
            String metricName= apiMetricDefinition.getMetricName();
            apiMetricDefinition.setDisplayName(MonitorUtils.getMonitorTitle(language, metricDefinitionBean.getComponent(),metricName));
            apiMetricDefinition.setDescription(MonitorUtils.getMonitorDescription(language, metricDefinitionBean.getComponent(), metricName));
            apiMetricDefinitions.getMetricDefinitions().add(apiMetricDefinition);
        }
        
        return apiMetricDefinitions;
    }

    /**
     * Maps each statistics type to the stat mode with the same meaning; any constant not listed in
     * the switch falls through to NA.
     */
    private static APIMetricDefinition.APIMetricStatMode obtainStatModeFromTopType(MetricStatisticsType topType)
    {
        switch (topType)
        {
            case NA:
                return APIMetricDefinition.APIMetricStatMode.NA;
            case AVG:
                return APIMetricDefinition.APIMetricStatMode.AVG;
            case SUM:
                return APIMetricDefinition.APIMetricStatMode.SUM;
            case TOP_AVG:
                return APIMetricDefinition.APIMetricStatMode.TOP_AVG;
        }
        return APIMetricDefinition.APIMetricStatMode.NA;
    }

    /**
     * Each map entry is one group of charts. The first chart of the group stands for it and
     * receives the series of every chart in the group, concatenated in list order; the other
     * charts are not returned. For example, a group [A(a1), B(b1, b2)] yields A with series [a1,
     * b1, b2]. Each group list must hold at least one chart, because get(0) is read.
     */
    public static List<APIChart> convertToDashBoardCharts(Map<String, List<APIChart>> dashBoardCharts)
    {
        List<APIChart> apiCharts = new ArrayList<APIChart>();
        for (Map.Entry<String, List<APIChart>> entry : dashBoardCharts.entrySet())
        {
            // The chart object from the caller's map is changed in place and returned, so the map
            // sees the merged series too.
            APIChart firstAPIChart = entry.getValue().get(0);
            apiCharts.add(firstAPIChart);
            List<APISeries> seriesArray = new ArrayList<APISeries>();
            // The loop also covers the first chart, so the merged list starts with that chart's own
            // series before it is replaced. A group holding a single chart keeps its own series.
            for (APIChart apiChart : entry.getValue())
            {
                seriesArray.addAll(apiChart.getSeriesArray());
            }
            firstAPIChart.setSeriesArray(seriesArray);
        }
        if (CollectionUtils.isNotEmpty(apiCharts))
        {
            // Orders the groups by id with String.compareTo. Ids come from getID, so charts with
            // the same query type and source end up next to each other.
            Collections.sort(apiCharts, new Comparator<APIChart>()
            {
                @Override
                public int compare(APIChart o1, APIChart o2)
                {
                    return o1.getId().compareTo(o2.getId());
                }
            });
        }
        return apiCharts;
    }

    /**
     * Sorts the caller's list in place. Charts are ordered by source first, with host and report
     * sources ahead of others. Equal sources are then ordered by classification text and finally
     * by title.
     */
    private static void sortAPIChartSource(List<MetricChart> metricCharts, final MonitorQueryType type)
    {
        Collections.sort(metricCharts, new Comparator<MetricChart>()
        {
            @Override
            public int compare(MetricChart chart1, MetricChart chart2)
            {
                // The special host and report ordering is only consulted when the sources differ.
                int comparatorOne = chart1.getSource().compareTo(chart2.getSource());
                if (comparatorOne != 0)
                {
                    return MonitorConverter.compareSourceNoEqual(chart1.getSource(), chart2.getSource(), comparatorOne);
                }

                // Fixed language, so the sort order is the same whatever language the request
                // uses.
                String lan = "zh-cn";
                String classification1 = getClassification(lan, type, chart1,
                    MonitorConverter.obtainTypeFromChartType(chart1.getChartType()));
                String classification2 = getClassification(lan, type, chart2,
                    MonitorConverter.obtainTypeFromChartType(chart2.getChartType()));

                int comparatorTwo = classification1.compareTo(classification2);
                // Same classification: fall back to the localized title so the order within a
                // classification is deterministic.
                if (comparatorTwo == 0)
                {
                    String title1 = MonitorUtils.getMonitorTitle(lan, chart1.getComponent(),chart1.getId());
                    String title2 = MonitorUtils.getMonitorTitle(lan, chart2.getComponent(),chart2.getId());

                    return title1.compareTo(title2);

                }
                else
                {
                    return comparatorTwo;
                }
            }
        });
    }

    /**
     * Called only when the sources compare unequal. A host source on either side wins first, then
     * a report source; otherwise the plain string comparison is kept. Example: (hostType, "c1")
     * returns -1 and (reportType, "c1") returns -1, while ("c2", "c1") keeps the positive
     * compareTo result.
     */
    private static int compareSourceNoEqual(String source1, String source2, int comparator)
    {
        if (isHostGroup(source1))
        {
            return ASCEND_ORDER;
        }
        else if (isHostGroup(source2))
        {
            return DESCEND_ORDER;
        }

        if (isReportGroup(source1))
        {
            return ASCEND_ORDER;
        }
        else if (isReportGroup(source2))
        {
            return DESCEND_ORDER;
        }
        return comparator;
    }

    /**
     * Matches the source against the host query type string, ignoring case.
     */
    private static boolean isHostGroup(String source)
    {
        return StringUtils.equalsIgnoreCase(MonitorQueryType.QUERY_HOST.getType(), source);

    }

    private static boolean isReportGroup(String source)
    {
        return StringUtils.equalsIgnoreCase(MonitorQueryType.QUERY_REPORT.getType(), source);
    }

    /**
     * Cluster and dashboard queries map the chart's display name to a resource id through
     * CLUSTER_CLASSIFICATION_RESID_MAP. A name without a mapping is returned unchanged. Other
     * query types look up a per-component, per-metric classification and substitute a fixed
     * resource string when that lookup is empty.
     */
    private static String getClassification(String lan, MonitorQueryType type, MetricChart chart,
        APIChartType chartType)
    {
        if (MonitorQueryType.QUERY_CLUSTER.equals(type) || MonitorQueryType.QUERY_DASHBOARD.equals(type))
        {
            String display = chart.getDisplayName();
            String languageResId = MonitorConstants.CLUSTER_CLASSIFICATION_RESID_MAP.get(display);
            return StringUtils.isEmpty(languageResId) ? display : LanguageRepository.getLanResById(lan, languageResId);
        }
        else
        {
        	String classification = MonitorUtils.getMonitorClassification(lan, chart.getComponent(), chart.getId());
        	return StringUtils.isEmpty(classification) ? LanguageRepository.getLanResById(lan,"RESID_OM_MONITOR_CLASSIFICATION_0004") : classification;
        }
    }

    /**
     * True only for SUM_LINE, AVG_LINE and TOP_AVG_LINE. These charts get a localized suffix
     * appended to their title in convertChartsToAPICharts.
     */
    private static boolean isStatisticChart(APIChartType apiChartType)
    {
        if (APIChartType.SUM_LINE.equals(apiChartType) || APIChartType.AVG_LINE.equals(apiChartType) || APIChartType.TOP_AVG_LINE.equals(apiChartType))
        {
            return true;
        }
        return false;
    }

    /**
     * A null list yields an empty list, and series whose copy fails are skipped. Each title is
     * localized from the component plus the series name that copyBean placed on the API bean.
     */
    private static List<APISeries> convertSeriesToAPISeries(List<MetricSeries> seriesArray,String componentName)
    {
        List<APISeries> apiSeriesArray = new ArrayList<APISeries>();
        if (ValidateUtil.isNull(seriesArray))
        {
            return apiSeriesArray;
        }
        String language = APIContextUtil.getLanguage();
        for (MetricSeries metricSeries : seriesArray)
        {
            APISeries apiSeries = new APISeries();
            if (!copyBean(apiSeries, metricSeries))
            {
                continue;
            }
            String metricName= apiSeries.getName();
            apiSeries.setTitle(MonitorUtils.getMonitorTitle(language, componentName, metricName));
            apiSeriesArray.add(apiSeries);
        }
        return apiSeriesArray;
    }

    /**
     * Matches enum constants by name, so a MetricChartType constant maps to the APIChartType
     * constant spelled the same way. Names without a counterpart default to LINE.
     */
    private static APIChartType obtainTypeFromChartType(MetricChartType chartType)
    {
        for (APIChartType apiChartType : APIChartType.values())
        {
            if (StringUtils.equals(apiChartType.name(), chartType.name()))
            {
                return apiChartType;
            }
        }
        return APIChartType.LINE;
    }

    /**
     * The data granularity is derived from the query's start and end times. Each metric definition
     * then contributes its APIMetrics in list order: statistics attributes when statistics are
     * requested and the top type is not NA, otherwise per-node raw series. The results are
     * appended into one flat list.
     */
    public static List<APIMetric> convertDataToApiMetrics(MonitorQueryParams queryParams,
        Map<String, List<BaseMetricInfoBean>> queryResultData)
    {
        List<APIMetric> apiMetricList = new ArrayList<APIMetric>();
        MonitorMetricType dataType = MonitorQueryDataManager.getMonitorTypeByQueryTime(queryParams.getStart(),
            queryParams.getEnd());
        LOG.debug("The metric data type is {}.", dataType);
        // Tenant HDFS queries with a period below one hour use the sixty-minute data
        if ((dataType.getPeriod() < METRIC_1_HOUR_PERIOD) && queryParams.getQueryType().getType().equals("TENANT")&&queryParams.getMetricBeanList().get(0).getService().contains("HDFS")){
            dataType = MonitorMetricType.SIXTY_MINUTES;
        }
        for (MetricDefinitionBean metricDefinitionBean : queryParams.getMetricBeanList())
        {
            LOG.debug("Start to converter data of metricDefinitionBean = {}.", metricDefinitionBean);
            List<APIMetric> beanApiMetricList;
            // SUM uses the sum attributes. TOP_AVG and every other non-NA type, for example AVG,
            // use the average attributes.
            if (queryParams.isIncludeStatistics() && metricDefinitionBean.getTopType()!=MetricStatisticsType.NA)
            {
                if (metricDefinitionBean.getTopType() == MetricStatisticsType.SUM)
                {
                    beanApiMetricList = convertDataToSumStatistics(queryResultData, metricDefinitionBean);
                }
                else if (metricDefinitionBean.getTopType() == MetricStatisticsType.TOP_AVG)
                {
                    beanApiMetricList = convertDataToAvgStatistics(queryResultData, metricDefinitionBean);
                }
                else
                {
                    beanApiMetricList = convertDataToAvgStatistics(queryResultData, metricDefinitionBean);
                }
            }
            else
            {
                // Lookup key is the definition key followed by the data type's suffix. A missing
                // entry gives null, which the callee treats like an empty list.
                List<BaseMetricInfoBean> metricDataList = queryResultData
                    .get(metricDefinitionBean.getKey() + dataType.getSuffix());
                beanApiMetricList = convertNormalDataToApiMetric(metricDataList, metricDefinitionBean);
            }
            apiMetricList.addAll(beanApiMetricList);
            LOG.debug("The api metric  is {}.", apiMetricList);
        }
        return apiMetricList;
    }

    /**
     * For each average attribute, the key is the definition key plus the attribute name. A missing
     * or empty list is logged and skipped, so the result may hold fewer metrics than there are
     * attributes, or none at all.
     */
    private static List<APIMetric> convertDataToAvgStatistics(Map<String, List<BaseMetricInfoBean>> resultData,
        MetricDefinitionBean metricDefinitionBean)
    {
        List<APIMetric> apiMetricList = new ArrayList<APIMetric>();
        for (AvgStatisticsAttribute avgStatisticsAttribute : AvgStatisticsAttribute.values())
        {
            List<BaseMetricInfoBean> dataList = resultData.get(
                metricDefinitionBean.getKey() + avgStatisticsAttribute.getAttributeName());
            if (CollectionUtils.isEmpty(dataList))
            {
                LOG.warn("The data list is empty, metricDefinitionBean = {}.", metricDefinitionBean);
            }
            else
            {
                APIMetric apiMetric = getApiMetric(metricDefinitionBean,
                    AvgStatisticsAttribute.getApiStatAttribute(avgStatisticsAttribute), dataList);
                apiMetricList.add(apiMetric);
            }
        }
        return apiMetricList;
    }

    /**
     * Same scheme as the average variant, but iterating the sum attributes. Missing lists are
     * likewise logged and skipped.
     */
    private static List<APIMetric> convertDataToSumStatistics(Map<String, List<BaseMetricInfoBean>> resultData,
        MetricDefinitionBean metricDefinitionBean)
    {
        List<APIMetric> apiMetricList = new ArrayList<APIMetric>();
        for (SumStatisticsAttribute sumStatisticsAttribute : SumStatisticsAttribute.values())
        {
            List<BaseMetricInfoBean> dataList = resultData.get(
                metricDefinitionBean.getKey() + sumStatisticsAttribute.getAttributeName());
            if (CollectionUtils.isEmpty(dataList))
            {
                LOG.warn("The data list is empty, metricDefinitionBean = {}.", metricDefinitionBean);
            }
            else
            {
                APIMetric apiMetric = getApiMetric(metricDefinitionBean,
                    SumStatisticsAttribute.getApiStatAttribute(sumStatisticsAttribute), dataList);
                apiMetricList.add(apiMetric);
            }
        }
        return apiMetricList;
    }

    /**
     * Builds one metric that carries the definition name and the stat attribute; no unit or object
     * is set. Each sample becomes a data point in input order, with its time stringified and its
     * host derived from the node.
     */
    private static APIMetric getApiMetric(MetricDefinitionBean metricDefinitionBean,
                                          APIMetricStatAttribute apiStatAttribute, List<BaseMetricInfoBean> dataList)
    {
        APIMetric apiMetric = new APIMetric();
        apiMetric.setName(metricDefinitionBean.getName());
        apiMetric.setStatAttribute(apiStatAttribute);
        for (BaseMetricInfoBean baseMetricInfoBean : dataList)
        {
            APIMetricData metricData = new APIMetricData();
            metricData.setTimestamp(String.valueOf(baseMetricInfoBean.getTime()));
            metricData.setValue(baseMetricInfoBean.getItemValue());
            metricData.setHost(MonitorUtils.getHostName(baseMetricInfoBean.getNode()));
            apiMetric.getDatas().add(metricData);
        }
        return apiMetric;
    }

    /**
     * Groups samples by node, giving one APIMetric per distinct node in order of that node's first
     * appearance. The list keeps the order, while the HashMap only serves lookups. Example:
     * samples on nodes n1, n2, n1 give two metrics, with n1 holding two points and n2 holding one.
     */
    private static List<APIMetric> convertNormalDataToApiMetric(List<BaseMetricInfoBean> metricDataList,
        MetricDefinitionBean metricDefinitionBean)
    {
        List<APIMetric> apiMetricList = new ArrayList<APIMetric>();
        if (CollectionUtils.isEmpty(metricDataList))
        {
            LOG.debug("The metric data list is empty, metricDefinitionBean is {}.", metricDefinitionBean);
            return apiMetricList;
        }
        Map<String, APIMetric> apiMetricMap = new HashMap<String, APIMetric>();
        for (BaseMetricInfoBean baseMetricInfoBean : metricDataList)
        {
            APIMetric apiMetric = apiMetricMap.get(baseMetricInfoBean.getNode());
            if (apiMetric == null)
            {
                apiMetric = new APIMetric();
                apiMetric.setName(metricDefinitionBean.getName());
                apiMetric.setUnit(metricDefinitionBean.getUnit());
                // The object is set only for multi-object definitions, derived from the first
                // sample seen for the node.
                if (metricDefinitionBean.isMultiObject())
                {
                    apiMetric.setObject(MonitorUtils.getObject(baseMetricInfoBean.getNode()));
                }
                List<APIMetricData> apiMetricDatas = new ArrayList<APIMetricData>();
                apiMetric.setDatas(apiMetricDatas);
                apiMetricMap.put(baseMetricInfoBean.getNode(), apiMetric);
                // Added once; later samples for the same node are appended through the map's
                // reference to this same object.
                apiMetricList.add(apiMetric);
            }
            APIMetricData apiMetricData = new APIMetricData();
            apiMetricData.setValue(baseMetricInfoBean.getItemValue());
            apiMetricData.setTimestamp(String.valueOf(baseMetricInfoBean.getTime()));
            apiMetricData.setHost(MonitorUtils.getHostName(baseMetricInfoBean.getNode()));
            apiMetric.getDatas().add(apiMetricData);
        }
        return apiMetricList;
    }

    /**
     * Groups report rows under the key clusterId + "#" + metricName. For example, cluster "1" and
     * metric "cpu" give "1#cpu". Rows sharing a key keep their input order. Null or empty input
     * gives an empty map.
     */
    public static Map<String, List<BaseMetricInfoBean>> convertToBaseMetricInfoBeanMap(
        List<MonitorReportDataResultBean> monitorReportDataResultBeans)
    {
        Map<String, List<BaseMetricInfoBean>> baseMetricInfoBeanMap = new HashMap<String, List<BaseMetricInfoBean>>();
        if (CollectionUtils.isEmpty(monitorReportDataResultBeans))
        {
            return baseMetricInfoBeanMap;
        }
        for (MonitorReportDataResultBean monitorReportDataResultBean : monitorReportDataResultBeans)
        {
            BaseMetricInfoBean metricInfoBean = convertReportDataToPmsData(monitorReportDataResultBean);
            String clusterIdKey = metricInfoBean.getClusterId() + "#";
            List<BaseMetricInfoBean> metricInfoBeanList = baseMetricInfoBeanMap
                .get(clusterIdKey + metricInfoBean.getMetricKey());
            if (metricInfoBeanList == null)
            {
                metricInfoBeanList = new ArrayList<BaseMetricInfoBean>();
                baseMetricInfoBeanMap.put(clusterIdKey + metricInfoBean.getMetricKey(), metricInfoBeanList);
            }
            metricInfoBeanList.add(metricInfoBean);
        }
        return baseMetricInfoBeanMap;
    }

    /**
     * Time is parsed through the BigDecimal constructor, so it must be numeric text. The value is
     * stringified with String.valueOf. Node and service name are left unset.
     */
    private static BaseMetricInfoBean convertReportDataToPmsData(MonitorReportDataResultBean resultBean)
    {
        BaseMetricInfoBean metricInfoBean = new BaseMetricInfoBean();
        metricInfoBean.setTime(new BigDecimal(resultBean.getMetricTime()));
        metricInfoBean.setItemValue(String.valueOf(resultBean.getMetricValue()));
        metricInfoBean.setMetricKey(resultBean.getMetricName());
        metricInfoBean.setClusterId(resultBean.getClusterId());
        return metricInfoBean;
    }

    /**
     * Like the report variant, but the key also includes the service name:
     * clusterId#service#metric, for example "1#svc#m". Null or empty input gives an empty map.
     */
    public static Map<String, List<BaseMetricInfoBean>> convertAlarmDataToBaseMetricInfoBeanMap(
        List<MonitorAlarmDataResultBean> monitorAlarmDataResultBeans)
    {
        Map<String, List<BaseMetricInfoBean>> baseMetricInfoBeanMap = new HashMap<String, List<BaseMetricInfoBean>>();

        if (CollectionUtils.isEmpty(monitorAlarmDataResultBeans))
        {
            return baseMetricInfoBeanMap;
        }

        for (MonitorAlarmDataResultBean monitorAlarmDataResultBean : monitorAlarmDataResultBeans)
        {
            BaseMetricInfoBean metricInfoBean = convertAlarmDataToPmsData(monitorAlarmDataResultBean);
            String key = metricInfoBean.getClusterId() + "#" + metricInfoBean.getServiceName() + "#";
            List<BaseMetricInfoBean> metricInfoBeanList = baseMetricInfoBeanMap.get(key + metricInfoBean.getMetricKey());
            if (metricInfoBeanList == null)
            {
                metricInfoBeanList = new ArrayList<BaseMetricInfoBean>();
                baseMetricInfoBeanMap.put(key + metricInfoBean.getMetricKey(), metricInfoBeanList);
            }
            metricInfoBeanList.add(metricInfoBean);
        }

        return baseMetricInfoBeanMap;
    }


    private static BaseMetricInfoBean convertAlarmDataToPmsData(MonitorAlarmDataResultBean resultBean)
    {
        BaseMetricInfoBean metricInfoBean = new BaseMetricInfoBean();
        metricInfoBean.setTime(new BigDecimal(resultBean.getMetricTime()));
        metricInfoBean.setItemValue(String.valueOf(resultBean.getMetricValue()));
        metricInfoBean.setMetricKey(resultBean.getMetricName());
        metricInfoBean.setClusterId(resultBean.getClusterId());
        metricInfoBean.setServiceName(resultBean.getServiceName());
        metricInfoBean.setNode(resultBean.getServiceName() + "@m@" + resultBean.getLevel() + "_active");
        return metricInfoBean;
    }
    

    /**
     * A null input gives an empty list. The input is sorted in place first, so the output follows
     * the sortAPIChartSource order minus any charts whose copy fails. Titles, descriptions and
     * help files use the request language, not the fixed sort language.
     */
    public static List<APIChart> convertChartsToAPICharts(MonitorQueryType queryType, List<MetricChart> metricCharts)
    {
        List<APIChart> apiCharts = new ArrayList<APIChart>();
        if (ValidateUtil.isNull(metricCharts))
        {
            return apiCharts;
        }
        String lan = APIContextUtil.getLanguage();
        sortAPIChartSource(metricCharts, queryType);
        for (MetricChart chart : metricCharts)
        {
            APIChart apiChart = new APIChart();
            if (!copyBean(apiChart, chart))
            {
                continue;
            }
            String metric = chart.getId();
            String service = chart.getService();
            String supportNote = chart.getSupportNote();
            String component = chart.getComponent();
            String packName=chart.getPackName();
            apiChart.setService(service);
            apiChart.setTitle(MonitorUtils.getMonitorTitle(lan, component,metric));
            apiChart.setDescription(MonitorUtils.getMonitorDescription(lan, component,metric));

            // A web help file is attached only when the chart carries a non-empty support note.
            if (StringUtils.isNotEmpty(supportNote))
            {
                apiChart.setWebHelpFile(MonitorUtils.getShowMonitorWebHelp(lan, component, supportNote, packName));
            }
            List<APISeries> seriesArray = convertSeriesToAPISeries(chart.getSeriesList(),component);
            apiChart.getSeriesArray().addAll(seriesArray);
            // The type must be set before the statistic check and the classification lookup below,
            // since both read it.
            apiChart.setType(obtainTypeFromChartType(chart.getChartType()));
            APIChartType chartType = apiChart.getType();
            if(isStatisticChart(chartType))
            {
                // Statistic charts get "-" plus a localized resource string appended to the title
                // that was already set.
                apiChart.setTitle(apiChart.getTitle() + "-" + LanguageRepository.getLanResById(lan,"RESID_OM_MONITOR_CONTROLLER_0024", ""));
            }
            apiChart.setClassification(getClassification(lan, queryType, chart, chartType));
            // The chart's source fills the first parameter of getID, which is named clusterID.
            apiChart.setId(getID(chart.getSource(), queryType.getType(), service, metric));
            apiCharts.add(apiChart);
        }
        return apiCharts;
    }

    /**
     * HOST queries drop the cluster and service parts. Examples: ("HOST", "m") gives "HOST#m", and
     * ("T", "c1", "s", "m") gives "T#c1#s#m". StringUtils.join renders null elements as empty
     * strings.
     */
    private static String getID(String clusterID, String queryType, String service, String metric)
    {
        String[] parts;

        if (queryType.equals("HOST"))
        {
            parts = new String[] { queryType, metric };
        }
        else
        {
            parts = new String[] { queryType, clusterID, service, metric };
        }
        return StringUtils.join(parts, "#");
    }

}
