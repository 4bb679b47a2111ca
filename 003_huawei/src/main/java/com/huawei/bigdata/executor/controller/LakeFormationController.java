/*
 * Spring endpoints under /lakeformation that submit an EnableLakeFormationTask to the
 * TaskProcessor, in ENABLE mode with the posted request or in DISABLE mode with null. On success
 * the task id comes back with IN_PROGRESS. An IllegalArgumentException maps to PARAMETER_INVALID
 * and any other exception to UNKNOWN_ERROR, each under the action type of the endpoint. Both
 * handlers share one method name and differ only by parameter list and mapping.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.common.constant.FiConstant;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.distribution.model.APILakeFormationRequest;
import com.huawei.bigdata.executor.service.TaskProcessor;
import com.huawei.bigdata.executor.service.TaskResponse;
import com.huawei.bigdata.executor.service.task.EnableLakeFormationTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/lakeformation")
public class LakeFormationController {
    private static final Logger LOG = LoggerFactory.getLogger(LakeFormationController.class.getName());

    /**
     * Injected by Spring and shared by both endpoints.
     */
    @Autowired
    TaskProcessor taskProcessor;

    /**
     * 提交开启LakeFormation的任务
     */
    @RequestMapping(value = "/enable", method = RequestMethod.POST, consumes = "application/json")
    public TaskResponse enableLakeFormation(@RequestBody APILakeFormationRequest apiLakeFormationRequest) {
        LOG.info("enable lake formation");
        TaskResponse taskResponse = new TaskResponse();
        try {
            // Task construction is inside the try, so an IllegalArgumentException from it or from
            // processTask is reported as a parameter error.
            EnableLakeFormationTask enableLakeFormatTask = new EnableLakeFormationTask(apiLakeFormationRequest, FiConstant.LakeFormatMode.ENABLE);
            String id = taskProcessor.processTask(enableLakeFormatTask);
            taskResponse.setId(id);
            taskResponse.setState(TaskResponse.State.IN_PROGRESS);
        } catch (IllegalArgumentException e) {
            LOG.error("ERROR: ", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            // This catch must come before the general Exception catch, or Java rejects it as
            // unreachable; the message of the exception becomes the error description.
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.ENABLE_LAKEFORMAT, ErrorCodeWizard.Common.PARAMETER_INVALID));
            taskResponse.setErrorDescription(e.getMessage());
        } catch (Exception e) {
            LOG.error("ERROR: ", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            // Any other failure is reported as UNKNOWN_ERROR under ENABLE_LAKEFORMAT, with no task
            // id set.
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.ENABLE_LAKEFORMAT, ErrorCodeWizard.Common.UNKNOWN_ERROR));
            taskResponse.setErrorDescription(e.getMessage());
        }
        return taskResponse;
    }

    /**
     * 提交关闭LakeFormation的任务
     */
    @RequestMapping(value = "/disable", method = RequestMethod.DELETE, consumes = "application/json")
    public TaskResponse enableLakeFormation() {
        // This DELETE handler reads no body, yet consumes still limits matching to requests that
        // declare a JSON content type.
        LOG.info("disable lake formation");
        TaskResponse taskResponse = new TaskResponse();
        try {
            // DISABLE mode is given a null request, so the task gets no parameters from the
            // caller.
            EnableLakeFormationTask disEnableLakeFormatTask = new EnableLakeFormationTask(null, FiConstant.LakeFormatMode.DISABLE);
            String id = taskProcessor.processTask(disEnableLakeFormatTask);
            taskResponse.setId(id);
            taskResponse.setState(TaskResponse.State.IN_PROGRESS);
        } catch (IllegalArgumentException e) {
            LOG.error("ERROR : ", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            // Error codes here use DISABLE_LAKEFORMATION instead of ENABLE_LAKEFORMAT, with the
            // same split by exception type.
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.DISABLE_LAKEFORMATION, ErrorCodeWizard.Common.PARAMETER_INVALID));
            taskResponse.setErrorDescription(e.getMessage());
        } catch (Exception e) {
            LOG.error("ERROR: ", e);
            taskResponse.setState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ErrorCodeUtils.genErrorCode(ClusterActionType.DISABLE_LAKEFORMATION, ErrorCodeWizard.Common.UNKNOWN_ERROR));
            taskResponse.setErrorDescription(e.getMessage());
        }
        return taskResponse;
    }
}
