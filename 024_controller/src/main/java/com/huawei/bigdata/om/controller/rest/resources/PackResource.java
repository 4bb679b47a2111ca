/*
 * Serves pack management requests from installed pack definitions and the pack, patch and cluster
 * managers, answering with response objects that carry a status and, on most failures, an error
 * field rather than a thrown exception. Read requests take the installed packs from the stack info
 * manager, convert them to PackInfo and let the pack manager add CPU and OS details. Install
 * parses each package's definition and osType.ini, then runs verification, dependency, ordering
 * and compatibility checks before installing packs one at a time and updating the compat file.
 * Patch pack uninstall runs in a fixed order: resolve cp names, check clusters, unregister XML
 * files, remove package records, then clear files. Activation only submits an asynchronous command
 * and returns its id.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.pack.CompatibleCheckRet;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackComponent;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfoList;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInstallResult;
import com.huawei.bigdata.om.controller.api.common.data.pack.Packs;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.ActivatePackActionType;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.ActivatePacksRequest;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.CheckCompatRequest;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.DeletePackRequest;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.InstallPackRequest;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.UninstallPackRequest;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.UninstallPatchPackRequest;
import com.huawei.bigdata.om.controller.api.common.data.response.RESTResponse;
import com.huawei.bigdata.om.controller.api.common.data.response.Response;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.service.PackManagementService;
import com.huawei.bigdata.om.controller.command.ActivePacksCommand;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.exception.PackCompatParseException;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.reader.StackPackInfoLoader;
import com.huawei.bigdata.om.controller.model.stack.pack.Component;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.pack.CompatBean;
import com.huawei.bigdata.om.controller.pack.CompatibleResult;
import com.huawei.bigdata.om.controller.pack.CompatibleStatus;
import com.huawei.bigdata.om.controller.pack.DependsCheckResult;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.entities.ClusterPatchInfoEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PatchPackageEntity;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.OsInfo;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.huawei.bigdata.om.controller.util.StackConstants;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

/**
 * 软件包资源
 *
 */
@Service
@DependsOn({"stackInfoMgr","packManager"})
public class PackResource implements PackManagementService {
    private static final Logger LOG = LoggerFactory.getLogger(PackResource.class);
    // Used by loadCompatibleDef, which appends it to each input path and then appends
    // product-versions.xml to the result.
    public static final String SOFTWARE_COMPONENTS_CONFIG = "/software/components/config/";

    // Appended straight to each install package path, with no software prefix, to find that
    // package's compatibility file.
    public static final String COMPAT_XML_FILE_PATH = "/components/config/product-versions.xml";

    // Read relative to each install package path and parsed against pack-definition.xsd in
    // installPack.
    public static final String PACK_DEFINITION_FILE_PATH = "/components/config/pack-definition.xml";
    // Joined to the package path with the platform file separator in loadPackProperties.
    public static final String PACK_OSTYPE_INI_FILE_PATH = "osType.ini";
    // Key looked up in each package's osType.ini; its value is passed to installVerify under the
    // same key.
    public static final String OS_KEY = "os_type";
    public static final String CPU_KEY = "cpu_type";
    // HA mode argument given to the patch scripts when a standby OMS IP is found; the IP then
    // follows it on the command line.
    private static final String HA_DOUBLE = "double";
    // HA mode argument given to the patch scripts when no standby OMS IP is found; no IP argument
    // follows it.
    private static final String HA_SINGLE = "single";
    // Keys copied from osType.ini for every pack in loadPackProperties; adding a key here adds it
    // to the map that installVerify receives.
    private List<String> packProperties = new ArrayList<>(Arrays.asList(
            OS_KEY, CPU_KEY));
    // deletePack splits the platform string at the first occurrence of this separator, so the OS
    // part can never contain it while the CPU part may.
    private static final String PLATFORM_OS_SPLIT_TYPE = "-";

    // Source of installed pack definitions and activated component names; set once by the
    // constructor.
    private StackInfoMgr stackInfoMgr;
    // Does the actual install, uninstall, verification, ordering and compatibility work; set once
    // by the constructor.
    private PackManager packMgr;

    @Autowired
    private StackPackInfoLoader packInfoLoader;
    @Autowired
    private transient MethodLevelInstanceFactory factory;
    @Autowired
    private transient CommandProcessor commandProcessor;
    @Inject
    private PatchManager patchManager;
    // Used only by getBasePackNameByServiceName; every other lookup in this class goes through the
    // clusters field.
    @Inject
    ClusterUtil util;
    @Inject
    private Clusters clusters;

    /**
     * 初始化PackResource实例
     *
     * @param stackInfoMgr Stack定义管理器
     * @param packMgr      软件包管理器
     */
    @Autowired
    public PackResource(@Qualifier("stackInfoMgr") StackInfoMgr stackInfoMgr, @Qualifier("packManager") PackManager packMgr) {
        this.stackInfoMgr = stackInfoMgr;
        this.packMgr = packMgr;
    }

    /**
     * 获取软件包信息
     *
     * @param packName 软件包名
     * @return 软件包信息
     */
    public RESTResponse<PackInfo> getPack(String packName) {

        // Scans the installed packs for an exact name match; if none matches, the result object
        // stays unset while the status is still COMPLETE.
        LOG.debug("PackResource getPack enter, {}", packName);
        RESTResponse<PackInfo> restResponse = new RESTResponse<>();

        List<Pack> packList = this.stackInfoMgr.getInstalledPack();

        for (Pack pack : packList) {
            // Packs with a null name are skipped, so a null packName never matches anything.
            if (pack.getPackName() != null && pack.getPackName().equals(packName)) {
                PackInfo packInfo = new PackInfo();
                packInfo.setName(pack.getPackName());
                packInfo.setDisplayName(pack.getDisplayName());
                packInfo.setVersion(pack.getVersion());

                List<PackComponent> packComps = new ArrayList<>();
                // A pack without components yields an empty component list instead of null.
                if (pack.getComponents() != null) {
                    for (Component comp : pack.getComponents()) {
                        PackComponent packComp = new PackComponent(comp.getName(), comp.getVersion(), comp.getPackage(), comp.getDisableProduct());
                        packComps.add(packComp);
                    }
                }
                packInfo.setContainedComps(packComps);

                restResponse.setResObj(packInfo);
                // Stops at the first match, so a later pack with the same name is never returned.
                break;
            }
        }
        restResponse.setStatus(State.COMPLETE);
        return restResponse;
    }

    /**
     * 获取安装包信息列表
     *
     * @return 安装包信息列表
     */

