/*
 * Builds the data for line, bar and pie monitoring charts and writes CSV exports, using metric
 * samples from MonitorService and metadata from the controller Client. Each request GraphBean is
 * converted to a LineGraph, BarGraph or PieGraph. For line charts, getMetricNameMap sorts series
 * names into original, sub-metric, calculated and report groups; each group is queried on its own
 * path, and MonitorUtils merges the results into one map keyed by metric name. That map becomes
 * "time,value" text rows per series: history gaps get null rows, and when topInfo is set,
 * per-window top, bottom, average or sum rows. Export methods write rows into 60000-row CSV files
 * in a directory, zip it and delete the directory. The only mutable instance state is
 * metricInfoMap, a cache of display info filled by getDisplayInfo.
 */
package com.huawei.bigdata.om.web.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.monitor.BaseMetricInfoBeanComparator;
import com.huawei.bigdata.om.controller.api.common.monitor.DataProcessType;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.MultiOperandCalculateTool;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.DataProcessBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataRequest;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataRequestBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataResultBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.bar.BarBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.bar.BarGraph;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.BaseGraph;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.Condition;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.GraphBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.line.LineGraph;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.line.MonitorData;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.pie.PieBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.pie.PieGraph;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorRequestParams;
import com.huawei.bigdata.om.extern.monitor.bean.MonitorRequestType;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorQueryAdapterDefault;
import com.huawei.bigdata.om.web.comparator.MericsComparator;
import com.huawei.bigdata.om.web.model.MonitorMetricProperty;
import com.huawei.bigdata.om.web.model.cluster.Health;
import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.model.proto.host.GetHostReqFieldEnum;
import com.huawei.bigdata.om.web.monitor.MonitorChartType;
import com.huawei.bigdata.om.web.monitor.MonitorMetricConfigReader;
import com.huawei.bigdata.om.web.util.CreateCSV;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.CalculateDataBean;
import com.zennorex.extern.pms.DataCalculateType;
import com.zennorex.extern.pms.MonitorTopDataBean;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Name: DefaultMonitorPlugin <br>
 * Description: Monitor default plug in.<br>
 */
public class DefaultMonitorPlugin implements IMonitorQueryAdapterDefault {
    /**
     * service type host.
     */
    public static final String SERVICE_TYPE_HOST = "Host";

    /**
     * Prefix of ranked series IDs: "top3" asks for the third highest value in each time window. It
     * is also a key in the map built by getTopCountMap.
     */
    static final String TOP = "top";

    /**
     * Label written into data rows and titles of top series, followed by the rank, so rank 3 gives
     * "Top 3".
     */
    static final String MAX = "Top ";

    /**
     * Title and row label of averaged series. It is also a key in the top-count map and the
     * result-map key that constructMonitorData reads for series with top type "1".
     */
    static final String AVERAGE = "Average";

    /**
     * Title and row label of summed series. It is also the result-map key that
     * constructMonitorData reads for series with top type "2".
     */
    static final String SUM = "Sum";

    /**
     * Prefix of bottom-ranked series IDs: "bottom2" asks for the second lowest value in each
     * window.
     */
    static final String BOTTOM = "bottom";

    /**
     * Label for bottom series rows and titles, followed by the rank, as in "Bottom 2".
     */
    static final String MIN = "Bottom ";

    /**
     * Bucket edges for utilization bar charts. Five edges give four buckets, 0-25, 25-50, 50-75
     * and 75-100, labelled with UITIZATION_UNIT.
     */
    private static final int[] UTILIZATION_ARRAY = {0, 25, 50, 75, 100};

    /**
     * Multiplier applied to intervals from getIntervalByMetric before they are compared with
     * millisecond timestamps, so an interval of 30 becomes 30000.
     */
    private static final int MILLISECOND = 1000;

    private static final String UITIZATION_UNIT = "%";

    private static final String NETWORK_UNIT = "MB/s";

    /**
     * The four keys of the map returned by getMetricNameMap. Each one selects a separate query
     * path in the group methods.
     */
    private static final String METRIC_FOR_ORIGINAL_METRIC = "metricForOriginalMetric";

    private static final String METRIC_FOR_SUB_METRIC = "metricForSubMetric";

    private static final String METRIC_FOR_CACULATE_METRIC = "metricForCaculateMetric";

    private static final String METRIC_FOR_REPORT_METRIC = "metricForAssembleMetric";

    /**
     * The only chart ID the pie methods accept; any other ID makes them return null.
     */
    private static final String HOST_STATUS_METRIC = "dev_host_status";

    /**
     * The two network speed metrics switch bar charts to NETWORK_IO_ARRAY and NETWORK_UNIT, and
     * have their values divided by BYTE_TO_MB_RATIO.
     */
    private static final String HOST_NETWORK_READ_METRIC = "dev_net_host_read_bytes_speed";

    private static final String HOST_NETWORK_WRITE_METRIC = "dev_net_host_write_bytes_speed";

    /**
     * Top-type codes compared with MonitorData.getTopType(). "1" selects averaging and "2" selects
     * summing. parseMonitorDataList drops series carrying "0" and gives "0" to the series it
     * rebuilds.
     */
    private static final String[] TOPTYPE = {"0", "1", "2"};

    /**
     * Network bar edges in MB/s. The last edge is Integer.MAX_VALUE, so the final bucket has no
     * real upper bound and is renamed to "> 800MB/s".
     */
    private static final int[] NETWORK_IO_ARRAY = {0, 200, 400, 800, Integer.MAX_VALUE};

    /**
     * Index of 800 in NETWORK_IO_ARRAY, used to build the name of the open-ended last bucket.
     */
    private static final int NETWORK_IO_800MB_INDEX = 3;

    /**
     * Value written over stale real-time samples by getRealTimeSamePeriodValue, so they rank as
     * zero.
     */
    private static final String DEFALUT_TOP_VALUE = "0";

    /**
     * Multiplier of the collection period that sets the real-time staleness limit. With a period
     * of 30000 ms, samples older than 180000 ms are zeroed.
     */
    private static final long REALTIME_VALID_PEIROD = 6;

    private static final Logger LOG = LoggerFactory.getLogger(DefaultMonitorPlugin.class);

    /**
     * Pattern used to turn millisecond timestamps into text in both export layouts.
     */
    private static final String DFSTR = "yyyy-MM-dd HH:mm:ss";

    /**
     * File-name prefix that selects the report layout in the createCSVFile overloads. It is also
     * the location text used when a service-level export has no service name.
     */
    private static final String REPORT_TYPE = "REPORT";

    /**
     * Pie slice names in the order Good, Bad, Unknown. The English values are always used as the
     * host filter condition, even when the other array supplies the display names.
     */
    private static final String[] HEALTH_STATUS_EN = {"Good", "Bad", "Unknown"};

    /**
     * Display names used in place of HEALTH_STATUS_EN only when the language argument equals
     * "zh-cn". The index order must match HEALTH_STATUS_EN.
     */
    private static final String[] HEALTH_STATUS_CN = {"\u826f\u597d", "\u6545\u969c", "\u672a\u77e5"};

    /**
     * Count stored under the single AVERAGE or SUM key in the top-count map, since there is only
     * ever one aggregate line.
     */
    private static final int SUM_AVERAGE_COUNT = 1;

    /**
     * Rank argument passed to WebUtils.getMetricDescBy for the average (mode 2) and sum (mode 3)
     * descriptions.
     */
    private static final int PLUGIN_TOP_TYPE = 1;

    /**
     * 1024 * 1024 = 1048576. Dividing byte speeds by it gives MB/s, so 524288000 bytes becomes
     * 500.0.
     */
    private static final int BYTE_TO_MB_RATIO = 1024 * 1024;

    /**
     * This map save BoardDisplayBean.
     */
    private Map<String, BoardDisplayBean> metricInfoMap = new HashMap<>();

    /**
     * Controller client. It supplies report data, metric units, display info, metric groups and
     * the cluster ID.
     */
    @Autowired
    private Client controllerClient;

    /**
     * Source of metric samples, collection intervals, host names and cluster nodes.
     */
    @Autowired
    private MonitorService monitorService;

    /**
     * Sorts arr in place between start and end inclusive, in descending order of itemValue parsed
     * as a double, and returns the same array. The first element is the pivot; entries below it
     * move right and entries at or above it stay left. Trace for 3,5,1: the pivot is 3, 5 moves to
     * slot 0, and 3 lands in slot 1, giving 5,3,1. Recursion depth can reach the array length when
     * the input is already ordered.
     */
    private static BaseMetricInfoBean[] quickSort(BaseMetricInfoBean[] arr, int start, int end) {
        if (start < end) {
            // istart and jend walk towards each other. The pivot slot is treated as a hole that is
            // filled alternately from the right and from the left.
            int istart = start;
            int jend = end;
            BaseMetricInfoBean baseMetricInfoBean = arr[start];
            while (istart < jend) {
                for (; istart < jend && Double.valueOf(arr[jend].getItemValue())
                        < Double.valueOf(baseMetricInfoBean.getItemValue()); jend--) {
                }
                if (istart < jend) {
                    arr[istart++] = arr[jend];
                }
                for (; istart < jend && Double.valueOf(arr[istart].getItemValue())
                        >= Double.valueOf(baseMetricInfoBean.getItemValue()); istart++) {
                }
                if (istart < jend) {
                    arr[jend--] = arr[istart];
                }
            }
            // After the scans meet, the saved pivot goes into the last hole. Everything to its
            // left is at least as large and everything to its right is smaller.
            arr[istart] = baseMetricInfoBean;
            quickSort(arr, start, istart - 1);
            quickSort(arr, istart + 1, end);
        }
        return arr;
    }

    /**
     * Reads time as {start, end}, wraps it with hostName into MonitorRequestParams and delegates
     * to the MonitorRequestParams overload. That overload converts the graph and picks the data
     * type.
     */
    public LineGraph getLineHistoryMonitorData(GraphBean graphBean, String hostName, long[] time) {
        if (ValidateUtil.isNull(graphBean, time, graphBean.getObject())) {
            LOG.error("Parameter is error.graphBean={},hostName={},time={}", graphBean, hostName, time);
            return null;
        }
        MonitorRequestParams monitorRequestParams = new MonitorRequestParams(time[0], time[1], hostName);
        return getLineHistoryMonitorData(monitorRequestParams, graphBean);
    }

    /**
     * Counts how many series want top and bottom ranks, and records one aggregate entry. For
     * series top1, top2 and bottom1 with first top type "1", the result is {top=2, bottom=1,
     * Average=1}. The list must be non-empty because its first element is read, and the map is
     * never empty.
     */
    private Map<String, Integer> getTopCountMap(List<MonitorData> monitorDataArray) {
        Map<String, Integer> topInfo = new HashMap<>();
        int topCount = 0;
        int bottomCount = 0;
        for (MonitorData monitorData : monitorDataArray) {
            String seriesId = monitorData.getSeriesId();
            if (seriesId.startsWith(TOP)) {
                topCount++;
            } else if (seriesId.startsWith(BOTTOM)) {
                bottomCount++;
            }
        }
        // The first series alone decides between the Average and Sum entries for the whole
        // request. Any value other than "1" yields Sum.
        String topTypeFlag = monitorDataArray.get(0).getTopType();
        if (topTypeFlag.equals(TOPTYPE[1])) {
            topInfo.put(AVERAGE, SUM_AVERAGE_COUNT);
        } else {
            topInfo.put(SUM, SUM_AVERAGE_COUNT);
        }
        topInfo.put(TOP, topCount);
        topInfo.put(BOTTOM, bottomCount);
        return topInfo;
    }

    /**
     * Fills history top charts in place. It appends rows to each series' existing data text, taken
     * from metricDataMap, and sets lineId to the series ID. The data is looked up by series ID,
     * except that top type "1" reads the AVERAGE entry and "2" reads the SUM entry. A null graph
     * or an empty series array leaves the graph unchanged.
     */
    private void constructMonitorData(Map<String, List<BaseMetricInfoBean>> metricDataMap, LineGraph lineGraph) {
        if (lineGraph == null) {
            LOG.error("lineGraph is null.");
            return;
        }
        LOG.info("Enter into constructMonitorData. monitorDataArray = {}.", lineGraph.getSeriesArray());
        String chartId = lineGraph.getChartId();
        String graphTitle = MonitorUtils.getMonitorTitle(chartId);
        List<MonitorData> monitorDataArray = lineGraph.getSeriesArray();
        if (CollectionUtils.isEmpty(monitorDataArray)) {
            LOG.error("monitorDataArray is null");
            return;
        }
        LOG.info("Start to construct monitorData.");
        for (MonitorData monitorData : monitorDataArray) {
            String seriesId = monitorData.getSeriesId();
            monitorData.setLineId(seriesId);
            // The builder starts from the series' current data, so new rows are appended after
            // anything already there, not written over it.
            StringBuilder sb = new StringBuilder();
            if (monitorData.getData() != null) {
                sb.append(monitorData.getData());
            }
            List<BaseMetricInfoBean> baseMetricInfoBeanList = metricDataMap.get(seriesId);
            String topType = monitorData.getTopType();
            // For aggregate series, the data list is replaced by the precomputed Average or Sum
            // list, whatever the series ID is.
            if (TOPTYPE[1].equals(topType)) {
                baseMetricInfoBeanList = metricDataMap.get(AVERAGE);
            } else if (TOPTYPE[2].equals(topType)) {
                baseMetricInfoBeanList = metricDataMap.get(SUM);
            }
            // A series with no matching data keeps its old data and title.
            if (CollectionUtils.isEmpty(baseMetricInfoBeanList)) {
                continue;
            }
            // Ranked series are routed by ID prefix. Only series that are neither top nor bottom
            // reach the average/sum loop below.
            if (seriesId.startsWith(TOP)) {
                fillMonitorTopData(baseMetricInfoBeanList, monitorData, seriesId, sb, graphTitle);
                continue;
            }
            if (seriesId.startsWith(BOTTOM)) {
                fillMonitorBottomData(baseMetricInfoBeanList, monitorData, seriesId, sb, graphTitle);
                continue;
            }
            // Each bean in the list adds one row. The choice between the average and sum label
            // depends on this series' top type.
            for (BaseMetricInfoBean baseMetricInfoBean : baseMetricInfoBeanList) {
                if (TOPTYPE[1].equals(monitorData.getTopType())) {
                    fillMonitorAverageData(monitorData, baseMetricInfoBean, sb, graphTitle);
                } else {
                    fillMonitorSumData(monitorData, baseMetricInfoBean, sb, graphTitle);
                }
            }
        }
        LOG.info("Leave constructMonitorData.");
    }

    /**
     * Parses the rank after the "top" prefix: "top3" gives 3, while "top" or a non-numeric suffix
     * gives -1. Each bean appends "time,value,Top 3(node)\n", with node cut at its last
     * underscore, so "h1_active" becomes "h1". A rank of 0 or less clears the data and baseline.
     */
    private void fillMonitorTopData(List<BaseMetricInfoBean> baseMetricInfoBeanList, MonitorData monitorData,
            String seriesId, StringBuilder sb, String graphTitle) {
        int indexNum = getInt(seriesId.substring(TOP.length()), -1);
        if (indexNum > 0) {
            for (BaseMetricInfoBean bean : baseMetricInfoBeanList) {
                String node = bean.getNode();
                // A null or empty node prints as "()" instead of throwing.
                if (StringUtils.isEmpty(node)) {
                    node = "";
                }
                int nodeIndex = node.lastIndexOf("_");
                if (nodeIndex != -1) {
                    node = node.substring(0, nodeIndex);
                }
                // The builder is shared across iterations, so every bean's row accumulates and the
                // series ends up holding all of them.
                monitorData
                        .setData(sb.append(bean.getTime()).append(",").append(bean.getItemValue()).append(",").append(
                                MAX).append(indexNum).append("(").append(node).append(")").append("\n").toString());
                monitorData.setTitle(MAX + indexNum);
                monitorData.setDescription(WebUtils.getMetricDescBy(graphTitle,indexNum,0));
            }
        } else {
            monitorData.setData("");
            monitorData.setBaselineData("");
        }
    }

    /**
     * Bottom counterpart of fillMonitorTopData. "bottom2" gives rank 2, each bean appends a
     * "Bottom 2(node)" row, and mode 1 is passed to getMetricDescBy for the description.
     */
    private void fillMonitorBottomData(List<BaseMetricInfoBean> baseMetricInfoBeanList, MonitorData monitorData,
            String seriesId, StringBuilder sb, String graphTitle) {
        int index = getInt(seriesId.substring(BOTTOM.length()), -1);
        if (index > 0) {
            for (BaseMetricInfoBean baseMetricInfoBean : baseMetricInfoBeanList) {
                String beanNode = baseMetricInfoBean.getNode();
                if (StringUtils.isEmpty(beanNode)) {
                    beanNode = "";
                }
                int nodeIndex = beanNode.lastIndexOf("_");
                if (nodeIndex != -1) {
                    beanNode = beanNode.substring(0, nodeIndex);
                }
                monitorData.setData(
                        sb.append(baseMetricInfoBean.getTime()).append(",").append(baseMetricInfoBean.getItemValue())
                                .append(",").append(MIN).append(index).append("(").append(beanNode).append(")").append(
                                "\n").toString());
                monitorData.setTitle(MIN + index);
                monitorData.setDescription(WebUtils.getMetricDescBy(graphTitle,index,1));
            }
        } else {
            monitorData.setData("");
            monitorData.setBaselineData("");
        }
    }

    /**
     * Appends one "time,value,Average" row for the bean and sets the average title, with
     * description mode 2.
     */
    private void fillMonitorAverageData(MonitorData monitorData, BaseMetricInfoBean baseMetricInfoBean,
            StringBuilder sb, String graphTitle) {
        monitorData.setData(sb.append(baseMetricInfoBean.getTime()).append(",").append(
                baseMetricInfoBean.getItemValue()).append(",").append(AVERAGE).append("\n").toString());
        monitorData.setTitle(AVERAGE);
        monitorData.setDescription(WebUtils.getMetricDescBy(graphTitle,PLUGIN_TOP_TYPE,2));
    }

    /**
     * Appends one "time,value,Sum" row for the bean and sets the sum title, with description mode
     * 3.
     */
    private void fillMonitorSumData(MonitorData monitorData, BaseMetricInfoBean baseMetricInfoBean, StringBuilder sb,
            String graphTitle) {
        monitorData.setData(sb.append(baseMetricInfoBean.getTime()).append(",").append(
                baseMetricInfoBean.getItemValue()).append(",").append(SUM).append("\n").toString());
        monitorData.setTitle(SUM);
        monitorData.setDescription(WebUtils.getMetricDescBy(graphTitle,PLUGIN_TOP_TYPE,3));
    }

