/*
 * Adds no behaviour: it passes its four sizes unchanged to MyThreadPool and so queues work exactly
 * as that pool does.
 */
package com.zennorex.cep.thread;

/** 
* 功能描述： 任务分发线程池，大小与队列长度来自 rta_conf.properties 的 dispatch 配置
*/
public class DispatchThreadPool extends MyThreadPool
{
    public DispatchThreadPool(int poolSize, int maxPoolSize, int keepAliveTime, int poolBlockQSize)
    {
        super(poolSize, maxPoolSize, keepAliveTime, poolBlockQSize);
    }
}
