package com.huawei.bigdata.om.controller.core;
import com.huawei.bigdata.om.controller.alarm.manager.AlarmXmlConfManager;
import com.huawei.bigdata.om.controller.api.common.metrics.NodeMetrics;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorPmsService;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.AlarmHealthInfo;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ExtracmdInfo;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeHostType;
import com.huawei.bigdata.om.controller.api.model.NodeOmsType;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.stack.component.Extracmd;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Targetrole;
import com.huawei.bigdata.om.controller.pm.AlarmThresholdManage;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.AlarmThresholdInfo;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/** Common utility functions. */
@Singleton
@Named("clusterUtil")
public class ClusterUtil {
  private static final Logger LOG = LoggerFactory.getLogger(ClusterUtil.class);

  @Inject private Clusters clsHandles;

  @Inject private ConversionUtil conversionUtil;

  @Autowired private AlarmThresholdManage alarmThresholdManage;

  /**
   * Every node of every role in the given components must match an identity by both IP and host
   * name. The first mismatch throws IllegalArgumentException naming the node, role and component.
   * A null component list passes without checks.
   */
  public static void verifyInstanceNode(
      HashMap<String, NodeIdentity> map,
      ArrayList<com.huawei.bigdata.om.controller.api.model.Component> comps) {
    if (comps == null) {
      return;
    }
    for (com.huawei.bigdata.om.controller.api.model.Component component : comps) {
      for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList()) {
        for (Node node : role.getNodes()) {
          boolean find = false;
          NodeIdentity findNode = map.get(node.getIpAddress());
          if (findNode != null) {
            // The IP is only the lookup key; the host name must also match the identity, so a
            // known IP listed under a different host name is rejected.
            if (node.getIpAddress().equals(findNode.getHostIP())
                && node.getHostName().equals(findNode.getHostName())) {
              find = true;
            }
          }
          if (!find) {
            throw new IllegalArgumentException(
                String.format(
                    Locale.ENGLISH,
                    "Node(IP address:%s; role:%s; component:%s) could not be verified"
                        + " because this node does't match any node to be installed. Please check.",
                    node.getIpAddress(),
                    role.getName(),
                    component.getName()));
          }
        }
      }
    }
  }

  /**
   * Replace the hardware info of the nodes with the one of the matching node identities.
   */
  public static void handleNodeInfoForLic(HashMap<String, NodeIdentity> map, List<Node> nodes) {
    // A null or empty node list is ignored, but the map must be non-null once there is a node.
    if (CollectionUtils.isEmpty(nodes)) {
      return;
    }
    for (Node node : nodes) {
      NodeIdentity findNode = map.get(node.getIpAddress());
      if (findNode == null) {
        LOG.error("handleNodeInfoForLic findNode null,{}", node.getIpAddress());
        // The first IP with no identity ends the whole loop, so nodes before it already carry the
        // new hardware values while nodes after it keep their old ones.
        return;
      }

      node.setNoOfCPUs(findNode.getNoOfCPUs());
      node.setCpuArchitecture(findNode.getCpuArchitecture());
      node.setPhysicalNoOfCPUs(findNode.getPhysicalNoOfCPUs());
      node.setHardwareTypeOfBoards(findNode.getHardwareTypeOfBoards());
    }
  }

  /**
   * Convert <code>Extracmd</code> to <code>ExtracmdInfo</code> only mapping audit and targetrole
   * field.
   */
  public static ExtracmdInfo convertExtracmdToExtracmdInfo(Extracmd extracmd) {
    ExtracmdInfo info = new ExtracmdInfo();
    // A null input still returns a non-null, empty ExtracmdInfo.
    if (extracmd == null) {
      return info;
    }
    info.setAuditID(extracmd.getAudit());
    String targetRoleName = "";
    // A null target role list gives an empty name. Otherwise the values are joined with ";", so
    // roles A and B give "A;B".
    if (extracmd.getTargetrole() == null) targetRoleName = "";
    else {
      List<String> rolesName = new ArrayList<String>();
      for (Targetrole role : extracmd.getTargetrole()) rolesName.add(role.getValue());
      targetRoleName = StringUtils.join(rolesName, ";");
    }
    info.setTargetRoleName(targetRoleName);
    return info;
  }

  /**
   * Convert <code>ManagedNode</code> to <code>Node</code>
   *
   * @param managedNode A <code>ManagedNode</code> object
   * @return A <code>Node</code> object fetched from controller part
   */
  public static Node convertNode(ManagedNode managedNode) {
    Node node = new Node();
    node.setClusterId(managedNode.getClusterId());
    // A node with no associated cluster is reported under the cluster name "OMS".
    node.setClusterName(
        managedNode.getAssociatedCluster() == null
            ? "OMS"
            : managedNode.getAssociatedCluster().getName());
    populateHostHardwardInfo(node, managedNode);
    return node;
  }

  /**
   * Convert <code>ManagedNode</code> to <code>Node</code>
   *
   * @param managedNode A <code>ManagedNode</code> object
   * @return A <code>Node</code> object fetched from controller part
   */
  public Node convertNode(ManagedNode managedNode, OMSStatusInfo omsStatusInfo) {
    Node node = new Node();
    node.setClusterId(managedNode.getClusterId());
    node.setClusterName(
        managedNode.getAssociatedCluster() == null
            ? "OMS"
            : managedNode.getAssociatedCluster().getName());
    populateHostHardwardInfo(node, managedNode);

    populateRoleInstanceInNode(node, managedNode, false);

    // create a host type indicating whether the node should be treated as "Control Node" or "Data
    // Node".
    if (managedNode.getClusterId() == -1) {
      node.setHostType(NodeHostType.MN);
    } else {
      populateHostType(node);
    }
    populateOmsType(node);
    // point out if one node is Active or Standby OMS

    return node;
  }

  /**
   * Checks the active OMS before the standby. If the host name matches neither, the node's OMS
   * type is left as it was.
   */
  public static void populateOmsType(Node node) {
    ManagedNode managedNode = OMSUtil.getActiveOMSManagedNode();
    if (managedNode != null && StringUtils.equals(node.getHostName(), managedNode.getHostName())) {
      node.setNodeOmsType(NodeOmsType.ACTIVE_OMS);
      return;
    }

    managedNode = OMSUtil.getStandByOMSManagedNode();
    if (managedNode != null && StringUtils.equals(node.getHostName(), managedNode.getHostName())) {
      node.setNodeOmsType(NodeOmsType.STANDBY_OMS);
    }
  }

  /**
   * omsStatusInfo must not be null. A host name matching neither the active nor the standby host
   * leaves the OMS type unchanged.
   */
  public static void populateOmsType(Node node, OMSStatusInfo omsStatusInfo) {
    if (StringUtils.equals(node.getHostName(), omsStatusInfo.getActiveHost())) {
      node.setNodeOmsType(NodeOmsType.ACTIVE_OMS);
    } else if (StringUtils.equals(node.getHostName(), omsStatusInfo.getStandbyHost())) {
      node.setNodeOmsType(NodeOmsType.STANDBY_OMS);
    }
  }

  /**
   * Populate host's IP, host name, CPU, memory information
   *
   * @param node A <code>Node</code> object
   * @param managedNode A <code>ManagedNode</code> object
   */
  private static void populateHostHardwardInfo(Node node, ManagedNode managedNode) {
    node.setIpAddress(managedNode.getHostIP());
    node.setHostName(managedNode.getHostName());
    node.setCpuArchitecture(managedNode.getCpuArchitecture());
    node.setNoOfCPUs(managedNode.getNoOfCPUs());

    NodeMetrics metrics = managedNode.getNodeMetrics();
    // If the node status is isolated, do not care the total memory and disk amounts.
    if (metrics != null && managedNode.getNodeOperationState() != NodeOperationState.ISOLATED) {
      node.setTotalMemory((metrics.getTotalMemory()));
      node.setDiskCount(metrics.getDiskCount());
    }
  }

  /**
   * Get dependent <code>ManagedService</code> according to allDependOn information maintained by
   * current service.
   *
   * @param clusterId Cluster id which the service belong to
   * @param serviceName Current service name
   * @return A dependent <code>ManagedService</code> list
   */
  public List<ManagedService> getDependOnServices(int clusterId, String serviceName) {
    ManagedService currentService = getServiceByName(clusterId, serviceName);
    return currentService.getAllDependOnServices();
  }

  /**
   * Get dependent <code>ManagedService</code> according to allDependOn information maintained by
   * current service.
   *
   * @param clusterId Cluster id which the service belong to
   * @param serviceName Current service name
   * @param componentName The dependent service component name
   * @return A dependent <code>ManagedService</code>
   */
  public ManagedService getDependOnService(int clusterId, String serviceName, String componentName) {
    ManagedService currentService = getServiceByName(clusterId, serviceName);
    return currentService.getSpecificDependOnService(componentName);
  }

  /**
   * Get related <code>ManagedService</code> according to allRelateTo information maintained by
   * current service.
   *
   * @param clusterId Cluster id which the service belong to
   * @param serviceName Current service name
   * @return Related <code>ManagedService</code> list
   */
  public List<ManagedService> getRelateToServices(int clusterId, String serviceName) {
    ManagedService currentService = getServiceByName(clusterId, serviceName);
    return currentService.getAllRelateToServices();
  }

  /**
   * Get related <code>ManagedService</code> according to allRelateTo information maintained by
   * current service.
   *
   * @param clusterId Cluster id which the service belong to
   * @param serviceName Current service name
   * @param componentName The related service component name
   * @return A related <code>ManagedService</code>
   */
  public ManagedService getRelateToService(
      int clusterId, String serviceName, String componentName) {
    ManagedService currentService = getServiceByName(clusterId, serviceName);
    return currentService.getSpecificRelateToService(componentName);
  }

  /**
   * Get all <code>ManagedService</code> of a component belonging to a cluster
   *
   * @param clusterId Cluster id which the service belong to
   * @param componentName The component the services belong to
   * @return All <code>ManagedService</code> of the component belong to this cluster
   */
  public List<ManagedService> getAllService(int clusterId, String componentName) {
    // An unknown cluster yields an empty list rather than null.
    ManagedCluster managedCluster = getManagedClusterById(clusterId);
    if (managedCluster == null) {
      return new ArrayList<>();
    }

    List<ManagedService> allManagedServices = managedCluster.getServices();
    List<ManagedService> retServices = new ArrayList<>();

    for (ManagedService service : allManagedServices) {
      if (StringUtils.equals(componentName, service.getComponentName())) {
        retServices.add(service);
      }
    }
    return retServices;
  }

  /**
   * Get all <code>HBase</code> <code>ManagedService</code> belonging to a cluster; also including
   * service "HBase".
   *
   * @param clusterId Cluster id which the service belong to
   * @param services All <code>ManagedService</code> belong to this cluster
   * @param componentName The component want to get
   */
  public void getHbaseService(
      int clusterId, List<ManagedService> services, String componentName) {
    // The names must match exactly, so a component named like "HBase5" is not collected.
    List<String> hbaseList = new ArrayList<>();
    hbaseList.add("HBase");
    hbaseList.add("HBase1");
    hbaseList.add("HBase2");
    hbaseList.add("HBase3");
    hbaseList.add("HBase4");

    // Any component name starting with "HBase" collects every listed HBase service, whichever one
    // was asked for. Matches are appended to the caller's list, which is not cleared first.
    if (!componentName.startsWith("HBase")) {
      return;
    }

    ManagedCluster managedCluster = getManagedClusterById(clusterId);
    if (managedCluster == null) {
      return;
    }

    List<ManagedService> allManagedServices = managedCluster.getServices();
    for (ManagedService service : allManagedServices) {
      if (hbaseList.contains(service.getComponentName())) {
        services.add(service);
      }
    }
  }


  /**
   * Get all <code>ManagedService</code> of a component belonging to a cluster, sorted by name
   *
   * @param clusterId Cluster id which the service belong to
   * @param componentName The component the services belong to
   * @return All <code>ManagedService</code> of the component belong to this cluster
   */
  public List<ManagedService> getAllServiceSort(int clusterId, String componentName) {
    List<ManagedService> services = getAllService(clusterId, componentName);
    // Sorts the fresh list from getAllService in place, so the cluster's own service order is left
    // untouched.
    Collections.sort(
        services,
        new Comparator<ManagedService>() {

          @Override
          public int compare(ManagedService dataLeft, ManagedService dataRight) {
            return dataLeft.getName().compareTo(dataRight.getName());
          }
        });
    return services;
  }

  /**
   * Each component is compared with the other components in the topology that share its component
   * name. When two of them share a host, the first one checked throws.
   */
  public void verifyMutiServiceConflict(Cluster cluster) {
    for (com.huawei.bigdata.om.controller.api.model.Component service :
        cluster.getTopology().getComponents()) {
      // Check mutiservices conflicts for each mutiservice component
      verifyMutiServiceConflict(cluster, service);
    }
  }

  private void verifyMutiServiceConflict(
      Cluster cluster, com.huawei.bigdata.om.controller.api.model.Component service) {

    List<Node> serviceAssocicateNodes = getServiceAssocicateNodes(service);
    List<Node> mutiServicesNodes = new ArrayList<>();

    for (com.huawei.bigdata.om.controller.api.model.Component otherService :
        getOtherServices4Component(cluster, service)) {
      // Collect all nodes that is associated to the given service's mutiservices
      mutiServicesNodes.addAll(getServiceAssocicateNodes(otherService));
    }

    List<String> serviceAssocicateIPs = conversionUtil.convertNodes2IpList(serviceAssocicateNodes);
    List<String> mutiServicesIPs = conversionUtil.convertNodes2IpList(mutiServicesNodes);
    // Keeps only the IPs of this service that also host another service of the same component. For
    // example, if this service is on A and B and the others are on B, the result is [B] and the
    // check fails.
    serviceAssocicateIPs.retainAll(mutiServicesIPs);

    //Check conflict
    if (!org.springframework.util.CollectionUtils.isEmpty(serviceAssocicateIPs)) {
      throw new IllegalArgumentException(
          String.format(
              Locale.ENGLISH,
              "Nodes with IP '%s' are installed with more than one service of component '%s'.",
              serviceAssocicateIPs.toString(),
              service.getComponentName()));
    }
  }

  /**
   * Checks a component about to be installed against the services already managed in the cluster
   * that have the same component name and a different service name.
   */
  public void verifyMutiServiceConflict(
      int clusterId, com.huawei.bigdata.om.controller.api.model.Component serviceToInstall) {

    /* Get nodes associated to the installing mutiservice */
    List<Node> serviceAssocicateNodes = getServiceAssocicateNodes(serviceToInstall);
    List<Node> mutiServicesNodes = new ArrayList<>();

    /* For each mutiservice, get nodes it associate to */
    for (ManagedService service :
        getOtherServices4Component(
            clusterId, serviceToInstall.getName(), serviceToInstall.getComponentName())) {
      mutiServicesNodes.addAll(getServiceAssocicateNodes(service));
    }

    List<String> serviceAssocicateIPs = conversionUtil.convertNodes2IpList(serviceAssocicateNodes);
    List<String> mutiServicesIPs = conversionUtil.convertNodes2IpList(mutiServicesNodes);
    serviceAssocicateIPs.retainAll(mutiServicesIPs);

    if (!CollectionUtils.isEmpty(serviceAssocicateIPs)) {
      throw new IllegalArgumentException(
          String.format(
              Locale.ENGLISH,
              "Nodes with IP '%s' are installed with other mutil-service instances of"
                  + " component '%s'.",
              serviceAssocicateIPs.toString(),
              serviceToInstall.getComponentName()));
    }
  }

  // Get the other multi-services belonging to the same component
  public List<ManagedService> getOtherServices4Component(
      int clusterId, String serviceName, String compName) {
    List<ManagedService> managedServices = new ArrayList<ManagedService>();
    if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(compName)) {
      return managedServices;
    }
    ManagedCluster managedCluster = clsHandles.getManagedClusterById(clusterId);
    for (ManagedService service : managedCluster.getServices()) {
      // Services of the same component are included only if their name differs from the given
      // service name.
      if (compName.equals(service.getComponentName())
          && !serviceName.equals(service.getName())) { // service name should different
        managedServices.add(service);
      }
    }
    return managedServices;
  }

  /**
   * Searches the current managed cluster instead of one chosen by id.
   */
  @Deprecated
  public List<ManagedService> getOtherServices4Component(String serviceName, String compName) {
    List<ManagedService> managedServices = new ArrayList<ManagedService>();
    if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(compName)) {
      return managedServices;
    }
    for (ManagedService service : clsHandles.getCurrentManagedCluster().getServices()) {
      if (compName.equals(service.getComponentName())
          && !serviceName.equals(service.getName())) { // service name should different
        managedServices.add(service);
      }
    }
    return managedServices;
  }

  private List<com.huawei.bigdata.om.controller.api.model.Component> getOtherServices4Component(
      Cluster cluster, com.huawei.bigdata.om.controller.api.model.Component service) {
    List<com.huawei.bigdata.om.controller.api.model.Component> otherServices = new ArrayList<>();

    // A missing service, service name or component name is rejected before the topology is
    // scanned.
    if (null == service
        || StringUtils.isEmpty(service.getComponentName())
        || StringUtils.isEmpty(service.getName())) {
      throw new IllegalArgumentException("Service, service name, or component name is null.");
    }

    for (com.huawei.bigdata.om.controller.api.model.Component otherServie :
        cluster.getTopology().getComponents()) {
      if (otherServie.getComponentName().equals(service.getComponentName())
          && !otherServie.getName().equals(service.getName())) {
        otherServices.add(otherServie);
      }
    }

    return otherServices;
  }

  public List<Node> getServiceAssocicateNodes(ManagedService service) {
    List<Node> nodes = new ArrayList<>();
    if (null == service) {
      return nodes;
    }
    for (ManagedRole role : service.getRoles()) {
      for (ManagedRoleInstance instance : role.getRoleInstances()) {
        // Each role instance adds one node, so a host with several instances appears several
        // times. Those duplicates carry through to the IP list and can repeat in the conflict
        // message.
        nodes.add(convertNode(instance.getAssociatedNode()));
      }
    }

    return nodes;
  }

  private List<Node> getServiceAssocicateNodes(
      com.huawei.bigdata.om.controller.api.model.Component service) {
    List<Node> nodes = new ArrayList<>();

    if (null == service) {
      return nodes;
    }
    for (com.huawei.bigdata.om.controller.api.model.Role role : service.getRoleList()) {
      nodes.addAll(role.getNodes());
    }

    return nodes;
  }

  public void endRelationshipWithOtherServices(
      String deletedServiceName, ManagedCluster managedCluster) {
    // An empty service name or a missing cluster is only logged, and no relations are changed.
    if (StringUtils.isEmpty(deletedServiceName) || null == managedCluster) {
      LOG.warn("Invaid service name or managed cluster.");
      return;
    }
    for (ManagedService service : managedCluster.getServices()) {
      // Removes the deleted service's name from each service's own relation collection.
      if (service.getRelateToServices().contains(deletedServiceName)) {
        service.getRelateToServices().remove(deletedServiceName);
        LOG.info("Delete {} from relation list for service {}.", deletedServiceName, service.getName());
      }
    }
  }

  /**
   * Read alarm info from the cluster packs and update it.
   *
   * @param components to be installed components.
   * @param clusterHandle Cluster handle.
   * @param source Cluster source.
   */
  public void updateAlarmData(ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components, ClusterHandle clusterHandle, String source) {
    // Each pack path is the bigdata home, then "components", then the pack name.
    String stackPath = EnvUtil.getBigdataHome() + File.separator + "components";
    List<String> clusterPackPathList = new ArrayList<>();
    for (String clusterPackName : clusterHandle.getClusterPacks()) {
      clusterPackPathList.add(stackPath + File.separator + clusterPackName);
    }

    /* load and write all metric report alarm threshold into database */
    updateAlarmThresholdForReport(components, clusterHandle, source, clusterPackPathList);

    /* load and write all metric report alarm baseline into database */
    updateAlarmBaseline(components, clusterHandle, source, clusterPackPathList);

    /* load and write all metric security alarm threshold into database */
    updateAlarmThreshold(components, clusterHandle, source, clusterPackPathList);
  }


  /**
   * load and write all metric security alarm threshold into database
   *
   * @param components to be installed components.
   * @param clusterHandle Cluster handle.
   * @param source Cluster source.
   * @param clusterPackPathList cluster pack path.
   */
  private void updateAlarmThreshold(ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components, ClusterHandle clusterHandle, String source, List<String> clusterPackPathList) {
    // Thresholds are read from every cluster pack of the handle, not just from the packs of the
    // given components.
    AlarmXmlConfManager alarmXmlConfManager = new AlarmXmlConfManager();
    Map<String, AlarmHealthInfo> alarmThresholdMap = alarmXmlConfManager.getAlarmThresholdMap(clusterPackPathList);

    // Any exception while loading metrics or writing thresholds is logged and not rethrown, so
    // callers of updateAlarmData never see this step fail.
    try {
      List<Metric> metricList = loadAllMetricFromXml(source);
      List<AlarmThresholdInfo> alarmInfos = new ArrayList<>();

      for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
        // Components are looked up by service name in the managed cluster; any that are not there
        // yet are logged and produce no rows.
        ManagedService managedService = clusterHandle.getManagedCluster().getService(component.getName());

        if (managedService == null)
        {
          LOG.info("The managedService is null, Service is {}", component.getName());
          continue;
        }

        String componentName = managedService.getComponentName();
        for (Metric metric : metricList) {
          // Only metrics whose upper limit is exactly the string "0" produce a threshold row;
          // every other metric is skipped.
          if (!StringUtils.equals(metric.getUplimit(), "0")) {
            continue;
          }
          // Matching is by component name, so every service of a multi-service component gets its
          // own rows. Each row is keyed by that service's name from getAlarmThresholdInfo.
          if (metric.getCollectService().equals(componentName)) {
            AlarmHealthInfo alarmHealthInfo = alarmXmlConfManager.getAlarmHealthInfo(metric.getName(), alarmThresholdMap);
            // An empty enable flag is treated as enabled.
            if (StringUtils.isEmpty(alarmHealthInfo.getAlarmEnable())) {
              alarmHealthInfo.setAlarmEnable("true");
            }
            AlarmThresholdInfo alarmInfo = getAlarmThresholdInfo(source, alarmHealthInfo, component);
            alarmInfos.add(alarmInfo);
          }
        }
      }
      /* update into database */
      alarmThresholdManage.setAlarmThresholdList(alarmInfos);
      alarmThresholdManage.alarmThresholdUpdate();

      /* update alarm config cache */
      if (!MonitorPmsService.getInstance().getPmsService().initalarmCacheMap()) {
        LOG.error("init AlarmCacheMap Fail ");
      }
    } catch (Exception e) {
      LOG.error("load metric xml failed, because: {}", e);
    }
  }


  /**
   * Build the alarm threshold info of a component from its alarm health info.
   *
   * @param source source cluster.
   * @param alarmHealthInfo alarm health info.
   * @param component component.
   * @return AlarmThresholdInfo alarm threshold info.
   */
  private AlarmThresholdInfo getAlarmThresholdInfo(String source, AlarmHealthInfo alarmHealthInfo, com.huawei.bigdata.om.controller.api.model.Component component) {
    AlarmThresholdInfo alarmInfo = new AlarmThresholdInfo();
    alarmInfo.setMetricName(alarmHealthInfo.getMetricName());
    alarmInfo.setServiceName(component.getName());
    alarmInfo.setSource(source);
    alarmInfo.setServerType("FusionInsight");
    // The alarm ID goes into the critical field. The major field holds "YES" or "NO": "NO" for
    // alarm ID "3500" or for an enable flag of "false" in any case, and "YES" otherwise.
    alarmInfo.setAlarmThrCritical(alarmHealthInfo.getAlarmId());
    if (alarmHealthInfo.getAlarmId().equals("3500")) {
      alarmInfo.setAlarmThrMajor("NO");
    } else if (StringUtils.equalsIgnoreCase(alarmHealthInfo.getAlarmEnable(), "false")) {
      alarmInfo.setAlarmThrMajor("NO");
    } else {
      alarmInfo.setAlarmThrMajor("YES");
    }
    alarmInfo.setAlarmThrMinor(alarmHealthInfo.getConverAlarmBound());
    // The warning field is always "-1" for these rows.
    alarmInfo.setAlarmThrWarning("-1");
    // Only "0" maps to 0; any other compare mode, for example "2", maps to 1.
    int compareMode = alarmHealthInfo.getCompareMode().equals("0") ? 0 : 1;
    alarmInfo.setCompareType(compareMode);
    return alarmInfo;
  }
}
