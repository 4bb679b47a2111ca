/*
 * Holds the general-purpose MyThreadPool as a static singleton, built from the non-dispatch sizes
 * in ClientPortStruct. Startup code must call initThreadPool before any caller uses get.
 */
package com.zennorex.cep.thread;

import com.zennorex.cep.common.global.ClientPortStruct;

import org.wcc.framework.log.AppLogger;

/** 
* 功能描述： 线程池管理类
*/
public class ThreadPoolManger
{
    /** 
    * 功能描述： 日志操作时使用
    */
    private final static AppLogger LOG = AppLogger.getInstance(ThreadPoolManger.class);
    
    /** 
    * 功能描述： 线程池实例对象
    */
    private static MyThreadPool threadPool;
    
 
    /** 
    * 功能描述：初始化线程池,在应用启动时进行调用初始化
    *
    * @return 初始化是否成功
    */
    public static boolean initThreadPool()
    {
        // Each call builds a new pool and overwrites the static field, so callers holding the old
        // reference keep using it.
        threadPool = new MyThreadPool(ClientPortStruct.getPoolSize(),
                ClientPortStruct.getMaxPoolSize(),
                ClientPortStruct.getKeepAliveTime(),
                ClientPortStruct.getPoolBlockQSize());
        if(null == threadPool)
        {
            LOG.error("ThreadPoolManger init threadPool false!");
            return false;
        }
        
        return true;
    }
    
    /** 
    * 功能描述：获取线程池实例对象
    *
    * @return 线程池实例对象
    */
    public static MyThreadPool get()
    {
        // Null before initThreadPool runs.
        return threadPool;
    }

    /** 
    * 功能描述：空方法
    */
    public void empty()
    {
    }
    
    
}
