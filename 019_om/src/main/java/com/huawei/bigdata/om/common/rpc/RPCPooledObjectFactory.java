/*
 * Supplies commons-pool2 with RpcClient objects taken from a given supplier, and closes each one
 * when the pool destroys it. Activation and passivation do nothing, so a client is handed out and
 * taken back as it is.
 */
package com.huawei.bigdata.om.common.rpc;

import com.google.common.base.Preconditions;

import java.util.function.Supplier;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连接池的工厂
 */
public class RPCPooledObjectFactory<T>  implements PooledObjectFactory<RpcClient<T>> {
    private static final Logger log = LoggerFactory.getLogger(RPCPooledObjectFactory.class);

    private final Supplier<RpcClient<T>> supplier;
    public RPCPooledObjectFactory(Supplier<RpcClient<T>> supplier) {
        this.supplier = supplier;
    }

    @Override
    public PooledObject<RpcClient<T>> makeObject() throws Exception {
        final RpcClient<T> instance = supplier.get();

        // A null from the supplier, which RpcClientFactory returns when connecting fails, throws
        // here. borrowObject then fails instead of pooling a null.
        Preconditions.checkNotNull(instance, "RPCPooledObjectFactory:makeObject: instance is null");

        return new DefaultPooledObject<>(instance);
    }

    @Override
    public void destroyObject(final PooledObject<RpcClient<T>> pooledObject) throws Exception {
        final RpcClient<T> instance = pooledObject.getObject();

        if (instance != null) {
            instance.close();
        }
    }

    @Override
    public boolean validateObject(final PooledObject<RpcClient<T>> pooledObject) {
        // Reports every object invalid. The pool asks only when one of its test options is
        // enabled.
        return false;
    }

    @Override
    public void activateObject(final PooledObject<RpcClient<T>> pooledObject) throws Exception {

    }

    @Override
    public void passivateObject(final PooledObject<RpcClient<T>> pooledObject) throws Exception {

    }
}
