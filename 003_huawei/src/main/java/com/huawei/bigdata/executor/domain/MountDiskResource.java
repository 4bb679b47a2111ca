package com.huawei.bigdata.executor.domain;

import java.util.List;

import lombok.Data;

/**
 * A disk resource to mount: its name and what it requires.
 */
@Data
public class MountDiskResource {
    private String name;

    private List<String> resourceRequirement;
}
