/*
 * Converts between the REST API log models and the controller's internal log objects for four
 * features: log gathering, log search, the lists of searchable services, and stack (jstack/jmap)
 * collection. Incoming API requests become controller requests. Service, cluster and scope
 * selections are packed into delimited strings or grouped scope lists along the way. Controller
 * results come back as API models, and error texts are resolved through LanguageRepository for the
 * caller's language. Component lists are split into entries named "Manager" and all others, then
 * sorted by display name. Stack collection settings are stored in Properties by one method and
 * read back by another, and both use the same key constants.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRequest;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRsp;
import com.huawei.bigdata.om.controller.api.common.data.LogError;
import com.huawei.bigdata.om.controller.api.common.data.logcollect.Component;
import com.huawei.bigdata.om.controller.api.common.data.logcollect.Property;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.Category;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.LogSearch;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.Role;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogBrowseResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogContent;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchContentType;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchIpResults;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchNodeInfo;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResultItem;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResults;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchScope;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCleanRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCollectRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadResponse;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackInstance;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskResult;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskState;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTypeEnum;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.log.APIEntityStackType;
import com.huawei.bigdata.om.web.api.model.log.APILOGSearchNodeState;
import com.huawei.bigdata.om.web.api.model.log.APILogBrowseResult;
import com.huawei.bigdata.om.web.api.model.log.APILogContent;
import com.huawei.bigdata.om.web.api.model.log.APILogError;
import com.huawei.bigdata.om.web.api.model.log.APILogGatherRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogGatherResult;
import com.huawei.bigdata.om.web.api.model.log.APILogLevel;
import com.huawei.bigdata.om.web.api.model.log.APILogModule;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchDetail;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchNode;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchResult;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchState;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupportCategory;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupportRole;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupportService;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupports;
import com.huawei.bigdata.om.web.api.model.log.APILogSourceRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogSourceResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackCleanRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackCleanResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackCollectRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackDownLoadRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackDownloadResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackTaskProgressResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackTaskState;
import com.huawei.bigdata.om.web.api.model.log.APILogSupportService;
import com.huawei.bigdata.om.web.api.model.log.APIStackCollectConfResponse;
import com.huawei.bigdata.om.web.api.model.log.APIStackInstanceResult;
import com.huawei.bigdata.om.web.api.util.APIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only static conversion methods and constants live here, with no instance or mutable static
 * state, so the methods can be called in any order and from any thread.
 */
public class LogConverter {
    private static final Logger LOG = LoggerFactory.getLogger(LogConverter.class);

    /**
     * Single-letter replies from the stop-search backend, checked by convert2LogStopSearchRequest.
     * Any other reply counts as an unexpected error.
     */
    private static final String SUCCESS = "s";
    private static final String FAULT = "f";
    private static final String NO_SEARCH = "n";

    /**
     * Property keys shared by convert2StackConfProperties (writing) and
     * convert2StackCollectConfResponse (reading). A key changed in one place only would make
     * stored values fall back to defaults on read.
     */
    private static final String STACK_FILE_SIZE_LIMIT = "stackFileSizeLimit";
    private static final String STACK_FILE_COUNT = "stackFileCount";
    private static final String STACK_COLLECT_USE_LIVE = "useLive";
    private static final String STACK_COLLECT_TIMEOUT = "collectTimeout";
    /**
     * Folder name appended to the log home to form the default stack file save path. It is not a
     * property key.
     */
    private static final String STACK_COLLECT_DEFAULT_DIRECTORY = "stackcollect";
    private static final String STACK_FILE_SAVE_PATH = "stackFileSavePath";

    /**
     * Gather error details of the form "messageId:argument" are split on this to get a message id
     * and its one argument.
     */
    private static final String SPLIT_COLON = ":";

    /**
     * A gather error whose host name contains this text carries a message id to translate, not a
     * real host name.
     */
    private static final String LOG_ERROR_CODE_PREFIX = "RESID_OM_LOG";

    /**
     * Builds one service entry per map key and uses the key as both name and component name; the
     * display name is left unset. Modules are appended to the entry's existing module list.
     * Entries follow the map's iteration order, so this method applies no sorting of its own.
     */
    public static List<APILogSupportService> convertToAPILogSupportServices(Map<String, List<APILogModule>> serviceInstancesMap) {
        List<APILogSupportService> apiLogSupportServices = new ArrayList<>();
        for (Map.Entry<String, List<APILogModule>> entry : serviceInstancesMap.entrySet()) {
            APILogSupportService apiLogSupportService = new APILogSupportService();
            apiLogSupportService.setName(entry.getKey());
            apiLogSupportService.setComponentName(entry.getKey());
            apiLogSupportService.getModules().addAll(entry.getValue());
            apiLogSupportServices.add(apiLogSupportService);
        }
        return apiLogSupportServices;
    }

    /**
     * Each component property becomes a module whose name is the property type and whose path is
     * the property path, in the property order.
     */
    private static APILogSupportService convert2APILogSupportService(Component component) {
        APILogSupportService apiLogSupportService = new APILogSupportService();
        apiLogSupportService.setName(component.getName());
        apiLogSupportService.setComponentName(component.getComponentName());
        apiLogSupportService.setDisplayName(component.getDisplayName());
        List<APILogModule> apiLogModules = new ArrayList<>();
        for (Property property : component.getProperty()) {
            APILogModule apiLogModule = new APILogModule();
            apiLogModule.setName(property.getType());
            apiLogModule.setPath(property.getPath());
            apiLogModules.add(apiLogModule);
        }
        apiLogSupportService.setModules(apiLogModules);
        return apiLogSupportService;
    }

