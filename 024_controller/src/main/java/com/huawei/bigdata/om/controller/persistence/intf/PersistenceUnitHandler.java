package com.huawei.bigdata.om.controller.persistence.intf;

/**
 * <p>
 * This class as its name indicates, should be capable of executing the add-or-update and delete logic required as part of entity management.
 * </p>
 * <p>
 * This class should be registered with the persistence context using {@link PersistenceContext#addPersistenceUnitHandler(PersistenceUnitHandler, Class)}.
 * </p>
 */
public interface PersistenceUnitHandler<T> {

    /**
     * Called for entities of the type the handler was registered for.
     */
    void handleAddOrUpdate(T entity);

    void handleDelete(T entity);
}
