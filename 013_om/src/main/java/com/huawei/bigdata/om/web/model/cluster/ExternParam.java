/*
 * Wrapper written as the XML "externParam" element, holding one GsHaModel choice under the child
 * element "gsHaModel", bound by constant name. The field is null until set, and toString then
 * prints "gsHaModel=null".
 */
package com.huawei.bigdata.om.web.model.cluster;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "web", propOrder = {"gsHaModel"})
@XmlRootElement(name = "externParam")
public class ExternParam
{

    @XmlElement(name = "gsHaModel")
    private GsHaModel gsHaModel;

    public GsHaModel getGsHaModel() {
        return gsHaModel;
    }

    public void setGsHaModel(GsHaModel gsHaModel) {
        this.gsHaModel = gsHaModel;
    }

    @Override
    public String toString() {
        return "ExternParam [gsHaModel=" + gsHaModel + "]";
    }

}