    /**
     * Skips components named exactly "Manager" (case-sensitive) and sorts the rest by display name
     * with String.compareTo, so uppercase letters sort before lowercase.
     */
    public static List<APILogSupportService> convertToAPILogSupportServices(List<Component> components) {
        List<APILogSupportService> apiLogSupportServices = new ArrayList<>();
        for (Component component : components) {
            if ("Manager".equals(component.getName())) {
                continue;
            }
            apiLogSupportServices.add(convert2APILogSupportService(component));
        }
        Collections.sort(apiLogSupportServices, new Comparator<APILogSupportService>() {
            @Override
            public int compare(APILogSupportService com1, APILogSupportService com2) {
                return com1.getDisplayName().compareTo(com2.getDisplayName());
            }
        });
        return apiLogSupportServices;
    }

    /**
     * Keeps only components named "Manager". The HashSet drops entries that are equal under
     * APILogSupportService's equals. Because a set has no defined order, the survivors are copied
     * into a list and sorted by display name so responses stay stable.
     */
    public static List<APILogSupportService> convertToAPILogManagerServices(List<Component> components) {
        Set<APILogSupportService> apiLogSupportServices = new HashSet<>();
        for (Component component : components) {
            if ("Manager".equals(component.getName())) {
                apiLogSupportServices.add(convert2APILogSupportService(component));
            }
        }
        List<APILogSupportService> apiLogSupportServicesList = new ArrayList<>();
        apiLogSupportServicesList.addAll(apiLogSupportServices);
        Collections.sort(apiLogSupportServicesList, new Comparator<APILogSupportService>() {
            @Override
            public int compare(APILogSupportService com1, APILogSupportService com2) {
                return com1.getDisplayName().compareTo(com2.getDisplayName());
            }
        });
        return apiLogSupportServicesList;
    }

    /**
     * Translates each invalid-gather entry into the caller's language. The host name and the error
     * details are handled separately, and the result keeps the input order. A null invalid array
     * yields a result with no errors but still carries the file name.
     */
    public static APILogGatherResult convertToAPILogGatherResults(String language, GatherLogsRsp gatherLogsRsp) {
        APILogGatherResult apiLogGatherResult = new APILogGatherResult();
        if (gatherLogsRsp.getInvalidArray() != null) {
            for (LogError logError : gatherLogsRsp.getInvalidArray()) {
                APILogError apiLogError = new APILogError();
                // Only host names containing the message-id prefix go through LanguageRepository;
                // any other host name is just trimmed.
                if (StringUtils.contains(logError.getHostName(), LOG_ERROR_CODE_PREFIX)) {
                    apiLogError.setHostname(LanguageRepository.getLanResById(language, logError.getHostName().trim()));
                } else {
                    apiLogError.setHostname(logError.getHostName().trim());
                }
                // Example: "RESID_X:host1" splits into id "RESID_X" and argument "host1", giving
                // getLanResById(language, "RESID_X", ["host1"]). StringUtils.split drops empty
                // tokens, and tokens after the second are ignored. With no colon, the whole text
                // is the message id and no argument is passed; a lone id before the colon gets an
                // empty argument.
                if (StringUtils.contains(logError.getErrorDetails(), SPLIT_COLON)) {
                    String[] errorDetails = StringUtils.split(logError.getErrorDetails(), SPLIT_COLON);
                    apiLogError.setErrorDetails(LanguageRepository
                            .getLanResById(language, errorDetails[0].trim(),
                                    new Object[]{errorDetails.length > 1 ? errorDetails[1].trim() : ""}));
                } else {
                    apiLogError.setErrorDetails(LanguageRepository.getLanResById(language, logError.getErrorDetails().trim()));
                }
                apiLogGatherResult.getApiLogErrors().add(apiLogError);
            }
        }
        apiLogGatherResult.setFileName(gatherLogsRsp.getFilename());
        return apiLogGatherResult;
    }

    /**
     * Tags every service in a comma-separated "service:model" list with its cluster id. Example:
     * "HDFS:NameNode,Yarn:RM" with cluster 2 becomes "HDFS(2):NameNode,Yarn(2):RM". Cluster -1
     * returns the input unchanged.
     */
    private static String getHandledServices(String services, int clusterId) {
        if (clusterId == -1) {
            return services;
        }
        // Each entry must contain a colon, because index 1 is read without a length check.
        // Anything after a second colon is dropped.
        List<String> serviceModels = Arrays.asList(services.split(","));
        StringBuilder handledServices = new StringBuilder();
        for (String serviceModel : serviceModels) {
            String[] serviceAndModel = serviceModel.split(":");
            String serviceAndClusterId = serviceAndModel[0] + "(" + clusterId + ")";
            handledServices.append(serviceAndClusterId).append(":").append(serviceAndModel[1]).append(",");
        }
        // Every entry was followed by a comma, so the last character is cut to remove the trailing
        // one.
        String tempHandledServices = handledServices.toString();
        return tempHandledServices.substring(0, tempHandledServices.length() - 1);
    }

