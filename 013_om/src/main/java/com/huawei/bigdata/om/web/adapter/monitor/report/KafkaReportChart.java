/*
 * Builds chart series for disk-usage reports by overriding the line, bar and pie builders
 * inherited from DefaultReportChart. For report_kafka_disk_info, a level-2 line chart traces one
 * node's disk over the from..to window, and a level-1 bar chart lists each node(disk) whose usage
 * falls in a selected percent range. The pie chart counts records per 25-point usage bucket at a
 * single collect time. Other cases fall back to the inherited object-to-line and point-to-bar
 * conversions. Both the drill-down and bar paths read queryKeyObjects and then clear that
 * inherited field before fetching data.
 */
package com.huawei.bigdata.om.web.adapter.monitor.report;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.web.api.model.report.APIReportData;
import com.huawei.bigdata.om.web.api.model.report.APIReportDatas;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.ReportData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaReportChart extends DefaultReportChart
{
    private static final Logger LOG = LoggerFactory.getLogger(KafkaReportChart.class);

    /**
     * Compared against the bar range's upper bound: when the upper bound equals this value, the
     * range also includes its top end.
     */
    private static final String MAX_DISK_USAGE = "100";

    private static final String DISK_USAGE = "disk_usage";

    private static final String DISK_NAME = "disk_name";

    /**
     * Bar cap passed to removeLimitBar for every bar chart except the disk-info level-1 view.
     */
    private static final int MAX_CHART = 20;

    public KafkaReportChart(int clusterId, String serviceName, String reportName, HttpServletRequest request)
    {
        super(clusterId, serviceName, reportName, request);
    }

    @Override
    public List<APIReportDatas> getLineDatas()
    {
        // Only the level-2 disk-info view uses the node/disk drill-down; otherwise a non-empty
        // queryObject selects the multi-object line conversion.
        if (chartLevel == 2 && reportName.equals("report_kafka_disk_info"))
        {
            return convertToKafkaDiskInfoList();
        }
        if (!StringUtils.isEmpty(queryObject))
        {
            return objectsDataToLine();
        }
        return objectDataToLine();
    }

    public List<APIReportDatas> convertToKafkaDiskInfoList()
    {
        // queryKeyObjects must hold "node(disk)" with both parentheses; for example "host1(sda)"
        // gives nodeName "host1" and diskInfo "sda", and any text after ")" is ignored.
        String nodeObjects = queryKeyObjects;
        String nodeName = nodeObjects.substring(0, nodeObjects.indexOf("("));
        String diskInfo = nodeObjects.substring(nodeObjects.indexOf("(") + 1, nodeObjects.indexOf(")"));
        // The key is captured first and then cleared, so getDatas runs with no key objects set.
        queryKeyObjects = null;
        List<ReportData> reportDatas = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        if (CollectionUtils.isEmpty(reportDatas))
        {
            return new ArrayList<>();
        }
        List<APIReportData> apiReportDataList = new ArrayList<>();
        for (ReportData data : reportDatas)
        {
            // Keeps only records that match both the node and the disk name, giving one point per
            // record (x = record time, y = disk_usage) in the fetched order.
            if (data.getNode().equals(nodeName) && data.getDatas().get(DISK_NAME).equals(diskInfo))
            {
                APIReportData resultData = new APIReportData();
                resultData.setXValue(APIUtils.toISO8601Time(data.getTime()));
                resultData.setYValue(data.getDatas().get(DISK_USAGE));
                apiReportDataList.add(resultData);
            }
        }
        return Collections.singletonList(AdapterUtils.getAPIDatas(DISK_USAGE, "", apiReportDataList));
    }

    @Override
    public List<APIReportDatas> getBarDatas()
    {
        // The range arrives as text such as "75-100%"; the trailing percent sign is removed before
        // splitting, leaving "75-100".
        String rangeObjects = queryKeyObjects;
        queryKeyObjects = null;
        if (rangeObjects.endsWith("%"))
        {
            rangeObjects = rangeObjects.substring(0, rangeObjects.indexOf("%"));
        }
        // range[0] is the lower bound and range[1] the upper bound, so exactly one "-" is
        // expected.
        String[] range = rangeObjects.split("-");
        List<ReportData> reportDatas = getData(APIUtils.fromISO8601Time(timePoint));
        if (ValidateUtil.containEmptyList(reportDatas, noKeys))
        {
            return new ArrayList<>();
        }
        // Sorting happens before the branch, so both the filtered disk list and the generic bars
        // follow the inherited point order.
        sortPointDatas(reportDatas);
        if (chartLevel == 1 && reportName.equals("report_kafka_disk_info"))
        {
            List<APIReportData> apiReportDatas = new ArrayList<>();
            for (ReportData reportData : reportDatas)
            {
                APIReportData data;
                Map<String, String> datas = reportData.getDatas();
                String usage = datas.get(DISK_USAGE);
                // The top bucket is closed at both ends, while every other bucket excludes its
                // upper bound: "75-100" keeps usage 100, and "50-75" keeps 50 but not 75, so 75 is
                // counted only once, in the next bucket.
                if (range[1].equals(MAX_DISK_USAGE))
                {
                    if ((Double.valueOf(range[0]) > Double.valueOf(usage)
                        || (Double.valueOf(range[1]) < Double.valueOf(usage))))
                    {
                        continue;
                    }
                }
                else
                {
                    if ((Double.valueOf(range[0]) > Double.valueOf(usage)) || (Double.valueOf(range[1]) <= Double
                        .valueOf(usage)))
                    {
                        continue;
                    }
                }
                String node = reportData.getNode();
                // Labels use the same node(disk) form that convertToKafkaDiskInfoList splits; the
                // description is left null.
                data = AdapterUtils.getAPIDataDes(node + "(" + datas.get("disk_name") + ")", usage, null);
                apiReportDatas.add(data);
            }
            return Collections.singletonList(AdapterUtils.getAPIDatas(DISK_USAGE, "", apiReportDatas));
        }
        return AdapterUtils.removeLimitBar(MAX_CHART, pointDataToMap(reportDatas));
    }

    @Override
    public List<APIReportDatas> getPieDatas()
    {
        MonitorReportBasic monitorReportBasic = AdapterUtils.getMonitorReportBasic(clusterId, serviceName,
                reportName);
        if (monitorReportBasic == null)
        {
            return new ArrayList<>();
        }
        // Data is read for one time point derived by the inherited getTime from the report's
        // collect period.
        long time = getTime(monitorReportBasic.getCollectPeriod());
        List<ReportData> reportDatas = getData(time);
        if (CollectionUtils.isEmpty(reportDatas))
        {
            return new ArrayList<>();
        }
        return getPieDatas(reportDatas, time);
    }

    /**
     * Process pie report data
     *
     * @param reportDatas report data
     * @param time collect time point
     * @return list of APIReportDatas
     */
    private List<APIReportDatas> getPieDatas(List<ReportData> reportDatas, long time)
    {
        List<APIReportData> apiDatas = new ArrayList<>();
        // Produces the keys "0-25", "25-50", "50-75" and "75-100", each starting at 0, in
        // insertion order.
        Map<String, Integer> countMap = getCountMap(0, 25, 100);
        int count = 0;
        for (ReportData reportData : reportDatas)
        {
            Map<String, String> datas = reportData.getDatas();
            // count includes every record, even one that matches no bucket (for example a value
            // above 100), so the shares can sum to less than 1.
            splitInterval(datas.get(DISK_USAGE), countMap, 100);
            count++;
        }
        for (Map.Entry<String, Integer> entry : countMap.entrySet())
        {
            // count is at least 1 because the caller rejects an empty list; for example, with 4
            // records counted 1,1,0,2 the values are "0.2500", "0.2500", "0.0000", "0.5000", and
            // the last description is "75-100%:2".
            Double yValue = Double.valueOf(entry.getValue()) / Double.valueOf(count);
            String description = entry.getKey() + "%:" + entry.getValue();
            APIReportData data = AdapterUtils.getAPIDataDes(entry.getKey() + "%",
                    String.format(Locale.ENGLISH, "%.4f", yValue), description);
            // Every slice carries the collect time in its extend field.
            data.setExtend(APIUtils.toISO8601Time(time));
            apiDatas.add(data);
        }
        return Collections.singletonList(AdapterUtils.getAPIDatas(DISK_USAGE, "", apiDatas));
    }

    /**
     * Creates half-open [start, start+interval) keys until start reaches end; if interval does not
     * divide the span, the last key extends past end (0,30,100 ends with "90-120").
     */
    private Map<String, Integer> getCountMap(int start, int interval, int end)
    {
        Map<String, Integer> countMap = new LinkedHashMap<>();
        while (start < end)
        {
            String key = start + "-" + (start + interval);
            countMap.put(key, 0);
            start += interval;
        }
        return countMap;
    }

    /**
     * Scans the keys in order and increments the first bucket whose lower bound is inclusive and
     * upper bound exclusive. The second branch adds only a value exactly equal to end to the
     * bucket ending at end, so 100 lands in "75-100". Returns the matched key, or an empty string
     * when nothing matches.
     */
    private String splitInterval(String data, Map<String, Integer> countMap, int end)
    {
        for (Map.Entry<String, Integer> entry : countMap.entrySet())
        {
            double dataValue = Double.valueOf(data);
            String[] range = entry.getKey().split("-");
            if ((Double.valueOf(range[0]) <= dataValue) && (Double.valueOf(range[1]) > dataValue))
            {
                countMap.put(entry.getKey(), entry.getValue() + 1);
                return entry.getKey();
            }
            else if ((Double.valueOf(range[0]) <= dataValue) && Double.valueOf(range[1]).equals(Double.valueOf(
                    end)) && Double.valueOf(range[1]).equals(dataValue))
            {
                countMap.put(entry.getKey(), entry.getValue() + 1);
                return entry.getKey();
            }
        }
        return "";
    }
}
