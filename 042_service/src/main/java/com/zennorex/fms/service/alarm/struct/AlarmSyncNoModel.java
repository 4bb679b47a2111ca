package com.zennorex.fms.service.alarm.struct;

/**
 * Holds a sync number range. Both ends default to 0, and nothing here enforces miniSyncno <=
 * maxSyncno.
 */
public class AlarmSyncNoModel {
    private int miniSyncno;

    private int maxSyncno;

    /**
     * @return 获取 miniSyncno
     */
    public int getMiniSyncno() {
        return miniSyncno;
    }

    /**
     * @param miniSyncno 设置 miniSyncno 
     */
    public void setMiniSyncno(int miniSyncno) {
        this.miniSyncno = miniSyncno;
    }

    /**
     * @return 获取 maxSyncno
     */
    public int getMaxSyncno() {
        return maxSyncno;
    }

    /**
     * @param maxSyncno 设置 maxSyncno 
     */
    public void setMaxSyncno(int maxSyncno) {
        this.maxSyncno = maxSyncno;
    }

}
