/*
 * Refreshes the user reminder table once a day on a single-thread executor that starts when the
 * component is constructed. The constructor computes the seconds until the next local midnight and
 * then repeats the task every PERIOD_TIME seconds at a fixed rate. Each run looks up the user
 * service from the account service registry and calls updateRemindUserTable, and it logs a null or
 * non-success result.
 */
package com.huawei.bigdata.om.acs.security.acs.task;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.service.AccountServiceMain;
import com.huawei.bigdata.om.acs.security.acs.service.UserService;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UpdateUserTableTask {
    private static final Logger LOG = LoggerFactory.getLogger(UpdateUserTableTask.class);

    /** 定时更新用户的周期，单位秒 */
    private static final long PERIOD_TIME = 24 * 3600;

    /**
     * There is one worker thread, so a run that takes longer than the period delays the next run
     * instead of overlapping it.
     */
    private ScheduledThreadPoolExecutor scheduler;

    public UpdateUserTableTask() {
        LOG.info("updateUserTableTask init");
        scheduler = new ScheduledThreadPoolExecutor(1);
        // 每天零点做全量数据更新
        scheduler.scheduleAtFixedRate(new UpdateTask(), calDelayTime(), PERIOD_TIME, TimeUnit.SECONDS);
    }

    /**
     * Sets today's date to 00:00:00 on the default calendar. That moment has normally already
     * passed, so it moves to the next day. Example: at 22:30:00 the target is 1.5 hours away, so
     * 5400000 ms / 1000 = 5400 seconds. The integer division drops any fraction of a second.
     */
    private long calDelayTime() {
        long delay = 0l;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0); // 将小时数设置为0
        calendar.set(Calendar.MINUTE, 0); // 将分钟数设置为0
        calendar.set(Calendar.SECOND, 0); // 将秒数设置为0

        Date date = calendar.getTime();
        Date dateNow = new Date();
        if (date.before(dateNow)) {
            date = addDay(date, 1);
        }
        delay = (date.getTime() - dateNow.getTime()) / 1000;
        return delay;
    }

    /**
     * 获取指定日期num天后的日期
     * @param date 指定日期
     * @param num 天数
     * @return 计算后的日期
     */
    public Date addDay(Date date, int num) {
        // Calendar.add rolls over the month and the year, so the last day of a month plus one
        // gives the first day of the next month.
        Calendar startDT = Calendar.getInstance();
        startDT.setTime(date);
        startDT.add(Calendar.DAY_OF_MONTH, num);
        return startDT.getTime();
    }

    class UpdateTask implements Runnable {

        @Override
        public void run() {
            // If run() throws, the executor suppresses every later run, so runtime exceptions are
            // caught here to keep the daily update scheduled.
            try {
                LOG.info("UpdateTask Thread enter.");
                // The service is looked up on every run, not in the constructor. It only has to be
                // registered by the time the first run fires.
                UserService userService = (UserService) AccountServiceMain.getInstance().getService(ServiceName.USER_SERVICE);
                Result result = userService.updateRemindUserTable();
                // A null result is handled like any non-success code. Both are only logged, and
                // the schedule keeps running.
                if (result == null || result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                    LOG.info("update user table failed.");
                }
            } catch (RuntimeException e) {
                LOG.error("update user table failed.", e);
            }
        }
    }
}
