/*
 * Opens and closes JMX connections for monitoring. getJMXConnector turns a URL string into a
 * service URL and connects, returning null on an empty string, a malformed URL or a failed
 * connection. closeJMXConnector closes a connector and logs rather than throws errors raised while
 * closing. The caller owns the returned connector and should pass it back to closeJMXConnector
 * when done.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过JMX获取监控数据的工具类。
 */
public class JMXUtil {

    private static final Logger LOG = LoggerFactory.getLogger(JMXUtil.class);

    /**
     * 进程信息配置文件名称
     */
    public static final String PROCESS_CONFIG_FILE_NAME = "properties.properties";

    /**
     * 链接JMX并获取JMX链接
     *
     * @param jmxURL JMX访问路径
     * @return JMXConnector
     */
    public static JMXConnector getJMXConnector(String jmxURL) {
        if (StringUtils.isEmpty(jmxURL)) {
            LOG.info("jmxURL is invalid.");
            return null;
        }

        LOG.debug("jmxURL is {}.",jmxURL);

        JMXServiceURL url = null;
        JMXConnector jmxc = null;
        try {
            url = new JMXServiceURL(jmxURL);
            // No environment map is passed, so no credentials or connector options go with the
            // connection attempt.
            jmxc = JMXConnectorFactory.connect(url);
            return jmxc;
        } catch (MalformedURLException e) {
            LOG.error("Construct JMXServiceURL by jmxURL failed,jmxURL is:" + jmxURL, e);
            return null;
        } catch (IOException e) {
            LOG.error("IOException when connect jmx.The url is:" + jmxURL, e);
            return null;
        }
    }

    /**
     * 关闭JMX链接
     *
     * @param jmxc JMX链接
     */
    public static void closeJMXConnector(JMXConnector jmxc) {
        if (jmxc == null) {
            return;
        }
        try {
            if (jmxc != null) {
                jmxc.close();
            }
        } catch (IOException e) {
            LOG.error("IOException when closing jmxconnector,exception:", e);
        }
        // Only the local parameter is cleared; the caller's reference still points at the closed
        // connector.
        jmxc = null;

    }
}
