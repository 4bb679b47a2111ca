/*
 * Syncs account definitions with the account service at acsUrl during a pack upgrade, commit or
 * rollback. generalAccount validates the request, then loads the component definitions of the old
 * and the new packs and splits each side into components installed in the cluster and components
 * only defined. It adds SPNEGO accounts that only the new installed components need. It then
 * builds one user request and one user-group request from the four component lists and posts both
 * over REST as XML. Every step returns an UpgradeAccountResult, and the first non-zero error code
 * stops the flow.
 */
package com.huawei.bigdata.om.controller.util;

import com.google.common.collect.Lists;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.UpgradeEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UpgradeUserGroupRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroupRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequestWithDes;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListGroupsByUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UpgradeUserRequest;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.adapter.AccountDefinitionParser;
import com.huawei.bigdata.om.controller.acs.adapter.AccountHandler;
import com.huawei.bigdata.om.controller.acs.adapter.SPNGEOAccountHandler;
import com.huawei.bigdata.om.controller.acs.exception.AccountOperException;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.pack.request.UpgradePacksRequest;
import com.huawei.bigdata.om.controller.api.common.upgrade.UpgradeAccountResult;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.processor.PersistStep;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.exception.StackLoadException;
import com.huawei.bigdata.om.controller.model.reader.ComponentDefLoader;
import com.huawei.bigdata.om.controller.model.reader.PackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackLanguageRepository;
import com.huawei.bigdata.om.controller.model.reader.StackPackInfoLoader;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.stack.component.Components;
import com.huawei.bigdata.om.controller.model.stack.component.Defaultgroup;
import com.huawei.bigdata.om.controller.model.stack.component.Defaultuser;
import com.huawei.bigdata.om.controller.model.stack.component.Group;
import com.huawei.bigdata.om.controller.model.stack.component.GroupList;
import com.huawei.bigdata.om.controller.model.stack.component.Groups;
import com.huawei.bigdata.om.controller.model.stack.component.RoleList;
import com.huawei.bigdata.om.controller.model.stack.component.User;
import com.huawei.bigdata.om.controller.model.stack.component.UserRole;
import com.huawei.bigdata.om.controller.model.stack.component.Users;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.wcc.framework.util.encrypt.PasswordUtil;

/**
 * Account related upgrade
 */
@org.springframework.stereotype.Component
public class UpgradeAccountUtil {

    /**
     * Shared logger; messages carrying pack names or error text go through
     * StringHelper.replaceBlank before logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(UpgradeAccountUtil.class);

    /**
     * Injected cluster helper, used to find the managed cluster and its installed services by id.
     */
    @Autowired
    private transient ClusterUtil clusterUtil;

    /**
     * Root folder holding one subfolder per pack; each pack folder holds one subfolder per
     * component definition.
     */
    @Value("${controller.conf.components.rootPath}")
    private String compsPath;

    @Inject
    private ComponentDefLoader compDefLoader;

    @Inject
    private StackPackInfoLoader packInfoLoader;

    /**
     * Built again by initRestClient on each generalAccount call; the post methods use it, so they
     * only work after that call.
     */
    private RestTemplate restTemplate;

    /**
     * Operation type values compared with equals, so they are case-sensitive when choosing the
     * UpgradeEnum sent to the service.
     */
    public static final String UPGRADE_TYPE = "upgrade";

    public static final String COMMIT_TYPE = "commit";

    public static final String ROLLBACK_TYPE = "rollback";

    /**
     * Prefix marking a group name written as "%{name}" or "%{name}%suffix"; renameGroupName strips
     * it down to the text inside the braces.
     */
    private static final String MUTI_SERVICES_DEPEND_FLAG = "%";

    /**
     * Prefix marking a group name written as "${name}$suffix"; rebuildUser keeps only the braced
     * part before the last "$".
     */
    private static final String MUTI_SERVICES_RELATION_FLAG = "$";

    /**
     * Lookbehind and lookahead keep the braces out of the match, and the greedy middle runs from
     * the first "{" to the last "}", so "{a}{b}" yields "a}{b".
     */
    private static final String MUTI_SERVICES_BRACES_REGEX = "(?<=\\{)(.*)(?=\\})";

    /**
     * Primary group given to a user whose definition has a group list but no primary group.
     */
    private static final String DEFAULT_GROUP = "compcommon";

    /**
     * Timeout as text; initRestClient parses it with Integer.valueOf, so a non-numeric value
     * throws NumberFormatException there.
     */
    @Value("${controller.conf.connect.acs.timeout}")
    private String commonRestTimeout;

    @Value("${controller.conf.acs.url}")
    private String acsUrl;

    /**
     * Version text constant; the flow below passes a fixed true as the version flag instead of
     * comparing against it.
     */
    private static final String VERESION_650 = "6.5.0";

    /**
     * Bundles the operation type, both stack names and the multi-service flag that
     * buildUserUpgradeRequest needs.
     */
    class UpgradePkgInfo {
       String operationType;
       String oldStackName;
       String newStackName;
       boolean isVersion650;

       UpgradePkgInfo(String type, String oldStackName, String newStackName, boolean isVersion650) {
           this.operationType = type;
           this.oldStackName = oldStackName;
           this.newStackName = newStackName;
           this.isVersion650 = isVersion650;
       }
    }

