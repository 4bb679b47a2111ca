/*
 * Persists command data through the command, step and step detail services. Command and step
 * writes go straight to their services, while step detail entries are only queued, and a
 * single-thread scheduler writes them in batches of at most 100 per run. The scheduler starts once
 * Spring has injected the services and is stopped by a JVM shutdown hook.
 */
package com.huawei.bigdata.om.controller.operation.log;

import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.entity.CommandEntity2;
import com.huawei.bigdata.om.controller.operation.entity.StepDetailEntity2;
import com.huawei.bigdata.om.controller.operation.entity.StepEntity2;
import com.huawei.bigdata.om.controller.operation.service.CommandService;
import com.huawei.bigdata.om.controller.operation.service.StepDetailService;
import com.huawei.bigdata.om.controller.operation.service.StepService;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The database 'dbCommandDataStore' store of {@link com.huawei.bigdata.om.controller.operation.Command}
 *
 */
@Component("dbCommandDataStore")
public class DBCommandDataStore implements CommandDataStore, InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(DBCommandDataStore.class);

    /**
     * Upper bound on entries drained per flush; with one flush per second, a backlog of 250
     * details takes three runs: 100, 100, then 50.
     */
    private static final int MAX_COUNT = 100;

    /**
     * Unbounded thread-safe queue, so stepDetail does not block its caller; entries wait here
     * until a scheduled flush drains them.
     */
    private final Queue<StepDetailEntity2> queue = new LinkedBlockingQueue<>();

    /**
     * Held only while draining, so the size check and poll sequence of one drain is not
     * interleaved with another drain.
     */
    private final Lock lock = new ReentrantLock();

    @Autowired
    private CommandService commandService;

    @Autowired
    private StepService stepService;

    @Autowired
    private StepDetailService stepDetailService;

    @Override
    public void afterPropertiesSet() throws Exception {
        ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // Flushes step details every second, starting one second after initialization. A failed
        // flush is logged and its batch is queued again for a later run.
        scheduledExecutor.scheduleAtFixedRate(this::insert, 1000, 1000, TimeUnit.MILLISECONDS);
        final Runtime runtime = Runtime.getRuntime();
        // The hook stops the scheduler at JVM exit with shutdownNow, which does not wait for a
        // pending run to finish.
        runtime.addShutdownHook(new Thread(scheduledExecutor::shutdownNow));
    }

    @Override
    public void commandAndStep(CommandEntity2 commandEntity, List<StepEntity2> stepEntities) {
        commandService.insert(commandEntity, stepEntities);
    }

    @Override
    public void commandFinish(long commandId, ResultStatus commandFinalStatus, String commandProgressInfo) {
        commandService.finish(commandFinalStatus, commandProgressInfo, commandId);
    }

    @Override
    public void stepStart(long commandId, int handlerId) {
        stepService.start(commandId, handlerId);
    }

    @Override
    public void stepFinish(ResultStatus stepFinalStatus, String stepProgressInfo, long commandId, int handlerId) {
        stepService.finish(stepFinalStatus, stepProgressInfo, commandId, handlerId);
    }

    @Override
    public void stepProgress(long commandId, int handlerId, int stepProgress) {
        stepService.updateStepProgress(stepProgress, commandId, handlerId);
    }

    @Override
    public void stepDetail(StepDetailEntity2 commandStepDetailEntity) {
        // Only enqueues; the write happens on a later scheduled flush, so the detail is not yet in
        // the database when this returns.
        queue.add(commandStepDetailEntity);
    }

    private void insert() {
        // Early exit on an empty tick skips the lock and the service call.
        if (queue.size() <= 0) {
            return;
        }

        final List<StepDetailEntity2> commandStepDetailEntities = new LinkedList<>();
        int count = 0;
        try {
            lock.lock();
            // Drains up to MAX_COUNT entries: with 30 queued it takes all 30, with 130 it takes
            // 100 and leaves 30 for the next second.
            while (queue.size() > 0 && count < MAX_COUNT) {
                commandStepDetailEntities.add(queue.poll());
                count++;
            }
        } finally {
            lock.unlock();
        }

        // An empty batch is not sent to the service.
        if (CollectionUtils.isEmpty(commandStepDetailEntities)) {
            return;
        }

        try {
            stepDetailService.batchInsert(commandStepDetailEntities);
        } catch (RuntimeException e) {
            log.error("Failed to insert step details, will retry on a later flush.", e);
            // Re-added entries go behind any details queued in the meantime, so after a failure
            // details can be written out of their original order.
            queue.addAll(commandStepDetailEntities);
        }
    }
}
