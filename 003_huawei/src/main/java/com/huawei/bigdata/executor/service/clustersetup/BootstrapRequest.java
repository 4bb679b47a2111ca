package com.huawei.bigdata.executor.service.clustersetup;

import com.huawei.bigdata.executor.service.firequest.Instance;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The body of POST /cluster/bootstrap: the scripts to run, the nodes, and the credentials to reach them.
 */
@Data
public class BootstrapRequest {
    private List<BootstrapScript> bootstrapScripts = new ArrayList<>();

    private String credentials;

    private List<Instance> nodeList;
}
