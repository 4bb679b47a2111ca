/*
 * Spring MVC controller that serves the web UI's recovery endpoints: creating, starting, stopping,
 * retrying and deleting recovery tasks, querying task summaries, single tasks, history and record
 * details, and listing backups, snapshots and data sets for the recovery configuration page. Each
 * handler reads the UI language from the request cookies, starts its response in the FAILED state
 * and rejects bad path or body input early with a localized message key. Accepted requests go to
 * the controllerClient field from the base class, or to BackupRecoveryRestTemplate for config
 * verification. The result is then mapped into a Response or RESTResponse. The two list endpoints
 * sort the full list with a comparator from an injected factory and then cut one page from it in
 * memory.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.backup.BackupListRequest;
import com.huawei.bigdata.om.controller.api.common.backup.BackupRequest;
import com.huawei.bigdata.om.controller.api.common.backup.GetBackupDetailRsp;
import com.huawei.bigdata.om.controller.api.common.backup.RecoveryTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.backup.RecoverySummaryRsp;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.backup.RecoveryRecordFilterRequest;
import com.huawei.bigdata.om.web.model.proto.backup.RecoveryRecordRsp;
import com.huawei.bigdata.om.web.model.proto.backup.RecoveryTaskFilterRequest;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.huawei.bigdata.om.web.util.backup.BackupRecoveryRestTemplate;
import com.huawei.bigdata.om.web.util.backup.BackupWebUtils;
import com.huawei.bigdata.om.web.util.backup.BaseComparator;
import com.huawei.bigdata.om.web.util.backup.RecordComparatorFactory;
import com.huawei.bigdata.om.web.util.backup.TaskComparatorFactory;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

/**
 * The class-level SessionAttributes entry keeps the model attribute named webClient in the HTTP
 * session, so the WebClient parameters of createRecoveryTask and verifyRecoveryTask are resolved
 * from the session rather than built from the request.
 */
@Controller
@SessionAttributes("webClient")
public class RecoveryController extends BaseController {
    private static final Logger LOG = LoggerFactory.getLogger(RecoveryController.class);

    /**
     * Error code placed on responses for license, controller and path-config failures. Not every
     * early return sets it: the negative cluster id and task name checks in the query handlers
     * only set a description and leave the code at whatever default the response type has.
     */
    private static final int REST_ERROR_CODE = -500;

    /**
     * Turns the orderBy and order values of a task filter request into the comparator used to sort
     * recovery task summaries before paging.
     */
    @Autowired
    private TaskComparatorFactory taskComparatorFactory;

    /**
     * Same role as taskComparatorFactory, but for the records returned by the task history query.
     */
    @Autowired
    private RecordComparatorFactory recordComparatorFactory;


    /**
     * verify task, send to controller, dynamic check property list.
     *
     * @param recoveryTask recovery task
     * @param clusterId     cluster id in path
     * @return cxf response
     */
    @RequestMapping(value = "/recovery/tasks/{clusterId}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response createRecoveryTask(@ModelAttribute WebClient webClient, @RequestBody RecoveryTask recoveryTask,
        @PathVariable int clusterId, HttpServletRequest request) {
        LOG.info("Enter create recovery task.");
        // The response starts as FAILED, so every early return below reports failure without
        // setting the state again; only the final parse helper can turn it into a success.
        Response response = new Response();
        response.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);
        // The license check comes before any parameter validation, so an invalid license is
        // reported even when the task itself is also malformed.
        if (!WebUtils.isLicValid(controllerClient)) {
            response.setErrorCode(REST_ERROR_CODE);
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        // Only negative ids are rejected; zero passes this check.
        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            response.setErrorCode(REST_ERROR_CODE);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }

