/*
 * Answers a host-resource maintenance request. For each process in a snapshot of the PID map, it
 * reads the service's log-collect.xml for log paths by role and the process's
 * monitorExternal.properties for a data path by role. It then gets disk information for both path
 * sets through the "f2" shell function. It packs these, together with the last PID function
 * output, into a JSON result on the response and marks it successful. Role name is the join key
 * throughout, so processes with the same role share paths. Several log paths for one role are
 * joined with "@"; shell input lists end each path with ",".
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.data.logcollect.Component;
import com.huawei.bigdata.om.controller.api.common.data.logcollect.Logtypes;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Configuration;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostProcessInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostResourceAgentResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Property;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 描述：获取监控数据
 * <p>
 * 实现功能：获取主机进程的日志目录、数据目录及其磁盘信息
 */
@Service
public class HostResourceEngine {
	private static final Logger LOG = LoggerFactory.getLogger(HostResourceEngine.class);

	/**
	 * Selector passed to ToolUtils.getShellResult for disk information on a comma-ended path list.
	 */
	private static final String FUCTION_DISK = "f2";
	/**
	 * Joins several log paths under one role; it also splits monitor.data.path into an XML file
	 * and a key.
	 */
	private static final String SPLIT = "@";
	private static final String SPLIT_SYMBOL = ",";

	private static final String ADAPTERS_HOME = EnvUtil.getAdaptersHome();
	private static final String MONITOR_DATA_PATH = "monitor.data.path";

	private static final String MONITOR_EXTERNAL = "monitorExternal.properties";
	/**
	 * Positions in the "file@key" split; a valid value splits into exactly two parts.
	 */
	private static final int XML_PATH = 0;
	private static final int XML_PATH_KEY = 1;
	private static final int XML_PATH_LENGTH = 2;

	public static final String LOGCOLLECT_FILE = "log-collect.xml";

	public void execute(MaintenanceActionResponse response) {
		HostResourceAgentResult hostResourceAgentResult = new HostResourceAgentResult();
		Map<String, String> roleAndlogUrl = new HashMap<>();
		Map<String, String> roleAndDataUrl = new HashMap<>();
		//1.获取对应的进程监控信息
		HostQueryPidInstance pidInstance = HostQueryPidInstance.getInstance();
		// A copy taken under the lock the refresh holds while it clears and refills the map.
		Map<String, ProcessInfo> processInfoMap;
		synchronized (pidInstance.getProcessInfoMap()) {
			processInfoMap = new HashMap<>(pidInstance.getProcessInfoMap());
		}

		//2.遍历pid，获取对应的服务信息
		for (Map.Entry<String, ProcessInfo> entry : processInfoMap.entrySet()) {
			ProcessInfo processInfo = entry.getValue();
			// For example, service S resolves to ADAPTERS_HOME/current/S/log/controller.
			String servCurrentHome = getServCurrentHome(processInfo.getServiceName());
			//2.1服务日志获取
			File logCollectFile = FileUtils.getFile(servCurrentHome, LOGCOLLECT_FILE);
			// A process skipped here also gets no data path, because that path is added only after
			// the log file parses.
			if (logCollectFile == null || !logCollectFile.isFile()) {
				LOG.warn(logCollectFile + " is not exist");
				continue;
			}
			Logtypes logCollectDef;
			try {
				// 序列化xml文件
				logCollectDef = XMLUtils.xmlToObject(logCollectFile, Logtypes.class);
			} catch (Exception e) {
				LOG.warn(servCurrentHome + " is invalid!", e);
				continue;
			}
			// 以 role 为key，将日志信息存储到map中
			getRoleAndLogUrl(roleAndlogUrl, processInfo, logCollectDef);

			//2.2监控数据文件获取
			roleAndDataUrl.put(processInfo.getRoleName(), getDataUrl(processInfo.getProcessName(), processInfo.getPackName()));
		}

		//2.3截止到目前已经获取到所有的log路径和monitorExternal路径，需要进行后续处理
		//A.获取monitorExternal内容
		Map<String, String> dataUrlMap = new HashMap<>();
		setDataUrlMap(roleAndDataUrl, dataUrlMap);
		//B.获取磁盘信息
		StringBuilder dataUrlDiskBuilder = getLogUrlBuilder(dataUrlMap);
		String dataUrlDisk = ToolUtils.getShellResult(dataUrlDiskBuilder, FUCTION_DISK);
		hostResourceAgentResult.setDataUrlDisk(dataUrlDisk);

		// 3.监控数据获取
		hostResourceAgentResult.setContent(pidInstance.getResult());

		// 4.log 数据获取
		StringBuilder logUrlBuilder = getLogUrlBuilder(roleAndlogUrl);
		// 4.1日志磁盘获取
		String disk = ToolUtils.getShellResult(logUrlBuilder, FUCTION_DISK);
		hostResourceAgentResult.setLogUrlDisk(disk);

		//5.结果进行随后的封装处理
		setResponse(response, hostResourceAgentResult, processInfoMap, roleAndlogUrl, dataUrlMap);
	}

