/*
 * Sorts the alarm identifiers from one batch clear into five string lists by outcome, each
 * starting empty so a caller can add entries without a null check.
 */
package com.huawei.bigdata.om.web.model.proto.alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量清除告警的响应.
 */
public class BatchClearAlarmsResponse {
    // 清除失败的告警列表
    private List<String> clearFailAlarms = new ArrayList<String>();

    // 清除成功的告警列表
    private List<String> clearSuccessAlarms = new ArrayList<String>();

    // 不支持手动清除的告警列表
    private List<String> notSupportManuaClearAlarms = new ArrayList<String>();

    /**
     * This list and the next one start empty like the three commented lists above.
     */
    private List<String> clearedAlarms = new ArrayList<String>();

    private List<String> notExistAlarms = new ArrayList<String>();

    /**
     * Getters return the stored list itself rather than a copy, so adding to the result changes
     * what this response reports.
     */
    public List<String> getNotSupportManuaClearAlarms() {
        return notSupportManuaClearAlarms;
    }

    /**
     * Setters keep the caller's list by reference; passing null replaces the empty default, and a
     * later add through the getter would then throw.
     */
    public void setNotSupportManuaClearAlarms(List<String> notSupportManuaClearAlarms) {
        this.notSupportManuaClearAlarms = notSupportManuaClearAlarms;
    }

    public List<String> getClearedAlarms() {
        return clearedAlarms;
    }

    public void setClearedAlarms(List<String> clearedAlarms) {
        this.clearedAlarms = clearedAlarms;
    }

    public List<String> getNotExistAlarms() {
        return notExistAlarms;
    }

    public void setNotExistAlarms(List<String> notExistAlarms) {
        this.notExistAlarms = notExistAlarms;
    }

    /**
     * 清除失败告警列表.
     * 
     * @return List<String>
     */
    public List<String> getClearFailAlarms() {
        return clearFailAlarms;
    }

    /**
     * 设置清除失败告警列表.
     * 
     * @param clearFailAlarms 需要设置的值
     */
    public void setClearFailAlarms(List<String> clearFailAlarms) {
        this.clearFailAlarms = clearFailAlarms;
    }

    /**
     * 清除成功告警列表.
     * 
     * @return List<String>
     */
    public List<String> getClearSuccessAlarms() {
        return clearSuccessAlarms;
    }

    /**
     * 设置清除成功告警列表.
     * 
     * @param clearSuccessAlarms 需要设置的值
     */
    public void setClearSuccessAlarms(List<String> clearSuccessAlarms) {
        this.clearSuccessAlarms = clearSuccessAlarms;
    }

}
