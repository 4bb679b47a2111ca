/*
 * Collects, for one cluster node, which services and roles are installed and which log names each
 * service offers, and formats both as strings. The constructor copies the node's addresses and
 * resolves the cluster id. It then fills the service-to-roles map, which the log step reads, so
 * the two loads must keep that order. Log names come from a caller-supplied map keyed by service
 * and then by role. The Manager service is handled on its own, with a log set that depends on
 * whether the node is a management node. Equality and hashing use only the host name.
 */
package com.huawei.bigdata.om.controller.logs;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.TopologyNode;
import com.huawei.bigdata.om.controller.api.model.TopologyRoleInstance;
import com.huawei.bigdata.om.controller.logsearch.LogSearchAction;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 节点日志相关信息和对应的业务和角色信息
 */
public class NodeLogTopoInfo
{
    private static final Logger LOG = LoggerFactory.getLogger(NodeLogTopoInfo.class);

    /**
     * 主机IP
     */
    private String ipAddress = "";

    /**
     * 主机业务IP
     */
    private String businessIpAddress = "";

    /**
     * 主机名称
     */
    private String hostName = "";

    /**
     * 是否为管理节点
     */
    private boolean isOmsNode = false;

    /**
     * 集群id
     */
    private int clusterId = 0;

    /**
     * 安装的角色及对应服务的关系
     */
    private Map<String, String> installedRoleService = new HashMap<String, String>();

    /**
     * 安装的服务和对应角色的映射
     */
    private Map<String, List<String>> installedServiceRole = new HashMap<String, List<String>>();

    /**
     * 安装的服务名称和展示服务名称的关系
     */
    private Map<String, String> serviceNameMap = new HashMap<String, String>();

    /**
     * 安装的服务和对应的日志名称的映射
     */
    private Map<String, Set<String>> installedServiceLog = new HashMap<String, Set<String>>();
    
    /**
     * Log names that getManagerLog removes from the Manager log set when the node is not a
     * management node.
     */
    private static final Set<String> ONLY_OMS_LOG_INFO = new HashSet<String>(Arrays.asList("Controller",
            "Tomcat", "OmsKerberos", "OmmServer", "Upgrade", "OmsLdapServer"));
    
    
    public NodeLogTopoInfo(TopologyNode node, boolean isOmsNode, Map<String, String> roleServiceMap, Map<String, Map<String, Set<String>>> logInfoMap)
    {
        this.ipAddress = node.getIpAddress();
        this.businessIpAddress = node.getBusinessIpAddress();
        this.hostName = node.getHostName();
        this.isOmsNode = isOmsNode;
        LOG.debug("start crete log topo info, ip is {}, isOmsNode: {}.", StringHelper.replaceBlank(ipAddress),
                StringHelper.replaceBlank(String.valueOf(isOmsNode)));
        this.clusterId = node.getClusterId();
        // A cluster id of 0 from the topology is treated as unset. The id is then taken from the
        // managed node registered for the same IP, and stays 0 if no such node is found.
        if (this.clusterId == 0)
        {
            ManagedNode manageNode = ManagedNode.getManagedNodeByIP(node.getIpAddress());
            if (manageNode != null)
            {
                this.clusterId = manageNode.getClusterId(); 
            }
        }
        // Roles must be loaded first, because loadInstalledLog walks installedServiceRole to
        // decide which services get log entries.
        loadInstalledRole(node.getRoleInstances());
        loadInstalledLog(logInfoMap);
    }
    
    /**
     * Groups role names by service name and records each service's display name, using the service
     * name when the display name is blank. The first instance seen for a service fixes its display
     * name. Duplicate role names stay in the list and only collapse later in the sorted role
     * string.
     */
    private void loadInstalledRole(List<TopologyRoleInstance> instances)
    {
        List<String> roles = null;
        for (TopologyRoleInstance ins : instances)
        {
            roles = installedServiceRole.get(ins.getServiceName());
            // A missing or empty list is replaced by a new list stored under the service name, so
            // later instances of the same service append to it. Blank service names still get a
            // role list but no display-name entry.
            if(CollectionUtils.isEmpty(roles))
            {
                roles = new ArrayList<String>();
                installedServiceRole.put(ins.getServiceName(), roles);
            }
            roles.add(ins.getName());
            if (StringUtils.isNotBlank(ins.getServiceName()) && !serviceNameMap.containsKey(ins.getServiceName()))
            {
                serviceNameMap.put(ins.getServiceName(), StringUtils.isNotBlank(ins.getServiceDisplayName()) ? ins.getServiceDisplayName() : ins.getServiceName());
            }
        }
        
        // Management nodes always get a Manager service with a single Manager role, replacing any
        // list already built for that key. The list from Arrays.asList is fixed-size, so nothing
        // may append to it later.
        if (isOmsNode)
        {
            installedServiceRole.put(LogSearchAction.SERVICE_MANAGER, Arrays.asList(LogSearchAction.SERVICE_MANAGER));
            serviceNameMap.put(LogSearchAction.SERVICE_MANAGER, LogSearchAction.SERVICE_MANAGER);
        }
    }
    
