/*
 * A plain JAXB bean: four status fields map by field access to elements of the same names, and the
 * accessors only get and set them.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Description:       支持rest异步任务
 */
@XmlRootElement(name = "BackupRsp")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackupRsp {

    /**
     * Numeric fields start at 0 and string fields at empty text, so every element is written even
     * before any setter runs.
     */
    @XmlElement(name = "progress")
    private long progress = 0;

    @XmlElement(name = "ret")
    private long ret = 0;

    @XmlElement(name = "errStr")
    private String errStr = "";

    @XmlElement(name = "curOperation")
    private String curOperation = "";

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

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getCurOperation() {
        return curOperation;
    }

    public void setCurOperation(String curOperation) {
        this.curOperation = curOperation;
    }
}
