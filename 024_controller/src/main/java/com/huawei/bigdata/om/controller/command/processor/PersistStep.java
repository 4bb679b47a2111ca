/*
 * A Step that writes itself to the database as it changes. Setting the begin time creates its step
 * row, and reaching an end status or setting the end time saves its full state. Persistence goes
 * through the stepManager bean, which is fetched from the application context on each call. Any
 * persistence error marks the step FAILURE, is logged with its cause, and surfaces as
 * IllegalStateException. Prototype scope gives each bean lookup a new instance.
 */
package com.huawei.bigdata.om.controller.command.processor;

import com.huawei.bigdata.om.common.utils.ConcurrentDateUtil;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("persistStep")
@Scope("prototype")
public class PersistStep extends Step {

    private static final long serialVersionUID = 3169862156984024560L;
    
    private static final Logger LOG = LoggerFactory.getLogger(PersistStep.class);

    private StepManager getStepManager() {
        return (StepManager) AppContextUtils.getBean("stepManager");
    }
    
    @Override
    public void setBeginTime(long beginTime) {
        // The millisecond time is formatted as text and routed through the String overload, so
        // both overloads create the step row.
        String currentDate = ConcurrentDateUtil.format(new Date(beginTime));
        setBeginTime(currentDate);
    }
    
    @Override
    public void setBeginTime(String beginTime) {
        super.setBeginTime(beginTime);
        try {
            getStepManager().createStepInfo(getCommandProfileBelongTo(), getStepID(), getStepDescription());
        } catch (Exception e) {
            String errorMessage = "Abnormal progress persistence";
            // Calls super so that setting FAILURE does not trigger another persistence attempt
            // through the override.
            super.setStepStatus(StepStatus.FAILURE);
            LOG.error(errorMessage, e);
            throw new IllegalStateException(errorMessage);
        }
    }

    @Override
    public void setStepStatus(StepStatus stepStatus) {
        super.setStepStatus(stepStatus);
        // Only statuses listed in STEP_END_STATUS trigger a save; intermediate status changes stay
        // in memory.
        if (STEP_END_STATUS.contains(stepStatus)) {
            try {
                getStepManager().persistStepInfo(this);
            } catch (Exception e) {
                String errorMessage = "Abnormal progress persistence";
                super.setStepStatus(StepStatus.FAILURE);
                LOG.error(errorMessage, e);
                throw new IllegalStateException(errorMessage);
            }
        }
    }
    
    @Override
    public void setEndTime(long endTime) {
        // Unlike status changes, every end-time change saves the whole step.
        super.setEndTime(endTime);
        try {
            getStepManager().persistStepInfo(this);
        } catch (Exception e) {
            String errorMessage = "Abnormal progress persistence.";
            super.setStepStatus(StepStatus.FAILURE);
            LOG.error(errorMessage, e);
            throw new IllegalStateException(errorMessage);
        }
    }
}
