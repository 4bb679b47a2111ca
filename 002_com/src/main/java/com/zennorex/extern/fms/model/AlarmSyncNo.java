package com.zennorex.extern.fms.model;

import java.io.Serializable;

/**
 * Serializable holder of a min and max sync number. Both default to 0, and the setters accept any
 * values, including a min greater than the max.
 */
public class AlarmSyncNo implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * min sync No.
     */
    private int miniSyncno;
    
    /**
     * max sync No.
     */
    private int maxSyncno;
    
    /**
     * @return the miniSyncno
     */
    public int getMiniSyncno() {
        return miniSyncno;
    }
    /**
     * @param miniSyncno the miniSyncno to set
     */
    public void setMiniSyncno(int miniSyncno) {
        this.miniSyncno = miniSyncno;
    }
    /**
     * @return the maxSyncno
     */
    public int getMaxSyncno() {
        return maxSyncno;
    }
    /**
     * @param maxSyncno the maxSyncno to set
     */
    public void setMaxSyncno(int maxSyncno) {
        this.maxSyncno = maxSyncno;
    }  
}
