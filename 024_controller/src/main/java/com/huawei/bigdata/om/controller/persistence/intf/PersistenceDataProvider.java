/*
 * Contract for a source of one entity type's data: it starts collection for a cluster and command,
 * sends that data, declares its type, and applies persisted state back.
 */
package com.huawei.bigdata.om.controller.persistence.intf;

import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;

public interface PersistenceDataProvider<T extends BaseEntity<T>> {
    void startDataCollection(int clusterId, Command command);

    default void startDataCollection(int persistClusterId, String commandClassName, String commandDesc) {
    }

    void sendPersistenceData(int clusterId);

    Class declareTypeOfData();

    void applyPersistentState(T taosEntity);
}