    /**
     * Packs the API gather request into the controller's string format. clusterIds is the full set
     * of known clusters, so clusters the user did not pick can still receive the common Manager
     * log models. Sources are read twice: first to find common models, then to build the three
     * strings.
     */
    public static GatherLogsRequest convertToGatherLogsRequest(APILogGatherRequest apiLogGatherRequest,
                                                               List<Integer> clusterIds) {
        GatherLogsRequest gatherLogsRequest = new GatherLogsRequest();
        gatherLogsRequest.setHosts(apiLogGatherRequest.getHosts());

        StringBuffer serviceStringBuffer = new StringBuffer();
        StringBuffer clusterStringBuffer = new StringBuffer();
        StringBuffer clusterIdServiceStringBuffer = new StringBuffer();

        // Common log models are those in Constants.COMMON_LOG_MODELS that were selected under a
        // source with cluster id -1. They are later added to each cluster's catalog entry.
        Set commonLogModels = new HashSet<String>();
        for (APILogSourceRequest logSourceRequest : apiLogGatherRequest.getSources()) {
            // Models are taken only while the set is still empty, so the first -1 source that
            // contributes any common model decides the set and later -1 sources are skipped.
            // Entries that do not split into exactly two parts are ignored.
            if (CollectionUtils.isEmpty(commonLogModels) && (-1 == logSourceRequest.getClusterId())) {
                List<String> serviceModels = Arrays.asList(logSourceRequest.getServices().split(","));
                for (String serviceModel : serviceModels) {
                    String[] serviceAndModel = serviceModel.split(":");
                    if ((serviceAndModel != null) && (serviceAndModel.length == 2)) {
                        if (Constants.COMMON_LOG_MODELS.contains(serviceAndModel[1])) {
                            commonLogModels.add(serviceAndModel[1]);
                        }
                    }
                }
            }
        }
        // For each source, this appends the cluster-tagged services, a "clusterId=name" pair and a
        // "clusterId=catalog" entry, and records the cluster as selected. Sources are processed in
        // request order.
        List<Integer> selectedClusterIds = new ArrayList<>();
        for (APILogSourceRequest logSourceRequest : apiLogGatherRequest.getSources()) {
            serviceStringBuffer.append(getHandledServices(logSourceRequest.getServices(), logSourceRequest.getClusterId()))
                    .append(",");
            String clusterName = logSourceRequest.getClusterName();
            // Spaces in cluster names become underscores, e.g. "my cluster" becomes "my_cluster".
            // The name is written into a comma and equals separated string.
            clusterName = clusterName.contains(" ") ? clusterName.replace(" ", "_") : clusterName;
            clusterStringBuffer.append(logSourceRequest.getClusterId() + "=" + clusterName).append(",");
            clusterIdServiceStringBuffer.append(logSourceRequest.getClusterId()).append("=")
                    .append(getHandledServicesForCatalog(logSourceRequest.getServices(), logSourceRequest.getClusterId(), commonLogModels))
                    .append(";");
            selectedClusterIds.add(logSourceRequest.getClusterId());

        }
        // CollectionUtils.subtract removes the selected ids from the known ids. Example: known [1,
        // 2] minus selected [-1, 1] leaves [2]. A null clusterIds is not handled here.
        List<Integer> unSelectedCLusterId = new ArrayList<Integer>(CollectionUtils.subtract(clusterIds, selectedClusterIds));

        // Unselected clusters get a catalog entry only when common models exist. The entry then
        // lists just the Manager models, since getHandledServicesForCatalog adds nothing else for
        // empty services.
        if (CollectionUtils.isNotEmpty(unSelectedCLusterId)
                && (CollectionUtils.isNotEmpty(commonLogModels))) {
            for (Integer clusterId : unSelectedCLusterId) {
                clusterIdServiceStringBuffer.append(clusterId).append("=")
                        .append(getHandledServicesForCatalog("", clusterId, commonLogModels)).append(";");
            }
        }

        // Each buffer ends with one separator, which is removed here. Example: take sources (-1,
        // "Manager", "Manager:X") and (1, "my cluster", "HDFS:NN"), known ids [1, 2], and X
        // common. This yields services "Manager:X,HDFS(1):NN", names "-1=Manager,1=my_cluster" and
        // catalog "-1=Manager:X;1=HDFS:NN,Manager:X;2=Manager:X".
        String serviceName = serviceStringBuffer.toString().substring(0,
                serviceStringBuffer.toString().length() - 1);
        String clusterIdAndName = clusterStringBuffer.toString().substring(0,
                clusterStringBuffer.toString().length() - 1);
        String clusterIdAndService = clusterIdServiceStringBuffer.toString().substring(0,
                clusterIdServiceStringBuffer.toString().length() - 1);
        gatherLogsRequest.setClusterIdAndName(clusterIdAndName);
        gatherLogsRequest.setServices(serviceName);
        gatherLogsRequest.setClusterIdAndService(clusterIdAndService);
        // ISO 8601 start and end times are converted by APIUtils. Unlike the search request, empty
        // values are not special-cased here.
        gatherLogsRequest.setStarttime(APIUtils.fromISO8601TimeToTimeWithBar(apiLogGatherRequest.getStartTime()));
        gatherLogsRequest.setEndtime(APIUtils.fromISO8601TimeToTimeWithBar(apiLogGatherRequest.getEndTime()));
        return gatherLogsRequest;
    }

    /**
     * Wraps the single cluster's supports in a one-element list.
     */
    public static List<APILogSearchSupports> convert2APILogSearchSupportsList(LogSearch logSearch) {
        List<APILogSearchSupports> apiLogSearchSupportsList = new ArrayList<>();
        APILogSearchSupports supports = convert2APILogSearchSupports(logSearch);
        apiLogSearchSupportsList.add(supports);
        return apiLogSearchSupportsList;
    }

