package com.huawei.bigdata.executor.domain;

import java.util.List;

import lombok.Data;

/**
 * A resource pool: its name and hosts.
 */
@Data
public class ResourcePoolInfo {
    private List<String> hosts;

    private String name;
}