    /**
     * SimpleClientHttpRequestFactory takes milliseconds, so the same value bounds both the connect
     * and the read wait of each post.
     */
    private void initRestClient() {
        SimpleClientHttpRequestFactory simpleClientRequest = new SimpleClientHttpRequestFactory();
        int timeOut = Integer.valueOf(commonRestTimeout);
        simpleClientRequest.setConnectTimeout(timeOut);
        simpleClientRequest.setReadTimeout(timeOut);
        restTemplate = new RestTemplate(simpleClientRequest);
    }

    /**
     * Query components according to the pack, and compare the components defined in the pack
     * @param clusterId ID of the cluster to be upgraded
     * @param request list of old and new pack names to be upgraded and committed
     * @param type upgrade, commit or rollback
     * @return result of the account upgrade
     */
    public UpgradeAccountResult generalAccount(int clusterId, UpgradePacksRequest request, String type) {
        LOG.info("GeneralAccount enter.");
        // Must run before connectToAcs, because postUserRequest and postGroupRequest call the
        // restTemplate set here.
        initRestClient();
        UpgradeAccountResult upResult = checkParam(clusterId, request);
        if (upResult.getErrorCode() != 0) {
            return upResult;
        }

        List<String> oldPackNames = request.getOldPackNames();
        LOG.info("clusterId {}, {} cluster {} to {}", clusterId, type, oldPackNames, request.getNewPackNames());

        List<Component> oldComps = Lists.newArrayList();
        List<Component> oldNotInstComps = Lists.newArrayList();
        // Old and new packs are loaded into separate list pairs; getComponents appends to the
        // lists passed in, so each pair starts empty.
        upResult = getComponents(oldComps, oldNotInstComps, clusterId, oldPackNames, type);
        if (upResult.getErrorCode() != 0) {
            return upResult;
        }
        LOG.info("Old install components:{}, Old unregister components:{}", oldComps, oldNotInstComps);

        List<String> newPackNames = request.getNewPackNames();
        List<Component> newComps = Lists.newArrayList();
        List<Component> newNotInstComps = Lists.newArrayList();
        upResult = getComponents(newComps, newNotInstComps, clusterId, newPackNames, type);
        if (upResult.getErrorCode() != 0) {
            return upResult;
        }
        LOG.info("New install components:{}, New unregister components:{}", newComps, newNotInstComps);

        // SPNEGO accounts are added here, before the service posts; a later failure in this method
        // does not undo them.
        upResult = generateAccountForRole(clusterId, oldComps, newComps);
        if (upResult.getErrorCode() != 0) {
            return upResult;
        }

        PackDefinitions packDefinitions = AccountUtil.getPackDefinitions();
        // Only the first pack name of each list picks the stack name, and that name is used for
        // the descriptions of every user and group built below.
        String oldStackName = packDefinitions.getStackNameByPackName(oldPackNames.get(0));
        String newStackName = packDefinitions.getStackNameByPackName(newPackNames.get(0));

        LOG.info("oldStackName is {}, newStackName is {}", oldStackName, newStackName);
        UpgradeUserRequest upgradeUserRequest = null;
        UpgradeUserGroupRequest upgradeUserGroupRequest = null;
        // Fixed to true, so every user is merged with the groups the account service already holds
        // for that name.
        boolean is650 = true;
        UpgradePkgInfo upgPkg = new UpgradePkgInfo(type, oldStackName, newStackName, is650);
        try {
            upgradeUserRequest = buildUserUpgradeRequest(oldComps, newComps, oldNotInstComps,
                newNotInstComps, upgPkg);

            upgradeUserGroupRequest = buildUserGroupUpgradeRequest(oldComps, newComps, oldNotInstComps,
                newNotInstComps, type, oldStackName, newStackName);
        } catch (AccountOperException e) {
            // Both builders declare AccountOperException; either one failing gives code -1 with
            // the RESID_OM_UPGRADE_ACCOUNT_0002 text.
            LOG.error("Fail to cast class controller component User/Group to User/UserGroup in acs.");
            HashMap<String, String> errDescMap = LanguageRepository.getAllLanResById("RESID_OM_UPGRADE_ACCOUNT_0002");
            formatErrorDesc(errDescMap, "Fail to cast class.");
            return new UpgradeAccountResult(-1, errDescMap);
        }

        return connectToAcs(upgradeUserRequest, upgradeUserGroupRequest);
    }

    /**
     * Adds SPNEGO accounts only for names the new components need and the old ones did not.
     * Example: old names {a, b} and new names {b, c} give the intersection {b}, so only c is
     * passed to addSPNGEOAccount. Returns code 0 on success or when nothing is new, and -1 without
     * a description map on AccountOperException.
     */
    private UpgradeAccountResult generateAccountForRole(int clusterId, List<Component> oldComponents,
                                                        List<Component> newComponents) {
        AccountHandler accountHandler = new AccountHandler();
        Step step = new PersistStep();
        UpgradeAccountResult upResult = new UpgradeAccountResult();
        LOG.info("oldComponents, newComponents={}.", oldComponents, newComponents);
        try {
            Set<String> oldSpnegoUserNameList = new HashSet<String> ();
            Set<String> newSpnegoUserNameList = new HashSet<String> ();
            for (Component component : oldComponents) {
                oldSpnegoUserNameList.addAll(accountHandler.generateSpnegoUser(component.getName(), component, clusterId, true));
            }

            for (Component component : newComponents) {
                newSpnegoUserNameList.addAll(accountHandler.generateSpnegoUser(component.getName(), component, clusterId, true));
            }
            LOG.info("oldSPNGEOUserNameList={}.", oldSpnegoUserNameList);
            LOG.info("newSPNGEOUserNameList={}.", newSpnegoUserNameList);
            Set<String> resultSpnegoUserNameList = new HashSet<String> ();
            resultSpnegoUserNameList.clear();
            resultSpnegoUserNameList.addAll(oldSpnegoUserNameList);
            // retainAll leaves the names present on both sides; removing them from the new set
            // leaves the names to create.
            resultSpnegoUserNameList.retainAll(newSpnegoUserNameList);
            LOG.info("resultSPNGEOUserNameList={}.", resultSpnegoUserNameList);
            newSpnegoUserNameList.removeAll(resultSpnegoUserNameList);
            if ((newSpnegoUserNameList.size() != 0)) {
                LOG.info("SPNGEOUserNameList={}.", newSpnegoUserNameList);
                SPNGEOAccountHandler.addSPNGEOAccount(step, newSpnegoUserNameList, "");
            }
            upResult.setErrorCode(0);
        } catch (AccountOperException ae) {
            LOG.error("add simple kerberos user failed, AccountOperException occurred.");
            upResult.setErrorCode(-1);
        }

        return upResult;
    }

