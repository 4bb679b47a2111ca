/*
 * Keeps shared, static snapshots of this node's installed processes and their resource data. It
 * refreshes them once at startup and then on a fixed schedule. Each refresh runs in order:
 * loadProcessAndResourceInfo reads the installed processes, getProcessInfoPid resolves a PID for
 * each started process and stores the function-script output, and then getProcessData builds
 * per-process records and runs hostProcess.sh for resource usage. getProcessData reads the pidMap
 * filled in the same pass, so the two calls must stay in this order. All state is static, so the
 * Spring bean and the getInstance object share it. Readers such as HostResourceEngine copy
 * processInfoMap under its own lock.
 */
package com.huawei.bigdata.om.agent.services;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.monitoring.healthchecker.PIDHealthCheckerUtil;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ProcessData;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 描述：host接口查询信息
 * <p>
 * 实现功能：host接口查询信息
 */
@Service
public class HostQueryPidInstance {
	private static final Logger LOG = LoggerFactory.getLogger(HostQueryPidInstance.class);
	/**
	 * Built once at class load and returned by getInstance; it reads the same static data as the
	 * bean that Spring runs.
	 */
	private static HostQueryPidInstance hostQueryPidInstance = new HostQueryPidInstance();
	/**
	 * One thread runs every scheduled refresh, so scheduled runs never overlap each other.
	 */
	private ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
	private final static String SPLIT_SYMBOL = ",";
	/**
	 * Selector passed to ToolUtils.getShellResult together with the PID list.
	 */
	private final static String FUCTION_PROCESS = "f1";
	/**
	 * Output of getShellResult for the current PID list; replaced on each refresh and read through
	 * getResult.
	 */
	private static String fuctionResult = "";
	/**
	 * Trimmed output of hostProcess.sh for the started processes' PIDs.
	 */
	private static String processResult = "";
	/**
	 * Maps PID to process info for started processes. The map object itself is the lock that
	 * getProcessInfoPid and its readers share.
	 */
	private static Map<String, ProcessInfo> processInfoMap = new HashMap<>();
	/**
	 * Maps a process config directory to its resolved PID; filled in getProcessInfoPid and read in
	 * getProcessData.
	 */
	private static Map<String, String> pidMap = new HashMap<>();
	private final static String SHELL_NAME = EnvUtil.getNodeAgentHome() + "/bin/pluginScript/hostProcess.sh";
	/**
	 * Third '_'-separated part of a process name; stopped processes with these parts get no
	 * record.
	 */
	private static List noServiceList = new ArrayList<String>(Arrays.asList("meta", "KerberosClient", "SlapdClient"));
	/**
	 * Last non-empty installed-process map seen by a refresh.
	 */
	private static Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> hostProcessMap = Maps.newConcurrentMap();
	/**
	 * Cleared and refilled by each getProcessData call; read through getHostProcessInfos.
	 */
	private static List<ProcessData> hostProcessInfos = Lists.newArrayList();
	@Autowired
	private NodeContext nodeContext;
	@Autowired
	private Configuration conf;

	private HostQueryPidInstance() {
	}

	public static HostQueryPidInstance getInstance(){
		return hostQueryPidInstance;
	}

	/*初始化监控信息参数*/
	@PostConstruct
	public void initMethod()
	{
		// 拉起服务时，首次获取一次进程和资源信息
		loadProcessAndResourceInfo();
		// Defaults are a 10 s first delay and then a run every 60 s. At a fixed rate, a run that
		// overruns its period delays the next one rather than overlapping it.
		int initialDelay = conf.getInt("host.query.pid.instance.initial.delay", 10);
		int period = conf.getInt("host.query.pid.instance.period", 60);
		service.scheduleAtFixedRate(new SchedulePidObserver(), initialDelay, period, TimeUnit.SECONDS);
	}

	@PreDestroy
	private void destroyMethod()
	{
		// Interrupts a refresh that is running and drops pending runs.
		service.shutdownNow();
	}
	/**
	 * 纳管进程信息加载
	 * 根据配置文件存储的纳管进程的 confDir信息，获取对应的进程信息，并结合 pidMap 封装进程数据
	 * meta、KerberosClient和SlapdClient 非启动状态时不做封装
	 */
	private void getProcessData(final Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> processMap) {
		// Builds two kinds of records. A non-started process with known info gets a record without
		// a PID, unless its name part is excluded. A started process gets a record with its PID
		// only if pidMap has an entry for its config directory. Started processes without a PID
		// get no record.
		hostProcessInfos.clear();
		// Local map that shadows the static processInfoMap; the static one is not touched here.
		Map<String, ProcessInfo> processInfoMap = new HashMap();
		List<String> pidList = new ArrayList();
		for (Map.Entry<String, com.huawei.bigdata.om.controller.api.common.process.Process> entry : processMap.entrySet()) {
			com.huawei.bigdata.om.controller.api.common.process.Process process = entry.getValue();
			// 根据confDir查询对应进程的配置信息
			ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(process.getConfDir());
			// 非启动状态文件无法采集，需要进行特殊处理
			if (!isProcessStarted(processInfo)) {
				// A null processInfo is skipped. For x_y_meta the third part, meta, is checked;
				// names with fewer than three '_'-separated parts are not checked.
				if (processInfo == null) {
					continue;
				}
				String[] processNameList = processInfo.getProcessName().split("_");
				if(processNameList.length > 2 && noServiceList.contains(processNameList[2])){
					continue;
				}
				ProcessData hostProcessInfo = getProcessInfo(processInfo);
				hostProcessInfos.add(hostProcessInfo);
				continue;
			}
			// 获取pid对应的进程配置信息
			if (pidMap.get(process.getConfDir()) != null) {
				processInfoMap.put(pidMap.get(process.getConfDir()), processInfo);
				pidList.add(pidMap.get(process.getConfDir()));
			}
		}
		// 已启动且有pid的进程封装
		for (Map.Entry<String, ProcessInfo> entry : processInfoMap.entrySet()) {
			ProcessData hostProcessInfo = getProcessInfo(entry.getValue());
			hostProcessInfo.setProcessId(entry.getKey());
			hostProcessInfos.add(hostProcessInfo);
		}
		// 查询主机节点的资源占用率
		processResult = ShellUtil.getResult(getProcessDataCmd(pidList)).trim();
	}

