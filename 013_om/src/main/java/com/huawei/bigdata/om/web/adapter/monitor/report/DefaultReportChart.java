/*
 * Turns report rows fetched for a time range or a single time point into chart series for line,
 * bar, top-N line and table views. Each builder pulls rows through the inherited getDatas or
 * getData, using the request's from, to or timePoint fields. It groups them into a map from series
 * name to points, then hands the map to AdapterUtils helpers for gap filling and capping. Series
 * are keyed either by a noKeys column or by the object key that getObjects derives from a row, and
 * queryObject picks the plotted column. Subclasses reuse these package-private steps and override
 * the chart entry points.
 */
package com.huawei.bigdata.om.web.adapter.monitor.report;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.web.api.model.report.APIReportData;
import com.huawei.bigdata.om.web.api.model.report.APIReportDatas;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.zennorex.extern.pms.been.parse.MonitorReportAttribute;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.extern.pms.been.parse.ReportData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultReportChart extends AbstractReportChart {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultReportChart.class);


    /**
     * Seconds-to-milliseconds factor, used when turning a collect period into a time span.
     */
    private static final int MILLISECOND = 1 * 1000;
    /**
     * Unit tag attached to the time column of table headers and table rows.
     */
    private static final String TIME_UNIT = "Time";

    public DefaultReportChart(int clusterId, String serviceName, String reportName, HttpServletRequest request) {
        super(clusterId, serviceName, reportName, request);
    }

    @Override
    public List<APIReportDatas> getLineDatas() {
        // A non-empty queryObject means that one column is plotted per object; otherwise one
        // series is drawn per noKeys column.
        if (!StringUtils.isEmpty(queryObject)) {
            return objectsDataToLine();
        }
        return objectDataToLine();
    }

    /**
     * Builds one line per object key, with y taken from the queryObject column, fills gaps across
     * the series, then caps the series count at maxLine.
     */
    List<APIReportDatas> objectsDataToLine() {
        List<ReportData> reportDataList = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        if (CollectionUtils.isEmpty(reportDataList)) {
            return new ArrayList<>();
        }
        return AdapterUtils.limitLine(maxLine, AdapterUtils.fillLackDatas(objectDataToMap(reportDataList)));
    }

    /**
     * Builds one line per noKeys column, each point pairing the row time with that column's value;
     * a column absent from a row gives a null y. Series come out in HashMap order, so their order
     * is not fixed.
     */
    List<APIReportDatas> objectDataToLine() {
        List<ReportData> reportDatas = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        if (CollectionUtils.isEmpty(reportDatas) || CollectionUtils.isEmpty(noKeys)) {
            return new ArrayList<>();
        }
        Map<String, List<APIReportData>> datasMap = new HashMap<>();
        for (ReportData reportData : reportDatas) {
            Map<String, String> datas = reportData.getDatas();
            for (String attributeFalse : noKeys) {
                APIReportData apiData = AdapterUtils.getAPIData(APIUtils.toISO8601Time(reportData.getTime()), datas.get(attributeFalse));
                if (datasMap.containsKey(attributeFalse)) {
                    datasMap.get(attributeFalse).add(apiData);
                } else {
                    datasMap.put(attributeFalse, new ArrayList<>(Collections.singletonList(apiData)));
                }
            }
        }
        List<APIReportDatas> apiReportDatasList = new ArrayList<>();
        for (Map.Entry<String, List<APIReportData>> entry : datasMap.entrySet()) {
            apiReportDatasList.add(AdapterUtils.getAPIDatas(entry.getKey(), "", entry.getValue()));
        }
        return apiReportDatasList;
    }

    /**
     * Rows that share an object key are appended to the same series in row order, whatever their
     * timestamp.
     */
    Map<String, List<APIReportData>> objectDataToMap(List<ReportData> reportDatas) {
        Map<String, List<APIReportData>> datasMap = new HashMap<>();
        for (ReportData reportData : reportDatas) {
            updateDataMap(APIUtils.toISO8601Time(reportData.getTime()), reportData.getDatas(), datasMap);
        }
        return datasMap;
    }

    void updateDataMap(String xValue, Map<String, String> data, Map<String, List<APIReportData>> datasMap) {
        // The series key comes from getObjects, so rows that yield the same key merge into one
        // line.
        String yValue = data.get(queryObject);
        APIReportData apiData = AdapterUtils.getAPIData(xValue, yValue);
        String objectKey = getObjects(data);
        if (datasMap.containsKey(objectKey)) {
            datasMap.get(objectKey).add(apiData);
        } else {
            datasMap.put(objectKey, new ArrayList<>(Collections.singletonList(apiData)));
        }
    }

    @Override
    public List<APIReportDatas> getBarDatas() {
        // Bars use the rows at one time point; here timePoint is parsed directly, with none of the
        // fallback that getTime applies.
        List<ReportData> reportDatas = getData(APIUtils.fromISO8601Time(timePoint));
        if (ValidateUtil.containEmptyList(reportDatas, noKeys)) {
            return new ArrayList<>();
        }
        return AdapterUtils.limitBar(maxBar, pointDataToMap(reportDatas));
    }

    @Override
    public List<APIReportDatas> getPieDatas() {
        return null;
    }

    /**
     * The rows are sorted in place first, so within each series the bars follow the order chosen
     * by sortPointDatas.
     */
    Map<String, List<APIReportData>> pointDataToMap(List<ReportData> reportDatas) {
        sortPointDatas(reportDatas);
        Map<String, List<APIReportData>> apiDatasMap = new HashMap<>();
        for (ReportData reportData : reportDatas) {
            getApiDatasMap(apiDatasMap, reportData);
        }
        return apiDatasMap;
    }

    /**
     * Adds one bar per noKeys series for this row, labelled with the row's object key; for
     * example, noKeys [a, b] and key host1 add (host1, a-value) to series a and (host1, b-value)
     * to series b.
     */
    void getApiDatasMap(Map<String, List<APIReportData>> apiDatasMap, ReportData reportData) {
        Map<String, String> datas = reportData.getDatas();
        String objectKey = getObjects(datas);
        for (String noKey : noKeys) {
            APIReportData apiData = AdapterUtils.getAPIData(objectKey, datas.get(noKey));
            if (apiDatasMap.containsKey(noKey)) {
                apiDatasMap.get(noKey).add(apiData);
            } else {
                apiDatasMap.put(noKey, new ArrayList<>(Collections.singletonList(apiData)));
            }
        }
    }

    @Override
    public List<APIReportDatas> getTableDatas() {
        MonitorReportBasic reportBasic = AdapterUtils.getMonitorReportBasic(clusterId, serviceName, reportName);
        if (reportBasic == null) {
            return new ArrayList<>();
        }
        // The window starts two collect periods before to; a collect period of "30" covers the
        // 60,000 ms ending at to. Long.valueOf throws if the period is not numeric.
        long endTime = APIUtils.fromISO8601Time(to) - Long.valueOf(reportBasic.getCollectPeriod()) * 2 * 1000L;
        List<ReportData> reportDatas = getDatas(endTime, APIUtils.fromISO8601Time(to));
        return getApiDatas(reportBasic, reportDatas);
    }

    /**
     * The newest time is read from the last element, so rows must arrive in ascending time order.
     * Each data row lists the time, the node and then the attribute values, in the same attribute
     * order as the title row from getTableTitle.
     */
    public List<APIReportDatas> getApiDatas(MonitorReportBasic reportBasic, List<ReportData> reportDatas) {
        if (CollectionUtils.isEmpty(reportDatas) || CollectionUtils.isEmpty(noKeys)) {
            return new ArrayList<>();
        }
        List<APIReportDatas> apiDatas = new ArrayList<>();
        apiDatas.add(getTableTitle(reportBasic));
        int length = reportDatas.size() - 1;
        long reportTime = reportDatas.get(length).getTime();
        // Only the rows sharing the latest timestamp are listed, newest first
        for (int i = length; i >= 0; i--) {
            ReportData reportData = reportDatas.get(i);
            if (reportDatas.get(i).getTime() < reportTime) {
                break;
            }
            Map<String, String> datas = reportData.getDatas();
            List<APIReportData> apiData = new ArrayList<>();
            apiData.add(AdapterUtils.getAPIData(APIUtils.toISO8601Time(reportData.getTime()), TIME_UNIT));
            apiData.add(AdapterUtils.getAPIData(reportData.getNode(), ""));
            for (MonitorReportAttribute attribute : reportBasic.getAttributes().getMonitorReportAttributes()) {
                apiData.add(AdapterUtils.getAPIData(datas.get(attribute.getName()), attribute.getUnit()));
            }
            apiDatas.add(AdapterUtils.getAPIDatas("Data", "", apiData));
        }
        return apiDatas;
    }

    /**
     * Gives the timestamp for point queries: timePoint when it is set, otherwise a value aligned
     * to the collect period.
     */
    long getTime(String collectPeriod) {
        if (StringUtils.isEmpty(timePoint)) {
            // Start of the last fully completed collect period
            int period = Integer.valueOf(collectPeriod) * MILLISECOND;
            // Integer division floors now to a period boundary, then one period is subtracted;
            // with a period of 30 s and now at 95,000 ms this gives 90,000 - 30,000 = 60,000.
            return System.currentTimeMillis() / period * period - period;
        } else {
            return APIUtils.fromISO8601Time(timePoint);
        }
    }

    /**
     * Header cells are localized labels for the time and node columns, followed by each
     * attribute's title and unit.
     */
    private APIReportDatas getTableTitle(MonitorReportBasic monitorReportBasic) {
        List<APIReportData> apiDatas = new ArrayList<>();
        apiDatas.add(AdapterUtils.getAPIData(LanguageRepository.getLanResById(APIContextUtil.getLanguage(), "RESID_OM_MONITOR_HISTORYDATA_0001"), TIME_UNIT));
        apiDatas.add(AdapterUtils.getAPIData(LanguageRepository.getLanResById(APIContextUtil.getLanguage(), "RESID_OM_MONITOR_HISTORYDATA_0002"), ""));
        for (MonitorReportAttribute attribute : monitorReportBasic.getAttributes().getMonitorReportAttributes()) {
            apiDatas.add(AdapterUtils.getAPIData(attribute.getTitle(), attribute.getUnit()));
        }
        return AdapterUtils.getAPIDatas("Title", "", apiDatas);
    }

    /**
     * Produces ranked series top1 to topN: consecutive rows with equal timestamps form a group,
     * and each group's values are ranked and spread over the rank series. Rows must arrive grouped
     * by time, because a timestamp that reappears later starts a new group. The LinkedHashMap
     * keeps the ranks in creation order, with top1 first.
     */
    public List<APIReportDatas> getTopLineDatas() {
        Map<String, APIReportDatas> apiDatasMap = new LinkedHashMap<>();
        List<ReportData> reportDatas = getDatas(APIUtils.fromISO8601Time(from), APIUtils.fromISO8601Time(to));
        if (CollectionUtils.isEmpty(reportDatas)) {
            return new ArrayList<>();
        }
        String timeStamp = null;
        List<APIReportData> apiDatas = new ArrayList<>();
        for (ReportData data : reportDatas) {
            String time = APIUtils.toISO8601Time(data.getTime());
            // A new timestamp closes the previous group before the current row is added.
            if (timeStamp != null && !StringUtils.equals(timeStamp, time)) {
                updateTopMsg(apiDatas, apiDatasMap);
                apiDatas = new ArrayList<>();
            }
            Map<String, String> datas = data.getDatas();
            apiDatas.add(AdapterUtils.getAPIDataDes(time, datas.get(queryObject), getObjects(datas)));
            timeStamp = APIUtils.toISO8601Time(data.getTime());
        }
        // Flushes the last group, which the loop itself never closes.
        updateTopMsg(apiDatas, apiDatasMap);
        return new ArrayList<>(apiDatasMap.values());
    }

    /**
     * Keeps at most topN entries of a group after sorting; for example, values 5, 9 and 7 with
     * topN 2 append 9 to top1 and 7 to top2. A group smaller than topN leaves the higher ranks
     * with no point at that time.
     */
    private void updateTopMsg(List<APIReportData> apiDatas, Map<String, APIReportDatas> apiDatasMap) {
        int realSize = 0;
        if (apiDatas.size() < topN) {
            realSize = apiDatas.size();
        } else {
            realSize = topN;
        }
        sortDatas(apiDatas);
        for (int i = 0; i < realSize; i++) {
            String top = "top" + String.valueOf(i + 1);
            APIReportData apiData = apiDatas.get(i);
            if (apiDatasMap.containsKey(top)) {
                APIReportDatas apiReportDatas = apiDatasMap.get(top);
                apiReportDatas.getDatas().add(apiData);
            } else {
                APIReportDatas apiReportDatas = AdapterUtils.getAPIDatas("", top, new ArrayList<>(Collections.singletonList(apiData)));
                apiDatasMap.put(top, apiReportDatas);
            }
        }
    }

    /**
     * Sorts in place by y value, descending, and breaks ties by description, also descending; y
     * values must parse as doubles, since Double.valueOf throws otherwise.
     */
    public void sortDatas(List<APIReportData> reportDatas) {
        Collections.sort(reportDatas, new Comparator<APIReportData>() {
            @Override
            public int compare(APIReportData dataLeft, APIReportData dataRight) {
                int dataCompare = Double.valueOf(dataRight.getYValue()).compareTo(Double.valueOf(dataLeft.getYValue()));
                return dataCompare == 0 ? dataRight.getDescription().compareTo(dataLeft.getDescription()) : dataCompare;
            }
        });
    }

}
