/*
 * Serves the configuration REST endpoints. It exports cluster, service, instance and
 * instance-group configurations to XML files for later download, and imports and validates
 * uploaded XML templates. It stores uploaded configuration files in a per-cluster directory tree
 * or in temporary UUID directories, resolves a stored configuration value to a downloadable
 * relative path, and accepts private key uploads. Exports write into a configTemplate directory
 * under the manager data home and return the generated name, which a later download request passes
 * back as the file_name parameter. Uploads first resolve a ConfigurationDefinition whose vConf
 * JSON names the expected file name and optional sub-directory, then check the file, write it
 * under CONFIG_FILE_PATH, and return its path relative to that root with a SHA-256 digest. Request
 * parameters come from the current HTTP request through APIContextUtil, and all cluster data comes
 * from the inherited controllerClient.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDef;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.web.api.converter.ClusterModelConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.client.APIUploadPrivateKeyFile;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationImportResponse;
import com.huawei.bigdata.om.web.api.model.config.APIUploadConfigFileInfo;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.client.ConfigUtil;
import com.huawei.bigdata.om.web.data.ImportConfigs;
import com.huawei.bigdata.om.web.model.proto.config.GetConfigurationsRequest;
import com.huawei.bigdata.om.web.util.CheckFileUtil;
import com.huawei.bigdata.om.web.util.ClientUtil;
import com.huawei.bigdata.om.web.util.DownloadFileUtil;
import com.huawei.bigdata.om.web.util.WebProperty;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * ConfigurationResource 后台处理
 *
 */
