package com.huawei.bigdata.om.disaster.api.model.service;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * The class of instance topo.
 *
 */
@Data
public class InstanceTopo {
    /**
     * Starts empty, so an unfilled topology holds no instances rather than null.
     */
    private List<Instance> instanceList = new ArrayList<>();
}
