/*
 * Settings of a monitor query: time range, paging, order, host, cluster, service, metric group,
 * display type and metric definitions. copyBean gives a shallow copy.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 监控查询请求
 */
@Data
public class MonitorQueryParams {
    private long start = 0L;
    private long end = 0L;

    private int offset = 0;
    private int limit = 0;

    private String order = "";
    private long timeStamp = 0;

    private boolean includeStatistics = false;
    private String hostName = "";

    private MonitorQueryType queryType;

    private int clusterId = 0;
    private String serviceName = "";
    private String metricGroup = "";

    private DashBoardDisplayType dashBoardDisplayType = DashBoardDisplayType.NONE;
    private List<MetricDefinitionBean> metricBeanList = new ArrayList<MetricDefinitionBean>();

    public MonitorQueryParams copyBean() {
        MonitorQueryParams monitorQueryParams = new MonitorQueryParams();
        try {
            // PropertyUtils copies values through the Lombok getters and setters without cloning
            // them, so the copy shares metricBeanList with this bean.
            PropertyUtils.copyProperties(monitorQueryParams, this);
        } catch (Exception e) {
            // on failure the partly copied bean is returned
        }
        return monitorQueryParams;
    }

    public MonitorQueryParams() {

    }

    public MonitorQueryParams(long from, long to, String hostName, boolean includeStatistics, MonitorQueryType queryType) {
        super();
        this.start = from;
        this.end = to;
        this.hostName = hostName;
        this.includeStatistics = includeStatistics;
        this.queryType = queryType;
    }

    /**
     * For example, new MonitorQueryParams(100L, 200L) sets start 100 and end 200, and leaves
     * hostName empty, includeStatistics false and queryType null.
     */
    public MonitorQueryParams(long from, long to) {
        super();
        this.start = from;
        this.end = to;
    }
}
