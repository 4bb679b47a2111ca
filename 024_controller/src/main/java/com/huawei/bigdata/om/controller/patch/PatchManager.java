/*
 * Keeps the database records of patch packages and answers questions about which patch a cluster
 * or component is on. savePatchInfo stores each uploaded patch package together with per-component
 * edges, each going from a source pack name to a destination pack name; the edges chain patches
 * from a baseline pack to later packs. Other methods keep per-cluster patch status rows and remove
 * package rows that no longer match an active baseline. Most queries walk these chains from a
 * baseline pack name and order pack names with ClusterVersion comparisons to find the latest,
 * previous or still needed patch. checkPatchCompatible checks the requested packs plus the already
 * activated patch packs against version lists parsed from XML compat files. The mutating methods
 * that carry REQUIRES_NEW commit in their own transaction, separate from the caller's.
 */
package com.huawei.bigdata.om.controller.patch;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.patch.PackageInfo;
import com.huawei.bigdata.om.controller.api.common.patch.PackageStatus;
import com.huawei.bigdata.om.controller.api.common.patch.PatchInfo;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.common.utils.VersionFileReader;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.PackCompatParseException;
import com.huawei.bigdata.om.controller.model.reader.ReleaseReader;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.pack.CompatBean;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.pack.SolutionBean;
import com.huawei.bigdata.om.controller.persistence.dao.ClusterDAO;
import com.huawei.bigdata.om.controller.persistence.dao.ClusterPatchInfoDao;
import com.huawei.bigdata.om.controller.persistence.dao.ComponentPatchPathDAO;
import com.huawei.bigdata.om.controller.persistence.dao.PackageDAO;
import com.huawei.bigdata.om.controller.persistence.dao.PatchPackageDAO;
import com.huawei.bigdata.om.controller.persistence.dao.PatchPathDAO;
import com.huawei.bigdata.om.controller.persistence.dao.PatchsDAO;
import com.huawei.bigdata.om.controller.persistence.entities.Cluster;
import com.huawei.bigdata.om.controller.persistence.entities.ClusterPatchInfoEntity;
import com.huawei.bigdata.om.controller.persistence.entities.ComponentPatchPathEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PackageEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PatchPackageEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PatchPathEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PatchsEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component("PatchManager")
public class PatchManager
{
    private static final Logger LOG = LoggerFactory.getLogger(PatchManager.class);

    @Autowired
    private ReleaseReader releaseReader;

    @Autowired
    private PackageDAO packageDAO;

    @Autowired
    private PatchPackageDAO patchPackageDAO;

    @Autowired
    private ComponentPatchPathDAO componentPatchPathDAO;

    @Autowired
    private PatchsDAO patchsDAO;

    @Autowired
    private PatchPathDAO patchPathDAO;

    @Autowired
    private ClusterDAO clusterDAO;

	@Autowired
    private ClusterPatchInfoDao clusterPatchInfoDao;

    @Autowired
    private PackManager packManager;

    @Inject
    private ClusterUtil clusterUtil;

    @Value("${controller.conf.om.path}")
    private String configPath;

    /**
     * The patch version is the text after the last underscore of a pack name;
     * transformPatchPacks2VersionString and getPackPatchPath4Cluster cut it out this way.
     */
    private final String packNameSeparator = "_";
    
    /**
     * Joins the extracted patch versions into one string, e.g. "P1,P2".
     */
    private final String patchVersionsSeparator = ",";
    
    /**
     * The display name under which Manager patch packages are stored. deletePackageInCommit also
     * uses it as the map key for the running release pack.
     */
    private final String managerDisplayName = "Manager";

