/*
 * Turns query parameters of the current HTTP request into NodeQueryCondition objects for listing
 * and exporting hosts. It also writes exported host lists into timestamped files under a download
 * folder, and checks a remote node before a client is sent to it. The condition builders all read
 * the request through APIContextUtil. They differ in whether they include role instances, metric
 * bounds, ordering and paging. Export first prunes old temporary files, then writes a txt or csv
 * file and returns the stamped archive name. Remote checking validates the inputs, runs a
 * verification script with positional arguments and turns its exit code into an exception.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.node.NodeDiscoveryResult;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeComparatorEnum;
import com.huawei.bigdata.om.controller.api.model.NodeFilterCondition;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.client.APIDownloadClientToRemote;
import com.huawei.bigdata.om.web.api.model.host.APIHost;
import com.huawei.bigdata.om.web.api.model.host.APIHostStatus;
import com.huawei.bigdata.om.web.api.model.host.APIHostType;
import com.huawei.bigdata.om.web.api.model.host.APIHosts;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.constant.HostConstants;
import com.huawei.bigdata.om.web.host.util.HostUtils;
import com.huawei.bigdata.om.web.util.ClientUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.org.owasp.esapi.codecs.UnixCodec;
import com.huawei.wsf.core.HWEncoder;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service; its fields are only constants, so each builder reads the
 * parameters again from APIContextUtil.getHttpServletRequest().
 */
@Service("nodeResourceService")
public class NodeResourceService extends BaseResourceService {
    private static final Logger LOG = LoggerFactory.getLogger(NodeResourceService.class);

    /**
     * Divisor for turning megabyte strings into gigabytes in correctValuesForResult, e.g. 2048
     * becomes 2.0.
     */
    private static final int MB_TO_GB  = 1024;

    // temp Hosts file prefix
    private static final String TEMP_HOSTS_FILE_PREFIX = "Hosts_";
    private static final String TEMP_HOSTS_FILE_SUFFIX = ".zip";
    /**
     * Pattern used both to stamp a new export directory name and to parse that stamp back during
     * cleanup, so the two must stay identical; with one-second resolution, two exports in the same
     * second get the same name.
     */
    private static final String HOSTS_FILE_NAMEFLAG = "yyyy-MM-dd-HH-mm-ss";
    private static final long TEMP_HOSTS_OUTOFDATE_TIME = 3*60*60*1000; // 3 hours , 10800000 = 3*60*60*1000
    /**
     * Placeholder passed to the verification script for an absent optional argument, so every
     * later argument keeps its position.
     */
    private static final String EMPTY_FLAG = "NA";
    /**
     * Upper bound on entries kept in the download folder after the age-based cleanup;
     * cleanTmpHostsFile deletes plain files beyond this count.
     */
    private static final long MAX_TEMP_FILE_NUM = 10;

    public NodeResourceService() {
    }

    /**
     * Builds a condition for exactly one host: instances are included, and no paging, ordering or
     * metric bounds are set.
     */
    public NodeQueryCondition buildSingleNodeQueryCondition(String hostname) {
        NodeQueryCondition queryCondition = new NodeQueryCondition();
        queryCondition.setIncludeInstances(true);
        queryCondition.setOrderByDeploy(false);
        NodeFilterCondition filterCondition = new NodeFilterCondition();
        queryCondition.setFilterCondition(filterCondition);
        filterCondition.setHostName(hostname);
        // Set internal, so fuzzy match must be false.
        filterCondition.setFuzzyMatch(false);
        return queryCondition;
    }

    /**
     * Lightweight listing: role instance details are left out, no metric bounds are set, and a
     * filter field is set only when its parameter is non-blank. Paging is added when no_page is
     * absent, empty or exactly "false"; any other value, such as "true" or "yes", returns every
     * match.
     */
    public NodeQueryCondition buildLightNodeQueryCondition() {
        NodeQueryCondition queryCondition = new NodeQueryCondition();
        queryCondition.setIncludeInstances(false); // Not include instance details.
        queryCondition.setOrderByDeploy(false);

        buildLightFilterCondition(queryCondition);
        buildOrderCondition(queryCondition);
        String noPage = APIContextUtil.getHttpServletRequest().getParameter("no_page");
        if (StringUtils.isEmpty(noPage) || noPage.equals("false")) {
            buildPageCondition(queryCondition);
        }
        return queryCondition;
    }


