package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.common.utils.IpRangeExpander;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckQueryCondition;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDefs;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.UserInfo;
import com.huawei.bigdata.om.controller.api.common.data.pack.Packs;
import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.RestartEntityInfo;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.IPv6Util;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.ClientInfoModel;
import com.huawei.bigdata.om.controller.api.model.ClientInfoQueryCondition;
import com.huawei.bigdata.om.controller.api.model.ClientIpPathInfo;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryCondition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.HistoryConfigQueryCondition;
import com.huawei.bigdata.om.web.api.controller.ClusterController;
import com.huawei.bigdata.om.web.api.converter.ClusterModelConverter;
import com.huawei.bigdata.om.web.api.converter.CommonConverter;
import com.huawei.bigdata.om.web.api.converter.PackConverter;
import com.huawei.bigdata.om.web.api.converter.TenantErrCodeConvertMap;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatInfos;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateRequest;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateResponse;
import com.huawei.bigdata.om.web.api.model.client.APIClientInfo;
import com.huawei.bigdata.om.web.api.model.client.APIClientType;
import com.huawei.bigdata.om.web.api.model.client.APIDownloadClientToRemote;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterAlarmStatInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterClientInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterCreateRequest;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterImportModel;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterImportResponse;
import com.huawei.bigdata.om.web.api.model.cluster.APIPlatform;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationInvalidDef;
import com.huawei.bigdata.om.web.api.model.config.APIRollingRestartRequest;
import com.huawei.bigdata.om.web.api.model.pack.APIPack;
import com.huawei.bigdata.om.web.api.model.pack.APIPacks;
import com.huawei.bigdata.om.web.api.model.service.APILightService;
import com.huawei.bigdata.om.web.api.model.service.APIServiceAlarmStatInfos;
import com.huawei.bigdata.om.web.api.model.service.APIServiceDBPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppPhysicClusterExtend;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.client.AlarmsClient;
import com.huawei.bigdata.om.web.client.ConfigUtil;
import com.huawei.bigdata.om.web.clientadmin.util.ClientAdminUtils;
import com.huawei.bigdata.om.web.comparator.clientadmincomparator.ClientAdminComparator;
import com.huawei.bigdata.om.web.comparator.clientadmincomparator.ClientAdminComparatorFactory;
import com.huawei.bigdata.om.web.constant.ClientAdminConstants;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.cluster.HostAz;
import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.client.GetClientConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.client.GetClientInstallPackageResponse;
import com.huawei.bigdata.om.web.util.CheckFileUtil;
import com.huawei.bigdata.om.web.util.ClientUtil;
import com.huawei.bigdata.om.web.util.ConverterUtil;
import com.huawei.bigdata.om.web.util.CreationUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.WebProperty;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.zennorex.extern.fms.model.QueryCondition;

import io.netty.util.NetUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;
import org.xml.sax.SAXException;

/**
 * APIs for cluster
 *
 */
