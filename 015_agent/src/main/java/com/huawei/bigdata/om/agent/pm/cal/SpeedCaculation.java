/*
 * Converts cumulative counters into rates per collection period. The first sample of each key is
 * only remembered and is dropped from the output list. Each later sample has its value replaced by
 * the difference from the remembered raw value divided by periond. On failure, the base class
 * backfills the last computed rate.
 */
package com.huawei.bigdata.om.agent.pm.cal;

import com.huawei.bigdata.om.controller.api.common.monitor.MetricValueType;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpeedCaculation extends BaseCaculation {
    private static final Logger LOG = LoggerFactory.getLogger(SpeedCaculation.class);

    public SpeedCaculation(int period) {
        periond = period;
    }

    public void caculateSingleValue(PMData pmData, ArrayList<PMData> totalDataList, MetricValueType metricValueType) {
        if (null == pmData || null == totalDataList) {
            LOG.error("Caculate single metric data failed for pmData is null.");
            return;
        }

        // The key joins keyName and objName with a space, so the same metric on different objects
        // keeps separate history.
        String mapKey = String.format(Locale.ENGLISH, "%s %s", pmData.getKeyName(), pmData.getObjName());
        String lastValue = metricLastValueMap.get(mapKey);
        // 首次采集没有差值结果，将首次采集数据进行存储
        if (null == lastValue) {
            metricLastValueMap.put(mapKey, pmData.getKeyValue());
            // There is no rate yet for a first sample, so it is removed rather than reported raw.
            totalDataList.remove(pmData);
            return;
        }

        // The new raw value is stored before computing, so the next round diffs against it even if
        // this round fails, unless the fallback clears it.
        metricLastValueMap.put(mapKey, pmData.getKeyValue());

        // 获取差值的结果
        switch (metricValueType) {
            case INT:
            case LONG:
                getLongValue(lastValue, mapKey, pmData);
                break;
            case FLOAT:
            case DOUBLE:
                getDoubleValue(lastValue, mapKey, pmData);
                break;
            // Other value types leave the raw value in the sample unchanged.
            default:
                LOG.warn("Rebuild data with caculationType failed for type : {}", metricValueType);
                break;
        }
    }

    private void getDoubleValue(String lastValue, String mapKey, PMData pmData) {
        double newValueD = processDoubleNumber(lastValue, mapKey, pmData);
        if (INVALID_DOUBLE_VALUE == newValueD) {
            return;
        }
        // Example: a difference of 150.0 over a period of 60 gives 2.5, reported as "2.50".
        double speed = newValueD / periond;
        pmData.setKeyValue(String.valueOf(new DecimalFormat(DFSTR).format(speed)));
        // The unformatted rate is kept as the fallback for later failures.
        lastValueMap.put(mapKey, String.valueOf(speed));
    }

    private void getLongValue(String lastValue, String mapKey, PMData pmData) {
        long newValueL = processLongNumber(lastValue, mapKey, pmData);
        if (INVALID_LONG_VALUE == newValueL) {
            return;
        }
        // Math.rint rounds half to even: 150/60 = 2.5 gives 2, and 210/60 = 3.5 gives 4.
        long speed = (long) Math.rint((double) newValueL / periond);
        pmData.setKeyValue(String.valueOf(speed));
        lastValueMap.put(mapKey, String.valueOf(speed));
    }
}
