/*
 * Static helpers that shape per-series chart points before they are returned as APIReportDatas.
 * Series arrive as a map from key to a list of points in time order; fillLackDatas aligns them
 * onto a shared set of x values, the line methods rank series by average y and cap how many are
 * shown, and the bar methods cap how many points each series keeps. Several helpers consume or
 * change the lists they are given, so callers must not reuse those lists afterwards. Controller
 * lookups go through the Spring bean "controllerClient".
 */
package com.huawei.bigdata.om.web.adapter.monitor.report;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MeticulousMetricProperty;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.model.report.APIReportData;
import com.huawei.bigdata.om.web.api.model.report.APIReportDatas;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.util.ToolSpring;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;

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
 * 适配器工具类
 */
class AdapterUtils {
    private static final Logger LOG = LoggerFactory.getLogger(AdapterUtils.class);

    /**
     * 补齐缺数据
     *
     * @param apiDatasMap 带补齐数据
     */
    static Map<String, List<APIReportData>> fillLackDatas(Map<String, List<APIReportData>> apiDatasMap) {
        // Builds new lists for each key by consuming the heads of the input lists, so every input
        // list is empty on return. Each round takes the smallest head x across all series; a
        // series whose head matches gives its point, any other series gets a filler point with y
        // "0". Example: A has t1,t3 and B has t2,t3, giving A = t1, t2:0, t3 and B = t1:0, t2, t3.
        // An empty map, or one whose lists are all empty, returns an empty map.
        Map<String, List<APIReportData>> apiReportDatasMapTmp = new HashMap<>();
        // 当前匹对时间戳
        String timeFlag = getMinTimeFlag(apiDatasMap);
        // 遍历
        while (checkMapValueListIsNotEmpty(apiDatasMap)) {
            for (Map.Entry<String, List<APIReportData>> entry : apiDatasMap.entrySet()) {
                List<APIReportData> apiReportDataList = entry.getValue();
                // Matching is by string equality against the value from toISO8601Time, so heads
                // must use that exact format to be taken.
                if (CollectionUtils.isNotEmpty(apiReportDataList) &&
                        StringUtils.equals(apiReportDataList.get(0).getXValue(), timeFlag)) {
                    updateMap(apiReportDatasMapTmp, entry.getKey(), apiReportDataList.get(0));
                    // 移除已处理的数据
                    apiReportDataList.remove(0);
                } else {
                    APIReportData apiReportDataFill = new APIReportData();
                    apiReportDataFill.setXValue(timeFlag);
                    apiReportDataFill.setYValue(String.valueOf(0));
                    updateMap(apiReportDatasMapTmp, entry.getKey(), apiReportDataFill);
                }
            }
            // Recomputed after each round because the heads just removed change the minimum.
            timeFlag = getMinTimeFlag(apiDatasMap);
        }
        return apiReportDatasMapTmp;
    }

    /**
     * 获取所有序列中XValue最小的值
     *
     * @param apiDatasMap 数据集合
     * @return min XValue
     */
    private static String getMinTimeFlag(Map<String, List<APIReportData>> apiDatasMap) {
        // Starts at Long.MAX_VALUE so that the first non-empty list sets the minimum; empty lists
        // are skipped.
        long timeFlag = Long.MAX_VALUE;
        for (Map.Entry<String, List<APIReportData>> entry : apiDatasMap.entrySet()) {
            List<APIReportData> apiReportDataList = entry.getValue();
            if (CollectionUtils.isNotEmpty(apiReportDataList)) {
                timeFlag = Math.min(APIUtils.fromISO8601Time(apiReportDataList.get(0).getXValue()), timeFlag);
            }
        }
        return APIUtils.toISO8601Time(timeFlag);
    }

    /**
     * 更新map
     *
     * @param apiDatasMap map
     * @param key         key
     * @param apiData     apiData
     */
    private static void updateMap(Map<String, List<APIReportData>> apiDatasMap, String key, APIReportData apiData) {
        // The new list wraps the singleton list because Collections.singletonList is immutable and
        // later calls add to it.
        if (apiDatasMap.containsKey(key)) {
            apiDatasMap.get(key).add(apiData);
        } else {
            apiDatasMap.put(key, new ArrayList<APIReportData>(Collections.singletonList(apiData)));
        }
    }

