/*
 * Stand-in for the WCC framework's transaction annotation (outside code that no registry serves).
 * A method so marked, called through a proxy from ServiceProxyFactory or DaoFactory or over the
 * RPC ServiceServer, runs in one database transaction that commits when it returns and rolls back
 * when it throws or ServiceMethodTransactionRollback.rollbackByHand() was called.
 */
package org.wcc.framework.business.common.tst;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceMethodWithTransaction {
}
