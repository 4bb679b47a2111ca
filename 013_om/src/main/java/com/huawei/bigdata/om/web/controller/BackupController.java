/*
 * Serves the backup pages of the web console as Spring MVC endpoints under /backup/, for task
 * summaries, categories, data lists, history, snapshots and task lifecycle actions. Most handlers
 * read the UI language from the request cookies, check path and query parameters, then delegate to
 * the inherited controllerClient or to BackupRecoveryRestTemplate, and wrap the result in a
 * Response or RESTResponse whose localized error text is looked up by resource key. Most handlers
 * build their response in State.FAILED and switch it to COMPLETE only after the backend call has
 * returned usable data. List endpoints sort in memory with a comparator from an injected factory,
 * derive a page count by ceiling division and cut one page with BackupRecoveryUtils.pagingList.
 * Task actions first run a shared BackupWebUtils check and then turn the backend reply into a
 * Response with the parseCxfRsp helpers.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.backup.BackupTaskProfile;
import com.huawei.bigdata.om.controller.api.common.backup.GetBackupDetailRsp;
import com.huawei.bigdata.om.controller.api.common.backup.RegexpRequest;
import com.huawei.bigdata.om.controller.api.common.backup.SnapShotsRsp;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupCategory;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.ConfigExecuteInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.Task;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.web.api.converter.BackupRecoveryConverter;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupConfig;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.backup.BackupConfigExecInfoRsp;
import com.huawei.bigdata.om.web.model.backup.BackupSummaryRsp;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.backup.BackupCategoriesResponse;
import com.huawei.bigdata.om.web.model.proto.backup.BackupRecordFilterRequest;
import com.huawei.bigdata.om.web.model.proto.backup.BackupRecordRsp;
import com.huawei.bigdata.om.web.model.proto.backup.BackupTaskFilterRequest;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.huawei.bigdata.om.web.util.backup.BackupRecoveryRestTemplate;
import com.huawei.bigdata.om.web.util.backup.BackupWebUtils;
import com.huawei.bigdata.om.web.util.backup.BaseComparator;
import com.huawei.bigdata.om.web.util.backup.RecordComparatorFactory;
import com.huawei.bigdata.om.web.util.backup.TaskComparatorFactory;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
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
 * 处理备份任务相关的http请求（添加/删除 备份任务、开始/停止 备份任务、添加/删除 备份配置等）
 */
@Controller
@SessionAttributes(value = {"webClient"})
public class BackupController extends BaseController {
    // Shared by every handler; user-supplied names are passed through StringHelper.replaceBlank
    // before they are logged.
    private static final Logger LOG = LoggerFactory.getLogger(BackupController.class);

    // Numeric error code set on many failure paths, mostly on task actions and on backend
    // failures; several query handlers set only a localized description when validation fails.
    private static final int REST_ERROR_CODE = -500;

    // Chooses the comparator used to sort task summaries, based on the orderBy and order values
    // parsed from the request.
    @Autowired
    private TaskComparatorFactory taskComparatorFactory;

    // Same role as the task comparator factory, but for the history records returned by
    // queryBackupTaskHistory.
    @Autowired
    private RecordComparatorFactory recordComparatorFactory;

