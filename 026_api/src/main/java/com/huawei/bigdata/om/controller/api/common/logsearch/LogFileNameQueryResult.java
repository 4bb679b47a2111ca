/*
 * Wraps the per-category file-name results under a logFileNameQueryResult root element. JAXB binds
 * it through the categories field.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logFileNameQueryResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogFileNameQueryResult {
    private List<LogFileNameQueryResultItem> categories = new ArrayList<LogFileNameQueryResultItem>();

    /**
     * 输出各分类结果的拼接。
     *
     * @return 各分类结果的描述
     */
    public String toString() {
        // Joins each item's toString with no separator between items. An empty list yields an
        // empty string, and a null element would throw NullPointerException.
        StringBuffer buff = new StringBuffer();
        for (LogFileNameQueryResultItem logFileNameQueryResultItem : categories) {
            buff.append(logFileNameQueryResultItem.toString());
        }
        return buff.toString();
    }

    public List<LogFileNameQueryResultItem> getCategories() {
        return categories;
    }

    public void setCategories(List<LogFileNameQueryResultItem> categories) {
        this.categories = categories;
    }

}
