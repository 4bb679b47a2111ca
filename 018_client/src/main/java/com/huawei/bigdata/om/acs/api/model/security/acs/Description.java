/*
 * Holds an error description id and its arguments, bound to XML by JAXB from the fields. Neither
 * field is initialized, so both start null, and getArgs returns null until setArgs is called.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs;

import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One error description: its ID and arguments.
 */
@XmlRootElement(name = "description")
@XmlAccessorType(XmlAccessType.FIELD)
public class Description {
    private String errorDescriptionID;

    /**
     * Typed List<Object>, so each argument is written with its runtime type, which JAXB must know.
     */
    private List<Object> args;

    public Description() {
    }

    public String getErrorDescriptionID() {
        return errorDescriptionID;
    }

    public void setErrorDescriptionID(String errorDescriptionID) {
        this.errorDescriptionID = errorDescriptionID;
    }

    public List<Object> getArgs() {
        return args;
    }

    public void setArgs(List<Object> args) {
        this.args = args;
    }

    @Override
    public String toString() {
        return "Description(errorDescriptionID=" + errorDescriptionID + ", args=" + args + ")";
    }
}