        // verify task name and detail message
        try {
            // A rejected task surfaces as InvalidParameterException, and its message is used as
            // the localized message key for the description, not as display text.
            WebUtils.checkRecoveryTask(clusterId, recoveryTask, controllerClient);
        } catch (InvalidParameterException e) {
            LOG.error("Invalid recovery task. ");
            response.setErrorCode(REST_ERROR_CODE);
            response.setErrorDescription(lan, e.getMessage());
            return response;
        }
        // verify dynamic attrs
        LOG.info("start verify recovery config before create.");
        // Configs are processed in list order and the method returns at the first one that fails,
        // so no task is created unless every config passes. With an empty config list the loop is
        // skipped and the task goes straight to the controller.
        for (RecoveryConfig recoveryConfig : recoveryTask.getRecoveryConfigs()) {
            LOG.info("start verify recovery config: {}.", StringHelper.replaceBlank(recoveryConfig.getCategoryName()));
            // get file/exps from httpConf , set them to recoveryConf pathConf
            if (!BackupRecoveryUtils.updatePathConfig(recoveryConfig.getPathConfig(), recoveryConfig.getDataSource())) {
                LOG.error("Failed to update path config of {}.", StringHelper.replaceBlank(recoveryConfig.getPathConfig().getPathType()));
                response.setErrorCode(REST_ERROR_CODE);
                response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0074");
                return response;
            }
            com.huawei.bigdata.om.controller.api.common.license.Response verifyRsp =
                BackupRecoveryRestTemplate.verifyConfig(clusterId, recoveryConfig);
            // A null reply and a reply whose status is false are treated the same: both fall
            // through to the failure return below.
            if (verifyRsp != null && verifyRsp.isStatus()) {
                continue;
            }
            // The verify reply, which may be null, is turned into a failed Response here, and the
            // rest of the configs are not checked.
            return BackupWebUtils.parseFailedCxfRspWithArgs(verifyRsp, lan);
        }

