/*
 * Keeps one process-wide DispatchThreadPool built from the dispatch sizes in ClientPortStruct and
 * hands it out through a static getter. initThreadPool has to run before get, since the field
 * starts null.
 */
package com.zennorex.cep.thread;

import com.zennorex.cep.common.global.ClientPortStruct;

import org.wcc.framework.log.AppLogger;

/** 
* 功能描述： 任务处理线程池管理类
*/
public class DispatchThreadPoolManager
{
    /** 
    * 功能描述： 日志操作时使用
    */
    private final static AppLogger LOG = AppLogger.getInstance(DispatchThreadPoolManager.class);
    
    /**
     * Written by initThreadPool and read by get with no synchronization; each init call replaces
     * the reference.
     */
    private static DispatchThreadPool dispatchThreadPool;
    
    /** 
    * 功能描述： 初始化线程池,在应用启动时进行调用初始化
    *
    * @return 初始化是否成功
    */
    public static boolean initThreadPool()
    {
        dispatchThreadPool = new DispatchThreadPool(ClientPortStruct.getDispatchPoolSize(),
                ClientPortStruct.getDispatchMaxPoolSize(),
                ClientPortStruct.getDispatchKeepAliveTime(),
                ClientPortStruct.getDispatchPoolBlockQSize());
        if(null == dispatchThreadPool)
        {
            LOG.error("DispatchThreadPoolManager init threadPool false!");
            return false;
        }
        
        return true;
    }
    
    /** 
    * 功能描述： 获取线程池实例对象
    *
    * @return 返回线程池实例对象
    */
    public static DispatchThreadPool get()
    {
        // Returns null until initThreadPool has run.
        return dispatchThreadPool;
    }

    /** 
    * 功能描述：空方法
    */
    public void empty()
    {
    }
    
}
