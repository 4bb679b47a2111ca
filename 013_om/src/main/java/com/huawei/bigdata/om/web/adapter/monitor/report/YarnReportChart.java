/*
 * Builds chart series for queue and application reports by overriding the inherited line and pie
 * builders. For the elapsed-time report at level 0, records are grouped into one series per rank
 * and each series is padded onto rank 1's time axis. For the two per-queue usage reports, records
 * are grouped by timestamp, sorted, and spread over fixed "top1".."top(topN-1)" lines plus an
 * aggregated "other" line. Remaining reports use the inherited conversion capped by maxLine. The
 * pie builder returns a single op_type series with one slice per operation type, and the
 * constructor trims keysWithoutMenu for the elapsed-time report at level 1.
 */
package com.huawei.bigdata.om.web.adapter.monitor.report;

import com.huawei.bigdata.om.web.api.model.report.APIReportData;
import com.huawei.bigdata.om.web.api.model.report.APIReportDatas;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.ReportData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class YarnReportChart extends DefaultReportChart
{
    /**
     * Key and keyValue of the aggregate line that collects every rank beyond topN-1 at each
     * timestamp.
     */
    private static final String OTHER = "other";

    private static final String REPORT_YARN_EACH_APPLICATION_USED_RESOURCES_IN_QUEUE =
            "report_yarn_each_application_used_resources_in_queue";

    private static final String REPORT_YARN_EACH_USER_USED_RESOURCES_IN_QUEUE =
            "report_yarn_each_user_used_resources_in_queue";

    public YarnReportChart(int clusterId, String serviceName, String reportName, HttpServletRequest request)
    {
        super(clusterId, serviceName, reportName, request);
        // Runs after super so that chartLevel, reportName and keysWithoutMenu already hold their
        // values.
        resetQueryKeyObjects();
    }

    private void resetQueryKeyObjects()
    {
        if (chartLevel == 1 && reportName.equals("report_yarn_elapse_time_by_application"))
        {
            // Keeps only the second key; the list needs at least two entries, and subList returns
            // a view over the original list.
            keysWithoutMenu = keysWithoutMenu.subList(1, 2);
        }
    }

    @Override
    public List<APIReportDatas> getLineDatas()
    {
        if (chartLevel == 0 && reportName.equals("report_yarn_elapse_time_by_application"))
        {
            return convertToYarnElapseTimeDatasList();
        }
        if (!StringUtils.isEmpty(queryObject))
        {
            return objectsDataToLine();
        }
        return objectDataToLine();
    }

    @Override
    List<APIReportDatas> objectsDataToLine()
    {
        List<ReportData> reportDatas = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        if (CollectionUtils.isEmpty(reportDatas))
        {
            return new ArrayList<>();
        }
        // These two reports bypass the maxLine limit; their line count is bounded by topN instead,
        // through updateOtherTopMsg.
        if (isBelongYarnReport())
        {
            return getTopLineDatasByReportDatas(reportDatas);
        }
        return AdapterUtils.limitLine(maxLine, AdapterUtils.fillLackDatas(objectDataToMap(reportDatas)));
    }

    /**
     * @return true 表示属于这两个报表中的任意一个
     */
    private boolean isBelongYarnReport()
    {

        return reportName.equals(REPORT_YARN_EACH_APPLICATION_USED_RESOURCES_IN_QUEUE)
                || reportName.equals(REPORT_YARN_EACH_USER_USED_RESOURCES_IN_QUEUE);
    }

    /**
     * Walks the records in order and collects adjacent records with the same ISO time into one
     * group; when the time changes, the finished group is ranked into apiDatasMap. Records with
     * the same time that are not adjacent form separate groups. Each point has x = time, y = the
     * queryObject field and description = getObjects. Lines are returned in the order their keys
     * were first inserted.
     */
    public List<APIReportDatas> getTopLineDatasByReportDatas(List<ReportData> reportDatas)
    {
        Map<String, APIReportDatas> apiDatasMap = new LinkedHashMap<>();
        String timeStamp = null;
        List<APIReportData> apiDatas = new ArrayList<>();

        for (ReportData data : reportDatas)
        {
            String time = APIUtils.toISO8601Time(data.getTime());
            if (timeStamp != null && !StringUtils.equals(timeStamp, time))
            {
                updateOtherTopMsg(apiDatas, apiDatasMap);
                apiDatas = new ArrayList<>();
            }
            Map<String, String> datas = data.getDatas();
            apiDatas.add(AdapterUtils.getAPIDataDes(time, datas.get(queryObject), getObjects(datas)));
            timeStamp = APIUtils.toISO8601Time(data.getTime());
        }
        // Flushes the last group, which the in-loop check never reaches.
        updateOtherTopMsg(apiDatas, apiDatasMap);
        return new ArrayList<>(apiDatasMap.values());
    }

    /**
     * 1、初始状态：apiDatasMap中不包含任何key
     * <p>
     * 2、每个时间点首先生成一个apiDatasMap最多有支持topN条线
     * 3、如果小于topN最多会生成topN-1个 key
     * 4、如果大于topN最多会生成topN个 key 包含other
     * 5、多次循环之后有N条时间点，那么每条线最多有N条信息
     */
    private void updateOtherTopMsg(List<APIReportData> apiDatas, Map<String, APIReportDatas> apiDatasMap)
    {
        int realSize = apiDatas.size();
        // Sorting happens in place with the inherited sortDatas, and the position after sorting
        // decides the rank; for example, with topN 4 and six points, indexes 0-2 go to top1-top3
        // and indexes 3-5 to other.
        sortDatas(apiDatas);
        for (int i = 0; i < realSize; i++)
        {
            APIReportData apiData = apiDatas.get(i);
            //条数小于top数
            if (i < topN - 1)
            {
                String top = "top" + String.valueOf(i + 1);
                if (apiDatasMap.containsKey(top))
                {
                    APIReportDatas apiReportDatas = apiDatasMap.get(top);
                    apiReportDatas.getDatas().add(apiData);
                }
                else
                {
                    APIReportDatas apiReportDatas = AdapterUtils.getAPIDatas("", top,
                            new ArrayList<>(Collections.singletonList(apiData)));
                    apiDatasMap.put(top, apiReportDatas);
                }
            }
            //other 排除前N行 topN-1条
            else
            {
                //存在other，这种肯定是timeStamp相同即在一条线上叠加，不同直接add
                if (apiDatasMap.containsKey(OTHER))
                {
                    // Y values on this path must parse as long integers; a decimal value throws
                    // NumberFormatException.
                    long yValue = Long.parseLong(apiData.getYValue());
                    APIReportDatas other = apiDatasMap.get(OTHER);
                    boolean flag = true;
                    // Finds the other point for the same timestamp and adds this value to it, so
                    // other holds one point per timestamp; for example, leftover values 5, 3 and 2
                    // give an other point of 10.
                    for (APIReportData apiReportData : other.getDatas())
                    {
                        if (apiReportData.getXValue().equals(apiData.getXValue()))
                        {
                            long dateValue = Long.parseLong(apiReportData.getYValue()) + yValue;
                            apiReportData.setYValue(String.valueOf(dateValue));
                            flag = false;
                            break;
                        }
                    }
                    if (flag)
                    {
                        // The first leftover point object itself becomes the other point for its
                        // timestamp; its description is cleared because it stands for several
                        // objects, and later sums overwrite its y value.
                        apiData.setDescription("");
                        other.getDatas().add(apiData);
                    }
                }
                //other
                else
                {
                    List<APIReportData> apiReportDataList = new ArrayList<>();
                    apiData.setDescription("");
                    apiReportDataList.add(apiData);
                    APIReportDatas other = AdapterUtils.getAPIDatas("", OTHER, apiReportDataList);
                    apiDatasMap.put(OTHER, other);
                }
            }
        }
    }

    /**
     * 获取yarn上应用的消耗时间默认按照topN分组
     */
    public List<APIReportDatas> convertToYarnElapseTimeDatasList()
    {
        List<ReportData> reportDatas = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        if (CollectionUtils.isEmpty(reportDatas))
        {
            return new ArrayList<>();
        }

        List<APIReportDatas> apiReportDatasList = new ArrayList<>();
        Map<String, APIReportDatas> apiReportDataMap = new HashMap<>();
        for (ReportData data : reportDatas)
        {
            APIReportData apiReportData = new APIReportData();
            Map<String, String> dataMap = data.getDatas();
            // Each record carries its rank (top_N), elapsed_Time and application_Id; the
            // description reads like "Top 2: <id> <elapsed>".
            String topN = dataMap.get("top_N");
            String time = APIUtils.toISO8601Time(data.getTime());
            String elapsedTime = dataMap.get("elapsed_Time");
            String taskName = dataMap.get("application_Id");
            String description = String.format(Locale.ENGLISH, "Top %s: %s %s", topN, taskName, elapsedTime);
            apiReportData.setXValue(time);
            // A "ZERO" elapsed time leaves y and description unset, but x is still set, so that
            // time stays on the axis.
            if (!elapsedTime.equals("ZERO"))
            {
                apiReportData.setYValue(elapsedTime);
                apiReportData.setDescription(description);
            }
            if (apiReportDataMap.containsKey(topN))
            {
                APIReportDatas apiReportDatas = apiReportDataMap.get(topN);
                apiReportDatas.getDatas().add(apiReportData);
                apiReportDataMap.put(topN, apiReportDatas);
            }
            else
            {
                APIReportDatas apiReportDatas = new APIReportDatas();
                List<APIReportData> datas = new ArrayList<>();
                datas.add(apiReportData);
                apiReportDatas.setDatas(datas);
                // Series are keyed by the rank text, with keyValue "Top" + rank and the fixed name
                // "[top_N]".
                apiReportDatas.setKeyValue("Top" + topN);
                apiReportDatas.setName("[top_N]");
                apiReportDataMap.put(topN, apiReportDatas);
            }
        }
        // Ranks are read as "1", "2", ... so rank 1 must exist. Its points, in record order,
        // define the shared time axis, and times that appear only in other ranks are dropped.
        Integer startIndex = 1;
        String topNKey = startIndex.toString();
        List<String> timeList = new ArrayList<>();
        for (APIReportData apiReportData : apiReportDataMap.get(topNKey).getDatas())
        {
            timeList.add(apiReportData.getXValue());
        }
        // Stops at the first missing rank number: with ranks 1, 2 and 4, only Top1 and Top2 are
        // returned.
        while (apiReportDataMap.containsKey(topNKey))
        {
            APIReportDatas resultData = apiReportDataMap.get(topNKey);
            List<APIReportData> resultDataList = new ArrayList<>();
            List<APIReportData> dataList = resultData.getDatas();
            Map<String, APIReportData> tmpMap = new HashMap<>();
            for (APIReportData data : dataList)
            {
                // If a rank has two points at the same time, the later one wins.
                tmpMap.put(data.getXValue(), data);
            }
            for (String time : timeList)
            {
                //该时间点没有数据时赋0值
                if (!tmpMap.containsKey(time))
                {
                    APIReportData zeroData = new APIReportData();
                    zeroData.setDescription("NAN");
                    zeroData.setYValue("0");
                    zeroData.setXValue(time);
                    resultDataList.add(zeroData);
                }
                else
                {
                    resultDataList.add(tmpMap.get(time));
                }
            }
            resultData.setDatas(resultDataList);
            apiReportDatasList.add(resultData);
            topNKey = (++startIndex).toString();
        }
        return apiReportDatasList;
    }

    @Override
    public List<APIReportDatas> getPieDatas()
    {
        MonitorReportBasic reportBasic = AdapterUtils.getMonitorReportBasic(clusterId, serviceName, reportName);
        if (reportBasic == null)
        {
            return new ArrayList<>();
        }
        // Uses the same single collect-time point as the other pie charts: getTime derived from
        // the report's collect period.
        long time = getTime(reportBasic.getCollectPeriod());
        List<ReportData> reportDatas = getData(time);
        if (CollectionUtils.isEmpty(reportDatas))
        {
            return new ArrayList<>();
        }
        return getPieDatas(reportDatas);

    }

    /**
     * process pie data
     *
     * @param reportDatas report data
     * @return list of APIReportDatas
     */
    private List<APIReportDatas> getPieDatas(List<ReportData> reportDatas)
    {
        // Returns one series named op_type whose slices are the distinct op_type values in
        // first-seen order.
        List<APIReportDatas> apiReportDatasList = new ArrayList<>();
        Map<String, APIReportData> apiReportDataMap = new HashMap<>();
        APIReportDatas apiReportDatas = new APIReportDatas();
        apiReportDatas.setName("op_type");
        apiReportDatasList.add(apiReportDatas);
        for (ReportData data : reportDatas)
        {
            Map<String, String> dataMap = data.getDatas();
            String operationType = dataMap.get("op_type");
            APIReportData apiReportData = apiReportDataMap.get(operationType);
            // Only the first record of each operation type sets the slice value from
            // num_operations; later records with the same type are skipped, not summed.
            if (apiReportData == null)
            {
                apiReportData = new APIReportData();
                apiReportData.setXValue(operationType);
                apiReportData.setYValue(dataMap.get("num_operations"));
                apiReportDataMap.put(operationType, apiReportData);
                apiReportDatas.getDatas().add(apiReportData);
            }
        }
        return apiReportDatasList;
    }

}