        LOG.info("verify recovery configs succeed, start create recovery task cxf request.");
        // Reached only after every config has been updated and verified; the whole task, including
        // the rewritten path configs, is sent in one call.
        com.huawei.bigdata.om.controller.api.common.license.Response createRecoveryTaskRsp =
            controllerClient.createRecoveryTask(clusterId, recoveryTask);
        // The given key is the message used by the parser for this create operation; its success
        // or failure state comes from the controller reply.
        return BackupWebUtils.parseCxfRspWithArgs(createRecoveryTaskRsp, lan, "RESID_OM_BACKUP_CONTROLLER_0061");
    }

    /**
     * start task
     *
     * @param request   http request
     * @param clusterId cluster id
     * @param taskName  task name
     * @return cxf response
     */
    @RequestMapping(value = "/recovery/start/{clusterId}/{taskName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response startRecoveryTask(HttpServletRequest request, @PathVariable String taskName,
        @PathVariable int clusterId) {
        LOG.info("Enter start recovery task. ");
        String lan = WebUtils.getLanFromCookies(request);
        // checkDefaultInfo validates the cluster id and task name against the controller and
        // signals rejection through a FAILED state. This caller then only adds the error code
        // before returning that same response.
        Response response = BackupWebUtils.checkDefaultInfo(clusterId, controllerClient, lan, taskName);
        if (response.getState() == State.FAILED) {
            response.setErrorCode(REST_ERROR_CODE);
            return response;
        }
        LOG.info("start cxf start recovery task request.");
        com.huawei.bigdata.om.controller.api.common.license.Response startTaskRsp =
            controllerClient.startRecoveryTask(taskName);
        // Unlike stop, retry and delete, which pass a fixed message key, start passes the
        // controller reply's own error message as the parser's third argument.
        return BackupWebUtils.parseCxfRsp(startTaskRsp, lan, startTaskRsp.getErrorMsg());
    }

    /**
     * stop task
     *
     * @param request   http request
     * @param clusterId cluster id
     * @param taskName  task name
     * @return cxf response
     */
    @RequestMapping(value = "/recovery/stop/{clusterId}/{taskName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response stopRecoveryTask(HttpServletRequest request, @PathVariable String taskName,
        @PathVariable int clusterId) {
        LOG.info("Enter stop recovery task.");
        String lan = WebUtils.getLanFromCookies(request);
        // Same pre-check as startRecoveryTask; the task must pass it before the stop request is
        // sent.
        Response response = BackupWebUtils.checkDefaultInfo(clusterId, controllerClient, lan, taskName);
        if (response.getState() == State.FAILED) {
            response.setErrorCode(REST_ERROR_CODE);
            return response;
        }
        LOG.info("start cxf stop recovery task request.");
        com.huawei.bigdata.om.controller.api.common.license.Response rsp = controllerClient.stopRecoveryTask(taskName);
        // The fixed key is the stop operation's message for the parsed reply.
        return BackupWebUtils.parseCxfRsp(rsp, lan, "RESID_OM_BACKUP_CONTROLLER_0093");
    }

    /**
     * retry recovery task
     *
     * @param request   http request
     * @param clusterId cluster id
     * @param taskName  task name
     * @return cxf response
     */
    @RequestMapping(value = "/recovery/retry/{clusterId}/{taskName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response retryRecoveryTask(HttpServletRequest request, @PathVariable String taskName,
        @PathVariable int clusterId) {
        LOG.info("Enter retry recovery task.");
        String lan = WebUtils.getLanFromCookies(request);
        // Retry uses the shared pre-check; a FAILED result is returned unchanged apart from the
        // error code.
        Response response = BackupWebUtils.checkDefaultInfo(clusterId, controllerClient, lan, taskName);
        if (response.getState() == State.FAILED) {
            response.setErrorCode(REST_ERROR_CODE);
            return response;
        }
        LOG.info("start cxf retry recovery task request.");
        com.huawei.bigdata.om.controller.api.common.license.Response rsp = controllerClient.retryRecoveryTask(taskName);
        // Retry's reply is parsed with its own fixed message key.
        return BackupWebUtils.parseCxfRsp(rsp, lan, "RESID_OM_BACKUP_CONTROLLER_0065");
    }

    /**
     * delete task
     *
     * @param request   the http request
     * @param clusterId cluster id
     * @param taskName  task name
     * @return cxf response
     */
    @RequestMapping(value = "/recovery/tasks/{clusterId}/{taskName}.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteRecoveryTask(HttpServletRequest request, @PathVariable String taskName,
        @PathVariable int clusterId) {
        LOG.info("Enter delete recovery task.");

        String lan = WebUtils.getLanFromCookies(request);
        // Delete is guarded by the same checkDefaultInfo step as the other task actions on the
        // same path.
        Response response = BackupWebUtils.checkDefaultInfo(clusterId, controllerClient, lan, taskName);
        if (response.getState() == State.FAILED) {
            response.setErrorCode(REST_ERROR_CODE);
            return response;
        }
        LOG.info("start cxf delete recovery task request.");
        com.huawei.bigdata.om.controller.api.common.license.Response rsp = controllerClient.deleteRecoveryTask(taskName);
        // Delete's reply is parsed with its own fixed message key.
        return BackupWebUtils.parseCxfRsp(rsp, lan, "RESID_OM_BACKUP_CONTROLLER_0067");
    }

    /**
     * query taskSummary
     *
     * @param clusterId cluster id
     * @return RESTResponse
     */
    @RequestMapping(value = "/recovery/tasks/{clusterId}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<RecoverySummaryRsp> queryRecoverytaskSummary(@PathVariable int clusterId,
        HttpServletRequest request) {
        LOG.info("enter query task.");
        RESTResponse<RecoverySummaryRsp> response = new RESTResponse<RecoverySummaryRsp>();
        RecoverySummaryRsp recoverySummaryRsp = new RecoverySummaryRsp();
        response.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);
        // Rejected before the filter is parsed; this path leaves the result object unset.
        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }
        RecoveryTaskFilterRequest req = null;
        try {
            // Paging and sorting parameters are read from the request's query parameters. Any
            // exception from parsing ends the call, and its message is used as the message key,
            // with an empty summary attached so the client still gets a result object.
            req = new RecoveryTaskFilterRequest(request);
        } catch (Exception e) {
            LOG.error("load task filter request failed, error is {}.", e.getMessage());
            response.setResObj(recoverySummaryRsp);
            response.setErrorDescription(lan, e.getMessage());
            return response;
        }

        // 1. 获取数据
        List<RecoveryTaskProfile> recoveryTaskSummaries = controllerClient.getRecoveryTaskSummary();
        // A null list means the controller call itself failed; an empty list is a valid result and
        // goes on to paging with count 0.
        if (recoveryTaskSummaries == null) {
            LOG.error("failed to get recovery task summaries.");
            response.setErrorCode(REST_ERROR_CODE);
            response.setResObj(recoverySummaryRsp);
            return response;
        }
        // 2. 排序
        BaseComparator taskComparator = taskComparatorFactory.getComparator(req.getOrderBy(), req.getOrder());
        // Sorts the list returned by the controller in place, before paging, so each page is a
        // slice of the fully ordered list.
        Collections.sort(recoveryTaskSummaries, taskComparator);
        // 3. 分页
        int count = CollectionUtils.size(recoveryTaskSummaries);
        // Ceiling division of count by the page size. For example, count 23 with limit 10 gives 23
        // % 10 = 3 > 0, so 2 + 1 = 3 pages; count 20 gives exactly 2; count 0 gives 0.
        int pageCount = (count % req.getLimit() > 0) ? ((count / req.getLimit()) + 1) : (count / req.getLimit());
        // Cuts the page out of the sorted list using the request's offset and limit as pagingList
        // interprets them.
        List<RecoveryTaskProfile> pagedList = BackupRecoveryUtils.pagingList(recoveryTaskSummaries, req.getOffset(), req.getLimit());
        recoverySummaryRsp.setRecoveryTaskSummaries(pagedList);
        recoverySummaryRsp.setCount(count);
        recoverySummaryRsp.setPageCount(pageCount);
        // The page number reported back is the request offset as given, not a value derived from
        // it.
        recoverySummaryRsp.setPageNum(req.getOffset());
        response.setResObj(recoverySummaryRsp);
        response.setState(State.COMPLETE);
        return response;
    }

    /**
     * query RecoveryTask
     * 单任务查询
     *
     * @param clusterId cluster id
     * @param taskName  task name
     * @return RESTResponse
     */
    @RequestMapping(value = "/recovery/tasks/{clusterId}/{taskName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<RecoveryTask> queryRecoverytask(@PathVariable int clusterId, @PathVariable String taskName,
        HttpServletRequest request) {
        LOG.info("enter query task.");
        RESTResponse<RecoveryTask> response = new RESTResponse<RecoveryTask>();

        response.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);
        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }

        // Task names that fail the shared name rule are rejected before the controller is called.
        if (!BackupRecoveryUtils.isValidTaskName(taskName)) {
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0008");
            return response;
        }
        // Whatever the controller returns is put into the response unchanged, and the state is set
        // to COMPLETE right after.
        RecoveryTask backupTaskSummaries = controllerClient.queryRecoveryTask(taskName);
        response.setResObj(backupTaskSummaries);
        response.setState(State.COMPLETE);
        LOG.info("leave query recovery task.");
        return response;
    }

    /**
     * get task detailed information from controller
     *
     * @param clusterId cluster id
     * @param taskName  recovery task name
     * @param startTime start time of task
     * @return RESTResponse
     */
    @RequestMapping(value = "/recovery/histroy/{clusterId}/{taskName}/{startTime}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetBackupDetailRsp> getRecoveryRecordDetails(HttpServletRequest request,
        @PathVariable int clusterId, @PathVariable String taskName, @PathVariable long startTime) {
        LOG.info("Enter get backup record details. ", clusterId);
        RESTResponse<GetBackupDetailRsp> response = new RESTResponse<GetBackupDetailRsp>();
        response.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);
        // check task name cycleId startTime
        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }
        if (!BackupRecoveryUtils.isValidTaskName(taskName)) {
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0002");
            return response;
        }
        // Zero is accepted as a start time; only negative values are rejected, and they use the
        // same message key as an invalid task name.
        if (startTime < 0) {
            LOG.error("invalid start time , {}.", startTime);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0002");
            return response;
        }
        // get details data from controller.
        GetBackupDetailRsp backupRecords = controllerClient.getRecoveryRecordDetails(clusterId, taskName, startTime);
        response.setResObj(backupRecords);
        response.setState(State.COMPLETE);
        LOG.info("leave get recovery details.");
        return response;
    }

    /**
     * get backup list from the provided filepath
     *
     * @param request           the http request
     * @param clusterId         cluster id
     * @param backupListRequest backup list request
     * @return backup list
     */
    @RequestMapping(value = "/recovery/backuplist/{clusterId}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<ListString> getRecoveryBackupList(HttpServletRequest request, @PathVariable int clusterId,
        @RequestBody BackupListRequest backupListRequest) {
        LOG.info("Enter get recovery backup list, clusterid {}. ", clusterId);

        RESTResponse<ListString> response = new RESTResponse<>();
        response.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);
        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }

        // A request without a body is rejected with the same key as a negative cluster id.
        if (null == backupListRequest) {
            LOG.error("invalid backupRequest.");
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }

        // get backup list
        ListString backupList = controllerClient.getBackupList(clusterId, backupListRequest);
        if (backupList != null) {
            // A reply that has no inner list is normalized to an empty list, so clients receive an
            // empty array rather than null.
            if (backupList.getList() == null) {
                backupList.setList(new ArrayList<String>());
            }
            response.setResObj(backupList);
            response.setState(State.COMPLETE);
            // On success the description is cleared instead of being set to a success message key.
            response.setErrorDescription("");
        } else {
            // Only a null reply from the controller counts as failure here; the error code, FAILED
            // state and message key are set together.
            response.setErrorCode(REST_ERROR_CODE);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0108");
        }
        return response;
    }

    /**
     * response to 恢复时，配置页面的快照选项
     *
     * @param request       the http request
     * @param clusterId     cluster id
     * @param backupRequest backup request object
     * @return recover snapshot list
     */
    @RequestMapping(value = "/recovery/querysnapshots/{clusterId}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<ListString> getRecoveryDataSnapshots(HttpServletRequest request, @PathVariable int clusterId,
        @RequestBody BackupRequest backupRequest) {
        LOG.info("Enter get recovery data snapshots . ", clusterId);
        RESTResponse<ListString> getRecoveryResponse = new RESTResponse<ListString>();
        getRecoveryResponse.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);

        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            getRecoveryResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return getRecoveryResponse;
        }
        if (null == backupRequest) {
            LOG.error("invalid backupRequest.");
            getRecoveryResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return getRecoveryResponse;
        }
        // get prefix and suffix of backups
        if (!BackupRecoveryUtils.updatePathConfig(backupRequest.getBackupPath())) {
            LOG.error("Failed to update path config of {}.", StringHelper.replaceBlank(backupRequest.getBackupPath().getPathType()));
            getRecoveryResponse.setErrorCode(REST_ERROR_CODE);
            getRecoveryResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0074");
            return getRecoveryResponse;
        }
        // get backup list and all of snapshots of backups
        ListString recoverySnapShots = controllerClient.getRecoveryDataSnapshots(clusterId, backupRequest);
        // Two failures are told apart: a null reply and a reply with a null inner list get
        // different message keys. Unlike getRecoveryBackupList, a missing inner list here is an
        // error and is not replaced with an empty one.
        if (recoverySnapShots == null) {
            getRecoveryResponse.setErrorCode(REST_ERROR_CODE);
            getRecoveryResponse.setState(State.FAILED);
            getRecoveryResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0108");
        } else if (recoverySnapShots.getList() == null) {
            getRecoveryResponse.setErrorCode(REST_ERROR_CODE);
            getRecoveryResponse.setState(State.FAILED);
            getRecoveryResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0111");
        } else {
            getRecoveryResponse.setResObj(recoverySnapShots);
            getRecoveryResponse.setState(State.COMPLETE);
            // The success path also sets a localized description, so clients get a message on
            // success as well as on failure.
            getRecoveryResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0070");
        }
        return getRecoveryResponse;
    }

    /**
     * 备份对应快照下的数据集合，以及副本或备份集合
     * 恢复页面选择文件路径时
     *
     * @param request       the http object
     * @param clusterId     cluster id
     * @param backupRequest backup request object
     * @param snapshotName  snapshot name of cycle
     * @return backup list
     */
    @RequestMapping(value = "/recovery/querydatalist/{clusterId}/{snapshotName}.do", method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<ListString> getRecoveryDataList(HttpServletRequest request, @PathVariable int clusterId,
        @RequestBody BackupRequest backupRequest, @PathVariable String snapshotName) {
        LOG.info("Enter get recovery data snapshots . ", clusterId);
        RESTResponse<ListString> response = new RESTResponse<ListString>();
        response.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);
        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }

        if (null == backupRequest) {
            LOG.error("invalid backupRequest.");
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }
        // get prefix and suffix of backups
        if (!BackupRecoveryUtils.updatePathConfig(backupRequest.getBackupPath())) {
            LOG.error("Failed to update path config of {}.", StringHelper.replaceBlank(backupRequest.getBackupPath().getPathType()));
            response.setErrorCode(REST_ERROR_CODE);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0074");
            return response;
        }
        // get backup list and all of snapshots of backups
        ListString recoverySnapShots = controllerClient.getRecoveryDataList(clusterId, backupRequest, snapshotName);
        // Any non-null reply is accepted, even one whose inner list is null.
        if (recoverySnapShots != null) {
            response.setResObj(recoverySnapShots);
            response.setState(State.COMPLETE);
            // The success description here is a literal sentence rather than a localized message
            // key.
            response.setErrorDescription("get recovery data snapshots successfully.");
        } else {
            response.setErrorCode(REST_ERROR_CODE);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0108");
        }
        return response;
    }

    /**
     * RecoveryConfig
     *
     * @param request        the http request
     * @param recoveryConfig recovery config
     * @return cxf response
     */
    @RequestMapping(value = "/recovery/taskverify/{clusterId}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response verifyRecoveryTask(@ModelAttribute WebClient webClient, HttpServletRequest request,
        @PathVariable int clusterId, @RequestBody RecoveryConfig recoveryConfig) {
        LOG.info("Enter verify recovery task.", clusterId);
        Response response = new Response();
        response.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);

        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }

        try {
            // Validation failures come back as InvalidParameterException; the exception message is
            // used as the message key, as in createRecoveryTask.
            WebUtils.checkRecoveryConfig(clusterId, recoveryConfig, controllerClient);
        } catch (InvalidParameterException e) {
            LOG.error("invalid recovery configs.");
            response.setErrorDescription(lan, e.getMessage());
            response.setState(State.FAILED);
            return response;
        }
        // get prefix and suffix of backups
        if (!BackupRecoveryUtils.updatePathConfig(recoveryConfig.getPathConfig())) {
            LOG.error("Failed to update path config of {}.", StringHelper.replaceBlank(recoveryConfig.getPathConfig().getPathType()));
            response.setErrorCode(REST_ERROR_CODE);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0074");
            return response;
        }

        // The same verification call that createRecoveryTask runs per config is used for this
        // single config, with a verify-specific message key for the parsed reply.
        com.huawei.bigdata.om.controller.api.common.license.Response verifyRsp =
            BackupRecoveryRestTemplate.verifyConfig(clusterId, recoveryConfig);
        return BackupWebUtils.parseCxfRspWithArgs(verifyRsp, lan, "RESID_OM_BACKUP_CONTROLLER_0071");
    }

    /**
     * query recovery result with filter page
     *
     * @param request  the http servlet request
     * @param clusterId cluster id
     * @param taskName task name
     * @return recovery record report
     */
    @RequestMapping(value = "/recovery/histroy/{clusterId}/{taskName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<RecoveryRecordRsp> queryRecoveryTaskHistory(HttpServletRequest request, @PathVariable int clusterId,
        @PathVariable String taskName) {
        LOG.info("Enter query recovery task history record. ");
        RESTResponse<RecoveryRecordRsp> response = new RESTResponse<RecoveryRecordRsp>();
        RecoveryRecordRsp recordsRsp = new RecoveryRecordRsp();
        response.setState(State.FAILED);
        String lan = WebUtils.getLanFromCookies(request);

        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            // On validation failures an empty records object is attached so the client always
            // receives a result body.
            response.setResObj(recordsRsp);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }
        if (!BackupRecoveryUtils.isValidTaskName(taskName)) {
            response.setResObj(recordsRsp);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0002");
            return response;
        }
        RecoveryRecordFilterRequest recordRequest = null;
        try {
            // Filter parsing throws the project's IllegalParameterException, not the java.security
            // InvalidParameterException caught elsewhere in this class. Its message becomes the
            // message key.
            recordRequest = new RecoveryRecordFilterRequest(request);
        } catch (IllegalParameterException e) {
            LOG.error("load record filter request failed, error is {}.", e.getMessage());
            response.setResObj(recordsRsp);
            response.setErrorDescription(lan, e.getMessage());
            return response;
        }
        List<RecoveryRecord> recoveryRecords = controllerClient.queryRecoveryTaskHistory(taskName);
        // A null list means the history query failed. This path leaves the result object unset,
        // unlike the validation failures above.
        if (recoveryRecords == null) {
            LOG.error("failed to get backup records.");
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0078");
            return response;
        }
        int limit = recordRequest.getLimit();
        int offset = recordRequest.getOffset();
        BaseComparator recordComparator = recordComparatorFactory.getComparator(recordRequest.getOrderBy(), recordRequest.getOrder());
        // History records are sorted in place by the factory's comparator before the page is cut,
        // so ordering applies across all pages.
        Collections.sort(recoveryRecords, recordComparator);
        // 3. 分页
        int count = CollectionUtils.size(recoveryRecords);
        // Same ceiling division as the task summary query. For example, 7 records with limit 5
        // give 7 % 5 = 2 > 0, so 1 + 1 = 2 pages.
        int pageCount = (count % limit > 0) ? ((count / limit) + 1) : (count / limit);
        List<RecoveryRecord> pagedList = BackupRecoveryUtils.pagingList(recoveryRecords, offset, limit);
        recordsRsp.setRecoveryRecords(pagedList);
        recordsRsp.setCount(count);
        recordsRsp.setPageCount(pageCount);
        // As with task summaries, the reported page number is the request's offset value.
        recordsRsp.setPageNum(offset);
        response.setResObj(recordsRsp);
        response.setState(State.COMPLETE);
        return response;
    }

}
