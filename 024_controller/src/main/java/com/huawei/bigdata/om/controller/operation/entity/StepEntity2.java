/*
 * JPA entity for one row of the OM_STEP table, keyed by the command id and step id pair that
 * StepPK mirrors. Lombok supplies the accessors, equals and hashCode, the builder and the
 * no-argument constructor that JPA uses to build instances. The all-arguments constructor is
 * package-private, so other code goes through the builder.
 */
package com.huawei.bigdata.om.controller.operation.entity;

import static lombok.AccessLevel.PRIVATE;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = PRIVATE)
@Data
@Entity
@Table(name = "OM_STEP")
@IdClass(StepPK.class)
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor
public class StepEntity2 {

    @Id
    @Column(name = "COMMAND_ID")
    private long commandId;

    @Id
    @Column(name = "STEP_ID")
    private int stepId;

    @Column(name = "STEP_DESCRIPTION")
    private String stepDescription;

    @Column(name = "STEP_STATUS")
    private String stepStatus;

    @Column(name = "BEGIN_TIME")
    private String beginTime;

    @Column(name = "END_TIME")
    private String endTime;

    @Column(name = "STEP_PROGRESS")
    private int stepProgress;

    /**
     * Sets only the command id: stepId and stepProgress stay 0 and the string columns stay null.
     */
    public StepEntity2(long commandId) {
        this.commandId = commandId;
    }

}
