/*
 * Static helpers for reaching the controller: one fetches the shared client through the
 * controllerClientProvider bean, and the other reads the controller REST URL that
 * ControllerClientProvider uses when it builds that client.
 */
package com.huawei.bigdata.om.acs.security.acs.client;

import com.huawei.bigdata.om.acs.security.acs.exception.ControllerOperException;
import com.huawei.bigdata.om.acs.security.acs.util.AppContextUtils;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControllerUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ControllerUtil.class);
    private static final String CONTROLLER_CLIEANT_PROVIDER_BEAN = "controllerClientProvider";
    private static final String CONTROLL_PROPERTIES = EnvUtil.getControllerConfHome() + "controller.properties";
    private static final String DEFAULT_CONTROLLER_REST_URL = "http://localhost:20008";

    /**
     * getControllerClient.
     *
     * @return controller client
     * @throws ControllerOperException the exception
     */
    public static Client getControllerClient() throws ControllerOperException {
        Object obj = AppContextUtils.getBean(CONTROLLER_CLIEANT_PROVIDER_BEAN);
        // A missing bean, or one of another type, becomes a ControllerOperException;
        // MessageUtil.logFormat fills the {} in its message with the bean name.
        if (obj == null || !(obj instanceof ControllerClientProvider)) {
            throw new ControllerOperException(MessageUtil
                    .logFormat("Operate controller failed. Cause:Failed to get bean:{}.", CONTROLLER_CLIEANT_PROVIDER_BEAN));
        }
        ControllerClientProvider provider = (ControllerClientProvider) obj;
        return provider.provide();
    }

    /**
     * getControllerRestUrl.
     *
     * @return controller url
     */
    public static String getControllerRestUrl() {
        Properties properties = new Properties();
        // A missing or unreadable file is only logged, which leaves properties empty so that the
        // default URL below is returned.
        try (BufferedReader proReader = new BufferedReader(new FileReader(CONTROLL_PROPERTIES))) {
            properties.load(proReader);
        } catch (IOException e) {
            LOG.error("Get resources from controller properties failed.");
        }
        // For example, a file without the controller.rest.server.url key, or a failed read, yields
        // DEFAULT_CONTROLLER_REST_URL.
        return properties.getProperty("controller.rest.server.url") == null ? DEFAULT_CONTROLLER_REST_URL : properties.getProperty("controller.rest.server.url");
    }
}
