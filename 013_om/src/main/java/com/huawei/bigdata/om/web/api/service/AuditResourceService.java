/*
 * Serves the audit-log REST API. It turns HTTP query parameters into a search request, runs the
 * search through AuditLogUtils, and rewrites the cluster ids and service names in each returned
 * entry into display names taken from the controller client. Export runs the same search twice:
 * first to count the matches and enforce a range of 1 to 100000, then to fetch all of them. It
 * then writes CSV or TXT files into a timestamped temporary folder, zips that folder and returns
 * the zip's file name. Audit type listing keeps the operations that the audit store reports and
 * groups their descriptions into categories. SFTP dump error codes are mapped to API exceptions.
 */
package com.huawei.bigdata.om.web.api.service;

import com.galaxmanager.iam.itfc.model.OpLogBean;
import com.galaxmanager.iam.itfc.model.response.DistinctOperateNameResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.web.api.converter.AuditConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditItems;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditTypes;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.auditlog.AuditTypesInfo;
import com.huawei.bigdata.om.web.model.proto.auditlog.ObjectTypeArray;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogRequest;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogResponse;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;

import io.netty.util.NetUtil;

import java.io.File;
import java.net.Inet6Address;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton; apart from static constants, its only field is the injected controllerClient,
 * so calls share no per-request state.
 */
@Service
public class AuditResourceService {

    /**
     * Compared case-insensitively with the API context language in getSearchAuditLogRequest; any
     * other value selects IAM_EN_LAN.
     */
    public static final String DEFAULT_CN_LAN = "zh-cn";

    public static final String IAM_CN_LAN = "zh_CN";

    public static final String IAM_EN_LAN = "en_US";

    /**
     * Placeholder for an entry with no service; display mapping leaves such entries untouched.
     */
    public static final String DEFAULT_SERVICENAME = "--";

    /**
     * Placeholder for an entry with no source; getClusterNameByClusterId skips it, as it skips
     * OMS_SOURCENAME.
     */
    public static final String DEFAULT_SOURCENAME = "--";
    public static final String OMS_SOURCENAME = "OMS";
    /**
     * Put into the cluster name map so that a source of "-1" is displayed as "OMS".
     */
    public static final int OMS_SOURCEID = -1;

    /**
     * Shown instead of a positive cluster id that matches no current cluster; for example, source
     * "7" becomes "##DELETE##" once cluster 7 no longer exists.
     */
    public static final String CLUSTER_DELETED = "##DELETE##";
    /**
     * Separator inside the service and source fields of log entries; query parameters use COMMA
     * instead.
     */
    public static final String SEMICOLON = ";";

    @Autowired
    private Client controllerClient;

    private static final String DEFAULT_ORDER = "desc";

    private static final String DEFAULT_ORDERBY = "startTime";

    private static final String DEFAULT_FORMAT = "txt";

    private static final String EXPORT_FORMAT = "csv";

    private static final String COMMA= ",";

    static final String DEFAULT_PAGE_OFFSET = "0";

    private static final Logger LOG = LoggerFactory.getLogger(AuditResourceService.class);

    /**
     * Row i is paired by index with AUDIT_NAME[i]. The two arrays must keep the same order, and
     * this one needs at least as many rows as AUDIT_NAME has entries.
     */
    private static final String[][] AUDIT_INFO = {AuditLogConstant.getUsermanagerlan(),
        AuditLogConstant.getClusterlan(), AuditLogConstant.getServicelan(), AuditLogConstant.getHostlan(),
        AuditLogConstant.getAlarmlan(), AuditLogConstant.getLicenselan(), AuditLogConstant.getRetrieveloglan(),
        AuditLogConstant.getAuditloglan(), AuditLogConstant.getBackuplan(), AuditLogConstant.getTenantlan(),
        AuditLogConstant.getToollan(), AuditLogConstant.getHealthCheckLan(), AuditLogConstant.getDisasterRecoveryLan()};

