package com.huawei.bigdata.om.alarm.threshold.model;

/**
 * How a metric is computed from two other metrics: front, operator, back (for example a used
 * size over a total size). Serialised as JSON into the threshold configuration sent to the
 * agents and the PMS.
 */
public class MetricComputeRule {

    private String front;

    private String back;

    private String operator;

    public MetricComputeRule() {
    }

    public MetricComputeRule(String front, String back, String operator) {
        this.front = front;
        this.back = back;
        this.operator = operator;
    }

    public MetricComputeRule(MetricComputeRule other) {
        this(other.front, other.back, other.operator);
    }

    public String getFront() {
        return front;
    }

    public String getBack() {
        return back;
    }

    public String getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        return "MetricComputeRule{" + front + ' ' + operator + ' ' + back + '}';
    }
}
