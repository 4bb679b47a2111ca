/*
 * Contract whose next yields ids of type T, with setLargestSeenId taking a T.
 */
package com.huawei.bigdata.om.controller.command.intf;

public interface UniqueIdGenerator<T> {

    public T next();

    public void setLargestSeenId(T t);
}
