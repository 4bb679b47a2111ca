/*
 * Base for running one lifecycle OpCode on a managed entity and judging success by the
 * state-machine state it ends in. execute installs a TaskStatusTracker as the entity's
 * state-change callback, sized by initNoOfTransitions, and then runs the operation. It asks the
 * subclass's getResult for the resulting state and succeeds only if that state is in
 * expectedState. Subclasses choose the state type and may scale the transition count or react to
 * exceptions.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.standard;

import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.commandtask.TaskStatusTracker;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that implements the Standard Task (Install/Configure/Initialize/Start/Stop/Uninstall)
 *
 */
public abstract class AbstractStandardTask<M extends Enum<M>, T extends ManagedEntity<?, ?, ?>>
        implements StandardTask<T> {
    private static final Logger log = LoggerFactory.getLogger(AbstractStandardTask.class);

    private final CommandLog commandLog;
    private final StepProgress stepProgress;
    private final OpCode operation;
    /**
     * Any member of the set counts as success, so one operation can accept several end states.
     */
    private final EnumSet<M> expectedState;
    /**
     * Base transition count handed to initNoOfTransitions, which may scale it before it sizes the
     * progress tracker.
     */
    private final int noOfTransitions;

    /**
     * Construcor for Provided Parameters
     *
     * @param commandLog       CommandLog
     * @param stepProgress     StepProgress
     * @param operation        OpCode
     * @param expectedState    EnumSet
     * @param noOfTransitions no of Transitions
     */
    public AbstractStandardTask(CommandLog commandLog, StepProgress stepProgress, OpCode operation,
            EnumSet<M> expectedState, int noOfTransitions) {
        this.commandLog = commandLog;
        this.stepProgress = stepProgress;
        this.operation = operation;
        this.expectedState = expectedState;
        this.noOfTransitions = noOfTransitions;
    }

    /**
     * Called up to three times per execute: after the run or in the catch block, and again in
     * finally.
     */
    protected abstract M getResult(T entity, OpCode operation, ClusterUtil clusterUtil);

    /**
     * Default keeps the configured count; subclasses multiply it by an instance count.
     */
    protected int initNoOfTransitions(int noOfTransitions, T entity, ClusterUtil clusterUtil) {
        return noOfTransitions;
    }

    /**
     * Default only writes a debug line; the exception is already logged by execute and is not
     * rethrown.
     */
    protected void processException(T entity, ClusterUtil clusterUtil, CommandLog commandLog,
            StepProgress stepProgress, Exception exception) {
        if (log.isDebugEnabled()) {
            log.debug("processException");
        }
    }

    /**
     * Method to Execute for a Entity
     *
     * @param entity the Entity.
     * @param clusterUtil the ClusterUtil.
     * @return return true if success otherwise false.
     */
    @Override
    public boolean execute(T entity, ClusterUtil clusterUtil) {
        M resultState;
        try {
            log.info("Started roleinstance '{}'", entity);
            // The callback is attached before run so the tracker sees the transitions as they
            // happen.
            entity.setStateChangeCallback(
                    new TaskStatusTracker(commandLog, stepProgress,
                            initNoOfTransitions(noOfTransitions, entity, clusterUtil)));
            operation.run(entity);
            resultState = getResult(entity, operation, clusterUtil);
            // Success depends only on the final state, not on whether run returned normally.
            if (expectedState.contains(resultState)) {
                return true;
            } else {
                log.error("Operation resulted in unexpected state '{}', expecting state '{}' for roleinstance '{}'",
                        resultState, expectedState, entity);
            }
        } catch (Exception e) {
            // The state is read again so the error log shows where the entity was left.
            resultState = getResult(entity, operation, clusterUtil);
            log.error("Exception while Operation {}. Resulted in state '{}' while transiting to state '{}' for "
                            + "roleinstance '{}'", operation, resultState, expectedState, entity, e);
            // Hook called after logging; execute still returns false afterwards.
            processException(entity, clusterUtil, commandLog, stepProgress, e);
        } finally {
            // Runs on every path, including the true return, and reads the state only for the
            // completion log.
            resultState = getResult(entity, operation, clusterUtil);
            log.info("Completed roleinstance '{}'", resultState);
        }
        // Reached when the state was unexpected or an exception was caught.
        return false;
    }
}
