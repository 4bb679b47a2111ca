package com.huawei.bigdata.om.extern.monitor;

import com.zennorex.extern.pms.MetricVsnInfoBean;
import com.zennorex.extern.pms.Result;
import com.zennorex.pms.service.impl.PmsServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The PMS stand-in with the metric table the plug-in base reads its collection periods from
 * (PmsServiceImpl does not answer getMetricInfo yet): "cpu_usage" is collected every 30 seconds.
 * It keeps the time ranges of the history queries it answered.
 */
public class MetricTablePmsService extends PmsServiceImpl
{
    static final List<long[]> HISTORY_QUERIES = new ArrayList<>();

    @Override
    public Result queryHistoryBeanData(int type, List<String> instances, List<String> metrics, long startTime, long endTime)
    {
        HISTORY_QUERIES.add(new long[] {startTime, endTime});
        return super.queryHistoryBeanData(type, instances, metrics, startTime, endTime);
    }

    @Override
    public Result getMetricInfo(String resourceName)
    {
        Map<String, MetricVsnInfoBean> metrics = new HashMap<>();
        if ("1".equals(resourceName))
        {
            MetricVsnInfoBean bean = new MetricVsnInfoBean();
            bean.setName("cpu_usage");
            bean.setPeriod(30);
            metrics.put(bean.getName(), bean);
        }
        Result result = new Result();
        result.setErrorCode(0);
        result.setObject(metrics);
        return result;
    }
}
