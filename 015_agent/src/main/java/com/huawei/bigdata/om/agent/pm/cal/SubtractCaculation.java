/*
 * Replaces each cumulative sample with its difference from the previous sample of the same key.
 * This follows the same flow as the rate calculation, but without dividing by a period. A first
 * sample is stored and removed from the list. On failure, the last computed difference is
 * substituted for the sample's value.
 */
package com.huawei.bigdata.om.agent.pm.cal;

import com.huawei.bigdata.om.controller.api.common.monitor.MetricValueType;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;

import java.util.ArrayList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubtractCaculation extends BaseCaculation {
    private static final Logger LOG = LoggerFactory.getLogger(SubtractCaculation.class);

    public void caculateSingleValue(PMData pmData, ArrayList<PMData> totalDataList, MetricValueType metricValueType) {
        if (null == pmData || null == totalDataList) {
            LOG.error("Caculate single metric data failed for pmData is null.");
            return;
        }

        // The key is keyName and objName separated by a space; samples that share both share
        // history.
        String mapKey = String.format(Locale.ENGLISH, "%s %s", pmData.getKeyName(), pmData.getObjName());
        String lastValue = metricLastValueMap.get(mapKey);
        // 首次采集没有差值结果，将首次采集数据进行存储
        if (null == lastValue) {
            metricLastValueMap.put(mapKey, pmData.getKeyValue());
            // A first sample has nothing to subtract from, so it is withheld from the reported
            // list.
            totalDataList.remove(pmData);
            return;
        }

        // The raw value is recorded before the difference is computed, so it becomes the baseline
        // for the next round either way.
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
        // The difference is written unformatted, unlike the rate calculation, and is also kept as
        // the fallback value.
        pmData.setKeyValue(String.valueOf(newValueD));
        lastValueMap.put(mapKey, String.valueOf(newValueD));
    }

    private void getLongValue(String lastValue, String mapKey, PMData pmData) {
        long newValueL = processLongNumber(lastValue, mapKey, pmData);
        if (INVALID_LONG_VALUE == newValueL) {
            return;
        }
        pmData.setKeyValue(String.valueOf(newValueL));
        lastValueMap.put(mapKey, String.valueOf(newValueL));
    }
}
