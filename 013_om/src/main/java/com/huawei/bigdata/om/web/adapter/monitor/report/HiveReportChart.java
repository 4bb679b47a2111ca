/*
 * Turns Hive history-monitor records into chart series: five per-user reports take a level-driven
 * path, and all other reports use the parent's generic line and bar conversions. Line and bar
 * requests both pass through selectAttribute, which maps each per-user report name to the metric
 * key it reads. selectLevel then picks the view from chartLevel: 0 gives one time series per node
 * over from..to, 1 gives one bar per node at timePoint, and 2 gives one time series per user on
 * the node named by queryKeyObjects. Records from the aggregate node "ALL" are left out of all
 * three views, and the level-2 view clears queryKeyObjects as it runs. Table data is built by the
 * inherited getApiDatas.
 */
package com.huawei.bigdata.om.web.adapter.monitor.report;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.web.api.model.report.APIReportData;
import com.huawei.bigdata.om.web.api.model.report.APIReportDatas;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.ReportData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description:the HIVE historymonitor query handler
 *
 */
public class HiveReportChart extends DefaultReportChart {
    private static final Logger LOG = LoggerFactory.getLogger(HiveReportChart.class);
    /**
     * constructor of HiveReportChart
     *
     * @param clusterId  cluster id
     * @param serviceName service name
     * @param reportName  report name
     * @param request  http request
     */

    public HiveReportChart(int clusterId, String serviceName, String reportName, HttpServletRequest request) {
        super(clusterId, serviceName, reportName, request);
    }

    /**
     * to convert ReportData List to APIReportDatas line result
     *
     * @return line List<APIReportDatas> queried results
     */
    @Override
    public List<APIReportDatas> getLineDatas() {
        // For the five per-user reports the type is ignored, so line and bar requests return the
        // same chartLevel-based result.
        return selectAttribute("line");
    }

    /**
     * to convert ReportData List to APIReportDatas bar result
     *
     * @return bar List<APIReportDatas> queried results
     */
    @Override
    public List<APIReportDatas> getBarDatas() {
        return selectAttribute("bar");
    }

    /**
     * A chartLevel outside 0..2 falls back to the generic line, even when a bar chart was
     * requested.
     */
    private List<APIReportDatas> selectLevel(String attributeType, int level) {
        if (level == 0) {
            return convertToHiveDataList(attributeType);
        }
        if (level == 1) {
            return convertToHiveDataListForBar(attributeType);
        }
        if (level == 2) {
            return convertToHiveDataListForHost(attributeType);
        }
        return defaultLine();
    }

    /**
     * select attribute according to report name
     *
     * @param type data type
     * @return List<APIReportDatas>
     */
    private List<APIReportDatas> selectAttribute(String type) {
        // Unknown report names fall through to the generic line or bar. The final return runs only
        // for a type other than "line" or "bar", which neither caller passes.
        if (reportName.equals("report_hive_userbackground_info")) {
            return selectLevel("backgroundNum", chartLevel);
        }
        if (reportName.equals("report_hive_usertxn_info")) {
            return selectLevel("handlerNum", chartLevel);
        }
        if (reportName.equals("report_hive_usermetastore_info")) {
            return selectLevel("metaStoreNum", chartLevel);
        }
        if (reportName.equals("report_hive_userjob_info")) {
            return selectLevel("jobNum", chartLevel);
        }
        if (reportName.equals("report_hive_userfile_info")) {
            return selectLevel("hdfsFileNum", chartLevel);
        }
        if (type.equals("line")) {
            return defaultLine();
        }
        if (type.equals("bar")) {
            return defaultBar();
        }
        return defaultLine();
    }

    public List<APIReportDatas> defaultLine() {
        // A non-empty queryObject selects the inherited multi-object conversion; otherwise the
        // single-object one is used.
        if (!StringUtils.isEmpty(queryObject)) {
            return objectsDataToLine();
        }
        return objectDataToLine();
    }

    public List<APIReportDatas> defaultBar() {
        // Same point-in-time bar path as the parent's data, grouped by pointDataToMap and capped
        // at maxBar series.
        List<ReportData> reportDatas = getData(APIUtils.fromISO8601Time(timePoint));
        if (ValidateUtil.containEmptyList(reportDatas, noKeys)) {
            return new ArrayList<>();
        }
        return AdapterUtils.limitBar(maxBar, pointDataToMap(reportDatas));
    }

