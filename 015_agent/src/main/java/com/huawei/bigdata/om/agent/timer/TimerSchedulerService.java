/*
 * Runs timer plugins for every installed process about once a minute. start launches a background
 * thread that calls execute in a loop. For each installed process, execute builds a jar path from
 * the adapters home and the service name. tryLoadAndHandle loads that jar, reads its properties
 * resource mapping ids to class names, instantiates each class as an ITimerHandler and passes it
 * the process's config directory. stop sets a flag and wakes the thread under the same lock;
 * because a pass runs while that lock is held, stop waits until the current pass has finished.
 */
package com.huawei.bigdata.om.agent.timer;

import com.huawei.bigdata.om.agent.NodeAgentService;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;
import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.JarClassLoad;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.timer.ITimerHandler;

import java.io.File;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TimerSchedulerService implements NodeAgentService {

    private static final Logger LOG = LoggerFactory.getLogger(TimerSchedulerService.class);

    private static final String PLUGIN_JAR_FILE_PATH_EX = File.separator + "timer" + File.separator;

    private static final String PLUGIN_JAR_FILE = "timerhandler.jar";

    private static final String PLUGIN_PROPERTIES_NAME = "properties.properties";

    /**
     * Waits 60,000 ms between passes; the wait ends early when stop calls notifyAll.
     */
    private static final int INTERVAL = 1000 * 60;

    /**
     * Guards the stop flag and is the monitor that the scheduler thread waits on.
     */
    private Object locker = new Object();

    @Autowired
    private NodeContext nodeContext;

    private TimerSchedulerThread timerSchedulerThread = new TimerSchedulerThread();

    /**
     * Written in stop and read in the loop, both only while holding locker.
     */
    private boolean stop = false;

    @Override
    public void start() {
        // The thread can be started only once; a second start call throws
        // IllegalThreadStateException.
        timerSchedulerThread.setName("TimerSchedulerThread_" + timerSchedulerThread.getId());
        timerSchedulerThread.start();
    }

    private void execute() {
        Map<String, Process> processes = nodeContext.getInstalledProcesses();
        for (Process process : processes.values()) {
            // Yields e.g. <adapters home>/current/<service name>/timer/timerhandler.jar, one
            // candidate jar per installed process.
            StringBuilder sb = new StringBuilder(EnvUtil.getAdaptersHome())
                    .append(File.separator)
                    .append("current")
                    .append(File.separator)
                    .append(process.getServiceName())
                    .append(PLUGIN_JAR_FILE_PATH_EX)
                    .append(PLUGIN_JAR_FILE);

            LOG.debug("Process timer adapter path: {}, configDir: {}.", sb.toString(), process.getConfDir());
            tryLoadAndHandle(sb.toString(), process.getConfDir());
        }
    }

    private void tryLoadAndHandle(String pluginPath, String configDir) {
        // A process without this jar is skipped with only a debug log.
        if (!new File(pluginPath).exists()) {
            LOG.debug("Plugin jar {} is not exist.", pluginPath);
            return;
        }

        URLClassLoader loader = JarClassLoad.getURLClassLoader(pluginPath, false);
        if (loader == null) {
            LOG.debug("Plugin jar {} is not exist.", pluginPath);
            return;
        }

        Properties prop = JarClassLoad.getPropertiesRes(pluginPath, PLUGIN_PROPERTIES_NAME, false);
        if (prop == null) {
            LOG.warn("Error occurred during loading of {}.", pluginPath);
            return;
        }

        // Each property entry is one handler, keyed by id with a class name as value; a failing
        // entry is logged and the remaining entries still run.
        for (Map.Entry<Object, Object> entry : prop.entrySet()) {
            String id = (String) entry.getKey();
            String className = (String) entry.getValue();
            try {
                // Runs before loading, so any exception it throws skips this entry.
                ClassLoadUtil.classLoadCheck(className);
                Class<?> pluginClass = loader.loadClass(className);
                // A class that does not implement ITimerHandler fails this cast and is handled by
                // the catch below.
                ITimerHandler timeHandler = (ITimerHandler) pluginClass.newInstance();
                if (timeHandler == null) {
                    LOG.error("Failed to load class for id:{}, className:{}.", id, className);
                    continue;
                }
                timeHandler.handle(new File(configDir));
            } catch (Exception e) {
                LOG.error("Failed to load class for id:{}, className:{}.", id, className, e);
            }
        }

    }

    @Override
    public void stop()
            throws ServiceStopException {
        synchronized (locker) {
            // Set before notifyAll, so the woken thread sees the flag and leaves the loop.
            stop = true;
            locker.notifyAll();
        }
    }

    @Override
    public String getName() {
        return TimerSchedulerService.class.getName();
    }

    private class TimerSchedulerThread extends Thread {
        @Override
        public void run() {
            synchronized (locker) {
                while (!stop) {
                    try {
                        // Exceptions are caught per pass, so one failing pass does not end the
                        // thread.
                        execute();
                    } catch (Exception e) {
                        LOG.error("Error occurred during invoking of timer handler.", e);
                    }
                    try {
                        // wait releases locker, which is the only point at which stop can acquire
                        // it.
                        locker.wait(INTERVAL);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop continues unless stop has been
                        // set.
                        LOG.error("Error occurred during waiting the timer handler.", e);
                    }
                }
            }
        }
    }
}
