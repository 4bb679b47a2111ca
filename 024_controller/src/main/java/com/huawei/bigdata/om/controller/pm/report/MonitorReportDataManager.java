/*
 * Answers report and alarm data queries through two DAOs. Each request is run against its DAO, and
 * every returned entity becomes a result bean named by the request's metric name plus its metric
 * type suffix. All beans are gathered into one result object. The report and alarm paths follow
 * the same steps and share no state apart from the injected DAOs. A request that returns no rows
 * is skipped. An exception from any request ends the whole query as an IllegalStateException, and
 * the beans gathered so far are not returned.
 */
package com.huawei.bigdata.om.controller.pm.report;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataRequestBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorAlarmDataResultBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataRequestBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MonitorReportDataResultBean;
import com.huawei.bigdata.om.controller.pm.report.dao.MonitorAlarmDataDao;
import com.huawei.bigdata.om.controller.pm.report.dao.MonitorReportDataDao;
import com.huawei.bigdata.om.controller.pm.report.entity.MonitorAlarmDataEntity;
import com.huawei.bigdata.om.controller.pm.report.entity.MonitorReportDataEntity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 报表采集数据功能
 */
@Component
public class MonitorReportDataManager {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorReportDataManager.class);

    @Autowired
    private MonitorReportDataDao monitorReportDataDao;

    @Autowired
    private MonitorAlarmDataDao monitorAlarmDataDao;

    /**
     * 查询报表数据接口
     *
     * @param requestList
     */
    public MonitorReportDataResult queryReportDataList(List<MonitorReportDataRequestBean> requestList) {
        // The result list is attached before any check, so callers always get a non-null list. It
        // is empty when the request list is null or empty or nothing matches.
        MonitorReportDataResult result = new MonitorReportDataResult();
        List<MonitorReportDataResultBean> reportDataList = new ArrayList<>();
        result.setReportDataResultBeanList(reportDataList);
        if (CollectionUtils.isEmpty(requestList)) {
            LOG.error("Failed to query report data, request list is empty.");
            return result;
        }
        LOG.debug("Enter query report data, request list are {}.", requestList);

        // Requests run in order and their beans are appended in that order. One try around the
        // whole loop means a failure on a later request also discards the results of earlier ones.
        try {
            for (MonitorReportDataRequestBean request : requestList) {
                List<MonitorReportDataEntity> reportDataEntityList = monitorReportDataDao.retrieveReportData(request);
                if (CollectionUtils.isEmpty(reportDataEntityList)) {
                    LOG.warn("Retrieve report data is empty, request is {}.", request);
                    continue;
                }

                LOG.debug("Retrieve report data are {}.", reportDataEntityList);

                List<MonitorReportDataResultBean> resultList = convertToResultBean(request, reportDataEntityList);

                reportDataList.addAll(resultList);
            }
        }catch (Exception e) {
            LOG.error("Failed to retrieve report data.", e);
            // The DAO failure is kept as the cause of the unchecked exception thrown to the
            // caller.
            throw new IllegalStateException("Failed to retrieve report data.", e);
        }

        LOG.info("Result report data size is {}.", reportDataList.size());

        return result;
    }

    /**
     * 查询告警指标数据接口
     *
     * @param requestList
     */
    public MonitorAlarmDataResult queryAlarmDataList(List<MonitorAlarmDataRequestBean> requestList) {
        // Same flow as queryReportDataList, including the failure raised when a request
        // throws.
        MonitorAlarmDataResult result = new MonitorAlarmDataResult();
        List<MonitorAlarmDataResultBean> alarmDataList = new ArrayList<>();
        // Attached up front as in the report path, so early returns still carry a non-null, empty
        // list.
        result.setAlarmDataResultBeanList(alarmDataList);
        if (CollectionUtils.isEmpty(requestList)) {
            LOG.error("Failed to query alarm monitor data, request list is empty.");
            return result;
        }
        LOG.debug("Enter alarm monitor data, request list are {}.", requestList);

        try {
            for (MonitorAlarmDataRequestBean request : requestList) {
                List<MonitorAlarmDataEntity> alarmDataEntityList = monitorAlarmDataDao.retrieveAlarmData(request);
                if (CollectionUtils.isEmpty(alarmDataEntityList)) {
                    LOG.warn("Retrieve alarm data is empty, request is {}.", request);
                    continue;
                }

                LOG.debug("Retrieve alarm data are {}.", alarmDataEntityList);

                List<MonitorAlarmDataResultBean> resultList = convertAlarmDataToResultBean(request, alarmDataEntityList);

                alarmDataList.addAll(resultList);
            }
        }catch (Exception e) {
            LOG.error("Failed to retrieve report data.", e);
            throw new IllegalStateException("Failed to retrieve alarm data.", e);
        }

        LOG.info("Result alarm data size is {}.", alarmDataList.size());

        return result;
    }

    /**
     * Builds one bean per entity: name and type come from the request, and time, value and cluster
     * id come from the entity. The request's metric type must be non-null, since its suffix is
     * read for every entity. A null request or empty entity list gives an empty list.
     */
    private List<MonitorReportDataResultBean> convertToResultBean(MonitorReportDataRequestBean request,
                                                                  List<MonitorReportDataEntity> entityList) {
        List<MonitorReportDataResultBean> resultList = new ArrayList<>();
        if (request == null || CollectionUtils.isEmpty(entityList)) {
            LOG.error("Request or entityList is empty");
            return resultList;
        }

        for (MonitorReportDataEntity entity : entityList) {
            MonitorReportDataResultBean result = new MonitorReportDataResultBean();
            result.setMetricName(request.getMetricName() + request.getMetricType().getSuffix());
            result.setMetricType(request.getMetricType());
            result.setMetricTime(entity.getMetricTime());
            result.setMetricValue(entity.getMetricValue());
            result.setClusterId(entity.getClusterId());
            resultList.add(result);
        }
        return resultList;
    }

    /**
     * Same mapping as convertToResultBean, plus the entity's service name and its object field
     * copied into the bean's level.
     */
    private List<MonitorAlarmDataResultBean> convertAlarmDataToResultBean(MonitorAlarmDataRequestBean request,
                                                                          List<MonitorAlarmDataEntity> entityList) {
        List<MonitorAlarmDataResultBean> resultList = new ArrayList<>();
        if (request == null || CollectionUtils.isEmpty(entityList)) {
            LOG.error("Request or entityList is empty");
            return resultList;
        }

        for (MonitorAlarmDataEntity entity : entityList) {
            MonitorAlarmDataResultBean result = new MonitorAlarmDataResultBean();
            result.setMetricName(request.getMetricName() + request.getMetricType().getSuffix());
            result.setMetricType(request.getMetricType());
            result.setMetricTime(entity.getMetricTime());
            result.setMetricValue(entity.getMetricValue());
            result.setClusterId(entity.getClusterId());
            result.setServiceName(entity.getServiceName());
            result.setLevel(entity.getObject());
            resultList.add(result);
        }
        return resultList;
    }
}
