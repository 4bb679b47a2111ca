/*
 * Cleans up operation command data on a timer, as a TimerTask Spring component. Each run reads the
 * cluster install flag and does nothing unless it reads 12. Otherwise it tags the thread name for
 * logging, removes files on the master nodes for records whose keep periods have run out, and then
 * trims the OPERATION_CMD table by row count and age. File removal is sent as an SSH task to every
 * configured master IP, while table trimming deletes in fixed-size batches through the DAO.
 * Failures are logged and swallowed, so run never throws.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.dao.IOperationCmdDao;
import com.huawei.bigdata.executor.dao.OperationCmdDao;
import com.huawei.bigdata.executor.domain.OperationCmdBean;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.firequest.Instance;
import com.huawei.bigdata.executor.service.step.utils.SshExecuteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * operation cmd  clear task
 */
@Component("operationCmdClearTask")
public class OperationCmdClearTask extends TimerTask{

    private static final Logger LOG = LoggerFactory.getLogger( com.huawei.bigdata.executor.service.task.OperationCmdClearTask.class);
    /**
     * Captured when the instance is created and passed to every SSH clean task.
     */
    ApplicationContext cxt = SpringContextHolder.getApplicationContext();
    private final IOperationCmdDao iOperationCmdDao = OperationCmdDao.getInstance();
    // 天(milliseconds)
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    public static final long INTERVAL_PERIOD = 30;
    /**
     * Only this one table is processed each run; cleanDBData loops over this list.
     */
    private static final List<String> CMD_TABLES = Collections.singletonList("OPERATION_CMD");
    // 巡检结果最大过期天数
    @Value("${inspection.record.expire.day:15}")
    private Long inspectionRecordExpireDay;

    /**
     * Cap on kept rows, 100,000 by default; rows beyond it are deleted even if they have not yet
     * expired.
     */
    @Value("${inspection.record.max.save.count:100000}")
    private Integer inspectionRecordMaxSaveCount;

    /**
     * Rows per delete call, 25 by default; it also divides the delete count into batches, so it
     * must be non-zero.
     */
    @Value("${inspection.record.batch.delete.count:25}")
    private Integer inspectionRecordBatchDeleteCount;

    /**
     * The outer catch of Throwable keeps every error inside run; on a java.util.Timer, an
     * exception escaping a task would end the timer thread and all later runs.
     */
    @Override
    public void run()
    {
        try
        {
            Thread thread = Thread.currentThread();
            String oldName = thread.getName();
            // 根据文件判断集群是否安装完成
            int status = FiMngClient.getInstance().readInstallFlag();

            // FiManager 状态是稳态时执行清理
            if (status == 12)
            {
                // The random suffix tags this run's log lines through cleanNodeData's thread-name
                // prefix; the finally block restores the old name even when cleaning fails.
                thread.setName("operationCmd-tracker-" + UUID.randomUUID());
                try
                {   //执行删除操作
                    cleanNodeData();

                    // Still runs after file cleanup has logged errors, because cleanNodeData
                    // catches its own failures.
                    cleanDBData();

                }
                catch (Throwable e)
                {
                    LOG.error("OperationCmdClearTask run Exception:", e);
                }
                finally
                {
                    thread.setName(oldName);
                }
            }
        }
        catch (Throwable e)
        {
            LOG.error("operation cmd task run Exception:", e);
        }
    }