    public RESTResponse<Packs> getInstalledPack() {

        // Converts each installed pack separately, so the list has one entry per installed pack
        // definition.
        LOG.info("getInstalledPack enter");

        RESTResponse<Packs> restResponse = new RESTResponse<>();
        Packs packs = new Packs();
        List<PackInfo> packInfoList = new ArrayList<>();

        List<Pack> packList = this.stackInfoMgr.getInstalledPack();

        for (Pack pack : packList) {
            PackInfo packInfo = PackManager.transformToPackInfo(pack);
            packInfoList.add(packInfo);
        }

        // CPU and OS details are filled in on the whole converted list, after every pack has been
        // transformed.
        this.packMgr.setPackCpuOSInfo(packInfoList);
        packs.setPackList(packInfoList);
        restResponse.setResObj(packs);
        restResponse.setStatus(State.COMPLETE);
        return restResponse;

    }

    /**
     * 获取聚合后的基线包信息列表
     *
     * @return 安装包信息列表
     */
    public RESTResponse<Packs> getInstalledBaselinePack() {

        LOG.info("getInstalledPack enter");

        RESTResponse<Packs> restResponse = new RESTResponse<>();
        Packs packs = new Packs();

        List<Pack> packList = this.stackInfoMgr.getInstalledPack();
        // Converts the whole list in one call into aggregated entries, unlike getInstalledPack,
        // which converts one pack at a time.
        List<PackInfo> packInfoList = PackManager.transformToAggregatedPackInfoList(packList);
        packMgr.setPackCpuOSInfo(packInfoList);
        packs.setPackList(packInfoList);
        restResponse.setResObj(packs);
        restResponse.setStatus(State.COMPLETE);
        return restResponse;

    }

    /**
     * 获取服务对应的基线包名字
     *
     * @return 基线包名，获取失败时为空字符串
     */
    public String getBasePackNameByServiceName(int clusterId,String serviceName){

        LOG.info("PackResource getBasePackNameByServiceName, clusterId is {}, serviceName is {}.",clusterId,serviceName);

        // Each lookup step returns an empty string on null, so a caller sees the same result
        // whichever step failed; only the log tells them apart.
        ClusterHandle clusterHandle=util.getClusterHandleById(clusterId);

        if (null==clusterHandle){
            LOG.error("clusterHandle is null.");
            return "";
        }

        ManagedCluster managedCluster=clusterHandle.getManagedCluster();

        if (null==managedCluster){
            LOG.error("managedCluster is null.");
            return "";
        }

        ManagedService managedService=managedCluster.getService(serviceName);

        if (null==managedService){
            LOG.error("managedService is null.");
            return "";
        }

        String packname=managedService.getComponentPackName();

        // The service's component pack name is mapped to its base pack name by the patch manager.
        String basePackName=patchManager.getBasePackName(packname);

        LOG.info("BasePackName is {}, whose clusterId is {}, serviceName is {}.",basePackName,clusterId,serviceName);

        return basePackName;
    }

    /**
     * 获取指定产品可用的软件包组合
     *
     * @param product            产品名
     * @param referenceClusterId 参考集群ID，大于0时只保留包含该集群已有软件包的组合
     * @return 软件包组合列表
     */
    public RESTResponse<PackInfoList> getPackCombination(String product, int referenceClusterId) {
        // Builds every combination that takes one pack from each display-name group of the
        // product's packs, and with a positive reference cluster keeps only those holding all of
        // that cluster's packs.
        RESTResponse<PackInfoList> packInfoListRESTResponse = new RESTResponse<>();
        PackInfoList packs = new PackInfoList();
        // A CopyOnWriteArrayList lets filterPackByProduct remove entries while looping over it
        // without a ConcurrentModificationException.
        CopyOnWriteArrayList<PackInfo> packInfoList = new CopyOnWriteArrayList<>();
        List<Pack> packList = this.stackInfoMgr.getInstalledPack();
        for (Pack pack : packList) {
            PackInfo packInfo = PackManager.transformToPackInfo(pack);
            packInfoList.add(packInfo);
        }

        // CPU and OS details are added before filtering, so removed packs have been enriched as
        // well.
        this.packMgr.setPackCpuOSInfo(packInfoList);
        //根据参数 product 过滤packinfolist 限定容器组合包的范围
        filterPackByProduct(packInfoList, product);

        List<List<PackInfo>> result = new ArrayList<>();
        //获取指定product的packInfoList~用来组合数据
        Map<String, List<PackInfo>> displayNamePack = getPackInfoListByDisplayName(packInfoList);

        // Group order follows HashMap iteration, so the position of each group inside a
        // combination is not fixed.
        List<List<PackInfo>> list = new ArrayList<>();
        for (Map.Entry<String, List<PackInfo>> entry : displayNamePack.entrySet()) {
            list.add(entry.getValue());
        }

        // Cartesian product of the groups: groups [[A1],[B1,B2]] give [A1,B1] and [A1,B2]. An
        // empty group yields no combinations, and no groups at all leaves result empty.
        recursionGetPackCombination(result, list.size(), list, 0, -1);

        // A zero or negative cluster id means no filtering, so every combination is returned.
        if (referenceClusterId <= 0) {
            packs.setPackInfoList(convertToPackInfoList(result));
        } else {
            // An unknown reference cluster ends the request with FAILED and an empty PackInfoList.
            if (clusters.getClusterHandleById(referenceClusterId) == null) {
                LOG.error("clusterHandle is null, clusterId is {}", referenceClusterId);
                packInfoListRESTResponse.setStatus(State.FAILED);
                packInfoListRESTResponse.setResObj(packs);
                return packInfoListRESTResponse;
            }
            List<List<PackInfo>> lists = new ArrayList<>();
            // The cluster's pack names are mapped to PackInfo objects and collected in a set, so
            // duplicate packs count once.
            Set<PackInfo> exitPackList = getExitPackList(referenceClusterId);
            for (List<PackInfo> packInfos : result) {
                // containsAll uses PackInfo equality: a combination is kept only if every pack the
                // cluster already uses is one of its members.
                if (packInfos.containsAll(exitPackList)) {
                    lists.add(packInfos);
                }
            }
            packs.setPackInfoList(convertToPackInfoList(lists));
        }
        packInfoListRESTResponse.setResObj(packs);
        packInfoListRESTResponse.setStatus(State.COMPLETE);
        return packInfoListRESTResponse;

    }

    // Wraps each combination in its own Packs object; the inner lists are handed over as they are,
    // not copied.
    public static List<Packs> convertToPackInfoList(List<List<PackInfo>> list) {
        List<Packs> packsArrayList = new ArrayList<>();
        for (List<PackInfo> packInfos : list) {
            Packs pack = new Packs();
            pack.setPackList(packInfos);
            packsArrayList.add(pack);
        }
        return packsArrayList;
    }

