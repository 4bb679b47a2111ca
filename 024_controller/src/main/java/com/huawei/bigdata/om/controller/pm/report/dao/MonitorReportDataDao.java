/*
 * Persists, queries and purges reported metric rows through JPA, and is active only under the
 * persistence-enabled Spring profile. Two overload pairs return the minimum or maximum metricTime,
 * either for one metric ID and type or for a whole type. saveDataToDB inserts a batch and
 * deleteDataFromDB removes rows older than a cutoff, each in its own new transaction and
 * synchronized on the DAO. retrieveReportData returns one metric's rows in a closed time window,
 * oldest first.
 */
package com.huawei.bigdata.om.controller.pm.report.dao;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataRequestBean;
import com.huawei.bigdata.om.controller.persistence.dao.BaseDAO;
import com.huawei.bigdata.om.controller.pm.report.bean.MonitorReportMetricBean;
import com.huawei.bigdata.om.controller.pm.report.entity.MonitorReportDataEntity;

import java.util.List;

import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 根据查询数据库条件，查找符合条件的数据，及监控上报指标类保存数据到数据操作对象类
 *
 */

@Repository
@Profile("persistence-enabled")
public class MonitorReportDataDao extends BaseDAO<MonitorReportDataEntity> {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorReportDataDao.class);

    /**
     * 查询指定指标对应的最早采集数据的时间
     *
     * @param monitorReportMetricBean
     *        指标，信息包括指标ID，指标唯一标识等
     * @return 返回最早采集数据的时间
     */
    public Object retrieveEarliestRecordTime(MonitorReportMetricBean monitorReportMetricBean)
    {
        // 基于JPQL，创建查询语句
        String query = "select min(x.metricTime) from " + entityType.getSimpleName()
                + " x where x.metricID=:metricID and x.metricType=:metricType";
        // The bean's metric type must be non-null or setting the parameter throws. JPQL MIN over
        // no matching rows yields null, so callers get null rather than an exception when the
        // metric has no data. The returned Object has the mapped type of metricTime.
        Query q = entityManager.createQuery(query);

        // 所需查找数据的指标ID
        q.setParameter("metricID", monitorReportMetricBean.getMetricID());

        // 所需查找数据的指标类型
        q.setParameter("metricType", monitorReportMetricBean.getMetricType().getType());
        return q.getSingleResult();
    }

    /**
     * 查询指定指标对应的最晚采集数据的时间
     *
     * @param monitorReportMetricBean
     *        指标，信息包括指标ID，指标唯一标识等
     * @return 返回最晚采集数据的时间
     */
    public Object retrieveNewestRecordTime(MonitorReportMetricBean monitorReportMetricBean)
    {
        // 基于JPQL，创建查询语句
        String query = "select max(x.metricTime) from " + entityType.getSimpleName()
                + " x where x.metricID=:metricID and x.metricType=:metricType";
        // Uses the same filter as the earliest-time query and returns null when no row has this
        // metric ID and type.
        Query q = entityManager.createQuery(query);

        // 所需查找数据的指标ID
        q.setParameter("metricID", monitorReportMetricBean.getMetricID());

        // 所需查找数据的指标类型
        q.setParameter("metricType", monitorReportMetricBean.getMetricType().getType());
        return q.getSingleResult();
    }

    /**
     * 将监控上报指标类保存数据到数据操作对象类
     *
     * @param monitorReportDataEntityList
     *        监控上报指标list类，每个对应集群名称，指标类型等信息
     * @return boolean true-成功保存数据到数据库 false-保存数据失败
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public synchronized boolean saveDataToDB(List<MonitorReportDataEntity> monitorReportDataEntityList)
    {
        // An empty list only flushes and returns true. The flush inside the try makes insert
        // failures surface here, where they are logged and turned into false instead of
        // propagating.
        try
        {
            for (MonitorReportDataEntity monitorReportDataEntity : monitorReportDataEntityList)
            {
                create(monitorReportDataEntity);
            }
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
     * 查找满足指定指标类型相应的最早的记录时间
     *
     * @param monitorMetricType
     *        监控指标类型
     * @return 返回最早采集数据的时间
     */
    public Object retrieveEarliestRecordTime(MonitorMetricType monitorMetricType)
    {
        // 基于JPQL，创建查询语句
        String query =
                "select min(x.metricTime) from " + entityType.getSimpleName() + " x where x.metricType=:metricType";
        // The metric ID is ignored, so the minimum spans every metric of the given type. The
        // result is null when the type has no rows.
        Query q = entityManager.createQuery(query);

        // 所需查找数据的指标类型
        q.setParameter("metricType", monitorMetricType.getType());
        return q.getSingleResult();
    }

    /**
     * 查找满足指定指标类型相应的最晚的记录时间
     *
     * @param monitorMetricType
     *        监控指标类型
     * @return 返回最晚采集数据的时间
     */
    public Object retrieveNewestRecordTime(MonitorMetricType monitorMetricType)
    {
        // 基于JPQL，创建查询语句
        String query =
                "select max(x.metricTime) from " + entityType.getSimpleName() + " x where x.metricType=:metricType";
        // Takes the maximum across all metrics of the type, and yields null when none are stored.
        Query q = entityManager.createQuery(query);

        // 所需查找数据的指标类型
        q.setParameter("metricType", monitorMetricType.getType());
        return q.getSingleResult();
    }

    /**
     * 删除实体类对应数据库中满足指标类型及指标时间条件的数据
     *
     * @param recordTime
     *        需要删除的数据时间区间结束时间
     * @param metricType
     *        指标类型
     * @return 删除的数据条数
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public synchronized int deleteDataFromDB(long recordTime, MonitorMetricType metricType) {
        // 基于JPQL，创建带条件的删除语句
        String query = "delete from " + entityType.getSimpleName()
                + " x where x.metricTime<:endTime and x.metricType=:metricType";

        // Bulk delete with a strict bound: for recordTime 1000, a row at 999 is removed and a row
        // at 1000 is kept. As a JPQL bulk update, it bypasses entities already loaded in the
        // persistence context.
        Query q = entityManager.createQuery(query);

        // 删除区间终止时间
        q.setParameter("endTime", recordTime);

        // 所需删除数据的指标类型
        q.setParameter("metricType", metricType.getType());
        // Returns the number of deleted rows, which is zero when nothing is older than the cutoff.
        return q.executeUpdate();
    }

    /**
     * 查找满足请求条件的上报数据信息，根据时间进行升序排序
     *
     * @param monitorReportDataRequestBean
     *        监控查询请求条件类，每个请求对应集群名称，查询起始时间，查询终止时间，指标ID等信息
     * @return List<MonitorReportDataEntity> 上报数据队列，包含集群名称，指标ID等信息
     */
    public List<MonitorReportDataEntity> retrieveReportData(MonitorReportDataRequestBean monitorReportDataRequestBean)
    {
        // 基于JPQL，创建带条件的查询语句
        String query = "select x from " + entityType.getSimpleName()
                + " x where x.metricID=:metricID and x.clusterId=:clusterId and x.metricType=:metricType "
                + "and x.metricTime>=:startTime and x.metricTime<=:endTime order by x.metricTime asc";

        // Both bounds are inclusive here, unlike the alarm query, whose start is exclusive. With
        // start 100 and end 200, rows at 100 and 200 are both returned, so two adjacent windows
        // that share an edge each include that row.
        Query q = entityManager.createQuery(query);

        // 所需查找数据的指标ID
        q.setParameter("metricID", monitorReportDataRequestBean.getMetricID());

        // 所需查找数据的指标类型
        q.setParameter("metricType", monitorReportDataRequestBean.getMetricType().getType());

        // 查询起始时间
        q.setParameter("startTime", monitorReportDataRequestBean.getStartTime());

        // 查询终止时间
        q.setParameter("endTime", monitorReportDataRequestBean.getEndTime());

        // 所需查找数据的集群id
        q.setParameter("clusterId", monitorReportDataRequestBean.getClusterId());

        // Returns an empty list when nothing matches, never null.
        return q.getResultList();
    }
}
