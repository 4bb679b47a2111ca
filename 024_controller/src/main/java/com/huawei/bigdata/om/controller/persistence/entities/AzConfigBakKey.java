/*
 * Serializable value of cluster ID, service name, config name and config group name; Lombok
 * supplies equals and hashCode over all four fields, plus a builder.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class AzConfigBakKey implements Serializable {
    private String clusterId;
    private String serviceName;
    private String configName;
    private String configGroupName;
}
