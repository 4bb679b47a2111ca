/*
 * Defines one health check for a disk isolation task, plus a default retry wrapper around it.
 * Implementations provide check, which runs a single attempt. checkWithRetry makes one first
 * attempt, then on failure repeats check up to the configured retry count with a pause after each
 * failed retry. It stops at the first success or when the thread is interrupted.
 */
package com.huawei.bigdata.om.agent.disk.isolation.checker;

import com.huawei.bigdata.om.agent.disk.isolation.model.DiskIsolationCheckInfo;
import com.huawei.bigdata.om.agent.disk.isolation.model.DiskIsolationCheckerResult;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationRequest;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IDiskIsolationTaskChecker
 */
public interface IDiskIsolationTaskChecker {

    Logger LOG = LoggerFactory.getLogger(IDiskIsolationTaskChecker.class);

    /**
     * 执行默认重试次数
     */
    int DEFAULT_RETRY_TIMES = 3;

    /**
     * 多次执行时默认每次间隔时长
     */
    int DEFAULT_RETRY_PERIOD_S = 30;

    /**
     * 执行脚本默认时长 5min
     */
    int DEFAULT_TIMEOUT_S = 300;

    /**
     * 执行检查请求
     *
     * @param isolationRequest isolationRequest
     * @param checkInfo checkInfo
     * @return {@link DiskIsolationCheckerResult}
     */
    DiskIsolationCheckerResult check(DiskMaintenanceIsolationRequest isolationRequest,
            DiskIsolationCheckInfo checkInfo);

    /**
     * checkWithRetry
     *
     * @param isolationRequest isolationRequest
     * @param checkInfo checkInfo
     * @return {@link DiskIsolationCheckerResult}
     */
    default DiskIsolationCheckerResult checkWithRetry(DiskMaintenanceIsolationRequest isolationRequest,
            DiskIsolationCheckInfo checkInfo) {

        // The first attempt is outside the loop, so there are up to 1 + checkRetryTimes calls. For
        // example, with 3 retries and every call failing, check runs 4 times and sleeps 3 times.
        DiskIsolationCheckerResult result = this.check(isolationRequest, checkInfo);
        int checkRetryTimes = checkInfo.getCheckRetryTimes();
        // The period is passed straight to a millisecond sleep, so checkInfo must hold it in
        // milliseconds.
        long checkRetryPeriodMs = checkInfo.getCheckRetryPeriod();
        if (!result.isSuccess()) {
            // A retry count of zero or less skips the loop, and the first failed result is
            // returned.
            for (int count = 0; count < checkRetryTimes; count++) {
                result = this.check(isolationRequest, checkInfo);
                LOG.info("get checkInfo result is:{}, checkTimes:{}.", JsonUtil.object2Json(result), count + 1);

                if (result.isSuccess()) {
                    LOG.info("retry end, checkInfo result is:{}, checkTimes:{}.", JsonUtil.object2Json(result),
                            count + 1);
                    return result;
                }
                try {
                    // The pause also follows the last failed retry before the method returns.
                    TimeUnit.MILLISECONDS.sleep(checkRetryPeriodMs);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller and returns the latest failed
                    // result without further retries.
                    Thread.currentThread().interrupt();
                    return result;
                }
            }
        }
        return result;
    }
}
