/*
 * Holds one threshold rule for a node metric: the metric name, a baseline and a comparison
 * operator, plus the service and role it is tagged with. evaluate tests a sampled value against
 * the baseline. ParseScaleInConfig builds each instance from a metric#OP#baseline string and then
 * sets its service and role.
 */
package com.huawei.bigdata.executor.service.scale;

public class NodeCheckBean {
    public enum Op {
        LT, GT, LT_EQ, GT_EQ,
    }

    private String serviceName = "";

    private String roleName = "";

    private String metricName = "";

    private double baselineValue = 0.0;

    private final Op op;

    public static final double EPSILON = 0.0000000001;

    public NodeCheckBean(String metricName, double baselineValue, Op op) {
        this.metricName = metricName;
        this.baselineValue = baselineValue;
        this.op = op;
    }

    public boolean evaluate(double value) {
        switch (op) {
            case LT:
                return value < baselineValue;
            case LT_EQ:
                // Equality uses EPSILON instead of ==, so a value of 0.1+0.2 (0.30000000000000004)
                // satisfies LT_EQ against a baseline of 0.3. GT_EQ below applies the same
                // tolerance.
                return value < baselineValue || (Math.abs(value - baselineValue) < EPSILON);
            case GT:
                return value > baselineValue;
            case GT_EQ:
                return value > baselineValue || (Math.abs(value - baselineValue) < EPSILON);
            default:
                throw new UnsupportedOperationException(String.valueOf(op));
        }
    }

    public String getMetricName() {
        return metricName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }
}
