/*
 * Gathers chart display beans into one ordered list that starts empty and grows only by appending
 * one bean or a whole list at a time.
 */
package com.huawei.bigdata.executor.service.beans;

import java.util.ArrayList;
import java.util.List;

public class BoardDisplayGroupBean {
    private List<BoardDisplayBean> displayData = new ArrayList<>();

    public List<BoardDisplayBean> getDisplayData() {
        return displayData;
    }

    public void addDisplayData(BoardDisplayBean data) {
        displayData.add(data);
    }

    /**
     * Appends in the order given; a null list makes ArrayList.addAll throw NullPointerException.
     */
    public void addAllDisplayData(List<BoardDisplayBean> data) {
        displayData.addAll(data);
    }

    @Override
    public String toString() {
        return "BoardDisplayGroupBean [displayData=" + displayData + "]";
    }
}
