package com.huawei.bigdata.om.controller.api.model.progress;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Step级别的进度信息
 */
@XmlRootElement(name = "stepInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class StepInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty rather than null, so XML always has a details value.
     */
    @XmlElement(name = "details")
    private String details = "";

    /**
     * Holds -1 until a line number is set.
     */
    @XmlElement(name = "lineNo")
    private int lineNo = -1;

    /**
     * 获取 details 属性值
     *
     * @return 返回 details 属性值
     */

    public String getDetails() {
        return details;
    }

    /**
     * 设置 details 属性值
     *
     * @param details 待设置的 details 属性值
     */
    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * 获取 lineNo 属性值
     *
     * @return 返回 lineNo 属性值
     */

    public int getLineNo() {
        return lineNo;
    }

    /**
     * 设置 lineNo 属性值
     *
     * @param lineNo 待设置的 lineNo 属性值
     */
    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }
}