    /**
     * 移除既不属于也不支持指定产品的软件包
     *
     * @param packInfoList 软件包信息列表
     * @param product      产品名
     */
    public void filterPackByProduct(CopyOnWriteArrayList<PackInfo> packInfoList, String product) {
        // A pack stays if its product is empty or contains the given product as a substring;
        // otherwise it stays only if its support product contains it, e.g. product "X" against
        // supportProduct "X,Y" keeps the pack.
        if (null != packInfoList && packInfoList.size() > 0) {
            // Iteration runs over the list's snapshot, so the removals below neither disturb the
            // loop nor skip elements.
            for (PackInfo packInfo : packInfoList) {
                if (!StringUtils.isEmpty(packInfo.getProduct())) {
                    if (!packInfo.getProduct().contains(product)) {
                        //排除不支持该项目的类型
                        if (!StringUtils.isEmpty(packInfo.getSupportProduct())) {
                            if (packInfo.getSupportProduct().contains(product)) {
                                continue;
                            } else {
                                // Removes the first entry equal to packInfo from the live list;
                                // the snapshot being iterated is unchanged.
                                packInfoList.remove(packInfo);
                            }
                        } else {
                            packInfoList.remove(packInfo);
                        }

                    }
                }
            }
        }
    }

    /**
     * @param list        从列表中取指定项生成更新列表
     * @param n           取n项生成列表
     * @param array       包的映射基线包与多个兼容包=>[[pack1],[pack2,2pack3]]
     * @param ind         未使用
     * @param start       当前匹配的元素位置
     * @param indexsArray 存放索引的数组
     * @return 组合列表
     */
    public List<List<PackInfo>> recursionGetPackCombination(List<List<PackInfo>> list, int n, List<List<PackInfo>> array, int ind, int start, int... indexsArray) {
        // Each call moves one level deeper; the top-level call passes -1, so the first level
        // handled is group 0.
        start++;
        // Past the last group there is nothing to choose; callers ignore the return value, so
        // returning null here ends only that branch.
        if (start > n - 1) {
            return null;
        }
        // The top-level call passes no index values, so one index array sized to the group count
        // is created here and shared by all deeper levels; n must not exceed array.size().
        if (start == 0) {
            indexsArray = new int[array.size()];
        }

        // The chosen position for this level is kept in the shared array, where deeper levels and
        // the final copy read it.
        for (indexsArray[start] = 0; indexsArray[start] < array.get(start).size(); indexsArray[start]++) {
            // Recurses before the last-level check; at the last level the call returns at once
            // because start + 1 exceeds n - 1.
            recursionGetPackCombination(list, n, array, 0, start, indexsArray);
            // Only the deepest level emits a combination, one for each index it visits, so the
            // total is the product of the group sizes.
            if (start == n - 1) {
                PackInfo[] packTemp = new PackInfo[n];
                // With start equal to n - 1, start - i runs from 0 up to n - 1; indexes [0,1] over
                // [[A1],[B1,B2]] give [A1,B2].
                for (int i = n - 1; i >= 0; i--) {
                    packTemp[start - i] = array.get(start - i).get(indexsArray[start - i]);
                }
                // Arrays.asList gives a fixed-size list backed by a fresh array, so later index
                // changes do not alter stored combinations.
                list.add(Arrays.asList(packTemp));
            }
        }
        return list;
    }

    public Map<String, List<PackInfo>> getPackInfoListByDisplayName(List<PackInfo> packInfoList) {
        // Groups packs by display name, keeping input order within each group; packs with a null
        // display name share one group under the null key.
        Map<String, List<PackInfo>> displayNamePack = new HashMap<>();
        for (PackInfo packInfo : packInfoList) {
            if (displayNamePack.containsKey(packInfo.getDisplayName())) {
                displayNamePack.get(packInfo.getDisplayName()).add(packInfo);
            } else {
                List<PackInfo> packArrayList = new ArrayList<>();
                packArrayList.add(packInfo);
                displayNamePack.put(packInfo.getDisplayName(), packArrayList);
            }
        }
        return displayNamePack;
    }

    public Set<PackInfo> getExitPackList(int referenceClusterId) {
        // Expects the cluster to exist; getPackCombination checks this before calling.
        Cluster cluster = clusters.getClusterHandleById(referenceClusterId).getClusterInfo();
        Set<PackInfo> exitPacks = new HashSet<>();
        for (String packName : cluster.getPackCombination()) {
            PackInfo packInfo = packMgr.getPackInfo(packName);
            exitPacks.add(packInfo);
        }
        return exitPacks;
    }

