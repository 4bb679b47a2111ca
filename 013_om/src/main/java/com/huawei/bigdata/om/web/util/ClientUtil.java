/*
 * Validates client-download requests, builds a client install package for a cluster, and then
 * either copies it into a directory on this server or leaves its path in the HTTP session for
 * download. Callers run verifyGetClientRequest first. It checks the path and the service names,
 * then probes that the target directory can be created and has space. generateClientPackage
 * fetches the cluster, widens the service list with dependencies and passes archive building to
 * CreationUtil. dumpClientPackage then routes the result. Every disk check uses one reserve, read
 * from controller.properties by getConf, and adds it to the bytes that step needs.
 */
package com.huawei.bigdata.om.web.util;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ComponentClient;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.web.api.exception.BaseException;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.client.GetClientConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.client.GetClientInstallPackageResponse;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端工具类
 */
public class ClientUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ClientUtil.class);

    /**
     * Substring that makes isValidClientPath reject a client path outright, wherever it appears in
     * the string.
     */
    private static final String RELATIVE_PATH = "../";

    /**
     * Stack model value, compared ignoring case, for which addDependsServiceClients forces
     * COMMON_KRB_CLIENT into the download list.
     */
    private static final String STACK_MODEL_SEC = "Sec";

    /**
     * Fixed prefix passed to CreationUtil.getTarFileName for every generated package name.
     */
    private static final String CLIENT_PACKAGE_NAME_PREFIX = "FusionInsight";

    /**
     * 安装包是否下载到本地时需要预留的磁盘空间
     */
    public static final String SECURE_DISKS_PACE = "controller.client.download.securediskspace";

    /**
     * 预留磁盘空间默认值
     */
    public static final int DEFAULT_SECURE_DISKS_PACE = 1024;

    /**
     * Multiplied in twice by the disk checks to turn the configured reserve, given in megabytes,
     * into bytes: the default 1024 becomes 1024 * 1024 * 1024 = 1073741824 bytes.
     */
    public static final long SPACE_UNIT = 1024L;

    private static final String COMMON_KRB_CLIENT = "KrbClient";

    /**
     * Delimiter of a component client's dependsOn string; each piece is matched as-is against
     * installed service names.
     */
    private static final String CLIENT_DEPENDSON_SEPARATOR = ",";

    /**
     * Runs the string checks before verifyClientPath, which touches the disk. The path check comes
     * first, so an invalid path is reported even when the service names are also wrong. Both
     * exception messages are resource keys.
     */
    public static void verifyGetClientRequest(GetClientConfigurationsRequest request, List<String> installedServices) {
        LOG.info("start to verify request");
        if (!isValidClientPath(request.getClientPath())) {
            throw new IllegalArgumentException("RESID_OM_CONFIGAUDIT_00032");
        }
        if (!isValidClientServiceNames(request.getServiceNames(),installedServices)) {
            throw new IllegalArgumentException("RESID_OM_CONFIGAUDIT_00023");
        }
        verifyClientPath(request);
    }

    /**
     * With onlyCreate set, the package at zipPath is copied into a directory on this server, and
     * any BaseException becomes a FAILED response carrying its message. Otherwise nothing is
     * copied: zipPath is kept in the session under downloadclientfile for a later request, and the
     * response is COMPLETE at once.
     */
    public static void dumpClientPackage(GetClientConfigurationsRequest request,
                                         RESTResponse<GetClientInstallPackageResponse> response, String lan, String zipPath,
                                         HttpServletRequest httpServletRequest) {
        // 分类实现客户端配置下载
        if (request.isOnlyCreate()) {
            // 把客户端文件流的信息写入指定文件下
            try {
                dumpClientInstallPackage(request, response, lan, zipPath);
            } catch (BaseException e) {
                response.setState(State.FAILED);
                response.setErrorDescription(lan, e.getErrorMessage());
            }
        } else {
            httpServletRequest.getSession().setAttribute("downloadclientfile",zipPath);
            response.setState(State.COMPLETE);
        }
    }

    /**
     * 生成客户端安装包
     *
     * @param clusterId        集群ID
     * @param request          客户端请求信息，包括服务名和是否只生成配置文件
     * @param installedServices 已安装的服务列表
     * @param controllerClient controller客户端
     * @return 创建的安装文件路径
     * @throws IOException 失败
     */
    public static String generateClientPackage(int clusterId, GetClientConfigurationsRequest request, List<String> installedServices, Client controllerClient) throws IOException {
        //获取集群信息
        Cluster currentCluster = controllerClient.getClusterInfoById(clusterId);
        // A missing cluster yields null rather than an exception, so callers must check the
        // returned path.
        if (null == currentCluster) {
            LOG.error("Failed to get cluster with id {}", clusterId);
            return null;
        }

        File clientTmpRootDir = new File(EnvUtil.getManagerDataHome());
        // The reserve check is skipped while the manager data home does not exist; minSize 0 means
        // only the configured reserve must be free.
        if (clientTmpRootDir.exists() && !ClientUtil
            .verifyDiskSpace(EnvUtil.getManagerDataHome(), 0L)) {
            LOG.error("space inSufficient, dir={}", EnvUtil.getManagerDataHome());
            throw new IllegalArgumentException("RESID_OM_CLIENTGENERATE_0001");
        }

        String stackInfo = currentCluster.getStack();
        String stackModel = currentCluster.getStackModel();

        // 安装包的命名采用固定的前缀FusionInsight_集群名称分类，后面拼接日期和安装包类型标识_要安装的组件集合
        List<String> requestServiceNames = request.getServiceNames();
        // The name is built from the requested names only, before dependencies and
        // COMMON_KRB_CLIENT are added below.
        String zipFileName = CreationUtil
                .getTarFileName(currentCluster.getName(), currentCluster.getId(), requestServiceNames, CLIENT_PACKAGE_NAME_PREFIX,
                        request.isOnlyConfig());
        LOG.info("zipFileName = {}", zipFileName);

        // An empty request means every installed service. In that case downloadServiceNames is the
        // installedServices list object itself, so the additions made next go into the caller's
        // list.
        List<String> downloadServiceNames = CollectionUtils.isEmpty(requestServiceNames)
                ? installedServices : requestServiceNames;

        // Must run before getConfigurations so that added dependency clients are fetched in the
        // same call.
        addDependsServiceClients(clusterId, downloadServiceNames, installedServices, stackModel, controllerClient);

        // 获取指定服务的客户端配置文件
        ConfigurationsSummary configurationsSummary = controllerClient.getConfigurations(clusterId, downloadServiceNames);

        //生成下载包
        return CreationUtil
                .createTarFile(clusterId, controllerClient, configurationsSummary, downloadServiceNames,
                        EnvUtil.getManagerDataHome(), stackInfo, zipFileName, request);
    }

    /**
     * Widens downloadServiceNames in place. On a Sec stack, COMMON_KRB_CLIENT is appended first,
     * so its own dependencies are gathered too. Each listed service's dependsOn string is split on
     * commas, and only names present in installedServices are kept. The set merges duplicates, and
     * only names not already listed are appended. Dependencies resolve one level deep, since added
     * names are not scanned again. Example: [A], where A depends on "B,C" and only B is installed,
     * gives [A, B] plus a warning for C.
     */
    private static void addDependsServiceClients(int clusterId, List<String> downloadServiceNames,
                                                 List<String> installedServices, String stackModel, Client controllerClient) {
        /* 当安全集群中不包含krb客户端时需要收集该客户端的信息 */
        if (STACK_MODEL_SEC.equalsIgnoreCase(stackModel)) {
            if (!downloadServiceNames.contains(COMMON_KRB_CLIENT)) {
                downloadServiceNames.add(COMMON_KRB_CLIENT);
            }
        }

        // An empty list has nothing to resolve, so no controller calls are made.
        if (downloadServiceNames.isEmpty()) {
            return;
        }

        Set<String> dependsOnComponents = new HashSet<>();
        for (String serviceName : downloadServiceNames) {
            ComponentClient componentClient = controllerClient.getComponentClientConfig(clusterId, serviceName);
            if (null != componentClient && StringUtils.isNotEmpty(componentClient.getDependsOn())) {
                String[] dependOnComponents = componentClient.getDependsOn().split(CLIENT_DEPENDSON_SEPARATOR);
                for (String dependOnCompName : dependOnComponents) {
                    if (installedServices.contains(dependOnCompName)) {
                        dependsOnComponents.add(dependOnCompName);
                    } else {
                        LOG.warn("Service {} depends on {} is not exist.", serviceName, dependOnCompName);
                    }
                }
            }
        }

        for (String dependOnCompName : dependsOnComponents) {
            if (!downloadServiceNames.contains(dependOnCompName)) {
                downloadServiceNames.add(dependOnCompName);
            }
        }
    }

    /**
     * An empty or null list passes, because generateClientPackage reads it as all installed
     * services. Otherwise the first name that is not installed fails the check, and it is logged
     * with blanks removed.
     */
    private static boolean isValidClientServiceNames(List<String> serviceNames, List<String> installedServices) {
        if (CollectionUtils.isEmpty(serviceNames)) {
            return true;
        }
        for (String serviceName : serviceNames) {
            if (!installedServices.contains(serviceName)) {
                LOG.error("Service " + StringHelper.replaceBlank(serviceName) + " is not exist.");
                return false;
            }
        }

        return true;
    }

    /**
     * 检查客户端路径输入是否合法
     * <p>
     * 不支持相对路径(../)
     *
     * @param clientPath   客户端路径
     * @return 路径是否合法
     */
    public static boolean isValidClientPath(String clientPath) {
        // An empty path is allowed; getFileClientTmpRootDir and verifyClientPath then use
        // CreationUtil.DIR_CLIENT_INSTALL_PACKAGE.
        if (StringUtils.isEmpty(clientPath)) {
            return true;
        }

        // Checks run in order and stop at the first failure; only the first two log a reason here.
        if (!WebUtils.isValidSavePath(clientPath)) {
            LOG.error("The input client path is invalid.");
            return false;
        }

        if (clientPath.contains(RELATIVE_PATH)) {
            LOG.error("The input client path contains relation path.");
            return false;
        }

        if (!WebUtils.isValidLinuxDirectory(clientPath)) {
            return false;
        }

        if (!WebUtils.isValidClientfilePath(clientPath)) {
            return false;
        }

        return true;
    }

    /**
     * 把安装包的文件信息写入指定文件夹
     *
     * @param request   客户端请求信息
     * @param response  输出流
     * @param lan       请求的语言
     * @param zipPath   安装包路径
     */
    public static void dumpClientInstallPackage(GetClientConfigurationsRequest request,
                                                RESTResponse<GetClientInstallPackageResponse> response, String lan, String zipPath) {

        /*
         * 仅生成安装包时，把安装包复制到客户端指定目录
         */
        if (request.isOnlyCreate()) {
            /*
             * 把server端生成的安装包复制到指定目录，未下载到远程时完成后删除临时文件
             */
            File packageFile = new File(zipPath);
            // Returns before the try, so a missing package is reported as FAILED and the temp-file
            // cleanup in the finally block below does not run.
            if (!packageFile.exists()) {
                LOG.error("", LanguageRepository.getLanResById("en-us", "RESID_OM_CONFIGAUDIT_0006"));
                response.setState(State.FAILED);
                response.setErrorDescription(lan, "RESID_OM_CONFIGAUDIT_0006");
                return;
            }

            try {
                File clientTmpRootDir = getFileClientTmpRootDir(request);
                String dumpPath = clientTmpRootDir.getCanonicalPath();
                // Requires the package size plus the configured reserve to be free in the target
                // directory before copying.
                if (!ClientUtil.verifyDiskSpace(dumpPath, packageFile.length())) {
                    throw new InternalServerException("01-5000027", "RESID_OM_API_CLUSTER_0074");
                }
                FileUtils.copyFileToDirectory(packageFile, clientTmpRootDir);

                // 写入到response供客户端显示
                String clientInstallFile = dumpPath + File.separator + packageFile.getName();

                response.getResObj().setFileName(clientInstallFile);
                response.getResObj().setServerIp(WebUtils.getHostIp(WebUtils.getInetAddress()));

                boolean isCloudDepoly = EnvUtil.getIsCloudDepoly();
                // Runs only for a config-only package on a cloud deployment. The launcher script
                // runs the copy script on the canonical target directory. A non-zero exit code
                // becomes an IllegalStateException, which the generic catch below turns into a
                // FAILED response.
                if (request.isOnlyConfig() && request.isOnlyCreate() && isCloudDepoly) {
                    LOG.info("copy client config to standby oms.");
                    String tomcatHome = EnvUtil.getOmTomcatHome();
                    String controllerHome = EnvUtil.getControllerHome();
                    String scriptLauncherPath = controllerHome + "/sbin/scriptLauncher.sh";
                    String[] copyConfigToStandbyCmd = {scriptLauncherPath,
                            tomcatHome + "/webapps/web/WEB-INF/config/copyConfigToStandby.sh",
                            FileUtil.getCanonicalPath(clientTmpRootDir)};
                    ScriptExecutionResult refreshClientConfigResult = ShellUtil.executeShellScript(copyConfigToStandbyCmd);
                    if (0 != refreshClientConfigResult.getExitCode()) {
                        throw new IllegalStateException("Failed to copy client config to standby: " + refreshClientConfigResult.getOutput());
                    }
                }
            } catch (BaseException be) {
                // BaseException goes on to the caller, which maps it to FAILED; any other
                // exception is logged here and reported as FAILED with the generation error key.
                throw be;
            } catch (Exception e) {
                LOG.error("", e);
                response.setState(State.FAILED);
                response.setErrorDescription(lan, "RESID_OM_CLIENTGENERATE_0001");
                return;
            } finally {
                // Runs on success and failure alike: the server-side package is removed unless it
                // is still needed for a remote download.
                if (!request.isDownloadToRemote()) {
                    DownloadFileUtil.deleteDownloadTmpFile(true, zipPath);
                }
            }
            // Reached only when the copy and the optional standby copy both succeeded.
            response.setState(State.COMPLETE);
            return;
        }
    }

    /**
     * Resolves the target directory. It is the default install-package directory when the client
     * path is empty or already equals it, and the client path as given otherwise. verifyClientPath
     * uses the same rule, and its finally block calls this method to find its probe directory.
     */
    private static File getFileClientTmpRootDir(GetClientConfigurationsRequest request) {
        File clientTmpRootDir = null;
        if (CreationUtil.DIR_CLIENT_INSTALL_PACKAGE.equals(request.getClientPath()) || StringUtils
                .isEmpty(request.getClientPath())) {
            clientTmpRootDir = new File(CreationUtil.DIR_CLIENT_INSTALL_PACKAGE);
        } else {
            clientTmpRootDir = new File(request.getClientPath());
        }
        return clientTmpRootDir;
    }

    /**
     * 校验客户端下载路径合法性, 如果客户端下载路径不存在，自动创建
     *
     * @param request 客户端请求信息
     */
    private static void verifyClientPath(GetClientConfigurationsRequest request) {
        // Millisecond timestamp naming the probe directory; the finally block rebuilds the same
        // name to delete it.
        long tmpdate = new Date().getTime();
        if (request.isOnlyCreate()) {
            try {
                File clientTmpRootDir = null;
                if (CreationUtil.DIR_CLIENT_INSTALL_PACKAGE.equals(request.getClientPath()) || StringUtils
                        .isEmpty(request.getClientPath())) {
                    clientTmpRootDir = new File(CreationUtil.DIR_CLIENT_INSTALL_PACKAGE);
                    if (clientTmpRootDir.exists()) {
                        // Files already in the default directory are deleted before each new
                        // package; a directory chosen by the caller is not emptied.
                        List<File> allFiles = FilesUtil.getAllFiles(CreationUtil.DIR_CLIENT_INSTALL_PACKAGE);
                        for (File fil : allFiles) {
                            FileUtils.deleteQuietly(fil);
                        }
                    }

                } else {
                    // Paths under the bigdata home, data or log directories only log a warning and
                    // are still used.
                    if (request.getClientPath().startsWith(EnvUtil.getBigdataHome()) || request.getClientPath()
                            .startsWith(EnvUtil.getBigdataDataHome()) || request.getClientPath()
                            .startsWith(EnvUtil.getBigdataLogHome())) {
                        LOG.warn("Directory {} is a dangerous directory.",
                                StringHelper.replaceBlank(request.getClientPath()));
                    }
                    clientTmpRootDir = new File(request.getClientPath());
                }

                if (clientTmpRootDir.exists()) {
                    // 校验输入路径是否可用,并且在临时目录使用临时文件确认是否能创建
                    File clientTmp = new File(clientTmpRootDir, String.valueOf(tmpdate));
                    if (!clientTmp.mkdirs()) {
                        LOG.error("fail to create the directory {}", clientTmp.getPath());
                        throw new IllegalArgumentException("RESID_OM_CLIENTGENERATE_0001");
                    }
                }

                // 如果所有客户端生成目录未创建，则需要创建该目录以便后续清理使用
                if (!clientTmpRootDir.exists() && !clientTmpRootDir.mkdirs()) {
                    LOG.error("fail to create the directory {}", request.getClientPath());
                    throw new IllegalArgumentException("RESID_OM_CLIENTGENERATE_0001");
                }

                // Only the configured reserve is required here, since the package size is not
                // known yet.
                if (!verifyDiskSpace(clientTmpRootDir.getCanonicalPath(), 0L)) {
                    LOG.error("space inSufficient, dir={}", clientTmpRootDir.getCanonicalPath());
                    throw new IllegalArgumentException("RESID_OM_CLIENTGENERATE_0001");
                }
            } catch (Exception e) {
                // Every failure, including the IllegalArgumentExceptions thrown above, is logged
                // and rethrown with the same resource key.
                LOG.error("", e);
                throw new IllegalArgumentException("RESID_OM_CLIENTGENERATE_0001");
            } finally {
                // 先删除上面创建的文件夹
                File file = new File(getFileClientTmpRootDir(request), String.valueOf(tmpdate));
                // The probe directory is removed whether validation passed or not; a delete
                // failure is only logged.
                if (file.exists()) {
                    try {
                        FilesUtil.deleteDirectory(file);
                    } catch (IOException e) {
                        LOG.error("Failed to delete the file {}.", e);
                    }
                }
            }
        }
    }

    /**
     * Passes minSize plus the reserve named by SECURE_DISKS_PACE (megabytes, default 1024) to
     * CommonUtil.validateDirSpace. Example: minSize 0 with the default asks for 1073741824 bytes,
     * and a failure logs 1024MB.
     */
    private static boolean verifyDiskSpace(String clientDir, long minSize) {
        long value = getConf(SECURE_DISKS_PACE, DEFAULT_SECURE_DISKS_PACE) * SPACE_UNIT * SPACE_UNIT;
        if (!CommonUtil.validateDirSpace(clientDir, minSize + value)) {
            LOG.error("Insufficient space, at least need {}MB.", (minSize + value) / SPACE_UNIT / SPACE_UNIT);
            return false;
        }
        return true;
    }

    /**
     * Same check as the private overload, but with a configuration key chosen by the caller and no
     * logging; the fallback reserve is still DEFAULT_SECURE_DISKS_PACE megabytes.
     */
    public static boolean verifyDiskSpace(String configKey, String clientDir, long minSize) {
        long value = getConf(configKey, DEFAULT_SECURE_DISKS_PACE) * SPACE_UNIT * SPACE_UNIT;
        if (!CommonUtil.validateDirSpace(clientDir, minSize + value)) {
            return false;
        }
        return true;
    }

    /**
     * 从controller.properties读取配置，读取失败时返回默认值
     *
     * @param key 配置项
     * @param defaultValue 默认值
     * @return 配置值
     */
    public static long getConf(String key, int defaultValue) {

        // 获取controller.properties绝对路径
        String confPath = FilenameUtils.concat(EnvUtil.getControllerConfHome(), "controller.properties");
        // 从conf中读取
        Properties pro = FileUtil.loadProperties(confPath);
        // A properties file that cannot be loaded falls back to defaultValue.
        if (null == pro) {
            LOG.warn("Read conf {} from property failed, confPath is {}.", key, confPath);
            return defaultValue;
        }

        // 获取配置值
        String value = pro.getProperty(key);
        // A missing or empty key also falls back to defaultValue.
        if (StringUtils.isEmpty(value)) {
            LOG.warn("Conf {} is not cofig, use default value={}.", key, confPath);
            return defaultValue;
        }
        long ret = 0;
        try {
            // A non-numeric value such as "1G" yields defaultValue; any parsed long, negative
            // included, is returned as is.
            ret = Long.parseLong(value);
        } catch (NumberFormatException e) {
            LOG.warn("Abnormal configuration disk count {},{}.", key, confPath);
            ret = defaultValue;
        }
        return ret;
    }

}
