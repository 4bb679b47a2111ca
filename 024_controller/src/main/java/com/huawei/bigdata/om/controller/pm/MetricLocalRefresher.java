/*
 * Watches the OMS web application's locale directory for changes to two metric property files and
 * passes change events to the shared MetricConfigReader instance so it can reload them. The
 * monitor is built and started once the bean is constructed, and stopped when the bean is
 * destroyed.
 */
package com.huawei.bigdata.om.controller.pm;

import com.huawei.bigdata.om.controller.api.common.monitor.MetricConfigReader;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.springframework.stereotype.Service;

@Service
public class MetricLocalRefresher
{
    private FileAlterationMonitor monitor;
    
    @PostConstruct
    public void init()
        throws Exception
    {
        long interval = TimeUnit.SECONDS.toMillis(5); // 监控间隔5s
        monitor = new FileAlterationMonitor(interval, new FileAlterationObserver[]{getLocalPathObserver()});
        // The monitor polls on its own thread after start; the reference is kept so that it can
        // be stopped on destroy.
        monitor.start();
    }
    
    @PreDestroy
    public void destroy()
        throws Exception
    {
        if (monitor != null)
        {
            // The check covers the case where init failed before the monitor was assigned, so
            // destroy does not throw on a bean that never started monitoring.
            monitor.stop();
        }
    }
    
    /**
     * language路径监控
     *
     * @return 路径监控器
     */
    private FileAlterationObserver getLocalPathObserver()
    {
        // Only files named exactly like these two pass the filter, so other files in the directory
        // raise no events.
        IOFileFilter fileFilter = new NameFileFilter(new String[]{"messages_metric.properties", "description_metric.properties"});
        
        return getPathObserver("locale", fileFilter);
    }
    
    /**
     * 路径监控
     *
     * @param path 路径
     * @param fileFilter 文件过滤器
     * @return 路径监控器
     */
    private FileAlterationObserver getPathObserver(String path, IOFileFilter fileFilter)
    {
        String tempPath = EnvUtil.getOmTomcatHome() + "/webapps/web/WEB-INF/classes/" + path; // OMS目录下的指标语言文件
        // On each poll the observer compares the filtered directory contents with its last
        // snapshot and notifies its listeners of created, changed or deleted files.
        FileAlterationObserver tempPathObserver = new FileAlterationObserver(tempPath, fileFilter);
        tempPathObserver.addListener(MetricConfigReader.getInstance()); // 监听到文件变化后，重新加载语言
        return tempPathObserver;
    }
    
}
