/*
 * Supervises the processes installed on this node with up to three background threads per process,
 * each kept in a map keyed by process name. A health thread runs the configured checkers, restarts
 * a failing process, and raises or clears a process-down alarm. An HA thread polls the HA state,
 * and a service thread polls the service status. startProcessMonitoring first stops any existing
 * monitors for the process, then reads its ProcessInfo from the configuration directory and starts
 * only the threads whose type is configured. All threads write their results into the
 * ProcessStatus of the shared Process object. The health and HA threads wait on that Process
 * object, so a notifyAll on it wakes them early, and the volatile serviceStopped flag set by stop
 * ends all three loops at their next check.
 */
package com.huawei.bigdata.om.agent.pm.services;

import com.huawei.bigdata.om.agent.NodeAgentService;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.alarm.AlarmHandle;
import com.huawei.bigdata.om.agent.common.OperateScene;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.exceptions.ServiceStartException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;
import com.huawei.bigdata.om.agent.monitoring.hachecker.ProcessHACheckerFactory;
import com.huawei.bigdata.om.agent.monitoring.hachecker.ProcessHaChecker;
import com.huawei.bigdata.om.agent.monitoring.healthchecker.PIDHealthCheckerUtil;
import com.huawei.bigdata.om.agent.monitoring.healthchecker.ProcessHealthChecker;
import com.huawei.bigdata.om.agent.monitoring.healthchecker.ProcessHealthCheckerFactory;
import com.huawei.bigdata.om.agent.monitoring.servicechecker.ServiceStatusChecker;
import com.huawei.bigdata.om.agent.monitoring.servicechecker.ServiceStatusCheckerFactory;
import com.huawei.bigdata.om.agent.util.AlarmUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitoringType;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.process.Process;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessStatus;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;
import com.huawei.bigdata.om.controller.api.model.ProcessHealthStatus;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class is a service class to monitor the processes installed on node.
 * It will check the health of the processes and restart them if they are not healthy.
 * It will also send an alarm to the controller in case of process down.
 */
public class HealthMonitorService implements NodeAgentService {
    
    /** 进程健康监测线程Map容器. */
    private Map<String, ProcessHealthMonitorThread> processHealthMonitorThreadsMap =
    		new ConcurrentHashMap<String, ProcessHealthMonitorThread>();
    
    /** 进程HA状态监测线程Map容器 */
    private Map<String, ProcessHaStatusMonitorThread> processMonitorThreadsMap =
    		new ConcurrentHashMap<String, HealthMonitorService.ProcessHaStatusMonitorThread>();
    
    /** Service状态检查线程Map容器. */
    private Map<String, Map<String, ServiceCheckThread>> serviceCheckThreadsMap = 
    		new ConcurrentHashMap<String, Map<String, ServiceCheckThread>>();

	private static final Logger LOG = LoggerFactory.getLogger(HealthMonitorService.class);

    @Autowired(required = true)
    private NodeContext nodeContext;

    @Autowired(required = true)
    private Configuration conf;
    
    @Autowired(required = true)
    private ProcessHealthCheckerFactory processHealthCheckerFactory;
    
    @Autowired(required = true)
    private ProcessHACheckerFactory processHaCheckerFactory;

    @Autowired(required = true)
    private ServiceStatusCheckerFactory processServiceCheckerFactory;
    
    /**
     * Name given to the health thread by its constructor; startHealthMonitor replaces it through
     * setName right after construction, so this prefixed form exists only until then.
     */
    private static final String THREAD_NAME_PREFIX =
    		ProcessHealthMonitorThread.class.getSimpleName() + "_";
    
    /**
     * Alarm ID that changeProcessStateToBad sends and changeProcessState clears on a return to
     * GOOD; both calls use this ID with the location string from getLocationInfo and level 2 when
     * sending, while the restart event in restartProcess uses its own level 3.
     */
    private static final int PROCESS_DOWN_ALARM_ID = 12007;
    private static final int PROCESS_DOWN_ALARM_LEVEL = 2;
    /**
     * Upper bound in milliseconds (60 s) for each join on a stopping thread; if the thread is
     * still running when it expires, stopping carries on without it.
     */
    private static final long JOIN_TIME_OUT= 60 * 1000;

    /** HealthMonitorService停止标志位. */
    private volatile boolean serviceStopped = false;
    
    /** 上报告警对象. */
	private AlarmHandle alarmHandle = new AlarmHandle();

	@Override
	public void start() throws ServiceStartException {
		// Only loads the PID-check property file; a failed load is logged as a warning and does
		// not throw, so the service still counts as started, and no monitoring thread is started
		// here.
		if(!PIDHealthCheckerUtil.loadPropertyFileToMap()) {
			LOG.warn("Failed to load pid check property.");
		} else {
			LOG.info("Started the {} successfully.", getName());
		}
	}

	/**
	 * Only sets the shared flag: no thread is interrupted, notified or joined and the thread maps
	 * are kept, so each loop ends when it next reads the flag, which may be after its current wait
	 * or sleep period.
	 */
	@Override
	public void stop() throws ServiceStopException {
		serviceStopped = true;
		LOG.info("Stopped the {} successfully.", getName());
	}

	@Override
	public String getName() {
		return HealthMonitorService.class.getSimpleName();
	}

	/**
	 * 获取进程状态信息Map容器.
	 * @return 进程状态信息Map容器.
	 */
	public Map<String, ProcessStatus> getProcessStatuses() {
        // Builds a new name-to-status map over all installed processes on each call; an empty
        // installed map gives an empty result.
        HashMap<String, ProcessStatus> processStatusMap = new HashMap<String, ProcessStatus>();

        Map<String, Process> installedProcesses = nodeContext.getInstalledProcesses();
        Set<Entry<String, Process>> entrySet = installedProcesses.entrySet();
        for(Entry<String, Process> entry: entrySet) {
            processStatusMap.put(entry.getKey(), entry.getValue().getProcessStatus());
        }

        return processStatusMap;
    }
		
