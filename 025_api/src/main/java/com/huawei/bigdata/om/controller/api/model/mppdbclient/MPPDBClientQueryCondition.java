/*
 * Mutable query filter bound to the mppdb-client-query-condition XML element, with accessors
 * generated by Lombok.
 */
package com.huawei.bigdata.om.controller.api.model.mppdbclient;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "mppdb-client-query-condition")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class MPPDBClientQueryCondition {

    /**
     * JAXB fills fields on an instance made by the no-argument constructor, so omitted elements
     * keep these defaults: empty string, the text "false", and zero, never null strings.
     */
    private String cnHostname = "";
    private String lowVersion = "false";
    private int limit = 0;
    private int offset = 0;

}
