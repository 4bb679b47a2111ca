package com.huawei.bigdata.om.controller.api.common.data.update;

import lombok.Data;

import java.io.Serializable;

@Data
public class UpdateEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;

    private String pack;

    private EntityType type;

    /**
     * The level of the cluster an update entity is.
     */
    public enum EntityType {
        CLUSTER, SERVICE, ROLE, INSTANCE
    }
}
