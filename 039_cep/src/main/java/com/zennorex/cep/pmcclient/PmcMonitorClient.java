package com.zennorex.cep.pmcclient;

import com.zennorex.extern.pms.MonitorCollectorService;

import java.util.List;
import java.util.Map;

import org.wcc.framework.business.service.ServiceProxyFactory;
import org.wcc.framework.log.AppLogger;

/**
 *
 * Monitor client starter.
 *
 */
public final class PmcMonitorClient
{
    // Logger
    private static final AppLogger logger = AppLogger.getInstance(PmcMonitorClient.class);

    // 单例对象
    private static final PmcMonitorClient PMCOBJ = new PmcMonitorClient();

    private MonitorCollectorService dataServer = null;

    /**
     * Runs once, when the class loads, because the singleton is created eagerly. Every send shares
     * this proxy.
     */
    private PmcMonitorClient()
    {
        dataServer = (MonitorCollectorService) ServiceProxyFactory.lookup(MonitorCollectorService.class);
    }

    /**
     * getInstance.
     *
     * @return PMCOBJ
     */
    public static PmcMonitorClient getInstance()
    {
        // 返回对象
        return PMCOBJ;
    }

    /**
     *
     * sendDataToPMS
     *
     * @param commonInfoMap commonInfoMap
     * @param inputDataMapList inputDataMapList
     * @return isResult
     */
    public boolean sendDataToPMS(Map<String, String> commonInfoMap, List<Map<String, String>> inputDataMapList)
    {
        // 空判断
        if (null == commonInfoMap || null == inputDataMapList)
        {
            // Nothing is sent when either argument is null.
            logger.error("The commonInfoMap={}, or inputDataMapList={} is null",
                    new Object[]{commonInfoMap, inputDataMapList});
            return false;
        }

        // 发送成功的标志
        boolean isResult = false;

        // 尝试的
        int iTimes = 0;

        // 发送数据，如果不成功或异常则尝试3次
        do
        {
            // 尝试的次数
            iTimes++;

            // At most 3 attempts, 5 seconds apart, so a failing send blocks the caller for about
            // 10 seconds. A call that returns true counts as success and returns at once; false
            // or an exception is tried again.
            try
            {
                // 发送
                if (dataServer.sendMonitorData(commonInfoMap, inputDataMapList))
                {
                    return true;
                }
            }
            catch (Exception e)
            {
                logger.error("Exception, commonInfoMap=" + commonInfoMap + ", inputDataMapList=" + inputDataMapList, e);
            }
            // Leaves the loop after the third failed attempt.
            if (iTimes >= 3 || isResult)
            {
                break;
            }
            else
            {
                try
                {
                    Thread.sleep(5000);
                }
                catch (InterruptedException e1)
                {
                    // An interrupted wait is logged, the interrupt is kept and no further attempt runs.
                    logger.error("InterruptedException:", e1);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } while (true);

        // Reached only after every attempt failed, so isResult is false here.
        logger.info("The data send to pms, try iTimes={}, isResult={}", new Object[]{iTimes, isResult});

        // 返回结果
        return isResult;
    }
}
