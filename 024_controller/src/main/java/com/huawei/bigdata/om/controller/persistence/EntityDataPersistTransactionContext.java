/*
 * Writes or deletes a list of entities through the injected PersistenceContext inside a Spring
 * transaction, one call per element. addOrUpdate and delete join the caller's transaction or start
 * one, while persist always runs in a new transaction of its own. Each method returns false for a
 * null or empty list without touching the context, and true once every element has been passed on.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class EntityDataPersistTransactionContext<T> {

    @Autowired
    private PersistenceContext persistenceContext;

    /**
     * With REQUIRED, a failure on any element rolls back the whole surrounding transaction,
     * including elements already passed on.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public boolean addOrUpdate(List<T> dataList) {
        if (null == dataList || dataList.isEmpty()) {
            return false;
        }

        for (T data : dataList) {
            persistenceContext.persist(data);
        }

        return true;
    }

    /**
     * REQUIRES_NEW suspends any outer transaction, so this batch commits or rolls back
     * independently of the caller.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public boolean persist(List<T> dataList) {
        if (null == dataList || dataList.isEmpty()) {
            return false;
        }

        for (T data : dataList) {
            persistenceContext.persist(data);
        }

        return true;
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public boolean delete(List<T> dataList) {
        if (null == dataList || dataList.isEmpty()) {
            return false;
        }

        for (T data : dataList) {
            persistenceContext.delete(data);
        }

        return true;
    }
}