    /**
     * Builds the searchable services of one cluster, keeping its id and name. Unlike
     * convert2APILogSearchSupportServices, it does not filter out "Manager" components.
     */
    public static APILogSearchSupports convert2APILogSearchSupports(LogSearch logSearch) {
        APILogSearchSupports supports = new APILogSearchSupports();
        supports.setClusterId(logSearch.getClusterID());
        supports.setClusterName(logSearch.getClusterName());
        List<APILogSearchSupportService> services = new ArrayList<APILogSearchSupportService>();
        supports.setServices(services);
        for (com.huawei.bigdata.om.controller.api.common.data.logsearch.Component component : logSearch
                .getComponents()) {
            services.add(convert2APILogSearchSupportService(component));
        }

        // The services list is filled first and then sorted by display name (case-sensitive String
        // order).
        Collections.sort(services, new Comparator<APILogSearchSupportService>() {
            @Override
            public int compare(APILogSearchSupportService com1, APILogSearchSupportService com2) {
                return com1.getDisplayName().compareTo(com2.getDisplayName());
            }
        });
        return supports;
    }

    /**
     * Maps a search component together with its roles, which keep their source order. The list is
     * attached before it is filled.
     */
    public static APILogSearchSupportService convert2APILogSearchSupportService(
            com.huawei.bigdata.om.controller.api.common.data.logsearch.Component component) {
        APILogSearchSupportService service = new APILogSearchSupportService();
        service.setName(component.getName());
        service.setDisplayName(component.getDisplayName());
        service.setComponentName(component.getComponentName());
        List<APILogSearchSupportRole> roles = new ArrayList<APILogSearchSupportRole>();
        service.setRoles(roles);
        for (Role role : component.getRoles()) {
            roles.add(convert2APILogSearchSupportRole(role));
        }
        return service;
    }

    /**
     * Same mapping as convert2APILogSearchSupportService for every component except those named
     * exactly "Manager", followed by a display-name sort.
     */
    public static List<APILogSearchSupportService> convert2APILogSearchSupportServices(
            List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Component> components) {
        List<APILogSearchSupportService> apiLogSearchSupportService = new ArrayList<APILogSearchSupportService>();
        for (com.huawei.bigdata.om.controller.api.common.data.logsearch.Component component : components) {
            if ("Manager".equals(component.getName())) {
                continue;
            }
            APILogSearchSupportService service = getApiLogSearchSupportService(component);
            apiLogSearchSupportService.add(service);
        }
        apiLogSearchSupportServiceSortByDisplayName(apiLogSearchSupportService);
        return apiLogSearchSupportService;
    }

    /**
     * Keeps only "Manager" components, removes equal entries through the HashSet, then sorts by
     * display name because set order is undefined.
     */
    public static List<APILogSearchSupportService> convertToAPILogSearchSupportServices(
            List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Component> components) {
        Set<APILogSearchSupportService> apiLogSearchSupportServiceSet = new HashSet<APILogSearchSupportService>();
        for (com.huawei.bigdata.om.controller.api.common.data.logsearch.Component component : components) {
            if ("Manager".equals(component.getName())) {
                APILogSearchSupportService service = getApiLogSearchSupportService(component);
                apiLogSearchSupportServiceSet.add(service);
            }
        }
        List<APILogSearchSupportService> apiLogSearchSupportService = new ArrayList<APILogSearchSupportService>();
        apiLogSearchSupportService.addAll(apiLogSearchSupportServiceSet);
        apiLogSearchSupportServiceSortByDisplayName(apiLogSearchSupportService);
        return apiLogSearchSupportService;
    }

    /**
     * Sorts the given list in place by display name using String.compareTo.
     */
    private static void apiLogSearchSupportServiceSortByDisplayName(
            List<APILogSearchSupportService> apiLogSearchSupportService) {
        Collections.sort(apiLogSearchSupportService, new Comparator<APILogSearchSupportService>() {
            @Override
            public int compare(APILogSearchSupportService o1, APILogSearchSupportService o2) {
                return o1.getDisplayName().compareTo(o2.getDisplayName());
            }
        });
    }

    /**
     * Converts all roles before attaching the list to the service. The resulting fields match
     * convert2APILogSearchSupportService.
     */
    private static APILogSearchSupportService getApiLogSearchSupportService(
            com.huawei.bigdata.om.controller.api.common.data.logsearch.Component component) {
        APILogSearchSupportService service = new APILogSearchSupportService();
        service.setName(component.getName());
        service.setDisplayName(component.getDisplayName());
        service.setComponentName(component.getComponentName());
        List<APILogSearchSupportRole> roles = new ArrayList<APILogSearchSupportRole>();
        for (Role role : component.getRoles()) {
            roles.add(convert2APILogSearchSupportRole(role));
        }
        service.setRoles(roles);
        return service;
    }

    /**
     * Each category keeps its name, log file name and path. Categories stay in role order.
     */
    public static APILogSearchSupportRole convert2APILogSearchSupportRole(Role role) {
        APILogSearchSupportRole supportRole = new APILogSearchSupportRole();
        supportRole.setName(role.getName());
        List<APILogSearchSupportCategory> categorys = new ArrayList<APILogSearchSupportCategory>();
        supportRole.setCategorys(categorys);
        for (Category category : role.getCategorys()) {
            categorys.add(convert2APILogSearchSupportCategory(category));
        }
        return supportRole;
    }

    public static APILogSearchSupportCategory convert2APILogSearchSupportCategory(Category category) {
        APILogSearchSupportCategory supportCategory = new APILogSearchSupportCategory();
        supportCategory.setName(category.getName());
        supportCategory.setLogFileName(category.getLogFileName());
        supportCategory.setPath(category.getPath());
        return supportCategory;
    }

