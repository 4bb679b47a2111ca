/*
 * Holds static helpers shared across the controller. One picks a single configuration state to
 * show from a set of per-item states, and another maps that state to a display level. Others join
 * resource strings and build process names of the form clusterId_serviceId_roleName. Two guards
 * refuse work on a cluster under update by throwing IllegalArgumentException through
 * Preconditions.checkArgument(false, ...). verifyStackNameAndClusterUpdating turns that exception,
 * or a null stack name, into a false return with a log entry.
 */
package com.huawei.bigdata.om.controller.util;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.data.update.ClusterObservationPeriod;
import com.huawei.bigdata.om.controller.data.update.ClusterUpdateMode;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControllerUtil {
  private static final Logger LOG = LoggerFactory.getLogger(ControllerUtil.class);

  /**
   * System.currentTimeMillis counts milliseconds since the epoch, so the value does not depend on
   * the local time zone.
   */
  public static long getCurUTCTime(){
    return System.currentTimeMillis();
  }

  /**
   * 获取最终显示给用户的配置过期度状态，按照优先级规则选取
   */
  public static ConfigurationStatus getConfigExpirdStateByPriority(Set<ConfigurationStatus.Status> stateSet){
    ConfigurationStatus configState ;
    ConfigurationStatus.Status status;
    configState = new ConfigurationStatus();
    // Priority runs CONFIGURING, then FAILED, then EXPIRED, and anything else or an empty set
    // yields SYNCHRONIZED. For example, {EXPIRED, FAILED} gives FAILED with level ERROR. A null
    // set throws NullPointerException at contains.
    if(stateSet.contains(ConfigurationStatus.Status.CONFIGURING)){
      status = ConfigurationStatus.Status.CONFIGURING;
    } else if(stateSet.contains(ConfigurationStatus.Status.FAILED)){
      status = ConfigurationStatus.Status.FAILED;
    }else if(stateSet.contains(ConfigurationStatus.Status.EXPIRED)){
      status = ConfigurationStatus.Status.EXPIRED;
    }else {
      status = ConfigurationStatus.Status.SYNCHRONIZED;
    }
    configState.setStatus(status);
    // Description and level are both the string form of enum values; the level comes from the same
    // status through getDisplayLevelByExpiredState.
    configState.setDescription(status.toString());
    configState.setLevel(getDisplayLevelByExpiredState(status).toString());
    return configState;
  }

  /**
   * 根据配置过期度状态，确定其级别，用于显示
   */
  public static ConfigurationStatus.Level getDisplayLevelByExpiredState(ConfigurationStatus.Status status) {
    ConfigurationStatus.Level level = ConfigurationStatus.Level.INFO;
    // A null status throws NullPointerException at the switch. Only FAILED and EXPIRED change the
    // level; CONFIGURING and SYNCHRONIZED stay INFO.
    switch (status){
      case FAILED:
        level = ConfigurationStatus.Level.ERROR;
        break;
      case EXPIRED:
        level = ConfigurationStatus.Level.WARNING;
        break;
      default:
        break;
    }
    return level;
  }

  public static String constructResource(String[] resources){
    StringBuilder builder = new StringBuilder();
    String temp;
    // Null entries are skipped and every kept entry gets a trailing ';', so {"a", null, "b"} gives
    // "a;b;". An empty array gives "", and a null array throws NullPointerException.
    for(int i = 0; i < resources.length; i++){
      temp = resources[i];
      if(temp != null){
        builder.append(temp).append(";");
      }
    }
    return builder.toString();
  }

  public static void verifyClusterUpdating(ManagedCluster managedCluster) {
    ClusterUpdateMode updateMode = managedCluster.getClusterUpdateMode();
    ClusterObservationPeriod observationPeriod = managedCluster.getClusterObservationPeriod();
    // If either the update-mode flag or the observation-period flag is set, this throws
    // IllegalArgumentException with the cluster name in the message.
    if (updateMode.isEnable() || observationPeriod.isDuringObservationPeriod()) {
      Preconditions.checkArgument(false,
          String.format(Locale.ENGLISH,
              "The cluster %s is being updated or in the update observation period. Try again after the update is complete.",
              managedCluster.getName()));
    }
  }

  public static void verifyClusterUpdateModeEnabled(ManagedCluster managedCluster) {
    ClusterUpdateMode updateMode = managedCluster.getClusterUpdateMode();
    // Checks only update mode, so a cluster that is merely in its observation period passes this
    // check.
    if (updateMode.isEnable()) {
      Preconditions.checkArgument(false,
          String.format(Locale.ENGLISH,
              "The version of cluster %s is being updated. Try again after the update is complete.",
              managedCluster.getName()));
    }
  }

  /**
   * For example, (3, 7, "Role") gives "3_7_Role"; a null roleName is appended by StringBuilder as
   * the text null.
   */
  public static String getProcessName(int clusterId, int serviceId, String roleName) {
    StringBuilder processName = new StringBuilder();
    processName.append(clusterId);
    processName.append("_");
    processName.append(serviceId);
    processName.append("_");
    processName.append(roleName);
    return processName.toString();
  }

  public static String getInstanceProcessName(ManagedRoleInstance instance) {
    // A missing associated service or cluster becomes 0 and a missing role becomes "", so an
    // instance with none of them gives "0_0_".
    int clusterId = (instance.getAssociatedService() != null &&
        instance.getAssociatedService().getAssociatedCluster() != null) ?
        instance.getAssociatedService().getAssociatedCluster().getId() : 0;
    int serviceId = instance.getAssociatedService() == null ? 0 : instance.getAssociatedService().getId();
    String roleName = instance.getAssociatedRole() == null ? "" : instance.getAssociatedRole().getName();
    return getProcessName(clusterId, serviceId, roleName);
  }

  public static boolean verifyStackNameAndClusterUpdating(ManagedCluster managedCluster){
    String stack = managedCluster.getClusterDef().getStackName();
    // A null stack name returns false before the update check runs.
    if (stack == null) {
      LOG.error("Get modify password configs failed, for stakc is null.");
      return false;
    }
    try {
      verifyClusterUpdating(managedCluster);
      return true;
    }catch (IllegalArgumentException e){
      LOG.error("The cluster is being updated or in the update observation period, Set the cache to empty.");
      return false;
    }
  }

}