    public void clearServiceStatuses() {
        Map<String, Process> installedProcesses = nodeContext.getInstalledProcesses();
        Collection<Process> processCollection = installedProcesses.values();
        for (Process process : processCollection) {
            // Writes the same NA state with cause code Integer.MAX_VALUE that the HA thread writes
            // for processes that were not ACTIVE; a running service thread may overwrite it on its
            // next period.
            EntityHealthStatus serviceStatus = new EntityHealthStatus()
                    .setState(EntityHealthState.NA)
                    .setAlarmCauseCode(Integer.MAX_VALUE);
            ProcessStatus status = process.getProcessStatus();
            status.setServiceStatus(serviceStatus);
        }
    }

    /**
     * 进程监测启动函数.
     * @param process 进程.
     */
	public void startProcessMonitoring(Process process) {
		// Stopping first keeps at most one health and one HA thread per process name; passing
		// false keeps the service thread's map entry so startServiceCheckThread can reuse that
		// thread.
		stopProcessMonitoring(process, false);

		LOG.info("start process monitoring process is {}", process);

		ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(process.getConfDir());
		// Returning here happens after the old monitors were already stopped, so a process whose
		// ProcessInfo cannot be read is left with no monitoring at all.
		if (null == processInfo) {
			return;
		}
		LOG.info("start process ,processInfo is {}", processInfo.getMonitoringType());

		// An empty monitoring type only skips the health thread; the HA and service checks below
		// are decided on their own types.
		if(StringUtils.isEmpty(processInfo.getMonitoringType())) {
            LOG.info("Monitoring is not enabled for {} process.", process.getName());
		} else {
			startHealthMonitor(process);
		}

		// With no HA thread the HA status is pinned to NONE, and stopHaMonitor leaves NONE
		// untouched instead of setting UNKNOWN; the web UI address is written once here, whereas
		// the HA thread refreshes it on every poll.
		if (MonitoringType.NA.equals(processInfo.getHaCheckType())) {
			LOG.info("Ha check is not enabled for {} process.", process.getName());
            process.getProcessStatus().setHaStatus(ProcessHAState.NONE.toString());
            process.getProcessStatus().setWebUIAddress(processInfo.getMonitorWebUI());
		} else {
			startHaMonitor(process);
		}

		if (MonitoringType.NA.equals(processInfo.getServiceCheckType())) {
			LOG.info("Service heath check is not enabled for {} process.", process.getName());
		} else {
			startServiceCheckThread(process);
		}
	}

    /**
     * 进程健康检查启动函数.
     * @param process 进程.
     */
	private void startHealthMonitor(Process process) {
		// The thread is started before it is put in the map, and the map entry is the only handle
		// stopHealthMonitor has to find and stop it.
		ProcessHealthMonitorThread processHealthMonitorThread = new ProcessHealthMonitorThread(process);
		processHealthMonitorThread.setName("HealthMonitorThread" + process.getName());
		processHealthMonitorThread.start();

		processHealthMonitorThreadsMap.put(process.getName(), processHealthMonitorThread);

		LOG.info("ProcessHealthMonitorThread started successfully for {}", process.getName());
	}

    /**
     * 进程HA状态监测启动函数.
     * @param process 进程.
     */
	private void startHaMonitor(Process process) {
		ProcessHaStatusMonitorThread processHaMonitorThread = new ProcessHaStatusMonitorThread(process);
		processHaMonitorThread.setName("HaMonitor" + process.getName());
		processHaMonitorThread.start();

		processMonitorThreadsMap.put(process.getName(), processHaMonitorThread);

		LOG.info("ProcessHaMonitorThread started successfully for {}", process.getName());
	}

    /**
     * 进程Service状态检查启动函数.
     * @param process 进程.
     */
    private void startServiceCheckThread(Process process) {
    	LOG.info("start process service thread . process is {}", process.getName());

    	String processName = process.getName();
    	String processHomeDir = process.getInstallationHome();
    	
    	// The inner map is keyed by installation home. An absent or empty map, as left by a
    	// removing stop, starts a new thread. A map without this home, for example after the
    	// process moves from home A to home B, interrupts the old thread and starts one for B. A
    	// map holding this home reuses its thread.
    	Map<String, ServiceCheckThread> servicethreadHomeMap = serviceCheckThreadsMap.get(processName);
    	if (MapUtils.isEmpty(servicethreadHomeMap)) {
    		LOG.info("New start process service thread . process is {}", process.getName());
    		
    		//startHome为空，启动一个新的线程;
    		startNewServiceCheckThread(process);
    	} else {
    		ServiceCheckThread serviceThread = servicethreadHomeMap.get(processHomeDir);
    		if (serviceThread == null) {
    			// The loop leaves serviceThread holding the last entry in iteration order; maps
    			// built by startNewServiceCheckThread hold exactly one entry, so that entry is the
    			// running thread.
    			for (Entry<String, ServiceCheckThread> entry : servicethreadHomeMap.entrySet()) {
    				serviceThread = entry.getValue();
    			}
    			LOG.info("Old start process service thread . process is {}", process.getName());
    			//停掉旧的，启动新的；
    			stopOldThreadAndStartNewOne(serviceThread, process);
    		} else {
    			LOG.info("Same start process service thread . processName is {},ProcessHomeDir is {}",
    					processName, processHomeDir);
    			//相同安装路径的线程已存在，只需要重新启用；
    			serviceThread.stopped = false;
    			 
    			// Clearing stopped above lets the thread's loop switch back from writing UNKNOWN
    			// to running the real check at its next period; the env is refreshed in place on
    			// that thread's ProcessInfo, and a failure is only logged, leaving the old env.
    			try {
                    serviceThread.processInfo.setEnvForProcess(ConfigurationUtil.getEnvForProcess(process.getConfDir()));
    			} catch (Throwable e) {
                    LOG.error("Update the env occur exception {}", e);
                }
    		}
    	}
    	
    	LOG.info("ServiceCheckThread started successfully for name is {},installHome is {}",
				process.getName(), process.getInstallationHome());
    }

