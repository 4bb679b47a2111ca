/*
 * Carries one metric as a name, an object, a unit, a list of MetricData points and a stat
 * attribute string, bound from JSON by Jackson.
 */
package com.huawei.bigdata.executor.report.beans.agent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * ignoreUnknown makes Jackson skip JSON properties with no matching field instead of failing, so
 * extra keys are dropped silently.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Metric {
    private String name;
    private String object;
    private String unit;
    /**
     * Null until set, not defaulted to an empty list.
     */
    private List<MetricData> datas;

    private String statAttribute;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<MetricData> getDatas() {
        return datas;
    }

    public void setDatas(List<MetricData> datas) {
        this.datas = datas;
    }

    public String getStatAttribute() {
        return statAttribute;
    }

    public void setStatAttribute(String statAttribute) {
        this.statAttribute = statAttribute;
    }

    /**
     * Wraps string fields in single quotes, so a null name prints as 'null' while datas prints
     * without quotes.
     */
    @Override
    public String toString() {
        return "Metric{" + "name='" + name + '\'' + ", object='" + object + '\''
                + ", unit='" + unit + '\'' + ", datas=" + datas
                + ", statAttribute='" + statAttribute + '\'' + '}';
    }
}
