/*
 * Serves the log endpoints: it lists the services each cluster offers for log gathering and log
 * search, validates gather requests and forwards them to the controller's REST API, streams a
 * named file from the logs data root, and reads or writes the process stack collection properties.
 * Both listing paths first build a map keyed by cluster id as text, with the Manager services
 * under the OMS_ID key. toMultiData or toCovertData then flattens that map into one response per
 * cluster followed by one Manager response. Controller failures are logged and rethrown as
 * InternalServerException.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRsp;
import com.huawei.bigdata.om.controller.api.common.data.logcollect.Component;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.LogSearch;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.web.api.converter.LogConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.log.APILogGatherRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogGatherResult;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupportService;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupports;
import com.huawei.bigdata.om.web.api.model.log.APILogSourceRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogSourceResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogSupportService;
import com.huawei.bigdata.om.web.api.model.log.APIStackCollectConfResponse;
import com.huawei.bigdata.om.web.api.model.log.SourceType;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.WebProperty;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class LogResourceService extends BaseResourceService {
    private static final Logger LOG = LoggerFactory.getLogger(LogResourceService.class);
    /**
     * Path relative to the web home from WebProperty; both stack collect methods build the same
     * absolute path from it.
     */
    private static final String STACK_COLLECT_CONFIG_FILE_PATH = "WEB-INF/classes/config/process_stack_collect.properties";

    /**
     * Posts gather requests to the controller REST URL in gatherLogs.
     */
    @Autowired
    private RestTemplate restTemplate;

    /**
     * Supplies the cluster ids sent with gather requests; the listing methods use the inherited
     * controllerClient instead.
     */
    @Autowired
    private Client client;

    /**
     * Cluster id for the Manager entry; String.valueOf turns it into the "-1" key that toMultiData
     * and toCovertData look up.
     */
    private static final int OMS_ID = -1;

    /**
     * get current clusterinfo from controller
     * get one cluster's usable services & roles
     */
    public List<APILogSourceResponse> getLogGatherSupportServices() {
        Map<String, List<APILogSupportService>> componentsMap = new HashMap<>();
        List<APILogSupportService> managerSetList = new ArrayList<>();
        List<Cluster> currentClusterInfo;

        try {
            currentClusterInfo = controllerClient.getClusterInfos();
            if (CollectionUtils.isNotEmpty(currentClusterInfo)) {
                List<Component> components;
                // managerSetList is replaced on each pass, so after the loop it holds the manager
                // services converted from the last cluster's components.
                for (Cluster cluster : currentClusterInfo) {
                    LOG.info("each clusterid is : {}", cluster.getId());
                    components = APIContextUtil.getWebClient().getComponents(cluster.getId());
                    List<APILogSupportService> apiLogSupportServices = LogConverter.convertToAPILogSupportServices(components);
                    componentsMap.put(String.valueOf(cluster.getId()), apiLogSupportServices);
                    managerSetList = LogConverter.convertToAPILogManagerServices(components);
                }
            }
            // When there are no clusters, or the last one yields no manager services, the
            // component list is fetched for OMS_ID instead.
            if (CollectionUtils.isEmpty(managerSetList)) {
                List<Component> components = APIContextUtil.getWebClient().getComponents(OMS_ID);
                managerSetList = LogConverter.convertToAPILogManagerServices(components);
            }
            // The Manager key is added in every run that reaches this line, so toMultiData always
            // appends a Manager entry after the clusters.
            componentsMap.put(String.valueOf(OMS_ID), managerSetList);

        } catch (Exception e) {
            // Any failure in the block, the OMS_ID fallback included, is reported as a controller
            // connection error, so the cluster list is only used after the whole block succeeds.
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("23-5000001", "RESID_OM_API_LOG_0007");
        }

        return toMultiData(componentsMap, currentClusterInfo);
    }

    /**
     * Emits one CLUSTER entry per cluster in list order, with services looked up by id text (null
     * when the map has no entry), then one OMS entry named Manager if the "-1" key is present; for
     * example, clusters 1 and 2 give three entries with ids 1, 2 and -1.
     */
    private List<APILogSourceResponse> toMultiData(Map<String, List<APILogSupportService>> apiLogSupportServices,
            List<Cluster> currentClusterInfo) {
        List<APILogSourceResponse> result = new ArrayList<>();
        APILogSourceResponse source;
        for (Cluster cluster : currentClusterInfo) {
            source = new APILogSourceResponse();
            source.setClusterId(cluster.getId());
            source.setClusterName(cluster.getName());
            source.setServices(apiLogSupportServices.get(String.valueOf(cluster.getId())));
            source.setSourceType(SourceType.CLUSTER);
            result.add(source);
        }
        if (apiLogSupportServices.keySet().contains("-1")) {
            source = new APILogSourceResponse();
            source.setClusterId(-1);
            source.setClusterName("Manager");
            source.setServices(apiLogSupportServices.get("-1"));
            source.setSourceType(SourceType.OMS);
            result.add(source);
        }
        return result;
    }

    /**
     * Validation runs before anything is sent: sources of type OMS skip it, and every other source
     * must name an existing cluster and list service:instance pairs known for that cluster. The
     * method then blocks on the Future from gatherLogs for the result.
     */
    public APILogGatherResult gatherLog(APILogGatherRequest apiLogGatherRequest) {
        for (APILogSourceRequest source : apiLogGatherRequest.getSources()) {
            if (!source.getSourceType().equals(SourceType.OMS)) {
                checkClusterExist(source.getClusterId());
                isValidServices(APIContextUtil.getWebClient().getLogServiceInstancesMaps(source.getClusterId()),
                        source.getServices());
            }

        }
        try {
            return gatherLogs(apiLogGatherRequest).get();
        } catch (InterruptedException | ExecutionException e) {
            LOG.info("Failed to get logs, because async service exception .", e);
            throw new InternalServerException("23-5000003", "RESID_OM_API_LOG_0009");
        }
    }

    /**
     * Builds the URL from the controller.rest.server.url setting plus /clusters/action/gatherlogs
     * and posts the converted request. The request also carries the ids of every cluster known to
     * client, or an empty list when there are none. The reply is converted using the request
     * language and wrapped in an already completed AsyncResult.
     */
    @Async
    Future<APILogGatherResult> gatherLogs(APILogGatherRequest apiLogGatherRequest) {
        String url = WebUtils.getSpcUrlValue("controller.rest.server.url");
        // A missing URL setting fails before any controller call and has its own error code.
        if (StringUtils.isEmpty(url)) {
            throw new InternalServerException("23-5000002", "RESID_OM_API_LOG_0008");
        }
        url += "/clusters/action/gatherlogs";

        GatherLogsRsp gatherLogsRsp;
        try {
            List<Cluster> clusters = client.getClusterInfos();
            List<Integer> clusterIds = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(clusters)) {
                for (Cluster cluster : clusters) {
                    clusterIds.add(cluster.getId());
                }
            }
            gatherLogsRsp = restTemplate.postForObject(URI.create(url),
                    LogConverter.convertToGatherLogsRequest(apiLogGatherRequest, clusterIds), GatherLogsRsp.class);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("23-5000001", "RESID_OM_API_LOG_0007");
        }

        return new AsyncResult<>(
                LogConverter.convertToAPILogGatherResults(APIContextUtil.getLanguage(), gatherLogsRsp));
    }

    /**
     * file_name must be non-empty, must use only letters, digits, underscore, hyphen, whitespace,
     * dot, parentheses, square brackets and colon, must contain no backtick, and must also pass
     * ValidateUtil.checkFilepath; for example, app-1.log matches the pattern, while a/b.log fails
     * on the slash.
     */
    public void downloadLogFile() {
        String filename = APIContextUtil.getHttpServletRequest().getParameter("file_name");
        String logPath = EnvUtil.getLogsDataRootPath();
        if (StringUtils.isEmpty(filename) || StringUtils.isEmpty(logPath)
                || !filename.matches("^[a-z0-9A-Z_\\-\\s\\.\\(\\)\\[\\]:]+$") || filename.contains("`")) {
            LOG.error("file_name is invalid.");
            throw new InternalServerException("23-5000011", "RESID_OM_API_LOG_0029");
        }

        if (ValidateUtil.checkFilepath(filename) == false) {
            LOG.error("file_name is invalid.");
            throw new InternalServerException("23-5000011", "RESID_OM_API_LOG_0029");
        }
        // FilenameUtils.concat joins the logs root and the name and normalises the result; the
        // bare name, not the full path, is passed on as the download name.
        String filePath = FilenameUtils.concat(logPath, filename);

        DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), filePath, filename, false);

    }

    /**
     * requestServices is a comma-separated list of service:instance pairs, each checked against
     * the cluster's map from service name to instance names. For example, "svcA:inst1,svcB" fails
     * on the second item because it has no colon. The length check comes before strings[1], so a
     * pair without a colon never indexes past the array.
     */
    private void isValidServices(Map<String, List<String>> serviceInstancesMap, String requestServices) {
        for (String s : requestServices.split(",")) {
            String[] strings = s.split(":");
            List<String> instances = serviceInstancesMap.get(strings[0]);
            if (strings.length < 2 || instances == null || !instances.contains(strings[1])) {
                throw new InvalidParameterException("23-5000005", "RESID_OM_API_LOG_0011");
            }
        }
    }

    /**
     * searchId also carries error signals: the two sentinel values raise internal errors, and any
     * other value, null included, returns normally.
     */
    public void checkSearchResult(String searchId, APILogSearchRequest request) {
        if (StringUtils.equals(searchId, "MORE_THAN_MAX_ACTIONS")) {
            LOG.error("Enough actioins already.");
            throw new InternalServerException("23-5000014", "RESID_OM_API_LOG_0033");
        }

        if (StringUtils.equals(searchId, "NO_VALID_IPS")) {
            LOG.error("The hosts do not exist in the cluster. Input is {}", request.getHosts());
            throw new InternalServerException("23-4000517", "RESID_OM_API_LOG_0034");
        }
    }

    // get components log search info
    public List<APILogSearchSupports> getCompsLogSearchInfo() {
        Map<String, List<APILogSearchSupportService>> componentsMap = new HashMap<>();
        List<APILogSearchSupportService> managerSetList = new ArrayList<>();
        List<Cluster> currentClusterInfo;
        try {
            currentClusterInfo = controllerClient.getClusterInfos();
            if (CollectionUtils.isNotEmpty(currentClusterInfo)) {
                LogSearch logSearch;
                // Clusters with no log search components are skipped and get no map entry, so
                // toCovertData gives them null services; managerSetList ends up coming from the
                // last cluster that had components.
                for (Cluster cluster : currentClusterInfo) {
                    logSearch = controllerClient.getCompsLogSearchInfo(cluster.getId());
                    List<com.huawei.bigdata.om.controller.api.common.data.logsearch.Component> components = logSearch
                            .getComponents();
                    if (CollectionUtils.isEmpty(components)) {
                        continue;
                    }
                    List<APILogSearchSupportService> apiLogSearchSupportServices = LogConverter
                            .convert2APILogSearchSupportServices(components);
                    componentsMap.put(String.valueOf(cluster.getId()), apiLogSearchSupportServices);
                    managerSetList = LogConverter.convertToAPILogSearchSupportServices(logSearch.getComponents());
                }
            }
            // Falls back to the OMS_ID search info when no cluster supplied manager services; the
            // Manager key is then added in every successful run.
            if (CollectionUtils.isEmpty(managerSetList)) {
                LogSearch logSearch = controllerClient.getCompsLogSearchInfo(OMS_ID);
                managerSetList = LogConverter.convertToAPILogSearchSupportServices(logSearch.getComponents());
            }
            componentsMap.put(String.valueOf(OMS_ID), managerSetList);
        } catch (Exception e) {
            LOG.error("Failed to connect controller service.", e);
            throw new InternalServerException("23-5000001", "RESID_OM_API_LOG_0007");
        }

        return toCovertData(componentsMap, currentClusterInfo);
    }

    /**
     * Works like toMultiData: one CLUSTER entry per cluster in order, then a Manager entry with id
     * -1 whose final source type is OMS, added when the "-1" key exists.
     */
    private List<APILogSearchSupports> toCovertData(Map<String, List<APILogSearchSupportService>> apioLogSearchSupportServices,
            List<Cluster> clusterInfos) {
        List<APILogSearchSupports> apiLogSearchSupports = new ArrayList<>();
        APILogSearchSupports apiLogSearchSupport;
        for (Cluster clusterInfo : clusterInfos) {
            apiLogSearchSupport = new APILogSearchSupports();
            apiLogSearchSupport.setClusterId(clusterInfo.getId());
            apiLogSearchSupport.setClusterName(clusterInfo.getName());
            apiLogSearchSupport.setServices(apioLogSearchSupportServices.get(String.valueOf(clusterInfo.getId())));
            apiLogSearchSupport.setSourceType(SourceType.CLUSTER);
            apiLogSearchSupports.add(apiLogSearchSupport);
        }
        if (apioLogSearchSupportServices.containsKey("-1")) {
            apiLogSearchSupport = new APILogSearchSupports();
            apiLogSearchSupport.setClusterId(-1);
            apiLogSearchSupport.setClusterName("Manager");
            apiLogSearchSupport.setServices(apioLogSearchSupportServices.get("-1"));
            apiLogSearchSupport.setSourceType(SourceType.CLUSTER);
            apiLogSearchSupport.setSourceType(SourceType.OMS);
            apiLogSearchSupports.add(apiLogSearchSupport);
        }
        return apiLogSearchSupports;
    }

    /**
     * Reads the properties file at the web home plus STACK_COLLECT_CONFIG_FILE_PATH; when
     * FileUtil.loadProperties returns null, an empty response is returned instead of an error.
     */
    public APIStackCollectConfResponse getStackCollectConf(int clusterId, String serviceName){
        String webHome = WebProperty.getWebPropertyReader().getWebHome();
        String configPath = webHome + File.separator + STACK_COLLECT_CONFIG_FILE_PATH;
        Properties prop = FileUtil.loadProperties(configPath);
        if (prop == null) {
            LOG.warn("The stack collect config file not exist.");
            return new APIStackCollectConfResponse();
        }
        LOG.debug("The stack properties are {}.", prop);
        return LogConverter.convert2StackCollectConfResponse(prop);
    }

    /**
     * Writes the given properties to the same file getStackCollectConf reads; a failed write is
     * logged as a warning and the method still returns normally.
     */
    public void saveStackCollectConf(int clusterId, String serviceName, Properties prop){
        String webHome = WebProperty.getWebPropertyReader().getWebHome();
        String configPath = webHome + File.separator + STACK_COLLECT_CONFIG_FILE_PATH;
        boolean result = FileUtil.writeToProperties(prop, configPath);
        if (!result) {
            LOG.warn("Failed to save stack collect config.");
        }
    }

}