    /**
     * 启动新的Service状态检查线程.
     * @param process 进程.
     * @return Service状态检查Thread.
     */
    private ServiceCheckThread startNewServiceCheckThread(Process process) {
        // Replaces any inner map under this name with a new single-entry map, so a thread held by
        // the old map keeps running unless the caller has interrupted it.
        String processName = process.getName();
    	String installHome = process.getInstallationHome();
    	
    	ServiceCheckThread serviceCheckThread = new ServiceCheckThread(process);
    	// The installation home is part of the name so that threads for different homes of one
    	// process can be told apart in thread dumps and logs.
    	serviceCheckThread.setName("ServiceCheckThread" + processName + installHome);
    	serviceCheckThread.start();

    	Map<String, ServiceCheckThread> serviceCheckInstallHomeMap = new HashMap<String, ServiceCheckThread>();
    	serviceCheckInstallHomeMap.put(installHome, serviceCheckThread);
    	serviceCheckThreadsMap.put(processName, serviceCheckInstallHomeMap);
    	
    	LOG.info("start service Check Thread, processName is {},installHome is {}", processName, installHome);
		return serviceCheckThread;
	}

    /**
     * 进程停止监测且启动新的监测服务函数.
     * @param thread 检查线程.
     * @param process 进程.
     */
	private void stopOldThreadAndStartNewOne(Thread thread, Process process) {
		// The interrupt ends the old thread's loop: an interrupt during its initial delay makes it
		// return and one during its period sleep makes it break out. If it arrives during a check,
		// the interrupt flag stays set unless the check clears it, and the next sleep throws at
		// once. The old thread is not joined.
		if (thread != null) {
			try {
				thread.interrupt();
			} catch (Exception e) {
                LOG.error("exception is {}", e);
            }
		}
		startNewServiceCheckThread(process);
	}
	
	/**
	 * 进程监测停止函数.
	 * @param process 进程.
	 * @param isNeedRemove 是否需要移除.
	 */
    public void stopProcessMonitoring(Process process, boolean isNeedRemove) {
    	// Runs the health, HA, then service steps; each looks up its own map and only logs a
    	// warning when no thread is found, so calling this for an unmonitored process does nothing
    	// beyond logging and status updates.
    	stopHealthMonitor(process);
		stopHaMonitor(process);
		stopServiceCheckThread(process, isNeedRemove);
    }
    
    @SuppressFBWarnings("NN_NAKED_NOTIFY")
    private void stopHealthMonitor(Process process) {
        // Removing the entry first means a repeated stop finds nothing. After the flag is set,
        // notifyAll wakes the thread from its timed wait on the process, so it sees the flag
        // without waiting out the interval; an HA thread waiting on the same process is woken too
        // and just runs its next poll early.
        String name = process.getName();
        ProcessHealthMonitorThread thread = processHealthMonitorThreadsMap.remove(name);
        if (null == thread) {
            LOG.warn("There is no ProcessHealthMonitorThread started for {}.", name);
        }
        else {
            LOG.info("Start to stop ProcessHealthMonitorThread for {}.", name);
            thread.stopExecution();
            try {
                synchronized (process) {
                	process.notifyAll();
				}
				// The thread may be inside a check or a stop/start script and outlast the join
				// timeout; the health state is set UNKNOWN below in either case.
				thread.join(JOIN_TIME_OUT);
            }
            catch (InterruptedException e) {
                LOG.warn("ProcessHealthMonitorThread stop exception: ", e);
            }
            LOG.info("ProcessHealthMonitorThread stopped successfully for {}.", name);
            process.getProcessStatus().setHealthState(ProcessHealthState.UNKNOWN.toString());
        }
    }
    
    /**
     * No notify happens here, so the HA thread may finish its current wait of up to 10 s before
     * seeing the flag, unless stopHealthMonitor has just notified the same process; either way
     * this stays inside the 60 s join.
     */
    private void stopHaMonitor(Process process) {
        String name = process.getName();
        ProcessHaStatusMonitorThread thread = processMonitorThreadsMap.remove(name);
        if (null == thread) {
            LOG.warn("There is no ProcessHAStatusMonitorThread started for {}.", name);
        }
        else {
            LOG.info("Start to stop ProcessHAStatusMonitorThread for {}.", name);

            thread.stopExecution();
            try {
                thread.join(JOIN_TIME_OUT);
                LOG.info("ProcessHAStatusMonitorThread stopped successfully for {}.", name);

            }
            catch (InterruptedException e) {
                LOG.warn("The serviceCheckThread {} stop exception: ", name, e);
            }
        }

        // The HA status is set UNKNOWN even when no HA thread was found, except when it is NONE,
        // the value startProcessMonitoring stores for processes without HA checks.
        if (!ProcessHAState.NONE.toString().equals(process.getProcessStatus().getHaStatus())) {
        	LOG.info("Set the process ha status UNKNOWN,processName = {}", process.getName());
            process.getProcessStatus().setHaStatus(ProcessHAState.UNKNOWN.toString());
        }
    }
    
    /**
     * 进程Service停止函数.
     * @param process 进程.
     * @param isNeedRemove 是否需要移除.
     */
    private void stopServiceCheckThread(Process process, boolean isNeedRemove) {
    	LOG.info("Start to stop serviceCheckThread for {}.{}", process.getName(), isNeedRemove);

    	String name = process.getName();
    	Map<String, ServiceCheckThread> threadMap = serviceCheckThreadsMap.get(name);
    	if (MapUtils.isEmpty(threadMap)) {
    		LOG.warn("There is no serviceCheckThread started for {}.", name);
    	} else {
    		LOG.info("Start to stop serviceCheckThread for name is {}.installHome is  {}", 
    				name, process.getInstallationHome());
    		ServiceCheckThread thread = null;
    		// As in startServiceCheckThread, this keeps the last entry, which is the single thread
    		// in any map built by startNewServiceCheckThread.
    		for (Entry<String, ServiceCheckThread> entry : threadMap.entrySet()) {
    			thread = entry.getValue();
    		}
    		
    		if (thread == null) {
				LOG.warn("There is no serviceCheckThread started for {}",name);
				return ;
			}
    		
            // The service check loop does not end on this flag; it only switches to reporting
            // UNKNOWN each period, so the thread is kept for reuse. It is interrupted and joined
            // only when it is to be removed.
            thread.stopExecution();
            try {
                // Interrupting before the join matters: the thread may be in its initial delay or
                // a full period sleep (30 s by default), and the interrupt makes it exit so the
                // join does not run into its timeout.
                if (isNeedRemove) {
                    thread.interrupt();
                    thread.join(JOIN_TIME_OUT);
                }
                LOG.info("serviceCheckThread stopped successfully for {}.", name);
            }
            catch (InterruptedException e) {
                LOG.warn("The serviceCheckThread {} stop exception: .", name, e);
            }

            // An empty inner map is stored rather than removing the key; startServiceCheckThread
            // treats an empty map like a missing one and starts a fresh thread on the next start.
            if (isNeedRemove) {
            	try {
					// The thread was already interrupted and joined above; a repeated interrupt
					// is harmless.
					thread.interrupt();
					LOG.info("serviceCheckThread remove successfully for {}.", name);
				} catch (Exception e) {
	                LOG.warn("The serviceCheckThread {} stop exception: .", name);
				}

            	//remove掉到该进程线程，后续会自动索引到新的线程进行处理;
            	serviceCheckThreadsMap.put(name, new HashMap<String, ServiceCheckThread>());
            }
    	}
    }

