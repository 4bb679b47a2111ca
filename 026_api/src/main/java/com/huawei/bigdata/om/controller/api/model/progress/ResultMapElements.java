/*
 * One flat node, parameter and result triple, the array element type that ResultMapAdapter
 * produces and consumes.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import javax.xml.bind.annotation.XmlElement;

public class ResultMapElements {

    @XmlElement
    public String node;

    @XmlElement
    public String parameter;

    @XmlElement
    public String result;

    /**
     * The no-argument constructor lets JAXB create an instance before filling the public fields.
     */
    public ResultMapElements() {
    }

    public ResultMapElements(String node, String parameter, String result) {
        this.node = node;
        this.parameter = parameter;
        this.result = result;
    }
}