    /**
     * Real-time line chart. It queries samples under "_rt" names and parses them with
     * isRealTimeQuery true and an empty data type. That works because getOrignalMetricList already
     * stripped "_rt" from the keys, so bare series IDs match. It returns null on bad input or a
     * null query result, the unparsed graph when parsing yields nothing, and otherwise a new graph
     * with title and unit.
     */
    public LineGraph getLineRealTimeMonitorData(GraphBean graphBean, String hostName, long[] time) {
        if (null == graphBean || null == graphBean.getObject()) {
            LOG.error("Parameter is error.graphBean={},hostName={}", graphBean, hostName);
            return null;
        }
        LineGraph lineGraph = WebUtils.convertMapToBean(graphBean.getObject(), LineGraph.class);
        if (null == lineGraph) {
            LOG.error("Transform object to json error. GraphBean=={}", graphBean.getObject().toString());
            return null;
        }
        Map<String, List<BaseMetricInfoBean>> monitorDataMap = queryRealTimeMonitorData(lineGraph.getSeriesArray(),
                hostName, lineGraph.isTopInfo());
        if (monitorDataMap == null) {
            LOG.error("getLineRealTimeMonitorData,get monitor data map is null.");
            return null;
        }
        MonitorRequestParams monitorRequestParams = new MonitorRequestParams();
        // Only the time is set. fillMonitorDataList uses it to place the expected timestamp just
        // after the request end.
        monitorRequestParams.setTime(time);
        List<MonitorData> monitorDatas = parseRealTimeData(monitorDataMap, "", lineGraph, monitorRequestParams, true);
        if (CollectionUtils.isEmpty(monitorDatas)) {
            LOG.error("query realTime monitor data fail, for null == monitorDataList");
            return lineGraph;
        }
        LineGraph lineGraphData = new LineGraph(lineGraph.getChartId(), monitorDatas);
        lineGraphData.setTopInfo(lineGraph.isTopInfo());
        setLineGraphProp(lineGraphData);
        return lineGraphData;
    }

    /**
     * Sets title and description from the chart ID. Unit, data type and scene type come from the
     * display info of the first series' ID. An unknown metric gets empty strings, while an empty
     * series array or empty first ID leaves them unset.
     */
    private void setLineGraphProp(LineGraph lineGraphData) {
        String chartId = lineGraphData.getChartId();
        lineGraphData.setTitle(MonitorUtils.getMonitorTitle(chartId));
        lineGraphData.setDescription(MonitorUtils.getMonitorDescription(chartId));
        String metricName = "";
        List<MonitorData> seriesArray = lineGraphData.getSeriesArray();
        if (!seriesArray.isEmpty()) {
            metricName = seriesArray.get(0).getSeriesId();
            if (!StringUtils.isEmpty(metricName)) {
                BoardDisplayBean displayBean = getDisplayInfo(metricName);
                if (null != displayBean) {
                    lineGraphData.setUnit(displayBean.getUnit());
                    lineGraphData.setDataType(displayBean.getDataType());
                    lineGraphData.setMetricSenceType(displayBean.getMetricSceneType());
                } else {
                    LOG.warn("setLineGraphProp fail, getDisplayInfo is null");
                    lineGraphData.setUnit("");
                    lineGraphData.setDataType("");
                    lineGraphData.setMetricSenceType("");
                }
            } else {
                LOG.warn("metricName={} is null", metricName);
            }
        } else {
            LOG.error("setLineGraphProp fail, lineGraphData seriesArray is null");
        }
    }

    /**
     * Returns the smallest positive collection interval among the series. Intervals 60, 30 and -1
     * give 30. It returns Integer.MAX_VALUE when no interval is positive or the list is empty.
     */
    private int getMinMettricPeriod(List<MonitorData> seriesArray) {
        int minPeriod = Integer.MAX_VALUE;
        for (MonitorData data : seriesArray) {
            int tmpPeriod = monitorService.getIntervalByMetric(data.getSeriesId());
            if (tmpPeriod > 0 && minPeriod > tmpPeriod) {
                minPeriod = tmpPeriod;
            }
        }
        return minPeriod;
    }

    /**
     * Export path for the older createCSVFile overload. It derives the data-type suffix from the
     * time span and the smallest interval, builds request parameters without a request type, and
     * runs the history query. It returns null when MonitorUtils reports "monitorType error".
     */
    private Map<String, List<BaseMetricInfoBean>> exportLineMonitorDataByPMS(LineGraph lineGraph,
            String hostName, long[] time) {
        int period = getMinMettricPeriod(lineGraph.getSeriesArray());
        List<String> cepTypeList = monitorService.getCepTypeForDBValueList();
        String monitorDataType = MonitorUtils.getMonitorTypeByQueryTime(time, period, cepTypeList);
        if ("monitorType error".equals(monitorDataType)) {
            LOG.error("Get history monitorData failed");
            return null;
        }
        LOG.debug("The min period is {}, and the monitor data type is {}.", period, monitorDataType);
        MonitorRequestParams monitorRequestParams = new MonitorRequestParams(time[0], time[1], hostName);
        Map<String, List<BaseMetricInfoBean>> monitorData = queryHistoryMonitorData(lineGraph, monitorDataType,
                monitorRequestParams);
        return monitorData;
    }

    /**
     * Same as the private overload, but the caller has already computed the data type. The error
     * marker is still checked here because the caller does not check it.
     */
    Map<String, List<BaseMetricInfoBean>> exportLineMonitorDataByPMS(MonitorRequestParams monitorRequestParams,
            LineGraph lineGraph, String monitorDataType) {
        if ("monitorType error".equals(monitorDataType)) {
            LOG.error("Get history monitorData failed");
            return null;
        }
        return queryHistoryMonitorData(lineGraph, monitorDataType, monitorRequestParams);
    }

    /**
     * History query. For top charts it rebuilds the series from their original metric and device
     * name, forms names with "_rt" instead of the data type, and asks for ranked data across all
     * hosts. Otherwise each name group is queried and the maps are merged. It returns null when
     * there are no top series, no names, or no ranked data.
     */
    private Map<String, List<BaseMetricInfoBean>> queryHistoryMonitorData(LineGraph lineGraph, String monitorDataType,
            MonitorRequestParams monitorRequestParams) {
        LOG.info("Enter queryHistoryMonitorData, monitorDataType = {}, hostName = {}, topInfo = {}.", monitorDataType,
                monitorRequestParams.getHostName(), lineGraph.isTopInfo());
        Map<String, List<String>> metricNameMap = null;
        if (lineGraph.isTopInfo()) {
            // Only series whose top type is not "0" survive, so a top chart with only plain series
            // ends here with null.
            List<MonitorData> newSeriesArray = parseMonitorDataList(lineGraph.getSeriesArray());
            if (newSeriesArray.isEmpty()) {
                return null;
            }
            metricNameMap = getMetricNameMap(newSeriesArray, "_rt");
        } else {
            metricNameMap = getMetricNameMap(lineGraph.getSeriesArray(), monitorDataType);
        }
        if (metricNameMap.isEmpty()) {
            LOG.error("Get monitor data from pms fail for metric names are null");
            return null;
        }
        List<Map<String, List<BaseMetricInfoBean>>> monitorDataList = new ArrayList<>();
        // The top branch returns its map directly and skips the merge, because the ranked query
        // already returns one map.
        if (lineGraph.isTopInfo()) {
            Map<String, List<BaseMetricInfoBean>> dataMap = getMonitorTopDataForGroup(metricNameMap, monitorDataType,
                    lineGraph.getSeriesArray(), monitorRequestParams.getTime(), "_allhost");
            if (dataMap == null) {
                LOG.error("Leave queryHistoryMonitorData for top-data is null");
                return dataMap;
            }
            LOG.info("Leave queryHistoryMonitorData for top-data, dataMap'size = {}.", dataMap.size());
            return dataMap;
        }
        getHistoryMonitorDataForGroup(metricNameMap, monitorDataList, monitorDataType,
                lineGraph.getSeriesArray(), monitorRequestParams);
        LOG.info("Leave queryHistoryMonitorData, monitorDataList size = {}.", monitorDataList.size());
        return MonitorUtils.mergerMonitorHistoryDataList(monitorDataList);
    }

    /**
     * Real-time query. Names get "_rt", and every group's keys come back with "_rt" stripped,
     * ready for parseRealTimeData. It returns null when no names were built.
     */
    private Map<String, List<BaseMetricInfoBean>> queryRealTimeMonitorData(List<MonitorData> seriesArray,
            String hostName, boolean topInfo) {
        Map<String, List<String>> metricNameMap = getMetricNameMap(seriesArray, "_rt");
        if (metricNameMap.isEmpty()) {
            LOG.error("Get monitor data from pms fail for metricMap is empty.");
            return null;
        }
        List<Map<String, List<BaseMetricInfoBean>>> monitorDataList = new ArrayList<>();
        if (topInfo) {
            getRealTimeMonitorDataForGroup(metricNameMap, monitorDataList, "_rt", seriesArray, "_allhost");
        } else {
            getRealTimeMonitorDataForGroup(metricNameMap, monitorDataList, "_rt", seriesArray, hostName);
        }
        return MonitorUtils.mergerMonitorHistoryDataList(monitorDataList);
    }

    /**
     * Keeps one rebuilt entry for each series whose top type is not "0". The rebuilt entry carries
     * the original metric and device name with top type "0".
     */
    private List<MonitorData> parseMonitorDataList(List<MonitorData> monitorDataListOri) {
        List<MonitorData> monitorDataList = new ArrayList<>();
        for (MonitorData monitorData : monitorDataListOri) {
            if (monitorData.getTopType().equals(TOPTYPE[0])) {
                continue;
            }
            MonitorData monitorDataTemp = new MonitorData(monitorData.getOriginalMetric(), monitorData.getDeviceName(),
                    TOPTYPE[0], "");
            monitorDataList.add(monitorDataTemp);
        }
        return monitorDataList;
    }

    /**
     * Builds a MonitorTopDataBean for a ranked query over {start, end}. If there are no original
     * metrics, only the first calculated metric is used: its two operand metrics are queried and
     * the bean is marked METRIC_FOR_CACULATE_METRIC. It returns an empty map when calculation
     * setup fails and null when the service returns null.
     */
    private Map<String, List<BaseMetricInfoBean>> getMonitorTopDataForGroup(Map<String, List<String>> metricNameMap,
            String monitorDataType, List<MonitorData> seriesArray, long[] time, String hostName) {
        LOG.info("Enter getMonitorTopDataForFroup, metricNameMap = {}, monitorDataType = {}, hostName = {},",
                metricNameMap, monitorDataType, hostName);
        MonitorTopDataBean topDataBean = new MonitorTopDataBean();
        topDataBean.setStartTime(time[0]);
        topDataBean.setEndTime(time[1]);
        List<String> metricOriginalResult = metricNameMap.get(METRIC_FOR_ORIGINAL_METRIC);
        Map<String, List<BaseMetricInfoBean>> monitorDataMap = new HashMap<>();
        // The key is always present because getMetricNameMap fills all four groups, so this list
        // is non-null and an empty list means only calculated names exist.
        if (metricOriginalResult.isEmpty()) {
            CalculateDataBean calbean = new CalculateDataBean();
            List<String> metricLists = new ArrayList<>();
            metricOriginalResult = metricNameMap.get(METRIC_FOR_CACULATE_METRIC);
            boolean isFillSuccess = fillMonitorTopDataForCalculate(metricOriginalResult, calbean, metricLists,
                    monitorDataType);
            if (!isFillSuccess) {
                LOG.error("Failed to get Top information, isFillSuccess is {}", isFillSuccess);
                return monitorDataMap;
            }
            LOG.info("Got calbean,calbean is {}", calbean);
            topDataBean.setCalBean(calbean);
            fillMonitorTopDataForOriginal(metricLists, monitorDataType, seriesArray, topDataBean, hostName);
            topDataBean.setMetricType(METRIC_FOR_CACULATE_METRIC);
        } else {
            fillMonitorTopDataForOriginal(metricOriginalResult, monitorDataType, seriesArray, topDataBean, hostName);
            topDataBean.setMetricType(METRIC_FOR_ORIGINAL_METRIC);
        }
        // The second argument is passed unchanged to queryTopMonitorBeanData. The resulting map is
        // keyed the way constructMonitorData expects, including the Average or Sum entry.
        monitorDataMap = monitorService.queryTopMonitorBeanData(topDataBean, 1);
        if (monitorDataMap == null) {
            LOG.error("getMonitorTopDataForFroup failed, monitorDataMap is null.");
            return monitorDataMap;
        }
        for (Map.Entry<String, List<BaseMetricInfoBean>> entry : monitorDataMap.entrySet()) {
            LOG.debug("Leave getMonitorTopDataForGroupkey, monitorDataMap[key={},BaseMetricInfoBeanlist's size={}.",
                    entry.getKey(), entry.getValue().size());
        }
        return monitorDataMap;
    }

    /**
     * Strips the data type from the names before expanding hostName into node names. With
     * "_allhost" that is every host's active and standby node. It then fills the bean's basic
     * fields.
     */
    private boolean fillMonitorTopDataForOriginal(List<String> metricList, String monitorDataType,
            List<MonitorData> seriesArray, MonitorTopDataBean topDataBean, String hostName) {
        List<String> metricNameForHost = removeMetricScopeType(metricList, monitorDataType);
        List<String> hostNames = getHostNames(hostName, metricNameForHost);
        return fillBasicParamsTopDataBean(hostNames, metricList, seriesArray, topDataBean);
    }

    /**
     * Fills hosts, metrics, interval and top counts into the bean. Duplicate metric names are
     * removed through a HashSet, so their order is not kept. The interval is the first series'
     * original metric plus "_rt", in milliseconds, so 30 becomes 30000. It returns false for a
     * null list, no names or a negative interval.
     */
    private boolean fillBasicParamsTopDataBean(List<String> hostNames, List<String> metricList,
            List<MonitorData> seriesArray, MonitorTopDataBean topDataBean) {
        if (ValidateUtil.isNull(metricList)) {
            LOG.error("Query history beanData by timeSlice failed for parameters are null.");
            return false;
        }
        List<String> listWithoutDup = new ArrayList<>(new HashSet<>(metricList));
        if (CollectionUtils.isEmpty(listWithoutDup)) {
            LOG.warn("listWithoutDup is empty, and no need to call pms api.");
            return false;
        }
        // A negative interval, such as -1 becoming -1000, fails the check below. An interval of 0
        // passes through as 0.
        int period = monitorService.getIntervalByMetric(seriesArray.get(0).getOriginalMetric() + "_rt") * MILLISECOND;
        if (period < 0) {
            LOG.error("Query metric priod fail for INVALID_INTERVAL == period");
            return false;
        }
        Map<String, Integer> topInfo = getTopCountMap(seriesArray);
        if (CollectionUtils.isEmpty(topInfo)) {
            LOG.info("TopInfo is empty.");
            return false;
        }
        topDataBean.setTopInfo(topInfo);
        topDataBean.setHostList(hostNames);
        topDataBean.setMetricList(listWithoutDup);
        topDataBean.setInterval(period);
        return true;
    }

    /**
     * Prepares a two-operand calculation from only the first calculated name. MULTI_ADD is
     * rejected and both operands must share a collection interval. The two operand names are added
     * to metricLists for the caller. The unit comes from the display info of the name with the
     * data type removed.
     */
    private boolean fillMonitorTopDataForCalculate(List<String> metricOriginalList, CalculateDataBean calDataBean,
            List<String> metricLists, String monitorDataType) {
        if (CollectionUtils.isEmpty(metricOriginalList)) {
            LOG.error("metricOriginalList is null.");
            return false;
        }
        String originalMertric = metricOriginalList.get(0);
        DataProcessBean dataBean = MonitorMetricConfigReader.getInstance().getRelatedMetricNames(originalMertric);
        if (dataBean == null) {
            LOG.error("The dataBean is null, key = {}", metricOriginalList.get(0));
            return false;
        }
        if (dataBean.getType() == DataProcessType.MULTI_ADD) {
            LOG.error("Not support multi add calculate metric for top features, originalMetric={}.", originalMertric);
            return false;
        }
        int firstMetricPeriod = monitorService.getIntervalByMetric(dataBean.getFirstMetric());
        int secondMetricPeriod = monitorService.getIntervalByMetric(dataBean.getSecondMetric());
        if (firstMetricPeriod != secondMetricPeriod) {
            LOG.error("Can't caculate because the two metric's period is not same.");
            return false;
        }
        metricLists.add(dataBean.getFirstMetric());
        metricLists.add(dataBean.getSecondMetric());
        BoardDisplayBean originalMetricDisplayInfo =
                getDisplayInfo(removeSingleMetricScopeType(originalMertric, monitorDataType));
        String originalUnit = originalMetricDisplayInfo.getUnit();
        calDataBean.setOriginalMetric(originalMertric);
        calDataBean.setOriginalUnit(originalUnit);
        // The calculation type is mapped by enum constant name, so DataProcessType and
        // DataCalculateType must share constant names, or valueOf throws IllegalArgumentException.
        calDataBean.setDataCalculateType(DataCalculateType.valueOf(dataBean.getType().name()));
        // copyBean runs last, so any same-named readable property of the DataProcessBean is
        // written over the values set just above.
        return copyBean(calDataBean, dataBean);
    }

    /**
     * Queries each non-empty group in order (original, sub, calculated, report) and appends one
     * map per group for the caller to merge. The sub-metric path ignores the group's names and
     * rebuilds them from the whole series array.
     */
    private void getHistoryMonitorDataForGroup(Map<String, List<String>> metricNameMap,
            List<Map<String, List<BaseMetricInfoBean>>> monitorDataList, String monitorDataType,
            List<MonitorData> seriesArray, MonitorRequestParams monitorRequestParams) {
        LOG.info("Enter getHistoryMonitorDataForGroup, metricNameMap = {}, monitorDataType = {}, hostName = {},",
                metricNameMap, monitorDataType, monitorRequestParams.getHostName());
        List<String> metricResult = null;
        metricResult = metricNameMap.get(METRIC_FOR_ORIGINAL_METRIC);
        if (!CollectionUtils.isEmpty(metricResult)) {
            Map<String, List<BaseMetricInfoBean>> monitorDataForHost =
                    getHistoryDataForOriginalMetric(metricResult, monitorRequestParams, monitorDataType);
            monitorDataList.add(monitorDataForHost);
        }
        metricResult = metricNameMap.get(METRIC_FOR_SUB_METRIC);
        if (!CollectionUtils.isEmpty(metricResult)) {
            Map<String, List<BaseMetricInfoBean>> monitorDataForHostPro =
                    getHistoryDataForSubMetric(monitorRequestParams, seriesArray, monitorDataType);
            monitorDataList.add(monitorDataForHostPro);
        }
        metricResult = metricNameMap.get(METRIC_FOR_CACULATE_METRIC);
        if (!CollectionUtils.isEmpty(metricResult)) {
            Map<String, List<BaseMetricInfoBean>> monitorDataForProcess =
                    getHistoryDataforCalculateMetric(monitorRequestParams, metricResult, monitorDataType);
            monitorDataList.add(monitorDataForProcess);
        }
        metricResult = metricNameMap.get(METRIC_FOR_REPORT_METRIC);
        if (!CollectionUtils.isEmpty(metricResult)) {
            Map<String, List<BaseMetricInfoBean>> monitorDataForReport =
                    getHistoryDataForReportMetric(metricResult, monitorRequestParams, monitorDataType);
            monitorDataList.add(monitorDataForReport);
        }
        LOG.info("Leave getHistoryMonitorDataForGroup, monitorDataList size = {}.", monitorDataList.size());
    }