    /**
     * Returns code 4 for a non-positive cluster id, a null request, an empty old or new pack list,
     * or lists of unequal length; otherwise code 0.
     */
    private UpgradeAccountResult checkParam(int clusterId, UpgradePacksRequest request) {
        UpgradeAccountResult invParamResult = new UpgradeAccountResult(4,
                LanguageRepository.getAllLanResById("RESID_OM_UPGRADE_ACCOUNT_0006"));

        if (clusterId <= 0) {
            LOG.error("Param clusterId {} is invalid", clusterId);
            return invParamResult;
        }

        if (ValidateUtil.isNull(request)) {
            LOG.error("Param request is null");
            return invParamResult;
        }

        if (CollectionUtils.isEmpty(request.getOldPackNames()) ||
                CollectionUtils.isEmpty(request.getNewPackNames()) ||
                (request.getOldPackNames().size() != request.getNewPackNames().size())) {
            LOG.error("Param in the UpgradePacksRequest is invalid.");
            return invParamResult;
        }

        return new UpgradeAccountResult(0);
    }

    /**
     * Loads each pack in order and appends its installed and uninstalled component definitions to
     * the two lists given. A pack that cannot be loaded is skipped when type is "commit", compared
     * without case, and fails with code 1 otherwise. The first failure from getAllComponents stops
     * the loop, and packs already read stay in the lists.
     */
    private UpgradeAccountResult getComponents(List<Component> retList, List<Component>retNotInstList, int clusterId,
                                              List<String> packNames, String type) {
        LOG.info("method getComponents enter. PackNames is {}.", packNames);
        for (String packName : packNames) {
            Pack pack = loadPack(packName);
            if (pack == null) {
                if ("commit".equalsIgnoreCase(type)) {
                    LOG.warn("Failed to load pack {}, maybe retrying commit progress. Pass the loading.", compsPath + File.separator + packName);
                    continue;
                }
                LOG.error("Failed to load pack defination from {}.", compsPath + File.separator + packName);
                return new UpgradeAccountResult(1,
                        LanguageRepository.getAllLanResById("RESID_OM_UPGRADE_ACCOUNT_0003"));
            }

            UpgradeAccountResult result = getAllComponents(clusterId, retList, retNotInstList, packName, pack);
            if (result.getErrorCode() != 0) {
                return result;
            }
        }

        return new UpgradeAccountResult(0);
    }

    /**
     * For each defined component, every installed service whose component name matches gets its
     * own clone, rebuilt by AccountUtil with that service's name and number. One definition can
     * therefore yield several entries in retList. Definitions with no installed service go to
     * retNotInstList. Returns code 3 if the cluster is not managed or the pack yields no component
     * definitions.
     */
    private UpgradeAccountResult getAllComponents(int clusterId, List<Component> retList, List<Component>retNotInstList,
                                                  String packName, Pack pack) {
        LOG.info("getAllComponents enter. packName is {}", StringHelper.replaceBlank(packName));
        List<Component> installedComponentList = Lists.newArrayList();
        List<Component> installedComponentListTemp = Lists.newArrayList();

        ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
        ClusterResource clusterResource = AccountUtil.getClusterResource();
        ArrayList<Cluster> installedClusters = clusterResource.getClusters();
        // These cluster lookups run before the managed-cluster null check below, so they are made
        // for an unknown id too.
        Cluster installedCluster = clusterResource.getClusterInfo(clusterId);

        if (managedCluster == null) {
            LOG.error("Failed to get the current cluster, clusterId is {}.", clusterId);
            return new UpgradeAccountResult(3,
                    LanguageRepository.getAllLanResById("RESID_OM_UPGRADE_ACCOUNT_0005"));
        }

        List<Component> allComponent = loadComponents(packName, pack);
        // loadComponents returns null on a load error, and isEmpty treats that like a pack with no
        // definitions.
        if (CollectionUtils.isEmpty(allComponent)) {
            LOG.error("Failed to get defined components.");
            return new UpgradeAccountResult(3,
                    LanguageRepository.getAllLanResById("RESID_OM_UPGRADE_ACCOUNT_0005"));
        }

        List<ManagedService> installedService = managedCluster.getServices();
        Map<String, List<String>> installedServiceNames = getInstalledServiceNames(installedClusters);
        for (Component component : allComponent) {
            for (ManagedService managedService : installedService) {
                if (managedService.getComponentName().equals(component.getName())) {
                    Component componentDefTemp = null;
                    try {
                        componentDefTemp = component.clone();
                    } catch (CloneNotSupportedException e) {
                        LOG.error("Get installing componentDefs error:{}.", e);
                    }
                    String serviceNum = AccountUtil.getServiceNum(managedService.getName(), managedService.getComponentName());
                    AccountUtil.rebuildComponentDef(componentDefTemp, managedService.getName(), serviceNum,
                        installedServiceNames, installedCluster);
                    // The original goes into the temp list so removeAll can drop it from
                    // allComponent; the rebuilt clone goes to the installed result.
                    installedComponentListTemp.add(component);
                    installedComponentList.add(componentDefTemp);
                }
            }
        }

        allComponent.removeAll(installedComponentListTemp);
        retNotInstList.addAll(allComponent);
        retList.addAll(installedComponentList);


        return new UpgradeAccountResult(0,
                LanguageRepository.getAllLanResById("RESID_OM_UPGRADE_ACCOUNT_0001"));
    }

