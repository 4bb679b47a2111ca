/*
 * Exposes POST endpoints under /configuration that check a request body, wrap it in a task and
 * submit it to TaskProcessor. They answer with the task id and state IN_PROGRESS. The
 * MethodLevelInstanceFactory builds the update and manager-update tasks with the body as the
 * single argument. The rollback task is built directly from the body plus the backup file text
 * from readRollBackConf. Bad input or a failure while building or submitting a task comes back as
 * a FAILED TaskResponse with a generated error code, not as an exception. A separate endpoint sets
 * a referer white URL, then posts to a synchronisation API through FiMngClient and throws
 * InnerErrorException on failure.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.distribution.util.MethodLevelInstanceFactory;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.TaskProcessor;
import com.huawei.bigdata.executor.service.TaskResponse;
import com.huawei.bigdata.executor.service.confrequest.UpdateConfRequest;
import com.huawei.bigdata.executor.service.firequest.NodeGroup;
import com.huawei.bigdata.executor.service.task.RollBackConfTask;
import com.huawei.bigdata.executor.service.task.UpdateConfigurationTask;
import com.huawei.bigdata.executor.service.task.UpdateManagerConfTask;
import com.huawei.bigdata.om.common.utils.InnerErrorException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/configuration")
public class ConfigurationController {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationController.class);

    /**
     * Creates task instances from a class and an argument array; it is used for the update and
     * manager-update tasks.
     */
    @Autowired
    private MethodLevelInstanceFactory factory;

    @Autowired
    TaskProcessor taskProcessor;

    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public TaskResponse updateAndSaveConf(@RequestBody NodeGroup updateConfBody) {
        TaskResponse taskResponse = new TaskResponse();
        // The body is checked before logging because the log line below dereferences
        // getSpecInfo().getMem() and would fail on a missing spec.
        if (isConfigsEmpty(updateConfBody)) {
            LOG.error("Update and save configuration parameter is empty");
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.CONFIGURATION_UPDATE,
                    ErrorCodeWizard.Common.PARAMETER_EMPTY));
            return taskResponse;
        }
        LOG.info("Update and save configuration request body, group is " + StringHelper.replaceBlank(updateConfBody.getGroup())
            + " mem is " + StringHelper.replaceBlank(updateConfBody.getSpecInfo().getMem()));
        try {
            // produce receives the body as its only argument; any exception from building or
            // submitting the task lands in the catch below.
            UpdateConfigurationTask updateConfigurationTask = factory.produce(UpdateConfigurationTask.class,
                    new Object[]{updateConfBody});
            String id = taskProcessor.processTask(updateConfigurationTask);
            taskResponse.setId(id);
            // IN_PROGRESS together with the id reports that the task was submitted; the task's
            // outcome is not part of this reply.
            taskResponse.setState(TaskResponse.State.IN_PROGRESS);
            LOG.info("Update and save configuration response body: {}", JsonUtils.asPrivacyHideString(taskResponse));
        } catch (Exception e) {
            LOG.error("Update and save configuration failed. ", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.CONFIGURATION_UPDATE,
                    ErrorCodeWizard.ConfigurationOperation.UPDATE_SAVE_CONF_FAILED));
            // The exception message is passed back to the caller as the error description.
            taskResponse.setErrorDescription(e.getMessage());
        }
        return taskResponse;
    }

    /**
     * True when the body, its group or its spec info is null, or when the group or memory value is
     * null or empty. For example, a body with a group but mem set to an empty string counts as
     * empty. The null checks come first, so the later isEmpty calls never dereference null.
     */
    private boolean isConfigsEmpty(NodeGroup updateConfBody) {
        if (null == updateConfBody || null == updateConfBody.getGroup() || null == updateConfBody.getSpecInfo()) {
            return true;
        }
        if (updateConfBody.getGroup().isEmpty() || null == updateConfBody.getSpecInfo().getMem()
                || updateConfBody.getSpecInfo().getMem().isEmpty()) {
            return true;
        }
        return false;
    }

    @RequestMapping(value = "/manager/update", method = RequestMethod.POST)
    public TaskResponse updateManagerConf(@RequestBody UpdateConfRequest updateConfRequest) {
        TaskResponse taskResponse = new TaskResponse();
        // A null request, a null component list or zero components gives PARAMETER_EMPTY; no other
        // field is checked here.
        if (null == updateConfRequest || null == updateConfRequest.getComponents() || updateConfRequest.getComponents().size() == 0) {
            LOG.error("Update configuration parameter is empty");
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.CONFIGURATION_UPDATE,
                ErrorCodeWizard.Common.PARAMETER_EMPTY));
            return taskResponse;
        }

        LOG.info("Update configuration request." + StringHelper.replaceBlank(updateConfRequest.toString()));
        String id = "";
        try {
            UpdateManagerConfTask updateManagerConfTask = factory.produce(UpdateManagerConfTask.class,
                    new Object[]{updateConfRequest});
            id = taskProcessor.processTask(updateManagerConfTask);
            taskResponse.setId(id);
            taskResponse.setState(TaskResponse.State.IN_PROGRESS);
            LOG.info("Update and save configuration response body: {}", JsonUtils.asPrivacyHideString(taskResponse));
        } catch (Exception e) {
            LOG.error("Update and save configuration failed. ", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            // Uses the same action type and error code as updateAndSaveConf.
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.CONFIGURATION_UPDATE,
                    ErrorCodeWizard.ConfigurationOperation.UPDATE_SAVE_CONF_FAILED));
            taskResponse.setErrorDescription(e.getMessage());
        }
        return taskResponse;
    }

    @RequestMapping(value = "/rollback", method = RequestMethod.POST)
    public TaskResponse rollBackConfiguration(@RequestBody NodeGroup rollBackConfBody) {
        TaskResponse taskResponse = new TaskResponse();
        // Only group and spec info are tested, not memory, and a failure gives
        // ROLLBACK_CONF_FAILED rather than PARAMETER_EMPTY.
        if (null == rollBackConfBody || null == rollBackConfBody.getGroup() || null == rollBackConfBody.getSpecInfo()
                || rollBackConfBody.getGroup().isEmpty()) {
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.CONFIGURATION_ROLLBACK,
                    ErrorCodeWizard.ConfigurationOperation.ROLLBACK_CONF_FAILED));
            return taskResponse;
        }
        try {
            // The backup file is read before the task is created, so an unreadable file stops the
            // rollback before any task is submitted.
            String rollBackConfContent = readRollBackConf();
            String id = "";
            RollBackConfTask rollBackConfTask = new RollBackConfTask(rollBackConfBody, rollBackConfContent);
            id = taskProcessor.processTask(rollBackConfTask);
            taskResponse.setId(id);
            taskResponse.setState(TaskResponse.State.IN_PROGRESS);
            LOG.info("Roll back configuration response body: {}", JsonUtils.asPrivacyHideString(taskResponse));
        } catch (IOException e) {
            LOG.error("Roll back configuration failed because read roll back conf failed", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.CONFIGURATION_BACKUP,
                    ErrorCodeWizard.ConfigurationOperation.ROLLBACK_NOFILE_FAILED));
            taskResponse.setErrorDescription(e.getMessage());
        } catch (Exception e) {
            LOG.error("Roll back configuration failed because read roll back conf failed", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.CONFIGURATION_BACKUP,
                    ErrorCodeWizard.ConfigurationOperation.ROLLBACK_CONF_FAILED));
            taskResponse.setErrorDescription(e.getMessage());
        }
        return taskResponse;
    }

    /**
     * Joins the Tomcat root from FiMngClient to a fixed relative path with no separator, so the
     * root must end with one. For example, /srv/tomcat/ gives
     * /srv/tomcat/webapps/executor/WEB-INF/classes/configurationBackup.json. A declared
     * IOException reaches rollBackConfiguration's first catch.
     */
    public String readRollBackConf() throws IOException {
        String filePath = FiMngClient.getInstance().getTomcatRoot() +
                "webapps/executor/WEB-INF/classes/" + "configurationBackup.json";
        String resp = FileUtil.readFile(filePath);
        LOG.debug("read configuration file content.");
        return resp;
    }

    @RequestMapping(value = "/whiterefererurl/eip", method = RequestMethod.POST)
    @ResponseBody
    public void setRefererSwitch(@RequestParam(value = "eipAddress") String eipAddress) throws Exception {
        LOG.info("start to set white referer url: eipAddress " + StringHelper.replaceBlank(eipAddress));
        if (null == eipAddress || "".equals(eipAddress)) {
            return;
        }
        try {
            // This step must succeed before the sync call; its failure is rethrown as
            // InnerErrorException with the cause kept.
            FiMngClient.getInstance().setWhiteRefererUrl(eipAddress);
        } catch (Exception e) {
            LOG.error("set white referer url failed ", e);
            throw new InnerErrorException("set white referer url failed.", e);
        }
        LOG.info("start to synchro white url ");
        try {
            // Posts an empty body; only the exact text {"synchroStatus":true} counts as success,
            // so the same JSON with a space or an extra field is treated as failure.
            String res =  FiMngClient.getInstance().callFiPost("api/v2/tools/synchro_whiteurl", "");
            LOG.info("synchro white url res:{}", res);
            if (res.isEmpty() || !res.equals("{\"synchroStatus\":true}")) {
                LOG.error("synchro white url failed. ");
                throw new InnerErrorException("synchro white url failed.");
            }
        } catch (Exception e) {
            LOG.error("synchro white url failed. " + e);
            throw new InnerErrorException("synchro white url failed.");
        }
    }
}
