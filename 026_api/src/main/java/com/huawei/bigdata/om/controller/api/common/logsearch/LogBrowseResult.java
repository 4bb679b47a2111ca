/*
 * Carries the result of browsing a log file: the line range covered and the content entries for
 * it. It is JAXB-bound through its fields under a logBrowseResult root element.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logBrowseResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogBrowseResult {
    private int startLineNo;

    private int endLineNo;

    /**
     * Starts empty, so a result with no content serialises an empty list instead of null.
     */
    private List<LogContent> contentList = new ArrayList<LogContent>();

    /**
     * 输出起止行号。
     *
     * @return 起止行号的描述
     */
    public String toString() {
        // Only the line numbers are printed, not the content. For start 1 and end 50 the output is
        // "startLineNo: [1], endLineNo: [50]. " with a trailing space.
        StringBuffer buff = new StringBuffer();
        buff.append("startLineNo: [").append(startLineNo).append("], ").append("endLineNo: [").append(endLineNo)
            .append("]. ");
        return buff.toString();
    }

    public int getStartLineNo() {
        return startLineNo;
    }

    public void setStartLineNo(int startLineNo) {
        this.startLineNo = startLineNo;
    }

    public int getEndLineNo() {
        return endLineNo;
    }

    public void setEndLineNo(int endLineNo) {
        this.endLineNo = endLineNo;
    }

    public List<LogContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<LogContent> contentList) {
        this.contentList = contentList;
    }

}