    /**
     * Maps each cluster id, as decimal text, to the names of its installed services, taken from
     * the key set the cluster helper returns. A cluster whose lookup returns null gets no entry.
     * The helper comes from AccountUtil, not from the injected field.
     */
    private Map<String, List<String>> getInstalledServiceNames(List<Cluster> installedClusters) {
        Map<String, List<String>> installedServiceNames = new HashMap<>();
        ClusterUtil clusterUtil = AccountUtil.getClusterUtil();
        for (Cluster cluster:installedClusters) {
            List<String> compTemp = new ArrayList<>();
            Map<String, List<String>> installedCompAndRoles = clusterUtil.getInstalledServicesAndRolesById(cluster.getId());
            if (installedCompAndRoles != null) {
                compTemp.addAll(installedCompAndRoles.keySet());
                installedServiceNames.put(Integer.toString(cluster.getId()), compTemp);
            }
        }

        return installedServiceNames;
    }
    /**
     * Load the pack according to the packName. If the pack contains defined components, the pack is legal
     * @param packName name of the pack to load
     * @return the loaded pack, or null if it has no components
     */
    private Pack loadPack(String packName) {
        LOG.info("loadPack enter, packName is {}, compsPath is {}", StringHelper.replaceBlank(packName), compsPath);

        Pack pack = null;
        try {
            // The pack folder is compsPath/packName.
            pack = packInfoLoader.load(FileUtils.getFile(compsPath, packName));
            if (pack == null || CollectionUtils.isEmpty(pack.getComponents())) {
                return null;
            }
        } catch (StackLoadException e) {
            // On a load error pack stays null, so the caller sees the same null as for a pack with
            // no components.
            LOG.error("Failed to load components, ", e);
        }

        return pack;
    }

    /**
     * Reads each component folder compsPath/packName/componentName named by the pack and collects
     * every definition found. Folders with no definitions are skipped. A StackLoadException in any
     * folder returns null and drops the definitions already read.
     */
    private List<Component> loadComponents(String  packName, Pack pack) {
        List<Component> compList = Lists.newArrayList();

        try {
            for (com.huawei.bigdata.om.controller.model.stack.pack.Component c : pack.getComponents()) {
                File componentFolder = FileUtils.getFile(compsPath, packName, c.getName());
                Components componentDefs = compDefLoader.load(componentFolder);
                if (componentDefs.getComponent() == null || componentDefs.getComponent().isEmpty()) {
                    continue;
                }
                compList.addAll(componentDefs.getComponent());
            }
        } catch (StackLoadException e) {
            LOG.error("Failed to load components, ", e);
            return null;
        }

        return compList;
    }
    /**
     * Posts both requests and turns the replies into one result. Returns code 4 when the null
     * check on the two requests fails. Returns -1 when a post throws or a reply is null; otherwise
     * formatResult decides.
     */
    private UpgradeAccountResult connectToAcs(UpgradeUserRequest upgradeUserRequest, UpgradeUserGroupRequest upgradeUserGroupRequest) {
        LOG.info("Connect to Acs server enter.");
        if (ValidateUtil.isNull(upgradeUserRequest, upgradeUserGroupRequest)) {
            LOG.error("Param is invalid");
            return new UpgradeAccountResult(4,
                    LanguageRepository.getAllLanResById("RESID_OM_UPGRADE_ACCOUNT_0006"));
        }

        ResponseEntity<Result> userRsp = null;
        ResponseEntity<Result> groupRsp = null;
        HashMap<String, String> errorDescMap = LanguageRepository.getAllLanResById("RESID_OM_UPGRADE_ACCOUNT_0002");
        // The group request's type decides the order; a type that is not UPGRADE, including one
        // never set, takes the users-first branch.
        UpgradeEnum type = upgradeUserGroupRequest.getType();
        try {
            // On upgrade the groups are sent before the users whose group lists may name them;
            // commit and rollback send users first.
            if (type == UpgradeEnum.UPGRADE) {
                groupRsp = postGroupRequest(upgradeUserGroupRequest, groupRsp);
                userRsp = postUserRequest(upgradeUserRequest, userRsp);
            } else {
                userRsp = postUserRequest(upgradeUserRequest, userRsp);
                groupRsp = postGroupRequest(upgradeUserGroupRequest, groupRsp);
            }
        } catch (Exception e) {
            LOG.error("The connection to acs is not available.");
            formatErrorDesc(errorDescMap, "The connection to acs is not available.");
            return new UpgradeAccountResult(-1, errorDescMap);
        }

        if (ValidateUtil.isNull(groupRsp)) {
            LOG.error("Acs return value is null, Fail to upgrade userGroup data.");
            formatErrorDesc(errorDescMap, "Acs return value is null.");
            return new UpgradeAccountResult(-1, errorDescMap);
        }

        if (ValidateUtil.isNull(userRsp)) {
            LOG.error("Acs return value is null, Fail to upgrade user data.");
            formatErrorDesc(errorDescMap, "Acs return value is null.");
            return new UpgradeAccountResult(-1, errorDescMap);
        }
        return formatResult(userRsp.getBody(), groupRsp.getBody());
    }

