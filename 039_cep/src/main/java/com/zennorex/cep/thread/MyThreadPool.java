/*
 * A ThreadPoolExecutor whose only code is its constructor.
 */
package com.zennorex.cep.thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 
* 功能描述： 窗口计算线程池，大小与队列长度来自 rta_conf.properties
*/
public class MyThreadPool extends ThreadPoolExecutor
{
    /** 
    * 功能描述：构造线程池，保活时间单位为秒，队列满时由提交线程自己执行
    */
    public MyThreadPool(int poolSize, int maxPoolSize, int keepAliveTime, int poolBlockQSize)
    {
        // Threads beyond poolSize start only once the queue already holds poolBlockQSize tasks. A
        // poolBlockQSize below 1 makes ArrayBlockingQueue throw IllegalArgumentException.
        super(poolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(poolBlockQSize), new ThreadPoolExecutor.CallerRunsPolicy());
    }
}
