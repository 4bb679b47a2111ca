/*
 * Runs the install or uninstall of a named patch as an asynchronous task made of stages. The
 * stages are listed in the PatchAction's comma-separated step list, and each stage name maps to a
 * class found by scanning a package for the PatchStep annotation. asyncExecute resumes from the
 * action's current step, creates and executes each stage in order, and persists the advanced
 * current step after every stage. It then turns success or failure into a RESTResponse and updates
 * host and overall patch state through IPatchOpDao. The stored patch action and the TaskManager
 * entry are removed in a finally block whether the run succeeds or fails.
 */
package com.huawei.bigdata.executor.service.task.patch;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.common.exception.ProcessorLimitException;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;
import com.huawei.bigdata.executor.service.step.Step;
import com.huawei.bigdata.executor.service.step.patch.PatchAbstractStep;
import com.huawei.bigdata.executor.service.step.patch.PatchStep;
import com.huawei.bigdata.executor.service.task.IAsyncTask;
import com.huawei.bigdata.executor.service.task.TaskManager;
import com.huawei.bigdata.executor.service.task.TaskOptionType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.reflections.Reflections;
import org.reflections.scanners.Scanner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PatchTask extends IAsyncTask {

    private static final Logger LOG = LoggerFactory.getLogger(PatchTask.class);

    /**
     * The scan and map are built once, when the class initializes.
     */
    static Reflections reflections = new Reflections("com.huawei.bigdata.executor.service.step.patch", new Scanner[0]);
    static Set<Class<?>> annotated = reflections.getTypesAnnotatedWith(PatchStep.class);

    /**
     * toMap throws IllegalStateException if two annotated classes share a stageName, which makes
     * class initialization fail.
     */
    static Map<String, Class<?>> availableStageStepMap = annotated.stream()
            .collect(Collectors.toMap(
                    clazz -> clazz.getAnnotation(PatchStep.class).stageName(),
                    clazz -> clazz
            ));

    private final IPatchOpDao patchOpDao;
    private final TaskManager taskManager;
    private PatchAction patchAction;
    private final PatchState runningState;
    private final PatchState succeedState;
    private final PatchState failedState;

    public PatchTask(PatchAction patchAction, IPatchOpDao patchOpDao, TaskManager taskManager) {
        this.patchAction = patchAction;
        this.patchOpDao = patchOpDao;
        this.taskManager = taskManager;

        // Any action type other than INSTALL takes the uninstall states, and a successful
        // uninstall returns the patch to AVAILABLE.
        if (patchAction.getActionType().equals(PatchAction.PatchActionType.INSTALL)) {
            this.runningState = PatchState.INSTALLING;
            this.succeedState = PatchState.INSTALLED;
            this.failedState = PatchState.INSTALL_FAILED;
        } else {
            this.runningState = PatchState.UNINSTALLING;
            this.succeedState = PatchState.AVAILABLE;
            this.failedState = PatchState.UNINSTALL_FAILED;
        }
    }

    @Override
    public RESTResponse<ProgressResponse> asyncExecute() {
        taskManager.refreshInitialTask(this);

        LOG.info("Patch task start...");
        RESTResponse<ProgressResponse> response = new RESTResponse<>();
        List<String> steps = Arrays.asList(patchAction.getSteps().split(","));
        // Resumes at the stored current step. For steps "a,b,c" with current step "b", the loop
        // starts at index 1; after b succeeds, the current step becomes "c" and is saved. After c,
        // i is 2, which is not less than 2, so the current step stays "c".
        int beginIndex = steps.indexOf(patchAction.getCurrentStep());

        PatchAbstractStep step = null;
        try {
            for (int i = beginIndex; i < steps.size(); i++) {
                LOG.info("Step {} start", steps.get(i));

                // Each stage is created by reflection and so needs a no-argument constructor and a
                // PatchAbstractStep type. A name with no registered class makes get return null,
                // and the resulting exception lands in the generic catch.
                step = (PatchAbstractStep) availableStageStepMap.get(steps.get(i)).newInstance();
                step.setStartStep();
                addStep(step.getStep());

                step.execute(patchOpDao, patchAction);

                step.updateStep(Step.Status.SUCCESS, "");
                steps = Arrays.asList(patchAction.getSteps().split(","));
                if (i < steps.size() - 1) {
                    // the executed step may have changed the step list, so advance using the re-read list
                    patchAction.setCurrentStep(steps.get(i + 1));
                }
                // Saving after every stage lets a later run resume at the next stage instead of
                // repeating finished ones.
                patchOpDao.updatePatchAction(patchAction);

                LOG.info("Step {} completed", steps.get(i));
            }
            // Set only in memory; finally then deletes the stored action.
            patchAction.setActionState(PatchAction.ActionStates.SUCCEED);
        } catch (PatchException e) {
            LOG.error("Patch {} failed at step {}", patchAction.getPatchName(), patchAction.getCurrentStep(), e);
            updateFailedStep(step, e.getMessage());

            updateResponseOnPatchException(response, e);
            // The return value is computed before finally runs, so failed states are written
            // before the action and task entry are deleted.
            return updateTaskResponseState(response);
        } catch (Exception e) {
            LOG.error("Patch {} failed at step {}", patchAction.getPatchName(), patchAction.getCurrentStep(), e);
            updateFailedStep(step, "Error while applying patch " + patchAction.getPatchName());

            updateResponseOnOtherException(response);
            return updateTaskResponseState(response);
        } finally {
            // Runs on success and on both failure paths.
            patchOpDao.deletePatchActionWithName(patchAction.getPatchName());
            taskManager.deleteTaskByTaskName(getClusterActionType().name());
        }
        // Reached only on success, after finally has already removed the action and task entry.
        patchOpDao.updateHostPatchState(patchAction.getPatchName(), runningState, succeedState);
        patchOpDao.updateMRSPatchState(patchAction.getPatchName(), succeedState);

        response.setState(Response.State.COMPLETE);
        response.setResObj(getProgressResponse());
        LOG.info("Patch task completed");
        return response;
    }

    private void updateResponseOnOtherException(RESTResponse<ProgressResponse> response) {
        response.setErrorCode(ErrorCodeUtils.genErrorCode(getClusterActionType(), ErrorCodeWizard.Common.UNKNOWN_ERROR));
        response.setErrorDescription(ErrorCodeWizard.Common.UNKNOWN_ERROR.getErrDesc());
    }

    private void updateFailedStep(PatchAbstractStep step, String message) {
        if (step != null) {
            step.updateStep(Step.Status.FAILURE, message);
        }
    }

    private void updateResponseOnPatchException(RESTResponse<ProgressResponse> response, PatchException e) {
        response.setErrorCode(ErrorCodeUtils.genErrorCode(getClusterActionType(), e.getErrorCodeWizard()));
        // With description "X" and failed nodes "n1,n2", the text becomes "X. Failed at n1,n2".
        if (StringUtils.isEmpty(e.getFailedNodes())) {
            response.setErrorCodeDescription(e.getErrorCodeWizard().getErrDesc());
        } else {
            response.setErrorCodeDescription(e.getErrorCodeWizard().getErrDesc()
                    + ". Failed at " + e.getFailedNodes());
        }
    }

    @NotNull
    private RESTResponse<ProgressResponse> updateTaskResponseState(RESTResponse<ProgressResponse> response) {
        patchAction.setActionState(PatchAction.ActionStates.FAILED);

        patchOpDao.updateMRSPatchState(patchAction.getPatchName(), failedState);
        patchOpDao.updateHostPatchState(patchAction.getPatchName(), runningState, failedState);

        response.setState(Response.State.FAILED);
        response.setResObj(getProgressResponse());
        // Failures from this task are always reported as not retryable.
        response.setRetryable(false);
        return response;
    }

    @Override
    public TaskOptionType getTaskOptionType() {
        return null;
    }

    @Override
    public ClusterActionType getClusterActionType() {
        // Matches the constructor's choice. The result feeds the error codes and the task name
        // deleted in finally.
        if (patchAction.getActionType().equals(PatchAction.PatchActionType.INSTALL)) {
            return ClusterActionType.CLUSTER_PATCH_INSTALL;
        } else {
            return ClusterActionType.CLUSTER_PATCH_UNINSTALL;
        }
    }

    public PatchAction getPatchAction() {
        return patchAction;
    }

    @Override
    public boolean isAllowReturnCurrentTask(IAsyncTask currentTask) throws ProcessorLimitException {
        // True only when the other task is a PatchTask for the same patch name and the same action
        // type.
        if (currentTask instanceof PatchTask) {
            return ((PatchTask) currentTask).getPatchAction().getPatchName().equals(patchAction.getPatchName())
                    && ((PatchTask) currentTask).getPatchAction().getActionType() == patchAction.getActionType();
        } else {
            return false;
        }
    }
}