	/**
	 * Returns the live static map, which changes during a refresh; copy it while holding the
	 * processInfoMap lock.
	 */
	public Map<String, String> getPidMap() {
		return pidMap;
	}

	public Map<String, ProcessInfo> getProcessInfoMap() {
		return processInfoMap;
	}

	public Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> getHostProcessMap(){
		return hostProcessMap;
	}

	private boolean isProcessStarted(ProcessInfo processInfo) {
		boolean isStarted;
		// Null info or any state other than STARTED counts as not started.
		if (processInfo != null && ProcessOperationalState.STARTED == processInfo.getOperationalState()) {
			isStarted = true;
		} else {
			isStarted = false;
		}
		return isStarted;
	}

	private class SchedulePidObserver implements Runnable{
		@Override
		public void run() {
			loadProcessAndResourceInfo();
		}

	}

	public String getResult(){
		return fuctionResult;
	}

	public String getProcessResult(){
		return processResult;
	}

	public List<ProcessData> getHostProcessInfos(){
		return hostProcessInfos;
	}

	/**
	 * Clears and rebuilds the static pidMap and processInfoMap under the lock of processInfoMap, so
	 * readers that take the same lock see them whole.
	 */
	public void getProcessInfoPid(final Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> processMap) {
		//获取对应的进程监控信息
		StringBuilder pidBuilder = new StringBuilder();

		synchronized (processInfoMap) {
			pidMap.clear();
			processInfoMap.clear();

			for (Map.Entry<String, com.huawei.bigdata.om.controller.api.common.process.Process> entry : processMap.entrySet()) {
				com.huawei.bigdata.om.controller.api.common.process.Process process = entry.getValue();
				ProcessInfo processInfo = ConfigurationUtil.getHostResourceProcessInfo(process.getConfDir());
				// 非启动状态的进程不获取pid
				if (!isProcessStarted(processInfo)) {
					continue;
				}
				String processPID = PIDHealthCheckerUtil.getPIDByConfDir(process.getConfDir());
				// 获取不到pid的进程跳过
				if (StringUtils.isEmpty(processPID)) {
					continue;
				}
				pidMap.put(process.getConfDir(), processPID);
				processInfoMap.put(processPID, processInfo);
				// For PIDs 101 and 202, this builds "101,202,", and the trailing comma is passed
				// on unchanged.
				pidBuilder.append(processPID).append(SPLIT_SYMBOL);
			}
		}

		// Runs after the lock is released, so for a moment the maps can be newer than this result.
		fuctionResult = ToolUtils.getShellResult(pidBuilder, FUCTION_PROCESS);

	}

	public void loadProcessAndResourceInfo(){
		Map<String, com.huawei.bigdata.om.controller.api.common.process.Process> processMap = nodeContext.getInstalledProcesses();
		// An empty installed set leaves every earlier result in place.
		if (processMap.isEmpty()) {
			return;
		}
		hostProcessMap = processMap;

		// 获取对应的进程监控信息
		getProcessInfoPid(processMap);
		getProcessData(processMap);
	}

	public String getProcessDataCmd(final List<String> pidList) {
		String cmd = "";
		if (!pidList.isEmpty()) {
			StringBuilder pidBuilder = new StringBuilder();
			for (String pid : pidList) {
				pidBuilder.append(pid).append(SPLIT_SYMBOL);
			}
			// Drops the last comma: PIDs ["101","202"] give "101,202", so the command is the
			// script path plus " 101,202".
			cmd = pidBuilder.substring(0,pidBuilder.length() - 1);
		}
		return SHELL_NAME + " " + cmd;
	}

	/**
	 * Copies name, state, role, service and instance ID; the caller sets the PID if there is one.
	 */
	private ProcessData getProcessInfo(ProcessInfo processInfo){
		ProcessData processData = new ProcessData();
		processData.setProcessName(processInfo.getProcessName());
		processData.setProcessStatus(processInfo.getOperationalState());
		processData.setRoleName(processInfo.getRoleName());
		processData.setServiceName(processInfo.getServiceName());
		processData.setInstanceId(processInfo.getInstanceId());
		return processData;
	}

}