    /**
     * Unlike buildBasicFilterCondition, this sets each field only when its parameter is given. An
     * absent rack_fuzzy_match or fuzzy_match therefore leaves the NodeFilterCondition value
     * untouched instead of forcing true or false.
     */
    private void buildLightFilterCondition(NodeQueryCondition queryCondition) {
        NodeFilterCondition filterCondition = new NodeFilterCondition();
        queryCondition.setFilterCondition(filterCondition);

        // A missing or non-numeric cluster_id becomes 0.
        int clusterId = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("cluster_id"), 0);
        filterCondition.setClusterId(clusterId);

        String hostType = APIContextUtil.getHttpServletRequest().getParameter("host_type");
        // An unknown host_type is dropped silently rather than rejected, so the query simply runs
        // without a host type filter.
        if (StringUtils.trimToNull(hostType) != null && isValidRoleType(hostType)) {
            filterCondition.setHostType(hostType);
        }

        String businessIp = APIContextUtil.getHttpServletRequest().getParameter("business_ip");
        if(StringUtils.trimToNull(businessIp) != null) {
            filterCondition.setBusinessIp(businessIp);
        }

        String hostName = APIContextUtil.getHttpServletRequest().getParameter("hostname");
        if(StringUtils.trimToNull(hostName) != null) {
            filterCondition.setHostName(hostName);
        }

        String ip = APIContextUtil.getHttpServletRequest().getParameter("ip");
        if(StringUtils.trimToNull(ip) != null) {
            filterCondition.setIp(ip);
        }

        String rack = APIContextUtil.getHttpServletRequest().getParameter("rack");
        if(StringUtils.trimToNull(rack) != null) {
            filterCondition.setRack(rack);
        }
        //set az
        String az = APIContextUtil.getHttpServletRequest().getParameter("az");
        if(StringUtils.trimToNull(az) != null) {
            filterCondition.setAz(az);
        }

        String nodeGroup = APIContextUtil.getHttpServletRequest().getParameter("node_group");
        if(StringUtils.trimToNull(nodeGroup) != null) {
            filterCondition.setNodeGroup(nodeGroup);
        }

        String rackFuzzyMatchPara = APIContextUtil.getHttpServletRequest().getParameter("rack_fuzzy_match");
        if (StringUtils.trimToNull(rackFuzzyMatchPara) != null) {
            // Boolean.parseBoolean yields true only for "true" in any letter case; any other
            // non-blank value sets false.
            filterCondition.setRackFuzzyMatch(Boolean.parseBoolean(rackFuzzyMatchPara));
        }