    /**
     * A null collection is ignored. Each display name gets its own DAO delete, and because of
     * REQUIRES_NEW the deletes commit or roll back together but apart from the caller's
     * transaction.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void deleteUninstallPkgByDisplayName(Collection<String> displayNames)
    {
        if(displayNames == null)
        {
            return;
        }

        LOG.info("delete uninstall pacakge by displayName : {}", displayNames);

        for(String displayName : displayNames)
        {
            packageDAO.deleteUninstallPkgByDisplayName(displayName);
        }
    }

    /**
     * A null list or a null status makes this a no-op. Otherwise each package name in the list is
     * set to the same status, one DAO call per entry.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void updatePackageStatus(List<String> pkgs,PackageStatus status)
    {
    	if(pkgs == null || status == null)
    	{
    		return;
    	}

    	LOG.info("Update package status to {}",status.name());

    	for(String pkg:pkgs)
    	{
    		packageDAO.updatePackageStatus(pkg,status);
    	}
    }

    /**
     * A null or empty name returns an empty list without querying. Otherwise the list comes
     * straight from the DAO.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public List<PatchPackageEntity> getPatchPackagesByPackageName(String pkg)
    {
        List<PatchPackageEntity> entities = new ArrayList<PatchPackageEntity>();

        if(StringUtils.isEmpty(pkg))
        {
            return entities;
        }

        entities = patchPackageDAO.getPackageEntitiesByPackageName(pkg);

        return entities;
    }

    /**
     * Like deletePatchPackage, but a package is kept (with a warning) while any cluster patch
     * record still points at one of its packs, as decided by checkPatchPackageInUse. The other
     * packages in the collection are still deleted.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void deletePatchPackageSafely(Collection<String> pkgs)
    {
        if(pkgs == null)
        {
            return;
        }

        for(String pkg : pkgs)
        {
            if (checkPatchPackageInUse(pkg))
            {
                LOG.warn("Patch package {} is still in use. Skip to delete it.", pkg);
                continue;
            }

            patchPackageDAO.deletePackageByPackageName(pkg);
            LOG.info("Delete patch package {} successfully.", pkg);
        }
    }

    /**
     * Deletes every named package without checking cluster usage. A null collection is a no-op.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void deletePatchPackage(Collection<String> pkgs)
    {
        if(pkgs == null)
        {
            return;
        }

        for(String pkg : pkgs)
        {
            patchPackageDAO.deletePackageByPackageName(pkg);
            LOG.info("Delete patch package {} successfully.", pkg);
        }
    }

    /**
     * Removes package rows that do not belong to a currently active baseline. The method first
     * maps each display name to the version of its activated pack, then deletes every package row
     * whose display name has no entry, or whose pack is on a different patch baseline than that
     * entry. Example: if no pack with display name X is activated, every X row is deleted.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void deletePackageInCommit()
    {
        Map<String, ClusterVersion> activePackNameMap = new HashMap<String, ClusterVersion>();
        List<PackEntity> packs = packManager.getAllPackEntities();
        for (PackEntity pack : packs)
        {
            // The status text is compared case-insensitively, so "Activated" and "activated" both
            // count.
            if ("activated".equalsIgnoreCase(pack.getPackStatus()))
            {
                activePackNameMap.put(pack.getPackDisplayName(), new ClusterVersion(pack.getPackName()));
            }
        }
        
        String managerPackName = releaseReader.getPackName();
        // This is put after the loop, so the running release pack always wins over any pack entity
        // whose display name is also "Manager".
        activePackNameMap.put(managerDisplayName, new ClusterVersion(managerPackName));
        
        List<PackageEntity> pkgs = packageDAO.retrieveAll();
        for (PackageEntity pkg : pkgs)
        {
            ClusterVersion pkgVersion = new ClusterVersion(pkg.getPackName());
            ClusterVersion version = activePackNameMap.get(pkg.getPackDisplayName());
            // A row is kept only when an active version exists for its display name and both share
            // the same patch baseline. Every other row is deleted.
            if (null != version && version.isSamePatchBaseLine(pkgVersion))
            {
                continue;
            }
            else
            {
                packageDAO.delete(pkg);
            }
        }
    }
    
    /**
     * Entries must come in patch order, because each component's source pack is taken from the
     * previous entry in the same call. Entries with no PatchInfo are skipped. For each other
     * entry, a patch package row is created if its pack name is new, and then one edge per listed
     * component is added. Example: entries P1 then P2, both listing component C, give the edges
     * latest-or-base→P1 and P1→P2.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void savePatchInfo(List<PackageInfo> packageInfos, boolean isSlientPatch)
    {
        if(packageInfos == null)
        {
            return;
        }

        Map<String, String> serviceLatestPackNameMap = new HashMap<String, String>();
        for(PackageInfo pkgInfo:packageInfos)
        {
        	List<PatchInfo> patchInfos = pkgInfo.getPatchInfos();
        	if (patchInfos == null || patchInfos.isEmpty())
        	{
        		continue;
        	}

        	boolean uninstallForbidden = pkgInfo.isUninstallFbid();
            String packName = pkgInfo.getPackName();
            String packageName = pkgInfo.getPackageName();
            String packDisplayName = pkgInfo.getPackDisplayName();
            String checkCode = pkgInfo.getCheckCode();
            String prePackName = pkgInfo.getPrePackName();

            // Only the first PatchInfo is read; it supplies both the comma-separated component
            // list and the stored patch name.
            PatchInfo patchInfo = patchInfos.get(0);
            String components = patchInfo.getServices();
            String patchName = patchInfo.getPatchName();

            PatchPackageEntity pkg = patchPackageDAO.getPatchPackageByPackName(packName);
            if (null == pkg)
            {
                pkg = new PatchPackageEntity(packName, packDisplayName, prePackName, packageName, checkCode, patchName, System.currentTimeMillis(), isSlientPatch, uninstallForbidden);
                patchPackageDAO.create(pkg);
                LOG.info("Create new patch package entity for pack {}.", packName);
            }
            else
            {
                LOG.info("Patch package entity with pack name {} already exists.", packName);
            }
            
            // This resolves the highest baseline stack for the display name. It is used only when
            // a component has no earlier entry in this call.
            String basePackName = getBasePackNameByPackDisplayName(packDisplayName);
            for (String component : components.split(","))
            {
                // A component already seen in this call chains from that earlier entry's pack
                // instead of from the database.
                String srcPath = serviceLatestPackNameMap.get(component);
                if(srcPath == null)
                {
                	// This follows the component's existing installed edges forward from the
                	// baseline, so the new edge attaches to the current end of the chain.
                	srcPath = getLatestPackName4Component(basePackName, component);
                }

                // The map is updated before the duplicate check, so the next entry chains from
                // this pack even if the edge already existed.
                serviceLatestPackNameMap.put(component, packName);
                ComponentPatchPathEntity entity = componentPatchPathDAO.queryPatchPathByComponentNameAndDstPackName(component, packName);
                // An existing edge for the same component and destination is left as it is, even
                // when the computed srcPath differs from the stored one.
                if (null == entity)
                {
                    entity = new ComponentPatchPathEntity(component, srcPath, packName);
                    componentPatchPathDAO.create(entity);
                    LOG.info("Create new component patch path entity with component:{}, srcPath:{}, packName:{}.", component, srcPath, packName);
                }
                else
                {
                    LOG.info("Component patch path entity with component:{}, srcPath:{}, packName:{} already exists.", component, srcPath, packName);
                }
            }
        }
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public List<ComponentPatchPathEntity> getAllComponentPatches()
    {
        return componentPatchPathDAO.retrieveAll();
    }

    /**
     * Nothing is updated when the running Manager pack is a baseline version. Otherwise the status
     * of every cluster record for that pack is set through the DAO.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void updateManagerPatchInfo(PackageStatus status)
    {
        String managerPack = releaseReader.getPackName();
        if (ClusterVersion.isBaseVersion(managerPack))
        {
            return;
        }

        clusterPatchInfoDao.updateClusterPatchStatus(managerPack, status);
        LOG.info("Update manager patch info with pack name:{}, status:{}.", managerPack, status);
    }

    /**
     * Inserts or updates one cluster patch record per pack. An empty pack list or an unknown
     * cluster id throws IllegalArgumentException before anything is written. Packs that are
     * baseline versions, or that ClusterVersion.isPointVersion rejects, are skipped. Manager packs
     * are always stored as INSTALLED, whatever status the caller passed.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void addOrUpdateClusterPatchInfo(int clusterId, List<String> packs, PackageStatus status)
    {
        LOG.info("Enter into addOrUpdateClusterPatchInfo with parameters: {}, {}, {}", clusterId, packs, status);
        if (CollectionUtils.isEmpty(packs))
        {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Invalid parameters with cluster id: %s, pack name: %s, status: %s.", clusterId, packs, status));
        }
        Cluster cluster = clusterDAO.retrieveCluster(clusterId);
        if (null == cluster)
        {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to get cluster with id: %s", clusterId));
        }
        
        // The caller's status is saved here because the loop may overwrite status for Manager
        // packs and has to restore it.
        PackageStatus inputStatus = status;
        for (String pack : packs)
        {
            if (ClusterVersion.isBaseVersion(pack) || !ClusterVersion.isPointVersion(pack))
            {
                String info = "Skip to add patch info with cluster id:{}, pack name:{}. Because it's baseline version or lower than 6.5.";
                LOG.debug(info, clusterId, pack);
                continue ;
            }
            
            //Manager补丁包的集群补丁记录状态固定为已安装
            Pattern managerPattern = Pattern.compile("FusionInsight_Manager");
            // find() matches the pattern anywhere in the pack name, not only the whole name.
            Matcher matcher = managerPattern.matcher(pack);
            if(matcher.find())
            {
            	status = PackageStatus.INSTALLED;
            }
            
            // The DAO is looked up by cluster id and pack name, so calling again with the same
            // pack updates the record instead of adding a duplicate.
            ClusterPatchInfoEntity entity = clusterPatchInfoDao.retrieve(clusterId, pack);
            if (null == entity)
            {
                entity = new ClusterPatchInfoEntity(cluster, pack, status);
                clusterPatchInfoDao.create(entity);
                LOG.info("Create new cluster patch info with cluster id:{}, pack name:{}, status:{}.", clusterId, pack, status);
            }
            else
            {
            	clusterPatchInfoDao.updateClusterPatchStatus(cluster, pack, status);
                LOG.info("Update cluster patch info with cluster id:{}, pack name:{}, status:{}.", clusterId, pack, status);
            }
            
            // Restores the caller's status so the Manager override applies only to the current
            // pack.
            status = inputStatus;
        }
    }

    /**
     * Deletes every record of the cluster whose pack is not in the given list. Records whose pack
     * name contains the Manager pattern are always kept. An empty list or an unknown cluster
     * throws before anything is deleted.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void deleteRedundantClusterPatchInfo(int clusterId, List<String> packs)
    {
        LOG.info("Enter into deleteRedundantClusterPatchInfo with parameters: {}, {}", clusterId, packs);
        if (CollectionUtils.isEmpty(packs))
        {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Invalid parameters with cluster id: %s, packs: %s.", clusterId, packs));
        }
        Cluster cluster = clusterDAO.retrieveCluster(clusterId);
        if (null == cluster)
        {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to get cluster with id: %s", clusterId));
        }
        
        List<ClusterPatchInfoEntity> entities = clusterPatchInfoDao.retrieve(clusterId);
        for (ClusterPatchInfoEntity entity : entities)
        {
        	Pattern managerPattern = Pattern.compile("FusionInsight_Manager");
        	Matcher matcher = managerPattern.matcher(entity.getPackName());
            // List.contains compares exact, case-sensitive pack names.
            if (!packs.contains(entity.getPackName()) && (!matcher.find()))
            {
                clusterPatchInfoDao.delete(entity);
                LOG.info("Delete redundant patch info with cluster id:{}, pack name:{}.", clusterId, entity.getPackName());
            }
        }
    }

    /**
     * An empty or null list is a no-op, and packs with no record for the cluster are silently
     * ignored.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void deleteClusterPatchInfo(int clusterId, List<String> packs)
    {
        if (CollectionUtils.isEmpty(packs))
        {
            return ;
        }

        LOG.info("Delete patch packs:{} for cluster {}", packs, clusterId);
        for (String pack : packs)
        {
            ClusterPatchInfoEntity entity = clusterPatchInfoDao.retrieve(clusterId, pack);
            if (null != entity)
            {
                clusterPatchInfoDao.delete(entity);
            }
        }
    }

    /**
     * This overload has no transactional annotation. It rejects cluster ids of zero or less with a
     * warning, and otherwise deletes every record of the cluster one by one.
     */
    public void deleteClusterPatchInfo(int clusterId)
    {
        if (clusterId <= 0)
        {
            LOG.warn("Invalid cluster id {} while delete cluster patch info.", clusterId);
            return ;
        }

        LOG.info("Delete patch packs for cluster {}", clusterId);
        List<ClusterPatchInfoEntity> entities = clusterPatchInfoDao.retrieve(clusterId);
        for (ClusterPatchInfoEntity entity : entities)
        {
            clusterPatchInfoDao.delete(entity);
        }
    }
     
    /**
     * Returns true when the package named pkg owns a pack that some cluster record still
     * references. It does this by looking up each distinct referenced pack name in the patch
     * package table and comparing that row's package name with pkg. An empty name or no records at
     * all returns false.
     */
    private boolean checkPatchPackageInUse(String pkg)
    {
        if(StringUtils.isEmpty(pkg))
        {
            LOG.warn("Input pkgs is empty.");
            return false;
        }
        
        List<String>inusePatchPacks = clusterPatchInfoDao.getDistinctPacks();
        if(CollectionUtils.isEmpty(inusePatchPacks))
        {
            LOG.info("No patch pack is in use.");
            return false;
        }
        
        for(String inusePatchPack:inusePatchPacks)
        {
            PatchPackageEntity entity = patchPackageDAO.getPatchPackageByPackName(inusePatchPack);
            if(StringUtils.equals(pkg, entity.getPackageName()))
            {
                LOG.info("Patch pack {} in package {} is still in use.", inusePatchPack,pkg);
                return true;
            }
        }
        
        return false;
    }

    /**
     * Unmarshals the XML file at the given path into a CompatBean through XMLUtils. Any failure
     * comes out as the thrown Exception.
     */
    public CompatBean parseCompatFile(String compatFilePath) throws Exception
    {
        return (CompatBean) XMLUtils.xmlToObject(compatFilePath, CompatBean.class);
    }

    /**
     * Parses every file and returns the bean with the highest getVersion(). A failure on any one
     * file aborts the whole call with PackCompatParseException wrapping the cause. An empty input
     * list also throws, because no bean can be chosen. Example: versions 3, 7 and 5 are sorted to
     * 7, 5, 3 and the bean with 7 is returned.
     */
    public CompatBean findLatestPatchCompact(List<String> compatFileList) throws PackCompatParseException
    {
        LOG.info("findLatestPatchCompact enter, {}", compatFileList);

        List<CompatBean> compatList = new ArrayList <CompatBean>();
        try
        {
            for (String compatFilePath : compatFileList)
            {
                CompatBean compat = parseCompatFile(compatFilePath);
                compatList.add(compat);
            }
        }
        catch (Exception e)
        {
            LOG.error("Cannot parse the compatBea {}", e.getMessage());
            throw new PackCompatParseException(OMErrorCode.PACK_COMPATIBLE_DEFINITION_FILE_PARSE_ERROR, e);
        }
        
        if (compatList.isEmpty()) {
        	   throw new PackCompatParseException(OMErrorCode.PACK_COMPATIBLE_DEFINITION_FILE_PARSE_ERROR.getErrorCode(),OMErrorCode.PACK_COMPATIBLE_DEFINITION_FILE_PARSE_ERROR.getDesc());
        }

        CompatBean latestInputCompat = null;
        if (!compatList.isEmpty())
        {
            Collections.sort(compatList, new Comparator<CompatBean>()
            {
                @Override
                public int compare(CompatBean o1, CompatBean o2)
                {
                    // The operands are reversed (o2 minus o1) so the sort is descending and the
                    // highest version ends up at index 0.
                    return o2.getVersion() - o1.getVersion();
                }
            });
            latestInputCompat = compatList.get(0);
        }

        return latestInputCompat;
    }

