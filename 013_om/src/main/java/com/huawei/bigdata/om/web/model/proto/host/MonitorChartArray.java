/*
 * Bundles one chart's data for display: an id, a chart type, a list of MonitorData series, an
 * optional list of MonitorDataForBarPie points and a top-info flag. The four constructors fill
 * progressively more of these fields, and every field also has a setter, so an instance can be
 * built either way. Fields a constructor does not take keep Java defaults: null for references and
 * false for topInfo.
 */
package com.huawei.bigdata.om.web.model.proto.host;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.line.MonitorData;
import com.huawei.bigdata.om.web.model.cluster.MonitorDataForBarPie;
import com.huawei.bigdata.om.web.monitor.MonitorChartType;

import java.util.List;

public class MonitorChartArray {
    private List<MonitorData> seriesArray;
    private String chartId;
    private MonitorChartType type;
    private List<MonitorDataForBarPie> points;
    //Top信息标志位，默认false
    private boolean topInfo;

    /**
     * Leaves every reference null and topInfo false, for callers that fill the fields through
     * setters.
     */
    public MonitorChartArray() {

    }

    /**
     * Argument order is id, series, type, unlike the field order; points stays null and topInfo
     * false.
     */
    public MonitorChartArray(final String chartId, final List<MonitorData> seriesArray,
                             final MonitorChartType type) {
        this.chartId = chartId;
        this.seriesArray = seriesArray;
        this.type = type;
    }

    /**
     * Also sets points; topInfo still defaults to false.
     */
    public MonitorChartArray(final String chartId, final List<MonitorData> seriesArray,
                             final MonitorChartType type, final List<MonitorDataForBarPie> points) {
        this.chartId = chartId;
        this.seriesArray = seriesArray;
        this.type = type;
        this.points = points;
    }

    /**
     * The topChar argument is stored as topInfo, so passing true makes isTopInfo return true,
     * while the three- and four-argument constructors always give false.
     */
    public MonitorChartArray(final String chartId, final List<MonitorData> seriesArray,
                             final MonitorChartType type, final List<MonitorDataForBarPie> points, final boolean topChar) {
        this.chartId = chartId;
        this.seriesArray = seriesArray;
        this.type = type;
        this.points = points;
        this.topInfo = topChar;
    }

    public boolean isTopInfo() {
        return topInfo;
    }

    public void setTopInfo(final boolean topInfo) {
        this.topInfo = topInfo;
    }

    public List<MonitorDataForBarPie> getPoints() {
        return points;
    }

    public void setPoints(final List<MonitorDataForBarPie> points) {
        this.points = points;
    }

    public List<MonitorData> getSeriesArray() {
        return seriesArray;
    }

    public void setSeriesArray(final List<MonitorData> seriesArray) {
        this.seriesArray = seriesArray;
    }

    public String getChartId() {
        return chartId;
    }

    public void setChartId(final String chartId) {
        this.chartId = chartId;
    }

    public MonitorChartType getType() {
        return type;
    }

    public void setType(final MonitorChartType type) {
        this.type = type;
    }

}