    /**
     * When all four group lists are empty no call is made and a SUCCESS result with status 202 is
     * returned. Otherwise the request is posted to acsUrl plus /usergroup/xml/upgradeusergroup and
     * retried once. If the retry also fails, its exception is thrown. The incoming groupRsp value
     * is always replaced.
     */
    private ResponseEntity<Result> postGroupRequest(UpgradeUserGroupRequest upgradeUserGroupRequest,
                                                    ResponseEntity<Result> groupRsp) throws RestClientException {
        Result result = new Result(ResultEnum.SUCCESS);
        HttpStatus httpStatus = HttpStatus.ACCEPTED;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<UpgradeUserGroupRequest> groupEntity = new HttpEntity(upgradeUserGroupRequest, headers);
        String acsUrl = this.acsUrl;
        LOG.info("controller side. upgradeUserGroupRequest={}", upgradeUserGroupRequest);
        // Each negated isNotEmpty is true for a null or empty list, so the call is skipped only
        // when every list is null or empty.
        if (!CollectionUtils.isNotEmpty(upgradeUserGroupRequest.getNewUserGroups())
                && !CollectionUtils.isNotEmpty(upgradeUserGroupRequest.getNewNotInstUserGroups())
                && !CollectionUtils.isNotEmpty(upgradeUserGroupRequest.getOldUserGroups())
                && !CollectionUtils.isNotEmpty(upgradeUserGroupRequest.getOldNotInstUserGroups())) {
            groupRsp = new ResponseEntity<Result>(result, httpStatus);
        } else {
            LOG.info("Acs rest url is {}/usergroup/xml/upgradeusergroup", acsUrl);
            try {
                groupRsp = restTemplate.exchange(acsUrl + "/usergroup/xml/upgradeusergroup",
                        HttpMethod.POST, groupEntity, Result.class);
            } catch (Exception e) {
                LOG.warn("Failed to connect to acs {}, Retry post the request.", acsUrl);
                try {
                    groupRsp = restTemplate.exchange(acsUrl + "/usergroup/xml/upgradeusergroup",
                            HttpMethod.POST, groupEntity, Result.class);
                } catch (Exception ex) {
                    LOG.error("upgrade userGroup failed. Exception:{}", e.getMessage());
                    throw ex;
                }
            }
        }

        return groupRsp;
    }

    /**
     * Same pattern as postGroupRequest for users: skipped with a 202 SUCCESS when all four user
     * lists are null or empty; otherwise posted to /user/xml/upgradeuser, retried once, and the
     * second exception is thrown.
     */
    private ResponseEntity<Result> postUserRequest(UpgradeUserRequest upgradeUserRequest,
                                                   ResponseEntity<Result> userRsp) throws RestClientException {
        Result result = new Result(ResultEnum.SUCCESS);
        HttpStatus httpStatus = HttpStatus.ACCEPTED;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<UpgradeUserRequest> userEntity = new HttpEntity(upgradeUserRequest, headers);
        String acsUrl = this.acsUrl;
        LOG.info("controller side. upgradeUserRequest={}", upgradeUserRequest);
        if (!CollectionUtils.isNotEmpty(upgradeUserRequest.getOldUsers())
                && !CollectionUtils.isNotEmpty(upgradeUserRequest.getOldNotInstUsers())
                && !CollectionUtils.isNotEmpty(upgradeUserRequest.getNewUsers())
                && !CollectionUtils.isNotEmpty(upgradeUserRequest.getNewNotInstUsers())) {
            userRsp = new ResponseEntity<Result>(result, httpStatus);
        } else {
            LOG.info("Acs rest url is {}/user/xml/upgradeuser", acsUrl);
            try {
                userRsp = restTemplate.exchange(acsUrl + "/user/xml/upgradeuser",
                        HttpMethod.POST, userEntity, Result.class);
            } catch (Exception e) {
                LOG.warn("Failed to connect to acs {}, Retry post the request.", acsUrl);
                try {
                    userRsp = restTemplate.exchange(acsUrl + "/user/xml/upgradeuser",
                            HttpMethod.POST, userEntity, Result.class);
                } catch (Exception ex) {
                    LOG.error("upgrade user failed. Exception:{}", e.getMessage());
                    throw ex;
                }
            }
        }

        return userRsp;
    }

