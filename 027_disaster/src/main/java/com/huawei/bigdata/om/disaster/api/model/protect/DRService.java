/*
 * Describes one service taking part in disaster recovery as a JAXB-bound XML element, and Lombok
 * generates its accessors, equals, hashCode and toString. With FIELD access the private fields
 * themselves are marshalled, so renaming a field changes its XML element name.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectLocation;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectType;
import com.huawei.bigdata.om.disaster.api.model.service.PeerConfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "drService")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DRService {

    private String serviceName;

    private String componentName;

    private String displayName;

    /**
     * 在本集群，此服务的name service标识
     */
    private String nameService;
    private String version;

    private ProtectType protectType;
    private ProtectLocation protectLocation;

    /**
     * 是否支持多保护组
     */
    private boolean supportMultiGroup = true;

    /**
     * 创建保护组时可选是否关闭本服务的RPO统计
     */
    private boolean disableRPO = false;

    private PeerConfig peerConfig;

    /**
     * 是否支持全量同步队列，默认false
     */
    private boolean enableTaskQueue = false;

}
