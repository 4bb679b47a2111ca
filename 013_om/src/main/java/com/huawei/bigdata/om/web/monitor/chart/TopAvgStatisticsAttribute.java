/*
 * Lists the statistics for a metric charted as its average plus its three highest values, each
 * with a display label, and maps each constant to the API attribute with the same constant name.
 */
package com.huawei.bigdata.om.web.monitor.chart;

import com.huawei.bigdata.om.web.api.model.monitor.APIMetricStatAttribute;

public enum TopAvgStatisticsAttribute {

    AVG("Average"),
    TOP1("top1"),
    TOP2("top2"),
    TOP3("top3");

    private String attributeName;

    TopAvgStatisticsAttribute(String name) {
        this.attributeName = name;
    }

    /**
     * Uses the same name-based lookup as the other statistic enums: TOP2 resolves to an API
     * constant named TOP2 if present, else NA. The label string is not consulted.
     */
    public static APIMetricStatAttribute getApiStatAttribute(TopAvgStatisticsAttribute avgStatisticsAttribute) {
        for (APIMetricStatAttribute apiMetricStatAttribute : APIMetricStatAttribute.values()) {
            if (apiMetricStatAttribute.name().equals(avgStatisticsAttribute.name())) {
                return apiMetricStatAttribute;
            }
        }

        return APIMetricStatAttribute.NA;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
