/*
 * Describes one report element: name and type come from its XML attributes, the other settings
 * from child elements, and nested attribute entries sit in a MonitorReportAttributes wrapper.
 * Lombok generates public accessors, equals, hashCode and toString over every field.
 */
package com.zennorex.extern.pms.been.parse;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter(value = AccessLevel.PUBLIC)
@Getter(value = AccessLevel.PUBLIC)
@EqualsAndHashCode
@ToString
@XmlType(propOrder = {"name", "type", "serviceOfMetric", "roleOfMetric", "collectPeriod", "unSaveToDB", "savePeriod",
        "supportIncrement", "supportTenant", "supportProperty", "supportMenu", "assemble", "chartType", "title",
        "attributes", "supportNote"})
@XmlRootElement(name = "report")
public class MonitorReportBasic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String type;

    private String serviceOfMetric;

    private String roleOfMetric;

    private String collectPeriod;

    // This flag and the three support flags are primitive booleans, so a report that omits them
    // reads as false.
    private boolean unSaveToDB;

    private String savePeriod;

    private boolean supportIncrement;

    private boolean supportTenant;

    private boolean supportProperty;

    private String supportMenu;

    private String assemble;

    private String chartType;

    private String title;

    private String supportNote;

    // Starts as an empty wrapper so the getter is non-null on a freshly built object;
    // unmarshalling or setAttributes may replace it.
    private MonitorReportAttributes attributes = new MonitorReportAttributes();

    @XmlAttribute
    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute
    public void setType(String type) {
        this.type = type;
    }

}
