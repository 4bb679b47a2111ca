/*
 * Watches the directory from PluginClassLoader.getPluginRootPath with a commons-io
 * FileAlterationMonitor that polls every five seconds, and hands create and change events to the
 * PluginClassLoader bean, which reloads all plugins. The monitor starts after bean construction
 * and stops when the bean is destroyed.
 */
package com.huawei.bigdata.om.web.monitor.service;

import com.huawei.bigdata.om.web.monitor.MetricConfigRefresher;

import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PluginRefresher
{
    /**
     * log handle
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MetricConfigRefresher.class);

    @Autowired
    private PluginClassLoader pluginClassLoader;

    private FileAlterationMonitor monitor;
    
    @PostConstruct
    public void init() throws Exception
    {
        // Five seconds, that is 5000 ms, between polls of the observed directory.
        long interval = TimeUnit.SECONDS.toMillis(5);
        monitor = new FileAlterationMonitor(interval,
                new FileAlterationObserver[] {pluginRootPathObserver()});
        monitor.start();
    }

    @PreDestroy
    public void destroy() throws Exception
    {
        // The guard covers destruction after init failed before the monitor was assigned.
        if (monitor != null)
        {
            monitor.stop();
        }
    }
    
    private FileAlterationObserver pluginRootPathObserver()
    {
        // Returns null when no root path can be resolved; otherwise the observer reports file
        // events under that directory to pluginClassLoader.
        String pluginRootPath = PluginClassLoader.getPluginRootPath();
        if (StringUtils.isEmpty(pluginRootPath))
        {
            LOGGER.error("pluginRootPath is null.");
            return null;
        }
        FileAlterationObserver pluginRootPathObserver = new FileAlterationObserver(pluginRootPath);
        pluginRootPathObserver.addListener(pluginClassLoader);
        return pluginRootPathObserver;
    }

}
