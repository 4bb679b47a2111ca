/*
 * Composite key for StepEntity2: its field names and types match the two @Id fields, and @Data
 * supplies equals and hashCode.
 */
package com.huawei.bigdata.om.controller.operation.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class StepPK implements Serializable {

    private long commandId;

    private int stepId;

}
