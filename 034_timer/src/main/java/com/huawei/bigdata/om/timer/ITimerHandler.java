package com.huawei.bigdata.om.timer;

import java.io.File;

/**
 * This interface should be implemented by clients who want TimerService to call back
 * their timer task implementations.
 */
public interface ITimerHandler
{
    /**
     * 定时时间触发时，回调此接口
     * 
     * @param cfgDir 实例配置目录
     * @throws TimerHandlerException 如果处理失败时，抛出异常
     */
    public void handle(File cfgDir)
        throws TimerHandlerException;
}
