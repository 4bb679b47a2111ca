package com.huawei.bigdata.om.alarm.threshold;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.agent.alarm.AlarmHandle;
import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.huawei.bigdata.om.alarm.threshold.model.AlarmConfig;
import com.huawei.bigdata.om.alarm.threshold.model.AlarmTemplate;
import com.huawei.bigdata.om.alarm.threshold.model.MetricComputeRule;
import com.huawei.bigdata.om.alarm.threshold.model.MetricWrapper;
import com.huawei.bigdata.om.alarm.threshold.model.ThresholdAlarmConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the threshold alarm configuration pushed by the controller (stored in the local store file
 * so that a restarted agent has it at once) and checks the collected metrics against it: the alarm
 * of a metric (by metric, service and cluster) is raised at the FMS once smoothCount points in a
 * row cross the threshold of today's template for their time of day, and cleared by the next point
 * that does not. Metrics named by a compute rule are computed from their two metrics of the same
 * collection.
 */
public class ThresholdAlarmHandler implements IAlarmConfigWatcher {
    private static final Logger LOG = LoggerFactory.getLogger(ThresholdAlarmHandler.class);

    private final ObjectMapper mapper = new ObjectMapper();

    private volatile ThresholdAlarmConfig config = new ThresholdAlarmConfig();

    private String localStoreFile;

    private volatile boolean running;

    private AlarmHandle alarmHandle = new AlarmHandle();

    /** Points in a row over the threshold, by alarm key and object. */
    private final Map<String, Integer> crossCounts = new HashMap<>();

    /** The last value of each metric of an object, for the compute rules. */
    private final Map<String, MetricWrapper> lastValues = new HashMap<>();

    public void setLocalStoreFile(String localStoreFile) {
        this.localStoreFile = localStoreFile;
    }

