package com.huawei.bigdata.om.controller.api.common.data.update;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A software pack of the cluster as the update view lists it.
 */
@Data
@NoArgsConstructor
public class Pack implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    private String displayName;

    private String version;

    private String status;

    public Pack(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