    /**
     * 功能描述：查询备份任务概要信息列表
     *
     * @param clusterId 集群ID
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/tasks/{clusterId}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BackupSummaryRsp> queryBackuptaskSummary(@PathVariable int clusterId,
        HttpServletRequest request) {
        // CHECKSTYLE:ON
        LOG.info("enter query task.");
        // Fetches every task summary from the controller, sorts and pages it in memory, and
        // returns one page together with the total count and page count.
        RESTResponse<BackupSummaryRsp> response = new RESTResponse<>();
        BackupSummaryRsp backupSummaryRsp = new BackupSummaryRsp();
        // Marked FAILED up front so that each early return below reports failure without setting
        // the state again.
        response.setState(State.FAILED);

        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        // Only negative ids are rejected and zero passes. The id is not used afterwards, because
        // the summary call below takes no cluster argument.
        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            // An empty summary object is attached even on failure, so the client still receives a
            // non-null resObj.
            response.setResObj(backupSummaryRsp);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }

        // Kept outside the try block because the sort and paging steps below read orderBy, order,
        // offset and limit from it.
        BackupTaskFilterRequest req = null;
        try {
            // 校验请求参数
            req = new BackupTaskFilterRequest(request);
        } catch (Exception e) {
            // The constructor signals bad paging or sort parameters through an exception, and the
            // exception message is then used as the resource key for the localized error text.
            LOG.error("load task filter request failed, error is {}.", e.getMessage());
            response.setResObj(backupSummaryRsp);
            response.setErrorDescription(lan, e.getMessage());
            return response;
        }

        // 排序分页
        List<BackupTaskProfile> backupTaskSummaries = controllerClient.getBackupTaskSummary();

        // 排序
        BaseComparator com = taskComparatorFactory.getComparator(req.getOrderBy(), req.getOrder());
        // Sorts the list returned by the controller in place, so the order is set before any page
        // is cut from it.
        Collections.sort(backupTaskSummaries, com);

        // 获取总页数
        int count = CollectionUtils.size(backupTaskSummaries);
        // Ceiling division of count by limit. For example, 25 tasks with limit 10 give 25 % 10 = 5
        // > 0, so 2 + 1 = 3 pages, while 20 tasks give exactly 2. A limit of zero would throw
        // ArithmeticException here, so this relies on the filter request supplying a non-zero
        // limit.
        int pageCount =
            (count % req.getLimit()) > 0 ? count / req.getLimit() + 1 : count / req.getLimit();

        // 分页
        List<BackupTaskProfile> pagedList =
            BackupRecoveryUtils.pagingList(backupTaskSummaries, req.getOffset(), req.getLimit());

        backupSummaryRsp.setBackupTaskSummaries(pagedList);
        backupSummaryRsp.setCount(count);
        backupSummaryRsp.setPageCount(pageCount);
        // The page number returned is the request's offset value as given, without any conversion.
        backupSummaryRsp.setPageNum(req.getOffset());

        response.setResObj(backupSummaryRsp);
        response.setState(State.COMPLETE);

        return response;
    }

    /**
     * 功能描述：获取服务列表、角色列表以及OMS的备份类别
     *
     * @param clusterId 集群ID
     * @return RESTResponse<BackupCategoriesResponse>
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/categories/{clusterId}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BackupCategoriesResponse> queryCategories(@PathVariable int clusterId,
        HttpServletRequest request) {
        // CHECKSTYLE:ON
        LOG.info("enter query categories. ");
        // Returns the categories that can be backed up, with the cluster's categories first and
        // the OMS categories appended after them.
        RESTResponse<BackupCategoriesResponse> response = new RESTResponse<>();
        response.setState(State.FAILED);

        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }

        // A fresh list is used so that a null or empty result from either source simply adds
        // nothing, instead of needing a special case.
        List<BackupCategory> backupCategories = new ArrayList<>();
        List<BackupCategory> clusterCategories = controllerClient.getCategories(clusterId);
        if (CollectionUtils.isNotEmpty(clusterCategories)) {
            backupCategories.addAll(clusterCategories);
        }

        // 添加OMS的备份类别
        List<BackupCategory> omsCategories = controllerClient.getOMSCategories();
        // OMS categories are added whatever the cluster lookup returned, so a cluster with no
        // categories still yields the OMS ones.
        if (CollectionUtils.isNotEmpty(omsCategories)) {
            backupCategories.addAll(omsCategories);
        }

        BackupCategoriesResponse categories = new BackupCategoriesResponse();
        categories.setCategories(backupCategories);

        response.setResObj(categories);
        response.setState(State.COMPLETE);

        LOG.info("leave query categories. ");
        return response;
    }

    /**
     * 功能描述：通过服务和实例获取数据目录以及选择方式
     *
     * @return RESTResponse<DataDirInfo>
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/datalist/{clusterId}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<DataDirInfo> queryDataConfig(HttpServletRequest request,
        @PathVariable int clusterId) {
        // CHECKSTYLE:ON
        LOG.info("enter query data config.");
        // Resolves the data directory information and selection mode for one category, resource,
        // instance and data source by passing the decoded query parameters to the controller.
        RESTResponse<DataDirInfo> response = new RESTResponse<>();
        response.setState(State.FAILED);

        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }

        // 设置参数，get中的ChInstanceName可能是中文，需进行转码
        String pResource = "";
        // Each value is initialised to empty so that the variable is defined even if decoding
        // throws partway through the block.
        String cateGoryName = "";
        String roleInstanceName = "";
        String dataSource = "";

        try {
            // The default of null means that an absent parameter comes back as null, which the
            // emptiness check below then has to handle.
            pResource = BackupWebUtils.getParameterFromRequest(request, "presource", null);
            cateGoryName = BackupWebUtils.getParameterFromRequest(request, "categoryName", null);
            roleInstanceName = BackupWebUtils.getParameterFromRequest(request, "instanceName", null);
            dataSource = BackupWebUtils.getParameterFromRequest(request, "dataSource", null);
        } catch (UnsupportedEncodingException e) {
            // Any decoding failure of any of the four parameters returns the same generic
            // parameter error.
            LOG.error("Parse parameter failed.");
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0002");
            return response;
        }

        // instanceName is not part of this check, so it may be missing, while presource,
        // categoryName and dataSource are checked together.
        if (ValidateUtil.isEmpty(new String[] {pResource, cateGoryName, dataSource})) {
            LOG.error("parameter is invalid.");
            response.setErrorDescription(lan, "RESID_OM_CLUSTERRESAUDIT_0006");
            return response;
        }

        DataDirInfo backupCategories = controllerClient
            .getDataList(clusterId, cateGoryName, pResource, roleInstanceName, dataSource);

        // A null result from the controller means the lookup failed, so the REST error code and
        // resource 0108 are set instead of a result.
        if (backupCategories != null) {
            response.setResObj(backupCategories);
            response.setState(State.COMPLETE);
        } else {
            response.setErrorCode(REST_ERROR_CODE);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0108");
        }

        LOG.info("leave query config data, backupCategories = {}.", backupCategories);
        return response;
    }

    /**
     * 功能描述：创建备份任务
     *
     * @param backupTask BackupTask 备份任务
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/tasks/{clusterId}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response createBackupTask(@ModelAttribute WebClient webClient,
        @RequestBody BackupTask backupTask, @PathVariable int clusterId,
        HttpServletRequest request) {
        // CHECKSTYLE:ON
        LOG.info("Enter create backup task.");
        // CHECKSTYLE:OFF
        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);
        // CHECKSTYLE:ON
        Response response =
            BackupWebUtils.checkDefaultInfoAndTask(clusterId, controllerClient, lan, backupTask);

        // The shared check fills in the response. When it reports FAILED, only the REST error code
        // is added here before the response is returned.
        if (response.getState() == State.FAILED) {
            response.setErrorCode(REST_ERROR_CODE);
            return response;
        }

        LOG.info("start verify backup config before create.");
        // Every config is prepared and verified before anything is created. The first config that
        // fails stops the whole request, so no task is created if any config is invalid.
        for (BackupConfig backupConfig : backupTask.getBackupConfigs()) {
            LOG.info("start verify backup config: {}.",
                StringHelper.replaceBlank(backupConfig.getCategoryName()));

            // 更新pathConfig
            if (!BackupRecoveryUtils.updatePathConfig(backupConfig.getPathConfig())) {
                // updatePathConfig returned false for this config's path settings, so creation
                // stops and no remote verification is attempted.
                LOG.error("Failed to update path config of {}.",
                    StringHelper.replaceBlank(backupConfig.getPathConfig().getPathType()));
                response.setErrorCode(REST_ERROR_CODE);
                response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0086");
                return response;
            }

            // Verification is done by the backend for this cluster, one config at a time, after
            // its path config has been updated above.
            com.huawei.bigdata.om.controller.api.common.license.Response verifyRsp =
                BackupRecoveryRestTemplate.verifyConfig(clusterId, backupConfig);

            // A null reply is handled the same way as a reply with a false status. Either way a
            // new Response is built from the reply and returned in place of the shared one.
            if (verifyRsp == null || !verifyRsp.isStatus()) {
                return BackupWebUtils.parseFailedCxfRspWithArgs(verifyRsp, lan);
            }
        }

        // Reached only when every config has passed both the path update and the remote
        // verification.
        LOG.info("verify backup configs succeed, start create backup task cxf request.");
        // 调用CXF接口创建备份任务
        com.huawei.bigdata.om.controller.api.common.license.Response createBackupTaskRsp =
            controllerClient.createBackupTask(clusterId, backupTask);

        // Resource 0021 is the message key passed in for a successful creation; the helper decides
        // the final state from the backend reply.
        return BackupWebUtils.parseCxfRspWithArgs(createBackupTaskRsp, lan,
            "RESID_OM_BACKUP_CONTROLLER_0021");
    }

    /**
     * 功能描述：开始备份任务
     *
     * @param taskName String 任务名
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/start/{clusterId}/{taskName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response startBackupTask(HttpServletRequest request,
        @PathVariable String taskName, @PathVariable int clusterId) {
        // CHECKSTYLE:ON
        LOG.info("Enter start task. ");
        // CHECKSTYLE:OFF
        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);
        // CHECKSTYLE:ON
        // 检查参数
        Response response =
            BackupWebUtils.checkDefaultInfo(clusterId, controllerClient, lan, taskName);

        // Before starting the task, rebuilds its API-level config and refuses to start when that
        // config has no backup entities.
        if (response.getState() == State.FAILED) {
            response.setErrorCode(REST_ERROR_CODE);
            return response;
        }

        try {
            // Starts empty, so when the task is missing or its cluster id is not positive, only
            // the OMS categories added below take part in the conversion.
            List<BackupCategory> backupCategories = new ArrayList<>();
            BackupTask backupTask = controllerClient.queryTaskConfig(taskName);
            if (backupTask != null && backupTask.getClusterId() > 0) {
                backupCategories =
                    controllerClient.getCategories(backupTask.getClusterId());
            }

            // OMS categories are appended to the cluster categories so that the converter can
            // resolve both kinds of entries in the task.
            List<BackupCategory> backupCategoryList = controllerClient.getOMSCategories();

            if (backupCategoryList != null) {
                backupCategories.addAll(backupCategoryList);
            }

            // The converted config is used only as a check and is not sent anywhere; the start
            // call below uses just the task name.
            APIBackupConfig backupConfig =
                BackupRecoveryConverter.convert2APIBackupConfig(backupTask, backupCategories);

            // A task whose conversion yields no entities has nothing to back up, so the start is
            // refused with resource 0081.
            if (backupConfig == null || CollectionUtils.isEmpty(backupConfig.getBackupEntities())) {
                response.setState(State.FAILED);
                response.setErrorCode(REST_ERROR_CODE);
                response.setErrorDescription(lan, "RESID_OM_API_BACKUPRECOVERY_0081");
                return response;
            }
        } catch (Exception e) {
            // Any exception from the lookups or the conversion stops the start and returns with
            // the REST error code.
            LOG.error("Error exists.", e);
            response.setErrorCode(REST_ERROR_CODE);
            return response;
        }

        LOG.info("start cxf start backup task request.");
        // Reached only when the converted config contains at least one backup entity.
        com.huawei.bigdata.om.controller.api.common.license.Response startTaskRsp =
            controllerClient.startBackupTask(taskName);

        return BackupWebUtils.parseCxfRsp(startTaskRsp, lan, "RESID_OM_BACKUP_CONTROLLER_0037");
    }

    /**
     * 功能描述：停止备份任务
     *
     * @param taskName String 任务名
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/stop/{clusterId}/{taskName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response stopBackupTask(HttpServletRequest request,
        @PathVariable String taskName, @PathVariable int clusterId) {
        // CHECKSTYLE:ON
        LOG.info("Enter stop task.");
        // CHECKSTYLE:OFF
        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);
        // CHECKSTYLE:ON
        // 校验taskName和clusterId参数
        Response response =
            BackupWebUtils.checkDefaultInfo(clusterId, controllerClient, lan, taskName);

        // Shares the validation pattern of the other task actions. After the check passes, the
        // stop request is sent by task name and the reply is parsed with resource 0039.
        if (response.getState() == State.FAILED) {
            response.setErrorCode(REST_ERROR_CODE);
            return response;
        }

        LOG.info("start cxf stop backup task request.");
        com.huawei.bigdata.om.controller.api.common.license.Response rsp =
            controllerClient.stopBackupTask(taskName);

        return BackupWebUtils.parseCxfRsp(rsp, lan, "RESID_OM_BACKUP_CONTROLLER_0039");
    }

    /**
     * 功能描述：删除备份任务
     *
     * @param taskName 任务名
     */
    @RequestMapping(value = "/backup/tasks/{clusterId}/{taskName}.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteBackupTask(@ModelAttribute WebClient webClient,
        HttpServletRequest request, @PathVariable String taskName, @PathVariable int clusterId) {
        // Deletes a task by name through BackupRecoveryRestTemplate after the shared check, but
        // refuses to delete the built-in default tasks.
        LOG.info("Enter delete task.");
        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);
        // 校验taskName和clusterId参数
        Response response =
            BackupWebUtils.checkDefaultInfo(clusterId, controllerClient, lan, taskName);

