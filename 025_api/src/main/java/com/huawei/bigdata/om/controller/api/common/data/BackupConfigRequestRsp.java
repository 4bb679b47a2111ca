/*
 * A mutable JAXB bean whose field access maps each private field to the element named in its
 * XmlElement. The getters and setters only read and write those fields.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Description:       support rest async task of backup configuration
 */
@XmlRootElement(name = "BackupConfigRequestRsp")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackupConfigRequestRsp {
    /**
     * backupPath, maxFileNum's sibling backupTime and this field start null, and JAXB leaves null
     * fields out of the output until they are set.
     */
    @XmlElement(name = "backupPath")
    private String backupPath;

    @XmlElement(name = "maxFileNum")
    private long maxFileNum;

    @XmlElement(name = "backupTime")
    private String backupTime;

    /**
     * The numeric fields default to 0, so they appear in the XML even when no setter has run.
     */
    @XmlElement(name = "progress")
    private long progress;

    @XmlElement(name = "ret")
    private long ret;

    /**
     * These default to empty strings, so the elements are written empty rather than left out when
     * no error or operation text is set.
     */
    @XmlElement(name = "errStr")
    private String errStr = "";

    @XmlElement(name = "curOperation")
    private String curOperation = "";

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

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public String getCurOperation() {
        return curOperation;
    }

    public void setCurOperation(String curOperation) {
        this.curOperation = curOperation;
    }


}
