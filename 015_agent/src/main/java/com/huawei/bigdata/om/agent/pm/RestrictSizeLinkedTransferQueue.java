package com.huawei.bigdata.om.agent.pm;

import java.util.concurrent.LinkedTransferQueue;

/**
 * 限制数量的队列
 */
public class RestrictSizeLinkedTransferQueue<E> extends LinkedTransferQueue<E> {

    private static final long serialVersionUID = -7656837170180042020L;

    private int maxSize;

    public RestrictSizeLinkedTransferQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean offer(E e) {
        // The check is size() >= maxSize, so the queue holds at most maxSize entries. For example,
        // with maxSize 2 a third offer is rejected.
        if (size() >= maxSize) {
            return false;
        } else {
            return super.offer(e);
        }
    }
}
