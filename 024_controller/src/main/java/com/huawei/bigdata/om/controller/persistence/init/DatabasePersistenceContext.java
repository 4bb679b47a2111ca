/*
 * Database-backed persistence context. It routes persist and delete calls to a handler registered
 * for the object's exact class, and runs every registered data provider through start-collection
 * and send-data steps. Commit only flushes through ClusterDAO. Until setInitializedStatus(true),
 * transaction, commit, persist and delete calls return without doing anything, though providers
 * can still register.
 */
package com.huawei.bigdata.om.controller.persistence.init;

import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.persistence.dao.ClusterDAO;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceDataProvider;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceUnitHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component("persistenceContext")
@Profile("persistence-enabled")
public class DatabasePersistenceContext implements PersistenceContext {


    private static final Logger LOG = LoggerFactory.getLogger(DatabasePersistenceContext.class);

    @Autowired
    ClusterDAO clusterDAO;

    //Used Internally
    private Map<Class, PersistenceUnitHandler> persistenceUnitHandlers = new ConcurrentHashMap<>();

    private List<PersistenceDataProvider> persistenceDataProviders = new ArrayList<>();

    /**
     * While false, every operation except registration, unregistration and handler setup is a
     * no-op.
     */
    private boolean initilaized = false;

    @Override
    public synchronized void beginTransaction(int persistClusterId, Command command) {
        if (!initilaized) return;
        for (PersistenceDataProvider dataProvider :
                persistenceDataProviders) {
            dataProvider.startDataCollection(persistClusterId, command);
        }
    }

    @Override
    public synchronized void beginTransaction(int clusterId, String className, String commandDesc) {
        if (!initilaized) return;
        for (PersistenceDataProvider dataProvider :
                persistenceDataProviders) {
            dataProvider.startDataCollection(clusterId, className, commandDesc);
        }
    }

    @Override
    public synchronized void prepareForCommit(int persistClusterId) {
        // Asks each provider, in registration order, to send the data it collected for the
        // cluster.
        if (!initilaized) return;
        for (PersistenceDataProvider dataProvider :
                persistenceDataProviders) {
            dataProvider.sendPersistenceData(persistClusterId);
        }
    }

    @Override
    public synchronized void commitTransaction() {
        if (!initilaized) return;
        // Only flushes pending changes through ClusterDAO; no commit call appears here.
        clusterDAO.flush();
    }

    @Override
    public synchronized void persist(Object persistenceUnit) {
        if (!initilaized) return;
        // Lookup uses getClass(), so a null argument throws. An object with no handler is logged
        // and dropped.
        PersistenceUnitHandler handler = persistenceUnitHandlers.get(persistenceUnit.getClass());
        if (null == handler) {
            LOG.error("Handler is null. Clazz name is: {}", persistenceUnit.getClass());
            return;
        }
        handler.handleAddOrUpdate(persistenceUnit);
    }

    @Override
    public synchronized void delete(Object persistenceUnit) {
        if (!initilaized) return;
        PersistenceUnitHandler handler = persistenceUnitHandlers.get(persistenceUnit.getClass());
        if (null == handler) {
            LOG.error("Handler is null. Clazz name is: {}", persistenceUnit.getClass());
            return;
        }
        handler.handleDelete(persistenceUnit);
    }

    @Override
    public void addPersistenceUnitHandler(PersistenceUnitHandler handler, Class persistentDataType) {
        persistenceUnitHandlers.put(persistentDataType, handler);
    }

    @Override
    public synchronized void registerDataProvider(PersistenceDataProvider dataProvider, boolean isPrePersistence) {
        // The provider is always added, even before initialization, and ArrayList allows
        // duplicates, so a twice-registered provider is called twice. It is passed to a handler
        // only when initialization is complete, a handler exists for its declared type and
        // isPrePersistence is true.
        persistenceDataProviders.add(dataProvider);
        if (!initilaized) return;
        Class associatedPersistentType = dataProvider.declareTypeOfData();
        PersistenceUnitHandler persistenceUnitHandler = persistenceUnitHandlers.get(associatedPersistentType);
        if (null == persistenceUnitHandler)
            return;

        if (!isPrePersistence)
            return;

        persistenceUnitHandler.handleAddOrUpdate(dataProvider);
    }

    @Override
    public synchronized void unregisterDataProvider(PersistenceDataProvider dataProvider) {
        // List.remove removes only the first matching entry.
        persistenceDataProviders.remove(dataProvider);
    }

    public synchronized void unregisterAllDataProviders() {
        persistenceDataProviders.clear();
    }

    @Override
    public synchronized void setInitializedStatus(boolean initializedStatus) {
        this.initilaized = initializedStatus;
    }

    @Override
    public boolean containsDataProvider(PersistenceDataProvider dataProvider) {
        return persistenceDataProviders.contains(dataProvider);
    }

    @Override
    public void registerDataProvider(PersistenceDataProvider dataProvider) {
        registerDataProvider(dataProvider, true);
    }
}