    /**
     * Code 0 only when both bodies carry the SUCCESS result code. A null body gives -1. When both
     * fail, the group's description is reported, since the group is checked first.
     */
    private UpgradeAccountResult formatResult(Result userResult, Result groupResult) {
        LOG.info("formatResult enter, userResult is {}, groupResult is {}", userResult, groupResult);
        HashMap<String, String> errorDescMap = LanguageRepository.getAllLanResById("RESID_OM_UPGRADE_ACCOUNT_0002");
        if (ValidateUtil.isNull(userResult) || ValidateUtil.isNull(groupResult)) {
            LOG.error("The result acs return is null.");
            formatErrorDesc(errorDescMap, "The result acs return is null.");
            return new UpgradeAccountResult(-1, errorDescMap);
        }

        if (userResult.getResultCode() == ResultEnum.SUCCESS.getResultCode()
                && groupResult.getResultCode() == ResultEnum.SUCCESS.getResultCode()) {
            return new UpgradeAccountResult(0,
                    LanguageRepository.getAllLanResById("RESID_OM_UPGRADE_ACCOUNT_0001"));
        }

        if (groupResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            LOG.error("upgrade userGroup data failed.");
            formatErrorDesc(errorDescMap, groupResult.getResultDesc());
            return new UpgradeAccountResult(-1, errorDescMap);
        }

        if (userResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            LOG.error("upgrade user data failed.");
            formatErrorDesc(errorDescMap, userResult.getResultDesc());
            return new UpgradeAccountResult(-1, errorDescMap);
        }

        return new UpgradeAccountResult(0,
                LanguageRepository.getAllLanResById("RESID_OM_UPGRADE_ACCOUNT_0001"));
    }

    /**
     * Runs each language's template through String.format with errorDesc as its argument and
     * writes the result back into the same map. The caller's map is changed in place, so each map
     * fetched from LanguageRepository should be formatted only once.
     */
    private void formatErrorDesc(HashMap<String, String> resultDescriptionMap, String errorDesc) {
        LOG.info("Begin to formatErrorDesc, errorDesc is {}", StringHelper.replaceBlank(errorDesc));

        for(Map.Entry<String, String> entry : resultDescriptionMap.entrySet()) {
            String lan = entry.getKey();
            String desc = entry.getValue();
            desc = String.format(Locale.ENGLISH, desc, errorDesc);
            resultDescriptionMap.put(lan, desc);
        }
    }

    /**
     * Fills the four user lists, each built from one component list with the stack name of its
     * side, and maps the operation type to UpgradeEnum. An unrecognised type is only logged and
     * leaves the request's type unset.
     */
    private UpgradeUserRequest buildUserUpgradeRequest(List<Component> oldComponents, List<Component> newComponents,
                                                       List<Component> oldUnInstComponents,
                                                       List<Component> newUnInstComponents,UpgradePkgInfo upgradePkgInfo)
                                                       throws AccountOperException {
        LOG.info("buildUserUpgradeRequest enter.");
        UpgradeUserRequest upRequest = new UpgradeUserRequest();
        LOG.info("Begin to load users in old registered components.");
        // Each loadUsersInComponent call rewrites the group names of the User objects it reads, so
        // the component definitions come back changed.
        upRequest.setOldUsers(loadUsersInComponent(upgradePkgInfo.oldStackName, oldComponents, upgradePkgInfo.isVersion650));

        LOG.info("Begin to load users in new registered components.");
        upRequest.setNewUsers(loadUsersInComponent(upgradePkgInfo.newStackName, newComponents, upgradePkgInfo.isVersion650));

        LOG.info("Begin to load users in old unregistered components.");
        upRequest.setOldNotInstUsers(loadUsersInComponent(upgradePkgInfo.oldStackName, oldUnInstComponents, upgradePkgInfo.isVersion650));

        LOG.info("Begin to load users in new unregistered components.");
        upRequest.setNewNotInstUsers(loadUsersInComponent(upgradePkgInfo.newStackName, newUnInstComponents, upgradePkgInfo.isVersion650));
        if (UPGRADE_TYPE.equals(upgradePkgInfo.operationType)) {
            upRequest.setType(UpgradeEnum.UPGRADE);
        } else if (COMMIT_TYPE.equals(upgradePkgInfo.operationType)) {
            upRequest.setType(UpgradeEnum.COMMIT);
        } else if (ROLLBACK_TYPE.equals(upgradePkgInfo.operationType)) {
            upRequest.setType(UpgradeEnum.ROLLBACK);
        } else {
            LOG.error("unknown type");
        }

        return upRequest;
    }

