/*
 * Holds the names of the hosts whose host metadata is to be deleted, bound to XML through JAXB.
 */
package com.huawei.bigdata.om.disaster.api.model.synchronize;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With field access and no wrapper annotation, JAXB writes each host name as a repeated
 * deleteHosts child inside the deleteHosts root.
 */
@XmlRootElement(name = "deleteHosts")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DeleteHosts {
    /**
     * 删除host元数据主机名
     */
    List<String> deleteHosts = new ArrayList<String>();
}