    /**
     * Fills installedServiceLog with one entry per installed service that has known logs. The
     * Manager entry is set last, so it overrides whatever handleServiceLog stored for that key.
     */
    private void loadInstalledLog(Map<String, Map<String, Set<String>>> logInfoMap)
    {
        LOG.debug("hostName:{}, clusterId:{}", ipAddress, clusterId);
        for (Map.Entry<String, List<String>> service : installedServiceRole.entrySet())
        {
        	handleServiceLog(service.getKey(), service.getValue(), logInfoMap);
           
        }
        
        if (isOmsNode)
        {
            installedServiceLog.put(LogSearchAction.SERVICE_MANAGER, getManagerLog(logInfoMap));
        } else
        {
            // Nodes other than management nodes get the shared common log set rather than a value
            // from logInfoMap.
            installedServiceLog.put(LogSearchAction.SERVICE_MANAGER, Constants.COMMON_LOG_MODELS);
        }
        
        LOG.debug("Installed service Log is {} for ip is {}.", installedServiceLog, ipAddress);
    }

    /**
     * 组件实例类型名拼接规则：${componentType}-${sequenceId}
     */
    private void handleServiceLog(String serviceName, List<String> roles, Map<String, Map<String, Set<String>>> logInfoMap)
    {
        // A blank service name or an empty log map leaves the service without an entry, which also
        // leaves it out of getInstalledLogInfo.
        if (StringUtils.isBlank(serviceName) || MapUtils.isEmpty(logInfoMap))
        {
            LOG.error("params invalid,serviceName:{},logInfoMap:{}", serviceName, logInfoMap);
            return;
        }
        
        Map<String, Set<String>> logs = logInfoMap.get(serviceName);
        if (MapUtils.isNotEmpty(logs))
        {
            Set<String> modes = getModelSet(logs, roles);
            installedServiceLog.put(serviceName, modes);
            return;
        }
        
        try
        {
            // Instance names such as "Comp-2" match and fall back to "Comp", the text before the
            // last hyphen. "Comp" alone or "Comp-x" do not match, and such a service gets no
            // entry.
            if (!serviceName.matches("^[a-zA-Z0-9_-]+-[0-9]+$"))
            {
                LOG.warn("{} can not get componentName", serviceName);
                return;
            }

            String componentName = serviceName.substring(0, serviceName.lastIndexOf("-"));
            LOG.info("componentName:{}, serviceName:{}", componentName, serviceName);
            Map<String, Set<String>> otherInstanceLogs = logInfoMap.get(componentName);
            if (MapUtils.isEmpty(otherInstanceLogs))
            {
                LOG.error("{} has no log collection", serviceName);
                return;
            }
            installedServiceLog.put(serviceName, getModelSet(otherInstanceLogs, roles));
        }
        catch (Exception e)
        {
            LOG.error("handleServiceLog exception for {}", serviceName, e);
        }
       
    }

    /**
     * Unions the log names listed for each of the node's roles. Example: roles [A, B] with logs
     * {A={x}, OTHER={y}} give {x}, while roles [C] give {y} because no role matched. The OTHER
     * fallback applies whenever the union is empty, including when matched roles map to empty
     * sets.
     */
    private Set<String> getModelSet(Map<String, Set<String>> logs, List<String> roles)
    {
        Set<String> modes = new HashSet<String>();
        for (String role : roles)
        {
            if (logs.containsKey(role))
            {
                modes.addAll(logs.get(role));
            }	
        }
        if (CollectionUtils.isEmpty(modes) && logs.get("OTHER") != null)
        {
            modes.addAll(logs.get("OTHER"));
        }
        return modes;
    }
    
