/*
 * Runs the collect-and-upload executors and restarts each one when its configuration file changes.
 * Construction initialises every executor and attaches one watcher per executor to a single
 * FileAlterationObserver on the config directory. init() then starts a monitor that polls that
 * directory once per second, and stop() halts polling before destroying the executors. Restarts
 * happen on the monitor's thread, as destroy() followed by init() of the matching executor.
 */
package com.huawei.bigdata.om.northbound.ftp;

import com.huawei.bigdata.om.northbound.ftp.executor.AlarmCollectionUpload;
import com.huawei.bigdata.om.northbound.ftp.executor.AuditCollectionUpload;
import com.huawei.bigdata.om.northbound.ftp.executor.CollectUploadExecutor;
import com.huawei.bigdata.om.northbound.ftp.executor.ServiceAuditCollectionUpload;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class NorthboundThreadController {
    private static final Logger LOG = LoggerFactory.getLogger(NorthboundThreadController.class);

    private static final long WATCH_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    /**
     * The no-argument constructor fills this list and passes it back into construct; the other
     * constructor swaps in the caller's list.
     */
    private List<CollectUploadExecutor> execs = new LinkedList<CollectUploadExecutor>();

    private List<FileAlterationListenerAdaptor> fileChangeListener = new LinkedList<>();

    private FileAlterationMonitor monitor;
    
    public NorthboundThreadController() {
        execs.add(new AlarmCollectionUpload());
        execs.add(new AuditCollectionUpload());
        execs.add(new ServiceAuditCollectionUpload());
        construct(execs, CollectionUploadConstants.LOCAL_CONFIG_ROOT_DIR);
    }
    
    /**
     * 使用指定的任务列表和配置目录构造
     *
     * @param execs 需要启动的任务列表
     * @param rootDir 监控的配置文件根目录
     */
    public NorthboundThreadController(List<CollectUploadExecutor> execs, String rootDir) {
        construct(execs, rootDir);
    }
    
    /**
     * Executors start here, before the monitor runs; when the monitor starts, the observer records
     * the directory as it is then as its baseline, so only later edits count as changes.
     */
    private void construct(List<CollectUploadExecutor> execs, String rootDir) {
        this.execs = execs;
        for (CollectUploadExecutor exec: execs) {
            exec.init();
            fileChangeListener.add(new ConfigFileChangeWatcher(exec));
        }
        
        FileAlterationObserver observer = new FileAlterationObserver(rootDir);
        for (FileAlterationListenerAdaptor listener: fileChangeListener) {
            observer.addListener(listener);
        }

        // Polling does not begin until init() calls start().
        monitor = new FileAlterationMonitor(WATCH_INTERVAL, observer);
    }
    
    @PostConstruct
    public void init() throws Exception {
        monitor.start();
    }

    @PreDestroy
    public void stop() throws Exception {
        // The monitor is stopped first so that no watcher restarts an executor after it has been
        // destroyed here.
        monitor.stop();
        
        for (CollectUploadExecutor exec: execs) {
            exec.destroy();
        }
    }

    private static class ConfigFileChangeWatcher extends FileAlterationListenerAdaptor {
        private final CollectUploadExecutor exec;

        public ConfigFileChangeWatcher(CollectUploadExecutor exec) {
            this.exec = exec;
        }

        /**
         * Compares the bare file name with configFilePath(), so configFilePath() must return just
         * a file name for a match; changes to other files in the directory trigger nothing for
         * this executor.
         */
        private void configUpdate(File file) {
            if (!file.getName().equals(exec.configFilePath())) {
                return;
            }

            LOG.info("Watch file {} changed, restart it", file);
            exec.destroy();
            exec.init();
            LOG.info("Restart end for file {} change", file);
        }

        @Override
        public void onFileCreate(File file) {
            LOG.info("File {} created", file.getName());
            configUpdate(file);
        }

        @Override
        public void onFileDelete(File file) {
            LOG.info("File {} delete", file.getName());
            configUpdate(file);
        }

        @Override
        public void onFileChange(File file) {
            LOG.debug("File {} changed", file.getName());
            configUpdate(file);
        }
    }
}