    /**
     * Same structure as buildUserUpgradeRequest, for groups; the stack name decides which language
     * resources give each group's description.
     */
    private UpgradeUserGroupRequest buildUserGroupUpgradeRequest(List<Component> oldComponents, List<Component> newComponents,
                                                                 List<Component> oldUnInstComponents,
                                                                 List<Component> newUnInstComponents, String type,
                                                                 String oldStackName, String newStackName) throws AccountOperException {
        LOG.info("buildUserGroupUpgradeRequest enter.");
        UpgradeUserGroupRequest upRequest = new UpgradeUserGroupRequest();
        LOG.info("Begin to load groups in old registered components.");
        upRequest.setOldUserGroups(loadGroupsInComponent(oldStackName, oldComponents));

        LOG.info("Begin to load groups in new registered components.");
        upRequest.setNewUserGroups(loadGroupsInComponent(newStackName, newComponents));

        LOG.info("Begin to load groups in old unregistered components.");
        upRequest.setOldNotInstUserGroups(loadGroupsInComponent(oldStackName, oldUnInstComponents));

        LOG.info("Begin to load groups in new unregistered components.");
        upRequest.setNewNotInstUserGroups(loadGroupsInComponent(newStackName, newUnInstComponents));
        if (UPGRADE_TYPE.equals(type)) {
            upRequest.setType(UpgradeEnum.UPGRADE);
        } else if (COMMIT_TYPE.equals(type)) {
            upRequest.setType(UpgradeEnum.COMMIT);
        } else if (ROLLBACK_TYPE.equals(type)) {
            upRequest.setType(UpgradeEnum.ROLLBACK);
        } else {
            LOG.error("unknown type");
        }

        return upRequest;
    }
    /**
     * Collects the default users of the components as add-user requests. Group names are rewritten
     * first and, when isVersion650 is set, merged with the groups the account service already
     * reports. A user name seen before is not added again; its groups are merged into the first
     * entry, which keeps the first component's description and password.
     */
    private List<AddUserRequestWithDes> loadUsersInComponent(String stack, List<Component> components,
                                                             boolean isVersion650) throws AccountOperException {
        List<AddUserRequestWithDes> usersList = Lists.newArrayList();
        for (Component component : components) {
            Defaultuser defaultUser = component.getDefaultuser();
            if (ValidateUtil.isNull(defaultUser)) {
                continue;
            }
            Users users = defaultUser.getUsers();
            if (ValidateUtil.isNull(users)) {
                continue;
            }
            List<User> userList = users.getUser();
            if (CollectionUtils.isEmpty(userList)) {
                continue;
            }

            for (User user : userList) {
                rebuildUser(user);
                if (isVersion650) {
                    rebuildUserForMultiService(user);
                }
                boolean isExist = false;
                // The loop does not break on a match, so usersList is scanned fully for each user.
                for (AddUserRequestWithDes userDes:usersList) {
                    if (StringUtils.equals(user.getUserName(), userDes.getUserName())) {
                        if (user.getGroupList() != null) {
                            userDes.setGroupList(AccountDefinitionParser.mergeAll(userDes.getGroupList(), user.getGroupList().getGroup()));
                        }
                        isExist = true;
                    }
                }

                if (!isExist) {
                    usersList.add(toAddUserRequest(stack, component.getName(), user));
                }
            }
        }

        return usersList;
    }

    /**
     * Asks the account service for the groups already held by this user name and merges them into
     * the definition's group list. The list is created when the user has none. A null response or
     * null group list leaves the user unchanged. Makes one remote call per user.
     */
    private void rebuildUserForMultiService(User user) {
        Client acsClient = AccountUtil.getACSClient();
        ListGroupsByUserResponse userResponse = acsClient.queryAllGroupsByUser(user.getUserName());
        if (null == userResponse) {
            return;
        }
        List<String> existedUserGroups = userResponse.getGroupNames();
        if (null == existedUserGroups){
            return;
        }
        List<String> userGroups = user.getGroupList() != null ? user.getGroupList().getGroup() : null;
        LOG.info("User {} Groups before merged {}.", user.getUserName(), userGroups);
        userGroups = AccountDefinitionParser.mergeAll(userGroups, existedUserGroups);

        if (user.getGroupList() == null) {
            user.setGroupList(new GroupList());
        }
        user.getGroupList().setGroup(userGroups);
        LOG.info("User {} Groups after merged {}.", user.getUserName(), userGroups);
    }

    /**
     * Rewrites marked group names in place. "%{g}" becomes "g" and "${g}$x" becomes "g". Users
     * without a group list are left fully unchanged, primary group included. A blank primary group
     * becomes compcommon and is appended to the group list; a primary group starting with "%" is
     * renamed the same way, while one starting with "$" is kept as written.
     */
    private void rebuildUser(User user) {
        if (user.getGroupList() != null && user.getGroupList().getGroup() != null) {
            List<String> groupNames = user.getGroupList().getGroup();
            for (int i=0; i<groupNames.size(); i++) {
                String groupNameTemp = groupNames.get(i);
                if (groupNameTemp.startsWith(MUTI_SERVICES_DEPEND_FLAG)) {
                    String groupName = renameGroupName(groupNameTemp);
                    groupNames.set(i, groupName);
                }

                // Tests the original text, not a value already rewritten above, so one name is
                // rewritten once at most.
                if (groupNameTemp.startsWith(MUTI_SERVICES_RELATION_FLAG)) {
                    // A name starting with "$" needs a second "$" after the braces: with only the
                    // leading one, substringBeforeLast returns an empty string and substring(1)
                    // throws StringIndexOutOfBoundsException.
                    String groupName = getRealName(StringUtils.substringBeforeLast(groupNameTemp, MUTI_SERVICES_RELATION_FLAG)
                            .substring(1));
                    groupNames.set(i, groupName);
                }

            }

            if (StringUtils.isEmpty(user.getPrimaryGroup())) {
                user.setPrimaryGroup(DEFAULT_GROUP);
                user.getGroupList().getGroup().add(DEFAULT_GROUP);
            } else {
                String primaryGroupTemp = user.getPrimaryGroup();
                if (primaryGroupTemp.startsWith(MUTI_SERVICES_DEPEND_FLAG)) {
                    String primaryGroup = renameGroupName(primaryGroupTemp);
                    user.setPrimaryGroup(primaryGroup);
                }
            }
        }
    }

    /**
     * With "%" only at the start, "%{g}" becomes "{g}" and then "g". With a later "%", "%{g}%x" is
     * cut before the last "%" to "%{g}", then "{g}", then "g".
     */
    private static String renameGroupName(String groupName) {
        if (groupName.lastIndexOf(MUTI_SERVICES_DEPEND_FLAG) == 0) {
            return getRealName(groupName.substring(1));
        } else {
            return getRealName(StringUtils.substringBeforeLast(groupName, MUTI_SERVICES_DEPEND_FLAG).substring(1));
        }
    }

