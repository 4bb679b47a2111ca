/*
 * Collects BoardDisplayBean entries for XML output; the list starts empty and grows only through
 * the add methods, because there is no setter.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "boardDisplayGroupBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class BoardDisplayGroupBean {
    private List<BoardDisplayBean> displayData = new ArrayList<BoardDisplayBean>();
    
    /**
     * Returns the live list, so changes a caller makes to it alter this bean.
     */
    public List<BoardDisplayBean> getDisplayData() {
        return displayData;
    }

    public void addDisplayData(BoardDisplayBean data) {
        this.displayData.add(data);
    }
    
    /**
     * Appends the entries in order; a null list makes ArrayList.addAll throw NullPointerException.
     */
    public void addAllDisplayData(List<BoardDisplayBean> dataList) {
        this.displayData.addAll(dataList);
    }
    
    public String toString() {
        return "BoardDisplayGroupBean [displayData=" + this.displayData + "]";
    }
    
}