    /**
     * The expected set of packs is the keys of inputPackInfo plus every patch record's pack that
     * is activated as a pack entity. That set must be contained in one version list of compatBean.
     * Then each pack left over in that list (listed but not expected) is turned into its baseline
     * stack. If a pack entity with that baseline name exists, the call throws. Example: list
     * "A_1,A_2,A_3" and expected [A_1,A_2] leave [A_3]. If A_3's baseline stack is an existing
     * pack name, the call fails.
     */
    public void checkPatchCompatible(Map<String, String> inputPackInfo, CompatBean compatBean) throws Exception
    {
        //计算期望集群中安装的补丁包列表
        List<String> inputPackList = new ArrayList<String>(inputPackInfo.keySet());
        List<String> remainPackList = new ArrayList<String>();
        
        List<PatchsEntity> patchsEntities = this.getAllPatch();
        List<PackEntity> packEntities = packManager.getAllPackEntities();
        List<String> activatedPatchPacks = new ArrayList<String>();
        // A patch pack is added once for each activated pack entity with the same name. Any
        // duplicates do no harm because the later match uses containsAll.
        for(PatchsEntity patchsEntity:patchsEntities)
        {
            for(PackEntity packEntity:packEntities)
            {
                if (packEntity.getPackName().equals(patchsEntity.getPackName())
                		&& (packEntity.getPackStatus().equals("activated")))
                {
                    activatedPatchPacks.add(patchsEntity.getPackName());
                }
            }
        }
        
        inputPackList.addAll(activatedPatchPacks);
        
        //匹配成功的则返回成功，匹配失败的认为是非法的
        if (!checkPatchVersion(inputPackList, compatBean,remainPackList))
        {
            LOG.error("The expected patch packs is not compatible {}", inputPackList);
            throw new IllegalArgumentException("The expected patch packs is not compatible, " + inputPackList);
        }
        
        //检查是否与当前系统里面安装的补丁包定义的基线版本不兼容，匹配失败的认为是非法的
        boolean isCompatible = true;
        List<String> unCompitableBasePacks = new ArrayList<String>();
        // remainPackList stays empty unless checkPatchVersion matched, so this loop only sees
        // packs from the matching version list.
        for (String patchPackName : remainPackList)
        {
            ClusterVersion version = new ClusterVersion(patchPackName);
            String baselinePackName = version.getBaselineStack();
            for (PackEntity packEntity : packEntities)
            {
                if (packEntity.getPackName().equals(baselinePackName))
                {
                    isCompatible = false;
                    unCompitableBasePacks.add(baselinePackName);
                }
            }
        }
        
        if (!isCompatible)
        {
            LOG.error("The input patch packs {} is not compatible with existing base version packs {}", inputPackList, unCompitableBasePacks);
            throw new IllegalArgumentException("The input patch packs " + inputPackList + "is not compatible with existing base version packs " + unCompitableBasePacks);
        }
    }