    // Extracts the text between the outer braces of the configured name
    private static String getRealName(String configName) {
        Pattern pattern = Pattern.compile(MUTI_SERVICES_BRACES_REGEX);
        Matcher matcher = pattern.matcher(configName);
        // The result of find is not checked, so text with no brace pair makes group() throw
        // IllegalStateException.
        matcher.find();
        return matcher.group();
    }

    /**
     * Copies group names, role values and profile fields into a new add-user request. A non-blank
     * stored password is decrypted with AES-256 and used for both password fields; a blank one is
     * passed through unchanged. The description map comes from the stack's language resources and
     * is also flattened into one "en#cn" string.
     */
    private AddUserRequestWithDes toAddUserRequest(String stack, String componentName, User user)
                                                   throws AccountOperException {
        LOG.info("toAddUserRequest enter. stack is {}, componentName is {}, User is {}", stack, componentName,
                user.getUserName());
        AddUserRequestWithDes request = new AddUserRequestWithDes();

        GroupList groupList = user.getGroupList();
        if (groupList != null && CollectionUtils.isNotEmpty(groupList.getGroup())) {
            for (String group : groupList .getGroup()) {
                request.getGroupList().add(group);
            }
        }

        RoleList roleList = user.getRoleList();
        if (roleList != null && CollectionUtils.isNotEmpty(roleList.getUserRole())) {
            for (UserRole userRole : roleList.getUserRole()) {
                request.getRoleList().add(userRole.getValue());
            }
        }

        String password = user.getPassword();
        if (StringUtils.isNotBlank(password)) {
            password = PasswordUtil.decryptByAes256(user.getPassword());
        }

        request.setUserName(user.getUserName());
        request.setUserType(String.valueOf(user.getUserType()));
        request.setPassword(password);
        request.setConfirmPassword(password);
        request.setPrimaryGroup(user.getPrimaryGroup());
        request.setPhoneNum(user.getPhoneNum());
        request.setEmail(user.getEmail());
        request.setDefaultUser(String.valueOf(user.getDefaultUser()));

        StackLanguageRepository stackLanuageRepository = AccountUtil.getStackLanuageRepository();
        request.setDesc(stackLanuageRepository.getAllLanRes(stack, componentName, user.getDescription()));
        request.setDescription(changeUserDesc(request.getDesc()));
        return request;
    }

    /**
     * Joins the English and Chinese texts as "en#cn", matching keys without case. A language with
     * no entry becomes an empty string, so {"en-us": "Admin"} gives "Admin#".
     */
    private String changeUserDesc(Map<String, String> desc) {
        String enDesc = "";
        String cnDesc = "";
        for(Map.Entry<String, String> descEntry : desc.entrySet()) {
            if ("en-us".equalsIgnoreCase(descEntry.getKey())) {
                enDesc = descEntry.getValue();
            } else if("zh-cn".equalsIgnoreCase(descEntry.getKey())) {
                cnDesc = descEntry.getValue();
            }
        }

        String description = enDesc + "#" + cnDesc;

        return description;
    }

    /**
     * Builds one group request for each default group of each component. Unlike users, groups are
     * not merged by name, so a group defined in two components appears twice.
     */
    private List<UserGroupRequestWithDes> loadGroupsInComponent(String stack, List<Component> components)
                                                                throws AccountOperException {
        List<UserGroupRequestWithDes> groupsList = Lists.newArrayList();

        for (Component component : components) {
            Defaultgroup defaultgroup = component.getDefaultgroup();
            if (ValidateUtil.isNull(defaultgroup)) {
                continue;
            }
            Groups groups = defaultgroup.getGroups();
            if (ValidateUtil.isNull(groups)) {
                continue;
            }
            List<Group> groupList = groups.getGroup();
            if (CollectionUtils.isEmpty(groupList)) {
                continue;
            }
            for (Group group : groupList) {
                rebuildUserGroup(group);
                groupsList.add(toUserGroupRequestWithDes(stack, component.getName(),group));
            }
        }

        return groupsList;
    }

    /**
     * Only the "%" prefix is handled for groups: "%{g}" becomes "g", and any other name, "$" forms
     * included, stays as written.
     */
    private void rebuildUserGroup(Group group) {
        if (group.getGroupName().startsWith(MUTI_SERVICES_DEPEND_FLAG)) {
            group.setGroupName(getRealName(group.getGroupName().substring(1)));
        }
    }

    /**
     * Copies the group name and role values and resolves the group description for every language
     * from the stack's language resources.
     */
    private UserGroupRequestWithDes toUserGroupRequestWithDes(String stack, String componentName, Group group)
                                                              throws AccountOperException {
        LOG.info("toUserGroupRequestWithDes enter. stack is {}, componentName is {}, userGroup:{}",
                stack, componentName, group.getGroupName());
        UserGroupRequestWithDes request = new UserGroupRequestWithDes();
        request.setGroupName(group.getGroupName());
        RoleList roleList = group.getRoleList();
        if (roleList != null && CollectionUtils.isNotEmpty(roleList.getUserRole())) {
            for (UserRole groupRole : roleList.getUserRole()) {
                request.getRoleList().add(groupRole.getValue());
            }
        }

        StackLanguageRepository stackLanuageRepository = AccountUtil.getStackLanuageRepository();
        request.setDesc(stackLanuageRepository.getAllLanRes(stack, componentName, group.getGroupDesc()));
        return request;
    }
}
