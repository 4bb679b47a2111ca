package com.huawei.bigdata.om.controller.api.common.summary;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * One item of a service summary: its description (a resource id shown in the client's language)
 * and the name of the metric or web page it shows. The subclasses add what each kind needs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "summary-item")
@XmlSeeAlso({HostnameSummaryItem.class, InstanceCountSummaryItem.class, PercentSummaryItem.class,
    RealtimeSummaryItem.class, WebSummaryItem.class})
public abstract class SummaryItem {
    @XmlAttribute(name = "description")
    protected String description;

    @XmlAttribute(name = "itemName")
    protected String itemName;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String value) {
        this.itemName = value;
    }
}