    /**
     * Copies the line range, then appends each content line with its own line number in the order
     * received.
     */
    public static APILogBrowseResult convert2APILogBrowseResult(LogBrowseResult logBrowseResult) {
        APILogBrowseResult apiLogBrowseResult = new APILogBrowseResult();
        apiLogBrowseResult.setStartLineNo(logBrowseResult.getStartLineNo());
        apiLogBrowseResult.setEndLineNo(logBrowseResult.getEndLineNo());
        for (LogContent logContent : logBrowseResult.getContentList()) {
            APILogContent apiLogContent = new APILogContent();
            apiLogContent.setContent(logContent.getContent());
            apiLogContent.setLogLineNo(logContent.getLogLineNo());
            apiLogBrowseResult.getContentList().add(apiLogContent);
        }
        return apiLogBrowseResult;
    }

    /**
     * Builds the controller search request from the API request. The scopes and the cluster id
     * list are both taken from the sources in request order.
     */
    public static LogSearchRequest convert2LogSearchRequest(APILogSearchRequest request) {
        LogSearchRequest logSearchRequest = new LogSearchRequest();
        logSearchRequest.setKeyword(request.getKeyWord());
        // Null or empty times become "" instead of being converted, so a search can have an open
        // start or end.
        logSearchRequest.setStartTime(
                StringUtils.isEmpty(request.getStartTime()) ? "" : APIUtils.fromISO8601TimeToTimeWithBar(request.getStartTime()));
        logSearchRequest.setEndTime(
                StringUtils.isEmpty(request.getEndTime()) ? "" : APIUtils.fromISO8601TimeToTimeWithBar(request.getEndTime()));
        // The minimum level is passed as the enum's toString text, so getMinLogLevel must be
        // non-null.
        logSearchRequest.setMinLogLevel(request.getMinLogLevel().toString());

        // The hosts value is added as one list element and is not split.
        List<String> temIpList = new ArrayList<String>();
        temIpList.add(request.getHosts());
        logSearchRequest.setIpList(temIpList);
        List<LogSearchScope> serviceScopes = new ArrayList<LogSearchScope>();
        // Each source's scope string is grouped on its own. Two sources naming the same service
        // produce two separate scopes, each with its own cluster id.
        for (APILogSourceRequest apiLogSourceRequest : request.getSources()) {
            serviceScopes.addAll(convert2LogSearchScopeList(apiLogSourceRequest.getServices(), apiLogSourceRequest.getClusterId()));
        }
        logSearchRequest.setServiceScopes(serviceScopes);
        logSearchRequest.setLogFileName(request.getLogFileName());
        logSearchRequest.setTimeout(request.getTimeOut());
        logSearchRequest.setMaxLogsNum(request.getMaxLogsNum());

        // One id per source, duplicates included, in the same order as the sources.
        List<Integer> clusterIdList = new ArrayList<Integer>();
        for (APILogSourceRequest apiLogSourceRequest : request.getSources()) {
            clusterIdList.add(apiLogSourceRequest.getClusterId());
        }
        logSearchRequest.setClusetIdList(clusterIdList);
        return logSearchRequest;
    }

    /**
     * Parses "component:service:role" entries separated by ";" into one scope per service.
     * Example: "C:HDFS:NameNode;C:HDFS:DataNode;C:Yarn:RM" gives HDFS [NameNode, DataNode] and
     * Yarn [RM], all tagged with clusterId.
     */
    public static List<LogSearchScope> convert2LogSearchScopeList(String scope, int clusterId) {
        List<LogSearchScope> serviceScopes = new ArrayList<LogSearchScope>();
        String[] scopeList = scope.split(";");
        for (String str : scopeList) {
            String[] scopeServiceList = str.split(":");
            // Entries that do not have exactly three parts, such as empty text or "a:b", are
            // skipped silently.
            if (scopeServiceList.length == 3) {
                String componentName = scopeServiceList[0];
                String serviceName = scopeServiceList[1];
                String roleName = scopeServiceList[2];

                // Entries are grouped by service name only. The first entry's component name is
                // kept, and repeated roles are added again.
                boolean found = false;
                for (LogSearchScope logSearchScope : serviceScopes) {
                    if (StringUtils.equals(logSearchScope.getService(), serviceName)) {
                        found = true;
                        logSearchScope.getRoles().add(roleName);
                        break;
                    }
                }

                if (!found) {
                    LogSearchScope logSearchScope = new LogSearchScope();
                    logSearchScope.setComponentName(componentName);
                    logSearchScope.setService(serviceName);
                    logSearchScope.setClusterId(clusterId);
                    logSearchScope.getRoles().add(roleName);
                    serviceScopes.add(logSearchScope);
                }
            }
        }
        return serviceScopes;
    }

    /**
     * Fills in the total, the state, the per-line details and the per-node states. The details use
     * the node list to turn host names into IPs.
     */
    public static APILogSearchResult convert2APILogSearchResult(LogSearchResults results) {
        APILogSearchResult apiLogSearchResult = new APILogSearchResult();
        apiLogSearchResult.setTotal(results.getTotal());
        // The controller's state is mapped to the API enum by constant name.
        apiLogSearchResult.setSearchState(APILogSearchState.valueOf(results.getSearchState()));
        apiLogSearchResult.setDetails(convert2APILogSearchDetailList(results));
        apiLogSearchResult.setLogSearchNodes(convert2APILogSearchNodeList(results.getNodeStatusList()));
        return apiLogSearchResult;
    }

