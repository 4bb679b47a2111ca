/*
 * Carries one name service's state and health rate as a serializable Lombok value with accessors,
 * a builder and a package-private all-args constructor.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class HDAZHDFSHealthy implements Serializable {
    private String nameService;

    private EntityAzState state;

    /**
     * Boxed, so it stays null unless set.
     */
    private Double healthRate;
}
