/*
 * Runs one OpCode on a generic managed entity and reports success only if the entity's state
 * machine ends in exactly the expected state. Spring creates it as a prototype bean, injecting
 * ClusterUtil into a field and taking the step, expected state and transition count through the
 * constructor. execute can hook a StatusTracker onto the entity so state changes move the step's
 * percentage, runs the operation, then reads the resulting state through ClusterUtil.getFSMState.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

@Named("simpleStateTransitionTask")
@Scope("prototype")
public class SimpleStateTransitionTask<TargetT extends ManagedEntity<StateT, EVENT, EVENTTYPET>, StateT extends State, EVENT extends Event<EVENTTYPET>, EVENTTYPET extends EventType> {

    private static final Logger LOG = LoggerFactory.getLogger(SimpleStateTransitionTask.class);

    @Inject
    private ClusterUtil util;
    /**
     * Step whose progression should be tracked.
     */
    private Step step;

    /**
     * Expected state of the entity in role after the operation is executed.
     */
    private StateT expectedStateT;

    /**
     * Number of events that will result due to the operation execution.
     */
    private int noOfTransitions;

    /**
     * Delegates state and count to the private constructor, then sets the step. The field-injected
     * util is filled in after construction, so it can be used from execute onward but not in a
     * constructor.
     */
    @Inject
    public SimpleStateTransitionTask(Step step, StateT expectedStateT, int noOfTransitions) {

        this(expectedStateT, noOfTransitions);
        this.step = step;
    }

    private SimpleStateTransitionTask(StateT expectedStateT, int noOfTransitions) {

        this.expectedStateT = expectedStateT;
        this.noOfTransitions = noOfTransitions;
    }

    public Step getStep() {
        return step;
    }

    public void setStep(Step step) {
        this.step = step;
    }

    protected void updateStep(Step.StepStatus status, float progress) {
        step.getStepProgress().setPercentageOfCompletion(progress);
        step.setStepStatus(status);
    }

    /**
     * Any exception from setting the callback or running the operation is logged and turned into
     * false; the finally block logs progress on every exit.
     */
    public boolean execute(TargetT entity, OpCode op, boolean setProgress) {

        boolean success = false;

        try {
            LOG.debug("Running Op {} on entity {}", step.getStepDescription(), entity.getName(), op, entity);
            //setProgress 为false表示不需要设置进度
            if (setProgress) {
                entity.setStateChangeCallback(new StatusTracker(step, noOfTransitions));
            }
            op.run(entity);

            // The comparison is by reference, so the expected state must be the same instance that
            // getFSMState returns, as with enum constants. On a mismatch the state is queried a
            // second time for the message.
            if (expectedStateT == util.getFSMState(entity, op))
                success = true;
            else
                LOG.error("Operation resulted in unexpected state '{}' expecting state '{}'",
                    util.getFSMState(entity, op), expectedStateT);
        } catch (Exception e) {
            LOG.error("Exception while running  '{}' while transiting to state " + expectedStateT, util.getFSMState(entity, op), e);
            return success;
        } finally {
            LOG.debug("Completed step '{}' with status '{}' at {} %", step.getStepDescription(), step.getStepStatus(), step
                .getStepProgress().getPercentageOfCompletion());
        }

        return success;
    }

    /**
     * Defaults to tracking progress.
     */
    public boolean execute(TargetT entity, OpCode op) {
        return this.execute(entity, op, true);
    }
}
