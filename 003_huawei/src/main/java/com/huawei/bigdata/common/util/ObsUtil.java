/*
 * Builds a new OBS client configuration on each call, using the endpoint from ServiceBrokerConfig
 * and one-minute timeouts.
 */
package com.huawei.bigdata.common.util;

import com.huawei.bigdata.executor.config.ServiceBrokerConfig;

import com.obs.services.ObsConfiguration;

/**
 * The OBS client settings of the executor: the endpoint of servicebroker.xml.
 */
public final class ObsUtil {
    /**
     * Milliseconds, used for both the connection and the socket timeout.
     */
    private static final int TIMEOUT_MS = 60000;

    private ObsUtil() {
    }

    public static ObsConfiguration getObsConfig() {
        // A new object on each call, so callers can change it without affecting one another.
        ObsConfiguration config = new ObsConfiguration();
        config.setEndPoint(ServiceBrokerConfig.getInstance().getObsEndpoint());
        config.setConnectionTimeout(TIMEOUT_MS);
        config.setSocketTimeout(TIMEOUT_MS);
        return config;
    }
}