    /**
     * Resource keys for category titles. creatObjectTypeArrays loops over this array's length and
     * reads AUDIT_INFO at the same index.
     */
    private static final String[] AUDIT_NAME = {"RESID_OM_AUDIT_0001", "RESID_OM_AUDIT_0002", "RESID_OM_AUDIT_0003",
        "RESID_OM_AUDIT_0004", "RESID_OM_AUDIT_0005", "RESID_OM_AUDIT_0006", "RESID_OM_AUDIT_0007",
        "RESID_OM_AUDIT_0008", "RESID_OM_AUDIT_0009", "RESID_OM_AUDIT_0011", "RESID_OM_AUDIT_0010",
        "RESID_OM_AUDIT_0012", "RESID_OM_AUDIT_0013"};

    /**
     * Read once from the environment when the class loads; every export path is built under it.
     */
    private static final String BIGDATA_DATA_HOME = System.getenv("BIGDATA_DATA_HOME");

    private static final String AUDIT_DOWNLOAD_FOLDER = BIGDATA_DATA_HOME + File.separator + "Manager"
        + File.separator + "audit" + File.separator + "downloaddir";

    /**
     * Returns the parameter when it is present, including an empty value "", and the default
     * otherwise. The exception is reached only when the parameter is absent and the default passed
     * in is null.
     */
    private String getParam(HttpServletRequest httpRequest, String paramName, String defaultParamValue) {
        String paramValue = null;
        paramValue = (null == httpRequest.getParameter(paramName)) ? defaultParamValue
            : httpRequest.getParameter(paramName);
        if (null == paramValue) {
            LOG.error("Falied to get audit parameter.");
            throw new InvalidParameterException("16-4000026",
                "RESID_OM_API_AUDIT_0026");
        }

        return paramValue;
    }

    /**
     * 一些特殊字段, 需要在页面展示时展示真实名称
     *
     * @param opLogBeanList
     * @return
     */
    public List<OpLogBean> getDisplayAuditLogList(List<OpLogBean> opLogBeanList) {
        // A new list is returned, but it holds the same entry objects, which are modified in
        // place.
        List<OpLogBean> opLogBeansResult = new ArrayList<>();

        // Clusters are fetched once per call and feed both lookup maps, so each call makes one
        // cluster query plus one installed-service query per cluster.
        List<Cluster> clusters = controllerClient.getClusterInfos();
        // An empty result is only logged; the name map then holds just the OMS entry, and service
        // names pass through unchanged.
        if (CollectionUtils.isEmpty(clusters)) {
            LOG.warn("get clusters is empty.");
        }

        // ClusterId和ClusterName的映射
        Map<Integer, String> clusterNameMap = generateClusterNameMap(clusters);
        // ClusterId和Servicename的映射
        Map<Integer, Map<String, String>> clusterServiceMap = generateClusterServiceMap(clusters);

        // 映射展示信息
        if (opLogBeanList != null) {
            // Order is kept; a null input list yields an empty result.
            for (OpLogBean opLogBean : opLogBeanList) {
                String serviceNames = opLogBean.getService();
                // The service field may join several names with ';'. Each name is translated
                // separately using the component map of the entry's cluster.
                if (StringUtils.isNotEmpty(serviceNames) && !StringUtils.equals(DEFAULT_SERVICENAME, serviceNames)) {
                    StringBuffer sb = new StringBuffer();
                    for (String serviceName : serviceNames.split(SEMICOLON)) {
                        Map<String, String> componentMap = null;
                        try {
                            try {
                                // The source must be a single numeric cluster id. A multi-cluster
                                // source such as "1;2" fails to parse and is logged, and
                                // componentMap stays null so the names are kept as written.
                                int clusterId = Integer.valueOf(opLogBean.getSource());
                                componentMap = clusterServiceMap.get(clusterId);
                            } catch (NumberFormatException nfe) {
                                LOG.error("", nfe);
                            }
                            // Falls back to the raw name when the cluster is unknown or the
                            // component has a blank display name.
                            if (componentMap != null && StringUtils.isNotBlank(componentMap.get(serviceName))) {
                                sb.append(componentMap.get(serviceName)).append(SEMICOLON);
                            } else {
                                sb.append(serviceName).append(SEMICOLON);
                            }
                        } catch (Exception e) {
                            LOG.error("", e);
                            throw new InternalServerException("02-5000003",
                                "RESID_OM_API_SERVICE_0035");
                        }

                    }
                    // Drops the ';' appended after the last name.
                    opLogBean.setService(sb.substring(0, sb.length() - 1));
                }
                // Must run after the service mapping, because it replaces the numeric source with
                // cluster names that the parse above could no longer read.
                getClusterNameByClusterId(clusterNameMap, opLogBean);
                opLogBeansResult.add(opLogBean);
            }
        }

        return opLogBeansResult;
    }

