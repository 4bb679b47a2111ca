/*
 * Keeps one eagerly created instance that starts the log deposit thread on request, with at most
 * one running at a time.
 */
package com.zennorex.fms.service.alarm.task;

/**
 * 转存线程创建、停止类
 */
public final class DepositeOperateTask {
    
    private static DepositeOperateTask instance = new DepositeOperateTask(); 
    private ProcessDepositeTask depositeTaskThread = null;
    
    private DepositeOperateTask() {
    };

    public static DepositeOperateTask getInstance(){
        return instance;
    }
    
    /**
     * 日志转存线程启动点
     */
    public synchronized void depositeLogRecord() {
        // Under the lock, a new ProcessDepositeTask starts only if none was started yet or the
        // last one has finished; calls made while one is alive return at once.
        if (null != depositeTaskThread && depositeTaskThread.isAlive()) {
            return;
        }
        //开启转存线程处理该转存任务
        startDepositeTask();
    }
    
    /**
     * 开启转存线程处理该转存任务
     */
    private void startDepositeTask() {
        depositeTaskThread = new ProcessDepositeTask();
        depositeTaskThread.setName("fms-depositeTaskThread");
        depositeTaskThread.start();
    }
}