    /**
     * Sends the operationCleanTask SSH task as user omm to every master node with CLEAN_PATH and
     * IS_FILE parameters; callers pass "1" for script cleanup and "0" for result cleanup. Failures
     * are only logged, so the caller still updates its record.
     */
    private void cleanResultContent(String cleanPath,String type) {
        Map<String, String> params = new HashMap<>();
        params.put("CLEAN_PATH", cleanPath);
        params.put("IS_FILE",type);
        List<Instance> nodeLists = getNodeList();
        try {
            List<String> list = SshExecuteUtil.executeSimpleTask(nodeLists, "operationCleanTask", "operation clean task", params,
                    "omm", "", cxt);
            LOG.info(" execute node ip {}, nodeLists {}", list,nodeLists.size());
        } catch (Exception e) {
            LOG.error("execute operationClean Task failed,Exception: ", e);
        }
    }
    @NotNull
    private static List<Instance> getNodeList() {
        List<Instance> nodeLists = new ArrayList<>();
        String masterIps = ServiceBrokerConfig.getInstance().getMasterNodeIp();
        if(StringUtils.isBlank(masterIps)){
            Instance instance = new Instance();
            instance.setIp("127.0.0.1");
            nodeLists.add(instance);
        }else {
            List<String> ipList = Arrays.stream(masterIps.split("#")).collect(Collectors.toList());
            ipList.forEach(ip -> {
                Instance instance = new Instance();
                instance.setIp(ip);
                nodeLists.add(instance);
            });
        }
        return nodeLists;
    }
        /**
         * clear
         */
        private void cleanNodeData() {
            String logfix = "[" + Thread.currentThread().getName() + "] ";
            LOG.debug(logfix + "start operation cmd task.");
            long starTime = System.currentTimeMillis();
            List<OperationCmdBean>  keepScriptBeans = new ArrayList<>();
            List<OperationCmdBean>  keepResultBeans = new ArrayList<>();
            try {
                keepScriptBeans = iOperationCmdDao.queryKeepScript();
                keepResultBeans = iOperationCmdDao.queryKeepResult();
            } catch(Exception e) {
                // If a query fails, the lists keep whatever was assigned before the failure,
                // possibly empty, and the matching loop is skipped.
                LOG.error("query operationCmd record failed,Exception：", e);
            }
            if(CollectionUtils.isNotEmpty(keepScriptBeans)){
                for (OperationCmdBean cmdBean : keepScriptBeans) {
                    // Example: completeTime T with durationPeriod 3 gives T + 259,200,000 ms; the
                    // record is cleaned once the current time passes that point.
                    long durationIntervals = ONE_DAY_MILLIS * cmdBean.getDurationPeriod();
                    if (cmdBean.getCompleteTime() + durationIntervals < System.currentTimeMillis()) {
                        try {
                            LOG.debug("clear id is " + cmdBean.getId() + "script");
                            // Only paths under OPERATION_CMD_EXECUTE_DIR are sent for deletion; an
                            // empty or other resultDetail skips the file step but still has its
                            // period reset.
                            if (org.apache.commons.lang3.StringUtils.isNotEmpty(cmdBean.getResultDetail())
                                    && cmdBean.getResultDetail().startsWith(com.huawei.bigdata.executor.service.Constant.OPERATION_CMD_EXECUTE_DIR)) {
                                cleanResultContent(cmdBean.getResultDetail(),"1");
                            }
                            cmdBean.setDurationPeriod(0);
                            cmdBean.setUpdateTime(System.currentTimeMillis());
                            iOperationCmdDao.updateOperationCmd(cmdBean);
                        } catch (Exception e) {
                            LOG.error("clear script file failed, Exception：", e);
                        }
                    }
                }
            }
            if(CollectionUtils.isNotEmpty(keepResultBeans)) {
                for (OperationCmdBean cmdBean : keepResultBeans) {
                    long keepIntervals = ONE_DAY_MILLIS * cmdBean.getResultKeepPeriod();
                    if (cmdBean.getCompleteTime() + keepIntervals < System.currentTimeMillis()) {
                        try {
                            LOG.debug("clear id is " + cmdBean.getId() + "result");
                            if (org.apache.commons.lang3.StringUtils.isNotEmpty(cmdBean.getResultDetail())
                                    && cmdBean.getResultDetail().startsWith(com.huawei.bigdata.executor.service.Constant.OPERATION_CMD_EXECUTE_DIR)) {
                                cleanResultContent(cmdBean.getResultDetail(), "0");
                            }
                            // Same reset as for scripts, applied to the result keep period.
                            cmdBean.setResultKeepPeriod(0);
                            cmdBean.setUpdateTime(System.currentTimeMillis());
                            iOperationCmdDao.updateOperationCmd(cmdBean);
                        } catch (Exception e) {
                            LOG.error("clear result file failed, Exception：", e);
                        }
                    }
                }
            }
            LOG.debug(logfix + "end operation cmd task, cost time " + (System.currentTimeMillis() - starTime ));
        }

    /**
     * 按数量和过期时间清理数据库中的命令记录
     */
    private void cleanDBData()
    {
        // 打印删除参数
        LOG.info("inspectionRecordMaxSaveCount value: {}: ", inspectionRecordMaxSaveCount);
        try
        {
            for(String table : CMD_TABLES)
            {
                int totalOverCount;
                int totalOverTimeCount;
                // The count taken with a Long.MAX_VALUE cutoff serves as the table's total row
                // count.
                int totalCount = iOperationCmdDao.getOverTimeDataCountForCmdTable(table, Long.MAX_VALUE);
                totalOverCount = Math.max((totalCount - inspectionRecordMaxSaveCount), 0);
                // 计算清理过程的当前时间
                // 删除数据前的时间戳
                long cleanStartTime = System.currentTimeMillis();
                // 计算满足删除条件的时间戳基准点
                long cutOffTime = cleanStartTime - inspectionRecordExpireDay * ONE_DAY_MILLIS;
                // With the default of 15 days, the cutoff lies 1,296,000,000 ms before
                // cleanStartTime.
                totalOverTimeCount = iOperationCmdDao.getOverTimeDataCountForCmdTable(table, cutOffTime);
                LOG.info("table: {} totalOverCount value: {}, totalOverTimeCount value: {}", table, totalOverCount, totalOverTimeCount);

                int totalNeedDeleteNum = Math.max(totalOverCount, totalOverTimeCount);

                // 一次都不删
                if(totalNeedDeleteNum == 0)
                {
                    LOG.info("no need to delete data, table: {}, totalOverCounts: {}, totalOverTimeCount: {}", table, totalOverCount, totalOverTimeCount);
                    continue;
                }

                // Number of full batches; for a non-negative count the float floor equals integer
                // division, e.g. 40 / 25 gives 1.
                int deleteNumTimes = (int) Math.floor((float) totalNeedDeleteNum / inspectionRecordBatchDeleteCount);
                int deleteOverBatch = totalNeedDeleteNum % inspectionRecordBatchDeleteCount;
                // 按配置的删除批次数批量删除
                for(int i = 0; i < deleteNumTimes; i++)
                {
                    iOperationCmdDao.deleteOverTimeDataForCmdTable(table, inspectionRecordBatchDeleteCount);
                    // Pauses 100 ms between full batches; an interrupt here reaches the outer
                    // catch and skips any remaining tables.
                    Thread.sleep(100);
                }

                if (deleteOverBatch > 0)
                {
                    iOperationCmdDao.deleteOverTimeDataForCmdTable(table, deleteOverBatch);
                }

                long duringDeleteTime = System.currentTimeMillis() - cleanStartTime;
                LOG.info("Clean table: {} record end. Deleted record number:{}, delete during time:{}", table, totalNeedDeleteNum, duringDeleteTime);
            }
        }
        catch (Exception e)
        {
            LOG.error("Clean inspection DB data failed: ", e);
        }
    }
}
