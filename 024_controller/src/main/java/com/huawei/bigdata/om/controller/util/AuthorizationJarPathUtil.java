package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import omm.ha.com.HAComImpl;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Component authorization jar path utility class
 *
 */
public class AuthorizationJarPathUtil {
    private static final Logger LOG = LoggerFactory.getLogger(AuthorizationJarPathUtil.class);

    private static final String AUTHORIZATION_COMPONENT_WATCH_DIR;

    private static final String EXTENSION = ".properties";

    private static final String MANAGER_PROPERTIES = "Manager";

    /**
     * Appended to controllerHome, giving <controllerHome>/temp/aos/<component>.properties. After
     * each move, the directory two levels up, <controllerHome>/temp, is deleted.
     */
    private static final String TEMP_AOS_PATH_STUB = File.separator + "temp" + File.separator + "aos" + File.separator;

    /**
     * Only in this HA mode is the file also removed on the standby OMS node.
     */
    private static final int HA_MODE_DOUBLE = 1;

    private static final String SCRIPTLUNCHER = "bin/tools/scriptLauncher.sh";

    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";

    private static final int SUCCESS_CODE = 0;

    /**
     * Timeout passed to executeLocalShell for the standby removal command.
     */
    private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 120000;

    static {
        // Write components' authorization jar path to this directory, as a message to AOS
        AUTHORIZATION_COMPONENT_WATCH_DIR = EnvUtil.getEnvValue("AOS_COMPONENT_WATCH_DIR");
        // Throwing here fails class initialization. The whole class is then unusable:
        // ExceptionInInitializerError is raised first, and NoClassDefFoundError on later use.
        if (StringUtils.isEmpty(AUTHORIZATION_COMPONENT_WATCH_DIR)) {
            LOG.error("Can't get Aos watch directory path. ");
            throw new IllegalArgumentException("Authorization watch directory path is empty.");
        }
    }

    /**
     * The method to write component's authorization plugin jar path to execute authorization plugin jar loading.
     *
     * @param clusterId                    cluster ID
     * @param requestComponentsNamePathMap a map of request component-path.
     * @param controllerHome               controller home directory
     * @throws IOException if the temp file directory cannot be created or the temp file cannot be written
     */
    public static void writeFileToAuthorizationPath(int clusterId, Map<String, String> requestComponentsNamePathMap, String controllerHome) throws IOException {
        // Both checks run before anything is written. The manager file is then handled first, so a
        // missing manager source aborts the call before any service file is written.
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("load $controllerHome path from controller.properties fail, controller.conf.nodesetup.param.CONTROLLER_HOME is empty. ");
            throw new IllegalArgumentException("Controller home directory is empty.");
        }
        if (requestComponentsNamePathMap == null) {
            LOG.error("requestComponentsNamePathMap is null, check request component-path.");
            throw new IllegalArgumentException("RequestComponentsNamePathMap is null, maybe some problem has occurred when loading configurations.");
        }

        // Write manager authorization jar path to AOS watch dir
        writeManagerFileToAuthorizationPath(clusterId);