    /**
     * Real-time counterpart without the report group. Each group's maps are rekeyed by
     * getOrignalMetricList so that "_rt" is dropped before they reach resultList.
     */
    private void getRealTimeMonitorDataForGroup(Map<String, List<String>> metricNameMap,
            List<Map<String, List<BaseMetricInfoBean>>> monitorDataList, String monitorDataType,
            List<MonitorData> seriesArray, String hostName) {
        List<String> metricResult = null;
        metricResult = metricNameMap.get(METRIC_FOR_ORIGINAL_METRIC);
        if (metricResult != null && !metricResult.isEmpty()) {
            List<Map<String, List<BaseMetricInfoBean>>> monitorDataForHost =
                    getRealTimeMonitorForOrignalMetric(metricResult, hostName);
            if (null != monitorDataForHost && !monitorDataForHost.isEmpty()) {
                getOrignalMetricList(monitorDataList, monitorDataForHost);
            }
        }
        metricResult = metricNameMap.get(METRIC_FOR_SUB_METRIC);
        if (metricResult != null && !metricResult.isEmpty()) {
            List<Map<String, List<BaseMetricInfoBean>>> monitorDataForHostPro =
                    getRealTimeMonitorForSubMetric(seriesArray, hostName, "_rt");
            if (null != monitorDataForHostPro && !monitorDataForHostPro.isEmpty()) {
                getOrignalMetricList(monitorDataList, monitorDataForHostPro);
            }
        }
        metricResult = metricNameMap.get(METRIC_FOR_CACULATE_METRIC);
        if (metricResult != null && !metricResult.isEmpty()) {
            List<Map<String, List<BaseMetricInfoBean>>> monitorDataForProcess =
                    getRealTimeMonitorForCalMetric(metricResult, hostName, monitorDataType);
            if (null != monitorDataForProcess && !monitorDataForProcess.isEmpty()) {
                getOrignalMetricList(monitorDataList, monitorDataForProcess);
            }
        }
    }

    /**
     * Copies each map with "_rt" removed from the end of its keys, so "m_rt" becomes "m", and sets
     * each bean's metricKey to the shortened name. The beans are changed in place, not copied.
     * Keys without the suffix keep their name.
     */
    private void getOrignalMetricList(List<Map<String, List<BaseMetricInfoBean>>> resultList,
            List<Map<String, List<BaseMetricInfoBean>>> orignalList) {
        for (Map<String, List<BaseMetricInfoBean>> beanDataMap : orignalList) {
            Map<String, List<BaseMetricInfoBean>> orignalMetricMap = new HashMap<>();
            for (Map.Entry<String, List<BaseMetricInfoBean>> dataEntry : beanDataMap.entrySet()) {
                String metricName = dataEntry.getKey();
                if (metricName.endsWith("_rt")) {
                    metricName = metricName.substring(0, metricName.length() - "_rt".length());
                }
                List<BaseMetricInfoBean> baseMetricList = dataEntry.getValue();
                for (BaseMetricInfoBean baseMetric : baseMetricList) {
                    baseMetric.setMetricKey(metricName);
                }
                orignalMetricMap.put(metricName, baseMetricList);
            }
            resultList.add(orignalMetricMap);
        }
    }

    /**
     * Sorts series into the four groups by series ID and device name. The name is the ID plus
     * dataType, trimmed. An ID containing "calculate" goes to the calculated group. With no device
     * name, IDs ending in _mn, _cn or _dn go to the report group and the rest to the original
     * group. With a device name, the series goes to the sub-metric group. Example: "a_mn" with no
     * device and "_rt" goes to the report group as "a_mn_rt". All four keys are always present,
     * and duplicates collapse.
     */
    private Map<String, List<String>> getMetricNameMap(List<MonitorData> seriesArray, String dataType) {
        Set<String> metricsWithOutProperty = new HashSet<>();
        Set<String> metricsWithProperty = new HashSet<>();
        Set<String> metricWithProcess = new HashSet<>();
        Set<String> metricWithAssemble = new HashSet<>();
        Map<String, List<String>> metricSetMap = new HashMap<>();
        for (MonitorData data : seriesArray) {
            String metric = String.format(Locale.ENGLISH, "%s%s", data.getSeriesId(), dataType).trim();
            if (data.getSeriesId().contains("calculate")) {
                metricWithProcess.add(metric);
            } else if (StringUtils.isEmpty(data.getDeviceName())) {
                if (StringUtils.endsWith(data.getSeriesId(), "_mn")
                        || StringUtils.endsWith(data.getSeriesId(), "_cn")
                        || StringUtils.endsWith(data.getSeriesId(), "_dn")) {
                    metricWithAssemble.add(metric);
                } else {
                    metricsWithOutProperty.add(metric);
                }
            } else {
                metricsWithProperty.add(metric);
            }
        }
        metricSetMap.put(METRIC_FOR_ORIGINAL_METRIC, new ArrayList<>(metricsWithOutProperty));
        metricSetMap.put(METRIC_FOR_REPORT_METRIC, new ArrayList<>(metricWithAssemble));
        metricSetMap.put(METRIC_FOR_SUB_METRIC, new ArrayList<>(metricsWithProperty));
        metricSetMap.put(METRIC_FOR_CACULATE_METRIC, new ArrayList<>(metricWithProcess));
        return metricSetMap;
    }

    /**
     * For QUERY_SERVICE requests the history is fetched by metric only. Other request types query
     * by the node names derived from hostName and the names with the data type removed.
     */
    private Map<String, List<BaseMetricInfoBean>> getHistoryDataForOriginalMetric(List<String> metricList,
            MonitorRequestParams monitorRequestParams, String monitorDataType) {
        LOG.info(String.format(Locale.ENGLISH, "Enter getHistoryDataForOriginalMetric, parameter is "
                        + "metricList = %s, monitorRequestParams = %s, monitorDataType = %s.", metricList,
                monitorRequestParams, monitorDataType));
        List<String> metricNameForHost = removeMetricScopeType(metricList, monitorDataType);
        List<String> hostNames = getHostNames(monitorRequestParams.getHostName(), metricNameForHost);
        MonitorRequestType type = monitorRequestParams.getMonitorRequestType();
        if (MonitorRequestType.QUERY_SERVICE.equals(type)) {
            return monitorService.queryServiceHistoryBeanData(metricList, monitorRequestParams.getStartTime(),
                    monitorRequestParams.getEndTime());
        }
        return monitorService.queryHistoryBeanDataByTimeSlice(hostNames, metricList,
                monitorRequestParams.getStartTime(), monitorRequestParams.getEndTime());
    }

    /**
     * Expands hostName into node names, passing the names with "_rt" still attached, and fetches
     * the latest samples as a list of maps.
     */
    private List<Map<String, List<BaseMetricInfoBean>>> getRealTimeMonitorForOrignalMetric(
            List<String> metricList, String hostName) {
        List<String> hostNames = getHostNames(hostName, metricList);
        return monitorService.queryRealTimeBeanDataList(hostNames, metricList);
    }

    /**
     * Removes every occurrence of monitorDataType from each name, not only a trailing one, so
     * "a_rt" with "_rt" becomes "a". An empty type returns the same list object. The parameter
     * holds metric names, not host names.
     */
    private List<String> removeMetricScopeType(List<String> hostNames, String monitorDataType) {
        if (monitorDataType.isEmpty()) {
            return hostNames;
        }
        List<String> hostNamesWithoutStatus = new ArrayList<>();
        for (String host : hostNames) {
            host = host.contains(monitorDataType) ? host.replace(monitorDataType, "") : host;
            hostNamesWithoutStatus.add(host);
        }
        return hostNamesWithoutStatus;
    }

    /**
     * Removes monitorDataType only when it ends the name. Otherwise the name is returned
     * unchanged.
     */
    private String removeSingleMetricScopeType(String metricName, String monitorDataType) {
        return StringUtils.removeEnd(metricName, monitorDataType);
    }

    /**
     * Keeps one entry per device name; a later series with the same device replaces the earlier
     * metric. Each device is queried with the full metric list through a fuzzy node name derived
     * from the request type. Empty answers are skipped and the rest are merged. It returns null
     * only when there are no series.
     */
    private Map<String, List<BaseMetricInfoBean>> getHistoryDataForSubMetric(
            MonitorRequestParams monitorRequestParams, List<MonitorData> seriesArray, String metricDataType) {
        LOG.info("Enter getHistoryDataForSubMetric, metricDataType = {}", monitorRequestParams, metricDataType);
        Map<String, String> hostProForMetricMap = new HashMap<>();
        List<String> metricList = new ArrayList<>();
        for (MonitorData data : seriesArray) {
            hostProForMetricMap.put(data.getDeviceName(), data.getSeriesId() + metricDataType);
            metricList.add(data.getSeriesId() + metricDataType);
        }
        if (metricList.isEmpty()) {
            LOG.error("getMonitorForHost fail for metricList is empty");
            return null;
        }
        List<Map<String, List<BaseMetricInfoBean>>> resultList = new ArrayList<>();
        for (Map.Entry<String, String> metric : hostProForMetricMap.entrySet()) {
            List<String> metricHostProList = new ArrayList<>();
            metricHostProList.add(metric.getValue());
            String fuzzyNodeName =
                    getFuzzyHostNameForSubMetric(metric.getKey(), monitorRequestParams.getMonitorRequestType());
            Map<String, List<BaseMetricInfoBean>> monitorData =
                    monitorService.queryHistoryDataByFuzzyHostName(fuzzyNodeName, metricList,
                            monitorRequestParams.getStartTime(), monitorRequestParams.getEndTime());
            if (null == monitorData || monitorData.isEmpty()) {
                LOG.warn("The param is metricList={}, fuzzyNodeName={}, tmpStartTime={}, " +
                                "tmpEndTime={}.", metricList, fuzzyNodeName,
                        monitorRequestParams.getStartTime(), monitorRequestParams.getEndTime());
                continue;
            }
            resultList.add(monitorData);
        }
        Map<String, List<BaseMetricInfoBean>> monitorDataMap = MonitorUtils.mergerMonitorHistoryDataList(resultList);
        LOG.debug("Leave getHistoryDataForSubMetric, monitorDataMap = {}.", monitorDataMap);
        return monitorDataMap;
    }

    /**
     * Real-time sub-metric query. The metric list keeps first-seen order without duplicates. For
     * each distinct device, the node names come from getHostNamesForSubMetric with that device's
     * own metric, but the query asks for every metric. It returns null when there are no series.
     */
    private List<Map<String, List<BaseMetricInfoBean>>> getRealTimeMonitorForSubMetric(
            List<MonitorData> seriesArray, String hostName, String metricDataType) {
        Map<String, String> hostProForMetricMap = new HashMap<>();
        List<String> metricList = new ArrayList<>();
        for (MonitorData data : seriesArray) {
            String newMetricName = data.getSeriesId() + metricDataType;
            hostProForMetricMap.put(data.getDeviceName(), newMetricName);
            if (!metricList.contains(newMetricName)) {
                metricList.add(newMetricName);
            }
        }
        if (metricList.isEmpty()) {
            LOG.error("getMonitorForHost fail for metricList is empty");
            return null;
        }
        List<Map<String, List<BaseMetricInfoBean>>> resultList = new ArrayList<>();
        for (Map.Entry<String, String> metric : hostProForMetricMap.entrySet()) {
            List<String> metricHostProList = new ArrayList<>();
            metricHostProList.add(metric.getValue());
            List<String> hostNames = getHostNamesForSubMetric(metric.getKey(), metricHostProList, metricDataType);
            List<Map<String, List<BaseMetricInfoBean>>> monitorDataList =
                    monitorService.queryRealTimeBeanDataList(hostNames, metricList);
            if (null == monitorDataList || monitorDataList.isEmpty()) {
                LOG.warn("The param is metricList={}, hostNames={}.", metricList, hostNames);
                continue;
            }
            resultList.addAll(monitorDataList);
        }
        return resultList;
    }

    /**
     * Asks the controller for report samples and groups them into lists by the metric name in each
     * result. It never returns null: empty request or result sets give an empty map.
     */
    private Map<String, List<BaseMetricInfoBean>> getHistoryDataForReportMetric(List<String> keys,
            MonitorRequestParams monitorRequestParams, String monitorDataType) {
        LOG.info("Enter getHistoryDataForReportMetric, parameter is keys={}, monitorRequestParams={}, " +
                "monitorDataType={}.", keys, monitorRequestParams, monitorDataType);
        Map<String, List<BaseMetricInfoBean>> monitorData = new HashMap<>();
        List<MonitorReportDataRequestBean> reportRequestList =
                getReportDataRequest(keys, monitorRequestParams.getTime()[0],
                        monitorRequestParams.getTime()[1], monitorDataType);
        if (CollectionUtils.isEmpty(reportRequestList)) {
            LOG.error("Failed to query report data list, report request list is empty.");
            return monitorData;
        }
        MonitorReportDataRequest monitorReportDataRequest = new MonitorReportDataRequest(reportRequestList);
        MonitorReportDataResult reportDataResult = controllerClient.queryReportDataList(monitorReportDataRequest);
        if (reportDataResult == null || CollectionUtils.isEmpty(reportDataResult.getReportDataResultBeanList())) {
            LOG.error("Failed to query report data list, data result is empty.");
        } else {
            List<MonitorReportDataResultBean> dataResultBeanList = reportDataResult.getReportDataResultBeanList();
            for (MonitorReportDataResultBean resultBean : dataResultBeanList) {
                BaseMetricInfoBean metricInfoBean = convertReportDataToPmsData(resultBean);
                List<BaseMetricInfoBean> metricInfoBeanList = monitorData.get(metricInfoBean.getMetricKey());
                if (metricInfoBeanList == null) {
                    metricInfoBeanList = new ArrayList<>();
                    monitorData.put(metricInfoBean.getMetricKey(), metricInfoBeanList);
                }
                metricInfoBeanList.add(metricInfoBean);
            }
            LOG.info("Leave getHistoryDataForReportMetric, monitorData size is {}.", monitorData.size());
        }
        return monitorData;
    }

    /**
     * Wraps one report sample as a metric bean with time, text value and metric name. The node
     * stays unset, so these rows carry no location.
     */
    private BaseMetricInfoBean convertReportDataToPmsData(MonitorReportDataResultBean resultBean) {
        BaseMetricInfoBean metricInfoBean = new BaseMetricInfoBean();
        metricInfoBean.setTime(new BigDecimal(resultBean.getMetricTime()));
        metricInfoBean.setItemValue(String.valueOf(resultBean.getMetricValue()));
        metricInfoBean.setMetricKey(resultBean.getMetricName());
        return metricInfoBean;
    }

    /**
     * Builds one report request per key over the given start and end times. The metric ID is
     * looked up under the bare name plus the SIXTY_SECONDS suffix, while the period and metric
     * type come from the full key. An exception stops the loop, and the requests built so far are
     * still returned.
     */
    private List<MonitorReportDataRequestBean> getReportDataRequest(List<String> keys, long startTime, long endTime,
            String monitorDataType) {
        LOG.debug("Get report request keys = {}, monitorDataType = {}.", keys, monitorDataType);
        List<MonitorReportDataRequestBean> requestList = new ArrayList<>();
        if (CollectionUtils.isEmpty(keys)) {
            LOG.error("Metric keys or monitorDataType is empty.");
            return requestList;
        }
        try {
            for (String metricName : keys) {
                LOG.debug("Start to get {} request.", metricName);
                MonitorReportDataRequestBean request = new MonitorReportDataRequestBean();
                String originalMetricName = removeSingleMetricScopeType(metricName, monitorDataType);
                String metricID = monitorService
                        .getMetricIDByMetricName(originalMetricName + MonitorMetricType.SIXTY_SECONDS.getSuffix());
                int metricPeriod = monitorService.getIntervalByMetric(metricName);
                request.setMetricName(originalMetricName);
                MonitorMetricType metricType = MonitorMetricType.getMetricTypeByPeriod(metricPeriod);
                request.setMetricID(metricID);
                request.setMetricType(metricType);
                request.setStartTime(startTime);
                request.setEndTime(endTime);
                requestList.add(request);
            }
        } catch (Exception e) {
            LOG.error("Failed to get report data request.", e);
        }
        return requestList;
    }

    /**
     * Copies the readable properties of source into same-named writable properties of dest with
     * PropertyUtils. Reflection errors are logged and return false.
     */
    private boolean copyBean(Object dest, Object source) {
        try {
            PropertyUtils.copyProperties(dest, source);
            return true;
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e1) {
            LOG.error("Failed to copy {} to {}.", source, dest);
            return false;
        }
    }

    /**
     * History for calculated names. MULTI_ADD sums every listed operand using the first operand's
     * interval. Other types combine the first and second operands only when both share an
     * interval; otherwise the key is skipped. Results are merged.
     */
    private Map<String, List<BaseMetricInfoBean>> getHistoryDataforCalculateMetric(
            MonitorRequestParams monitorRequestParams, List<String> keys, String monitorDataType) {
        LOG.info("Enter getHistoryDataforCalculateMetric, parameter is keys={}, time={}, hostName={}, "
                        + "monitorDataType={}.", keys, monitorRequestParams.getTime(), monitorRequestParams.getHostName(),
                monitorDataType);
        List<Map<String, List<BaseMetricInfoBean>>> monitorData = new ArrayList<>();
        for (String key : keys) {
            DataProcessBean dataBean = MonitorMetricConfigReader.getInstance().getRelatedMetricNames(key);
            // A key with no configuration returns an empty map at once, dropping results already
            // gathered for earlier keys.
            if (dataBean == null) {
                LOG.error("The dataBean is null, key = {}", key);
                return new HashMap<>();
            }
            LOG.info("after read metric conf: dataBean={}, metricList={}.", dataBean, dataBean.getMetricList());
            if (dataBean.getType() == DataProcessType.MULTI_ADD) {
                int period = monitorService.getIntervalByMetric(dataBean.getFirstMetric());
                Map<String, List<BaseMetricInfoBean>> monitorDataForHostList =
                        getHistoryDataForOriginalMetric(dataBean.getMetricList(), monitorRequestParams,
                                monitorDataType);
                if (!CollectionUtils.isEmpty(monitorDataForHostList)) {
                    BoardDisplayBean originalMetricDisplayInfo =
                            getDisplayInfo(removeSingleMetricScopeType(key, monitorDataType));
                    Map<String, List<BaseMetricInfoBean>> monitorDataForHost = MultiOperandCalculateTool
                            .calMultiAddForMetric(monitorDataForHostList, DataProcessType.MULTI_ADD, key, period,
                                    originalMetricDisplayInfo.getUnit());
                    monitorData.add(monitorDataForHost);
                }
            } else {
                int firstMetricPeriod = monitorService.getIntervalByMetric(dataBean.getFirstMetric());
                int secondMetricPeriod = monitorService.getIntervalByMetric(dataBean.getSecondMetric());
                if (firstMetricPeriod != secondMetricPeriod) {
                    LOG.error("Can't caculate because the two metric's period isn't same.");
                    continue;
                }
                List<String> metricLists = new ArrayList<>();
                metricLists.add(dataBean.getFirstMetric());
                metricLists.add(dataBean.getSecondMetric());
                BoardDisplayBean originalMetricDisplayInfo =
                        getDisplayInfo(removeSingleMetricScopeType(key, monitorDataType));

                // Both operands are fetched in one call and then picked out of the merged map by
                // name. A missing operand reaches the tool as null.
                Map<String, List<BaseMetricInfoBean>> monitorDataForHost =
                        getHistoryDataForOriginalMetric(metricLists, monitorRequestParams, monitorDataType);
                if (null != monitorDataForHost) {
                    monitorDataForHost = MultiOperandCalculateTool
                            .getBaseValueMapBetweenDifferMap(monitorDataForHost.get(dataBean.getFirstMetric()),
                                    monitorDataForHost.get(dataBean.getSecondMetric()), key, secondMetricPeriod,
                                    dataBean, originalMetricDisplayInfo.getUnit());
                    monitorData.add(monitorDataForHost);
                }
            }
        }
        LOG.info("Leave getHistoryDataforCalculateMetric, monitorData size = {}.", monitorData.size());
        return MonitorUtils.mergerMonitorHistoryDataList(monitorData);
    }

