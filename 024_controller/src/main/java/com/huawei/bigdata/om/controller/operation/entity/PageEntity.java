package com.huawei.bigdata.om.controller.operation.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged query: the offset and limit asked for, the number of all matching rows and
 * the rows of the page.
 *
 * @param <T> the row type
 */
public class PageEntity<T> {

    private int offset;

    private int limit;

    private long count;

    private List<T> entities = new ArrayList<>();

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public List<T> getEntities() {
        return entities;
    }

    public void setEntities(List<T> entities) {
        this.entities = entities;
    }
}
