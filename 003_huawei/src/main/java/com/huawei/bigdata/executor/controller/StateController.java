/*
 * Serves the executor's pending state report over HTTP. A GET on /state/info takes the current
 * report out of the shared ReportPool singleton, stamps it with the report time and cluster ID,
 * and deletes jobs in FINISHED or FAILED state from the SQLite store. If one of the caught
 * exceptions is thrown during those steps, the cluster state, operations info and every job are
 * put back into the pool so the next poll reports them again.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.dao.SqliteDao;
import com.huawei.bigdata.executor.report.JobState;
import com.huawei.bigdata.executor.report.ReportPool;
import com.huawei.bigdata.executor.report.ReportReq;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.dao.DataAccessException;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/state")
@Lazy(true)
public class StateController {

  private static final Logger LOG = LoggerFactory.getLogger(StateController.class.getName());

  /**
   * Shared singleton; each poll takes the pending report out of it, which is why the failure path
   * has to put its contents back.
   */
  private ReportPool reportPool = ReportPool.getInstance();

  @RequestMapping(value = "/info", method = {RequestMethod.GET})
  public ReportReq getRealTimeLog()
          throws SQLException, JsonGenerationException, JsonMappingException, DataAccessException, IOException {
    LOG.info("State info request received.");
    long startTime = System.currentTimeMillis();
    ReportReq req = reportPool.pollReportReq();
    try {

      // 对每一个report的result都加上reportTime和clusterId属性
      long reportTime = System.currentTimeMillis();
      req.setReportTime(reportTime);
      req.setClusterId(ServiceBrokerConfig.getInstance().getClusterId());

      // 从数据库中删除已经汇报过的作业信息
      List<JobState> reqList = req.getJobsState();
      LOG.debug("delete reqList: {}", reqList);
      if (null != reqList) {
        for (JobState jobState : reqList) {
          // Only jobs that reached FINISHED or FAILED are deleted from SQLite; every other job
          // keeps its row.
          if (isFinished(jobState.getState())) {
            LOG.info("delete job from sqlite after report: {}", jobState);
            SqliteDao.getInstance().deleteJob(jobState.getInnerId());
          }
        }
      }

      LOG.info("State info response: " + req.toString());
      LOG.debug("State controller finished. cost time: " + (System.currentTimeMillis() - startTime) + " ms");
      return req;
    } catch (SQLException e) {
      LOG.error("SQLException: errorCode is " + e.getErrorCode());
    } catch (JsonGenerationException e) {
      LOG.error("JsonGenerationException:" + e.getMessage());
    } catch (JsonMappingException e) {
      LOG.error("JsonMappingException:" + e.getMessage());
    } catch (DataAccessException e) {
      LOG.error("DataAccessException:" + e.getMessage());
    } catch (IOException e) {
      LOG.error("IOException:" + e.getMessage());
    }
    // 处理出错时将取出的ReportReq对象重新加入到reportPool全局变量中
    reportPool.setClusterState(req.getClusterState());
    reportPool.setOpsInfo(req.getOpsInfo());
    List<JobState> jobs = req.getJobsState();
    for (int i = 0; jobs != null && i < jobs.size(); i++) {
      reportPool.addJobState(jobs.get(i));
    }
    LOG.info("State info response: " + req.toString());
    return req;
  }

  /**
   * Case-sensitive: FINISHED and FAILED count as finished, while finished, RUNNING, null or empty
   * do not.
   */
  private static boolean isFinished(String state) {
    if (state == null || state.isEmpty())
      return false;
    if ("FINISHED".equals(state) || "FAILED".equals(state))
      return true;
    return false;
  }

  @RequestMapping(value = "/executor", method = {RequestMethod.GET})
  public void getExecutorState() {
    // Only logs the call and returns an empty response.
    LOG.info("Query executor status.");
  }

}