    private void getClusterNameByClusterId(Map<Integer, String> clusterNameMap, OpLogBean opLogBean) {
        String sourceNames = opLogBean.getSource();
        // Sources other than "--" and "OMS" are treated as ';'-separated cluster ids.
        if (StringUtils.isNotEmpty(sourceNames) && !StringUtils.equals(DEFAULT_SOURCENAME, sourceNames)
            && !StringUtils.equals(OMS_SOURCENAME, sourceNames)) {
            StringBuffer sb = new StringBuffer();
            for (String sourceName : sourceNames.split(SEMICOLON)) {
                try {
                    // A non-numeric part throws here and is turned into InternalServerException,
                    // so the whole request fails; a bad source in the service mapping is only
                    // logged.
                    int clusterId = Integer.valueOf(sourceName);
                    String clusterName = clusterNameMap.get(clusterId);
                    if (StringUtils.isNotBlank(clusterName)) {
                        sb.append(clusterName).append(SEMICOLON);
                    } else {
                        // Unknown ids split by sign. "-1" is always found through the OMS entry.
                        // An unknown 0 or negative id is kept as written, and an unknown positive
                        // id becomes "##DELETE##".
                        if (clusterId > 0) {
                            sb.append(CLUSTER_DELETED).append(SEMICOLON);
                        } else {
                            sb.append(sourceName).append(SEMICOLON);
                        }
                    }
                } catch (Exception e) {
                    LOG.error("", e);
                    throw new InternalServerException("01-5000009",
                        "RESID_OM_API_CLUSTER_0055");
                }
            }
            opLogBean.setSource(sb.substring(0, sb.length() - 1));
        }
    }

    private Map<Integer, Map<String, String>> generateClusterServiceMap(List<Cluster> clusters) {
        Map<Integer, Map<String, String>> clusterServiceMap = new HashMap<Integer, Map<String, String>>();
        for (Cluster cluster : clusters) {
            Map<String, String> serviceNameMap = new HashMap<String, String>();
            Collection<Component> components = controllerClient.getInstalledServices(cluster.getId());
            // Clusters with no installed services get no map entry, so their log entries keep raw
            // service names.
            if (CollectionUtils.isEmpty(components)) {
                LOG.error("get clusterId:{} services is empty", cluster.getId());
                continue;
            }
            for (Component component : components) {
                // Keyed by internal component name; a repeated name keeps the last display name
                // seen.
                serviceNameMap.put(component.getName(), component.getDisplayName());
            }
            clusterServiceMap.put(cluster.getId(), serviceNameMap);
        }
        return clusterServiceMap;
    }

    private Map<Integer, String> generateClusterNameMap(List<Cluster> clusters) {
        Map<Integer, String> clusterNameMap = new HashMap<Integer, String>();
        for (Cluster cluster : clusters) {
            clusterNameMap.put(cluster.getId(), cluster.getName());
        }
        // Added after the clusters, so -1 always resolves to "OMS", even if a cluster reports id
        // -1.
        clusterNameMap.put(OMS_SOURCEID, OMS_SOURCENAME);
        return clusterNameMap;
    }

