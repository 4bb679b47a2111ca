/*
 * Serializable record naming a client component, its package name and what it depends on, all as
 * strings.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class ComponentClient implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dependsOn;

    private String componentName;

    private String componentPackageName;
}
