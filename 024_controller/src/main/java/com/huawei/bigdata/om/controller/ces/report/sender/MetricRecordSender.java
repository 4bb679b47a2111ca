/*
 * Buffers metric records as JSON objects and posts them to CES through CESRestClient in batches.
 * Callers add records with send, which flushes once the buffer holds at least the configured
 * record count, and call flush directly to push whatever remains. A failed post raises a
 * METRIC_REPORT_CES alarm, and a successful one clears it; either way the buffer is emptied
 * afterwards, so failed records are not retried. send and flush share the buffer under this
 * object's lock.
 */
package com.huawei.bigdata.om.controller.ces.report.sender;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.bigdata.om.controller.alarm.intf.AlarmService;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.ces.CesAgentConfigManager;
import com.huawei.bigdata.om.controller.ces.exception.CESRestException;
import com.huawei.bigdata.om.controller.util.AlarmUtils;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricRecordSender {

    private static final Logger LOG = LoggerFactory.getLogger(MetricRecordSender.class);

    /**
     * Read once when the class loads, so the static limits below keep the values the configuration
     * had at that time.
     */
    public static final CesAgentConfigManager config = CesAgentConfigManager.getInstance();

    /**
     * JSON最大数
     */
    private static final int MAX_RECORDS_LEN = config.getCesSendMaxMetricRecordsPerRequest();

    /**
     * 请求body最大值
     */
    private static final int MAX_RECORDS_BODY_SIZE_BYTES = config.getCesSendMaxBodySizePerRequest() * 1024;

    /**
     * Pending records, replaced by a new array after each flush attempt.
     */
    private JSONArray jRecords;

    private final String projectId;

    private CESRestClient cesRest;

    private AlarmService alarmService;

    /**
     * The same resource is used to raise and to clear the alarm, so a clear matches an earlier
     * raise.
     */
    private static final String ALARM_RESOURCE =
        AlarmUtils.constructResource(new String[] {"controller", "NA", String.valueOf(-1)});

    public MetricRecordSender(String projectId, CESRestClient cesRest, AlarmService alarmService) {
        jRecords = new JSONArray();
        this.projectId = projectId;
        this.cesRest = cesRest;
        this.alarmService = alarmService;
    }

    public boolean isEmpty() {
        return jRecords.isEmpty();
    }

    public synchronized void send(List<JSONObject> metrics) {
        // Nulls are removed from the caller's list itself, so the list passed in must be mutable.
        metrics.removeAll(metrics.stream().filter(Objects::isNull).collect(Collectors.toList()));
        jRecords.addAll(metrics);
        // The whole buffer goes out in one request, so a batch can exceed the limit: with a limit
        // of 100, 60 buffered and 50 added, 110 records are posted.
        if (jRecords.size() >= MAX_RECORDS_LEN) {
            flush();
        }
    }

    public synchronized void flush() {
        LOG.info("flush all metric records, count: {}", jRecords.size());
        // An empty buffer sends nothing and leaves any raised alarm as it is.
        if (jRecords.size() == 0) {
            return;
        }

        try {
            cesRest.sendMetrics(projectId, jRecords.toString());
            alarmService.clearAlarm("METRIC_REPORT_CES", ALARM_RESOURCE);
        } catch (CESRestException e) {
            LOG.error("Failed to send metric to ces.", e);
            sendCesFlowControllerAlarm(e.getErrorMessage());
            // The 30-second pause runs on the sending thread. It also holds this object's lock for
            // that time.
            try {
                TimeUnit.SECONDS.sleep(30L);
            } catch (InterruptedException ex) {
                LOG.error("Catch InterruptedException when sleep after send ces flow control alarm event.", ex);
                Thread.currentThread().interrupt();
            }
        }
        // Runs after success and after a CESRestException alike, so the records of a failed
        // request are dropped.
        jRecords = new JSONArray();
    }

    public int size() {
        return jRecords == null ? 0 : jRecords.size();
    }

    public void sendCesFlowControllerAlarm(String cause) {
        Alarm alarm = new Alarm("METRIC_REPORT_CES", ALARM_RESOURCE, new Date(), cause);
        alarmService.raiseAlarm(alarm, Integer.MAX_VALUE);
    }
}
