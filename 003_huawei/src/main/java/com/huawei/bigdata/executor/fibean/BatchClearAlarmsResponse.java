/*
 * Reports the outcome of a batch alarm clear by sorting alarm strings into five lists: failed,
 * cleared successfully, not manually clearable, already cleared, and not present. Every list
 * starts as an empty ArrayList, so each getter returns a non-null list until a setter replaces it,
 * possibly with null.
 */
package com.huawei.bigdata.executor.fibean;

import java.util.ArrayList;
import java.util.List;

public class BatchClearAlarmsResponse
{
    /**
     * The getters hand out these same list objects, so adding to a returned list changes this
     * response directly.
     */
    private List<String> clearFailAlarms = new ArrayList<String>(); // 已清除失败的告警
    private List<String> clearSuccessAlarms = new ArrayList<String>(); // 已清除成功的告警
    private List<String> notSupportManuaClearAlarms = new ArrayList<String>(); // 不支持手动清除的告警
    private List<String> clearedAlarms = new ArrayList<String>(); // 已经被清除的告警(当前并不存在)
    private List<String> notExistAlarms = new ArrayList<String>(); // 当前不存在的告警

    public List<String> getNotSupportManuaClearAlarms()
    {
        return notSupportManuaClearAlarms;
    }

    /**
     * Like every setter here, it stores the reference as given, so a null argument makes the
     * matching getter return null.
     */
    public void setNotSupportManuaClearAlarms(
            List<String> notSupportManuaClearAlarms)
    {
        this.notSupportManuaClearAlarms = notSupportManuaClearAlarms;
    }

    public List<String> getClearedAlarms()
    {
        return clearedAlarms;
    }

    public void setClearedAlarms(List<String> clearedAlarms)
    {
        this.clearedAlarms = clearedAlarms;
    }

    public List<String> getNotExistAlarms()
    {
        return notExistAlarms;
    }

    public void setNotExistAlarms(List<String> notExistAlarms)
    {
        this.notExistAlarms = notExistAlarms;
    }

    public List<String> getClearFailAlarms()
    {
        return clearFailAlarms;
    }

    public void setClearFailAlarms(List<String> clearFailAlarms)
    {
        this.clearFailAlarms = clearFailAlarms;
    }

    public List<String> getClearSuccessAlarms()
    {
        return clearSuccessAlarms;
    }

    public void setClearSuccessAlarms(List<String> clearSuccessAlarms)
    {
        this.clearSuccessAlarms = clearSuccessAlarms;
    }
}