    /**
     * 查询操作审计日志信息
     *
     * @param httpRequest
     * @return
     */
    public APIAuditItems searchAuditLog(HttpServletRequest httpRequest) {

        SearchAuditLogRequest searchAuditRequest = getSearchAuditLogRequest(httpRequest);
        String language = APIContextUtil.getLanguage();

        RESTResponse<SearchAuditLogResponse> searchAuditLogResponse = null;
        // Rewrites a valid IPv6 text into the form returned by Inet6Address.getHostAddress, for
        // example "::1" becomes "0:0:0:0:0:0:0:1". IPv4 and empty values pass through unchanged,
        // and on UnknownHostException the original text is kept.
        if (NetUtil.isValidIpV6Address(searchAuditRequest.getUserIp())) {
            try {
                searchAuditRequest.setUserIp(Inet6Address.getByName(searchAuditRequest.getUserIp()).getHostAddress());
            } catch (UnknownHostException e) {
                LOG.error("Unknown host :" + searchAuditRequest.getUserIp());
            }
        }
        searchAuditLogResponse = AuditLogUtils.searchAuditLog(searchAuditRequest, language);

        // Only FAILED aborts the request; any other state continues and reads resObj.
        if (searchAuditLogResponse.getState().equals(State.FAILED)) {
            LOG.error(searchAuditLogResponse.getErrorDescription());
            throw new InternalServerException("16-5000002",
                "RESID_OM_API_AUDIT_0029");
        }
        // The mapped list replaces the one inside the response before conversion, so the API
        // result shows names rather than ids.
        List<OpLogBean> opLogBeanList =
            getDisplayAuditLogList(searchAuditLogResponse.getResObj().getOpLogBeanList());
        searchAuditLogResponse.getResObj().setOpLogBeanList(opLogBeanList);

        return AuditConverter.converter2APIAuditItems(searchAuditLogResponse.getResObj());
    }

    /**
     * 导出操作审计日志, 返回生成的压缩文件名
     *
     * @param httpServletRequest
     * @param searchAuditLogrequest
     * @return
     *
     */
    public String exportAuditLog(HttpServletRequest httpServletRequest, SearchAuditLogRequest searchAuditLogrequest) {

        // 清理临时文件
        String tempAuditLogRootPath = AUDIT_DOWNLOAD_FOLDER + File.separator + "auditlog";
        // Leftovers under the auditlog root are cleaned before a new export is written there.
        AuditLogUtils.cleanVerboseAuditTempFiles(tempAuditLogRootPath);

        String language = APIContextUtil.getLanguage();

        // 校验导出操作审计日志总数
        RESTResponse<SearchAuditLogResponse> searchAuditLogResponseTemp =
            AuditLogUtils.searchAuditLog(searchAuditLogrequest, language);
        // This first search keeps the caller's limit; only its total is used.
        if (searchAuditLogResponseTemp.getState().equals(State.FAILED)) {
            LOG.error(searchAuditLogResponseTemp.getErrorDescription());
            throw new InternalServerException("16-5000002",
                "RESID_OM_API_AUDIT_0029");
        }
        // Fails unless the total is between 1 and 100000 inclusive.
        int totalAuditlogNum = getTotalAuditlogNum(searchAuditLogResponseTemp);

        // 查询限定条件的所有操作审计日志
        searchAuditLogrequest.setLimit(String.valueOf(totalAuditlogNum));
        // Raising the limit to the total makes one page hold every match; the offset from the
        // request is kept.
        RESTResponse<SearchAuditLogResponse> searchAuditLogResponse =
            AuditLogUtils.searchAuditLog(searchAuditLogrequest, language);
        List<OpLogBean> opLogBeanList = searchAuditLogResponse.getResObj().getOpLogBeanList();
        opLogBeanList = getDisplayAuditLogList(opLogBeanList);

        // 创建临时目录
        String tempAuditLogPath = tempAuditLogRootPath + File.separator + Long.toString(System.currentTimeMillis());
        // The temporary folder is named after the current time in milliseconds, so each export
        // writes to its own directory.
        if (!AuditLogUtils.createDir(tempAuditLogPath)) {
            LOG.error("Failed to create a temporary directory.");
            throw new InternalServerException("16-5000011",
                "RESID_OM_API_AUDIT_0038");
        }

        // 生成.csv或者.txt文件
        String fileType = searchAuditLogrequest.getFormat();
        // The locale carried in the request is passed to file creation together with the entries.
        String iAMLanguage = searchAuditLogrequest.getLanguage();
        // The format is matched case-insensitively, so "CSV" and "Txt" are accepted; any other
        // value fails with InvalidParameterException.
        if (EXPORT_FORMAT.equalsIgnoreCase(fileType)) {
            AuditLogUtils.createAuditLogFilesByType(opLogBeanList, tempAuditLogPath, ".csv", iAMLanguage);
        }
        else if (DEFAULT_FORMAT.equalsIgnoreCase(fileType)) {
            AuditLogUtils.createAuditLogFilesByType(opLogBeanList, tempAuditLogPath, ".txt", iAMLanguage);
        }
        else {
            LOG.error("Failed to create the file.");
            throw new InvalidParameterException("16-5000014",
                "RESID_OM_API_AUDIT_0041");
        }

        // 压缩生成的.csv或者.txt文件
        if (DownloadFileUtil.zipFiles(tempAuditLogPath, tempAuditLogPath + ".zip")) {
            // The unzipped folder is deleted on both outcomes; only the zip file stays.
            DownloadFileUtil.deleteDirectory(tempAuditLogPath);
            // Returns only the part after the last '/', which is the zip's file name relative to
            // the auditlog folder.
            return StringUtils.substringAfterLast(tempAuditLogPath + ".zip", "/");
        }
        else {
            DownloadFileUtil.deleteDirectory(tempAuditLogPath);
            LOG.error("Failed to create a .zip file.");
            throw new InternalServerException("16-5000012",
                "RESID_OM_API_AUDIT_0039");
        }
    }

