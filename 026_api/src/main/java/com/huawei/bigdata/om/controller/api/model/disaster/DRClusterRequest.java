/*
 * Serializable description of one cluster in a DR setup: id, name, domain, mutual trust address,
 * and manager address, user and password.
 */
package com.huawei.bigdata.om.controller.api.model.disaster;

import lombok.Data;

import java.io.Serializable;

@Data
public class DRClusterRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterId;

    private String name;

    private String domain;

    private String mutualTrustIpPort;

    private String managerIp;

    private String managerUser;

    private String managerPwd;
}