    /**
     * Loads the stored configuration, when there is one, and starts taking metrics.
     */
    public void start() {
        File file = new File(localStoreFile);
        if (file.isFile()) {
            try {
                config = mapper.readValue(file, ThresholdAlarmConfig.class);
            } catch (IOException e) {
                LOG.error("Read threshold alarm config {} failed.", localStoreFile, e);
            }
        }
        running = true;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void alarmConfigChange(ThresholdAlarmConfig newConfig) {
        config = newConfig;
        try {
            File file = new File(localStoreFile);
            file.getParentFile().mkdirs();
            mapper.writeValue(file, newConfig);
        } catch (IOException e) {
            LOG.error("Store threshold alarm config {} failed.", localStoreFile, e);
        }
    }

    /**
     * Takes one collected metric; isHistory marks values collected for an earlier period, which
     * raise or clear nothing.
     */
    public synchronized void handle(MetricWrapper metric, boolean isHistory) {
        if (!running || isHistory) {
            return;
        }
        ThresholdAlarmConfig current = config;
        check(current, metric);
        String objKey = metric.getObjName() + "#" + metric.getServiceName() + "#" + metric.getClusterId();
        lastValues.put(metric.getMetricName() + "#" + objKey, metric);
        for (Map.Entry<String, MetricComputeRule> entry : current.getComputeRules().entrySet()) {
            MetricComputeRule rule = entry.getValue();
            if (!metric.getMetricName().equals(rule.getFront()) && !metric.getMetricName().equals(rule.getBack())) {
                continue;
            }
            MetricWrapper front = lastValues.get(rule.getFront() + "#" + objKey);
            MetricWrapper back = lastValues.get(rule.getBack() + "#" + objKey);
            // Both values must come from the same collection, so each is computed once.
            if (front == null || back == null || front.getCollectTime() != back.getCollectTime()) {
                continue;
            }
            Double value = compute(front.getValue(), rule.getOperator(), back.getValue());
            if (value != null) {
                check(current, new MetricWrapper(entry.getKey(), metric.getCollectTime(), value,
                    metric.getObjName(), metric.getServiceName(), metric.getClusterId()));
            }
        }
    }

    private static Double compute(double front, String operator, double back) {
        switch (operator) {
            case "+":
                return front + back;
            case "-":
                return front - back;
            case "*":
                return front * back;
            case "/":
                return back == 0 ? null : front / back;
            default:
                LOG.warn("Unknown compute operator {}.", operator);
                return null;
        }
    }

    private void check(ThresholdAlarmConfig current, MetricWrapper metric) {
        // The controller keys the alarm configurations by metric, service and source (cluster id).
        String key = metric.getMetricName() + metric.getServiceName() + metric.getClusterId();
        AlarmConfig alarmConfig = current.getAlarmConfigs().get(key);
        if (alarmConfig == null || !alarmConfig.isApply()) {
            return;
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(metric.getCollectTime());
        AlarmTemplate template = todaysTemplate(alarmConfig.getTemplates(), time);
        Double threshold = template == null ? null : threshold(template, time);
        boolean crossed = threshold != null && (template.getCompareType() == AlarmTemplate.CompareType.MIN
            ? metric.getValue() < threshold : metric.getValue() > threshold);

        String countKey = key + "#" + metric.getObjName();
        int count = crossCounts.getOrDefault(countKey, 0);
        String locationInfo = alarmConfig.getServiceName() + ";" + alarmConfig.getRoleName() + ";"
            + AlarmUtil.getHostName() + ";" + metric.getMetricName() + ";" + metric.getObjName() + ";#"
            + metric.getClusterId() + "#";
        if (crossed) {
            crossCounts.put(countKey, ++count);
            if (count >= alarmConfig.getSmoothCount()) {
                String addition = "metric=" + metric.getMetricName() + ", value=" + metric.getValue()
                    + ", threshold=" + threshold + ", compareType=" + template.getCompareType();
                alarmHandle.sendAlarm(alarmConfig.getAlarmId(), Integer.MAX_VALUE, addition, locationInfo,
                    template.getAlarmLevel(), alarmConfig.getServiceName());
            }
        } else {
            crossCounts.remove(countKey);
            if (count >= alarmConfig.getSmoothCount()) {
                alarmHandle.clearAlarm(alarmConfig.getAlarmId(), locationInfo, alarmConfig.getServiceName());
            }
        }
    }

    /**
     * The applied template for the day, as the controller's BaselineManager chooses it: a special
     * date (MM-dd) before week days ("workday", "weekend" or day names) before "everyday".
     */
    private static AlarmTemplate todaysTemplate(List<AlarmTemplate> templates, Calendar time) {
        String date = String.format(Locale.ENGLISH, "%02d-%02d", time.get(Calendar.MONTH) + 1,
            time.get(Calendar.DAY_OF_MONTH));
        String dayName = String.format(Locale.ENGLISH, "%ta", time);
        boolean weekend = time.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
            || time.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        AlarmTemplate result = null;
        int resultRank = 0;
        for (AlarmTemplate template : templates) {
            if (!template.isApply() || template.getApplyDay() == null) {
                continue;
            }
            List<String> days = Arrays.asList(template.getApplyDay().split(";"));
            int rank = 0;
            if (days.contains(date) || ("02-29".equals(date) && days.contains("2-29"))) {
                rank = 3;
            } else if (days.contains(dayName) || (weekend ? days.contains("weekend") : days.contains("workday"))) {
                rank = 2;
            } else if (days.contains("everyday")) {
                rank = 1;
            }
            if (rank > resultRank) {
                result = template;
                resultRank = rank;
            }
        }
        return result;
    }

    /**
     * The threshold of the span [beginTime, endTime) that holds the time of day; the times are
     * "HH:mm" ("24:00" ends the day) or, in older values, milliseconds of which the time of day
     * counts. A span whose end is before its begin runs over midnight.
     */
    private static Double threshold(AlarmTemplate template, Calendar time) {
        int minute = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
        for (AlarmTemplate.DefineThresholdConfig span : template.getThresholds()) {
            if (span.getBeginTime() == null || span.getEndTime() == null) {
                continue;
            }
            int begin = minuteOfDay(span.getBeginTime().trim());
            int end = minuteOfDay(span.getEndTime().trim());
            if (begin <= end ? (minute >= begin && minute < end) : (minute >= begin || minute < end)) {
                return span.getValue();
            }
        }
        return null;
    }

    private static int minuteOfDay(String time) {
        if (time.contains(":")) {
            String[] parts = time.split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(time));
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
