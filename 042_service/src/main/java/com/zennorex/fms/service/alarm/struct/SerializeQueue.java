package com.zennorex.fms.service.alarm.struct;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * @param <E> 元素类型
 */
public class SerializeQueue<E> extends LinkedBlockingQueue<E> {
    private static final long serialVersionUID = -2246133139616745902L;

    public SerializeQueue() {
        super();
    }

    public SerializeQueue(int maxQueueSize) {
        super(maxQueueSize);
    }

    public SerializeQueue(Collection<E> collection) {
        super(collection);
    }

    /**
     * remaining space is 1? 是否还有多余一个空间
     * @return 是否溢出
     */
    public boolean isFull() {
        return this.isFull(1);
    }

    /**
     * have how many remaining space? 队列是否还有(expectSpace-1)个多余空间
     * @param expectSpace 期望的剩余空间
     * @return 是否溢出
     */
    public boolean isFull(int expectSpace) {
        // True when fewer than expectSpace slots are free. For example, with capacity 10 and 9
        // queued, 1 slot remains: isFull() is false and isFull(2) is true.
        return this.remainingCapacity() < expectSpace;
    }
}