    /**
     * 安装基座或补丁包
     *
     * @param installPackRequest 安装包列表
     * @return 安装结果
     */
    public RESTResponse<PackInstallResult> installPack(InstallPackRequest installPackRequest) {
        // Runs parse, verify, dependency, ordering, compatibility, install and compat update in
        // that order, and each stage returns at once on failure.
        LOG.info("Install pack enter, {}", installPackRequest);

        RESTResponse<PackInstallResult> restResponse = new RESTResponse<>();
        PackInstallResult installResult = new PackInstallResult();
        // Starts as failed, so every early return reports failure; the response status becomes
        // COMPLETE only after all packs install and the compat file updates.
        installResult.setInstallSucc(false);


        // Maps each pack name to its package directory so packs can still find their directory
        // after being reordered by dependency.
        Map<String, String> pack2InstallPackageMapping = Maps.newHashMap();

        List<Pack> packDefs = Lists.newArrayList();
        List<String> compatFileList = Lists.newArrayList();
        Map<String, Map<String, String>> packsPropertyInfo = new HashMap<>();
        try {
            // Any exception while handling any path aborts the whole request with one generic
            // parse message, before anything is installed.
            for (String packagePath : installPackRequest.getPackagePaths()) {
                Pack packDef;
                // try-with-resources closes the definition stream even when XML parsing fails.
                try (FileInputStream packDefStream = new FileInputStream(packagePath + PACK_DEFINITION_FILE_PATH)) {
                    packDef = (Pack) XMLUtils.xmlToObject(packDefStream, Pack.class, "pack-definition.xsd");
                }
                loadPackProperties(packDef.getPackName(), packagePath, packsPropertyInfo);
                packDefs.add(packDef);
                compatFileList.add(packagePath + COMPAT_XML_FILE_PATH);
                // When two paths declare the same pack name, the later path overwrites the earlier
                // one in this map.
                pack2InstallPackageMapping.put(packDef.getPackName(), packagePath);
            }
        } catch (Exception e) {
            LOG.error("packs {} is invalid! ,{}", installPackRequest.getPackagePaths(), e);
            installResult.setErrorMsg("Failed to parse the pack definition.");
            restResponse.setResObj(installResult);
            return restResponse;
        }

        try {
            packMgr.installVerify(packDefs, packsPropertyInfo);
        } catch (Exception e) {
            LOG.error(e.getMessage());
            installResult.setErrorMsg(e.getMessage());
            restResponse.setResObj(installResult);
            return restResponse;
        }

        if (packDefs != null) {
            for (Pack pack : packDefs) {
                // Each pack's dependency set is checked with the full batch of parsed definitions
                // passed in; the first pack with missing dependencies aborts the request and its
                // missing packs are named.
                Set<String> requiredPackDep = packMgr.getDependsSet(pack);
                DependsCheckResult dependCheckRet = packMgr.isRequiredPackInstalled(requiredPackDep, packDefs);
                if (!dependCheckRet.isRequiredDependInstalled()) {
                    LOG.error("Required pack is not installed");
                    installResult.setErrorMsg("Required pack is missing : " + dependCheckRet.getMissingPacks());
                    restResponse.setResObj(installResult);
                    return restResponse;
                }
            }
        }

        List<Pack> tobeInstallOrderedPacks = null;
        try {
            // This dependency order drives both the compatibility check and the install loop
            // below.
            tobeInstallOrderedPacks = packMgr.getPackOrderByDependency(packDefs);
        } catch (Exception e) {
            LOG.error(e.getMessage());
            installResult.setErrorMsg(e.getMessage());
            restResponse.setResObj(installResult);
            return restResponse;
        }

        CompatBean latestCompatBean = null;
        try {
            // The latest compatibility definition is chosen from the product-versions.xml files of
            // all packages in the request.
            latestCompatBean = packMgr.findLatestCompact(compatFileList);
        } catch (PackCompatParseException e) {
            LOG.error("Failed to parse the pack compat definition, {}", e.getMessage());
            installResult.setErrorMsg("Failed to parse compat.xml " + e.getMessage());
            restResponse.setResObj(installResult);
            return restResponse;
        }

        // No cluster handle is given, so this check covers only the packs and the chosen compat
        // definition.
        CompatibleResult compatibleResult = packMgr.checkCompatible(tobeInstallOrderedPacks, latestCompatBean, null);
        if (!CompatibleStatus.COMPATIBLE.equals(compatibleResult.getStatus())) {
            LOG.error("Compatible check failed {}", compatibleResult.getErrorMessage());
            installResult.setErrorMsg(compatibleResult.getErrorMessage());
            restResponse.setResObj(installResult);
            return restResponse;
        }

        // Installs in dependency order and stops at the first failure; packs installed before that
        // point are not rolled back here.
        for (Pack pack : tobeInstallOrderedPacks) {
            String packDefPath = pack2InstallPackageMapping.get(pack.getPackName());
            // The manager's result replaces installResult, so its success flag and message are
            // what the caller sees; an empty batch never enters this loop and stays failed.
            installResult = packMgr.installPack(packDefPath);
            if (!installResult.isInstallSucc()) {
                break;
            }
        }

        // The compat file is updated only after every pack has installed.
        if (installResult.isInstallSucc()) {
            try {
                packMgr.updateCompatFile(latestCompatBean);
                restResponse.setStatus(State.COMPLETE);
            } catch (IllegalStateException e) {
                // A failed compat update turns the whole request into a failure even though the
                // packs were installed.
                installResult.setInstallSucc(false);
                installResult.setErrorMsg(e.getMessage());
            }
        }
        LOG.info("Install pack status is {}, {}", installResult.isInstallSucc(), installResult.getErrorMsg());
        restResponse.setResObj(installResult);
        return restResponse;
    }



    /**
     * 删除安装目录下的安装包
     *
     * @param request 删除平台信息
     * @return 删除状态
     */
    @Override
    public Response deletePack(DeletePackRequest request) {
        // Platform must have the form os-cpu; "os1-arm" gives OS "os1" and CPU "arm", and "a-b-c"
        // gives OS "a" and CPU "b-c".
        LOG.info("Delete pack {} enter.", request.getPlatform());
        Response response = new Response();
        String platform = request.getPlatform();
        String osType = null;
        String cpuType = null;
        // An empty platform or one without the separator is rejected with error code 1, and the
        // pack manager is not called.
        if (StringUtils.isNotEmpty(platform) && platform.contains(PLATFORM_OS_SPLIT_TYPE)) {
            osType = StringUtils.substringBefore(platform, PLATFORM_OS_SPLIT_TYPE);
            cpuType = StringUtils.substringAfter(platform, PLATFORM_OS_SPLIT_TYPE);
            try {
                // The pack manager takes the CPU type first and the OS type second.
                packMgr.deletePack(cpuType, osType);
            } catch (Exception e) {
                response.setStatus(State.FAILED);
                response.setErrorCode(1L);
                response.setErrorInfo(e.getMessage());
                LOG.info("Delete pack failed", e);
                return response;
            }
            response.setErrorCode(0L);
            response.setStatus(State.COMPLETE);
            LOG.info("Delete pack complete.");
        } else {
            response.setStatus(State.FAILED);
            response.setErrorCode(1L);
            response.setErrorInfo(String.format(Locale.ENGLISH, "Invalid platform:%s", platform));
            LOG.info("Delete pack failed, invalid platform:{}", platform);
        }
        return response;
    }

    /**
     * 删除目录下的指定安装包
     *
     * @param request 删除安装包信息
     * @return 删除状态
     */
    @Override
    public Response uninstallPack(UninstallPackRequest request) {
        LOG.debug("Uninstall pack {} enter.", request);
        Response response = new Response();
        try {
            // Packages still marked in commit are deleted only after the uninstall succeeds; if
            // unInstallPack throws, deletePackageInCommit never runs.
            packMgr.unInstallPack(request.getPackNames(), request.isUpgradeMode());
            patchManager.deletePackageInCommit();
        } catch (Exception e) {
            // Any exception from either step gives FAILED with error code 1 and the exception
            // message.
            response.setStatus(State.FAILED);
            response.setErrorCode(1L);
            response.setErrorInfo(e.getMessage());
            LOG.info("Uninstall pack failed", e);
            return response;
        }
        response.setErrorCode(0L);
        response.setStatus(State.COMPLETE);
        LOG.debug("Uninstall pack complete.");
        return response;

    }

