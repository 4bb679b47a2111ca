/*
 * Holds one x/y point with a comment, bound by the org.codehaus Jackson annotations under
 * lowercase keys; all three fields start as empty strings, and only comments has a setter.
 */
package com.huawei.bigdata.executor.report.beans.chart;

import com.huawei.bigdata.executor.controller.FIMonitorController;

import org.codehaus.jackson.annotate.JsonProperty;

public class APISeriesData {
    @JsonProperty("xvalue")
    private String xValue = "";

    @JsonProperty("yvalue")
    private String yValue = "";

    @JsonProperty("comments")
    private String comments = "";

    public APISeriesData() {

    }


    public String getxValue() {
        return xValue;
    }

    public String getyValue() {
        return yValue;
    }

    public String getComments() {
        return comments;
    }

    /**
     * Passes xValue through FIMonitorController.fromISO8601Time and joins the result to yValue
     * with a comma; comments is left out.
     */
    @Override
    public String toString() {
        return FIMonitorController.fromISO8601Time(xValue) + "," + yValue;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
