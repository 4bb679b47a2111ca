/*
 * Collects board display group beans for one response. Callers append groups one at a time, and
 * the getter returns the same live list.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.executor.service.beans.BoardDisplayGroupBean;

import java.util.ArrayList;
import java.util.List;

public class BoardDisplayResponse {

    private List<BoardDisplayGroupBean> groupData = new ArrayList<>();

    public List<BoardDisplayGroupBean> getGroupData() {
        return groupData;
    }

    public void addGroupData(BoardDisplayGroupBean data) {
        groupData.add(data);
    }

    @Override
    public String toString() {
        return "BoardDisplayResponse [groupData=" + groupData + "]";
    }

}