    /**
     * 检测patch包组件是否存在于集群中
     *
     * @param packDisplayName
     * @throws Exception
     */
    private void checkComponentNotInstalledByDisplayName(String packDisplayName) throws Exception {
        // Throws IllegalArgumentException if the named pack is not activated, or if any managed
        // cluster runs a service named like one of its activated components.
        for (ClusterHandle clusterHandle : clusters.getClusters()) {
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();

            // Clusters without a managed cluster are skipped; with no managed clusters at all,
            // nothing is checked and no exception is thrown.
            if (managedCluster == null) {
                continue;
            }

            // The lookup does not depend on the cluster, so it gives the same result on every
            // iteration.
            PackEntity packEntity = packMgr.getActivatedPackEntityByDisplayName(packDisplayName);
            Preconditions.checkArgument(packEntity != null, "There is no activated pack named %s.", packDisplayName);
            List<String> wontExist = new ArrayList<>();
            // Each activated component name is looked up as a service name in the current cluster.
            List<String> activeComponents = stackInfoMgr.getActivedComponents(packEntity.getPackName());
            for (String compName : activeComponents) {
                if (managedCluster.getService(compName) != null) {
                    wontExist.add(compName);
                }
            }
            // All conflicting services of one cluster are reported together, and the check throws
            // at the first cluster that has any.
            Preconditions.checkArgument(wontExist.isEmpty(), "Service(s) %s exist in cluster %s.", wontExist, managedCluster.getName());
        }
    }

    /**
     * 检测patch包组件是否存在于集群中
     *
     * @param packNames
     * @throws Exception
     */
    private void checkComponentNotInstalled(List<String> packNames) throws Exception {
        // All patch package records are loaded once; every record whose pack name matches triggers
        // a check, and names with no record are skipped.
        List<PatchPackageEntity> entities = patchManager.getAllPatchPackage();
        for (String packName : packNames) {
            for (PatchPackageEntity patchPackageEntity : entities) {
                if (patchPackageEntity.getPackName().equals(packName)) {
                    String packDisplayName = patchPackageEntity.getPackDisplayName();
                    checkComponentNotInstalledByDisplayName(packDisplayName);
                }
            }
        }
    }

    /**
     * 去激活补丁包
     *
     * @param packNames 补丁包名列表
     * @throws Exception 去激活失败
     */
    private void deActivePatchPacks(List<String> packNames) throws Exception {
        // Pre-pack names are collected in the same order as packNames, so the two lists line up by
        // position when passed to activatedPacks.
        List<String> prePackNames = new ArrayList<>();
        List<PatchPackageEntity> entities = patchManager.getAllPatchPackage();
        for (String packName : packNames) {
            boolean isPackNameExist = false;
            for (PatchPackageEntity patchPackageEntity : entities) {
                // Only the first matching record is used, through the break.
                if (patchPackageEntity.getPackName().equals(packName)) {
                    String prePackName = patchPackageEntity.getPrePackName();
                    prePackNames.add(prePackName);
                    isPackNameExist = true;
                    break;
                }
            }
            // A pack name with no record fails with IllegalArgumentException before any activation
            // runs.
            Preconditions.checkArgument(isPackNameExist, String.format(Locale.ENGLISH,"The pack %s does not exist in the database.", packName));
        }

        // Switches back from the patch packs to their previous packs with the ROLLBACK action; a
        // false result becomes a thrown exception.
        if (!packMgr.activatedPacks(packNames, prePackNames, ActivatePackActionType.ROLLBACK)) {
            LOG.error("Failed to de active patch packs: %s", packNames.toString());
            throw new Exception(String.format(Locale.ENGLISH,"Failed to de active patch packs: %s", packNames.toString()));
        }
    }

    /**
     * 执行网管卸载XML注册文件
     *
     * @param curPackName 卸载遮蔽补丁包
     * @param prePackName 原始基线包
     * @param cpNames     卸载的cp名列表，通过#隔开
     * @throws Exception 执行网管卸载XML注册文件方法失败
     */
    private void executeUnregisterPatchPack(String curPackName, String prePackName, String cpNames) throws Exception {
        // Command line: launcher, script, HA mode, standby IP in double mode only, current pack,
        // previous pack, then cp names when not empty.
        String scriptLauncher = EnvUtil.getControllerHome() + "/sbin/scriptLauncher.sh";
        String unRegisterPatchPackScript = EnvUtil.getControllerHome() + "/sbin/unregister_patch_pack.sh";
        // Whether a standby OMS IP is found decides between single and double HA mode.
        String standbyOmsIp = OMSUtil.getOMSIP(EnvUtil.getControllerHome(), "standby");
        List<String> unRegisterPatchPackCmd = new ArrayList<>();
        unRegisterPatchPackCmd.add(scriptLauncher);
        unRegisterPatchPackCmd.add(unRegisterPatchPackScript);
        if (StringUtils.isEmpty(standbyOmsIp)) {
            unRegisterPatchPackCmd.add(HA_SINGLE);
        } else {
            unRegisterPatchPackCmd.add(HA_DOUBLE);
            unRegisterPatchPackCmd.add(standbyOmsIp);
        }
        unRegisterPatchPackCmd.add(curPackName);
        unRegisterPatchPackCmd.add(prePackName);
        // An empty cpNames drops the last argument, which the caller uses to unregister all of the
        // patch pack's XML files.
        if (!cpNames.isEmpty()) {
            unRegisterPatchPackCmd.add(cpNames);
        }
        // Both the launcher and the script must exist; otherwise an exception is thrown and
        // nothing runs.
        if (FileUtil.isExists(unRegisterPatchPackScript) && FileUtil.isExists(scriptLauncher)) {
            ScriptExecutionResult unregisterPatchPackResult = ShellUtil
                    .executeShellScript(unRegisterPatchPackCmd.toArray(new String[0]), ShellUtil.getDefaultTimeoutValue());
            // A non-zero exit code is turned into an exception that carries the script result.
            if (0 != unregisterPatchPackResult.getExitCode()) {
                LOG.error("Failed to unregister patch pack, {}", unregisterPatchPackResult);
                throw new Exception(
                        String.format(Locale.ENGLISH,"Failed to unregister patch pack, %s", unregisterPatchPackResult.toString()));
            }
        } else {
            LOG.error("{} or {} does not exist.", scriptLauncher, unRegisterPatchPackScript);
            throw new Exception(String.format(Locale.ENGLISH,"%s or %s does not exist.", scriptLauncher, unRegisterPatchPackScript.toString()));
        }
    }

    /**
     * 去除补丁包的XML文件
     *
     * @param packNames 补丁包的名称列表
     * @throws Exception 执行卸载XML注册文件方法失败
     */
    private void unRegisterPatchPacks(List<String> packNames) throws Exception {
        // Every record whose pack name matches runs the unregister script; names with no record
        // run nothing.
        List<PatchPackageEntity> entities = patchManager.getAllPatchPackage();
        for (String packName : packNames) {
            for (PatchPackageEntity patchPackageEntity : entities) {
                if (patchPackageEntity.getPackName().equals(packName)) {
                    String prePackName = patchPackageEntity.getPrePackName();
                    // 输入cp名为空时，卸载补丁包所有的XML注册文件
                    executeUnregisterPatchPack(packName, prePackName, "");
                }
            }
        }
    }