    /**
     * Real-time calculated metrics. MULTI_ADD goes through addMonitorData. Two-operand keys need
     * equal intervals and both operand lists non-empty. A missing configuration or an empty
     * operand list returns an empty list, dropping earlier keys' results.
     */
    private List<Map<String, List<BaseMetricInfoBean>>> getRealTimeMonitorForCalMetric(List<String> keys,
            String hostName, String monitorDataType) {
        LOG.info("Enter getRealTimeMonitorForCalMetric, keys = {}, hostName = {}, monitorDataType = {}.", keys,
                hostName, monitorDataType);
        List<Map<String, List<BaseMetricInfoBean>>> monitorData = new ArrayList<>();
        for (String key : keys) {
            LOG.info("Begin to get key {} monitorData.", key);
            DataProcessBean dataBean = MonitorMetricConfigReader.getInstance().getRelatedMetricNames(key);
            if (dataBean == null) {
                LOG.error("The dataBean is null, key = {}", key);
                return new ArrayList<>();
            }
            LOG.info("get calculate bean={}, metricList={}.", dataBean, dataBean.getMetricList());
            if (dataBean.getType() == DataProcessType.MULTI_ADD) {
                addMonitorData(hostName, monitorDataType, monitorData, key, dataBean);
            } else {
                int firstMetricPeriod = monitorService.getIntervalByMetric(dataBean.getFirstMetric());
                int secondMetricPeriod = monitorService.getIntervalByMetric(dataBean.getSecondMetric());
                if (firstMetricPeriod != secondMetricPeriod) {
                    LOG.error("Can't caculate because the two metric's period is not same.");
                    continue;
                }
                List<String> metricLists = new ArrayList<>();
                metricLists.add(dataBean.getFirstMetric());
                metricLists.add(dataBean.getSecondMetric());
                List<Map<String, List<BaseMetricInfoBean>>> monitorDataForHostList =
                        getRealTimeMonitorForOrignalMetric(metricLists, hostName);
                if (null != monitorDataForHostList) {
                    List<BaseMetricInfoBean> firstList =
                            getBaseMetricInfoByMetricName(dataBean.getFirstMetric(), monitorDataForHostList);
                    List<BaseMetricInfoBean> secondList =
                            getBaseMetricInfoByMetricName(dataBean.getSecondMetric(), monitorDataForHostList);
                    if (!ValidateUtil.isNull(firstList, secondList) && !firstList.isEmpty() && !secondList
                            .isEmpty()) {
                        BoardDisplayBean originalMetricDisplayInfo =
                                getDisplayInfo(removeSingleMetricScopeType(key, monitorDataType));
                        Map<String, List<BaseMetricInfoBean>> monitorDataForHost =
                                MultiOperandCalculateTool.getBaseValueMapBetweenDifferMap(firstList, secondList, key,
                                        secondMetricPeriod, dataBean, originalMetricDisplayInfo.getUnit());
                        monitorData.add(monitorDataForHost);
                    } else {
                        LOG.error("Caculate metric failed for originalMetric result is empty.");
                        return new ArrayList<>();
                    }
                }
            }
        }
        LOG.info("Succeed getRealTimeMonitorForCalMetric, monitorData size = {}.", monitorData.size());
        return monitorData;
    }

    /**
     * Fetches the latest samples for all MULTI_ADD operands, flattens them to one list per metric,
     * and appends their sum, labelled with key and the key's unit. Nothing is appended when the
     * fetch returns nothing.
     */
    private void addMonitorData(String hostName, String monitorDataType,
            List<Map<String, List<BaseMetricInfoBean>>> monitorData, String key, DataProcessBean dataBean) {
        int period = monitorService.getIntervalByMetric(dataBean.getFirstMetric());
        List<Map<String, List<BaseMetricInfoBean>>> monitorDataForHostList = getRealTimeMonitorForOrignalMetric(
                dataBean.getMetricList(), hostName);
        if (!CollectionUtils.isEmpty(monitorDataForHostList)) {
            BoardDisplayBean originalMetricDisplayInfo =
                    getDisplayInfo(removeSingleMetricScopeType(key, monitorDataType));
            Map<String, List<BaseMetricInfoBean>> valueMap = getMapDataFromRealtimeList(monitorDataForHostList);
            Map<String, List<BaseMetricInfoBean>> monitorDataForHost = MultiOperandCalculateTool
                    .calMultiAddForMetric(valueMap, DataProcessType.MULTI_ADD, key, period,
                            originalMetricDisplayInfo.getUnit());
            monitorData.add(monitorDataForHost);
        }
    }

    /**
     * Takes only the first non-empty entry from each map, in HashMap iteration order. A later map
     * with the same key replaces the earlier list. Two maps holding one metric each give two
     * entries.
     */
    private Map<String, List<BaseMetricInfoBean>> getMapDataFromRealtimeList(
            List<Map<String, List<BaseMetricInfoBean>>> dataList) {
        Map<String, List<BaseMetricInfoBean>> retMap = new HashMap<>();
        if (CollectionUtils.isEmpty(dataList)) {
            return retMap;
        }
        for (Map<String, List<BaseMetricInfoBean>> tmpMap : dataList) {
            for (Map.Entry<String, List<BaseMetricInfoBean>> entry : tmpMap.entrySet()) {
                if (!CollectionUtils.isEmpty(entry.getValue())) {
                    retMap.put(entry.getKey(), entry.getValue());
                    break;
                }
            }
        }
        return retMap;
    }

    /**
     * Returns the first non-empty list found under metricName across the maps, or null when none
     * has data. Keys here still carry any "_rt" suffix from the query.
     */
    private List<BaseMetricInfoBean> getBaseMetricInfoByMetricName(String metricName,
            List<Map<String, List<BaseMetricInfoBean>>> monitorDataForHostList) {
        for (Map<String, List<BaseMetricInfoBean>> tmpMap : monitorDataForHostList) {
            List<BaseMetricInfoBean> metricBaseMetricList = tmpMap.get(metricName);
            if (metricBaseMetricList != null && !metricBaseMetricList.isEmpty()) {
                return metricBaseMetricList;
            }
        }

        LOG.warn("Get caculate metric value failed for querying nothing.");
        return null;
    }

    /**
     * Turns fetched data into output series. A plain chart gets one series per requested series,
     * and a top chart gets the original series with their ranked rows. It returns null for a null
     * graph or an empty series array.
     */
    private List<MonitorData> parseRealTimeData(Map<String, List<BaseMetricInfoBean>> realTimeData,
            String monitorDataType, LineGraph lineGraph, MonitorRequestParams monitorRequestParams,
            boolean isRealTimeQuery) {
        if (lineGraph == null) {
            LOG.error("lineGraph is null.");
            return null;
        }
        String chartId = lineGraph.getChartId();
        String graphTitle = MonitorUtils.getMonitorTitle(chartId);
        boolean topInfo = lineGraph.isTopInfo();
        List<MonitorData> monitorDataArray = lineGraph.getSeriesArray();
        if (CollectionUtils.isEmpty(monitorDataArray)) {
            LOG.error("monitorDataArray is null");
            return null;
        }
        List<MonitorData> monitorDataList = new ArrayList<>();
        if (!topInfo) {
            getMonitorDataListByTopInfoIsFalse(realTimeData, monitorDataType, monitorRequestParams, isRealTimeQuery,
                    monitorDataArray, monitorDataList);
        } else {
            getMonitorDataListByTopInfoIsTrue(realTimeData, monitorRequestParams, isRealTimeQuery, graphTitle,
                    monitorDataArray, monitorDataList);
        }
        return monitorDataList;
    }

    /**
     * A top chart shares one data list, keyed by the first series' original metric. If that list
     * is missing, each series gets an empty placeholder under that metric. Otherwise the first
     * series' device name narrows the samples before windowed ranking.
     */
    private void getMonitorDataListByTopInfoIsTrue(Map<String, List<BaseMetricInfoBean>> realTimeData,
            MonitorRequestParams monitorRequestParams, boolean isRealTimeQuery, String graphTitle,
            List<MonitorData> monitorDataArray, List<MonitorData> monitorDataList) {
        String seriesId = monitorDataArray.get(0).getOriginalMetric();
        List<BaseMetricInfoBean> realTimeDataValue = realTimeData.get(seriesId);
        if (null == seriesId || null == realTimeDataValue) {
            LOG.error("Failed get data by key, seriesId={}, realTimeDataValue={}, realTimeData={}.", seriesId,
                    realTimeDataValue, realTimeData);
            for (MonitorData data : monitorDataArray) {
                fillDefaultMonitorData(monitorDataList, seriesId, data.getDeviceName(), data.getTopType(),
                        data.getOriginalMetric());
            }
        } else {
            String subMetricName = monitorDataArray.get(0).getDeviceName();
            // A null device name skips the filter. An empty one filters out everything on the
            // real-time path but keeps all samples on the history path.
            if (subMetricName != null) {
                if (isRealTimeQuery) {
                    realTimeDataValue =
                            getSameNodeBaseMetricInfoBean(realTimeDataValue, subMetricName, "_rt");
                } else {
                    realTimeDataValue = getHistoryDataForSubMetricByType(realTimeDataValue, subMetricName);
                }
            }
            // The first series' top type decides whether calculatValue averages or sums. Each
            // series' own top type still picks its row label.
            fillTopMonitorDataList(realTimeDataValue, monitorDataList, monitorDataArray, monitorRequestParams.getTime(),
                    monitorDataArray.get(0).getTopType(), isRealTimeQuery, graphTitle);
        }
    }

    /**
     * Looks up each series under its ID plus monitorDataType. On the real-time path that type is
     * empty, matching the keys with "_rt" already stripped. Series with an empty ID are skipped.
     */
    private void getMonitorDataListByTopInfoIsFalse(Map<String, List<BaseMetricInfoBean>> realTimeData,
            String monitorDataType, MonitorRequestParams monitorRequestParams, boolean isRealTimeQuery,
            List<MonitorData> monitorDataArray, List<MonitorData> monitorDataList) {
        for (MonitorData data : monitorDataArray) {
            String seriesId = data.getSeriesId();
            if (StringUtils.isEmpty(seriesId)) {
                LOG.error("seriesId is null.");
                continue;
            }
            List<BaseMetricInfoBean> realTimeDataValue = realTimeData.get(seriesId + monitorDataType);
            if (CollectionUtils.isEmpty(realTimeDataValue)) {
                LOG.error(String.format(Locale.ENGLISH, "Failed get data by key, seriesId=%s, monitorDataType=%s,"
                                + " realTimeDataValue=%s, realTimeData=%s, isRealTimeQuery=%s.", seriesId,
                        monitorDataType, realTimeDataValue, realTimeData, isRealTimeQuery));
                // Missing data becomes one "null" row at the next period boundary after the
                // request end, so the line still appears with no value.
                realTimeDataValue = getDefaultRealTimeDataValue(seriesId, monitorRequestParams.getTime());
            } else {
                String subMetricName = data.getDeviceName();
                if (subMetricName != null) {
                    realTimeDataValue = getRealTimeDataValueByDeviceName(monitorRequestParams, isRealTimeQuery,
                            realTimeDataValue, subMetricName);
                }
            }

            fillMonitorDataList(realTimeDataValue, monitorDataList, seriesId, data, isRealTimeQuery, monitorDataType,
                    monitorRequestParams.getTime());
        }
    }

    /**
     * Narrows samples to one device. Real-time samples keep nodes from getHostNamesForSubMetric
     * with "_rt". Service history keeps the active node per timestamp. Other history keeps nodes
     * from getHostNames.
     */
    private List<BaseMetricInfoBean> getRealTimeDataValueByDeviceName(MonitorRequestParams monitorRequestParams,
            boolean isRealTimeQuery, List<BaseMetricInfoBean> realTimeDataValue, String subMetricName) {
        if (isRealTimeQuery) {
            realTimeDataValue = getSameNodeBaseMetricInfoBean(realTimeDataValue, subMetricName, "_rt");
        } else if (monitorRequestParams.getMonitorRequestType() == MonitorRequestType.QUERY_SERVICE) {
            realTimeDataValue = getHistoryDataForSubMetricByType(realTimeDataValue, subMetricName);
        } else {
            realTimeDataValue = getSameNodeBaseMetricInfoBean(realTimeDataValue, subMetricName);
        }
        return realTimeDataValue;
    }

    /**
     * Keeps samples whose node is one of the names getHostNames builds for nodeName with no
     * metrics. For "x" those names are "x_allhost", "x_standby" and "x_active". An empty nodeName
     * keeps nothing.
     */
    private List<BaseMetricInfoBean> getSameNodeBaseMetricInfoBean(List<BaseMetricInfoBean> realTimeDataValue,
            String nodeName) {
        List<BaseMetricInfoBean> sameNodeForMonitorData = new ArrayList<>();
        List<String> hostPorNames = getHostNames(nodeName, new ArrayList<>());
        for (BaseMetricInfoBean metricBean : realTimeDataValue) {
            String node = metricBean.getNode();
            if (hostPorNames.contains(node)) {
                sameNodeForMonitorData.add(metricBean);
            }
        }
        return sameNodeForMonitorData;
    }

    /**
     * Adds an empty series that keeps the request's identity fields, so the chart still lists the
     * line with no points.
     */
    private void fillDefaultMonitorData(List<MonitorData> monitorDataList, String seriesId, String deviceName,
            String topType, String originalMetric) {
        MonitorData monitorData = new MonitorData();
        monitorData.setSeriesId(seriesId);
        monitorData.setData("");
        monitorData.setBaselineData("");
        monitorData.setDeviceName(deviceName);
        monitorData.setTopType(topType);
        monitorData.setOriginalMetric(originalMetric);
        monitorData.setTitle("");
        monitorData.setLineId(seriesId);
        monitorDataList.add(monitorData);
    }

    /**
     * Ranks samples window by window. The start and end times are rounded up to period boundaries,
     * and each non-empty window writes one row per series, stamped with the window end. With a
     * request of [1000, 95000] and a period of 30000, rounding gives 30000 and 120000, and rows
     * are stamped 60000, 90000 and 120000. The request's own series objects collect the rows and
     * are then added to monitorDataList.
     */
    private void fillTopMonitorDataList(List<BaseMetricInfoBean> realTimeDataValue, List<MonitorData> monitorDataList,
            List<MonitorData> monitorDataArray, long[] time, String topType, boolean isRealTimeQuery,
            String graphTitle) {
        Map<String, List<BaseMetricInfoBean>> nodeBaseMetricInfoBean = new HashMap<>();
        // Groups samples by node. Only the history branch uses these groups, through MonitorUtils,
        // to pick samples per window.
        for (BaseMetricInfoBean bean : realTimeDataValue) {
            List<BaseMetricInfoBean> baseMetricInfoBeanList = nodeBaseMetricInfoBean.get(bean.getNode());
            if (null == baseMetricInfoBeanList) {
                baseMetricInfoBeanList = new ArrayList<>();
                baseMetricInfoBeanList.add(bean);
                nodeBaseMetricInfoBean.put(bean.getNode(), baseMetricInfoBeanList);
            } else {
                baseMetricInfoBeanList.add(bean);
            }
        }
        // The interval comes from the first series' original metric plus "_rt", in milliseconds,
        // whether the query is real-time or history.
        int period =
                monitorService.getIntervalByMetric(monitorDataArray.get(0).getOriginalMetric() + "_rt")
                        * MILLISECOND;
        long checkTime = time[0];
        checkTime = rebuildTime(checkTime, period);
        long lastTime = time[1];
        lastTime = rebuildTime(lastTime, period);
        // The window advances only when the period is positive, so the loop runs only for a
        // positive period.
        while (period > 0 && (checkTime + period) <= lastTime) {
            List<BaseMetricInfoBean> sameTimeBaseMetricInfoBean = null;
            if (isRealTimeQuery) {
                // Real-time windows all see the same full sample list, with stale values zeroed,
                // so every window ranks the same data.
                sameTimeBaseMetricInfoBean = getRealTimeSamePeriodValue(realTimeDataValue, period);
            } else {
                sameTimeBaseMetricInfoBean = MonitorUtils
                        .gainSameTimeBaseMetricInfoBean(nodeBaseMetricInfoBean, checkTime, (checkTime + period));
            }
            // The window end is taken after advancing, so the row timestamp is the end of the
            // window just ranked.
            checkTime += period;
            if (sameTimeBaseMetricInfoBean.size() == 0) {
                continue;
            }
            gainSameTimeTopMonitorData(sameTimeBaseMetricInfoBean, topType, monitorDataArray, String.valueOf(checkTime),
                    graphTitle);
        }
        for (MonitorData data : monitorDataArray) {
            monitorDataList.add(data);
        }
    }

    /**
     * Changes the beans in place. A sample older than period * REALTIME_VALID_PEIROD milliseconds
     * relative to now has its value set to DEFALUT_TOP_VALUE, so it ranks as zero instead of
     * showing a stale figure.
     */
    private List<BaseMetricInfoBean> getRealTimeSamePeriodValue(List<BaseMetricInfoBean> realTimeBaseValue,
            int period) {
        long currentTime = System.currentTimeMillis();
        for (BaseMetricInfoBean baseMetric : realTimeBaseValue) {
            // Parses the timestamp as a long from its text. A fractional or exponent form fails,
            // becomes 0 and is therefore treated as stale.
            long time = convertStrToDouble(baseMetric.getTime().toString(), 0L);
            // period is an int but REALTIME_VALID_PEIROD is a long, so the product is computed in
            // long arithmetic and cannot overflow int.
            if (currentTime - time > period * REALTIME_VALID_PEIROD) {
                baseMetric.setItemValue(DEFALUT_TOP_VALUE);
            }
        }
        return realTimeBaseValue;
    }

