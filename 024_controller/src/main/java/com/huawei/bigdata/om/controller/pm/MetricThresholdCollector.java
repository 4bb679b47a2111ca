package com.huawei.bigdata.om.controller.pm;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The class MetricThresholdCollector defines the function of threshold collector
 * to get base line thresholds 
 */
@Service
public class MetricThresholdCollector
{
    private static final Logger LOG = LoggerFactory.getLogger(MetricThresholdCollector.class);

    /**
     * This is half an hour in seconds. It marks the boundary between the ":00" and ":30" baseline
     * slots.
     */
    private static final int BASELINE_DATA_TIME_SPAN = 1800;

    private static final String BASELINE_SPAN_START_VALUE = "00";

    private static final String BASELINE_SPAN_END_VALUE = "30";

    private static final String HOUR_FORMAT = "%02d:%s";

    private static final int SECOND_NUM = 60;

    /** The baseline manager. */
    @Autowired
    BaselineManager baselineManger;

    /** The baseline map with metricId as key and BaselineBean as value. */
    private Map<String, BaselineCalculateBean> baselineMap = new ConcurrentHashMap<String, BaselineCalculateBean>();

    /**
     * The class defines baseline bean object to store baseline data for metric
     * Each module need to define their own baseline bean class.
     * The BaselineCalculateBean is the baseline bean in metric module
     * It should consist of expired timestamp and baseline data list.
     */
    protected static final class BaselineCalculateBean
    {

        /** The value of baseline. */
        private Map<String, String> baselineMap = null;

        /** The expired timestamp for calculate baseline final value. */
        private long expireTime;

        /**
         * Instantiates a new baseline bean.
         */
        protected BaselineCalculateBean()
        {
            expireTime = 0;
        }

        /**
         * Gets the baseline map.
         * @return the baseline map
         */
        public Map<String, String> getBaselineMap()
        {
            return baselineMap;
        }

        /**
         * Sets the baseline map.
         * @param baselineMap the baseline map
         */
        public void setBaselineMap(Map<String, String> baselineMap)
        {
            this.baselineMap = baselineMap;
        }

        /**
         * Gets the expire time.
         * @return the expire time
         */
        public long getExpireTime()
        {
            return expireTime;
        }

        /**
         * Sets the expire time.
         * @param expireTime the expire time
         */
        public void setExpireTime(long expireTime)
        {
            this.expireTime = expireTime;
        }

        @Override
        public String toString()
        {
            return new StringBuilder("BaselineCalculateBean [baselineMap=").append(baselineMap)
                .append(", expireTime=").append(expireTime).append("]").toString();
        }
    }

    /**
     * Gets the current baseline threshold of the metric.
     * @param metricName the metric name
     * @return the current threshold, or null on failure
     */
    public String getMetricCurrentThreshold(String metricName)
    {
        if (StringUtils.isEmpty(metricName))
        {
            LOG.error("Input metricName is empty.");
            return null;
        }
        
        // The baseline is looked up under the "_rt" name, so "cpu" is requested as "cpu_rt".
        metricName = metricName + "_rt";

        // Update the baseline data
        if (!getMetricBaselineData(metricName))
        {
            LOG.error("Failed to run updateBaselineData, metricID={}.", metricName);
            return null;
        }

        long currentTime = System.currentTimeMillis();

        // The bean is stored under the metric id the baseline reports. If that id differs from
        // metricName, this lookup finds nothing.
        BaselineCalculateBean bean = baselineMap.get(metricName);

        // Baseline null pointer check
        if (null == bean)
        {
            LOG.error("baselineMap get metricName {} failed.", metricName);
            return null;
        }

        return getBaselineValue(currentTime, bean.getBaselineMap());
    }

    /**
     * Gets the baseline data.
     * @param metricName the metric name
     * @return true, if successful
     */
    private boolean getMetricBaselineData(String metricName)
    {
        if (StringUtils.isEmpty(metricName))
        {
            LOG.error("The metricName is empty");
            return false;
        }

        BaselineCreateBean bslData = null;
        try
        {
            bslData = baselineManger.getBaselineData(metricName, "", "");
        }
        catch (Exception e)
        {
            LOG.error("Run getBaselineData failed, metricName is {}.", metricName, e);
            return false;
        }
        // Baseline null pointer check
        if (null == bslData)
        {
            LOG.error("Get data failed from baseline, metricName={}.", metricName);
            return false;
        }

        if (StringUtils.isEmpty(bslData.getMetricId()))
        {
            LOG.warn("BaseLine metricId is empty, metricName = {}.", metricName);
            return false;
        }

        BaselineCalculateBean bean = new BaselineCalculateBean();

        // Transform applyDate String to long
        String applyDate = bslData.getApplyDate();
        long applyDateTime = 0;
        try
        {
            // An applyDate that does not parse leaves the expire time at 0, and loading still
            // succeeds.
            applyDateTime = Long.valueOf(applyDate);
        }
        catch (NumberFormatException e)
        {
            LOG.error("applyDate is invalid.");
        }
        bean.setExpireTime(applyDateTime);

        // Set baseline map value for the metric bean
        bean.setBaselineMap(changeBaselineValue(bslData.getValue()));

        // Store the modified metric bean into baseline map
        baselineMap.put(bslData.getMetricId(), bean);

        return true;
    }