    /**
     * 服务健康检查类.
     */
    private class ProcessHealthMonitorThread extends Thread {
        
    	/**
    	 * Besides being the monitored process, this object is the lock for the thread's timed wait
    	 * between checks, shared with the HA thread and with stopHealthMonitor's notifyAll.
    	 */
    	private Process process;

        /** 健康监测请求停止标志位. */
    	private boolean stopped;

    	//定义ProcessHealthMonitorThread的属性信息；
    	private ProcessInfo processInfo;
    	private String processName;
    	/**
    	 * Loaded by populateInfo and reloaded by updateEnvInfo; populateInfo also uses it to
    	 * replace placeholders in the start and stop scripts.
    	 */
    	private Map<String, String> envForProcess;
        /**
         * Start and stop scripts hold their placeholder-replaced form after populateInfo; each
         * args array is only assigned when the configured list is non-empty, so an empty list
         * keeps the value from an earlier load.
         */
        private String startScript;
        private String[] startScriptArgs;
        private String stopScript;
        private String[] stopScriptArgs;
        /**
         * Last-modified time of the env file at its last load, or 0 when no env file was found;
         * updateEnvInfo reloads whenever the file's current time differs.
         */
        private long evnFileUpdateTime = 0;
        /**
         * Successful restarts since the last GOOD result; once it reaches the configured
         * concerning times, failures report BAD with the alarm. It is reset to 0 on GOOD, a failed
         * restart, a failed config reload, and when a stop is seen before restarting.
         */
        private int concerningTimes = 0;
        /**
         * Set once restartProcess has sent event 12065, so the event goes out once per failure
         * episode; cleared when a check returns GOOD.
         */
        private boolean isSendEvent = false;

        public ProcessHealthMonitorThread(Process process) {
            super(THREAD_NAME_PREFIX + process.getName());
            
            this.stopped = false;
            this.process = process;
        }
        
        /**
         * 停止执行函数.
         */
        public void stopExecution() {
            // Only sets the flag; stopHealthMonitor follows it with notifyAll on the process so a
            // waiting thread sees it promptly.
            stopped = true;
        }

        @Override
        public void run() {

            // Calls startRun again whenever it returns or throws until stopped is set. A throw,
            // such as a missing conf directory in populateInfo, marks BAD first. startRun returns
            // early when no checkers are configured, and the next pass then begins at once.
            while(!stopped) {
            	try {
                    startRun();
                } catch (Throwable e) {
                    LOG.warn("Exception occured" , e);
                    changeProcessState(ProcessHealthState.BAD);
                }
            }
        }
        
