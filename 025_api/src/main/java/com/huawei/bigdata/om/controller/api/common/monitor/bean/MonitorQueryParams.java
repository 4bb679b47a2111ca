/*
 * Carries the settings for one monitoring query: a start/end time window, offset/limit paging, an
 * order string, a timestamp, host, cluster, query type and the metrics to fetch. Every field
 * except queryType starts at 0, false, "" or an empty list, so only queryType can be null on a new
 * object. Lombok generates the accessors, equals, hashCode and toString from all these fields.
 * copyBean builds a second object through those accessors.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.beanutils.PropertyUtils;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class MonitorQueryParams {
    /**
     * 查询参数值
     */
    private long start = 0L;
    /**
     * Nothing here checks that end is not before start.
     */
    private long end = 0L;
    private int offset = 0;
    private int limit = 0;
    private String order = "";
    private long timeStamp = 0L;
    private boolean includeStatistics = false;
    /**
     * 主机名称
     */
    private String hostName = "";
    /**
     * 请求的默认监控查询类型
     */
    private MonitorQueryType queryType;
    /**
     * 集群ID
     */
    private int clusterId = 0;
    /**
     * 请求的监控指标列表
     */
    private List<MetricDefinitionBean> metricBeanList = new ArrayList<>();

    public MonitorQueryParams() {
    }

    /**
     * 构造函数
     *
     * @param start 开始时间
     * @param end 结束时间
     * @param hostName 主机名称
     * @param includeStatistics 是否包含统计值
     * @param queryType 查询类型
     */
    public MonitorQueryParams(long start, long end, String hostName, boolean includeStatistics,
            MonitorQueryType queryType) {
        // Fields this constructor does not take keep their defaults: offset, limit and clusterId
        // are 0, order is "", and metricBeanList is empty.
        this.start = start;
        this.end = end;
        this.hostName = hostName;
        this.includeStatistics = includeStatistics;
        this.queryType = queryType;
    }

    /**
     * 构造函数
     *
     * @param start 开始时间
     * @param end 结束时间
     */
    public MonitorQueryParams(long start, long end) {
        // With this constructor hostName stays "" and queryType stays null.
        this.start = start;
        this.end = end;
    }

    /**
     * 对象复制
     *
     * @return 复制对象
     */
    public MonitorQueryParams copyBean() {
        MonitorQueryParams queryParams = new MonitorQueryParams();

        try {
            // PropertyUtils pairs each Lombok getter with the matching setter and assigns the
            // values, so metricBeanList ends up as the same list object in both instances and
            // changes to one show in the other.
            PropertyUtils.copyProperties(queryParams, this);
        } catch (Exception exp) {
            // 复制失败时返回已复制部分属性的对象
        }

        // No exception reaches the caller, so getting a result back does not prove every property
        // was copied.
        return queryParams;
    }
}
