/*
 * Java- and JAXB-serializable bean holding one host name string; Lombok @Data generates its
 * getters, setters, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.model.mppdbclient;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "mppdbClientCnInfoModel")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class MPPDBClientCnInfoModel implements Serializable{
    private static final long serialVersionUID = 1L;
    private String cnHostname;
}