    /**
     * One API node per controller node, in the same order.
     */
    public static List<APILogSearchNode> convert2APILogSearchNodeList(List<LogSearchNodeInfo> infos) {
        List<APILogSearchNode> nodes = new ArrayList<APILogSearchNode>();
        for (LogSearchNodeInfo info : infos) {
            nodes.add(convert2APILogSearchNode(info));
        }
        return nodes;
    }

    public static APILogSearchNode convert2APILogSearchNode(LogSearchNodeInfo info) {
        APILogSearchNode node = new APILogSearchNode();
        node.setIp(info.getIp());
        node.setHostname(info.getHostname());
        node.setState(convert2APILOGSearchNodeState(info.getNodeSearchState()));
        return node;
    }

    /**
     * Only FAILED and COMPLETE are mapped directly. Every other state, null included, is reported
     * as INPROGRESS.
     */
    public static APILOGSearchNodeState convert2APILOGSearchNodeState(LogSearchNodeInfo.NodeSearchState nodeSearchState) {
        if (LogSearchNodeInfo.NodeSearchState.FAILED == nodeSearchState) {
            return APILOGSearchNodeState.FAILED;
        } else if (LogSearchNodeInfo.NodeSearchState.COMPLETE == nodeSearchState) {
            return APILOGSearchNodeState.COMPLETE;
        } else {
            return APILOGSearchNodeState.INPROGRESS;
        }
    }

    /**
     * The host-name-to-IP map lets each result line find the cluster its node belongs to.
     */
    public static List<APILogSearchDetail> convert2APILogSearchDetailList(LogSearchResults results) {
        List<APILogSearchDetail> details = new ArrayList<APILogSearchDetail>();
        Map<String, String> ipMap = new HashMap<String, String>();
        List<LogSearchNodeInfo> nodeStatusList = results.getNodeStatusList();
        // If a host name appears twice, the later node's IP replaces the earlier one.
        for(LogSearchNodeInfo logSearchNodeInfo : nodeStatusList){
            ipMap.put(logSearchNodeInfo.getHostname(), logSearchNodeInfo.getIp());
        }
        for (LogSearchResultItem item : results.getItems()) {
            details.add(convert2APILogSearchDetail(item, ipMap, results.getLogSearchIpResults()));
        }
        return details;
    }

    /**
     * Converts one matched log line. The source cluster is found through the line's host IP, and
     * Manager log paths are relabelled as "Manager".
     */
    public static APILogSearchDetail convert2APILogSearchDetail(LogSearchResultItem item, Map<String, String> ipMap, List<LogSearchIpResults> logSearchIpResults) {
        boolean manageFilePath = false;
        APILogSearchDetail detail = new APILogSearchDetail();
        // A timestamp of zero or less leaves the time unset instead of reporting the epoch.
        if (item.getTimestamp() > 0) {
            detail.setTime(APIUtils.toISO8601Time(item.getTimestamp()));
        }
        detail.setHostname(item.getHostname());
        // A substring match against any path from getFilePathList marks the line as a Manager log,
        // which later fixes the cluster name to "Manager".
        for (String filePath : getFilePathList()) {
            if (item.getFilePath().contains(filePath)) {
                manageFilePath = true;
                break;
            }
        }
        detail.setLocation(item.getFilePath());
        detail.setLineNo(item.getLineNumber());
        // A null level stays null and is not looked up.
        if (item.getLogLevel() != null) {
            detail.setLogLevel(APILogLevel.nameOf(item.getLogLevel()));
        } else {
            detail.setLogLevel(null);
        }
        // detailsAll is true only when the content type is ALL.
        detail.setDetailsAll(item.getContentType() == LogSearchContentType.ALL);
        detail.setDetails(item.getContent());
        APILogSourceResponse apiLogSourceResponse = new APILogSourceResponse();
        // Every IP result whose list contains this host's IP overwrites the source, so the last
        // match wins. With no match, the source is left empty.
        String ipAddress = ipMap.get(item.getHostname());
        for (LogSearchIpResults logSearchIpResult : logSearchIpResults) {
            if (logSearchIpResult.getIpList().contains(ipAddress)) {
                apiLogSourceResponse.setClusterId(logSearchIpResult.getClusterId());
                if (manageFilePath) {
                    apiLogSourceResponse.setClusterName("Manager");
                } else {
                    apiLogSourceResponse.setClusterName(logSearchIpResult.getClusterName());
                }
            }
        }
        detail.setSource(apiLogSourceResponse);
        return detail;
    }

    /**
     * Interprets the stop-search reply: it returns normally only for SUCCESS. FAULT and any
     * unknown reply (null included) throw internal-server errors with different codes, and
     * NO_SEARCH throws not-found.
     */
    public static void convert2LogStopSearchRequest(String language, String stopResponse) {
        LOG.info("stopResponse is : {}", stopResponse);
        if (StringUtils.equals(LogConverter.FAULT, stopResponse)) {
            throw new InternalServerException("23-5000015", "RESID_OM_API_LOG_0035");
        }
        if (StringUtils.equals(LogConverter.NO_SEARCH, stopResponse)) {
            throw new ResourceNotFoundException("23-4040002", "RESID_OM_API_LOG_0037");
        }
        if (StringUtils.equals(LogConverter.SUCCESS, stopResponse)) {
            LOG.info("stop is success");
            return;
        }
        throw new InternalServerException("23-5000016", "RESID_OM_API_LOG_0036");
    }