        // A failed shared check returns before the default-name guard, so that guard applies only
        // to requests that have already passed validation.
        if (response.getState() == State.FAILED) {
            response.setErrorCode(REST_ERROR_CODE);
            return response;
        }

        // 不能删除默认任务
        if (taskName
            .matches("^default-(([0-9]+)|(oms))$")) {
            // The pattern matches "default-" followed by digits only or by "oms". For example,
            // default-3 and default-oms are refused, while default-3a and nightly are not matched
            // by this guard.
            LOG.error(
                "invalid parameter, taskName={}.default task can not be deleted.",
                StringHelper.replaceBlank(taskName));
            response.setState(State.FAILED);
            response.setErrorCode(REST_ERROR_CODE);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0004");
            return response;
        }

        LOG.info("start cxf delete task request.");
        // Unlike most other actions, the delete is sent through the REST template rather than
        // through controllerClient.
        com.huawei.bigdata.om.controller.api.common.license.Response rsp =
            BackupRecoveryRestTemplate.deleteBackupTask(taskName);

        return BackupWebUtils.parseCxfRsp(rsp, lan, "RESID_OM_BACKUP_CONTROLLER_0042");
    }

    /**
     * 功能描述：锁定任务名
     *
     * @param taskName 任务名
     */
    @RequestMapping(value = "/backup/lock/{clusterId}/{taskName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response lockBackupTask(HttpServletRequest request,
        @PathVariable String taskName, @PathVariable int clusterId) {
        // Locks the named task through the controller after the shared parameter check, and parses
        // the reply with resource 0053.
        LOG.info("Enter lock task, taskName is {}", StringHelper.replaceBlank(taskName));
        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        // 校验taskName和clusterId参数
        Response response =
            BackupWebUtils.checkDefaultInfo(clusterId, controllerClient, lan, taskName);

        // A failed check returns the check's own response with the REST error code added, and the
        // controller is not contacted.
        if (response.getState() == State.FAILED) {
            response.setErrorCode(REST_ERROR_CODE);
            return response;
        }
        LOG.info("start cxf lock task request.");
        com.huawei.bigdata.om.controller.api.common.license.Response rsp =
            controllerClient.lockBackupTask(taskName);

        return BackupWebUtils.parseCxfRsp(rsp, lan, "RESID_OM_BACKUP_CONTROLLER_0053");
    }

    /**
     * 功能描述：解锁任务名
     *
     * @param taskName String 任务名
     */
    @RequestMapping(value = "/backup/unlock/{clusterId}/{taskName}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response unlockBackupTask(HttpServletRequest request,
        @PathVariable String taskName, @PathVariable int clusterId) {
        // The mirror of lockBackupTask: the same check runs first, and then the controller's
        // unlock call is made with resource 0056.
        LOG.info("Enter unlock task, taskName = {}", StringHelper.replaceBlank(taskName));
        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        // 校验taskName和clusterId参数
        Response response =
            BackupWebUtils.checkDefaultInfo(clusterId, controllerClient, lan, taskName);

        // A failed check returns here and the unlock request is never sent.
        if (response.getState() == State.FAILED) {
            response.setErrorCode(REST_ERROR_CODE);
            return response;
        }
        LOG.info("start cxf unlock task request.");
        com.huawei.bigdata.om.controller.api.common.license.Response rsp =
            controllerClient.unlockBackupTask(taskName);

        return BackupWebUtils.parseCxfRsp(rsp, lan, "RESID_OM_BACKUP_CONTROLLER_0056");
    }

    /**
     * 功能描述：修改备份任务
     *
     * @param backupTask BackupTask
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/tasks/{clusterId}/{taskName}.do", method = RequestMethod.PUT)
    @ResponseBody
    public Response modifyBackupTask(@ModelAttribute WebClient webClient,
        @RequestBody BackupTask backupTask, @PathVariable int clusterId,
        HttpServletRequest request) {
        // CHECKSTYLE:ON
        LOG.info("Enter config task.");
        // Does its own license and cluster checks instead of using the shared BackupWebUtils
        // check. It then validates the task and updates each path config before sending the
        // change.
        Response modifyBackupResponse = new Response();
        modifyBackupResponse.setState(State.FAILED);

        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        // 查看License是否有效
        if (!WebUtils.isLicValid(controllerClient)) {
            // An invalid license is checked before the cluster id, so it takes precedence and
            // returns resource 0013.
            modifyBackupResponse.setErrorCode(REST_ERROR_CODE);
            modifyBackupResponse.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return modifyBackupResponse;
        }

        // The license check passed, so a negative cluster id now fails with the REST error code
        // and resource 0001.
        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            modifyBackupResponse.setErrorCode(REST_ERROR_CODE);
            modifyBackupResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return modifyBackupResponse;
        }

        try {
            // checkBackupTask reports a problem by throwing InvalidParameterException. Its message
            // is then used as the resource key for the localized error.
            WebUtils.checkBackupTask(clusterId, backupTask, controllerClient);
        } catch (InvalidParameterException e) {
            LOG.error("Invalid backup task. ");
            modifyBackupResponse.setErrorCode(REST_ERROR_CODE);
            modifyBackupResponse.setErrorDescription(lan, e.getMessage());
            return modifyBackupResponse;
        }
        // Only the path update is done here, with no remote verification of each config as in
        // createBackupTask. The first config that fails to update stops the request.
        for (BackupConfig backupConfig : backupTask.getBackupConfigs()) {
            if (!BackupRecoveryUtils.updatePathConfig(backupConfig.getPathConfig())) {
                LOG.error("Failed to update path config of {}.",
                    StringHelper.replaceBlank(backupConfig.getPathConfig().getPathType()));
                modifyBackupResponse.setErrorCode(REST_ERROR_CODE);
                modifyBackupResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0086");
                return modifyBackupResponse;
            }
        }

        LOG.info("start modify backup task cxf request.");
        // The modification goes through the REST template with the cluster id and the whole task
        // body.
        com.huawei.bigdata.om.controller.api.common.license.Response rsp =
            BackupRecoveryRestTemplate.modifyBackupTask(clusterId, backupTask);

        return BackupWebUtils.parseCxfRspWithArgs(rsp, lan, "RESID_OM_BACKUP_CONTROLLER_0058");
    }

    /**
     * 功能描述：查询备份任务配置
     *
     * @param taskName String 任务名
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/tasks/{clusterId}/{taskName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BackupTask> queryTaskConfig(HttpServletRequest request,
        @PathVariable int clusterId, @PathVariable String taskName) {
        // CHECKSTYLE:ON
        LOG.info("Enter query task config.");
        // Returns the stored configuration of one task by name after checking the cluster id and
        // the task name.
        RESTResponse<BackupTask> queryTaskConfigResponse = new RESTResponse<>();
        queryTaskConfigResponse.setState(State.FAILED);

        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            queryTaskConfigResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return queryTaskConfigResponse;
        }

        // Task names are checked with BackupRecoveryUtils.isValidTaskName before any backend call;
        // a bad name gives resource 0008.
        if (!BackupRecoveryUtils.isValidTaskName(taskName)) {
            queryTaskConfigResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0008");
            return queryTaskConfigResponse;
        }

        // Whatever the controller returns, including null, is attached, and the state is set to
        // COMPLETE.
        BackupTask backupTask = controllerClient.queryTaskConfig(taskName);

        queryTaskConfigResponse.setResObj(backupTask);
        queryTaskConfigResponse.setState(State.COMPLETE);

        return queryTaskConfigResponse;
    }

    /**
     * 功能描述：查询备份任务历史记录
     *
     * @param taskName String 任务名
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/histroy/{clusterId}/{taskName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BackupRecordRsp> queryBackupTaskHistory(HttpServletRequest request,
        @PathVariable int clusterId, @PathVariable String taskName) {
        // CHECKSTYLE:ON
        LOG.info("Enter query backup task history record. ");
        // Pages a task's history records using the same sort, count and page steps as the task
        // summary endpoint.
        RESTResponse<BackupRecordRsp> queryBackupTaskResponse = new RESTResponse<>();
        BackupRecordRsp recordsRsp = new BackupRecordRsp();
        queryBackupTaskResponse.setState(State.FAILED);

        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            queryBackupTaskResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return queryBackupTaskResponse;
        }

        if (!BackupRecoveryUtils.isValidTaskName(taskName)) {
            queryBackupTaskResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0008");
            return queryBackupTaskResponse;
        }

        BackupRecordFilterRequest recordRequest = null;
        try {
            // Only IllegalParameterException is caught here, and its message becomes the localized
            // error key.
            recordRequest = new BackupRecordFilterRequest(request);
        } catch (IllegalParameterException e) {
            LOG.error("load record filter request failed, error is {}.", e.getMessage());
            queryBackupTaskResponse.setResObj(recordsRsp);
            queryBackupTaskResponse.setErrorDescription(lan, e.getMessage());
            return queryBackupTaskResponse;
        }
        // A null result means the lookup failed. An empty list is valid and gives count 0 and page
        // count 0.
        List<BackupRecord> backupRecords = controllerClient.queryBackupTaskHistory(taskName);

        if (backupRecords == null) {
            LOG.error("failed to get backup records.");
            queryBackupTaskResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0078");
            return queryBackupTaskResponse;
        }

        // 排序
        BaseComparator com =
            recordComparatorFactory.getComparator(recordRequest.getOrderBy(), recordRequest.getOrder());
        // Sorts the records in place with the comparator chosen from the request's orderBy and
        // order.
        Collections.sort(backupRecords, com);

        // 获取总页数
        int limit = recordRequest.getLimit();
        int offset = recordRequest.getOffset();
        int count = CollectionUtils.size(backupRecords);
        // Ceiling division again. For example, 7 records with limit 5 give 1 + 1 = 2 pages, and 0
        // records give 0 pages.
        int pageCount = (count % limit) > 0 ? count / limit + 1 : count / limit;

        // 分页
        List<BackupRecord> pagedList = BackupRecoveryUtils.pagingList(backupRecords, offset, limit);

        recordsRsp.setBackupRecords(pagedList);
        recordsRsp.setCount(count);
        recordsRsp.setPageCount(pageCount);
        // As in the summary endpoint, the page number echoes the request offset unchanged.
        recordsRsp.setPageNum(offset);

        queryBackupTaskResponse.setResObj(recordsRsp);
        queryBackupTaskResponse.setState(State.COMPLETE);

        LOG.info("leave query backup task history.");
        return queryBackupTaskResponse;
    }

    /**
     * 功能描述：查询备份记录详细信息
     *
     * @param taskName String 任务名
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/histroy/{clusterId}/{taskName}/{startTime}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<GetBackupDetailRsp> getBackupRecordDetails(HttpServletRequest request,
        @PathVariable int clusterId, @PathVariable String taskName,
        @PathVariable long startTime) {
        // CHECKSTYLE:ON
        LOG.info("Enter get backup record details. ", clusterId);
        // Returns the details of one run, identified by task name and start time. Only the name
        // and the start time are validated before the controller is called.
        RESTResponse<GetBackupDetailRsp> getBackupDetailRponse = new RESTResponse<>();
        getBackupDetailRponse.setState(State.FAILED);

        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        if (!BackupRecoveryUtils.isValidTaskName(taskName)) {
            getBackupDetailRponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0008");
            return getBackupDetailRponse;
        }

        // The start time comes from the path as a long and must be strictly positive; zero or a
        // negative value fails with resource 0002.
        if (startTime <= 0) {
            LOG.error("invalid startTime.");
            getBackupDetailRponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0002");
            return getBackupDetailRponse;
        }
        GetBackupDetailRsp backupRecords =
            controllerClient.getBackupRecordDtails(clusterId, taskName, startTime);

        getBackupDetailRponse.setResObj(backupRecords);
        getBackupDetailRponse.setState(State.COMPLETE);

        LOG.info("leave get backup record.");
        return getBackupDetailRponse;
    }

    /**
     * 功能描述：查询备份任务详细信息之配置详细执行信息
     *
     * @return RESTResponse<List<BackupConfigExecInfoRsp>>
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/histroy/{clusterId}/{taskName}/{startTime}/info.do",
        method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<List<BackupConfigExecInfoRsp>> getBackupConfigExecInfo(
        HttpServletRequest request, @PathVariable int clusterId, @PathVariable String taskName,
        @PathVariable long startTime) {
        // CHECKSTYLE:ON
        LOG.info("Enter get backup execute info, clusterID is {}. ", clusterId);
        // Returns the execution details of each config in one run, keeping only the configs that
        // succeeded.
        RESTResponse<List<BackupConfigExecInfoRsp>> response = new RESTResponse<>();
        response.setState(State.FAILED);

        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        if (!BackupRecoveryUtils.isValidTaskName(taskName)) {
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0008");
            return response;
        }

        if (startTime <= 0) {
            LOG.error("invalid startTime.");
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0002");
            return response;
        }
        // This list is iterated directly below, so the controller is expected to return a list
        // rather than null.
        List<ConfigExecuteInfo> execInfos =
            controllerClient.getBackupConfigExecuteInfo(clusterId, taskName, startTime);

        List<BackupConfigExecInfoRsp> infoList = new ArrayList<>();
        // Entries with any status other than SUCCESS are dropped. For example, statuses SUCCESS,
        // FAILED and SUCCESS give a list of two converted entries.
        for (ConfigExecuteInfo info : execInfos) {
            if (info.getStatus() == Task.TaskStatus.SUCCESS) {
                BackupConfigExecInfoRsp infoRsp = new BackupConfigExecInfoRsp();
                infoRsp.buildInfo(info);
                infoList.add(infoRsp);
            }
        }
        response.setResObj(infoList);
        response.setState(State.COMPLETE);

        LOG.info("leave get backup record.");
        return response;
    }

    /**
     * 功能描述：根据taskName获取所有snapShots
     *
     * @return RESTResponse<List<SnapShotsRsp>>
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/snapshots/{clusterId}/{taskName}.do",
        method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<List<SnapShotsRsp>> getSanpShotsBytaskName(HttpServletRequest request,
        @PathVariable int clusterId, @PathVariable String taskName) {
        // CHECKSTYLE:ON
        LOG.info("Enter get recovery data snapshots . ", clusterId);
        // Lists the snapshots of a task after checking that the cluster id is not negative and
        // that the task name is valid.
        RESTResponse<List<SnapShotsRsp>> snapshotsResponse = new RESTResponse<>();
        snapshotsResponse.setState(State.FAILED);

        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            snapshotsResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return snapshotsResponse;
        }
        if (!BackupRecoveryUtils.isValidTaskName(taskName)) {
            snapshotsResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0002");
            return snapshotsResponse;
        }

        List<SnapShotsRsp> recoverySnapShots =
            controllerClient.getSnapShotsByTaskName(clusterId, taskName);
        // The controller's list is attached as returned, and the state is set to COMPLETE together
        // with resource 0069.
        snapshotsResponse.setResObj(recoverySnapShots);
        snapshotsResponse.setState(State.COMPLETE);
        snapshotsResponse.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0069");
        return snapshotsResponse;
    }

    /**
     * 功能描述：根据snapShotName获取快照中的数据列表
     *
     * @return RESTResponse<ListString> 数据列表
     */
    // CHECKSTYLE:OFF
    @RequestMapping(
        value = "/backup/snapshots/{clusterId}/{taskName}/{snapShotName}/datalist.do",
        method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ListString> getLocalSnapShotDataList(HttpServletRequest request,
        @PathVariable int clusterId, @PathVariable String taskName,
        @PathVariable String snapShotName) {
        // CHECKSTYLE:ON
        LOG.info("Enter get recovery data snapshots . ", clusterId);
        // Lists the data held in one local snapshot, filtered by the decoded categoryName and
        // dataSource query parameters.
        RESTResponse<ListString> response = new RESTResponse<>();
        response.setState(State.FAILED);

        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }

        String categoryName = "";
        String dataSource = "";

        try {
            // The same decoding helper as in queryDataConfig is used, so a missing parameter is
            // passed on to the controller as null.
            categoryName = BackupWebUtils.getParameterFromRequest(request, "categoryName", null);
            dataSource = BackupWebUtils.getParameterFromRequest(request, "dataSource", null);
        } catch (UnsupportedEncodingException e) {
            LOG.error("Parse parameter failed.");
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0002");
            return response;
        }

        // The task name is checked only after the parameters have been decoded; a bad name gives
        // the generic resource 0002.
        if (!BackupRecoveryUtils.isValidTaskName(taskName)) {
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0002");
            return response;
        }

        ListString dataList = controllerClient
            .getLocalSnapShotDataList(clusterId, taskName, snapShotName, categoryName, dataSource);

        // A null list means the lookup failed (resource 0076), while a non-null list completes the
        // request with resource 0077.
        if (dataList == null) {
            LOG.error("rsp is null.");
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0076");
            return response;
        } else {
            response.setResObj(dataList);
            response.setState(State.COMPLETE);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0077");
            return response;
        }
    }

    /**
     * 根据正则表达式过滤获取数据列表
     *
     * @return RESTResponse<List<DataDirInfo>>
     */
    @RequestMapping(value = "/backup/datalist/regexpfilter/{clusterId}.do",
        method = RequestMethod.POST)
    @ResponseBody
    public RESTResponse<List<DataDirInfo>> queryDataListByRegexp(HttpServletRequest request,
        @PathVariable int clusterId, @RequestBody RegexpRequest regexpRequest) {
        LOG.info("Enter query data list by regexp. ");
        // Returns the data directories selected by the regular expression in the request body,
        // with an extra step for two database categories.
        RESTResponse<List<DataDirInfo>> response = new RESTResponse<>();
        List<DataDirInfo> dataList = new ArrayList<>();
        response.setState(State.FAILED);

        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            // Only the cluster id failure attaches the empty list; the other failure paths leave
            // resObj unset.
            response.setResObj(dataList);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }

        try {
            // checkRegexpRequest reports problems by throwing InvalidParameterException, whose
            // message becomes the error key.
            WebUtils.checkRegexpRequest(regexpRequest);
        } catch (InvalidParameterException e) {
            LOG.error("invalid regexp request.");
            response.setErrorDescription(lan, e.getMessage());
            response.setState(State.FAILED);
            return response;
        }

        dataList = controllerClient.queryDataListByregexp(clusterId, regexpRequest);

        // Only the categories MPPDB and GaussDB300 are passed through extractElementsForMPPDB,
        // which works on the list the controller returned; other categories are returned
        // unchanged.
        if (StringUtils.equals("MPPDB", regexpRequest.getCategoryName())
            || StringUtils.equals("GaussDB300", regexpRequest.getCategoryName())) {
            BackupRecoveryUtils.extractElementsForMPPDB(dataList);
        }

        // A null list from the controller fails the request with the REST error code and resource
        // 0108.
        if (dataList != null) {
            response.setResObj(dataList);
            response.setState(State.COMPLETE);
        } else {
            response.setErrorCode(REST_ERROR_CODE);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0108");
        }

        return response;
    }

    /**
     * 功能描述：验证备份任务的一个任务集正确性
     *
     * @param backupConfig BackupConfig
     */
    // CHECKSTYLE:OFF
    @RequestMapping(value = "/backup/taskverify/{clusterId}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response verifyBackupConfig(@ModelAttribute WebClient webClient,
        HttpServletRequest request, @PathVariable int clusterId,
        @RequestBody BackupConfig backupConfig) {
        // CHECKSTYLE:ON
        Response response = new Response();
        // Checks one backup config on its own, using the same local check, path update and remote
        // verification that createBackupTask applies to each config.
        response.setState(State.FAILED);

        // 获取语言
        String lan = WebUtils.getLanFromCookies(request);

        if (clusterId < 0) {
            LOG.error("invalid parameter, clusterId={}.", clusterId);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0001");
            return response;
        }

        LOG.info("Enter verify backup Task clusterId = {}", clusterId);
        try {
            // checkBackupConfig signals an invalid config by throwing InvalidParameterException,
            // and its message is then used as the localized error key.
            WebUtils.checkBackupConfig(clusterId, backupConfig, controllerClient);
        } catch (InvalidParameterException e) {
            LOG.error("invalid backup configs.");
            response.setErrorDescription(lan, e.getMessage());
            response.setState(State.FAILED);
            return response;
        }

        // 更新pathConfig
        if (!BackupRecoveryUtils.updatePathConfig(backupConfig.getPathConfig())) {
            // The path config could not be updated, so the request returns resource 0086 without
            // sending anything to the backend.
            LOG.error("Failed to update path config of {}.",
                StringHelper.replaceBlank(backupConfig.getPathConfig().getPathType()));
            response.setErrorCode(REST_ERROR_CODE);
            response.setErrorDescription(lan, "RESID_OM_BACKUP_CONTROLLER_0086");
            return response;
        }

        LOG.error("start verify backup config cxf request.");
        // The backend verification result is parsed with resource 0088 as the message key passed
        // in.
        com.huawei.bigdata.om.controller.api.common.license.Response verifyRsp =
            BackupRecoveryRestTemplate.verifyConfig(clusterId, backupConfig);

        return BackupWebUtils.parseCxfRspWithArgs(verifyRsp, lan, "RESID_OM_BACKUP_CONTROLLER_0088");
    }

    /**
     * 查询备份恢复的优先级队列
     *
     * @return RESTResponse<ListString> 优先级队列
     */
    @RequestMapping(value = "/backup/queue/{clusterId}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<ListString> queryBackupRecoveryQueue(HttpServletRequest request, @PathVariable int clusterId) {
        // Unlike the other handlers, this one reads no language and does not check the cluster id.
        // Any exception from the controller leaves the state FAILED with no error description.
        RESTResponse<ListString> restResponse = new RESTResponse<>();
        restResponse.setState(State.FAILED);

        try {
            ListString queues = controllerClient.queryBackupRecoveryQueue(clusterId);
            restResponse.setResObj(queues);
            restResponse.setState(State.COMPLETE);
        } catch (Exception e) {
            LOG.warn("Connect controller failed, please try again.");
        }

        return restResponse;
    }
}
