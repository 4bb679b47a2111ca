/*
 * Serializable, JAXB-bound record of one client connection and its driver, tied to a cluster id
 * and a CN host name; QueryMPPDBClientInfos carries lists of these.
 */
package com.huawei.bigdata.om.controller.api.model.mppdbclient;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "mppdbClientInfoModel")
@XmlAccessorType(XmlAccessType.FIELD)
@Setter
@Getter
public class MPPDBClientInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appName;

    private String clientAddr;

    private String clientHostname;

    private String clientUser;

    private String driverVersion;

    private int clusterId;

    private String cnHostname;

    private String currVersion;

    private String driverPath;

    private String driverType;

    private String osUser;

    /**
     * Kept as a string, so its format is whatever the producer writes.
     */
    private String recentTime;

}
