package com.zennorex.fms.service.threadutil;

import com.zennorex.fms.service.alarm.struct.SerializeQueue;

import org.wcc.framework.log.AppLogger;

/**
 * A worker between two queues: run() calls processRun() over and over until stop() is called;
 * processRun() takes from the input queue and hands on to the output queue.
 */
public abstract class ConnectRunnable<I, O> implements Runnable {
    private static final AppLogger LOGGER = AppLogger.getInstance(ConnectRunnable.class);

    private final SerializeQueue<I> inQueue;

    private final SerializeQueue<O> outQueue;

    private volatile boolean running = true;

    public ConnectRunnable(SerializeQueue<I> inQueue, SerializeQueue<O> outQueue) {
        this.inQueue = inQueue;
        this.outQueue = outQueue;
    }

    public SerializeQueue<I> getInQueue() {
        return inQueue;
    }

    public SerializeQueue<O> getOutQueue() {
        return outQueue;
    }

    /** One pass of the work. */
    protected abstract void processRun();

    @Override
    public void run() {
        while (running) {
            try {
                processRun();
            } catch (Exception e) {
                LOGGER.error("[fms] {} pass failed.", getClass().getSimpleName(), e);
                sleep(50L);
            }
        }
    }

    /** Ends run() after the current pass. */
    public void stop() {
        running = false;
    }

    /** Sleeps the given milliseconds; an interrupt ends the worker. */
    protected void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            running = false;
            Thread.currentThread().interrupt();
        }
    }
}
