package com.huawei.bigdata.om.controller.rest.resources;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.conf.AdIntegrationConfigs;
import com.huawei.bigdata.om.controller.api.common.conf.MutualTrustConfigs;
import com.huawei.bigdata.om.controller.api.common.data.ValueData;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.command.ActionExecutorCommand;
import com.huawei.bigdata.om.controller.command.CommandUtils;
import com.huawei.bigdata.om.controller.command.ConfigurationsSynchronizeCommand;
import com.huawei.bigdata.om.controller.command.DecommissionCommand;
import com.huawei.bigdata.om.controller.command.ModifyMutualTrustConfigCommand;
import com.huawei.bigdata.om.controller.command.RecommissionCommand;
import com.huawei.bigdata.om.controller.command.RoleInstanceOperationCommand;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Cluster-level operations: action command construction, service, cluster and configuration
 * synchronization, mutual trust and AD integration changes, and reading of the realm and AD
 * configuration files.
 */
@Service
public class ClusterResource implements ClusterService {
  private static final Logger LOG = LoggerFactory.getLogger(ClusterResource.class);
  /**
   * If CONTROLLER_HOME is not set, string concatenation gives a path starting with
   * "null/share/...", and the file is looked up there.
   */
  private static final String AD_REALM_CONFIG_FILE = System.getenv("CONTROLLER_HOME") + "/share/om/acs/config/AD_REALM_CONFIG";
  private static final String AD_CONFIG_FILE = System.getenv("CONTROLLER_HOME") + "/share/om/acs/config/AD_CONFIG";
  private static final String KRB_REALM_CONFIG = System.getenv("CONTROLLER_HOME") + "/share/om/acs/config/KRB_REALM_CONFIG";

  @Autowired
  Clusters clusters;

  @Autowired
  CommandProcessor commandProcessor;

  @Autowired
  private MethodLevelInstanceFactory factory;

  /**
         * Construct ActionExecutorCommand instance based on given {@link Action}
         * collection.
         *
         * @param actions
         *            (Mandatory) Actions on which service actions will be
         *            requested
         * @return Constructed command instance.
         */
  private Command constructActionExecutorCommand(List<Action> actions) {

    // The first action's name alone picks the command type, compared case-insensitively. An empty
    // list throws IndexOutOfBoundsException.
    String name = actions.get(0).getActionName();

    if (name.equalsIgnoreCase("Recommission")) {
      return this.factory.produce(RecommissionCommand.class, actions);
    } else if (name.equalsIgnoreCase("Decommission")) {
      return this.factory.produce(DecommissionCommand.class, actions);
    } else if (name.equalsIgnoreCase("START") || name.equalsIgnoreCase("STOP") || name.equalsIgnoreCase("RESTART")) {
      return this.factory.produce(RoleInstanceOperationCommand.class, actions);
    } else {
      // The generic executor receives only the first action, while the specific commands above
      // receive the whole list.
      Command command = this.factory.produce(ActionExecutorCommand.class, actions.get(0));
      ActionExecutorCommand actionExecutorCommand = (ActionExecutorCommand) command;
      // refreshQueues is the only action given its own description resource.
      if (name.equalsIgnoreCase("refreshQueues")) {
        actionExecutorCommand.setCommandDescription("RESID_OM_COMMAND_DESCRIPTION_0034");
      }
      return actionExecutorCommand;
    }
  }

  /**
   * Construct ActionExecutorCommand instance based on given roleinstance
   * collection.
   *
   * @param instanceIdList
   *          (Mandatory) Role instance ids on which the action will be requested
   * @return Constructed command instance.
   */
  private Command constructActionExecutorCommand(List<Integer> instanceIdList, String name, int clusterId,
                                                 String service) {
    // Same name-to-command mapping as the list-of-actions overload, with the action identified by
    // instance ids, cluster id and service.
    if (name.equalsIgnoreCase("Recommission")) {
      return this.factory.produce(RecommissionCommand.class, instanceIdList, name, clusterId, service);
    } else if (name.equalsIgnoreCase("Decommission")) {
      return this.factory.produce(DecommissionCommand.class, instanceIdList, name, clusterId, service);
    } else if (name.equalsIgnoreCase("START") || name.equalsIgnoreCase("STOP") || name.equalsIgnoreCase("RESTART")) {
      return this.factory.produce(RoleInstanceOperationCommand.class, instanceIdList, name, clusterId, service);
    } else {
      Command command = this.factory.produce(ActionExecutorCommand.class, instanceIdList, name, clusterId, service);
      ActionExecutorCommand actionExecutorCommand = (ActionExecutorCommand) command;
      if (name.equalsIgnoreCase("refreshQueues")) {
        actionExecutorCommand.setCommandDescription("RESID_OM_COMMAND_DESCRIPTION_0034");
      }
      return actionExecutorCommand;
    }
  }