    /**
     * 获取报表基本信息
     *
     * @param clusterId  有效的集群Id
     * @param serviceName 有效的服务名
     * @param reportName 有效的监控报表名称
     * @return 报表基本信息
     */
    static MonitorReportBasic getMonitorReportBasic(int clusterId, String serviceName,String reportName) {
        // Any failure in the controller call is logged and turned into an InternalServerException
        // with a fixed code, so the caller never sees the underlying exception.
        try {
            Client client = (Client) ToolSpring.getBean("controllerClient");
            return client.getMonitorReportBasic(clusterId, APIContextUtil.getLanguage(), serviceName,reportName);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("24-5000001", "RESID_OM_API_REPORT_0043");
        }
    }

    /**
     * 获取细粒度指标属性
     *
     * @param clusterId  有效的集群Id
     * @param serviceName 有效的服务名
     * @param reportName 有效的监控报表名称
     * @return 细粒度指标属性列表
     */
    static List<MeticulousMetricProperty> getProperties(int clusterId, String serviceName,String reportName) {
        // Same error handling as getMonitorReportBasic: any exception is logged and rethrown as an
        // InternalServerException.
        try {
            Client controllerClient = (Client) ToolSpring.getBean("controllerClient");
            return controllerClient.getMeticulousMetricPropertiesList(clusterId,  serviceName,reportName);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("24-5000001", "RESID_OM_API_REPORT_0043");
        }
    }

    /**
     * 限制显示的曲线数，多余归入Other中
     *
     * @param datasMap 待限制的datas
     * @return 限制后的datas
     */
    static List<APIReportDatas> limitLine(int maxLine, Map<String, List<APIReportData>> datasMap) {
        // Lines are ranked by sortDatas, highest average first. When the map holds more than
        // maxLine series, the top maxLine - 1 are kept and the rest are summed into one "Other"
        // line, so maxLine lines are returned in total. Example: maxLine 3 with five series keeps
        // the top two and merges the other three.
        List<APIReportDatas> apiDatas = new ArrayList<>();
        // return all lines if their count does not exceed maxLine
        if (datasMap.size() <= maxLine) {
            for (Map.Entry<String, List<APIReportData>> entry : sortDatas(datasMap)) {
                apiDatas.add(getAPIDatas("", entry.getKey(), entry.getValue()));
            }
            return apiDatas;
        }

        // The counter starts at 1 and stops at maxLine, which leaves room for the "Other" line.
        int counter = 1;
        for (Map.Entry<String, List<APIReportData>> entry : sortDatas(datasMap)) {
            if (counter >= maxLine) {
                break;
            }
            apiDatas.add(getAPIDatas("", entry.getKey(), entry.getValue()));

            // Kept series are removed from datasMap so that only the surplus series reach
            // getLineSum; the caller's map is changed by this.
            datasMap.remove(entry.getKey());
            counter++;
        }
        String sumYValue = "Other";
        apiDatas.add(getLineSum(sumYValue, datasMap));
        return apiDatas;
    }

    /**
     * 根据数据集合和最大限制移除超过限制的数据集,根据数据平均值排序
     *
     * @param maxLine max line
     * @param datasMap line datas
     * @return line datas
     */
    static List<APIReportDatas> removeLimitLine(int maxLine, Map<String, List<APIReportData>> datasMap) {
        // Keeps exactly the top maxLine series by average and drops the rest without an "Other"
        // line; unlike limitLine it leaves the map unchanged.
        List<APIReportDatas> apiDatas = new ArrayList<>();
        int counter = 1;
        for (Map.Entry<String, List<APIReportData>> entry : sortDatas(datasMap)) {
            if (counter > maxLine) {
                break;
            }
            apiDatas.add(getAPIDatas("", entry.getKey(), entry.getValue()));
            counter++;
        }
        return apiDatas;
    }

    /**
     * 排序数据集合
     */
    private static List<Map.Entry<String, List<APIReportData>>> sortDatas(Map<String, List<APIReportData>> apiDatasMap) {
        List<Map.Entry<String, List<APIReportData>>> objectDatasList = new ArrayList<>(apiDatasMap.entrySet());
        Collections.sort(objectDatasList, new Comparator<Map.Entry<String, List<APIReportData>>>() {
            @Override
            public int compare(Map.Entry<String, List<APIReportData>> o1, Map.Entry<String, List<APIReportData>> o2) {
                // Compares o2 to o1, so higher averages sort first; equal averages fall back to
                // ascending key order so the ranking is stable.
                int dataCompare = getAvgData(o2.getValue()).compareTo(getAvgData(o1.getValue()));
                return dataCompare == 0 ? o1.getKey().compareTo(o2.getKey()) : dataCompare;
            }
        });
        return objectDatasList;
    }

