/*
 * Spring component that exposes only the running-command registry's id lookup to other beans.
 */
package com.huawei.bigdata.om.controller.operation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CommandRunningDataQuery {
    @Autowired
    private CommandRunningData commandRunningData;

    public boolean hasCommandId(long commandId) {
        return commandRunningData.hasCommandId(commandId);
    }
}