        /**
         * Each pass reloads configuration, builds the checker list and then polls until stopped.
         * The pre-init window runs from healthCheckStarted for preInitDelay ms. Inside it, a
         * failed PID availability check goes to the restart logic while a failed health check only
         * marks CONCERNING, or BAD once the restart limit is reached. Outside it, every failed
         * check counts toward a restart.
         */
        public void startRun() throws Exception{
        	//进程监测初始化信息；
        	populateInfo();
            processName = process.getName();

			//监测时间间隔(默认取3000)，如果processInfo中配置了则取配置的值；
            int healthCheckInterval = conf.getInt("om.nodeagent.healthmonitor.interval", 3000);
			//配置信息中增加监测时间间隔;
			int monitorCheckInterval = processInfo.getMonitorCheckIntervals();
            if(monitorCheckInterval != 0) {
                LOG.info("processName {} monitorCheckInterval = {}.", processName , monitorCheckInterval);
                healthCheckInterval = monitorCheckInterval;
            }

            long preInitDelay = processInfo.getMonitoringPreInitDelay();

            ProcessHealthChecker availablityChecker = null;
            // The PID availability checker is only consulted inside the pre-init window; without a
            // PID file location it stays null and that window treats availability as GOOD.
            if(StringUtils.isEmpty(processInfo.getMonitoringPidFileLocation())) {
            	LOG.info("PID based availability check is not applicable for process, as PidFileLocation {} is not "
                		+ "configured OR healthchecker itself is of PID Type[{}] {}", processInfo.getMonitoringPidFileLocation(),
                		processInfo.getMonitoringType(), processName);
            } else {
                availablityChecker = processHealthCheckerFactory.getHealthChecker(MonitoringType.PID);
            }

            List<MonitoringType> monitoringTypes = processInfo.getMonitoringTypes();

            // Types the factory has no checker for are dropped; if none remain, startRun returns
            // and run calls it again.
            List<ProcessHealthChecker> healthCheckers = getHealthCheckersByTypes(monitoringTypes);
            if (CollectionUtils.isEmpty(healthCheckers)) {
            	LOG.warn("The process {} not config healthMonitor.", processName);
            	return;
            }

            // Start of the pre-init window; it is reset whenever a restart brings currentTimes
            // back to 0.
            long healthCheckStarted = System.currentTimeMillis();

            int currentTimes = 0;
            // Consecutive failed checks since the last restart or GOOD result, compared against
            // the recheck times in checkAndRestartProcess.
            int allowedContinuousRestartTimes = processInfo.getMonitorConcerningTimes();

            while (!serviceStopped && !stopped) {
            	try {
					synchronized (process) {
						// The timed wait serves as the check interval, and a notifyAll on the
						// process ends it early; the flags are read again right after it.
						process.wait(healthCheckInterval);
					}

					//当前请求或者Instance的ServiceStop请求进行停止；
					if (stopped || serviceStopped) {
						LOG.info("monitor be stopped. stopped({}), serviceStopped({})", stopped, serviceStopped);
						return;
					}

					if (processInfo == null) {
						LOG.error("processInfo is null.");
						populateInfo();
					}

					//非服务类，需要监控env文件内容是否发生过变化；
					if (ProcessType.NON_SERVICE == processInfo.getProcessType()) {
						updateEnvInfo();
					}

					long currentTime = System.currentTimeMillis();
					// The currentTime > healthCheckStarted test keeps a clock moved backwards from
					// counting as inside the window. Example: with preInitDelay 60000 and a start
					// at T, a check at T+20000 is inside the window, while one at T+70000 takes
					// the normal branch.
					if ((currentTime > healthCheckStarted) && (currentTime - healthCheckStarted < preInitDelay)) {
						// Without a PID checker, availability defaults to GOOD with cause
						// Integer.MAX_VALUE, so only the health checkers decide the result in the
						// window.
						ProcessHealthStatus processStatus = new ProcessHealthStatus()
								.setState(ProcessHealthState.GOOD.toString())
								.setAlarmCauseCode(Integer.MAX_VALUE);

						if (availablityChecker != null)
							processStatus = availablityChecker.checkHealth(processInfo);

						if (ProcessHealthState.GOOD.toString().equalsIgnoreCase(processStatus.getState())) {
							processStatus = getHealthCheckResult(healthCheckers);
							// Non-service processes are forced to GOOD, so for them only the PID
							// availability check can lead to a restart, and only inside the
							// window.
							if (ProcessType.NON_SERVICE == processInfo.getProcessType()) {
								processStatus.setState(ProcessHealthState.GOOD.toString());
							}

							if (ProcessHealthState.GOOD.toString().equalsIgnoreCase(processStatus.getState())) {
								//第一次或后续状态OK，需要changeProcessState；
								currentTimes = 0;
								// Zeroing preInitDelay closes the window after the first GOOD
								// result, so later checks take the normal branch until a restart
								// reopens it.
								preInitDelay = 0; 
								concerningTimes = 0;
								isSendEvent =false;
								changeProcessState(ProcessHealthState.GOOD);

								LOG.info("First time Health checker return positive in preInit state for the process {}, "
										+ "So now expiring pre init period.", processName);
							} else {
								// Compares with the count left by earlier restarts; with
								// concerning times 3, after three restarts a further failed check
								// in the window reports BAD and sends the alarm instead of
								// CONCERNING.
								if (concerningTimes >= allowedContinuousRestartTimes) {
									changeProcessStateToBad(ProcessHealthState.BAD, processStatus.getAlarmCauseCode());
									LOG.info("Health checker is in preInit state for the process {} "
											+ " and concerningTimes is greatter than allowed times."
											+ " So reporting health check failure as BAD.isSendEvent is {}",
											processName);
								} else {
									changeProcessState(ProcessHealthState.CONCERNING);

									LOG.info("Health checker is in preInit state for the process {},"
											+ "So reporting health check failure as CONCERNING only."
											+ "Process restart will happen after passing out pre init delay time :{}",
											processName, processInfo.getMonitoringPreInitDelay() );
								}
							}
						} else {
							// A return of 0 means a restart succeeded or a stop was seen, so the
							// pre-init window is reopened from now with the configured delay,
							// giving the restarted process time to come up before failures count
							// again.
							currentTimes = checkAndRestartProcess(currentTimes, processStatus.getAlarmCauseCode());
							if (currentTimes == 0) {
								healthCheckStarted = System.currentTimeMillis();
								preInitDelay = processInfo.getMonitoringPreInitDelay();
							}

							// A restart that brings concerningTimes up to the limit leaves the
							// state unchanged inside checkAndRestartProcess; this check then
							// reports BAD and sends the alarm.
							if (concerningTimes >= allowedContinuousRestartTimes) {
								changeProcessStateToBad(ProcessHealthState.BAD, processStatus.getAlarmCauseCode());
								LOG.info("Health checker is in preInit state for the process {},"
										+ "and concerningTimes is greatter than allowed times."
										+ " So reporting health check failure as BAD.",
										processName);
							} 
						}
					} else {
						ProcessHealthStatus processStatus = getHealthCheckResult(healthCheckers);
						//非服务类进程，状态置为GOOD；
						if (ProcessType.NON_SERVICE == processInfo.getProcessType()) {
							processStatus.setState(ProcessHealthState.GOOD.toString());
						}

						if (ProcessHealthState.GOOD.toString().equalsIgnoreCase(processStatus.getState())) {
							currentTimes = 0;
							concerningTimes = 0;
							isSendEvent =false;
							changeProcessState(ProcessHealthState.GOOD);
						} else {
							// Same restart and BAD escalation as inside the window, except that
							// the limit is read from processInfo again, which the restart path may
							// have just reloaded.
							currentTimes = checkAndRestartProcess(currentTimes, processStatus.getAlarmCauseCode());
							if (currentTimes == 0) {
								healthCheckStarted = System.currentTimeMillis();
								preInitDelay = processInfo.getMonitoringPreInitDelay();
							}

							if (concerningTimes >= processInfo.getMonitorConcerningTimes()) {
								changeProcessStateToBad(ProcessHealthState.BAD, processStatus.getAlarmCauseCode());
								LOG.info("Health checker for the process {}, and concerningTimes is greatter than"
										+ " allowed times. So reporting health check failure as BAD.", processName);
							}
						}
					}
				} catch (Exception t) {
					// A failure within one poll marks BAD without sending the alarm, and the loop
					// goes on to the next wait.
					LOG.warn("Exception occured ", t);
					changeProcessState(ProcessHealthState.BAD);
				}
			}

            // Reached only when a flag is found set at the loop head, i.e. it changed during a
            // poll; a flag seen right after the wait returns earlier without this UNKNOWN update.
            LOG.info("Health checker is stopped for the process {} marking state as UNKNOWN", processName);
            changeProcessState(ProcessHealthState.UNKNOWN);
        }

