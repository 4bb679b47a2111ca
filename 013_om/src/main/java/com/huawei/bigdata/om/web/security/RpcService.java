/*
 * Hands out remote service proxies by interface class. Each proxy is created through
 * ServiceProxyFactory on first use and cached by class name for later calls. The remote address
 * and port are read lazily from AppProperties and kept in static fields for the life of the class.
 * A null class, a null proxy or an unreadable property is thrown as RpcException.
 */
package com.huawei.bigdata.om.web.security;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;

public class RpcService {

    // rpc_client_remoteAddress_security
    private static final String REMOTE_ADDRESS_KEY = "rpc_client_remoteAddress_security";

    // rpc_client_remotePort_security
    private static final String REMOTE_PORT_KEY = "rpc_client_remotePort_security";

    /**
     * Marks a port not yet loaded; a configured port equal to -1 would be read again on every
     * lookup.
     */
    private static final int REMOTE_PORT_NOT_ASSIGNED = -1;

    private static final Logger LOGGER = LoggerFactory.getLogger(RpcService.class);

    private static String remoteAddress;

    private static int remotePort = -1;

    /**
     * Static and shared by all callers; the map is only touched inside the synchronized lookup.
     */
    private static Map<String, Object> rpcSerciveMap = new HashMap<String, Object>();

    public RpcService() {
        super();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T lookup(final Class<T> cls) {
        if (cls == null) {
            throw new RpcException("lookup class parameter can't be null.");
        }
        final T service = (T) rpcSerciveMap.get(cls.getName());
        if (null == service) {
            // A null proxy is never cached, so the next lookup of the same class tries the factory
            // again.
            T tempService = (T) ServiceProxyFactory.lookup(cls, RpcService.getRemoteAddress(),
                    RpcService.getRemotePort(), true);
            if (tempService != null) {
                LOGGER.info("Cache rpc service: {}", cls.getName());
                rpcSerciveMap.put(cls.getName(), tempService);
            } else {
                String msg = "ServiceProxyFactory.lookup failed, class name= " + cls.getName();
                LOGGER.error(msg);
                throw new RpcException(msg);
            }
            return tempService;
        }

        LOGGER.debug("Return cached rpc service: {}", cls.getName());
        return service;
    }

    private static String getRemoteAddress() {

        // If AppProperties returns null, the field stays null and the property is read again on
        // the next lookup.
        if (remoteAddress == null) {

            try {
                LOGGER.info("Load RPC RemoteAddress:");
                remoteAddress = AppProperties.get(REMOTE_ADDRESS_KEY);
                LOGGER.info("Loaded remoteAddress = {} ", remoteAddress);
            } catch (final Exception ex) {
                LOGGER.error("Load RPC RemoteAddress failed.", ex);
                throw new RpcException(ex);
            }
        }

        return remoteAddress;
    }

    private static int getRemotePort() {
        if (remotePort == REMOTE_PORT_NOT_ASSIGNED) {
            try {
                LOGGER.info("Load RPC RemotePort:");
                remotePort = AppProperties.getAsInt(REMOTE_PORT_KEY);
                LOGGER.info("Loaded remotePort = {}", remotePort);
            } catch (final Exception ex) {
                LOGGER.error("Get RPC RemotePort failed.", ex);
                throw new RpcException(ex);
            }
        }
        return remotePort;
    }

}