    /**
     * Change the baseline value string to a map of time to value.
     * @param baselineValue the baseline value
     * @return the baseline map
     */
    private Map<String, String> changeBaselineValue(String baselineValue)
    {
        // An empty map is returned for an empty value and is stored in the bean as is.
        if (StringUtils.isEmpty(baselineValue))
        {
            LOG.error("The baselineValue is empty.");
            return new TreeMap<String, String>();
        }

        // resultMap for baseline value token list
        Map<String, String> resultMap = new TreeMap<String, String>();

        // timeStrtoken splits the baseline value into "time,value" entries separated by ';'.
        StringTokenizer timeStrtoken = new StringTokenizer(baselineValue, ";");
        StringTokenizer strtoken = null;

        try
        {
            while (timeStrtoken.hasMoreTokens())
            {
                // each entry is the baseline time followed by its baseline value
                strtoken = new StringTokenizer(timeStrtoken.nextToken(), ",");
                // Input such as "00:00,5;00:30,7" becomes {"00:00"="5", "00:30"="7"}. The TreeMap
                // keeps keys in string order, and a repeated time keeps its last value.
                resultMap.put(strtoken.nextToken(), strtoken.nextToken());
            }
        }
        catch (NumberFormatException e)
        {
            LOG.error("NumberFormatException, strtoken={}", strtoken, e);
        }
        return resultMap;
    }

    /**
     * Get baseline final value, this value can be used to decide whether
     * instance system resource is abnormal.
     * @param time the time
     * @param bslMap the baseline map
     * @return the baseline value
     */
    private String getBaselineValue(long time, Map<String, String> bslMap)
    {
        // Time change to seconds
        Calendar calendar = Calendar.getInstance();
        // Hour and minute come from the default time zone, so the slot keys must use local time.
        calendar.setTime(new Date(time));

        // Get hour of the time
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Get minute of the time
        int minute = calendar.get(Calendar.MINUTE);

        // Get second of the time
        int second = calendar.get(Calendar.SECOND);

        // Get time (seconds) in current hour
        float timeChange = minute * SECOND_NUM + second;

        // Pre key of the map for base line
        String preKey = String.format(Locale.ENGLISH, HOUR_FORMAT, hour, BASELINE_SPAN_START_VALUE);

        // For example, 14:45:10 gives 2710 seconds and selects "14:30". Exactly 14:30:00 gives
        // 1800, which is not greater than the span, so it selects "14:00". Hours are zero-padded,
        // so 9 becomes "09".
        if (timeChange > (BASELINE_DATA_TIME_SPAN))
        {
            preKey = String.format(Locale.ENGLISH, HOUR_FORMAT, hour, BASELINE_SPAN_END_VALUE);
        }
        // Calculate base line value
        return getValueFromMap(bslMap, preKey);
    }

    /**
     * Gets the value from map.
     * @param baseValueMap the base value map
     * @param hourTime the hour time
     * @return the value from map
     */
    private String getValueFromMap(Map<String, String> baseValueMap, String hourTime)
    {
        List<String> values = new ArrayList<String>();

        for (Map.Entry<String, String> set : baseValueMap.entrySet())
        {
            String time = set.getKey();
            String value = set.getValue();
            if (hourTime.compareTo(time) == 0)
            {
                values.add(value);
            }
        }

        // An exact key match returns its value. Without one, the nearest earlier slot is used.
        if (values.size() == 1)
        {
            return values.get(0);
        }
        else if (values.size() == 2)
        {
            return values.get(1);
        }
        else if (values.size() == 0)
        {
            return getClosestValue(baseValueMap, hourTime);
        }
        return null;

    }

    private String getClosestValue(Map<String, String> baseValueMap, String hourTime)
    {
        String value = null;

        // Keys are zero-padded "HH:MM", so string order matches time order. Because the map is a
        // TreeMap, the last key smaller than hourTime wins. With keys "08:00" and "09:30" and
        // hourTime "09:00", the value of "08:00" is returned. Null is returned when no key is
        // earlier.
        for (Map.Entry<String, String> set : baseValueMap.entrySet())
        {
            if (hourTime.compareTo(set.getKey()) > 0)
            {
                value = set.getValue();
            }
        }

        return value;
    }
}