    /**
     * Parses the text as a long, not a double, and returns defalutValue on any parse failure.
     */
    private long convertStrToDouble(String vluae, long defalutValue) {
        long valueTime = 0L;
        try {
            valueTime = Long.valueOf(vluae);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);

            return defalutValue;
        }

        return valueTime;
    }

    /**
     * Rounds checkTime up to the next multiple of period; exact multiples stay as they are. 95000
     * with 30000 gives 90000 + 30000 = 120000. A period of 0 returns the input.
     */
    private long rebuildTime(long checkTime, int period) {
        if (period == 0) {
            return checkTime;
        }
        if (checkTime % period == 0) {
            return checkTime;
        } else {
            return (checkTime - checkTime % period) + period;
        }
    }

    /**
     * Sorts a copy of the window's samples in descending order, computes the average or sum of all
     * of them, and writes each series' row for this window.
     */
    private void gainSameTimeTopMonitorData(List<BaseMetricInfoBean> sameTimeBaseMetricInfoBean, String topType,
            List<MonitorData> data, String time, String graphTitle) {
        int size = sameTimeBaseMetricInfoBean.size();
        // toArray copies into a new array, so sorting does not reorder the window list.
        BaseMetricInfoBean[] result = sameTimeBaseMetricInfoBean.toArray(new BaseMetricInfoBean[size]);
        quickSort(result, 0, size - 1);
        double value = calculatValue(result, topType);
        setMonitorDataInfo(data, time, graphTitle, result, value);
    }

    /**
     * Writes one row per series. "topN" takes result[N-1], the N-th largest, and "bottomN" takes
     * result[length-N], the N-th smallest. For sorted values 9,7,4: top1 gives 9, bottom1 gives 4
     * and bottom2 gives 7. A top rank out of range sets the data to "", discarding rows from
     * earlier windows, while a bottom rank out of range leaves the data as it was. Other series
     * get the shared average or sum.
     */
    private void setMonitorDataInfo(List<MonitorData> data, String time, String graphTitle,
            BaseMetricInfoBean[] result, double value) {
        for (MonitorData monitorData : data) {
            String seriesId = monitorData.getSeriesId();
            monitorData.setLineId(seriesId);
            // A fresh builder is seeded from the series' current data, so rows pile up across
            // windows.
            StringBuilder sb = getMonitorData(monitorData);
            if (seriesId.startsWith(TOP)) {
                int indexNu = getInt(seriesId.substring(TOP.length()), -1);
                if (indexNu > 0 && indexNu <= result.length) {
                    String node = getNodeFromBaseMetricInfoBean(result, indexNu - 1);
                    monitorData.setData(
                            sb.append(time).append(",").append(result[indexNu - 1].getItemValue()).append(",").append(
                                    MAX).append(indexNu).append("(").append(node).append(")").append("\n").toString());
                    monitorData.setTitle(MAX + indexNu);
                    monitorData.setDescription(WebUtils.getMetricDescBy(graphTitle,indexNu,0));
                } else {
                    monitorData.setData("");
                    monitorData.setBaselineData("");
                }
            } else if (seriesId.startsWith(BOTTOM)) {
                int indexNu = getInt(seriesId.substring(BOTTOM.length()), -1);
                if (indexNu > 0 && indexNu <= result.length) {
                    String node = getNodeFromBaseMetricInfoBean(result, result.length - indexNu);
                    monitorData.setData(sb.append(time).append(",").append(result[result.length - indexNu]
                            .getItemValue()).append(",").append(MIN).append(indexNu).append("(").append(node)
                            .append(")").append("\n").toString());
                    monitorData.setTitle(MIN + indexNu);
                    monitorData.setDescription(WebUtils.getMetricDescBy(graphTitle,indexNu,1));
                }
            } else if (TOPTYPE[1].equals(monitorData.getTopType())) {
                monitorData.setData(
                        sb.append(time).append(",").append(value).append(",").append(AVERAGE).append("\n").toString());
                monitorData.setTitle(AVERAGE);
                monitorData.setDescription(WebUtils.getMetricDescBy(graphTitle,PLUGIN_TOP_TYPE,2));
            } else {
                monitorData.setData(
                        sb.append(time).append(",").append(value).append(",").append(SUM).append("\n").toString());
                monitorData.setTitle(SUM);
                monitorData.setDescription(WebUtils.getMetricDescBy(graphTitle,PLUGIN_TOP_TYPE,3));
            }
        }
    }

    /**
     * Returns a builder holding the series' existing data, or an empty builder when it has none.
     */
    private StringBuilder getMonitorData(MonitorData monitorData) {
        StringBuilder sb;
        if (monitorData.getData() != null) {
            sb = new StringBuilder(monitorData.getData());
        } else {
            sb = new StringBuilder();
        }
        return sb;
    }

    /**
     * Returns the node of result[index] with everything from the last underscore removed, so
     * "h1_active" becomes "h1". Names without an underscore are unchanged, and a null or empty
     * node becomes "".
     */
    private String getNodeFromBaseMetricInfoBean(BaseMetricInfoBean[] result, int index) {
        String node = result[index].getNode();
        if (StringUtils.isEmpty(node)) {
            node = "";
        }
        int nodeIndex = node.lastIndexOf("_");
        if (nodeIndex != -1) {
            node = node.substring(0, nodeIndex);
        }
        return node;
    }

    /**
     * Parses a rank suffix. Empty text returns defaultNumber without logging, and non-numeric text
     * logs and returns defaultNumber.
     */
    private int getInt(String number, int defaultNumber) {
        int value = defaultNumber;
        try {
            if (!StringUtils.isEmpty(number)) {
                value = Integer.parseInt(number);
            }
        } catch (NumberFormatException nfe) {
            LOG.error("Get monitor property error.", nfe);
        }
        return value;
    }

    /**
     * Sums all values and divides by the count only when topType is "1". For 9, 7 and 4 that gives
     * 20.0 as a sum or about 6.67 as an average. A null or empty array gives 0.0.
     */
    private double calculatValue(BaseMetricInfoBean[] result, String topType) {
        if (result == null) {
            return 0.0;
        }
        int resultLen = result.length;
        if (resultLen > 0) {
            double sum = 0.0;
            for (int i = 0; i < resultLen; i++) {
                sum += Double.valueOf(result[i].getItemValue());
            }
            return topType.equals("1") ? sum / resultLen : sum;
        }
        return 0.0;
    }

    /**
     * Keeps samples whose node is in the names getHostNamesForSubMetric builds for nodeName with
     * no metrics. For "d" and "_rt" those are "d_allhost_rt", "d_standby" and "d_active". An empty
     * nodeName keeps nothing.
     */
    private List<BaseMetricInfoBean> getSameNodeBaseMetricInfoBean(List<BaseMetricInfoBean> realTimeDataValue,
            String nodeName, String dataMetricType) {
        List<BaseMetricInfoBean> sameNodeForMonitorData = new ArrayList<>();
        List<String> hostPorNames = getHostNamesForSubMetric(nodeName, new ArrayList<>(), dataMetricType);
        for (BaseMetricInfoBean metricBean : realTimeDataValue) {
            String node = metricBean.getNode();
            if (hostPorNames.contains(node)) {
                sameNodeForMonitorData.add(metricBean);
            }
        }
        return sameNodeForMonitorData;
    }

    private List<BaseMetricInfoBean> getHistoryDataForSubMetricByType(List<BaseMetricInfoBean> originalBeanList,
            String deviceName) {
        if (CollectionUtils.isEmpty(originalBeanList)) {
            return new ArrayList<>();
        }
        if (StringUtils.isEmpty(deviceName)) {
            return originalBeanList;
        }

        LOG.debug("enter getDataForSubMetric. deviceName={}, originalList.size={}.", deviceName,
                originalBeanList.size());
        // The sort reorders the caller's list, which may be a value stored in a shared map.
        Collections.sort(originalBeanList, new BaseMetricInfoBeanComparator());
        List<BaseMetricInfoBean> retList = new ArrayList<BaseMetricInfoBean>();
        int flagPos = StringUtils.indexOf(deviceName, "@m@");
        // The part keeps the "@m@" marker: "h@m@d1" gives "@m@d1", and the preferred node suffix
        // becomes "@m@d1_active".
        String deviceNameWithOutHost = StringUtils.substring(deviceName, flagPos, StringUtils.length(deviceName));
        String activeFlagWithOutHost = getFilterFlag(deviceName);
        BaseMetricInfoBean targetBean = originalBeanList.get(0);
        for (BaseMetricInfoBean metricBean : originalBeanList) {
            if (StringUtils.contains(metricBean.getNode(), "_allhost")) {
                retList.add(metricBean);
                continue;
            } else if (metricBean.getTime().equals(targetBean.getTime())) {
                if (StringUtils.endsWith(metricBean.getNode(), activeFlagWithOutHost)) {
                    targetBean = metricBean;
                }
                continue;
            } else {
                // A new timestamp closes the previous run: its candidate is kept if it belongs to
                // the device, and the new sample starts the next run.
                if (StringUtils.contains(targetBean.getNode(), deviceNameWithOutHost)) {
                    retList.add(targetBean);
                }
                targetBean = metricBean;
            }
        }
        // The loop only closes a run when the time changes, so the last run's candidate is checked
        // here.
        if (StringUtils.contains(targetBean.getNode(), deviceNameWithOutHost)
                || StringUtils.contains(targetBean.getNode(), "_allhost")) {
            retList.add(targetBean);
        }
        LOG.debug("leave getDataForSubMetric. retList.size={}", retList.size());
        return retList;
    }

    private String getFilterFlag(String deviceName) {
        int flagPos = StringUtils.indexOf(deviceName, "@m@");
        String deviceNameWithOutHost = StringUtils.substring(deviceName, flagPos, StringUtils.length(deviceName));
        return String.format(Locale.ENGLISH, "%s%s", deviceNameWithOutHost, "_active");
    }

    /**
     * Builds one output series of "time,value" rows from samples in order. The period, in
     * milliseconds, comes from the metric's interval. The expected time starts at the next
     * boundary after the request end for real-time queries, or at the first sample's time rounded
     * to the nearest period for history. An empty value is written as "null", and nothing is added
     * when there are no samples.
     */
    private void fillMonitorDataList(List<BaseMetricInfoBean> realTimeDataValue, List<MonitorData> monitorDataList,
            String metricKey, MonitorData originalData, boolean isRealTimeQuery, String monitorDataType,
            long[] reqTime) {
        StringBuilder valueData = new StringBuilder();
        List<BigDecimal> timeList = new ArrayList<>();
        if (CollectionUtils.isEmpty(realTimeDataValue)) {
            LOG.error("realTimeDataValue size is 0");
            return;
        }
        int dataValueNumber = realTimeDataValue.size();
        LOG.debug("realTimeDataValue size is {}", dataValueNumber);
        int period = getCollectPeriod(metricKey, monitorDataType, isRealTimeQuery);
        period = period * MILLISECOND;
        BigDecimal tmpTime = getTmpTime(realTimeDataValue, isRealTimeQuery, reqTime, period);
        // On the history path, the first sample rounds to the same boundary as calculateTime, so
        // no filler rows come before it.
        BigDecimal calculateTime = rebuildPeriodTime(tmpTime, period);
        for (int i = 0; i < dataValueNumber; i++) {
            BaseMetricInfoBean dataMap = realTimeDataValue.get(i);
            String value = dataMap.getItemValue();
            BigDecimal time = dataMap.getTime();
            // Each sample time is rounded to its nearest boundary for gap checks. The row itself
            // keeps the raw time.
            BigDecimal actualPeriodTime = rebuildPeriodTime(time, period);
            LOG.debug("DataValueTime is {}, actualPeriodTime is {}, calculateTime is {}", time, actualPeriodTime,
                    calculateTime);
            if (StringUtils.isEmpty(value)) {
                LOG.warn("Get value is empty, metricKey is {}, time is {}, actualPeriodTime is {}, calculateTime is {}.",
                        metricKey, time, actualPeriodTime, calculateTime);
                value = "null";
            }
            if (isRealTimeQuery) {
                // Real-time path: no filler rows are added. A point five or more periods away from
                // the expected time is shown as null. With a period of 30000 ms, that is an offset
                // of 150000 ms or more. An unknown period (0, or the PMS's -1) measures no offset.
                if (period > 0 && Math.abs(calculateTime.subtract(actualPeriodTime).longValue()) >= 5 * period) {
                    LOG.warn("Fill value null. metricKey is {}, actualPeriodTime is {}, calculateTime is {}, value is {}.",
                            metricKey, actualPeriodTime, calculateTime, value);
                    value = "null";
                }
            } else {
                // History gap filling inserts "expected,null" rows, one period apart, while the
                // expected time is more than one period from the sample's rounded time. With a
                // period of 30000, an expected time of 30000 and a sample rounding to 90000, one
                // null row at 30000 is written, then the sample row. The loop also stops on a
                // non-positive period or once the expected time reaches the sample.
                while (Math.abs(calculateTime.subtract(actualPeriodTime).longValue()) > period) {
                    if (exceptionScenes(metricKey, period, calculateTime, value, actualPeriodTime)) {
                        break;
                    }
                    timeList.add(calculateTime);
                    LOG.warn("MetricKey {} has no value at time {}, fill null.", metricKey, calculateTime);
                    valueData.append(String.valueOf(calculateTime)).append(",").append("null").append("\n");
                    calculateTime = calculateTime.add(new BigDecimal(period));
                }
            }
            timeList.add(time);
            // The next expected time is one period after this sample's rounded time, so an on-time
            // following sample adds no filler.
            calculateTime = actualPeriodTime.add(new BigDecimal(period));
            valueData.append(String.valueOf(time)).append(",").append(value).append("\n");
        }
        MonitorData monitorData = getMonitorData(metricKey, originalData, valueData);
        monitorDataList.add(monitorData);
    }

    /**
     * Stop conditions for gap filling. A non-positive period would never advance, and an expected
     * time at or after the sample would fill backwards.
     */
    private boolean exceptionScenes(String metricKey, int period, BigDecimal calculateTime,
            String value, BigDecimal actualPeriodTime) {
        if (periodExceptionScenes(metricKey, period, calculateTime, value, actualPeriodTime)) {
            return true;
        }
        if (calculateTimeExceptionScenes(metricKey, calculateTime, value, actualPeriodTime)) {
            return true;
        }
        return false;
    }

    /**
     * Stops filling once the expected time reaches or passes the sample's rounded time. The while
     * test uses an absolute difference, so it alone would also loop for expected times after the
     * sample.
     */
    private boolean calculateTimeExceptionScenes(String metricKey, BigDecimal calculateTime,
            String value, BigDecimal actualPeriodTime) {
        if (calculateTime.compareTo(actualPeriodTime) >= 0) {
            LOG.warn("tmpTime is bigger than time. metricKey is {}, actualPeriodTime is {}, calculateTime is {}, " +
                    "value is {}.", metricKey, actualPeriodTime, calculateTime, value);
            return true;
        }
        return false;
    }

    /**
     * A period of 0 or less cannot advance calculateTime, so filling must stop at once.
     */
    private boolean periodExceptionScenes(String metricKey, int period, BigDecimal calculateTime, String value,
            BigDecimal actualPeriodTime) {
        if (period <= 0) {
            LOG.warn("period is 0. metricKey is {}, actualPeriodTime is {}, calculateTime is {}, value is {}.",
                    metricKey, actualPeriodTime, calculateTime, value);
            return true;
        }
        return false;
    }

    /**
     * Chooses the first expected time: the next period boundary after the request end for
     * real-time queries, or the first sample's raw time for history.
     */
    private BigDecimal getTmpTime(List<BaseMetricInfoBean> realTimeDataValue, boolean isRealTimeQuery, long[] reqTime,
            int period) {
        BigDecimal tmpTime;
        if (isRealTimeQuery) {
            long nextTime = rebuiltNextTime(reqTime, period);
            tmpTime = new BigDecimal(nextTime);
        } else {
            tmpTime = realTimeDataValue.get(0).getTime();
        }
        return tmpTime;
    }

    private MonitorData getMonitorData(String metricKey, MonitorData originalData, StringBuilder valueData) {
        String deviceName = originalData.getDeviceName();
        MonitorData monitorData = new MonitorData();
        monitorData.setData(valueData.toString());
        monitorData.setDeviceName(deviceName);
        monitorData.setSeriesId(metricKey);
        monitorData.setBaselineData("");
        monitorData.setTopType(originalData.getTopType());
        monitorData.setOriginalMetric(originalData.getOriginalMetric());
        MonitorMetricProperty metricDsc = MonitorMetricConfigReader.getInstance().getMetricProperty(metricKey);
        if (metricDsc == null) {
            LOG.warn("Metric = {} description is empty.", metricKey);
        } else {
            monitorData.setDescription(metricDsc.getMetricDescription());
        }
        String title = MonitorUtils.getMonitorTitle(metricKey);
        String lineId = metricKey;
        if (StringUtils.isNotEmpty(deviceName)) {
            String[] spiltStr = deviceName.split("@m@");
            lineId = String.format(Locale.ENGLISH, "%s_%s", spiltStr[spiltStr.length - 1], metricKey);
            title = String
                    .format(Locale.ENGLISH, "%s %s", spiltStr[spiltStr.length - 1], title);
        }
        monitorData.setLineId(lineId);
        monitorData.setTitle(title);
        return monitorData;
    }

    /**
     * Bar chart of how many hosts fall in each value range for one metric. The metric name is the
     * chart ID up to its first "_group", so "x_group_1" gives "x". Latest samples for that name
     * plus "_rt" are fetched with no host list and pooled across all maps. Missing data or no
     * buckets return the unparsed graph; bad input returns null.
     */
    public BarGraph getBarRealTimeMonitorData(GraphBean graphBean) {
        if (null == graphBean || null == graphBean.getObject()) {
            LOG.error("Parameter is error.null == graphBean or null == graphBean.getObject()");
            return null;
        }
        BarGraph barGraph = WebUtils.convertMapToBean(graphBean.getObject(), BarGraph.class);
        if (null == barGraph) {
            LOG.error("fromjson error.graphBean=={}", graphBean.getObject().toString());
            return null;
        }
        List<String> metricList = new ArrayList<>();
        String metricChartId = barGraph.getChartId();
        if (StringUtils.isEmpty(metricChartId)) {
            LOG.error("Get bar metricId failed for bar chartId is empty.");
            return null;
        }
        String metricID =
               metricChartId.contains("_group") ? metricChartId.substring(0, metricChartId.indexOf("_group")) : metricChartId;
        metricList.add(metricID + "_rt");
        List<Map<String, List<BaseMetricInfoBean>>> monitorDataList =
                monitorService.queryRealTimeBeanDataList(null, metricList);
        if (CollectionUtils.isEmpty(monitorDataList)) {
            LOG.error("Query monitor data from pms fail, monitorData == null");
            return barGraph;
        }
        String metric = metricID + "_rt";
        List<BaseMetricInfoBean> metricValue = new ArrayList<>();
        for (Map<String, List<BaseMetricInfoBean>> dataMap : monitorDataList) {
            if (dataMap.isEmpty()) {
                continue;
            }
            metricValue.addAll(dataMap.get(metric));
        }
        if (CollectionUtils.isEmpty(metricValue)) {
            LOG.error("metricValue is empty,monitorDataMap={}", monitorDataList);
            return barGraph;
        }
        List<BarBean> points = getLevelValueByMetricValues(metricValue, metricID);
        if (points != null && !points.isEmpty()) {
            BarGraph barGraphData = new BarGraph(metricID, points);
            barGraphData.setTopInfo(barGraph.isTopInfo());
            return barGraphData;
        }
        LOG.error("Get bar data fail for points is empty.");
        return barGraph;
    }

    /**
     * Buckets hosts by value. The metric must be a GetHostReqFieldEnum constant name, otherwise
     * the method returns null. Network speed metrics use MB/s edges. Each host goes into the first
     * bucket whose range check passes, and a value no bucket accepts is dropped. One unparsable
     * value returns null for the whole chart. The buckets come back highest first.
     */
    private List<BarBean> getLevelValueByMetricValues(List<BaseMetricInfoBean> metricValue,
            String metric) {
        int[] valueArray = UTILIZATION_ARRAY;
        String unit = UITIZATION_UNIT;
        GetHostReqFieldEnum fieldEnum = null;
        try {
            fieldEnum = GetHostReqFieldEnum.valueOf(metric);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return null;
        }
        if (HOST_NETWORK_READ_METRIC.equals(metric) || HOST_NETWORK_WRITE_METRIC.equals(metric)) {
            valueArray = NETWORK_IO_ARRAY;
            unit = NETWORK_UNIT;
        }
        BarBean[] barBean = getBarBeans(valueArray, unit, fieldEnum);
        if (HOST_NETWORK_READ_METRIC.equals(metric) || HOST_NETWORK_WRITE_METRIC.equals(metric)) {
            // The last network bucket's upper edge is Integer.MAX_VALUE, so its generated name is
            // replaced with "> 800MB/s".
            barBean[barBean.length - 1].setName("> " + NETWORK_IO_ARRAY[NETWORK_IO_800MB_INDEX] + NETWORK_UNIT);
        }
        for (BaseMetricInfoBean metricValueMap : metricValue) {
            if (ValidateUtil.isNull(metricValueMap)) {
                continue;
            }
            if (ValidateUtil.isNull(metricValueMap.getNode(),metricValueMap.getItemValue())){
                continue;
            }
            // "_standby" is removed from the node name before it is listed as a host. Other
            // suffixes stay.
            String hostName = String.valueOf(metricValueMap.getNode()).replace("_standby", "");
            String value = String.valueOf(metricValueMap.getItemValue());
            if (StringUtils.isEmpty(value)) {
                LOG.error("Get itemValue from PMS fail");
                continue;
            }
            double itemValue = 0.0;
            try {
                itemValue = getItemValue(metric, value);
            } catch (NumberFormatException e) {
                LOG.error("Transfer value error ", e);
                return null;
            }
            boolean isUpper = false;
            for (int i = 0; i < barBean.length; i++) {
                // Only the last bucket is checked with isUpper set, so it alone can treat its
                // upper edge differently.
                if (i == barBean.length - 1) {
                    isUpper = true;
                }
                if (barBean[i].checkValueBetweenRange(itemValue, isUpper)) {
                    barBean[i].addHosts(hostName);
                    barBean[i].addValue();
                    break;
                }
            }
        }
        return getBarBeanList(barBean);
    }

    /**
     * Parses the sample value. For network speed metrics it converts bytes to MB/s: 524288000
     * gives 500.0, which is then matched against the 400-800 range.
     */
    private double getItemValue(String metric, String value) {
        double itemValue = Double.valueOf(value);
        if (HOST_NETWORK_READ_METRIC.equals(metric) || HOST_NETWORK_WRITE_METRIC.equals(metric)) {
            itemValue = itemValue / BYTE_TO_MB_RATIO;
        }
        return itemValue;
    }

    /**
     * Builds one bucket for each pair of neighbouring edges; five edges give four buckets. Each
     * bucket carries lower and upper host filter conditions, keyed by the enum's lower and upper
     * keys and holding the edge values as text.
     */
    private BarBean[] getBarBeans(int[] valueArray, String unit, GetHostReqFieldEnum fieldEnum) {
        BarBean[] barBean = new BarBean[valueArray.length - 1];
        for (int i = 0; i < barBean.length; i++) {
            barBean[i] = new BarBean();
            barBean[i].setLowLimit(valueArray[i]);
            barBean[i].setUpperLimit(valueArray[i + 1]);
            barBean[i].generateName(unit);
            Condition conditionLower = new Condition(fieldEnum.getLowerKey(), Integer.toString(valueArray[i]));
            Condition conditionUpper = new Condition(fieldEnum.getUpperKey(), Integer.toString(valueArray[i + 1]));
            barBean[i].getHostsCondition().add(conditionLower);
            barBean[i].getHostsCondition().add(conditionUpper);
        }
        return barBean;
    }

    /**
     * Returns the buckets in reverse order, so the highest range comes first.
     */
    private List<BarBean> getBarBeanList(BarBean[] barBean) {
        List<BarBean> barBeanList = new ArrayList<>();
        for (int i = barBean.length - 1; i >= 0; i--) {
            barBeanList.add(barBean[i]);
        }
        return barBeanList;
    }

    /**
     * Pie chart of host health. Only HOST_STATUS_METRIC is accepted. lan selects the slice names.
     */
    public PieGraph getPieRealTimeMonitorData(GraphBean graphBean, String lan) {
        if (null == graphBean || null == graphBean.getObject()) {
            LOG.error("Parameter is error.null == graphBean or null == graphBean.getObject()");
            return null;
        }
        PieGraph pieGraph = WebUtils.convertMapToBean(graphBean.getObject(), PieGraph.class);
        if (null == pieGraph) {
            LOG.error("fromjson error. String=={}", graphBean.getObject().toString());
            return null;
        }

        String groupName = pieGraph.getChartId();
        if (!StringUtils.equals(HOST_STATUS_METRIC, groupName)) {
            LOG.error("metric is not exist, please check!");
            return null;
        }
        List<PieBean> points = getHostStatusMonitorData(lan);
        PieGraph pieGraphData = new PieGraph(pieGraph.getChartId(), points);
        pieGraphData.setTopInfo(pieGraph.isTopInfo());
        return pieGraphData;
    }

    /**
     * Builds the Good, Bad and Unknown slices. Their filter conditions always hold the English
     * names. Each node is then counted and listed in the slice for its health: GOOD, BAD, or
     * Unknown for anything else. It returns null when there are no nodes.
     */
    private List<PieBean> getHostStatusMonitorData(String lan) {
        String[] hostStatus = HEALTH_STATUS_EN;
        String[] hostStatusEn = HEALTH_STATUS_EN;
        if (StringUtils.equals(lan, "zh-cn")) {
            hostStatus = HEALTH_STATUS_CN;
        }
        if (null == hostStatus) {
            LOG.error("hostStatus is null");
            return null;
        }
        List<PieBean> pieBeanList = new ArrayList<>();
        for (int i = 0; i < hostStatus.length; i++) {
            PieBean pieBean = new PieBean();
            pieBean.setName(hostStatus[i]);
            Condition condition = new Condition(GetHostReqFieldEnum.dev_host_status.getLowerKey(), hostStatusEn[i]);
            pieBean.getHostsCondition().add(condition);
            pieBeanList.add(pieBean);
        }
        Collection<Node> nodeList = monitorService.getNodes();
        if (CollectionUtils.isEmpty(nodeList)) {
            return null;
        }
        for (Node node : nodeList) {
            if (null == node) {
                continue;
            }
            Health status = node.getHealth();
            String hostName = node.getHostName();
            PieBean pieBean = null;
            switch (status) {
                case GOOD:
                    pieBean = pieBeanList.get(0);
                    pieBean.addValue();
                    pieBean.addHosts(hostName);
                    break;
                case BAD:
                    pieBean = pieBeanList.get(1);
                    pieBean.addValue();
                    pieBean.addHosts(hostName);
                    break;
                default:
                    pieBean = pieBeanList.get(2);
                    pieBean.addValue();
                    pieBean.addHosts(hostName);
                    break;
            }
        }
        return pieBeanList;
    }

    /**
     * Looks up the metric among the Host service's metrics and returns its group. It returns the
     * name itself when the name is empty, the lookup returns nothing, or no metric matches. Each
     * call makes a controller request.
     */
    private String getMetricGroupByName(int clusterId, String metricName) {
        if (StringUtils.isEmpty(metricName)) {
            LOG.error("getMetricNameByGroup groupName is null.");
            return metricName;
        }
        List<Metric> metricList = controllerClient.getMetricsByService(clusterId, SERVICE_TYPE_HOST);
        if (CollectionUtils.isEmpty(metricList)) {
            LOG.error("getMetricNameByGroup metricList is null.");
            return metricName;
        }
        for (Metric metric : metricList) {
            if (StringUtils.equals(metric.getName(), metricName)) {
                return metric.getMetricGroup();
            }
        }
        return metricName;
    }

    /**
     * History for several charts over one host and time range. Each chart gets its own request
     * parameters with QUERY_DEFAULT. The output has one GraphBean per input chart, and its graph
     * is null for non-line charts or failed queries.
     */
    public List<GraphBean> getHistoryMonitorData(String hostName, long[] time, List<GraphBean> charts) {
        if (ValidateUtil.isNull(hostName, time, charts) || charts.isEmpty()) {
            LOG.error("Parameter is null,hostName={}, time={}, charts={}", hostName, time, charts);
            return null;
        }
        List<GraphBean> graphBeanList = new ArrayList<>();
        for (GraphBean graphBean : charts) {
            MonitorRequestParams monitorRequestParams = new MonitorRequestParams(time[0], time[1], hostName);
            monitorRequestParams.setMonitorRequestType(MonitorRequestType.QUERY_DEFAULT);
            BaseGraph rsp = getHistoryMonitorData(monitorRequestParams, graphBean);
            graphBeanList.add(new GraphBean(graphBean.getType(), rsp));
        }
        return graphBeanList;
    }

    /**
     * Only LINE charts produce data. Any other type gives a null graph.
     */
    private BaseGraph getHistoryMonitorData(MonitorRequestParams monitorRequestParams, GraphBean graphBean) {
        BaseGraph rsp = null;
        LineGraph graph = null;
        String type = graphBean.getType();
        if (StringUtils.isEmpty(type)) {
            LOG.error("type is null.null == type");
            return null;
        }
        if (MonitorChartType.LINE.name().equals(type)) {
            graph = getLineHistoryMonitorData(monitorRequestParams, graphBean);
        } else {
            LOG.warn("type is not equals LINE.type is ", type);
        }

        rsp = graph;
        return rsp;
    }

    /**
     * Dispatches one real-time chart by type. lan is used only by the pie chart, and an unknown
     * type gives null.
     */
    private BaseGraph getRealTimeMonitorData(String hostName, GraphBean graphBean, long[] time, String lan) {
        Object o = null;
        String type = graphBean.getType();
        if (StringUtils.isEmpty(type)) {
            LOG.error("Get RealTime monitor data fail for type is null.");
            return null;
        }
        if (MonitorChartType.LINE.name().equals(type)) {
            o = getLineRealTimeMonitorData(graphBean, hostName, time);
        } else if (MonitorChartType.BAR.name().equals(type)) {
            o = getBarRealTimeMonitorData(graphBean);
        } else if (MonitorChartType.PIE.name().equals(type)) {
            o = getPieRealTimeMonitorData(graphBean, lan);
        } else {
            LOG.info("Type is not equals LINE/BAR/PIE. Type is {}", type);
        }
        return (BaseGraph) o;
    }

    /**
     * Exports line-chart history to zipped CSV files. It returns 1 for invalid input or no rows,
     * and 4 when a query fails or all data is empty; otherwise the code comes from the writer (0,
     * 5 or 6). Charts that are not lines, or cannot be converted, are skipped. fileName only picks
     * the layout, because the writer names the files itself.
     */
    public int createCSVFile(long[] time, List<GraphBean> charts, String hostName, String path, String fileName,
            String serviceName, String lan) {
        // The cluster ID is fetched before validation, so even rejected calls contact the
        // controller.
        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        if (ValidateUtil.isEmpty(path, fileName) || ValidateUtil.isNull(time, charts) || charts.isEmpty()) {
            LOG.error("parameters is invalid.");
            return 1;
        }
        List<Map<String, List<BaseMetricInfoBean>>> monitorDataList = new ArrayList<>();
        List<BaseGraph> grapthList = new ArrayList<>();
        for (GraphBean graphBean : charts) {
            String type = graphBean.getType();
            if (MonitorChartType.LINE.name().equals(type)) {
                LineGraph lineGraph = WebUtils.convertMapToBean(graphBean.getObject(), LineGraph.class);
                if (lineGraph == null) {
                    continue;
                }
                Map<String, List<BaseMetricInfoBean>> monitorDataMap = exportLineMonitorDataByPMS(lineGraph, hostName, time);
                if (null == monitorDataMap) {
                    LOG.error("Failed to query history data.");
                    return 4;
                }
                grapthList.add(lineGraph);
                LOG.debug("Queried monitorDataMap is {}", monitorDataMap);
                monitorDataList.add(monitorDataMap);
            }
        }
        Map<String, List<BaseMetricInfoBean>> allHistoryData = MonitorUtils.mergerMonitorHistoryDataList(monitorDataList);
        if (null == allHistoryData || allHistoryData.isEmpty()) {
            LOG.error("History data is null or empty.");
            return 4;
        }
        List<String> titleList = MonitorUtils.getCSVFileTitle(lan);
        // A file name starting with "REPORT" selects the layout grouped by metric group. Any other
        // name gives rows ordered by chart series.
        if (!StringUtils.startsWith(fileName, REPORT_TYPE)) {
            List<String[]> infoList = parseExportData(clusterId, allHistoryData, hostName, serviceName, lan, grapthList);
            if (CollectionUtils.isEmpty(infoList)) {
                LOG.error("Get history data with titles and list are null");
                return 1;
            }
            int createCSVRtnCode = createCSVFile(infoList, titleList, path);
            return createCSVRtnCode;
        } else {
            return getCreateCSVRtnCode(hostName, path, serviceName, lan, allHistoryData);
        }
    }

    /**
     * Builds the report layout rows and writes them. It returns 1 when nothing can be built,
     * otherwise the writer's code.
     */
    private int getCreateCSVRtnCode(String hostName, String path, String serviceName, String lan,
            Map<String, List<BaseMetricInfoBean>> allHistoryData) {
        Map<String, List<String[]>> infoMap = parseExportDataForReport(allHistoryData, hostName, serviceName, lan);
        if (CollectionUtils.isEmpty(infoMap)) {
            LOG.error("Get history data with titles and list are null");
            return 1;
        }
        List<String> titleList = getTitleList(lan);
        int createCSVRtnCode = createCSVFileForReport(infoMap, titleList, path);
        return createCSVRtnCode;
    }

    /**
     * Parameter-object version of the export. It picks the data type per chart and, for service
     * queries, reduces sub-metric data to each device's active node before merging. The return
     * codes match the other overload.
     */
    @Override
    public int createCSVFile(MonitorRequestParams monitorRequestParams, List<GraphBean> charts, String lan) {
        if (ValidateUtil.isNull(monitorRequestParams, monitorRequestParams.getTime(), charts)
                || ValidateUtil.isEmpty(monitorRequestParams.getPath(), monitorRequestParams.getFileName())
                || charts.isEmpty()) {
            LOG.error("parameters is invalid.");
            return 1;
        }
        int clusterId = WebUtils.getUniqueClusterId(controllerClient);
        List<Map<String, List<BaseMetricInfoBean>>> monitorDataList = new ArrayList<>();
        List<BaseGraph> grapthList = new ArrayList<>();
        for (GraphBean graphBean : charts) {
            String type = graphBean.getType();
            if (MonitorChartType.LINE.name().equals(type)) {
                LineGraph lineGraph = WebUtils.convertMapToBean(graphBean.getObject(), LineGraph.class);
                if (lineGraph == null) {
                    continue;
                }
                String monitorDataType = getMonitorDataType(monitorRequestParams, lineGraph);
                Map<String, List<BaseMetricInfoBean>> monitorDataMap =
                        exportLineMonitorDataByPMS(monitorRequestParams, lineGraph, monitorDataType);
                if (null == monitorDataMap) {
                    LOG.error("Failed to query history data.");
                    return 4;
                }
                monitorDataMap = filterServiceSubMetricData(monitorDataMap, lineGraph.getSeriesArray(),
                        monitorRequestParams.getMonitorRequestType(), monitorDataType);
                grapthList.add(lineGraph);
                monitorDataList.add(monitorDataMap);
            }
        }
        Map<String, List<BaseMetricInfoBean>> allHistoryData = MonitorUtils.mergerMonitorHistoryDataList(monitorDataList);
        if (null == allHistoryData || allHistoryData.isEmpty()) {
            LOG.error("History data is empty.");
            return 4;
        }
        List<String> titleList = MonitorUtils.getCSVFileTitle(lan);
        if (!StringUtils.startsWith(monitorRequestParams.getFileName(), REPORT_TYPE)) {
            List<String[]> infoList = parseExportData(clusterId, allHistoryData, monitorRequestParams.getHostName(),
                    monitorRequestParams.getServiceName(), lan, grapthList);
            if (CollectionUtils.isEmpty(infoList)) {
                LOG.error("Get history data with titles and list are null");
                return 1;
            }
            return createCSVFile(infoList, titleList, monitorRequestParams.getPath());
        } else {
            return packageMonitorMetric(monitorRequestParams, lan, allHistoryData);
        }
    }

    /**
     * Picks the data-type suffix from the request time span and the chart's smallest interval. It
     * may return "monitorType error", which the export query turns into code 4.
     */
    private String getMonitorDataType(MonitorRequestParams monitorRequestParams, LineGraph lineGraph) {
        int period = getMinMettricPeriod(lineGraph.getSeriesArray());
        List<String> cepTypeList = monitorService.getCepTypeForDBValueList();
        return MonitorUtils.getMonitorTypeByQueryTime(monitorRequestParams.getTime(), period, cepTypeList);
    }

    /**
     * Report layout for the parameter-object export: rows grouped by metric group, written with
     * the four report column titles.
     */
    private int packageMonitorMetric(MonitorRequestParams monitorRequestParams, String lan,
            Map<String, List<BaseMetricInfoBean>> allHistoryData) {
        Map<String, List<String[]>> infoMap =
                parseExportDataForReport(allHistoryData, monitorRequestParams.getHostName(),
                        monitorRequestParams.getServiceName(), lan);
        if (CollectionUtils.isEmpty(infoMap)) {
            LOG.error("Get history data with titles and list are null");
            return 1;
        }
        List<String> titleList = getTitleList(lan);
        return createCSVFileForReport(infoMap, titleList, monitorRequestParams.getPath());
    }

    /**
     * Column titles for the report layout. Their order must match the report rows: time, display
     * name, group with unit, value.
     */
    private static List<String> getTitleList(String lan) {
        List<String> titleList = new ArrayList<>();
        titleList.add(LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_HISTORYDATA_0001"));
        titleList
                .add(LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_HISTORYDATA_0005"));
        titleList.add(LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_HISTORYDATA_0003"));
        titleList.add(LanguageRepository.getLanResById(lan, "RESID_OM_MONITOR_HISTORYDATA_0004"));
        return titleList;
    }

    /**
     * For QUERY_SERVICE requests only, replaces each device-bound series' data with one
     * active-node sample per timestamp. Keys whose filtered list is empty disappear. Series
     * sharing an ID append to the same list. It changes and returns originalMap itself, but
     * returns a new empty map when either input is empty.
     */
    Map<String, List<BaseMetricInfoBean>> filterServiceSubMetricData(
            Map<String, List<BaseMetricInfoBean>> originalMap, List<MonitorData> monitorDatas,
            MonitorRequestType monitorRequestType, String monitorDataType) {
        if (MapUtils.isEmpty(originalMap) || CollectionUtils.isEmpty(monitorDatas)) {
            LOG.warn("filterServiceSubMetricData : originalMap is null or monitorDatas is null.");
            return new HashMap<>();
        }
        Map<String, List<BaseMetricInfoBean>> filterDataMap = new HashMap<>();
        Set<String> serviceMetrics = new HashSet<>();
        for (MonitorData monitorData : monitorDatas) {
            if (!StringUtils.isEmpty(monitorData.getDeviceName())
                    && MonitorRequestType.QUERY_SERVICE.equals(monitorRequestType)) {
                String seriesIdWithType = String
                        .format(Locale.ENGLISH, "%s%s", monitorData.getSeriesId(), monitorDataType);
                serviceMetrics.add(seriesIdWithType);
                List<BaseMetricInfoBean> valueList = originalMap.get(seriesIdWithType);
                valueList = getHistoryDataForSubMetricByType(valueList, monitorData.getDeviceName());
                if (CollectionUtils.isEmpty(valueList)) {
                    continue;
                }
                if (!filterDataMap.containsKey(seriesIdWithType)) {
                    filterDataMap.put(seriesIdWithType, new ArrayList<>());
                }
                filterDataMap.get(seriesIdWithType).addAll(valueList);
            }
        }
        // All raw lists are removed before the filtered ones go in, so a key with no surviving
        // samples is dropped instead of keeping raw data.
        for (String serviceMetric : serviceMetrics) {
            originalMap.remove(serviceMetric);
        }
        originalMap.putAll(filterDataMap);
        return originalMap;
    }

    /**
     * Keeps the first series for each series ID, in input order.
     */
    List<MonitorData> removeDuplicateMonitors(List<MonitorData> monitorDatas) {
        List<MonitorData> newMonitorDatas = new ArrayList<>();
        if (CollectionUtils.isEmpty(monitorDatas)) {
            return newMonitorDatas;
        }
        Set<String> seriesIdSet = new HashSet<>();
        for (MonitorData data : monitorDatas) {
            if (seriesIdSet.contains(data.getSeriesId())) {
                continue;
            }
            seriesIdSet.add(data.getSeriesId());
            newMonitorDatas.add(data);
        }
        return newMonitorDatas;
    }

    /**
     * Writes rows into CSV files of at most 60000 rows, zips the directory into path + ".zip" and
     * deletes the directory. 130000 rows give chunks [0,60000), [60000,120000) and
     * [120000,130000). It returns 1 for empty input or when the directory cannot be created, 5 if
     * any chunk or the zip fails, 6 if deletion fails, and otherwise 0.
     */
    public int createCSVFile(List<String[]> infoList, List<String> titleList, String path) {
        if (CollectionUtils.isEmpty(infoList)) {
            LOG.error("parameter is error,infoList is null or empty");
            return 1;
        }
        if (CollectionUtils.isEmpty(titleList)) {
            LOG.error("parameter is error,titleList is null or empty");
            return 1;
        }
        // 创建目录
        if (!DownloadFileUtil.createDir(path)) {
            return 1;
        }
        int csvFileIndex = 0;
        int result = 0;
        int pageLimit = 60000;
        // startIndex starts one page below zero, so the first pass begins at 0. The loop ends once
        // endIndex has been clamped to the row count.
        int startIndex = 0 - pageLimit;
        int endIndex = 0;
        while (infoList.size() > endIndex) {
            startIndex = startIndex + pageLimit;
            endIndex = endIndex + pageLimit;
            if (endIndex > infoList.size()) {
                endIndex = infoList.size();
            }
            // File names combine a timestamp to the second with the chunk index. The index keeps
            // chunks written within the same second apart.
            String fileName = String.format(Locale.ENGLISH, "metricHistoryData_%s_%s.csv",
                    new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()), csvFileIndex);
            int returnCode = CreateCSV.createDataFile(infoList, startIndex, endIndex, titleList, path, fileName);
            // Only code 5 is remembered. A chunk returning 1 is logged, and its index is reused
            // for the next chunk.
            result = (returnCode == 5) ? returnCode : result;
            if (returnCode == 1) {
                LOG.error("Get history data with titles and list are null");
            } else {
                csvFileIndex++;
            }
        }
        // zip
        if (!DownloadFileUtil.zipFiles(path, path + ".zip")) {
            return 5;
        }
        try {
            DownloadFileUtil.deleteDirectory(path);
        } catch (Exception e) {
            LOG.error("Delete directory error.", e);
            return 6;
        }
        return result;
    }

    /**
     * Same paging as createCSVFile. The name carries a timestamp to the second and a chunk index.
     * Row order follows the map's iteration order.
     */
    public int createCSVFileForReport(Map<String, List<String[]>> infoMap, List<String> titleList,
            String path) {
        if (CollectionUtils.isEmpty(infoMap)) {
            LOG.error("parameter is error,infoMap is null or empty");
            return 1;
        }
        if (null == titleList || titleList.isEmpty()) {
            LOG.error("parameter is error,titleList is null or empty");
            return 1;
        }
        // 创建目录
        if (!DownloadFileUtil.createDir(path)) {
            return 1;
        }
        // Rows from all groups are joined in the map's iteration order before paging.
        List<String[]> infoList = new ArrayList<>();
        for (Map.Entry<String, List<String[]>> entry : infoMap.entrySet()) {
            infoList.addAll(entry.getValue());
        }
        int csvFileIndex = 0;
        int result = 0;
        int pageLimit = 60000;
        int startIndex = 0 - pageLimit;
        int endIndex = 0;
        while (infoList.size() > endIndex) {
            startIndex = startIndex + pageLimit;
            endIndex = endIndex + pageLimit;
            endIndex = Math.min(endIndex, infoList.size());
            // Here the index advances for every chunk, even one that returned 1.
            String fileName = String.format(Locale.ENGLISH, "metricHistoryData_%s_%s.csv",
                    new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(System.currentTimeMillis()), csvFileIndex++);
            int returnCode = CreateCSV.createDataFile(infoList, startIndex, endIndex, titleList, path, fileName);
            result = (returnCode == 5) ? returnCode : result;
            if (returnCode == 1) {
                LOG.error("Get history data with titles and list are null");
            }
        }
        // zip
        if (!DownloadFileUtil.zipFiles(path, path + ".zip")) {
            return 5;
        }
        try {
            DownloadFileUtil.deleteDirectory(path);
        } catch (Exception e) {
            LOG.error("Error when Deleting directory. ", e);
            return 6;
        }
        return result;
    }

    /**
     * Same paging, zipping and return codes as createCSVFile, but files are named with the
     * caller's base name plus the index, as in "name_0.csv". Empty path or filename returns 1.
     */
    public int createCSVFileByName(List<String[]> infoList, List<String> titleList, String path, String filename) {
        if (null == infoList || infoList.isEmpty()) {
            LOG.error("paramater is error,infoList is null or empty");
            return 1;
        }
        if (null == titleList || titleList.isEmpty()) {
            LOG.error("paramater is error,titleList is null or empty");
            return 1;
        }
        if (StringUtils.isEmpty(path)) {
            LOG.error("paramater is error, path is null or empty");
            return 1;
        }
        if (StringUtils.isEmpty(filename)) {
            LOG.error("paramater is error, filename is null or empty");
            return 1;
        }
        // 创建目录
        if (!DownloadFileUtil.createDir(path)) {
            return 1;
        }
        int fileIndex = 0;
        int result = 0;
        int pageLimit = 60000;
        int startIndex = 0 - pageLimit;
        int endIndex = 0;
        while (infoList.size() > endIndex) {
            startIndex = startIndex + pageLimit;
            endIndex = endIndex + pageLimit;
            if (endIndex > infoList.size()) {
                endIndex = infoList.size();
            }
            // The index advances only after a chunk that did not return 1.
            String fileName = String.format(Locale.ENGLISH, "%s_%s.csv", filename, fileIndex);
            int returnCode = CreateCSV.createDataFile(infoList, startIndex, endIndex, titleList, path, fileName);
            result = (returnCode == 5) ? returnCode : result;
            if (returnCode == 1) {
                LOG.error("Get history data with titles and list are null");
            } else {
                fileIndex++;
            }
        }
        // zip
        if (!DownloadFileUtil.zipFiles(path, path + ".zip")) {
            return 5;
        }
        try {
            DownloadFileUtil.deleteDirectory(path);
        } catch (Exception e) {
            LOG.error("Delete directory error. ", e);
            return 6;
        }
        return result;
    }

    /**
     * Builds rows of {time, location, display name with unit, value} for each metric entry. Rows
     * are sorted per entry and grouped under the normalized metric ID, then emitted in the order
     * of the charts' series. Metrics matching no series ID are left out.
     */
    private List<String[]> parseExportData(int clusterId, Map<String, List<BaseMetricInfoBean>> data, String hostName,
            String serviceName, String lan, List<BaseGraph> graphList) {
        Map<String, List<String[]>> groupMap = new HashMap<>();
        List<String[]> retList = new ArrayList<>();
        Iterator<Map.Entry<String, List<BaseMetricInfoBean>>> it = data.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<BaseMetricInfoBean>> metricDataEntry = it.next();
            String metricId = metricDataEntry.getKey();
            List<BaseMetricInfoBean> metricInfos = metricDataEntry.getValue();
            // Normalizing merges entries that differ only by a numeric suffix into one group.
            metricId = normalizeMetricId(metricId);
            String description = getMetricDisplayName(metricId, lan);
            // The unit is looked up from the controller once per metric entry.
            String unit = controllerClient.getUnitByMetricName(clusterId, metricId);
            List<String[]> metricList = new ArrayList<>();
            for (BaseMetricInfoBean info : metricInfos) {
                String metricDisplayNameWithUnit =
                        buildMetricDisplayNameWithUnit(String.valueOf(info.getNode()), description, unit);
                String time = String.valueOf(info.getTime());
                String value = String.valueOf(info.getItemValue());
                value = MonitorUtils.getPrecisionOfValue(value);
                // Location depends on the request's host name: a service-level export derives it
                // from the node, otherwise the host name itself is used.
                String node = getExportLocationInfo(String.valueOf(info.getNode()), hostName, serviceName);
                // Rows missing time, value or location are skipped, as are rows whose time cannot
                // be formatted below.
                if (ValidateUtil.isEmpty(time, value, node)) {
                    LOG.warn("Get error data for time or node or value is null.");
                    continue;
                }

                time = formatDate(time);
                if (StringUtils.isEmpty(time)) {
                    continue;
                }

                String[] valueArray = {time, node, metricDisplayNameWithUnit, value};
                metricList.add(valueArray);
            }
            Collections.sort(metricList, new MericsComparator());
            if (!groupMap.containsKey(metricId)) {
                groupMap.put(metricId, new ArrayList<>());
            }
            groupMap.get(metricId).addAll(metricList);
        }
        // The output follows the chart and series order, not the map order.
        retList = addMonitorDataToList(graphList, groupMap, retList);
        return retList;
    }

    /**
     * Appends the rows of each line chart's series, once per distinct series ID, looking up each
     * group by that ID. Charts that are not lines are skipped. retList is extended and returned.
     */
    private List<String[]> addMonitorDataToList(List<BaseGraph> graphList, Map<String, List<String[]>> groupMap,
            List<String[]> retList) {
        for (BaseGraph graph : graphList) {
            if (!(graph instanceof LineGraph)) {
                LOG.warn("{} graph is not line graph, can't export data.", graph.getChartId());
                continue;
            }
            LineGraph lineGraph = (LineGraph) graph;
            List<MonitorData> seriesArray = removeDuplicateMonitors(lineGraph.getSeriesArray());
            for (MonitorData monitorData : seriesArray) {
                List<String[]> tmpList = groupMap.get(monitorData.getSeriesId());
                if (CollectionUtils.isEmpty(tmpList)) {
                    LOG.warn("seriesId is not in group map: seriesId={}.", monitorData.getSeriesId());
                    continue;
                }
                retList.addAll(tmpList);
            }
        }
        return retList;
    }

    /**
     * Formats a millisecond timestamp with DFSTR in the JVM's default time zone. Text that is not
     * a whole number returns "", which the caller skips.
     */
    private String formatDate(String time) {
        try {
            Date date = new Date(Long.parseLong(time));
            time = new SimpleDateFormat(DFSTR).format(date);
        } catch (NumberFormatException e) {
            LOG.warn("Parse data error.");
            return "";
        }

        return time;
    }

    /**
     * Report layout: rows of {time, display name, group title with unit, value}, grouped by the
     * metric's group title, so metrics in one group share a key. A metric with no display name
     * contributes no rows.
     */
    private Map<String, List<String[]>> parseExportDataForReport(Map<String, List<BaseMetricInfoBean>> data,
            String hostName, String serviceName, String lan) {
        Map<String, List<String[]>> retMap = new HashMap<>();
        Iterator<Map.Entry<String, List<BaseMetricInfoBean>>> it = data.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<BaseMetricInfoBean>> metricDataEntry = it.next();
            String metricId = metricDataEntry.getKey();
            List<BaseMetricInfoBean> metricInfos = metricDataEntry.getValue();
            metricId = normalizeMetricId(metricId);
            // The cluster ID, metric group and unit are fetched from the controller again for
            // every metric entry.
            int uniqueClusterId = WebUtils.getUniqueClusterId(controllerClient);
            String metricGroup = MonitorUtils.getMonitorTitle(lan, getMetricGroupByName(uniqueClusterId, metricId));
            String metricDisplayName = null;
            MonitorMetricProperty metricDescription =
                    MonitorMetricConfigReader.getInstance().getMetricProperty(lan, metricId);
            if (metricDescription != null) {
                metricDisplayName = metricDescription.getMetricDisplayName();
            }
            String unit = controllerClient.getUnitByMetricName(uniqueClusterId, metricId);
            // A non-empty unit is wrapped in parentheses and appended to the group title: a unit
            // "%" gives "Group(%)".
            unit = StringUtils.isNotEmpty(unit) ? "(" + unit + ")" : "";
            String metricDesc = String.format(Locale.ENGLISH, "%s%s", metricGroup, unit);
            List<String[]> metricList = new ArrayList<>();
            for (BaseMetricInfoBean info : metricInfos) {
                String time = String.valueOf(info.getTime());
                String value = String.valueOf(info.getItemValue());
                value = MonitorUtils.getPrecisionOfValue(value);
                // metricDisplayName is part of the check, so every row of a metric without a
                // display name is skipped.
                if (ValidateUtil.isEmpty(time, value, metricDisplayName)) {
                    LOG.warn("Get error data for time or node or value is null.");
                    continue;
                }

                // {"time","location","index","indexValue"}
                try {
                    Date date = new Date(Long.parseLong(time));
                    time = new SimpleDateFormat(DFSTR).format(date);
                } catch (NumberFormatException e) {
                    LOG.warn("Parse data error.");
                    continue;
                }

                String[] valueArray = {time, metricDisplayName, metricDesc, value};
                metricList.add(valueArray);
            }
            Collections.sort(metricList, new MericsComparator());
            if (!retMap.containsKey(metricGroup)) {
                retMap.put(metricGroup, new ArrayList<>());
            }
            retMap.get(metricGroup).addAll(metricList);
        }
        return retMap;
    }

    // Suppose metricID = "dev_host_status_1"
    private String normalizeMetricId(String metricId) {
        // Drops the last underscore segment when it parses as a non-zero integer. "a_1" becomes
        // "a", while "a_0" and "a_x" stay as they are.
        String[] metrics = metricId.split("_");
        int length = metrics.length;
        int suffix = 0;
        try {
            suffix = Integer.parseInt(metrics[length - 1]);
        } catch (NumberFormatException e) {
            LOG.error("metric is not int.");
            return metricId;
        }
        int index = metricId.lastIndexOf("_");
        if (suffix != 0 && index != -1) {
            metricId = metricId.substring(0, index);
        }
        return metricId;
    }

    /**
     * Returns the configured display name for the language, the metric name itself when none is
     * configured, or "" for an empty name.
     */
    private String getMetricDisplayName(String metricName, String lan) {
        if (StringUtils.isEmpty(metricName)) {
            LOG.error("metricName null.");
            return "";
        }
        MonitorMetricProperty metricDescription =
                MonitorMetricConfigReader.getInstance().getMetricProperty(lan, metricName);
        if (metricDescription == null) {
            LOG.warn("Metric : " + metricName + "'s description is null.");
            return metricName;
        }
        return metricDescription.getMetricDisplayName();
    }

    /**
     * Puts the node's sub-index before the description and the unit in parentheses after it. Node
     * "h@m@d1_active", description "D" and unit "%" give "d1 D(%)". Empty parts are left out along
     * with their space or parentheses.
     */
    private String buildMetricDisplayNameWithUnit(String node, String description, String unit) {
        description = StringUtils.trimToEmpty(description);
        unit = StringUtils.trimToEmpty(unit);
        unit = StringUtils.isNotEmpty(unit) ? "(" + unit + ")" : "";
        String subIndex = StringUtils.trimToEmpty(getMetricvalueFromNodeInfo(node));
        subIndex = StringUtils.isNotEmpty(subIndex) ? subIndex + " " : "";
        return String.format(Locale.ENGLISH, "%s%s%s", subIndex, description, unit);
    }

    /**
     * get the value from metric include monitorProperty.
     *
     * @param node node include metric property.
     * @return the value from metric.
     */
    public String getMetricvalueFromNodeInfo(String node) {
        if (StringUtils.isEmpty(node)) {
            return "";
        }
        String subIndex = "";
        int indexOfGroupSplit =
                node.lastIndexOf("@m@");
        int indexOfUnderSep = node.lastIndexOf("_");
        if ((indexOfGroupSplit != -1) && (indexOfUnderSep != -1)) {
            subIndex = node.substring(indexOfGroupSplit + "@m@".length(), indexOfUnderSep);
        }
        return subIndex;
    }

    /**
     * Expands a node type into the node names used by queries. An empty type gives an immutable
     * empty list.
     */
    public List<String> getHostNames(String nodeType, List<String> metricList) {
        if (StringUtils.isEmpty(nodeType)) {
            LOG.warn("NodeType is empty.");
            return Collections.emptyList();
        }
        return getDefaultNodeNames(nodeType, metricList);
    }

    /**
     * There are three modes. "_active" adds metric names that contain "_allhost" and, for names
     * ending "_1", the name with "_1" replaced by "_allhost"; if any metric lacks "_allhost",
     * every host plus "_active" is added as well. "_allhost" gives every host's active and standby
     * names. Any other type gives type plus "_allhost", then addHostName: "h1" with ["m_1"] gives
     * [h1_allhost, h1_standby, h1_active, m_allhost].
     */
    private List<String> getDefaultNodeNames(String nodeType, List<String> metricList) {
        List<String> nodeNameList = new ArrayList<>();
        if ("_active".equals(nodeType)) {
            List<String> hostNameList = monitorService.getHostNames();
            if (CollectionUtils.isEmpty(hostNameList)) {
                return nodeNameList;
            }
            boolean isAllHostMetric = true;
            for (String metric : metricList) {
                if (metric.contains("_allhost")) {
                    nodeNameList.add(metric);
                } else {
                    isAllHostMetric = false;
                }
                if (metric.endsWith("_1")) {
                    String scopeHostName = metric.replace("_1", "_allhost");
                    nodeNameList.add(scopeHostName);
                }
            }
            // Host names are added only when some metric is not host-wide. When all metrics carry
            // "_allhost", the metric names alone select the nodes.
            if (!isAllHostMetric) {
                for (String name : hostNameList) {
                    nodeNameList.add(name + "_active");
                }
            }
        } else if ("_allhost".equals(nodeType)) {
            List<String> hostNameList = monitorService.getHostNames();
            if (CollectionUtils.isEmpty(hostNameList)) {
                return nodeNameList;
            }
            for (String name : hostNameList) {
                nodeNameList.add(name + "_active");
                nodeNameList.add(name + "_standby");
            }
        } else {
            nodeNameList.add(nodeType + "_allhost");
            addHostName(nodeNameList, metricList, nodeType);
        }
        return nodeNameList;
    }

    private String getFuzzyHostNameForSubMetric(String deviceName, MonitorRequestType requestType) {
        String fuzzyNodeName = "";
        LOG.debug("Enter getFuzzyHostNameForSubMetric, deviceName is {}, requestType is {}.",
                deviceName, requestType);
        if (requestType == null) {
            LOG.info("Request type is null, get default fuzzy nodeName {}.", fuzzyNodeName);
            fuzzyNodeName = deviceName;
            return fuzzyNodeName;
        }
        switch (requestType) {
            case QUERY_SERVICE:
                fuzzyNodeName = StringUtils.substringAfter(deviceName, "@m@") + "_active";
                break;
            case QUERY_ROLE:
            case QUERY_HOST:
            case QUERY_REPORT:
            case QUERY_DEFAULT:
                fuzzyNodeName = deviceName;
                break;
            default:
                LOG.warn("Request type is {}, get default fuzzy nodeName {}.", requestType, fuzzyNodeName);
                fuzzyNodeName = deviceName;
                break;
        }
        LOG.debug("Leave getFuzzyHostNameForSubMetric, fuzzy nodeName is {}.", fuzzyNodeName);
        return fuzzyNodeName;
    }

    /**
     * Node names for a device: first the device plus "_allhost", with "_rt" added when the data
     * type is "_rt" in any case, then the names from addHostName. "d" with "_rt" and no metrics
     * gives [d_allhost_rt, d_standby, d_active]. An empty device name gives an empty list.
     */
    public List<String> getHostNamesForSubMetric(String deviceName, List<String> metricList, String metricDataType) {
        List<String> nodeNames = new ArrayList<>();
        if (StringUtils.isEmpty(deviceName)) {
            LOG.warn("hostName is empty.");
            return nodeNames;
        }
        if ("_rt".equalsIgnoreCase(metricDataType)) {
            nodeNames.add(
                    new StringBuilder().append(deviceName).append("_allhost").append("_rt").toString());
        } else {
            nodeNames.add(deviceName + "_allhost");
        }
        addHostName(nodeNames, metricList, deviceName);
        LOG.debug("Get nodeNames for submetric are {}.", nodeNames);
        return nodeNames;
    }

    /**
     * Appends hostName's standby and active names, then any metric names containing "_allhost",
     * and for names ending "_1" the name with "_1" replaced by "_allhost". Duplicates are not
     * removed.
     */
    private void addHostName(List<String> hostNames, List<String> metricList, String hostName) {
        hostNames.add(hostName + "_standby");
        hostNames.add(hostName + "_active");
        for (String metric : metricList) {
            if (metric.contains("_allhost")) {
                hostNames.add(metric);
            }
            if (metric.endsWith("_1")) {
                String scopeHostName = metric.replace("_1", "_allhost");
                hostNames.add(scopeHostName);
            }
        }
    }

    /**
     * Real-time data for several charts. Null chart entries are skipped without a placeholder, and
     * other charts get a GraphBean whose graph may be null. time is not checked here; the line
     * path reads it later.
     */
    @Override
    public List<GraphBean> getRealTimeMonitorData(String hostName, List<GraphBean> charts, long[] time, String lan) {
        if (ValidateUtil.isNull(hostName, charts) || charts.isEmpty()) {
            LOG.error("Parameter is null,hostName={}, charts={},time={}", hostName, charts, time);
            return null;
        }

        List<GraphBean> graphBeanList = new ArrayList<>();
        for (GraphBean graphBean : charts) {
            if (null == graphBean) {
                continue;
            }
            BaseGraph rsp = getRealTimeMonitorData(hostName, graphBean, time, lan);
            graphBeanList.add(new GraphBean(graphBean.getType(), rsp));
        }
        return graphBeanList;
    }

    /**
     * get export location of monitorData by node, hostName and serviceName.
     *
     * @param node request param for monitorData.
     * @param hostName request param for monitorData.
     * @param serviceName request param for monitorData.
     * @return location location of monitorData.
     */
    private String getExportLocationInfo(String node, String hostName, String serviceName) {
        String location = "";
        if (ValidateUtil.isEmpty(node, hostName)) {
            LOG.error("Get host location information failed for parameter is empty.");
            return location;
        }
        // "_active" as the host name marks a service-level export, where the location is built
        // from the node and service name, not from a host.
        if ("_active".equals(hostName)) {
            if (node.contains("@m@")) {
                // For node "h@m@d1_active" and service "S", the part "@m@d1_active" loses its
                // status to give "@m@d1". The prefixed result "S@m@d1" becomes "S_d1" after the
                // replacement below.
                String subMetricInfo = node.substring(node.indexOf("@m@"), node.length());
                location = removeHostStatusInfo(subMetricInfo);
                location = String.format(Locale.ENGLISH, "%s%s", serviceName, location);
            } else if (ValidateUtil.isEmpty(serviceName)) {
                location = REPORT_TYPE;
            } else {
                location = serviceName;
            }
        } else {
            location = hostName;
        }
        // Every "@m@" marker is turned into an underscore, including one inside a plain host name.
        location = location.replace("@m@", "_");
        return location;
    }

    private String removeHostStatusInfo(String hostNode) {
        String node;
        if (hostNode.endsWith("_standby")) {
            node = hostNode.substring(0, hostNode.indexOf("_standby"));
        } else if (hostNode.endsWith("_active")) {
            node = hostNode.substring(0, hostNode.indexOf("_active"));
        } else {
            LOG.warn("Host : " + hostNode + " monitorData don't contains status information.");
            node = hostNode;
        }
        return node;
    }

    /**
     * get metric information from the cache, or from the controller when it is not cached.
     *
     * @param metricName metric name.
     * @return boardDisplayBean include dataType and unit.
     */
    private BoardDisplayBean getDisplayInfo(String metricName) {
        // Only successful lookups are cached, so a metric the controller does not know is queried
        // again on every call. Errors are logged and null is returned.
        BoardDisplayBean metricInfo = metricInfoMap.get(metricName);
        if (null == metricInfo) {
            LOG.info("get metricInfo from metricInfoMap is null, query metricInfo from controller, metricName = {}.",
                    metricName);
            try {
                int clusterId = WebUtils.getUniqueClusterId(controllerClient);
                metricInfo = controllerClient.getMetricInfoByMetricName(clusterId, metricName);
                if (null != metricInfo) {
                    metricInfoMap.put(metricName, metricInfo);
                } else {
                    LOG.warn("getMetricInfoByMetricName failed, metricInfo is null, metricName is {}.", metricName);
                }
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
        }
        return metricInfo;
    }

    /**
     * Returns the collection interval of the metric plus "_rt" for real-time queries, or plus
     * monitorDataType for history, in the service's unit. An empty key returns 0, which makes
     * callers skip gap handling.
     */
    private int getCollectPeriod(String metricKey, String monitorDataType, boolean isRealTimeQuery) {
        int period = 0;
        if (StringUtils.isEmpty(metricKey)) {
            LOG.error("Input metricKey is null.");
            return period;
        }
        String metricName = null;
        if (isRealTimeQuery) {
            metricName = metricKey + "_rt";
        } else {
            metricName = metricKey + monitorDataType;
        }
        period = monitorService.getIntervalByMetric(metricName);
        LOG.debug("metricName is {}, isRealTimeQuery is {}, period is {}", metricName, isRealTimeQuery, period);
        return period;
    }

    /**
     * Builds one placeholder sample with value "null" at the next period boundary after the
     * request end. The end 95000 with an interval of 30 (30000 ms) gives 120000.
     */
    private List<BaseMetricInfoBean> getDefaultRealTimeDataValue(String metricKey, long[] time) {
        List<BaseMetricInfoBean> defaultRealTimeDataValue = new ArrayList<>();
        BaseMetricInfoBean defaultMetricInfoBean = new BaseMetricInfoBean();
        defaultMetricInfoBean.setMetricKey(metricKey);
        defaultMetricInfoBean.setItemValue("null");
        int period = monitorService.getIntervalByMetric(metricKey + "_rt") * MILLISECOND;
        long nextTime = rebuiltNextTime(time, period);
        BigDecimal defaultTime = new BigDecimal(nextTime);
        defaultMetricInfoBean.setTime(defaultTime);
        defaultRealTimeDataValue.add(defaultMetricInfoBean);
        return defaultRealTimeDataValue;
    }

    /**
     * Returns the next multiple of period strictly after the end time: 95000 and 90000 both give
     * 120000 for a period of 30000. A period of 0 or an array not of length 2 returns reqTime[1].
     */
    private long rebuiltNextTime(long[] reqTime, int period) {
        if (reqTime.length != 2) {
            LOG.error("reqTime array error, reqTime is ", reqTime);
            return reqTime[1];
        }
        if (period == 0) {
            LOG.error("period is 0.");
            return reqTime[1];
        }
        long endTime = reqTime[1];
        return (endTime - endTime % period) + period;
    }

    /**
     * Rounds to the nearest multiple of period, with an exact half rounding down. For 30000: 44000
     * gives 30000, 45000 gives 30000 and 46000 gives 60000. A period of 0 or an exact multiple is
     * returned unchanged.
     */
    private BigDecimal rebuildPeriodTime(BigDecimal orgTime, int period) {
        if (period == 0) {
            return orgTime;
        }
        long remainder = orgTime.longValue() % period;
        if (remainder == 0) {
            return orgTime;
        }

        BigDecimal bigRemainder = new BigDecimal(remainder);
        if (remainder > period / 2) {
            return orgTime.subtract(bigRemainder).add(new BigDecimal(period));
        } else {
            return orgTime.subtract(bigRemainder);
        }
    }

    /**
     * Pie chart without a language argument. A null language makes the slices use the English
     * names.
     */
    public PieGraph getPieRealTimeMonitorData(GraphBean graphBean) {
        if (null == graphBean || null == graphBean.getObject()) {
            LOG.error("Parameter is error.null == graphBean or null == graphBean.getObject()");
            return null;
        }

        PieGraph pieGraph = WebUtils.convertMapToBean(graphBean.getObject(), PieGraph.class);
        if (null == pieGraph) {
            LOG.error("fromjson error.String=={}", graphBean.getObject().toString());
            return null;
        }
        String groupName = pieGraph.getChartId();
        if (!StringUtils.equals(HOST_STATUS_METRIC, groupName)) {
            LOG.error("metric is not exist, please check!");

            return null;
        }

        List<PieBean> points = getHostStatusMonitorData(null);
        PieGraph pieGraphData = new PieGraph(pieGraph.getChartId(), points);
        pieGraphData.setTopInfo(pieGraph.isTopInfo());
        return pieGraphData;
    }

    /**
     * Overload without a language: same skipping of null charts, with pie charts built with
     * English names.
     */
    public List<GraphBean> getRealTimeMonitorData(String hostName, List<GraphBean> charts, long[] time) {
        if (ValidateUtil.isNull(hostName, charts) || charts.isEmpty()) {
            LOG.error("Parameter is null,hostName={}, charts={},time={}", hostName, charts, time);
            return null;
        }

        List<GraphBean> graphBeanList = new ArrayList<>();
        for (GraphBean graphBean : charts) {
            if (null == graphBean) {
                continue;
            }
            BaseGraph rsp = getRealTimeMonitorData(hostName, graphBean, time);
            graphBeanList.add(new GraphBean(graphBean.getType(), rsp));
        }
        return graphBeanList;
    }

    /**
     * Dispatches one chart by type like the lan overload, but the pie chart gets no language.
     */
    private BaseGraph getRealTimeMonitorData(String hostName, GraphBean graphBean, long[] time) {
        Object o = null;
        String type = graphBean.getType();
        if (StringUtils.isEmpty(type)) {
            LOG.error("Get realTime monitor data fail for type is null.");
            return null;
        }
        if (MonitorChartType.LINE.name().equals(type)) {
            o = getLineRealTimeMonitorData(graphBean, hostName, time);
        } else if (MonitorChartType.BAR.name().equals(type)) {
            o = getBarRealTimeMonitorData(graphBean);
        } else if (MonitorChartType.PIE.name().equals(type)) {
            o = getPieRealTimeMonitorData(graphBean);
        } else {
            LOG.info("Type is not equals LINE/BAR/PIE. Type is {}", type);
        }
        return (BaseGraph) o;
    }

    /**
     * lan is ignored; the rows are written exactly as by createCSVFile without it.
     */
    public int createCSVFile(List<String[]> infoList, List<String> titleList, String path, String lan) {
        return createCSVFile(infoList, titleList, path);
    }

    /**
     * History for several charts with one shared parameter object. Every chart uses the same
     * request type, host and time, and each result may be a null graph.
     */
    @Override
    public List<GraphBean> getHistoryMonitorData(MonitorRequestParams monitorRequestParams, List<GraphBean> charts) {
        if (ValidateUtil.isNull(monitorRequestParams, monitorRequestParams.getHostName(),
                monitorRequestParams.getTime(), charts) || charts.isEmpty()) {
            LOG.error("Parameter is null,monitorRequestParams={},charts={}", monitorRequestParams, charts);
            return null;
        }

        List<GraphBean> graphBeanList = new ArrayList<>();
        for (GraphBean graphBean : charts) {
            // Every chart is queried with the same parameter object.
            BaseGraph rsp = getHistoryMonitorData(monitorRequestParams, graphBean);
            graphBeanList.add(new GraphBean(graphBean.getType(), rsp));
        }
        return graphBeanList;
    }

    /**
     * get line monitorData information.
     *
     * @param monitorRequestParams request param for monitorData.
     * @param graphBean graphBean
     * @return lineGraph include graph information.
     */
    public LineGraph getLineHistoryMonitorData(MonitorRequestParams monitorRequestParams,
            GraphBean graphBean) {
        if (ValidateUtil.isNull(graphBean, monitorRequestParams.getTime(), graphBean.getObject())) {
            LOG.error("Parameter is error.graphBean={},hostName={},time={}.", graphBean,
                    monitorRequestParams.getHostName(), monitorRequestParams.getTime());
            return null;
        }
        LineGraph lineGraph = WebUtils.convertMapToBean(graphBean.getObject(), LineGraph.class);
        if (null == lineGraph) {
            LOG.error("fromjson error.String=={}.", graphBean.getObject());
            return null;
        }

        // The smallest interval across the series drives the data-type choice, so a chart mixing
        // intervals is queried at the finest common type.
        int period = getMinMettricPeriod(lineGraph.getSeriesArray());
        List<String> cepTypeList = monitorService.getCepTypeForDBValueList();
        String monitorDataType = MonitorUtils.getMonitorTypeByQueryTime(monitorRequestParams.getTime(), period,
                cepTypeList);
        if ("monitorType error".equals(monitorDataType)) {
            LOG.error("Get history monitorData failed");
            return null;
        }
        Map<String, List<BaseMetricInfoBean>> monitorDataMap =
                queryHistoryMonitorData(lineGraph, monitorDataType, monitorRequestParams);
        if (monitorDataMap == null) {
            LOG.error("getLineHistoryMonitorData,get monitor data is null.");
            return null;
        }
        LOG.debug("getLineHistoryMonitorData monitorDataMap = {}.", monitorDataMap);
        // Top charts are filled in place: rows go into the converted graph's own series, and that
        // graph is returned after its properties are set.
        if (lineGraph.isTopInfo()) {
            constructMonitorData(monitorDataMap, lineGraph);
            setLineGraphProp(lineGraph);

            return lineGraph;
        }
        List<MonitorData> monitorDatas =
                parseRealTimeData(monitorDataMap, monitorDataType, lineGraph, monitorRequestParams, false);
        if (CollectionUtils.isEmpty(monitorDatas)) {
            LOG.error("Parse realTime monitor data fail, for null == monitorDataList");
            return lineGraph;
        }
        LOG.debug("getLineHistoryMonitorData monitorDatas = {}.", monitorDatas);
        LineGraph lineGraphData = new LineGraph(lineGraph.getChartId(), monitorDatas);
        lineGraphData.setTopInfo(lineGraph.isTopInfo());
        setLineGraphProp(lineGraphData);
        return lineGraphData;
    }

    public LineGraph getLineRealTimeMonitorData(GraphBean graphBean, String hostName, long[] time, String lan) {
        return getLineRealTimeMonitorData(graphBean, hostName, time);
    }

    public BarGraph getBarRealTimeMonitorData(GraphBean graphBean, String lan) {
        return getBarRealTimeMonitorData(graphBean);
    }
}