    /**
     * Reads the OTHER entry under Manager in logInfoMap and returns a new empty set when that
     * entry is absent or empty. On a management node the set from the map itself is returned, so
     * it is shared with logInfoMap. Otherwise a new set without the ONLY_OMS_LOG_INFO names is
     * built.
     */
    private Set<String> getManagerLog(Map<String, Map<String, Set<String>>> logInfoMap)
    {
        Map<String, Set<String>> managerLogInfo = logInfoMap.get(LogSearchAction.SERVICE_MANAGER);
        Set<String> managerLog = managerLogInfo == null ? null : managerLogInfo.get("OTHER");
        
        if (CollectionUtils.isEmpty(managerLog))
        {
            LOG.error("Failed to get manager log info.");
            return new HashSet<String>();
        }
        
        if (isOmsNode)
        {
            return managerLog;
        } else
        {
            return new HashSet<String>(CollectionUtils.subtract(managerLog, ONLY_OMS_LOG_INFO));
        }
    }

    /**
     * 获取所有角色实例信息
     */
    public String getFormatedInstalledRoles()
    {
        // The result looks like "ip|businessIp|host|Svc(Shown):RoleA;Svc(Shown):RoleB", with role
        // entries sorted.
        return String.format(Locale.ENGLISH, "%s|%s|%s|%s", ipAddress, businessIpAddress, hostName, StringUtils.join(getInstalledRolesStr(), ";"));
    }

    private Set<String> getInstalledRolesStr()
    {
        // The TreeSet sorts the entries and drops duplicate service-role pairs. A service with no
        // display-name entry prints "null" inside the parentheses.
        Set<String> roleSet = new TreeSet<String>();
        for (Map.Entry<String, List<String>> entry : installedServiceRole.entrySet())
        {
            for (String role : entry.getValue())
            {
                roleSet.add(String.format(Locale.ENGLISH, "%s(%s):%s", entry.getKey(), serviceNameMap.get(entry.getKey()), role));
            }
        }
        return roleSet;
    }

    public int getClusterId()
    {
        return clusterId;
    }

    /**
     * Returns the internal map itself, so changes made by a caller alter this object's state.
     */
    public Map<String, Set<String>> getInstalledServiceLog()
    {
        return installedServiceLog;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public String getBusinessIpAddress()
    {
        return businessIpAddress;
    }

    public String getHostName()
    {
        return hostName;
    }

    /**
     * Builds one string per service, joining that service's entries with ";". Example: service Svc
     * with clusterId 3 and logs {a, b} yields "Svc(3):a;Svc(3):b", in the set's iteration order. A
     * service with an empty set adds an empty string.
     */
    public Set<String> getInstalledLogInfo()
    {
        Set<String> logInfo = new HashSet<String>();
        Set<Map.Entry<String, Set<String>>> entrySet = installedServiceLog.entrySet();
        for (Map.Entry<String, Set<String>> entry : entrySet)
        {
            logInfo.add(StringUtils.join(buildLogStr(entry.getKey(), entry.getValue()), ";"));            
        }
        return logInfo;
    }

    private List<String> buildLogStr(String serviceName, Set<String> props)
    {
        List<String> logInfoList = new ArrayList<String>();
        for (String prop : props)
        {
            // Manager entries leave out the cluster id, giving "Manager:name".
            if (LogSearchAction.SERVICE_MANAGER.equals(serviceName))
            {
                logInfoList.add(String.format(Locale.ENGLISH, "%s:%s", serviceName, prop));
            } else
            {
                logInfoList.add(String.format(Locale.ENGLISH, "%s(%s):%s", serviceName, clusterId, prop));
            }
        }
        
        return logInfoList;
    }
    
    @Override
    public int hashCode()
    {
        // The hash uses only hostName, matching equals, so two instances for the same host name
        // collide and compare equal even when their IP addresses differ.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((hostName == null) ? 0 : hostName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NodeLogTopoInfo other = (NodeLogTopoInfo)obj;
        // Two null host names count as equal.
        if (hostName == null)
        {
            if (other.hostName != null)
                return false;
        }
        else if (!hostName.equals(other.hostName))
            return false;
        return true;
    }
    
    
}
