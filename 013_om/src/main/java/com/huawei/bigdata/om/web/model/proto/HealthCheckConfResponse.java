/*
 * Wraps a HealthCheckConf and renders its schedule settings as a single line of text.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckConf;

public class HealthCheckConfResponse {

    /**
     * Starts as a new HealthCheckConf, so toString works without any setter call; if the setter
     * stores null, toString throws NullPointerException.
     */
    private HealthCheckConf conf = new HealthCheckConf();

    public HealthCheckConf getConf() {
        return conf;
    }

    public void setConf(HealthCheckConf conf) {
        this.conf = conf;
    }

    /**
     * Appends each of the seven settings as "name: value " in fixed order, for example
     * "checkSwitch: x checkInterval: y ", so the result ends with a space; null values print as
     * "null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("checkSwitch: ")
                .append(conf.getCheckSwitch())
                .append(" ")
                .append("checkInterval: ")
                .append(conf.getCheckInterval())
                .append(" ")
                .append("checkStartDay: ")
                .append(conf.getCheckStartDay())
                .append(" ")
                .append("checkStartWeek: ")
                .append(conf.getCheckStartWeek())
                .append(" ")
                .append("checkStartTimeDaily: ")
                .append(conf.getCheckStartTimeDaily())
                .append(" ")
                .append("checkStartTimeWeekly: ")
                .append(conf.getCheckStartTimeWeekly())
                .append(" ")
                .append("checkStartTimeMonthly: ")
                .append(conf.getCheckStartTimeMonthly())
                .append(" ");
        return builder.toString();
    }

}
