package com.huawei.bigdata.job.bean;

/**
 * Event signalling that the UGI has changed.
 *
 */
public class UgiChangeEvent {
    /**
     * Empty constructor.
     */
    public UgiChangeEvent() {
    }
}
