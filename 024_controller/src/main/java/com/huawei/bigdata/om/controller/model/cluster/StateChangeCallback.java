package com.huawei.bigdata.om.controller.model.cluster;

import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;

/**
 * 
 * 状态改变回调
 * 
 */
public interface StateChangeCallback {

    /**
     * 
     * 状态改变
     * 
     * @param stateCode State Code
     */
    void stateChanged(int stateCode);
 
    /**
     * processInfoChanged
     * 
     * @param msg String
     */
    void processInfoChanged(String msg);

    /**
     * processInfoChanged
     * 
     * @param event Event that triggers the process info change
     * @param state State 
     * @param msg Message
     */
    void processInfoChanged(Event event, State state, String msg);


    /**
     * getStep
     * 
     * @return Step
     */
    Step getStep();
}