    private int getTotalAuditlogNum(RESTResponse<SearchAuditLogResponse> searchAuditLogResponseTemp) {
        // The total arrives as a string; a non-numeric value throws NumberFormatException.
        int totalAuditlogNum = Integer.valueOf(searchAuditLogResponseTemp.getResObj().getTotal());
        if (totalAuditlogNum == 0) {
            LOG.error("The export auditLogs is empty.");
            throw new InternalServerException("16-5000016",
                "RESID_OM_API_AUDIT_0042");
        }
        // Upper bound for a single export; together with the zero check above, this keeps the
        // limit used in exportAuditLog within 1 to 100000.
        if (totalAuditlogNum > 100000) {
            LOG.error("The number of audit logs exported exceeds 100,000.");
            throw new InternalServerException("16-5000017",
                "RESID_OM_API_AUDIT_0043");
        }
        return totalAuditlogNum;
    }

    /**
     * 获取南向返回的OperationName和Operationtype
     *
     * @return APIAuditTypes
     */
    public APIAuditTypes getAllAuditType() {
        RESTResponse<AuditTypesInfo> restResponse = new RESTResponse<AuditTypesInfo>();
        AuditTypesInfo auditTypesInfo = new AuditTypesInfo();
        List<String> operaterNameList = new ArrayList<String>();
        // A null response leaves the list empty, so no description is collected and every category
        // is filtered out.
        DistinctOperateNameResponse result = AuditLogUtils.getDistinctOpName();
        if (result != null) operaterNameList = result.getValue();
        LOG.info("Operater name list is {}.", operaterNameList);

        List<ObjectTypeArray> objectTypes = creatObjectTypeArrays(operaterNameList);
        if (objectTypes == null) {
            LOG.error("Failed to get all supported audit types");
            throw new InternalServerException("16-5000003",
                "RESID_OM_API_AUDIT_0030");
        }
        auditTypesInfo.setTypesinfo(objectTypes);
        restResponse.setResObj(auditTypesInfo);

        // Converts the collected categories into the API model.
        return AuditConverter.converter2APIAuditTypes(restResponse.getResObj());
    }

