/*
 * Manages the life cycle and compatibility of stack packs on the controller. installPack runs an
 * install shell script. unInstallPack checks dependents, orders packs by dependency, deletes their
 * database rows and then removes them from every OMS node. activatedPacks changes pack status in
 * the database. checkCompatible compares pack baselines against a product-versions XML, kept under
 * configPath, that findLatestCompact picks and updateCompatFile rewrites. Pack definitions come
 * from StackPackInfoLoader and StackInfoMgr, persisted state comes from the DAOs, and a cached
 * PackEntity list is reloaded by init after each install, uninstall or activation so that lookups
 * by name avoid the database.
 */
package com.huawei.bigdata.om.controller.pack;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackComponent;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInstallResult;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.ActivatePackActionType;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.PackCompatParseException;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.reader.StackPackInfoLoader;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.dao.PackDAO;
import com.huawei.bigdata.om.controller.persistence.dao.PackPackageDAO;
import com.huawei.bigdata.om.controller.persistence.dao.PackageDAO;
import com.huawei.bigdata.om.controller.persistence.dao.PatchPackageDAO;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PackPackageEntity;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.OsInfo;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;
import com.huawei.bigdata.om.controller.util.DFSUtil;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class PackManager {
  private static final Logger LOG = LoggerFactory.getLogger(PackManager.class);

  /**
   * Both script paths are resolved under EnvUtil.getControllerHome() in installPack; the launcher
   * runs the install script with the package path.
   */
  private static final String LAUNCH_SCRIPT = "/sbin/scriptLauncher.sh";
  private static final String INSTALL_PACK_SCRIPT = "/sbin/installPack.sh";
  public static final String COMPAT_XML_FILE_NAME = "product-versions.xml";
  /**
   * Configuration key for the install script timeout; when it is absent installPack falls back to
   * ShellUtil's default timeout.
   */
  private static final String INSTALL_PACK_SCRIPT_EXECUTE_TIMEOUT =
          "controller.pack.install.timeout";
  /**
   * A patch pack's version number is taken as the text after the last occurrence of this separator
   * in its pack name.
   */
  private static final String PACK_NAME_SEPARATOR = "_";
  /**
   * Joins patch versions, the patch names sent to nodes on uninstall, and the os-cpu platform list
   * in setPackCpuOSInfo.
   */
  private static final String PATCH_VERSIONS_SEPARATOR = ",";

  @Autowired(required = true)
  protected Configuration conf;

  // save compat file
  @Value("${controller.conf.om.path}")
  private String configPath;

  /**
   * Injected through the constructor with the stackInfoMgr qualifier rather than by field
   * injection; it supplies installed packs, activated components and service-to-pack lookups.
   */
  private StackInfoMgr stackInfoMgr;

  @Autowired
  private StackDefinitions stackDefinitions;

  @Autowired
  private PackDAO packDao;

  @Autowired
  private PatchPackageDAO patchPackageDAO;

  @Autowired
  private PackPackageDAO packPackageDAO;

  @Autowired
  private PackageDAO packageDao;

  @Autowired
  private StackPackInfoLoader packInfoLoader;

  @Autowired
  private Clusters clusters;

  @Autowired
  private NodeSetupServiceImpl nodeSetupService;


  // 用来保存系统中的pack实体信息，以避免多次访问DB。在新增或删除pack后需要重新加载以更新内容
  private List<PackEntity> packEntities = new CopyOnWriteArrayList<>();

  /**
   * Spring chooses this constructor for injection; the remaining dependencies are set on the
   * fields afterwards.
   */
  @Autowired
  public PackManager(@Qualifier("stackInfoMgr") StackInfoMgr stackInfoMgr) {
    this.stackInfoMgr = stackInfoMgr;
  }

  /**
   * initialize all the packs installed to the system.
   *
   */
  @PostConstruct
  public synchronized void init()
  {
    // Runs once after injection and again after install, uninstall and status changes. It is
    // synchronized so that two reloads cannot interleave, which keeps oldSize equal to the number
    // of previous entries that must be dropped.
    LOG.debug("Start to initialize pack entities.");
    // Iteration over the CopyOnWriteArrayList works on a snapshot, so a reload never breaks a
    // running lookup. The new entities are added before the old ones are dropped, so a lookup
    // never sees an emptied cache.
    int oldSize = packEntities.size();
    packEntities.addAll(packDao.retrieveAll());
    // For example, with 3 cached entries and 5 rows returned by the DAO, the list briefly holds 8
    // entries; clearing indices 0 to 2 leaves the 5 fresh ones.
    packEntities.subList(0, oldSize).clear();
    LOG.debug("Finished the initialization of pack entities.");
  }


  /**
   * Unmarshals the XML file at the given path into a CompatBean; any parsing failure propagates as
   * a checked Exception.
   */
  public CompatBean parseCompatFile(String compatFilePath) throws Exception {
    return (CompatBean) XMLUtils.xmlToObject(compatFilePath, CompatBean.class);
  }

  /**
   * The package path is passed to the script as the -p argument. The result carries an error
   * message only when the script ran and exited non-zero.
   */
  public PackInstallResult installPack(String packagePath) {
    LOG.debug("installPack enter, {}", packagePath);
    String scriptLauncher = EnvUtil.getControllerHome() + File.separator + LAUNCH_SCRIPT;
    String installPackScript = EnvUtil.getControllerHome() + File.separator + INSTALL_PACK_SCRIPT;
    String[] installPackCmd = {scriptLauncher, installPackScript, "-p", packagePath};
    PackInstallResult installResult = new PackInstallResult();
    // When either script is missing, nothing is executed and a failed result with no error message
    // is returned.
    if (FileUtil.isExists(installPackScript) && FileUtil.isExists(scriptLauncher)) {
      int shellTimeOut = conf.getInt(INSTALL_PACK_SCRIPT_EXECUTE_TIMEOUT,
              ShellUtil.getDefaultTimeoutValue());
      ScriptExecutionResult installPackScriptRet =
              ShellUtil.executeShellScript(installPackCmd, shellTimeOut);
      // Any non-zero exit code counts as failure, and the cache is then left untouched.
      if (0 != installPackScriptRet.getExitCode()) {
        LOG.error("Failed to install pack, {}", installPackScriptRet);
        installResult.setInstallSucc(false);
        installResult.setErrorMsg(installPackScriptRet.getErrMsg());
      } else {
        installResult.setInstallSucc(true);
        // add pack initialization since the new packs have been installed to the system.
        init();
      }
      return installResult;

    } else {
      LOG.error("{} or {} does not exist.", scriptLauncher, installPackScript);
      installResult.setInstallSucc(false);
      return installResult;
    }
  }

  /**
   * Accepts only a non-null, non-empty string equal to the directory field of some CpuType
   * constant; the comparison is case-sensitive.
   */
  private boolean isValidCpuType(String strCpuType) {
    if (strCpuType == null || strCpuType.isEmpty()) {
      return false;
    }
    for(CpuType cpuType : CpuType.values()) {
      if (strCpuType.equals(cpuType.getDirField())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same rule as isValidCpuType, applied to the directory fields of the OsInfo constants.
   */
  private boolean isValidOSType(String strOSType) {
    if (strOSType == null || strOSType.isEmpty()) {
      return false;
    }
    for(OsInfo osInfo : OsInfo.values()) {
      if (strOSType.equals(osInfo.getDirField())) {
        return true;
      }
    }
    return false;
  }
  /**
   * Removes every pack-package row recorded for this cpu and os pair, whatever pack it belongs to.
   */
  private void deletePackageInfo(String cpuType, String osType) {
    packPackageDAO.deletePackPackagesByCpuOSType(cpuType, osType);
  }
  /**
   * Asks each OMS node to delete the platform directory named "<os>-<cpu>". Every node is tried
   * even after one fails, and a single IllegalArgumentException is raised at the end if any node
   * failed.
   */
  private void clearUploadPackages(String cpuType, String osType) {
    List<NodeIdentity> nodes = OMSUtil.getOMSNodes();
    boolean clearupFailed = false;
    String platformDir = "";
    List<ManagedNode> clusterNodeList = new ArrayList<ManagedNode>(ManagedNode.getAllNodes());
    // With no managed nodes, the os part of the directory comes from the OS_TYPE environment
    // variable of the controller process instead of the osType argument.
    if (clusterNodeList.isEmpty()){
      LOG.warn("Managenode info is empty, maybe the cluster has not been installed.");
      platformDir = System.getenv("OS_TYPE") + "-" + cpuType;
    }else {
      platformDir = osType + "-" + cpuType;
    }
    LOG.info("clearUploadPackages platformDir:{}", platformDir);
    for(NodeIdentity omsNode : nodes) {
      NodeSetupResponse response = nodeSetupService.deletePlatformPack(
              ConfigureNodeTask.convert(omsNode), platformDir);
      // A failure is judged only from the last command response of each node's reply.
      if (!response.getLastCommandResponse().isSuccess()) {
        LOG.error(String.format(Locale.ENGLISH,
                "Failed to delete %s pack, detail errorMessage:", cpuType)
                + response.getLastCommandResponse().getStdErr());
        clearupFailed = true;
      }
    }
    // Checked after the loop, so a failure on one node does not stop the deletion on the others.
    Preconditions.checkArgument(!clearupFailed,
            String.format(Locale.ENGLISH, "Failed to delete %s pack.",
                    cpuType));
  }
  /**
   * Both arguments must match the directory field of a CpuType or OsInfo constant, or an
   * IllegalArgumentException is thrown before anything is changed.
   */
  public void deletePack(String cpuType, String osType) {
    Preconditions.checkArgument(isValidCpuType(cpuType),
            "Wrong input cpuType: %s .", cpuType);
    Preconditions.checkArgument(isValidOSType(osType),
            "Wrong input osType: %s .", osType);
    // The database rows are removed before the node directories, so a failed node cleanup raises
    // its exception after the rows are already gone.
    deletePackageInfo(cpuType, osType);
    clearUploadPackages(cpuType, osType);
  }

  /**
   * Uninstalls pack from DB, and then removes from backed storage.
   * @param packNameList  List of pack names to be uninstalled
   * @param upgradeMode when it is true, unInstallVerify wont do dependency check of packs.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  public void unInstallPack(List<String> packNameList, boolean upgradeMode) {
    // Runs in its own new transaction. In upgrade mode the dependency and in-use checks of
    // unInstallVerify are skipped entirely.
    LOG.info("Uninstaling pack {}, upgradeMode {}.", packNameList, upgradeMode);
    if (!upgradeMode) {
      unInstallVerify(packNameList);
    }
    // Only names whose display name appears in the dependency order of installed packs are kept,
    // so the result may be shorter than the input; an empty result is rejected next.
    List<String> orderedPackNames = this.getPackNameOrderByDependency(packNameList);
    Preconditions.checkArgument(CollectionUtils.isNotEmpty(orderedPackNames),
            "Ordered pack names list is empty.");
    // The dependency order lists depended-on packs before the packs that need them. Reversing it
    // removes dependents first, so no pack is removed while another pack in the batch still relies
    // on it.
    Collections.reverse(orderedPackNames);
    for (String packName : orderedPackNames) {
      // Patch names must be read before unRegisterPackInfo runs, because they come from the pack
      // rows that it deletes by display name.
      String packPatchs = getAllPackPatchs(packName);
      unRegisterPackInfo(packName);
      clearUpPack(packName, upgradeMode, packPatchs);
    }
    // add pack initialization since the new packs have been uninstalled to the system.
    this.init();
  }

  /**
   * True when some pack-package row matches all three of pack name, cpu type and os type exactly.
   */
  private boolean queryPackInPackPackagesWithPlatform(String cpuType, String osType,
                                                      String basePackName, List<PackPackageEntity> packPackageEntities) {
    for(PackPackageEntity packPackageEntity:packPackageEntities) {
      if (packPackageEntity.getPackName().equals(basePackName)
              && packPackageEntity.getCpuType().equals(cpuType)
              && packPackageEntity.getOsType().equals(osType)) {
        return true;
      }
    }
    return false;
  }
  /**
   * get all supported platforms
   *
   * */
  public List<String> getPackSupportedPlatform() {
    // Despite its name, this list collects both "os-cpu" entries and bare cpu entries.
    List<String> supportedCpuTypes = new ArrayList<String>();
    List<PackEntity> packEntityList = packDao.retrievePackByStatus("activated");
    List<PackPackageEntity> packPackageEntities = packPackageDAO.retrieveAll();
    for(CpuType cpuType: CpuType.values()) {
      boolean bCpuTypeSupported = false;
      for (OsInfo osInfo:OsInfo.values()) {
        // A platform is supported only when every activated pack's baseline has a pack-package row
        // for it. With no activated packs the inner loop never runs, so every os and cpu
        // combination counts as supported.
        boolean bPlatFormSupported = true;
        for(PackEntity packEntity : packEntityList) {
          // Rows are keyed by baseline pack name, so the activated pack's name is reduced to its
          // baseline stack before the lookup.
          ClusterVersion version = new ClusterVersion(packEntity.getPackName());
          String basePackName = version.getBaselineStack();

          if (!queryPackInPackPackagesWithPlatform(cpuType.getDirField(), osInfo.getDirField(),
                  basePackName, packPackageEntities)) {
            bPlatFormSupported = false;
            break;
          }
        }
        if (bPlatFormSupported) {
          bCpuTypeSupported = true;
          supportedCpuTypes.add(String.format(Locale.ENGLISH,"%s-%s", osInfo.getDirField(),
                  cpuType.getDirField()));
        }
      }
      // A cpu type is appended after its os entries when at least one os supports it. For example,
      // one cpu with two supported systems yields "os1-cpu1", "os2-cpu1", "cpu1" in that order.
      if (bCpuTypeSupported) {
        supportedCpuTypes.add(cpuType.getDirField());
      }
    }
    return supportedCpuTypes;
  }
  /**
   * Returns the names of all other database pack rows that share the pack's display name, joined
   * with commas. For example, rows P, Q and R with packName P give "Q,R"; no rows give an empty
   * string.
   */
  private String getAllPackPatchs(String packName) {
    PackInfo packInfo = this.getPackInfo(packName);
    List<String> patchList = new ArrayList<String>();
    // The display name comes from the loaded pack definitions, while the rows come from the
    // database.
    List<PackEntity> packList = packDao.retrievePackByDisplayName(packInfo.getDisplayName());
    if (packList == null || packList.isEmpty()) {
      LOG.warn("Pack {} is not exist.", packName);
      return "";
    } else {
      for (PackEntity packEntity : packList) {
        if (!StringUtils.equals(packEntity.getPackName(), packName)) {
          patchList.add(packEntity.getPackName());
        }
      }
      return StringUtils.join(patchList, PATCH_VERSIONS_SEPARATOR);
    }

  }
  /**
   * Sends the uninstall request, with the comma-joined patch names and the upgrade flag, to every
   * OMS node and collects failures before raising one IllegalArgumentException.
   */
  private void clearUpPack(String packName, boolean upgradeMode, String patchNames) {
    List<NodeIdentity> nodes = OMSUtil.getOMSNodes();
    boolean clearupFailed = false;
    for(NodeIdentity omsNode : nodes) {
      NodeSetupResponse response = nodeSetupService.uninstallPack(
              ConfigureNodeTask.convert(omsNode), packName, patchNames, upgradeMode);
      if (!response.getLastCommandResponse().isSuccess()) {
        LOG.error(String.format(Locale.ENGLISH,
                "Failed to uninstall pack %s on node %s, detail errorMessage:",
                packName, omsNode) + response.getLastCommandResponse().getStdErr());
        clearupFailed = true;
      }
    }
    // Evaluated only after all nodes were attempted, so every node gets the request even when an
    // earlier one failed.
    Preconditions.checkArgument(!clearupFailed,
            String.format(Locale.ENGLISH, "Failed to uninstall pack %s.",
            packName));
  }

  /**
   * Removes the pack-package rows for this pack name, then every pack row and every package row
   * sharing its display name, which also drops patch rows of the same display name.
   */
  private void unRegisterPackInfo(String packName) {
    // delete the pack information in database
    PackInfo packInfo = this.getPackInfo(packName);
    if (!packPackageDAO.retrievePackPackagesByPackName(packName).isEmpty()) {
      packPackageDAO.deletePackPackagesByPackName(packName);
    }
    // The existence check uses the pack name, while the deletion removes every row with the
    // display name.
    if (packDao.retrievePackByName(packName) != null) {
      packDao.deletePackByDisplayName(packInfo.getDisplayName());
    }
    packageDao.deletePackageByPackDisplayName(packInfo.getDisplayName());
  }

  /**
   * Throws IllegalArgumentException on the first rule broken: the list is empty, a pack is unknown
   * or not a base version, an installed pack depends on one being removed, or a removed pack's
   * components still run as services in an installed cluster.
   */
  private void unInstallVerify(List<String> packNameList) {
    Preconditions.checkArgument(!CollectionUtils.isEmpty(packNameList),
            "PackName list %s is empty", packNameList);

    List<PackInfo> deletePacksInfos = new ArrayList<PackInfo>();
    for (String packName : packNameList) {
      PackInfo packInfo = this.getPackInfo(packName);
      // getPackInfo returns null for names absent from the loaded pack definitions.
      Preconditions.checkArgument(packInfo != null, "The pack %s is not exists.", packName);
      // the pack name must be a base version without a patch version.
      Preconditions.checkArgument(ClusterVersion.isBaseVersion(packName),
              "The pack name is %s not correct.", packName);

      deletePacksInfos.add(packInfo);
    }

    // For the packs to be uninstalled, checks whether other packs depend on
    //   them in the installed packs.
    List<Pack> installedPacks = stackInfoMgr.getInstalledPack();
    Preconditions.checkArgument(installedPacks != null, "There is no pack installed.");
    List<PackInfo> installedPackInfos = this.transformToPackInfo(installedPacks);
    // The packs being removed are excluded so that dependencies among themselves do not block the
    // batch.
    installedPackInfos.removeAll(deletePacksInfos);
    // Dependencies are matched by display name, as listed in each remaining pack's depends set.
    for (PackInfo deletePack : deletePacksInfos) {
      for (PackInfo otherPack : installedPackInfos) {
        Preconditions.checkArgument(
                !otherPack.getDependsSet().contains(deletePack.getDisplayName()),
                "The pack %s can not be uninstalled because the pack %s depends on it.",
                deletePack.getName(), otherPack.getName());
      }
    }

    // Checks whether the components that the packs will delete exist in current cluster.
    // throw exception if any service exists in current cluster needed by the package
    // to be uninstalled.
    for (ClusterHandle clusterHandle :  clusters.getClusters()) {
      // Clusters without a managed cluster have no services to check and are skipped.
      ManagedCluster managedCluster = clusterHandle.getManagedCluster();
      if (managedCluster == null) { // the cluster is not installed
        continue;
      }
      for (PackInfo deletePack : deletePacksInfos) {
        // Each pack to remove must have an activated row in the database, since its components are
        // looked up through the activated pack name.
        PackEntity activatedPack = getActivatedPackEntityByDisplayName(deletePack.getDisplayName());
        Preconditions.checkArgument(activatedPack != null,
                "There is no activated pack named %s.", deletePack.getDisplayName());
        List<String> installedComponents = new ArrayList<String>();
        // Every activated component that exists as a service in this cluster is collected, so the
        // error message lists all offenders at once.
        for (String componentName : stackInfoMgr.getActivedComponents(activatedPack.getPackName())) {
          if (managedCluster.getService(componentName) != null) {
            installedComponents.add(componentName);
          }
        }

        Preconditions.checkArgument(installedComponents.isEmpty(),
                "The pack %s can not uninstalled because the service(s) %s exist in current cluster.",
                deletePack.getName(), installedComponents);
      }
    }
  }

  /**
   * Get packInfo according to packName.
   * @param packName
   * @return
   */
  public PackInfo getPackInfo(String packName) {
    // Merges the pack sets of all stacks into one HashSet and returns the first pack whose name
    // matches exactly, converted to PackInfo; it returns null when none matches.
    Set<Pack> packs = Sets.newHashSet();
    Map<String, Set<Pack>> stackPackInfo = packInfoLoader.getStackPackInfo();
    if (stackPackInfo != null) {
      for (Set<Pack> value : stackPackInfo.values()) {
        packs.addAll(value);
      }
    }
    for (Pack pack : packs) {
      if (pack.getPackName().equals(packName)) {
        return transformToPackInfo(pack);
      }
    }
    return null;
  }

  /**
   * Get pack list according to displayName.
   * @param displayName
   * @return
   */
  public List<Pack> getPacksByDisplayName(String displayName) {
    // Collects every loaded pack, across all stacks, whose display name matches, which can include
    // several versions of one pack; the list is empty when none matches.
    List<Pack> packList = new ArrayList<Pack>();
    Set<Pack> packs = Sets.newHashSet();
    Map<String, Set<Pack>> stackPackInfo = packInfoLoader.getStackPackInfo();
    if (stackPackInfo != null) {
      for (Set<Pack> value : stackPackInfo.values()) {
        packs.addAll(value);
      }
    }
    for (Pack pack : packs) {
      if (pack.getDisplayName().equals(displayName)) {
        packList.add(pack);
      }
    }
    return packList;
  }

  /**
   * Get component name list of the activated pack according to displayName.
   * @param displayName
   * @return
   */
  public List<String> getPackComponentsByDisplayName(String displayName) {
    List<String> components = new ArrayList<String>();
    // Only the first activated pack with a matching display name is used; the result is empty when
    // none matches.
    Set<Pack> packs = packInfoLoader.getActivatedPacks();
    for (Pack pack : packs) {
      if (pack.getDisplayName().equals(displayName)) {
        for (com.huawei.bigdata.om.controller.model.stack.pack.Component component : pack.getComponents()) {
          components.add(component.getName());
        }
        break;
      }
    }
    return components;
  }

  /**
   * Get packInfo by the component name contained in this pack.
   * @return
   */
  public PackInfo getPackInfoByComponentName(String componentName) {
    // Returns null when the service maps to no pack name; otherwise the result is that of
    // getPackInfo, which may also be null.
    String packName = stackInfoMgr.getPackNameByServiceName(componentName);
    return StringUtils.isNotEmpty(packName) ? getPackInfo(packName) : null;
  }

  /**
   * get package display name by pack name
   *
   * @param packName the pack name
   * @return
   */
  public String getPackDisplayNameByPackName(String packName) {
    if (StringUtils.isEmpty(packName)) {
      return null;
    }
    return packInfoLoader.getPackDisplayNameByPackName(packName);
  }


  /**
   * Returns the last entry of the same-baseline list sorted by PatchManager.sortPatchPacks, or the
   * input name unchanged when that list is empty.
   */
  public String getSameBaselineLatestPackName(String packName) {
    List<String> sameBaselinePacks = getSortedSameBaselinePackNames(packName);
    if (CollectionUtils.isEmpty(sameBaselinePacks)) {
      LOG.warn("Failed to get same baseline packs for {}", packName);
      return packName;
    }
    return sameBaselinePacks.get(sameBaselinePacks.size() - 1);
  }

  /*
   * get sorted pack list for same baseline pack
   *
   * @param packName package name
   * @return
   */
  private List<String> getSortedSameBaselinePackNames(String packName) {
    // Returns an empty list when the name is empty or has no display name known to the loader.
    List<String> sameBaselinePacks = new ArrayList<String>();
    if (StringUtils.isEmpty(packName)
            || StringUtils.isEmpty(packInfoLoader.getPackDisplayNameByPackName(packName))) {
      LOG.warn("Failed to get display name for pack {}", packName);
      return sameBaselinePacks;
    }

    // Candidates are all pack names sharing the display name, filtered to those whose version has
    // the same patch baseline as the input pack.
    ClusterVersion packVersion = new ClusterVersion(packName);
    String displayName = packInfoLoader.getPackDisplayNameByPackName(packName);
    List<String> sameTypePacks = packInfoLoader.getPackNamesByDisplayName(displayName);
    for (String pack : sameTypePacks) {
      if (packVersion.isSamePatchBaseLine(new ClusterVersion(pack))) {
        sameBaselinePacks.add(pack);
      }
    }
    PatchManager.sortPatchPacks(sameBaselinePacks);
    return sameBaselinePacks;
  }

  /**
   * check two packs are belong to same pack type
   *
   * @param packName1 first pack name
   * @param packName2 second pack name
   * @return
   */
  public boolean isSamePackType(String packName1, String packName2) {
    // Two packs are of the same type when both have a non-empty display name and the names are
    // equal; an unknown second pack yields false.
    if (StringUtils.isEmpty(packName1) || StringUtils.isEmpty(packName2)) {
      return false;
    }
    String displayName1 = packInfoLoader.getPackDisplayNameByPackName(packName1);
    String displayName2 = packInfoLoader.getPackDisplayNameByPackName(packName2);
    if (StringUtils.isEmpty(displayName1)) {
      return false;
    }
    return displayName1.equals(displayName2);
  }

  /**
   * get package display name by component name
   *
   * @param componentName the component name
   * @return
   */
  public String getPackDisplayNameByComponentName(String componentName) {
    if (StringUtils.isEmpty(componentName)) {
      return null;
    }
    // The display name is looked up even when no pack is found for the service, so the result
    // depends on how the loader handles that name.
    String packName = stackInfoMgr.getPackNameByServiceName(componentName);
    return packInfoLoader.getPackDisplayNameByPackName(packName);
  }

  /**
   * get all components based on the package name
   *
   * @param packName the package name
   * @return
   */
  public List<com.huawei.bigdata.om.controller.api.model.Component> getComponentsByPackName(String packName) {
    List<com.huawei.bigdata.om.controller.api.model.Component> componentList =
            new ArrayList<com.huawei.bigdata.om.controller.api.model.Component>();
    // Components come from the activated definition of this pack and are resolved against the
    // DEFAULT_STACK stack; components without a definition are skipped.
    List<String> components = stackInfoMgr.getActivedComponents(packName);
    for (String componentName : components) {
      com.huawei.bigdata.om.controller.api.model.Component compont =
              stackDefinitions.getComponent("DEFAULT_STACK", packName, componentName);
      if (compont != null) {
        componentList.add(compont);
      }
    }

    return componentList;
  }

  /**
   * Checks the dependencies against installed packs only, with no pending packs added.
   */
  public DependsCheckResult isRequiredPackInstalled(Set<String> packDisplayNames) {
    return isRequiredPackInstalled(packDisplayNames, new ArrayList<Pack>());
  }

  /**
   * Returns INPUT_NONE_COMPATIBLE when the input packs alone fit no solution. Otherwise the input
   * is merged with the installed packs of the given cluster, or of the host when the cluster is
   * null, and the merged set gives COMPATIBLE or NONE_COMPATIBLE_WITH_EXISTING.
   */
  public CompatibleResult checkCompatible(List<Pack> inputPackList, CompatBean compatBean,
                                          ClusterHandle mentionedClusterHandle) {
    LOG.debug("checkCompatible enter {} ", inputPackList);
    CompatibleResult compatibleRet = new CompatibleResult();
    // The input alone is checked first, so an input that cannot be valid is reported without
    // looking at installed packs.
    boolean inputPackCompatible = checkVersion(inputPackList, compatBean);
    if (!inputPackCompatible) { // input pack is not compatible
      LOG.info("Input pack is not compatible");
      compatibleRet.setStatus(CompatibleStatus.INPUT_NONE_COMPATIBLE);
      List<Pack> compatiblePacks = findCompatibleSubList(inputPackList, compatBean);
      // This removes the compatible packs from the caller's list itself, which is then returned as
      // the non-compatible part.
      inputPackList.removeAll(compatiblePacks);
      compatibleRet.setNoneCompatiblePack(inputPackList);
      compatibleRet.setCompatiblePack(compatiblePacks);
      return compatibleRet;
    }
    // 宿主机上插件摸板列表
    List<Pack> allPacks = stackInfoMgr.getInstalledPack();
    // 已安装所有插件
    List<Pack> installedPackList = new ArrayList<>();
    // Without a cluster every pack installed on the host counts; with one, only packs whose names
    // appear in that cluster's pack list count.
    if (null == mentionedClusterHandle) {
      installedPackList.addAll(allPacks);
    } else {
      List<String> clusterPacks = mentionedClusterHandle.getClusterPacks();
      for (String clusterPackName : clusterPacks) {
        for (Pack pack : allPacks) {
          if (StringUtils.equals(pack.getPackName(), clusterPackName)) {
            installedPackList.add(pack);
          }
        }
      }
    }
    // Input packs replace installed packs that have the same display name, for example installed
    // A1 and B1 with input A2 give A2 and B1.
    List<Pack> expectedPackList = getExpectedPackList(installedPackList, inputPackList);
    // 期望安装的插件
    boolean packCompatible = checkVersion(expectedPackList, compatBean);
    // On success, the compatible list holds both the input packs and the unchanged installed
    // packs.
    if (packCompatible) {
      LOG.info("Packs are compatible");
      compatibleRet.setStatus(CompatibleStatus.COMPATIBLE);
      compatibleRet.setCompatiblePack(expectedPackList);
    } else { // the expected packs are not compatible
      LOG.info("Packs are not compatible");
      compatibleRet.setStatus(CompatibleStatus.NONE_COMPATIBLE_WITH_EXISTING);
      // Reports the largest compatible subset of the merged list, with the remaining packs as not
      // compatible.
      List<Pack> compatiblePacks = findCompatibleSubList(expectedPackList, compatBean);
      expectedPackList.removeAll(compatiblePacks);
      compatibleRet.setCompatiblePack(compatiblePacks);
      compatibleRet.setNoneCompatiblePack(expectedPackList);
    }
    return compatibleRet;
  }

  // select code combination
  private void backTrack(int index, int maxDeep, List<Pack> packList,
                         List<Pack> selectPack, CompatBean compatBean, List<Pack> compatibleSubList) {
    // At depth maxDeep the current selection is checked, and it is recorded only while nothing has
    // been recorded yet, so the first compatible selection of that size wins.
    if (index == maxDeep && compatibleSubList.isEmpty()) {
      boolean compatible = checkVersion(selectPack, compatBean);
      if (compatible) {
        compatibleSubList.addAll(selectPack);
      }
      return;
    }
    // Selections are ordered picks without repetition, found through contains and so through Pack
    // equality; the same set is therefore tried in several orders.
    for (Pack pack : packList) {
      if (!selectPack.contains(pack)) {
        selectPack.add(pack);

        backTrack(index + 1, maxDeep, packList, selectPack, compatBean, compatibleSubList);

        // Undoes the choice so that the next loop iteration starts from the same prefix.
        selectPack.remove(pack);
      }
    }
  }

  // return the maximum compatible subset
  private List<Pack> findCompatibleSubList(List<Pack> expectedPacks, CompatBean compatBean) {
    LOG.debug("findCompatibleSubList {} ", expectedPacks);
    List<Pack> selectPacks = new ArrayList<Pack>();
    List<Pack> compatibleSubList = new ArrayList<Pack>();
    // A list of zero or one pack has no proper subset to return, so the result is empty.
    if (expectedPacks.size() <= 1) {
      return compatibleSubList;
    }
    // Sizes are tried from n-1 down to 1, stopping at the first size with a compatible selection.
    // For example, with packs A, B and C, all pairs are tried before single packs, and an empty
    // result means even single packs fit no solution.
    for (int i = expectedPacks.size() - 1; i > 0; i--) {
      backTrack(0, i, expectedPacks, selectPacks, compatBean, compatibleSubList);
      if (!compatibleSubList.isEmpty()) {
        break;
      }
    }
    LOG.debug("findCompatibleSubList exit {} ", compatibleSubList);
    return compatibleSubList;
  }

  /**
   * Output order is the input packs first, then each installed pack whose display name matches no
   * input pack.
   */
  private List<Pack> getExpectedPackList(List<Pack> installedPackList, List<Pack> inputPackList) {
    List<Pack> packList = new ArrayList<Pack>();
    packList.addAll(inputPackList);
    List<Pack> unchangedPacks = new ArrayList<Pack>();
    // The outer loop walks the installed list, despite the variable names, and the inner loop
    // walks the input list.
    for (Pack inputPack : installedPackList) {
      boolean toBeUpgrade = false;
      for (Pack installedPack : inputPackList) {
        if (installedPack.getDisplayName().equals(inputPack.getDisplayName())) {
          toBeUpgrade = true;
        }
      }
      if (!toBeUpgrade) {
        unchangedPacks.add(inputPack);
      }
    }
    packList.addAll(unchangedPacks);
    LOG.debug("The expected pack list is : {}", packList.toString());
    return packList;
  }

  /**
   * check the newly added packs and installed packs are compatible
   *
   * @param packList packs to install
   * @return true if compatible with the compat.xml
   */
  private boolean checkVersion(List<Pack> packList, CompatBean compatBean) {
    // Pack names are reduced to their baseline stack before matching; null packs and packs with
    // empty names are skipped.
    List<String> packNameList = new ArrayList<String>();
    for (Pack pack : packList) {
      if (pack == null || StringUtils.isEmpty(pack.getPackName())) {
        continue;
      }
      // Compat solutions list baseline stack names, so patch packs compare as their baseline.
      packNameList.add(new ClusterVersion(pack.getPackName()).getBaselineStack());
    }
    LOG.debug("checkVersion packNameList, {}", packNameList);
    List<SolutionBean> solutionList = compatBean.getSolutionList();
    // True as soon as any version line of any solution contains every baseline. An empty name list
    // passes whenever some solution has at least one version line.
    for (SolutionBean solutionBean : solutionList) {
      for (String version : solutionBean.getVersionList()) {
        if (isCompatible(version, packNameList)) {
          LOG.debug("Check version compatible {}, {}", version, packNameList);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * input pack is a subset of the packs in compat.xml
   * @param versionStr packs declared in a compat.xml
   * @param packList packs to install, need check compatibility
   * @return
   */
  private boolean isCompatible(String versionStr, List<String> packList) {
    // Entries are compared exactly as split, without trimming. For example, "X,Y,Z" accepts [X, Y]
    // but rejects [X, W].
    String[] packNameArray = versionStr.split(",");
    return Arrays.asList(packNameArray).containsAll(packList);
  }

  /**
   * find the newest version from compatFileList and the saved compat file
   *
   * @param compatFileList paths of the compat files to parse
   * @return the newest compat version
   */
  public CompatBean findLatestCompact(List<String> compatFileList) throws PackCompatParseException {
    // A parse failure in any input file aborts the whole call with PackCompatParseException, and
    // an empty path list raises the same error code.
    LOG.debug("findLatestCompact enter, {}", compatFileList);
    List<CompatBean> compatList = new ArrayList<CompatBean>();
    try {
      for (String compatFilePath : compatFileList) {
        CompatBean compat = parseCompatFile(compatFilePath);
        compatList.add(compat);
      }
    } catch (Exception e) {
      LOG.error("Cannot parse the compatBea", e);
      throw new PackCompatParseException(OMErrorCode.PACK_COMPATIBLE_DEFINITION_FILE_PARSE_ERROR, e);
    }
    if (compatList.isEmpty()) {
      throw new PackCompatParseException(
          OMErrorCode.PACK_COMPATIBLE_DEFINITION_FILE_PARSE_ERROR.getErrorCode(),
          OMErrorCode.PACK_COMPATIBLE_DEFINITION_FILE_PARSE_ERROR.getDesc());
    }
    CompatBean latestInputCompatBean = null;
    if (!compatList.isEmpty()) { // use the latestCompact in tar
      // The comparator sorts by descending version, for example versions 3, 5 and 4 become 5, 4,
      // 3, so the first element is the newest input.
      Collections.sort(compatList, new Comparator<CompatBean>() {
        @Override
        public int compare(CompatBean o1, CompatBean o2) {
          return o2.getVersion() - o1.getVersion(); // descending sort
        }
      });
      latestInputCompatBean = compatList.get(0);
    }
    // The saved file lives at configPath/product-versions.xml and is consulted only when it exists
    // as a regular file.
    File savedCompatFile = new File(configPath + File.separator + COMPAT_XML_FILE_NAME);
    CompatBean savedCompatBean = null;
    if (savedCompatFile.isFile()) {
      try {
        savedCompatBean = parseCompatFile(savedCompatFile.getCanonicalPath());
      } catch (Exception e) {
        // can't get the newest compat version,
        throw new PackCompatParseException(OMErrorCode.PACK_COMPATIBLE_DEFINITION_FILE_PARSE_ERROR,
                e);
      }
    }
    // find the max version in both versions
    if (savedCompatBean != null) {
      // If the version of the compat in the tar package is larger than the
      // current version, use the new compact version
      if (latestInputCompatBean != null
              && latestInputCompatBean.getVersion() > savedCompatBean.getVersion()) {
        // The input wins only when it is strictly newer; on equal versions the saved definition is
        // kept, for example input 5 against saved 5 returns the saved bean.
        return latestInputCompatBean;
      }
      return savedCompatBean;
    } else {
      return latestInputCompatBean;
    }
  }

  // update the newest compat version
  public void updateCompatFile(CompatBean latestInputCompat) {
    // Overwrites configPath/product-versions.xml with the given bean; an IOException becomes an
    // IllegalStateException.
    LOG.info("Updating the compat.xml with version:{}", latestInputCompat.getVersion());
    File savedCompatFile = new File(configPath + File.separator + COMPAT_XML_FILE_NAME);
    try {
      XMLUtils.objectToXml(latestInputCompat, savedCompatFile.getCanonicalPath());
    } catch (IOException e) {
      LOG.warn("Failed to update compat.xml");
      throw new IllegalStateException("Failed to update compat.xml", e);
    }
  }

  /**
   * get the depend package names from pack
   *
   * @param pack the pack to query
   * @return
   */
  public Set<String> getDependsSet(Pack pack) {
    // Parses the comma-separated dependOn value into a set of trimmed display names, so that "A,
    // B,A" gives {A, B}; a null or empty value gives an empty set.
    Set<String> dependSet = new HashSet<String>();
    String dependStr = pack.getDependOn();
    if (dependStr == null || dependStr.isEmpty()) {
      return dependSet;
    }
    // Empty items survive the split, so "A,,B" adds an empty string to the set.
    String[] deps = dependStr.split(",");
    for (String dep : deps) {
      dependSet.add(dep.trim());
    }
    return dependSet;
  }

  /**
   * The count includes the pack itself when it is in the list, so only a second pack with the same
   * display name breaks the rule.
   */
  private void verifyNotExistSameNamePack(List<Pack> packs, Pack pack) {
    int num = 0;
    for (Pack tmpPack : packs) {
      if (pack.getDisplayName().equals(tmpPack.getDisplayName())) {
        num += 1;
      }
    }
    Preconditions.checkArgument(num <= 1,
        "You can not install several packs with a same name %s.", pack.getDisplayName());
  }

  /** Verifies that a new pack does not conflict with a registered pack of the same display name.
   *    1. When update mode is enabled, the new pack must not have the same pack name as the
   *    registered pack;
   *    2. When update mode is disabled, a pack with the same pack name must not already be
   *    registered for the same cpu and os type.
   */
  private void checkPackExist(Pack registeredPack, Pack newPack, boolean isUpgrade,
                              Map<String, Map<String, String>> packsPropertyInfo) {
    // In update mode any registered pack with the same pack name is rejected, whatever its
    // platform.
    if (isUpgrade) {
      // Don't support that the same pack to upgrade now.
      Preconditions.checkArgument(!registeredPack.getPackName().equals(newPack.getPackName()),
              "The pack(%s) already exist.", newPack.getPackName());
      return;
    }
    // Outside update mode, a same-named pack is rejected only when a pack-package row already
    // exists for the same cpu and os. packsPropertyInfo must then hold an entry for the new pack's
    // name.
    if (registeredPack.getPackName().equals(newPack.getPackName())) {
      String cpuType = "";
      String osType = "";
      // A missing cpu_type or os_type is treated as an empty string when compared with the stored
      // rows.
      if (packsPropertyInfo.get(newPack.getPackName()).get("cpu_type") != null) {
        cpuType = packsPropertyInfo.get(newPack.getPackName()).get("cpu_type");
      }
      if (packsPropertyInfo.get(newPack.getPackName()).get("os_type") != null) {
        osType = packsPropertyInfo.get(newPack.getPackName()).get("os_type");
      }
      List<PackPackageEntity> registeredPackages =
              packPackageDAO.retrievePackPackagesByPackName(newPack.getPackName());
      for (PackPackageEntity packPackageEntity:registeredPackages) {
        Preconditions.checkArgument(
                !(packPackageEntity.getCpuType().equals(cpuType)
                        && packPackageEntity.getOsType().equals(osType)),
                "The pack(%s - %s - %s) already exist.",
                newPack.getPackName(), osType, cpuType);
      }
    }
  }

  /**
   * Throws IllegalArgumentException when a new pack collides with a registered pack under
   * checkPackExist, or when the batch holds two packs with the same display name.
   */
  public void installVerify(List<Pack> packs,
                            Map<String, Map<String, String>> packsPropertyInfo) {
    boolean isUpdModeEnabled = false;
    // Update mode counts as enabled when any installed cluster has it enabled.
    for (ClusterHandle clsHandle : clusters.getClusters()) {
      if (clsHandle != null && clsHandle.getManagedCluster() != null
              && clsHandle.getManagedCluster().getClusterUpdateMode().isEnable()) {
        isUpdModeEnabled = true;
        break;
      }
    }
    for (Pack pack : packs) {
      List<Pack> packList = getPacksByDisplayName(pack.getDisplayName());
      if (packList.size() != 0) {
        for (Pack p : packList) {
          // When update mode is enabled, the same pack name can not be installed again.
          // When update mode is disabled, the same pack name can not be installed again
          // for an already registered cpu/os type.
          checkPackExist(p, pack, isUpdModeEnabled, packsPropertyInfo);
        }
      }
      // Checked for every pack, including packs with no registered counterpart.
      verifyNotExistSameNamePack(packs, pack);
    }
  }

  /**
   * Builds the dependency graph over installed and input packs together, so input packs are
   * ordered relative to installed dependencies, then keeps only the input packs in that order; a
   * null input returns null.
   */
  public List<Pack> getPackOrderByDependency(List<Pack> inputPackList) {
    if (inputPackList == null) {
      return null;
    }
    List<Pack> installedPackList = stackInfoMgr.getInstalledPack();
    List<Pack> allPacks = Lists.newArrayList();
    allPacks.addAll(installedPackList);
    allPacks.addAll(inputPackList);

    List<String> orderedPacks = getOrderedPacks(allPacks);
    List<Pack> orderedPack = Lists.newArrayList();
    // For each ordered display name only the first matching input pack is taken, so a second input
    // pack with the same display name is not returned.
    for (String packString : orderedPacks) {
      for (Pack pack : inputPackList) {
        if (pack.getDisplayName().equals(packString)) {
          orderedPack.add(pack);
          break;
        }
      }
    }
    return orderedPack;
  }

  /**
   * get the package name in order according to the input package
   * to view the dependencies between packages
   *
   * @param inputPackList package name to sort
   * @return
   */
  public List<String> getPackNameOrderByDependency(List<String> inputPackList) {
    // Orders the given pack names by the dependency order of installed packs only; each name is
    // matched through its display name from getPackInfo. A null input returns null.
    if (inputPackList == null) {
      return null;
    }

    List<Pack> installedPackList = stackInfoMgr.getInstalledPack();

    List<String> orderedPacks = getOrderedPacks(installedPackList);
    List<String> orderedPack = Lists.newArrayList();
    // Names whose display name does not appear in the installed dependency order are left out of
    // the result.
    for (String packString : orderedPacks) {
      for (String pack : inputPackList) {
        PackInfo packInfo = getPackInfo(pack);
        if (packInfo.getDisplayName().equals(packString)) {
          orderedPack.add(pack);
          break;
        }
      }
    }
    return orderedPack;
  }

  /**
   * Registers each pack's display name with the display names it depends on and returns DFSUtil's
   * dependency order of those names.
   */
  private List<String> getOrderedPacks(List<Pack> allInstalledPacks) {
    DFSUtil dfsUtil = new DFSUtil();
    for (Pack pack : allInstalledPacks) {
      dfsUtil.addDependency(pack.getDisplayName(),
          Arrays.asList(getDependsSet(pack).toArray()).toArray(new String[0]));
    }
    return dfsUtil.getTheDependencyOrder();
  }

  /**
   * check the dependence packages are existed
   *
   * @param packDisplayNames input packs to check
   * @param tobeInstalledPacks packs to check dependencies
   * @return
   */
  public DependsCheckResult isRequiredPackInstalled(Set<String> packDisplayNames, List<Pack> tobeInstalledPacks) {
    // When something is missing, the found names are removed from the caller's set itself, and
    // that set is returned as the missing packs.
    LOG.debug("isRequiredPackInstalled enter, {}", packDisplayNames);
    DependsCheckResult checkResult = new DependsCheckResult();
    // An empty requirement set counts as satisfied without querying installed packs.
    if (packDisplayNames.isEmpty()) {
      checkResult.setRequiredDependInstalled(true);
      return checkResult;
    }
    // Pending packs are appended to the list of installed packs, so dependencies may be met by
    // packs installed in the same batch.
    List<Pack> packList = stackInfoMgr.getInstalledPack();
    packList.addAll(tobeInstalledPacks);
    Set<String> installPacks = new HashSet<String>();
    for (Pack pack : packList) {
      installPacks.add(pack.getDisplayName());
    }
    if (installPacks.containsAll(packDisplayNames)) {
      checkResult.setRequiredDependInstalled(true);
    } else {
      checkResult.setRequiredDependInstalled(false);
      // For example, required {A, B, C} with {A, C, D} present leaves {B} as missing.
      packDisplayNames.removeAll(installPacks);
      checkResult.setMissingPacks(packDisplayNames);
    }
    return checkResult;
  }

  /**
   * activate targetPacks and update the sourcePacks to detached state on upgrade,
   * otherwise to installed state.
   *
   * @param sourcePacks to upgrade packs list
   * @param targetPacks the pack will be activated.
   * @return
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  public boolean activatedPacks(List<String> sourcePacks, List<String> targetPacks,
                                ActivatePackActionType actionType) {
    // Runs in its own new transaction. Every target and source name must exist in the database, or
    // IllegalArgumentException is thrown before any row is updated.
    LOG.info("activatedPacks enter sourcePacks {}, targetPacks {}, actionType {}",
        sourcePacks, targetPacks, actionType);
    if (CollectionUtils.isEmpty(targetPacks)) {
      LOG.error("Parameter is illegal, specify the activation pack is empty.");
      return false;
    }

    // Statuses are changed on these retrieved entities and written back one by one after all names
    // have been checked.
    List<PackEntity> entities = packDao.retrieveAll();
    List<PackEntity> toBeUpdatedEntities = new ArrayList<PackEntity>();

    //set status Activated for the packs will be activated
    for (String packNameToActivate : targetPacks) {

      boolean flag = false;
      for (PackEntity entity : entities) {
        if (entity.getPackName().equals(packNameToActivate)) {
          entity.setPackStatus("activated");
          toBeUpdatedEntities.add(entity);
          flag = true;
          break;
        }
      }
      Preconditions.checkArgument(flag,
          String.format(Locale.ENGLISH, "The pack %s does not exist in the database.",
              packNameToActivate));
    }

    // Sources are handled after targets, so a name in both lists ends up detached or installed,
    // not activated.
    for (String srcPack : sourcePacks) {
      boolean flag = false;
      for (PackEntity entity : entities) {
        if (!entity.getPackName().equals(srcPack)) {
          continue;
        }
        // Only the UPGRADE action detaches the source packs; any other action, including null,
        // returns them to installed.
        if (ActivatePackActionType.UPGRADE.equals(actionType)) {
          entity.setPackStatus("detached");
        } else {
          entity.setPackStatus("installed");
        }
        toBeUpdatedEntities.add(entity);
        flag = true;
        break;
      }
      Preconditions.checkArgument(flag,
              String.format(Locale.ENGLISH, "The pack %s does not exist in the database.", srcPack));
    }

    LOG.info("activatedPacks toBeUpdatedEntities {}", toBeUpdatedEntities);

    // updateCount rises once per entity, so the comparison holds whenever the loop finishes
    // without an exception.
    int updateCount = 0;
    for (PackEntity entity : toBeUpdatedEntities) {
      packDao.update(entity);
      updateCount++;
    }
    // add pack initialization since the status of packs has been updated.
    if (!toBeUpdatedEntities.isEmpty()) {
      init();
    }
    return updateCount == toBeUpdatedEntities.size();
  }

  /**
   * Copies the name, display name, version, dependencies and components of a PackInfo into a new
   * Pack; null contained components give an empty component list.
   */
  public static Pack transformToPack(PackInfo pInfo) {
    Pack pack = new Pack();
    pack.setPackName(pInfo.getName());
    pack.setDisplayName(pInfo.getDisplayName());
    pack.setVersion(pInfo.getVersion());
    pack.setDependOn(pInfo.getDepends());
    List<com.huawei.bigdata.om.controller.model.stack.pack.Component> packComps =
            new ArrayList<com.huawei.bigdata.om.controller.model.stack.pack.Component>();
    if (pInfo.getContainedComps() != null) {
      for (PackComponent comp : pInfo.getContainedComps()) {
        com.huawei.bigdata.om.controller.model.stack.pack.Component packComp =
                new com.huawei.bigdata.om.controller.model.stack.pack.Component();
        packComp.setName(comp.getName());
        packComp.setVersion(comp.getVersion());
        packComp.setPackage(comp.getPackages());
        packComps.add(packComp);
      }
    }
    pack.setComponents(packComps);
    return pack;
  }

  /**
   * Copies the pack's fields into a new PackInfo, including product, supported product and each
   * component's disabled products; null components give an empty list.
   */
  public static PackInfo transformToPackInfo(Pack pack) {
    PackInfo packInfo = new PackInfo();
    packInfo.setName(pack.getPackName());
    packInfo.setDisplayName(pack.getDisplayName());
    packInfo.setVersion(pack.getVersion());
    packInfo.setDepends(pack.getDependOn());
    packInfo.setProduct(pack.getProduct());
    packInfo.setSupportProduct(pack.getSupportProduct());
    List<PackComponent> packComps = new ArrayList<PackComponent>();
    if (pack.getComponents() != null) {
      for (com.huawei.bigdata.om.controller.model.stack.pack.Component comp : pack.getComponents()) {
        PackComponent packComp =
                new PackComponent(comp.getName(), comp.getVersion(), comp.getPackage(),
                        comp.getDisableProduct());
        packComps.add(packComp);
      }
    }
    packInfo.setContainedComps(packComps);

    return packInfo;
  }

  /**
   * The specific pack may include pack and patch info, the pack and patch are combined
   * to {@link PackInfo}, and the patch information contains in {@link PackInfo} according
   * to the baseline version of the pack.
   * @param packList
   * @return List<PackInfo>
   */
  public static List<PackInfo> transformToAggregatedPackInfoList(List<Pack> packList) {
    // Only base-version packs appear in the result; patch packs are folded into their baseline's
    // patchVersion field, sorted and comma-joined. Patches whose baseline is not in the list are
    // dropped.
    List<PackInfo> packInfoList = new ArrayList<PackInfo>();
    // Map: baseline pack -> pack's patch versions
    Map<String, List<String>> packPatchMapping = getPackPatchMapping(packList);

    for (Pack pack : packList) {
      String packName = pack.getPackName();
      // Patch versions are looked up by the base pack's full name, matching the keys built in
      // getPackPatchMapping.
      if (ClusterVersion.isBaseVersion(packName)) {
        PackInfo packInfo = transformToPackInfo(pack);
        List<String> patchVersions = packPatchMapping.get(packName);
        if (CollectionUtils.isNotEmpty(patchVersions)) {
          PatchManager.sortPatchPacks(patchVersions);
          packInfo.setPatchVersion(StringUtils.join(patchVersions,PATCH_VERSIONS_SEPARATOR));
        }
        packInfoList.add(packInfo);
      }
    }

    return packInfoList;
  }

  /**
   * @param packList
   * @return mapping from baseline pack to its patch versions
   */
  private static Map<String, List<String>> getPackPatchMapping(List<Pack> packList) {
    // Groups the patch packs by the baseline version that ClusterVersion gives for each one,
    // storing only the text after the last underscore of each patch name.
    Map<String, List<String>> packPatchMapping = new HashMap<String, List<String>>();

    for (Pack pack : packList) {
      String packName = pack.getPackName();
      if (!ClusterVersion.isBaseVersion(packName)) {
        ClusterVersion packVersion = new ClusterVersion(packName);
        String baseLinePack = packVersion.getBaseLineVersion();
        // A name without an underscore yields an empty version string here.
        String versionNumber = StringUtils.substringAfterLast(packName, PACK_NAME_SEPARATOR);
        if (null == packPatchMapping.get(baseLinePack)) {
          List<String> patchVersions = new ArrayList<String>();
          patchVersions.add(versionNumber);
          packPatchMapping.put(baseLinePack, patchVersions);
        } else {
          packPatchMapping.get(baseLinePack).add(versionNumber);
        }
      }
    }

    return packPatchMapping;
  }

  /**
   * Set solution cpu/os.
   * @param packInfoList
   */
  public void setPackCpuOSInfo(List<PackInfo> packInfoList) {
    // Sets each PackInfo's cpuTypes to the comma-joined "os-cpu" pairs of the pack-package rows
    // for its baseline, or to an empty string when it has none.
    List<PackPackageEntity> packPackageEntities = packPackageDAO.retrieveAll();
    List<String> packCpuList = new ArrayList<>();
    for (PackInfo packInfo: packInfoList) {
      ClusterVersion version = new ClusterVersion(packInfo.getName());
      String basePackName = version.getBaselineStack();
      // The list is reused across packs, so it is cleared before each pack's rows are collected.
      packCpuList.clear();
      for(PackPackageEntity packageEntity:packPackageEntities) {
        if (packageEntity.getPackName().equals(basePackName)) {
          packCpuList.add(String.format(Locale.ENGLISH,"%s-%s",
                  packageEntity.getOsType(), packageEntity.getCpuType()));
        }
      }
      String packCpuTypes = StringUtils.join(packCpuList, PATCH_VERSIONS_SEPARATOR);
      packInfo.setCpuTypes(packCpuTypes);
    }
  }
  /**
   * Transform a pack list to PackInfo list.
   */
  public static List<PackInfo> transformToPackInfo(List<Pack> packs) {
    // Converts each pack with transformToPackInfo, keeping the input order.
    List<PackInfo> packsInfo = new ArrayList<PackInfo>();
    for (Pack pack : packs) {
      packsInfo.add(transformToPackInfo(pack));
    }
    return packsInfo;
  }

  /**
   * Looks up the pack entity in the cached pack entities.
   * @param packName
   * @return PackEntity
   */
  public PackEntity getPackEntityByName(String packName){
    // Reads the cached entities instead of the database, so the result reflects the last init; it
    // is null when nothing matches.
    LOG.debug("Enter getPackEntityByName, packName is {}.", packName);
    PackEntity entity = null;
    for (PackEntity pack : packEntities){
      if (StringUtils.equals(pack.getPackName(), packName)){
        LOG.debug("Find pack entity whose packName is {}.", packName);
        entity = pack;
        break;
      }
    }
    LOG.debug("Leave getPackEntityByName, packName is {}.", packName);
    return entity;
  }

  /**
   * get activated pack entity from database
   *
   * @param packDisplayName Pack displayName
   * @return PackEntity
   */
  public PackEntity getActivatedPackEntityByDisplayName(String packDisplayName) {
    // Queries the database directly and returns the first row with status "activated", or null
    // when none is activated.
    List<PackEntity> packEntityList = packDao.retrievePackByDisplayName(packDisplayName);
    for (PackEntity packEntity : packEntityList) {
      if (StringUtils.equals("activated", packEntity.getPackStatus())) {
        return packEntity;
      }
    }
    return null;
  }

  /**
   * check the pack is existed or not
   *
   * @param packName the pack name
   * @return true if exist, false if not exist.
   */
  public boolean isPackExisting(String packName) {
    // Checks the cache filled by init, not the database, so packs added without a reload are not
    // seen.
    LOG.debug("Enter isPackExisting, packName is {}.", packName);
    boolean exist = false;
    for (PackEntity pack : packEntities){
      if (StringUtils.equals(packName, pack.getPackName())){
        LOG.debug("Pack({}) exist.", packName);
        exist = true;
        break;
      }
    }
    LOG.debug("Leave isPackExisting, packName is {}.", packName);
    return exist;
  }

  /**
   * Returns the cached pack entities.
   * @return packEntity
   */
  public List<PackEntity> getAllPackEntities(){
    // Returns the live cached list itself, so callers see later reloads and any change they make
    // alters the cache.
    return packEntities;
  }
}
