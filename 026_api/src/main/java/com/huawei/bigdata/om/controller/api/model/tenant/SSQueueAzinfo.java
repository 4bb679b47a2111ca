/*
 * Carries a tenant id, tenant name and migration flow id as an XML-bound bean; Lombok generates
 * accessors and a builder, and the no-arg constructor lets JAXB instantiate it.
 */
package com.huawei.bigdata.om.controller.api.model.tenant;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * JAXB binds the private fields directly, so the element for the migration id is named dRMigration
 * exactly as the field is.
 */
@XmlRootElement(name = "azone-ss-queue")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor
public class SSQueueAzinfo {

    /**
     * 租户id
     */
    private String tenantId;

    /**
     * 租户名称
     */
    private String tenantName;

    /**
     * 双DR架构生效：表示正在进行SS队列迁移的流水ID，为空表示没有进行迁移任务
     */
    private String dRMigration;

}
