/*
 * Tests TaskProcessor with HeldTask, which blocks in asyncExecute until the test counts its latch
 * down, so a task stays IN_PROGRESS for as long as the test needs. The first test checks that
 * while one task runs, a task of another action type is refused with ProcessorBusyException. It
 * also checks that a task whose isAllowReturnCurrentTask answers yes gets the running task's id
 * back, and that the refused task is accepted under its own id once the first has ended. The
 * second checks that an unknown id gives FAILED, code 10406, retryable.
 */
package com.huawei.bigdata.executor.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.exception.ProcessorBusyException;
import com.huawei.bigdata.executor.service.beans.ProgressResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.task.IAsyncTask;
import com.huawei.bigdata.executor.service.task.TaskOptionType;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The task records of long operations: one task runs at a time, its id answers progress queries,
 * and an unknown id gives the retryable "task id does not exist" code.
 */
class TaskProcessorTest {
    /**
     * A task that runs until it is released.
     */
    private static final class HeldTask extends IAsyncTask {
        private final ClusterActionType type;

        /**
         * The answer isAllowReturnCurrentTask gives whatever the current task is.
         */
        private final boolean returnCurrent;

        /**
         * A count of one: a single countDown lets asyncExecute finish.
         */
        private final CountDownLatch release = new CountDownLatch(1);

        private HeldTask(ClusterActionType type, boolean returnCurrent) {
            this.type = type;
            this.returnCurrent = returnCurrent;
        }

        @Override
        public RESTResponse<ProgressResponse> asyncExecute() {
            try {
                // The timeout ends a task nobody releases after 30 seconds; the result is COMPLETE
                // either way.
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            RESTResponse<ProgressResponse> response = new RESTResponse<>();
            response.setState(Response.State.COMPLETE);
            return response;
        }

        @Override
        public TaskOptionType getTaskOptionType() {
            return TaskOptionType.EXTENSION;
        }

        @Override
        public ClusterActionType getClusterActionType() {
            return type;
        }

        @Override
        public boolean isAllowReturnCurrentTask(IAsyncTask currentTask) {
            return returnCurrent;
        }
    }

    private static RESTResponse<ProgressResponse> waitForEnd(TaskProcessor processor, String id)
        throws InterruptedException {
        // Polls 300 times with 20 ms sleeps, about six seconds, before failing the test.
        for (int i = 0; i < 300; i++) {
            RESTResponse<ProgressResponse> result = processor.getTaskResult(id);
            if (result.getState() != Response.State.IN_PROGRESS) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("task " + id + " did not end");
    }

    @Test
    void oneTaskRunsAtATimeAndItsIdAnswersProgress() throws Exception {
        TaskProcessor processor = new TaskProcessor();
        HeldTask running = new HeldTask(ClusterActionType.CLUSTER_EXPAND, false);

        String id = processor.processTask(running);
        // An id generated by processTask without an explicit id starts with "0" here.
        assertTrue(id.startsWith("0"), id);
        assertEquals(Response.State.IN_PROGRESS, processor.getTaskResult(id).getState());

        HeldTask other = new HeldTask(ClusterActionType.CLUSTER_SHRINK, false);
        // Another action type with returnCurrent false while the first still runs, so the
        // processor is busy.
        assertThrows(ProcessorBusyException.class, () -> processor.processTask(other, "0099"));
        // With returnCurrent true the answer is the running task's id, not the requested "0098".
        assertEquals(id, processor.processTask(new HeldTask(ClusterActionType.CLUSTER_EXPAND, true), "0098"));

        running.release.countDown();
        // The id stays queryable after the task ends, and the result carries the same id.
        RESTResponse<ProgressResponse> done = waitForEnd(processor, id);
        assertEquals(Response.State.COMPLETE, done.getState());
        assertEquals(id, done.getId());

        // Released before it runs, so once accepted below it completes at once.
        other.release.countDown();
        assertEquals("0099", processor.processTask(other, "0099"));
        assertEquals(Response.State.COMPLETE, waitForEnd(processor, "0099").getState());
    }

    @Test
    void unknownTaskIdIsARetryableError() {
        RESTResponse<ProgressResponse> result = new TaskProcessor().getTaskResult("0-unknown");

        assertEquals(Response.State.FAILED, result.getState());
        assertEquals(10406, result.getErrorCode());
        assertTrue(result.isRetryable());
    }
}