    /**
     * 计算数据集合的平均值
     *
     * @param apiReportDataList 待求平均值的数据集
     * @return 平均值
     */
    private static Double getAvgData(List<APIReportData> apiReportDataList) {
        // An empty list gives 0/0, which is NaN in double arithmetic.
        double value = 0d;
        for (APIReportData apiReportData : apiReportDataList) {
            value += Double.valueOf(apiReportData.getYValue());
        }
        return value / apiReportDataList.size();
    }

    /**
     * 对超过限制的数据集合求和，使得数据总量满足最大限制
     *
     * @param keyValue    其他曲线标识
     * @param apiDatasMap 超过限制的数据集合
     * @return 求和后的数据集合，得保证数据量满足最大限制
     */
    private static APIReportDatas getLineSum(String keyValue, Map<String, List<APIReportData>> apiDatasMap) {
        return getAPIDatas("", keyValue, getLineSum(apiDatasMap));
    }

    /**
     * 求和：对相同XValue的YValue求和
     *
     * @param apiDatasMap 待求和的数据集合
     * @return 求和后的数据集合
     */
    private static List<APIReportData> getLineSum(Map<String, List<APIReportData>> apiDatasMap) {
        // Adds up the current head of every non-empty list in each round and removes those heads,
        // so the input lists are emptied. Points are paired by their position, not by x value;
        // lists aligned by fillLackDatas have the same x at each position. The x of each summed
        // point comes from the first non-empty list in map iteration order.
        List<APIReportData> apiDatas = new ArrayList<>();
        // 遍历
        while (checkMapValueListIsNotEmpty(apiDatasMap)) {
            // 将相同的XValue的YValue逐一相加
            double yValue;
            String timeFlag = null;
            yValue = 0d;
            for (Map.Entry<String, List<APIReportData>> entry : apiDatasMap.entrySet()) {
                List<APIReportData> apiReportDataListTmp = entry.getValue();
                if (CollectionUtils.isNotEmpty(apiReportDataListTmp)) {
                    APIReportData apiReportData = apiReportDataListTmp.get(0);
                    if (StringUtils.isEmpty(timeFlag)) {
                        timeFlag = apiReportData.getXValue();
                    }
                    yValue += Double.valueOf(apiReportData.getYValue());
                    apiReportDataListTmp.remove(0);
                }
            }
            apiDatas.add(getAPIData(timeFlag, String.valueOf(yValue)));
        }
        return apiDatas;
    }

