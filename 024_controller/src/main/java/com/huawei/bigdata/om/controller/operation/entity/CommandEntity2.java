/*
 * JPA entity for one command row, mapped column by column, with commandId as a key the caller
 * assigns instead of a generated one.
 */
package com.huawei.bigdata.om.controller.operation.entity;

import com.huawei.bigdata.om.controller.operation.CommandStatus;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Entity
@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class CommandEntity2 {
    @Id
    @Column(name = "COMMAND_ID")
    private long commandId;

    @Column(name = "CLUSTER_ID")
    private int clusterId;

    /**
     * Stored as the enum constant's name, so status text written by CommandDao.finish has to equal
     * a CommandStatus name to load back.
     */
    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private CommandStatus status;

    @Column(name = "ERROR_DESCRIPTION")
    private String errorDescription;

    @Column(name = "COMMAND_DESCRIPTION")
    private String commandDescription;

    @Column(name = "STEP_FIXED")
    private int stepFixed;

    private boolean isAbort;

    public CommandEntity2() {
    }

    public CommandEntity2(long commandId) {
        this.commandId = commandId;
    }
}
