/*
 * Collects BoardDisplayGroupBean groups for display; with no setter, the list starts empty and
 * only grows through addGroupData.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayGroupBean;

import java.util.ArrayList;
import java.util.List;

public class BoardDisplayResponse
{

    private List<BoardDisplayGroupBean> groupData = new ArrayList<BoardDisplayGroupBean>();

    public List<BoardDisplayGroupBean> getGroupData()
    {
        return groupData;
    }

    public void addGroupData(BoardDisplayGroupBean data)
    {
        this.groupData.add(data);
    }

    /**
     * Prints the list through each bean's own toString.
     */
    @Override
    public String toString()
    {
        return "BoardDisplayResponse [groupData=" + groupData + "]";
    }

}
