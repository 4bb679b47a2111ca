/*
 * Cursor contract over command tasks, walkable in both directions, with position and size.
 */
package com.huawei.bigdata.om.controller.operation;

public interface Iterator<T> {
    public boolean hasNext();

    public T next();

    public boolean hasPrev();

    public T prev();

    public int currentTaskIndex();

    public int size();
}
