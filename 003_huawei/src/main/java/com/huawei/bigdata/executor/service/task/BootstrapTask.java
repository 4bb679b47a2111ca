/*
 * Runs a request's bootstrap scripts one after another on a list of nodes as a single asynchronous
 * task, then cleans the bootstrap environment on those nodes. The constructor splits the request
 * credentials into ak and sk. For each script, asyncExecute passes these, a shared directory name
 * and the task start time to a new BootstrapStep. A script failure stops the run unless that
 * script's fail action is "continue". isAllowReturnCurrentTask treats two tasks as equal when
 * their script lists and node lists hold the same elements.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.common.util.ConcurrentDateUtil;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.clustersetup.BootstrapRequest;
import com.huawei.bigdata.executor.service.clustersetup.BootstrapScript;
import com.huawei.bigdata.executor.service.firequest.Instance;
import com.huawei.bigdata.executor.service.step.BootstrapCleanEnvStep;
import com.huawei.bigdata.executor.service.step.BootstrapStep;
import com.huawei.bigdata.executor.service.step.exception.BootstrapExecuteScriptException;
import com.huawei.bigdata.executor.service.step.exception.BootstrapFetchScriptException;
import com.huawei.bigdata.executor.service.step.exception.BootstrapTimeoutException;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class BootstrapTask extends IAsyncTask {

  private static final Logger LOG = LoggerFactory.getLogger(BootstrapTask.class.getName());

  /**
   * One hour (60 * 60 * 1000 = 3,600,000 ms). It is passed to every step with startTimestamp, and
   * the timeout message reports it as 60 min.
   */
  public static final long BOOTSTRAP_TIMEOUT = 60 * 60 * 1000; // in milliseconds


  private List<BootstrapScript> bootstrapScripts;
  private String ak;
  private String sk;

  private List<Instance> ipList;
  private List<BootstrapStep> steps = new ArrayList<>();

  ApplicationContext cxt = null;

  private long startTimestamp;

  /**
   * Credentials are expected as "ak:sk". For example, "a:b" gives ak "a" and sk "b", and any parts
   * after the second are ignored. Blank credentials, or credentials with no colon, are only
   * logged, so ak and sk stay null and are still put into each step's params.
   */
  public BootstrapTask(BootstrapRequest request) {
    cxt = SpringContextHolder.getApplicationContext();
    bootstrapScripts = request.getBootstrapScripts();
    ipList = request.getNodeList();
    if (StringUtils.isBlank(request.getCredentials())) {
      LOG.error("credentials is null");
    } else {
      String credentials[] = request.getCredentials().split(":");
      if (credentials.length < 2) {
        LOG.error("credentials len should be >= 2");
      } else {
        ak = credentials[0];
        sk = credentials[1];
      }
    }
  }

  /**
   * Pairs a generated numeric error code with the message reported for it. The constructor is
   * private, so only BootstrapTask creates instances.
   */
  public class ErrorCode {

    private Integer errCode;
    private String errDesc;

    private ErrorCode(int errCode, String errDesc) {
      this.errCode = errCode;
      this.errDesc = errDesc;
    }

    public Integer getErrCode() {
      return errCode;
    }

    public String getErrDesc() {
      return errDesc;
    }
  }

  @Override
  public RESTResponse<ProgressResponse> asyncExecute() {
    LOG.info("----------- start to execute bootstrap ----------");
    startTimestamp = System.currentTimeMillis();
    RESTResponse<ProgressResponse> rstRes = new RESTResponse<>();

    // A null or empty script list counts as success straight away, and the clean-env step is not
    // run.
    if (bootstrapScripts == null || bootstrapScripts.isEmpty()) {
      LOG.info("Bootstrap is empty, skip...");
      rstRes.setState(Response.State.COMPLETE);
      rstRes.setResObj(getProgressResponse());
      return rstRes;
    }

    // Built once from startTimestamp, so every script in one run shares the same directory name.
    String bootstrapDir = ConcurrentDateUtil.toYearMonthDayHourMinutesSecond(startTimestamp);

    // ordernum is the 1-based step number and also counts scripts that did not stop the run. It is
    // incremented only in the success log call.
    int ordernum = 1, size = bootstrapScripts.size();
    Iterator it = bootstrapScripts.iterator();
    while (it.hasNext()) {
      BootstrapScript itemScript = (BootstrapScript) it.next();
      LOG.info("Bootstrap step {}: [{}] begins with failAction[{}]", ordernum, itemScript.getName(),
          itemScript.getFailAction());
      ErrorCode errorCode = executeBootstrapScript(ordernum, bootstrapDir, itemScript);
      if (errorCode != null) {
        rstRes.setResObj(getProgressResponse());
        updateError(rstRes, errorCode.getErrCode(), errorCode.getErrDesc());
        break;
      } else {
        LOG.info("Execute bootstrap step {}: [{}] successfully", ordernum++, itemScript.getName());
      }
    }

    // every execution will trigger clean bootstrap env
    try {
      LOG.info("Bootstrap step : Clean Bootstrap env");
      new BootstrapCleanEnvStep("Clean Bootstrap env step", ipList, cxt).execute();
      LOG.info("Bootstrap step : Clean Bootstrap env successfully");
    } catch (Exception e) {
      // A cleanup failure is only logged and does not change the task result.
      LOG.warn("Bootstrap step : Clean Bootstrap env ended with failure {}", e);
    }
    // Reached with ordernum == size + 1 only when no script caused a break. For example, with 3
    // scripts, a stopping failure at the second leaves ordernum 2, which is not 4, so the state is
    // not set to COMPLETE here.
    if (ordernum == size + 1) {

      rstRes.setState(Response.State.COMPLETE);
      rstRes.setResObj(getProgressResponse());
    }

    LOG.info("----------- end to execute bootstrap ------------");
    return rstRes;
  }

  /**
   * Returns null when the step succeeds, or when it fails but its fail action is "continue". A
   * timeout is the exception: it returns an error regardless. Any other exception is mapped to a
   * wizard-specific code through convertErrorCode.
   */
  private ErrorCode executeBootstrapScript(int ordernum, String dir, BootstrapScript script) {
    ErrorCode errorCode;
    try {
      // pass the script directory and ak/sk to the step
      Map<String, String> params = new HashMap<>();
      params.put("dir", dir);
      params.put("ak", ak);
      params.put("sk", sk);
      BootstrapStep step =
          new BootstrapStep(ordernum, ipList, script, params, cxt, BOOTSTRAP_TIMEOUT, startTimestamp);
      // The step's progress record is registered before it runs, so the record is present even if
      // execute throws.
      addStep(step.getStep());
      Boolean result = step.execute();
      if (result) {
        // when success return null ,not error
        return null;
      } else {
        // A false result without an exception is reported as an unknown error, carrying the step's
        // own detail text.
        errorCode =
            new ErrorCode(ErrorCodeUtils.genErrorCode(getClusterActionType(), ErrorCodeWizard.Common.UNKNOWN_ERROR),
                step.getStep().getDetail());
      }
    } catch (BootstrapTimeoutException bte) {
      // Formats the timeout limit in minutes as 3,600,000 / 60000 = 60, together with the number
      // and name of the script that was running.
      String errorDetail =
          String.format(Locale.getDefault(),
              "Execution time of bootstrap scripts has exceeded [%d min], first unfinished script is [ordernum:%d,name:%s]",
              BOOTSTRAP_TIMEOUT / 60000, ordernum, script.getName());
      LOG.error(errorDetail);
      // a timeout stops execution regardless of the fail action
      return new ErrorCode(
          ErrorCodeUtils.genUserCausedErrorCode(getClusterActionType(), ErrorCodeWizard.Bootstrap.EXECUTE_SCRIPT_TIMEOUT),
          errorDetail);
    } catch (NetWorkAbnormalException e) {
      errorCode = convertErrorCode(ErrorCodeWizard.Common.NETWORK_TIMEOUT, ordernum, script.getName(), e.getMessage());
    } catch (BootstrapFetchScriptException e) {
      errorCode =
          convertErrorCode(ErrorCodeWizard.Bootstrap.FETCH_SCRIPT_FAILED, ordernum, script.getName(), e.getMessage());
    } catch (BootstrapExecuteScriptException e) {
      errorCode =
          convertErrorCode(ErrorCodeWizard.Bootstrap.EXECUTE_SCRIPT_FAILED, ordernum, script.getName(), e.getMessage());
    } catch (Exception e) {
      errorCode = convertErrorCode(ErrorCodeWizard.Common.UNKNOWN_ERROR, ordernum, script.getName(), e.getMessage());
    }
    // The match is exact and case-sensitive. A null or any other fail action returns the error and
    // ends the loop in asyncExecute.
    if ("continue".equals(script.getFailAction())) {
      return null;
    } else {
      // when some error, stop all execution

      return errorCode;
    }
  }

  /**
   * Builds the code from this task's cluster action type and the given wizard. The message takes a
   * form such as "Execute bootstrap script 2[name] failed and errorout, with detail:[...]".
   */
  private ErrorCode convertErrorCode(ErrorCodeWizard wizard, int ordernum, String scriptName, String errorDetail) {
    int errCode = ErrorCodeUtils.genErrorCode(getClusterActionType(), wizard);
    String msg =
        String.format(Locale.getDefault(), "Execute bootstrap script %d[%s] failed and errorout, with detail:[%s]",
            ordernum, scriptName, errorDetail);
    LOG.info(msg);
    return new ErrorCode(errCode, msg);
  }

  @Override
  public TaskOptionType getTaskOptionType() {
    return TaskOptionType.BOOTSTRAP;
  }

  @Override
  public ClusterActionType getClusterActionType() {
    return ClusterActionType.CLUSTER_BOOTSTRAP;
  }

  /**
   * Returns the field itself as a raw List, which the equality checks below compare.
   */
  public List getBootstrapScripts() {
    return bootstrapScripts;
  }

  public List getIPList() {
    return ipList;
  }

  @Override
  public boolean isAllowReturnCurrentTask(IAsyncTask currentTask) {
    // instanceof is already false for null, so both cases return false.
    if (currentTask == null || !(currentTask instanceof BootstrapTask)) {
      return false;
    } else {
      BootstrapTask bootstrapTask = (BootstrapTask) currentTask;

      // to check whether the bootstrapScripts is same
      if (getBootstrapScripts() == null && bootstrapTask.getBootstrapScripts() == null) {
        return true;
      } else if (getBootstrapScripts() == null || bootstrapTask.getBootstrapScripts() == null) {
        return false;
      } else if (!(bootstrapTask.getBootstrapScripts().containsAll(getBootstrapScripts())
          && getBootstrapScripts().containsAll(bootstrapTask.getBootstrapScripts()))) {
        return false;
      }

      // to check whether the ipList is same
      if (getIPList() == null && bootstrapTask.getIPList() == null) {
        // do nothing
      } else if (getIPList() == null || bootstrapTask.getIPList() == null) {
        return false;
      } else if (!(bootstrapTask.getIPList().containsAll(getIPList())
          && getIPList().containsAll(bootstrapTask.getIPList()))) {
        return false;
      }
      // Reached only when both the script lists and the node lists matched.
      return true;
    }
  }

}
