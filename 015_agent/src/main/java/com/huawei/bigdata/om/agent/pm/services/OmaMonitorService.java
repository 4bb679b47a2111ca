/*
 * Repeatedly runs omaMonitor.sh from the node agent home on a background thread and logs from its
 * exit code whether the OMA is missing, dead or running. start() installs a fresh OMAMonitorThread
 * under the lock, and stop() sets the stop flag and notifies the lock. Each loop pass runs the
 * script, waits up to 5 seconds on the lock, then sleeps 1 second. isServiceStopped and
 * omaMonitorThread are read and written only while holding lock.
 */
package com.huawei.bigdata.om.agent.pm.services;

import com.huawei.bigdata.om.agent.NodeAgentService;
import com.huawei.bigdata.om.agent.exceptions.ServiceStartException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;
import com.huawei.bigdata.om.controller.api.common.alarms.StreamGobbler;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmaMonitorService implements NodeAgentService
{
    private static final Logger LOG = LoggerFactory.getLogger(OmaMonitorService.class);
    
    private static final String OMAMONITOR = "/bin/omaMonitor.sh";

    private static final int NOTINSTALLVALUE = 1;
    
    private static final int NOTSTARTVALUE = 2;
    
    /**
     * Milliseconds a pass waits on the lock after the script; stop() can cut this short.
     */
    private static final int MONITORTIME = 5000;
    
    /**
     * Set to a new thread on each start(), since Thread.start can run only once. A monitor thread
     * that is no longer held here ends its loop.
     */
    private OMAMonitorThread omaMonitorThread;

    private boolean isServiceStopped = false;
    
    private Object lock = new Object();
    
    @Override
    public void start() throws ServiceStartException
    {
        // The thread is built outside the lock; publishing it as omaMonitorThread makes isRunning
        // false for any older thread.
        OMAMonitorThread thread = new OMAMonitorThread();
        synchronized (lock)
        {
            isServiceStopped = false;
            omaMonitorThread = thread;
        }
        // Thread ids are unique among live threads, so each start gets a distinct name.
        thread.setName("omaMonitorThread_" + thread.getId());
        thread.start();
    }

    @Override
    public void stop() throws ServiceStopException
    {
        synchronized (lock)
        {
            isServiceStopped = true;
            // Wakes a thread blocked in lock.wait; it still finishes its 1-second sleep before
            // isRunning ends the loop, and a thread waiting on the script notices only after the
            // script exits.
            lock.notifyAll();
        }
    }

    @Override
    public String getName()
    {
        return OmaMonitorService.class.getSimpleName();
    }

    private class OMAMonitorThread extends Thread
    {

        private static final long INTERVAL = 1000;

        private boolean isRunning()
        {
            synchronized (lock)
            {
                // Both checks are needed: the flag ends the loop after stop(), and the identity
                // check ends a thread replaced by a later start().
                return !isServiceStopped && omaMonitorThread == this;
            }
        }

        @Override
        public void run()
        {
            // The lock is held only to read the stop flag and around lock.wait, so stop()
            // does not block on the script or the sleep.
            while (isRunning())
            {
                Process process = null;
                try
                {
                    String nodeAgentHome = System.getProperty("nodeagent.home");
                    process = Runtime.getRuntime().exec("sh " + nodeAgentHome + OMAMONITOR);

                    // Both streams go to StreamGobbler threads started before waitFor, so the
                    // script's output is read while it runs.
                    StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), System.err);
                    StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), System.out);

                    errorGobbler.start();
                    outputGobbler.start();

                    // Blocks with no timeout until the script exits.
                    int exitValue = process.waitFor();
                    // 未部署的场景，退出码返回为1
                    if (exitValue == NOTINSTALLVALUE)
                    {
                        LOG.error("The oma is not installed");
                    }
                    // 部署了，只是没能启动，退出码返回为2
                    else if (exitValue == NOTSTARTVALUE)
                    {
                        LOG.warn("The oma is dead, restart omm-agent service!");                         
                    }
                    else
                    {
                        LOG.debug("The oma is running!");
                    }
                    // Waits up to 5 seconds, or until stop() notifies, then sleeps 1 second
                    // without holding the lock.
                    synchronized (lock)
                    {
                        // Rechecked under the lock so a stop() that ran since the loop test does
                        // not cost a full 5-second wait.
                        if (isRunning())
                        {
                            lock.wait(MONITORTIME);
                        }
                    }
                    Thread.sleep(INTERVAL);
                }
                catch (InterruptedException e)
                {
                    // An interrupt is logged and the loop continues. Only stop() or a newer
                    // start() ends it.
                    LOG.error("wait occur exception", e);
                    
                }
                catch (IOException e)
                {
                    LOG.error("Run omaMonitor shell is wrong.", e);
                }
                catch (Throwable e)
                {
                    LOG.error("Run omaMonitor is wrong.", e);
                }
                finally
                {
                    // Runs on every path, exceptions included, so each pass's process is destroyed
                    // before the next pass starts.
                    if (null != process)
                    {
                        process.destroy();
                    }
                }
            }
        }
    }
}