    /**
     * 周期/区间查询，按节点汇总指定属性
     *
     * @param attributeType 查询指标
     * @return datas
     */
    public List<APIReportDatas> convertToHiveDataList(String attributeType) {
        List<ReportData> reportDatas = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        if (CollectionUtils.isEmpty(reportDatas)) {
            return new ArrayList<>();
        }
        List<APIReportDatas> apiReportDatasList = new ArrayList<>();
        // Keys have the form "time@node", and values with the same key are summed. For example,
        // two n1 records at the same time holding 3 and 4 become one point of 7. The LinkedHashMap
        // keeps first-seen order, so each node's points follow record order. Integer.valueOf
        // throws NumberFormatException when the attribute is absent or not an integer.
        HashMap<String, Integer> ipValue = new LinkedHashMap<String, Integer>();
        // nodeSet is a HashSet, so the order of the series across nodes is not defined.
        HashSet<String> nodeSet = new HashSet<String>();
        for (ReportData reportData : reportDatas) {
            if (reportData.getNode().equals("ALL")) {
                continue;
            }
            String time = APIUtils.toISO8601Time(reportData.getTime());
            String node = reportData.getNode();
            nodeSet.add(node);
            Map<String, String> dataMap = reportData.getDatas();
            String key = time + "@" + node;
            if (!ipValue.containsKey(key)) {
                ipValue.put(key, Integer.valueOf(dataMap.get(attributeType)));
            } else {
                int value = ipValue.get(key);
                ipValue.put(key, value + Integer.valueOf(dataMap.get(attributeType)));
            }
        }
        // For each node the whole map is rescanned, keeping entries whose node part after the
        // split matches.
        Iterator<String> it = nodeSet.iterator();
        while (it.hasNext()) {
            APIReportDatas apiReportDatas = new APIReportDatas();
            List<APIReportData> datas = new ArrayList<APIReportData>();
            String node = it.next();
            for (Map.Entry<String, Integer> entry : ipValue.entrySet()) {
                String key = entry.getKey();
                String[] keys = key.split("@");
                String time = keys[0];
                String curNode = keys[1];
                if (curNode.equals(node)) {
                    LOG.debug("time is {}, node is {}. ", time, curNode);
                    APIReportData apiReportData = new APIReportData();
                    apiReportData.setXValue(time);
                    apiReportData.setYValue(String.valueOf(ipValue.get(key)));
                    LOG.debug("XValue is {}, YValue is {}.", time, String.valueOf(ipValue.get(key)));
                    datas.add(apiReportData);
                }
            }
            apiReportDatas.setName(attributeType);
            apiReportDatas.setKeyValue(node);
            apiReportDatas.setDatas(datas);
            apiReportDatasList.add(apiReportDatas);
        }
        // Print report data
        printDataList(attributeType, 1, apiReportDatasList);
        return apiReportDatasList;
    }

    /**
     * 时间点查询，按节点汇总指定属性
     *
     * @param attributeType 属性名称
     * @return APIReportDatas list
     */
    public List<APIReportDatas> convertToHiveDataListForBar(String attributeType) {
        // Aggregation is the same as the level-0 view, but for the records at timePoint.
        List<ReportData> reportDatas = getData(APIUtils.fromISO8601Time(timePoint));
        if (ValidateUtil.containEmptyList(reportDatas, noKeys)) {
            return new ArrayList<>();
        }
        List<APIReportDatas> apiReportDatasList = new ArrayList<>();
        HashMap<String, Integer> ipValue = new LinkedHashMap<String, Integer>();
        HashSet<String> nodeSet = new HashSet<String>();
        for (ReportData data : reportDatas) {
            if (data.getNode().equals("ALL")) {
                continue;
            }
            String time = APIUtils.toISO8601Time(data.getTime());
            String node = data.getNode();
            nodeSet.add(node);
            Map<String, String> dataMap = data.getDatas();
            String key = time + "@" + node;
            if (!ipValue.containsKey(key)) {
                ipValue.put(key, Integer.valueOf(dataMap.get(attributeType)));
            } else {
                int value = ipValue.get(key);
                ipValue.put(key, value + Integer.valueOf(dataMap.get(attributeType)));
            }
        }
        Iterator<String> it = nodeSet.iterator();
        // Every node's bar goes into one series with the node as the x-value and no keyValue set.
        // If records carry more than one time, a node appears once per distinct time.
        List<APIReportData> datas = new ArrayList<APIReportData>();
        APIReportDatas apiReportDatas = new APIReportDatas();
        while (it.hasNext()) {
            String node = it.next();
            for (Map.Entry<String, Integer> entry : ipValue.entrySet()) {
                String key = entry.getKey();
                String[] keys = key.split("@");
                String time = keys[0];
                String curNode = keys[1];
                if (curNode.equals(node)) {
                    APIReportData apiReportData = new APIReportData();
                    apiReportData.setXValue(node);
                    apiReportData.setYValue(String.valueOf(ipValue.get(key)));
                    datas.add(apiReportData);
                }
            }
        }
        apiReportDatas.setName(attributeType);
        apiReportDatas.setDatas(datas);
        apiReportDatasList.add(apiReportDatas);
        // Print report data
        printDataList(attributeType, 2, apiReportDatasList);
        return apiReportDatasList;
    }

