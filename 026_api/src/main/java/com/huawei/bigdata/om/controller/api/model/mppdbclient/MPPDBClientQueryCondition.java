/*
 * Query filter bean bound by JAXB field access, with accessors from Lombok.
 */
package com.huawei.bigdata.om.controller.api.model.mppdbclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "mppdb-client-query-condition")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class MPPDBClientQueryCondition {
    private String cnHostname = "";
    /**
     * Held as the string "false", not a boolean; limit and offset both start at zero.
     */
    private String lowVersion = "false";
    private int limit = 0;
    private int offset = 0;
}
