/*
 * Stand-in for the WCC framework's manual rollback (outside code that no registry serves).
 */
package org.wcc.framework.business.common.tst;

import org.wcc.framework.persistence.access.ConnectionFactory;

/**
 * Rolls back the running transaction when its method ends.
 */
public final class ServiceMethodTransactionRollback {
    private ServiceMethodTransactionRollback() {
    }

    /** Marks the thread's transaction to roll back instead of committing. */
    public static void rollbackByHand() {
        ConnectionFactory.setRollbackOnly();
    }
}