public class ConfigurationResourceService extends BaseResourceService {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationResourceService.class);

    /**
     * Marker placed between the scope part and the timestamp of every export file name; the
     * display name later keeps everything before the last underscore, which sits inside this
     * marker.
     */
    private static final String CONFIG_FILE_PREFIX = "ConfigFile_";

    private static final String SINGLE_CONNECTOR = "_";

    private static final String XML_SUFFIX = ".xml";

    /**
     * Root for uploaded configuration files, fixed once at class load from the big data home;
     * upload results and prepareConfigFile report paths relative to this root, with the root
     * prefix cut off by length.
     */
    private static final String CONFIG_FILE_PATH = EnvUtil.getBigdataHome() + File.separator + "configs";

    private static final String DEFAULT_STACK_MODEL = "Sec";

    /**
     * Schema resource passed to XMLUtils.xmlToObject so an imported template is checked against it
     * while it is parsed.
     */
    private static final String IMPORT_CONFIG_TEMPLATE_XSD = "config/ImportConfigTemplate.xsd";

    private static final String PRIVATE_KEY_FILE = "tmp.pem";

    private static final String PRIVATE_KEY_FILE_SUFFIX = ".pem";

    /**
     * Private keys go to a fixed directory rather than CONFIG_FILE_PATH; the directory is created
     * on demand by checkPrivateKey.
     */
    public static final String PRIVATE_KEY_PATH = "/tmp" + File.separator + "privatekey";

    /**
     * 组装文件下载的文件名
     *
     * @param fileName 文件名
     * @return 下载文件名
     */
    public String getExportConfigFileDisplayName(String fileName) {
        // Cuts the name at its last underscore and appends a formatted current time, e.g.
        // "Cluster(1)ConfigFile_1234.xml" becomes "Cluster(1)ConfigFile_" + "yyyy-MM-dd HH:mm:ss"
        // of now + ".xml"; a name with no underscore is returned whole by substringBeforeLast and
        // gets the suffix appended.
        return StringUtils.substringBeforeLast(fileName, SINGLE_CONNECTOR) + SINGLE_CONNECTOR
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + XML_SUFFIX;
    }

    /**
     * 导出配置文件，导出前通过 filterConfiguration 对配置数据做处理
     *
     * @param fileName 文件名
     * @param configSummary 配置项汇总信息
     * @param clusterId 集群ID
     */
    private void exportConfigFile(String fileName, ConfigurationsSummary configSummary, int clusterId) {
        // Same directory that downloadConfigFile() reads from, so the names returned by the export
        // methods can be handed straight to the download call.
        String configFileTmpDir = EnvUtil.getManagerDataHome() + File.separatorChar + "configTemplate";
        // Leftover temporary files are cleared before a new one is created, so the directory does
        // not grow with every export.
        ConfigUtil.cleanGarbageConfigTempFiles(configFileTmpDir);
        String filePath = configFileTmpDir + File.separatorChar + fileName;
        // The result tells whether the target file could be prepared; it is checked only after
        // filtering, together with the XML write.
        boolean isDirExist = ConfigUtil.createFile(filePath);
        // Filtering runs on the summary before serialization, so the written XML reflects whatever
        // filterConfiguration leaves in the object.
        ConfigUtil.filterConfiguration(configSummary, controllerClient, clusterId);
        // A failed file creation or a failed XML write both surface as the same export error.
        if (!isDirExist || !XMLUtils.objectToXml(configSummary, filePath)) {
            throw new InternalServerException("01-5000015", "RESID_OM_API_CLUSTER_0061");
        }
    }

    /**
     * 导出集群内所有角色的配置文件
     *
     * @param clusterId 集群ID
     * @return 配置文件名
     */
    public String exportClusterConfigFile(int clusterId) {
        // 导出配置文件
        String fileName =
                new StringBuilder("Cluster(").append(clusterId).append(")").append(CONFIG_FILE_PREFIX).append(System.currentTimeMillis())
                        .append(XML_SUFFIX).toString();
        ConfigurationsSummary configs = null;
        try {
            // Only the cluster-level fetch is wrapped, so any failure here becomes a specific
            // internal error; the other export methods let controller exceptions propagate
            // unchanged.
            configs = controllerClient.getClusterConfigurations(clusterId);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000014", "RESID_OM_API_CLUSTER_0060");
        }
        // The timestamped name is returned to the caller, who passes it back later as file_name to
        // download the file.
        exportConfigFile(fileName, configs, clusterId);
        return fileName;
    }

    /**
     * 下载指定服务的配置文件
     *
     * @param clusterId 集群ID
     * @param serviceName 服务名
     * @return 配置文件信息
     */
    public String exportServiceConfigFile(int clusterId, String serviceName) {
        // 导出配置文件
        String fileName =
                new StringBuilder("Service(").append(clusterId).append(" ").append(serviceName).append(")")
                        .append(CONFIG_FILE_PREFIX).append(System.currentTimeMillis()).append(XML_SUFFIX).toString();
        // Fetched in the caller's language, so the exported descriptions are localized; no null
        // check is made before the export.
        ConfigurationsSummary configs = controllerClient.getServiceConfigurations(clusterId, serviceName,
                APIContextUtil.getLanguage());
        exportConfigFile(fileName, configs, clusterId);
        return fileName;
    }

    /**
     * 下载指定实例的配置文件
     *
     * @param clusterId 集群ID
     * @param serviceName 服务名
     * @param instanceId 实例ID
     * @return 配置文件名
     */
    public String exportInstanceConfigFile(int clusterId, String serviceName, int instanceId) {
        // 导出配置文件
        RoleInstance roleInstance = controllerClient.getRoleInstance(clusterId, serviceName, instanceId);

        // The name embeds the role name and the node IP address, so the instance must resolve to a
        // role instance that has a node.
        String instanceInfo =
                new StringBuilder(serviceName).append(" ").append(roleInstance.getRoleName())
                        .append(" ").append(roleInstance.getNode().getIpAddress()).toString();
        String fileName =
                new StringBuilder("Instance(").append(clusterId).append(" ").append(instanceInfo)
                        .append(")").append(CONFIG_FILE_PREFIX).append(System.currentTimeMillis()).append(XML_SUFFIX)
                        .toString();
        ConfigurationsSummary configSummary = controllerClient.getRoleInstanceConfigurations(clusterId, serviceName,
                instanceId, APIContextUtil.getLanguage());
        exportConfigFile(fileName, configSummary, clusterId);
        return fileName;
    }

    /**
     * 下载指定组内实例的配置文件
     *
     * @param clusterId 集群ID
     * @param serviceName 服务名
     * @param roleName 角色名
     * @param groupName 组名
     * @return 配置文件名
     */
    public String exportInstanceGroupConfigFile(int clusterId, String serviceName, String roleName, String groupName) {
        // 导出配置文件
        String fileName =
                new StringBuilder("InstanceGroup(").append(clusterId).append(" ").append(serviceName)
                        .append(" ").append(roleName).append(" ").append(groupName)
                        .append(")").append(CONFIG_FILE_PREFIX).append(System.currentTimeMillis()).append(XML_SUFFIX)
                        .toString();
        ConfigurationsSummary configSummary = controllerClient.getInstanceGroupConfigurations(clusterId, serviceName,
                roleName, groupName, APIContextUtil.getLanguage());
        exportConfigFile(fileName, configSummary, clusterId);
        return fileName;
    }

    /**
     * 文件下载
     */
    public void downloadConfigFile() {
        // The name comes straight from the request and is joined to the export directory;
        // validation follows before the file is touched.
        String fileName = APIContextUtil.getHttpServletRequest().getParameter("file_name");
        String downloadDir = EnvUtil.getManagerDataHome() + File.separatorChar + "configTemplate";
        String filePath = downloadDir + File.separator + fileName;
        // Rejects names that ValidateUtil.checkFilepath refuses before any file lookup happens, so
        // a refused name never reaches the existence check.
        if (!ValidateUtil.checkFilepath(fileName)) {
            LOG.error("01-4040005");
            throw new InvalidParameterException("01-4040005", "RESID_OM_API_CLUSTER_0044");
        }

        File file = new File(filePath);
        // A name that passes validation but was never exported, or has already been removed by the
        // garbage cleanup, ends here.
        if (!file.exists()) {
            // 导出目录中的文件不存在
            LOG.error("File not exists, file name is {}", StringHelper.replaceBlank(fileName));
            throw new InternalServerException("01-5000026", "RESID_OM_API_CLUSTER_0043");
        }

        // The browser sees the display name from getExportConfigFileDisplayName rather than the
        // stored name carrying a millisecond timestamp.
        if (!DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), filePath,
                getExportConfigFileDisplayName(fileName), false)) {
            throw new InternalServerException("01-5000016", "RESID_OM_API_CLUSTER_0062");
        }
    }

    public void downloadConfigFile(int clusterId, String serviceName) {
        String fileName = APIContextUtil.getHttpServletRequest().getParameter("file_name");
        // Both the joined path and the validated name are NFKC-normalized, so compatibility
        // characters are folded before the check and the path that is opened matches the name that
        // was checked.
        String filePath = Normalizer.normalize(CONFIG_FILE_PATH + File.separator + fileName, Normalizer.Form.NFKC);
        // 校验文件名合法性
        if (!ValidateUtil.checkFilepath(
                Normalizer.normalize(StringUtils.defaultString(fileName), Normalizer.Form.NFKC))) {
            LOG.error("01-4040005");
            throw new InvalidParameterException("01-4040005", "RESID_OM_API_CLUSTER_0044");
        }

        File file = new File(filePath);
        // The raw, non-normalized name is validated a second time here, so both the raw and the
        // normalized form must pass before download.
        if (!file.exists() || !ValidateUtil.checkFilepath(fileName)) {
            // 导出目录中的文件不存在
            LOG.error("File not exists, file name is {}", StringHelper.replaceBlank(fileName));
            throw new InternalServerException("01-5000026", "RESID_OM_API_CLUSTER_0043");
        }

        // Unlike the export download, the file is sent under its stored name.
        if (!DownloadFileUtil.downloadFile(APIContextUtil.getHttpServletResponse(), file, file.getName())) {
            throw new InternalServerException("01-5000020", "RESID_OM_API_CLUSTER_0066");
        }
    }

    /**
     * 检查并导入配置模板文件
     *
     * @param clusterId 集群 id
     * @param multipartFile 模版文件
     * @param request 请求参数
     * @return ConfigurationImportResponse
     */
    public APIConfigurationImportResponse importConfigurationFile(int clusterId, MultipartFile multipartFile,
            GetConfigurationsRequest request) {
        // A non-empty role instance in the request selects the instance template size limit
        // instead of the install template limit.
        checkConfigurationFileInvalid(multipartFile, StringUtils.isNotEmpty(request.getRoleInstance()));

        return importConfiguration(clusterId, multipartFile, request);
    }

    /**
     * 检查配置模板文件有效性
     *
     * @param multipartFile 模版文件
     * @param isInstanceConfigFile 是否实例配置文件
     */
    private void checkConfigurationFileInvalid(MultipartFile multipartFile, boolean isInstanceConfigFile) {
        // A missing upload part is reported as a parameter error rather than as an internal
        // failure.
        if (null == multipartFile) {
            LOG.error("ConfigTemplate is null.");
            throw new InvalidParameterException("01-4000001", "RESID_OM_API_CLUSTER_0001");
        }

        String templateFileName = multipartFile.getOriginalFilename();
        // The check is case-sensitive, so "a.XML" is rejected.
        if (!templateFileName.endsWith(XML_SUFFIX)) {
            // 文件后缀名不为.xml
            LOG.error("The file extension name must be \".xml\". Current file name is {}.",
                    StringHelper.replaceBlank(templateFileName));
            throw new InvalidParameterException("01-4000002", "RESID_OM_API_CLUSTER_0002");
        }

        // Runs after the extension check, so a file name that is both wrongly suffixed and
        // malformed reports the suffix error.
        if (!ValidateUtil.isValidFileName(templateFileName)) {
            // 文件名称不合法
            LOG.error("The file name contains illegal characters. Current file name is {}.",
                    StringHelper.replaceBlank(templateFileName));
            throw new InvalidParameterException("", "RESID_OM_CONFIGAUDIT_00015");
        }

        // The limit is read from the web properties on every call; the log message treats it as
        // megabytes.
        long maxFileSize = isInstanceConfigFile ? WebProperty.getWebPropertyReader().getInstanceTempleteMaxSize() : WebProperty
                .getWebPropertyReader().getInstallTempleteMaxSize();

        // Size is checked last, after the name checks, so no oversized file is inspected before
        // its name is accepted.
        if (!CheckFileUtil.checkFileSize(maxFileSize, multipartFile)) {
            // 上传的配置模版文件超大
            LOG.error(String.format(Locale.ENGLISH, "The size of configuration template file is too large. Default max size is %dM.",
                    maxFileSize));
            throw new InvalidParameterException("01-4000003", "RESID_OM_API_CLUSTER_0003");
        }
    }

    /**
     * 导入配置
     *
     * @param clusterId 集群 id
     * @param multipartFile 模版文件
     * @param request 请求参数
     * @return ConfigurationImportResponse
     */
    private APIConfigurationImportResponse importConfiguration(int clusterId, MultipartFile multipartFile,
            GetConfigurationsRequest request) {
        ConfigurationsSummary configs;
        try {
            // Parsing and schema validation happen together; any exception, whether bad XML or a
            // schema violation, becomes the same invalid-parameter error.
            configs = (ConfigurationsSummary) XMLUtils.xmlToObject(multipartFile.getInputStream(),
                    ConfigurationsSummary.class, IMPORT_CONFIG_TEMPLATE_XSD);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InvalidParameterException("01-4000055", "RESID_OM_API_CLUSTER_0099");
        }

        // An empty document or one with no components is rejected before any cluster lookup is
        // done.
        if (configs == null || configs.getComponents() == null || configs.getComponents().isEmpty()) {
            throw new InvalidParameterException("", "RESID_OM_CONFIGAUDIT_00018");
        }

        // The total is counted on the parsed summary before checkImportTemplateConfigs runs, so it
        // covers every item in the file.
        long totalItem = ConfigUtil.getTotalConfigItemsNum(configs);

        // Integer.MIN_VALUE marks "no instance" for the checker; a non-numeric role instance makes
        // Integer.valueOf throw NumberFormatException, which is not caught here.
        int instanceId =
                StringUtils.isEmpty(request.getRoleInstance()) ? Integer.MIN_VALUE : Integer.valueOf(request
                        .getRoleInstance());
        List<InvalidConfigDef> invalidConfigList;
        try {
            // Returns the items that failed validation; the parsed configs are still passed on
            // whole as the valid set.
            invalidConfigList =
                    ConfigUtil.checkImportTemplateConfigs(clusterId, request, APIContextUtil.getWebClient(), configs,
                            instanceId);
        } catch (Exception e) {
            LOG.error("", e);
            throw new InternalServerException("01-5000002", "RESID_OM_API_CLUSTER_0048");
        }

        ImportConfigs importConfigs = new ImportConfigs();
        importConfigs.setValidConfigs(configs);
        importConfigs.setInvalidConfigs(invalidConfigList);
        importConfigs.setTotalItem(totalItem);
        // Success count is total minus invalid, e.g. 20 items with 3 invalid gives 17.
        importConfigs.setSuccessItem(importConfigs.getTotalItem() - invalidConfigList.size());

        APIConfigurationImportResponse importResponse;
        try {
            // Conversion can resolve host names, hence the UnknownHostException mapped to a
            // service error.
            importResponse = ClusterModelConverter.convert2APIConfigImportResponse(importConfigs);
        } catch (UnknownHostException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("02-4000008", "RESID_OM_API_SERVICE_0008");
        }
        LOG.info("Leave getImportConfigTemplateRsp.");
        return importResponse;
    }

    /**
     * Uploads a configuration file for a component that may not be installed yet, checking it
     * against the default stack definition and storing it in a fresh UUID directory under
     * CONFIG_FILE_PATH; a positive ref_cluster_id lets the security mode be taken from that
     * cluster.
     */
    public APIUploadConfigFileInfo uploadTmpConfigFile(MultipartFile file) {
        int refClusterId = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("ref_cluster_id"), 0);
        String componentId = APIContextUtil.getHttpServletRequest().getParameter("component_id");
        String roleName = APIContextUtil.getHttpServletRequest().getParameter("role_name");
        String configFile = APIContextUtil.getHttpServletRequest().getParameter("config_file");
        String configName = APIContextUtil.getHttpServletRequest().getParameter("config_name");
        String stackModel = APIContextUtil.getHttpServletRequest().getParameter("security_mode");
        String fileName;
        ConfigurationDefinition configurationDefinition;
        // A non-numeric or missing ref_cluster_id becomes 0 and is skipped, leaving the
        // security_mode parameter in effect.
        if (refClusterId > 0) {
            Cluster cluster = controllerClient.getClusterInfo(refClusterId);
            stackModel = cluster.getStackModel();
        }
        // Falls back to "Sec" when neither the reference cluster nor the request gave a mode.
        if (StringUtils.isEmpty(stackModel)) {
            stackModel = DEFAULT_STACK_MODEL;
        }
        // 文件名获取时，跟文件路径拼接在一起了，此处进行处理
        String origFileName = file.getOriginalFilename();
        // Backslashes become slashes so both Windows and Unix paths split the same way, e.g.
        // "C:\dir\a.conf" gives "C:/dir/a.conf" and then "a.conf".
        origFileName = StringUtils.replace(origFileName, "\\", "/");
        String[] tmpFileItems = StringUtils.split(origFileName, "/");
        // A null or separator-only original name yields no parts, so fileName becomes empty and
        // checkUploadFile rejects it.
        fileName = ArrayUtils.isEmpty(tmpFileItems) ? "" : tmpFileItems[tmpFileItems.length - 1];

        // Definitions come from the "DEFAULT_STACK" stack by component and pack name parsed from
        // component_id, not from an installed service.
        ConfigurationsSummary configSummary =
                controllerClient.getComponentConfigurations("DEFAULT_STACK",
                        ToolUtils.getComponentNameFromComponentId(componentId), ToolUtils.getPackNameFromComponentId(componentId), stackModel,
                        APIContextUtil.getLanguage());
        // A role name narrows the lookup to that role's definitions; otherwise the component-level
        // definitions are searched.
        if (StringUtils.isNotEmpty(roleName)) {
            configurationDefinition =
                    ConfigUtil.getConfigurationDefinition(configFile, configName, configSummary,
                            ToolUtils.getComponentNameFromComponentId(componentId), roleName);
        } else {
            configurationDefinition =
                    ConfigUtil.getConfigurationDefinition(configFile, configName, configSummary,
                            ToolUtils.getComponentNameFromComponentId(componentId));
        }
        // Validation happens before anything is written, so a rejected file leaves no directory
        // behind.
        checkUploadFile(file, fileName, configurationDefinition);

        // The temporary upload ignores any "dir" in the definition; only uploadConfigFile places
        // files in a sub-directory.
        File uploadFile = doUploadTmpConfigFile(file, fileName);

        return constructAPIUploadConfigFileInfo(uploadFile);
    }

    /**
     * 配置文件上传
     *
     * @param clusterId 集群 id
     * @param serviceName 服务名
     * @param file 上传的文件
     * @return String 上传文件在服务器的存储路径
     */
    public APIUploadConfigFileInfo uploadConfigFile(int clusterId, String serviceName, MultipartFile file) {
        String roleName = APIContextUtil.getHttpServletRequest().getParameter("role_name");
        String groupName = APIContextUtil.getHttpServletRequest().getParameter("group_name");
        String instanceId = APIContextUtil.getHttpServletRequest().getParameter("instance_id");
        String configFile = APIContextUtil.getHttpServletRequest().getParameter("config_file");
        String configName = APIContextUtil.getHttpServletRequest().getParameter("config_name");
        String fileName;
        // The stack model is read from the target cluster; a missing cluster or empty model falls
        // back to "Sec".
        Cluster cluster = controllerClient.getClusterInfo(clusterId);
        String stackModel = "";
        if (cluster != null) {
            stackModel = cluster.getStackModel();
        }
        if (StringUtils.isEmpty(stackModel)) {
            stackModel = DEFAULT_STACK_MODEL;
        }

        // 文件名获取时，跟文件路径拼接在一起了，此处进行处理
        String origFileName = file.getOriginalFilename();
        origFileName = StringUtils.replace(origFileName, "\\", "/");
        String[] tmpFileItems = StringUtils.split(origFileName, "/");
        fileName = ArrayUtils.isEmpty(tmpFileItems) ? "" : tmpFileItems[tmpFileItems.length - 1];

        // Returns null when the service is not installed, which checkUploadFile then reports as a
        // missing definition.
        ConfigurationDefinition configurationDefinition =
                getConfigurationDefinition(clusterId, serviceName, roleName, configFile, configName, stackModel);
        checkUploadFile(file, fileName, configurationDefinition);
        // May be null when vConf has no "dir", in which case the file goes directly into the scope
        // directory.
        String dirName = getSubDir(configurationDefinition);
        // The path is built from cluster, service and the optional role, group and instance
        // parameters, e.g. CONFIG_FILE_PATH/1/HDFS/NameNode/5.
        File uploadFile = doUploadConfigFile(clusterId, file, fileName, serviceName, roleName, groupName, instanceId, dirName);
        return constructAPIUploadConfigFileInfo(uploadFile);
    }

    /**
     * Builds the upload result from the stored file: its path relative to CONFIG_FILE_PATH and its
     * SHA-256 digest in the fileMds field.
     */
    private APIUploadConfigFileInfo constructAPIUploadConfigFileInfo(File uploadFile) {
        String relativeFilePath;
        String fileMds;
        try {
            // The root prefix is removed by length, e.g. "<root>/1/HDFS/a.conf" becomes
            // "/1/HDFS/a.conf"; the result keeps its leading separator.
            relativeFilePath = uploadFile.getCanonicalPath().substring(CONFIG_FILE_PATH.length());
            // Hashing reads the whole stored file, so the digest matches what was actually written
            // to disk.
            fileMds = FilesUtil.getFileSha256(uploadFile);
        } catch (IOException e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("01-5000023", "RESID_OM_API_CLUSTER_0070");
        }

        APIUploadConfigFileInfo info = new APIUploadConfigFileInfo();
        info.setFileName(relativeFilePath);
        info.setFileMds(fileMds);

        return info;
    }

    /**
     * Reads the optional "dir" entry from the definition's vConf JSON and keeps only its last path
     * element, so uploads go at most one level below the scope directory.
     */
    private String getSubDir(ConfigurationDefinition configurationDefinition) {
        String subDirName = null;
        try {
            // vConf that is not valid JSON is a server-side definition problem and is reported as
            // an internal error, not a parameter error.
            JSONObject vConfJSONString = new JSONObject(configurationDefinition.getvConf());
            boolean hasSubDir = vConfJSONString.has("dir");
            if (hasSubDir) {
                subDirName = vConfJSONString.getString("dir");
            }
        } catch (JSONException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("01-5000021", "RESID_OM_API_CLUSTER_0067");
        }

        // A missing or empty "dir" is not an error; null tells the caller to use the scope
        // directory itself.
        if (StringUtils.isEmpty(subDirName)) {
            // 子目录未定义
            LOG.error("The upload file name is not defined.");
            return null;
        }

        // Only the part after the last separator is used, e.g. "conf/keytabs" becomes "keytabs"
        // when the platform separator is "/".
        if (subDirName.contains(File.separator)) {
            subDirName = subDirName.substring(subDirName.lastIndexOf(File.separator) + 1, subDirName.length());
        }

        return subDirName;
    }

    /**
     * Stores a temporary upload in a new UUID-named directory after pruning older UUID directories
     * so that at most ten remain before the new one is added.
     */
    private File doUploadTmpConfigFile(MultipartFile file, String fileName) {
        File configPath = new File(CONFIG_FILE_PATH);
        if (configPath.exists()) {
            // Only entries whose names are canonical UUID strings are considered, so other content
            // of the configs root is never pruned.
            File[] deleteEndFiles = configPath.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return isTmpUploadDirName(name);
                }
            });
            List<File> deletedFileList = Arrays.asList(deleteEndFiles);
            // Sorted oldest first by modification time, so the entries removed are the oldest
            // ones.
            deletedFileList.sort(Comparator.comparingLong(File::lastModified));
            // 维护存储路径下最多10份文件路径
            if (deletedFileList.size() > 10) {
                for (int i = 0; i < deletedFileList.size() - 10; i++) {
                    if (deletedFileList.get(i).isDirectory()) {
                        FileUtil.deleteDirectory(FileUtil.getCanonicalPath(deletedFileList.get(i)));
                    }
                }
            }
        }

        // A random UUID gives each upload its own directory, so two uploads of the same file name
        // do not overwrite each other.
        String path = CONFIG_FILE_PATH + File.separator + UUID.randomUUID();
        return transferUploadFile(path, fileName, file);
    }

    /**
     * Accepts a name only if parsing it as a UUID and printing it back gives the same text, e.g.
     * an upper-case UUID or "1-1-1-1-1" parses but prints differently and is rejected.
     */
    private static boolean isTmpUploadDirName(String name) {
        try {
            return UUID.fromString(name).toString().equals(name);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private File doUploadConfigFile(int clusterId, MultipartFile file, String fileName, String serviceName,
            String roleName, String groupName, String instanceId, String dirName) {
        String path = getDownloadFilePath(clusterId, serviceName, roleName, groupName, instanceId);
        // An empty or null dirName leaves the scope path unchanged.
        path = StringUtils.isNotEmpty(dirName) ? (path + File.separator + dirName) : path;
        // The assembled path holds request values, so it is canonicalized and required to lie
        // strictly inside the configs root before anything is created.
        if (!isInConfigDir(path)) {
            LOG.error("Upload file path is illegal.");
            throw new InvalidParameterException("01-4040005", "RESID_OM_API_CLUSTER_0044");
        }
        return transferUploadFile(path, fileName, file);
    }

    /**
     * Canonical paths resolve "." and ".." segments and links, so a path that climbs out of the
     * root is caught even if it starts with the root text.
     */
    private boolean isInConfigDir(String path) {
        try {
            String basePath = new File(CONFIG_FILE_PATH).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // The appended separator rejects the root itself and sibling directories whose names
            // merely start with the root name, e.g. "configs2"; an IOException while resolving
            // counts as outside.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            LOG.error("Error exist.", e);
            return false;
        }
    }

    /**
     * Creates the target directory if needed and writes the upload as path/fileName, replacing any
     * file already there.
     */
    private File transferUploadFile(String path, String fileName, MultipartFile file) {
        File uploadDir = new File(path);
        // mkdirs creates the whole chain, e.g. cluster, service and role levels in one call; an
        // existing directory is used as is.
        if (!uploadDir.exists() && !uploadDir.mkdirs()) {
            LOG.error("Failed to create config dir, upload file failed.");
            throw new InternalServerException("01-5000022", "RESID_OM_API_CLUSTER_0068");
        }

        // 文件上传
        File uploadFile = new File(path + File.separator + fileName);
        // An existing file of the same name is deleted first so the upload replaces it; if
        // deletion fails nothing is written.
        if (uploadFile.exists() && !uploadFile.delete()) {
            LOG.error("File already exist and failed to delete it.");
            throw new InternalServerException("01-5000023", "RESID_OM_API_CLUSTER_0069");
        }

        try {
            // The multipart content is written directly to the final location; an I/O failure is
            // reported as an upload error.
            file.transferTo(uploadFile);
        } catch (IOException e) {
            LOG.error("Upload config file failed.", e);
            throw new InternalServerException("01-5000024", "RESID_OM_API_CLUSTER_0071");
        }
        return uploadFile;
    }

    /**
     * Looks up the definition of one configuration item for an installed service, using its pack
     * name and the cluster's stack model in the "DEFAULT_STACK" catalog.
     */
    private ConfigurationDefinition getConfigurationDefinition(int clusterId, String serviceName, String roleName,
            String configFile, String configName, String stackModel) {
        ConfigurationsSummary configSummary;
        try {
            // 获取完整的service name, 如果为null，说明服务没有成功安装
            Component component = controllerClient.getInstalledService(clusterId, serviceName);
            // A missing component yields null rather than an exception, so the caller can report
            // it as an unknown definition.
            if (component == null) {
                return null;
            }
            // The component name is derived from the service name, while the pack name comes from
            // the installed component.
            configSummary =
                    controllerClient.getComponentConfigurations("DEFAULT_STACK",
                            ToolUtils.getComponentNameFromServiceName(serviceName), component.getPackName(), stackModel,
                            APIContextUtil.getLanguage());
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            throw new InternalServerException("02-5000006", "RESID_OM_API_SERVICE_0038");
        }

        ConfigurationDefinition configurationDefinition;
        // With a role name only that role's items are searched; without one the component-level
        // items are searched.
        if (StringUtils.isNotEmpty(roleName)) {
            configurationDefinition =
                    ConfigUtil.getConfigurationDefinition(configFile, configName, configSummary,
                            ToolUtils.getComponentNameFromServiceName(serviceName), roleName);
        } else {
            configurationDefinition =
                    ConfigUtil.getConfigurationDefinition(configFile, configName, configSummary,
                            ToolUtils.getComponentNameFromServiceName(serviceName));
        }
        // An installed service without the requested item is reported here as not found.
        if (configurationDefinition == null) {
            LOG.error("Could not find Config item, configName is {}, serviceName is {}, roleName is {}",
                    StringHelper.replaceBlank(configName), StringHelper.replaceBlank(serviceName),
                    StringHelper.replaceBlank(roleName));
            throw new ResourceNotFoundException("01-4040006", "RESID_OM_API_CLUSTER_0045");
        }
        return configurationDefinition;
    }

    private void checkUploadFile(MultipartFile file, String fileName, ConfigurationDefinition configurationDefinition) {
        // Both uploads look the definition up first; an unknown config or service has none.
        if (configurationDefinition == null) {
            LOG.error("Could not find the config definition.");
            throw new ResourceNotFoundException("01-4040006", "RESID_OM_API_CLUSTER_0045");
        }

        // The definition is checked first, so an unknown item is reported before a missing file or
        // name.
        if (file == null || StringUtils.isEmpty(fileName)) {
            LOG.error("File is null or file name is empty.");
            throw new InvalidParameterException("01-4000008", "RESID_OM_API_CLUSTER_0008");
        }

        // Fixed 5 MB limit: 5 * 1024 * 1024 = 5242880 bytes; a file of exactly that size passes.
        if (file.getSize() > 5 * 1024 * 1024) {
            LOG.error("Config file size is more then 5M.");
            throw new InvalidParameterException("01-4000009", "RESID_OM_API_CLUSTER_0009");
        }

        String definedFileName;
        try {
            // A vConf without "fileName" makes getString throw, which is reported the same way as
            // malformed JSON.
            JSONObject vConfJSONString = new JSONObject(configurationDefinition.getvConf());
            definedFileName = vConfJSONString.getString("fileName");
        } catch (JSONException e) {
            LOG.error("Error exists.", e);
            throw new InternalServerException("01-5000021", "RESID_OM_API_CLUSTER_0067");
        }

        if (StringUtils.isEmpty(definedFileName)) {
            LOG.error("The upload file name is not defined.");
            throw new InvalidParameterException("01-4000010", "RESID_OM_API_CLUSTER_0010");
        }

        // Only the last path element of the defined name is compared, using the platform
        // separator.
        if (definedFileName.contains(File.separator)) {
            definedFileName =
                    definedFileName.substring(definedFileName.lastIndexOf(File.separator) + 1, definedFileName.length());
        }

        // Anything from the first "(" on is dropped, e.g. "a/b/keytab.txt(x)" becomes
        // "keytab.txt(x)" and then "keytab.txt".
        if (definedFileName.contains("(")) {
            definedFileName = StringUtils.substringBefore(definedFileName, "(");
        }

        // The comparison is exact and case-sensitive, so an upload must carry precisely the
        // defined file name.
        if (!StringUtils.equals(definedFileName, fileName)) {
            LOG.error("The upload file name is not same as name defined.");
            throw new InvalidParameterException("01-4000011", "RESID_OM_API_CLUSTER_0011");
        }
    }

    /**
     * Builds the scope directory under CONFIG_FILE_PATH from the cluster id and each non-empty
     * part in fixed order service, role, group, instance, e.g. cluster 1, "HDFS", no role, group
     * "g1" gives <root>/1/HDFS/g1.
     */
    private String getDownloadFilePath(int clusterId, String serviceName, String roleName, String groupName,
            String instanceId) {
        String path = CONFIG_FILE_PATH;
        path = path + File.separator + clusterId;

        if (StringUtils.isNotEmpty(serviceName)) {
            path = path + File.separator + serviceName;
        }

        if (StringUtils.isNotEmpty(roleName)) {
            path = path + File.separator + roleName;
        }

        if (StringUtils.isNotEmpty(groupName)) {
            path = path + File.separator + groupName;
        }

        if (StringUtils.isNotEmpty(instanceId)) {
            path = path + File.separator + instanceId;
        }

        return path;
    }

    /**
     * Returns the path unchanged when something exists there, else null.
     */
    private String checkDownloadFileExist(String file) {
        if (new File(file).exists()) {
            return file;
        }
        return null;
    }

    /**
     * Resolves a stored configuration item at the scope given by the request to a path relative to
     * CONFIG_FILE_PATH, after checking that the file exists and lies under that root.
     */
    public String prepareConfigFile(int clusterId, String serviceName) {
        String roleName = APIContextUtil.getHttpServletRequest().getParameter("role_name");
        String groupName = APIContextUtil.getHttpServletRequest().getParameter("group_name");
        // A missing or non-numeric instance_id becomes 0, which calLevelDefs treats as "no
        // instance".
        int instanceId = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("instance_id"), 0);
        String configFile = APIContextUtil.getHttpServletRequest().getParameter("config_file");
        String configName = APIContextUtil.getHttpServletRequest().getParameter("config_name");

        // The list searched depends on which of role, group and instance were supplied;
        // calLevelDefs throws for unsupported combinations.
        ConfigurationDefinition configurationDefinition =
                ConfigUtil.getConfigDefinition(configFile, configName, calLevelDefs(clusterId, serviceName, roleName,
                        groupName, instanceId));
        if (null == configurationDefinition) {
            LOG.error("Can't find configurationDefinition. ClusterId:{}, Service:{}, Role:{}, Group:{}, Instance:{}",
                    clusterId, serviceName, roleName, groupName, instanceId);
            throw new InvalidParameterException("01-4000059", "RESID_OM_API_CLUSTER_0102");
        }

        // The item's value holds the stored file location, so an empty value means no file has
        // been set.
        if (StringUtils.isEmpty(configurationDefinition.getValue())) {
            LOG.error("Configuration value is Empty.");
            throw new ResourceNotFoundException("01-5000028", "RESID_OM_API_CLUSTER_0084");
        }

        // The value is expected in the form "<relative path>(…)"; only the part before the last
        // "(" is used as the location.
        return calConfigFile(configurationDefinition.getValue());
    }

    /**
     * Returns the service's own items, or an empty list when the summary has no component of that
     * name; a null summary is not checked here.
     */
    private List<ConfigurationDefinition> calServiceLevelConfig(int clusterId, String serviceName) {
        List<ConfigurationDefinition> configurationDefinitions = new ArrayList<>();
        ConfigurationsSummary configurationsSummary =
                controllerClient.getServiceConfigurations(clusterId, serviceName, APIContextUtil.getLanguage());
        if (configurationsSummary.getComponent(serviceName) != null) {
            configurationDefinitions = configurationsSummary.getComponent(serviceName).getConfigurations();
        }
        return configurationDefinitions;
    }

    /**
     * Each missing level (summary, component, role) falls back to an empty list, so the caller
     * sees no definition rather than an exception.
     */
    private List<ConfigurationDefinition> calRoleLevelDefs(int clusterId, String serviceName, String roleName) {
        List<ConfigurationDefinition> configurationDefinitions = new ArrayList<>();
        ConfigurationsSummary configurationsSummary =
                controllerClient.getRoleConfigurations(clusterId, serviceName, roleName, APIContextUtil.getLanguage());
        if (null == configurationsSummary) {
            return configurationDefinitions;
        }

        ComponentConfigurations componentConfigurations = configurationsSummary.getComponent(serviceName);
        if (null != componentConfigurations) {
            RoleConfigurations roleConfigurations = componentConfigurations.getRole(roleName);
            if (null != roleConfigurations) {
                configurationDefinitions = roleConfigurations.getConfigurations();
            }
        }

        return configurationDefinitions;
    }

    /**
     * Same fallback chain as the role level, with the instance looked up by its id as a string.
     */
    private List<ConfigurationDefinition> calInstanceLevelConfig(int clusterId, String serviceName, String roleName,
            int instanceId) {
        List<ConfigurationDefinition> configurationDefinitions = new ArrayList<>();
        ConfigurationsSummary configurationsSummary =
                controllerClient.getRoleInstanceConfigurations(clusterId, serviceName, instanceId,
                        APIContextUtil.getLanguage());
        if (null == configurationsSummary) {
            return configurationDefinitions;
        }

        ComponentConfigurations componentConfigurations = configurationsSummary.getComponent(serviceName);
        if (null != componentConfigurations) {
            RoleConfigurations roleConfigurations = componentConfigurations.getRole(roleName);
            if (null != roleConfigurations) {
                // Instances are keyed by the decimal string of the id, e.g. 5 looks up "5".
                RoleInstanceConfiguration roleInstanceConfiguration = roleConfigurations.getInstance(String.valueOf(instanceId));
                if (null != roleInstanceConfiguration) {
                    configurationDefinitions = roleInstanceConfiguration.getConfigurations();
                }
            }
        }

        return configurationDefinitions;
    }

    /**
     * Same fallback chain, ending at the named instance group of the role.
     */
    private List<ConfigurationDefinition> calGroupLevalConfigs(int clusterId, String serviceName, String roleName,
            String groupName) {
        List<ConfigurationDefinition> configurationDefinitions = new ArrayList<>();
        ConfigurationsSummary configurationsSummary =
                controllerClient.getInstanceGroupConfigurations(clusterId, serviceName, roleName, groupName,
                        APIContextUtil.getLanguage());
        if (null == configurationsSummary) {
            return configurationDefinitions;
        }

        ComponentConfigurations componentConfigurations = configurationsSummary.getComponent(serviceName);
        if (null != componentConfigurations) {
            RoleConfigurations roleConfigurations = componentConfigurations.getRole(roleName);
            if (null != roleConfigurations) {
                RoleInstanceGroupConfigurations roleInstanceGroupConfigurations = roleConfigurations.getRoleInstanceGroupConfiguration(groupName);
                if (null != roleInstanceGroupConfigurations) {
                    configurationDefinitions = roleInstanceGroupConfigurations.getConfigurations();
                }
            }
        }

        return configurationDefinitions;
    }

    /**
     * Picks the configuration level from which parameters are present; checks run in order, so the
     * first match wins.
     */
    private List<ConfigurationDefinition> calLevelDefs(int clusterId, String serviceName, String roleName,
            String groupName, int instanceId) {
        // No role, no group and instance <= 0 selects the service level.
        if (StringUtils.isEmpty(roleName) && StringUtils.isEmpty(groupName) && instanceId <= 0) {
            return calServiceLevelConfig(clusterId, serviceName);
        }

        // A role with no group and instance <= 0 selects the role level; an empty role was already
        // handled above.
        if (StringUtils.isEmpty(groupName) && instanceId <= 0) {
            return calRoleLevelDefs(clusterId, serviceName, roleName);
        }

        // A role with a positive instance selects the instance level even when a group is also
        // given.
        if (StringUtils.isNotEmpty(roleName) && instanceId > 0) {
            return calInstanceLevelConfig(clusterId, serviceName, roleName, instanceId);
        }

        // A role with a group and instance <= 0 selects the group level.
        if (StringUtils.isNotEmpty(roleName) && StringUtils.isNotEmpty(groupName)) {
            return calGroupLevalConfigs(clusterId, serviceName, roleName, groupName);
        }

        // Reached for a group or instance without a role, e.g. group "g1", no role and instance 0.
        LOG.error("Invalid parameter. ClusterId:{}, Service:{}, Role:{}, Group:{}, Instance:{}", clusterId, serviceName,
                roleName, groupName, instanceId);
        throw new InvalidParameterException("01-4000059", "RESID_OM_API_CLUSTER_0102");
    }

    /**
     * Turns a configuration value such as "1/HDFS/a.conf(…)" into a checked path relative to
     * CONFIG_FILE_PATH.
     */
    private String calConfigFile(String configValue) {
        // Without "(" substringBeforeLast returns the whole value, so plain paths work too.
        String fileLocation = StringUtils.substringBeforeLast(configValue, "(");

        // 规则：校验文件路径下文件存在且合法
        // 1. 文件是否存在
        String filePath = CONFIG_FILE_PATH + File.separator + fileLocation;
        // Null when nothing exists at the joined path.
        String file = checkDownloadFileExist(filePath);
        if (StringUtils.isEmpty(file)) {
            LOG.error("Could not find file.Filepath:{}", StringHelper.replaceBlank(filePath));
            throw new ResourceNotFoundException("01-4040004", "RESID_OM_API_CLUSTER_0043");
        }

        // 2. 下载文件的canonicalPath(完整路径)存在前缀不一致
        File downloadFile = new File(file);
        // Canonicalization resolves ".." and links, so the prefix check below sees the real
        // location.
        String canonicalPath = FileUtil.getCanonicalPath(downloadFile);
        // The canonical path must start with the configs root text, otherwise the value is
        // reported as an illegal path.
        if (!canonicalPath.startsWith(CONFIG_FILE_PATH)) {
            LOG.error("Download file path is illegal.File:{}", StringHelper.replaceBlank(filePath));
            throw new ResourceNotFoundException("01-4040005", "RESID_OM_API_CLUSTER_0044");
        }

        // Cuts the root off by length, e.g. "<root>/1/HDFS/a.conf" returns "/1/HDFS/a.conf".
        return canonicalPath.substring(CONFIG_FILE_PATH.length());
    }

    /**
     * 私钥上传
     *
     * @param file 上传的文件
     * @return 上传文件在服务器的存储格式(时间戳 + tmp.pem)
     */
    public APIUploadPrivateKeyFile uploadPrivateKeyFile(MultipartFile file) {
        // All checks, including directory creation, cleanup and space checks, finish before
        // anything is written.
        checkPrivateKey(file);
        return doUploadPrivateKey(file);
    }

    /**
     * 检测私钥
     */
    private void checkPrivateKey(MultipartFile file) {
        // A missing part or an empty original name is rejected before the name is read again
        // below.
        if (file == null || StringUtils.isEmpty(file.getOriginalFilename())) {
            LOG.error("File is null or file name is empty.");
            throw new InvalidParameterException("01-4000008", "RESID_OM_API_CLUSTER_0008");
        }
        // Same 5 MB limit as configuration uploads: 5242880 bytes.
        if (file.getSize() > 5 * 1024 * 1024) {
            LOG.error("Config file size is more then 5M.");
            throw new InvalidParameterException("01-4000009", "RESID_OM_API_CLUSTER_0009");
        }

        String fileName = file.getOriginalFilename();
        // The ".pem" check is case-sensitive; the original name is used only for this check, never
        // for storage.
        if (!fileName.endsWith(PRIVATE_KEY_FILE_SUFFIX)) {
            // 文件后缀名不为.pem
            LOG.error("The file extension name must be \".pem\". Current file name is {}.",
                    StringHelper.replaceBlank(fileName));
            throw new InvalidParameterException("20-4000007", "RESID_OM_API_TOOLS_0010");
        }

        // Created on demand so the cleanup and space check below have a directory to inspect.
        File privateKeyPath = new File(PRIVATE_KEY_PATH);
        if (!privateKeyPath.exists() && !privateKeyPath.mkdirs()) {
            LOG.error("Failed to create private key path.");
            throw new InternalServerException("20-5000004", "RESID_OM_API_TOOLS_0011");
        }
        // Expired keys are removed before free space is measured, so their space counts as
        // available.
        cleanTmpPrivateKeyFile();
        // Minimum free space in megabytes, defaulting to 1024.
        long minSpace =
                ClientUtil.getConf("controller.client.download.securediskspace", 1024);
        // Converted to bytes, e.g. the default 1024 MB requires 1024 * 1024 * 1024 = 1073741824
        // bytes free.
        if (!CommonUtil.validateDirSpace(PRIVATE_KEY_PATH, minSpace * 1024 * 1024)) {
            LOG.error("Space InSufficient.");
            throw new InternalServerException("20-5000005", "RESID_OM_API_TOOLS_0012");
        }
    }

    /**
     * Stores the key under a generated name and returns only that name, not the full path.
     */
    private APIUploadPrivateKeyFile doUploadPrivateKey(MultipartFile file) {
        // Names follow "<millis>tmp.pem", e.g. "1234tmp.pem", which is the form the cleanup parses
        // back into a time.
        String fileName = System.currentTimeMillis() + PRIVATE_KEY_FILE;
        transferUploadFile(PRIVATE_KEY_PATH, fileName, file);
        return constructAPIUploadPrivateKeyFile(fileName);
    }

    private APIUploadPrivateKeyFile constructAPIUploadPrivateKeyFile(String fileName) {
        LOG.info("Private key file is {}.", fileName);
        APIUploadPrivateKeyFile apiUploadPrivateKeyFile = new APIUploadPrivateKeyFile();
        apiUploadPrivateKeyFile.setFileName(fileName);
        return apiUploadPrivateKeyFile;
    }

    /**
     * Deletes stored keys older than three hours, judged by the timestamp in the file name, not by
     * file modification time.
     */
    private void cleanTmpPrivateKeyFile() {
        try {
            File tempRootFile = new File(PRIVATE_KEY_PATH);
            final long currentTimeMillis = System.currentTimeMillis();
            // The cutoff is fixed once before listing, so every entry is compared against the same
            // moment.
            File[] exportTempFiles = tempRootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // substringBefore keeps the text before "tmp.pem", e.g. "1234tmp.pem" gives
                    // "1234".
                    String prefixName = StringUtils.substringBefore(name, PRIVATE_KEY_FILE);
                    // A name without a numeric prefix makes Long.parseLong throw; the outer catch
                    // logs it and the cleanup stops for this call.
                    long oldTime = Long.parseLong(prefixName);
                    // 判断文件是否过期，超过3个小时后即可删除
                    return oldTime < (currentTimeMillis - 3 * 60 * 60 * 1000L);
                }
            });

            // listFiles returns null when the directory cannot be read, in which case nothing is
            // deleted.
            if (exportTempFiles != null) {
                for (File file : exportTempFiles) {
                    LOG.info("Delete timeoutFile:{}", file.getName());
                    // Each expired entry is removed by FilesUtil.deleteDirectory, whether it is a
                    // file or a directory.
                    FilesUtil.deleteDirectory(file);
                }
            }
        } catch (Exception e) {
            LOG.error("Failed To Delete private key file.", e);
        }
    }
}
