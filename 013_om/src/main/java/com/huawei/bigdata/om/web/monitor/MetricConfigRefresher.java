/*
 * Watches metric configuration files on the classpath and passes their change events to listeners.
 * After Spring creates the bean, init starts one monitor that polls every five seconds:
 * monitor.properties under config, and the metric message and description files under locale. Each
 * observer sends events to both the MonitorMetricConfigReader singleton and the injected
 * MonitorService. destroy stops the polling when the bean is shut down.
 */
package com.huawei.bigdata.om.web.monitor;

import com.huawei.bigdata.om.web.monitor.service.MonitorService;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MetricConfigRefresher {
    @Autowired
    MonitorService monitorService;

    private FileAlterationMonitor monitor;

    @PostConstruct
    public void init() throws Exception {
        // The container will call this method after the bean is instantiated
        long interval = TimeUnit.SECONDS.toMillis(5);
        // Observers register monitorService as a listener here; field injection is finished before
        // a @PostConstruct method runs, so the reference is already set.
        monitor = new FileAlterationMonitor(interval,
            new FileAlterationObserver[]{ getConfigPathObserver(), getLocalPathObserver()});

        monitor.start();
    }

    @PreDestroy
    public void destroy() throws Exception {
        if (monitor != null) {
            monitor.stop();
            // Clearing the field makes a second destroy call do nothing.
            monitor = null;
        }
    }

    private FileAlterationObserver getConfigPathObserver() {
        IOFileFilter fileFilter = new NameFileFilter("monitor.properties");
        return getPathObserver("config", fileFilter);
    }

    private FileAlterationObserver getLocalPathObserver() {
        IOFileFilter fileFilter = new NameFileFilter(new String[]{"messages_metric.properties",
            "description_metric.properties"});
        return getPathObserver("locale", fileFilter);
    }

    /**
     * Returns null when the class loader, the named resource or its URL path is missing; otherwise
     * it watches that directory with the given filter.
     */
    private FileAlterationObserver getPathObserver(String path, IOFileFilter fileFilter) {
        ClassLoader classLoader = MetricConfigRefresher.class.getClassLoader();
        if(classLoader == null){
            return null;
        }
        URL localURL = classLoader.getResource(path);
        if (localURL == null){
            return null;
        }
        String tempPath = localURL.getPath();
        if(tempPath == null){
            return null;
        }
        FileAlterationObserver tempPathObserver =
                new FileAlterationObserver(tempPath, fileFilter);
        tempPathObserver.addListener(MonitorMetricConfigReader.getInstance());
        tempPathObserver.addListener(monitorService);
        return tempPathObserver;
    }
}
