/*
 * Writes each command log message twice: to the application logger at info or error level, and as
 * a timestamped step detail entry handed to the configured data store under the context's command
 * and handler ids. All public variants funnel into one private method that chooses the level, and
 * exception variants reduce the throwable to a short class name and message rather than a stack
 * trace.
 */
package com.huawei.bigdata.om.controller.operation.log;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.entity.StepDetailEntity2;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The default logger of {@link com.huawei.bigdata.om.controller.operation.Command}
 *
 */
public class DefaultCommandLog implements CommandLog {
    private static final Logger log = LoggerFactory.getLogger(DefaultCommandLog.class);

    private final CommandHandlerContext commandHandlerContext;

    private final CommandDataStore commandDataStore;

    /**
     * DateTimeFormatter is immutable and thread-safe, so one instance serves all calls; timestamps
     * come from LocalDateTime.now() in the system default zone.
     */
    private final DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public DefaultCommandLog(CommandHandlerContext commandHandlerContext, CommandDataStore commandDataStore) {
        this.commandHandlerContext = commandHandlerContext;
        this.commandDataStore = commandDataStore;
    }

    @Override
    public void addLog(String info) {
        addLog(info, false);
    }

    @Override
    public void addLog(Throwable e) {
        addLog(ExceptionUtils.getMessage(e), true);
    }

    @Override
    public void addLog(String info, Throwable e) {
        // Combines both into one line: info "copy failed" with an IOException "disk full" yields
        // "message: copy failed, Exception: IOException: disk full".
        addLog(String.format(Locale.ENGLISH, "message: %s, Exception: %s", info, ExceptionUtils.getMessage(e)), true);
    }

    @Override
    public void addErrorLog(String info) {
        addLog(info, true);
    }

    @Override
    public void addLanguageRepositoryLog(String lanResID, Object... params) {
        // The packed language repository message is logged at info level, never at error level.
        addLog(LanguageRepository.packMessage(lanResID, params));
    }

    private void addLog(String info, boolean error) {
        if (error) {
            log.error("commandId:{}, handlerId:{}, message: {}", commandHandlerContext.getCommandId(),
                commandHandlerContext.getHandlerId(), info);
        } else {
            log.info("commandId:{}, handlerId:{}, message: {}", commandHandlerContext.getCommandId(),
                commandHandlerContext.getHandlerId(), info);
        }

        // The handler id fills the step id field, matching how the store's step methods identify a
        // step by command id and handler id.
        final StepDetailEntity2 commandStepDetailEntity = StepDetailEntity2.builder()
            .commandId(commandHandlerContext.getCommandId())
            .stepId(commandHandlerContext.getHandlerId())
            .stepTime(dtf.format(LocalDateTime.now()))
            .stepProgressInfo(info)
            .build();

        // Whether the entry is persisted depends on the store: the database store queues it for a
        // batch write, while the ignoring store drops it through the empty default method.
        commandDataStore.stepDetail(commandStepDetailEntity);
    }
}
