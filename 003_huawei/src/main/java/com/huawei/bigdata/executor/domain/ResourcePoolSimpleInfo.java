package com.huawei.bigdata.executor.domain;

import lombok.Data;

/**
 * A resource pool in short: its name, its host count and the component it serves.
 */
@Data
public class ResourcePoolSimpleInfo {
    private String name;

    private int count;

    private String component;
}