@Service("clusterService")
public class ClusterResourceService extends ConfigurationResourceService {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterResourceService.class);

    /**
     * Schema name handed to XMLUtils.xmlToObject, so the uploaded template is validated against it
     * while it is unmarshalled.
     */
    private static final String INSTALL_TEMPLET_XSD_FILE = "installTemplet.xsd";

    /**
     * Fallback limit used by the query-condition builders when the limit parameter is absent or
     * not a number.
     */
    private static final int DEFAULT_PAGE_LIMIT = 10;

    /**
     * Fallback offset used when the offset parameter is absent or not a number; page() reads
     * offset as a page index.
     */
    private static final int DEFAULT_PAGE_OFFSET = 0;

    /**
     * Prefix of mapped error codes that handleErrorCode reports as InvalidParameterException; a
     * code with any other prefix becomes InternalServerException.
     */
    private static final String ERR_CODE_BAD_REQUEST = "14-400";

    /**
     * Separator between the OS part and the rest of a platform name; isOSMix compares the text
     * before its first occurrence, and getClientPlatform uses its presence to decide which
     * platform values to list.
     */
    private static final String PLATFORM_OS_SPLIT_TYPE = "-";
    /**
     * Upper bound on entries in a client's version map, checked in verifClientInfo: exactly 30
     * passes, 31 is rejected.
     */
    private static final int MAX_VERSION_PACK_NUM = 30;

    private static final int MIN_MINLENGTH = 8;
    private static final int MAX_PWD_LENGTH = 128;

    /**
     * Only the length of this prefix is used by cleanTmpInstallTempletFile, to find where the
     * timestamp starts in a temporary template file name.
     */
    private static final String INSTALL_TEMPLET_FILE_PREFIX = "installTemplet";

    /**
     * Suffix checked on uploaded template names and used to find where the timestamp ends in
     * temporary template file names.
     */
    private static final String INSTALL_TEMPLET_FILE_SUFFIX = ".xml";

    /**
     * Age after which a temporary template file is deleted: 3 * 60 * 60 * 1000 = 10,800,000 ms,
     * i.e. three hours.
     */
    private static final long TEMP_TEMPLET_OUTOFDATE_TIME = 3 * 60 * 60 * 1000L;
    /**
     * Used by verifComponents to build the service filter from the request and apply it to each
     * installed component.
     */
    @Autowired
    private ServiceResourceService serviceResourceService;

    /**
     * Supplies checkRemote, which runs before any client package is copied to a remote host.
     */
    @Autowired
    private NodeResourceService nodeResourceService;

    /**
     * return invalid parameter exception
     *
     * @param errCode
     */
    public void handleErrorCode(int errCode) {
        // Every path through this method throws, so callers treat a call to it as the end of their
        // own processing.
        LOG.error("errCode is {}", StringHelper.replaceBlank(String.valueOf(errCode)));
        String errCodeFormat = TenantErrCodeConvertMap.getErrCodeByInnerCode(errCode);
        String errDescFormat = TenantErrCodeConvertMap.getDescByErrCode(errCodeFormat);
        // The inner code is first mapped to an external code and its description; a mapped code
        // starting with "14-400" becomes a parameter error, any other becomes an internal error.
        if (errCodeFormat.startsWith(ERR_CODE_BAD_REQUEST)) {
            throw new InvalidParameterException(errCodeFormat, errDescFormat);
        } else {
            throw new InternalServerException(errCodeFormat, errDescFormat);
        }
    }

    /**
     * install cluster or save modified cluster
     *
     * @param clusterRequest
     * @return
     */
    public APIAsyncResponse installCluster(APIClusterCreateRequest clusterRequest) {
        Cluster cluster;
        try {
            // Conversion can throw UnknownHostException; it is reported as an internal error
            // before the controller is contacted.
            cluster = ClusterModelConverter.convert2Cluster(clusterRequest);
        } catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("01-4000017", "RESID_OM_API_CLUSTER_0017");
        }

        long commandId;
        try {
            // A retry resubmits the cluster through updateCluster instead of creating it again; a
            // failure from either call maps to the same internal error.
            commandId = clusterRequest.isRetry() ? updateCluster(cluster) : controllerClient.createCluster(cluster);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000003", "RESID_OM_API_CLUSTER_0049");
        }

        // The command id passes through the inherited processCommandId before it is wrapped in the
        // asynchronous response.
        processCommandId(commandId);

        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    private long updateCluster(Cluster cluster) {
        // When the request asks to start after install, every component in the topology is marked
        // STARTED before the update is sent, so the resubmitted cluster carries that state.
        if (cluster.getStartAfterInstall()) {
            for (Component component : cluster.getTopology().getComponents()) {
                component.setOperationalStatus(EntityState.STARTED);
            }
        }
        return controllerClient.updateCluster(cluster, false);
    }

    /**
     * import install template file
     *
     * @param multipartFile
     * @return install template info
     */
    public APIClusterImportResponse importInstallTemplateFile(MultipartFile multipartFile) {
        LOG.debug("enter importInstallTemplateFile.");
        // A missing upload is a parameter error; the checks then run from cheapest to costliest:
        // extension, size, schema parse, then controller lookups.
        if (null == multipartFile) {
            LOG.error("InstallTemplate is null.");
            throw new InvalidParameterException("01-4000001", "RESID_OM_API_CLUSTER_0001");
        }

        String templateFileName = multipartFile.getOriginalFilename();
        // The extension check is case-sensitive: "t.xml" passes while "t.XML" is rejected.
        if (!templateFileName.endsWith(INSTALL_TEMPLET_FILE_SUFFIX)) {
            LOG.error("The file extension name must be \".xml\". current file name is {}.", templateFileName);
            throw new InvalidParameterException("01-4000002", "RESID_OM_API_CLUSTER_0002");
        }

        // The upload size is compared with the limit read from the web properties before any
        // parsing is attempted.
        if (!CheckFileUtil.checkFileSize(WebProperty.getWebPropertyReader().getInstallTempleteMaxSize(), multipartFile)) {
            throw new InvalidParameterException("01-4000003", "RESID_OM_API_CLUSTER_0003");
        }

        com.huawei.bigdata.om.web.model.cluster.Cluster webCluster;
        try {
            // The stream is unmarshalled into the web Cluster model and validated against the
            // schema; read, parse and schema failures all map to one parameter error.
            webCluster = (com.huawei.bigdata.om.web.model.cluster.Cluster) XMLUtils.xmlToObject(
                    multipartFile.getInputStream(), com.huawei.bigdata.om.web.model.cluster.Cluster.class,
                    INSTALL_TEMPLET_XSD_FILE);
        } catch (JAXBException | SAXException | IOException e) {
            LOG.error("", e);
            throw new InvalidParameterException("01-4000004", "RESID_OM_API_CLUSTER_0004");
        }

        // Validation must run before getClusterFromTemplate: it fills each service's component id
        // and the cluster's pack list, and that pack list is later used to fetch the configuration
        // summary.
        varifTemplateValidity(webCluster);

        return getClusterFromTemplate(webCluster);
    }

    private void varifTemplateValidity(com.huawei.bigdata.om.web.model.cluster.Cluster webCluster) {
        ListString listString;
        // Fetches the newest pack list for the template's product; the names are joined with
        // commas, so [a, b] becomes "a,b", and passed to the component query.
        listString = controllerClient.getLastedVersionPackList(webCluster.getProduct());
        String packNames = StringUtils.join(listString.getList(), ",");
        LOG.info("The pack combination is :{}", packNames);
        ComponentList componentList = new ComponentList();
        try {
            // Components are requested in the language of the current API request; any controller
            // failure becomes an internal error.
            List<Component> components = controllerClient.getInstallTemplateComponentsInfoByLan(
                    webCluster.getProduct(), packNames, "", APIContextUtil.getLanguage());
            componentList.setComponentList(components);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000001", "RESID_OM_API_CLUSTER_0047");
        }

        // Without components no imported service can be matched, so the import stops here with an
        // internal error.
        if (componentList == null || CollectionUtils.isEmpty(componentList.getComponentList())) {
            throw new InternalServerException("01-5000029", "RESID_OM_API_CLUSTER_0085");
        }

        List<String> isValidServiceNameList = new ArrayList<String>();
        // On failure the list holds one name, because checkImportServiceInvalid stops at the first
        // miss; names are concatenated without separators into the message argument.
        if (!checkImportServiceInvalid(componentList, webCluster.getServiceList(), isValidServiceNameList)) {
            StringBuffer isValidServiceName = new StringBuffer();
            if ((null != isValidServiceNameList) && (isValidServiceNameList.size() != 0)) {
                for (String string : isValidServiceNameList) {
                    isValidServiceName.append(string);
                }
            }
            String isValidServiceNameStr = isValidServiceName.toString();
            LOG.info("isValidServiceNameStr is {}. ", isValidServiceNameStr);
            throw new InvalidParameterException("01-4000006", "RESID_OM_API_CLUSTER_0006",
                    new Object[]{isValidServiceNameStr});
        }

        // The pack list is stored only after every service matched, for use by
        // getAllConfigurationsByStackModelAndPackSet in getClusterFromTemplate.
        webCluster.setPackInfoList(listString.getList());
    }

    private boolean checkImportServiceInvalid(ComponentList components,
            Collection<com.huawei.bigdata.om.web.model.cluster.Service> importServices,
            List<String> isValidServiceNameList) {
        // Each imported service is matched against the components in order, first by its name,
        // then by its component name; the first hit copies that component's id onto the service.
        // Example: a service named "x" with component name "c" matches a component named "c" when
        // none is named "x".
        for (com.huawei.bigdata.om.web.model.cluster.Service service : importServices) {
            boolean isValid = false;
            for (Component component : components.getComponentList()) {
                if (StringUtils.equals(service.getName(), component.getName())) {
                    service.setComponentId(component.getComponentId());
                    isValid = true;
                    break;
                } else if (StringUtils.equals(service.getComponentName(), component.getName())) {
                    service.setComponentId(component.getComponentId());
                    isValid = true;
                    break;
                }
            }
            // Returns at the first service without a match, so later services stay unchecked and
            // the list receives that service's component name only.
            if (!isValid) {
                LOG.info("isValid service.getComponentName() is {}.", service.getName());
                isValidServiceNameList.add(service.getComponentName());
                return false;
            }
        }
        return true;
    }

    private APIClusterImportResponse getClusterFromTemplate(
            com.huawei.bigdata.om.web.model.cluster.Cluster webCluster) {
        Cluster omCluster = null;
        try {
            // Conversion to the controller model comes first, so its parameter errors are reported
            // before the AZ check runs.
            omCluster = ConverterUtil.getCluster(webCluster);
        } catch (IllegalParameterException e) {
            LOG.error("ERROR exist.", e);
            throw new InvalidParameterException("01-4000005", "RESID_OM_API_CLUSTER_0005");
        }
        verifyAzFromTemplate(webCluster);

        InvalidConfigDefs tmpInvalids = null;
        ConfigurationsSummary summary = null;
        try {
            // Both controller calls use the fixed stack "DEFAULT_STACK" and the template's stack
            // model; a failure in either becomes one internal error.
            tmpInvalids = controllerClient.checkNewClusterModifiedConfigs(omCluster.getConfigurations(),
                    "DEFAULT_STACK", webCluster.getStackModel());
            summary = controllerClient.getAllConfigurationsByStackModelAndPackSet("DEFAULT_STACK",
                    webCluster.getStackModel(), webCluster.getPackInfoList());
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000002", "RESID_OM_API_CLUSTER_0048");
        }

        // Order matters: the invalid definitions are stored, then removed from the template's
        // configurations, then the remaining configurations are enriched from the summary, and the
        // stack name is set last.
        webCluster.setInvalidConfigDefs(tmpInvalids);
        ConfigUtil.filterInvalidConfigs(webCluster, tmpInvalids);
        ConfigUtil.fillConfigsMoreInfo(webCluster, summary);
        webCluster.setStack("DEFAULT_STACK");

        APIClusterImportResponse response = new APIClusterImportResponse();
        APIClusterImportModel clusterModel;
        List<APIConfigurationInvalidDef> invalidConfigDefs;
        try {
            clusterModel = ClusterModelConverter.convert2APIClusterImportModel(webCluster);
            // Reads the definitions stored above; an UnknownHostException from either conversion
            // maps to the same error as in installCluster.
            invalidConfigDefs = ClusterModelConverter.convert2APIInvalidDefs(
                    webCluster.getInvalidConfigDefs().getDefList());
        } catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("01-4000017", "RESID_OM_API_CLUSTER_0017");
        }

        response.setCluster(clusterModel);
        response.setInvalidConfigDefs(invalidConfigDefs);
        return response;
    }

    private void verifyAzFromTemplate(com.huawei.bigdata.om.web.model.cluster.Cluster webCluster) {
        // AZ checks apply only when azMode equals "ON" exactly; any other value skips them. Every
        // failure below uses the same error code.
        if (StringUtils.equals(webCluster.getAzMode(), "ON")) {
            if (webCluster.getAzList() == null || webCluster.getAzList().isEmpty()) {
                throw new InvalidParameterException("01-4000044", "RESID_OM_API_CLUSTER_0082");
            }

            // AZ names must pass WebUtils.checkAzName and be unique; a repeated name fails at its
            // second occurrence.
            Set<String> azNames = new HashSet<>();
            for (HostAz hostAz : webCluster.getAzList()) {
                if (!WebUtils.checkAzName(hostAz.getName())) {
                    throw new InvalidParameterException("01-4000044", "RESID_OM_API_CLUSTER_0082");
                }
                if (azNames.contains(hostAz.getName())) {
                    throw new InvalidParameterException("01-4000044", "RESID_OM_API_CLUSTER_0082");
                }
                azNames.add(hostAz.getName());
            }

            // Each node must name an AZ from the list. Example: with AZs {az1, az2}, a node in az3
            // or a node with no AZ rejects the template.
            for (Node node : webCluster.getNodeList()) {
                if (StringUtils.isEmpty(node.getAz()) || !azNames.contains(node.getAz())) {
                    throw new InvalidParameterException("01-4000044", "RESID_OM_API_CLUSTER_0082");
                }
            }
        }
    }

    /**
     * rolling restart service
     *
     * @param clusterId
     * @param serviceName
     * @param restartRequest
     * @return command id
     */
    public long rollingRestartService(int clusterId, String serviceName, APIRollingRestartRequest restartRequest) {
        // The service is looked up by name to get its id and whether it supports rolling restart;
        // the converter builds the single restart entity from these and the request.
        Component component = controllerClient.getService(clusterId, serviceName);
        RestartEntity restartEntity = ClusterModelConverter.convert2RestartEntity(clusterId, component.getId(),
                component.isRollingSupport(), restartRequest);

        Entities<RestartEntity> entities = new Entities<RestartEntity>();
        entities.getEntities().add(restartEntity);

        RestartEntityInfo restartEntityInfo = new RestartEntityInfo();
        restartEntityInfo.setEntities(entities);
        long commandId = 0;
        try {
            // One restart command covers the entity; controller failures become an internal error
            // and no command id is processed.
            commandId = controllerClient.restartEntities(clusterId, restartEntityInfo);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000012", "RESID_OM_API_SERVICE_0044");
        }

        processCommandId(commandId);
        return commandId;
    }

    /**
     * rolling restart cluster
     *
     * @param clusterId
     * @param restartRequest
     * @return command id
     */
    public long rollingRestartCluster(int clusterId, APIRollingRestartRequest restartRequest) {
        Entities<RestartEntity> entities = new Entities<RestartEntity>();

        // One restart entity per installed service of type SERVICE, all sent in one command; if
        // none are installed the empty entity list is still submitted.
        List<Component> components = getInstalledServices(clusterId);
        for (Component component : components) {
            RestartEntity restartEntity = ClusterModelConverter.convert2RestartEntity(clusterId, component.getId(),
                    component.isRollingSupport(), restartRequest);
            entities.getEntities().add(restartEntity);
        }

        RestartEntityInfo restartEntityInfo = new RestartEntityInfo();
        restartEntityInfo.setEntities(entities);

        long commandId = 0;
        try {
            commandId = controllerClient.restartEntities(clusterId, restartEntityInfo);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000012", "RESID_OM_API_SERVICE_0044");
        }

        processCommandId(commandId);
        return commandId;
    }

    /**
     * get all installed services
     *
     * @param clusterId
     * @return installed service list
     */
    public List<Component> getInstalledServices(int clusterId) {
        List<Component> installedServices = new ArrayList<Component>();
        Collection<Component> allComponents = null;
        try {
            // Controller failures are mapped to an internal error before the loop, so the
            // collection is not iterated after a failed call.
            allComponents = controllerClient.getServices(clusterId);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000003", "RESID_OM_API_SERVICE_0035");
        }

        for (Component component : allComponents) {
            // Keeps components that are installed and of type SERVICE; components of other service
            // types are dropped even when installed.
            if (component.isInstalled() && component.getServiceType() == Component.ServiceType.SERVICE) {
                installedServices.add(component);
            }
        }
        return installedServices;
    }

    private boolean isOSMix(List<String> platforms) {
        // Null entries and platform names without the separator are skipped. The OS part is the
        // text before the first separator, and the first one seen becomes the reference. Example:
        // ["a-1", "a-2"] is not mixed, ["a-1", "b-1"] is.
        String osType = null;
        for (String platform : platforms) {
            if (null == platform || (!platform.contains(PLATFORM_OS_SPLIT_TYPE))) {
                continue;
            }
            String currentOSType = StringUtils.substringBefore(platform, PLATFORM_OS_SPLIT_TYPE);
            if ((null == osType) || (StringUtils.equals(osType, currentOSType))) {
                osType = currentOSType;
            } else {
                LOG.info("OS mix:{} and {}", osType, currentOSType);
                return true;
            }
        }

        return false;
    }

    /**
     * get client installable platform
     *
     * @return client platform list
     */
    public List<APIClientInfo> getClientPlatform() {
        List<APIClientInfo> apiClientInfos = new ArrayList<APIClientInfo>();

        ListString listString = null;
        try {
            // A null platform list from the controller is treated as empty, which leaves every
            // listed platform marked unsupported.
            listString = controllerClient.getSupportedPlatform();
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000025", "RESID_OM_API_CLUSTER_0073");
        }

        List<String> platformList = listString.getList();
        if (null == platformList) {
            LOG.warn("No supported platfrom client, please check if the platform packs are all registered.");
            platformList = new ArrayList<String>();
        }

        // Which enum platforms are offered depends on mixing: with mixed OS types only values
        // containing the separator are listed, otherwise only values without it. Example: when
        // mixed, "a-1" is listed and "x" is skipped.
        boolean bOSMix = isOSMix(platformList);
        Map<String, APIClientInfo> apiClientInfoMap = new HashMap<String, APIClientInfo>();
        for (APIPlatform apiPlatform : APIPlatform.values()) {
            APIClientInfo apiClientInfo = new APIClientInfo();
            String platform = apiPlatform.toString();
            boolean bIncludeOSInfo = platform.contains(PLATFORM_OS_SPLIT_TYPE);
            if (bOSMix && bIncludeOSInfo || !bOSMix && !bIncludeOSInfo) {
                apiClientInfo.setPlatform(APIPlatform.fromValue(apiPlatform.toString()));
                apiClientInfo.setSupported(false);
                apiClientInfoMap.put(apiPlatform.toString(), apiClientInfo);
            } else {
                LOG.info("Skip platform:{} for client.", platform);
            }
        }

        // A controller platform is flagged supported only if it equals a listed enum string
        // exactly; names not in the map are ignored.
        for (String platform : platformList) {
            if (apiClientInfoMap.get(platform) != null) {
                apiClientInfoMap.get(platform).setSupported(true);
            }
        }

        // The result order follows HashMap iteration, not the enum declaration order.
        apiClientInfos.addAll(apiClientInfoMap.values());
        return apiClientInfos;
    }

    /**
     * create client installation package
     *
     * @param clientCreateRequest
     * @return APIClientCreateResponse
     */
    public APIClientCreateResponse createClient(int clusterId, APIClientCreateRequest clientCreateRequest) {
        // The API request is translated once so the same request object drives verification,
        // generation and dumping.
        GetClientConfigurationsRequest clientConfigRequest = getClientConfigurationsRequest(clientCreateRequest);

        List<String> installedServices = CreationUtil.getInstalledServices(clusterId, controllerClient);
        try {
            ClientUtil.verifyGetClientRequest(clientConfigRequest, installedServices);
        } catch (IllegalArgumentException e) {
            // Verification errors are told apart only by message text: that one message maps to
            // its own error, any other IllegalArgumentException to the generic generation error.
            if (e.getMessage().equals("RESID_OM_CLIENTGENERATE_0001")) {
                throw new InternalServerException("01-5000027", "RESID_OM_API_CLUSTER_0074");
            } else {
                throw new InternalServerException("01-5000017", "RESID_OM_API_CLUSTER_0063");
            }
        }

        String clientGenerationPath;
        try {
            clientGenerationPath = ClientUtil.generateClientPackage(clusterId, clientConfigRequest,
                    installedServices, controllerClient);
        } catch (IOException e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000017", "RESID_OM_API_CLUSTER_0063");
        }

        File clientTar = new File(clientGenerationPath);
        APIClientCreateResponse apiClientCreateResponse = new APIClientCreateResponse();
        // The client name is the generated file with its parent folder. Example: a path /x/d/c.tar
        // gives "d/c.tar" on a '/' separator.
        apiClientCreateResponse.setClientName(clientTar.getParentFile().getName() + File.separator + clientTar.getName());

        // Dumping sets clientPath and serverIp; when download to remote is also requested, those
        // two fields are then overwritten with the remote values.
        if (clientCreateRequest.isRetainOnServer()) {
            if (!dumpClientInstallPackage(clientConfigRequest, clientGenerationPath, apiClientCreateResponse)) {
                throw new InternalServerException("01-5000017", "RESID_OM_API_CLUSTER_0063");
            }
        }
        if (clientCreateRequest.isDownloadToRemote()) {
            downloadClientToRemote(clientCreateRequest, clientGenerationPath, apiClientCreateResponse, clientTar.getName());
        }
        return apiClientCreateResponse;
    }

    private void downloadClientToRemote(APIClientCreateRequest clientCreateRequest,
            String zipPath, APIClientCreateResponse apiClientCreateResponse, String tarName) {
        // The copy runs first, so the response fields are filled only if it did not throw.
        downloadClientToRemote(clientCreateRequest.getDownloadClientToRemote(),
                zipPath);
        apiClientCreateResponse
                .setServerIp(clientCreateRequest.getDownloadClientToRemote().getRemoteIp());
        // A separator is added only when the remote path lacks one. Example on '/': "/opt/" and
        // "/opt" both give "/opt/c.tar" for tar name "c.tar".
        if (clientCreateRequest.getDownloadClientToRemote().getRemoteClientPath()
                .endsWith(File.separator)) {
            apiClientCreateResponse.setClientPath(
                    clientCreateRequest.getDownloadClientToRemote().getRemoteClientPath()
                            + tarName);
        } else {
            apiClientCreateResponse.setClientPath(
                    clientCreateRequest.getDownloadClientToRemote().getRemoteClientPath()
                            + File.separator + tarName);
        }
    }

    private boolean dumpClientInstallPackage(GetClientConfigurationsRequest clientConfigRequest, String zipPath,
            APIClientCreateResponse apiClientCreateResponse) {
        // ClientUtil reports through the pre-filled RESTResponse: its state signals failure and
        // its result object carries the file name and server IP. The language argument is fixed to
        // "en-us".
        RESTResponse<GetClientInstallPackageResponse> restResponse =
                new RESTResponse<GetClientInstallPackageResponse>();
        GetClientInstallPackageResponse response = new GetClientInstallPackageResponse();
        restResponse.setResObj(response);
        ClientUtil.dumpClientInstallPackage(clientConfigRequest, restResponse, "en-us",
                zipPath);

        if (restResponse.getState() == State.FAILED) {
            return false;
        }

        apiClientCreateResponse.setClientPath(restResponse.getResObj().getFileName());
        apiClientCreateResponse.setServerIp(restResponse.getResObj().getServerIp());
        return true;
    }

    private GetClientConfigurationsRequest getClientConfigurationsRequest(
            APIClientCreateRequest clientCreateRequest) {
        // Client type CONFIG_ONLY sets onlyConfig, and retaining on the server sets onlyCreate.
        // getPlatform() is dereferenced, so the request must carry a platform.
        GetClientConfigurationsRequest clientConfigRequest = new GetClientConfigurationsRequest();
        clientConfigRequest.setOnlyConfig(clientCreateRequest.getClientType() == APIClientType.CONFIG_ONLY);
        clientConfigRequest.setOnlyCreate(clientCreateRequest.isRetainOnServer());
        clientConfigRequest.setServiceNames(clientCreateRequest.getServices());
        clientConfigRequest.setClientPath(clientCreateRequest.getCreationPath());
        clientConfigRequest.setPlatform(clientCreateRequest.getPlatform().toString());
        clientConfigRequest.setDownloadToRemote(clientCreateRequest.isDownloadToRemote());
        return clientConfigRequest;
    }

    private void downloadClientToRemote(APIDownloadClientToRemote remote, String localClient) {
        // The remote check runs before the copy; the finally block runs the temporary-file cleanup
        // for the local package whether the check or the copy throws or both succeed.
        try {
            nodeResourceService.checkRemote(remote, localClient);
            copyToRemote(remote, localClient);
        } finally {
            DownloadFileUtil.deleteDownloadTmpFile(true, localClient);
        }
    }

    private void copyToRemote(APIDownloadClientToRemote remote, String localClient) {
        LOG.info("Begin to copy client:{} to remote ip:{}.", localClient, remote.getRemoteIp());
        String[] command = constructCopyCmd(remote, localClient);
        executeCopyCmd(command);
        LOG.info("Finish to copy client.");
    }

    private static void executeCopyCmd(String[] command) {
        // Exit code 0 means success; codes 1 and 2 are reported as parameter errors, 3 and any
        // other code as internal errors.
        ScriptExecutionResult result = ShellUtil.executeShellScript(command);
        LOG.info("Script is done. exitcode is {}, output is {}, errMsg is {}.", result.getExitCode(),
                result.getOutput(), result.getErrMsg());
        if (result.getExitCode() == 0) {
            LOG.info("copy client to remote succeed.");
            return;
        }

        switch (result.getExitCode()) {
            case 1:
                throw new InvalidParameterException("20-4000010", "RESID_OM_API_TOOLS_0015");
            case 2:
                throw new InvalidParameterException("20-4000011", "RESID_OM_API_TOOLS_0016");
            case 3:
                throw new InternalServerException("20-4000012", "RESID_OM_API_TOOLS_0017");
            default:
                throw new InternalServerException("20-5000007", "RESID_OM_API_TOOLS_0025");
        }
    }

    /**
     * construct copy command
     *
     * @param remote
     * @param localClient
     * @return
     */
    private String[] constructCopyCmd(APIDownloadClientToRemote remote, String localClient) {
        // Arguments are positional for the launcher script: launcher, copy script, user, key path
        // or "NA", IP, quoted remote path, local file, port, password or "NA". The "NA" fill-ins
        // keep every later argument at a fixed position.
        List<String> cmd = new ArrayList<String>();
        String controllerHome = EnvUtil.getControllerHome();
        cmd.add(controllerHome + File.separator + Constants.LAUNCHER_SCRIPT);
        cmd.add(controllerHome + File.separator + "sbin/client/scpFileToRemote.sh");
        cmd.add(remote.getRemoteUserName());
        if (StringUtils.isNotEmpty(remote.getPrivateKeyLocation())) {
            // A key location is resolved beneath the private key directory and rejected if it
            // resolves outside it.
            cmd.add(resolvePrivateKeyPath(remote.getPrivateKeyLocation()));
        } else {
            cmd.add("NA");
        }
        cmd.add(remote.getRemoteIp());
        // The remote path is wrapped in double quotes before it is handed to the script.
        cmd.add("\"" + remote.getRemoteClientPath() + "\"");
        cmd.add(localClient);
        cmd.add(String.valueOf(remote.getRemotePort()));
        if (StringUtils.isEmpty(remote.getRemotePwd())) {
            cmd.add("NA");
        } else {
            cmd.add(remote.getRemotePwd());
        }
        return cmd.toArray(new String[0]);
    }

    private String resolvePrivateKeyPath(String privateKeyLocation) {
        // The returned path is the plain join of PRIVATE_KEY_PATH and the location; canonical
        // paths are used only for the containment check, and an I/O failure is reported as a
        // parameter error.
        String keyPath = PRIVATE_KEY_PATH + File.separator + privateKeyLocation;
        try {
            String basePath = new File(PRIVATE_KEY_PATH).getCanonicalPath();
            // A trailing separator on the base prevents sibling matches. Example: base "/k" gives
            // prefix "/k/", so "/k2/id" and "/k/../x" are rejected while "/k/sub/id" passes.
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!new File(keyPath).getCanonicalPath().startsWith(basePrefix)) {
                LOG.error("The private key location is not under the private key directory.");
                throw new InvalidParameterException("20-4000011", "RESID_OM_API_TOOLS_0016");
            }
        } catch (IOException e) {
            LOG.error("Failed to resolve the private key location.", e);
            throw new InvalidParameterException("20-4000011", "RESID_OM_API_TOOLS_0016");
        }
        return keyPath;
    }

    /**
     * get service alarm statistic information
     *
     * @param clusterId
     * @param serviceName
     * @return alarm statistic information of the service
     */
    public APIAlarmStatInfos getServiceAlarmStatistics(int clusterId, String serviceName) {
        // The condition is built by the inherited buildAlarmQueryCondition for this one service;
        // the level statistics map is converted together with the service name.
        QueryCondition query = buildAlarmQueryCondition(clusterId, serviceName);

        Map<String, String> alarmsWithLevel = null;
        try {
            alarmsWithLevel = new AlarmsClient().getAlarmsStatisticsByLevel(query).getAlarmstatisticsbylevel();
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000015", "RESID_OM_API_SERVICE_0047");
        }

        return CommonConverter.convert2APIAlarmStatInfos(serviceName, alarmsWithLevel);
    }

    /**
     * get cluster alarm statistics
     *
     * @param clusterId
     * @return cluster alarm statistics
     */
    public APIClusterAlarmStatInfo getClusterAlarmStatistics(int clusterId) {
        APIClusterAlarmStatInfo clusterAlarmStatInfo = new APIClusterAlarmStatInfo();

        // The alarm query is built once for the names of all installed services, so a single call
        // returns statistics for every service.
        List<Component> components = getInstalledServices(clusterId);
        List<String> mocList = new ArrayList<String>();
        for (Component component : components) {
            mocList.add(component.getName());
        }
        QueryCondition query = buildAlarmQueryCondition(clusterId, mocList);

        Map<String, Map<String, String>> allServicesAlarmStatisticsByLevel;
        try {
            allServicesAlarmStatisticsByLevel = new AlarmsClient().getAllAlarmsStatisticsByLevel(query, mocList)
                    .getAllServicesAlarmStatisticsByLevel();
            LOG.debug("The allServicesAlarmStatisticsByLevel is {}", allServicesAlarmStatisticsByLevel);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000015", "RESID_OM_API_SERVICE_0047");
        }

        // Statistics are looked up per component by name; a service absent from the result hands
        // null to the converter.
        for (Component component : components) {
            APIServiceAlarmStatInfos apiServiceAlarmStatInfos = CommonConverter.convert2APIServiceAlarmStatInfos(component,
                    allServicesAlarmStatisticsByLevel.get(component.getName()));
            clusterAlarmStatInfo.getServiceAlarmStats().add(apiServiceAlarmStatInfos);
        }

        return clusterAlarmStatInfo;
    }

    /**
     * get service alarm statistic based on service component
     *
     * @param clusterId
     * @param component
     * @return service alarm statistic information
     */
    public APIServiceAlarmStatInfos getServiceAlarStatInfo(int clusterId, Component component) {
        // Same flow as getServiceAlarmStatistics, but the converter receives the whole component
        // instead of only its name.
        QueryCondition query = buildAlarmQueryCondition(clusterId, component.getName());

        Map<String, String> alarmsWithLevel = null;
        try {
            alarmsWithLevel = new AlarmsClient().getAlarmsStatisticsByLevel(query).getAlarmstatisticsbylevel();
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("02-5000015", "RESID_OM_API_SERVICE_0047");
        }

        return CommonConverter.convert2APIServiceAlarmStatInfos(component, alarmsWithLevel);
    }

    /**
     * create health check query condition
     *
     * @return health check query condition
     */
    public HealthCheckQueryCondition buildHealthCheckQueryCondition() {
        HealthCheckQueryCondition queryCondition = new HealthCheckQueryCondition();

        // Each filter is trimmed and set only when non-empty; otherwise the condition keeps its
        // own default.
        String type = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("type"));
        if (StringUtils.isNotEmpty(type)) {
            queryCondition.setType(type);
        }

        String status = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("status"));
        if (StringUtils.isNotEmpty(status)) {
            queryCondition.setStatus(status);
        }

        String orderBy = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("order_by"));
        if (StringUtils.isNotEmpty(orderBy)) {
            queryCondition.setOrderBy(orderBy);
        }

        String order = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("order"));
        // The order is applied only when it matches an OrderEnum constant name exactly; EnumUtils
        // returns false for null or differently cased text, so those values are ignored.
        if (EnumUtils.isValidEnum(HealthCheckQueryCondition.OrderEnum.class, order)) {
            queryCondition.setOrder(HealthCheckQueryCondition.OrderEnum.valueOf(order));
        }

        // A missing or non-numeric limit or offset falls back to 10 and 0. Example: limit=abc
        // gives 10.
        int limit = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"),
                DEFAULT_PAGE_LIMIT);
        int offset = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"),
                DEFAULT_PAGE_OFFSET);
        queryCondition.setLimit(limit);
        queryCondition.setOffset(offset);

        return queryCondition;
    }

    /**
     * filter by query condition
     *
     * @param apiClusterClientInfos client configs for cluster
     * @param queryCondition client query condition
     */
    public void filter(List<APIClusterClientInfo> apiClusterClientInfos, ClientInfoQueryCondition queryCondition) {
        // Removes through the iterator, so the caller's list itself shrinks rather than a copy
        // being returned.
        Iterator<APIClusterClientInfo> iter = apiClusterClientInfos.iterator();
        while (iter.hasNext()) {
            APIClusterClientInfo apiClusterClientInfo = iter.next();
            if (!filterByBaseInfo(apiClusterClientInfo, queryCondition)) {
                iter.remove();
            }
        }
    }

    /**
     * filter by query condition
     *
     * @param apiClusterClientInfo config of clients for clusters
     * @param queryCondition client query condition
     * @return true if match or false if not match
     */
    private boolean filterByBaseInfo(APIClusterClientInfo apiClusterClientInfo,
            ClientInfoQueryCondition queryCondition) {
        // An entry is kept only if every criterion matches. Client id and platform need exact
        // equality; path, install user and display version use case-insensitive substring
        // matching; the address matches as a substring or as a member of the expanded IP pattern;
        // auto-registration compares booleans. An empty criterion matches everything.
        if (!isContainRelation(apiClusterClientInfo.getClientId(), queryCondition.getClientId(), false)
                || (!isContainRelation(apiClusterClientInfo.getClientAddr(), queryCondition.getClientAddr(), true)
                && !isContainInIpPattern(apiClusterClientInfo.getClientAddr(), queryCondition.getClientAddr()))
                || !isContainRelation(apiClusterClientInfo.getClientPath(), queryCondition.getClientPath(), true)
                || !isContainRelation(ClientAdminUtils.getDisplayVersion(apiClusterClientInfo.getVersion()), queryCondition.getVersion(),
                true)
                || !isAutoRegMatch(apiClusterClientInfo.isAutoReg(), queryCondition.getAutoReg())
                || !isContainRelation(apiClusterClientInfo.getInstallUser(), queryCondition.getInstallUser(),
                true) || !isContainRelation(apiClusterClientInfo.getPlatform(), queryCondition.getPlatform(), false)) {
            return false;
        }
        return true;
    }

    /**
     * judge if containing relation
     *
     * @param src source string
     * @param toCheck string to be checked
     * @param fuzzy fuzzy query or equal query
     * @return true if containing relation or else
     */
    private boolean isContainRelation(String src, String toCheck, boolean fuzzy) {
        if (StringUtils.isEmpty(toCheck)) {
            return true;
        }

        if (fuzzy) {
            if ((src != null) && (src.toLowerCase().contains(toCheck.toLowerCase()))) {
                return true;
            }
        } else {
            if ((src != null) && StringUtils.equals(src, toCheck)) {
                return true;
            }
        }

        return false;
    }

    private boolean isContainInIpPattern(String ip, String pattern) {
        // An empty pattern matches every address; otherwise the pattern is expanded into a set of
        // addresses and membership is tested.
        if (StringUtils.isEmpty(pattern)) {
            return true;
        }

        Set<String> ipSet = new HashSet<>();
        // Each expanded host is stored as written and, for IPv6, also in the form Inet6Address
        // prints, so differently written IPv6 addresses compare equal. Example: "::1" also adds
        // "0:0:0:0:0:0:0:1".
        List<String> hostRangeExprList = IpRangeExpander.resolveExpression(pattern);
        for (String expression : hostRangeExprList) {
            String[] hosts = IpRangeExpander.expandToIpList(expression);
            Collections.addAll(ipSet, hosts);
            for (String singleHost : hosts) {
                if (NetUtil.isValidIpV6Address(singleHost)) {
                    try {
                        ipSet.add(Inet6Address.getByName(singleHost).getHostAddress());
                    } catch (UnknownHostException e) {
                        LOG.error("Unknown host :" + singleHost);
                    }
                } else {
                    ipSet.add(singleHost);
                }
            }
        }

        // The client address gets the same IPv6 normalisation; if resolution fails it is compared
        // as written.
        if (NetUtil.isValidIpV6Address(ip)) {
            try {
                ip = Inet6Address.getByName(ip).getHostAddress();
            } catch (UnknownHostException e) {
                LOG.error("Unknown host:" + ip);
            }
        }

        if (ipSet.contains(ip)) {
            return true;
        }

        return false;
    }

    private boolean isAutoRegMatch(boolean src, String toCheck) {
        // Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1" count as
        // false.
        if (StringUtils.isEmpty(toCheck)) {
            return true;
        }
        boolean toCheckAutoReg = Boolean.valueOf(toCheck);
        if (src == toCheckAutoReg) {
            return true;
        }
        return false;
    }

    /**
     * sort
     *
     * @param apiClusterClientInfos client configs for cluster
     * @param queryCondition client query condition
     */
    public void sort(List<APIClusterClientInfo> apiClusterClientInfos, ClientInfoQueryCondition queryCondition) {
        // The order-by and order names from the condition select the comparator, and the list is
        // sorted in place.
        ClientAdminComparator comparator = ClientAdminComparatorFactory.getComparator(
                ClientAdminComparator.OrderBy.getOrderBy(queryCondition.getOrdeyBy()),
                ClientAdminComparator.Order.getOrder(queryCondition.getOrder()));
        Collections.sort(apiClusterClientInfos, comparator);
    }

    /**
     * page by condition
     *
     * @param apiClusterClientInfos client configs for cluster
     * @param queryCondition client query condition
     * @return host list page by condition
     */
    public List<APIClusterClientInfo> page(List<APIClusterClientInfo> apiClusterClientInfos,
            ClientInfoQueryCondition queryCondition) {
        // The offset is a page index, not an item index. Limit 0 with offset 0 returns the input
        // list unchanged; a negative value returns an empty list.
        int limit = queryCondition.getLimit();
        int offset = queryCondition.getOffset();
        if (limit == 0 && offset == 0) {
            return apiClusterClientInfos;
        }
        List<APIClusterClientInfo> resultList = new ArrayList<>();
        if (offset < 0 || limit < 0) {
            return resultList;
        }
        // Example: 25 items, limit 10, offset 2 gives start 20 and 5 remaining, fewer than the
        // limit, so 5 items return; offset 3 gives start 30, at least 25, so the result is empty.
        offset = offset * limit;
        int totalSize = apiClusterClientInfos.size();
        if (totalSize <= offset) {
            return resultList;
        }
        // The result is a subList view backed by the input list rather than a separate list.
        resultList = apiClusterClientInfos.subList(offset, totalSize);
        if (resultList.size() >= limit) {
            resultList = resultList.subList(0, limit);
        }
        return resultList;
    }

    /**
     * export client information based on query conditions
     *
     * @param apiClusterClientInfos list of client information
     * @return response of exporting client information
     */
    public APIExportResponse exportClientInfos(List<APIClusterClientInfo> apiClusterClientInfos) {
        APIExportResponse response = new APIExportResponse();

        // Earlier temporary exports under the root are cleaned before a new export is written.
        String tempClientsRootPath = ClientAdminConstants.CLIENTS_DOWNLOAD_FOLDER;
        ConfigUtil.cleanClusterClientTempFiles(tempClientsRootPath);
        // The directory name is "Clientsadmin_" plus the current time as yyyy-MM-dd-HH-mm-ss; it
        // is appended to the root path with no separator added.
        String directory =
                String.valueOf("Clientsadmin_" + new SimpleDateFormat("yyyy-MM" + "-dd-HH-mm-ss").format(System.currentTimeMillis()));
        String tempHostsPath =
                String.format(Locale.ENGLISH, "%s%s", tempClientsRootPath, directory);

        if (!ClientAdminUtils.createClientExportFile(apiClusterClientInfos, tempHostsPath, APIContextUtil.getLanguage())) {
            LOG.error("Failed to export the client info.");
            throw new InternalServerException("01-5000035", "RESID_OM_API_CLIENT_ADMIN_0007");
        }

        // The response carries only the zip name derived from the directory name, not its full
        // path.
        response.setFileName(String.format(Locale.ENGLISH, "%s.zip", directory));
        return response;
    }

    private ClientInfoModel existClientInfo(long clientId, String clientAddr, String clientPath) {
        // Looks the client up by id, address and path; a null result means no matching record,
        // which verifRequestInfo relies on. Controller failures become an internal error.
        ClientIpPathInfo clientIpPathInfo = new ClientIpPathInfo();
        clientIpPathInfo.setClientId(clientId);
        clientIpPathInfo.setClientAddr(clientAddr);
        clientIpPathInfo.setClientPath(clientPath);
        try {
            return controllerClient.getClientInfoByIpPath(clientIpPathInfo);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000029", "RESID_OM_API_CLIENT_ADMIN_0001");
        }
    }

    /**
     * check whether the database user name exists for the service
     *
     * @param modifyRequest request carrying the database user name
     */
    public void checkModifyComponentDBValid(int clusterId, String serviceName,
            APIServiceDBPwdModifyRequest modifyRequest) {
        // Throws a parameter error unless the controller lists a database user with exactly this
        // name for the service.
        if (!checkDBUserName(clusterId, serviceName, modifyRequest.getDbUserName())) {
            LOG.error("DB user name is incorrect.");
            throw new InvalidParameterException("02-4000030", "RESID_OM_API_SERVICE_0030");
        }
    }

    /**
     * Method to check database user name
     *
     * @param userName database user name
     * @return whether the database user exists
     */
    private boolean checkDBUserName(int clusterId, String serviceName, String userName) {
        List<UserInfo> userInfoList;
        try {
            // Controller failures become an internal error; an empty user list counts as a
            // mismatch, and otherwise the name must equal a returned user name exactly,
            // case-sensitively.
            userInfoList = controllerClient.getDatabaseUserInfo(clusterId,
                    serviceName);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("02-5000020", "RESID_OM_API_SERVICE_0052");
        }

        if (CollectionUtils.isEmpty(userInfoList)) {
            LOG.error("Get user info {}  from controller is empty.", StringHelper.replaceBlank(serviceName));
            return false;
        }
        for (UserInfo userInfo : userInfoList) {
            if (userName.equals(userInfo.getUserName())) {
                return true;
            }
        }
        LOG.error("The userName {} of the service {} is invalid.",
                StringHelper.replaceBlank(userName),
                StringHelper.replaceBlank(serviceName));
        return false;
    }

    /**
     * MPP Physic Cluster Redistribution Start By Cluster Id
     */
    public void redistributionPhysicCluster(int clusterId, String serviceName,
            APIMppPhysicClusterExtend physicCluster) {
        Response redistribution = new Response();
        APIContextUtil.getLanguage();
        LOG.info("redistribution Physic Cluster enter, serviceName = {}", "MPPDB");
        // The redistribution runs through the security client; any error code other than the
        // success code goes to handleErrorCode, which always throws.
        redistribution = APIContextUtil.getSecurityClient()
                .redistributionPhysicCluster(clusterId, physicCluster);
        LOG.info("redistribution Physic Cluster exit.");
        if (ResultEnum.SUCCESS.getResultCode() != redistribution.getErrorCode()) {
            handleErrorCode(redistribution.getErrorCode());
        }
        LOG.info("redistribution Physic Cluster name end :{}", StringHelper.replaceBlank(serviceName));
    }

    public ClientInfoQueryCondition buildClientInfoQueryCondition() {
        // Same trimming rules as the health-check builder, but order_by defaults to client address
        // and order to descending. The default limit is 10, so page() returns the whole list only
        // when the request sends limit=0 with offset 0 or absent.
        ClientInfoQueryCondition queryCondition = new ClientInfoQueryCondition();
        String clientId = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("client_id"));
        if (StringUtils.isNotEmpty(clientId)) {
            queryCondition.setClientId(clientId);
        }
        String clientAddr = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("client_addr"));
        if (StringUtils.isNotEmpty(clientAddr)) {
            queryCondition.setClientAddr(clientAddr);
        }
        String clientPath = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("client_path"));
        if (StringUtils.isNotEmpty(clientPath)) {
            queryCondition.setClientPath(clientPath);
        }
        String version = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("version"));
        if (StringUtils.isNotEmpty(version)) {
            queryCondition.setVersion(version);
        }
        String autoReg = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("auto_reg"));
        if (StringUtils.isNotEmpty(autoReg)) {
            queryCondition.setAutoReg(autoReg);
        }
        String installUser = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("install_user"));
        if (StringUtils.isNotEmpty(installUser)) {
            queryCondition.setInstallUser(installUser);
        }
        String platform = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("platform"));
        if (StringUtils.isNotEmpty(platform)) {
            queryCondition.setPlatform(platform);
        }
        String orderBy = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("order_by"));
        if (StringUtils.isNotEmpty(orderBy)) {
            queryCondition.setOrdeyBy(orderBy);
        } else {
            queryCondition.setOrdeyBy(ClientAdminComparator.OrderBy.CLIENT_ADDR.getName());
        }
        String order = StringUtils.trim(APIContextUtil.getHttpServletRequest().getParameter("order"));
        if (StringUtils.isNotEmpty(order)) {
            queryCondition.setOrder(order);
        } else {
            queryCondition.setOrder(ClientAdminComparator.Order.DESC.getName());
        }
        int limit = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"),
                DEFAULT_PAGE_LIMIT);
        int offset = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"),
                DEFAULT_PAGE_OFFSET);
        queryCondition.setLimit(limit);
        queryCondition.setOffset(offset);
        return queryCondition;
    }

    public HistoryConfigQueryCondition buildHistoryConfigQueryCondition() {
        HistoryConfigQueryCondition historyConfigQueryCondition = new HistoryConfigQueryCondition();
        // Blank values are ignored, but a non-blank value is stored as received, without trimming.
        String serviceName = APIContextUtil.getHttpServletRequest().getParameter("service");
        if (StringUtils.trimToNull(serviceName) != null) {
            historyConfigQueryCondition.setServiceName(serviceName);
        }
        String configName = APIContextUtil.getHttpServletRequest().getParameter("config_name");
        if (StringUtils.trimToNull(configName) != null) {
            historyConfigQueryCondition.setConfigName(configName);
        }
        // Missing or non-numeric limit and offset fall back to 10 and 0, as in the other builders.
        int limit = NumberUtils
                .toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"), DEFAULT_PAGE_LIMIT);
        historyConfigQueryCondition.setLimit(limit);
        int offset = NumberUtils
                .toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"), DEFAULT_PAGE_OFFSET);
        historyConfigQueryCondition.setOffset(offset);
        return historyConfigQueryCondition;
    }

    public void verifClientInfo(long clientId, int clusterId, APIClusterClientInfo clientInfo,
            ClusterController.ClientOperatTypeEnum operatType) {
        // Checks run in this order and stop at the first failure: cluster existence, request
        // fields and duplicates, version map size, pack versions, then requested components.
        checkClusterExist(clusterId);
        verifRequestInfo(clientId, clusterId, clientInfo, operatType);
        // getVersion() is dereferenced here, so the request must carry a version map, even an
        // empty one.
        int versionPackNums = clientInfo.getVersion().size();
        if (versionPackNums > MAX_VERSION_PACK_NUM) {
            LOG.error("The number of component packages exceeds thirty.");
            throw new InvalidParameterException("01-4000054", "RESID_OM_API_CLIENT_ADMIN_0010");
        }
        varifPackInfo(clientInfo);
        verifComponents(clusterId, clientInfo);
    }

    private void varifPackInfo(APIClusterClientInfo clientInfo) {
        Map<String, String> versions = clientInfo.getVersion();
        // An empty version map skips the pack query entirely.
        if (!versions.isEmpty()) {
            com.huawei.bigdata.om.controller.api.common.data.response.RESTResponse<Packs> packsResponse;
            try {
                packsResponse = controllerClient.getInstalledBaselinePack();
            } catch (Exception e) {
                LOG.error("Failed to query the component package of the current cluster,{}.", e);
                throw new InternalServerException("07-5000002", "RESID_OM_API_PACK_0005");
            }
            APIPacks apiPacks = PackConverter.convert2APIPacks(packsResponse.getResObj());

            List<APIPack> packs = apiPacks.getPacks();
            // Builds lower-cased pack type to its versions, adding each comma-separated patch
            // version lower-cased. Example: type "Foo", version "1.0", patches "P1,P2" gives foo →
            // {1.0, p1, p2}.
            Map<String, Set<String>> map = new HashMap<>();
            for (APIPack pack : packs) {
                Set<String> packVersions = map.computeIfAbsent(pack.getType().toLowerCase(Locale.ENGLISH),
                        key -> new HashSet<>());
                packVersions.add(pack.getVersion());
                String patchVersion = pack.getPatchVersion();
                String[] split = StringUtils.isNotBlank(patchVersion) ? patchVersion.split(",") : new String[0];
                for (String patchversion : split) {
                    packVersions.add(patchversion.toLowerCase(Locale.ENGLISH));
                }
            }

            // Every requested package name and version is lower-cased and must appear in the map;
            // the first miss aborts. With the map above, {"FOO": "P2"} passes and {"foo": "2.0"}
            // fails.
            Iterator<Map.Entry<String, String>> it = versions.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String packageName = entry.getKey().toLowerCase(Locale.ENGLISH);
                String version = entry.getValue().toLowerCase(Locale.ENGLISH);
                if (map.containsKey(packageName) && map.get(packageName).contains(version)) {
                    LOG.debug("packageName is {},version is {}", packageName, version);
                } else {
                    LOG.error("packageName {}, version {} does not exist.", packageName, version);
                    throw new InvalidParameterException("01-4000058", "RESID_OM_API_CLIENT_ADMIN_0011");
                }
            }
        }
    }

    private void verifComponents(int clusterId, APIClusterClientInfo clientInfo) {
        List<String> componentList = clientInfo.getComponentList();
        // Runs only when the request names components; a null or empty component list is accepted
        // as is.
        if (null != componentList && componentList.size() > 0) {
            ServiceQueryCondition queryCondition = serviceResourceService.buildServiceQueryCondition();
            List<APILightService> apiLightServices = new ArrayList<APILightService>();
            Collection<Component> components = null;

            try {
                components = controllerClient.getServicesByClusterIdAndLan(clusterId, APIContextUtil.getLanguage());
            } catch (Exception e) {
                LOG.error("Failed to query the list of services in the cluster,{}.", e);
                throw new InternalServerException("01-5000001", "RESID_OM_API_CLUSTER_0047");
            }

            // Keeps installed components whose type is not NON_SERVICE and that pass the service
            // filter built from the current request; their names are lower-cased for the
            // case-insensitive check below.
            if (null != components && components.size() > 0) {
                for (Component component : components) {
                    if (component.isInstalled()) {
                        if (component.getServiceType() != Component.ServiceType.NON_SERVICE) {
                            if (serviceResourceService.filterByBaseInfo(component, queryCondition)) {
                                apiLightServices.add(ClusterModelConverter.convert2APILightService(component));
                            }
                        }
                    }
                }
            }
            List<String> installedServices = new ArrayList<String>();
            for (APILightService apiLightService : apiLightServices) {
                String serviceName = apiLightService.getName().toLowerCase(Locale.ENGLISH);
                installedServices.add(serviceName);
            }
            // Each requested component must match an installed service name ignoring case; the
            // first miss rejects the request.
            for (String inputServiceName : componentList) {
                if (!installedServices.contains(inputServiceName.toLowerCase(Locale.ENGLISH))) {
                    LOG.error("requested component {} is not installed.", inputServiceName);
                    throw new InvalidParameterException("02-4000033", "RESID_OM_API_SERVICE_0053");
                }
            }
        }
    }

    private void verifRequestInfo(long clientId, int clusterId, APIClusterClientInfo requestClientInfo,
            ClusterController.ClientOperatTypeEnum operatType) {
        // Auto-registered clients cannot be added or changed manually; most rejections below share
        // this parameter error code.
        if (requestClientInfo.isAutoReg()) {
            LOG.error("Cannot manually add or modify clients of auto registration type.");
            throw new InvalidParameterException("01-5000033", "RESID_OM_API_CLIENT_ADMIN_0005");
        }

        OMSStatusInfo omsStatusInfo = controllerClient.getOMSStatusInfo();
        // The request's IP mode must equal the string form of the cluster's IP model, and the
        // client address must be valid for that model.
        if (!requestClientInfo.getIpMode().equals(omsStatusInfo.getIpModel().toString())) {
            LOG.error("The configured IP mode conflicts with the current cluster configuration.");
            throw new InvalidParameterException("01-5000033", "RESID_OM_API_CLIENT_ADMIN_0005");
        }
        if (!IPv6Util.validateIPAddr(requestClientInfo.getClientAddr(), omsStatusInfo.getIpModel())) {
            LOG.error("The configured client Address conflicts with the current cluster configuration.");
            throw new InvalidParameterException("01-5000033", "RESID_OM_API_CLIENT_ADMIN_0005");
        }

        // An update needs a positive client id; an add passes whatever id it has to the lookup.
        if (operatType == ClusterController.ClientOperatTypeEnum.UPDATE && clientId <= 0) {
            throw new InvalidParameterException("01-5000033", "RESID_OM_API_CLIENT_ADMIN_0005");
        }

        ClientInfoModel infoModel = existClientInfo(clientId, requestClientInfo.getClientAddr(),
                requestClientInfo.getClientPath());
        LOG.info("ClientInfoModel info {}.", JsonUtil.object2Json(infoModel));
        // Adding fails if any existing record matches the lookup.
        if (operatType == ClusterController.ClientOperatTypeEnum.ADD) {
            if (infoModel != null) {
                LOG.error("Client[ip:{}, path:{}] is exist.", requestClientInfo.getClientAddr(),
                        requestClientInfo.getClientPath());
                throw new InvalidParameterException("01-5000030", "RESID_OM_API_CLIENT_ADMIN_0002");
            }
        }

        // Updating requires a matched record that is not auto-registered and has a non-blank
        // address; an auto-registered match is rejected first.
        if (operatType == ClusterController.ClientOperatTypeEnum.UPDATE) {
            if (infoModel != null && infoModel.isAutoReg()) {
                LOG.error("Do not allow modification of automatically registered clients.");
                throw new InvalidParameterException("01-5000033", "RESID_OM_API_CLIENT_ADMIN_0005");
            }
            if (null == infoModel || StringUtils.isBlank(infoModel.getClientAddr())) {
                LOG.error("IP address or installation path of the client cannot be changed..");
                throw new InvalidParameterException("01-5000033", "RESID_OM_API_CLIENT_ADMIN_0005");
            }
        }
    }

    /**
     * clean temp files
     *
     * @param tempDir
     */
    public void cleanTmpInstallTempletFile(String tempDir) {
        // Everything runs inside one try, so any failure is only logged. The time is read once, so
        // every file is judged against the same moment.
        try {
            File tempRootFile = new File(tempDir);
            long currentTimeMillis = System.currentTimeMillis();
            File[] exportTempFiles = tempRootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    int suffixIndex = name.indexOf(INSTALL_TEMPLET_FILE_SUFFIX);
                    // file names are installTemplet<timestamp>.xml; other names are kept
                    try {
                        // The first INSTALL_TEMPLET_FILE_PREFIX.length() characters are skipped
                        // without being compared. Example: now 20,000,000 and name
                        // installTemplet9000000.xml: 9,000,000 < 20,000,000 − 10,800,000 =
                        // 9,200,000, so the file is deleted.
                        String prefixName = name.substring(INSTALL_TEMPLET_FILE_PREFIX.length(), suffixIndex);
                        long oldTime = Long.parseLong(prefixName);
                        return oldTime < currentTimeMillis - TEMP_TEMPLET_OUTOFDATE_TIME;
                    } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                        return false;
                    }
                }
            });
            // listFiles returns null when the path is not a readable directory, in which case
            // nothing is deleted.
            if (exportTempFiles != null) {
                for (File exportFile : exportTempFiles) {
                    FilesUtil.deleteDirectory(exportFile);
                }
            }
        } catch (Exception e) {
            LOG.error("Delete temp export files failed.", e);
        }
    }
}