    /**
     * A new list is built on every call. Callers match these paths by substring, not as exact
     * prefixes.
     */
    private static List<String> getFilePathList (){
        List<String> filePathList = new ArrayList<String>();
        filePathList.add("/var/log/Bigdata/nodeagent");
        filePathList.add("/var/log/Bigdata/metric_agent");
        filePathList.add("/var/log/Bigdata/controller");
        filePathList.add("/var/log/Bigdata/omm");
        filePathList.add("/var/log/Bigdata/tomcat");
        filePathList.add("/var/log/Bigdata/okerberos");
        filePathList.add("/var/log/Bigdata/oldapserver");
        filePathList.add("/var/log/Bigdata/logman");
        filePathList.add("/var/log/Bigdata/watchdog");
        filePathList.add("/var/log/Bigdata/sudo");
        filePathList.add("/var/log/Bigdata/httpd");
        return filePathList;
    }

    /**
     * Adds the common models to a cluster's catalog entry as "Manager:model". Example: "HDFS:NN"
     * for cluster 1 with {X} becomes "HDFS:NN,Manager:X", and empty services give "Manager:X".
     * Cluster -1 returns the input unchanged.
     */
    private static String getHandledServicesForCatalog(String services, int clusterId, Set<String> commonLogModels) {
        if (clusterId == -1) {
            return services;
        }

        // A comma follows the services only when they are not blank, so empty services do not
        // leave a leading comma.
        StringBuilder handledServices = new StringBuilder(services)
                .append(StringUtils.isNotBlank(services) ? "," : "");
        if (CollectionUtils.isNotEmpty(commonLogModels)) {
            for (String commonLogModel : commonLogModels) {
                handledServices.append("Manager").append(":")
                        .append(commonLogModel).append(",");
            }
        }
        // Cuts off the trailing comma left by the last appended part.
        String tempStr = handledServices.toString();
        return tempStr.substring(0, tempStr.length() - 1);
    }

    /**
     * A null API request yields a new StackCollectRequest with only its default values. Otherwise
     * every field is copied and the stack types are translated.
     */
    public static StackCollectRequest convert2LogStackCollectRequest(APILogStackCollectRequest request) {
        StackCollectRequest collectRequest = new StackCollectRequest();
        if (request == null) {
            return collectRequest;
        }

        collectRequest.setRoles(request.getRoles());
        collectRequest.setInstances(request.getInstances());
        collectRequest.setStackTypes(convert2LogStackTypes(request.getStackTypes()));
        collectRequest.setCollectInterval(request.getCollectInterval());
        collectRequest.setContinueCollect(request.isContinueCollect());
        collectRequest.setRunTime(request.getRunTime());
        collectRequest.setStackFileSizeLimit(request.getStackFileSizeLimit());
        collectRequest.setStackFileCount(request.getStackFileCount());
        collectRequest.setUseLive(request.isUseLive());
        collectRequest.setStackFileSavePath(request.getStackFileSavePath());
        collectRequest.setCollectTimeout(request.getCollectTimeout());
        return collectRequest;
    }

    /**
     * Maps API stack types to controller enums, keeping order and duplicates. Any constant other
     * than the three listed is dropped.
     */
    private static List<StackTypeEnum> convert2LogStackTypes(List<APIEntityStackType> collectStackTypes) {
        List<StackTypeEnum> stackTypeEnums = new ArrayList<>();
        for (APIEntityStackType entityStackType : collectStackTypes) {
            switch (entityStackType) {
                case JSTACK:
                    stackTypeEnums.add(StackTypeEnum.JSTACK);
                    break;
                case JMAP_HISTO:
                    stackTypeEnums.add(StackTypeEnum.JMAP_HISTO);
                    break;
                case JMAP_DUMP:
                    stackTypeEnums.add(StackTypeEnum.JMAP_DUMP);
                    break;
                default:
                    break;
            }
        }
        return stackTypeEnums;
    }

    /**
     * Copies the progress and the counts, maps the task state by name, and translates each failed
     * instance's error text into lan.
     */
    public static APILogStackTaskProgressResponse convert2StackTaskResponse(String lan, StackTaskResult stackTaskResult) {
        APILogStackTaskProgressResponse response = new APILogStackTaskProgressResponse();
        response.setProgress(stackTaskResult.getProgress());
        response.setTaskState(getStackTaskState(stackTaskResult.getTaskState()));
        response.setTotalInstanceNum(stackTaskResult.getTotalInstanceNum());
        response.setSuccessInstanceNum(stackTaskResult.getSuccessInstanceNum());
        response.setFailedInstanceNum(stackTaskResult.getFailedInstanceNum());
        response.setFailedInstances(convert2APIStackInstances(lan, stackTaskResult.getFailedInstances()));
        return response;
    }

    /**
     * Null or empty input gives an empty list rather than null, so responses always carry a list.
     */
    private static List<APIStackInstanceResult> convert2APIStackInstances(String lan, List<StackInstance> failedInstances) {
        List<APIStackInstanceResult> apiStackInstanceResults = new ArrayList<>();
        if (CollectionUtils.isEmpty(failedInstances)) {
            return apiStackInstanceResults;
        }

        for (StackInstance stackInstance : failedInstances) {
            APIStackInstanceResult apiStackInstanceResult = convert2APIStackInstance(lan, stackInstance);
            apiStackInstanceResults.add(apiStackInstanceResult);
        }
        return apiStackInstanceResults;
    }

    /**
     * The error description is treated as a message id and resolved in the requested language.
     */
    private static APIStackInstanceResult convert2APIStackInstance(String lan, StackInstance stackInstance) {
        APIStackInstanceResult apiStackInstanceResult = new APIStackInstanceResult();
        apiStackInstanceResult.setName(stackInstance.getName());
        apiStackInstanceResult.setHostIp(stackInstance.getHostIp());
        apiStackInstanceResult
                .setErrorDescription(LanguageRepository.getLanResById(lan, stackInstance.getErrorDescription()));

        return  apiStackInstanceResult;
    }

