package com.huawei.bigdata.distribution.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The tenants of a cluster, as the manager lists them.
 */
@Data
public class APIClusterTenant {
    private Integer clusterId;

    private List<Tenant> tenants = new ArrayList<>();
}
