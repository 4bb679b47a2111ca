package com.huawei.bigdata.om.controller.persistence.intf;

import com.huawei.bigdata.om.controller.command.intf.Command;

/**
 * This interface represents the Persistence operations which are responsible for persisting the entity objects and related transactional management. An implementation of this interface needs to be provided by Orchestration Engine
 */
public interface PersistenceContext {

    /**
     * <p>
     * Initiates a transaction for track the modified set of components. It provides the duration of the transaction using the {@param command} parameter
     * </p>
     * 
     * @param command
     *            command which belongs to remote client request and this will also have the track of jobId associated with it, which will help track the transaction(identified by the duration
     *            between {@link PersistenceContext#beginTransaction(int, com.huawei.bigdata.om.controller.command.intf.Command)} and
     *            {@link PersistenceContext#commitTransaction()}).
     * @param clusterId
     */
    void beginTransaction(int clusterId, Command command);

    /**
     * Does nothing unless overridden, so implementations that only handle the Command overload
     * ignore calls that pass the command class name and description.
     */
    default void beginTransaction(int clusterId, String className, String commandDesc) {
    }

    /**
     * <p>Provides the semantics to capture an non EMS aware entities for persistent. This method will put the logic to deal with query controller to collect data from all the entity data providers and persist it</p>
     * 
     */
    void prepareForCommit(int clusterId);

    /**
     * <p>
     * Ends the transaction initiated through {@link #beginTransaction(int, com.huawei.bigdata.om.controller.command.intf.Command)}
     * </p>
     * 
     * 
     */
    void commitTransaction();

    /**
     * <p>
     * Keeps track of the changes done to the entity {@param entity}
     * </p>
     * 
     * @param entity
     */
    void persist(Object entity);

    /**
     * <p>
     * Deletes the entry in persistent storage
     * </p>
     * 
     * @param entity
     */
    void delete(Object entity);

    /**
     * <p>Register a {@param handler} for handling a persistence for the entity of type{@param <T>}</p>
     * 
     * @param handler
     * @param T
     *            - Type of the entity for which addOrUpdate and delete logic needs to be registered.
     */
    void addPersistenceUnitHandler(PersistenceUnitHandler handler, Class T);

    /**
     * <p>
     * Registers the {@param instance} with the persistence context which will be consulted while preparing data for commit.
     * </p>
     * 
     * @param instance
     * @param allowSubType
     *            the param determine if the given data provider is allowed sub-type of the {@link PersistenceDataProvider#declareTypeOfData()} as supported type for data
     */
    void registerDataProvider(PersistenceDataProvider instance, boolean allowSubType);

    /**
     * <p>
     * Registers the {@param instance} with the persistence context which will be consulted while preparing data for commit.
     * </p>
     * 
     * @param instance
     */
    void registerDataProvider(PersistenceDataProvider instance);

    /**
     * Un-Registers the {@param instance}
     * @param instance
     */
    void unregisterDataProvider(PersistenceDataProvider instance);

    /**
     * Validates if the given data provider is already registered
     * @param instance
     * @return true if the data provider is registered
     */
    boolean containsDataProvider(PersistenceDataProvider instance);

    /**
     * Updates the controller initialization status
     * @param status controller initialization status
     */
    void setInitializedStatus(boolean status);
}