        /**
         * Runs every checker even after one reports BAD and returns the last BAD status seen;
         * other states are ignored. Example: A BAD with cause 1, B GOOD, C BAD with cause 2 gives
         * C's status. With no BAD result, the default GOOD with cause Integer.MAX_VALUE is
         * returned.
         */
        private ProcessHealthStatus getHealthCheckResult(List<ProcessHealthChecker> healthCheckers) {
			ProcessHealthStatus processHealthStatus = new ProcessHealthStatus()
					.setState(ProcessHealthState.GOOD.toString())
					.setAlarmCauseCode(Integer.MAX_VALUE);

			for (ProcessHealthChecker checker : healthCheckers) {
				//各check项校验返回不能立即返回，需要所有校验对象校验后，返回状态为NG，则认为NG。
				ProcessHealthStatus status = checker.checkHealth(processInfo);
				if (ProcessHealthState.BAD.toString().equalsIgnoreCase(status.getState())) {
					LOG.info("checker is {},status is {}", checker, status.getState());
					processHealthStatus = status;
				}
			}

			return processHealthStatus;
		}

		/**
		 * The factory is asked twice per type; a null result skips that type, and an empty type
		 * list yields an empty list.
		 */
		private List<ProcessHealthChecker> getHealthCheckersByTypes(
				List<MonitoringType> monitoringTypes) { 
			List<ProcessHealthChecker> healthCheckers = new ArrayList<ProcessHealthChecker>();

			for (MonitoringType type : monitoringTypes) {
				if (processHealthCheckerFactory.getHealthChecker(type) != null) {
					healthCheckers.add(processHealthCheckerFactory.getHealthChecker(type));
				}
			}

			return healthCheckers;
		}

		/**
		 * env文件发生变化时，重新加载进程的环境变量.
		 * @throws IOException 
		 */
		private void updateEnvInfo() throws IOException {
			//env文件内容发生变化，需要重新load；
			String confDir = process.getConfDir();
			// Only called for NON_SERVICE processes. A missing env file is logged and leaves the
			// current env. Testing lastModified for inequality rather than order also reloads when
			// the file is replaced by an older one.
			File envFile = ConfigurationUtil.getEnvFileInfoForProcess(confDir);
			if (envFile == null) {
    			LOG.error("EVN file is null!");
				return ;
    		}

			if(envFile.lastModified() != evnFileUpdateTime) {
				LOG.warn("EVN file change, relaod it, ENF FILE=" + FileUtil.getCanonicalPath(envFile));
				envForProcess = ConfigurationUtil.getEnvForProcess(process.getConfDir());
                processInfo.setEnvForProcess(envForProcess);
				evnFileUpdateTime = envFile.lastModified();
			}
		}

		/**
		 * Counts consecutive failures and restarts at the recheck threshold. Example with recheck
		 * times 3: the first and second failures return 1 and 2 and mark CONCERNING; the third
		 * reloads config, stops and starts the process, and returns 0 on success. A failed restart
		 * marks BAD with the alarm and returns the count unchanged, so the next failure tries the
		 * restart again.
		 */
		private int checkAndRestartProcess(int currentTimes, int alarmCause) throws Exception {
			++currentTimes;

			LOG.warn("Availability/Health check negative for the process {} for times:{}, recheckTimes:{}.",
					processName, currentTimes, processInfo.getMonitorRecheckTimes());

			if (currentTimes >= processInfo.getMonitorRecheckTimes()) {

				// A reload failure marks BAD and sends the alarm, but the restart below still runs
				// with the scripts from the last successful load.
				try {
					populateInfo();
				} catch (Exception e) {
					LOG.warn("To get process {} configurations failed, Marking health state BAD.", processName);
					concerningTimes = 0;
					changeProcessStateToBad(ProcessHealthState.BAD, alarmCause);
				}
				
				//如果service或instance(进程)是停止的，不再需要进行重启动作;
				if (serviceStopped || stopped) {
					LOG.info("service or instance is stopped,no need to restart Process :{}.", processName);
					concerningTimes = 0;
					changeProcessState(ProcessHealthState.UNKNOWN);
					return 0;
				}

				if (restartProcess()) {
					LOG.info("Process {} restarted successfully.", processName);
					// For PID-based checks the restarted process is added to the PID utility's
					// start-time map; a failure there is only logged and does not change the
					// outcome.
					if (PIDHealthCheckerUtil.isPIDHealthCheck(processInfo)) {
						LOG.info("Add instanceId and startTime in restart process.");
						if (!PIDHealthCheckerUtil.addToStartTimeMap(processInfo)) {
							LOG.error("Failed to add id to instanceId-startTime map.");
						}
					}

					++concerningTimes;
					// At the limit the state is left as it is for the caller, which reports BAD
					// with the alarm.
					if (concerningTimes < processInfo.getMonitorConcerningTimes()) {
						changeProcessState(ProcessHealthState.CONCERNING);
					}
					currentTimes = 0;
					
				} else {
					LOG.warn( "Health Checker failed to restart process " + processName
							+ ", Marking health state BAD. isSendEvent is {}", isSendEvent);
					concerningTimes = 0;
					changeProcessStateToBad(ProcessHealthState.BAD, alarmCause);
				}

			} else {
				LOG.info("Ignoring Availability/Health check negative for the process {} for times:{}",
						processName, currentTimes);
				// Below the recheck threshold nothing is restarted; the state becomes CONCERNING
				// unless the restart limit has already been reached, in which case the caller
				// reports BAD.
				if (concerningTimes < processInfo.getMonitorConcerningTimes()) {
					changeProcessState(ProcessHealthState.CONCERNING);
				}
			}

			return currentTimes;
		}