    /**
     * Matches the API state by enum constant name. Any internal state with no API constant of the
     * same name is reported as COMPLETE.
     */
    private static APILogStackTaskState getStackTaskState(StackTaskState taskState) {
        for (APILogStackTaskState apiLogStackTaskState : APILogStackTaskState.values()) {
            if (StringUtils.equals(apiLogStackTaskState.name(), taskState.name())) {
                return apiLogStackTaskState;
            }
        }
        return APILogStackTaskState.COMPLETE;
    }

    /**
     * Copies roles, instances and the download path, and translates the stack types the same way
     * as collect requests.
     */
    public static StackDownloadRequest convert2StackDownloadRequest(APILogStackDownLoadRequest request) {
        StackDownloadRequest stackDownloadRequest = new StackDownloadRequest();
        stackDownloadRequest.setRoles(request.getRoles());
        stackDownloadRequest.setInstances(request.getInstances());
        stackDownloadRequest.setStackTypes(convert2LogStackTypes(request.getStackTypes()));
        stackDownloadRequest.setDownloadStackFilePath(request.getDownloadStackFilePath());
        return stackDownloadRequest;
    }

    /**
     * The same field mapping as the download request, plus the flag that says whether continuous
     * collection is cleaned.
     */
    public static StackCleanRequest convert2StackCleanRequest(APILogStackCleanRequest request) {
        StackCleanRequest cleanRequest = new StackCleanRequest();
        cleanRequest.setCleanContinueCollect(request.isCleanContinueCollect());
        cleanRequest.setCleanStackFilePath(request.getCleanStackFilePath());
        cleanRequest.setInstances(request.getInstances());
        cleanRequest.setRoles(request.getRoles());
        cleanRequest.setStackTypes(convert2LogStackTypes(request.getStackTypes()));
        return cleanRequest;
    }

    /**
     * Reports only the failed instances and the mapped task state, not the progress or the counts.
     */
    public static APILogStackCleanResponse convertAPILogStackCleanResponse(String lan, StackTaskResult result) {
        APILogStackCleanResponse response = new APILogStackCleanResponse();
        response.setFailedInstances(convert2APIStackInstances(lan, result.getFailedInstances()));
        response.setTaskState(getStackTaskState(result.getTaskState()));
        return response;
    }

    /**
     * Only the failed instances are carried over, with their error texts translated into lan.
     */
    public static APILogStackDownloadResponse convertAPILogStackDownloadResponse(String lan, StackDownloadResponse stackDownloadResponse) {
        APILogStackDownloadResponse response = new APILogStackDownloadResponse();
        response.setFailedInstances(convert2APIStackInstances(lan, stackDownloadResponse.getFailedInstances()));
        return response;
    }

    /**
     * Reads the stored stack settings with defaults of 10, 10, true and 60 seconds for missing
     * keys. A non-numeric stored value makes Integer.parseInt throw NumberFormatException.
     */
    public static APIStackCollectConfResponse convert2StackCollectConfResponse(Properties prop) {
        APIStackCollectConfResponse response = new APIStackCollectConfResponse();
        response.setStackFileSizeLimit(
                Integer.parseInt(prop.getProperty(STACK_FILE_SIZE_LIMIT, "10")));
        response.setStackFileCount(Integer.parseInt(prop.getProperty(STACK_FILE_COUNT, "10")));
        response.setUseLive(Boolean.parseBoolean(prop.getProperty(STACK_COLLECT_USE_LIVE, "true")));
        response.setCollectTimeout(Integer.parseInt(prop.getProperty(STACK_COLLECT_TIMEOUT, "60")));
        // The default save path is the Bigdata log home plus the stackcollect folder.
        String defaultStackFileSavePath = EnvUtil.getBigdataLogHome() + File.separator + STACK_COLLECT_DEFAULT_DIRECTORY;
        String stackFileSavePath = prop.getProperty(STACK_FILE_SAVE_PATH, defaultStackFileSavePath);
        // An empty stored path, such as the one written for a null path, is replaced by the
        // default just like a missing key.
        if (StringUtils.isEmpty(stackFileSavePath)) {
            LOG.info("The stack file save path is empty, use default value {}.", defaultStackFileSavePath);
            stackFileSavePath = defaultStackFileSavePath;
        }
        response.setStackFileSavePath(stackFileSavePath);

        LOG.info("The conf response is {}.", response);
        return response;
    }

    /**
     * Inverse of convert2StackCollectConfResponse; the keys must stay the same in both for a
     * stored conf to be read back. A null save path is stored as an empty value.
     */
    public static Properties convert2StackConfProperties(APILogStackCollectRequest request) {
        Properties properties = new Properties();
        // Numbers and booleans are written as plain text so that parseInt and parseBoolean on the
        // read side accept them.
        properties.setProperty(STACK_FILE_SIZE_LIMIT, String.valueOf(request.getStackFileSizeLimit()));
        properties.setProperty(STACK_FILE_COUNT, String.valueOf(request.getStackFileCount()));
        properties.setProperty(STACK_COLLECT_USE_LIVE, Boolean.toString(request.isUseLive()));
        properties.setProperty(STACK_FILE_SAVE_PATH, StringUtils.defaultString(request.getStackFileSavePath()));
        properties.setProperty(STACK_COLLECT_TIMEOUT, String.valueOf(request.getCollectTimeout()));
        return properties;
    }
}
