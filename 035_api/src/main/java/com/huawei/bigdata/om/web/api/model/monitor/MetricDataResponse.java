/*
 * Groups metric data beans into lists keyed by metric name, for return in an API response.
 * addMetricData appends one bean to the list for its name and creates that list on first use, so
 * beans under one name keep the order in which they were added. equals, hashCode and toString work
 * only on that map.
 */
package com.huawei.bigdata.om.web.api.model.monitor;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Metric数据响应信息包装类
 */
public class MetricDataResponse
{
    /**
     * Starts as an empty map, so beans can be added before any setter is called.
     */
    @ApiModelProperty("数据")
    private Map<String, List<MetricDataBean>> metricDatas = new HashMap<>();

    /**
     * 添加监控指标数据
     * 
     * @param data 数据
     * @param metricName Metric名称
     */
    public void addMetricData(MetricDataBean data, String metricName)
    {
        // A null bean, or a null or empty name, is dropped without error, so no entry is ever made
        // under an empty key.
        if (data == null || StringUtils.isEmpty(metricName))
        {
            return;
        }
        // The first bean for a name creates and stores its list, and later beans reuse it: adding
        // a, then b, under "cpu" gives {"cpu": [a, b]}.
        List<MetricDataBean> metricList = metricDatas.get(metricName);
        if (metricList == null)
        {
            metricList = new ArrayList<>();
            metricDatas.put(metricName, metricList);
        }

        metricList.add(data);
    }

    public Map<String, List<MetricDataBean>> getMetricDatas()
    {
        return metricDatas;
    }

    /**
     * Replaces the whole map, including any beans added before.
     */
    public void setMetricDatas(Map<String, List<MetricDataBean>> metricDatas)
    {
        this.metricDatas = metricDatas;
    }

    /**
     * Two responses are equal when their maps hold equal lists under the same names. The canEqual
     * call lets a subclass refuse equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MetricDataResponse)) return false;
        final MetricDataResponse other = (MetricDataResponse) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$metricDatas = this.getMetricDatas();
        final Object other$metricDatas = other.getMetricDatas();
        if (this$metricDatas == null ? other$metricDatas != null : !this$metricDatas.equals(other$metricDatas))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof MetricDataResponse;
    }

    /**
     * Computed as 1 * 59 + the map's hash, or 59 + 43 = 102 when the map is null.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $metricDatas = this.getMetricDatas();
        result = result * PRIME + ($metricDatas == null ? 43 : $metricDatas.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "MetricDataResponse(metricDatas=" + this.getMetricDatas() + ")";
    }
}
