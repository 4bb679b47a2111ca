/*
 * Pairs the name of an entity that failed with the type of operation that failed on it, both as
 * plain strings.
 */
package com.huawei.bigdata.executor.service.beans;

public class FailEntity {
    private String failEntity;

    private String operationType;

    public String getFailEntity() {
        return failEntity;
    }

    public void setFailEntity(String failEntity) {
        this.failEntity = failEntity;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