    /**
     * 周期/区间查询
     * convert HIVE dim=cluster+host+user monitors
     *
     * @param attributeType 属性名称
     * @return APIReportDatas list
     */
    public List<APIReportDatas> convertToHiveDataListForHost(String attributeType) {
        // queryKeyObjects holds the node to show. It is saved and set to null before getDatas and
        // is not restored, so later calls on this instance see it as null.
        String queryNode = queryKeyObjects;
        // 查询全部对象，下面再按节点过滤
        queryKeyObjects = null;
        List<ReportData> reportDatas = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        if (CollectionUtils.isEmpty(reportDatas)) {
            return new ArrayList<>();
        }
        // Collects the distinct user_name values among records of the chosen node; HashSet order
        // makes the series order undefined.
        HashSet<String> userSet = new HashSet<String>();
        for (ReportData data : reportDatas) {
            if (data.getNode().equals("ALL") || !data.getNode().equals(queryNode)) {
                continue;
            }
            Map<String, String> dataMap = data.getDatas();
            userSet.add(dataMap.get("user_name"));
        }

        List<APIReportDatas> apiReportDatasList = new ArrayList<>();
        Iterator<String> it = userSet.iterator();
        while (it.hasNext()) {
            APIReportDatas apiReportDatas = new APIReportDatas();
            List<APIReportData> datas = new ArrayList<APIReportData>();
            String curUser = it.next();
            // Records are rescanned for each user, and values are not summed, so each matching
            // record becomes one point. A missing attribute value becomes the string "null"
            // through String.valueOf.
            for (ReportData data : reportDatas) {
                if ((!data.getNode().equals("ALL") && data.getNode().equals(queryNode))) {
                    Map<String, String> dataMap = data.getDatas();
                    if (!dataMap.get("user_name").equals(curUser)) {
                        continue;
                    }
                    APIReportData apiReportData = new APIReportData();
                    String time = APIUtils.toISO8601Time(data.getTime());
                    apiReportData.setXValue(time);
                    apiReportData.setYValue(String.valueOf(dataMap.get(attributeType)));
                    datas.add(apiReportData);
                }
            }
            apiReportDatas.setName(attributeType);
            apiReportDatas.setKeyValue(curUser);
            apiReportDatas.setDatas(datas);
            apiReportDatasList.add(apiReportDatas);
        }
        // Print report data
        printDataList(attributeType, 3, apiReportDatasList);
        return apiReportDatasList;
    }

    /**
     * Print data list
     *
     * @param attributeType attributeType
     * @param level level
     * @param apiReportDatasList apiReportDatas List
     */
    public void printDataList(String attributeType, int level, List<APIReportDatas> apiReportDatasList) {
        // At debug level, logs the attribute, the level label and the from..to range, then each
        // series' toString.
        LOG.debug("{} \" \" {} level From: {} To: {}.", attributeType, level, from, to);
        for (APIReportDatas data : apiReportDatasList) {
            LOG.debug("Value is {}.", data.toString());
        }
    }

    /**
     * get table data
     *
     * @return List<APIReportDatas>
     */
    @Override
    public List<APIReportDatas> getTableDatas() {
        // Passes the report definition and the from..to records straight to the inherited
        // getApiDatas; no ALL filtering happens here.
        MonitorReportBasic reportBasic = AdapterUtils.getMonitorReportBasic(clusterId, serviceName, reportName);
        List<ReportData> reportDatas = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        return getApiDatas(reportBasic, reportDatas);
    }
}
