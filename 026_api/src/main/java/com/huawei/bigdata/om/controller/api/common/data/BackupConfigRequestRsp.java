/*
 * Holds the backup configuration and progress reported for a backup request, as a plain bean that
 * JAXB binds field by field, each field under an element of its own name. The constructor sets
 * nothing, so backupPath and backupTime start null and the numeric fields start at 0, while errStr
 * and curOperation start as empty strings. Getters and setters copy values in and out without
 * checks.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "BackupConfigRequestRsp")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackupConfigRequestRsp{
    @XmlElement(name = "backupPath")
    private String backupPath;
    @XmlElement(name = "maxFileNum")
    private long maxFileNum;
    @XmlElement(name = "backupTime")
    private String backupTime;
    @XmlElement(name = "progress")
    private long progress;
    @XmlElement(name = "ret")
    private long ret;
    /**
     * Starting at "" rather than null lets JAXB still write an empty errStr element when no error
     * was set, since null fields are left out.
     */
    @XmlElement(name = "errStr")
    private String errStr = "";
    @XmlElement(name = "curOperation")
    private String curOperation = "";

    public BackupConfigRequestRsp() {
    }

    public String getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(String backupPath) {
        this.backupPath = backupPath;
    }

    public long getMaxFileNum() {
        return maxFileNum;
    }

    public void setMaxFileNum(long maxFileNum) {
        this.maxFileNum = maxFileNum;
    }

    public String getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(String backupTime) {
        this.backupTime = backupTime;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getRet() {
        return ret;
    }

    public void setRet(long ret) {
        this.ret = ret;
    }

    public String getCurOperation() {
        return curOperation;
    }

    public void setCurOperation(String curOperation) {
        this.curOperation = curOperation;
    }

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

}
