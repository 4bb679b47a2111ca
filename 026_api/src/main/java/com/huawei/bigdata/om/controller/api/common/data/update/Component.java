package com.huawei.bigdata.om.controller.api.common.data.update;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A service of the cluster as the update view lists it, with the pack it comes from, the services
 * it depends on and its roles.
 */
@Data
public class Component implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    private String serviceName;

    private String packageName;

    private Integer packId;

    private List<String> dependsOn = new ArrayList<>();

    private List<Role> roles = new ArrayList<>();
}
