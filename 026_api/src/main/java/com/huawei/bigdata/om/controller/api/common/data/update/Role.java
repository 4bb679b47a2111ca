package com.huawei.bigdata.om.controller.api.common.data.update;

import com.huawei.bigdata.om.controller.api.model.RollingConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A role of a service as the update view lists it, with its rolling settings, the roles it
 * depends on and its instances.
 */
@Data
public class Role implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    private RollingConfig rollingConfig;

    private List<String> dependsOn = new ArrayList<>();

    private List<Instance> instances = new ArrayList<>();
}
