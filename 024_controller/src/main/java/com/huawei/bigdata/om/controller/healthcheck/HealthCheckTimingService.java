/*
 * Keeps one daemon thread that runs one delayed task at a time. Each run asks the manager to start
 * a check and then schedules the next run from the current time, so checks chain rather than run
 * at a fixed rate. start() first tears down any earlier executor. The worker field lets a run left
 * over from a replaced executor skip rescheduling. The start time and state are guarded by the
 * object lock.
 */
package com.huawei.bigdata.om.controller.healthcheck;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckConf;
import com.huawei.bigdata.om.controller.api.common.data.HealthcheckRequestExData;
import com.huawei.bigdata.om.controller.rest.resources.HealthCheckManager;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the system health check on the schedule of the health check configuration: every day,
 * every week on a day (0 is Sunday ... 6 is Saturday) or every month on a day (1 to 28), at the
 * configured time (HH:mm). Nothing is scheduled while the switch is OFF.
 */
public class HealthCheckTimingService {
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckTimingService.class);

    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm");

    private final HealthCheckManager manager;

    private volatile HealthCheckConf healthCheckConf;

    private ScheduledExecutorService executor;

    private ScheduledFuture<?> next;

    private volatile Thread worker;

    public HealthCheckTimingService(HealthCheckManager manager) {
        this.manager = manager;
    }

    public void setHealthCheckConf(HealthCheckConf healthCheckConf) {
        this.healthCheckConf = healthCheckConf;
    }

    /**
     * (Re)schedules the next check; the configuration is read from the manager when none was set.
     */
    public synchronized void start() {
        stop();
        // A configuration set earlier wins over the manager's. The chosen one is stored so every
        // later run computes from it.
        HealthCheckConf conf = healthCheckConf != null ? healthCheckConf : manager.getHealthCheckConf();
        // The switch must equal "ON" exactly, case included. When it does not, the stop() above
        // has already cleared any old schedule.
        if (conf == null || !"ON".equals(conf.getCheckSwitch())) {
            LOG.info("_hc_ timing health check is off.");
            return;
        }
        healthCheckConf = conf;
        // A daemon thread does not keep the JVM alive. Recording it in worker marks it as the only
        // thread allowed to reschedule.
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "HealthCheckTimingService");
            thread.setDaemon(true);
            worker = thread;
            return thread;
        });
        scheduleNext(LocalDateTime.now());
    }

    public synchronized void stop() {
        if (next != null) {
            // cancel(false) leaves a check that is already running alone. The shutdownNow below
            // then interrupts the thread.
            next.cancel(false);
            next = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private synchronized void scheduleNext(LocalDateTime now) {
        // After stop() the executor is null, so a late call schedules nothing.
        if (executor == null) {
            return;
        }
        LocalDateTime at = nextRun(healthCheckConf, now);
        long delay = Math.max(0L, ChronoUnit.MILLIS.between(now, at));
        LOG.info("_hc_ next timing health check at {}.", at);
        next = executor.schedule(this::runCheck, delay, TimeUnit.MILLISECONDS);
    }

    private void runCheck() {
        try {
            // A failed start is only logged, and the chain still continues below.
            long id = manager.startHealthCheckTask(new HealthcheckRequestExData(), false);
            LOG.info("_hc_ timing health check started, command id {}.", id);
        } catch (RuntimeException e) {
            LOG.error("_hc_ timing health check failed to start.", e);
        }
        synchronized (this) {
            // A run from an executor that start() or stop() has since replaced is not the current
            // worker, so it does not schedule a second chain.
            if (Thread.currentThread() == worker) {
                scheduleNext(LocalDateTime.now());
            }
        }
    }

    /**
     * The first time after now at which the configuration asks for a check.
     */
    static LocalDateTime nextRun(HealthCheckConf conf, LocalDateTime now) {
        if ("Weekly".equals(conf.getCheckInterval())) {
            LocalTime time = LocalTime.parse(conf.getCheckStartTimeWeekly(), TIME_FORMAT);
            // DayOfWeek.plus wraps, so 0 gives Sunday and 3 gives Wednesday. If now is Wednesday
            // 10:00 and the configured time is 09:00, nextOrSame gives today 09:00. That is not
            // after now, so the result is next Wednesday 09:00.
            DayOfWeek day = DayOfWeek.SUNDAY.plus(conf.getCheckStartWeek());
            LocalDateTime at = now.with(TemporalAdjusters.nextOrSame(day)).with(time);
            return at.isAfter(now) ? at : at.plusWeeks(1);
        }
        if ("Monthly".equals(conf.getCheckInterval())) {
            LocalTime time = LocalTime.parse(conf.getCheckStartTimeMonthly(), TIME_FORMAT);
            // withDayOfMonth throws for a day beyond the month's length, and days 1 to 28 fit
            // every month. For day 15 at 02:00 with now on the 20th, this month's date is past, so
            // the result is the 15th of next month.
            LocalDateTime at = now.withDayOfMonth(conf.getCheckStartDay()).with(time);
            return at.isAfter(now) ? at : at.plusMonths(1);
        }
        // Any interval other than Weekly or Monthly counts as daily. For a time of 23:30 with now
        // at 23:45, the result is 23:30 tomorrow.
        LocalTime time = LocalTime.parse(conf.getCheckStartTimeDaily(), TIME_FORMAT);
        LocalDateTime at = now.with(time);
        return at.isAfter(now) ? at : at.plusDays(1);
    }
}
