/*
 * Pairs the master-side service definition with its disaster-side counterpart, bound to XML by
 * field.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@XmlRootElement(name = "drServiceCreateRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@Getter
@Setter
public class DRServiceCreateRequest{
    private DRService masterService;
    private DRService disasterService;

    /**
     * Because this method is declared here, Lombok generates no toString of its own, and each
     * nested service prints through its own toString.
     */
    @Override
    public String toString() {
        return "DRServiceCreateRequest{masterService=" + masterService + ", disasterService=" + disasterService + '}';
    }
}