        // Write service authorization jar path to AOS watch dir
        for (Map.Entry<String, String> namePathEntry : requestComponentsNamePathMap.entrySet()) {
            // The map value is the service install path. The plugin directory is that path plus
            // SERVICE_AUTHORIZATION_LIB_PATH, but the properties file records the install path
            // itself.
            String authorizationPluginPath = namePathEntry.getValue() + Constant.SERVICE_AUTHORIZATION_LIB_PATH;
            String componentName = ToolUtils.getComponentNameFromServiceName(namePathEntry.getKey());
            // A service is skipped, with no properties file, unless its plugin directory holds at
            // least one xml and one jar, searched recursively.
            if (!hasJarsAndXmls(authorizationPluginPath, namePathEntry.getKey())) {
                continue;
            }
            // Named by component, not service. Services that map to the same component share one
            // file, and the last entry iterated wins.
            String tmpFile = controllerHome + TEMP_AOS_PATH_STUB + componentName + EXTENSION;
            // Write component's authorization jar path to a temp file
            writeTempFile(new File(tmpFile), namePathEntry.getValue());
            // Move authorization temp file to authorization watch dir
            moveTempFileToAuthorizationPath(new File(tmpFile),
                    new File(AUTHORIZATION_COMPONENT_WATCH_DIR + File.separator + clusterId + File.separator + componentName + EXTENSION));
        }
    }

    /**
     * Write manager authorization jar path.
     *
     * @param clusterId cluster id
     * @throws IOException IOException
     */
    public static void writeManagerFileToAuthorizationPath(int clusterId) throws IOException {
        // Write manager properties jar path to AOS watch dir.
        StringBuilder tmpManagerSb = new StringBuilder();
        // The source is a Manager.properties directly in the watch directory. It is copied, not
        // moved, into the per-cluster subdirectory, so it remains for later calls.
        tmpManagerSb.append(AUTHORIZATION_COMPONENT_WATCH_DIR).append(File.separator).append(MANAGER_PROPERTIES).append(EXTENSION);

        StringBuilder managerSb = new StringBuilder();
        managerSb.append(AUTHORIZATION_COMPONENT_WATCH_DIR).append(File.separator).append(clusterId).append(File.separator).append(MANAGER_PROPERTIES).append(EXTENSION);

        File tmpManager = new File(tmpManagerSb.toString());
        File manager = new File(managerSb.toString());
        if (!tmpManager.exists()) {
            LOG.error("load tmp manager properties path fail, {} is empty.", tmpManagerSb.toString());
            throw new IllegalArgumentException("Manager properties is empty.");
        }
        moveManagerFileToAuthorizationPath(tmpManager, manager);
    }

    /**
     * Copy manager tmp file to AOS watch dir and then continue loading.
     *
     * @param tmpManager tmp manager authorization jar path
     * @param manager    manager authorization jar path
     */
    private static void moveManagerFileToAuthorizationPath(File tmpManager, File manager) {
        // A target that cannot be deleted is only logged. copyFile overwrites it anyway.
        if (manager.exists() && !manager.delete()) {
            LOG.warn("Fail to delete file {}", manager);
        }
        try {
            // This check only logs. The copy is still attempted, and its IOException is rethrown
            // as IllegalArgumentException.
            if (!tmpManager.exists()) {
                LOG.error("Authorization temp file does not exists : {}", tmpManager);
            }
            FileUtils.copyFile(tmpManager, manager);
        } catch (IOException e) {
            LOG.error("Write component's authorization jar path fail, because :" + e.getMessage());
            throw new IllegalArgumentException("Authorization Temp File does not exist.");
        }
    }

    /**
     * To check if a directory path has any jar and xml files
     *
     * @param authorizationPluginPath the plugin jar path
     * @param serviceName             service name
     * @return True if the path is a directory containing at least one jar and one xml file; False otherwise
     */
    private static boolean hasJarsAndXmls(String authorizationPluginPath, String serviceName) {
        if (!new File(authorizationPluginPath).isDirectory()) {
            LOG.info("{}'s authorization jar's path:{} is not a directory.", serviceName, authorizationPluginPath);
            return false;
        }
        if (!isFileExist(authorizationPluginPath, new String[]{"xml"}, true)) {
            return false;
        }
        if (!isFileExist(authorizationPluginPath, new String[]{"jar"}, true)) {
            return false;
        }
        return true;
    }

    /**
     * To check if files with the given extensions exist
     *
     * @param path       the path to check
     * @param extensions the file extensions to look for
     * @param recursive  whether to take nested dirs into consideration
     * @return True if the path contains at least one file with one of the extensions; False otherwise
     */
    private static boolean isFileExist(String path, String[] extensions, boolean recursive) {
        Collection<File> serviceAuthorizationXmls = FileUtils.listFiles(new File(path), extensions, recursive);
        if (serviceAuthorizationXmls != null && serviceAuthorizationXmls.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Move temp file to AOS watch dir and then continue loading.
     */
    private static void moveTempFileToAuthorizationPath(File tempFile, File dstFile) {
        // The target is deleted first because FileUtils.moveFile refuses an existing destination.
        // If the delete fails, it is only logged and the move then fails.
        if (dstFile.exists() && !dstFile.delete()) {
            LOG.warn("Fail to delete file " + dstFile);
        }
        try {
            if (!tempFile.exists()) {
                LOG.error("Authorization temp file dose not exists : " + tempFile);
            }
            FileUtils.moveFile(tempFile, dstFile);
        } catch (IOException e) {
            LOG.error("Write component's authorization jar path fail, because :" + e.getMessage());
            throw new IllegalArgumentException("Authorization Temp File does not exist.");
        }
        try {
            // Deletes the whole <controllerHome>/temp tree, including anything else stored there.
            // A failure is only a warning.
            tempFile = tempFile.getParentFile().getParentFile();
            if (tempFile.isDirectory()) {
                FileUtils.deleteDirectory(tempFile);
            }
        } catch (IOException e) {
            LOG.warn("Fail to delete authorization temp path: " + tempFile.getPath() + ".");
        }
    }

    /**
     * Write service's authorization jar path to a temp file.
     */
    private static void writeTempFile(File tmpFile, String content) throws IOException {
        // Package properties
        Properties prop = new Properties();
        prop.setProperty("path", content);
        File tempFileDirectory = tmpFile.getParentFile();
        if (!tempFileDirectory.isDirectory() && !tempFileDirectory.mkdirs()) {
            LOG.error("Failed to make component's authorization jar temp path :"
                    + FileUtil.getCanonicalPath(tempFileDirectory));
            throw new IOException("Failed to make component's authorization jar temp path.");
        }

        String comments = "";
        OutputStreamWriter fw = null;
        try {
            fw = new OutputStreamWriter(new FileOutputStream(tmpFile), "UTF-8");
            // Stores the single key "path" in Properties format. The empty comment still writes a
            // comment line, followed by the timestamp line.
            prop.store(fw, comments);
            LOG.info("Write component's authorization jar path to temp file success: {}",
                    FileUtil.getCanonicalPath(tmpFile));
        } catch (IOException e) {
            // Write errors are logged and rethrown, so the caller does not go on to the move step.
            LOG.error("Write component's authorization jar path fail, because :" + e.getMessage());
            throw e;
        } finally {
            IOUtils.closeQuietly(fw);
        }
    }


    /**
     * Delete a component's authorization path file, also on the standby OMS node in double HA mode.
     *
     * @param clusterId     cluster id
     * @param componentName component name
     */
    public static void deleteServiceAuthorizationJarPath(int clusterId, String componentName) {
        LOG.info("Deleting authorization path file of service : {}", componentName);
        // An empty name is only logged, and deletion proceeds with it.
        if (StringUtils.isEmpty(componentName)) {
            LOG.warn("Service name is empty when deleting service");
        }
        String toBeDeletedFilePath = AUTHORIZATION_COMPONENT_WATCH_DIR + File.separator + clusterId + File.separator + componentName + EXTENSION;
        File toBeDeletedFile = new File(toBeDeletedFilePath);
        if (toBeDeletedFile.exists() && !toBeDeletedFile.delete()) {
            LOG.warn("Delete authorization path file fail when deleting service : " + componentName);
        }
        try {
            HAComImpl haComImpl = new HAComImpl("127.0.0.1", 20013);
            int haMode = haComImpl.getHAStatus().getMode();
            if (haMode == HA_MODE_DOUBLE) {
                // The same path is removed on the standby, so the watch directory must sit at the
                // same location on both nodes.
                deleteStandbyOMSNode(toBeDeletedFilePath);
            }
        } catch (Exception e) {
            LOG.error("Command Executon Fail due to {}", e);
        }
    }

    /**
     * 执行删除备份机脚本
     *
     * @param authPath 权限文件
     */
    public static void deleteStandbyOMSNode(String authPath) {
        NodeIdentity standyNodeId = OMSUtil.getStandbyOMSNode();
        if (standyNodeId == null) {
            LOG.warn("Get standyNodeId is null.");
            return;
        }
        String standbyHostIP = standyNodeId.getHostIP();
        // Runs over ssh through scriptLauncher and blocks until it ends or times out. A null
        // result or a nonzero exit code is only logged.
        String commandScript = "ssh " + standbyHostIP + " rm -f " + authPath;
        ScriptExecutionResult result = ScriptExecutorFactory.getHandler().executeLocalShell(genRmAuthPluginConfigCmd(commandScript),
                SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
        if (result == null) {
            LOG.error("Exec rm standby {} return null.", authPath);
            return;
        }
        if (SUCCESS_CODE == result.getExitCode()) {
            LOG.info("Exec rm standby :{}  return sucess. ", authPath);
        } else {
            LOG.error("Exec rm standby {} return failed. return code is {}", authPath, result.getExitCode());
        }
    }

    /**
     * 执行命令
     *
     * @param commandScript 命令字符串
     * @return 字符串数组
     */
    public static String[] genRmAuthPluginConfigCmd(String commandScript) {
        LOG.debug("Begin excute cmd.");
        // Reads CONTROLLER_HOME from the process environment, not from the controllerHome
        // parameter used elsewhere in this class. Returns null when it is unset.
        String controllerHome = System.getenv(CONTROLLER_HOME);
        if (org.apache.cxf.common.util.StringUtils.isEmpty(controllerHome)) {
            LOG.error("can not get the envionment variables :{}.", CONTROLLER_HOME);
            return null;
        }
        String scriptLuncher = controllerHome + File.separator + SCRIPTLUNCHER;
        // The whole ssh command is one argument after the launcher path, e.g.
        // {"<home>/bin/tools/scriptLauncher.sh", "ssh <standbyIP> rm -f <path>"}.
        String[] cmds = {scriptLuncher, commandScript.trim()};
        LOG.info("Exec cmds is {}.", Arrays.asList(cmds).toString());
        return cmds;
    }

    /**
     * Delete component's authorization path
     *
     * @param clusterId      cluster id
     * @param componentNames names of the components to clear
     * @throws IOException if the watch directory cannot be deleted
     */
    public static void clearServiceAuthorizationJarPath(int clusterId, Set<String> componentNames) throws IOException {
        LOG.info("Clearing authorization path file");
        // Each delete queries HA status again and may run ssh, once per component.
        for (String componentName : componentNames) {
            // Delete component's authorization plugin jar path
            deleteServiceAuthorizationJarPath(clusterId, componentName);
        }

        // Delete the cluster's aos watch directory
        StringBuilder aosWatchDir = new StringBuilder();
        aosWatchDir.append(AUTHORIZATION_COMPONENT_WATCH_DIR).append(File.separator).append(clusterId);
        File aosWatchFile = new File(aosWatchDir.toString());
        // Removes the per-cluster directory, including files not named in componentNames, such as
        // the copied Manager.properties.
        if (aosWatchFile.isDirectory()) {
            FileUtils.deleteDirectory(aosWatchFile);
        } else {
            LOG.warn("Authorization component watch direcory is not a directory : {}.", aosWatchDir.toString());
        }
    }
}
