/*
 * Base task that owns a progress Step and moves it through its lifecycle. The step is PENDING
 * after construction and IN_PROGRESS at 0% with a begin time once started. It takes percentage and
 * message updates while running, and reaches 100% with an end time and a final status when ended
 * or skipped. Subclasses such as RoleTask also hand this step to a StatusTracker, which writes its
 * percentage too.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.processor.PersistStep;

public class SimpleTask {

    /**
     * RoleTask's factories pass MAX_TRANSITION_NO as the per-instance count. RoleTask falls back
     * to DEFAULT_TRANSITION_NO when that count times the instance count is zero.
     */
    protected static final int MAX_TRANSITION_NO = 10;
    protected static final int DEFAULT_TRANSITION_NO = 1000;

    protected Step step;

    /**
     * The caller's step is held by reference, and its status is reset to PENDING.
     */
    public SimpleTask(Step step) {
        this.step = step;
        this.step.setStepStatus(Step.StepStatus.PENDING);
    }
    
    /**
     * Creates a fresh PersistStep instead of taking one from the caller.
     */
    public SimpleTask(String stepDescription) {
        this.step = new PersistStep();
        this.step.setStepStatus(Step.StepStatus.PENDING);
        this.step.setStepDescription(stepDescription);
    }

    public Step getStep() {
        return step;
    }

    public void updateStep(Step.StepStatus status, float progress) {
        step.getStepProgress().setPercentageOfCompletion(progress);
        step.setStepStatus(status);
    }
    
    public void updateStepStatus(Step.StepStatus status) {
        step.setStepStatus(status);
    }
    
    public void updateStepProgressInfo(String progressInfo) {
        step.updateStepProgressInfo(progressInfo);
    }    
    
    public void setStartProgressInfo(String progressInfo) {
        this.step.getStepProgress().setPercentageOfCompletion(0);    
        this.step.setBeginTime(System.currentTimeMillis());
        this.step.setStepStatus(Step.StepStatus.IN_PROGRESS);    
        updateStepProgressInfo(progressInfo);
    }
    
   /**
    * Same as setStartProgressInfo(String) except that the text goes to setStepProgressInfo instead
    * of updateStepProgressInfo. Each ByCoveredWay method differs from its partner in the same way.
    */
   public void setStartProgressInfoByCoveredWay(String progressInfo) {
        this.step.getStepProgress().setPercentageOfCompletion(0);    
        this.step.setBeginTime(System.currentTimeMillis());
        this.step.setStepStatus(Step.StepStatus.IN_PROGRESS);    
        this.step.setStepProgressInfo(progressInfo);
    }
    
    /**
     * Begin and end times come from two separate clock reads, and the percentage goes straight to
     * 100.
     */
    public void setSkipedProgressInfo() {
        this.step.setBeginTime(System.currentTimeMillis());
        this.step.setStepStatus(Step.StepStatus.SKIPPED);
        this.step.getStepProgress().setPercentageOfCompletion(100);
        this.step.setEndTime(System.currentTimeMillis());
    }

    public void setSkipedProgressInfo(String progressInfo) {
        this.step.setBeginTime(System.currentTimeMillis());
        this.step.setStepStatus(Step.StepStatus.SKIPPED);
        this.step.getStepProgress().setPercentageOfCompletion(100);
        this.step.setEndTime(System.currentTimeMillis());
        updateStepProgressInfo(progressInfo);
    }

    public void setStartProgressInfo() {
        this.step.getStepProgress().setPercentageOfCompletion(0);
        this.step.setBeginTime(System.currentTimeMillis());
        this.step.setStepStatus(Step.StepStatus.IN_PROGRESS);
    }
    
    /**
     * Also forces the status to IN_PROGRESS, so calling it after an end method reopens the step's
     * status.
     */
    public void updateStepProgressInfo(String progressInfo, float progress){        
        updateStepProgressInfo(progressInfo);
        updateStep(Step.StepStatus.IN_PROGRESS, progress);   
    }
    
    public void updateStepProgressInfoByCoveredWay(String progressInfo, float progress){        
        this.step.setStepProgressInfo(progressInfo);
        updateStep(Step.StepStatus.IN_PROGRESS, progress);   
    }    
    
    public void updateStepProgressInfo(float progress){ 
        updateStep(Step.StepStatus.IN_PROGRESS, progress);      
    }
    
    /**
     * The status is written last, after the percentage reaches 100 and the end time is stamped.
     */
    public void setEndProgressInfo(Step.StepStatus status, String progressInfo){
        updateStepProgressInfo(progressInfo);
        this.step.getStepProgress().setPercentageOfCompletion(100);
        this.step.setEndTime(System.currentTimeMillis());
        this.step.setStepStatus(status);
    }
   public void setEndProgressInfoByCoveredWay(Step.StepStatus status, String progressInfo){
        this.step.setStepProgressInfo(progressInfo);
        this.step.getStepProgress().setPercentageOfCompletion(100);
        this.step.setEndTime(System.currentTimeMillis());
        this.step.setStepStatus(status);
    }

    public void setEndProgressInfo(Step.StepStatus status){
        this.step.getStepProgress().setPercentageOfCompletion(100);
        this.step.setEndTime(System.currentTimeMillis());
        this.step.setStepStatus(status);
    } 
    
}