    /**
     * 创建所有审计日志的集合类型
     *
     * @param operaterNameList
     * @return
     */
    public List<ObjectTypeArray> creatObjectTypeArrays(List<String> operaterNameList) {
        String language = APIContextUtil.getLanguage();
        List<ObjectTypeArray> objectTypeArrays = new ArrayList<ObjectTypeArray>();
        List<String> operaterDescList = new ArrayList<String>();
        // Walks every OPERATIONS_MAP value, each holding an id at index 0 and a name at index 1.
        // It keeps the descriptions of ids the audit store reports, in the map's iteration order;
        // a null list matches nothing.
        Iterator<String[]> operValueIter = AuditLogConstant.OPERATIONS_MAP.values().iterator();
        while (operValueIter.hasNext()) {
            String[] operValue = operValueIter.next();
            String operid = operValue[0];
            String operName = operValue[1];
            if (operaterNameList != null && operaterNameList.contains(operid)) {
                // A name missing from TYPE_DESC_MAP adds null to the list.
                String operDesc = AuditLogConstant.TYPE_DESC_MAP.get(operName);
                operaterDescList.add(operDesc);
            }
        }

        // Every category receives the same description list along with its own AUDIT_INFO row.
        // Categories whose getOps() comes back empty are dropped.
        for (int i = 0; i < AUDIT_NAME.length; i++) {
            ObjectTypeArray objectTypeArray = new ObjectTypeArray(language, AUDIT_NAME[i], AUDIT_INFO[i],
                operaterDescList);
            if (CollectionUtils.isNotEmpty(objectTypeArray.getOps())) { // 只保留包含操作的类型
                objectTypeArrays.add(objectTypeArray);
            }
        }

        return objectTypeArrays;
    }

    /**
     * Builds a search request from query parameters. Defaults are limit 10, offset 0, order desc,
     * orderBy startTime, result "0" and format txt; every other filter defaults to empty.
     */
    public SearchAuditLogRequest getSearchAuditLogRequest(HttpServletRequest httpRequest) {
        SearchAuditLogRequest searchAuditLogrequest = new SearchAuditLogRequest();

        String opUser = getParam(httpRequest, "user", "");
        String instance = getParam(httpRequest, "instance", "");

        String services = getParam(httpRequest, "serviceNames", "");
        String opNames = getParam(httpRequest, "operations", "");
        String hosts = getParam(httpRequest, "hostname", "");
        String userIp = getParam(httpRequest, "user_ip", "");
        String startTime = getParam(httpRequest, "start_time", "");
        String endTime = getParam(httpRequest, "end_time", "");
        String detail = getParam(httpRequest, "detail", "");
        String order = getParam(httpRequest, "order", DEFAULT_ORDER);
        String orderBy = getParam(httpRequest, "orderBy", DEFAULT_ORDERBY);
        String result = getParam(httpRequest, "result", "0");
        String keyword = getParam(httpRequest, "keyword", "");
        String source = getParam(httpRequest, "source", "");

        // 操作等级, 默认为空
        String levels = getParam(httpRequest, "levels", "");
        String limit = getParam(httpRequest, "limit", "10");
        String offset = getParam(httpRequest, "offset", DEFAULT_PAGE_OFFSET);
        String format = getParam(httpRequest, "format", DEFAULT_FORMAT);

        searchAuditLogrequest.setOpUser(opUser);
        searchAuditLogrequest.setInstance(instance);
        searchAuditLogrequest.setUserIp(userIp);
        searchAuditLogrequest.setHosts(hosts);
        // Only non-blank times are converted from ISO 8601; blank values are kept as they are.
        searchAuditLogrequest
            .setStartTime(StringUtils.isBlank(startTime) ? startTime : APIUtils.fromISO8601TimeToTimeWithBar(startTime));
        searchAuditLogrequest
            .setEndTime(StringUtils.isBlank(endTime) ? endTime : APIUtils.fromISO8601TimeToTimeWithBar(endTime));
        searchAuditLogrequest.setDetail(detail);
        searchAuditLogrequest.setOrder(order);
        searchAuditLogrequest.setOpResult(result);
        // A non-empty keyword overrides the detail set above.
        if (StringUtils.isNotEmpty(keyword)) {
            searchAuditLogrequest.setDetail(keyword);
        }
        searchAuditLogrequest.setLimit(limit);
        searchAuditLogrequest.setOffset(offset);
        searchAuditLogrequest.setFormat(format);
        // Maps the API language to an IAM locale: "zh-cn" in any case gives zh_CN, and every other
        // language gives en_US.
        searchAuditLogrequest.setLanguage(APIContextUtil.getLanguage().equalsIgnoreCase(DEFAULT_CN_LAN)
            ? IAM_CN_LAN : IAM_EN_LAN);

        setSearchRequestSource(searchAuditLogrequest, source);

        setSearchRequestServices(searchAuditLogrequest, services);

        setSearchRequestOpName(searchAuditLogrequest, opNames);

        // The levels value is always wrapped in a one-element list without splitting, so a missing
        // parameter yields [""].
        List<String> opLevelList = new ArrayList<String>();
        opLevelList.add(levels);
        searchAuditLogrequest.setOpLevels(opLevelList);
        // Translates API sort names into search field names.
        setOrderField(searchAuditLogrequest, orderBy);
        return searchAuditLogrequest;
    }