    /**
     * 除去补丁包
     *
     * @param packNames 补丁包名列表
     * @throws Exception 从数据库中除去补丁包失败
     */
    private void unRegisterPatchPackages(List<String> packNames) throws Exception {
        // First checks that no requested pack is still linked to a cluster, then collects package
        // names and deletes them all in one call.
        List<PatchPackageEntity> entities = patchManager.getAllPatchPackage();
        List<String> packageNames = new ArrayList<>();
        for (String packName : packNames) {
            // Every pack is checked before any deletion, so one pack still linked to a cluster
            // blocks the whole batch.
            List<ClusterPatchInfoEntity> clusterPatchInfoEntityList = patchManager.getClusterPatchEntitiesByPackName(packName);
            if (CollectionUtils.isNotEmpty(clusterPatchInfoEntityList)) {
                LOG.error("Patch pack {} is still associated by one or more clusters, can not be unregistered.", packName);
                throw new Exception(
                        String.format(Locale.ENGLISH,"Patch pack %s is still associated by one or more clusters, can not be unregistered.",
                                packName));
            }
        }
        for (String packName : packNames) {
            // Only the first matching record adds its package name; names with no record add
            // nothing.
            for (PatchPackageEntity patchPackageEntity : entities) {
                if (patchPackageEntity.getPackName().equals(packName)) {
                    String packageName = patchPackageEntity.getPackageName();
                    packageNames.add(packageName);
                    break;
                }
            }
        }
        try {
            patchManager.deletePatchPackageSafely(packageNames);
        } catch (Exception e) {
            LOG.error("Unregister packages {} failed, {}", packageNames, e);
            // Any deletion failure is rethrown as a plain Exception that holds the package names
            // and the cause text.
            throw new Exception(String.format(Locale.ENGLISH,"Unregister packages %s failed, %s", packageNames.toString(), e.toString()));
        }
    }

    /**
     * 执行卸载补丁包的脚本
     *
     * @param packName 卸载补丁包的名称
     * @param cpNames  卸载补丁包的cp列表，通过#隔开
     * @throws Exception 执行卸载补丁包脚本失败
     */
    private void executeClearPatch(String packName, Set<String> cpNames) throws Exception {
        // Command line: launcher, script, HA mode, standby IP in double mode only, pack name, then
        // the cp names when the set is not empty.
        String scriptLauncher = EnvUtil.getControllerHome() + "/sbin/scriptLauncher.sh";
        String clearPatchPackScript = EnvUtil.getControllerHome() + "/sbin/pack/clearPatchPack.sh";
        String standbyOmsIp = OMSUtil.getOMSIP(EnvUtil.getControllerHome(), "standby");
        List<String> clearPatchPackCmd = new ArrayList<>();
        clearPatchPackCmd.add(scriptLauncher);
        clearPatchPackCmd.add(clearPatchPackScript);
        if (StringUtils.isEmpty(standbyOmsIp)) {
            clearPatchPackCmd.add(HA_SINGLE);
        } else {
            clearPatchPackCmd.add(HA_DOUBLE);
            clearPatchPackCmd.add(standbyOmsIp);
        }
        clearPatchPackCmd.add(packName);
        if (!cpNames.isEmpty()) {
            // Set members are joined with "#", so {"cp1","cp2"} becomes "cp1#cp2"; a set holding
            // one string passes it through unchanged.
            clearPatchPackCmd.add(StringUtils.join(cpNames, "#"));
        }
        if (FileUtil.isExists(clearPatchPackScript) && FileUtil.isExists(scriptLauncher)) {
            ScriptExecutionResult clearPatchPackResult = ShellUtil
                    .executeShellScript(clearPatchPackCmd.toArray(new String[0]), ShellUtil.getDefaultTimeoutValue());
            if (0 != clearPatchPackResult.getExitCode()) {
                LOG.error("Failed to clear patch pack, {}", clearPatchPackResult);
                throw new Exception(String.format(Locale.ENGLISH,"Failed to clear patch pack, %s", clearPatchPackResult.toString()));
            }
        } else {
            // If the launcher or the clear script is missing, an exception is thrown and the
            // script is not run.
            LOG.error("{} or {} does not exist.", scriptLauncher, clearPatchPackScript);
            throw new Exception(String.format(Locale.ENGLISH,"%s or %s does not exist.", scriptLauncher, clearPatchPackScript.toString()));
        }
    }

    /**
     * 清楚补丁包
     *
     * @param packNameWithCpNames 补丁包名称的cp名列表
     * @throws Exception 清楚补丁包失败
     */
    private void clearPatchPacakges(Map<String, String> packNameWithCpNames) throws Exception {
        // Runs the clear script once per pack in HashMap order and stops at the first one that
        // throws.
        for (Map.Entry<String, String> entry : packNameWithCpNames.entrySet()) {
            String packName = entry.getKey();
            String cpNames = entry.getValue();
            Set<String> cpNameList = new HashSet<>();
            // The whole cp name string goes in as a single set element, so it reaches the script
            // exactly as stored.
            cpNameList.add(cpNames);
            executeClearPatch(packName, cpNameList);
        }
    }

    /**
     * 卸载补丁包
     *
     * @param uninstallPatchRequest 卸载补丁包名称列表
     * @return 卸载信息
     */
    @Override
    public Response uninstallPatchPack(UninstallPatchPackRequest uninstallPatchRequest) {
        // Steps run in order: resolve cp names, check clusters, unregister XML files, remove
        // package records, clear files; a failure stops the later steps, and earlier steps are not
        // reverted here.
        LOG.info("Uninstall patch pack {} enter.", uninstallPatchRequest);
        Response response = new Response();
        try {
            List<String> patchPackNames = uninstallPatchRequest.getPackNames();
            Map<String, String> patchPackNametoCpNames = new HashMap<>();
            // cp names for all packs are resolved first, so a pack without a cp list fails before
            // anything changes.
            for (String patchPackName : patchPackNames) {
                String cpNames = patchManager.getPatchNameByPatchPack(patchPackName);
                Preconditions.checkArgument(StringUtils.isNotEmpty(cpNames),
                        "Get patch cp list failed, the input patch pack name is " + patchPackName);
                // A pack name given twice is stored once, so its files are cleared once.
                patchPackNametoCpNames.put(patchPackName, cpNames);
            }

            // Stops the uninstall if any cluster still runs a component of one of these patch
            // packs.
            checkComponentNotInstalled(patchPackNames);

            unRegisterPatchPacks(patchPackNames);
            LOG.info("Unregister patch pack successfully.");

            // Package records are removed only after the XML files are unregistered, and files are
            // cleared last.
            unRegisterPatchPackages(patchPackNames);
            LOG.info("Unregister patch package successfully.");

            clearPatchPacakges(patchPackNametoCpNames);
            LOG.info("Clear patch package successfully.");

        } catch (Exception e) {
            // Any exception gives FAILED with error code 1 and the exception message.
            response.setStatus(State.FAILED);
            response.setErrorCode(1L);
            response.setErrorInfo(e.getMessage());
            LOG.info("Uninstall patch pack failed", e);
            return response;
        }
        response.setErrorCode(0L);
        response.setStatus(State.COMPLETE);
        LOG.info("Uninstall patch pack complete.");
        return response;

    }

