/*
 * Describes a log search: time window, minimum level, keyword, service scopes, file name, IPs,
 * timeout and result cap. It is bound to XML through its fields, serialisable, and Lombok
 * generates its accessors.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "logSearchRequest")
public class LogSearchRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterId;

    private String requestId;

    private String startTime;

    private String endTime;

    private String minLogLevel;

    private String keyword;

    /**
     * Marked required in the JAXB schema, and it starts as an empty list.
     */
    @XmlElement(required = true)
    private List<LogSearchScope> serviceScopes = new ArrayList<LogSearchScope>();

    private String logFileName = "";

    private List<String> ipList = new ArrayList<String>();

    private long timeout;

    private int maxLogsNum;

    /**
     * Unlike ipList and serviceScopes, this field has no initial value, so it is null until it is
     * set.
     */
    private List<Integer> clusetIdList;
}