	private void setDataUrlMap(Map<String, String> roleAndDataUrl, Map<String, String> dataUrlMap) {
		for (Map.Entry<String, String> entry : roleAndDataUrl.entrySet()) {
			File propertiesFile = new File(entry.getValue());
			// 判断file是否存在
			if (!propertiesFile.exists()) {
				LOG.error("propertiesFile {} is not exists", propertiesFile);
				continue;
			}
			Properties properties = FileUtil.loadProperties(entry.getValue());
			// 判断是否有相关内容
			String dataUrl = (String) properties.get(MONITOR_DATA_PATH);
			if (StringUtils.isEmpty(dataUrl)) {
				continue;
			}
			// 判断是否有@
			if (dataUrl.contains(SPLIT)) {
				// 判断 SPLIT 后长度
				String[] splitXmlPath = dataUrl.split(SPLIT);
				if (splitXmlPath.length != XML_PATH_LENGTH) {
					LOG.warn("splitXmlPath invalid!");
					continue;
				}
				String xmlPath = splitXmlPath[XML_PATH];
				String xmlKey = splitXmlPath[XML_PATH_KEY];
				File xmlPathFile = FileUtils.getFile(xmlPath);
				if (xmlPathFile == null || !xmlPathFile.isFile()) {
					LOG.warn(xmlPathFile + " is not exist");
					continue;
				}
				Configuration configuration;
				try {
					// 序列化xml文件
					configuration = XMLUtils.xmlToObject(xmlPathFile, Configuration.class);
				} catch (Exception e) {
					LOG.warn(xmlPath + " is invalid!", e);
					continue;
				}
				// If no property matches the key, the role gets no entry.
				for (Property property : configuration.getProperty()) {
					if (StringUtils.equals(xmlKey, property.getName())) {
						dataUrlMap.put(entry.getKey(), property.getValue());
					}
				}
			} else {
				dataUrlMap.put(entry.getKey(), dataUrl);
			}
		}
	}

	/**
	 * Builds one record per PID from the snapshot, adding log and data path lists by role before
	 * serializing the whole result to JSON.
	 */
	private void setResponse(MaintenanceActionResponse response, HostResourceAgentResult hostResourceAgentResult, Map<String, ProcessInfo> processInfoMap, Map<String, String> roleAndlogUrl, Map<String, String> dataUrlMap) {
		List<HostProcessInfo> hostProcessInfos = new ArrayList<>();
		for (Map.Entry<String, ProcessInfo> entry : processInfoMap.entrySet()) {
			HostProcessInfo hostProcessInfo = new HostProcessInfo();
			hostProcessInfo.setPid(entry.getKey());
			hostProcessInfo.setRoleName(entry.getValue().getRoleName());
			hostProcessInfo.setServiceName(entry.getValue().getServiceName());
			hostProcessInfo.setInstanceId(entry.getValue().getInstanceId());
			// A role without log paths gets neither list, even when a data path exists for it.
			if (roleAndlogUrl.get(hostProcessInfo.getRoleName()) != null) {
				getLogUrl(roleAndlogUrl, hostProcessInfo, entry.getValue().getRoleName());
				getDataUrl(dataUrlMap, hostProcessInfo, entry.getValue().getRoleName());
			}
			hostProcessInfos.add(hostProcessInfo);
		}
		hostResourceAgentResult.setHostProcessInfos(hostProcessInfos);
		response.setResult(JsonUtil.object2Json(hostResourceAgentResult));
		MaintenanceActionResponseSupport.setSuccess(response);
	}

