/*
 * Maps an internal command status to the external State used in progress reporting.
 */
package com.huawei.bigdata.om.controller.api.common.utils;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;

/**
  * 功能描述:状态转换<br>
  * 
  */
public class BeanConvertUtil {
    /**
     * 功能描述:转换状态<br>
     * 
     * @param status 内部状态
     * @return 对外状态
     */
    
    public static State convertStatusToState(CommandStatus status) {
        
        // Stays IN_PROGRESS for any status not tested below, including null, since the ==
        // comparisons never throw.
        State state = State.IN_PROGRESS;
        
        // SKIPPED and FAILURE both become FAILED, so a caller cannot tell them apart from the
        // returned State.
        if (status == CommandStatus.SKIPPED) {
            state = State.FAILED;
        } else if (status == CommandStatus.ABORTED) {
            state = State.STOPPED;
        } else if (status == CommandStatus.FAILURE) {
            state = State.FAILED;
        } else if (status == CommandStatus.SUCCESS) {
            state = State.COMPLETE;
        } else if (status == CommandStatus.SUCCESS_WITH_FLAW) {
            state = State.SUCCESS_WITH_FLAW;
        } else if (status == CommandStatus.RESTARTING) {
            state = State.RESTARTING;
        }
        
        return state;        
    }
}