    /**
     * 检查数据集合中的数据，只要其中一条带遍历的数据列表非空便返回true
     *
     * @param apiDatasMap 待检查的数据集合
     * @return true：数据集中还有非空的数据队列 false：数据全部遍历完毕了
     */
    private static boolean checkMapValueListIsNotEmpty(Map<String, List<APIReportData>> apiDatasMap) {
        // Returns true as soon as any list still has points; the consuming loops use it to stop
        // once every list is empty.
        for (Map.Entry<String, List<APIReportData>> entry : apiDatasMap.entrySet()) {
            if (CollectionUtils.isNotEmpty(entry.getValue())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 限制条形数，多余的求平均，合并为“Other”
     *
     * @param maxBar 最大限制
     * @param apiDatasMap 待限制的数据集合
     * @return 限制后的数据集合
     */
    static List<APIReportDatas> limitBar(int maxBar, Map<String, List<APIReportData>> apiDatasMap) {
        // Only the number of points per series is capped; the number of series is not. A series
        // longer than maxBar keeps its first maxBar - 1 points plus one averaged "Other" point.
        // Example: maxBar 20 with 25 points keeps points 1 to 19 and averages points 20 to 25.
        List<APIReportDatas> apiDatas = new ArrayList<>();
        for (Map.Entry<String, List<APIReportData>> entry : apiDatasMap.entrySet()) {
            List<APIReportData> value = entry.getValue();
            if (value.size() > maxBar) {
                value = getAvgApiDatas(maxBar, value);
            }
            // For bars the series key goes into name and keyValue is empty, the reverse of the
            // line methods.
            apiDatas.add(getAPIDatas(entry.getKey(), "", value));
        }
        return apiDatas;
    }

    /**
     * 根据一个数据集和最大限制移除超过限制的数据点
     *
     * @param maxBar max bar
     * @param apiDatasMap bar datas
     * @return bar datas
     */
    static List<APIReportDatas> removeLimitBar(int maxBar, Map<String, List<APIReportData>> apiDatasMap) {
        List<APIReportDatas> apiDatas = new ArrayList<>();
        for (Map.Entry<String, List<APIReportData>> entry : apiDatasMap.entrySet()) {
            List<APIReportData> value = entry.getValue();
            if (value.size() > maxBar) {
                // Truncates to the first maxBar points with no "Other" point; subList returns a
                // view backed by the original list.
                value = value.subList(0, maxBar);
            }
            apiDatas.add(getAPIDatas(entry.getKey(), "", value));
        }
        return apiDatas;
    }


    /**
     * 将超过限制的点求平均，合并为最后一个点展示
     *
     * @param maxBar 最大限制
     * @param apiDatas 待合并的数据集合
     * @return 合并后的数据集合
     */
    private static List<APIReportData> getAvgApiDatas(int maxBar, List<APIReportData> apiDatas) {
        // The average is computed over the tail from index maxBar - 1 before the list is cut back
        // to its first maxBar - 1 points, so the merged point stands for every point dropped.
        APIReportData apiReportData = getAvgAPIData(apiDatas.subList(maxBar - 1, apiDatas.size()));
        apiDatas = apiDatas.subList(0, maxBar - 1);
        apiDatas.add(apiReportData);
        return apiDatas;
    }

    /**
     * 求一组值的平均值，并结构化返回Other
     *
     * @param apiDatas 待求平均的数据集合
     * @return 其他（多条曲线）
     */
    private static APIReportData getAvgAPIData(List<APIReportData> apiDatas) {
        // The merged point has x "Other", extend "N" and the mean of the given y values; callers
        // pass a non-empty tail.
        double sumValue = 0d;
        for (APIReportData apiReportData : apiDatas) {
            sumValue += Double.valueOf(apiReportData.getYValue());
        }
        return getAPIDataExt("Other", String.valueOf(sumValue / apiDatas.size()), "N");
    }

    /**
     * 结构化一个可扩展的APIReportData
     *
     * @param xValue X轴的值
     * @param yValue Y轴的值
     * @param extend 扩展值
     * @return 可扩展的apiReportData
     */
    private static APIReportData getAPIDataExt(String xValue, String yValue, String extend) {
        APIReportData apiReportData = getAPIData(xValue, yValue);
        apiReportData.setExtend(extend);
        return apiReportData;
    }

    /**
     * 结构化一个带描述的APIReportData
     *
     * @param xValue X轴的值
     * @param yValue Y轴的值
     * @param description 描述
     * @return 带描述的apiReportData
     */
    static APIReportData getAPIDataDes(String xValue, String yValue, String description) {
        APIReportData apiReportData = getAPIData(xValue, yValue);
        apiReportData.setDescription(description);
        return apiReportData;
    }

    /**
     * 结构化一个APIReportData
     *
     * @param xValue X轴的值
     * @param yValue Y轴的值
     * @return apiReportData
     */
    static APIReportData getAPIData(String xValue, String yValue) {
        // Both values are stored as given, with no parsing or checks; the summing and averaging
        // helpers parse y later with Double.valueOf.
        APIReportData apiReportData = new APIReportData();
        apiReportData.setXValue(xValue);
        apiReportData.setYValue(yValue);
        return apiReportData;
    }

    /**
     * 结构化一个APIReportDatas
     *
     * @param name 图例名称
     * @param keyValue 图例KeyWord
     * @param apiDatas report datas
     * @return api datas
     */
    static APIReportDatas getAPIDatas(String name, String keyValue, List<APIReportData> apiDatas) {
        APIReportDatas apiReportDatas = new APIReportDatas();
        apiReportDatas.setName(name);
        apiReportDatas.setKeyValue(keyValue);
        // datas is set only for a non-empty list, so a null or empty list leaves the
        // APIReportDatas default in place.
        if (CollectionUtils.isNotEmpty(apiDatas)) {
            apiReportDatas.setDatas(apiDatas);
        }
        return apiReportDatas;
    }
}
