/*
 * Carries a state and health rate as a serializable Lombok value, built through the builder or the
 * no-args constructor.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor
@Builder
public class HDAZYarnHealthy implements Serializable {

    private EntityAzState state;

    /**
     * Boxed Double, so an unset rate is null rather than zero.
     */
    private Double healthRate;
}