    // Returns false at the first path that does not exist; packs already added stay in the lists,
    // but every caller then discards them. Loader exceptions reach the caller.
    private boolean loadCompatibleDef(CheckCompatRequest checkCompatRequest, List<Pack> packList,
                                      List<String> compactFileList)
            throws Exception {
        for (String inputPath : checkCompatRequest.getPackPathList()) {
            if (FileUtil.isExists(inputPath)) {
                // An input path "/p" leads to "/p/software/components/config/" for the definition
                // and that path plus product-versions.xml for compatibility.
                String pathToPackDefFile = inputPath + SOFTWARE_COMPONENTS_CONFIG;
                String pathToCompactFile = pathToPackDefFile + "product-versions.xml";
                compactFileList.add(pathToCompactFile);
                Pack packDef = packInfoLoader.load(pathToPackDefFile);
                packList.add(packDef);
            } else {
                LOG.error("Input pack path is incorrect {}", inputPath);
                return false;
            }
        }
        return true;
    }

    /**
     * 检测兼容性接口
     *
     * @param params 多个参数
     * @return 兼容性检测结果
     */
    @SuppressWarnings("MultipleResourceCleanupReminder")
    @Override
    public RESTResponse<CompatibleCheckRet> checkCompatible(CheckCompatRequest params) {

        // Checks the given packages against the only cluster present; on any failure it sets only
        // the result status and leaves the response status unset.
        LOG.info("checkCompatible enter {}", params);
        RESTResponse<CompatibleCheckRet> checkResponse = new RESTResponse<>();
        CompatibleCheckRet compatibleCheckRet = new CompatibleCheckRet();
        List<Pack> packList = new ArrayList<>();
        List<String> compactFileList = new ArrayList<>();
        CompatBean compatBean;

        // A null request or an empty path list is answered with PARAMETER_INCORRECT without
        // reading any file.
        if (params == null || params.getPackPathList().isEmpty()) {
            LOG.error("Input parameter error.");
            compatibleCheckRet.setStatus(CompatibleStatus.PARAMETER_INCORRECT.getDesc());
            checkResponse.setResObj(compatibleCheckRet);
            return checkResponse;
        }

        List<ClusterHandle> clusterHandles = this.clusters.getClusters();
        // Exactly one cluster must exist; with zero or several clusters the request is rejected,
        // since no reference cluster can be chosen.
        if (clusterHandles.size() != 1) {
            LOG.error("cluster size is not 1, size is {}", clusterHandles.size());
            compatibleCheckRet.setStatus(CompatibleStatus.PARAMETER_INCORRECT.getDesc());
            checkResponse.setResObj(compatibleCheckRet);
            return checkResponse;
        }
        ClusterHandle clusterHandle = clusterHandles.get(0);
        try {

            boolean load = loadCompatibleDef(params, packList, compactFileList);
            if (!load) {
                compatibleCheckRet.setStatus(CompatibleStatus.PARAMETER_INCORRECT.getDesc());
                checkResponse.setResObj(compatibleCheckRet);
                return checkResponse;
            }
            try {
                compatBean = this.packMgr.findLatestCompact(compactFileList);
            } catch (PackCompatParseException e) {
                LOG.error("Compat parse exception {}, {}", e.getDescription(), compactFileList);
                // A compat parse error reports the exception's own description as the status.
                compatibleCheckRet.setStatus(e.getDescription());
                checkResponse.setResObj(compatibleCheckRet);
                return checkResponse;
            }

            CompatibleResult compatibleRet = this.packMgr.checkCompatible(packList, compatBean, clusterHandle);
            LOG.debug("compatibleRet {} ", compatibleRet);
            // Copies the status and the two pack-name lists from the manager's result into the
            // response object.
            prepareCompatibleRet(compatibleCheckRet, compatibleRet);
            checkResponse.setStatus(State.COMPLETE);
            checkResponse.setResObj(compatibleCheckRet);
            LOG.info("CompatibleResult is {}", compatibleRet.getStatus());

        } catch (Exception e) {
            LOG.error("Compat parse exception {}", e.getMessage());
            compatibleCheckRet.setStatus(CompatibleStatus.CANNOT_PARSE_COMPAT_DEFINITION.getDesc());
            checkResponse.setResObj(compatibleCheckRet);
            return checkResponse;
        }
        return checkResponse;
    }

