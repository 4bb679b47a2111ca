/*
 * Persists and reads alarm metric rows through JPA, and is active only under the
 * persistence-enabled Spring profile. saveDataToDB writes a batch in its own new transaction and
 * reports success as a boolean instead of throwing. retrieveAlarmData builds a filtered,
 * time-ordered query in which alarm and event count names are folded to a single stored name.
 */
package com.huawei.bigdata.om.controller.pm.report.dao;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataRequestBean;
import com.huawei.bigdata.om.controller.persistence.dao.BaseDAO;
import com.huawei.bigdata.om.controller.pm.report.entity.MonitorAlarmDataEntity;

import java.util.List;

import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 根据查询数据库条件，查找符合条件的告警数据，及监控告警指标类保存数据到数据操作对象类
 *
 */

@Repository
@Profile("persistence-enabled")
public class MonitorAlarmDataDao extends BaseDAO<MonitorAlarmDataEntity>
{
    private static final Logger LOG = LoggerFactory.getLogger(MonitorAlarmDataDao.class);

    private static final String ALARM_METRIC_NAME = "alarm_count";

    private static final String EVENT_METRIC_NAME = "event_count";

    /**
     * 将监控告警指标类保存数据到数据操作对象类
     *
     * @param monitorAlarmDataEntityList
     *        监控告警指标list类，每个监控告警数据对应集群名称，指标类型等信息
     * @return boolean true-成功保存数据到数据库 false-保存数据失败
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public synchronized boolean saveDataToDB(List<MonitorAlarmDataEntity> monitorAlarmDataEntityList)
    {
        // Synchronized on this DAO instance, so concurrent callers write their batches one after
        // another. An empty list just flushes and returns true.
        try
        {
            for (MonitorAlarmDataEntity monitorAlarmDataEntity : monitorAlarmDataEntityList)
            {
                create(monitorAlarmDataEntity);
            }
            // Flushing inside the try forces the inserts to reach the database here, so constraint
            // or connection failures are caught and logged as false instead of escaping later at
            // commit.
            flush();
        }
        catch (Exception e)
        {
            LOG.error("Failed to save data to database.", e);
            return false;
        }
        return true;
    }

    /**
     * 查找满足请求条件的告警数据信息，根据时间进行升序排序
     *
     * @param monitorAlarmDataRequestBean
     *        监控查询请求条件类，每个请求对应集群名称，查询起始时间，查询终止时间，指标类型等信息
     * @return List<MonitorAlarmDataEntity> 告警数据队列，包含集群名称，指标类型，指标名称，指标实时值等信息
     */
    public List<MonitorAlarmDataEntity> retrieveAlarmData(MonitorAlarmDataRequestBean monitorAlarmDataRequestBean)
    {
        // 基于JPQL，创建带条件的查询语句
        String query = "select x from " + entityType.getSimpleName()
                + " x where x.metricName=:metricName and x.clusterId=:clusterId and x.serviceName=:serviceName "
                + "and x.metricTime>:startTime and x.metricTime<=:endTime and x.metricType=:metricType "
                + "order by x.metricTime asc";

        // The time window is exclusive at startTime and inclusive at endTime: with start 100 and
        // end 200, a row at 100 is skipped and a row at 200 is returned.
        Query q = entityManager.createQuery(query);
        // A null metric name in the request throws NullPointerException at the suffix checks that
        // follow.
        LOG.debug("The metricName is  {}",monitorAlarmDataRequestBean.getMetricName());
        // 如果所查找的数据为告警总数量，需转为pms内部唯一指标名称
        if (monitorAlarmDataRequestBean.getMetricName().endsWith(ALARM_METRIC_NAME))
        {
            // Reached for any name ending in alarm_count; for example, hdfs_alarm_count is queried
            // as alarm_count. This check runs first, so it wins over the event branch.
            q.setParameter("metricName", ALARM_METRIC_NAME);
        }
        // 如果所查找的数据为事件告警总数，需转为pms内部唯一指标名称
        else if (monitorAlarmDataRequestBean.getMetricName().endsWith(EVENT_METRIC_NAME))
        {
            // Reached for names ending in event_count; for example, x_event_count is queried as
            // event_count.
            q.setParameter("metricName", EVENT_METRIC_NAME);
        }
        else
        {
            // Names with neither suffix are matched exactly as given.
            q.setParameter("metricName", monitorAlarmDataRequestBean.getMetricName());
        }
        // 所需查找数据的服务名称
        q.setParameter("serviceName", monitorAlarmDataRequestBean.getServiceName());

        // 查询起始时间
        q.setParameter("startTime", monitorAlarmDataRequestBean.getStartTime());

        // 查询终止时间
        q.setParameter("endTime", monitorAlarmDataRequestBean.getEndTime());

        // 所需查找数据的集群id
        q.setParameter("clusterId", monitorAlarmDataRequestBean.getClusterId());

        // 所需查找数据的指标类型
        q.setParameter("metricType", monitorAlarmDataRequestBean.getMetricType().getType());
        // Returns an empty list when no row matches. A null metric type in the request throws
        // before the query runs.
        return q.getResultList();
    }
}
