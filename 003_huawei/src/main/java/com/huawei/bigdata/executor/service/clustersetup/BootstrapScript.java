package com.huawei.bigdata.executor.service.clustersetup;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A bootstrap script of a cluster: where it is, its parameters, the node groups it runs on, whether it runs on the active master only, and what happens when it fails.
 */
@Data
public class BootstrapScript {
    private String name;

    private String uri;

    private String parameters;

    private List<String> nodes = new ArrayList<>();

    private Boolean activeMaster = false;

    private String failAction;
}