    /**
     * 检测兼容性接口
     *
     * @param clusterId 集群ID
     * @param params    多个参数
     * @return 兼容性检测结果
     */
    @SuppressWarnings("MultipleResourceCleanupReminder")
    @Override
    public RESTResponse<CompatibleCheckRet> checkCompatible(int clusterId, CheckCompatRequest params) {
        // Same checks as the single-cluster variant, except the reference cluster is taken from
        // clusterId.
        LOG.info("checkCompatible enter, clusterId is {}, request is {}", clusterId, params);
        RESTResponse<CompatibleCheckRet> response = new RESTResponse<>();
        CompatibleCheckRet compatibleCheckRet = new CompatibleCheckRet();
        List<Pack> packList = new ArrayList<>();
        List<String> compactFileList = new ArrayList<>();
        CompatBean compatBean;

        if (params == null || params.getPackPathList().isEmpty()) {
            LOG.error("Input parameter error");
            compatibleCheckRet.setStatus(CompatibleStatus.PARAMETER_INCORRECT.getDesc());
            response.setResObj(compatibleCheckRet);
            return response;
        }
        ClusterHandle clusterHandle = this.clusters.getClusterHandleById(clusterId);
        // An unknown cluster id is reported as PARAMETER_INCORRECT before any package is read.
        if (null == clusterHandle) {
            LOG.error("clusterHandle is null, clusterId is {}", clusterId);
            compatibleCheckRet.setStatus(CompatibleStatus.PARAMETER_INCORRECT.getDesc());
            response.setResObj(compatibleCheckRet);
            return response;
        }
        try {
            boolean load = loadCompatibleDef(params, packList, compactFileList);
            if (!load) {
                compatibleCheckRet.setStatus(CompatibleStatus.PARAMETER_INCORRECT.getDesc());
                response.setResObj(compatibleCheckRet);
                return response;
            }

            try {
                compatBean = this.packMgr.findLatestCompact(compactFileList);
            } catch (PackCompatParseException e) {
                LOG.error("Compat parse exception {}, {}", e.getDescription(), compactFileList);
                compatibleCheckRet.setStatus(e.getDescription());
                response.setResObj(compatibleCheckRet);
                return response;
            }

            CompatibleResult compatibleRet = this.packMgr.checkCompatible(packList, compatBean, clusterHandle);
            LOG.debug("compatibleRet {} ", compatibleRet);
            prepareCompatibleRet(compatibleCheckRet, compatibleRet);
            response.setStatus(State.COMPLETE);
            response.setResObj(compatibleCheckRet);
            LOG.info("CompatibleResult is {}", compatibleRet.getStatus());
        } catch (Exception e) {
            LOG.error("Compat parse exception {}", e.getMessage());
            compatibleCheckRet.setStatus(CompatibleStatus.CANNOT_PARSE_COMPAT_DEFINITION.getDesc());
            response.setResObj(compatibleCheckRet);
            return response;
        }
        return response;

    }

    /**
     * 激活（单独版本切换）
     *
     * @param clusterId          集群ID
     * @param activatePackReq 激活（单独版本切换）请求参数
     * @return 命令执行返回值
     */
    @Override
    public long activatePacks(int clusterId, ActivatePacksRequest activatePackReq) {
        LOG.info("Enter activatePacks, request is {}.", activatePackReq);
        // Returns the processor's command id on success, -1 when the processor is busy, -8 when it
        // hits its limit, and 0 for any other failure.
        long cmdId = 0L;
        // The thread name is changed while the command is submitted and restored in finally on
        // every path.
        String oldName = Thread.currentThread().getName();
        try {
            // A null request or empty source or target lists throw from Preconditions and end in
            // the generic catch, so the result is 0.
            Preconditions.checkNotNull(activatePackReq, "Request is null.");
            Preconditions
                    .checkArgument(!CollectionUtils.isEmpty(activatePackReq.getSourcePackNames()), "Request "
                            + "source packs are empty.");
            Preconditions
                    .checkArgument(!CollectionUtils.isEmpty(activatePackReq.getTargetPackNames()), "Request "
                            + "target packs are empty.");
            Thread.currentThread().setName("activatePacks");
            // The factory builds the command from the cluster id and the request.
            ActivePacksCommand cmd = factory.produce(ActivePacksCommand.class, clusterId, activatePackReq);
            // The command is queued for asynchronous processing; only its id comes back here, not
            // the activation outcome.
            cmdId = commandProcessor.processAsync(cmd);
        } catch (ProcessorBusyException e) {
            cmdId = -1L;
            LOG.error("", e);
        } catch (ProcessorLimitException e) {
            cmdId = -8L;
            LOG.error("", e);
        } catch (Exception e) {
            LOG.error("", e);
        } finally {
            LOG.info("Leave activatePacks, command id:{}.", cmdId);
            Thread.currentThread().setName(oldName);
        }
        return cmdId;
    }

    private boolean validatePackNames(List<String> packNames) {
        // Null fails; an empty list passes because the loop has nothing to reject.
        if (packNames == null) {
            return false;
        }

        for (String packName : packNames) {
            Matcher packNameMatcher = StackConstants.PACK_DISPLAY_NAME_PATTERN.matcher(packName);
            // find() needs the pattern to match only a part of the name, not the whole name.
            if (!packNameMatcher.find()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 加载安装包属性信息
     *
     * @param packName        安装包名
     * @param softwarePath    安装包路径
     * @param packsProperties 安装包属性信息
     */
    private void loadPackProperties(String packName, String softwarePath,
                                    Map<String, Map<String, String>> packsProperties) {
        // Reads osType.ini from the package directory and stores the listed keys under the pack
        // name.
        Properties properties = FileUtil.loadProperties(softwarePath + File.separator + PACK_OSTYPE_INI_FILE_PATH);
        // A fresh map replaces any earlier entry, so a repeated pack name keeps only the last
        // package's properties.
        packsProperties.put(packName, new HashMap<>());
        for (String property : packProperties) {
            // A key missing from the file is stored with a null value rather than left out.
            String propertyValue = (String) properties.get(property);
            packsProperties.get(packName).put(property, propertyValue);
        }
    }

    /**
     * 获取安装时传输文件的子目录名称
     *
     * @param installPackRequest 安装请求
     * @return 由操作系统和CPU类型组成的子目录名
     */
    private String getDistributeSubDir(InstallPackRequest installPackRequest) {

        // Builds a subdirectory name as the OS directory field, a hyphen, then the CPU directory
        // field, from the request's OS and CPU strings.
        String osType = installPackRequest.getOsType();
        String cpuType = installPackRequest.getCpuType();
        CpuType cpu = ManagedNode.convertCpuArc2CpuType(cpuType);
        OsInfo osInfo = ManagedNode.convertOsVertion2OsInfo(osType);
        return osInfo.getDirField() + "-" + cpu.getDirField();
    }

    /**
     * 创建兼容性结果
     *
     * @param compatibleCheckRet 兼容性结果
     * @param compatibleRet      结果
     */
    private void prepareCompatibleRet(CompatibleCheckRet compatibleCheckRet,CompatibleResult compatibleRet) {

        // Flattens the manager's result to its status text plus the names of compatible and
        // incompatible packs.
        compatibleCheckRet.setStatus(compatibleRet.getStatus().getDesc());

        List<String> packNames = new ArrayList<String>();
        // A null pack list on either side gives an empty name list in the response.
        if (compatibleRet.getCompatiblePack() != null) {
            for (Pack pack : compatibleRet.getCompatiblePack()) {
                packNames.add(pack.getPackName());
            }
        }
        compatibleCheckRet.setCompatiblePacks(packNames);

        // A new list is created so the compatible and incompatible name lists are never the same
        // object.
        packNames = new ArrayList<String>();
        if (compatibleRet.getNoneCompatiblePack() != null) {
            for (Pack pack : compatibleRet.getNoneCompatiblePack()) {
                packNames.add(pack.getPackName());
            }
        }
        compatibleCheckRet.setNoneCompatiblePacks(packNames);

    }


}