		/**
		 * Throws when the conf directory or its ProcessInfo is missing, leaving all fields from
		 * the previous load in place. Otherwise it replaces processInfo, the env, the env
		 * timestamp and both scripts.
		 */
		private void populateInfo() throws Exception {
			String confDir = process.getConfDir();
    		File confDirFile = new File(confDir);
    		if (!confDirFile.exists()) {
    			String errorMsg = String.format(Locale.ENGLISH,
				   		"The %s process configuration directory %s is not exist.",
    	                processName,
    	                confDir);
    			LOG.error(errorMsg);
    			throw new Exception(errorMsg);
    		}
    		
    		ProcessInfo tmpProcessInfo = ConfigurationUtil.getProcessInfo(confDir);
			if (tmpProcessInfo == null) {
    			String errorMsg = String.format(Locale.ENGLISH,
			   		"Can not find the %s process info from the directory %s.",
	                processName,
	                confDir);
       			LOG.error(errorMsg);
    			throw new Exception(errorMsg);
    		}
        		
        	processInfo = tmpProcessInfo;
			// The env is loaded before the scripts because replacePlaceHolders takes it, together
			// with the args, as input.
			envForProcess = ConfigurationUtil.getEnvForProcess(confDir);
			File evnFile = ConfigurationUtil.getEnvFileInfoForProcess(confDir);
    		evnFileUpdateTime = (evnFile == null) ? 0 : evnFile.lastModified();

            startScript = processInfo.getStartScript();
            if(CollectionUtils.isNotEmpty(processInfo.getStartScriptArgs())) {
                startScriptArgs = processInfo.getStartScriptArgs().toArray(new String[0]);
            }
            //替换start脚本路径中的占位符；
            startScript = ConfigurationUtil.replacePlaceHolders(startScript, startScriptArgs, envForProcess,
                    process, nodeContext);

            stopScript = processInfo.getStopScript();
            if(CollectionUtils.isNotEmpty(processInfo.getStopScriptArgs())) {
                stopScriptArgs = processInfo.getStopScriptArgs().toArray(new String[0]);
            }
            //替换stop脚本路径中的占位符；
            stopScript = ConfigurationUtil.replacePlaceHolders(stopScript, stopScriptArgs, envForProcess,
                    process, nodeContext);
		}

        /**
         * Restarts the failed process.
         */
		private boolean restartProcess() {

			// Sends event 12065 at level 3 only on the first restart of a failure episode, then
			// stops and starts the process. A stop failure is only logged and the start still
			// runs; only the start result decides success.
			LOG.info("Restarting the process ,send a event {}." , processName);

			//先上报事件，再重启；事件上报后，在进程恢复正常前不再上报;
			AlarmHandle ah = new AlarmHandle();
			String addition = "";
			String locationInfo = getLocationInfo();
			int alarmLevel = 3;

			if (!isSendEvent) {
				LOG.info("send event, 12065, addition is {},location is {},isSendEvent", addition, locationInfo, isSendEvent);
				ah.sendEvent(12065L, alarmLevel, addition, locationInfo);
			}
			
			isSendEvent = true;
			
			if(!stopProcess()) {
				LOG.warn("Ignoring Stop failure for process restart of " + processName);
			}

			if (startProcess()) {
				LOG.info("Restart successful for the process {}", processName);
				return true;
			}
			return false;
		}

        private boolean startProcess() {
			// Tags the process with the health-check start scene before running its start; any
			// non-zero exit code counts as failure and the result is logged.
			process.setCommandOptionType(OperateScene.HEALTH_CHECK_START.toString());
			ScriptExecutionResult result = process.start();
			if (result.getExitCode() != 0) {
				LOG.error("Process start for process " + processName + " has failed." + "Result: " + result);
				return false;
			} 
			return true;
		}

		private boolean stopProcess() {
			// Mirrors startProcess with the stop scene, which is also passed to stop itself;
			// restartProcess only logs a false return.
			process.setCommandOptionType(OperateScene.HEALTH_CHECK_STOP.toString());
			ScriptExecutionResult result = process.stop(OperateScene.HEALTH_CHECK_STOP.toString());
			if (result.getExitCode() != 0) {
				LOG.error("Process stop for process " + processName + " has failed." + "Result: " + result);
				return false;
			}
			return true;
		}
    	
		private void changeProcessState(ProcessHealthState state) {
			// The stored state is compared case-insensitively, and the alarm is cleared only on a
			// change to GOOD, so repeated GOOD results do not clear it again; the state itself is
			// written on every call.
			String oldhealthState = process.getProcessStatus().getHealthState().toString();
			if (!state.toString().equalsIgnoreCase(oldhealthState)) {
				if (state == ProcessHealthState.GOOD) {
					//健康监测恢复为OK时，清除历史告警;
					String locationInfo = getLocationInfo();
					alarmHandle.clearAlarm(PROCESS_DOWN_ALARM_ID, locationInfo,
							processInfo.getServiceName());
				}
				LOG.info("{} state changed from {} to {}", processName, oldhealthState, state);
			}
			
			process.getProcessStatus().setHealthState(state.toString());
		}
		
		private void changeProcessStateToBad(ProcessHealthState state, int alarmCause) {
			// Unlike changeProcessState, this sends the alarm on every BAD call, not just on a
			// change, so each failed check past the restart limit sends it again; it also stores
			// the full health status with the cause code.
			if (state == ProcessHealthState.BAD) {
				//上报进程故障告警;
				String locationInfo = getLocationInfo();
				alarmHandle.sendAlarm(PROCESS_DOWN_ALARM_ID, alarmCause, "", locationInfo,
						PROCESS_DOWN_ALARM_LEVEL, processInfo.getServiceName());
			}
			
			process.getProcessStatus().setHealthState(state.toString());

			ProcessHealthStatus hs = new ProcessHealthStatus()
				.setState(state.toString())
				.setAlarmCauseCode(alarmCause);
	        
	        process.getProcessStatus().setProcessStatus(hs);
		}

		private String getLocationInfo() {
			// Builds "service;role;host;" with a trailing separator; the same form is used to send
			// and clear the process-down alarm and for the restart event.
			String hostName = AlarmUtil.getHostName();
			String locationInfo = new StringBuffer()
					.append(processInfo.getServiceName())
					.append(";")
					.append(processInfo.getRoleName())
					.append(";")
					.append(hostName)
					.append(";").toString();

			return locationInfo;
		}
	}

    /**
     * 进程状态监测类.
     */
    private class ProcessHaStatusMonitorThread extends Thread {
    	
    	/**
    	 * Interval between HA polls; the poll waits on the process, so a notifyAll on it shortens
    	 * the interval.
    	 */
    	private static final int HA_CHECK_WAIT_TIME = 10 * 1000;
    	
    	private Process process;
    	private ProcessInfo processInfo;
    	
    	/** HA状态监控请求停止标志位. */
        private volatile boolean stopped = false;

        public ProcessHaStatusMonitorThread(Process process) {
            this.process = process;
            // ProcessInfo is read once here and not reloaded; picking up configuration changes
            // needs a new thread from startProcessMonitoring.
            processInfo = ConfigurationUtil.getProcessInfo(process.getConfDir());
        }

