/*
 * Starts and refreshes periodic report collection for the agent's processes. startReportThread
 * takes the report definitions grouped by collect period, has ReportProcessAdapter build task
 * beans for each period, and then schedules one ReportProcessTaskHandler per period.
 * updateReportThread handles one process changing state: it refreshes the adapter's task beans,
 * adds handlers for periods not yet scheduled, and refreshes every handler. Both methods first
 * push the started service paths to ReportCollectHandler so its metric list follows the map. The
 * handlers sit in a static map keyed by period, which both methods share through the single
 * instance.
 */
package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.agent.pm.PMCommonUtil;
import com.huawei.bigdata.om.agent.report.bean.ReportInfoBean;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitors the report
 */
public class ReportHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ReportHandler.class);

    private static final ReportHandler HANDLER = new ReportHandler();

    /**
     * Keyed by collect period, so each period holds one handler; a later put for the same period
     * replaces the stored handler.
     */
    private static Map<Integer, ReportProcessTaskHandler> taskHandlers = new HashMap<>();

    private ReportHandler() {

    }

    public static ReportHandler getInstance() {
        return HANDLER;
    }

    /**
     * start report thread by process map info
     *
     * @param pMap
     */
    public void startReportThread(Map<String, Process> pMap) {
        LOG.info("processMap is {}", pMap);
        // A null map stops here before any metric or task state is touched; an empty map still
        // goes through the steps below.
        if (null == pMap) {
            LOG.error("Start monitor thread failed for parameter is empty.");
            return;
        }
        Set<String> servicePathSet = PMCommonUtil.getStartedServicePaths(pMap);
        ReportCollectHandler reportCollectHandler = ReportCollectHandler.getInstance();
        reportCollectHandler.updateMetricList(servicePathSet);

        Map<Integer, List<ReportInfoBean>> reportInfoBeanPeriod =
                QueryReportUtil.getWithoutParamQueryMatricGroupInstance().getReportInfoBeanPeriod();
        for (Map.Entry<Integer, List<ReportInfoBean>> entry : reportInfoBeanPeriod.entrySet()) {
            LOG.info("start period task,period is {}", entry.getKey());
            List<ReportInfoBean> reportInfos = entry.getValue();
            // The period's task beans are registered in the adapter before its handler is created
            // and scheduled.
            ReportProcessAdapter.getInstance().createReportTaskBean(entry.getKey(), reportInfos, pMap);
            ReportProcessTaskHandler task = new ReportProcessTaskHandler(entry.getKey());
            task.scheduleExcuteTask();
            // Replaces any handler already stored for this period.
            taskHandlers.put(entry.getKey(), task);
        }
    }

    /**
     * update report thread
     *
     * @param pMap
     * @param process
     */
    public void updateReportThread(Map<String, Process> pMap, Process process) {
        if (null == pMap) {
            LOG.error("Start monitor thread failed for parameter is empty.");
            return;
        }
        LOG.info("processMap is {},process is {}", pMap, process);
        Set<String> servicePathSet = PMCommonUtil.getStartedServicePaths(pMap);
        LOG.info("servicePathSet is {}", servicePathSet);
        ReportCollectHandler reportCollectHandler = ReportCollectHandler.getInstance();
        reportCollectHandler.updateMetricList(servicePathSet);

        // The adapter is refreshed first, so the process's task beans are added or removed before
        // the handlers below are created and refreshed.
        ReportProcessAdapter.getInstance().refreshReportTask(process, pMap);
        List<ReportInfoBean> processBeans =
                QueryReportUtil.getWithoutParamQueryMatricGroupInstance().getProcessReports(process);
        // With no report definitions for the process, no handler is created or refreshed.
        if (CollectionUtils.isEmpty(processBeans)) {
            LOG.info("processBeans is null.");
            return;
        }
        // Only a running process can add a period: a handler is created and scheduled the first
        // time one of its collect periods is seen. For example, beans with periods 30 and 60,
        // where only 30 is stored, add a handler for 60.
        if (process != null && !(ProcessOperationalState.STOPPED.equals(process.getOperationalState()))) {
            for (ReportInfoBean bean : processBeans) {
                ReportProcessTaskHandler taskHandler = taskHandlers.get(bean.getCollectPeriod());
                if (taskHandler == null) {
                    taskHandler = new ReportProcessTaskHandler(bean.getCollectPeriod());
                    taskHandler.scheduleExcuteTask();
                    taskHandlers.put(bean.getCollectPeriod(), taskHandler);
                }
            }
        }
        // Every stored handler is refreshed, not only those for this process's periods.
        for (ReportProcessTaskHandler handler : taskHandlers.values()) {
            handler.refreshReportTask(process, pMap);
        }
    }

}
