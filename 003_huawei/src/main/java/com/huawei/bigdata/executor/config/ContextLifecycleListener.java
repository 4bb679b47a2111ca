/*
 * Starts the executor's background work once Spring has built this bean. startup copies the
 * injected executor.reconfig value into a static flag and starts two daemon threads. One waits for
 * that flag to be true; then, if the agent is enabled, it schedules the cluster-state, job-state,
 * resource-upload and command-clear tasks on a shared ten-thread scheduler and starts ticket
 * refresh. The other waits until the install flag reaches 12 and then creates the launcher tenant.
 * shutdown sets stopped, which ends both waits, and shuts down the scheduler.
 */
package com.huawei.bigdata.executor.config;

import com.huawei.bigdata.common.constant.JobContants;
import com.huawei.bigdata.executor.report.ClusterStateWorker;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.JobStateWorker;
import com.huawei.bigdata.executor.report.MonitorItemPool;
import com.huawei.bigdata.executor.report.ReportPool;
import com.huawei.bigdata.executor.service.task.OperationCmdClearTask;
import com.huawei.bigdata.executor.service.task.UploadJobResourcesTask;
import com.huawei.bigdata.job.global.FileSystemManager;
import com.huawei.bigdata.job.global.YarnClientManager;
import com.huawei.bigdata.job.security.AuthService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
@Lazy(false)
@DependsOn("springContextHolder")
public class ContextLifecycleListener {
    private static final Logger LOG = LoggerFactory.getLogger(ContextLifecycleListener.class);

    /**
     * Static and volatile so that a setReconfig call on any thread is seen by the waiting agent
     * thread.
     */
    private static volatile Boolean reconfig = false;

    /**
     * Read by both waiting threads on every pass; only shutdown sets it.
     */
    private volatile boolean stopped = false;

    private static final int SCHEDULED_TREAD_POOL = 10;
    private static final long ONE_MINUTE_TO_SECONDS = 60L;

    /**
     * All four periodic tasks share this pool, so a long-running task uses one of its ten threads.
     */
    private ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(SCHEDULED_TREAD_POOL);

    @Value("${executor.reconfig}")
    public Boolean flag;

    @Autowired
    AuthService authService;

    @Resource
    private OperationCmdClearTask operationCmdClearTask;

    @PostConstruct
    public void startup() {
        // Writes the static field through the instance. If the injected value is already true, the
        // agent thread starts its tasks without waiting.
        this.reconfig = flag;
        // The waits run on daemon threads, so startup returns at once and neither thread keeps the
        // JVM alive.
        waitForStartThread();
    }

    @PreDestroy
    public void shutdown() {
        LOG.info("Im inside shutdown...");
        // Set before the pool shuts down so that a waiting thread exits rather than scheduling
        // onto a terminated pool, which would throw RejectedExecutionException. By default,
        // shutdown also cancels the periodic tasks already scheduled.
        stopped = true;
        scheduledThreadPool.shutdown();
    }

    /**
     * Setting true releases the agent wait; once that thread has passed its loop, later changes
     * have no effect.
     */
    public static void setReconfig(Boolean reconfig) {
        ContextLifecycleListener.reconfig = reconfig;
    }

    private void waitForStartThread() {
        Thread agentThread = new Thread(new CheckAndStartAgent());
        agentThread.setDaemon(true);
        agentThread.start();
        Thread tenantThread = new Thread(new WaitCreateTenant());
        tenantThread.setDaemon(true);
        tenantThread.start();
    }

    private class CheckAndStartAgent implements Runnable {
        @Override
        public void run() {
            // Polls every 5 ms until reconfig becomes true or the context shuts down. reconfig must
            // not be null here, because comparing it with false unboxes it.
            while (false == reconfig && !stopped) {
                try {
                    Thread.sleep(5);
                } catch (Exception e) {
                    LOG.warn("Failed to sleep when waiting for configuration",e);
                }
            }
            if (stopped) {
                return;
            }
            doStartAgent();
        }

        private void doStartAgent() {
            LOG.info("Im inside startup...");

            ServiceBrokerConfig config = ServiceBrokerConfig.getInstance();
            // Only the exact string "true" enables the agent; null or any other spelling leaves
            // all tasks unscheduled.
            if (!"true".equals(config.getAgentEnabled())) {
                LOG.info("agent enabled is false.");
                return;
            }

            // cluster
            LOG.info("starting report agent.");
            ReportPool reportPool = ReportPool.getInstance();
            ClusterStateWorker clusterWorker = new ClusterStateWorker(reportPool);

            // Starts at once and repeats every getAgentClusterPeriod() seconds.
            scheduledThreadPool.scheduleAtFixedRate(clusterWorker, 0, config.getAgentClusterPeriod(), TimeUnit.SECONDS);
            LOG.info("start cluster state worker success.");

            MonitorItemPool monitorPool = MonitorItemPool.getInstance();
            // The job worker shares the same ReportPool singleton as the cluster worker.
            JobStateWorker jobWorker = new JobStateWorker(monitorPool, reportPool);

            scheduledThreadPool.scheduleAtFixedRate(jobWorker, 0, config.getAgentJobPeriod(), TimeUnit.SECONDS);

            authService.startLoginRefreshTGT();

            // Both managers are registered after ticket refresh has started.
            authService.registerWithEventBus(new FileSystemManager());
            authService.registerWithEventBus(new YarnClientManager());


            // upload job resources
            UploadJobResourcesTask uploadJobResourcesTask = new UploadJobResourcesTask();
            // The period is set in minutes and converted to seconds; for example a check period of
            // 5 gives 300 s. The initial delay comes from JobContants, also in seconds.
            scheduledThreadPool.scheduleAtFixedRate(uploadJobResourcesTask,
                    JobContants.UPLOAD_JOB_RESOURCES_TASK_START_DELAY.intValue(), config.getJobResourceCheckPeriod() * ONE_MINUTE_TO_SECONDS,
                    TimeUnit.SECONDS);
            LOG.info("Start upload job resources task success.");

            // operation cmd clear
            LOG.info("start operation cmd task");
            // Unlike the other tasks, this one is the Spring-injected bean; it runs at once and
            // then every 30 seconds.
            scheduledThreadPool.scheduleAtFixedRate(operationCmdClearTask, 0,
                    30L, TimeUnit.SECONDS);
        }

    }

    private class WaitCreateTenant implements Runnable {
        @Override
        public void run() {
            while (!stopped) {
                // Checks every 5 ms until the install flag reaches 12, then creates the launcher
                // tenant. If the flag stays below 12, the loop ends only when the context shuts down.
                int status = FiMngClient.getInstance().readInstallFlag();
                if (status >= 12) {
                    break;
                }
                try {
                    Thread.sleep(5);
                } catch (Exception e) {
                    LOG.warn("Failed to sleep when waiting for create tenant for launcher.",e);
                }
            }
            if (stopped) {
                return;
            }
            // Runs once, on this thread rather than on the scheduler, after the wait ends.
            FIClient.getFiClient().createAndModifyTenantForLauncher();
        }
    }
}
