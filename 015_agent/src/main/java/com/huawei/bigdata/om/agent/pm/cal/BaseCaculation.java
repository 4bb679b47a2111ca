/*
 * Turns successive samples of a metric into derived values and keeps the state between collection
 * rounds. Two maps keyed per metric hold that state: metricLastValueMap keeps the last raw
 * reported value, and lastValueMap keeps the last successfully computed result. The process
 * methods treat a difference that is -1 or negative as a failure and return the sentinel. On
 * failure they substitute the last computed result into the sample, or clear the raw entry so the
 * key starts over.
 */
package com.huawei.bigdata.om.agent.pm.cal;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseCaculation {
    protected static final long INVALID_LONG_VALUE = -1;

    protected static final double INVALID_DOUBLE_VALUE = -1;

    protected static final String DFSTR = "0.00";

    private static final Logger LOG = LoggerFactory.getLogger(BaseCaculation.class);

    /**
     * Divisor for rate calculations in subclasses; stays 0 unless the constructor or setter
     * supplies a period.
     */
    protected int periond = 0;

    // 存储最新上报数据，用于下次采集时重建数据
    protected Map<String, String> metricLastValueMap = new HashMap<>();

    // 存储最新计算数据，用于计算异常时回填数据
    protected Map<String, String> lastValueMap = new HashMap<>();


    /**
     * No-op hook; the subclasses shown do their work per sample instead.
     */
    public void caculateMetricValue(ArrayList<PMData> pmdDataList) {
        // do nothing.
    }

    public int getPeriond() {
        return periond;
    }

    public void setPeriond(int periond) {
        this.periond = periond;
    }

    /**
     * If any argument is null, this only logs. An empty or null lastValue stores null under
     * mapKey, so the next round sees no previous value and treats the sample as a first one.
     * Otherwise the sample's value is overwritten with the last computed result.
     */
    protected void fillLastValueWhenExcep(String lastValue, Map<String, String> metricLastValueMap, String mapKey, PMData pmData) {
        if (ValidateUtil.isNull(new Object[] {metricLastValueMap, mapKey, pmData})) {
            LOG.error("Fill lastValue when exception failed for parameter is empty.");
            return;
        }
        if (StringUtils.isEmpty(lastValue)) {
            metricLastValueMap.put(mapKey, null);
        } else {
            pmData.setKeyValue(lastValue);
        }
    }

    /**
     * The fallback is taken from lastValueMap, which holds nothing for a key that has never
     * computed successfully; in that case the raw entry is cleared instead.
     */
    protected double processDoubleNumber(String lastValue, String mapKey, PMData pmData) {
        double newValueD = CommonUtil.getSubtractValueForDouble(lastValue, pmData.getKeyValue());
        if (INVALID_DOUBLE_VALUE == newValueD || newValueD < 0) {
            LOG.warn("Get metric double value is empty.");
            fillLastValueWhenExcep(lastValueMap.get(mapKey), metricLastValueMap, mapKey, pmData);
            return INVALID_DOUBLE_VALUE;
        }
        return newValueD;
    }

    /**
     * Same flow as the double version, but with long arithmetic and the long sentinel.
     */
    protected long processLongNumber(String lastValue, String mapKey, PMData pmData) {
        long newValueL = CommonUtil.getSubtractValueForLong(lastValue, pmData.getKeyValue());
        if (INVALID_LONG_VALUE == newValueL || newValueL < 0) {
            LOG.warn("Get metric long value is empty.");
            fillLastValueWhenExcep(lastValueMap.get(mapKey), metricLastValueMap, mapKey, pmData);
            return INVALID_LONG_VALUE;
        }
        return newValueL;
    }
}
