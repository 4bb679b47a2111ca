/*
 * Exposes two HTTP endpoints under /operations: one runs a downloaded shell script on cluster
 * hosts, the other reports on the resulting task. A PUT request is checked field by field against
 * fixed patterns, and its target hosts are matched against the cluster's host list. The script is
 * then downloaded into a folder named after a fresh UUID task ID. Its SHA-256 is checked, the
 * folder is deleted on mismatch, and the script is handed to the command service, which later
 * answers GET queries by that task ID. Every outcome goes back as a JSON string built from a
 * response bean, with error code "0" marking success.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.utils.OperationCmdUtils;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.service.IOperationCmdService;
import com.huawei.bigdata.executor.service.TaskProcessor;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.beans.OperationResponse;
import com.huawei.bigdata.executor.service.beans.OperationResultResponse;
import com.huawei.bigdata.executor.service.clustersetup.OperationRequest;
import com.huawei.bigdata.executor.service.clustersetup.ServerInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/operations")
@Lazy(true)
public class OperationsController {

  private static final Logger LOG = LoggerFactory.getLogger(OperationsController.class.getName());

  /**
   * Error code written only on a successful PUT; every failure path uses a code from
   * ErrorCodeWizard instead.
   */
  public static final String SUCCESS_FLAG = "0";

  /**
   * 正则表达式校验
   * 格式如下：
   * https://127.0.0.1:20026/mrs_allcetos_RPT4ConsistentFlag.sh?name=allcetos&version=RPT4ConsistentFlag&signature=0afb71e2557972499f97c2455f302a5b
   */
  private static final String URL_RULE_REG =
      "(https://)[-_a-zA-Z0-9.]*(:)[\\d+][-/_a-zA-Z0-9.]"
          + "*(/mrs_)[_a-z0-9.]*(.sh\\?)[a-zA-Z]*(=)[a-zA-Z0-9%/]*(&)[a-zA-Z]*(=)[a-zA-Z0-9%/]*(&)[a-zA-Z]*(=)[a-zA-Z0-9%/"
          + "]*";

  /**
   * 常规的正则
   */
  private static final String COMMON_REG = "[_a-z0-9A-Z.]*";

  /**
   * 脚本名称正则表达式
   */
  private static final String SCRIPT_REG = "(mrs_)[_a-z0-9.]*(.sh)";

  /**
   * Compiled once and shared; every check below uses matches(), so the whole value must fit the
   * pattern, not just a part of it.
   */
  private static final Pattern URL_RULE_PATTERN = Pattern.compile(URL_RULE_REG);

  private static final Pattern COMMON_PATTERN = Pattern.compile(COMMON_REG);

  /**
   * Applied to the script name built from name and version, not to the URL, and it allows only
   * lowercase letters, digits, underscores and dots before the trailing .sh, so a name such as
   * Allcetos passes COMMON_PATTERN but fails here.
   */
  private static final Pattern SCRIPT_PATTERN = Pattern.compile(SCRIPT_REG);

  @Autowired
  TaskProcessor taskProcessor;

  /**
   * Runs accepted scripts and keeps their results, which the GET endpoint reads back by task ID.
   */
  @Autowired
  IOperationCmdService iOperationCmdService;

  /**
   * 执行脚本的接口
   */
  @RequestMapping(value = "/cmd/tasks", method = {RequestMethod.PUT})
  public String operationCmd(@RequestBody OperationRequest operationRequest) {
    LOG.info("start execute operationCmd.");
    OperationResponse restResponse = new OperationResponse();
    // 校验请求参数
    requestParamsCheck(operationRequest, restResponse);
    // requestParamsCheck reports failure only through the response bean, and an error is
    // recognized by both code and message being set.
    if (StringUtils.isNotBlank(restResponse.getErrorCode())
        && StringUtils.isNotBlank(restResponse.getErrorMsg())) {

      return JsonUtils.toJsonStringQuietly(restResponse);
    }
    // Every target must be a known cluster host. Type "cluster" needs every entry to match, type
    // "node" needs exactly one entry that matches once, and any other type is rejected.
    if (!checkServerInfo(operationRequest.getServerInfos(), operationRequest.getType())) {

      restResponse.setErrorCode(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrCode());
      restResponse.setErrorMsg(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrDesc());
      return JsonUtils.toJsonStringQuietly(restResponse);
    }
    // The same ID names the task's folder under OPERATION_CMD_EXECUTE_DIR, which the cleanup below
    // rebuilds from it, and it is returned to the caller for polling.
    String taskId = UUID.randomUUID().toString();
    // Returns null when the download fails; in that case the error fields are already set, and the
    // check below returns before the path is used.
    String scriptPath = downloadScript(operationRequest, restResponse, taskId);
    if (StringUtils.isNotBlank(restResponse.getErrorCode())
        && StringUtils.isNotBlank(restResponse.getErrorMsg())) {

      return JsonUtils.toJsonStringQuietly(restResponse);
    }
    // Checks the downloaded file's SHA-256 against the request; on mismatch the task folder is
    // removed, a failed delete is only logged, and the caller still gets the signature error.
    if (!OperationCmdUtils.checkScriptSha256(operationRequest, scriptPath)) {
      String taskDir = com.huawei.bigdata.executor.service.Constant.OPERATION_CMD_EXECUTE_DIR + File.separator + taskId;
      File dir = new File(taskDir);
      if (!OperationCmdUtils.deleteFolder(dir)) {
        String errorMsg = String.format("The script is invalid, but delete taskDir %s failed", taskDir);
        LOG.error(errorMsg);
      }
      restResponse.setErrorCode(ErrorCodeWizard.Common.SINNATURE_INVALID.getErrCode());
      restResponse.setErrorMsg(ErrorCodeWizard.Common.SINNATURE_INVALID.getErrDesc());
      return JsonUtils.toJsonStringQuietly(restResponse);
    }
    try {
      // Only the bare file name of the script is passed, together with the task ID.
      iOperationCmdService.executeScriptTask(operationRequest, taskId, OperationCmdUtils.getFileName(scriptPath));
      // Only on this path are error code "0" and a task ID set; the client passes that ID to GET
      // /operations/cmd/tasks.
      restResponse.setErrorCode(SUCCESS_FLAG);
      restResponse.setTaskId(taskId);
    } catch (Exception e) {
      // Any exception from starting the task becomes UNKNOWN_ERROR with its message, and no task
      // ID is returned.
      LOG.error("start execute operationCmd. ", e);
      restResponse.setErrorCode(ErrorCodeWizard.Common.UNKNOWN_ERROR.getErrCode());
      restResponse.setErrorMsg("task execute failed,error:" + e.getMessage());
    }
    return JsonUtils.toJsonStringQuietly(restResponse);
  }

  /**
   * 返回任务执行状态
   */
  @RequestMapping(value = "/cmd/tasks", method = {RequestMethod.GET})
  public String operationCmdResult(@RequestParam String id) {
    OperationResultResponse response = new OperationResultResponse();
    // Allows lowercase letters, digits and dashes, the form of the UUIDs issued by the PUT
    // endpoint; a value such as ../x fails, and so does an uppercase UUID.
    String taskIdPattern = "[-a-z0-9]*";
    if (StringUtils.isBlank(id) || !Pattern.matches(taskIdPattern, id)) {

      // A rejected ID gets a FAILED status without the service being queried.
      response.setStatus(OperationResultResponse.State.FAILED);

      return JsonUtils.toJsonStringQuietly(response);
    }

    response = iOperationCmdService.queryResult(id);

    return JsonUtils.toJsonStringQuietly(response);
  }

  /**
   * 请求信息校验
   */
  private void requestParamsCheck(OperationRequest request, OperationResponse restResponse) {
    // 校验URL
    if (StringUtils.isBlank(request.getScriptUrl()) || !URL_RULE_PATTERN.matcher(request.getScriptUrl()).matches()) {

      // Every check runs even after an earlier one fails, each overwriting code and message, so
      // the response carries the last failing check; a bad URL plus a bad signature reports the
      // signature check's PARAMETER_ILLEGAL.
      restResponse.setErrorCode(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrCode());
      restResponse.setErrorMsg(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrDesc());
    }
    // 校验name请求参数
    if (StringUtils.isBlank(request.getName()) || !COMMON_PATTERN.matcher(request.getName()).matches()) {

      restResponse.setErrorCode(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrCode());
      restResponse.setErrorMsg(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrDesc());
    }
    // 校验version
    if (StringUtils.isBlank(request.getVersion()) || !COMMON_PATTERN.matcher(request.getVersion()).matches()) {

      restResponse.setErrorCode(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrCode());
      restResponse.setErrorMsg(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrDesc());
    }
    // 做一下校验，防止在url栏里输入其他不相干的url，能匹配通过。
    // 校验脚本名称
    String scriptName = "mrs_" + request.getName() + "_" + request.getVersion() + ".sh";
    // For name allcetos and version v1 the built name is mrs_allcetos_v1.sh, which must fit
    // SCRIPT_PATTERN and appear somewhere in the URL; this failure uses PARAMETER_INVALID rather
    // than PARAMETER_ILLEGAL.
    if (!SCRIPT_PATTERN.matcher(scriptName).matches() || !StringUtils.contains(request.getScriptUrl(), scriptName)) {

      restResponse.setErrorCode(ErrorCodeWizard.Common.PARAMETER_INVALID.getErrCode());
      restResponse.setErrorMsg(ErrorCodeWizard.Common.PARAMETER_INVALID.getErrDesc());
    }
    // 校验signature
    if (StringUtils.isBlank(request.getSignature()) || !COMMON_PATTERN.matcher(request.getSignature()).matches()) {

      restResponse.setErrorCode(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrCode());
      restResponse.setErrorMsg(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrDesc());
    }
    // 校验type参数
    if (StringUtils.isBlank(request.getType()) || !COMMON_PATTERN.matcher(request.getType()).matches()) {

      restResponse.setErrorCode(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrCode());
      restResponse.setErrorMsg(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrDesc());
    }
    // durationPeriod和resultKeepPeriod必须大于0
    if (request.getDurationPeriod() <= 0 || request.getResultKeepPeriod() <= 0) {
      restResponse.setErrorCode(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrCode());
      restResponse.setErrorMsg(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrDesc());
    }
  }

  /**
   * Counts every (host, target) pair whose IPs are equal ignoring case; with two targets that each
   * match one host the count is 2, equal to the list size, so type cluster passes. A null or empty
   * target list fails before the host list is fetched.
   */
  private Boolean checkServerInfo(List<ServerInfo> ipInfos, String type) {
    int num = 0;
    if (ipInfos == null || ipInfos.size() == 0) {
      return false;
    }

    List<Node> nodeLists = FiMngSourceClient.getAllHosts(StringUtils.EMPTY);
    for (Node node : nodeLists) {
      for (ServerInfo info : ipInfos) {
        if (node.getIpAddress().equalsIgnoreCase(info.getIp())) {
          num = num + 1;
        }
      }
    }
    if ("cluster".equalsIgnoreCase(type) && ipInfos.size() == num) {
      return true;
    }
    // For type node the list must hold exactly one entry, and it must match exactly one host; any
    // other type, including null, yields false.
    return "node".equalsIgnoreCase(type) && ipInfos.size() == num && 1 == num;
  }

  // 下载脚本
  private String downloadScript(OperationRequest operationRequest, OperationResponse restResponse, String taskId) {
    // Stays null if any exception is caught, and each kind of failure is mapped to its own error
    // code on the response, which the caller checks.
    String scriptPath = null;

    try {
      scriptPath = OperationCmdUtils.downloadScript(operationRequest.getScriptUrl(), taskId);
    } catch (FileNotFoundException e) {
      // FileNotFoundException is a subclass of IOException, so it has to be caught first to be
      // reported as FILE_NOT_FOUND.
      LOG.error("file is not found.");
      restResponse.setErrorCode(ErrorCodeWizard.Common.FILE_NOT_FOUND.getErrCode());
      restResponse.setErrorMsg(ErrorCodeWizard.Common.FILE_NOT_FOUND.getErrDesc());
    } catch (IOException e) {
      LOG.error("IOException: ", e);
      restResponse.setErrorCode(ErrorCodeWizard.Common.UNKNOWN_ERROR.getErrCode());
      restResponse.setErrorMsg(e.getMessage());
    } catch (Exception e) {
      // Any exception other than an IOException is reported as the script file size limit error.
      LOG.error("Exception: ", e);
      restResponse.setErrorCode(ErrorCodeWizard.ConfigurationOperation.LIMIT_SCRIPT_FILE_SIZE.getErrCode());
      restResponse.setErrorMsg(ErrorCodeWizard.ConfigurationOperation.LIMIT_SCRIPT_FILE_SIZE.getErrDesc());
    }

    return scriptPath;
  }
}
