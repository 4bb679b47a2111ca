/*
 * Pairs one named item of a batch with its own Result so each item's outcome can be reported
 * apart. JAXB binds the two fields directly to a result-record element. The no-argument
 * constructor serves unmarshalling, and the two-argument one builds records in code.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Result of one item of a batch.
 */
@XmlRootElement(name = "result-record")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResultRecord {
    private String name;

    private Result result;

    /**
     * JAXB needs this no-argument constructor to create the object before it fills the fields.
     */
    public ResultRecord() {
    }

    public ResultRecord(String name, Result result) {
        this.name = name;
        this.result = result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Both values are printed as they are, so a null name or result shows as the text null.
        return "ResultRecord(name=" + name + ", result=" + result + ")";
    }
}