    private void setSearchRequestOpName(SearchAuditLogRequest searchAuditLogrequest, String opNames) {
        List<String> opNameList = new ArrayList<String>();
        // Comma-split into a fixed-size list. For example, "a,,b" gives ["a","","b"], and trailing
        // empty parts are dropped by split.
        if (StringUtils.isNotEmpty(opNames)) {
            String[] opNameArr = opNames.split(COMMA);
            opNameList = Arrays.asList(opNameArr);
        }
        searchAuditLogrequest.setOpNames(opNameList);
    }

    private void setSearchRequestServices(SearchAuditLogRequest searchAuditLogrequest, String services) {
        List<String> serviceList = new ArrayList<String>();
        // Same comma splitting as the operation names; an empty value gives an empty list.
        if (StringUtils.isNotEmpty(services)) {
            String[] serviceArr = services.split(COMMA);
            serviceList = Arrays.asList(serviceArr);
        }
        searchAuditLogrequest.setServices(serviceList);
    }

    private void setSearchRequestSource(SearchAuditLogRequest searchAuditLogrequest, String source) {
        List<String> sourceList = new ArrayList<String>();
        // Same comma splitting; each part is passed on as a source filter.
        if (StringUtils.isNotEmpty(source)) {
            String[] sourceArr = source.split(COMMA);
            sourceList = Arrays.asList(sourceArr);
        }
        searchAuditLogrequest.setSource(sourceList);
    }

    private void setOrderField(SearchAuditLogRequest searchAuditLogrequest, String orderBy) {
        // Maps an API column to a search field, for example "hostName" becomes "hosts". Unknown
        // values pass through unchanged, and the startTime default becomes "opStartTime".
        switch (orderBy) {
            case "operations":
                searchAuditLogrequest.setOrderBy("opName");
                break;
            case "level":
                searchAuditLogrequest.setOrderBy("opLevel");
                break;
            case "startTime":
                searchAuditLogrequest.setOrderBy("opStartTime");
                break;
            case "endTime":
                searchAuditLogrequest.setOrderBy("opEndTime");
                break;
            case "user":
                searchAuditLogrequest.setOrderBy("opUser");
                break;
            case "hostName":
                searchAuditLogrequest.setOrderBy("hosts");
                break;
            case "result":
                searchAuditLogrequest.setOrderBy("opResult");
                break;
            default:
                searchAuditLogrequest.setOrderBy(orderBy);
                break;
        }
    }

    /**
     * 校验发送到SFTP服务器的审计日志时返回的错误码，抛出统一的异常
     * @param errorCode
     */
    public void handleErrorCode(int errorCode) {

        // Each listed code logs and throws; 6400003 and 6800002 raise the same code and message
        // key. Any other value returns normally.
        switch (errorCode) {

            case 6400001:
                LOG.error("Failed to connect to the SFTP server. Please check the network connection or parameter settings.");
                throw new InternalServerException("16-5000005",
                        "RESID_OM_API_AUDIT_0032");

            case 6400002:
                LOG.error("The SFTP path does not exist.");
                throw new InternalServerException("16-5000006",
                        "RESID_OM_API_AUDIT_0033");

            case 6400003:
                LOG.error("Incorrect IP address format.");
                throw new InternalServerException("16-5000007",
                        "RESID_OM_API_AUDIT_0034");

            case 6800002:
                LOG.error("System error when update and save dump param information.");
                throw new InternalServerException("16-5000007",
                        "RESID_OM_API_AUDIT_0034");

            case 6800004:
                LOG.error("Parameter error when update and save dump param information.");
                throw new InternalServerException("16-5000009",
                        "RESID_OM_API_AUDIT_0036");
            default:
                break;
        }
    }
}
