/*
 * Carries three int numbers: a serial number, a global sequence number and a sync number. Each
 * starts at 0 and is read or written only through plain getters and setters.
 */
package com.zennorex.fms.service.alarm.struct;

public class AlarmAllocNoModel {
    private int iSerialNo = 0;

    private int iGlobalSn = 0;

    private int iSyncNo = 0;

    /**
     * @return 获取 iSerialNo
     */
    public int getISerialNo() {
        return iSerialNo;
    }

    /**
     * @param serialNo 设置 serialNo 
     */
    public void setISerialNo(int serialNo) {
        this.iSerialNo = serialNo;
    }

    /**
     * @return 获取 iGlobalSn
     */
    public int getIGlobalSn() {
        return iGlobalSn;
    }

    /**
     * @param globalSn 设置 globalSn 
     */
    public void setIGlobalSn(int globalSn) {
        this.iGlobalSn = globalSn;
    }

    /**
     * @return 获取 iSyncNo
     */
    public int getISyncNo() {
        return iSyncNo;
    }

    /**
     * @param syncNo 设置 syncNo 
     */
    public void setISyncNo(int syncNo) {
        this.iSyncNo = syncNo;
    }

    /**
     * Builds one log line such as AlarmAllocNoModel [iserialno=5, iglobalsn=7, isyncno=3 ], with a
     * space before the closing bracket.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AlarmAllocNoModel [").append("iserialno=").append(iSerialNo);
        sb.append(", iglobalsn=").append(iGlobalSn).append(", isyncno=").append(iSyncNo).append(" ]");
        
        return sb.toString();
    }
}
