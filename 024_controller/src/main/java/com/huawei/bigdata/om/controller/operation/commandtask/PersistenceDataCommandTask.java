/*
 * Prototype-scoped command task, registered as persistenceDataCommandTask, that delegates
 * execution to the shared PersistenceData component.
 */
package com.huawei.bigdata.om.controller.operation.commandtask;

import com.huawei.bigdata.om.controller.operation.AbstractCommandTask;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("persistenceDataCommandTask")
@Scope("prototype")
public class PersistenceDataCommandTask extends AbstractCommandTask {
    private static final Logger log = LoggerFactory.getLogger(PersistenceDataCommandTask.class);

    @Autowired
    private PersistenceData persistenceData;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        // Calling through the injected bean lets Spring's transactional proxy apply to
        // persistence(). The success or failed result comes back unchanged.
        return persistenceData.persistence(commandHandlerContext);
    }
}