    /**
     * Tries each solution's version strings in list order and stops at the first one that covers
     * every pack in inputPackList. remainPackList then holds the leftovers of that match. With no
     * match it returns false and leaves remainPackList untouched.
     */
    private boolean checkPatchVersion(List<String> inputPackList, CompatBean compatBean,List<String> remainPackList)
    {
        LOG.info("checkPatchVersion packNameList, {}", inputPackList);

        List<SolutionBean> solutionList = compatBean.getSolutionList();
        for (SolutionBean solutionBean : solutionList)
        {
            for (String version : solutionBean.getVersionList())
            {

                if (isCompatible(version, inputPackList,remainPackList))
                {
                    LOG.info("Check patch version compatible {}, {}", version, inputPackList);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The version string is split on commas without trimming, so entries must match the pack names
     * exactly. Example: in "A_1, A_2" the second entry is " A_2", with a leading space.
     */
    private boolean isCompatible(String versionStr, List<String> packList,List<String> remainPackList)
    {
        String[] packNameArray = versionStr.split(",");
        if (Arrays.asList(packNameArray).containsAll(packList))
        {
            // The list is cleared first so that only the leftovers of the matching version string
            // remain, even if it was filled before.
            remainPackList.clear();
            remainPackList.addAll(Arrays.asList(packNameArray));
            remainPackList.removeAll(packList);
            
            return true;
        }
        return false;
    }
    
    public PackEntity getPackByPackName(String packName)
    {
        return packManager.getPackEntityByName(packName);
    }
    
    /**
     * Finds the pack entity with the highest ClusterVersion among those whose display name matches
     * case-insensitively, and returns its baseline stack. When no entity matches, the running
     * release pack is used instead. On equal versions the first entity found is kept.
     */
    public String getBasePackNameByPackDisplayName(String packDisplayName)
    {
        List<PackEntity> entities = packManager.getAllPackEntities();
        String dstPackName = StringUtils.EMPTY;
        for (PackEntity entity : entities)
        {
            if (StringUtils.equalsIgnoreCase(entity.getPackDisplayName(), packDisplayName))
            {
                if (StringUtils.isEmpty(dstPackName))
                {
                    dstPackName = entity.getPackName();
                }
                else
                {
                    ClusterVersion dstVer = new ClusterVersion(dstPackName);
                    ClusterVersion ver = new ClusterVersion(entity.getPackName());
                    // Only a compareTo result of exactly 1 replaces the current choice, so the
                    // comparison decides only on that value.
                    if (ver.compareTo(dstVer) == 1)
                    {
                        dstPackName = entity.getPackName();
                    }
                }
            }
        }

        if (StringUtils.isEmpty(dstPackName))
        {
            dstPackName = releaseReader.getPackName();
        }
        
        ClusterVersion version = new ClusterVersion(dstPackName);
        return version.getBaselineStack();
    }

	/**
	 * Collects the cluster's ACTIVED records whose pack display name matches case-insensitively,
	 * sorts them by ClusterVersion and returns the highest. It returns an empty string when there
	 * are none, which filterInvalidPatchPath treats as "no active pack".
	 */
	public String getLatestActivePackNameByPackDisplayName(int clusterId, String packDisplayName) 
	{
		List<String> activePatchPacks = new ArrayList<String>();
		List<ClusterPatchInfoEntity> entities = clusterPatchInfoDao.retrieve(clusterId);
		for(ClusterPatchInfoEntity entity : entities)
		{
		    String entityPackName = entity.getPackName();
		    String entityDisplayName = packManager.getPackDisplayNameByPackName(entityPackName);
			if (StringUtils.equalsIgnoreCase(entityDisplayName, packDisplayName)
			        && PackageStatus.ACTIVED == entity.getStatus())
			{
				activePatchPacks.add(entity.getPackName());
			}
		}
		
		if (!CollectionUtils.isEmpty(activePatchPacks))
		{
	        sortPatchPacks(activePatchPacks);
			return activePatchPacks.get(activePatchPacks.size() - 1);
		}
		
		return "";
	}

    /**
     * Returns the last pack on the patch package chain that grows from the base of basePackName.
     * If the chain is empty, basePackName itself is returned.
     */
    public String getLatestPatchPackName(String basePackName)
    {
        List<PatchPackageEntity> pkgs = getAllPatchPackageByBasePackName(basePackName);
        if (pkgs.isEmpty())
        {
            return basePackName;
        }

        return pkgs.get(pkgs.size() - 1).getPackName();
    }

    /**
     * Same computation as getLatestPatchPackName.
     */
    public String getOneOmLatestPatchPackName(String basePackName)
    {
        List<PatchPackageEntity> pkgs = getAllPatchPackageByBasePackName(basePackName);
        if (pkgs.isEmpty())
        {
            return basePackName;
        }

        return pkgs.get(pkgs.size() - 1).getPackName();
    }

    /**
     * Walks backwards through prePackName links in the patch package table until the name is no
     * longer a patch pack, and returns that name. Names are compared case-insensitively. Example:
     * P3→pre P2, P2→pre P1, P1→pre B gives B. A name that is not a patch pack comes back
     * unchanged.
     */
    public String getBasePackName(String packName)
    {
        List<PatchPackageEntity> pkgs = patchPackageDAO.retrieveAll();
        String basePackName = packName;
        PatchPackageEntity entity = null;
        do
        {
            entity = null;
            for (PatchPackageEntity pkg : pkgs)
            {
                if (pkg.getPackName().equalsIgnoreCase(basePackName))
                {
                    entity = pkg;
                    break;
                }
            }

            if (entity != null)
            {
                basePackName = entity.getPrePackName();
            }
        }
        while (entity != null);
        return basePackName;
    }

    /**
     * Follows the component's edges forward from basePackName and returns the last destination
     * reached. Only the edges returned by getPatchPathByComponentName are used: they are sorted by
     * source version and cut at the first destination with no patch package row. At each step the
     * first edge whose source matches is taken.
     */
    public String getLatestPackName4Component(String basePackName, String componentName)
    {
        List<ComponentPatchPathEntity> pathLst = getPatchPathByComponentName(componentName);
        String prePackName = basePackName;
        ComponentPatchPathEntity entity = null;
        do
        {
            entity = null;
            for (ComponentPatchPathEntity path : pathLst)
            {
                if (path.getSrcPackName().equalsIgnoreCase(prePackName))
                {
                    entity = path;
                    break;
                }
            }
            
            if (entity != null)
            {
                prePackName = entity.getDstPackName();
            }
        }
        while (entity != null);
        return prePackName;
    }

    /**
     * Lists every pack on the chain from the base, including the base itself as the first
     * prePackName, without duplicates. The list is then sorted in plain String order, not by
     * ClusterVersion.
     */
    public List<String> getPatchPackName(String basePackName)
    {
        List<String> list = new LinkedList<String>();
        List<PatchPackageEntity> entities = getAllPatchPackageByBasePackName(basePackName);
        for (PatchPackageEntity entity : entities)
        {
            if (!list.contains(entity.getPrePackName()))
            {
                list.add(entity.getPrePackName());
            }

            if (!list.contains(entity.getPackName()))
            {
                list.add(entity.getPackName());
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * First resolves the input back to its base, so any pack on the chain gives the same result.
     * It then walks forward, at each step taking the first package (in DAO order) whose
     * prePackName equals the current name. The entities are returned in chain order, which is why
     * callers treat the last one as the latest.
     */
    private List<PatchPackageEntity> getAllPatchPackageByBasePackName(String basePackName)
    {
        List<PatchPackageEntity> packages = new ArrayList<PatchPackageEntity>();
        List<PatchPackageEntity> pkgs = patchPackageDAO.retrieveAll();
        String prePackName = getBasePackName(basePackName);
        PatchPackageEntity entity = null;
        do
        {
            entity = null;
            for (PatchPackageEntity pkg : pkgs)
            {
                if (pkg.getPrePackName().equalsIgnoreCase(prePackName))
                {
                    entity = pkg;
                    break;
                }
            }

            if (entity != null)
            {
                prePackName = entity.getPackName();
                packages.add(entity);
            }
        }
        while (entity != null);
        return packages;
    }

    /**
     * Returns the highest patch version of the component in the cluster that is strictly lower
     * than version. It returns an empty string if there is none or if either argument is null.
     * Example: with sorted versions V1, V2, V3 and version V3, the scan from the end skips V3 and
     * returns V2.
     */
    public String getComponentPrePatchVersion4Cluster(int clusterId, String version, String componentName)
    {
        if (version == null || componentName == null)
        {
            return "";
        }
        List<String> patches = getSortedComponentPatches4Cluster(clusterId, componentName);
        for (int i = patches.size() - 1; i >= 0; i--)
        {
            String preVersion = patches.get(i);
            if (PatchPackageUtil.comparePatchVersion(preVersion, version) < 0)
            {
                return preVersion;
            }
        }
        return "";
    }

    public List<PackageEntity> getAllPackage()
    {
        return packageDAO.retrieveAll();
    }

    public List<PatchPackageEntity> getAllPatchPackage()
    {
        return patchPackageDAO.retrieveAll();
    }
	
	public ClusterPatchInfoEntity getClusterPatchByPackName(int clusterId, String packName)
	{
		return clusterPatchInfoDao.retrieve(clusterId,packName);
	}

	public List<ClusterPatchInfoEntity> getClusterPatchEntitiesByPackName(String packName)
	{
		return clusterPatchInfoDao.retrieve(packName);
	}

	public List<ClusterPatchInfoEntity> getClusterPatchInfos(int clusterId)
	{
		return clusterPatchInfoDao.retrieve(clusterId);
	}

    /**
     * For every INSTALLED or ACTIVED cluster record, adds all patch packs of the owning package.
     * The set of package names makes sure each package is fetched only once, even when several of
     * its packs are recorded.
     */
    public List<PatchPackageEntity> getPatchPackages4Cluster(int clusterId)
    {
        Set<String> packageNames = new HashSet<String>();
        List<PatchPackageEntity> pkgs = new ArrayList<PatchPackageEntity>();
        List<ClusterPatchInfoEntity> clusterPatchInfoEntities = getClusterPatchInfos(clusterId);
        for (ClusterPatchInfoEntity clusterPatchInfoEntity : clusterPatchInfoEntities)
        {
        	if (clusterPatchInfoEntity.getStatus() != PackageStatus.INSTALLED
        			&& clusterPatchInfoEntity.getStatus() != PackageStatus.ACTIVED)
        	{
        		continue;
        	}
            
            PatchPackageEntity pkg = getPatchPackageByPackName(clusterPatchInfoEntity.getPackName());
            if (!packageNames.contains(pkg.getPackageName()))
            {
                String packageName = pkg.getPackageName();
                packageNames.add(packageName);
                pkgs.addAll(getPatchPackagesByPackageName(packageName));
            }
        }
        
        return pkgs;
    }

    /**
     * For every INSTALLED or ACTIVED record, adds each patch package with the same display name
     * whose pack name PatchPackageUtil.comparePackName ranks at or below the recorded pack. This
     * includes the recorded pack and its predecessors. Pack names already added are skipped, so
     * overlapping ranges give no duplicates.
     */
    public List<PatchPackageEntity> getPatchPackages4ClusterIncludePrePatchPackages(int clusterId)
    {
        Set<String> packageNames = new HashSet<String>();
        List<PatchPackageEntity> pkgs = new ArrayList<PatchPackageEntity>();
        List<ClusterPatchInfoEntity> clusterPatchInfoEntities = getClusterPatchInfos(clusterId);
        for (ClusterPatchInfoEntity clusterPatchInfoEntity : clusterPatchInfoEntities)
        {
        	if (clusterPatchInfoEntity.getStatus() != PackageStatus.INSTALLED
        			&& clusterPatchInfoEntity.getStatus() != PackageStatus.ACTIVED)
        	{
        		continue;
        	}
        	
        	PatchPackageEntity pkg = getPatchPackageByPackName(clusterPatchInfoEntity.getPackName());
        	// The full patch package table is reloaded for every qualifying record.
        	for (PatchPackageEntity patchPkg : getAllPatchPackage())
        	{
        	    if (!packageNames.contains(patchPkg.getPackName())
        	            && StringUtils.equals(pkg.getPackDisplayName(), patchPkg.getPackDisplayName())
        	            && PatchPackageUtil.comparePackName(pkg.getPackName(), patchPkg.getPackName()) >= 0)
        	    {
        	        pkgs.add(patchPkg);
        	        packageNames.add(patchPkg.getPackName());
        	    }
        	}
        }
        
        return pkgs;
    }

    /**
     * Reads the Manager version string through VersionFileReader and returns only its baseline
     * version part.
     */
    public String getManagerBaselinVersionNumber()
    {
        String version = VersionFileReader.getManagerVersion();
        ClusterVersion managerVersion = new ClusterVersion(version);
        return managerVersion.getBaseLineVersion();
    }

    /**
     * For each distinct Manager package, takes its highest-version pack, then sorts those packs
     * and joins their version suffixes with commas. It returns an empty string when no Manager
     * patch package exists.
     */
    public String getManagerPatchPath()
    {
        List<String> pkgNames = patchPackageDAO.getDistinctPackagesByPackDisplayName(managerDisplayName);
        if(CollectionUtils.isEmpty(pkgNames))
        {
            return StringUtils.EMPTY;
        }

        List<String> patchPacks = new ArrayList<String>();
        for(String pkg:pkgNames)
        {
            List<PatchPackageEntity> entities = patchPackageDAO.getPackageEntitiesByPackageName(pkg);
            String latestPatchPack = getLatestPatchPackFromPackages(entities);
            patchPacks.add(latestPatchPack);
        }

        return transformPatchPacks2VersionString(patchPacks);
    }

    /**
     * Keeps the pack with the highest ClusterVersion and only replaces it on a strictly greater
     * version. An empty list returns an empty string.
     */
    private String getLatestPatchPackFromPackages(List<PatchPackageEntity> entities)
    {
        String latestPack = "";
        for(PatchPackageEntity entity:entities)
        {
            String packName = entity.getPackName();
            if(StringUtils.isEmpty(latestPack))
            {
                latestPack = packName;
            }
            else
            {
                ClusterVersion latestVersion = new ClusterVersion(latestPack);
                if (latestVersion.compareTo(new ClusterVersion(packName)) < 0)
                {
                    latestPack = packName;
                }
            }
        }
        return latestPack;
    }

    /**
     * Sorts the packs in place, then keeps the text after each name's last underscore. Example:
     * packs ending in _P1 and _P2 give "P1,P2" in their sorted order. An empty or null list gives
     * an empty string.
     */
    private String transformPatchPacks2VersionString(List<String> patchPacks)
    {
        if(CollectionUtils.isEmpty(patchPacks))
        {
            return StringUtils.EMPTY;
        }
        
        sortPatchPacks(patchPacks);
        List<String>patchVersions = new ArrayList<String>();
        for(String patchPack:patchPacks)
        {
            String patchVersion = StringUtils.substringAfterLast(patchPack, packNameSeparator);
            patchVersions.add(patchVersion);
        }
        
        return StringUtils.join(patchVersions, patchVersionsSeparator);
    }
	
    /**
     * Joins the version suffixes of the packs that getSortedPatchPacks4Cluster selects for this
     * cluster. The result is an empty string when none qualify.
     */
    public String getPackPatchPath4Cluster(int clusterId, String inputPack)
    {
    	List<String>patchVersions = new ArrayList<String>();
    	List<String> patchPcks = getSortedPatchPacks4Cluster(clusterId, inputPack);
        for (String patchPack : patchPcks)
        {
            String patchVersion = StringUtils.substringAfterLast(patchPack, packNameSeparator);
            patchVersions.add(patchVersion);
        }
        
        if(CollectionUtils.isNotEmpty(patchVersions))
        {
            return StringUtils.join(patchVersions, patchVersionsSeparator);
        }
        
        return StringUtils.EMPTY;
    }

    /**
     * Keeps a pack when all of these hold: it has the same pack type as inputPack, it is on the
     * same patch baseline as inputPack's baseline version, it compares exactly 1 (newer) against
     * that baseline, and it has a record for this cluster. The kept packs are sorted ascending.
     */
    private List<String> getSortedPatchPacks4Cluster (int clusterId, String inputPack)
    {
        List<String> patchPaths = new ArrayList<String>();

        String basePack = new ClusterVersion(inputPack).getBaseLineVersion();
        ClusterVersion baseVersion = new ClusterVersion(basePack);
        List<PackEntity> patchPackEntities = packManager.getAllPackEntities();
        for (PackEntity pack : patchPackEntities)
        {
            String packName = pack.getPackName();
            
            //匹配安装包是否是变更包和产品类型一致性
            if(!packManager.isSamePackType(inputPack ,packName))
            {
            	continue;
            }
            ClusterVersion packVersion = new ClusterVersion(packName);
            if (baseVersion.isSamePatchBaseLine(packVersion) && packVersion.compareTo(baseVersion) == 1 
            		&& null != clusterPatchInfoDao.retrieve(clusterId,packName))
            {
                patchPaths.add(packName);
            }
        }

        sortPatchPacks(patchPaths);
        return patchPaths;
    }

    public PatchPackageEntity getPatchPackageByPackName(String packName)
    {
        return patchPackageDAO.getPatchPackageByPackName(packName);
    }

    public List<PatchsEntity> getAllPatch()
    {
        return patchsDAO.retrieveAll();
    }

    public List<PatchPathEntity> getAllPatchPath()
    {
        return patchPathDAO.retrieveAll();
    }

    /**
     * True only when the two versions sit next to each other in the component's sorted patch
     * versions for the cluster. A non-positive cluster id, a null argument, or a first version
     * that is not strictly older all return false. Example: with V1, V2, V3, the pair (V1,V2) is
     * true and (V1,V3) is false.
     */
    public boolean isPatchSequential4Cluster(int clusterId, String firstVersion, String secondVersion, String componentName)
    {
        if ((clusterId <= 0) || (firstVersion == null) || (secondVersion == null) || (componentName == null))
        {
            return false;
        }
        String ver1 = firstVersion.trim();
        String ver2 = secondVersion.trim();
        if (PatchPackageUtil.comparePatchVersion(ver1, ver2) >= 0)
        {
            return false;
        }

        boolean isSequential = false;
        List<String> patches = getSortedComponentPatches4Cluster(clusterId, componentName);
        for (int i = 0; i < patches.size() - 1; i++)
        {
            if (ver1.equals(patches.get(i)) && ver2.equals(patches.get(i + 1)))
            {
                isSequential = true;
            }
        }
        return isSequential;
    }

    /**
     * True when some installed edge of the component ends on the same patch baseline as packName,
     * at a version not newer than packName.
     */
    public boolean componentNeed2Install(String componentName, String packName)
    {
        ClusterVersion inputVersion = new ClusterVersion(packName);
        List<ComponentPatchPathEntity> paths = getPatchPathByComponentName(componentName);
        for (ComponentPatchPathEntity path : paths)
        {
            ClusterVersion pathVersion = new ClusterVersion(path.getDstPackName());
            if (pathVersion.isSamePatchBaseLine(inputVersion) && pathVersion.compareTo(inputVersion) <= 0)
            {
                return true;
            }
        }
        return false;
    }
	
    /**
     * The service name is first reduced to its component name, so callers may pass either form.
     * The result is true when patchPackName is the destination of one of the component's edges
     * that apply to the cluster.
     */
    public boolean isPatchPackNecessary4Component(int clusterId, String componentName, String patchPackName)
    {
    	componentName = ToolUtils.getComponentNameFromServiceName(componentName);
    	List<String> componentPatchPacks = getComponentPatchPacks4Cluster(clusterId, componentName);
    	return componentPatchPacks.contains(patchPackName);
    }

    /**
     * Scans every package row and returns the first one whose package name matches exactly
     * (case-sensitive), or null if none does.
     */
    public PackageEntity getPackageByPackageName(String packageName)
    {
        List<PackageEntity> pkgs = packageDAO.retrieveAll();
        for (PackageEntity pkg : pkgs)
        {
            if (pkg.getPackageName().equals(packageName))
            {
                return pkg;
            }
        }
        return null;
    }

    /**
     * Returns an empty list when the pack has no patch package row. Otherwise it returns the patch
     * versions of the patch rows stored for that pack name.
     */
    public List<String> getValidPatchNameByPackName(String packName)
    {
        List<String> patches = new LinkedList<String>();
        if (!pkgIsInstalled(packName))
        {
            return patches;
        }
        List<PatchsEntity> patchEntities = patchsDAO.getPatchesByPackName(packName);
        for (PatchsEntity entity : patchEntities)
        {
            patches.add(entity.getPatchVersion());
        }
        return patches;
    }

    /**
     * Returns null when the pack has no patch package row, and otherwise that row's patch version.
     */
    public String getPatchNameByPatchPack(String packName)
    {
        if (!pkgIsInstalled(packName))
        {
            return null;
        }
        PatchPackageEntity entity = patchPackageDAO.getPatchPackageByPackName(packName);
        return entity == null ? null : entity.getPatchVersion();
    }

	/**
	 * Maps the component's destination packs for the cluster to their patch versions.
	 */
	public Set<String> getComponentPatches4Cluster(int clusterId, String componentName)
	{
    	List<String> componentDstPacks = getComponentPatchPacks4Cluster(clusterId, componentName);
    	return getPatchesByPatchPacks(componentDstPacks);
	}

	/**
	 * Membership is tested with List.contains on exact pack names. The Set drops repeated patch
	 * versions.
	 */
	private Set<String> getPatchesByPatchPacks(List<String> patchPacks)
	{
		Set<String> patches = new HashSet<String>();
		List<PatchPackageEntity> pkgs = patchPackageDAO.retrieveAll();
		for (PatchPackageEntity pkg : pkgs)
		{
			if (patchPacks.contains(pkg.getPackName()))
			{
				patches.add(pkg.getPatchVersion());
			}
		}
		return patches;
	}

    /**
     * Returns dstPatchPack together with every earlier destination on the component's chain. The
     * baseline source at the start of the chain is left out, because only destination names are
     * collected.
     */
    public Set<String> getAllPatchPacksByDstPatchPack(String componentName, String dstPatchPack)
    {
        Set<String> packs = new HashSet<String>();
        List<ComponentPatchPathEntity> entities = getAllPatchPathEntitiesByDstPatchPack(componentName, dstPatchPack);
        for (ComponentPatchPathEntity entity : entities)
        {
            packs.add(entity.getDstPackName());
        }
        return packs;
    }

    /**
     * Walks backwards: each edge's source becomes the next destination to look up, until no edge
     * ends there. Example: edges B→P1, P1→P2 starting from P2 give [P1→P2, B→P1].
     */
    private List<ComponentPatchPathEntity> getAllPatchPathEntitiesByDstPatchPack(String componentName, String dstPatchPack)
    {
        List<ComponentPatchPathEntity> entities = new ArrayList<ComponentPatchPathEntity>();
        ComponentPatchPathEntity entity = componentPatchPathDAO.queryPatchPathByComponentNameAndDstPackName(componentName, dstPatchPack);
        while (null != entity)
        {
            entities.add(entity);
            String srcPack = entity.getSrcPackName();
            entity = componentPatchPathDAO.queryPatchPathByComponentNameAndDstPackName(componentName, srcPack);
        }
        return entities;
    }
    
    /**
     * Keeps the pack with the highest ClusterVersion, seeded with the first element. An empty list
     * makes iterator().next() throw NoSuchElementException.
     */
    private String getLatestPatchPack(List<String> patchPacks)
    {
        String latestPatchPack = patchPacks.iterator().next();
        ClusterVersion latestVersion = new ClusterVersion(latestPatchPack);
        for (String patchPack : patchPacks)
        {
            ClusterVersion patchVersoin = new ClusterVersion(patchPack);
            if (latestVersion.compareTo(patchVersoin) == -1)
            {
                latestVersion = patchVersoin;
                latestPatchPack = patchPack;
            }
        }
        return latestPatchPack;
    }
	
    /**
     * Finds the cluster's latest patch pack for the component, then returns every edge of that
     * component whose destination is on the same patch baseline and not newer than it. It returns
     * an empty list when the cluster has no patch pack for the component. The edges keep DAO
     * order.
     */
    public List<ComponentPatchPathEntity> getComponentPatchPath4Cluster(int clusterId, String componentName)
    {
        List<ComponentPatchPathEntity> patchPathEntities = new ArrayList<ComponentPatchPathEntity>();
    
        String latestPatchPack = getLatestClusterPatchPackByComponent(clusterId,componentName);
        if(StringUtils.isEmpty(latestPatchPack))
        {
            return patchPathEntities;
        }
        
        ClusterVersion latestVersion = new ClusterVersion(latestPatchPack);
        
        List<ComponentPatchPathEntity> paths = componentPatchPathDAO.queryPatchPathByComponentName(componentName);
        for (ComponentPatchPathEntity path : paths)
        {
            ClusterVersion version = new ClusterVersion(path.getDstPackName());
            if (latestVersion.isSamePatchBaseLine(version) && latestVersion.compareTo(version) >= 0)
            {
                patchPathEntities.add(path);
            }
        }
        
        return patchPathEntities;
    }

    /**
     * Returns every edge of the component without cluster filtering or sorting.
     */
    public List<ComponentPatchPathEntity> getComponentSilentPatchPath(String componentName)
    {
        return componentPatchPathDAO.queryPatchPathByComponentName(componentName);
    }

    /**
     * Collects the patch versions along the chain from the baseline of the highest pack that has
     * this display name.
     */
    public Set<String> getValidPatchNameByPackDisplayName(String packDisplayName)
    {
        Set<String> patches = new HashSet<String>();
        String basePackName = getBasePackNameByPackDisplayName(packDisplayName);
        List<PatchPackageEntity> pkgs = getAllPatchPackageByBasePackName(basePackName);
        for (PatchPackageEntity pkg : pkgs)
        {
            patches.add(pkg.getPatchVersion());
        }

        return patches;
    }

    /**
     * Unlike getValidPatchNameByPackDisplayName, this takes every patch package with the display
     * name, whether or not it lies on a chain.
     */
    public Set<String> getPatchNameByPackDisplayName(String packDisplayName)
    {
        Set<String> patches = new HashSet<String>();
        List<PatchPackageEntity> pkgs = patchPackageDAO.getPackagesByPackDisplayName(packDisplayName);
        for (PatchPackageEntity pkg : pkgs)
        {
            patches.add(pkg.getPatchVersion());
        }
        return patches;
    }

    /**
     * Sorts the cluster's edges by source version and cuts the list at the first edge whose
     * destination has no patch package row. The returned subList is a view backed by the sorted
     * list.
     */
    public List<ComponentPatchPathEntity> getSortedComponentPatchPaths4Cluster(int clusterId, String componentName)
    {
        List<ComponentPatchPathEntity> paths = getComponentPatchPath4Cluster(clusterId,componentName);
        sortComponentPatchPathBySrcPackName(paths);
        for (int i = 0; i < paths.size(); i++)
        {
            if (!pkgIsInstalled(paths.get(i).getDstPackName()))
            {
                return paths.subList(0, i);
            }
        }
        return paths;
    }

    /**
     * Same truncation as above, but over all of the component's edges instead of the cluster's.
     * Every other chain walk in this class relies on it, so a gap in the package table hides all
     * later edges.
     */
    public List<ComponentPatchPathEntity> getPatchPathByComponentName(String componentName)
    {
        List<ComponentPatchPathEntity> paths = componentPatchPathDAO.queryPatchPathByComponentName(componentName);
        sortComponentPatchPathBySrcPackName(paths);
        for (int i = 0; i < paths.size(); i++)
        {
            if (!pkgIsInstalled(paths.get(i).getDstPackName()))
            {
                return paths.subList(0, i);
            }
        }
        return paths;
    }

    /**
     * Returns the display name of the first edge's destination (in DAO order) that has a patch
     * package row, or null when none does.
     */
    public String getPackDisplayNameByComponentName(String componentName)
    {
        List<ComponentPatchPathEntity> paths = componentPatchPathDAO.queryPatchPathByComponentName(componentName);
        for (ComponentPatchPathEntity path : paths)
        {
            PatchPackageEntity pkg = patchPackageDAO.getPatchPackageByPackName(path.getDstPackName());
            if (pkg != null)
            {
                return pkg.getPackDisplayName();
            }
        }
        return null;
    }

	/**
	 * Returns true as soon as any entity needs a patch. A cluster is checked through each of its
	 * services; a service, role or role instance is checked through its own or associated
	 * service's component in the owning cluster.
	 */
	public boolean hasPatch2Install(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities)
	{
		for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : entities)
		{
			if (entity instanceof ManagedCluster)
			{
				for (ManagedService service : ((ManagedCluster) entity).getServices())
				{
					if (hasPatch2Install(((ManagedCluster) entity).getId(), service.getComponentName()))
					{
						return true;
					}
				}
			}
			else if (entity instanceof ManagedService)
			{
				if (hasPatch2Install(((ManagedService) entity).getAssociatedCluster().getId(), ((ManagedService) entity).getComponentName()))
				{
					return true;
				}
			}
			
			// This is a separate if chain from the cluster and service checks above, so an entity
			// is also tested here even if an earlier branch matched without finding a patch.
			if (entity instanceof ManagedRole)
			{
				if (hasPatch2Install(((ManagedRole) entity).getAssociatedService().getAssociatedCluster().getId(),
						((ManagedRole) entity).getAssociatedService().getComponentName()))
				{
					return true;						
				}
			}
			else if (entity instanceof ManagedRoleInstance)
			{
				if (hasPatch2Install(((ManagedRoleInstance) entity).getAssociatedService().getAssociatedCluster().getId(),
						((ManagedRoleInstance) entity).getAssociatedService().getComponentName()))
				{
					return true;						
				}
			}
		}
		
		return false;
	}
	
	/**
	 * The service name is normalized to a component name. The result is true when any of the
	 * component's edges apply to the cluster.
	 */
	public boolean hasPatch2Install(int clusterId, String componentName)
	{
		componentName = ToolUtils.getComponentNameFromServiceName(componentName);
		List<String> componentPatchPacks = getComponentPatchPacks4Cluster(clusterId, componentName);
		return CollectionUtils.isNotEmpty(componentPatchPacks);
	}

    /**
     * True when the component has any edge at all, with no cluster filtering.
     */
    public boolean hasSilentPatch2Install(String componentName)
    {
        componentName = ToolUtils.getComponentNameFromServiceName(componentName);
        List<ComponentPatchPathEntity> paths = getComponentSilentPatchPath(componentName);
        return CollectionUtils.isNotEmpty(paths);
    }

	/**
	 * Cluster id 0 stands for "no cluster": in that case every pack with the component's display
	 * name is returned. Otherwise the cluster's installed packs are intersected with those packs.
	 * Either way the result is sorted ascending by ClusterVersion.
	 */
	public List<String> getSortedClusterPatchPacksByComponent(int clusterId, String componentName)
	{
		List<String> clusterPatchPacks = getClusterInstalledPatch(clusterId);
		List<String> packagePacks = getComponentPatchPackagePacks(componentName);
		if (clusterId == 0)
		{
			clusterPatchPacks.clear();
			clusterPatchPacks.addAll(packagePacks);
		}
		else
		{
			clusterPatchPacks.retainAll(packagePacks);
		}
		
		if (CollectionUtils.isNotEmpty(clusterPatchPacks))
		{
			sortPatchPacks(clusterPatchPacks);
		}
		
		LOG.debug("Get latest cluster patch packs:{} for cluster:{}.", clusterPatchPacks, clusterId);
		return clusterPatchPacks;
	}

    /**
     * Returns the last (highest) sorted pack, or null when the component has none in the cluster.
     */
    public String getLatestClusterPatchPackByComponent(int clusterId, String componentName)
    {
        String latestPatchPack = null;
        List<String> clusterPatchPacks = getSortedClusterPatchPacksByComponent(clusterId, componentName);
        if (CollectionUtils.isNotEmpty(clusterPatchPacks))
        {
            latestPatchPack = clusterPatchPacks.get(clusterPatchPacks.size() - 1);
        }
        return latestPatchPack;
    }

	/**
	 * Returns the second-highest pack, or null when fewer than two exist.
	 */
	public String getPreviousClusterPatchPackByComponent(int clusterId, String componentName)
	{
		String previousPatchPack = null;
	    List<String> clusterPatchPacks = getSortedClusterPatchPacksByComponent(clusterId, componentName);
	    if(clusterPatchPacks.size() >= 2)
	    {
	    	previousPatchPack = clusterPatchPacks.get(clusterPatchPacks.size() - 2);
	    }
	    
	    return  previousPatchPack;
	}

    /**
     * Walks the component's installed edges forward from basePackName, but never follows an edge
     * whose destination is newer than the cluster's latest pack. Example: with chain B→P1→P2→P3
     * and latest P2, it returns P2. If the cluster has no pack for the component, basePackName
     * comes back unchanged.
     */
    public String getLatestPatchPack4Component(int clusterId, String basePackName, String componentName)
    {
    	String latestPack = getLatestClusterPatchPackByComponent(clusterId, componentName);
    	if(null == latestPack)
    	{
    		return basePackName;
    	}
    	
    	ClusterVersion latestVersion = new ClusterVersion(latestPack);
        List<ComponentPatchPathEntity> pathLst = getPatchPathByComponentName(componentName);
        String prePackName = basePackName;
        ComponentPatchPathEntity entity = null;
        do
        {
            entity = null;
            for (ComponentPatchPathEntity path : pathLst)
            {
                ClusterVersion dstVersion = new ClusterVersion(path.getDstPackName());
                if (path.getSrcPackName().equalsIgnoreCase(prePackName) && dstVersion.compareTo(latestVersion) <= 0)
                {
                    entity = path;
                    break;
                }
            }
            
            if (entity != null)
            {
                prePackName = entity.getDstPackName();
            }
        }
        while (entity != null);
        
        LOG.info("Get latest patch pack:{} for cluster:{}, component:{}.", prePackName, clusterId, componentName);
        return prePackName;
    }
    
	/**
	 * Destination pack names of the cluster's edges for the component, in DAO order.
	 */
	private List<String> getComponentPatchPacks4Cluster(int clusterId, String componentName)
	{
		List<String> componentDstPacks = new ArrayList<String>();
		List<ComponentPatchPathEntity> paths = getComponentPatchPath4Cluster(clusterId, componentName);
        for (ComponentPatchPathEntity path : paths)
        {
             componentDstPacks.add(path.getDstPackName());
        }
        return componentDstPacks;
	}

	/**
	 * Same destinations, sorted ascending by ClusterVersion.
	 */
	private List<String> getSortedComponentPatchPacks4Cluster (int clusterId, String componentName)
	{
		List<String> componentDstPacks = getComponentPatchPacks4Cluster(clusterId, componentName);
		sortPatchPacks(componentDstPacks);
		
		return componentDstPacks;
	}
	
	/**
	 * Destinations with no patch package row are skipped. The rest are converted to patch versions
	 * and sorted with PatchPackageUtil.comparePatchVersion, not by pack name.
	 */
	private List<String> getSortedComponentPatches4Cluster(int clusterId, String componentName)
	{
		List<String> patchVersions = new ArrayList<String>();
    	List<String> componentDstPacks = getComponentPatchPacks4Cluster(clusterId, componentName);
        for (String patchPack : componentDstPacks)
        {
        	PatchPackageEntity entity = patchPackageDAO.getPatchPackageByPackName(patchPack);
        	if (null == entity)
        	{
        		continue;
        	}
        	patchVersions.add(entity.getPatchVersion());
        }
    
        // sort the patch versions
        Collections.sort(patchVersions, new Comparator<String>()
        {
            @Override
            public int compare(String ver1, String ver2)
            {
                return PatchPackageUtil.comparePatchVersion(ver1, ver2);
            }
        });
        
        return patchVersions;
	}

	/**
	 * Pack names of the records that the DAO reports as installed for the cluster.
	 */
	public List<String> getClusterInstalledPatch(int clusterId)
	{
	    List<String> clusterPatchPacks = new ArrayList<String>();
	    List<ClusterPatchInfoEntity> clusterPatchInfoEntities = clusterPatchInfoDao.getClusterInstalledPatch(clusterId);
	    for(ClusterPatchInfoEntity entity : clusterPatchInfoEntities)
	    {
	    	clusterPatchPacks.add(entity.getPackName());
	    }
	    
	    return clusterPatchPacks;
	}
	
	/**
	 * Returns all patch packs with the same display name that are strictly older than patchPack by
	 * ClusterVersion. The result is empty when patchPack has no patch package row.
	 */
	public List<String> getPrePatches4PatchPack(String patchPack)
	{
		List<String> prePatchPacks = new ArrayList<String>();
		PatchPackageEntity pkg = patchPackageDAO.getPatchPackageByPackName(patchPack);
		if (null == pkg)
		{
			return prePatchPacks;
		}
		
		String displayName = pkg.getPackDisplayName();
		ClusterVersion inputVersion = new ClusterVersion(pkg.getPackName());
		List<PatchPackageEntity> pkgs = patchPackageDAO.getPackagesByPackDisplayName(displayName);
		for (PatchPackageEntity entity : pkgs)
		{
			ClusterVersion version = new ClusterVersion(entity.getPackName());
			if (inputVersion.compareTo(version) > 0)
			{
				prePatchPacks.add(entity.getPackName());
			}
		}
		
		LOG.info("Get pre patch packs: {} for {}.", prePatchPacks, pkg.getPackName());
		return prePatchPacks;
	}

	/**
	 * Resolves the component's display name from its edges, then lists every patch pack stored
	 * under that display name.
	 */
	private List<String> getComponentPatchPackagePacks(String componentName)
	{
		String packDisplayName = getPackDisplayNameByComponentName(componentName);
		List<String> packagePacks = new ArrayList<String>();
		List<PatchPackageEntity> packageEntities = patchPackageDAO.getPackagesByPackDisplayName(packDisplayName);
		for (PatchPackageEntity entity : packageEntities)
		{
			packagePacks.add(entity.getPackName());
		}
		
		return (packagePacks);
	}

	/**
	 * Sorts in place, ascending by ClusterVersion, parsing both names again on every comparison.
	 * Callers take the last element as the latest pack.
	 */
	public static void sortPatchPacks (List <String> patchPacks)
	{
		// sort the patch packs
        Collections.sort(patchPacks, new Comparator <String>()
		{
            @Override
            public int compare (String pack1, String pack2)
            {
            	ClusterVersion ver1 = new ClusterVersion(pack1);
            	ClusterVersion ver2 = new ClusterVersion(pack2);
                
                return ver1.compareTo(ver2);
            }
        });
	}
	
    /**
     * Collects every component that appears on an edge chain ending at any pack recorded for the
     * cluster.
     */
    private Set<String> getComponentsNeedInstallPatch(int clusterId)
    {
    	Set<String> components = new HashSet<String>();
    	List<ClusterPatchInfoEntity> clusterPatchInfoEntities = clusterPatchInfoDao.retrieve(clusterId);
        for (ClusterPatchInfoEntity entity : clusterPatchInfoEntities)
        {
            queryComponentsByPatchPack(entity.getPackName(), components);
        }
        LOG.debug("Components {} in cluster {} need to install patch.", components, clusterId);
    	return components;
    }
    
    /**
     * Recurses along each edge's source pack, so the recursion depth grows with the chain length.
     * A source that has no incoming edge ends that branch.
     */
    private void queryComponentsByPatchPack(String patchPack, Set<String> components)
    {
        List<ComponentPatchPathEntity> paths = componentPatchPathDAO.queryPatchPathByDstPackName(patchPack);
        for (ComponentPatchPathEntity path : paths)
        {
            components.add(path.getComponentName());
            queryComponentsByPatchPack(path.getSrcPackName(), components);
        }
    }
    
    /**
     * Walks the service's patch path edges forward, starting from the baseline of the component's
     * display name. At each step it takes the first edge whose source matches case-insensitively,
     * and returns the edges in chain order.
     */
    public List<PatchPathEntity> queryPatchPathByComponentName(String componentName)
    {
    	List<PatchPathEntity> entities = new ArrayList<PatchPathEntity>();
    	String displayName = getPackDisplayNameByComponentName(componentName);
    	String prePackName = getBasePackNameByPackDisplayName(displayName);
        List<PatchPathEntity> paths = patchPathDAO.queryPatchPathByServiceName(componentName);
        PatchPathEntity entity = null;
        do
        {
            entity = null;
            for (PatchPathEntity path : paths)
            {
                if (path.getSrcPackName().equalsIgnoreCase(prePackName))
                {
                    entity = path;
                    break;
                }
            }
            
            if (entity != null)
            {
            	entities.add(entity);
                prePackName = entity.getDstPackName();
            }
        }
        while (entity != null);

        return entities;
    }
    
    /**
     * True exactly when the patch package table has a row for packName. A missing row is logged as
     * a warning.
     */
    public boolean pkgIsInstalled(String packName)
    {
        PatchPackageEntity entity = patchPackageDAO.getPatchPackageByPackName(packName);
        if (entity == null)
        {
            LOG.warn("Query package info is empty. packName:{}", packName);
            return false;
        }
        return true;
    }

    /**
     * Sorts patch rows ascending by patch version, using PatchPackageUtil.comparePatchVersion.
     */
    private void sortPatchByVersion(List<PatchsEntity> list)
    {
        // sort the patches by version
        Collections.sort(list, new Comparator<PatchsEntity>()
        {
            @Override
            public int compare(PatchsEntity path1, PatchsEntity path2)
            {
                String ver1 = path1.getPatchVersion();
                String ver2 = path2.getPatchVersion();

                return PatchPackageUtil.comparePatchVersion(ver1, ver2);
            }
        });
    }
    
    /**
     * Ascending by the ClusterVersion of each edge's source pack.
     */
    private void sortBySrcPackName(List<ComponentPatchPathEntity> list)
    {
        // sort the patch path
        Collections.sort(list, new Comparator<ComponentPatchPathEntity>()
        {
            @Override
            public int compare(ComponentPatchPathEntity path1, ComponentPatchPathEntity path2)
            {
            	ClusterVersion ver1 = new ClusterVersion(path1.getSrcPackName());
            	ClusterVersion ver2 = new ClusterVersion(path2.getSrcPackName());
                
                return ver1.compareTo(ver2);
            }
        });
    }
    
    /**
     * The same ordering, applied to patch path edges of the C80 flow.
     */
    private void sortBySrcPackNameC80(List<PatchPathEntity> list)
    {
        // sort the patch path
        Collections.sort(list, new Comparator <PatchPathEntity>()
        {
            @Override
            public int compare(PatchPathEntity path1, PatchPathEntity path2)
            {
                ClusterVersion ver1 = new ClusterVersion(path1.getSrcPackName());
                ClusterVersion ver2 = new ClusterVersion(path2.getSrcPackName());

                return ver1.compareTo(ver2);
            }
        });
    }
    
    /**
     * Same ordering as sortBySrcPackName. Truncation in the chain walks assumes edges are in this
     * order.
     */
    private void sortComponentPatchPathBySrcPackName(List<ComponentPatchPathEntity> list)
    {
        // sort the patch path
        Collections.sort(list, new Comparator<ComponentPatchPathEntity>()
        {
            @Override
            public int compare(ComponentPatchPathEntity path1, ComponentPatchPathEntity path2)
            {
            	ClusterVersion ver1 = new ClusterVersion(path1.getSrcPackName());
            	ClusterVersion ver2 = new ClusterVersion(path2.getSrcPackName());
                
                return ver1.compareTo(ver2);
            }
        });
    }
    
    /**
     * Returns the highest pack in the same package as patchPackName. For point versions the packs
     * come from the patch package table, otherwise from the package table. If no package is found
     * the input is returned. An empty name throws IllegalArgumentException.
     */
    public String getLatestPatchPackNameInSamePackage(String patchPackName)
    {
    	if (StringUtils.isEmpty(patchPackName))
    	{
    		LOG.error("Invalid patch pack name: {}", patchPackName);
    		throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Invalid patch pack name: %s", patchPackName));
    	}
    	
    	List<String> patchPacks;
		if (ClusterVersion.isPointVersion(patchPackName))
		{
			patchPacks = getAllPatchPacksInSamePackage4OneOM(patchPackName);
		}
		else
		{
			patchPacks = getAllPatchPacksInSamePackage(patchPackName);
		}
    	
		if(CollectionUtils.isEmpty(patchPacks))
		{
		    return patchPackName;
		}
		sortPatchPacks(patchPacks);
		return patchPacks.get(patchPacks.size() - 1);
    }
    
    /**
     * Empty when patchPackName has no patch package row. Otherwise it returns all pack names
     * sharing that row's package name.
     */
    private List<String> getAllPatchPacksInSamePackage4OneOM(String patchPackName)
    {
        List<String> patchPacks = new ArrayList<String>();
        PatchPackageEntity pkg = patchPackageDAO.getPatchPackageByPackName(patchPackName);
        if (null == pkg)
        {
            return patchPacks;
        }
        
        List<PatchPackageEntity> entities = patchPackageDAO.getPackageEntitiesByPackageName(pkg.getPackageName());
        for (PatchPackageEntity entity : entities)
        {
            patchPacks.add(entity.getPackName());
        }
        return patchPacks;
    }
    
    /**
     * The same lookup as getAllPatchPacksInSamePackage4OneOM, but against the package table.
     */
    private List<String> getAllPatchPacksInSamePackage(String patchPackName)
    {
        List<String> patchPacks = new ArrayList<String>();
        PackageEntity pkg = packageDAO.queryPackageByPackName(patchPackName);
        if (null == pkg)
        {
            return patchPacks;
        }
        
        List<PackageEntity> entities = packageDAO.getPackageEntitiesByPackageName(pkg.getPackageName());
        for (PackageEntity entity : entities)
        {
            patchPacks.add(entity.getPackName());
        }
        return patchPacks;
    }

    /**
     * Uses the currently managed cluster's id for the cluster-aware overload. It returns
     * basePackName when no cluster is managed.
     */
    @Deprecated
    public String getLatestInstalledPackName4Service(String basePackName, String componentName, boolean isUpdateScene)
    {
        if (null == clusterUtil.getCurrentManagedCluster())
        {
            return basePackName;
        }
        int clusterId = clusterUtil.getCurrentManagedCluster().getId();
        return getLatestInstalledPackName4Service(clusterId, basePackName, componentName, isUpdateScene);
    }

    /**
     * Pack names of package rows with exactly this display name and INSTALLED status.
     */
    private Set<String> getInstalledPackNamesC80(String displayName)
    {
        Set<String> packNames = new HashSet <String>();
        List<PackageEntity> packageEntities = packageDAO.retrieveAll();
        if (CollectionUtils.isNotEmpty(packageEntities))
        {
            for (Iterator <PackageEntity> itr = packageEntities.iterator(); itr.hasNext();)
            {
                PackageEntity packageEntity = itr.next();
                if (StringUtils.equals(displayName, packageEntity.getPackDisplayName())
                        && PackageStatus.INSTALLED.equals(packageEntity.getStatus()))
                {
                    packNames.add(packageEntity.getPackName());
                }
            }
        }
        return packNames;
    }

    /**
     * Resolves the display name from the base pack entity (empty if that entity is unknown) and
     * gets the installed pack names. The service's edges, sorted by source version, are then
     * walked forward from basePackName. Outside the update scene, edges beyond the active pack are
     * dropped first. Example: B→P1 with P1 installed and P1→P2 with P2 not installed returns P1.
     */
    public String getLatestInstalledPackName4ServiceC80(String basePackName, String serviceName, boolean isUpdateScene)
    {
        LOG.debug("Enter getLatestInstalledPackName4Service, base pack name is {}, service name is {}, is update scene:{}.",
                basePackName, serviceName, isUpdateScene);
        PackEntity packEntity = packManager.getPackEntityByName(basePackName);
        String displayName = packEntity == null ? StringUtils.EMPTY : packEntity.getPackDisplayName();
        Set <String> packNames = getInstalledPackNamesC80(displayName);
        if (CollectionUtils.isEmpty(packNames))
        {
            return basePackName;
        }

        List <PatchPathEntity> pathEntities = patchPathDAO.queryPatchPathByServiceName(serviceName);
        if (CollectionUtils.isEmpty(pathEntities))
        {
            return basePackName;
        }

        if (!isUpdateScene)
        {
            //移除C80版本下不需要安装的补丁包
            filterInvalidPatchPathC80(displayName, pathEntities);
            if (CollectionUtils.isEmpty(pathEntities))
            {
                return basePackName;
            }
        }

        sortBySrcPackNameC80(pathEntities);

        String prePackName = basePackName;
        PatchPathEntity entity = null;
        do
        {
            entity = null;
            for (PatchPathEntity patchPathEntity : pathEntities)
            {
                if (patchPathEntity.getSrcPackName().equalsIgnoreCase(prePackName))
                {
                    // The walk stops at the first edge whose source matches, even if that edge's
                    // destination is not installed; a later edge with the same source is never
                    // tried.
                    if (packNames.contains(patchPathEntity.getDstPackName()))
                    {
                        entity = patchPathEntity;
                    }
                    break;
                }
            }
            if (entity != null)
            {
                prePackName = entity.getDstPackName();
            }
        }
        while (entity != null);

        LOG.debug("Leave getLatestInstalledPackName4Service, actual pack name is {}, service name is {}, is update scene:{}.",
                prePackName, serviceName, isUpdateScene);
        return prePackName;
    }

    /**
     * Non-point base versions go through the C80 flow. Otherwise it walks the cluster's component
     * edges forward from basePackName and only steps to destinations that have a patch package row
     * under the same display name. Outside the update scene, edges newer than the cluster's latest
     * ACTIVED pack are removed first. Any empty intermediate result returns basePackName.
     */
    public String getLatestInstalledPackName4Service(int clusterId, String basePackName, String componentName, boolean isUpdateScene)
    {
        LOG.debug("Enter getLatestInstalledPackName4Service, base pack name is {}, service name is {}, is update scene:{}.",
                basePackName, componentName, isUpdateScene);

        if(!ClusterVersion.isPointVersion(basePackName))
        {
            return getLatestInstalledPackName4ServiceC80(basePackName, componentName, isUpdateScene);
        }

        PackEntity packEntity = packManager.getPackEntityByName(basePackName);
        String displayName = packEntity == null ? StringUtils.EMPTY : packEntity.getPackDisplayName();
        Set<String> packNames = getInstalledPatchPackNames(displayName);
        if(CollectionUtils.isEmpty(packNames))
        {
            return basePackName;
        }
        
        List<ComponentPatchPathEntity> pathEntities = getComponentPatchPath4Cluster(clusterId,componentName);
        if(CollectionUtils.isEmpty(pathEntities))
        {
            return basePackName;
        }
        
        if(!isUpdateScene)
        {
            //移除高于集群中最新激活补丁版本的路径
            filterInvalidPatchPath(clusterId,displayName,pathEntities);
            if(CollectionUtils.isEmpty(pathEntities))
            {
                return basePackName;
            }
        }

        sortBySrcPackName(pathEntities);

        String prePackName = basePackName;
        ComponentPatchPathEntity entity = null;
        do
        {
            entity = null;
            for (ComponentPatchPathEntity path : pathEntities)
            {
                // As in the C80 walk, the first edge with a matching source ends the search for
                // this step, whether or not its destination qualifies.
                if (path.getSrcPackName().equalsIgnoreCase(prePackName))
                {
                    if(packNames.contains(path.getDstPackName()))
                    {
                        entity = path;
                    }
                    break;
                }
            }
            if (entity != null)
            {
                prePackName = entity.getDstPackName();
            }
        }
        while (entity != null);
        
        LOG.debug("Leave getLatestInstalledPackName4Service, actual pack name is {}, service name is {}, is update scene:{}.",
                prePackName, componentName, isUpdateScene);
        return prePackName;
    }

    /**
     * Returns the first activated pack entity with the display name (case-insensitive), or
     * otherwise the running release pack name.
     */
    public String getActivePackNameByPackDisplayNameC80(String packDisplayName)
    {
        List<PackEntity> entities = packManager.getAllPackEntities();
        for (PackEntity entity : entities)
        {
            if (StringUtils.equalsIgnoreCase(entity.getPackDisplayName(), packDisplayName)
                    && "activated".equalsIgnoreCase(entity.getPackStatus()))
            {
                return entity.getPackName();
            }
        }
        return releaseReader.getPackName();
    }

    /**
     * Removes null edges, edges with a null destination, and destinations that are greater than
     * the active pack name in plain String order, not by ClusterVersion. The list is cleared only
     * if the active name comes back empty.
     */
    private void filterInvalidPatchPathC80(String displayName, List <PatchPathEntity> pathEntities)
    {
        String activePackName = getActivePackNameByPackDisplayNameC80(displayName);
        if (StringUtils.isEmpty(activePackName))
        {
            LOG.warn("Can't find active pack name by pack displayName {}.", displayName);
            pathEntities.clear();
        }
        else
        {
            for (Iterator <PatchPathEntity> itr = pathEntities.iterator(); itr.hasNext();)
            {
                PatchPathEntity pathEntity = itr.next();
                if (pathEntity == null || pathEntity.getDstPackName() == null || pathEntity.getDstPackName().compareTo(activePackName) > 0)
                {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Removes edges whose destination is newer, by ClusterVersion, than the cluster's latest
     * ACTIVED pack for the display name. With no active pack every edge is removed, so the caller
     * returns its base pack.
     */
    private void filterInvalidPatchPath(int clusterId, String displayName, List <ComponentPatchPathEntity> pathEntities)
    {
        String latestActivePackName = getLatestActivePackNameByPackDisplayName(clusterId,displayName);
        if(StringUtils.isEmpty(latestActivePackName))
        {
            LOG.warn("Can't find active pack name by pack displayName {}.",displayName);
            pathEntities.clear();
        }
        else
        {
            for (Iterator <ComponentPatchPathEntity> itr = pathEntities.iterator(); itr.hasNext();)
            {
                ComponentPatchPathEntity pathEntity = itr.next();
                ClusterVersion entityVersion = new ClusterVersion(pathEntity.getDstPackName());
                ClusterVersion latestVersion = new ClusterVersion(latestActivePackName);
                if (entityVersion.compareTo(latestVersion) > 0)
                {
                    LOG.info("Drop {} for cluster {}, pack type {}. For it's higher than latest active patch pack {}.",
                            pathEntity.getDstPackName(), clusterId, displayName, latestActivePackName);
                    itr.remove();
                }
            }
        }
    }

    /**
     * Pack names of every patch package whose display name matches exactly (case-sensitive), with
     * no status filter.
     */
    private Set<String> getInstalledPatchPackNames(String displayName)
    {
        Set <String> packNames = new HashSet <String>();
        List <PatchPackageEntity> packageEntities = patchPackageDAO.retrieveAll();
        if (CollectionUtils.isNotEmpty(packageEntities))
        {
            for (Iterator<PatchPackageEntity> itr = packageEntities.iterator(); itr.hasNext(); )
            {
                PatchPackageEntity packageEntity = itr.next();
                if (StringUtils.equals(displayName, packageEntity.getPackDisplayName()))
                {
                    packNames.add(packageEntity.getPackName());
                }
            }
        }
        return packNames;
    }
}
