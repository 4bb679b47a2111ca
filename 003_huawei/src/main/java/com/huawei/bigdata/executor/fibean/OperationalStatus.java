/*
 * Enumerates operational states shared by nodes and services, where some constants apply to only
 * one of the two.
 */
package com.huawei.bigdata.executor.fibean;

/** 节点、EMS服务状态分类
 * 
 */
public enum OperationalStatus
{
    /**
     *启动
     */
    STARTED,
    /**
     *停止
     */
    STOPPED,

    /**
    *重启
    */
    RESTARTED,

    /**
     * not known
     */
    UNKNOWN,
    /**
    *启动失败
    */
    START_FAILED,
    /**
     *停止失败
     */
    STOP_FAILED,
    /**
     *不适用
     */
     NA,
    /**
     *隔离  节点独有
     */
    ISOLATED,
    /**
     *正常  节点独有
     */
    NORMAL,
    /**
     *挂起  服务独有
     */
    SUSPENDED; 

    /**
     * Matches a command word without regard to case, so start, STOP and Restart all resolve; any
     * other text, including null, falls back to UNKNOWN because equalsIgnoreCase returns false for
     * null.
     */
    public static OperationalStatus getOperationStatus(String state)
    {
        if("START".equalsIgnoreCase(state)) 
        {
            return STARTED;
        }
        else if("STOP".equalsIgnoreCase(state))
        {
            return STOPPED;
        }
        else if("RESTART".equalsIgnoreCase(state)){
            return RESTARTED;
        }
        
        return UNKNOWN;
    }
}