        String fuzzyMatchPara = APIContextUtil.getHttpServletRequest().getParameter("fuzzy_match");
        if (StringUtils.trimToNull(fuzzyMatchPara) != null) {
            boolean fuzzyMatch = Boolean.parseBoolean(fuzzyMatchPara);
            filterCondition.setFuzzyMatch(fuzzyMatch);
        }
    }


    /**
     * Full listing: instances are included, the filter adds metric bounds and the getParamValue
     * defaults, and paging follows the same no_page rule as the lightweight builder.
     */
    public NodeQueryCondition buildNodeQueryCondition() {
        NodeQueryCondition queryCondition = new NodeQueryCondition();
        queryCondition.setIncludeInstances(true);
        queryCondition.setOrderByDeploy(false);
        buildFilterCondition(queryCondition);
        buildOrderCondition(queryCondition);
        String noPage = APIContextUtil.getHttpServletRequest().getParameter("no_page");
        if (StringUtils.isEmpty(noPage) || noPage.equals("false")) {
            buildPageCondition(queryCondition);
        }

        return queryCondition;
    }

    /**
     * Uses the same filter as buildNodeQueryCondition but sets no order and no paging, so an
     * export covers every matching host.
     */
    public NodeQueryCondition buildNodeExportCondition() {
        NodeQueryCondition queryCondition = new NodeQueryCondition();
        queryCondition.setIncludeInstances(true);
        queryCondition.setOrderByDeploy(false);
        buildFilterCondition(queryCondition);
        return queryCondition;
    }

    private void buildPageCondition(NodeQueryCondition queryCondition) {

        // Missing or non-numeric values fall back to limit 10 and offset 0; other values are
        // passed through unchecked, including negatives.
        int limit = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"), 10);
        queryCondition.setLimit(limit);
        int offset = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"), 0);
        queryCondition.setOffset(offset);
    }

    private void buildOrderCondition(NodeQueryCondition queryCondition) {
        String orderBy = APIContextUtil.getHttpServletRequest().getParameter("order_by");
        if (StringUtils.trimToNull(orderBy) != null) {
            // A non-blank but unknown order_by falls back to sorting by host name. A blank one
            // leaves the ordering unset.
            NodeComparatorEnum nodeComparatorEnum = NodeComparatorEnum.nameOfParameter(orderBy);
            if (nodeComparatorEnum != null) {
                queryCondition.setOrdeyBy(nodeComparatorEnum.toString());
            } else {
                queryCondition.setOrdeyBy(NodeComparatorEnum.hostName.toString());
            }
        }

        String order = APIContextUtil.getHttpServletRequest().getParameter("order");
        if (StringUtils.trimToNull(order) != null) {
            // The match is case-sensitive against the enum constant names, so "asc" or "Desc" is
            // ignored and the default sort order stays in place.
            if (NodeQueryCondition.SortOrder.ASC.name().equals(order)) {
                queryCondition.setSortOrder(NodeQueryCondition.SortOrder.ASC);
            } else if (NodeQueryCondition.SortOrder.DESC.name().equals(order)) {
                queryCondition.setSortOrder(NodeQueryCondition.SortOrder.DESC);
            }
        }
    }

    private void buildFilterCondition(NodeQueryCondition queryCondition) {
        NodeFilterCondition filterCondition = new NodeFilterCondition();
        queryCondition.setFilterCondition(filterCondition);
        //basic filter condition
        buildBasicFilterCondition(filterCondition);
        //set metric usage filter condition
        buildMetricUsageFilterCondition(filterCondition);
    }

    /**
     * Only one side of each bound is clamped: an upper bound is capped at 100 and a lower bound is
     * floored at 0. For example, cpu_upper=150 becomes 100, cpu_lower=-5 becomes 0, and a
     * non-numeric value falls back to 100 or 0. A lower bound above its upper bound is kept as
     * given.
     */
    private void buildMetricUsageFilterCondition(NodeFilterCondition filterCondition) {
        double cpuUpper = Math
                .min(NumberUtils.toDouble(APIContextUtil.getHttpServletRequest().getParameter("cpu_upper"), 100), 100);
        filterCondition.setCpuUpper(cpuUpper);

        double cpuLower = Math
                .max(NumberUtils.toDouble(APIContextUtil.getHttpServletRequest().getParameter("cpu_lower"), 0), 0);
        filterCondition.setCpuLower(cpuLower);

        double disUpper = Math
                .min(NumberUtils.toDouble(APIContextUtil.getHttpServletRequest().getParameter("disk_upper"), 100), 100);
        filterCondition.setDiskUpper(disUpper);

        double diskLower = Math
                .max(NumberUtils.toDouble(APIContextUtil.getHttpServletRequest().getParameter("disk_lower"), 0), 0);
        filterCondition.setDiskLower(diskLower);

        double memUpper = Math
                .min(NumberUtils.toDouble(APIContextUtil.getHttpServletRequest().getParameter("mem_upper"), 100), 100);
        filterCondition.setMemUpper(memUpper);

        double memLower = Math
                .max(NumberUtils.toDouble(APIContextUtil.getHttpServletRequest().getParameter("mem_lower"), 0), 0);
        filterCondition.setMemLower(memLower);
    }

    /**
     * Every field is set through getParamValue, so absent parameters get its defaults. For
     * example, a missing fuzzy_match becomes "" and then false, while a missing rack_fuzzy_match
     * or is_include_service_roles becomes "true".
     */
    private void buildBasicFilterCondition(NodeFilterCondition filterCondition) {
        HttpServletRequest httpServletRequest = APIContextUtil.getHttpServletRequest();
        filterCondition.setClusterId(NumberUtils.toInt(getParamValue(httpServletRequest, "cluster_id"), 0));
        filterCondition.setHostType(getParamValue(httpServletRequest, "host_type"));
        filterCondition.setHostName(getParamValue(httpServletRequest, "hostname"));
        filterCondition.setBusinessIp(getParamValue(httpServletRequest, "business_ip"));
        filterCondition.setIp(getParamValue(httpServletRequest, "ip"));
        filterCondition.setRack(getParamValue(httpServletRequest, "rack"));
        filterCondition.setRack(getParamValue(httpServletRequest, "rack"));
        filterCondition.setNodeGroup(getParamValue(httpServletRequest, "node_group"));
        filterCondition.setRackFuzzyMatch(Boolean.parseBoolean(getParamValue(httpServletRequest,"rack_fuzzy_match")));
        filterCondition.setRunningStatus(getParamValue(httpServletRequest, "running_status"));
        filterCondition.setService(getParamValue(httpServletRequest, "service"));
        filterCondition.setRoles(getParamValue(httpServletRequest, "roles"));
        filterCondition.setFuzzyMatch(Boolean.parseBoolean(getParamValue(httpServletRequest, "fuzzy_match")));
        filterCondition.setOsType(getParamValue(httpServletRequest, "os_type"));
        filterCondition.setPlatform(getParamValue(httpServletRequest, "platform"));
        filterCondition.setIncludeServiceRoles(Boolean.parseBoolean(getParamValue(httpServletRequest, "is_include_service_roles")));
        //set gpu condition
        filterCondition.setGpuNumber(NumberUtils.toInt(getParamValue(httpServletRequest, "gpu_number"), 0));
        filterCondition.setGpuModel(getParamValue(httpServletRequest, "gpu_model"));
        //set az and physical cpu
        filterCondition.setAz(getParamValue(httpServletRequest, "az"));
        filterCondition.setPhysicalCpu(getParamValue(httpServletRequest, "physical_cpu"));
        filterCondition.setExclusiveMachine(getParamValue(httpServletRequest, "is_exclusive_machine"));
        filterCondition.setExclusiveMachine(getParamValue(httpServletRequest, "is_exclusive_machine"));
    }

    /**
     * Returns the raw value for a non-blank parameter, except that host_type and running_status
     * must exactly match an enum constant name or become empty. For a blank parameter it returns
     * "0" for numeric fields, "true" for two of the flags, and otherwise an empty string with a
     * warning logged.
     */
    private String getParamValue(HttpServletRequest httpServletRequest,String param) {
        String result = httpServletRequest.getParameter(param);
        if (StringUtils.trimToNull(result) != null) {
            switch (param) {
                case "host_type":
                    if (isValidRoleType(result)) {
                        return result;
                    } else {
                        return StringUtils.EMPTY;
                    }
                case "running_status":
                    if (isValidAPIHostStatus(result)) {
                        return result;
                    } else {
                        return StringUtils.EMPTY;
                    }
                default:
                    return result;
            }
        } else {
            switch (param) {
                case "cluster_id":
                case "gpu_number":
                    return "0";
                case "is_include_service_roles":
                case "rack_fuzzy_match":
                    return "true";
                default:
                    LOG.warn("Unexpected parameter : {}",param);
                    return StringUtils.EMPTY;
            }
        }
    }

    /**
     * An exact, case-sensitive comparison with the APIHostType constant names; null never matches.
     */
    public boolean isValidRoleType(String roleType) {
        APIHostType[] apiHostTypes = APIHostType.values();
        for (APIHostType apiHostType : apiHostTypes) {
            if (apiHostType.name().equals(roleType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-name check as isValidRoleType, against the APIHostStatus constants.
     */
    public boolean isValidAPIHostStatus(String hostStatus) {
        APIHostStatus[] apiHostStatusList = APIHostStatus.values();
        for (APIHostStatus status : apiHostStatusList) {
            if (status.name().equals(hostStatus)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes in place every instance that is not a service role; null is a no-op, and the
     * collection's iterator must support remove.
     */
    public void filterServiceTypeInstance(Collection<RoleInstance> instances) {
        if (instances == null) {
            return;
        }
        Iterator<RoleInstance> iterator = instances.iterator();
        while (iterator.hasNext()) {
            RoleInstance instance = iterator.next();
            if (!instance.isServiceRole()) {
                iterator.remove();
            }
        }
    }

    /**
     * Convert value from M to G.
     *
     * @param nodeDiscoveryResult
     */
    public void correctValuesForResult(NodeDiscoveryResult nodeDiscoveryResult) {
        // Each value is parsed as a double and divided in place, so calling this twice on the same
        // result divides by 1024 twice; empty values are left unchanged.
        List<Node> nodes = nodeDiscoveryResult.getSuccessNodeList();
        for (Node node : nodes) {
            if (StringUtils.isNotEmpty(node.getAvailableHardDiskSpace())) {
                double aDiskSpace = Double.parseDouble(node.getAvailableHardDiskSpace());
                aDiskSpace /= MB_TO_GB;
                node.setAvailableHardDiskSpace(String.valueOf(aDiskSpace));
            }

            if (StringUtils.isNotEmpty(node.getTotalHardDiskSpace())) {
                double tDiskSpace = Double.parseDouble(node.getTotalHardDiskSpace());
                tDiskSpace /= MB_TO_GB;
                node.setTotalHardDiskSpace(String.valueOf(tDiskSpace));
            }
        }
    }


    /**
     * The returned name is the stamped directory name plus ".zip", the suffix that the cleanup
     * filter strips before parsing the stamp.
     */
    public APIExportResponse exportHostsList(APIHosts apiHosts,String filetype) {
        APIExportResponse response = new APIExportResponse();
        // 1. Find tempHostsRoot Dir.
        String tempHostsRootPath = HostConstants.HOSTS_DOWNLOAD_FOLDER;

        // clean timeout file.
        cleanTmpHostsFile(tempHostsRootPath);


        // Produces "Hosts_" followed by the current time in HOSTS_FILE_NAMEFLAG form.
        String directory = String.valueOf(TEMP_HOSTS_FILE_PREFIX + (new SimpleDateFormat(HOSTS_FILE_NAMEFLAG)
                .format(Long.valueOf(System.currentTimeMillis()))));// export temple directory
        // The root and directory are joined with no separator added, so any separator must come
        // from HostConstants.HOSTS_DOWNLOAD_FOLDER.
        String tempHostsPath = String.format(Locale.ENGLISH, "%s%s", tempHostsRootPath, directory);

        // 2. create export hosts file.
        // Directory in zip file
            String dirName = "Hosts";
            // A false return, including one caused by an unsupported file type, becomes an
            // InternalServerException.
            if (!createHostsFile(apiHosts.getHosts(), tempHostsPath, APIContextUtil.getLanguage(),
                    dirName, filetype)) {
            LOG.error("Failed to export the Host list.");
            throw new InternalServerException("03-5000016", "RESID_OM_API_HOST_0052");
        }
        response.setFileName(String.format(Locale.ENGLISH, "%s.zip", directory));
        return response;
    }

    /**
     * Delete timeout export temp files or files are not needed.
     *
     * @param tempDir
     */
    private void cleanTmpHostsFile(String tempDir) {
        // Any failure here, including an unreadable folder, is only logged, so an export still
        // goes ahead when cleanup fails.
        try {
            File tempRootFile = new File(tempDir);


            final long currentTimeMillis = System.currentTimeMillis();
            // Delete temp export files.
            File[] exportTempFiles = tempRootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {

                    long oldTime = 0L;
                    try {
                        // A name without ".zip" is parsed up to its end, so both the stamped
                        // directory and its archive are matched by the same stamp.
                        int suffixIndex = name.indexOf(TEMP_HOSTS_FILE_SUFFIX);
                        if (suffixIndex < 0) {
                            suffixIndex = name.length();
                        }
                        // A name shorter than the prefix throws StringIndexOutOfBoundsException,
                        // and an unparsable stamp throws ParseException. Both leave oldTime at 0,
                        // which is older than the cutoff, so such entries are accepted for
                        // deletion as well.
                        String prefixName = name.substring(TEMP_HOSTS_FILE_PREFIX.length(), suffixIndex);
                        oldTime = (new SimpleDateFormat(HOSTS_FILE_NAMEFLAG)).parse(prefixName).getTime();
                    } catch (ParseException | StringIndexOutOfBoundsException e) {
                        LOG.error("Delete temp export files failed.", e);
                    }

                    // Accepts entries stamped more than three hours before the moment cleanup
                    // started.
                    return oldTime < (currentTimeMillis - TEMP_HOSTS_OUTOFDATE_TIME);
                }
            });

            if (exportTempFiles != null) {
                for (File exportTempFile : exportTempFiles) {
                    // Uses deleteDirectory for every accepted entry, whether it is a stamped
                    // directory or an archive file.
                    FilesUtil.deleteDirectory(exportTempFile);
                }
            }


            // Lists again after the age-based pass, so the count only covers what that pass left
            // behind.
            File[] deleteEndFiles = tempRootFile.listFiles();
            List<File> deletedFileList = Arrays.asList(deleteEndFiles);
            if (deletedFileList.size() > MAX_TEMP_FILE_NUM) {
                DownloadFileUtil.orderFileByName(deletedFileList);
                // With 13 remaining entries, the first 3 in the order left by orderFileByName are
                // candidates; directories among them are skipped, so more than ten entries can
                // remain.
                for (int i = 0; i < deletedFileList.size() - MAX_TEMP_FILE_NUM; i ++) {
                    //Only plain files are removed
                    if (deletedFileList.get(i).isFile()) {
                        DownloadFileUtil.deleteFile(FileUtil.getCanonicalPath(deletedFileList.get(i)));
                    }
                }
            }

        } catch (Exception e) {
            LOG.error("Delete temp export files failed.", e);
        }
    }


    /**
     * The file type is compared case-insensitively, so "TXT" and "csv" both work; any other type
     * logs an error and returns false without writing anything.
     */
    public boolean createHostsFile(List<APIHost> hosts, String tempHostsPath, String language  , String dirname,String filetype) {

        List<String> titleList = HostUtils.getFileHostsTitle(language);
        List<String[]> dataList = HostUtils.getFileHostsData(hosts, language);
        if ("txt".equalsIgnoreCase(filetype)){
            return HostUtils
                .createHostsFileByType(titleList, dataList, ".txt", tempHostsPath, dirname);
        }else  if ("csv".equalsIgnoreCase(filetype)){
            return HostUtils
                .createHostsFileByType(titleList, dataList, ".csv", tempHostsPath, dirname);
        }else {
            LOG.error("Failed to create the HostsList file.");
            return false;
        }
    }


    /**
     * Validation runs before the command is built, so the script never receives an unchecked
     * client path or key location.
     */
    public void checkRemote( APIDownloadClientToRemote remote, String localClient){
        //RequestCheck
        checkRequst(remote);
        //constructCmd
        String[] command = constructVerifyNodeCmd(remote, localClient);
        //Execute
        executeVerifyNodeCmd(command);
    }

    /**
     * The full script output and error text are logged before the exit code is examined.
     */
    private static void executeVerifyNodeCmd(String[] command) {
        ScriptExecutionResult result = ShellUtil.executeShellScript(command);
        LOG.info("Script is done. exitcode is {}, output is {}, errMsg is {}.", result.getExitCode(),
                result.getOutput(), result.getErrMsg());
        if(result.getExitCode() == 0){
            LOG.info("check remote succeed.");
            return;
        }

        // Exit codes 1, 4 and 5 each map to their own InvalidParameterException, and codes 2 and 3
        // share one. Any other non-zero code becomes an InternalServerException.
        switch (result.getExitCode()) {
            case 1:
                throw new InvalidParameterException("20-4000010", "RESID_OM_API_TOOLS_0015");
            case 2:
            case 3:
                throw new InvalidParameterException("20-4000011", "RESID_OM_API_TOOLS_0016");
            case 4:
                throw new InvalidParameterException("20-4000012", "RESID_OM_API_TOOLS_0017");
            case 5:
                throw new InvalidParameterException("20-4000013", "RESID_OM_API_TOOLS_0018");
            default:
                throw new InternalServerException("20-5000006", "RESID_OM_API_TOOLS_0019");
        }
    }

    /**
     * The script reads its arguments by position: user, key path, IP, quoted client path, local
     * client, port and password. Absent optional values are replaced by "NA", so the script always
     * receives the same number of arguments.
     */
    private String[] constructVerifyNodeCmd(APIDownloadClientToRemote remote,String localClient) {
        List<String> cmd = new ArrayList<>();
        String controllerHome = EnvUtil.getControllerHome();
        cmd.add(controllerHome + File.separator + Constants.LAUNCHER_SCRIPT);
        cmd.add(controllerHome + File.separator + "sbin/client/verifyNode.sh");
        cmd.add(remote.getRemoteUserName());
        if(StringUtils.isNotEmpty(remote.getPrivateKeyLocation())) {
            // Key locations are resolved under ConfigurationResourceService.PRIVATE_KEY_PATH, the
            // same directory that checkPwdOrPrivateKey has already confirmed contains the file.
            cmd.add(ConfigurationResourceService.PRIVATE_KEY_PATH + File.separator + remote.getPrivateKeyLocation());
        } else {
            cmd.add(EMPTY_FLAG);
        }
        cmd.add(remote.getRemoteIp());
        // The client path is wrapped in double quotes so that it reaches the script as a single
        // argument.
        cmd.add("\"" + remote.getRemoteClientPath() + "\"");
        if (StringUtils.isEmpty(localClient)) {
            cmd.add(EMPTY_FLAG);
        } else {
            cmd.add(localClient);
        }

        cmd.add(String.valueOf(remote.getRemotePort()));
        if(StringUtils.isEmpty(remote.getRemotePwd())){
            cmd.add(EMPTY_FLAG);
        } else {
            // The password is escaped with HWEncoder.encodeForOS using a UnixCodec before it is
            // added to the argument list.
            cmd.add(HWEncoder.encodeForOS(new UnixCodec(), remote.getRemotePwd()));
        }

        return cmd.toArray(new String[0]);
    }

    private void checkRequst(APIDownloadClientToRemote remote) {
        //check remote clientPath is valid
        checkClientPath(remote.getRemoteClientPath());
        //check the password and the private key, if given
        checkPwdOrPrivateKey(remote.getRemotePwd(), remote.getPrivateKeyLocation());
    }

    /**
     * Empty and invalid paths raise the same error code, so a caller cannot tell the two cases
     * apart.
     */
    private void checkClientPath(String path) {
        if (StringUtils.isEmpty(path)) {
            LOG.error("Path is Empty.");
            throw new InvalidParameterException("20-4000008", "RESID_OM_API_TOOLS_0013");
        }
        if (!ClientUtil.isValidClientPath(path)) {
            LOG.error("Invalid path:{}.", path);
            throw new InvalidParameterException("20-4000008", "RESID_OM_API_TOOLS_0013");
        }
    }

    /**
     * Both credentials are optional and each is checked only when present; giving neither passes
     * this step. Containment is checked before existence, so a location outside the key directory
     * is rejected without being tested for existence.
     */
    private void checkPwdOrPrivateKey(String pwd, String privateKeyLoc) {
        if(StringUtils.isNotEmpty(pwd)) {
            checkOsPassword(pwd);
        }
        if(StringUtils.isNotEmpty(privateKeyLoc)) {
            String fullPath = ConfigurationResourceService.PRIVATE_KEY_PATH + File.separator + privateKeyLoc;
            File file = new File(fullPath);
            if (!isInsideKeyDir(file)) {
                LOG.error("Invalid private key location:{}.", privateKeyLoc);
                throw new InvalidParameterException("20-4000009", "RESID_OM_API_TOOLS_0014");
            }
            if (!file.exists()) {
                LOG.error("Can't find private key:{}.", privateKeyLoc);
                throw new InvalidParameterException("20-4000009", "RESID_OM_API_TOOLS_0014");
            }

        }
    }

    /**
     * Canonical paths resolve ".." and links, so a location such as "../x" that escapes the key
     * directory fails the prefix test. Adding a trailing separator stops a sibling directory whose
     * name merely starts with the base name from matching. If the path cannot be resolved, the
     * result is false and the key is rejected.
     */
    private static boolean isInsideKeyDir(File file) {
        try {
            String base = new File(ConfigurationResourceService.PRIVATE_KEY_PATH).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            LOG.error("Failed to resolve private key path.", e);
            return false;
        }
    }

}
