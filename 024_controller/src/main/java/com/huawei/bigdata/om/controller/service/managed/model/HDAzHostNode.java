/*
 * Lombok data class with a builder, no fields and a package-private constructor.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class HDAzHostNode {

    HDAzHostNode() {
    }
}
