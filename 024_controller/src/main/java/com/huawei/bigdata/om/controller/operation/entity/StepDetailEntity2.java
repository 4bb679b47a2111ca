/*
 * JPA entity for one timestamped progress message of a step, linked to its command and step by
 * plain id columns rather than by relationships.
 */
package com.huawei.bigdata.om.controller.operation.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Entity
@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class StepDetailEntity2 {
    /**
     * No generation strategy is declared, so the caller sets id before saving; the no-arg
     * constructor leaves it 0.
     */
    @Id
    @Column(name = "ID")
    private long id;

    @Column(name = "COMMAND_ID")
    private long commandId;

    @Column(name = "STEP_ID")
    private int stepId;

    @Column(name = "STEP_TIME")
    private String stepTime;

    @Column(name = "STEP_PROGRESS_INFO")
    private String stepProgressInfo;

    public StepDetailEntity2() {
    }

    public StepDetailEntity2(long id) {
        this.id = id;
    }
}