	/**
	 * Adds the path of every property whose role matches the process's role and whose component
	 * name matches its service. This runs once per PID, so two PIDs with role R and path /a leave
	 * "/a@/a".
	 */
	private void getRoleAndLogUrl(Map<String, String> roleAndlogUrl, ProcessInfo processInfo, Logtypes logCollectDef) {
		for (Component component : logCollectDef.getComponent()) {
			for (com.huawei.bigdata.om.controller.api.common.data.logcollect.Property property : component.getProperty()) {
				// A property with a null role is skipped; the process's role name must be non-null
				// here.
				if (property.getRole() == null || !processInfo.getRoleName().equals(property.getRole())) {
					continue;
				}
				if (!processInfo.getServiceName().equals(component.getName())) {
					continue;
				}
				if (roleAndlogUrl.get(property.getRole()) != null) {
					String path = roleAndlogUrl.get(property.getRole()) + SPLIT + property.getPath();
					roleAndlogUrl.put(property.getRole(), path);
				} else {
					roleAndlogUrl.put(property.getRole(), property.getPath());
				}
			}
		}
	}

	private String getServCurrentHome(String serviceName) {
		StringBuilder sb = new StringBuilder();
		sb.append(ADAPTERS_HOME)
				.append(File.separator)
				.append("current")
				.append(File.separator)
				.append(serviceName)
				.append(File.separator)
				.append("log")
				.append(File.separator)
				.append("controller");
		return sb.toString();
	}

	/**
	 * For example, pack P and process Q resolve to
	 * BIGDATA_HOME/P/Q/etc/monitorExternal.properties.
	 */
	private String getDataUrl(String processName, String packName) {
		StringBuilder sb = new StringBuilder();
		sb.append(EnvUtil.getBigdataHome())
				.append(File.separator)
				.append(packName)
				.append(File.separator)
				.append(processName)
				.append(File.separator)
				.append("etc")
				.append(File.separator)
				.append(MONITOR_EXTERNAL);
		return sb.toString();
	}

	/**
	 * Walks roles in HashMap order and returns an empty builder for an empty map; for example,
	 * {R="/a@/b"} gives "/a,/b,".
	 */
	private StringBuilder getLogUrlBuilder(Map<String, String> roleAndlogUrl) {
		StringBuilder urlBuilder = new StringBuilder();
		for (String role : roleAndlogUrl.keySet()) {
			addLogUrlBuilder(roleAndlogUrl, urlBuilder, role);
		}
		return urlBuilder;
	}

	private void addLogUrlBuilder(Map<String, String> roleAndlogUrl, StringBuilder urlBuilder, String role) {
		for (String logUrl : getLogUrlPath(roleAndlogUrl, role)) {
			urlBuilder.append(logUrl).append(SPLIT_SYMBOL);
		}
	}

	private String[] getLogUrlPath(Map<String, String> roleAndlogUrl, String role) {
		// The key must be present, or the null value fails on split.
		return roleAndlogUrl.get(role).split(SPLIT);
	}

	private void addLogUrlList(Map<String, String> roleAndlogUrl, List<String> logUrlList, String role) {
		for (String logUrl : getLogUrlPath(roleAndlogUrl, role)) {
			logUrlList.add(logUrl);
		}
	}

	private void addDataUrlList(Map<String, String> roleAndlogUrl, List<String> logUrlList, String role) {
		for (String logUrl : getDataUrlPath(roleAndlogUrl, role)) {
			logUrlList.add(logUrl);
		}
	}

	private String[] getDataUrlPath(Map<String, String> roleAndlogUrl, String role) {
		// Data values are split on ",", unlike log values, which are split on "@".
		return roleAndlogUrl.get(role).split(SPLIT_SYMBOL);
	}

	private void getLogUrl(Map<String, String> roleAndlogUrl, HostProcessInfo hostProcessInfo, String roleName) {
		List<String> logUrlList = new ArrayList<>();
		// At most one key equals roleName, so this loop adds the paths of that single role.
		for (String role : roleAndlogUrl.keySet()) {
			if (role.equals(roleName)) {
				addLogUrlList(roleAndlogUrl, logUrlList, role);
			}
		}
		hostProcessInfo.setLogUrlList(logUrlList);
	}

	/**
	 * A role with no entry in dataUrlMap gets an empty list.
	 */
	private void getDataUrl(Map<String, String> roleAndlogUrl, HostProcessInfo hostProcessInfo, String roleName) {
		List<String> dataUrlList = new ArrayList<>();
		for (String role : roleAndlogUrl.keySet()) {
			if (role.equals(roleName)) {
				addDataUrlList(roleAndlogUrl, dataUrlList, role);
			}
		}
		hostProcessInfo.setDataUrlList(dataUrlList);
	}
}