        @Override
        public void run() {
            while (!serviceStopped && !stopped) {
                try {
                	// The checker is looked up on every poll; the web UI address is published
                	// before the null test, so a process without an HA checker still gets its
                	// address written once before the thread ends.
                	ProcessHaChecker haChecker = processHaCheckerFactory.getHaChecker(processInfo.getHaCheckType());
                	
                    //webUI可能会改变，map中的值得是缓存值，后续可能需要一直刷，不能一次性写入值到map中，需要每次都重新更新；
                    process.getProcessStatus().setWebUIAddress(processInfo.getMonitorWebUI());
					
					if (haChecker == null) {
						LOG.info("This process {} do not support ha.", processInfo.getProcessName());
						return;
					}

                    ProcessHAState haState = haChecker.getHaStatus(processInfo);
                    //此处haState有可能为空;
                    if (haState != null) {
                        // This reads the HA state stored by the previous poll, before the new one
                        // is written. If the last poll saw STANDBY, the service status is reset
                        // even when the process is now ACTIVE; if it saw ACTIVE, it is kept even
                        // when the process is now STANDBY.
                        if (!ProcessHAState.ACTIVE.toString().equals(process.getProcessStatus().getHaStatus())) {
                            //非Active状态时，重置serviceStatus为NA;
                            EntityHealthStatus serviceStatus = new EntityHealthStatus()
                                    .setState(EntityHealthState.NA)
                                    .setAlarmCauseCode(Integer.MAX_VALUE);
                            process.getProcessStatus().setServiceStatus(serviceStatus);
                        }

                        LOG.debug("Process:{}, haStatus={}", processInfo.getProcessName(), haState);
                        process.getProcessStatus().setHaStatus(haState.toString());
                    }
                } catch (Throwable e) {
                    LOG.error("", e);
                }
                
                // The timed wait on the process is the poll interval, and a notifyAll on the
                // process ends it early; an interrupt is only logged and the loop continues.
                try {
                	synchronized (process) {
                		process.wait(HA_CHECK_WAIT_TIME);
                	}
				} catch (InterruptedException e) {
					LOG.error(e.toString(), e);
				}
            }
        }

        /**
         * 停止执行函数.
         */
        public void stopExecution() {
            stopped = true;
        }
    }

    /**
     * Service状态监测类.
     */
    private class ServiceCheckThread extends Thread {
    	/**
    	 * Period used when the configured service check period is zero or negative.
    	 */
    	private static final long DEFAULT_PERIOD_TIME = 30 * 1000;
    	
    	private Process process;
    	private ProcessInfo processInfo;
    	
    	/** 停止标志，调用stopExecution后设置成true，重新启用监测时设置成false; */
        private volatile boolean stopped = false;

        public ServiceCheckThread(Process process) {
            this.process = process;
            // ProcessInfo is read once; startServiceCheckThread updates its env in place when the
            // thread is reused.
            processInfo = ConfigurationUtil.getProcessInfo(process.getConfDir());
        }
        
        public Process getProcess() {
        	return this.process;
        }

        @Override
        public void run() {
        	// Without a ProcessInfo the thread ends at once, but its map entry stays.
        	if (processInfo == null) {
        		LOG.error("The processInfo is null.");
        		return ;
        	}
        	
        	long serviceCheckPeriod = processInfo.getServiceCheckPeriod();
        	if (serviceCheckPeriod <= 0) {
        		serviceCheckPeriod = DEFAULT_PERIOD_TIME;
        	}

        	LOG.info("Start to check service status of the process {}.", processInfo.getProcessName());
        	// The first check waits the delay plus one period; with a delay of 10000 and the
        	// default period that is 40000 ms. An interrupt during this sleep ends the thread.
        	long serviceCheckDelay = processInfo.getServiceCheckDelay();
        	try {
        		//初始访问时，不能立即访问，需要延迟一段时间;
        		LOG.info("Sleep {} ms ", serviceCheckDelay + serviceCheckPeriod);
        		Thread.sleep(serviceCheckDelay + serviceCheckPeriod);
        	} catch (InterruptedException e1) {
        		LOG.error("delay exception:", e1);
        		return ;
        	}

            while(!serviceStopped) {
            	try {
            		if (stopped) {
            			//监测已停止，Service状态置为UNKNOWN;
            			LOG.warn("The process {} has been stopped, the serviceStopped is {}, the stopped is {}.",
            					processInfo.getProcessName(), serviceStopped, stopped);
            			EntityHealthStatus serviceStatus = new EntityHealthStatus()
								.setState(EntityHealthState.UNKNOWN)
								.setAlarmCauseCode(Integer.MAX_VALUE);
            			
                        process.getProcessStatus().setServiceStatus(serviceStatus);
            		} else {
    	            	ServiceStatusChecker serviceHealthChecker = 
    	            			processServiceCheckerFactory.getServiceChecker(processInfo.getServiceCheckType());
    	        		// A missing checker ends the thread while its map entry stays, so clearing
    	        		// stopped afterwards does not resume checks; only a newly started thread
    	        		// does.
    	        		if(serviceHealthChecker == null) {
    	        			LOG.info("This process {} do not support service health check.", processInfo.getProcessName());
    	        			return;
    	        		}
    	        		
    	        		EntityHealthStatus serviceStatus = serviceHealthChecker.checkServiceStatus(processInfo);
    	        		
    	        		//服务或实例已停止时，不再更新状态;
    	        		if ((!serviceStopped) && (!stopped)) {
    	        			process.getProcessStatus().setServiceStatus(serviceStatus);
    	        		}

                        LOG.debug("The process {} status is {}", processInfo.getProcessName(), serviceStatus);
            		}
                } catch (Throwable e) {
                    LOG.error("", e);
                }
                
                try {
                	// An interrupt here ends the loop; this is how stopOldThreadAndStartNewOne and
                	// a removing stop end the thread.
                	sleep(serviceCheckPeriod);
				} catch (InterruptedException e) {
					LOG.error(e.toString(), e);
					break;
				}
            }
        }

        /**
         * 停止执行函数.
         */
        public void stopExecution() {
            stopped = true;
        }
    }
}