  /**
   * Return codes shared by the operations below: 0 for invalid arguments, -1 when the processor is
   * busy, -8 when its limit is reached, -3 on IllegalStateException, -2 when the cluster is
   * unknown. Any other value is the id of the queued command.
   */
  public long doServiceOperation(Component component, int clusterId, List<String> upperServices) {
    long id = 0L;
    if ((component == null)) {
      LOG.error("Invalid arguments.");
      return id;
    }
    try {
      id = this.commandProcessor.processAsync(constructServiceOperationCommand(component, clusterId, upperServices));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while process ServiceOperationCommand.", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while process ServiceOperationCommand.", e);
    } catch (IllegalStateException ex) {
      id = -3L;
      LOG.error("Error while process ServiceOperationCommand.", ex);
    }
    return id;
  }

  public long doClusterOperation(Cluster cluster) {
    long id = 0L;
    if ((cluster == null)) {
      LOG.error("Invalid arguments.");
      return id;
    }
    try {
      id = this.commandProcessor.processAsync(constructClusterOperationCommand(cluster));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while process ClusterOperationCommand.", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while process ClusterOperationCommand.", e);
    } catch (IllegalStateException ex) {
      id = -3L;
      LOG.error("Error while process ClusterOperationCommand.", ex);
    }
    return id;
  }

  public long updateConfigurations(Cluster cluster) {
    // The thread is renamed for the request so that log lines carry the cluster name. The finally
    // block restores the original name so that pooled threads do not keep it.
    String originalName = Thread.currentThread().getName();
    long id = 0L;
    if (cluster == null) {
      LOG.error("Invalid arguments.");
      return id;
    }
    try {
      final String clusterName = cluster.getName();
      // A null name throws IllegalArgumentException. It is not caught here, but the finally block
      // still restores the thread name and logs id 0.
      Preconditions.checkArgument(null != clusterName, "Cluster.name is requierd.");
      Thread.currentThread()
          .setName(new StringBuffer("updateConfigurations-").append(clusterName).toString());

      LOG.debug("Received update configurations for cluster {}", clusterName);
      id = this.commandProcessor.processAsync(constructUpdateConfigCmd(cluster));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while execution updateConfigurations", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while execution updateConfigurations", e);
    } finally {
      LOG.info("Returning Command id {}", id);
      Thread.currentThread().setName(originalName);
    }
    return id;
  }

  public long synchronizeClusterConfigurations(int clusterId, boolean restartAffectedComponents) {
    String originalName = Thread.currentThread().getName();
    long id = 0L;
    ClusterHandle clusterHandle = this.clusters.getClusterHandleById(clusterId);
    if (null == clusterHandle) {
      return -2L;
    }
    String stackName = clusterHandle.getStackName();
    try {
      Thread.currentThread()
          .setName(new StringBuffer("synchronizeClusterConfigurations-ClusterId:").append(clusterId).toString());

      LOG.debug("Received synchronize configurations for cluster {}", clusterId);
      Cluster cluster = new Cluster();
      cluster.setId(clusterId);
      cluster.setStack(stackName);
      ConfigurationsSummary configurations = new ConfigurationsSummary();
      configurations.setRestartAffectedComponents(restartAffectedComponents);
      cluster.setConfigurations(configurations);
      id = this.commandProcessor.processAsync(
          constructSyncServiceConfigCmd(cluster, "", ConfigurationsSynchronizeCommand.ConfigOperation.CLUSTER_OPERATION));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while execution SyncServiceConfigCmd", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while execution SyncServiceConfigCmd", e);
    } finally {
      LOG.info("Returning Command id {}", id);
      Thread.currentThread().setName(originalName);
    }
    return id;
  }

  public long synchronizeClustersConfigurations() {
    String originalName = Thread.currentThread().getName();
    long id = 0L;
    try {
      Thread.currentThread().setName("synchronizeAllClusterConfigurations");
      id = this.commandProcessor.processAsync(constructSyncServiceConfigCmd());
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while execution synchronizeClusterConfigurations", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while execution synchronizeClusterConfigurations", e);
    } finally {
      LOG.info("Returning Command id {}", id);
      Thread.currentThread().setName(originalName);
    }
    return id;
  }

  public long synchronizeServiceConfigurations(int clusterId, String serviceName, boolean restartAffectedComponents) {
    String originalName = Thread.currentThread().getName();
    long id = 0L;
    if (serviceName == null) {
      LOG.error("Invalid arguments.");
      return id;
    }

    // A blank stack name is treated the same as an unknown cluster.
    String stackName = getClusterStackName(clusterId);
    if (StringUtils.isBlank(stackName)) {
      return -2L;
    }

    try {
      Thread.currentThread()
          .setName(new StringBuffer("synchronizeServiceConfigurations-ClusterId:").append(clusterId).toString());

      LOG.debug("Received synchronize configurations for cluster {}", clusterId);
      Cluster cluster = new Cluster();
      cluster.setId(clusterId);
      cluster.setStack(stackName);
      ConfigurationsSummary configurations = new ConfigurationsSummary();
      configurations.setRestartAffectedComponents(restartAffectedComponents);
      cluster.setConfigurations(configurations);
      id = this.commandProcessor.processAsync(constructSyncServiceConfigCmd(cluster, serviceName,
          ConfigurationsSynchronizeCommand.ConfigOperation.SERVICE_OPERATION));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while process SyncServiceConfig", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while process SyncServiceConfig", e);
    } finally {
      LOG.info("Returning Command id {}", id);
      Thread.currentThread().setName(originalName);
    }
    return id;
  }


  public long synchronizeroleInstanceConfigurations(int clusterId, String serviceName, int instanceId, boolean restartAffectedComponents) {
    String originalName = Thread.currentThread().getName();
    long id = 0L;
    if (serviceName == null) {
      LOG.error("Invalid arguments.");
      return id;
    }
    ClusterHandle clusterHandle = this.clusters.getClusterHandleById(clusterId);
    if (null == clusterHandle) {
      return -2L;
    }
    String stackName = clusterHandle.getStackName();
    try {
      // This check runs only after the handle lookup. An unknown id has already returned -2, and a
      // negative id that resolves to a handle throws IllegalArgumentException to the caller.
      Preconditions.checkArgument(0 <= clusterId, "ClusterId is requierd.");
      Thread.currentThread()
          .setName(new StringBuffer("synchronizeInstanceConfigurations-instanceId:").append(instanceId).toString());

      LOG.debug("Received synchronize configurations for instance {}", instanceId);
      Cluster cluster = new Cluster();
      cluster.setId(clusterId);
      cluster.setStack(stackName);
      ConfigurationsSummary configurationsSummary = new ConfigurationsSummary();
      configurationsSummary.setRestartAffectedComponents(restartAffectedComponents);
      cluster.setConfigurations(configurationsSummary);
      id = this.commandProcessor.processAsync(constructSyncRoleInstanceConfigCmd(cluster, serviceName, instanceId,
          ConfigurationsSynchronizeCommand.ConfigOperation.INSTANCE_OPERATION));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while process SyncRoleInstanceConfig", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while process SyncRoleInstanceConfig", e);
    } finally {
      LOG.info("Returning Command id {}", id);
      Thread.currentThread().setName(originalName);
    }
    return id;
  }


  public long modifyMutualTrustConfigs(MutualTrustConfigs mutualTrustConfigs, boolean asyn) {
    LOG.info("Enter modify MutualTrust Configs");
    long result = 0;

    // If the switch cannot be forbidden, it is cancelled at once and the modification still goes
    // ahead.
    try {
      processForbitSwitch();
    } catch (Exception e) {
      LOG.error("Error : Failed to forbid switch for install patch. ");
      processCancleForbitSwitch();
    }

    try {
      AdIntegrationConfigs adIntegrationConfigs = new AdIntegrationConfigs();
      LOG.info("mutualTrustConfigs is {}", mutualTrustConfigs);
      // An empty AD config is passed with isConfigAD false, so only mutual trust settings are
      // changed.
      result = modifyActiveMTConfigs(mutualTrustConfigs, adIntegrationConfigs, false, asyn);
    } catch (Exception exp) {
      LOG.error("Command Executon Fail due to {}", exp);
    } finally {
      processCancleForbitSwitch();
    }
    return result;
  }

  public long modifyAdIntegrationConfigs(AdIntegrationConfigs adIntegrationConfigs, boolean asyn) {
    LOG.info("Enter modify ad integration Configs");
    long result = 0;

    try {
      processForbitSwitch();
    } catch (Exception e) {
      LOG.error("Error : Failed to forbid switch for install patch. ");
      processCancleForbitSwitch();
    }

    try {
      MutualTrustConfigs mutualTrustConfigs = new MutualTrustConfigs();
      LOG.info("adIntegrationConfigs is {}", adIntegrationConfigs);
      // An empty mutual trust config is passed with isConfigAD true, so this path changes the AD
      // integration settings.
      result = modifyActiveMTConfigs(mutualTrustConfigs, adIntegrationConfigs, true, asyn);
    } catch (Exception exp) {
      LOG.error("Command Executon Fail due to {}", exp);
    } finally {
      processCancleForbitSwitch();
    }
    return result;
  }

  private long modifyActiveMTConfigs(MutualTrustConfigs mutualTrustConfigs,
      AdIntegrationConfigs adIntegrationConfigs, boolean isConfigAD, boolean asyn) throws Exception {
    long id = 0;
    try {
      LOG.info("begin to modify MTConfigs ,mutualTrustConfigs is {} adIntegrationConfigs is {}",
          mutualTrustConfigs, adIntegrationConfigs);
      id = this.commandProcessor
          .processAsync(factory.produce(ModifyMutualTrustConfigCommand.class, mutualTrustConfigs, adIntegrationConfigs, isConfigAD));
    } catch (ProcessorBusyException e) {
      id = -1L;
      LOG.error("Error while process ModifyMutualTrustConfigCommand", e);
    } catch (ProcessorLimitException e) {
      id = -8L;
      LOG.error("Error while process ModifyMutualTrustConfigCommand ", e);
    } finally {
      LOG.info("Returning Command id {}", id);
    }

    // For a synchronous call, the id, including a negative error code, is handed to
    // CommandUtils.getOperateResult, and that value is returned instead of the id.
    if (asyn) {
      return id;
    } else {
      return CommandUtils.getOperateResult(id, this.commandProcessor);
    }
  }

  /**
   * Rebuilds the peer_realms JSON array without the AD realm. If parsing yields null, the result
   * is the empty array [].
   */
  private String refreshPeerRealmsByAD(String peerRealms, String adRealm) {
    String prealms = "[";
    String tmpStr = peerRealms;
    // Peer realms are stored with escaped quotes, so each \" is turned back into " before the JSON
    // array is parsed.
    tmpStr = tmpStr.replaceAll("\\\\\"", "\"");
    ValueData[] valueDatas = JsonUtil.json2Object(tmpStr, ValueData[].class);
    if (null != valueDatas) {
      StringBuffer sb = new StringBuffer();
      // Entries with an empty name, or whose name equals the AD realm, are left out, so the AD
      // realm never shows up among the peer realms returned.
      for (ValueData valueData : valueDatas) {
        String realmName = valueData.getName();
        if (!StringUtils.isEmpty(realmName)) {
          if (!realmName.equals(adRealm)) {
            sb.append("{\"name\":\"" + realmName + "\",\"data\":\"" + valueData.getData() + "\"},");
          }
        }
      }
      prealms += sb.toString();
    }
    // A comma exists only when at least one entry was appended, and every entry ends in "},".
    // Dropping the last character removes that trailing comma. For example, entries A and B with
    // adRealm B give [{"name":"A","data":"..."}]. If nothing was kept, the result is [].
    if (prealms.contains(",")) {
      prealms = prealms.substring(0, prealms.length() - 1);
    }
    prealms += "]";
    return prealms;
  }

  /**
   * Missing realm files leave the matching fields unset rather than empty. Within a file that
   * loads, each absent key becomes "".
   */
  public MutualTrustConfigs getMutualTrustConfig() {
    LOG.info("begin to get Mutual Trust Config");
    MutualTrustConfigs rsp = new MutualTrustConfigs();

    // An empty AD realm matches no peer realm in the filter, because empty names are skipped
    // anyway.
    String adRealm = "";
    Properties adRealmProperties = FileUtil.loadProperties(AD_REALM_CONFIG_FILE);
    if (adRealmProperties != null) {
      adRealm = (String) adRealmProperties.get("ad_realm");
      if (null == adRealm) {
        adRealm = "";
      }
    }

    Properties krbRealmProperties = FileUtil.loadProperties(KRB_REALM_CONFIG);
    if (krbRealmProperties != null) {
      String defaultRealm = (String) krbRealmProperties.get("default_realm");
      if (null == defaultRealm) {
        defaultRealm = "";
      }
      rsp.setDefaultRealm(defaultRealm);
      LOG.info("default_realm is {}", defaultRealm);

      String peerRealm = (String) krbRealmProperties.get("peer_realm");
      if (null == peerRealm) {
        peerRealm = "";
      }
      rsp.setPeerRealm(peerRealm);

      String peerKdcServices = (String) krbRealmProperties.get("peer_kdc_services");
      if (null == peerKdcServices) {
        peerKdcServices = "";
      }
      rsp.setPeerKdcServices(peerKdcServices);
      String peerRealms = (String) krbRealmProperties.get("peer_realms");
      if (null == peerRealms) {
        peerRealms = "";
      }
      // Only a non-empty peer_realms value is rebuilt. An empty value is passed through as "".
      if (StringUtils.isNotEmpty(peerRealms)) {
        peerRealms = refreshPeerRealmsByAD(peerRealms, adRealm);
      }
      rsp.setPeerRealms(peerRealms);
    }
    return rsp;
  }

  /**
   * Each file is read independently, so a missing file leaves only its own fields unset.
   */
  public AdIntegrationConfigs getAdIntegrationConfig() {
    AdIntegrationConfigs adIntegrationConfigs = new AdIntegrationConfigs();
    Properties adRealmProperties = FileUtil.loadProperties(AD_REALM_CONFIG_FILE);
    if (adRealmProperties != null) {
      String adRealm = (String) adRealmProperties.get("ad_realm");
      if (null == adRealm) {
        adRealm = "";
      }
      adIntegrationConfigs.setAdRealm(adRealm);
      LOG.info("ad_realm is {}", adRealm);

      String adIp = (String) adRealmProperties.get("ad_ip");
      if (null == adIp) {
        adIp = "";
      }
      adIntegrationConfigs.setAdip(adIp);
      LOG.info("ad_ip is {}", adIp);

      String adKdcPort = (String) adRealmProperties.get("ad_kdc_port");
      if (null == adKdcPort) {
        adKdcPort = "";
      }
      adIntegrationConfigs.setKdcport(adKdcPort);
      LOG.info("ad_kdc_port is {}", adKdcPort);

    }

    Properties adProperties = FileUtil.loadProperties(AD_CONFIG_FILE);
    if (adProperties != null) {
      String swtch = (String) adProperties.get("acs.ad.integration.switch");
      if (StringUtils.isEmpty(swtch)) {
        swtch = "";
      }
      // The switch is enabled only for exactly "ON", and the comparison is case-sensitive.
      boolean isEnable = swtch.equals("ON");
      adIntegrationConfigs.setEnable(isEnable);
      LOG.info("isEnable is {}", isEnable);

      String binddn = (String) adProperties.get("acs.ad.integration.binddn");
      if (null == binddn) {
        binddn = "";
      }
      adIntegrationConfigs.setBindDN(binddn);
      LOG.info("binddn is {}", binddn);

      String basedns = (String) adProperties.get("acs.ad.integration.basedn");
      if (null == basedns) {
        basedns = "";
      }
      // Base DNs are stored joined with '#'. "a#b" gives [a, b]. An empty value gives a list
      // holding one empty string, and trailing empty parts are dropped by split.
      String[] baseDNs = basedns.split("#");
      List<String> basednList = new ArrayList<String>();
      for (int i = 0; i < baseDNs.length; i++) {
        basednList.add(baseDNs[i]);
      }
      adIntegrationConfigs.setBaseDNs(basednList);

      String ldapport = (String) adProperties.get("acs.ad.integration.port");
      if (null == ldapport) {
        ldapport = "";
      }
      adIntegrationConfigs.setLdapport(ldapport);
      LOG.info("ldapport is {}", ldapport);

      String syncperiod = (String) adProperties.get("acs.ad.integration.syncperiod");
      if (null == syncperiod) {
        syncperiod = "";
      }
      adIntegrationConfigs.setSyncPeriod(syncperiod);
      LOG.info("syncperiod is {}", syncperiod);

      String syncmode = (String) adProperties.get("acs.ad.integration.syncmode");
      if (null == syncmode) {
        syncmode = "";
      }
      adIntegrationConfigs.setSyncMode(syncmode);
      LOG.info("syncmode is {}", syncmode);

      // SSL is enabled only when this key is exactly "true".
      String ssl = (String) adProperties.get("acs.ad.integration.enable");
      if (StringUtils.isEmpty(ssl)) {
        ssl = "";
      }
      boolean isEnableSSL = ssl.equals("true");
      adIntegrationConfigs.setEnableSSL(isEnableSSL);
      LOG.info("isEnableSSL is {}", isEnableSSL);

      String certname = (String) adProperties.get("acs.ad.integration.certname");
      if (StringUtils.isEmpty(certname)) {
        certname = "";
      }
      adIntegrationConfigs.setAdCertName(certname);
      LOG.info("certname is {}", certname);
    }
    // Both password fields are always cleared before returning, whatever the files contain.
    adIntegrationConfigs.setmTrustpasswd("");
    adIntegrationConfigs.setAdPasswd("");
    return adIntegrationConfigs;
  }

}
